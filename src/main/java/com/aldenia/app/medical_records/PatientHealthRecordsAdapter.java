/*
 * Supplies RecyclerView rows for a list of health records, each showing who added it, its type,
 * the doctor, the day, the month and year, a 12-hour time and the number of records. A delete
 * button is shown only when the record was created by the user stored in shared preferences and
 * its type is not "chat". Tapping the card calls RecordsViewInterface.onView, and confirming the
 * delete dialog calls onDelete, each with the position captured at bind time.
 */
package com.aldenia.app.medical_records;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.views.RecordsViewInterface;

import java.util.ArrayList;

public class PatientHealthRecordsAdapter extends RecyclerView.Adapter<PatientHealthRecordsAdapter.ViewHolder> {

    private Context context;
    int position;
    public ViewGroup Parent;
    private ArrayList<HealthRecordModel> recordsList;
    private HealthRecordModel userRecordsList;
    private RecordsViewInterface recordsViewInterface;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textTitle, textDoctorName, monthYearTV, textRecordType, textRecordDate, dayTV, textRecordsCount;
        CardView viewHealthRecordsCV;
        ImageButton deleteRecordIB;

        public ViewHolder(View itemView) {
            super(itemView);

            textTitle = (TextView)itemView.findViewById(R.id.textTitle);
            textRecordType = (TextView)itemView.findViewById(R.id.textRecordType);
            textDoctorName = (TextView)itemView.findViewById(R.id.textDoctorName);
            monthYearTV = (TextView)itemView.findViewById(R.id.monthYearTV);
            textRecordDate = (TextView)itemView.findViewById(R.id.textRecordDate);
            textRecordsCount = (TextView)itemView.findViewById(R.id.textRecordsCount);
            viewHealthRecordsCV = (CardView)itemView.findViewById(R.id.viewHealthRecordsCV);
            deleteRecordIB = (ImageButton)itemView.findViewById(R.id.deleteRecordIB);
            dayTV = (TextView)itemView.findViewById(R.id.dayTV);
        }

        @Override
        public void onClick(View view) {
            // This adapter never attaches this handler; if it were attached, it would show a toast
            // with the row's layout position.
            Toast.makeText(view.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }
    }

    public PatientHealthRecordsAdapter(Context context, ArrayList<HealthRecordModel> recordsList, RecordsViewInterface recordsViewInterface)
    {
        this.context = context;
        this.recordsList = recordsList;
        this.recordsViewInterface = recordsViewInterface;
    }

    @Override
    public PatientHealthRecordsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_health_record, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        Parent = parent;

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final PatientHealthRecordsAdapter.ViewHolder holder, final int position) {
        this.position = position;
        // Recycled holders still carry the previous row's text, delete button and listeners, so
        // everything is reset first; if binding then throws, the row is left blank instead of
        // showing another record's data.
        holder.textTitle.setText("");
        holder.textRecordType.setText("");
        holder.textDoctorName.setText("");
        holder.dayTV.setText("");
        holder.monthYearTV.setText("");
        holder.textRecordDate.setText("");
        holder.textRecordsCount.setText("");
        holder.deleteRecordIB.setVisibility(View.GONE);
        holder.deleteRecordIB.setOnClickListener(null);
        holder.viewHealthRecordsCV.setOnClickListener(null);
        try
        {
            userRecordsList = recordsList.get(position);

            // With no stored user id this is null, equals returns false, and the delete button
            // stays hidden.
            String bookedUserId = AldeNiaSharedPreferenceManager.getKey(context, "userId", null);
            String createdByUserId = userRecordsList.getCreatedby();
            String uploadedBy = userRecordsList.getUploadedBy();
            userRecordsList.getDoctorName();
            // The checks run in order, so a "chat" record is labelled as uploaded on chat even if
            // uploadedBy is "2" or "3"; any uploadedBy other than "2" or "3" is labelled as added
            // by you.
            if (userRecordsList.getHealthrecordType().equalsIgnoreCase("chat"))
                holder.textTitle.setText("Record uploaded on chat");
            else if (uploadedBy.equals("3"))
                holder.textTitle.setText("Record added by clinic");
            else if (uploadedBy.equals("2"))
                holder.textTitle.setText("Record added by doctor");
            else
                holder.textTitle.setText("Record added by you");

            // Only the record's creator sees delete, and never for chat records; for example, the
            // owner of a chat record still gets no button.
            if (createdByUserId.equals(bookedUserId))
            {
                if (!userRecordsList.getHealthrecordType().equalsIgnoreCase("chat"))
                    holder.deleteRecordIB.setVisibility(View.VISIBLE);
                else
                    holder.deleteRecordIB.setVisibility(View.GONE);
            }
            else
                holder.deleteRecordIB.setVisibility(View.GONE);

            holder.textRecordType.setText(" (" + userRecordsList.getHealthrecordType() + ")");

            // A blank or whitespace-only name gets no "Dr." prefix.
            if (userRecordsList.getDoctorName().trim().equalsIgnoreCase(""))
                holder.textDoctorName.setText("");
            else
                holder.textDoctorName.setText("Dr. " + userRecordsList.getDoctorName());

            holder.dayTV.setText(DateUtility.getDate(userRecordsList.getDate()));
            holder.monthYearTV.setText(DateUtility.getMonthName(userRecordsList.getDate()) + ", " + DateUtility.getYear(userRecordsList.getDate()));

            String date = userRecordsList.getDate();
            // The date is expected to contain a space between date and time; a value with no space
            // yields one element, so index 1 throws and the catch leaves the time, the count and
            // both listeners unset.
            String separated[] = date.split(" ");
            String time = separated[1];
            holder.textRecordDate.setText(DateUtility.getTime12(time));
            // Only the exact text "1" uses the singular; "0", "2" or "01" all read "Records".
            if (userRecordsList.getCount().equals("1"))
                holder.textRecordsCount.setText(userRecordsList.getCount() + " Record");
            else
                holder.textRecordsCount.setText(userRecordsList.getCount() + " Records");

            holder.deleteRecordIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built from the root view's context rather than the stored
                    // adapter context.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.getRootView().getContext());
                    dialogBuilder.setMessage("You want to delete the records.");
                    dialogBuilder.setTitle("Are you Sure ?");
                    // OK forwards the bound position to onDelete; Cancel only closes the dialog.
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            recordsViewInterface.onDelete(position);
                        }
                    });
                    dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    dialogBuilder.show();
                }
            });

            // Opening a record goes through the interface, which receives the position captured
            // when this row was bound.
            holder.viewHealthRecordsCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recordsViewInterface.onView(position);
                }
            });
        }
        catch (Throwable throwable)
        {
            // Errors are only printed, so a failing row shows whatever was set before the failure.
            throwable.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return recordsList.size();
    }
}
