package com.aldenia.app.utils;

/**
 * Type of the touch-listener fields of the appointment lists; row swipes are handled by
 * appointments.SwipeHelperNew.
 */
public class RecyclerTouchListener {
}
