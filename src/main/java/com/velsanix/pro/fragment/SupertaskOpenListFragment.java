/*
 * Lists open tasks for one of three days (today, tomorrow or yesterday) in a RecyclerView backed
 * by the local task database, with the day picked by the shared currentPosition code. onResume and
 * the two broadcasts all go through setDate, which reads the stored rows for that day and hands
 * them to adapterSet. For tomorrow or yesterday, when isInsertedDateAvailable reports the date
 * missing and the network is up, setDate calls getIssueSupertask instead. Its successful result
 * passes to getIssue, which stores both results under the date and reads them back. initView must
 * run first, since it fills in the date strings the other methods use.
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

public class SupertaskOpenListFragment extends BaseFragment {

    /**
     * Bundle key that newInstance stores the status string under.
     */
    public static String TAG_STATUS = "TaskStatus";

    /**
     * Static, so it is shared by every instance; setDate and adapterSet read it, and initView
     * resets it to TODAY each time a view is created.
     */
    public static int currentPosition = 111;
    /**
     * The three day codes are only compared by value with currentPosition and with getIssue's
     * requestedPosition.
     */
    public static int TODAY = 111;
    public static int TOMORROW = 222;
    public static int YESTERDAY = 333;
    /**
     * Dates as yyyy-MM-dd strings, filled in by initView; they are passed to the database, sent as
     * the requested_date header, and matched by getIssue to pick its storage branch.
     */
    public static CharSequence strTomorrow,strYesterday;

    private RecyclerView recyclerview;
    private PeriodicTaskAdapter mAdapter;
    private ArrayList<TaskListModel> mList = new ArrayList<>();
    private TextView emptryView;
    /**
     * With this at 0, setData's size check passes for any non-empty list.
     */
    private int lastVisiblePosition = 0;
    /**
     * Target row for setData's scroll; the starting value of -999 fails the greater-than-2 test,
     * so no scroll happens until it is set higher.
     */
    private int nextTaskIndex = -999;
    /**
     * Stays empty until a Supertask_Open broadcast sets it to Open; until then REFRESH_TASK
     * broadcasts do not reload anything.
     */
    private String mStatus = "";


    /**
     * The status goes into the fragment arguments, so it is kept when the system recreates the
     * fragment.
     */
    public static SupertaskOpenListFragment newInstance(String mStatus) {
        SupertaskOpenListFragment fragment = new SupertaskOpenListFragment();
        Bundle args = new Bundle();
        args.putString(TAG_STATUS, mStatus);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_supertask_tab_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @SuppressLint("RestrictedApi")
    private void initView(View rootView) {
        emptryView = rootView.findViewById(R.id.emptryView);
        emptryView.setText(getString(R.string.no_task));

        recyclerview = rootView.findViewById(R.id.recyclerview);

        // Resetting the shared code here makes a newly created view start on today's list,
        // whatever value another instance left behind.
        currentPosition = TODAY;


        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        // Adding by DAY_OF_YEAR lets Calendar roll over month and year ends, so the day after the
        // last of a month is the first of the next.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        strTomorrow = formate.format(cal.getTime());

        // A second Calendar is used so yesterday is counted back from now rather than from the
        // already advanced tomorrow; reusing cal would need -2.
        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.DAY_OF_YEAR, -1);
        strYesterday = formate.format(cal1.getTime());

    }

    /**
     * Marks the adapter as having more data and refreshes it. Then, for a non-empty list, it
     * scrolls so the row at nextTaskIndex sits two rows below the top; for nextTaskIndex 5 the
     * list is scrolled to position 3 at zero offset.
     */
    private void setData() {
        mAdapter.setMoreDataAvailable(true);
        mAdapter.notifyDataChanged();
        if (mList.size() > lastVisiblePosition) {
            if (nextTaskIndex > 2) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
                Logger.e("@@@@@ nextTaskIndex kkkkk" + nextTaskIndex);
                linearLayoutManager.scrollToPositionWithOffset(nextTaskIndex - 2, 0);
            }
        }
    }



    /**
     * Reloads the list for the day held in currentPosition. Today is read only from the database,
     * filtered to Open. Tomorrow and yesterday are read from the per-date user task rows when the
     * date is stored, fetched when it is not and the network is up, and shown empty otherwise.
     */
    private void setDate(String cDate) {

        if (currentPosition == TODAY) {
            // A new list is assigned rather than clearing the old one, so the adapter built next
            // gets its own list.
            mList = new ArrayList<>();
            mList.addAll(DatabaseCommands.getTaskList(0L, MyUtils.getCurrentDate(), false, true, "Open"));
            if (mList != null && mList.size() > 0) {
                adapterSet();
                // Only a non-empty list goes on to setData's refresh and scroll; an empty one just
                // gets the empty view from adapterSet.
                setData();
            } else {
                adapterSet();
            }

        } else if (currentPosition == TOMORROW) {

            if (DatabaseCommands.isInsertedDateAvailable((String) strTomorrow)) {
                mList = new ArrayList<>();
                mList.addAll(DatabaseCommands.getTaskListUserTask(0L, (String) strTomorrow, true));
                adapterSet();
            } else {
                if (isNetworkAvailable()) {
                    // The fetch is asynchronous, so the rows already on screen stay until a
                    // callback in the chain calls adapterSet.
                    getIssueSupertask((String) strTomorrow);
                } else {
                    // Offline with nothing stored, an empty list is shown so the empty view
                    // appears instead of another day's rows.
                    mList = new ArrayList<>();
                    adapterSet();
                }
            }


        } else if (currentPosition == YESTERDAY) {

            // Same cache-then-fetch order as the tomorrow branch, using strYesterday.
            if (DatabaseCommands.isInsertedDateAvailable((String) strYesterday)) {
                mList = new ArrayList<>();
                mList.addAll(DatabaseCommands.getTaskListUserTask(0L, (String) strYesterday, true));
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

    /**
     * First of two chained requests. A successful result is passed on to getIssue, which stores
     * both sets of results and refreshes the list. On success the progress dialog stays up until
     * getIssue's callback ends.
     */
    private void getIssueSupertask(String requestedDate) {

        showProgressDialog();

        ArrayList<HeaderData> values = new ArrayList<>();

        // The user id and date travel as request headers, built as key-value pairs that
        // ServiceGenerator receives together with the base address.
        HeaderData headerData_SV_ID = new HeaderData();
        headerData_SV_ID.setKeyName("sv_id");
        headerData_SV_ID.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        values.add(headerData_SV_ID);

        HeaderData headerData_Requested_date = new HeaderData();
        headerData_Requested_date.setKeyName("requested_date");
        headerData_Requested_date.setValueName(requestedDate);
        values.add(headerData_Requested_date);


        Logger.e("@@@@@ mRequestJSON getIssueSupertask: " + (new Gson()).toJson(values));

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://facility.service.example/api/v1/", true, values);
        service.getIssueSupertaskList().enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // On a transport failure the list is emptied and getIssue is not called, so
                // nothing is stored for the date.
                mList = new ArrayList<>();
                adapterSet();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                // Returning here also skips dismissing the progress dialog and calling getIssue.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Stays null on error responses; it is only read by the getIssue call, which runs
                // only on success.
                TaskListResponse taskSuperTask = null;

                if (response.isSuccessful()) {

                    // The body can still be null; getIssue checks it for null before storing.
                    taskSuperTask = response.body();

                } else if (Constant.mErrorCode.contains(response.code())) {
                    // For these codes the progress dialog is dismissed below, since getIssue is
                    // not called.
                    showInternetDownToast();
                    mList = new ArrayList<>();
                    adapterSet();

                } else {
                    try {
                        mList = new ArrayList<>();
                        adapterSet();
                        dismissProgressDialog();
                        Logger.e("@@@Unsuccessfull");
                        // Inside the try because errorBody or parsing can throw. Any such error is
                        // only printed.
                        String jsonError = response.errorBody().string();

                        if (!TextUtils.isEmpty(jsonError)) {

                            // The error body is parsed with the login response type only to read
                            // its message for the toast.
                            LoginResponse errorObj = (new Gson()).fromJson(jsonError, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), errorObj.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // getIssue runs only after a successful response, so nothing is stored for the
                // date when the first service answers with an error.
                if (response.isSuccessful()) {
                    getIssue(requestedDate, taskSuperTask);
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }


    /**
     * Second request of the chain, for the same date. Stores this call's issues and the ones
     * handed over from getIssueSupertask under requestedDate, then reloads the list from the
     * database, so the screen shows stored rows rather than the raw responses.
     */
    private void getIssue(String requestedDate, TaskListResponse taskuserResponse) {
        // The day comes from the date string, not from currentPosition, so storage follows the
        // requested date even if the shared code changed while the first call ran; a date matching
        // neither string falls back to TODAY.
        final int requestedPosition = requestedDate.equals(String.valueOf(strTomorrow)) ? TOMORROW
                : requestedDate.equals(String.valueOf(strYesterday)) ? YESTERDAY : TODAY;
        ArrayList<HeaderData> values = new ArrayList<>();


        HeaderData headerData_SV_ID = new HeaderData();
        headerData_SV_ID.setKeyName("sv_id");
        headerData_SV_ID.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        values.add(headerData_SV_ID);

        HeaderData headerData_Requested_date = new HeaderData();
        headerData_Requested_date.setKeyName("requested_date");
        headerData_Requested_date.setValueName(requestedDate);
        values.add(headerData_Requested_date);


        // Same two headers as the first request, sent to a different base address.
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://pro.service.example/v3/pro/", true, values);
        service.getIssue().enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // A failure here also drops the first request's result, since nothing has been
                // stored yet.
                mList = new ArrayList<>();
                adapterSet();
                dismissProgressDialog();

            }

            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Dismissed before the result is checked, so every outcome past the activity check
                // closes the dialog.
                dismissProgressDialog();


                if (response.isSuccessful()) {

                    // taskUserResponse is this call's body; taskuserResponse, which differs only
                    // in letter case, is the result passed in from getIssueSupertask.
                    TaskListResponse taskUserResponse = response.body();
                    if (requestedPosition == TODAY) {

                        if (taskUserResponse != null && taskUserResponse.getIssues() != null && taskUserResponse.getIssues().size() > 0) {
                            // Today's rows go through insertTask_List, while tomorrow and
                            // yesterday use insertTask_List_UserTask, matching the two read
                            // methods setDate uses.
                            DatabaseCommands.insertTask_List(taskUserResponse.getIssues(), requestedDate);
                        }

                        if (taskuserResponse != null && taskuserResponse.getIssues() != null && taskuserResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List(taskuserResponse.getIssues(), requestedDate);
                        }

                        // Cleared in place; every assignment in this class gives mList a new list,
                        // so it is not null here.
                        mList.clear();
                        mList.addAll(DatabaseCommands.getTaskList(0L, MyUtils.getCurrentDate(), false, true, "Open"));

                        if (mList != null && mList.size() > 0) {

                            adapterSet();
                        } else {
                            mList = new ArrayList<>();
                            adapterSet();

                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();
                        }

                    } else if (requestedPosition == TOMORROW) {

                        if (taskUserResponse != null && taskUserResponse.getIssues() != null && taskUserResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTask(taskUserResponse.getIssues(), requestedDate);
                        }

                        if (taskuserResponse != null && taskuserResponse.getIssues() != null && taskuserResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTask(taskuserResponse.getIssues(), requestedDate);
                        }
                        mList.clear();
                        // strTomorrow equals requestedDate in this branch, since that match is how
                        // requestedPosition was chosen.
                        mList.addAll(DatabaseCommands.getTaskListUserTask(0L, (String) strTomorrow, true));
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

                    } else if (requestedPosition == YESTERDAY) {

                        if (taskUserResponse != null && taskUserResponse.getIssues() != null && taskUserResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTask(taskUserResponse.getIssues(), requestedDate);
                        }

                        if (taskuserResponse != null && taskuserResponse.getIssues() != null && taskuserResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTask(taskuserResponse.getIssues(), requestedDate);
                        }
                        mList.clear();
                        mList.addAll(DatabaseCommands.getTaskListUserTask(0L, (String) strYesterday, true));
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


                    // Every successful response records today's date as the database date,
                    // whichever day was fetched.
                    Preferences.setDBDate(VelsaNixApp.getAppContext(), MyUtils.getCurrentDate());


                } else if (Constant.mErrorCode.contains(response.code())) {
                    // The dialog is already closed at this point, so error codes here only show
                    // the toast and an empty list.
                    showInternetDownToast();
                    mList = new ArrayList<>();
                    adapterSet();

                } else {
                    try {
                        mList = new ArrayList<>();
                        adapterSet();
                        Logger.e("@@@Unsuccessfull");
                        String jsonError = response.errorBody().string();

                        if (!TextUtils.isEmpty(jsonError)) {

                            LoginResponse errorObj = (new Gson()).fromJson(jsonError, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), errorObj.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Opens the sub-task list when the task has children and the detail screen otherwise. Both get
     * the row number as a 1-based string (position 0 becomes "1"), the task itself and the
     * check-task flag set to true.
     */
    private PeriodicTaskAdapter.OnItemClickListener onItemClickListener = new PeriodicTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, TaskListModel obj) {

            if (obj.getChildTaskCount() > 0) {
                Intent intent = new Intent(getActivity(), SubTaskActivity.class);
                intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                intent.putExtra(SubTaskActivity.TAG_TASK, obj);
                intent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, true);

                startActivity(intent);

            } else {
                Intent intent_deatil = new Intent(getActivity(), SubTaskDetailActivity.class);
                intent_deatil.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                intent_deatil.putExtra(SubTaskActivity.TAG_TASK, obj);
                intent_deatil.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, true);
                startActivity(intent_deatil);
            }
        }
    };

    /**
     * Builds a new adapter and layout manager on every call. The divider is added only once,
     * since addItemDecoration adds to the dividers already there.
     */
    private void adapterSet() {

        // The Runnable reads mList and currentPosition when it runs, not when adapterSet is
        // called, so it shows whatever list the field holds at that moment.
        zzahg.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mAdapter = new PeriodicTaskAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener, currentPosition);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
                // A fresh layout manager and adapter on each call mean the previous scroll
                // position is not carried over.
                recyclerview.setLayoutManager(mLayoutManager);
                if (recyclerview.getItemDecorationCount() == 0) {
                    recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
                }
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                recyclerview.setAdapter(mAdapter);

                // The empty view and the list swap visibility based on the adapter's count, so
                // only one of them is visible.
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


    /*
     * BROADCAST RECEIVER
     * */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Supertask_Open sets mStatus, which also turns on REFRESH_TASK handling; both actions
            // reload the current day through setDate.
            if (intent.getAction().equals("Supertask_Open")) {
                mStatus = "Open";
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
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is guarded, and on such an error the field is cleared.
        try {
            if (mBroadcastReceiver != null) {
                VelsaNixApp.getAppContext().unregisterReceiver(mBroadcastReceiver);
            }
        }catch (Exception e){
            mBroadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        // Reloading on each resume makes a return from the task screens show the latest stored
        // rows.
        setDate(MyUtils.getCurrentDate());
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on the application context for both actions while the fragment is started;
        // onDestroyView removes it.
        IntentFilter intent = new IntentFilter();
        intent.addAction(Constant.REFRESH_TASK);
        intent.addAction("Supertask_Open");
        VelsaNixApp.getAppContext().registerReceiver(mBroadcastReceiver, intent);
    }



}
