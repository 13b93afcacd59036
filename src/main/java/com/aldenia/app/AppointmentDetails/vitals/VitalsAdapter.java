/*
 * Shows one row of vital signs per VitalsModel in a RecyclerView list. onCreateViewHolder inflates
 * R.layout.row_apt_vitals, the ViewHolder looks up the vital TextViews once, and onBindViewHolder
 * copies the model at the bound position into adapter fields before writing each value into the
 * row. Those fields are shared by every bind, so after any bind they hold the values of the row
 * bound last, not of a particular row. Missing values show "n/a", and an exception during a bind
 * is printed and leaves that row with the text it showed before.
 */
package com.aldenia.app.AppointmentDetails.vitals;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.views.RecordsViewInterface;

import java.util.ArrayList;

public class VitalsAdapter extends RecyclerView.Adapter<VitalsAdapter.ViewHolder> {


    private Context context;
    public ViewGroup Parent;
    private ArrayList<VitalsModel> vitalModel;
    private VitalsModel vitalsModels;
    private RecordsViewInterface recordsViewInterface;

    private String memberId;
    private String memberImageUrl;
    private String memberName;
    private String memberDob;
    private String memberGender;
    private String memberRelation;
    private String memberBloodGroup;
    /**
     * Starts as "0" and is replaced by the model's id on each successful bind.
     */
    private String vitalsId = "0";
    private String date;
    private String time;
    private String createdBy;
    private String notes;
    private String bp;
    private String pulse;
    private String temperature;
    private String smoking;
    private String alcohol;
    private String weight;
    private String height;
    private String bmi;
    private String sugar;
    private String appointemntId;
    private String familyMemberId = "2";
    private String patientId;
    int position;

    /**
     * Keeps the caller's list reference, not a copy, so changes the caller makes to that list
     * appear here once the adapter is notified; a null list gives zero rows.
     */
    public VitalsAdapter(Context context, ArrayList<VitalsModel> vitalModel, RecordsViewInterface recordsViewInterface) {
        this.context = context;
        this.vitalModel = vitalModel;
        this.recordsViewInterface = recordsViewInterface;

    }
    @Override
    public VitalsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("patientAdapterCreate1=>", parent.toString());

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are generated from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_apt_vitals, parent, false);

        Log.d("patientAdapterCreate2=>", parent.toString());

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VitalsAdapter.ViewHolder holder, int position) {


        // The whole bind sits in one try: if any getter or view call throws, the remaining views
        // are not written and keep the text from the holder's previous binding.
        try {

            // Stored in the shared field vitalsModels, so its value afterwards depends on which
            // position was bound last.
            vitalsModels = vitalModel.get(position);

            bp = vitalsModels.getBp();
            sugar = vitalsModels.getBlood_sugar();
            pulse = vitalsModels.getPulse();
            bmi = vitalsModels.getBmi();
            temperature = vitalsModels.getTemperature();
            smoking = vitalsModels.getSmoking();
            alcohol = vitalsModels.getAlcohol();
            weight = vitalsModels.getWeight();
            height = vitalsModels.getHeight();
            date = vitalsModels.getDate();
            time = vitalsModels.getTime();
            notes = vitalsModels.getNotes();
            createdBy = vitalsModels.getCreatedby();
            vitalsId = vitalsModels.getId();
            memberName = vitalsModels.getPatientName();
            memberGender = vitalsModels.getPatientGender();


            // A null or empty string falls back to "n/a".
            if (bp == null || bp.equalsIgnoreCase("")) {
                holder.bpTV.setText("n/a");
            } else {
                holder.bpTV.setText(bp);
            }

            if (sugar == null || sugar.equalsIgnoreCase("")) {
                holder.sugarTV.setText("n/a");
            } else {
                holder.sugarTV.setText(sugar);
            }

            if (pulse == null || pulse.equalsIgnoreCase("")) {
                holder.pulseTV.setText("n/a");
            } else {
                holder.pulseTV.setText(pulse);
            }

            if (bmi == null || bmi.equalsIgnoreCase("")) {
                holder.bmiTV.setText("n/a");
            } else {
                holder.bmiTV.setText(bmi);
            }

            if (temperature == null || temperature.equalsIgnoreCase("")) {
                holder.temperatureTV.setText("n/a");
            } else {
                holder.temperatureTV.setText(temperature);
            }

            if (smoking == null || smoking.equalsIgnoreCase("")) {
                holder.smokingTV.setText("n/a");
            } else {
                holder.smokingTV.setText(smoking);
            }

            if (alcohol == null || alcohol.equalsIgnoreCase("")) {
                holder.alcoholTV.setText("n/a");
            } else {
                holder.alcoholTV.setText(alcohol);
            }

            if (weight == null || weight.equalsIgnoreCase("")) {
                holder.weightTV.setText("n/a");
            } else {
                holder.weightTV.setText(weight);
            }

            if (height == null || height.equalsIgnoreCase("")) {
                holder.heightTV.setText("n/a");
            } else {
                holder.heightTV.setText(height);
            }


            // Empty notes show "N/A" in bold; real notes use the normal typeface.
            if (notes == null || notes.equalsIgnoreCase("")) {
                holder.notesTV.setText("n/a".toUpperCase());
                // The typeface is set in both branches because holders are recycled: without the
                // NORMAL reset, a row that once showed N/A would keep bold text when it later
                // shows real notes.
                holder.notesTV.setTypeface(null, Typeface.BOLD);
            } else {
                holder.notesTV.setText(notes);
                holder.notesTV.setTypeface(null, Typeface.NORMAL);
            }


        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return vitalModel != null ? vitalModel.size() : 0;
    }


    /**
     * Caches the row's views so binding does not search the view tree each time. Only the vitals,
     * date and notes views are looked up in the constructor; the other view fields stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView memberNameTV;
        private ImageView memberImageIV;
        private TextView memberDobTV;
        private TextView memberIdTV;
        private TextView memberRelationTV;
        private TextView memberGenderTV;
        private TextView memberBloodGroupTV;
        private LinearLayout editVitalsLL;
        private TextView timeTV;
        private TextView dateTV;
        private TextView yourProfileTV;
        private LinearLayout addedByLL;
        private TextView recordAddedByTV;
        private TextView notesTV;
        private TextView memberAgeTV;
        private TextView bpTV;
        private TextView sugarTV;
        private TextView pulseTV;
        private TextView bmiTV;
        private TextView temperatureTV;
        private TextView smokingTV;
        private TextView alcoholTV;
        private TextView weightTV;
        private TextView heightTV;

        public ViewHolder(View itemView) {
            super(itemView);
            bpTV = (TextView) itemView.findViewById(R.id.bpTV);
            sugarTV = (TextView) itemView.findViewById(R.id.sugarTV);
            pulseTV = (TextView) itemView.findViewById(R.id.pulseTV);
            bmiTV = (TextView) itemView.findViewById(R.id.bmiTV);
            temperatureTV = (TextView) itemView.findViewById(R.id.temperatureTV);
            // The smoking and alcohol values go into the views with ids smokerTV and alcoholicTV.
            smokingTV = (TextView) itemView.findViewById(R.id.smokerTV);
            alcoholTV = (TextView) itemView.findViewById(R.id.alcoholicTV);
            weightTV = (TextView) itemView.findViewById(R.id.weightTV);
            heightTV = (TextView) itemView.findViewById(R.id.heightTV);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            notesTV = (TextView) itemView.findViewById(R.id.notesTV);

        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the position as currently laid out, which can differ from the
            // adapter position while updates are pending.
            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }
    }

}
