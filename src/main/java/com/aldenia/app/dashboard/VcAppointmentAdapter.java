/*
 * Binds a list of appointment records into RecyclerView rows showing speciality, doctor, clinic,
 * formatted date and time, and the appointment id, prefixed with Today, Yesterday or Tomorrow for
 * nearby days. onBindViewHolder reads one record and formats its date and time through the private
 * helpers. It shows the video button only while the appointment date plus the doctor's free
 * follow-up days has not passed. Taps on a row or its video button go to the
 * NextAppointmentInterface callback with the row's layout position and a "card" or "video" tag.
 * The current year, month and day are captured once, when the adapter is created, and used to
 * label every row.
 */
package com.aldenia.app.dashboard;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.AppointmentsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.ImageViewUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VcAppointmentAdapter extends RecyclerView.Adapter<VcAppointmentAdapter.ViewHolder> {
    NextAppointmentInterface nextAppointmentInterface;
    private ArrayList<AppointmentsList> appointmentList;
    private AppointmentsList userAppointmentsList;
    private Context context;
    public ViewGroup Parent;
    private String time;
    int position;
    int LayoutPosition = -1;
    public static String clinic_doctor_id_selected;
    /**
     * Read once when the adapter is created, so the three fields below keep that date for every
     * later bind, even if the list stays on screen past midnight.
     */
    Calendar c = Calendar.getInstance();


    int currentYear = c.get(Calendar.YEAR);
    /**
     * Calendar months are zero-based (January is 0), which is why the label check adds 1 before
     * comparing with the parsed month.
     */
    int currentMonth = c.get(Calendar.MONTH);
    int currentDay = c.get(Calendar.DAY_OF_MONTH);
    private boolean notified = false;

    public VcAppointmentAdapter(Context context, ArrayList<AppointmentsList> uaList, NextAppointmentInterface nai) {
        this.context = context;
        this.appointmentList = uaList;
        nextAppointmentInterface = nai;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_vc_appointment, viewGroup, false);
        // Keeps the most recent parent group a row was inflated into.
        Parent = viewGroup;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        position = i;
        // Any exception in this block, such as a null status or an unparseable date, is caught
        // below and ends binding at that step, so views set later keep whatever the reused holder
        // showed before.
        try {
            userAppointmentsList = appointmentList.get(i);
            time = userAppointmentsList.getAppointmentTime();

            viewHolder.textClincName.setText(userAppointmentsList.getSpeciality());
            viewHolder.textDoctorName.setText("Dr. " + userAppointmentsList.getDoctorName());
            viewHolder.textPatientName.setText(userAppointmentsList.getClinicName());
            String date = userAppointmentsList.getAppointmentDate();
            String Time = userAppointmentsList.getAppointmentTime();
            String Status = userAppointmentsList.getAppointmentStatus();
            final String appointmentId = userAppointmentsList.getAppointmentId();
            String dProfile = userAppointmentsList.getDoctorImage();
            String dGender = userAppointmentsList.getDoctorGender();

            int freeConsumFollow = userAppointmentsList.getDoctorFreeFollowup();


            ImageViewUtility.loadDoctorImagePicasso(context, dProfile, dGender, viewHolder.nextAppDocIV);

            // Joins the two helper results: a yyyy-MM-dd string with month 03 and day 05 and the
            // time 14:30 become "05 Mar <year>, 02:30 PM" in an English locale.
            viewHolder.textAppointmentTime.setText(getCompleteDate(date) + ", " + TwelveHourFormat(time));


            if (Status.equals("Cancelled")) {
                viewHolder.buttonReschedule.setVisibility(View.VISIBLE);
            }

            String isOnline = userAppointmentsList.getIsOnline();
            String appId = userAppointmentsList.getChannelName();
            String callType = userAppointmentsList.getCallType();

            String pattern = "yyyy-MM-dd";
            SimpleDateFormat df1 = new SimpleDateFormat(pattern);

            Date now = Calendar.getInstance().getTime();
            System.out.println("Current time => " + now);
            String currentDate = df1.format(now);

            DateUtility.getDate(date);
            String date1Day = currentDate.split("-")[2].trim();





            Date date1 = Calendar.getInstance().getTime();
            System.out.println("Current time => " + date1);

            // Formatting today's date to yyyy-MM-dd and parsing it back drops the time of day, so
            // date3 is today's midnight and the comparison below works by calendar day.
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            String formattedDate = df.format(date1);
            Date date3 = df1.parse(formattedDate);

            if (isOnline.equalsIgnoreCase("1")) {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // The follow-up window ends freeConsumFollow days after the appointment date;
                // DateUtility.addDay must return a yyyy-MM-dd string for this parse to succeed.
                Date date5 = format.parse(DateUtility.addDay(date, freeConsumFollow));
                if (callType.equalsIgnoreCase("audio") || callType.equalsIgnoreCase("video")) {
                    // Example: an appointment on day 10 with 3 follow-up days gives date5 on day
                    // 13, so the video button shows through day 13 and is hidden from day 14.
                    if (date5.getTime() >= date3.getTime()) {
                        viewHolder.videoBTN.setVisibility(View.VISIBLE);
                        viewHolder.chatBTN.setVisibility(View.VISIBLE);
                        notified = true;

                    } else {
                        viewHolder.videoBTN.setVisibility(View.GONE);
                        viewHolder.chatBTN.setVisibility(View.VISIBLE);
                        notified = false;
                    }

                } else {
                    // Online appointments whose call type is neither audio nor video get chat
                    // only.
                    viewHolder.videoBTN.setVisibility(View.GONE);
                    viewHolder.chatBTN.setVisibility(View.VISIBLE);
                    notified = false;
                }


            } else {
                notified = false;
                // Appointments that are not online also get chat only.
                viewHolder.videoBTN.setVisibility(View.GONE);
                viewHolder.chatBTN.setVisibility(View.VISIBLE);
            }

            // Month, day and year are parsed to ints for the label; a null month from
            // getMonthNumber makes parseInt throw, and the catch below absorbs that.
            String strMonth = getMonthNumber(date);
            String _day = DateUtility.getDate(date);
            String _year = DateUtility.getYear(date);
            int day = Integer.parseInt(_day);
            int month = Integer.parseInt(strMonth);
            int year = Integer.parseInt(_year);
            DateUtility.getAge(year, month, day);

            // Dates in the captured year and month may be labelled Today, Yesterday or Tomorrow.
            // Other dates show the appointment id alone.
            viewHolder.textAppointmentMonth.setText(appointmentId);
            if (currentYear == year) {
                Log.d("currentYear==>", String.valueOf(currentYear));
                Log.d("_year==>", String.valueOf(year));

                // currentMonth is zero-based, so 1 is added to match the 1 to 12 value parsed from
                // the MM pattern.
                if (currentMonth + 1 == month) {
                    Log.d("currentMonth==>", String.valueOf(currentMonth));
                    Log.d("_month==>", String.valueOf(month));
                    // Example within the same month: an appointment on day 14 is labelled Today on
                    // the 14th, Yesterday on the 15th and Tomorrow on the 13th; a day two or more
                    // away keeps the bare id.
                    if (currentDay == day) {
                        Log.d("currentDay==>", String.valueOf(currentDay));
                        Log.d("_day==>", String.valueOf(day));

                        viewHolder.textAppointmentMonth.setText("Today   " + appointmentId);
                        Log.d("appointment==>", "Today");

                    } else if (currentDay == day + 1) {
                        Log.d("currentDay==>", String.valueOf(currentDay));
                        Log.d("_day+1==>", String.valueOf(day + 1));
                        viewHolder.textAppointmentMonth.setText("Yesterday   " + appointmentId);
                        Log.d("appointment==>", "Tomorrow");
                    } else if (currentDay == day - 1) {
                        Log.d("currentDay==>", String.valueOf(currentDay));
                        Log.d("_day+1==>", String.valueOf(day + 1));
                        viewHolder.textAppointmentMonth.setText("Tomorrow   " + appointmentId);
                        Log.d("appointment==>", "Tomorrow");
                    } else {
                        viewHolder.textAppointmentMonth.setText(appointmentId);
                    }

                }

            }


        } catch (Throwable e) {
            e.printStackTrace();


        }

    }

    @Override
    public int getItemCount() {
        // Counts the list object passed to the constructor, since the adapter keeps that reference
        // rather than its own list.
        return appointmentList.size();

    }

    /**
     * Looks up the row's views once per inflation and wires taps on the row and on the video
     * button to the callback.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textAppointmentMonth;
        TextView textAppointmentDate;
        TextView textAppointmentTime;
        TextView textDoctorName;
        TextView textClincName;
        TextView textPatientName;
        TextView buttonReschedule;
        RelativeLayout singleAppointmentView;
        ImageView nextAppDocIV;
        private ImageView audioIV, videoIV;
        private LinearLayout videoBTN, chatBTN;

        public ViewHolder(final View itemView) {
            super(itemView);
            textAppointmentMonth = (TextView) itemView.findViewById(R.id.textAppointmentMonth);
            textAppointmentDate = (TextView) itemView.findViewById(R.id.textAppointmentDate);
            textAppointmentTime = (TextView) itemView.findViewById(R.id.textAppointmentTime);
            textDoctorName = (TextView) itemView.findViewById(R.id.textDoctorName);
            textClincName = (TextView) itemView.findViewById(R.id.textClincName);
            buttonReschedule = (TextView) itemView.findViewById(R.id.buttonReschedule);
            textPatientName = (TextView) itemView.findViewById(R.id.patientName);
            singleAppointmentView = (RelativeLayout) itemView.findViewById(R.id.singleAppointmentView);

            nextAppDocIV = (ImageView) itemView.findViewById(R.id.nextAppDocIV);
            videoBTN = (LinearLayout) itemView.findViewById(R.id.videoBTN);
            chatBTN = (LinearLayout) itemView.findViewById(R.id.chatBTN);


            // Setup the click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is made unclickable before the callback, so further taps on it are
                    // ignored.
                    itemView.setClickable(false);
                    nextAppointmentInterface.viewAppointment(getLayoutPosition(), "card", false);
                }
            });

            videoBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables taps on the whole row, not just the video button, before reporting
                    // a video tap.
                    itemView.setClickable(false);
                    nextAppointmentInterface.viewAppointment(getLayoutPosition(), "video", false);

                }
            });


        }

        @Override
        public void onClick(View v) {
            // Shows the holder's layout position in a short toast.
            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Turns a yyyy-MM-dd string into its two-digit month, for example "07"; returns null if
     * parsing fails.
     */
    private String getMonthNumber(String data) {
        String formattedDate = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dateStr = formatter.parse(data);
            SimpleDateFormat formatter2 = new SimpleDateFormat("MM");
            formattedDate = formatter2.format(dateStr);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return formattedDate;
    }


    /**
     * Turns yyyy-MM-dd into day, short month name in the default locale, and year; returns null
     * when parsing fails, which then appears as "null" in the time text.
     */
    private String getCompleteDate(String data) {
        String formattedDate = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dateStr = formatter.parse(data);
            SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy");
            formattedDate = formatter2.format(dateStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Each position is reported as its own view type, so RecyclerView reuses a holder only for the
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;

    }

    /**
     * Converts HH:mm to hh:mm with an AM/PM marker, so 14:30 becomes 02:30 PM and 00:15 becomes
     * 12:15 AM; on a parse failure the input string is returned unchanged.
     */
    private String TwelveHourFormat(String data) {
        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm aa");
            Date _24HourDt = _24HourSDF.parse(data);
            data = _12HourSDF.format(_24HourDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }

}
