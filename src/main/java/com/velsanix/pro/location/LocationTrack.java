/*
 * Finds the most accurate last known location, subscribes to GPS updates, and publishes each
 * location to CurrentLocationStore and to the Constant.LOCATION_REFRESH handler. The constructor
 * does all setup by calling getLocation with the supplied context. Later GPS fixes arrive in
 * onLocationChanged, which stores them and posts through refreshHandler. stopListener removes the
 * subscription again.
 */
package com.velsanix.pro.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.velsanix.pro.R;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;

import java.util.List;

public class LocationTrack extends Service implements
        LocationListener {

    /**
     * The context passed in, used for system services, permission checks, toasts and the settings
     * dialog instead of the service's own context.
     */
    private final Context mContext;

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean locationAvailable = false;

    protected Location lastLocation;
    protected LocationManager locationManager;
    /**
     * At least 60000 ms (one minute) and, below, 10 meters must pass between GPS updates.
     */
    public static final long MIN_TIME_BW_UPDATES = 60000;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object; it
     * forwards the current lastLocation as message 0, and any exception is ignored.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                Constant.LOCATION_REFRESH.sendMessage(Constant.LOCATION_REFRESH.obtainMessage(0, lastLocation));
            } catch (Exception e) {

            }
        }
    };

    public LocationTrack(Context context) {
        mContext = context;
        getLocation();
    }


    /**
     * Does nothing beyond a toast when both providers are off; with only the network provider on,
     * canGetLocation is true but no fix is read and no updates are requested.
     */
    private Location getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!gpsEnabled && !networkEnabled) {
                // no network provider is enabled
                Toast.makeText(mContext, mContext.getString(R.string.lable_no_service_provider), Toast.LENGTH_SHORT).show();
            } else {
                this.locationAvailable = true;
                if (gpsEnabled) {

                    // Gives up only when both fine and coarse permission are denied; nulling
                    // locationManager makes stopListener a no-op afterwards.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Logger.e("@@@ GFT LOCATION checkSelfPermission null");
                        locationManager = null;
                        return lastLocation;
                    }
                    // Keeps the fix with the smallest accuracy radius across enabled providers;
                    // for example 20 m replaces 65 m, and providers without a cached fix are
                    // skipped.
                    List<String> providers = locationManager.getProviders(true);
                    for (String provider : providers) {
                        Location location = locationManager.getLastKnownLocation(provider);
                        if (location == null) {
                            continue;
                        }
                        if (lastLocation == null || location.getAccuracy() < lastLocation.getAccuracy()) {
                            lastLocation = location;
                        }
                    }
                    Logger.e("@@@ GFT LOCATION checkSelfPermission");
                    // The chosen fix is published at once so listeners need not wait for the first
                    // GPS update.
                    if (lastLocation != null) {
                        CurrentLocationStore.getInstance().setLatitude(lastLocation.getLatitude());
                        CurrentLocationStore.getInstance().setLongitude(lastLocation.getLongitude());
                        try {
                            Constant.LOCATION_REFRESH.sendMessage(Constant.LOCATION_REFRESH.obtainMessage(0, lastLocation));
                        } catch (Exception e) {

                        }
                    }
                    // Updates come only from the GPS provider and are delivered to
                    // onLocationChanged on this object.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a security error, is printed and the method returns whatever
            // lastLocation holds, possibly null.
            e.printStackTrace();
        }
        return lastLocation;
    }

    private void startServiceOreoCondition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
            String channelName = getString(R.string.app_name) + " Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MIN).build();
            startForeground(101, notification);
        }
    }
    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        // True once either provider was enabled at construction, even if location permission was
        // then missing.
        return this.locationAvailable;
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; callers construct this class directly.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix is stored before posting so the handler forwards this same location.
        this.lastLocation = location;
        CurrentLocationStore.getInstance().setLatitude(location.getLatitude());
        CurrentLocationStore.getInstance().setLongitude(location.getLongitude());
        // Posting through the handler delivers the refresh on that handler's thread after this
        // callback returns.
        refreshHandler.sendEmptyMessage(0);

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    /**
     * Function to show settings alert dialog On pressing Settings button will
     * launch Settings Options
     */
    public void showSettingsAlert() {

        // Uses mContext for the dialog, so the constructor's context must be able to show windows.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);

        // Setting Dialog Title
        alertDialog.setTitle(Html.fromHtml("<font color='" + "#000000" + "'>"
                + mContext.getString(R.string.msg_gps_body) + "</font>"));

        // Setting Cancelable
        alertDialog.setCancelable(true);

        // Setting positive "Settings" button
        alertDialog.setPositiveButton(mContext.getString(R.string.action_setting_capital),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The Settings button opens the system location settings screen; Cancel
                        // only closes the dialog.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(intent);
                    }
                });

        // Setting negative "Cancel" button
        alertDialog.setNegativeButton(mContext.getString(R.string.alert_txt_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Showing Alert Message
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Stop using GPS listener Calling this function will stop using GPS in
     * your app
     */
    public void stopListener() {
        // locationManager is null when permission was missing during setup, leaving nothing to
        // remove.
        if (locationManager != null) {
            // Returns without removing when both location permissions are denied.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            locationManager.removeUpdates(this);
        }
    }

}
