/*
 * Shows a fixed list of four rows in a RecyclerView: morning, afternoon and evening time-slot
 * sections, plus a fourth row that uses the appointment-details layout. Each slot row holds a
 * nested RecyclerView with its own slot adapter and an auto-fitting grid, sized by the screen
 * height in dp. The slotSelectionViewInterface passed in is handed to each nested adapter. Tapping
 * a section header toggles which row is expanded: mExpandedPosition and previousExpandedPosition
 * record the state, and notifyItemChanged triggers a rebind that shows or hides each row's
 * cell_rv.
 */
package com.aldenia.app.slot_selection;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmentDetailsModel;
import com.aldenia.app.AppointmentDetails.billing.BillingModel;
import com.aldenia.app.AppointmentDetails.clinical_notes.ClinicalNotesModel;
import com.aldenia.app.AppointmentDetails.health_records.HealthRecordsList;
import com.aldenia.app.AppointmentDetails.prescription.PrescriptionModel;
import com.aldenia.app.AppointmentDetails.vitals.VitalsModel;
import com.aldenia.app.R;
import com.aldenia.app.adapters.AfternoonSlotsAdapter;
import com.aldenia.app.adapters.EveningSlotsAdapter;
import com.aldenia.app.adapters.SlotsAdapter;
import com.aldenia.app.repositories.AfterNoonSlotsList;
import com.aldenia.app.repositories.EveningSlotsList;
import com.aldenia.app.repositories.MorningSlotsList;
import com.aldenia.app.utils.AutoFitGridLayoutManager;
import com.aldenia.app.views.SlotSelectionViewInterface;

import java.util.ArrayList;
import java.util.List;

public class SlotSelectionAdapter extends RecyclerView.Adapter<SlotSelectionAdapter.SlotsViewHolder> implements SlotSelectionViewInterface {

    private VitalsModel vitalsModel;
    /**
     * A null or empty list causes that section's header and nested list to be hidden at bind time.
     */
    private ArrayList<MorningSlotsList> morningSlotsLists = null;
    private ArrayList<AfterNoonSlotsList> afterNoonSlotsLists = null;
    private ArrayList<EveningSlotsList> eveningSlotsLists = null;
    private BillingModel billingModel;
    private BillingModel billingEstimationsModel;

    private MorningSlotsList morningSlotsList;
    private AfterNoonSlotsList afterNoonSlotsList;
    private EveningSlotsList eveningSlotsList;

    ArrayList<BillingModel> billingEstimationsModels;

    ArrayList<VitalsModel> vitalsModels;

    List<AppointmentDetailsModel> appointmentDetailsModels;

    ArrayList<ClinicalNotesModel> clinicalNotesModels;

    ArrayList<PrescriptionModel> prescriptionModels;

    ArrayList<HealthRecordsList> healthRecordsModels;

    ArrayList<BillingModel> billingModels;

    LinearLayoutManager lm;
    ViewGroup root;
    Context context;


    /**
     * mExpandedPosition starts at -2 before any tap and becomes -1 when the open section is tapped
     * closed. Neither value matches a row, so in both cases every section shows collapsed.
     */
    int previousExpandedPosition = -1;
    int mExpandedPosition = -2;
    /**
     * Reassigned on every bind from the screen height: 150 below 675dp, otherwise 200. It is the
     * width passed to AutoFitGridLayoutManager.
     */
    int columnWidth = 0;

    private GridLayoutManager mGridLayoutManager;
    SlotSelectionViewInterface slotSelectionViewInterface;
    Activity activity;
    SlotSelectionAdapter SlotSelectionAdapter;

    /**
     * The three slot lists are stored by reference, not copied, so changes the caller makes to
     * them show up the next time a row is bound.
     */
    public SlotSelectionAdapter(ViewGroup root, LinearLayoutManager lm, Context context,
                   ArrayList<MorningSlotsList> morningSlotsLists,
                   ArrayList<AfterNoonSlotsList> afterNoonSlotsLists,
                   ArrayList<EveningSlotsList> eveningSlotsLists,
                   SlotSelectionViewInterface slotSelectionViewInterface) {
        this.root = root;
        this.lm = lm;
        this.context = context;

        this.morningSlotsLists = morningSlotsLists;
        this.afterNoonSlotsLists = afterNoonSlotsLists;
        this.eveningSlotsLists = eveningSlotsLists;
        this.slotSelectionViewInterface = slotSelectionViewInterface;

    }

    @Override
    public SlotsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = null;
        Log.d("MainAdapter=>", parent.toString());
        try {

            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_slots_morning, parent, false);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_slots_afternoon, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_slots_evening, parent, false);
                    break;
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_appointment_details, parent, false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SlotSelectionAdapter.SlotsViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final SlotsViewHolder holder, final int position) {

        try {
            // Used as a 234dp column width. For example, a 411dp-wide screen gives 411/234 + 0.5 =
            // 2.26, which truncates to 2 columns.
            float scalefactor = 234;

            int mNoOfColumns = SlotSelectionAdapter.calculateNoOfColumns(context, scalefactor);

            mGridLayoutManager = new GridLayoutManager(context, mNoOfColumns);

            // Pixel sizes are divided by density to get dp. For example, 1920px tall at density 3
            // is 640dp, which is below 675, so columnWidth becomes 150.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = context.getResources().getDisplayMetrics().density;
            float dpHeight = outMetrics.heightPixels / density;
            float dpWidth = outMetrics.widthPixels / density;

            Log.d("dpHeight", String.valueOf(dpHeight));
            Log.d("dpWidth", String.valueOf(dpWidth));

            if (dpHeight < 675) {
                columnWidth = 150;
            }
            else {
                columnWidth = 200;
            }

            // Each slot row either fills its nested list or, when it has no data, hides both its
            // header and its list.
            if (position == 0) {
                if (morningSlotsLists != null && morningSlotsLists.size() > 0) {
                    AutoFitGridLayoutManager layoutManager
                            = new AutoFitGridLayoutManager(context, columnWidth);

                    SlotsAdapter adapter = new SlotsAdapter(context, morningSlotsLists, slotSelectionViewInterface);
                    holder.rv_morning_slots.setAdapter(adapter);
                    // Shows the raw list size. For example, 6 morning slots give "6 Slots
                    // Available".
                    holder.tv_available_slots_txt.setText(morningSlotsLists.size() + " Slots Available");

                    holder.rv_morning_slots.setLayoutManager(layoutManager);
                } else {
                    // Hiding cell_ll also removes the only view that carries the expand click
                    // listener, so an empty section cannot be expanded.
                    holder.cell_ll.setVisibility(View.GONE);
                    holder.rv_morning_slots.setVisibility(View.GONE);
                }

            } else if (position == 1) {
                if (afterNoonSlotsLists != null && afterNoonSlotsLists.size() > 0) {

                    AutoFitGridLayoutManager layoutManager
                            = new AutoFitGridLayoutManager(context, columnWidth);


                    AfternoonSlotsAdapter adapter = new AfternoonSlotsAdapter(context, afterNoonSlotsLists, slotSelectionViewInterface);

                    holder.rv_afternoon_slots.setAdapter(adapter);
                    holder.rv_afternoon_slots.setLayoutManager(layoutManager);
                    holder.tv_available_slots_txt.setText(afterNoonSlotsLists.size() + " Slots Available");
                } else {
                    holder.cell_ll.setVisibility(View.GONE);
                    holder.rv_afternoon_slots.setVisibility(View.GONE);
                }

            } else if (position == 2) {
                if (eveningSlotsLists != null && eveningSlotsLists.size() > 0) {

                    AutoFitGridLayoutManager layoutManager
                            = new AutoFitGridLayoutManager(context, columnWidth);


                    EveningSlotsAdapter adapter = new EveningSlotsAdapter(context, eveningSlotsLists, slotSelectionViewInterface);

                    holder.rv_evening_slots.setAdapter(adapter);
                    holder.rv_evening_slots.setLayoutManager(layoutManager);
                    holder.tv_available_slots_txt.setText(eveningSlotsLists.size() + " Slots Available");
                } else {
                    holder.cell_ll.setVisibility(View.GONE);
                    holder.rv_evening_slots.setVisibility(View.GONE);
                }

            }
            else if (position == 3) {
                // Row 3 binds no data; here it only makes rl_empty ignore clicks.
                holder.rl_empty.setClickable(false);
            }
        } catch (Exception e) {
            // A failure anywhere above is printed and swallowed, and the expand and collapse
            // handling below still runs for the row.
            e.printStackTrace();
        }


        final boolean isExpanded = position == mExpandedPosition;

        // Before the first tap, every row, including row 3, is set to collapsed. After that, only
        // rows 0 to 2 are updated, so row 3 keeps the state it was last given.
        if (mExpandedPosition == -2) {
            holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.itemView.setActivated(isExpanded);
        } else {
            switch (position) {
                case 0:
                    holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.itemView.setActivated(isExpanded);

                    break;
                case 1:
                    holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.itemView.setActivated(isExpanded);
                    break;
                case 2:
                    holder.cell_rv.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.itemView.setActivated(isExpanded);
                    break;
            }
        }

        // Remembers the open row so the next tap can rebind it and collapse it.
        if (isExpanded)
            previousExpandedPosition = position;

        // A new listener is attached on every bind, capturing this bind's position and isExpanded.
        // A tap therefore acts on the state as it was when the row was last bound.
        holder.cell_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row sets -1, which collapses everything; tapping a closed row
                // makes it the expanded one. The previous row is rebound before the tapped one.
                // For example, with morning open, tapping afternoon sets mExpandedPosition to 1,
                // then rebinds row 0, which collapses, and row 1, which expands. Row 3 has no
                // case, so a tap there does nothing.
                switch (position) {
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
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void selectSlot(int position, String slot) {

    }

    /**
     * Divides the screen width in dp by the column width and adds 0.5 before truncating, which
     * rounds to the nearest whole number. For example, 360/234 + 0.5 = 2.04 gives 2, and any width
     * under 117dp gives 0.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
    }

    @Override
    public int getItemCount() {
        // Always four rows, whatever data is present; sections without slots stay in the list with
        // their parts hidden.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own layout and keeps holders from
        // being reused across different rows.
        return position;
    }

    public class SlotsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_apt_billing_paid, ll_apt_billing_balance, ll_apt_billing_rateCard;
        TextView title, subTitle, rate, description, tv_apt_bill_total_txt, tv_apt_bill_paid_txt,
                tv_available_slots_txt, tv_apt_bill_balance_txt, tv_no_data;
        ImageView iv_expandableArrow;
        RecyclerView rv_apt_billing, rv_apt_health_records, rv_morning_slots,
                rv_afternoon_slots, rv_evening_slots;
        RelativeLayout cell_rv, rl_title, rl_empty;
        LinearLayout cell_ll;

        /**
         * These views are looked up for every type; findViewById returns null for any id missing
         * from the inflated layout.
         */
        public SlotsViewHolder(View itemView, int type) {
            super(itemView);


            title = itemView.findViewById(R.id.tv_title_txt);

            cell_ll = itemView.findViewById(R.id.cell_ll);
            cell_rv = itemView.findViewById(R.id.cell_rl);
            rl_title = itemView.findViewById(R.id.rl_apt_title);
            tv_no_data = itemView.findViewById(R.id.tv_no_data);
            tv_available_slots_txt = itemView.findViewById(R.id.tv_available_slots_txt);

            try {
                // Only the nested list or view belonging to this type's layout is looked up, so
                // the other RecyclerView fields of the holder stay null. For example,
                // rv_morning_slots is set only for type 0.
                switch (type) {
                    case 0:

                        rv_morning_slots = itemView.findViewById(R.id.rv_morning_slots);
                        break;
                    case 1:

                        rv_afternoon_slots = itemView.findViewById(R.id.rv_afternoon_slots);
                        break;
                    case 2:

                        rv_evening_slots = itemView.findViewById(R.id.rv_evening_slots);
                        break;
                    case 3:
                        rl_empty = itemView.findViewById(R.id.rl_empty);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
