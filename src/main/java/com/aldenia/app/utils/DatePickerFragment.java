package com.aldenia.app.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Date picker dialog opened on the "year", "month" (zero-based) and "day" arguments; the chosen
 * date goes to the listener given through setCallBack.
 */
public class DatePickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener ondateSet;

    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new DatePickerDialog(requireActivity(), ondateSet, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
