package com.aldenia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time text conversions. Server dates are "yyyy-MM-dd" (anything after the date, such as
 * " HH:mm:ss", is ignored), times "HH:mm:ss", pickers show dates as "dd-MM-yyyy" and times as
 * "hh:mm AM". The format getters return null when the text does not parse.
 */
public class DateUtility {

    private static final String SERVER_DATE = "yyyy-MM-dd";

    /**
     * Parses text with one pattern and formats it with another; null when it does not parse.
     */
    private static String convert(String text, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.US)
                    .format(new SimpleDateFormat(fromPattern, Locale.US).parse(text.trim()));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Day of the month, "09". */
    public static String getDate(String date) {
        return convert(date, SERVER_DATE, "dd");
    }

    /** Month number, "03". */
    public static String getMonth(String date) {
        return convert(date, SERVER_DATE, "MM");
    }

    /** Month name, "March". */
    public static String getMonthName(String date) {
        return convert(date, SERVER_DATE, "MMMM");
    }

    public static String getYear(String date) {
        return convert(date, SERVER_DATE, "yyyy");
    }

    /** Full day name, "Monday". */
    public static String getDay(String date) {
        return convert(date, SERVER_DATE, "EEEE");
    }

    /** Short day name, "Mon". */
    public static String getDayEEE(String date) {
        return convert(date, SERVER_DATE, "EEE");
    }

    /** "Mon, 09 Mar 2015". */
    public static String getDayOfWeek(String date) {
        return convert(date, SERVER_DATE, "EEE, dd MMM yyyy");
    }

    /** "Mon, 09 Mar 2015". */
    public static String EEddMMMyyyy(String date) {
        return convert(date, SERVER_DATE, "EE, dd MMM yyyy");
    }

    /** "09 Mar 2015". */
    public static String ddMMMyyyy(String date) {
        return convert(date, SERVER_DATE, "dd MMM yyyy");
    }

    /** "14:30:00" or "14:30" to "02:30 PM". */
    public static String getTime12(String time) {
        return convert(time, "HH:mm", "hh:mm a");
    }

    /** "02:30 PM" to "14:30:00". */
    public static String getTime24(String time) {
        return convert(time, "hh:mm a", "HH:mm:ss");
    }

    /**
     * Swaps "dd-MM-yyyy" and "yyyy-MM-dd" by reversing the dash-separated parts, so
     * "0000-00-00" stays recognisable.
     */
    public static String reverseDate(String date) {
        String[] parts = date.trim().split("-");
        StringBuilder reversed = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            reversed.append(parts[i]);
            if (i > 0) reversed.append('-');
        }
        return reversed.toString();
    }

    /** Server "yyyy-MM-dd" to the "dd-MM-yyyy" the screens show. */
    public static String reverseDateToRegular(String date) {
        return reverseDate(date);
    }

    /** The "yyyy-MM-dd" date that lies days after date. */
    public static String addDay(String date, int days) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(date));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    /** Seconds since midnight of an "HH:mm:ss" time. */
    public static int getSecondsFromTime(String time) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time));
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
    }

    /** Seconds since midnight now, comparable with getSecondsFromTime. */
    public static int getSecondsFromCurrentTime() throws ParseException {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    }

    /** Whole years from a birth date (month 1-12) until today, as text. */
    public static String getAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        int monthNow = today.get(Calendar.MONTH) + 1;
        if (monthNow < month || (monthNow == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return String.valueOf(age);
    }
}
