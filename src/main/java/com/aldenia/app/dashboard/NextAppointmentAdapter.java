/*
 * Binds a list of appointment records to card rows, showing the doctor photo, names, formatted
 * date and time, an optional day label and call buttons. onCreateViewHolder picks a single-item
 * layout when the list holds exactly one record. getItemViewType returns the position, so each row
 * has its own view type. onBindViewHolder formats each row through the private date helpers and
 * decides whether that row's audio or video call window is still open, storing the flag on the
 * holder. Taps on the card, video or chat controls go to NextAppointmentInterface.viewAppointment
 * with the tapped position, a mode string and that flag.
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

import androidx.cardview.widget.CardView;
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

public class NextAppointmentAdapter extends RecyclerView.Adapter<NextAppointmentAdapter.ViewHolder> {

    private ArrayList<AppointmentsList> appointmentList;
    private Context context;
    private AppointmentsList userAppointmentsList;
    private String time;
    NextAppointmentInterface nextAppointmentInterface;
    int position;

    public static String clinic_doctor_id_selected;
    public ViewGroup Parent;

    int LayoutPosition = -1;

    /**
     * Today's year, month and day are read once, when the adapter is constructed, so the day
     * labels below compare against that day and not the day a row is bound.
     */
    Calendar c = Calendar.getInstance();
    int currentYear = c.get(Calendar.YEAR);
    int currentMonth = c.get(Calendar.MONTH);
    int currentDay = c.get(Calendar.DAY_OF_MONTH);
    /**
     * Worked out for the row being bound and copied into its holder, whose click handlers read
     * the holder's own copy.
     */
    private boolean notified = false;

    public NextAppointmentAdapter(Context context, ArrayList<AppointmentsList> appointmentList, NextAppointmentInterface nextAppointmentInterface) {
        this.context = context;
        this.appointmentList = appointmentList;
        this.nextAppointmentInterface = nextAppointmentInterface;
    }

    @Override
    public NextAppointmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.Parent = parent;
        View view = null;
        // The layout is chosen from the list size when the holder is created: exactly one record
        // gets the single layout, and any other size gets the regular one.
        if (appointmentList.size() == 1)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vc_appointment_single, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vc_appointment, parent, false);

        return new NextAppointmentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NextAppointmentAdapter.ViewHolder holder, final int position) {
    this.position = position;
// Any failure while binding, such as a null field or an unparsable date, is caught at the end and
// only printed, which leaves the rest of the row as it was.
try {

    userAppointmentsList = appointmentList.get(position);

    time = userAppointmentsList.getAppointmentTime();

    String date = userAppointmentsList.getAppointmentDate();

    String appointmentTime = userAppointmentsList.getAppointmentTime();

    String appointStatus = userAppointmentsList.getAppointmentStatus();
    String appointmentId = userAppointmentsList.getAppointmentId();

    String image_url = userAppointmentsList.getDoctorImage();
    String gender = userAppointmentsList.getDoctorGender();

    int doctorFreeFollowup = userAppointmentsList.getDoctorFreeFollowup();

    ImageViewUtility.loadDoctorImagePicasso(context, image_url, gender, holder.nextAppDocIV);

    // getCompleteDate turns yyyy-MM-dd into dd MMM yyyy, and TwelveHourFormat turns 14:30 into
    // 02:30 PM. A date that fails to parse shows as the text null before the comma, because string
    // concatenation prints a null reference that way.
    holder.textAppointmentTime.setText(getCompleteDate(date) + ", " + TwelveHourFormat(time));

    // Only a Cancelled status makes the reschedule button visible; this method never hides it.
    if (appointStatus.equals("Cancelled")) {
        holder.buttonReschedule.setVisibility(View.VISIBLE);
    }

    String isOnline = userAppointmentsList.getIsOnline();
    String channelName = userAppointmentsList.getChannelName();
    String callType = userAppointmentsList.getCallType();

    // Names, speciality and clinic are shortened by checkInputLength, and the clinic name goes
    // into the view held as textPatientName.
    holder.tv_patient_name_txt.setText(checkInputLength(userAppointmentsList.getPatientName()));
    holder.textDoctorName.setText("Dr. " + checkInputLength(userAppointmentsList.getDoctorName()));
    holder.textClincName.setText(checkInputLength(userAppointmentsList.getSpeciality()));

    holder.textPatientName.setText(checkInputLength(userAppointmentsList.getClinicName()));

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date datetime = Calendar.getInstance().getTime();
    System.out.println("Current time => " + datetime);

    String ndate = dateFormat.format(datetime);

    DateUtility.getDate(date);

    ndate.split("-")[2].trim();

    Date datetime1 = Calendar.getInstance().getTime();
    System.out.println("Current time => " + datetime1);

    // Formatting today as yyyy-MM-dd and parsing it back drops the time of day, so strDate is
    // today's midnight and compares with d1 by date alone.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    Date strDate = formatter.parse(formatter.format(datetime1));

    // Online appointments show both video and chat, while others hide video and keep chat. The
    // flag is true only for audio or video calls whose date from DateUtility.addDay is today or
    // later: with that date on the 13th, it is true on the 12th or 13th and false from the 14th.
    if (isOnline.equalsIgnoreCase("1")) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date d1 = sdf.parse(DateUtility.addDay(date, doctorFreeFollowup));

        holder.videoBTN.setVisibility(View.VISIBLE);
        holder.chatBTN.setVisibility(View.VISIBLE);
        // Calls stay available until the free follow-up period has passed
        notified = false;
        if (callType.equalsIgnoreCase("audio") || callType.equalsIgnoreCase("video")) {
            if (d1.getTime() >= strDate.getTime()) {
                notified = true;
            }
        }

    } else {
        holder.videoBTN.setVisibility(View.GONE);
        holder.chatBTN.setVisibility(View.VISIBLE);
        notified = false;
    }
    holder.notified = notified;

    // getMonthNumber gives a two-digit string such as 03, which parseInt reads as 3. If the date
    // fails to parse, it returns null, parseInt throws, and the outer catch takes over.
    String _month = getMonthNumber(date);
    String _day = DateUtility.getDate(date);
    String _year = DateUtility.getYear(date);

    int day = Integer.parseInt(_day);
    int month = Integer.parseInt(_month);

    int year = Integer.parseInt(_year);
    DateUtility.getAge(year, month, day);

    // The labels only apply within the current month and year. Other dates show the appointment
    // id alone.
    holder.textAppointmentMonth.setText(appointmentId);
    // With today the 15th of the current month, day 15 reads Today, day 14 reads Yesterday and day
    // 16 reads Tomorrow, each followed by three spaces and the id. Neighbouring days across a
    // month boundary get no label, because the month must match.
    if (currentYear == year) {
        Log.d("currentYear==>", String.valueOf(currentYear));
        Log.d("_year==>", String.valueOf(year));
        if ((currentMonth + 1) == month) {  // currentMonth is zero-based
            Log.d("currentMonth==>", String.valueOf(currentMonth));
            Log.d("_month==>", String.valueOf(month));

            if (currentDay == day) {

                Log.d("currentDay==>", String.valueOf(currentDay));
                Log.d("_day==>", String.valueOf(day));

                holder.textAppointmentMonth.setText("Today" + "   " + appointmentId);
                Log.d("appointment==>", "Today");

            } else if (currentDay == day + 1) {

                Log.d("currentDay==>", String.valueOf(currentDay));
                Log.d("_day+1==>", String.valueOf((day + 1)));
                holder.textAppointmentMonth.setText("Yesterday" + "   " + appointmentId);
                Log.d("appointment==>", "Tomorrow");

            } else if ((currentDay == (day - 1))) {

                Log.d("currentDay==>", String.valueOf(currentDay));
                Log.d("_day+1==>", String.valueOf((day + 1)));
                holder.textAppointmentMonth.setText("Tomorrow" + "   " + appointmentId);
                Log.d("appointment==>", "Tomorrow");

            } else {
                holder.textAppointmentMonth.setText(appointmentId);
            }
        }
    }
}catch (Throwable t)
{
    t.printStackTrace();
}

    }

    /**
     * Strings over 20 characters keep their first 19 and gain three dots, so a 25-character name
     * becomes 22 characters. A null input throws here, and the catch in onBindViewHolder absorbs
     * it.
     */
    private String checkInputLength(String input) {
        if (input.length() > 20) {
            return input.substring(0, 19) + "...";
        }
        return input;
    }

    @Override
    public int getItemCount() {
        return appointmentList.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position, and each holder keeps the layout picked when it was created.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's views once and wires three click listeners. Each listener disables the
     * row's clickability and reports getLayoutPosition, a mode of card, video or chat, and this
     * holder's notified value. Nothing in this class makes the row clickable again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textAppointmentMonth, tv_patient_name_txt, textAppointmentTime, textDoctorName, textClincName,
                buttonReschedule, textPatientName;
        RelativeLayout singleAppointmentView;
        CardView cv_rootView;
        ImageView nextAppDocIV;
        private LinearLayout videoBTN, chatBTN;
        private ImageView audioIV, videoIV;
        boolean notified;

        public ViewHolder(final View itemView) {
            super(itemView);

            textAppointmentMonth = (TextView) itemView.findViewById(R.id.textAppointmentMonth);
            tv_patient_name_txt = (TextView) itemView.findViewById(R.id.tv_patient_name_txt);
            textAppointmentTime = (TextView) itemView.findViewById(R.id.textAppointmentTime);

            textDoctorName = (TextView) itemView.findViewById(R.id.textDoctorName);
            textClincName = (TextView) itemView.findViewById(R.id.textClincName);

            buttonReschedule = (TextView) itemView.findViewById(R.id.buttonReschedule);

            textPatientName = (TextView) itemView.findViewById(R.id.patientName);
            singleAppointmentView = (RelativeLayout) itemView.findViewById(R.id.singleAppointmentView);

            nextAppDocIV = (ImageView) itemView.findViewById(R.id.nextAppDocIV);

            videoBTN = (LinearLayout)itemView.findViewById(R.id.videoBTN);
            chatBTN = (LinearLayout)itemView.findViewById(R.id.chatBTN);

            cv_rootView=(CardView)itemView.findViewById(R.id.cv_rootView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.setClickable(false);
                    nextAppointmentInterface.viewAppointment(getLayoutPosition(), "card",notified);

                }
            });

            videoBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.setClickable(false);
                    nextAppointmentInterface.viewAppointment(getLayoutPosition(), "video",notified);

                }
            });

            chatBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.setClickable(false);
                    nextAppointmentInterface.viewAppointment(getLayoutPosition(), "chat",notified);

                }
            });

        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the two-digit month of a yyyy-MM-dd date, or null when parsing fails.
     */
    private String getMonthNumber(String date) {

        String formattedDate = null;
        try {

            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObject1 = input.parse(date);

            SimpleDateFormat formatDate = new SimpleDateFormat("MM");
            formattedDate = formatDate.format(dateObject1);

        }catch (Throwable t)
        {
            t.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Reformats yyyy-MM-dd as day, short month name and year in the default locale, and returns
     * null on a parse failure.
     */
    private String getCompleteDate(String date) {

        String formattedDate = null;
        try {

            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObject1 = input.parse(date);

            SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM yyyy");
            formattedDate = formatDate.format(dateObject1);

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Converts 24-hour HH:mm to 12-hour time with an AM/PM marker: 09:05 becomes 09:05 AM and
     * 21:05 becomes 09:05 PM. Unparsable text is returned unchanged.
     */
    private String TwelveHourFormat(String time) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date dt = sdf.parse(time);

            SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm aa");
            time = formatTime.format(dt);

        } catch (final ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

}
