/*
 * Inflates fragment_test and shows it as laid out; onCreateView calls initListener before
 * returning the view, and initListener, setData and onResume add nothing beyond the superclass.
 */
package com.velsanix.pro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velsanix.pro.R;
import com.velsanix.pro.utility.BaseFragment;

public class TestFragment extends BaseFragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_test, container, false);

        initListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListener() {

    }

    private void setData() {


    }
}
