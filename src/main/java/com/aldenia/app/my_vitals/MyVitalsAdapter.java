/*
 * Binds a list of VitalsList records to RecyclerView rows, adding one trailing row that shows a
 * "no more" message instead of a data card. For each record row it shows the edit and delete icons
 * only when the record's creator equals the stored userId or is "0". It also shows a weekday label
 * built from the record date and shows or hides one icon per vital depending on whether that value
 * is present. Row taps, edit taps and confirmed deletes go to the MyVitalsInterface callback with
 * a position; the adapter itself never changes the list.
 */
package com.aldenia.app.my_vitals;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.VitalsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.MyVitalsInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyVitalsAdapter extends RecyclerView.Adapter<MyVitalsAdapter.ViewHolder> {

    /**
     * Overwritten on every bind, so it holds whichever position was bound last, not the position
     * of any particular row.
     */
    int position;
    int LayoutPosition = -1;
    private Context mCtx;
    public static String clinic_doctor_id_selected;
    private ArrayList<VitalsList> vitalsList;
    /**
     * Shared across binds: it is reassigned to the current row's record each time onBindViewHolder
     * handles a data row.
     */
    private VitalsList userVitalsList;
    private MyVitalsInterface vitalsViewInterface;
    /**
     * Holds the parent passed to the most recent onCreateViewHolder call.
     */
    public ViewGroup Parent;
    private Activity activity;

    /**
     * Keeps the caller's list reference, and getItemCount reads its size on each call, so later
     * changes to that list show up once the adapter is notified.
     */
    public MyVitalsAdapter(Context mCtx, ArrayList<VitalsList> vitalsList, MyVitalsInterface vitalsViewInterface) {
        this.mCtx = mCtx;
        this.vitalsList = vitalsList;
        this.vitalsViewInterface = vitalsViewInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are resolved.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vitals, parent, false);
        Parent = parent;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        this.position = position;
        // The position equal to the list size is the extra footer row added by getItemCount. For
        // example, 3 records give card rows at positions 0 to 2 and the "no more" row at position
        // 3; an empty list shows only the footer.
        if (position == vitalsList.size()) {
            holder.noMoreTV.setVisibility(View.VISIBLE);
            holder.dataCardRL.setVisibility(View.GONE);
        } else {
            // The default is null, so with no stored userId the creator comparison below matches
            // only records whose creator is "0".
            String userId = AldeNiaSharedPreferenceManager.getKey(mCtx, "userId", null);

            // Both visibilities are set in each branch because a recycled holder may last have
            // been used for the footer row.
            holder.noMoreTV.setVisibility(View.GONE);
            holder.dataCardRL.setVisibility(View.VISIBLE);

            userVitalsList = vitalsList.get(position);

            //get pojo values
            String bp = userVitalsList.getBp();
            String sugar = userVitalsList.getBlood_sugar();
            String pulse = userVitalsList.getPulse();
            String bmi = userVitalsList.getBmi();
            String temperature = userVitalsList.getTemperature();
            String smoking = userVitalsList.getSmoking();
            String alcohol = userVitalsList.getAlcohol();
            String weight = userVitalsList.getWeight();
            String height = userVitalsList.getHeight();
            String date = userVitalsList.getDate();
            String createdBy = userVitalsList.getCreatedby();
            String notes = userVitalsList.getNotes();

            //check added by
            if (createdBy.equalsIgnoreCase(userId) || createdBy.equalsIgnoreCase("0")) {
                holder.editIV.setVisibility(View.VISIBLE);
                holder.deleteIV.setVisibility(View.VISIBLE);
            } else {
                holder.editIV.setVisibility(View.GONE);
                holder.deleteIV.setVisibility(View.GONE);
            }

            //set date
            if (!"null".equals(userVitalsList.getDate()) && !"0000-00-00".equals(DateUtility.reverseDate(userVitalsList.getDate())) && !"".equals(userVitalsList.getDate())) {
                holder.vitalsDateTV.setText(DateUtility.getDayOfWeek(DateUtility.reverseDate(userVitalsList.getDate())));
            } else {
                holder.vitalsDateTV.setText("");
            }

            //show hide details images
            if (bp == null || bp.equalsIgnoreCase("")) {
                holder.bpIV.setVisibility(View.GONE);
            } else {
                holder.bpIV.setVisibility(View.VISIBLE);
            }

            if (sugar == null || sugar.equalsIgnoreCase("")) {
                holder.sugarIV.setVisibility(View.GONE);
            } else {
                holder.sugarIV.setVisibility(View.VISIBLE);
            }

            if (pulse == null || pulse.equalsIgnoreCase("")) {
                holder.pulseIV.setVisibility(View.GONE);
            } else {
                holder.pulseIV.setVisibility(View.VISIBLE);
            }

            if (bmi == null || bmi.equalsIgnoreCase("")) {
                holder.bmiIV.setVisibility(View.GONE);
            } else {
                holder.bmiIV.setVisibility(View.VISIBLE);
            }

            if (temperature == null || temperature.equalsIgnoreCase("")) {
                holder.temperatureIV.setVisibility(View.GONE);
            } else {
                holder.temperatureIV.setVisibility(View.VISIBLE);
            }

            if (smoking == null || smoking.equalsIgnoreCase("")) {
                holder.smokingIV.setVisibility(View.GONE);
            } else {
                holder.smokingIV.setVisibility(View.VISIBLE);
            }

            if (alcohol == null || alcohol.equalsIgnoreCase("")) {
                holder.alcoholIV.setVisibility(View.GONE);
            } else {
                holder.alcoholIV.setVisibility(View.VISIBLE);
            }

            if (weight == null || weight.equalsIgnoreCase("")) {
                holder.weightIV.setVisibility(View.GONE);
            } else {
                holder.weightIV.setVisibility(View.VISIBLE);
            }

            if (height == null || height.equalsIgnoreCase("")) {
                holder.heightIV.setVisibility(View.GONE);
            } else {
                holder.heightIV.setVisibility(View.VISIBLE);
            }

            if (notes == null || notes.equalsIgnoreCase("")) {
                holder.notesIV.setVisibility(View.GONE);
            } else {
                holder.notesIV.setVisibility(View.VISIBLE);
            }

            // Captures the bind-time position, not the live adapter position, and calls onDelete
            // only after "Yes"; "No" just closes the dialog. The dialog is built from the root
            // view's context.
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(view.getRootView().getContext());
                    deleteDialog.setMessage("You want to delete this record.");
                    deleteDialog.setTitle("Are you Sure ?");
                    deleteDialog.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    vitalsViewInterface.onDelete(position);
                                }
                            });

                    deleteDialog.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //nothing to do
                                }
                            });
                    deleteDialog.show();
                }
            });

            // Passes the bind-time position, the same value the delete action uses.
            holder.editIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vitalsViewInterface.onEdit(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row handled at the top of onBindViewHolder.
        return vitalsList.size() + 1;
    }


    /**
     * Parses a yyyy-MM-dd string and formats it as the short month name. On a parse failure or a
     * null input it logs the error and returns null.
     */
    private String getMonthName(String date_var) {
        String monthName = null;
        try {
            Date originalDate = new SimpleDateFormat("yyyy-MM-dd").parse(date_var);
            monthName = new SimpleDateFormat("MMM").format(originalDate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return monthName;
    }

    /**
     * Works the same way as getMonthName but returns the two-digit day of month, or null on
     * failure.
     */
    private String getDate(String date_var) {
        String day = null;
        try {
            Date originalDate = new SimpleDateFormat("yyyy-MM-dd").parse(date_var);
            day = new SimpleDateFormat("dd").format(originalDate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Caches the row's views once per holder so binding does not repeat findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView bpIV, sugarIV, pulseIV, temperatureIV, bmiIV, smokingIV, alcoholIV, weightIV, heightIV, deleteIV, editIV, notesIV;
        TextView vitalsDateTV, noMoreTV;
        RelativeLayout dataCardRL;

        public ViewHolder(View itemView) {
            super(itemView);

            dataCardRL = (RelativeLayout) itemView.findViewById(R.id.dataCardRL);
            noMoreTV = itemView.findViewById(R.id.noMoreTV);
            vitalsDateTV = itemView.findViewById(R.id.vitalsDateTV);

            bpIV = itemView.findViewById(R.id.bpIV);
            sugarIV = itemView.findViewById(R.id.sugarIV);
            pulseIV = itemView.findViewById(R.id.pulseIV);
            temperatureIV = itemView.findViewById(R.id.temperatureIV);
            bmiIV = itemView.findViewById(R.id.bmiIV);
            smokingIV = itemView.findViewById(R.id.smokingIV);
            alcoholIV = itemView.findViewById(R.id.alcoholIV);
            weightIV = itemView.findViewById(R.id.weightIV);
            heightIV = itemView.findViewById(R.id.heightIV);
            deleteIV = itemView.findViewById(R.id.deleteIV);
            editIV = itemView.findViewById(R.id.editIV);
            notesIV = itemView.findViewById(R.id.notesIV);

            // Unlike the edit and delete actions, a row tap reports getAdapterPosition, which is
            // the holder's current position at the time of the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemView.setClickable(true);
                    vitalsViewInterface.onView(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }
}
