/*
 * Runs a countdown whose ticks go to a listener, reports zero when it ends, then counts up once a
 * second from that moment. Because the handler, start time and listener are static, the last-built
 * CounterClass's listener receives all reports, and stopping one count-up stops them all.
 */
package com.velsanix.pro.utility;

import android.os.CountDownTimer;
import android.os.Handler;

import com.velsanix.pro.MainActivity;
import com.velsanix.pro.mInterface.CounterValueService;

public class TimeCounterSpeedometer {

    private static final String FORMAT = "%02d:%02d:%02d";
    static long elapsedMillis = 0;
    static long accumulatedMillis = 0;
    static long updatedMillis = 0;
    private static long startTime;
    /**
     * Made at class load with the loading thread's Looper, so the first use must be on such a
     * thread.
     */
    private static Handler customHandler = new Handler();
    private static CounterValueService mGetCounterValue;

    // Reports the time elapsed since the countdown finished, once per second.
    private static Runnable updateTimerThread = new Runnable() {
        public void run() {
            elapsedMillis = System.currentTimeMillis() - startTime;
            // With accumulatedMillis left at 0 in this class, the report is the plain elapsed
            // time.
            updatedMillis = accumulatedMillis + elapsedMillis;
            mGetCounterValue.getCounterValueNagative(updatedMillis);
            // Reposting keeps the loop going until onStopCounter empties the queue.
            customHandler.postDelayed(this, 1000);
        }
    };

    public static class CounterClass extends CountDownTimer {

        private long millis;
        private String hms;

        public CounterClass(long millisInFuture, long countDownInterval, CounterValueService getCounterValue) {
            super(millisInFuture, countDownInterval);

            new Handler();
            // Overwrites the static listener shared by all instances.
            mGetCounterValue = getCounterValue;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            millis = millisUntilFinished;
            mGetCounterValue.getCounterValue(millis);
        }

        @Override
        public void onFinish() {
            // Reports a last zero before the count-up starts.
            mGetCounterValue.getCounterValue(0);

            startTime =  System.currentTimeMillis();
            customHandler.postDelayed(updateTimerThread, 1000);
            if( MainActivity.txtCounter != null) {
                MainActivity.txtCounter.setText("00:00:00");
            }
        }

        public void onStartIncrementCounter(long validityLeft) {
            // Sets the start in the past so the count-up continues: validityLeft 2000 gives a
            // first report near 3000.
            startTime = System.currentTimeMillis() - validityLeft;
            customHandler.postDelayed(updateTimerThread, 1000);
        }

        public void onStopCounter() {
            // Leaves the countdown running; only queued count-up runs are dropped.
            customHandler.removeCallbacksAndMessages(null);
        }

    }
}
