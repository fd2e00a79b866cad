/*
 * Builds a read-only status screen once per view creation. onCreateView inflates the layout, and
 * initView binds the views and fills them in one pass. Task-count rows are hidden first and
 * reopened unless the stored user type is OPS Manager. Counts come from one of two
 * DatabaseCommands queries chosen by user type. User, login, date and sync values come from
 * Preferences, and the app version comes from PackageManager.
 */
package com.velsanix.pro.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.StatusInfoModel;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

public class StatusFragment extends BaseFragment {

    /**
     * Inflated layout root; initView looks up every child view through it, so it must be set
     * before initView runs.
     */
    private View rootView;

    /**
     * Whole rows that are shown or hidden as a unit depending on user type.
     */
    private RelativeLayout relDateTime, relLoginTime, relAppVersion, relUserId;
    private RelativeLayout relTotalTask, relTotalCompletedTask, relSyncredTask, relRemainingSyncredTask,rellastSyncTime;

    private TextView txtDateTime, txtLoginTime, txtAppVersion, txtUserId, txtUserName;
    private TextView txtTotalTask, txtTotalCompletedTask, txtSyncredTask, txtRemainingSyncredTask,txtlastSyncTime;

    /**
     * Separate views toggled alongside some of the rows.
     */
    private View viewDateTime, viewLoginTime, viewUserId, viewUserName;
    private View viewTotalTask, viewTotalCompletedTask, viewTotalRemainingTask, viewSyncredTask, viewRemainingSyncredTask,viewlastSyncTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        rootView = inflater.inflate(R.layout.fragment_status, container, false);
        // Must follow the inflate above, since initView reads rootView.
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        relDateTime = rootView.findViewById(R.id.relDateTime);
        relLoginTime = rootView.findViewById(R.id.relLoginTime);
        relAppVersion = rootView.findViewById(R.id.relAppVersion);
        relUserId = rootView.findViewById(R.id.relUserId);

        relTotalTask = rootView.findViewById(R.id.relTotalTask);
        relTotalCompletedTask = rootView.findViewById(R.id.relTotalCompletedTask);
        relSyncredTask = rootView.findViewById(R.id.relSyncredTask);
        relRemainingSyncredTask = rootView.findViewById(R.id.relRemainingSyncredTask);
        rellastSyncTime = rootView.findViewById(R.id.rellastSyncTime);

        // All task rows start hidden. Only the non-OPS-Manager branch below makes four of them
        // visible again, and relRemainingSyncredTask is reopened in neither branch.
        relTotalTask.setVisibility(View.GONE);
        relTotalCompletedTask.setVisibility(View.GONE);
        relSyncredTask.setVisibility(View.GONE);
        relRemainingSyncredTask.setVisibility(View.GONE);
        rellastSyncTime.setVisibility(View.GONE);

        txtDateTime = rootView.findViewById(R.id.txtDateTime);
        txtUserId = rootView.findViewById(R.id.txtUserId);
        txtUserName = rootView.findViewById(R.id.txtUserName);
        txtLoginTime = rootView.findViewById(R.id.txtLoginTime);
        txtAppVersion = rootView.findViewById(R.id.txtAppVersion);

        txtTotalTask = rootView.findViewById(R.id.txtTotalTask);
        txtTotalCompletedTask = rootView.findViewById(R.id.txtTotalCompletedTask);
        txtSyncredTask = rootView.findViewById(R.id.txtSyncredTask);
        txtRemainingSyncredTask = rootView.findViewById(R.id.txtRemainingSyncredTask);
        txtlastSyncTime = rootView.findViewById(R.id.txtlastSyncTime);

        viewDateTime = rootView.findViewById(R.id.viewDateTime);
        viewLoginTime = rootView.findViewById(R.id.viewLoginTime);
        viewlastSyncTime = rootView.findViewById(R.id.viewlastSyncTime);

        viewTotalTask = rootView.findViewById(R.id.viewTotalTask);
        viewTotalCompletedTask = rootView.findViewById(R.id.viewTotalCompletedTask);
        viewTotalRemainingTask = rootView.findViewById(R.id.viewTotalRemainingTask);
        viewSyncredTask = rootView.findViewById(R.id.viewSyncredTask);
        viewRemainingSyncredTask = rootView.findViewById(R.id.viewRemainingSyncredTask);

        String userType = Preferences.getUserType(getActivity());

        // The match ignores case, so a stored "ops manager" or "OPS MANAGER" takes this branch. A
        // null user type falls to the else branch and shows the task rows.
        if (userType != null && (userType.toLowerCase().equalsIgnoreCase("OPS Manager".toLowerCase().toString()))) {
            viewTotalTask.setVisibility(View.GONE);
            viewTotalRemainingTask.setVisibility(View.GONE);
            viewSyncredTask.setVisibility(View.GONE);
            viewlastSyncTime.setVisibility(View.GONE);
        } else {
            relTotalTask.setVisibility(View.VISIBLE);
            relTotalCompletedTask.setVisibility(View.VISIBLE);
            relSyncredTask.setVisibility(View.VISIBLE);
            rellastSyncTime.setVisibility(View.VISIBLE);

            viewTotalTask.setVisibility(View.VISIBLE);
            viewTotalRemainingTask.setVisibility(View.VISIBLE);
            viewSyncredTask.setVisibility(View.VISIBLE);
            viewlastSyncTime.setVisibility(View.VISIBLE);
        }

        StatusInfoModel mStatusInfoModel;
        // Also case-insensitive; any other type, or null, uses the general status query.
        if (userType != null && (userType.toLowerCase().equalsIgnoreCase("CREW".toLowerCase().toString()))) {
            mStatusInfoModel = DatabaseCommands.getStatusInfoCrew(); // for crew
        } else {
            mStatusInfoModel = DatabaseCommands.getStatusInfo(); // for all other user types
        }


        // When the query returns null, the three count fields keep whatever text the layout gives
        // them.
        if (mStatusInfoModel != null) {
            // Counts are converted with String.valueOf so setText receives text, not a number that
            // would be read as a resource id.
            txtTotalTask.setText(String.valueOf(mStatusInfoModel.getTotal_task()));  //set total_task count

            txtTotalCompletedTask.setText(String.valueOf(mStatusInfoModel.getCompleted_task()));  //set total_complete count

            txtSyncredTask.setText(String.valueOf(mStatusInfoModel.getSync_task()));  //set total_sync count
        }

        // The sync time is written only when the stored value is non-empty; otherwise the layout's
        // default text stays.
        if (Preferences.getSyncDateTime(getActivity()).toString().length() > 0) {
            txtlastSyncTime.setText(Preferences.getSyncDateTime(VelsaNixApp.getAppContext()));   //set last sync time
        }

        txtUserId.setText(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext()))); //set user id
        txtUserName.setText(String.valueOf(Preferences.getUserName(VelsaNixApp.getAppContext()))); //set user name
        txtDateTime.setText(MyUtils.getCurrentDate());  //set current date
        txtLoginTime.setText(Preferences.getLoginDate(VelsaNixApp.getAppContext()));  //set login date

        //fetch version name from app
        try {
            PackageManager manager = VelsaNixApp.getAppContext().getPackageManager();
            // Flags 0 requests only the basic package info, which is enough for versionName.
            PackageInfo info = manager.getPackageInfo(VelsaNixApp.getAppContext().getPackageName(), 0);
            String version = info.versionName;
            txtAppVersion.setText(version);  //set app version
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers nothing; the status screen has no interactive handlers.
     */
    private void initListener() {

    }

    private void setData() {

    }

    /**
     * Only delegates to the superclass, so the values shown are not refreshed on resume; they
     * change only when the view is created again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
