package com.velsanix.pro.utility;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.google.android.material.snackbar.Snackbar;
import com.velsanix.pro.R;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.manager.ManagerLocationData;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's activities: progress dialog, network checks and alerts, the toolbar with its
 * shift counter and speedometer (layout/toolbar_counter), spinner lookups and image rotation.
 */
public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected LinearLayout lnrToolbar;
    protected TextView txtCounter;
    protected SpeedometerGauge speedometer;
    // Scale of the speedometer; setMaxSpeed replaces it with the planned shift length.
    protected long maxSpeed = 100;

    private Dialog mProgressDialog;

    /**
     * Registered by the home screens for the Wi-Fi/connectivity actions: tells the user when the
     * connection is lost.
     */
    protected BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isNetworkAvailable()) {
                showInternetDownToast();
            }
        }
    };

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(R.layout.dialog_progress);
            mProgressDialog.setCancelable(false);
        }
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void dismissProgressDialogOnUIThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // show network not available
    public void showAlertDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.message_internet_not_connected)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }

    public void showInternetDownToast() {
        Toast.makeText(getApplicationContext(), getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
    }

    // Status codes in Constant.mErrorCode are connectivity problems.
    public void handleErrorCode() {
        showInternetDownToast();
    }

    public void showRedToast(String message) {
        TextView textView = new TextView(this);
        textView.setText(message);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
        textView.setPadding(24, 16, 24, 16);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(textView);
        toast.show();
    }

    // Snackbar on the screen's coordinator layout: red for an error, the primary colour otherwise.
    public void showMessage(CoordinatorLayout coordinatorLayout, String message, boolean isSuccess) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "" + message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, isSuccess ? R.color.colorPrimary : R.color.colorRed));
        snackbar.show();
    }

    /**
     * Installs the layout's toolbar as the action bar with a back arrow that acts as back.
     */
    public void actionBar() {
        actionBarNoBack();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void actionBar(String title) {
        actionBar();
        getSupportActionBar().setTitle(title);
    }

    public void actionBarNoBack() {
        toolbar = findViewById(R.id.toolbar);
        lnrToolbar = findViewById(R.id.lnrToolbar);
        txtCounter = findViewById(R.id.textViewCounter);
        speedometer = findViewById(R.id.speedometer);
        setSupportActionBar(toolbar);
    }

    // Back to the toolbar's normal colour.
    public void defaultToolbar() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    public void showCounter() {
        lnrToolbar.setVisibility(View.VISIBLE);
    }

    public void hideCounter() {
        lnrToolbar.setVisibility(View.GONE);
    }

    /**
     * Shows the time as sign + HH:mm:ss, e.g. 3,725,000 ms with "-" gives "-01:02:05".
     */
    public void setCounterText(long millis, String sign) {
        long value = Math.abs(millis);
        txtCounter.setText(sign + String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(value),
                TimeUnit.MILLISECONDS.toMinutes(value) % 60,
                TimeUnit.MILLISECONDS.toSeconds(value) % 60));
    }

    public void setMaxSpeed(long max) {
        maxSpeed = max;
        speedometer.setMaxSpeed(maxSpeed);
    }

    // Moves the needle to value on a scale of max; isReset sets it at once instead of animating.
    public void setSpeedoMeter(long value, long max, boolean isReset) {
        if (max != maxSpeed) {
            setMaxSpeed(max);
        }
        speedometer.setSpeed(value, isReset ? 0 : 1000, 0);
    }

    // Position of the location/area with this id, 0 when it is not in the spinner.
    public int findLocationPosition(Spinner spinner, long id) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((ManagerLocationData) spinner.getItemAtPosition(i)).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    // Listener for a location/area spinner that hands the id of each real pick to setId; the
    // placeholder at position 0 is left out.
    public AdapterView.OnItemSelectedListener onLocationPicked(Consumer<Integer> setId) {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    setId.accept(((ManagerLocationData) parent.getItemAtPosition(position)).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    // Position of the entry with this title, 0 when it is not in the spinner.
    public int findTitlePosition(Spinner spinner, String title) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((SpinnerModel) spinner.getItemAtPosition(i)).getTitle().equalsIgnoreCase(title)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Turns the photo at path upright according to its EXIF orientation and rewrites the file, so
     * its size is measured on the corrected image.
     */
    public Bitmap getRightAngleImage(String path) {
        return MyUtils.rightAngleImage(path);
    }

    /**
     * Rotates a loaded image according to the EXIF orientation of the picture behind selectedImage.
     */
    public static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {
        int degree;
        try (InputStream input = context.getContentResolver().openInputStream(selectedImage)) {
            degree = MyUtils.exifDegree(new ExifInterface(input));
        }
        return degree == 0 ? img : MyUtils.rotateImage(img, degree);
    }
}
