/*
 * Stand-in for com.google.android.gms.internal.zzahg, an obfuscated internal class of an old
 * Google Play services build that no served version contains under this name. The app uses only
 * its runOnUiThread.
 */
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public final class zzahg {

    private zzahg() {
    }

    /**
     * Runs runnable on the main thread: at once when called there (as Activity.runOnUiThread
     * does, which the callers rely on), else posted to its queue.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
