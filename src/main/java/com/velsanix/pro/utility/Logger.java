package com.velsanix.pro.utility;

import android.util.Log;

/**
 * Static logging facade: every message goes to the error log under one tag.
 */
public class Logger {

    private static final String TAG = "VelsaNix";

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }
}
