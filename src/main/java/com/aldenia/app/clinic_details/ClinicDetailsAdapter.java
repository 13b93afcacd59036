/*
 * Binds a list of doctors working at one clinic into RecyclerView rows, each showing name,
 * specialty, fee, experience and photo. For each row it chooses which of two action buttons to
 * show and how to label them, from the doctor's subscription, on-call, online and in-clinic flags.
 * A button click maps the label it shows back to an action code and reports it, with that row's
 * data, to the DoctorsInClinicInterface given to the constructor. A tap on the name or the row
 * opens DoctordetailsActivity, gated by a static counter that all instances share.
 */
package com.aldenia.app.clinic_details;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.repositories.ClinicsList;
import com.aldenia.app.utils.ImageViewUtility;

import java.util.ArrayList;

public class ClinicDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public ViewGroup Parent;
    private Context context;
    private ArrayList<DoctorsInClinicModel> DoctorsInClinicModels;
    private ArrayList<ClinicsList> clinicsLists;
    private ClinicsList clinicsList;
    private DoctorsInClinicModel userDoctorsInClinicModels;
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    DoctorsInClinicInterface doctorsInClinicInterface;
    private int position;
    /**
     * These statics are shared by every instance; this class only ever increments
     * _vcDocDetailsCount, so after one navigation further taps do nothing until something else
     * sets it back below 1.
     */
    public static boolean _isNavigatedToDocDetails = false;
    public static int _vcDocDetailsCount = 0, docDetailsCount;
    /**
     * These fields are shared by all rows and overwritten at the start of each click, just before
     * they are passed on.
     */
    String btnText = "", callOrBook = "";
    /**
     * Must not be null: the binding code calls length() on it, and a null would end that row's
     * binding through the catch-all below.
     */
    String clinicContactNumber;
    public ClinicDetailsAdapter( Context context, ArrayList<DoctorsInClinicModel> DoctorsInClinicModels, DoctorsInClinicInterface doctorsInClinicInterface, String clinicContactNumber) {
        this.context = context;
        this.DoctorsInClinicModels = DoctorsInClinicModels;
        this.doctorsInClinicInterface = doctorsInClinicInterface;
        this.clinicContactNumber = clinicContactNumber;
    }

    /**
     * Every view type gets the same cell layout; the parent is also kept in the public Parent
     * field.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        Parent = parent;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.cell_doctors_in_a_clinic, parent, false);
            vh = new ItemViewHolder(itemView);
        return vh;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return DoctorsInClinicModels == null ? 0 : DoctorsInClinicModels.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_doc_name, tv_doc_speciality, tv_fee, tv_doc_experience_txt, tv_btn_one_top_txt, tv_btn_one_bottom_txt, tv_btn_two_top_txt,
                 tv_btn_two_bottom_txt;
        ImageView doctorImage;
        LinearLayout ll_btn_one, ll_btn_two, ll_experience, ll_fee, ll_rootView;
        RecyclerView rv_clinic_list;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_doc_name = itemView.findViewById(R.id.tv_doc_name);
            tv_doc_speciality = itemView.findViewById(R.id.tv_doc_speciality);
            tv_doc_experience_txt = itemView.findViewById(R.id.tv_doc_experience_txt);
            doctorImage = itemView.findViewById(R.id.doctorImage);
            rv_clinic_list = itemView.findViewById(R.id.rv_clinic_list);
            ll_experience = itemView.findViewById(R.id.ll_experience);
            tv_fee = itemView.findViewById(R.id.tv_fee);
            ll_fee = itemView.findViewById(R.id.ll_fee);
            ll_btn_two = itemView.findViewById(R.id.ll_btn_two);
            ll_btn_one = itemView.findViewById(R.id.ll_btn_one);
            tv_btn_one_bottom_txt = itemView.findViewById(R.id.tv_btn_one_bottom_txt);
            tv_btn_one_top_txt = itemView.findViewById(R.id.tv_btn_one_top_txt);
            tv_btn_two_top_txt = itemView.findViewById(R.id.tv_btn_two_top_txt);
            ll_rootView = itemView.findViewById(R.id.ll_rootView);
        }
    }

    /**
     * The whole body sits in a catch-all, so a null flag or number stops this row partway through
     * binding instead of crashing the list.
     */
    private void populateItemRows(ItemViewHolder holder, final int position) {
        try {
            // This shared field is overwritten on every bind, so the click listeners use the final
            // locals captured here and keep this row's own values.
            userDoctorsInClinicModels = DoctorsInClinicModels.get(position);
            String str = "Dr. ";
            str += userDoctorsInClinicModels.getName();

            SpannableString ss = new SpannableString(str);
            ss.setSpan(new UnderlineSpan(), 0, str.length(), 0);
            holder.tv_doc_name.setText(ss);

            holder.tv_doc_speciality.setText(userDoctorsInClinicModels.getSpecialization());
            final String image = userDoctorsInClinicModels.getImage();
            final String gender = userDoctorsInClinicModels.getGender();
            final String doctorId = userDoctorsInClinicModels.getId();
            final String speciality = userDoctorsInClinicModels.getSpecialization();
            final String experience = userDoctorsInClinicModels.getExperience();
            final String service = userDoctorsInClinicModels.getService();
            final String nameUrl = userDoctorsInClinicModels.getUrl();
            String fee = userDoctorsInClinicModels.getFee();
            // A null fee is shown as "null/-".
            holder.tv_fee.setText(fee + "/-");
            ImageViewUtility.loadDoctorImagePicassoSqr(context, image, gender, holder.doctorImage);

            // An empty or null experience hides both the text and its container.
            if (experience != null && !experience.isEmpty()) {
                holder.tv_doc_experience_txt.setText(" " + experience);
            } else {
                holder.tv_doc_experience_txt.setVisibility(View.GONE);
                holder.ll_experience.setVisibility(View.GONE);
            }

            String clinicSubscription = userDoctorsInClinicModels.getClinicSubscription();
            String liveConsultation = userDoctorsInClinicModels.getIsOnline();
            String appointment = userDoctorsInClinicModels.getIsInClinic();
            String doctorAbsent = userDoctorsInClinicModels.getOnCall();

            // Example: subscription "1", on-call "0", online "0", in-clinic "1" shows button one
            // as "Book In-Clinic" / "Consultation", which its click turns into the code "normal".
            if ("1".equals(clinicSubscription)) {
                if ("1".equals(doctorAbsent)) {
                    holder.ll_btn_one.setVisibility(View.VISIBLE);
                    holder.ll_btn_two.setVisibility(View.GONE);
                    holder.tv_btn_one_top_txt.setText("Available");
                    holder.tv_btn_one_bottom_txt.setText("On Request");
                } else {
                    // With both flags "1", button two is shown labelled "Book"; its click handler
                    // treats that label as a booking.
                    if (liveConsultation.equalsIgnoreCase("1") && appointment.equalsIgnoreCase("1")) {
                        holder.ll_btn_one.setVisibility(View.GONE);
                        holder.ll_btn_two.setVisibility(View.VISIBLE);
                        holder.tv_btn_two_top_txt.setText("Book");
                    } else if ((liveConsultation.equalsIgnoreCase("0")) && appointment.equalsIgnoreCase("1")) {
                        holder.ll_btn_one.setVisibility(View.VISIBLE);
                        holder.ll_btn_two.setVisibility(View.GONE);
                        holder.tv_btn_one_top_txt.setText("Book In-Clinic");
                        holder.tv_btn_one_bottom_txt.setText("Consultation");
                    } else if (liveConsultation.equalsIgnoreCase("1") && appointment.equalsIgnoreCase("0")) {
                        holder.ll_btn_one.setVisibility(View.VISIBLE);
                        holder.ll_btn_two.setVisibility(View.GONE);
                        holder.tv_btn_one_top_txt.setText("Book Online");
                        holder.tv_btn_one_bottom_txt.setText("Consultation");
                    } else {
                        holder.ll_btn_one.setVisibility(View.GONE);
                        // The doctor's own mobile must be non-blank and not the literal text
                        // "null", yet the button is labelled and reported as a call to the clinic,
                        // so the clinic number must also be non-empty.
                        if (userDoctorsInClinicModels.getMobile() == null || userDoctorsInClinicModels.getMobile().trim().length() <= 0 || userDoctorsInClinicModels.getMobile().trim().equalsIgnoreCase(("null"))) {
                            holder.ll_btn_two.setVisibility(View.GONE);
                        } else {
                            if (clinicContactNumber.length() != 0){
                                holder.ll_btn_two.setVisibility(View.VISIBLE);
                                holder.tv_btn_two_top_txt.setText("Call Clinic");
                            } else {
                                holder.ll_btn_two.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if ("0".equals(clinicSubscription)) {
                holder.ll_btn_one.setVisibility(View.GONE);
                if (userDoctorsInClinicModels.getMobile() == null || userDoctorsInClinicModels.getMobile().trim().length() <= 0 || userDoctorsInClinicModels.getMobile().trim().equalsIgnoreCase(("null"))) {
                    holder.ll_btn_two.setVisibility(View.GONE);
                } else {
                    if (clinicContactNumber.length() != 0){
                        holder.ll_btn_two.setVisibility(View.VISIBLE);
                        holder.tv_btn_two_top_txt.setText("Call Clinic");
                    } else {
                        holder.ll_btn_two.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.ll_btn_one.setVisibility(View.GONE);
                if (userDoctorsInClinicModels.getMobile() == null || userDoctorsInClinicModels.getMobile().trim().length() <= 0 || userDoctorsInClinicModels.getMobile().trim().equalsIgnoreCase(("null"))) {
                    holder.ll_btn_two.setVisibility(View.GONE);
                } else {
                    if (clinicContactNumber.length() != 0){
                        holder.ll_btn_two.setVisibility(View.VISIBLE);
                        holder.tv_btn_two_top_txt.setText("Call Clinic");
                    } else {
                        holder.ll_btn_two.setVisibility(View.GONE);
                    }
                }
            }

            // The action is read back from the label shown: "Book Online" gives "vc", "Book
            // In-Clinic" gives "normal", "Available" gives "Available On Request", and any other
            // label gives an empty string.
            holder.ll_btn_one.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    btnText = "";
                    if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book Online")) {
                        btnText = "vc";
                    } else if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Book In-Clinic")) {
                        btnText = "normal";
                    } else if (holder.tv_btn_one_top_txt.getText().toString().trim().equalsIgnoreCase("Available")) {
                        btnText = "Available On Request";
                    }
                    // The listener reports the whole list plus the bind-time position and values,
                    // so the receiver can look up the doctor or use the values directly.
                    doctorsInClinicInterface.selectedDoctorInfo(position, btnText, DoctorsInClinicModels, doctorId, gender, image, speciality, service, experience);
                }
            });
            // "Book" maps to "book" and "Call Clinic" to "call"; any other label reports an empty
            // string.
            holder.ll_btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callOrBook = "";
                    if(holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Book")){
                        callOrBook = "book";
                    }else if(holder.tv_btn_two_top_txt.getText().toString().trim().equalsIgnoreCase("Call Clinic")){
                        callOrBook = "call";
                    }
                    doctorsInClinicInterface.selectedDoctorInfo(position, callOrBook, DoctorsInClinicModels, doctorId, gender, image, speciality, service, experience);
                }
            });

            // The counter keeps the doctor details screen from being opened more than once
            holder.tv_doc_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap raises the count from 0 to 1 and opens the screen; later taps
                    // on any row of any instance are ignored while the count stays at 1 or more.
                    if (_vcDocDetailsCount < 1) {
                        _vcDocDetailsCount = _vcDocDetailsCount + 1;
                        // The intent is built with the adapter's context but started from the row
                        // view's context.
                        Intent intent = new Intent(context, DoctordetailsActivity.class);
                        intent.putExtra("nameUrl", nameUrl);
                        holder.itemView.getContext().startActivity(intent);
                        _isNavigatedToDocDetails = true;
                    }
                }
            });
            // Tapping anywhere on the row goes through the same counter as the name, so name and
            // row taps share one navigation.
            holder.ll_rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_vcDocDetailsCount < 1) {
                        _vcDocDetailsCount = _vcDocDetailsCount + 1;
                        Intent intent = new Intent(context, DoctordetailsActivity.class);
                        intent.putExtra("nameUrl", nameUrl);
                        holder.itemView.getContext().startActivity(intent);
                        _isNavigatedToDocDetails = true;
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * LinkMovementMethod makes clickable spans in the text respond to taps; the builder itself
     * adds no spans.
     */
    private void wrapTextView(TextView tv, String text) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(result, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView never reuses a
     * holder from one position at another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
