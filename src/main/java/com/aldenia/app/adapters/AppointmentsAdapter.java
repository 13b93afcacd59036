/*
 * Shows a user's appointments as cards and forwards taps to
 * AppointmentsListViewInterface.viewAppointment with the tapped row's position. onBindViewHolder
 * fills doctor, clinic, patient and id text, loads the doctor image through ImageViewUtility,
 * shows the call-type badge for online appointments and builds a date line, using getMonthNumber,
 * getCompleteDate and TwelveHourFormat to reformat the "yyyy-MM-dd" date and "HH:mm" time. The
 * date line is prefixed with Today, Yesterday or Tomorrow by comparing against the year, month and
 * day captured when the adapter was created. getItemViewType returns the position, so RecyclerView
 * reuses a holder only for the position it was created for.
 */
package com.aldenia.app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.AppointmentsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.views.AppointmentsListViewInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AppointmentsAdapter extends RecyclerView.Adapter<AppointmentsAdapter.ViewHolder> {

    int LayoutPosition = -1;
    private Context context;
    public ViewGroup Parent;
    private ArrayList<AppointmentsList> appointmentList;
    private AppointmentsList userAppointmentsList;
    AppointmentsListViewInterface appointmentsListViewInterface;
    /**
     * Taken once when the adapter is constructed; if the list stays on screen past midnight, the
     * Today, Yesterday and Tomorrow labels still compare against the construction day.
     */
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so January is 0; the bind adds 1 before comparing with the
     * month parsed from the appointment date.
     */
    int currentMonth = calendar.get(Calendar.MONTH);
    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    private String time;
    int position;

    public AppointmentsAdapter(Context context, ArrayList<AppointmentsList> appointmentList, AppointmentsListViewInterface appointmentsListViewInterface) {

        this.context = context;
        this.appointmentList = appointmentList;
        this.appointmentsListViewInterface = appointmentsListViewInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appointment, parent, false);
        Parent = parent;

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position, userAppointmentsList and time are fields overwritten by every bind, so they
        // describe whichever row was bound last.
        this.position = position;
        // Any exception, such as a null value from the list item or a date that does not parse,
        // ends the bind at that point and is only printed; views set before it keep their new
        // values and the rest keep what the holder showed before.
        try {

            userAppointmentsList = appointmentList.get(position);
            time = userAppointmentsList.getAppointmentTime();
            holder.textClincName.setText(userAppointmentsList.getSpeciality());

            holder.textDoctorName.setText("Dr. " + userAppointmentsList.getDoctorName());
            holder.textPatientName.setText(userAppointmentsList.getClinicName());

            String _date = userAppointmentsList.getAppointmentDate();
            String _time = userAppointmentsList.getAppointmentTime();
            final String _status = userAppointmentsList.getAppointmentStatus();
            final String _appointmentId = userAppointmentsList.getAppointmentId();
            String _doctorPic = userAppointmentsList.getDoctorImage();
            String _doctorGender = userAppointmentsList.getDoctorGender();

            ImageViewUtility.loadDoctorImagePicasso(context, _doctorPic, _doctorGender, holder.nextAppDocIV);
            holder.tv_patient_name_txt.setText(userAppointmentsList.getPatientName());


            // Only the status "Cancelled", matched case-sensitively, reveals the reschedule
            // button, and no branch here hides it again; a null status throws and stops the bind.
            if (_status.equals("Cancelled")) {
                holder.buttonReschedule.setVisibility(View.VISIBLE);
            }

            String _docTalkUrl = userAppointmentsList.getChannelName();
            String _callType = userAppointmentsList.getCallType();

            // getIsOnline is compared as text: "1" shows the call-type card and any other value
            // hides it.
            if (userAppointmentsList.getIsOnline().equalsIgnoreCase("1")) {
                holder.callTypeCV.setVisibility(View.VISIBLE);

                // All three branches set ic_launcher_vc, so the icon is the same whatever the call
                // type.
                if (_callType.equalsIgnoreCase("audio")) {
                    holder.callTypeIV.setImageResource(R.mipmap.ic_launcher_vc);
                } else if (_callType.equalsIgnoreCase("video")) {
                    holder.callTypeIV.setImageResource(R.mipmap.ic_launcher_vc);
                } else {
                    holder.callTypeIV.setImageResource(R.mipmap.ic_launcher_vc);
                }
            } else {
                holder.callTypeCV.setVisibility(View.GONE);
            }


            // getMonthNumber returns null when the date does not parse, and Integer.parseInt(null)
            // then throws NumberFormatException, ending the bind before the date line is written.
            String _month = getMonthNumber(_date);
            String _day = DateUtility.getDate(_date);
            String _year = DateUtility.getYear(_date);

            // All three come from the appointment date: month "03" gives appointmentMonth 3.
            int appointmentDay = Integer.parseInt(_day);
            int appointmentMonth = Integer.parseInt(_month);
            int appointmentYear = Integer.parseInt(_year);

            DateUtility.getAge(appointmentYear, appointmentMonth, appointmentDay);

            holder.txtAppointmentId.setText(_appointmentId);

            // Appointments in the current year may be labelled Today, Yesterday or Tomorrow. For
            // other years only the date and time are written.
            if (currentYear == appointmentYear) {
                Log.d("currentYear==>", String.valueOf(currentYear));
                Log.d("_year==>", String.valueOf(appointmentYear));

                //Check month
                if (currentMonth + 1 == appointmentMonth) {
                    Log.d("currentMonth==>", String.valueOf(currentMonth));
                    Log.d("_month==>", String.valueOf(appointmentMonth));

                    //Check Day
                    if (currentDay == appointmentDay) {
                        Log.d("currentDay==>", String.valueOf(currentDay));
                        Log.d("_day==>", String.valueOf(appointmentDay));
                        holder.textAppointmentTime.setText("Today" + "    " + getCompleteDate(_date) + ", " + TwelveHourFormat(time));
                        Log.d("appointment==>", "Today");
                    } else if (currentDay == appointmentDay + 1) {
                        Log.d("currentDay==>", String.valueOf(currentDay));
                        Log.d("_day+1==>", String.valueOf(appointmentDay + 1));
                        holder.textAppointmentTime.setText("Yesterday" + "    " + getCompleteDate(_date) + ", " + TwelveHourFormat(time));
                        Log.d("appointment==>", "Tomorrow");
                    } else if (currentDay == appointmentDay - 1) {
                        Log.d("currentDay==>", String.valueOf(currentDay));
                        Log.d("_day+1==>", String.valueOf(appointmentDay + 1));
                        holder.textAppointmentTime.setText("Tomorrow" + "    " + getCompleteDate(_date) + ", " + TwelveHourFormat(time));
                        Log.d("appointment==>", "Tomorrow");
                    } else {
                        holder.textAppointmentTime.setText(getCompleteDate(_date) + ", " + TwelveHourFormat(time));
                    }
                } else {
                    holder.textAppointmentTime.setText(getCompleteDate(_date) + ", " + TwelveHourFormat(time));
                }
            } else {
                holder.textAppointmentTime.setText(getCompleteDate(_date) + ", " + TwelveHourFormat(time));
            }

            String doctorUrl = userAppointmentsList.getDoctorUrl();


            // Joins date and time for the "yyyy-MM-dd HH:mm:ss" pattern, so the time must include
            // seconds or parse throws ParseException into the catch below, after the date line has
            // already been set.
            String dateStr = _date + " " + _time;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mDate = sdf.parse(dateStr);
            long timeInMilliseconds = mDate.getTime();
            // Dividing by 1000 turns milliseconds into whole seconds since the epoch, the same
            // unit as currentTimeUTC below; the parse uses the device's default time zone.
            long timeInMillisecondsAppointment = timeInMilliseconds / 1000;


            long currentTimeUTC = System.currentTimeMillis() / 1000;

            SimpleDateFormat appointmentSDF = new SimpleDateFormat("yyyy-MM-dd");
            // Parsed as midnight of the appointment date in the default time zone.
            Date mAppointmentDate = appointmentSDF.parse(userAppointmentsList.getAppointmentDate());
            long appointmentTimeInMilliseconds = mAppointmentDate.getTime();


        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // appointmentList must not be null, as it is read here without a check.
        return appointmentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textAppointmentDate;
        TextView tv_patient_name_txt;
        TextView textAppointmentTime;
        TextView textDoctorName;
        TextView textClincName;
        private CardView callTypeCV;
        private ImageView callTypeIV;
        TextView buttonReschedule;
        TextView textPatientName;
        TextView txtAppointmentId;
        RelativeLayout singleAppointmentView;
        ImageView nextAppDocIV;

        private Button chatBTN;

        public ViewHolder(final View itemView) {
            super(itemView);

            txtAppointmentId = itemView.findViewById(R.id.txtAppointmentId);
            textAppointmentDate = itemView.findViewById(R.id.textAppointmentDate);
            tv_patient_name_txt = (TextView) itemView.findViewById(R.id.tv_patient_name_txt);
            textAppointmentTime = itemView.findViewById(R.id.textAppointmentTime);
            textDoctorName = itemView.findViewById(R.id.textDoctorName);
            textClincName = itemView.findViewById(R.id.textClincName);
            buttonReschedule = itemView.findViewById(R.id.buttonReschedule);
            textPatientName = itemView.findViewById(R.id.patientName);
            singleAppointmentView = itemView.findViewById(R.id.singleAppointmentView);
            nextAppDocIV = itemView.findViewById(R.id.nextAppDocIV);
            callTypeCV = (CardView) itemView.findViewById(R.id.callTypeCV);
            callTypeIV = (ImageView) itemView.findViewById(R.id.callTypeIV);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is made unclickable on the first tap, so repeat taps on this view
                    // cannot call viewAppointment again. It is made clickable again when its
                    // window regains focus.
                    itemView.setClickable(false);
                    itemView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            if (hasFocus) {
                                itemView.setClickable(true);
                                itemView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                            }
                        }
                    });
                    // getLayoutPosition gives the row's position as currently drawn.
                    appointmentsListViewInterface.viewAppointment(getLayoutPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the two-digit month, such as "03", or null when _date does not parse as yyyy-MM-dd.
     */
    private String getMonthNumber(String _date) {
        String formatedDate = null;
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(_date);
            formatedDate = new SimpleDateFormat("MM").format(date);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return formatedDate;
    }

    /**
     * Rewrites yyyy-MM-dd as two-digit day, abbreviated month name in the default locale and year,
     * so day 5 of March starts "05 Mar"; returns null on a parse failure, which the string
     * concatenation in the bind shows as "null".
     */
    private String getCompleteDate(String _date) {

        String formatedDate = null;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(_date);
            formatedDate = new SimpleDateFormat("dd MMM yyyy").format(date);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return formatedDate;
    }

    /**
     * Converts 24-hour to 12-hour time with the default locale's AM/PM marker: "14:30" gives
     * "02:30 PM". parse reads only the leading "HH:mm", so "14:30:00" gives the same result; on
     * ParseException the input is returned unchanged.
     */
    private String TwelveHourFormat(String _time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date dateObj = sdf.parse(_time);
            return new SimpleDateFormat("hh:mm aa").format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return _time;
    }

    /**
     * Each position gets its own view type, so a holder is recycled only for the row at the same
     * position, and state such as a visible reschedule button cannot carry over to another
     * appointment.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static String clinic_doctor_id_selected;
}
