/*
 * Shows past appointment records as RecyclerView cards with patient name, status, time, doctor,
 * booking id and date. The status colour is chosen from the online flag, the walk-in flag and the
 * status text. onBindViewHolder copies the record at the bound position into shared fields
 * (userAppointmentsList, time, position). The sessionOfDay helper reads the time field, so it only
 * works after that field is set. Tapping a card passes the bound index to the view interface.
 */
package com.aldenia.app.appointments;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.AppointmentsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.RecyclerTouchListener;
import com.aldenia.app.views.AppointmentsListViewInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PastAppointmentsAdapter extends RecyclerView.Adapter<PastAppointmentsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AppointmentsList> appointmentList;
    private AppointmentsList userAppointmentsList;
    public static String clinic_doctor_id_selected;
    int LayoutPosition = -1;
    /**
     * These values are read once when the adapter is created, so they stay the same while the
     * adapter exists.
     */
    Calendar c = Calendar.getInstance();
    int currentYear = c.get(Calendar.YEAR);
    int currentMonth = c.get(Calendar.MONTH);
    int currentDay = c.get(Calendar.DAY_OF_MONTH);
    /**
     * Overwritten on every bind, so it holds the last position bound, not the one tapped.
     */
    int position;
    List<Integer> optionViews;
    private RecyclerTouchListener touchListener;
    AppointmentsListViewInterface appointmentsListViewInterface;
    AppointmentStateChangeListerner appointmentStateChangeListerner;
    /**
     * Set on each bind before sessionOfDay runs, because that helper reads it instead of taking a
     * parameter.
     */
    private String time;

    /**
     * Keeps the caller's list by reference; binding and getItemCount read it directly, so the
     * caller must notify the adapter after changing it.
     */
    public PastAppointmentsAdapter(Context context, ArrayList<AppointmentsList> appointmentList, AppointmentsListViewInterface appointmentsListViewInterface) {

        this.context = context;
        this.appointmentList = appointmentList;
        this.appointmentsListViewInterface = appointmentsListViewInterface;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater is used to read XML and converts them to corresponding views in the Java class.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_past_appointments, parent, false);
        // Overwritten each time a holder is created, so it keeps the most recent parent.
        Parent=parent;
        return new ViewHolder(view);
    }
    public ViewGroup Parent;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        this.position = position;
        optionViews = new ArrayList<Integer>();

        // Catching Throwable means a record with a null field or a malformed time stops binding at
        // that point, and the holder keeps whatever its remaining views showed before.
        try {
            userAppointmentsList = appointmentList.get(position);

            String date = DateUtility.EEddMMMyyyy(userAppointmentsList.getAppointmentDate());

            time = userAppointmentsList.getAppointmentTime();
            userAppointmentsList.getAppointmentStatus();
            // The returned session is ignored, but the hour is parsed here, so a time whose part
            // before the first colon is not a number throws and skips the rest of this binding.
            sessionOfDay();
            String patientName= userAppointmentsList.getPatientName();

            // Names longer than 20 characters keep their first 19 and get "..." added, so a
            // 25-character name shows as 22 characters; a 20-character name is left whole.
            if (patientName.length()>20){
                patientName=patientName.substring(0,19)+ "...";
            }

            Log.v("pName",patientName);
            holder.tv_txt_date.setText(patientName);
            holder.tv_txt_status.setText(userAppointmentsList.getAppointmentStatus());
            holder.tv_txt_time.setText(TwelveHourFormat(time));
            holder.tv_txt_doctorName.setText("Dr. "+userAppointmentsList.getDoctorName());
            holder.tv_txt_appointmentId.setText("Booking ID: "+userAppointmentsList.getAppointmentId());
            holder.tv_txt_day_Session.setText(date);

            if (userAppointmentsList.getIsOnline().equalsIgnoreCase("1")){

                holder.tv_vc.setVisibility(View.VISIBLE);
            }else {
                holder.tv_vc.setVisibility(View.GONE);
            }
             // Branch order matters: online "new" is tested first, and offline "new" excludes
             // walk-ins, so the walk-in colour is reached for walk-in "new" appointments.
             if (userAppointmentsList.getIsOnline().equalsIgnoreCase("1") && userAppointmentsList.getAppointmentStatus().equalsIgnoreCase("new")){
                holder.v_status_bg_color.setBackgroundColor(Color.parseColor("#800080"));
                holder.tv_txt_status.setTextColor(Color.parseColor("#800080"));
            } else if (userAppointmentsList.getIsOnline().equalsIgnoreCase("0") && userAppointmentsList.getAppointmentStatus().equalsIgnoreCase("new") && !"1".equalsIgnoreCase(userAppointmentsList.getIsWalkin())){
                holder.v_status_bg_color.setBackgroundColor(Color.parseColor("#25d366"));
                holder.tv_txt_status.setTextColor(Color.parseColor("#25d366"));
            }  else if (userAppointmentsList.getAppointmentStatus().equalsIgnoreCase("new") && userAppointmentsList.getIsWalkin().equalsIgnoreCase("1")){
                holder.v_status_bg_color.setBackgroundColor(Color.parseColor("#FF6600"));
                holder.tv_txt_status.setTextColor(Color.parseColor("#FF6600"));
            }else if (userAppointmentsList.getAppointmentStatus().equalsIgnoreCase("Waiting")){
                holder.v_status_bg_color.setBackgroundColor(Color.parseColor("#ff6600"));
                holder.tv_txt_status.setTextColor(Color.parseColor("#ff6600"));
            }else if (userAppointmentsList.getAppointmentStatus().equalsIgnoreCase("Engaged")){
                holder.v_status_bg_color.setBackgroundColor(Color.parseColor("#fff44f"));
                holder.tv_txt_status.setTextColor(Color.parseColor("#fff44f"));
            }else if (userAppointmentsList.getAppointmentStatus().equalsIgnoreCase("Closed")){
                holder.v_status_bg_color.setBackgroundColor(Color.parseColor("#0036bc"));
                holder.tv_txt_status.setTextColor(Color.parseColor("#0036bc"));
            }
            else {
                holder.v_status_bg_color.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.tv_txt_status.setTextColor(Color.parseColor("#000000"));
            }


            userAppointmentsList.getDoctorUrl();

            // The listener captures the position parameter given at bind time, not the shared
            // field, so each card reports its own index.
            holder.outer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appointmentsListViewInterface.viewAppointment(position);

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the hour before the first colon into a session name: "09:15" gives Morning, "13:00"
     * Afternoon, "22:40" Evening; an hour outside 0 to 23 gives an empty string.
     */
    private String sessionOfDay(){
        int hourOfDay = Integer.parseInt(time.split(":")[0]);
        String session="";
        if (hourOfDay >= 0 && hourOfDay < 12) {
            session="Morning";
        } else if (hourOfDay >= 12 && hourOfDay < 16) {
            session="Afternoon";
        }  else if ((hourOfDay >= 16 && hourOfDay < 21)||(hourOfDay >= 21 && hourOfDay < 24)) {
            session="Evening";
        }
        return session;
    }

    @Override
    public int getItemCount() {
        // this method returns the size of recyclerview
        return appointmentList.size();
    }

    /**
     * Returning the position gives every row its own view type, so holders are not recycled
     * between positions; onCreateViewHolder ignores the type and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // View Holder Class to handle Recycler View.
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
       View v_status_bg_color;
       CardView outer;
       TextView tv_txt_status, tv_txt_time,tv_txt_day_Session,tv_txt_date,tv_txt_doctorName,tv_txt_appointmentId,tv_vc;
       ImageView nextAppDocIV;

        public ViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per inflated cell, so binding does not search the view tree
            // again.
            v_status_bg_color = (View)itemView.findViewById(R.id.v_status_bg_color);
            tv_txt_status = (TextView) itemView.findViewById(R.id.tv_txt_status);
            tv_txt_time = (TextView) itemView.findViewById(R.id.tv_txt_time);
            tv_txt_day_Session = (TextView) itemView.findViewById(R.id.tv_txt_day_Session);
            tv_txt_date = (TextView) itemView.findViewById(R.id.tv_txt_date);
            tv_txt_doctorName = (TextView) itemView.findViewById(R.id.tv_txt_doctorName);
            tv_txt_appointmentId = (TextView) itemView.findViewById(R.id.tv_txt_appointmentId);
            outer = (CardView) itemView.findViewById(R.id.outer);
             tv_vc = (TextView) itemView.findViewById(R.id.tv_vc);


        }


        @Override
        public void onClick(View view) {
            Toast.makeText(view.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reads "HH:mm" and writes "hh:mm aa", so "14:30" becomes "02:30 PM", with the AM/PM marker
     * from the default locale. The default lenient parsing lets "25:00" roll over to "01:00 AM",
     * and text after the minutes, as in "14:30:45", is ignored.
     */
    private String TwelveHourFormat(String timeString){
        try {
            //Specifying date format that matches the given date
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

             //Setting the date to the given date
            Date dateObj = sdf.parse(timeString);
            //Format of the date to be displayed
            SimpleDateFormat dateformat =new SimpleDateFormat("hh:mm aa");
            timeString= dateformat.format(dateObj);

            return timeString;
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, and returns the input string unchanged.
        return timeString;
    }
}
