/*
 * Resolves one team of attendance data and shows its crew members in a three-column grid. The team
 * is read from the serialized arguments first. Only when no team is there is it looked up by
 * position in the static response held by AttendanceManagerListFragment, so that list must already
 * be loaded. The crew list is copied into mList, which the adapter reads directly, and the no-user
 * text is shown when nothing was found. A tap passes the tapped CrewModel to
 * AttenedanceMultipleCrewActivity.
 */
package com.velsanix.pro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.AttendanceManagerActivity;
import com.velsanix.pro.AttenedanceMultipleCrewActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.AttendanceManagerGrideSwaatAdapter;
import com.velsanix.pro.model.AttendanceDetailModel;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.utility.BaseManagerFragment;

import java.util.ArrayList;

/**
 * Shows the crew of one team as a grid with their punch state. The team comes from newInstance
 * (one pager page per team) or, when opened by AttendanceManagerActivity, from the TAG_POSITION
 * row of the list last loaded by AttendanceManagerListFragment. Tapping a crew member opens their
 * shift list.
 */
public class AttendanceManagerListActivityFragmentSwaat extends BaseManagerFragment {

    /**
     * Argument key for the serialized team; the position goes under the activity's TAG_POSITION
     * key instead.
     */
    private static String TAG_TEAM = "team";
    private RecyclerView recyclerview;
    private TextView txtTitle, emptryView;
    private AttendanceManagerGrideSwaatAdapter mAdapter;
    private ArrayList<CrewModel> mList = new ArrayList<>();

    public static Fragment newInstance(AttendanceDetailModel team, int position) {
        AttendanceManagerListActivityFragmentSwaat fragment = new AttendanceManagerListActivityFragmentSwaat();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_TEAM, team);
        bundle.putInt(AttendanceManagerActivity.TAG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reassign_task, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerview = view.findViewById(R.id.recyclerview);
        txtTitle = view.findViewById(R.id.txtTitle);
        emptryView = view.findViewById(R.id.emptryView);
        view.findViewById(R.id.txtDate).setVisibility(View.GONE);

        AttendanceDetailModel team = null;
        if (getArguments() != null) {
            team = (AttendanceDetailModel) getArguments().getSerializable(TAG_TEAM);
            int position = getArguments().getInt(AttendanceManagerActivity.TAG_POSITION, 0);
            // Fallback when the team argument is missing: the position (0 when absent) is checked
            // against the list size. For example, position 3 with 2 teams leaves team null, the
            // title unchanged and the no-user text shown.
            if (team == null && AttendanceManagerListFragment.mResponse != null
                    && AttendanceManagerListFragment.mResponse.getTeam_details() != null
                    && position < AttendanceManagerListFragment.mResponse.getTeam_details().size()) {
                team = AttendanceManagerListFragment.mResponse.getTeam_details().get(position);
            }
        }
        // mList outlives the view, so it is cleared before refilling; otherwise a recreated view
        // would list each crew member twice.
        mList.clear();
        if (team != null) {
            txtTitle.setText(getString(R.string.txt_team_capital) + " " + team.getTeam_name());
            if (team.getCrew_ids() != null) {
                mList.addAll(team.getCrew_ids());
            }
        }

        mAdapter = new AttendanceManagerGrideSwaatAdapter(getActivity(), mList, onItemClickListener);
        mAdapter.setMoreDataAvailable(false);
        // Three crew members per row.
        recyclerview.setLayoutManager(new GridLayoutManager(VelsaNixApp.getAppContext(), 3));
        recyclerview.setAdapter(mAdapter);
        emptryView.setText(getString(R.string.no_user));
        emptryView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Initialized with the fragment, before onViewCreated hands it to the adapter; the grid
     * position is not used.
     */
    private AttendanceManagerGrideSwaatAdapter.OnItemClickListener onItemClickListener = new AttendanceManagerGrideSwaatAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, CrewModel listModel) {
            Intent intent = new Intent(getActivity(), AttenedanceMultipleCrewActivity.class);
            intent.putExtra(AttenedanceMultipleCrewActivity.TAG_REQUEST, listModel);
            startActivity(intent);
        }
    };
}
