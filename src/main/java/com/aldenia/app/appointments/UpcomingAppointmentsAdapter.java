/*
 * Binds a list of upcoming appointments to rows showing specialty, doctor, clinic, a shortened
 * patient name, an online-call badge and a date line. The date line is labelled Today, Yesterday
 * or Tomorrow when the appointment falls on or next to the current day. Each bind reads one
 * AppointmentUPcomingList and formats its yyyy-MM-dd date and HH:mm time through the private
 * helpers, inside a catch that logs any failure and abandons the rest of the bind. A tap on a row
 * is forwarded through UpcomingAppointmentsInterface with the row's layout position. Because
 * getItemViewType returns the position, each position number has its own view type.
 */
package com.aldenia.app.appointments;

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
import com.aldenia.app.repositories.AppointmentUPcomingList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.ImageViewUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UpcomingAppointmentsAdapter extends RecyclerView.Adapter<UpcomingAppointmentsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AppointmentUPcomingList> appointmentList;
    /**
     * Scratch fields overwritten on every bind, so afterwards they hold the last bound row's
     * values.
     */
    private AppointmentUPcomingList userAppointmentsList;
    public static String clinic_doctor_id_selected;
    public ViewGroup Parent;
    int LayoutPosition = -1;
    int position;
    private String time;

    UpcomingAppointmentsInterface appointmentsListViewInterface;

    /**
     * Today's date is read once, when the adapter is built, and later binds compare against that
     * day; Calendar.MONTH counts from 0, hence the +1 below.
     */
    Calendar c = Calendar.getInstance();
    int currentYear = c.get(Calendar.YEAR);
    int currentMonth = c.get(Calendar.MONTH);
    int currentDay = c.get(Calendar.DAY_OF_MONTH);


    public UpcomingAppointmentsAdapter(Context context, ArrayList<AppointmentUPcomingList> appointmentList, UpcomingAppointmentsInterface appointmentsListFragment) {
        this.context = context;
        this.appointmentList = appointmentList;
        this.appointmentsListViewInterface = appointmentsListFragment;
    }

    @Override
    public UpcomingAppointmentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appointment, parent, false);
        // Keeps the most recent parent passed in.
        Parent = parent;
        return new UpcomingAppointmentsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        this.position = position;
        // Any exception, from a null field to an unparseable date, lands in the catch below, and
        // the row keeps whatever was set before the failure.
        try {

            userAppointmentsList = appointmentList.get(position);
            time = userAppointmentsList.getAppointmentTime();

            holder.textClincName.setText(userAppointmentsList.getSpeciality());
            holder.textDoctorName.setText("Dr. " + userAppointmentsList.getDoctorName());
            // The clinic name goes into the view held as textPatientName, and the specialty into
            // textClincName.
            holder.textPatientName.setText(userAppointmentsList.getClinicName());
            final String APdate = userAppointmentsList.getAppointmentDate();
            String APtime = userAppointmentsList.getAppointmentTime();
            String status = userAppointmentsList.getAppointmentStatus();
            String APId = userAppointmentsList.getAppointmentId();
            String profileLink = userAppointmentsList.getDoctorImage();
            String gender = userAppointmentsList.getDoctorGender();
            // The picture link and gender are both passed on, and ImageViewUtility decides what to
            // show.
            ImageViewUtility.loadDoctorImagePicasso(context, profileLink, gender, holder.nextAppDocIV);

            String patientName = userAppointmentsList.getPatientName();
            int maxNameLength = 20;
            // Names over 20 characters are cut to 19 and given an ellipsis, so a 25-character name
            // becomes 22 characters.
            if (patientName.length() > 20) {
                patientName = patientName.substring(0, maxNameLength -1) + "...";
            } else {
                patientName = patientName;
            }
            holder.tv_patient_name_txt.setText(patientName);
            // Only ever made visible here, never hidden; for a row that is not cancelled, the
            // button keeps the visibility from the inflated layout.
            if (status.equals("Cancelled")) {
                holder.buttonReschedule.setVisibility(View.VISIBLE);
            }

            final String channelName = userAppointmentsList.getChannelName();
            final String _callType = userAppointmentsList.getCallType();
            // An isOnline of "1", in any case, shows the call badge, and each call type sets the
            // same icon.
            if (userAppointmentsList.getIsOnline().equalsIgnoreCase("1")) {
                holder.callTypeCV.setVisibility(View.VISIBLE);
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

            // set date and months
            String _month = getMonthNumber(APdate);
            String _date = DateUtility.getDate(APdate);
            String _year = DateUtility.getYear(APdate);

            int day = Integer.parseInt(_date);
            int month = Integer.parseInt(_month);
            int year = Integer.parseInt(_year);


            DateUtility.getAge(year, month, day);
            holder.txtAppointmentId.setText(APId);

            //  Check Condition for Dates
            if (currentYear == year) {
                Log.d("currentYear==>", String.valueOf(currentYear));
                Log.d("_year==>", String.valueOf(year));
                if ((currentMonth + 1) == (month)) {

                    Log.d("currentMonth==>", String.valueOf(currentMonth));
                    Log.d("_month==>", String.valueOf(month));
                    if (currentDay == (day)) {
                        Log.d("currentDay==>", String.valueOf(currentDay));
                        Log.d("_day==>", String.valueOf(day));
                        holder.textAppointmentTime.setText("Today    " + getCompleteDate(APdate) + ", " + TwelveHourFormat(time));
                        Log.d("appointment==>", "Today");

                    } else if (currentDay == (day + 1)) {
                        Log.d("currentDay==>", String.valueOf(currentDay));
                        Log.d("_day+1==>", String.valueOf((day + 1)));
                        holder.textAppointmentTime.setText("Yesterday    " + getCompleteDate(APdate) + ", " + TwelveHourFormat(time));
                        Log.d("appointment==>", "Tomorrow");

                    } else if (currentDay == (day - 1)) {
                        Log.d("currentDay==>", String.valueOf(currentDay));
                        Log.d("_day+1==>", String.valueOf((day + 1)));
                        holder.textAppointmentTime.setText("Tomorrow    " + getCompleteDate(APdate) + ", " + TwelveHourFormat(time));
                        Log.d("appointment==>", "Tomorrow");

                    } else {
                        holder.textAppointmentTime.setText(getCompleteDate(APdate) + ", " + TwelveHourFormat(time));
                    }

                } else {
                    holder.textAppointmentTime.setText(getCompleteDate(APdate) + ", " + TwelveHourFormat(time));
                }
            } else {
                holder.textAppointmentTime.setText(getCompleteDate(APdate) + ", " + TwelveHourFormat(time));
            }

            String _websiteUrl = userAppointmentsList.getDoctorUrl();
            String dateTime = APdate+" "+APtime;

            // This pattern needs seconds in the time, so a time without them throws here, after
            // the row's text is already set.
            long appointmenttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime() / 1000L;
            long currentTime = System.currentTimeMillis() / 1000L;

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return appointmentList.size();
    }

    /**
     * Looks up the row's views once; the whole row view is the tap target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtAppointmentId, textAppointmentDate, textAppointmentTime, textDoctorName, textClincName, buttonReschedule, textPatientName, tv_patient_name_txt;
        RelativeLayout singleAppointmentView;
        ImageView nextAppDocIV;
        private ImageView callTypeIV;
        private CardView callTypeCV;
        private Button chatBTN;

        public ViewHolder(final View outerView) {
            super(outerView);

            txtAppointmentId = (TextView) outerView.findViewById(R.id.txtAppointmentId);
            textAppointmentDate = (TextView) outerView.findViewById(R.id.textAppointmentDate);
            tv_patient_name_txt = (TextView) outerView.findViewById(R.id.tv_patient_name_txt);
            textAppointmentTime = (TextView) outerView.findViewById(R.id.textAppointmentTime);
            textDoctorName = (TextView) outerView.findViewById(R.id.textDoctorName);
            textClincName = (TextView) outerView.findViewById(R.id.textClincName);
            buttonReschedule = (TextView) outerView.findViewById(R.id.buttonReschedule);
            textPatientName = (TextView) outerView.findViewById(R.id.patientName);
            singleAppointmentView = (RelativeLayout) outerView.findViewById(R.id.singleAppointmentView);
            nextAppDocIV = (ImageView) outerView.findViewById(R.id.nextAppDocIV);
            callTypeCV = (CardView) outerView.findViewById(R.id.callTypeCV);
            callTypeIV = (ImageView) outerView.findViewById(R.id.callTypeIV);

            outerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row stops accepting taps until its window regains focus, which stops a
                    // double tap from opening the details twice.
                    outerView.setClickable(false);
                    outerView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            if (hasFocus) {
                                outerView.setClickable(true);
                                outerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                            }
                        }
                    });
                    // getLayoutPosition is the position as currently laid out, which can differ
                    // from the adapter position while updates are pending.
                    appointmentsListViewInterface.viewUpcomingAppointmentDetails(ViewHolder.this.getLayoutPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(view.getContext(),"position = " + getLayoutPosition(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the month of a yyyy-MM-dd date as two digits, or null when the date cannot be
     * parsed.
     */
    private String getMonthNumber(String responseDate) {
        String Month = null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(responseDate);
            Month = new SimpleDateFormat("MM").format(date);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Month;
    }

    /**
     * Rewrites yyyy-MM-dd as dd MMM yyyy with the default locale's short month name; on failure it
     * returns null, which concatenation shows as "null".
     */
    private String getCompleteDate(String responseDate) {
        String Date = null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(responseDate);
            Date = new SimpleDateFormat("dd MMM yyyy").format(date);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Date;
    }

    /**
     * Parses the leading HH:mm, so 14:30:00 also parses, and formats it as 02:30 PM with the
     * locale's AM/PM marker; a ParseException returns the input unchanged, while other exceptions
     * such as a null input reach the caller.
     */
    private String TwelveHourFormat(String twentyFourHourTime) {
        String twelveHourTime = twentyFourHourTime;
        try {
            final SimpleDateFormat twentyFourHourSDF = new SimpleDateFormat("HH:mm");
            final SimpleDateFormat twelveHourSDF = new SimpleDateFormat("hh:mm aa");
            final Date dateObj = twentyFourHourSDF.parse(twentyFourHourTime);
            twelveHourTime = twelveHourSDF.format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return twelveHourTime;
    }

    /**
     * Every position is its own view type, so RecyclerView recycles a holder only into rows with
     * the same position number.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }
}
