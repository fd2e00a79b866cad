/*
 * Supplies a fragment pager with one attendance-list fragment per team detail entry, so the tab
 * count equals the list size.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velsanix.pro.fragment.AttendanceManagerListActivityFragmentSwaat;
import com.velsanix.pro.model.AttendanceDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates Adapter for the Attendance Pager
 */
public class ViewPagerAttendanceAdapter extends FragmentPagerAdapter {
    private Context mContext;
    /**
     * The constructor argument replaces the empty-list initializer, so passing null leaves this
     * null.
     */
    private List<AttendanceDetailModel> team_details = new ArrayList<>();


    public ViewPagerAttendanceAdapter(FragmentManager fm, Context context,
                                      List<AttendanceDetailModel> team_details) {
        super(fm);
        mContext = context;
        this.team_details = team_details;
    }

    // This determines the fragment for each tab
    @Override
    public Fragment getItem(int position) {
        // Each fragment receives its entry and its index. FragmentPagerAdapter calls this only
        // when no fragment for that position exists yet.
        return AttendanceManagerListActivityFragmentSwaat.newInstance(team_details.get(position), position);
    }

    // This determines the number of tabs
    @Override
    public int getCount() {
        return team_details.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delegates to the default behaviour, which detaches the fragment rather than removing it.
        super.destroyItem(container, position, object);
    }
}
