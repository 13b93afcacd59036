/*
 * Binds one doctor's clinics into RecyclerView rows, showing each clinic's name, area, city, an
 * optional fee and up to two action buttons. The constructor keeps the clinic list, a callback and
 * the doctor's details, and every click forwards those details unchanged. On each bind, the
 * clinic's subscription, on-call, online and in-clinic flags decide which button is visible and
 * what its label says. The click handlers then turn the visible label back into an action type
 * string and pass it, with the row position and the whole list, to
 * AvailableDoctorClinicInterface.selectedClinic.
 */
package com.aldenia.app.available_doctors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.ClinicsList;

import java.util.ArrayList;

public class AvailableDoctorClinicsAdapter extends RecyclerView.Adapter<AvailableDoctorClinicsAdapter.ViewHolder> {
    private Context context;
    private ClinicsList doctorClinicsList;
    /**
     * Overwritten with the latest bound position on each bind; the click handlers use the position
     * parameter captured at bind time, not this field.
     */
    private int position;
    /**
     * Holds the parent of the most recently created row.
     */
    public ViewGroup Parent;
    private ArrayList<ClinicsList> clinicsList;
    AvailableDoctorClinicInterface availableDoctorClinicInterface;
    String doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience;
    /**
     * Both type strings are shared by all rows and are reset at the start of each click, so they
     * only carry the type for the current click.
     */
    String btnText = "";
    String callOrBook = "";

    public AvailableDoctorClinicsAdapter(Context context, ArrayList<ClinicsList> clinicsList,
                                         AvailableDoctorClinicInterface availableDoctorClinicInterface,
                                         String doctor_id, String doctor_gender, String doctor_image,
                                         String doctor_speciality, String doctor_services,
                                         String doctor_experience) {
        this.context = context;
        this.clinicsList = clinicsList;
        this.availableDoctorClinicInterface = availableDoctorClinicInterface;
        this.doctorId = doctor_id;
        this.doctorGender = doctor_gender;
        this.doctorImage = doctor_image;
        this.doctorSpeciality = doctor_speciality;
        this.doctorServices = doctor_services;
        this.doctorExperience = doctor_experience;
    }

    @Override
    public AvailableDoctorClinicsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout
        View itemlayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_available_doctors, parent, false);
        Parent = parent;
        // create ViewHolder
        return new ViewHolder(itemlayoutView);
    }

    @Override
    public void onBindViewHolder(AvailableDoctorClinicsAdapter.ViewHolder holder, int position) {
        this.position = position;
        // Any exception thrown while binding is caught and printed, for example a null flag or
        // mobile value reaching equals or trim. The remaining steps for this row are then skipped,
        // so its views keep whatever state they had from an earlier bind.
        try {
            doctorClinicsList = clinicsList.get(position);
            holder.textClincName.setText(doctorClinicsList.getClinicName());
            holder.tv_area_txt.setText(doctorClinicsList.getClinicArea() + ",");
            holder.tv_city_txt.setText(doctorClinicsList.getClinicCity() + ".");

            // A fee that is empty after trimming hides the fee row; otherwise the trimmed fee gets
            // a "/-" suffix, so " 500 " shows as "500/-".
            if (doctorClinicsList.getClinicFee().trim().length() == 0) {
                holder.ll_fee.setVisibility(View.GONE);
            } else {
                holder.ll_fee.setVisibility(View.VISIBLE);
                holder.tv_fee.setText(doctorClinicsList.getClinicFee().trim() + "/-");
            }
            String gs_doc_subscription = doctorClinicsList.getClinicSubscription();
            String doc_online_status = doctorClinicsList.getIsOnline();
            String doc_inClinic_status = doctorClinicsList.getIsInClinic();
            String on_call = doctorClinicsList.getOnCall();
            // Only a subscription flag of exactly "1" enables the booking labels, and an on_call
            // of "1" then wins whatever the online and in-clinic flags are. Every branch sets the
            // visibility of both buttons because RecyclerView reuses holders, which would
            // otherwise keep the previous row's settings.
            if (gs_doc_subscription.equals("1")) {
                if (on_call.equals("1")) {
                    holder.ll_btn_one.setVisibility(View.VISIBLE);
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_one_top_txt.setText("Available");
                    holder.tv_btn_one_bottom_txt.setText("On Request");
                } else {
                    // Example: online "0" with in-clinic "1" gives button one "Book In-Clinic"
                    // over "Consultation", which a click maps to "normal". Flag values other than
                    // "0" and "1" fall through to the last branch.
                    if (doc_online_status.equalsIgnoreCase("1") && doc_inClinic_status.equalsIgnoreCase("1")) { // both are active
                        holder.ll_btn_one.setVisibility(View.GONE);
                        // The second button is labelled for booking on this path.
                        holder.ll_btn_two.setVisibility(View.VISIBLE);
                        holder.tv_btn_two_top_txt.setText("Book");
                    } else if (doc_online_status.equalsIgnoreCase("0") &&
                            doc_inClinic_status.equalsIgnoreCase("1")) { // Online is not active
                        holder.ll_btn_one.setVisibility(View.VISIBLE);
                        holder.ll_btn_two.setVisibility(View.GONE);
                        holder.tv_btn_one_top_txt.setText("Book In-Clinic");
                        holder.tv_btn_one_bottom_txt.setText("Consultation");
                    } else if (doc_online_status.equalsIgnoreCase("1") &&
                            doc_inClinic_status.equalsIgnoreCase("0")) { // In-clinic is not active
                        holder.ll_btn_one.setVisibility(View.VISIBLE);
                        holder.ll_btn_two.setVisibility(View.GONE);
                        holder.tv_btn_one_top_txt.setText("Book Online");
                        holder.tv_btn_one_bottom_txt.setText("Consultation");
                    } else { // both are not active
                        holder.ll_btn_one.setVisibility(View.GONE);
                        // A mobile number counts only when, trimmed, it is non-empty and not the
                        // text "null"; without one neither button is shown.
                        if (doctorClinicsList.getMobile().trim().length() > 0 &&
                                !doctorClinicsList.getMobile().trim().equalsIgnoreCase("null")) {
                            holder.ll_btn_two.setVisibility(View.VISIBLE);
                            holder.tv_btn_two_top_txt.setText("Call Clinic");
                        } else {
                            holder.ll_btn_two.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Without a "1" subscription, calling the clinic is the only possible action,
                // under the same mobile check.
                holder.ll_btn_one.setVisibility(View.GONE);
                if (doctorClinicsList.getMobile().trim().length() > 0 &&
                        !doctorClinicsList.getMobile().trim().equalsIgnoreCase("null")) {
                    holder.ll_btn_two.setVisibility(View.VISIBLE);
                    holder.tv_btn_two_top_txt.setText("Call Clinic");
                } else {
                    holder.ll_btn_two.setVisibility(View.GONE);
                }
            }

            // Listeners are set again on every bind, so a reused row's handlers see this row's
            // labels and position.
            holder.ll_btn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnText = "";
                    // The type is read back from the label text set above, so these strings must
                    // match those labels apart from case and surrounding spaces. "Book Online"
                    // maps to "vc", "Book In-Clinic" to "normal" and "Available" to "Available On
                    // Request"; any other label sends an empty type.
                    if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book Online")) {
                        btnText = "vc";
                    } else if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book In-Clinic")) {
                        btnText = "normal";
                    } else if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Available")) {
                        btnText = "Available On Request";
                    }
                    // Forwards the bind-time row position, the whole clinic list and the doctor
                    // details given to the constructor.
                    availableDoctorClinicInterface.selectedClinic(position, btnText,
                            clinicsList,
                            doctorId, doctorGender, doctorImage, doctorSpeciality,
                            doctorServices, doctorExperience);

                }
            });
            holder.ll_btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callOrBook = "";
                    // "Book" is set when the doctor is both online and in-clinic.
                    if (holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Book")) {
                        callOrBook = "book";
                    } else if (holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Call Clinic")) {
                        callOrBook = "call";
                    }
                    availableDoctorClinicInterface.selectedClinic(position, callOrBook,
                            clinicsList,
                            doctorId, doctorGender, doctorImage, doctorSpeciality,
                            doctorServices, doctorExperience);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the clinic list passed to the constructor.
        return clinicsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView buttonAppointment, textClinicFee, textClincName, textClincArea;
        View view_devider;
        LinearLayout rl_section_two, ll_btn_one, ll_btn_two;
        TextView tv_btn_one_top_txt, tv_btn_one_bottom_txt,
                tv_btn_two_top_txt, tv_btn_two_bottom_txt,
                tv_fee, tv_area_txt, tv_city_txt;
        LinearLayout ll_fee;

        /**
         * Looks up the row's views once per inflated layout so each bind can reuse them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // Find all views ids
            textClincArea = itemView.findViewById(R.id.textClincArea);
            textClinicFee = itemView.findViewById(R.id.textClinicFee);
            textClincName = itemView.findViewById(R.id.tv_clinicName_txt);
            rl_section_two = itemView.findViewById(R.id.rl_section_two);
            tv_fee = itemView.findViewById(R.id.tv_fee);
            ll_btn_two = itemView.findViewById(R.id.ll_btn_two);
            ll_btn_one = itemView.findViewById(R.id.ll_btn_one);
            tv_btn_one_bottom_txt = itemView.findViewById(R.id.tv_btn_one_bottom_txt);
            tv_btn_one_top_txt = itemView.findViewById(R.id.tv_btn_one_top_txt);
            tv_btn_two_top_txt = itemView.findViewById(R.id.tv_btn_two_top_txt);
            tv_area_txt = itemView.findViewById(R.id.tv_area_txt);
            tv_city_txt = itemView.findViewById(R.id.tv_city_txt);
            ll_fee = itemView.findViewById(R.id.ll_fee);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
