/*
 * Fills one row per HealthRecordsList entry with who added the record, its type, doctor, date,
 * time and record count, and shows a delete button only on some rows. Tapping a row or confirming
 * a delete passes the bound position back to the RecordsViewInterface given at construction. The
 * adapter never edits recordsList itself. The user id and role are read from shared preferences on
 * every bind and compared with the entry's creator and uploader fields. Any exception while
 * binding is caught and printed, so a failing row stays partly filled.
 */
package com.aldenia.app.AppointmentDetails.health_records;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.views.RecordsViewInterface;

import java.util.ArrayList;

public class PatientHealthRecordsAdapter extends RecyclerView.Adapter<PatientHealthRecordsAdapter.ViewHolder> {

    /**
     * Overwritten on every bind with the latest position; the click handlers capture the method
     * parameter instead of reading this field.
     */
    int position;
    private String familyMemberId = "2";
    /**
     * Holds the entry bound most recently; it is shared by all binds and only read within the bind
     * that set it.
     */
    private HealthRecordsList userRecordsList;
    private  Context context;
    private ArrayList<HealthRecordsList> recordsList;

    private RecordsViewInterface recordsViewInterface;

    /**
     * The list reference is stored as given, so the rows reflect whatever the caller later puts in
     * that list.
     */
    public PatientHealthRecordsAdapter(Context context, ArrayList<HealthRecordsList> recordsList, RecordsViewInterface recordsViewInterface) {
    this.context = context;
    this.recordsList = recordsList;
    this.recordsViewInterface = recordsViewInterface;
    }

    public ViewGroup Parent;
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("patientAdapterCreate1=>", parent.toString());
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_health_record_member_cell, parent, false);
        Log.d("patientAdapterCreate2=>", parent.toString());
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        Log.d("patientAdapterBind=>","yes");
        this.position = position;
        try {

            userRecordsList = recordsList.get(position);
            String createdBy;

            // Both keys default to null. A null role makes role.equals throw when uploadedBy is
            // "3" or "2". The catch at the end absorbs that, and the rest of the row is left
            // unbound.
            String patientId = AldeNiaSharedPreferenceManager.getKey(context, "userId",null);
            String role = AldeNiaSharedPreferenceManager.getKey(context,"userRole",null);
            createdBy = userRecordsList.getCreatedBy();
            String uploadedBy = userRecordsList.getUploadedBy();
            userRecordsList.getDoctor();

            Boolean isEditable = userRecordsList.getEditable();
            // The divider is hidden under the final row only; other rows show it.
            if(position==recordsList.size()-1)
            {
                holder.devider.setVisibility(View.GONE);
            }
            else {
                holder.devider.setVisibility(View.VISIBLE);
            }

            //uploaded by
            if(userRecordsList.getRecordType().equalsIgnoreCase("chat"))
            {
                holder.textTitle.setText("Records uploaded on chat");
            }
            else {
                if(uploadedBy.equals("3")){
                    if(role.equals("ADMIN")){
                        if (isEditable){
                            holder.textTitle.setText("Record added by you");
                        }else{
                            holder.textTitle.setText("Record added by clinic");
                        }

                    }else{
                        holder.textTitle.setText("Record added by clinic");
                    }}
                else if (uploadedBy.equals("2")){
                    if (role.equals("DOCTOR")){
                        if(isEditable){
                            holder.textTitle.setText("Record added by you");
                        }else{
                            holder.textTitle.setText("Record added by doctor");
                        }
                    }else{
                        holder.textTitle.setText("Record added by doctor");
                    }
                }else{
                    holder.textTitle.setText("Record added by You");
                }}

            /*show  delete config*/
            if(!isEditable || !createdBy.equals(patientId)  || userRecordsList.getRecordType().equalsIgnoreCase("chat")){
                holder.deleteRecordIB.setVisibility(View.GONE);
            } else {
                holder.deleteRecordIB.setVisibility(View.VISIBLE);
            }

            holder.textRecordType.setText(" (" + userRecordsList.getRecordType() + ")");
            holder.textDoctorName.setText("Dr. " + userRecordsList.getDoctor());

            // update UI for date, month and year
            holder.dayTV.setText(DateUtility.getDate(userRecordsList.getDate()));
            holder.monthYearTV.setText(DateUtility.getMonthName(userRecordsList.getDate())+", "+DateUtility.getYear(userRecordsList.getDate()));

            // get 12 hours format time and update UI
            String time24hrs = userRecordsList.getDate().split(" ")[1];
            holder.textRecordDate.setText(DateUtility.getTime12(time24hrs));


            // Only the exact string "1" gets the singular label, so "1" gives "1 Record" and "3"
            // gives "3 Records".
            if (userRecordsList.getCount().equals("1"))
            holder.textRecordsCount.setText(userRecordsList.getCount() + " Record");
            else
                holder.textRecordsCount.setText(userRecordsList.getCount() + " Records");

            // Each bind replaces this listener, so the captured position always belongs to the
            // latest bind of this holder.
            holder.deleteRecordIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                    // Set the message shown in the alert
                    builder.setMessage("You want to delete the records.");

                    // Set Alert Title
                    builder.setTitle("Are you Sure ?");

                    // The "OK" button deletes the record
                    builder.setPositiveButton("OK", (dialog, which) -> {
                        // The adapter only reports the position here; removing the entry and
                        // notifying the list are left to the interface.
                        recordsViewInterface.onDelete(position);
                    });

                    // The "Cancel" button only closes the dialog
                    builder.setNegativeButton("Cancel", (dialog, which) -> {
                       // AlertDialog buttons dismiss the dialog on their own, so this handler
                       // needs no further work.
                       return;
                    });

                    // Create the Alert dialog
                    builder.show();
                }
            });

            holder.viewHealthRecordsCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 recordsViewInterface.onView(position);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and shows zero rows.
        if(recordsList!=null)
            return recordsList.size();
        else {
            return 0;
        }
    }

    /**
     * Caches the row's views once per inflation, so binding only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView textTitle;
        TextView textRecordType;
        TextView textDoctorName;
        TextView dayTV, monthYearTV;
        TextView textRecordDate;
        TextView textRecordsCount;
        LinearLayout viewHealthRecordsCV;
        ImageButton deleteRecordIB;
        View devider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textTitle = itemView.findViewById(R.id.textTitle);
            textRecordType = itemView.findViewById(R.id.textRecordType);
            textDoctorName = itemView.findViewById(R.id.textDoctorName);
            monthYearTV = itemView.findViewById(R.id.monthYearTV);
            textRecordDate = itemView.findViewById(R.id.textRecordDate);
            textRecordsCount = itemView.findViewById(R.id.textRecordsCount);
            viewHealthRecordsCV = itemView.findViewById(R.id.viewHealthRecordsCV);
            deleteRecordIB = itemView.findViewById(R.id.deleteRecordIB);
            dayTV = itemView.findViewById(R.id.dayTV);
            devider = itemView.findViewById(R.id.devider);
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }

    }
}
