/*
 * Shows an appointment's details as a vertical accordion of fixed rows, where each row's index is
 * also its view type and picks its own layout: vitals, clinical notes, prescriptions, billing,
 * billing estimates, health records and a final details row. onCreateViewHolder inflates the
 * layout for the type, the view holder looks up only the views that layout carries, and
 * onBindViewHolder sets the header title from appointmentDetailsModels. It then plugs the matching
 * list into a nested RecyclerView with its own adapter, or shows the no-data text when that list
 * is null or empty. Which row is open is kept in two fields shared by every bind, and a tap on a
 * header updates them and calls notifyItemChanged so the old and new rows rebind in their new
 * state. The order of appointmentDetailsModels must match these fixed indices, because each row's
 * data list is chosen by position, not by the model.
 */
package com.aldenia.app.AppointmentDetails.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.billing.BillingAdapter;
import com.aldenia.app.AppointmentDetails.billing.BillingModel;
import com.aldenia.app.AppointmentDetails.clinical_notes.ClinicalNotesAdapter;
import com.aldenia.app.AppointmentDetails.clinical_notes.ClinicalNotesModel;
import com.aldenia.app.AppointmentDetails.health_records.HealthRecordsList;
import com.aldenia.app.AppointmentDetails.health_records.PatientHealthRecordsAdapter;
import com.aldenia.app.AppointmentDetails.prescription.PrescriptionAdapter;
import com.aldenia.app.AppointmentDetails.prescription.PrescriptionModel;
import com.aldenia.app.AppointmentDetails.vitals.VitalsAdapter;
import com.aldenia.app.AppointmentDetails.vitals.VitalsModel;
import com.aldenia.app.R;
import com.aldenia.app.views.RecordsViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one expand state for the whole list, so at most one of rows 0–5 is open at a time. The
 * data lists are stored by reference from the constructor and read again on every bind; nothing
 * here adds to them or removes from them.
 */
public class AppointmentsDetailsAdapter extends RecyclerView.Adapter<AppointmentsDetailsAdapter.AppointmentsViewHolder> implements RecordsViewInterface {

    /**
     * Row that was last bound while expanded. It starts at -1 and is written only in
     * onBindViewHolder, so after a collapse it still names the row that was just closed. The click
     * handler passes it to notifyItemChanged so that row is redrawn closed when another one opens.
     */
    int previousExpandedPosition = -1;
    /**
     * -2 means no header has been tapped yet, and it sends every bind into the plain branch that
     * only hides the body. After the first tap it holds either the open row's position or -1 for
     * all closed. Both sentinels are negative, so neither can equal a real position.
     */
    int mExpandedPosition = -2;

    /**
     * Passed on to each BillingAdapter built for rows 3 and 4.
     */
    ViewGroup root;
    /**
     * Stored from the constructor, but each bind builds its own LinearLayoutManager for the nested
     * list instead of using this one.
     */
    LinearLayoutManager lm;
    Context context;

    /**
     * One model per row. Only its title is read here, so its order must follow the fixed row
     * indices used in onBindViewHolder.
     */
    List<AppointmentDetailsModel> appointmentDetailsModels;
    ArrayList<HealthRecordsList> healthRecordsModels;
    ArrayList<ClinicalNotesModel> clinicalNotesModels;
    ArrayList<VitalsModel> vitalsModels;
    ArrayList<PrescriptionModel> prescriptionModels;
    ArrayList<BillingModel> billingModels;
    /**
     * Estimate lines for row 4. Its first element supplies the total shown in that row's header.
     */
    ArrayList<BillingModel> billingEstimationsModels;
    RecordsViewInterface recordsViewInterface;
   /**
    * Set to the first element of the billing or estimate list whenever row 3 or 4 is bound, and
    * read only within that same bind.
    */
   private BillingModel billingModel, billingEstimationsModel;
   private VitalsModel vitalsModel;

    AppointmentsDetailsAdapter appointmentsDetailsAdapter;
    Activity activity;


    /**
     * Stores every argument unchecked. Any of the data lists may be null or empty, which the bind
     * shows as no data. appointmentDetailsModels must be non-null, because getItemCount calls
     * size() on it.
     */
    public AppointmentsDetailsAdapter(ViewGroup root, LinearLayoutManager lm, Context context,
                                      ArrayList<VitalsModel> vitalsModels,
                                      List<AppointmentDetailsModel> appointmentDetailsModels,
                                      ArrayList<HealthRecordsList> healthRecordsModels,
                                      ArrayList<ClinicalNotesModel> clinicalNotesModels,
                                      ArrayList<PrescriptionModel> prescriptionModels,
                                      ArrayList<BillingModel> billingModels,
                                      ArrayList<BillingModel> billingEstimationsModels,
                                      RecordsViewInterface recordsViewInterface) {
        this.root = root;
        this.lm = lm;
        this.context = context;
        this.appointmentDetailsModels = appointmentDetailsModels;
        this.healthRecordsModels = healthRecordsModels;
        this.clinicalNotesModels = clinicalNotesModels;
        this.vitalsModels = vitalsModels;
        this.prescriptionModels = prescriptionModels;
        this.billingModels = billingModels;
        this.billingEstimationsModels = billingEstimationsModels;
        this.recordsViewInterface = recordsViewInterface;

    }

    /**
     * View types 0–6 each map to one layout. Any other type leaves viewHolderView null, and
     * RecyclerView.ViewHolder rejects a null item view, so appointmentDetailsModels can hold at
     * most seven rows. An inflation error is caught and printed, which also ends with a null view
     * being passed on.
     */
    @Override
    public AppointmentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Logs the parent each time a new holder is created, not on each bind.
        Log.d("MainAdapter=>", parent.toString());
        View viewHolderView = null;

        try {
            if(viewType == 0){
                viewHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_apt_vitals, parent, false);
            }else if(viewType == 2){
                viewHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_apt_prescription, parent, false);
            }else if(viewType == 1){
                viewHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_apt_clinical_notes, parent, false);
            }else if(viewType == 3){
                viewHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_apt_billing, parent, false);
            }else if(viewType == 4){
                viewHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_apt_billing_estimations, parent, false);
            }else if(viewType == 5){
                viewHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_apt_health_records, parent, false);
            }else if(viewType == 6){
                viewHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_appointment_details, parent, false);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // The type is passed on so the holder looks up only the views that this layout contains.
        return new AppointmentsViewHolder(viewHolderView, viewType);
    }

    /**
     * Runs in three stages: fill the row's content, apply the expand styling, then install a fresh
     * click listener. Each bind builds a new nested adapter and layout manager. This also happens
     * on every toggle, because a toggle calls notifyItemChanged on this row.
     */
    @Override
    public void onBindViewHolder( AppointmentsViewHolder holder, final int position) {
        // Content binding is wrapped so that an exception, such as a null holder field when a
        // layout lacks an id, is printed and skipped. The expand styling and click listener below
        // still run for that row.
        try {
            final AppointmentDetailsModel appointmentDetailsModel = appointmentDetailsModels.get(position);

            holder.title.setText(appointmentDetailsModel.getTitle());

            // Each branch checks its list for null before calling size(), so a null list and an
            // empty list both hide the nested list and show tv_no_data.
            if(position == 0) {
                if (vitalsModels != null && vitalsModels.size() > 0) {
                    // A LayoutManager can be attached to only one RecyclerView, so a new one is
                    // made here and the field lm is not reused.
                    LinearLayoutManager lm = new LinearLayoutManager(context);
                    VitalsAdapter vitalsAdapter = new VitalsAdapter(context, vitalsModels, recordsViewInterface);
                    holder.rv_apt_vitals.setAdapter(vitalsAdapter);
                    holder.rv_apt_vitals.setLayoutManager(lm);
                }else{
                    holder.rv_apt_vitals.setVisibility(View.GONE);
                    holder.tv_no_data.setVisibility(View.VISIBLE);
                }
            }else if(position == 2){
                if (prescriptionModels != null && prescriptionModels.size() > 0) {
                    PrescriptionAdapter prescriptionAdapter = new PrescriptionAdapter(context, prescriptionModels, recordsViewInterface);
                    holder.rv_apt_prescription.setAdapter(prescriptionAdapter);
                    holder.rv_apt_prescription.setLayoutManager(new LinearLayoutManager(context));
                }else{
                    holder.rv_apt_prescription.setVisibility(View.GONE);
                    holder.tv_no_data.setVisibility(View.VISIBLE);
                }
            }else if(position == 1){
                if (clinicalNotesModels != null && clinicalNotesModels.size() > 0) {

                    ClinicalNotesAdapter clinicalNotesAdapter = new ClinicalNotesAdapter(context, clinicalNotesModels, recordsViewInterface);
                    holder.rv_apt_clinical_notes.setAdapter(clinicalNotesAdapter);
                    holder.rv_apt_clinical_notes.setLayoutManager(new LinearLayoutManager(context));
                }else{
                    holder.rv_apt_clinical_notes.setVisibility(View.GONE);
                    holder.tv_no_data.setVisibility(View.VISIBLE);
                }
            }else if(position == 3){
                if (billingModels != null && billingModels.size() > 0) {
                    // Only the first billing entry feeds the header totals, while the whole list
                    // goes to the nested adapter. Each amount becomes text through String.valueOf,
                    // with no currency or decimal formatting applied.
                    billingModel = billingModels.get(0);
                    String total = String.valueOf(billingModel.getBillingAmount());
                    String paid = String.valueOf(billingModel.getPaidAmount());
                    String balance = String.valueOf(billingModel.getBalanceAmount());

                    holder.tv_apt_bill_total_txt.setText(total);
                    holder.tv_apt_bill_paid_txt.setText(paid);
                    holder.tv_apt_bill_balance_txt.setText(balance);
                    BillingAdapter billingAdapter = new BillingAdapter(context, billingModels, recordsViewInterface, root);
                    holder.rv_apt_billing.setAdapter(billingAdapter);
                    holder.rv_apt_billing.setLayoutManager(new LinearLayoutManager(context));
                }else{
                    holder.rv_apt_billing.setVisibility(View.GONE);
                    // The rate card that holds the three totals is hidden too, so an empty bill
                    // shows only the no-data text.
                    holder.ll_apt_billing_rateCard.setVisibility(View.GONE);
                    holder.tv_no_data.setVisibility(View.VISIBLE);
                }
            }else if(position == 4){
                // Row 4 reuses the billing views but hides the paid and balance blocks. These are
                // set before the data check, so they stay hidden even when there are no estimates.
                // INVISIBLE, unlike GONE, keeps their space in the layout.
                holder.ll_apt_billing_paid.setVisibility(View.INVISIBLE);
                holder.ll_apt_billing_balance.setVisibility(View.INVISIBLE);

                if (billingEstimationsModels != null && billingEstimationsModels.size() > 0) {

                    billingEstimationsModel = billingEstimationsModels.get(0);
                    String total = String.valueOf(billingEstimationsModel.getBillingAmount());

                    holder.tv_apt_bill_total_txt.setText(total);

                    // Estimates reuse BillingAdapter and the same rv_apt_billing field as row 3,
                    // looked up in the estimations layout.
                    BillingAdapter billingEstimationsAdapter = new BillingAdapter(context, billingEstimationsModels, recordsViewInterface, root);
                    holder.rv_apt_billing.setAdapter(billingEstimationsAdapter);
                    holder.rv_apt_billing.setLayoutManager(new LinearLayoutManager(context));

                }else{
                    holder.rv_apt_billing.setVisibility(View.GONE);
                    holder.ll_apt_billing_rateCard.setVisibility(View.GONE);
                    holder.tv_no_data.setVisibility(View.VISIBLE);
                }

            }else if(position == 5){
                if (healthRecordsModels != null && healthRecordsModels.size() > 0) {
                    LinearLayoutManager lm = new LinearLayoutManager(context);
                    PatientHealthRecordsAdapter patientHealthRecordsAdapte = new PatientHealthRecordsAdapter(context, healthRecordsModels, recordsViewInterface);
                    holder.rv_apt_health_records.setAdapter(patientHealthRecordsAdapte);
                    holder.rv_apt_health_records.setLayoutManager(lm);
                }else{
                    holder.rv_apt_health_records.setVisibility(View.GONE);
                    holder.tv_no_data.setVisibility(View.VISIBLE);
                }
            }else if(position == 6){
                // The details row has no nested list, and its rl_empty view is only made
                // non-clickable.
                holder.rl_empty.setClickable(false);
            }


        }catch (Exception e){
            e.printStackTrace();
        }


        // Worked out once per bind and captured by the click listener below, so a tap acts on the
        // state as of the last bind. The notifyItemChanged calls in that listener rebind the row,
        // and that is what refreshes this value.
        final boolean isExpanded = position == mExpandedPosition;

        // Before any tap, every row takes this branch, and since no position equals -2, every body
        // is hidden. The title color is left as the layout sets it.
        if(mExpandedPosition == -2){
            holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.itemView.setActivated(isExpanded);
        }else{
            // Once a tap has happened, rows 0–5 show or hide their body and set the title to the
            // expanded or collapsed color. Row 6 has no case, so its body is no longer touched
            // here.
            switch (position){
                case 0:
                    holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.itemView.setActivated(isExpanded);

                    if(isExpanded == true){
                        holder.title.setTextColor(Color.parseColor("#0D57C1"));
                    }else{
                        holder.title.setTextColor(Color.parseColor("#333333"));
                    }
                    break;
                case 1:
                    holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.itemView.setActivated(isExpanded);

                    if(isExpanded == true){
                        holder.title.setTextColor(Color.parseColor("#0D57C1"));
                    }else{
                        holder.title.setTextColor(Color.parseColor("#333333"));
                    }
                    break;
                case 2:
                    holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.itemView.setActivated(isExpanded);

                    if(isExpanded == true){
                        holder.title.setTextColor(Color.parseColor("#0D57C1"));
                    }else{
                        holder.title.setTextColor(Color.parseColor("#333333"));
                    }
                    break;
                case 3:
                    holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.itemView.setActivated(isExpanded);

                    if(isExpanded == true){
                        holder.title.setTextColor(Color.parseColor("#0D57C1"));
                    }else{
                        holder.title.setTextColor(Color.parseColor("#333333"));
                    }
                    break;
                case 4:
                    holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.itemView.setActivated(isExpanded);

                    if(isExpanded == true){
                        holder.title.setTextColor(Color.parseColor("#0D57C1"));
                    }else{
                        holder.title.setTextColor(Color.parseColor("#333333"));
                    }
                    break;
                case 5:
                    holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.itemView.setActivated(isExpanded);

                    if(isExpanded == true){
                        holder.title.setTextColor(Color.parseColor("#0D57C1"));
                    }else{
                        holder.title.setTextColor(Color.parseColor("#333333"));
                    }
                    break;
            }
        }

        // This block styles only the expanded header. The switch after it sets the same expanded
        // values and also the collapsed ones, so that later switch alone decides how the header
        // finally looks.
        switch (position){
            case 0:
                if(position == mExpandedPosition){
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;
            case 1:
                if(position == mExpandedPosition){
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;
            case 2:
                if(position == mExpandedPosition){
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;
            case 3:
                if(position == mExpandedPosition){
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;
            case 4:
                if(position == mExpandedPosition){
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;
            case 5:
                if(position == mExpandedPosition){
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;
        }


        // An expanded header gets a flat tint and an arrow turned to 270 degrees, and a collapsed
        // one gets the collapse drawable and an arrow back at 0. ViewPropertyAnimator starts on
        // its own, so no start() call is needed. In the untapped -2 state, rows 0–5 all take the
        // collapsed path.
        switch (position){
            case 0:
                if(position == mExpandedPosition) {
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }else{
                    holder.rl_title.setBackgroundResource(R.drawable.bg_appointment_details_collapse_view);
                    holder.iv_expandableArrow.animate().rotation(0).setInterpolator(new AccelerateDecelerateInterpolator());
                }


                break;
            case 1:
                if(position == mExpandedPosition) {
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }else{
                    holder.rl_title.setBackgroundResource(R.drawable.bg_appointment_details_collapse_view);
                    holder.iv_expandableArrow.animate().rotation(0).setInterpolator(new AccelerateDecelerateInterpolator());
                }


                break;
            case 2:
                if(position == mExpandedPosition) {
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());

                }else{
                    holder.rl_title.setBackgroundResource(R.drawable.bg_appointment_details_collapse_view);
                    holder.iv_expandableArrow.animate().rotation(0).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;
            case 3:
                if(position == mExpandedPosition) {
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }else{
                    holder.rl_title.setBackgroundResource(R.drawable.bg_appointment_details_collapse_view);
                    holder.iv_expandableArrow.animate().rotation(0).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;
            case 4:
                if(position == mExpandedPosition) {
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }else{
                    holder.rl_title.setBackgroundResource(R.drawable.bg_appointment_details_collapse_view);
                    holder.iv_expandableArrow.animate().rotation(0).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;

            case 5:
                if(position == mExpandedPosition) {
                    holder.rl_title.setBackgroundColor(Color.parseColor("#E6EEF9"));
                    holder.iv_expandableArrow.animate().rotation(270).setInterpolator(new AccelerateDecelerateInterpolator());
                }else{
                    holder.rl_title.setBackgroundResource(R.drawable.bg_appointment_details_collapse_view);
                    holder.iv_expandableArrow.animate().rotation(0).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                break;
        }

        // Remembers the open row so the next tap on any header can redraw it. A collapsed bind
        // leaves the value as it was.
        if (isExpanded)
            previousExpandedPosition = position;


        // The listener is replaced on every bind, so it always carries the position and isExpanded
        // from the latest bind of this holder. Row 6 has no case in the switch, so tapping it
        // changes nothing.
        holder.cell_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle this row and refresh the previously expanded one
                switch (position) {
                    // For example, if row 2 is open, mExpandedPosition and
                    // previousExpandedPosition are both 2. Tapping row 4, bound with isExpanded
                    // false, sets mExpandedPosition to 4 and rebinds rows 2 and 4: row 2 closes,
                    // and row 4 opens and sets previousExpandedPosition to 4. Tapping row 4 again
                    // sets -1 and rebinds row 4 twice, closing it while previousExpandedPosition
                    // stays 4.
                    case 0:
                        mExpandedPosition = isExpanded ? -1 : position;
                        notifyItemChanged(previousExpandedPosition);
                        notifyItemChanged(position);

                        break;

                    case 1:
                        mExpandedPosition = isExpanded ? -1 : position;
                        notifyItemChanged(previousExpandedPosition);
                        notifyItemChanged(position);

                        break;
                    case 2:
                        mExpandedPosition = isExpanded ? -1 : position;
                        notifyItemChanged(previousExpandedPosition);
                        notifyItemChanged(position);

                        break;
                    case 3:
                        mExpandedPosition = isExpanded ? -1 : position;
                        notifyItemChanged(previousExpandedPosition);
                        notifyItemChanged(position);

                        break;
                    case 4:
                        mExpandedPosition = isExpanded ? -1 : position;
                        notifyItemChanged(previousExpandedPosition);
                        notifyItemChanged(position);
                        break;
                    case 5:
                        mExpandedPosition = isExpanded ? -1 : position;
                        notifyItemChanged(previousExpandedPosition);
                        notifyItemChanged(position);
                        break;

                }
            }
        });
    }

    /**
     * The row count comes from the model list's size, while view types and data lists cover only
     * indices 0–6.
     */
    @Override
    public int getItemCount() {
        return appointmentDetailsModels.size();
    }

    /**
     * Holds the views of one row. The shared header and body views are looked up for every layout,
     * and the rest only for the type that carries them, staying null otherwise.
     */
    public class AppointmentsViewHolder extends RecyclerView.ViewHolder {

        TextView title, subTitle, rate, description, tv_edit_vitals;
        TextView tv_apt_bill_total_txt, tv_apt_bill_paid_txt, tv_apt_bill_balance_txt;
        LinearLayout cell_ll;
        LinearLayout ll_apt_billing_rateCard, ll_apt_billing_paid, ll_apt_billing_balance;
        RelativeLayout cell_rv, rl_title, rl_empty;
        ImageView iv_expandableArrow;
        RecyclerView rv_apt_billing;

        RecyclerView rv_apt_vitals, rv_apt_health_records;
        RecyclerView rv_apt_prescription;
        RecyclerView rv_apt_clinical_notes;
        TextView tv_no_data;


        public AppointmentsViewHolder(View view, int type) {
            super(view);
            // cell_ll and cell_rv are used outside the bind's try block for every row, and
            // rl_title and iv_expandableArrow for rows 0–5. findViewById returns null for a
            // missing id, so those layouts must carry these ids.
            title = (TextView) view.findViewById(R.id.tv_title_txt);
            cell_ll = (LinearLayout) view.findViewById(R.id.cell_ll);
            cell_rv = (RelativeLayout) view.findViewById(R.id.cell_rl);
            iv_expandableArrow = (ImageView) view.findViewById(R.id.iv_expandableArrow);
            rl_title = (RelativeLayout) view.findViewById(R.id.rl_apt_title);
            tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

            try {
                 // The type checks mirror onCreateViewHolder, so each lookup runs only against the
                 // layout inflated for that type.
                 if(type == 0){
                    rv_apt_vitals = (RecyclerView) view.findViewById(R.id.rv_apt_vitals);
                }else if(type == 2){
                    rv_apt_prescription = (RecyclerView) view.findViewById(R.id.rv_apt_prescription);
                }else if(type == 1){
                    rv_apt_clinical_notes = (RecyclerView) view.findViewById(R.id.rv_apt_clinical_notes);
                }else if(type == 3){
                    ll_apt_billing_rateCard = (LinearLayout) view.findViewById(R.id.ll_apt_billing_rateCard);
                    rv_apt_billing = (RecyclerView) view.findViewById(R.id.rv_apt_billing);
                    tv_apt_bill_balance_txt = (TextView) view.findViewById(R.id.tv_apt_bill_balance_txt);
                    tv_apt_bill_paid_txt = (TextView) view.findViewById(R.id.tv_apt_bill_paid_txt);
                    tv_apt_bill_total_txt = (TextView) view.findViewById(R.id.tv_apt_bill_total_txt);

                } else if(type == 4){
                    ll_apt_billing_rateCard = (LinearLayout) view.findViewById(R.id.ll_apt_billing_rateCard);
                    rv_apt_billing = (RecyclerView) view.findViewById(R.id.rv_apt_billing);
                    tv_apt_bill_balance_txt = (TextView) view.findViewById(R.id.tv_apt_bill_balance_txt);
                    tv_apt_bill_paid_txt = (TextView) view.findViewById(R.id.tv_apt_bill_paid_txt);
                    tv_apt_bill_total_txt = (TextView) view.findViewById(R.id.tv_apt_bill_total_txt);
                    ll_apt_billing_paid = (LinearLayout) view.findViewById(R.id.ll_apt_billing_paid);
                    ll_apt_billing_balance = (LinearLayout) view.findViewById(R.id.ll_apt_billing_balance);
                 }else if(type == 5){
                    rv_apt_health_records = (RecyclerView) view.findViewById(R.id.rv_apt_health_records);
                }
                 else if(type == 6){
                    rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the constructor's context, the same one used for every nested adapter and layout
     * manager built here.
     */
    @Override
    public Context getContext() {
        return context;
    }

    // Each row has its own layout, so the position doubles as the view type
    @Override
    public int getItemViewType(int position) {
        // Only types 0–6 have a layout in onCreateViewHolder.
        return position;
    }

    /**
     * Nested adapters are given the constructor's recordsViewInterface rather than this adapter,
     * so their callbacks do not arrive here. This method and onDelete do nothing.
     */
    @Override
    public void onView(int position) {

    }

    @Override
    public void onDelete(int position) {

    }
}
