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
 * Date picker for a start date and the end (due) date after it; the pick is delivered as
 * "yyyy-MM-dd". The bounds are epoch millis or -999 for none: the start-date pickers pass today
 * first, the latest date allowed (a start date lies in the past or today, as the filter sheet's
 * history ranges need); the end-date pickers pass the chosen start date second, the earliest date
 * allowed.
 */
@SuppressLint("ValidFragment")
public class SwaatDatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private SelectedDateValue mSelectedDate;
    private long mStartBound;
    private long mDueBound;

    public SwaatDatePickerFragment() {
        this(null, -999, -999);
    }

    public SwaatDatePickerFragment(SelectedDateValue selectedDate, long startBound, long dueBound) {
        this.mSelectedDate = selectedDate;
        this.mStartBound = startBound;
        this.mDueBound = dueBound;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (mStartBound != -999) {
            dialog.getDatePicker().setMaxDate(mStartBound);
        }
        if (mDueBound != -999) {
            dialog.getDatePicker().setMinDate(mDueBound);
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (mSelectedDate == null) {
            return;
        }
        mSelectedDate.getDateValue(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
    }
}
