/*
 * Binds the user's saved doctors into RecyclerView rows and runs the multi-select delete mode on
 * the hosting activity. The selection lives in the activity's static removeDoctors string, which
 * holds ids joined by "-", such as "12-40". The row checkboxes, the select-all checkbox and the
 * delete-all button all edit that string. The activity-level buttons set isCBVisible and
 * isCBChecked and call notifyDataSetChanged, so onBindViewHolder can show checkboxes or rebuild
 * the full selection. Each row also has a book-again action that opens the doctor's details
 * screen, and a remove icon whose confirm dialog passes the position to the view interface.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.MyDoctorsActivity;
import com.aldenia.app.R;
import com.aldenia.app.repositories.MyDoctorsList;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.views.MyDoctorsViewInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

public class MyDoctorsAdapter extends RecyclerView.Adapter<MyDoctorsAdapter.ViewHolder> {
    /**
     * Counts the book-again taps that opened the details screen, and while it is 1 or more,
     * further taps do nothing. It is static, so every instance of this adapter shares it.
     */
    public static int bookAgainCount = 0;
    public ViewGroup Parent;
    int position;
    private String remove = "";
    /**
     * isCBVisible shows the row checkboxes. isCBChecked is the select-all state, and while it is
     * true every bind selects the whole list.
     */
    private boolean isCBVisible = false, isCBChecked = false;
    private Context context;
    private ArrayList<MyDoctorsList> doctorsList;
    private MyDoctorsList userDoctorsList;
    private String docStatus;
    private MyDoctorsViewInterface myDoctorsViewInterface;


    public MyDoctorsAdapter(Context context, ArrayList<MyDoctorsList> doctorsList, MyDoctorsViewInterface myDoctorsViewInterface) {
        this.context = context;
        this.doctorsList = doctorsList;
        this.myDoctorsViewInterface = myDoctorsViewInterface;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mydoctors, parent, false);

        Parent = parent;

        // These listeners sit on the activity's shared views, so each new holder registers them
        // again and replaces the previous ones. Tapping delete-all swaps itself for the select-all
        // checkbox, clears the selection and rebinds the rows with their checkboxes shown.
        MyDoctorsActivity.deleteAllIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDoctorsActivity.deleteAllIB.setVisibility(View.GONE);
                MyDoctorsActivity.selectAllCB.setVisibility(View.VISIBLE);
                MyDoctorsActivity.removeDoctors = "";
                isCBVisible = true;
                notifyDataSetChanged();

            }
        });

        // When select-all is turned on, the label counts every item, so 5 rows give "Delete 5
        // Doctors".
        MyDoctorsActivity.selectAllCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Either way the id string is cleared here. With select-all on, it is rebuilt
                // from the whole list when the rows rebind.
                if (isCBChecked) {
                    MyDoctorsActivity.removeDoctors = "";
                    isCBChecked = false;
                    MyDoctorsActivity.deleteDocotrs.setVisibility(View.GONE);

                } else {
                    MyDoctorsActivity.removeDoctors = "";
                    isCBChecked = true;
                    MyDoctorsActivity.deleteDocotrs.setVisibility(View.VISIBLE);
                    String delDocs = "Delete " + getItemCount() + " Doctors";
                    MyDoctorsActivity.doctorCountTV.setText(delDocs);
                }

                isCBVisible = true;
                notifyDataSetChanged();
            }
        });
        return new ViewHolder(view);
    }


    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Keeps RecyclerView from putting this holder back in its pool for use at other positions.
        holder.setIsRecyclable(false);
        // Records only the last bound position. The listeners below capture the final parameter,
        // which shadows this field.
        this.position = position;

        // Any failure while binding, such as a null field, is only printed and leaves the row
        // partly bound.
        try {


            // userDoctorsList and docStatus are adapter fields that each bind overwrites, and the
            // book-again listener overwrites them again.
            userDoctorsList = doctorsList.get(position);
            docStatus = userDoctorsList.getDoctorStatus();

            if (docStatus.equals("1")) {// active doctor
                holder.buttonReschedule.setText("Book Again");
                holder.buttonReschedule.setTextColor(Color.parseColor("#ffffff"));

            } else {//inactive doctor
                holder.buttonReschedule.setText("InActive");
                holder.buttonReschedule.setTextColor(Color.parseColor("#808080"));
            }
            holder.doctorName.setText("Dr. " + userDoctorsList.getName());

            holder.clinicName.setText(userDoctorsList.getClinicName());

            // The experience field holds a start year. The value "0000", the text "null" or an
            // empty string hides the experience row.
            if (!userDoctorsList.getDoctorExperience().equalsIgnoreCase("0000")) {
                Log.d("0000->", userDoctorsList.getDoctorExperience());

                if (!userDoctorsList.getDoctorExperience().equalsIgnoreCase("null")) {
                    Log.d("null->", userDoctorsList.getDoctorExperience());
                    if (userDoctorsList.getDoctorExperience().length() > 0) {
                        Log.d("0->", userDoctorsList.getDoctorExperience());
                        // Non-numeric text counts as 0 and hides the row.
                        int docYear;
                        try {
                            docYear = Integer.parseInt(userDoctorsList.getDoctorExperience());
                        } catch (NumberFormatException e) {
                            docYear = 0;
                        }
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        Log.d("docYear->", String.valueOf(docYear));
                        if (docYear > 0) {
                            // Experience is the current year minus the start year, so a start year
                            // ten years back shows "10 Years". The same year hides the row. A
                            // start year later than the current year leaves expLL as the layout or
                            // the last bind left it.
                            int exp = currentYear - docYear;
                            Log.d("exp->", String.valueOf(exp));
                            if (exp > 0) {
                                holder.expTV.setText(exp + " Years");
                                holder.expLL.setVisibility(View.VISIBLE);
                                Log.d("exp->", "i am in");
                            } else if (exp == 0) {
                                holder.expLL.setVisibility(View.GONE);
                                Log.d("exp->", "i am out");
                            }
                        } else {
                            Log.d("docYear->", "i am out");
                            holder.expLL.setVisibility(View.GONE);
                        }
                    } else {
                        holder.expLL.setVisibility(View.GONE);
                    }
                } else {
                    holder.expLL.setVisibility(View.GONE);
                }
            } else {
                holder.expLL.setVisibility(View.GONE);
            }

            holder.textDocSpeciality.setText(userDoctorsList.getDoctorSpeciality());
            holder.address.setText(userDoctorsList.getArea() + ", " + userDoctorsList.getCity());

            // Captured per bind, so the click listener opens this row's doctor whatever
            // userDoctorsList holds at tap time.
            final String nameUrl = userDoctorsList.getNameUrl();



            holder.buttonReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the first accepted tap opens the screen, so a second tap cannot launch
                    // it again. An inactive doctor neither opens the screen nor raises the count.
                    if(bookAgainCount<1) {

                        // Rereads the item at the bound position, so the status check uses the
                        // current list entry.
                        userDoctorsList = doctorsList.get(position);
                        docStatus = userDoctorsList.getDoctorStatus();
                        if (docStatus.equals("1")) {// active doctor
                            ++bookAgainCount;
                            Intent intent = new Intent(v.getContext(), DoctordetailsActivity.class);
                            intent.putExtra("nameUrl", nameUrl);
                            v.getContext().startActivity(intent);
                        }
                    }
                }
            });

            String[] remove = new String[]{userDoctorsList.getRemove()};

            if (remove[0] == "1") {
                holder.removeDoctor.setVisibility(View.GONE);
            } else {
                holder.removeDoctor.setVisibility(View.GONE);
            }

            String pic = userDoctorsList.getDoctorImage();
            String gender = userDoctorsList.getDoctorGender();
            Log.v("IMAGE_URL", "temp exists : " + pic);
            ImageViewUtility.loadDoctorImagePicasso(context, pic, gender, holder.doctorImage);

            if (isCBVisible) {
                holder.removeDoctorCB.setVisibility(View.VISIBLE);
            } else {
                holder.removeDoctorCB.setVisibility(View.GONE);
            }

            // With select-all on, every bind sets the string to the ids of the whole list. With
            // select-all off, the row's checkbox shows whether its id is already selected.
            if (isCBChecked) {
                MyDoctorsActivity.deleteDocotrs.setVisibility(View.VISIBLE);
                holder.removeDoctorCB.setChecked(true);
                String delDocs = "Delete " + getItemCount() + " Doctors";
                MyDoctorsActivity.doctorCountTV.setText(delDocs);
                MyDoctorsActivity.removeDoctors = allIds();

            } else {
                holder.removeDoctorCB.setChecked(isSelected(userDoctorsList.getId()));
            }

            // allIds never starts with "-", so this strip only acts on strings left with a leading
            // dash by earlier edits.
            if (MyDoctorsActivity.removeDoctors.startsWith("-")) {
                MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.substring(1, MyDoctorsActivity.removeDoctors.length());
            }

            // The tag carries this row's position, and the listener reads it back from the tag
            // instead of using the bound parameter.
            holder.removeDoctorCB.setTag(position);
            holder.removeDoctorCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    final Integer doctorCB = (Integer) holder.removeDoctorCB.getTag();

                    if (buttonView.isChecked()) {

                        // If the selection is empty, the id becomes the whole string. Otherwise it
                        // is appended after a dash, so "12" plus 40 gives "12-40".
                        if (MyDoctorsActivity.removeDoctors.trim().length() > 0) {


                            if (isSelected(doctorsList.get(doctorCB).getId())) {
                                // Wrapping the string in dashes means only whole ids match.
                                // Repeating the replace also removes copies that sit side by side,
                                // because one pass skips the dash that two adjacent matches share.
                                // For example, "12-40-7" without 40 becomes "-12-7-".
                                for (int i = 0; i < doctorsList.size(); i++) {
                                    MyDoctorsActivity.removeDoctors = ("-" + MyDoctorsActivity.removeDoctors + "-").replace("-" + doctorsList.get(doctorCB).getId() + "-", "-");
                                    MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.replace("--", "-");
                                }

                                // Strips a stray dash at either end, so "-12-7-" becomes "12-7"
                                // and the string keeps its "a-b-c" form.
                                if (MyDoctorsActivity.removeDoctors.startsWith("-")) {
                                    MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.substring(1, MyDoctorsActivity.removeDoctors.length());
                                }

                                if (MyDoctorsActivity.removeDoctors.endsWith("-")) {
                                    MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.substring(0, MyDoctorsActivity.removeDoctors.length() - 1);
                                }
                            } else {
                                MyDoctorsActivity.removeDoctors += "-" + doctorsList.get(doctorCB).getId();

                                if (MyDoctorsActivity.removeDoctors.startsWith("-")) {
                                    MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.substring(1, MyDoctorsActivity.removeDoctors.length());
                                }

                                if (MyDoctorsActivity.removeDoctors.endsWith("-")) {
                                    MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.substring(0, MyDoctorsActivity.removeDoctors.length() - 1);
                                }
                            }

                        } else {
                            MyDoctorsActivity.removeDoctors = doctorsList.get(doctorCB).getId();
                        }

                    } else {
                        // Unchecking any row ends select-all, so later binds stop rebuilding the
                        // selection from allIds.
                        MyDoctorsActivity.selectAllCB.setChecked(false);
                        isCBChecked = false;
                        if (isSelected(doctorsList.get(doctorCB).getId())) {
                            for (int i = 0; i < doctorsList.size(); i++) {
                                MyDoctorsActivity.removeDoctors = ("-" + MyDoctorsActivity.removeDoctors + "-").replace("-" + doctorsList.get(doctorCB).getId() + "-", "-");
                                MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.replace("--", "-");
                            }
                        }

                        // Collapses any double dash left by the removal, then trims both ends as
                        // above.
                        MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.replace("--", "-");

                        if (MyDoctorsActivity.removeDoctors.startsWith("-")) {
                            MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.substring(1, MyDoctorsActivity.removeDoctors.length());
                        }

                        if (MyDoctorsActivity.removeDoctors.endsWith("-")) {
                            MyDoctorsActivity.removeDoctors = MyDoctorsActivity.removeDoctors.substring(0, MyDoctorsActivity.removeDoctors.length() - 1);
                        }

                    }

                    // Counts distinct ids, so a repeated id counts once, e.g. "12-40-12" counts 2.
                    // The delete bar is hidden when nothing is selected.
                    if (MyDoctorsActivity.removeDoctors.trim().length() > 0) {

                        String[] arrayList = MyDoctorsActivity.removeDoctors.split("-");
                        String[] unique = new HashSet<>(Arrays.asList(arrayList)).toArray(new String[0]);

                        MyDoctorsActivity.deleteDocotrs.setVisibility(View.VISIBLE);
                        String delDocs = "Delete " + unique.length + " Doctors";
                        MyDoctorsActivity.doctorCountTV.setText(delDocs);

                    } else {
                        MyDoctorsActivity.deleteDocotrs.setVisibility(View.GONE);
                    }
                }

            });


            // The confirm dialog passes the bound position to onDelete on the view interface.
            // Cancel only closes the dialog.
            holder.removeDoctor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                    builder.setMessage("You want to delete the doctor from My Doctors list...");
                    builder.setTitle("Are you Sure?");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            myDoctorsViewInterface.onDelete(position);

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
                    builder.show();

                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (doctorsList != null) {
            return doctorsList.size();
        } else {
            return 0;
        }
    }

    /**
     * Wraps both sides in dashes so only whole ids match. For example, "4" is not found in
     * "12-40", because "-12-40-" does not contain "-4-".
     */
    private boolean isSelected(String id) {
        return ("-" + MyDoctorsActivity.removeDoctors + "-").contains("-" + id + "-");
    }

    /**
     * Joins every id with "-" and adds no leading or trailing dash, so ids 12, 40 and 7 give
     * "12-40-7". An empty list gives an empty string.
     */
    private String allIds() {
        StringBuilder ids = new StringBuilder();
        for (MyDoctorsList doctor : doctorsList) {
            if (ids.length() > 0) {
                ids.append("-");
            }
            ids.append(doctor.getId());
        }
        return ids.toString();
    }

    /**
     * Looks up each row view once per holder, and onBindViewHolder fills them in.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView doctorName, clinicName, address;
        TextView buttonReschedule;
        ImageView removeDoctor, doctorImage;
        CheckBox removeDoctorCB;
        TextView expTV, textDocSpeciality;
        LinearLayout expLL;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            doctorName = (TextView) itemView.findViewById(R.id.textDoctorName);
            clinicName = (TextView) itemView.findViewById(R.id.textClinicName);
            address = (TextView) itemView.findViewById(R.id.textAddress);
            buttonReschedule = (TextView) itemView.findViewById(R.id.buttonReschedule);
            removeDoctor = (ImageView) itemView.findViewById(R.id.removeDoctor);
            doctorImage = (ImageView) itemView.findViewById(R.id.doctorImage);
            removeDoctorCB = (CheckBox) itemView.findViewById(R.id.removeDoctorCB);
            expTV = (TextView) itemView.findViewById(R.id.expTV);
            textDocSpeciality = (TextView) itemView.findViewById(R.id.textDocSpeciality);
            expLL = (LinearLayout) itemView.findViewById(R.id.expLL);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
