/*
 * Counts down, handing each remaining-time tick to a listener, then counts up, reporting once a
 * second the time since the countdown ended. The Handler, start time and listener are static, so
 * every CounterClass of this class shares them.
 */
package com.velsanix.pro.utility;

import android.os.CountDownTimer;
import android.os.Handler;

import com.velsanix.pro.MainActivity;
import com.velsanix.pro.mInterface.CounterValueService;

public class TimeCounter {

    private static final String FORMAT = "%02d:%02d:%02d";
    static long elapsedMillis = 0;
    static long accumulatedMillis = 0;
    static long updatedMillis = 0;
    public static long totalMin = 0;
    private static long startTime;
    /**
     * Created when the class first loads, which needs a thread with a Looper, normally the main
     * thread; the count-up Runnable runs there.
     */
    private static Handler customHandler = new Handler();
    private static CounterValueService mGetCounterValue;
    // Reports the time elapsed since the countdown finished, once per second.
    private static Runnable updateTimerThread = new Runnable() {
        public void run() {
            Logger.e("&&& run : timeInMilliseconds + startTime : "+startTime);
            elapsedMillis = System.currentTimeMillis() - startTime;
            // accumulatedMillis is added as an offset; nothing in this class moves it off 0, so
            // the report is just the elapsed time.
            updatedMillis = accumulatedMillis + elapsedMillis;
            Logger.e("&&& run : timeInMilliseconds"+elapsedMillis);
            Logger.e("&&& run : updatedTime"+updatedMillis);
            mGetCounterValue.getCounterValueNagative(updatedMillis);
            customHandler.postDelayed(this, 1000);
       }
    };

    public static class CounterClass extends CountDownTimer {


        private long millis;
        private String hms;

        public CounterClass(long millisInFuture, long countDownInterval, CounterValueService getCounterValue) {
            super(millisInFuture, countDownInterval);

            new Handler();
            // Replaces the shared listener, so ticks from earlier counters also reach this one.
            mGetCounterValue = getCounterValue;

        }

        @Override
        public void onTick(long millisUntilFinished) {

            millis = millisUntilFinished;
            mGetCounterValue.getCounterValue(millis);
        }

        @Override
        public void onFinish() {
            mGetCounterValue.getCounterValue(0);

            startTime =  System.currentTimeMillis();
            customHandler.postDelayed(updateTimerThread, 1000);
            if( MainActivity.txtCounter != null) {
                MainActivity.txtCounter.setText("00:00:00");
            }
        }

        public void onStartIncrementCounter(long validityLeft) {
            // Backdating the start resumes the count-up at validityLeft: with 5000, the first run,
            // about a second later, reports roughly 6000.
            startTime = System.currentTimeMillis() - validityLeft;
            Logger.e("&&& onStartIncrementCounter + startTime : "+startTime);
            Logger.e("&&& customHandler  : "+customHandler+" updateTimerThread : "+updateTimerThread);
            customHandler.postDelayed(updateTimerThread, 1000);
        }

        public void onStopCounter() {
            // Clears only the count-up queue on the shared handler; the countdown keeps ticking
            // unless cancel() is called.
            customHandler.removeCallbacksAndMessages(null);
        }
    }
}
