package com.aldenia.app.dashboard;

/**
 * One video-consultation appointment of the home screen. Only declared there; no values are read.
 */
public class VcAppointmentList {
}
