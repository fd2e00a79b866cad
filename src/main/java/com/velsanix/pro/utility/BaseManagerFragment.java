package com.velsanix.pro.utility;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velsanix.pro.R;

/**
 * Base of the home (welcome) screens of the home activities: progress dialog, network checks and
 * alerts, toasts, and opening a screen in the home's R.id.frame.
 */
public class BaseManagerFragment extends Fragment {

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
        toast(getActivity().getString(R.string.message_internet_down));
    }

    // Status codes in Constant.mErrorCode are connectivity problems.
    public void handleErrorCode() {
        showInternetDownToast();
    }

    public void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces the home screen by fragment; back returns to the home, which then reloads.
     */
    public void addMyFragmentRefresh(Fragment fragment, boolean addToBackStack, int transition) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(transition);
        transaction.replace(R.id.frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
