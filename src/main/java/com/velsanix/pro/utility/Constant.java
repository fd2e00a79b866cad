package com.velsanix.pro.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants: broadcast actions, intent extra keys and switches.
 */
public class Constant {

    /**
     * HTTP status codes treated as connectivity problems (gateway/server unreachable): callers show
     * the generic "internet down" toast instead of the server message.
     */
    public static final List<Integer> mErrorCode = Arrays.asList(500, 502, 503, 504);

    // Shows record ids next to titles and lets a title tap export the local database.
    public static boolean isDefaultID = false;

    // Local mode marks tasks synced without any network call.
    public static boolean isLocal = false;

    // Broadcast actions
    public static final String LOGOUT = "com.velsanix.pro.LOGOUT";
    public static final String REFRESH = "com.velsanix.pro.REFRESH";
    public static final String REFRESH_TASK = "com.velsanix.pro.REFRESH_TASK";
    public static final String REFRESH_NFC_TASK = "com.velsanix.pro.REFRESH_NFC_TASK";
    public static final String MENU_REFRESH_OPEN_ISSUE_LOG_LIST = "com.velsanix.pro.MENU_REFRESH_OPEN_ISSUE_LOG_LIST";

    // Extra key of the notification model handed to the screens a push notification opens.
    public static final String NOTIFICATION_SUPERTASK = "notification_supertask";

    // Receives each new location fix posted by LocationTrack.
    public static final Handler LOCATION_REFRESH = new Handler(Looper.getMainLooper());
}
