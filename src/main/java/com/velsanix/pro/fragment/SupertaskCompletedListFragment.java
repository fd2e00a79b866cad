/*
 * Shows a list of closed tasks for one chosen day (today, tomorrow or yesterday, picked by the
 * static currentPosition) and reloads it when the fragment resumes or a refresh broadcast arrives.
 * setDate is the common entry point. For today it reads the local database directly. For the other
 * days it reads stored rows if that date was already saved; otherwise, when online, it runs two
 * remote requests in sequence (getIssueSupertask, then getIssue), writes their results to the
 * database and reads them back. Most loads end in adapterSet, which rebuilds the adapter over
 * mList and switches between the list and the empty-state text; mList, mAdapter and
 * currentPosition are shared by all these steps.
 */
package com.velsanix.pro.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.zzahg;
import com.google.gson.Gson;
import com.velsanix.pro.PeriodicTaskSchedule;
import com.velsanix.pro.R;
import com.velsanix.pro.SubTaskActivity;
import com.velsanix.pro.SubTaskDetailActivity;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.PeriodicTaskAdapter;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.TaskListResponse;
import com.velsanix.pro.model.TaskListModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupertaskCompletedListFragment extends BaseFragment {

    /**
     * Day selectors compared against currentPosition; they are used only in equality checks and
     * are passed to the adapter.
     */
    public static int TODAY = 111, TOMORROW = 222, YESTERDAY = 333;
    /**
     * Static, so one value is shared by every instance; initView resets it to TODAY each time a
     * view is created.
     */
    public static int currentPosition = TODAY;

    /**
     * Tomorrow's and yesterday's dates as yyyy-MM-dd strings, filled in initView and cast back to
     * String when passed to database and network calls.
     */
    public static CharSequence strTomorrow, strYesterday;

    private RecyclerView recyclerview;
    private TextView emptryView;

    public static String TAG_STATUS = "TaskStatus";
    /**
     * Status filter; it stays empty until a "Supertask_Completed" broadcast sets it to "Closed",
     * and REFRESH_TASK broadcasts reload only once it is non-empty.
     */
    private String mStatus = "";

    private PeriodicTaskAdapter mAdapter;
    /**
     * Backing list for the adapter; many branches replace it with a new list, so adapterSet must
     * run after each replacement for the screen to see it.
     */
    private ArrayList<TaskListModel> mList = new ArrayList<>();

    /**
     * lastVisiblePosition stays 0, so setData's size check only asks for a non-empty list;
     * nextTaskIndex starts at -999, which keeps setData's scroll from running until something sets
     * it above 2.
     */
    private int lastVisiblePosition = 0, nextTaskIndex = -999;

    /**
     * Factory that stores the status in the arguments bundle under TAG_STATUS.
     */
    public static SupertaskCompletedListFragment newInstance(String status) {
        SupertaskCompletedListFragment myFragment = new SupertaskCompletedListFragment();
        Bundle args = new Bundle();
        args.putString(TAG_STATUS, status);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for two actions: the shared refresh action and the completion action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.REFRESH_TASK);
        intentFilter.addAction("Supertask_Completed");

        // Registered on the application context, so onStop must unregister from that same context;
        // pairing start with stop keeps one registration while the fragment is started.
        VelsaNixApp.getAppContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        VelsaNixApp.getAppContext().unregisterReceiver(mBroadcastReceiver);
        super.onStop();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completion broadcast forces the status to "Closed" and reloads; a refresh
            // broadcast reloads only if a status has been set.
            if (intent.getAction().equals("Supertask_Completed")) {
                mStatus = "Closed";
                setDate(MyUtils.getCurrentDate());
            } else if (intent.getAction().equals(Constant.REFRESH_TASK)) {
                Logger.e("@@@@@ REFRESH_TASK");
                if (mStatus != null && !TextUtils.isEmpty(mStatus)) {
                    setDate(MyUtils.getCurrentDate());
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Reloads on every resume, so returning from the detail screens shows current data;
        // setDate takes the date argument, but each branch picks its own date.
        setDate(MyUtils.getCurrentDate());
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @SuppressLint("RestrictedApi")
    private void initView(View view) {
        emptryView = (TextView) view.findViewById(R.id.emptryView);
        emptryView.setText(getString(R.string.no_task));
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Resetting here means a newly created view starts on today even if the shared field was
        // switched earlier.
        currentPosition = TODAY;

        // Dates are computed once per view creation from the device clock; Calendar.add on
        // DAY_OF_YEAR rolls across month and year ends, so the day after a month's last day is the
        // next month's first.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        strTomorrow = format.format(tomorrow.getTime());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        strYesterday = format.format(yesterday.getTime());
    }

    /**
     * Called from setDate's today branch after adapterSet: it marks the adapter as having more
     * data, notifies it, then scrolls so the next task sits below two earlier rows.
     */
    private void setData() {
        mAdapter.setMoreDataAvailable(true);
        mAdapter.notifyDataChanged();

        if (mList.size() > lastVisiblePosition) {
            if (nextTaskIndex > 2) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerview.getLayoutManager());
                Logger.e("@@@@@ nextTaskIndex kkkkk" + nextTaskIndex);
                // With nextTaskIndex 5, this puts row 3 at the top with no offset, so row 5
                // appears as the third visible row.
                layoutManager.scrollToPositionWithOffset(nextTaskIndex - 2, 0);
            }
        }
    }

    private void setDate(String userSeletedDate) {
        // Today's list comes from the local database without a network call.
        if (currentPosition == TODAY) {
            mList = new ArrayList<>();
            // Reads closed tasks for the current date; the other arguments go to DatabaseCommands
            // as they are.
            mList.addAll(DatabaseCommands.getTaskList(0, MyUtils.getCurrentDate(), false, true, "Closed"));

            // Both branches call adapterSet; only a non-empty list goes on to setData's scroll
            // handling.
            if (mList != null && mList.size() > 0) {
                adapterSet();
                setData();
            } else {
                adapterSet();
            }
        } else if (currentPosition == TOMORROW) {
            // For the other days the database acts as a cache: rows already stored for that date
            // are shown, otherwise the network chain fills them in.
            if (DatabaseCommands.isInsertedDateAvailable((String) strTomorrow)) {
                mList = new ArrayList<>();
                mList.addAll(DatabaseCommands.getTaskListUserTask(0, (String) strTomorrow, true));
                adapterSet();
            } else {
                // Offline with no stored rows shows the empty view instead of fetching.
                if (isNetworkAvailable()) {
                    getIssueSupertask((String) strTomorrow);
                } else {
                    mList = new ArrayList<>();
                    adapterSet();
                }
            }
        } else if (currentPosition == YESTERDAY) {
            if (DatabaseCommands.isInsertedDateAvailable((String) strYesterday)) {
                mList = new ArrayList<>();
                mList.addAll(DatabaseCommands.getTaskListUserTask(0, (String) strYesterday, true));
                adapterSet();
            } else {
                if (isNetworkAvailable()) {
                    getIssueSupertask((String) strYesterday);
                } else {
                    mList = new ArrayList<>();
                    adapterSet();
                }
            }
        }

    }

    // Loads the supertasks first, then hands them to getIssue so both lists are stored together.
    private void getIssueSupertask(String date) {
        //API Call

        showProgressDialog();

        // Headers carry the user id and the requested date; getIssue builds the same two headers
        // again for the second call.
        final ArrayList<HeaderData> mRequestHeader = new ArrayList<>();
        HeaderData mData = new HeaderData();
        mData.setKeyName("sv_id");
        mData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestHeader.add(mData);

        mData = new HeaderData();
        mData.setKeyName("requested_date");
        mData.setValueName(date);
        mRequestHeader.add(mData);

        Logger.e("@@@@@ mRequestJSON getIssueSupertask: " + new Gson().toJson(mRequestHeader));

        // Captured so the anonymous callback can pass the date on to getIssue.
        final String finalDate = date;
        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroomapi.service.example/api/v1/", true, mRequestHeader);
        mService.getIssueSupertaskList().enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {

                // Skips all handling once the hosting activity is gone, since adapterSet and the
                // toasts need the fragment's views and a live screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Stays null unless the first call succeeds; getIssue accepts null and then stores
                // only its own results.
                TaskListResponse supertaskListResponse = null;

                if (response.isSuccessful()) {
                    TaskListResponse getLoginResponce = response.body();
                    supertaskListResponse = getLoginResponce;
                } else if (Constant.mErrorCode.contains(response.code())) {

                    // Status codes listed in Constant.mErrorCode are treated as a connectivity
                    // problem: a toast is shown and the list is cleared.
                    showInternetDownToast();

                    mList = new ArrayList<>();
                    adapterSet();

                } else {
                    try {

                        mList = new ArrayList<>();
                        adapterSet();

                        // getIssue dismisses the dialog again when its own response arrives.
                        dismissProgressDialog();

                        Logger.e("@@@Unsuccessfull");
                        // The error body is parsed as a LoginResponse only to read its message for
                        // a toast; parse and read errors are caught below.
                        String json = response.errorBody().string();
                        if (!TextUtils.isEmpty(json)) {
                            Gson gson = new Gson();
                            LoginResponse getLoginResponce = gson.fromJson(json, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), getLoginResponce.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Reached after every outcome of the first response, success or error code, so the
                // second request still runs and carries whatever supertask result was obtained.
                getIssue(finalDate, supertaskListResponse);
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {

                // On a transport failure the chain stops here and getIssue is not called.
                mList = new ArrayList<>();
                adapterSet();

                dismissProgressDialog();

            }
        });

    }

    /**
     * Second request of the chain: fetches issues for the date, stores them together with the
     * supertasks from the first call, then reloads mList from the database so the shown list holds
     * both.
     */
    private void getIssue(String date, TaskListResponse supertaskListResponse) {
        //API Call

        final ArrayList<HeaderData> mRequestHeader = new ArrayList<>();
        HeaderData mData = new HeaderData();
        mData.setKeyName("sv_id");
        mData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestHeader.add(mData);

        mData = new HeaderData();
        mData.setKeyName("requested_date");
        mData.setValueName(date);
        mRequestHeader.add(mData);

        final String finalDate = date;
        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://pro.service.example/v3/pro/", true, mRequestHeader);
        mService.getIssue().enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Dismissing here closes the dialog opened in getIssueSupertask on every response
                // path that gets past the activity check.
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    TaskListResponse getLoginResponce = response.body();

                    // The branch is chosen from currentPosition when the response arrives.
                    if (currentPosition == TODAY) {
                        if (getLoginResponce != null) {
                            if (getLoginResponce.getIssues() != null && getLoginResponce.getIssues().size() > 0) {
                                // Today's rows go through insertTask_List, while the other days
                                // use insertTask_List_UserTask, matching the reads in setDate.
                                DatabaseCommands.insertTask_List(getLoginResponce.getIssues(), finalDate);
                            }
                        }

                        if (supertaskListResponse != null && supertaskListResponse.getIssues() != null && supertaskListResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List(supertaskListResponse.getIssues(), finalDate);
                        }

                        // mList may be the list the current adapter holds, so it is cleared and
                        // refilled here rather than replaced.
                        mList.clear();

                        mList.addAll(DatabaseCommands.getTaskList(0, MyUtils.getCurrentDate(), false, true, "Closed"));

                        if (mList != null && mList.size() > 0) {
                            adapterSet();
                        } else {
                            // The empty branch also marks the adapter as having more data and
                            // notifies it, as setData does for a non-empty today list.
                            mList = new ArrayList<>();
                            adapterSet();
                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();
                        }

                    } else if (currentPosition == TOMORROW) {

                        if (getLoginResponce != null) {
                            if (getLoginResponce.getIssues() != null && getLoginResponce.getIssues().size() > 0) {
                                DatabaseCommands.insertTask_List_UserTask(getLoginResponce.getIssues(), finalDate);
                            }
                        }

                        if (supertaskListResponse != null && supertaskListResponse.getIssues() != null && supertaskListResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTask(supertaskListResponse.getIssues(), finalDate);
                        }

                        mList.clear();

                        // Read back by strTomorrow, the date setDate passes for the request on
                        // this day.
                        mList.addAll(DatabaseCommands.getTaskListUserTask(0, (String) strTomorrow, true));

                        if (mList != null && mList.size() > 0) {
                            Logger.e("@@@@@@ Insert TOMORROW mList.size()>0");
                            adapterSet();
                        } else {
                            Logger.e("@@@@@@ Insert TOMORROW mList.size() NULL");
                            mList = new ArrayList<>();
                            adapterSet();
                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();
                        }

                    } else if (currentPosition == YESTERDAY) {

                        if (getLoginResponce != null) {
                            if (getLoginResponce.getIssues() != null && getLoginResponce.getIssues().size() > 0) {
                                DatabaseCommands.insertTask_List_UserTask(getLoginResponce.getIssues(), finalDate);
                            }
                        }

                        if (supertaskListResponse != null && supertaskListResponse.getIssues() != null && supertaskListResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTask(supertaskListResponse.getIssues(), finalDate);
                        }

                        mList.clear();

                        // Read back by strYesterday, mirroring the tomorrow branch.
                        mList.addAll(DatabaseCommands.getTaskListUserTask(0, (String) strYesterday, true));

                        if (mList != null && mList.size() > 0) {
                            Logger.e("@@@@@@ Insert YESTERDAY mList.size()>0");
                            adapterSet();
                        } else {
                            Logger.e("@@@@@@ Insert YESTERDAY mList.size() NULL");
                            mList = new ArrayList<>();
                            adapterSet();
                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();

                        }

                    }
                    // Stores the current date as the last database sync date after any successful
                    // response, whichever day was shown.
                    Preferences.setDBDate(VelsaNixApp.getAppContext(), MyUtils.getCurrentDate());
                } else if (Constant.mErrorCode.contains(response.code())) {

                    // Same connectivity handling as in the first request.
                    showInternetDownToast();

                    mList = new ArrayList<>();
                    adapterSet();

                } else {
                    try {

                        mList = new ArrayList<>();
                        adapterSet();

                        Logger.e("@@@Unsuccessfull");
                        String json = response.errorBody().string();
                        if (!TextUtils.isEmpty(json)) {
                            Gson gson = new Gson();
                            LoginResponse getLoginResponce = gson.fromJson(json, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), getLoginResponce.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // On a transport failure the list is emptied and the empty view shown.
                mList = new ArrayList<>();
                adapterSet();

                dismissProgressDialog();

            }
        });
    }

    /**
     * Builds a new adapter, layout manager and animator over the current mList on each call
     * instead of notifying the old adapter, so any replacement of mList is picked up. The work is
     * posted with zzahg.runOnUiThread because callers include network callbacks and the broadcast
     * receiver.
     */
    private void adapterSet() {
        zzahg.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new PeriodicTaskAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener, currentPosition);

                LinearLayoutManager layoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
                recyclerview.setLayoutManager(layoutManager);
                // The divider is added only once; without this check each reload would stack
                // another decoration.
                if (recyclerview.getItemDecorationCount() == 0) {
                    recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
                }
                recyclerview.setItemAnimator(new DefaultItemAnimator());

                recyclerview.setAdapter(mAdapter);

                // The empty view and the list are never shown together: zero items show the
                // no-task text and hide the list.
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Opens the subtask list when the task has child tasks, otherwise the detail screen directly.
     */
    private PeriodicTaskAdapter.OnItemClickListener onItemClickListener = new PeriodicTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, TaskListModel mModel) {

            if (mModel.getChildTaskCount() > 0) {
                Intent intent = new Intent(getActivity(), SubTaskActivity.class);
                // Passes a 1-based number as a string, so position 0 becomes "1".
                intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                intent.putExtra(SubTaskActivity.TAG_TASK, mModel);
                intent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, true);
                startActivity(intent);
            } else {
                // Same three extras as the subtask path, sent to the detail screen.
                Intent intent = new Intent(getActivity(), SubTaskDetailActivity.class);
                intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                intent.putExtra(SubTaskActivity.TAG_TASK, mModel);
                intent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, true);
                startActivity(intent);
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; onViewCreated then runs initView to find
        // the views in this layout.
        return inflater.inflate(R.layout.fragment_supertask_tab_list, container, false);
    }
}
