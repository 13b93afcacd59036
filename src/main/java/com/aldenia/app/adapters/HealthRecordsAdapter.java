/*
 * Binds each health record row in two steps. First, every text, the delete button and both
 * listeners are reset. Then the row is filled inside one try block, so a failure leaves the row
 * partly or fully blank. The title depends on record type and uploader. Delete is offered only
 * when a non-chat record's creator equals the stored userId. Row and delete taps report the bound
 * position to RecordsViewInterface, and delete runs only after the user confirms in a dialog.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.HealthRecordsList;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.views.RecordsViewInterface;

import java.util.ArrayList;

/**
 * Lists an appointment's health records and hands view and delete taps back through
 * RecordsViewInterface by position. Only records the user created, other than chat files, can be
 * deleted.
 */
public class HealthRecordsAdapter extends RecyclerView.Adapter<HealthRecordsAdapter.ViewHolder> {

    /**
     * Used to read the stored userId on every bind.
     */
    private Context context;
    private ArrayList<HealthRecordsList> recordsList;
    /**
     * Receives positions only; the caller maps them back into its own record list.
     */
    private RecordsViewInterface recordsViewInterface;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle, textRecordType, textDoctorName, dayTV, monthYearTV, textRecordDate, textRecordsCount;
        LinearLayout viewHealthRecordsCV;
        ImageButton deleteRecordIB;
        View devider;

        public ViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            textRecordType = itemView.findViewById(R.id.textRecordType);
            textDoctorName = itemView.findViewById(R.id.textDoctorName);
            dayTV = itemView.findViewById(R.id.dayTV);
            monthYearTV = itemView.findViewById(R.id.monthYearTV);
            textRecordDate = itemView.findViewById(R.id.textRecordDate);
            textRecordsCount = itemView.findViewById(R.id.textRecordsCount);
            viewHealthRecordsCV = itemView.findViewById(R.id.viewHealthRecordsCV);
            deleteRecordIB = itemView.findViewById(R.id.deleteRecordIB);
            devider = itemView.findViewById(R.id.devider);
        }
    }

    public HealthRecordsAdapter(Context context, ArrayList<HealthRecordsList> recordsList, RecordsViewInterface recordsViewInterface) {
        this.context = context;
        this.recordsList = recordsList;
        this.recordsViewInterface = recordsViewInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_health_record_member_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A failure while binding is printed, and the row keeps only what this bind set before it.
        holder.textTitle.setText("");
        holder.textRecordType.setText("");
        holder.textDoctorName.setText("");
        holder.textRecordsCount.setText("");
        holder.dayTV.setText("");
        holder.monthYearTV.setText("");
        holder.textRecordDate.setText("");
        // Hiding the button and clearing both listeners keeps a recycled holder from acting on the
        // previous record.
        holder.deleteRecordIB.setVisibility(View.GONE);
        holder.deleteRecordIB.setOnClickListener(null);
        holder.viewHealthRecordsCV.setOnClickListener(null);
        try {
            HealthRecordsList record = recordsList.get(position);
            // Chat wins over the uploader, compared without case: type "Chat" with uploadedBy "2"
            // still shows "Records uploaded on chat".
            boolean chat = record.getRecordType().equalsIgnoreCase("chat");
            if (chat) {
                holder.textTitle.setText("Records uploaded on chat");
            } else if (record.getUploadedBy().equals("3")) {
                holder.textTitle.setText("Record added by clinic");
            } else if (record.getUploadedBy().equals("2")) {
                holder.textTitle.setText("Record added by doctor");
            } else {
                holder.textTitle.setText("Record added by You");
            }
            String userId = AldeNiaSharedPreferenceManager.getKey(context, "userId", null);
            // With no stored userId, equals(null) is false and the button stays hidden. Chat
            // records never show it, whoever created them.
            holder.deleteRecordIB.setVisibility(!chat && record.getCreatedBy().equals(userId) ? View.VISIBLE : View.GONE);
            // Only the last row hides its divider: with three records, position 2.
            holder.devider.setVisibility(position == recordsList.size() - 1 ? View.GONE : View.VISIBLE);
            holder.textRecordType.setText(" (" + record.getRecordType() + ")");
            holder.textDoctorName.setText("Dr. " + record.getDoctor());
            // The count is a string compared to "1": "1" gives "1 Record", while "2" or "01" gives
            // "Records".
            holder.textRecordsCount.setText(record.getCount() + (record.getCount().equals("1") ? " Record" : " Records"));
            holder.viewHealthRecordsCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured at bind time and is passed as it was then.
                    recordsViewInterface.onView(position);
                }
            });
            holder.deleteRecordIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the tapped view's window context rather than the
                    // adapter's context.
                    new AlertDialog.Builder(v.getRootView().getContext())
                            .setTitle("Are you Sure ?")
                            .setMessage("You want to delete the records.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // onDelete fires only on OK; Cancel just closes the dialog.
                                    recordsViewInterface.onDelete(position);
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
            });
            // The date is "yyyy-MM-dd HH:mm:ss".
            holder.dayTV.setText(DateUtility.getDate(record.getDate()));
            // The day, month and year are each parsed from the same full date string.
            holder.monthYearTV.setText(DateUtility.getMonthName(record.getDate()) + ", " + DateUtility.getYear(record.getDate()));
            // The part after the space is the time. A date without one throws here after the day
            // and month are already set, leaving only the time blank.
            holder.textRecordDate.setText(DateUtility.getTime12(record.getDate().split(" ")[1]));
        } catch (Throwable e) {
            // For example, a null record type throws at the chat check and leaves the row blank
            // with no tap actions.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return recordsList == null ? 0 : recordsList.size();
    }
}
