// Stand-in for the CollapsibleCalendar day picker
// (com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar), which no registry serves.
// The picking is done by android.widget.CalendarView; the picked day is reported to the listener.
package com.shrikanthravi.collapsiblecalendarview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import com.shrikanthravi.collapsiblecalendarview.data.Day;

import java.util.Calendar;

public class CollapsibleCalendar extends LinearLayout {
    private Day selectedDay;
    private CalendarListener listener;

    public CollapsibleCalendar(Context context) {
        this(context, null);
    }

    public CollapsibleCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        selectedDay = new Day(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        CalendarView calendarView = new CalendarView(context);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                selectedDay = new Day(year, month, dayOfMonth);
                if (listener != null) {
                    // Only onDaySelect is ever called here; the library also calls the other
                    // listener methods, such as onMonthChange when the shown month changes.
                    listener.onDaySelect();
                }
            }
        });
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Day getSelectedDay() {
        return selectedDay;
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    public interface CalendarListener {
        void onDaySelect();

        void onItemClick(View v);

        void onDataUpdate();

        void onMonthChange();

        void onWeekChange(int position);
    }
}
