/*
 * Loads the signed-in supervisor's team attendance summary from the server and shows it as a list
 * of team rows. A supervisor row and a relief worker row are appended after them. The network
 * callback fills the shared mList and the public static mResponse, then notifies the adapter; an
 * adapter data observer switches between the list and the empty-state text. Tapping a row opens
 * AttendanceManagerActivity with a supervisor flag and a position. onCreateView must run init
 * before the fetch, because the callback uses the adapter and views that init creates.
 */
package com.velsanix.pro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.AttendanceManagerActivity;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.AttendanceManagerListAdapter;
import com.velsanix.pro.model.AttendanceDetailModel;
import com.velsanix.pro.model.Responce.AttendanceResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceManagerListFragment  extends BaseFragment {
    private RecyclerView recyclerview;
    AttendanceManagerListAdapter attendanceAdapter;
    private TextView txtTitle,emptryView;
    private TextView txtDate;
    /**
     * Replaced on each successful load, and only when the response is successful; it keeps its
     * previous value after a failed or unsuccessful call.
     */
    public static AttendanceResponse mResponse;
    /**
     * Only ever cleared and refilled in place, never reassigned; it is the same list object handed
     * to the adapter in init.
     */
    private ArrayList<AttendanceDetailModel> mList = new ArrayList<>();
    /**
     * These labels are both the displayed team names of the synthetic rows and the markers
     * onItemClick matches, case-insensitively, to tell those rows apart from server teams.
     */
    private static String TEAM_NAME = "Team Supervisor";
    private static String TEAM_NAME_NO_REGISTERED = "Relief worker";


    /**
     * Needs a non-null mResponse; it is only called after svDetails has been checked non-empty. It
     * reuses the supervisor crew ids and is added to mList but not to mResponse's team list.
     */
    private void addUnRegisteredUser()
    {
        AttendanceDetailModel model_no_regitered=new  AttendanceDetailModel();
        model_no_regitered.setTeam_name(TEAM_NAME_NO_REGISTERED);
        model_no_regitered.setCrew_ids(mResponse.getSvDetails());
        mList.add(model_no_regitered);
    }
    /**
     * Sends the stored user id as the sv_id header and enqueues the request asynchronously; the
     * progress dialog shown here is dismissed in whichever callback runs.
     */
    private void getAttendaceManagerData()
    {
        showProgressDialog();
        List<HeaderData> header_list = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        header_list.add(mHeaderData);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroomapi.facility-portal.example/api/v1/", true, header_list);
        Call<AttendanceResponse> mData = service.getAllUserListWithCount();

        mData.enqueue(new Callback<AttendanceResponse>() {
            @Override
            public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response) {
                // The callback can arrive after the fragment has left its activity; returning
                // early avoids touching views or resources then.
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    mResponse = response.body();

                    // Clearing first keeps a repeated load from stacking a second copy of every
                    // row.
                    mList.clear();
                    if (mResponse != null && mResponse.getTeam_details() != null && mResponse.getTeam_details().size() > 0) {
                        if (mResponse.getTeam_details() != null && mResponse.getTeam_details().size() > 0) {
                            mList.addAll(mResponse.getTeam_details());
                        }
                    }


                    // Row order becomes server teams, then supervisor, then relief worker. With 3
                    // teams, mList indexes are 0 to 2 for teams, 3 for the supervisor and 4 for
                    // the relief worker, while mResponse's team list ends with the supervisor at
                    // index 3.
                    if (mResponse != null && mResponse.getSvDetails() != null && mResponse.getSvDetails().size() > 0) {
                        AttendanceDetailModel model_crew = new AttendanceDetailModel();
                        model_crew.setTeam_name(TEAM_NAME);
                        model_crew.setCrew_ids(mResponse.getSvDetails());
                        mList.add(model_crew);


                        AttendanceManagerListFragment.this.addUnRegisteredUser();

                        // The supervisor row is also appended to the response's own team list, so
                        // screens reading the static mResponse see it; a missing team list is
                        // created first.
                        if (mResponse.getTeam_details() == null) {
                            mResponse.setTeam_details(new ArrayList<AttendanceDetailModel>());
                        }
                        mResponse.getTeam_details().add(model_crew);
                    }

                    // The adapter notification fires the observer registered in init, which shows
                    // the list; the empty branch hides it directly.
                    if (mList != null && mList.size() > 0) {
                        attendanceAdapter.setMoreDataAvailable(true);
                        attendanceAdapter.notifyDataChanged();
                    } else {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }

                } else {
                    // Status codes listed in Constant.mErrorCode get the generic internet-down
                    // toast instead of a parsed server message. The list is emptied in both
                    // branches, so the empty view is shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mList.clear();
                        attendanceAdapter.notifyDataChanged();
                        showInternetDownToast();
                        if (mList != null && mList.size() > 0) {
                            attendanceAdapter.setMoreDataAvailable(true);
                            attendanceAdapter.notifyDataChanged();
                        } else {
                            emptryView.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            mList.clear();
                            attendanceAdapter.notifyDataChanged();
                            if (mList != null && mList.size() > 0) {
                                attendanceAdapter.setMoreDataAvailable(true);
                                attendanceAdapter.notifyDataChanged();
                            } else {
                                emptryView.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                            }
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse only to take its
                            // message. A null body or malformed JSON throws, which the catch below
                            // absorbs, so no toast appears.
                            String error_log = response.errorBody().string();
                            if (!TextUtils.isEmpty(error_log)) {
                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(error_log, LoginResponse.class);
                                Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AttendanceResponse> call, Throwable t) {
                if (getActivity() == null)
                    return;
                // Any transport failure is reported as no internet connection, whatever the
                // Throwable is.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });

    }
    /**
     * Builds the launch intent from the tapped row's team name, so the synthetic rows are
     * recognized by label rather than by index.
     */
    private AttendanceManagerListAdapter.OnItemClickListener onItemClickListener = new AttendanceManagerListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, AttendanceDetailModel model) {
            Intent mIntent = new Intent(VelsaNixApp.getAppContext(), AttendanceManagerActivity.class);
            if (model.getTeam_name().equalsIgnoreCase(TEAM_NAME_NO_REGISTERED)) {
                // relief workers have no team position of their own
                mIntent.putExtra(AttendanceManagerActivity.TAG_IS_SV, false);
                // The relief worker row has no entry in mResponse's team list, so it gets this
                // fixed value instead of a list index.
                mIntent.putExtra(AttendanceManagerActivity.TAG_POSITION, -999);
            } else {
                if (model.getTeam_name().equalsIgnoreCase(TEAM_NAME)) {
                    mIntent.putExtra(AttendanceManagerActivity.TAG_IS_SV, true);
                } else {
                    mIntent.putExtra(AttendanceManagerActivity.TAG_IS_SV, false);
                }
                // For server teams and the supervisor row, the adapter position equals that row's
                // index in mResponse's team list. In the 3-team example, the supervisor at 3
                // matches the entry appended there.
                mIntent.putExtra(AttendanceManagerActivity.TAG_POSITION, position);
            }
            startActivity(mIntent);

        }
    };
    /**
     * Binds the views and builds the adapter over mList. It must run before
     * getAttendaceManagerData, whose callback notifies this adapter and toggles these views.
     */
    private void init(View view)
    {
        recyclerview = view.findViewById(R.id.recyclerview);
        emptryView=view.findViewById(R.id.emptryView);
        txtTitle=view.findViewById(R.id.txtTitle);
        txtDate=view.findViewById(R.id.txtDate);

        String strDate = "(" + MyUtils.getCurrentDate() + ")";
        txtDate.setText(strDate);
        txtDate.setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.lbl_team_name));
        emptryView.setText(getString(R.string.no_team_available));
        attendanceAdapter=new AttendanceManagerListAdapter(VelsaNixApp.getAppContext(),mList,onItemClickListener);

        attendanceAdapter.setLoadMoreListener(new AttendanceManagerListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });

        // On each full data change, the item count alone decides which of emptryView and
        // recyclerview is visible.
        attendanceAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + attendanceAdapter.getItemCount());
                if (attendanceAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(attendanceAdapter);

    }


    /**
     * Only on API 23 and later, and only when overlay permission is missing, it opens this
     * package's overlay settings page with request code 1, which onActivityResult checks.
     */
    public void addOverlay()
    {
        if(Build.VERSION.SDK_INT >= 23){
            if (!Settings.canDrawOverlays(getActivity())) {

                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent,1);


            }
        }

    }


    @Override
    public  void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("@@@ onActivityResult");
        // The result is only logged.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Logger.e("@@@ onActivityResult OK");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to MainActivity for the title, so it must be a MainActivity whenever an
        // activity is attached.
        View view = inflater.inflate(R.layout.fragment_reassign_task, container, false);
        if(getActivity() != null){
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.nav_attendance_manager));
        }
        MainActivity.navItemIndex = 11;


        init(view);

        // Without a network, the request is never made, and the list stays as init left it.
        if (isNetworkAvailable()) {
            getAttendaceManagerData();
        } else {
            showAlertDialog();
        }
        return view;
    }
}
