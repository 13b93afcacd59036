/*
 * Binds each VitalsList record to a card. Each measurement row is shown or hidden depending on
 * whether its text is present, temperature is coloured by value bands, and the record date is
 * split into day, month-and-year and an optional 12-hour time. A settings button opens a popup
 * whose edit choice and confirmed delete choice report the row's position to IVitalsViewInterface.
 * The adapter only reads the list it is given. Any exception during a bind is printed and stops
 * the rest of that bind.
 */
package com.aldenia.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.VitalsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.views.IVitalsViewInterface;

import org.apache.commons.lang3.math.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one card per vitals record. Table rows for missing values are hidden, and edit/delete
 * actions are offered through a popup menu.
 */
public class VitalsAdapter extends RecyclerView.Adapter<VitalsAdapter.ViewHolder> {
    int LayoutPosition = -1;
    int position;
    private ArrayList<VitalsList> vitalsList;
    private Context mCtx;
    public ViewGroup Parent;
    private VitalsList userVitalsList;
    private IVitalsViewInterface vitalsViewInterface;
    private Activity activity;
    public static String clinic_doctor_id_selected;


    public VitalsAdapter(Context mCtx, ArrayList<VitalsList> vitalsList, IVitalsViewInterface vitalsViewInterface) {
        this.mCtx = mCtx;
        this.vitalsList = vitalsList;
        this.vitalsViewInterface = vitalsViewInterface;
    }

    @Override
    public VitalsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vitals, parent, false);
        Parent = parent;
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final VitalsAdapter.ViewHolder holder, final int position) {
        // Kept in a field, but the listeners below use the final parameter, so edit and delete
        // report the position this holder had when it was bound.
        this.position = position;
        try {
            userVitalsList = vitalsList.get(position);
            userVitalsList.getId();

            // The text "null" and empty text both hide the row; a Java null makes isEmpty throw,
            // and the catch then ends the bind, so later rows of this card keep their previous
            // state.
            if ("null".equals(userVitalsList.getTemperature()) || userVitalsList.getTemperature().isEmpty()) {
                holder.tableTemparature.setVisibility(View.GONE);
            } else {
                // Each hidden row is set back to VISIBLE in this branch, so a reused holder shows
                // the row again when the new record has a value.
                holder.tableTemparature.setVisibility(View.VISIBLE);
                holder.textTemparature.setText(userVitalsList.getTemperature());
                // Non-numeric text counts as 0 and shows black. The colour bands are: above 102 is
                // red, below 100 is black, and 100 to 102 inclusive is orange. For example, 101.5
                // and 102 show orange, and 102.1 shows red.
                float temp = NumberUtils.toFloat(userVitalsList.getTemperature());
                if (temp > 102) {
                    holder.textTemparature.setTextColor(Color.RED);
                } else {
                    if (temp < 100) {
                        holder.textTemparature.setTextColor(Color.BLACK);
                    } else {
                        // Orange is resolved from a colour resource against the card's context.
                        holder.textTemparature.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.orange));
                    }
                }
            }
            if ("null".equals(userVitalsList.getBp()) || userVitalsList.getBp().isEmpty()) {
                holder.tableBp.setVisibility(View.GONE);
            } else {
                holder.tableBp.setVisibility(View.VISIBLE);
                holder.textBp.setText(userVitalsList.getBp());
            }
            Log.v("PULSE", "" + userVitalsList.getPulse());
            if ("null".equals(userVitalsList.getPulse()) || userVitalsList.getPulse().isEmpty()) {
                holder.tablePulse.setVisibility(View.GONE);
            } else {
                holder.tablePulse.setVisibility(View.VISIBLE);
                holder.textPulse.setText(userVitalsList.getPulse());
            }
            if ("null".equals(userVitalsList.getBlood_sugar()) || userVitalsList.getBlood_sugar().isEmpty()) {
                holder.tableBloodSugar.setVisibility(View.GONE);
            } else {
                holder.tableBloodSugar.setVisibility(View.VISIBLE);
                holder.textBloodSugar.setText(userVitalsList.getBlood_sugar());
            }
            if ("null".equals(userVitalsList.getHeight()) || userVitalsList.getHeight().isEmpty()) {
                holder.tableHeight.setVisibility(View.GONE);
            } else {
                holder.tableHeight.setVisibility(View.VISIBLE);
                holder.textHeight.setText(userVitalsList.getHeight());
            }
            if ("null".equals(userVitalsList.getWeight()) || userVitalsList.getWeight().isEmpty()) {
                holder.tableWeight.setVisibility(View.GONE);
            } else {
                holder.tableWeight.setVisibility(View.VISIBLE);
                holder.textWeight.setText(userVitalsList.getWeight());
            }
            // BMI is also hidden when it is exactly "0"; other zero forms such as "0.0" still
            // show.
            if ("null".equals(userVitalsList.getBmi()) || userVitalsList.getBmi().isEmpty() || userVitalsList.getBmi().equals("0")) {
                holder.tableBmi.setVisibility(View.GONE);
            } else {
                holder.tableBmi.setVisibility(View.VISIBLE);
                holder.textBmi.setText(userVitalsList.getBmi());
            }
            if ("null".equals(userVitalsList.getNotes()) || userVitalsList.getNotes().isEmpty()) {
                holder.textNotes.setVisibility(View.GONE);
            } else {
                holder.textNotes.setVisibility(View.VISIBLE);
                // Notes have no table row: the text view itself is hidden or shown, and shown text
                // gets a "Notes: " prefix.
                holder.textNotes.setText("Notes: " + userVitalsList.getNotes());
            }

            // The date is first reversed by DateUtility and then read as yyyy-MM-dd; "null" or an
            // all-zero result hides the block. INVISIBLE keeps the block's space in the card,
            // unlike the GONE used elsewhere.
            if ("null".equals(userVitalsList.getDate()) || "0000-00-00".equals(DateUtility.reverseDate(userVitalsList.getDate()))) {
                holder.layoutDate.setVisibility(View.INVISIBLE);
            } else {
                holder.layoutDate.setVisibility(View.VISIBLE);
                String date = DateUtility.reverseDate(userVitalsList.getDate());
                // The year is the text before the first hyphen, taken as it is without parsing.
                String year = date.split("-")[0];
                // If parsing fails, getMonthName returns null and the month text becomes the word
                // "null" followed by the year; getDate likewise returns null and the day view
                // shows empty text.
                String month = getMonthName(date);
                String day = getDate(date);
                holder.textDate.setText(day);
                holder.textMonth.setText(month + " " + year);
                // Time is only handled when a date is shown; "null", empty text and "00:00:00"
                // hide it, so a record saved at exactly midnight shows no time.
                if ("null".equals(userVitalsList.getTime()) || userVitalsList.getTime().isEmpty() || "00:00:00".equals(userVitalsList.getTime())) {
                    holder.textTime.setVisibility(View.GONE);
                } else {
                    holder.textTime.setVisibility(View.VISIBLE);
                    String time = DateUtility.getTime12(userVitalsList.getTime());
                    holder.textTime.setText(time.toUpperCase());
                }
            }

            holder.btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built on each tap and anchored to the settings button.
                    PopupMenu popup = new PopupMenu(mCtx, holder.btnSettings);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.menu_listsetting);
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.listEdit:
                                    // Edit is reported at once, while delete below waits for
                                    // confirmation.
                                    vitalsViewInterface.onEdit(position);
                                    break;

                                case R.id.listDelete:
                                    // The dialog is built from the root view's context rather than
                                    // from mCtx.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                                    builder.setMessage("You want to delete the vitals.");
                                    builder.setTitle("Are you Sure?");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only OK reports the delete; Cancel does nothing.
                                            vitalsViewInterface.onDelete(position);
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // DO Nothing,if cancel is pressed
                                        }
                                    });
                                    builder.show();
                                    break;
                            }
                            // Returning false reports the item as not handled, but the chosen
                            // action has already been dispatched by this point.
                            return false;
                        }
                    });
                    //displaying the popup
                    popup.show();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return vitalsList.size();
    }

    /**
     * Parses yyyy-MM-dd text and formats it with pattern MMM in the default locale, so month 03
     * becomes "Mar" in English; any failure is printed and yields null.
     */
    private String getMonthName(String date) {
        try {
            Date result = new SimpleDateFormat("yyyy-MM-dd").parse(date);

            // Short month name
            SimpleDateFormat format1 = new SimpleDateFormat("MMM");
            return format1.format(result);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same parse as getMonthName but formats with pattern dd, giving a two-digit day such
     * as 07; it returns null on failure.
     */
    private String getDate(String date) {
        try {
            Date result = new SimpleDateFormat("yyyy-MM-dd").parse(date);

            // Day of month
            SimpleDateFormat format1 = new SimpleDateFormat("dd");
            return format1.format(result);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TableLayout tableDetails;
        TableRow tableTemparature, tableBp, tablePulse, tableBloodSugar, tableHeight, tableWeight, tableBmi;
        TextView textNotes, textTemparature, textBp, textPulse, textBloodSugar, textHeight, textWeight, textBmi;
        TextView textDate, textMonth, textTime;
        LinearLayout layoutDate;
        ImageButton btnSettings;
        TextView lableTemparature,lableHeight,lableWeight,lableBp,lablePulse,lableBloodSugar,lableBmi;

        /**
         * Looks each view up once per holder so binds reuse the references; the settings button is
         * found under the id imageSettings.
         */
        public ViewHolder(View view) {
            super(view);
            tableDetails = (TableLayout) view.findViewById(R.id.tableDetails);
            tableTemparature = (TableRow) view.findViewById(R.id.tableTemparature);
            tableBp = (TableRow) view.findViewById(R.id.tableBp);
            tablePulse = (TableRow) view.findViewById(R.id.tablePulse);
            tableBloodSugar = (TableRow) view.findViewById(R.id.tableBloodSugar);
            tableHeight = (TableRow) view.findViewById(R.id.tableHeight);
            tableWeight = (TableRow) view.findViewById(R.id.tableWeight);
            tableBmi = (TableRow) view.findViewById(R.id.tableBmi);
            textNotes = (TextView) view.findViewById(R.id.textNotes);
            textTemparature = (TextView) view.findViewById(R.id.textTemparature);
            textBp = (TextView) view.findViewById(R.id.textBp);
            textPulse = (TextView) view.findViewById(R.id.textPulse);
            textBloodSugar = (TextView) view.findViewById(R.id.textBloodSugar);
            textHeight = (TextView) view.findViewById(R.id.textHeight);
            textWeight = (TextView) view.findViewById(R.id.textWeight);
            textBmi = (TextView) view.findViewById(R.id.textBmi);
            textDate = (TextView) view.findViewById(R.id.textDate);
            textMonth = (TextView) view.findViewById(R.id.textMonth);
            textTime = (TextView) view.findViewById(R.id.textTime);
            layoutDate = (LinearLayout) view.findViewById(R.id.layoutDate);
            btnSettings = (ImageButton) view.findViewById(R.id.imageSettings);


        }

        @Override
        public void onClick(View view) {

        }
    }
}
