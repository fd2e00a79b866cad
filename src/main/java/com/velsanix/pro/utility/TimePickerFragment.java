package com.velsanix.pro.utility;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.velsanix.pro.mInterface.SelectedTimeValue;

import java.util.Calendar;

/**
 * The listener arrives through the constructor, so a fragment recreated by the system through the
 * no-argument path has no listener, and a time picked there is dropped.
 */
@SuppressLint("ValidFragment")
public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private SelectedTimeValue mSekectTime;

    public TimePickerFragment() {
    }

    public TimePickerFragment(SelectedTimeValue selectedTime) {
        this.mSekectTime = selectedTime;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Dialog opens at the current local time in 24-hour mode.
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Zero-pad hours and minutes to "HH:mm".
        String time = "";
        String time2 = "";
        if (minute < 10) {
            time2 = "0" + minute;
        } else {
            time2 = "" + minute;
        }

        if (hourOfDay < 10) {
            time = "0" + hourOfDay;
        } else {
            time = "" + hourOfDay;
        }
        time = time+":"+time2;
        if (mSekectTime == null) {
            return;
        }
        mSekectTime.getTimeValue(time);
    }
}
