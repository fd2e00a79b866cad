/*
 * Shows a date dialog that opens on the current day and hands the chosen day to a
 * SelectedDateValue listener. The listener is held only in a field set by the one-argument
 * constructor, so an instance built with the no-argument constructor, as the fragment framework
 * does when it recreates a dialog, ignores the pick.
 */
package com.velsanix.pro.utility;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.velsanix.pro.mInterface.SelectedDateValue;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that opens at today and allows no later date; the pick is delivered as
 * "yyyy-MM-dd". The listener arrives through the constructor, as in TimePickerFragment.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private SelectedDateValue mSelectedDate;

    public DatePickerFragment() {
    }

    public DatePickerFragment(SelectedDateValue selectedDate) {
        this.mSelectedDate = selectedDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The bound comes from the same Calendar as the start date, so it is the moment the dialog
        // was built; later days are disabled.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Null when the no-argument constructor built this instance.
        if (mSelectedDate == null) {
            return;
        }
        // DatePicker months run from 0, hence month + 1. For example, month 0 and day 7 give "01"
        // and "07". Locale.US keeps the digits ASCII.
        mSelectedDate.getDateValue(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
    }
}
