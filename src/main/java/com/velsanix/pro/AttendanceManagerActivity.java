/*
 * Reads a position and a boolean from the launching intent and copies them into a new argument
 * bundle. On first creation it adds one of two list fragments into R.id.container: position -999
 * selects AttendanceManagerNoRegisteredUserListActivityFragmentSwaat, and any other value selects
 * AttendanceManagerListActivityFragmentSwaat. When the activity is recreated, nothing is added.
 */
package com.velsanix.pro;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velsanix.pro.fragment.AttendanceManagerListActivityFragmentSwaat;
import com.velsanix.pro.fragment.AttendanceManagerNoRegisteredUserListActivityFragmentSwaat;
import com.velsanix.pro.utility.BaseActivity;

public class AttendanceManagerActivity extends BaseActivity {

    /**
     * These keys name both the incoming intent extras and the outgoing fragment arguments, so
     * launchers and the fragments must use the same strings.
     */
    public static String TAG_POSITION = "position";
    public static String TAG_IS_SV = "sv_or_not";
    private int position = 0;
    private boolean isSv = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_manager);
        actionBar();
        setTitle(R.string.activity_attendance_manager);

        // With no extras, position stays 0 and isSv stays false, so the regular list fragment is
        // shown.
        if (getIntent().getExtras() != null) {
            position = getIntent().getExtras().getInt(TAG_POSITION, 0);
            isSv = getIntent().getExtras().getBoolean(TAG_IS_SV, false);
        }

        Bundle bundle = new Bundle();
        bundle.putInt(TAG_POSITION, position);
        bundle.putBoolean(TAG_IS_SV, isSv);

        // A non-null state means the fragment manager already restored the earlier fragment, so
        // adding again would stack a second copy in the container.
        if (null == savedInstanceState) {
            try {

                // Only the exact value -999 picks the other fragment. For example, 0 or 5 both
                // lead to the regular list.
                if (position == -999) {
                  Fragment  fragment = new AttendanceManagerNoRegisteredUserListActivityFragmentSwaat();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                } else {
                    Fragment  fragment = new AttendanceManagerListActivityFragmentSwaat();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
