/*
 * Binds saved doctors into a compact home-screen list. Each row shows the name, clinic, shortened
 * specialty and area, loads the picture, and offers a book-again action. A status of "1" marks an
 * active doctor, and any other value shows a grey "InActive" label whose tap opens nothing. The
 * book-again tap opens the details screen with the doctor's nameUrl as an extra and holds off
 * repeat taps until the window regains focus.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.repositories.MyDoctorsList;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.views.MyDoctorsViewInterface;

import java.util.ArrayList;

public class MyDoctorsHomeAdapter extends RecyclerView.Adapter<MyDoctorsHomeAdapter.ViewHolder> {


    private Context context;
    private ArrayList<MyDoctorsList> doctorsList;
    private MyDoctorsList userDoctorsList;
    private String docStatus;
    private MyDoctorsViewInterface myDoctorsViewInterface;
    public ViewGroup Parent;
    int position;


    public MyDoctorsHomeAdapter(Context context, ArrayList<MyDoctorsList> doctorsList, MyDoctorsViewInterface myDoctorsViewInterface) {
        this.context = context;
        this.doctorsList = doctorsList;
        this.myDoctorsViewInterface = myDoctorsViewInterface;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_mydoctors, parent, false);

        return new ViewHolder(view);

    }


    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Records only the last bound position. The listener uses the final parameter instead.
        this.position = position;

        try {

            userDoctorsList = doctorsList.get(position);
            docStatus = userDoctorsList.getDoctorStatus();

            if (docStatus.equals("1")) {// active doctor
                holder.buttonReschedule.setText("Book Again");
                // Active rows get back the layout's own text colors saved in the holder. This
                // undoes any grey that a reused holder still carries from an inactive doctor.
                holder.buttonReschedule.setTextColor(holder.defaultButtonColors);

            } else {//inactive doctor
                holder.buttonReschedule.setText("InActive");
                holder.buttonReschedule.setTextColor(Color.parseColor("#808080"));
            }
            holder.doctorName.setText(userDoctorsList.getName());

            holder.clinicName.setText(userDoctorsList.getClinicName());

            String specialty = userDoctorsList.getDoctorSpeciality();
            String spciality = "";
            // Specialty text longer than 20 characters keeps its first 19 characters plus "...",
            // so 25 characters become 22. Text of exactly 20 characters is shown whole. A null
            // value throws, and the catch below leaves the row partly bound.
            if (specialty.length() > 20) {
                spciality = specialty.substring(0, 19) + "...";
            } else {
                spciality = specialty;
            }
            holder.textDoctorSpeciality.setText(spciality);
            holder.address.setText(userDoctorsList.getArea() + ", " + userDoctorsList.getCity());

            // Captured at bind time, so the tap opens this row's doctor.
            final String nameUrl = userDoctorsList.getNameUrl();

            holder.buttonReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The status is rechecked at tap time. Making the button unclickable stops
                    // repeat taps on this holder from opening the details screen twice. It is
                    // made clickable again when the window regains focus.
                    userDoctorsList = doctorsList.get(position);
                    docStatus = userDoctorsList.getDoctorStatus();
                    if (docStatus.equals("1")) {// active doctor
                        holder.buttonReschedule.setClickable(false);
                        final View button = holder.buttonReschedule;
                        // The listener removes itself on the first regained focus, so it acts once
                        // per tap.
                        button.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                            @Override
                            public void onWindowFocusChanged(boolean hasFocus) {
                                if (hasFocus) {
                                    button.setClickable(true);
                                    button.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                                }
                            }
                        });
                        Intent intent = new Intent(v.getContext(), DoctordetailsActivity.class);
                        intent.putExtra("nameUrl", nameUrl);
                        v.getContext().startActivity(intent);
                    }
                }
            });


            String pic = userDoctorsList.getDoctorImage();
            String gender = userDoctorsList.getDoctorGender();
            ImageViewUtility.loadDoctorImagePicasso(context, pic, gender, holder.doctorImage);


        } catch (Throwable e) {
            // Any binding failure, such as a null field, is only printed and leaves the row partly
            // bound.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {

        return doctorsList.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView doctorName, clinicName, textDoctorSpeciality, address;
        TextView buttonReschedule;
        ImageView doctorImage;
        ColorStateList defaultButtonColors;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            doctorName = (TextView) itemView.findViewById(R.id.textDoctorName);
            clinicName = (TextView) itemView.findViewById(R.id.textClinicName);
            textDoctorSpeciality = (TextView) itemView.findViewById(R.id.textDoctorSpeciality);
            address = (TextView) itemView.findViewById(R.id.textAddress);
            buttonReschedule = (TextView) itemView.findViewById(R.id.buttonReschedule);
            // Read before any bind changes the color, so it keeps the colors from the layout.
            defaultButtonColors = buttonReschedule.getTextColors();
            doctorImage = (ImageView) itemView.findViewById(R.id.doctorImage);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
