/*
 * Lists available doctors as one card per model. Each bind underlines the doctor's name, fills the
 * speciality and photo, works out the experience line, and nests a second RecyclerView whose
 * AvailableDoctorClinicsAdapter shows that doctor's clinics, with the doctor's details handed to
 * it. Tapping the name opens DoctordetailsActivity with the doctor's nameUrl, gated by static
 * counters that every instance shares. The callback interface given to the constructor is not
 * called here; it is passed on to each nested clinic adapter.
 */
package com.aldenia.app.adapters;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.available_doctors.AvailableDoctorClinicInterface;
import com.aldenia.app.available_doctors.AvailableDoctorClinicsAdapter;
import com.aldenia.app.available_doctors.AvailableDoctorClinicsModel;
import com.aldenia.app.repositories.ClinicsList;
import com.aldenia.app.utils.ImageViewUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public ViewGroup Parent;
    private ArrayList<AvailableDoctorClinicsModel> AvailableDoctorClinicsModels;
    private int position;
    private ClinicsList clinicsList;
    private ArrayList<ClinicsList> clinicsLists;
    private AvailableDoctorClinicsModel userAvailableDoctorClinicsModels;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Set to true when a name tap starts the details screen; nothing in this class reads or clears
     * it.
     */
    public static  boolean _isNavigatedToDocDetails = false;
    public static int docDetailsCount = 0;
    /**
     * Gates name-tap navigation; being static, it is shared by all instances, and no code here
     * lowers it, so after one opening further taps do nothing while it stays at 1 or more.
     */
    public static int _vcDocDetailsCount = 0;

    AvailableDoctorClinicInterface availableDoctorClinicInterface;

    public RecyclerViewAdapter(Context context, ArrayList<AvailableDoctorClinicsModel> AvailableDoctorClinicsModels, AvailableDoctorClinicInterface availableDoctorClinicInterface) {
        this.context = context;
        this.AvailableDoctorClinicsModels = AvailableDoctorClinicsModels;
        this.availableDoctorClinicInterface = availableDoctorClinicInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Keeps the most recent parent; viewType is not read, so every row inflates
            // list_searchdoctor whatever getItemViewType returned.
            Parent = parent;

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_searchdoctor, parent, false);


        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever makes an ItemViewHolder, so this check passes for every
        // row.
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools recycled holders by view type, so with the position as the type a
        // holder is reused only for a row at that same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return AvailableDoctorClinicsModels == null ? 0 : AvailableDoctorClinicsModels.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_doc_name,tv_doc_speciality,tv_doc_experience_txt ;
        ImageView doctorImage;
        RecyclerView rv_clinic_list;
        LinearLayout ll_experience;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.tv_doc_name = (TextView) itemView.findViewById(R.id.tv_doc_name);
            this.tv_doc_speciality = (TextView) itemView.findViewById(R.id.tv_doc_speciality);
            this.tv_doc_experience_txt = (TextView) itemView.findViewById(R.id.tv_doc_experience_txt);
            this.doctorImage = (ImageView) itemView.findViewById(R.id.doctorImage);
            this.rv_clinic_list = (RecyclerView) itemView.findViewById(R.id.rv_clinic_list);
            this.ll_experience = (LinearLayout) itemView.findViewById(R.id.ll_experience);
        }
    }

    private void populateItemRows(final ItemViewHolder holder, final int position) {
        // Any unexpected failure below ends binding early and is
        // only printed. The row keeps whatever was set before the failure.
        try {
            // Stored in a field and overwritten on every bind, so it only holds the last bound
            // doctor; the click listener below uses the captured finals instead.
            userAvailableDoctorClinicsModels = AvailableDoctorClinicsModels.get(position);
            String doctorName= "Dr. " + userAvailableDoctorClinicsModels.getName();
            SpannableString doctorName_uderlined = new SpannableString(doctorName);
            // The underline covers the whole string, including the "Dr. " prefix.
            doctorName_uderlined.setSpan(new UnderlineSpan(), 0, doctorName.length(), 0);

            holder.tv_doc_name.setText(doctorName_uderlined);
            holder.tv_doc_speciality.setText(userAvailableDoctorClinicsModels.getSpecialization());

            final String doctor_image = userAvailableDoctorClinicsModels.getImage();
            final String doctorGender = userAvailableDoctorClinicsModels.getDoctorGender();
            final String doctor_id = userAvailableDoctorClinicsModels.getId();
            final String doctor_specilization = userAvailableDoctorClinicsModels.getSpecialization();
            final String doctor_experiance = userAvailableDoctorClinicsModels.getExperience();
            final String doctor_consultation_fee = userAvailableDoctorClinicsModels.getDoctorService();


            // Captured for the name-tap listener, which sends it as the only extra to the details
            // screen.
            final String nameUrl = userAvailableDoctorClinicsModels.getNameUrl();
            clinicsLists  = userAvailableDoctorClinicsModels.getArray_clinicsList();

            ImageViewUtility.loadDoctorImagePicasso(context, doctor_image, doctorGender, holder.doctorImage);

            int currentYear;

            Calendar calendar = Calendar.getInstance();

            currentYear = calendar.get(Calendar.YEAR);

            // The literal text "null" and an empty string both count as 0. Any other non-numeric
            // text also counts as 0.
            String experienceVal = userAvailableDoctorClinicsModels.getExperience().trim();

           int experience;
            try {
                experience =
                    experienceVal.equalsIgnoreCase("null") || experienceVal.equalsIgnoreCase("") ? 0 :Integer.parseInt(userAvailableDoctorClinicsModels.getExperience().trim());
            } catch (NumberFormatException e) {
                experience = 0;
            }

            // The experience value is read as a starting year: the shown figure is the current
            // year minus it, so a value 10 below the current year shows 10.
            int expYear = currentYear - experience;

            // Both must be positive, so 0 (including unparsable text) or a value at or above the
            // current year hides the text and its container.
            if(expYear > 0 && experience > 0 ) {
                holder.tv_doc_experience_txt.setText(" " + expYear + " Years of Experience");
            } else {
                holder.tv_doc_experience_txt.setVisibility(View.GONE);
                holder.ll_experience.setVisibility(View.GONE);
            }

            // Both branches build the same nested clinic list, so the subscription value does not
            // change what is shown here. A null value takes the second branch.
            if("1".equals(userAvailableDoctorClinicsModels.getSubscription())) {
                if (clinicsLists != null && clinicsLists.size() > 0) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    // The nested adapter gets the doctor's id, gender, image, speciality, fee and
                    // experience so each clinic row can use them, plus the shared callback.
                    AvailableDoctorClinicsAdapter adapter = new AvailableDoctorClinicsAdapter(context, clinicsLists, availableDoctorClinicInterface, doctor_id, doctorGender, doctor_image,  doctor_specilization,doctor_consultation_fee,doctor_experiance);
                    holder.rv_clinic_list.setAdapter(adapter);
                    // A fresh adapter and layout manager replace any set by an earlier bind of
                    // this holder.
                    holder.rv_clinic_list.setLayoutManager(layoutManager);
                } else {
                    // With a null or empty clinic list the inner list is hidden.
                    holder.rv_clinic_list.setVisibility(View.GONE);
                }
            } else {
                if (clinicsLists != null && clinicsLists.size() > 0) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    AvailableDoctorClinicsAdapter adapter = new AvailableDoctorClinicsAdapter(context, clinicsLists, availableDoctorClinicInterface, doctor_id, doctorGender, doctor_image,  doctor_specilization,doctor_consultation_fee,doctor_experiance);
                    holder.rv_clinic_list.setAdapter(adapter);
                    holder.rv_clinic_list.setLayoutManager(layoutManager);
                } else {
                    holder.rv_clinic_list.setVisibility(View.GONE);
                }
            }

            // A new listener replaces any earlier one on this holder and closes over this row's
            // nameUrl and holder.
            holder.tv_doc_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap made while the shared counter is below 1 starts the activity, and
                // that tap raises the counter.
                if(_vcDocDetailsCount<1) {
                    _vcDocDetailsCount++;
                    Intent intent = new Intent(context, DoctordetailsActivity.class);
                intent.putExtra("nameUrl", nameUrl);
                // Started from the row view's context, not the context given to the constructor.
                holder.itemView.getContext().startActivity(intent);
                    _isNavigatedToDocDetails = true;
            }
            }
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    // Sets the text as spannable with link click handling enabled
    private void wrapTextView(TextView tv, String text) {

        // Wraps the text in a SpannableStringBuilder and sets LinkMovementMethod, so clickable
        // spans in the text respond to taps; BufferType.SPANNABLE stores it as spannable text.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ssb, TextView.BufferType.SPANNABLE);
    }

}
