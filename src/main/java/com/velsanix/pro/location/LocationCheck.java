/*
 * Checks once, at construction, whether the GPS or network location provider is enabled and keeps
 * the answer for canGetLocation. When neither is enabled a short toast is shown.
 */
package com.velsanix.pro.location;

import android.content.Context;
import android.location.LocationManager;
import android.widget.Toast;

import com.velsanix.pro.R;

public class LocationCheck {

    private final Context mContext;

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean locationAvailable = false;


    public LocationCheck(Context context){
        mContext = context;
        getLocation();
    }

    private void getLocation() {

        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // One enabled provider is enough to set locationAvailable; an exception from the
            // system service leaves it false.
            if (!gpsEnabled && !networkEnabled) {
                // no network provider is enabled
                Toast.makeText(mContext, mContext.getString(R.string.lable_no_service_provider), Toast.LENGTH_SHORT).show();
            }else{
                locationAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        // Reflects provider state only at construction time and is not updated later.
        return locationAvailable;
    }
}
