/*
 * Axis label formatter for an MPAndroidChart axis that maps each axis value to an index in a list
 * of date strings. It then formats that entry through DateUtility.ddMMMyyyy.
 */
package com.aldenia.app.utils;

import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class StickyDateAxisValueFormatter implements IAxisValueFormatter {
    private Calendar c = new GregorianCalendar();
    private LineChart chart;
    private TextView sticky;
    private ArrayList<String> xValues;
    int increment;
    public StickyDateAxisValueFormatter(LineChart lChart, TextView stickyDate, ArrayList<String> allXValues) {
        chart = lChart;
        sticky = stickyDate;
        xValues = allXValues;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float is truncated toward zero, so 2.7 selects index 2 and -0.5 selects index 0.
        int valueInt = (int) value;
        // Indexes outside the list give an empty label instead of throwing.
        if (valueInt >= xValues.size() || valueInt < 0) {
            return "";
        }
        String day;
        day = DateUtility.ddMMMyyyy(xValues.get(valueInt));
        return day;
    }
}
