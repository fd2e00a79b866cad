/*
 * An Application subclass that sets up process-wide state at startup and exposes it through static
 * members. onCreate stores the application context for static access, initializes Firebase, the
 * database layer and Sentry, and loads the regular and bold Roboto typefaces. getAppContext and
 * the static fonts stay null until onCreate has run. The class also answers connectivity and
 * tablet-size questions, and it registers itself for activity lifecycle callbacks, which only log
 * or do nothing.
 */
package com.velsanix.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.FirebaseApp;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.utility.FontsOverride;
import com.velsanix.pro.utility.Logger;

import io.sentry.android.core.SentryAndroid;

public class VelsaNixApp extends Application implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = VelsaNixApp.class
            .getSimpleName();
    private Handler mHandler;
    /**
     * Set by the constructor, so getInstance returns null only before the system has built the
     * application object.
     */
    private static VelsaNixApp instance = null;
    private static Context appSentyContext;
    public static Typeface fontRegular = null, fontBold = null;

    public VelsaNixApp() {
        // Enforces a single instance: the system constructs the Application once per process, and
        // any second construction throws IllegalStateException.
        if (instance != null) {
            throw new IllegalStateException(
                    "Medical Application should be a singleton");
        }
        instance = this;
    }

    private void SentryLog() {
        Logger.e("START Senty");
        // Sentry starts with automatic session tracking turned off.
        SentryAndroid.init(this, options -> {
            options.setEnableAutoSessionTracking(false);
        });
        Logger.e("END Senty");
    }

    /**
     * @return VelsaNixApp singleton instance
     */
    public static VelsaNixApp getInstance() {
        return instance;
    }

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // After this registration, every activity created in the process triggers the logging
        // callbacks below.
        registerActivityLifecycleCallbacks(this);
        // Until this line runs, getAppContext returns null, and isTablet would throw
        // NullPointerException.
        appContext = getApplicationContext();
        appSentyContext = this;
        FirebaseApp.initializeApp(this);
        DatabaseCommands.Create(getApplicationContext());
        SentryLog();
        // The no-argument Handler binds to the current thread's Looper, which here is the main
        // thread, since onCreate runs there.
        mHandler = new Handler();
        // The MONOSPACE default typeface is replaced with the regular Roboto file, and the same
        // file is loaded again into fontRegular.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/RobotoRegular.ttf");
        fontRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoRegular.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoBold.ttf");
    }

    /**
     * Returns true as soon as any network in the getAllNetworkInfo array reports CONNECTED. A
     * missing ConnectivityManager, a null array or an empty array gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {

            return false;
        }
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();

        if (netInfo != null) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isTablet() {
        // Masks screenLayout down to its size bits. A masked value of 4 or SCREENLAYOUT_SIZE_LARGE
        // counts as a tablet, and any other size returns false.
        boolean xlarge = ((appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Only this callback, resumed, paused and destroyed log anything; the remaining lifecycle
     * callbacks are empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.e("@@@@@@ onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.e("@@@@@@ onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.e("@@@@@@ onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.e("@@@@APPPP onActivityDestroyed");
    }
}
