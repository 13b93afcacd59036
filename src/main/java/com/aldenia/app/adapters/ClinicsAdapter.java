/*
 * Lists a doctor's clinics, each row with name, address, an optional fee and up to two action
 * buttons chosen from the subscription and availability flags. onBindViewHolder decides which of
 * ll_btn_one and ll_btn_two is visible and writes their labels. The button listeners later read
 * those labels back to derive the action string passed to
 * ClinicSelectionAvailableTypeInterface.selectClinic, so the label texts and the listener
 * comparisons must stay identical. Tapping the row root opens ClinicDetailsActivity, guarded by a
 * static counter on DoctordetailsActivity that all rows share.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.clinic_details.ClinicDetailsActivity;
import com.aldenia.app.repositories.ClinicsList;
import com.aldenia.app.views.ClinicSelectionAvailableTypeInterface;

import java.util.ArrayList;

public class ClinicsAdapter extends RecyclerView.Adapter<ClinicsAdapter.ViewHolder> {

    private ArrayList<ClinicsList> clinicsList;
    private ClinicsList doctorClinicsList;
    private Context context;
    public ViewGroup Parent;
    private int position;
    ClinicSelectionAvailableTypeInterface clinicSelectionViewInterface;
    /**
     * Shared by every row; each click clears the field and sets it again just before calling
     * selectClinic.
     */
    String btnText = "", callOrBook = "";

    public ClinicsAdapter(Context context, ArrayList<ClinicsList> clinicsList, ClinicSelectionAvailableTypeInterface clinicSelectionViewInterface) {
        this.context = context;
        this.clinicsList = clinicsList;
        this.clinicSelectionViewInterface = clinicSelectionViewInterface;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_clinicAddress;
        TextView buttonAppointment;
        TextView tv_clinicName;
        TextView tv_fee;
        LinearLayout ll_fee;
        TextView tv_btn_one_bottom_txt;
        TextView tv_btn_one_top_txt;
        TextView tv_btn_two_top_txt;
        LinearLayout ll_btn_two,ll_btn_one;
        TextView tv_btn_two_bottom_txt;
        LinearLayout ll_rootView;
        TextView vcConsultationTV;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_clinicAddress = (TextView) itemView.findViewById(R.id.tv_clinicAddress);
            tv_clinicName = (TextView) itemView.findViewById(R.id.tv_clinicName);
            tv_fee = (TextView) itemView.findViewById(R.id.tv_fee);
            vcConsultationTV = (TextView) itemView.findViewById(R.id.vcConsultationTV);
            ll_fee = (LinearLayout) itemView.findViewById(R.id.ll_fee);
            ll_btn_two = (LinearLayout) itemView.findViewById(R.id.ll_btn_two);
            ll_btn_one = (LinearLayout) itemView.findViewById(R.id.ll_btn_one);
            tv_btn_one_bottom_txt = (TextView) itemView.findViewById(R.id.tv_btn_one_bottom_txt);
            tv_btn_one_top_txt = (TextView) itemView.findViewById(R.id.tv_btn_one_top_txt);
            tv_btn_two_top_txt = (TextView) itemView.findViewById(R.id.tv_btn_two_top_txt);
            ll_rootView = (LinearLayout) itemView.findViewById(R.id.ll_rootView);
        }
        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.cell_doctor_working_clincs, parent, false);
        Parent = parent;
        return new ViewHolder(convertView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        this.position = position;
        try {
            doctorClinicsList = clinicsList.get(position);
            // Captured as a local so the root-click listener opens the clinic this row was bound
            // to, not whichever row was bound last.
            String clinicId =  doctorClinicsList.getClinicId();
            holder.tv_clinicName.setText(doctorClinicsList.getClinicName());
            holder.tv_clinicAddress.setText(doctorClinicsList.getClinicAddress() + ", " + doctorClinicsList.getClinicCity());
           // A fee that is blank after trimming hides the fee block; otherwise " 500 " is shown as
           // "500/-". A null fee throws and is caught below, leaving the row partly bound.
           if(doctorClinicsList.getClinicFee().trim().length() == 0) {
               holder.ll_fee.setVisibility(View.GONE);
           } else {
               holder.ll_fee.setVisibility(View.VISIBLE);
               holder.tv_fee.setText(doctorClinicsList.getClinicFee().trim() + "/-");
           }

            // Button Show Options
            String doctorSubscription = doctorClinicsList.getClinicSubscription();
            String isOnline = doctorClinicsList.getIsOnline();
            String isInClinic = doctorClinicsList.getIsInClinic();
            String isOnCall = doctorClinicsList.getOnCall();
            // Subscribed clinics choose in this order: on-call "1" gives button one "Available /
            // On Request"; both online and in-clinic "1" gives button two "Book"; in-clinic only
            // gives "Book In-Clinic"; online only gives "Book Online"; otherwise the call
            // fallback. Example: onCall "0", online "0", inClinic "1" shows button one as "Book
            // In-Clinic / Consultation".
            if (doctorSubscription.equals("1")) {
                if(isOnCall.equals("1")){
                    holder.ll_btn_one.setVisibility(View.VISIBLE);
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_one_top_txt.setText("Available");
                    holder.tv_btn_one_bottom_txt.setText("On Request");
                } else
                    if (isOnline.equalsIgnoreCase("1") && isInClinic.equalsIgnoreCase("1")) {
                    holder.ll_btn_one.setVisibility(View.GONE);
                    holder.ll_btn_two.setVisibility(View.VISIBLE);
                    holder.tv_btn_two_top_txt.setText("Book");

                } else if(isOnline.equalsIgnoreCase("0") && isInClinic.equalsIgnoreCase("1")) {
                    holder.ll_btn_one.setVisibility(View.VISIBLE);
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_one_top_txt.setText("Book In-Clinic");
                    holder.tv_btn_one_bottom_txt.setText("Consultation");
                } else if(isOnline.equalsIgnoreCase("1") && isInClinic.equalsIgnoreCase("0")) {
                    holder.ll_btn_one.setVisibility(View.VISIBLE);
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_one_top_txt.setText("Book Online");
                    holder.tv_btn_one_bottom_txt.setText("Consultation");
                } else {
                    holder.ll_btn_one.setVisibility(View.GONE);
                    // Calling is offered only when the mobile number is non-blank and not the
                    // literal text "null"; " null " trims to "null" and hides both buttons.
                    if(doctorClinicsList.getMobile().trim().length()>0 && !doctorClinicsList.getMobile().trim().equalsIgnoreCase("null")) {
                        holder.ll_btn_two.setVisibility(View.VISIBLE);
                        holder.tv_btn_two_top_txt.setText("Call Clinic");
                    } else {
                        holder.ll_btn_two.setVisibility(View.GONE);
                    }
                }
            } else {
                // Unsubscribed clinics never get a booking button, only the same call fallback
                // used above.
                holder.ll_btn_one.setVisibility(View.GONE);
                if(doctorClinicsList.getMobile().trim().length()>0 && !doctorClinicsList.getMobile().trim().equalsIgnoreCase("null")) {
                    holder.ll_btn_two.setVisibility(View.VISIBLE);
                    holder.tv_btn_two_top_txt.setText("Call Clinic");
                } else {
                    holder.ll_btn_two.setVisibility(View.GONE);
                }
            }

            // Maps the label shown on button one back to an action: "Book Online" to "vc", "Book
            // In-Clinic" to "normal", "Available" to "Available On Request", anything else to an
            // empty string. The whole list is passed along with the position.
            holder.ll_btn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnText = "";
                    if(holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book Online")) {
                        btnText = "vc";
                    } else if(holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book In-Clinic")) {
                        btnText = "normal";
                    }else if(holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Available")) {
                        btnText = "Available On Request";
                    }
                    clinicSelectionViewInterface.selectClinic(position,btnText,clinicsList);
                }
            });

            // Button two maps "Book" to "book" and "Call Clinic" to "call"; any other label sends
            // an empty action.
            holder.ll_btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callOrBook = "";
                    if(holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Book")) {
                        callOrBook = "book";
                    } else if(holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Call Clinic")) {
                        callOrBook = "call";
                    }
                    clinicSelectionViewInterface.selectClinic(position,callOrBook,clinicsList);
                }
            });

            holder.ll_rootView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // The counter is raised before the activity starts, so repeated or double taps
                    // on any row open only one ClinicDetailsActivity until the counter is set back
                    // below 1.
                    if (DoctordetailsActivity._vcClinicDetailsCount < 1) {
                        DoctordetailsActivity._vcClinicDetailsCount++;
                        Intent intent = new Intent(context, ClinicDetailsActivity.class);
                        intent.putExtra("clinicId", clinicId);
                        // Started from the item view's own context rather than the context given
                        // to the constructor.
                        holder.itemView.getContext().startActivity(intent);
                        // Records that the clinic details screen was opened from this list.
                        DoctordetailsActivity._isNavigatedToClinicDetails = true;
                    }
                }
            });
        } catch (Throwable e) {
            // Any failure during binding, such as a null flag throwing at equals, is only printed
            // and leaves the row with whatever state it had reached.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return clinicsList.size();
    }

}
