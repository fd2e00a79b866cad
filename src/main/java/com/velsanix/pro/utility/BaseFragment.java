package com.velsanix.pro.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.velsanix.pro.R;

/**
 * Base of the screens shown inside the home activities' R.id.frame: progress dialog, network
 * checks and alerts, and opening another screen in the same frame.
 */
public class BaseFragment extends Fragment {

    private Dialog mProgressDialog;

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(getActivity());
            mProgressDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(R.layout.dialog_progress);
            mProgressDialog.setCancelable(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // show network not available
    public void showAlertDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.message_internet_not_connected)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }

    public void showInternetDownToast() {
        Toast.makeText(getActivity(), getActivity().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
    }

    public void snackbar(String message) {
        Snackbar.make(getView(), "" + message, Snackbar.LENGTH_LONG).show();
    }

    public Bitmap getRightAngleImage(String path) {
        return MyUtils.rightAngleImage(path);
    }

    /**
     * Opens fragment over this one (added, so this screen is kept as it is and not reloaded on
     * back). This one is hidden meanwhile, so only the new screen's toolbar items show and act.
     */
    public void addMyFragmentDoNotRef(Fragment fragment, boolean addToBackStack, int transition) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(transition);
        transaction.hide(this);
        transaction.add(R.id.frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Replaces this screen by fragment; the commit is allowed after onSaveInstanceState, as the
     * callers run it from network callbacks.
     */
    public void addMyFragmentRefreshAllowingStateLoss(Fragment fragment, boolean addToBackStack, int transition) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(transition);
        transaction.replace(R.id.frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
