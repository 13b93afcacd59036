/*
 * Fills each row of cell_clinics_by_search with one clinic and doctor pair from a search: doctor
 * name, specialization, fee, experience, doctor count and clinic address. It also chooses which
 * action buttons to show from the row's subscription and availability flags. onBindViewHolder
 * reads the row's ClinicsBySearchModel, sets texts and visibilities, then attaches click listeners
 * that read the model again for the bound position when tapped. The booking buttons report to
 * ClinicSearchDoctorDetailsInterface with a mode string taken from the button's current label.
 * Taps on the row or the doctor count send the clinic id to ClinicBySearchInterface, and the call
 * button opens the phone dialer.
 */
package com.aldenia.app.tab_search.search_clinics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;

import java.util.ArrayList;

/**
 * The caller's list is kept by reference, not copied, so changes the caller makes to it show up in
 * getItemCount and on the next bind.
 */
public class ClinicsBySearchAdapter extends RecyclerView.Adapter<ClinicsBySearchAdapter.viewHolder> {

    private ArrayList<ClinicsBySearchModel> clinicsBySearchModels;
    /**
     * Shared by binding and every click handler, each of which overwrites it, so it holds
     * whichever row was bound or tapped last.
     */
    private ClinicsBySearchModel clinicsBySearchModel;
    private Context context;
    /**
     * Records the position bound most recently; the click listeners use the captured position
     * parameter of onBindViewHolder, not this field.
     */
    private int position;
    /**
     * Mode sent by button one: "vc", "normal", "Available On Request", or empty when the label
     * matches none of these.
     */
    String btnText = "";
    /**
     * Mode sent by button two: "book", "call", or empty when the label matches neither.
     */
    String callOrBook = "";
    private ClinicBySearchInterface clinicBySearchInterface;
    /**
     * Receives booking taps together with the doctor details read at click time.
     */
    ClinicSearchDoctorDetailsInterface availableDoctorClinicInterface;

    public ClinicsBySearchAdapter(Context context, ArrayList<ClinicsBySearchModel> clinicsBySearchModels,
                                  ClinicBySearchInterface clinicBySearchInterface, ClinicSearchDoctorDetailsInterface availableDoctorClinicInterface) {
        this.context = context;
        this.clinicsBySearchModels = clinicsBySearchModels;
        this.clinicBySearchInterface = clinicBySearchInterface;
        this.availableDoctorClinicInterface = availableDoctorClinicInterface;
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_clinics_by_search, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The whole body runs inside a try block that catches Throwable. A null field, or a doctor
        // count that is not a whole number, prints a stack trace and skips the rest of the
        // binding. The views keep whatever was set before the failure.
        this.position = position;
        try {
            clinicsBySearchModel = clinicsBySearchModels.get(position);

            // String concatenation turns a null name into "Dr. null" rather than throwing.
            String doctorNameText = "Dr. " + clinicsBySearchModel.getDoctorName();

            holder.tv_doctorName_txt.setText(doctorNameText);
            holder.tv_doc_speciality.setText(clinicsBySearchModel.getDoctorSpecialization());
            // These are declared final so the anonymous listeners below can capture them; of them,
            // the listeners use doctorId.
            final String doctorId = clinicsBySearchModel.getDoctorId();
            final String doctorExperience = clinicsBySearchModel.getDoctorExperience();
            final String doctorUrl = clinicsBySearchModel.getDoctorUrl();
            final String doctorFee = clinicsBySearchModel.getDoctorFee();
            final String noOfDoctors = clinicsBySearchModel.getNoOfDoctors();
            final String clinicName = clinicsBySearchModel.getClinicName();
            final String clinicAddress = clinicsBySearchModel.getClinicAddress();
            final String clinicArea = clinicsBySearchModel.getClinicArea();
            final String clinicCity = clinicsBySearchModel.getClinicCity();

            // For example, a fee of "500" is shown as "500/-".
            holder.tv_fee_txt.setText(doctorFee+"/-");

            // The blank and literal "null" checks come before parseInt. A value such as "2.5"
            // still throws, and the outer catch handles it. "1" gives "(1) Doctor Working Here",
            // "3" gives "(3) Doctors Working Here". When the guard fails, the text is left
            // unchanged.
            if (noOfDoctors.length() > 0 && !noOfDoctors.equalsIgnoreCase("null")) {
                int noOfDocs = Integer.parseInt(noOfDoctors);
                if (noOfDocs == 1) {
                    holder.tv_noOfDocs.setText("(" + noOfDocs + ") Doctor Working Here");
                } else {
                    holder.tv_noOfDocs.setText("(" + noOfDocs + ") Doctors Working Here");
                }
            }

            holder.tv_clinicName.setText(clinicName);
            // The order is area, address, city with a closing period, so "A", "B", "C" becomes "A,
            // B, C.".
            holder.tv_clinicAddress.setText(clinicArea + ", " + clinicAddress + ", " + clinicCity + ".");

            // A non-empty experience gets a leading space. An empty one hides both the value and
            // its surrounding layout.
            if (!doctorExperience.isEmpty()) {
                holder.tv_doc_experience_txt.setText(" "+doctorExperience);
            } else {
                holder.tv_doc_experience_txt.setVisibility(View.GONE);
                holder.ll_experience.setVisibility(View.GONE);
            }

            // The call button shows only when the trimmed mobile is non-empty and is not the text
            // "null".
            if (clinicsBySearchModel.getClinicMobile().trim().length() > 0 && !clinicsBySearchModel.getClinicMobile().trim().equalsIgnoreCase("null")) {
                holder.ll_btn_call.setVisibility(View.VISIBLE);
            } else {
                holder.ll_btn_call.setVisibility(View.GONE);
            }

            // All four flags are compared as the text "1" or "0", not as numbers or booleans.
            String clinicSubscription = clinicsBySearchModel.getClinicSubscription();
            String doctorIsOnline = clinicsBySearchModel.getDoctorIsOnline();
            String doctorIsInClinic = clinicsBySearchModel.getDoctorIsInClinic();
            String doctorOnCall = clinicsBySearchModel.getDoctorOnCall();

            // With subscription "1", on-call "1" wins over the other flags and shows button one as
            // "Available / On Request". Online and in-clinic both "1" shows button two as "Book".
            // In-clinic only shows "Book In-Clinic / Consultation", and online only shows "Book
            // Online / Consultation". Any other case hides button one, hides button two, and sets
            // button two's label to "Call Clinic" when a mobile is present.
            if (clinicSubscription.equals("1")) {
                if (doctorOnCall.equals("1")) {
                    holder.ll_btn_one.setVisibility(View.VISIBLE);
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_one_top_txt.setText("Available");
                    holder.tv_btn_one_bottom_txt.setText("On Request");
                } else if (doctorIsOnline.equalsIgnoreCase("1") && doctorIsInClinic.equalsIgnoreCase("1")) {
                    holder.ll_btn_one.setVisibility(View.GONE);
                    holder.ll_btn_two.setVisibility(View.VISIBLE);
                    holder.tv_btn_two_top_txt.setText("Book");
                } else if (doctorIsOnline.equalsIgnoreCase("0") && doctorIsInClinic.equalsIgnoreCase("1")) {
                    holder.ll_btn_one.setVisibility(View.VISIBLE);
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_one_top_txt.setText("Book In-Clinic");
                    holder.tv_btn_one_bottom_txt.setText("Consultation");
                } else if (doctorIsOnline.equalsIgnoreCase("1") && doctorIsInClinic.equalsIgnoreCase("0")) {
                    holder.ll_btn_one.setVisibility(View.VISIBLE);
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_one_top_txt.setText("Book Online");
                    holder.tv_btn_one_bottom_txt.setText("Consultation");
                } else {
                    holder.ll_btn_one.setVisibility(View.GONE);
                    if (clinicsBySearchModel.getClinicMobile().trim().length() > 0 && !clinicsBySearchModel.getClinicMobile().trim().equalsIgnoreCase("null")) {
                        holder.ll_btn_two.setVisibility(View.GONE);
                        holder.tv_btn_two_top_txt.setText("Call Clinic");
                    } else {
                        holder.ll_btn_two.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.ll_btn_one.setVisibility(View.GONE);
                if (clinicsBySearchModel.getClinicMobile().trim().length() > 0 && !clinicsBySearchModel.getClinicMobile().trim().equalsIgnoreCase("null")) {
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_two_top_txt.setText("Call Clinic");
                } else {
                    holder.ll_btn_two.setVisibility(View.GONE);
                }
            }

            // The mode comes from the label written during binding, so the label texts above and
            // the matches here must change together.
            holder.ll_btn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnText = "";
                    // Gender, experience, image, specialization and service are read from the list
                    // at click time, while doctorId was captured when the row was bound.
                    clinicsBySearchModel = clinicsBySearchModels.get(position);
                    String doctorGender = clinicsBySearchModel.getDoctorGender();
                    String doctorExperience = clinicsBySearchModel.getDoctorExperience();
                    String doctorImage = clinicsBySearchModel.getDoctorImage();
                    String doctorSpecialization = clinicsBySearchModel.getDoctorSpecialization();
                    String doctorService = clinicsBySearchModel.getDoctorService();

                    if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book Online")) {
                        btnText = "vc";
                    } else if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book In-Clinic")) {
                        btnText = "normal";
                    } else if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Available")) {
                        btnText = "Available On Request";
                    }
                    // The whole list and the position are passed so the receiver can look up the
                    // same row itself.
                    availableDoctorClinicInterface.selectedClinic(position, btnText, clinicsBySearchModels,
                            doctorId, doctorGender, doctorImage, doctorSpecialization, doctorService,doctorExperience);
                }
            });

            holder.ll_btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clinicsBySearchModel = clinicsBySearchModels.get(position);
                    String doctorGender = clinicsBySearchModel.getDoctorGender();
                    String doctorExperience = clinicsBySearchModel.getDoctorExperience();
                    String doctorImage = clinicsBySearchModel.getDoctorImage();
                    String doctorSpecialization = clinicsBySearchModel.getDoctorSpecialization();
                    String doctorService = clinicsBySearchModel.getDoctorService();

                    callOrBook = "";
                    // Matching is case-insensitive and ignores surrounding spaces, so " book "
                    // also gives "book".
                    if (holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Book")) {
                        callOrBook = "book";
                    } else if (holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Call Clinic")) {
                        callOrBook = "call";
                    }
                    availableDoctorClinicInterface.selectedClinic(position, callOrBook, clinicsBySearchModels,
                            doctorId, doctorGender, doctorImage, doctorSpecialization, doctorService,doctorExperience);
                }
            });

            // Tapping the row and tapping the doctor count both send the trimmed clinic id to the
            // same callback.
            holder.ll_rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clinicsBySearchModel = clinicsBySearchModels.get(position);
                    clinicBySearchInterface.selectedClinicDetails(clinicsBySearchModel.getClinicId().trim());
                }
            });

            holder.tv_noOfDocs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clinicsBySearchModel = clinicsBySearchModels.get(position);
                    clinicBySearchInterface.selectedClinicDetails(clinicsBySearchModel.getClinicId().trim());
                }
            });

            holder.ll_btn_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clinicsBySearchModel = clinicsBySearchModels.get(position);
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself. Any failure to start it, such as no dialer app,
                        // is caught and printed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + clinicsBySearchModel.getClinicMobile()));
                        context.startActivity(intent);
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return clinicsBySearchModels == null ? 0 : clinicsBySearchModels.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it moves when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and RecyclerView reuses a holder only for rows of
        // the same type. A holder is therefore never rebound to a different position.
        return position;
    }

    /**
     * Looks up every child view once when the row is created, so binding does no findViewById
     * calls.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        TextView tv_clinicName, tv_clinicAddress, tv_noOfDocs, tv_doctorName_txt, tv_doc_speciality, tv_doc_experience_txt,
                tv_btn_one_top_txt, tv_btn_one_bottom_txt, tv_btn_two_top_txt, tv_fee_txt;

        LinearLayout  ll_fee,
                ll_btn_two, ll_btn_one, ll_btn_call, ll_experience, ll_rootView;

        public viewHolder(View itemView) {
            super(itemView);

            tv_clinicName = itemView.findViewById(R.id.tv_clinicName);
            tv_clinicAddress = itemView.findViewById(R.id.tv_clinicAddress);
            tv_noOfDocs = itemView.findViewById(R.id.tv_noOfDocs);

            tv_doctorName_txt = itemView.findViewById(R.id.tv_doctorName_txt);
            tv_doc_speciality = itemView.findViewById(R.id.tv_doc_speciality);
            tv_doc_experience_txt = itemView.findViewById(R.id.tv_doc_experience_txt);
            tv_fee_txt = itemView.findViewById(R.id.tv_fee_txt);

            ll_fee = itemView.findViewById(R.id.ll_fee);
            ll_btn_two = itemView.findViewById(R.id.ll_btn_two);
            ll_btn_one = itemView.findViewById(R.id.ll_btn_one);
            tv_btn_one_bottom_txt = itemView.findViewById(R.id.tv_btn_one_bottom_txt);
            tv_btn_one_top_txt = itemView.findViewById(R.id.tv_btn_one_top_txt);
            tv_btn_two_top_txt = itemView.findViewById(R.id.tv_btn_two_top_txt);
            ll_experience = itemView.findViewById(R.id.ll_experience);
            ll_rootView = itemView.findViewById(R.id.ll_rootView);
            ll_btn_call = itemView.findViewById(R.id.ll_btn_call);
        }
    }

}
