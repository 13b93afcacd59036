/*
 * Binds a list of doctor search results into RecyclerView rows and sends taps to two listeners.
 * Each bind reads the model at the row's position, fills the cached views of a viewHolder and
 * picks which action button to show from the subscription, on-call, online and in-clinic flags.
 * Tapping the row or its clinic count passes the doctor's trimmed URL to DoctorBySearchInterface.
 * Tapping an action button turns the button's current label into an action code and passes it,
 * with the list and the doctor's details, to SelectedDoctorDetails. Each bind or tap overwrites
 * one shared model field and two code fields.
 */
package com.aldenia.app.tab_search.search_doctors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.utils.ImageViewUtility;

import java.util.ArrayList;

public class DoctorsBySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only to load the doctor's picture; inflation takes its context from the parent view.
     */
    private Context context;
    /**
     * Kept by reference, so binds and taps read whatever the caller's list holds at that moment.
     */
    private ArrayList<DoctorsBySearchModel> doctorsBySearchModels;
    /**
     * Shared scratch slot holding whichever row's model was last read by a bind or a row tap.
     */
    private DoctorsBySearchModel doctorsBySearchModel;
    private DoctorBySearchInterface doctorBySearchInterface;
    private SelectedDoctorDetails selectedDoctorDetails;

    /**
     * Stores the arguments as given, without checks; both listeners are called later from taps.
     */
    public DoctorsBySearchAdapter(Context context,
                                  ArrayList<DoctorsBySearchModel> doctorsBySearchModels,
                                  DoctorBySearchInterface doctorBySearchInterface,
                                  SelectedDoctorDetails selectedDoctorDetails) {
        this.context = context;
        this.doctorsBySearchModels = doctorsBySearchModels;
        this.doctorBySearchInterface = doctorBySearchInterface;
        this.selectedDoctorDetails = selectedDoctorDetails;
    }

    /**
     * The id is the position, so it names a slot in the list, not a doctor.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return doctorsBySearchModels == null ? 0 : doctorsBySearchModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same position.
        // Each bind sets the row's visibility and button labels again, so a rebound holder keeps none.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, so every position inflates the same cell; the third argument
        // is false because the RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_doctors_by_search, parent, false);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder makes only viewHolder instances, so this check passes for every
        // holder it created.
        if (holder instanceof viewHolder) {
            populateItemRows((viewHolder) holder, position);
        }
    }

    /**
     * Written only by the first button's click handler and read right after.
     */
    String btnText = "";
    /**
     * Same role as btnText, for the second button.
     */
    String callOrBook = "";

    /**
     * This method is used to get the dr list details and bind the value to the text view
     */
    private void populateItemRows(final viewHolder holder, final int position) {
        // A failure at any step below, such as a null field or a non-numeric clinic count, jumps
        // to the catch and skips the remaining steps, including setting the click listeners.
        try {
            doctorsBySearchModel = doctorsBySearchModels.get(position);
            String doctorName = "Dr. " + doctorsBySearchModel.getDoctorName();
            holder.tv_doc_name.setText(doctorName);

            String doctorSpecialization = doctorsBySearchModel.getDoctorSpecialization();
            holder.tv_doc_speciality.setText(doctorSpecialization);

            // The button listeners capture these locals, so a tap sends the values from this bind,
            // not the model's values at tap time.
            final String doctorId = doctorsBySearchModel.getDoctorId();
            final String doctorimage = doctorsBySearchModel.getDoctorImage();
            final String doctorGender = doctorsBySearchModel.getDoctorGender();
            final String doctorExperience = doctorsBySearchModel.getDoctorExperience();
            final String doctorService = doctorsBySearchModel.getDoctorService();
            final String doctorUrl = doctorsBySearchModel.getDoctorUrl();

            String doctorFee = doctorsBySearchModel.getDoctorFee();

            String noOfClinics = doctorsBySearchModel.getNoOfClinics();
            String clinicName = doctorsBySearchModel.getClinicName();
            String clinicArea = doctorsBySearchModel.getClinicArea();
            String clinicCity = doctorsBySearchModel.getClinicCity();

            // A fee of "500" shows as "500/-".
            holder.tv_fee.setText(doctorFee + "/-");

            // An empty count or the text "null" leaves the label as it was; other non-numeric text
            // makes parseInt throw. "1" reads "Working with (1) Clinic", "3" reads "Working with
            // (3) Clinics".
            if (noOfClinics.length() > 0 && !noOfClinics.equalsIgnoreCase("null")) {
                int countNo = Integer.parseInt(noOfClinics);
                if (countNo == 1) {
                    holder.tv_noOfClinics.setText("Working with (" + countNo + ") Clinic");
                } else {
                    holder.tv_noOfClinics.setText("Working with (" + countNo + ") Clinics");
                }
            }

            holder.tv_clinicName_txt.setText(clinicName);
            holder.tv_area_txt.setText(clinicArea);
            holder.tv_city_txt.setText(clinicCity);
            ImageViewUtility.loadDoctorImagePicassoSqr(context, doctorimage, doctorGender, holder.doctorImage);

            // INVISIBLE rather than GONE keeps the experience block's space in the layout; a null
            // experience throws here.
            if (!doctorExperience.isEmpty()) {
                holder.tv_doc_experience_txt.setText(" " + doctorExperience);
                holder.tv_doc_experience_txt.setVisibility(View.VISIBLE);
                holder.ll_experience.setVisibility(View.VISIBLE);
            } else {
                holder.tv_doc_experience_txt.setVisibility(View.INVISIBLE);
                holder.ll_experience.setVisibility(View.INVISIBLE);
            }

            String subscription = doctorsBySearchModel.getClinicSubscription();
            String isOnline = doctorsBySearchModel.getIsOnline();
            String isInClinic = doctorsBySearchModel.getIsInClinic();
            String onCall = doctorsBySearchModel.getDoctorOnCall();

            // Traced: subscription "1" and on-call "1" show button one as "Available / On
            // Request". Otherwise, both flags "1" show button two as "Book", and exactly one flag
            // "1" with the other "0" shows button one as "Book Online" or "Book In-Clinic". Any
            // other mix, or a subscription other than "1", falls to the call-clinic rule.
            // Subscription and on-call compare case-sensitively, the two flags ignoring case.
            if (subscription.equals("1")) {
                if (onCall.equals("1")) {
                    holder.ll_btn_one.setVisibility(View.VISIBLE);
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_one_top_txt.setText("Available");
                    holder.tv_btn_one_bottom_txt.setText("On Request");
                } else {
                    if (isOnline.equalsIgnoreCase("1") && isInClinic.equalsIgnoreCase("1")) {
                        holder.ll_btn_one.setVisibility(View.GONE);
                        holder.ll_btn_two.setVisibility(View.VISIBLE);
                        holder.tv_btn_two_top_txt.setText("Book");
                    } else if (isOnline.equalsIgnoreCase("0") && isInClinic.equalsIgnoreCase("1")) {
                        holder.ll_btn_one.setVisibility(View.VISIBLE);
                        holder.ll_btn_two.setVisibility(View.GONE);
                        holder.tv_btn_one_top_txt.setText("Book In-Clinic");
                        holder.tv_btn_one_bottom_txt.setText("Consultation");
                    } else if (isOnline.equalsIgnoreCase("1") && isInClinic.equalsIgnoreCase("0")) {
                        holder.ll_btn_one.setVisibility(View.VISIBLE);
                        holder.ll_btn_two.setVisibility(View.GONE);
                        holder.tv_btn_one_top_txt.setText("Book Online");
                        holder.tv_btn_one_bottom_txt.setText("Consultation");
                    } else {
                        // Reached when both flags are "0" or either holds any other text, such as
                        // an empty string.
                        holder.ll_btn_one.setVisibility(View.GONE);
                        // A number counts only if, trimmed, it is non-empty and not the text
                        // "null"; without one, neither button shows.
                        if (doctorsBySearchModel.getClinicContactNumber().trim().length() > 0 && !doctorsBySearchModel.getClinicContactNumber().trim().equalsIgnoreCase("null")) {
                            holder.ll_btn_two.setVisibility(View.VISIBLE);
                            holder.tv_btn_two_top_txt.setText("Call Clinic");
                        } else {
                            holder.ll_btn_two.setVisibility(View.GONE);
                        }

                    }
                }
            } else {
                // Without a subscription only the call button can appear, under the same
                // contact-number rule.
                holder.ll_btn_one.setVisibility(View.GONE);
                if (doctorsBySearchModel.getClinicContactNumber().trim().length() > 0 && !doctorsBySearchModel.getClinicContactNumber().trim().equalsIgnoreCase("null")) {
                    holder.ll_btn_two.setVisibility(View.VISIBLE);
                    holder.tv_btn_two_top_txt.setText("Call Clinic");
                } else {
                    holder.ll_btn_two.setVisibility(View.GONE);
                }
            }

            // Listeners are replaced on every bind, so each one holds this bind's position and
            // values.
            holder.ll_btn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code comes from the label on screen at tap time: "Book Online" gives
                    // "vc", "Book In-Clinic" gives "normal", "Available" gives "Available On
                    // Request", and anything else gives an empty string.
                    btnText = "";
                    if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book Online")) {
                        btnText = "vc";
                    } else if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book In-Clinic")) {
                        btnText = "normal";
                    } else if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Available")) {
                        btnText = "Available On Request";
                    }

                    // Both buttons call this one method, so the receiver tells them apart only by
                    // the code.
                    selectedDoctorDetails.selectedDocDetails(position, btnText, doctorsBySearchModels, doctorId, doctorGender,
                            doctorimage, doctorSpecialization, doctorService, doctorExperience);
                }
            });

            holder.ll_btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callOrBook = "";
                    // "Book" gives "book", "Call Clinic" gives "call", and any other label gives
                    // an empty code.
                    if (holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Book")) {
                        callOrBook = "book";

                    } else if (holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Call Clinic")) {
                        callOrBook = "call";
                    }
                    selectedDoctorDetails.selectedDocDetails(position, callOrBook, doctorsBySearchModels, doctorId, doctorGender,
                            doctorimage, doctorSpecialization, doctorService, doctorExperience);
                }
            });

            holder.ll_rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read again at tap time, at the position captured when the row
                    // was bound.
                    doctorsBySearchModel = doctorsBySearchModels.get(position);
                    doctorBySearchInterface.selectedDoctorDetails(doctorsBySearchModel.getDoctorUrl().trim());
                }
            });

            // The clinic-count label sends the same URL as a tap anywhere on the row.
            holder.tv_noOfClinics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doctorsBySearchModel = doctorsBySearchModels.get(position);
                    doctorBySearchInterface.selectedDoctorDetails(doctorsBySearchModel.getDoctorUrl().trim());
                }
            });

        } catch(Throwable e) {
            // Errors are only printed; the row keeps whatever the steps before the failure had
            // set.
            e.printStackTrace();
        }
    }

    /**
     * This class is design the UI Design for list of doctors
     */

    private class viewHolder extends RecyclerView.ViewHolder {
        TextView tv_doc_name;
        TextView tv_doc_speciality;
        TextView tv_doc_experience_txt;
        TextView tv_noOfClinics;
        TextView tv_clinicName_txt;
        ImageView doctorImage;
        TextView tv_area_txt;
        TextView tv_city_txt;
        TextView tv_fee;
        LinearLayout ll_fee;
        LinearLayout ll_btn_two;
        LinearLayout ll_btn_one;
        TextView tv_btn_one_bottom_txt;
        TextView tv_btn_one_top_txt;
        TextView tv_btn_two_top_txt;
        LinearLayout ll_experience;
        LinearLayout ll_rootView;

        /**
         * Finds each child of the cell once, when the holder is made, so binds reuse these
         * references instead of searching the view tree.
         */
        public viewHolder(View itemView) {
            super(itemView);

            tv_doc_name = itemView.findViewById(R.id.tv_doc_name);
            tv_doc_speciality = itemView.findViewById(R.id.tv_doc_speciality);
            tv_doc_experience_txt = itemView.findViewById(R.id.tv_doc_experience_txt);
            tv_noOfClinics = itemView.findViewById(R.id.tv_noOfClinics);
            tv_clinicName_txt = itemView.findViewById(R.id.tv_clinicName_txt);
            tv_area_txt = itemView.findViewById(R.id.tv_area_txt);
            tv_city_txt = itemView.findViewById(R.id.tv_city_txt);
            tv_fee = itemView.findViewById(R.id.tv_fee);
            ll_fee = itemView.findViewById(R.id.ll_fee);
            ll_btn_two = itemView.findViewById(R.id.ll_btn_two);
            ll_btn_one = itemView.findViewById(R.id.ll_btn_one);
            tv_btn_one_bottom_txt = itemView.findViewById(R.id.tv_btn_one_bottom_txt);
            tv_btn_one_top_txt = itemView.findViewById(R.id.tv_btn_one_top_txt);
            tv_btn_two_top_txt = itemView.findViewById(R.id.tv_btn_two_top_txt);
            ll_experience = itemView.findViewById(R.id.ll_experience);
            doctorImage = itemView.findViewById(R.id.doctorImage);
            ll_rootView = itemView.findViewById(R.id.ll_rootView);
        }
    }
}
