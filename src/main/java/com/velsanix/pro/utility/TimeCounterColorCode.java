/*
 * Counts down, passing each remaining-time tick to a listener, then counts up each second from
 * when the countdown ended. Unlike the other counters, no final zero is reported when the
 * countdown finishes. Start time, listener and Handler are static and shared across instances.
 */
package com.velsanix.pro.utility;

import android.os.CountDownTimer;
import android.os.Handler;

import com.velsanix.pro.MainActivity;
import com.velsanix.pro.mInterface.CounterValueService;

public class TimeCounterColorCode {

    private static final String FORMAT = "%02d:%02d:%02d";
    static long elapsedMillis = 0;
    static long accumulatedMillis = 0;
    static long updatedMillis = 0;
    private static long mStartTime;
    /**
     * Bound to the Looper of the thread that first loads this class, so that thread must have one.
     */
    private static Handler mCustomHandler = new Handler();
    private static CounterValueService mGetCounterValue;

    // Reports the time elapsed since the countdown finished, once per second.
    private static Runnable updateTimerThread = new Runnable() {
        public void run() {
            elapsedMillis = System.currentTimeMillis() - mStartTime;
            // Nothing here changes accumulatedMillis from 0, so the report equals the time since
            // mStartTime.
            updatedMillis = accumulatedMillis + elapsedMillis;
            mGetCounterValue.getCounterValueNagative(updatedMillis);
            mCustomHandler.postDelayed(this, 1000);
        }
    };

    public static class CounterClass extends CountDownTimer {

        private long millis;
        private String hms;

        public CounterClass(long millisInFuture, long countDownInterval, CounterValueService getCounterValue) {
            super(millisInFuture, countDownInterval);

            new Handler();
            // Every new counter overwrites this shared listener for all instances.
            mGetCounterValue = getCounterValue;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            millis = millisUntilFinished;
            mGetCounterValue.getCounterValue(millis);
        }

        @Override
        public void onFinish() {
            mStartTime =  System.currentTimeMillis();
            // The first count-up report comes a second after finishing, at about 1000 ms.
            mCustomHandler.postDelayed(updateTimerThread, 1000);
            if( MainActivity.txtCounter != null) {
                MainActivity.txtCounter.setText("00:00:00");
            }
        }

        public void onStartIncrementCounter(long validityLeft) {
            // Subtracting validityLeft resumes an earlier count-up: with 3000 the first report is
            // near 4000.
            mStartTime = System.currentTimeMillis() - validityLeft;
            mCustomHandler.postDelayed(updateTimerThread, 1000);
        }

        public void onStopCounter() {
            // Removes every pending post on the shared handler, stopping the count-up but not the
            // CountDownTimer.
            mCustomHandler.removeCallbacksAndMessages(null);
        }

    }
}
