package com.velsanix.pro.utility;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velsanix.pro.R;

/**
 * Base of the home (welcome) screens of the home activities: BaseFragment's dialogs and checks, plus
 * toasts and opening a screen in the home's R.id.frame.
 */
public class BaseManagerFragment extends BaseFragment {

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
