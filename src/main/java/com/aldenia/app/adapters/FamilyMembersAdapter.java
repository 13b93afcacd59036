/*
 * Lists family members with name, relation, blood group, a photo or gender avatar, and an age line
 * derived from the date of birth. Row taps, the settings button and the delete button go to
 * FamilyViewInterface onView, onEdit and onDelete; delete first asks for confirmation in an
 * AlertDialog. The row tap reads the holder's current adapter position when tapped, while edit and
 * delete use the position captured at bind time.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.FamilymembersList;
import com.aldenia.app.utils.CircleTransform;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.views.FamilyViewInterface;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FamilyMembersAdapter extends RecyclerView.Adapter<FamilyMembersAdapter.ViewHolder> {

    private ArrayList<FamilymembersList> familymembersLists;
    private FamilymembersList userFamilymembersList;
    private Context context;
    public ViewGroup Parent;
    private FamilyViewInterface familyViewInterface;
    int position, LayoutPosition = -1;
    public static String clinic_doctor_id_selected;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textUserName, textUserAge, textUserRelation, bloodGroup;
        ImageButton btnSettings;
        ImageView btnDetails, familyMemberIV;
        ImageButton familyMemberDeleteIB;

        public ViewHolder(View itemView) {
            super(itemView);
            textUserName = (TextView) itemView.findViewById(R.id.textUserName);
            textUserAge = (TextView) itemView.findViewById(R.id.textUserAge);
            textUserRelation = (TextView) itemView.findViewById(R.id.textUserRelation);
            btnDetails = (ImageView) itemView.findViewById(R.id.btnDetails);
            btnSettings = (ImageButton) itemView.findViewById(R.id.imageSettings);
            bloodGroup = (TextView) itemView.findViewById(R.id.textUserBloodGroup);
            familyMemberIV = (ImageView) itemView.findViewById(R.id.familyMemberIV);
            familyMemberDeleteIB = itemView.findViewById(R.id.familyMemberDeleteIB);

            // Set once per holder, so getAdapterPosition is read at tap time and follows the item
            // after moves; during a removal animation it can be RecyclerView.NO_POSITION.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    familyViewInterface.onView(getAdapterPosition());
                }
            });

        }

        @Override
        public void onClick(View view) {

        }

    }

    public FamilyMembersAdapter(Context context, ArrayList<FamilymembersList> familymembersList, FamilyViewInterface familyViewInterface) {
        this.context = context;
        this.familymembersLists = familymembersList;
        this.familyViewInterface = familyViewInterface;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.row_family_member, parent, false);
        Parent = parent;

        return new ViewHolder(convertView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        this.position = position;
        try {
            userFamilymembersList = familymembersLists.get(position);

            holder.textUserName.setText(userFamilymembersList.getName());
            // The literal text "null", in any letter case, is shown as an empty relation; the same
            // rule applies to blood group below.
            if("null".equalsIgnoreCase(userFamilymembersList.getRelationship())){
                holder.textUserRelation.setText("");
            }else{
                holder.textUserRelation.setText(userFamilymembersList.getRelationship());

            }
            if("null".equalsIgnoreCase(userFamilymembersList.getBloodGroup())){
                holder.bloodGroup.setText("");
            }else{
                holder.bloodGroup.setText(userFamilymembersList.getBloodGroup());

            }
            String _gender = userFamilymembersList.getGender();
            String familyMemberPicURL = userFamilymembersList.getImage();

            // When the URL is not null, the Picasso load below also targets this same view after
            // this call.
            ImageViewUtility.loadDoctorImagePicassoPatient(context, familyMemberPicURL, _gender, holder.familyMemberIV);
            int female = R.drawable.avatar_female;
            int male = R.drawable.avatar_male;
            int avatar = R.drawable.no_gender;
            // Gender chooses the fallback avatar without regard to case: "female" gives
            // avatar_female, "Male" gives avatar_male, and anything else, including null, gives
            // no_gender.
            if("FEMALE".equalsIgnoreCase(_gender)) {
                avatar = female;
            } else {
                if("MALE".equalsIgnoreCase(_gender)) {
                    avatar = male;
                }
            }
            // An empty URL shows the circle-cropped avatar; a non-empty URL is loaded and falls
            // back to the avatar on error; a null URL is left to ImageViewUtility alone.
            if (familyMemberPicURL != null) {
                if (familyMemberPicURL.equals("")) {
                    Picasso.get().load(avatar).placeholder(avatar).transform(new CircleTransform()).into(holder.familyMemberIV);
                } else {
                    Picasso.get().load(familyMemberPicURL).error(avatar).transform(new CircleTransform()).into(holder.familyMemberIV);
                }
            }

            // A dob of "null" or "0000-00-00" shows no age. Otherwise it must be "yyyy-MM-dd":
            // "2015-04-09" becomes year 2015, month 4, day 9. A missing or malformed dob also
            // shows no age.
            if(userFamilymembersList.getDob() == null || "null".equals(userFamilymembersList.getDob()) || "0000-00-00".equals(userFamilymembersList.getDob())){
                holder.textUserAge.setText("");
            }else{
                Calendar c = Calendar.getInstance();
                int currentYear= c.get(Calendar.YEAR);

                String[] birthdate = userFamilymembersList.getDob().split("-");
                String age;
                try {
                    // Any RuntimeException from parsing or from getAge is turned into a null age.
                    // For example, "2015-04" has no third part, so birthdate[2] throws and no age
                    // is shown.
                    age = DateUtility.getAge(Integer.parseInt(birthdate[0]),Integer.parseInt(birthdate[1]),Integer.parseInt(birthdate[2]));
                } catch (RuntimeException e) {
                    age = null;
                }
                // Maps the age text to its label: "0" gives "Age: Below One Year", "1" gives "Age:
                // 1 Year", and "7" gives "Age: 7 Years".
                if(age == null){
                    holder.textUserAge.setText("");
                }else if(age.equals("0")){
                    holder.textUserAge.setText("Age: Below One Year");
                }else if(age.equals("1")){
                    holder.textUserAge.setText("Age: "+age+" Year");
                }else{
                    holder.textUserAge.setText("Age: "+age+" Years");
                }

            }
            holder.familyMemberDeleteIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.familyMemberDeleteIB.setClickable(false);

                    // Builds the dialog from the root view's context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());

                    builder.setMessage("You want to delete the family member.");
                    builder.setTitle("Are you Sure?");
                    // Not cancelable, so the back key or a touch outside cannot dismiss it; only
                    // OK or Cancel closes it.
                    builder.setCancelable(false);
                    holder.familyMemberDeleteIB.setClickable(true);

                    builder.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion is reported by the position captured when this row
                                    // was bound.
                                    familyViewInterface.onDelete(position);
                                }
                            });

                    builder.setNegativeButton(
                            "Cancel",
                            new DialogInterface.OnClickListener() {
                                // Cancel performs no action; the dialog closes as part of the
                                // button press.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            holder.btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before onEdit is called, so a quick second tap does
                    // not trigger a second edit.
                    holder.btnSettings.setClickable(false);
                    familyViewInterface.onEdit(position);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return familymembersLists.size();
    }


    /**
     * Parses a "yyyy-MM-dd" string and returns the short month name in the default locale, so
     * "2015-04-09" gives "Apr" in English. Returns null when parsing fails.
     */
    private String getMonthName(String modifiedDate)
    {
        try {

            String monthName;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date convertedDate = format.parse(modifiedDate);
            SimpleDateFormat month_date = new SimpleDateFormat("MMM");
            monthName = month_date.format(convertedDate);

            return monthName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }
    /**
     * Parses a "yyyy-MM-dd" string and returns its two-digit day, so "2015-04-09" gives "09".
     * Returns null when parsing fails.
     */
    private String getDate(String modifiedDate)
    {
        try {

            String date;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date convertedDate = format.parse(modifiedDate);
            SimpleDateFormat month_date = new SimpleDateFormat("dd");
            date = month_date.format(convertedDate);

            return date;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }
}
