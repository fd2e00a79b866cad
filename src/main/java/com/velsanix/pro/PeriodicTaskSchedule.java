/*
 * Shows a supervisor's periodic task list for yesterday, today or tomorrow, or, in supertask mode,
 * a pager with two tabs of open and completed supertasks, and runs the shift lifecycle around it.
 * Task lists are read from the local database. When a day other than today has not been stored
 * yet, two Retrofit calls are chained (supertasks, then issues); both write into the database, and
 * the list is then re-read from it. Shift start and end times live in Preferences. checkLabel,
 * isShowTimer and setData all read them, so any shift change must update Preferences first and
 * then call those three. Three counters feed the timer text, the speedometer and the toolbar
 * colour; onPause cancels them and onResume rebuilds them through setDate.
 */
package com.velsanix.pro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.velsanix.pro.adapter.PeriodicTaskAdapter;
import com.velsanix.pro.adapter.SupertaskPagerAdapter;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.fragment.SupertaskCompletedListFragment;
import com.velsanix.pro.fragment.SupertaskOpenListFragment;
import com.velsanix.pro.mInterface.CounterValueService;
import com.velsanix.pro.mInterface.SyncService;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.StartShiftResponse;
import com.velsanix.pro.model.Responce.TaskListResponse;
import com.velsanix.pro.model.TaskListModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;
import com.velsanix.pro.utility.TimeCounter;
import com.velsanix.pro.utility.TimeCounterColorCode;
import com.velsanix.pro.utility.TimeCounterSpeedometer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PeriodicTaskSchedule extends BaseActivity {
    private RecyclerView recyclerview;
    private FloatingActionButton fabreStartShift, fabEndShift;
    private Button btnSwipe;
    private String TAG_SWIPE_TO_START_SHIFT, TAG_SWIPE_TO_NEXT_TASK, TAG_SWIPE_TO_END_SHIFT;
    /**
     * Sentinel -999 means there is no next task. checkLabel resets it. The swipe handler opens
     * mList.get(nextTaskIndex) only when it differs from the sentinel. setData scrolls toward it
     * only when it is greater than 2.
     */
    private int nextTaskIndex = -999;
    private AlertDialog myShiftEnd, myShiftRestart;
    private TextView txtDate;
    private PeriodicTaskAdapter mAdapter;
    private TextView txtTitle, emptryView;
    private ImageView imgLeft, imgRight;
    private TimeCounter.CounterClass mCounter;
    private TimeCounterColorCode.CounterClass mCounterForColorCode;
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
    /**
     * Holds the label last chosen by checkLabel. onSwipeRight decides its action from the button's
     * text, not from this field.
     */
    private String swipeTextString = "";

    /**
     * Set to 0 on both sides of the defaultToolbar call in isShowTimer; nothing else in this class
     * assigns it.
     */
    private long colorCodeRemainningInterval = 0;

    /**
     * Static, so it is shared across instances and outlives one screen; init forces it back to
     * TODAY. The three day markers below are just distinct codes compared with ==.
     * PeriodicTaskAdapter also receives the current marker when it is constructed.
     */
    public static int currentPosition = 111;
    public static int YESTERDAY = 333, TODAY = 111, TOMORROW = 222;
    private String shiftStartHour = "";
    /**
     * Raw timestamp strings from Preferences, parsed with MyUtils.getMySystemDate. A null start
     * means the shift has not started; a null end means it has not ended.
     */
    private String shiftstartdate = null, shiftEnddate = null;
    /**
     * Planned shift length in milliseconds, converted by isShowTimer from the minutes stored in
     * Preferences.
     */
    private long totalShiftDuration = 0;
    private Date starttaskdate = null, endtaskdate = null;

    /**
     * lastVisiblePosition keeps its initial 0 in this class, so the scroll guard in setData
     * reduces to requiring a non-empty list.
     */
    private int firstVisiblePosition = 0, lastVisiblePosition = 0;
    /**
     * Static index of the last selected supertask tab. onPageSelected writes it,
     * refreshTabLayout(0) reads it to restore the tab after the pager is rebuilt, and onDestroy
     * resets it to 0.
     */
    private static int selected_pos;


    private RelativeLayout rel_pager;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Filled once in init as yyyy-MM-dd strings for the days after and before the device's current
     * day. They are typed CharSequence but always hold Strings, which is why callers cast them.
     */
    static public CharSequence strTomorrow, strYesterday;

    /**
     * Backing list for the recycler. Several paths replace it with a new ArrayList instead of
     * clearing it, so adapterSet must run afterwards to hand the adapter the new reference.
     */
    private ArrayList<TaskListModel> mList = new ArrayList<>();

    /**
     * Read from the launching Intent in onCreate before init, because init and onResume branch on
     * it. It is also forwarded to the task detail screens.
     */
    private boolean isSupertask = false;
    /**
     * Intent extra key used both to read the mode here and to pass it on to SubTaskActivity and
     * SubTaskDetailActivity.
     */
    public static String TAG_CHECK_TASK = "is_supertask";


    /**
     * Builds a new adapter around the current mList reference, with the current day marker, then
     * switches between the list and the empty view by item count.
     */
    private void adapterSet() {
        // Runs on the UI thread, so the method can be called the same way from Retrofit callbacks
        // and from lifecycle code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new PeriodicTaskAdapter(VelsaNixApp.getAppContext(), mList,
                        onItemClickListener, currentPosition);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerview.setLayoutManager(mLayoutManager);
                if (recyclerview.getItemDecorationCount() == 0) {
                    recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
                }
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                recyclerview.setAdapter(mAdapter);

                // An empty list, including one left by a failed or unsuccessful fetch, shows
                // emptryView and hides the RecyclerView.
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
     * Chooses the swipe label from the stored shift times. No start gives the start label; a start
     * without an end gives the end label; both show the button. A stored end gives the start label
     * again with the button hidden (the restart button takes over). The text set here is what
     * onSwipeRight compares against.
     */
    private void checkLabel() {
        swipeTextString = "";
        nextTaskIndex = -999;
        shiftstartdate = Preferences.getShiftStartTime(getApplicationContext());
        shiftEnddate = Preferences.getShiftEndTime(getApplicationContext());
        // Because the two checks are joined with &&, this branch runs only when shiftEnddate is
        // null. A stored empty string falls through to the else branch.
        if (shiftEnddate == null && TextUtils.isEmpty(shiftEnddate)) {
            if (shiftstartdate == null) {
                swipeTextString = TAG_SWIPE_TO_START_SHIFT;
                btnSwipe.setVisibility(View.VISIBLE);
                btnSwipe.setText(Html.fromHtml(swipeTextString));
            } else {
                swipeTextString = TAG_SWIPE_TO_END_SHIFT;
                btnSwipe.setVisibility(View.VISIBLE);
                btnSwipe.setText(Html.fromHtml(swipeTextString));
            }
        } else {
            swipeTextString = TAG_SWIPE_TO_START_SHIFT;
            btnSwipe.setText(Html.fromHtml(swipeTextString));
            btnSwipe.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the toolbar colour counter with a 1000 ms tick. A negative value is negated and
     * counted upward with onStartIncrementCounter; zero or positive values count down with
     * start(). For example, -60000 starts an upward counter from 60000. Both callbacks are empty,
     * so this code reacts to no ticks.
     */
    private void counterForToolbarColor(long total_min) {
        if (total_min < 0) {
            total_min = -total_min;
            mCounterForColorCode = new TimeCounterColorCode.CounterClass(total_min, 1000, new CounterValueService() {
                @Override
                public void getCounterValue(long remainningInterval) {
                }

                @Override
                public void getCounterValueNagative(long nagativevalue) {
                }
            }
            );
            mCounterForColorCode.onStartIncrementCounter(total_min);
        } else {
            mCounterForColorCode = new TimeCounterColorCode.CounterClass(total_min, 1000, new CounterValueService() {
                @Override
                public void getCounterValue(long remainningInterval) {
                }

                @Override
                public void getCounterValueNagative(long nagativevalue) {
                }
            }
            );
            mCounterForColorCode.start();
        }
    }

    /**
     * Ends the shift on the server. It sends sv_id and the current time as actual_shift_end as
     * key/value pairs handed to ServiceGenerator, through postStartShift. Success wipes local
     * shift state and returns to a fresh MainActivity.
     */
    private void endShiftWs() {
        // Captured before the request, so the reported end time is when the user confirmed, not
        // when the response arrives.
        final String actual_shift_end = MyUtils.getCurrentTimeOnly();

        showProgressDialog();
        final ArrayList<HeaderData> mRequestJSON = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("sv_id");
        data.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mRequestJSON.add(data);

        HeaderData data1 = new HeaderData();
        data1.setKeyName("actual_shift_end");
        data1.setValueName(actual_shift_end);
        mRequestJSON.add(data1);


        Call<StartShiftResponse> loginCall = ServiceGenerator.createService(
                getApplicationContext(), VelsaNixAppService.class, "https://tasks-api.example/v3/pro/",
                true, mRequestJSON).postStartShift();
        loginCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                // Returns early when the activity is finishing, so no Preferences, database or UI
                // work runs for a closing screen. onDestroy dismisses the progress dialog in that
                // case.
                if (isFinishing())
                    return;

                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    StartShiftResponse model = response.body();

                    // Clears the listed preference keys, every stored task and the cached database
                    // date, so the next shift starts from an empty local state.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "ImageList",
                            "shift_start_time");
                    DatabaseCommands.deleteAllTaskList();
                    Preferences.setDBDate(VelsaNixApp.getAppContext(), null);
                    Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the existing task stack, so Back
                    // cannot return to the ended shift. finish() also closes this screen.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mIntent.putExtra(MainActivity.TAG_NOTIFICATION, false);
                    startActivity(mIntent);
                    finish();
                } else {
                    // Codes listed in Constant.mErrorCode show the connectivity toast. Other
                    // failures try to read a JSON message from the error body.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            LoginResponse model;
                            Logger.e("@@@Unsuccessfull");
                            // Any read or JSON parse exception is caught and only printed, so the
                            // user then sees no toast.
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                model = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), model.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Entry point for ending a shift, used by the FAB and by the end-shift swipe. Without network
     * it shows the alert dialog. When DatabaseCommands.isSync() is true it starts SyncService and
     * shows a toast instead of the confirmation, so the user must try again later. Otherwise it
     * asks for confirmation.
     */
    private void endshiftdialog() {
        if (isNetworkAvailable()) {
            if (DatabaseCommands.isSync()) {
                // From API 26, starting a service while the app may be in the background requires
                // startForegroundService. Older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VelsaNixApp.getAppContext().startForegroundService(new Intent(VelsaNixApp.getAppContext(), SyncService.class));
                } else {
                    VelsaNixApp.getAppContext().startService(new Intent(VelsaNixApp.getAppContext(), SyncService.class));
                }

                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_sync_process), Toast.LENGTH_SHORT).show();
            } else {
                // Dismisses any previous confirmation first, so repeated taps do not stack
                // dialogs.
                if (myShiftEnd != null && myShiftEnd.isShowing())
                    myShiftEnd.dismiss();
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                View mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
                mBuilder.setView(mView);

                TextView txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                Button btnYes = (Button) mView.findViewById(R.id.btnYes);
                Button btnNo = (Button) mView.findViewById(R.id.btnNo);


                txtTitle.setText(getString(R.string.message_shift_end));
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myShiftEnd != null && myShiftEnd.isShowing())
                            myShiftEnd.dismiss();

                        // Network is checked again on Yes, because it may have dropped while the
                        // dialog was open.
                        if (isNetworkAvailable()) {
                            endShiftWs();
                        } else {
                            showAlertDialog();
                        }
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myShiftEnd != null && myShiftEnd.isShowing())
                            myShiftEnd.dismiss();
                    }
                });
                // Not cancelable, so the dialog closes only through Yes or No.
                mBuilder.setCancelable(false);
                myShiftEnd = mBuilder.create();
                myShiftEnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myShiftEnd.show();
            }
        } else {
            showAlertDialog();
        }
    }

    /**
     * Opens a tapped task. Tasks with child tasks go to SubTaskActivity; leaf tasks go to
     * SubTaskDetailActivity. The number extra is the 1-based row as a string, so position 0 sends
     * "1". The supertask flag travels along.
     */
    private PeriodicTaskAdapter.OnItemClickListener onItemClickListener = new PeriodicTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, TaskListModel taskListModel) {
            if (taskListModel.getChildTaskCount() > 0) {
                Intent mIntent = new Intent(getApplicationContext(), SubTaskActivity.class);
                mIntent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                mIntent.putExtra(SubTaskActivity.TAG_TASK, taskListModel);
                mIntent.putExtra(TAG_CHECK_TASK, isSupertask);
                startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(getApplicationContext(), SubTaskDetailActivity.class);
                mIntent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                mIntent.putExtra(SubTaskActivity.TAG_TASK, taskListModel);
                mIntent.putExtra(TAG_CHECK_TASK, isSupertask);
                startActivity(mIntent);
            }
        }
    };

    /**
     * Second step of the remote load. It fetches issues for date_created and stores them in the
     * database. It also stores the supertask response mResponse passed from getIssueSupertask.
     * Then it re-reads the list for the current day, so the screen shows whatever the database
     * query returns rather than the raw responses.
     */
    private void getIssue(final String date_created, final TaskListResponse mResponse) {

        final ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mData = new HeaderData();
        mData.setKeyName("sv_id");
        mData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mData);

        HeaderData mData1 = new HeaderData();
        mData1.setKeyName("requested_date");
        mData1.setValueName(date_created);
        mRequestJSON.add(mData1);

        Call<TaskListResponse> getTaskService = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://tasks-api.example/v3/pro/", true, mRequestJSON).getIssue();

        getTaskService.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                // Skips all work if the activity is finishing. The dialog is left to onDestroy.
                if (isFinishing())
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    TaskListResponse responseBody = response.body();
                    // The data is routed by the requested date, not by the day shown when the
                    // response arrives.
                    int requestPosition = date_created.equals(strTomorrow) ? TOMORROW
                            : date_created.equals(strYesterday) ? YESTERDAY : TODAY;
                    if (requestPosition == TODAY) {
                        // Today's data goes into the main task table through insertTask_List. The
                        // other days use insertTask_List_UserTask and are read back with
                        // getTaskListUserTask.
                        if (responseBody != null && responseBody.getIssues() != null && responseBody.getIssues().size() > 0) {
                            // Doc insert data into database
                            DatabaseCommands.insertTask_List(responseBody.getIssues(), date_created);
                        }

                        if (mResponse != null && mResponse.getIssues() != null && mResponse.getIssues().size() > 0)
                            DatabaseCommands.insertTask_List(mResponse.getIssues(), date_created);

                        mList.clear();
                        // Today is re-read with MyUtils.getCurrentDate() rather than with
                        // date_created.
                        mList.addAll(DatabaseCommands.getTaskList(0, MyUtils.getCurrentDate(), false, isSupertask, ""));


                        if (mList != null && mList.size() > 0) {
                            adapterSet();
                        } else {
                            // An empty result still gets a fresh adapter, so the empty view shows,
                            // and the shift controls stay hidden.
                            mList = new ArrayList<>();
                            adapterSet();
                            fabEndShift.setVisibility(View.GONE);
                            fabreStartShift.setVisibility(View.GONE);
                            btnSwipe.setVisibility(View.GONE);
                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();
                        }

                    } else if (requestPosition == TOMORROW) {
                        if (responseBody != null && responseBody.getIssues() != null && responseBody.getIssues().size() > 0) {
                            // Doc insert data into database
                            DatabaseCommands.insertTask_List_UserTask(responseBody.getIssues(), date_created);
                        }

                        if (mResponse != null && mResponse.getIssues() != null && mResponse.getIssues().size() > 0)
                            DatabaseCommands.insertTask_List_UserTask(mResponse.getIssues(), date_created);

                        mList.clear();
                        // Tomorrow's list is read back by the stored strTomorrow string, the same
                        // value setDate passed as date_created.
                        mList.addAll(DatabaseCommands.getTaskListUserTask(0, (String) strTomorrow, isSupertask));


                        if (mList != null && mList.size() > 0) {
                            Logger.e("@@@@@@ Insert TOMORROW mList.size()>0");
                            adapterSet();
                        } else {
                            Logger.e("@@@@@@ Insert TOMORROW mList.size() NULL");
                            mList = new ArrayList<>();
                            adapterSet();
                            fabEndShift.setVisibility(View.GONE);
                            fabreStartShift.setVisibility(View.GONE);
                            btnSwipe.setVisibility(View.GONE);
                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();
                        }
                    } else if (requestPosition == YESTERDAY) {
                        if (responseBody != null && responseBody.getIssues() != null && responseBody.getIssues().size() > 0) {
                            // Doc insert data into database
                            DatabaseCommands.insertTask_List_UserTask(responseBody.getIssues(), date_created);
                        }

                        if (mResponse != null && mResponse.getIssues() != null && mResponse.getIssues().size() > 0)
                            DatabaseCommands.insertTask_List_UserTask(mResponse.getIssues(), date_created);

                        mList.clear();
                        // Same flow as tomorrow, keyed by strYesterday.
                        mList.addAll(DatabaseCommands.getTaskListUserTask(0, (String) strYesterday, isSupertask));


                        if (mList != null && mList.size() > 0) {
                            Logger.e("@@@@@@ Insert YESTERDAY mList.size()>0");
                            adapterSet();
                        } else {
                            Logger.e("@@@@@@ Insert YESTERDAY mList.size() NULL");
                            mList = new ArrayList<>();
                            adapterSet();
                            fabEndShift.setVisibility(View.GONE);
                            fabreStartShift.setVisibility(View.GONE);
                            btnSwipe.setVisibility(View.GONE);
                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();
                        }
                    }

                    // Records the current date as the database date after every successful
                    // response, whichever day was loaded.
                    Preferences.setDBDate(VelsaNixApp.getAppContext(), MyUtils.getCurrentDate());
                    if (requestPosition != currentPosition)
                        setDate(MyUtils.getCurrentDate());
                } else {
                    // On error responses the list is emptied before any message, so stale rows
                    // from another day are not left on screen.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                        mList = new ArrayList<>();
                        adapterSet();
                    } else {
                        try {
                            mList = new ArrayList<>();
                            adapterSet();
                            LoginResponse model;
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                model = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), model.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {

                // On failure the list is emptied, so the screen shows the empty view instead of
                // stale rows.
                mList = new ArrayList<>();
                adapterSet();
                dismissProgressDialog();
            }
        });
    }

    /**
     * First step of the remote load for a day. It requests the supertask list with sv_id and
     * requested_date, then hands the result to getIssue; on an error response that result is null.
     * The progress dialog shown here is dismissed by getIssue or by a failure path.
     */
    private void getIssueSupertask(final String date_created) {
        showProgressDialog();

        final ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mData = new HeaderData();
        mData.setKeyName("sv_id");
        mData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mData);

        HeaderData mData1 = new HeaderData();
        mData1.setKeyName("requested_date");
        mData1.setValueName(date_created);
        mRequestJSON.add(mData1);

        Logger.e("@@@@@ mRequestJSON getIssueSupertask: " + new Gson().toJson(mRequestJSON));
        Call<TaskListResponse> getTaskService = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://issues-api.example/api/v1/", true, mRequestJSON).getIssueSupertaskList();

        getTaskService.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                if (isFinishing())
                    return;

                // Stays null on any unsuccessful response, so getIssue then inserts only its own
                // issues.
                TaskListResponse mResponse = null;
                if (response.isSuccessful()) {
                    mResponse = response.body();
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                        mList = new ArrayList<>();
                        adapterSet();
                    } else {
                        try {
                            mList = new ArrayList<>();
                            adapterSet();

                            dismissProgressDialog();
                            LoginResponse model;
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                model = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), model.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after both successful and error responses. Only onFailure ends the chain
                // without calling getIssue.
                getIssue(date_created, mResponse);
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // A transport failure ends the load with an empty list; getIssue is not attempted.
                mList = new ArrayList<>();
                adapterSet();
                dismissProgressDialog();
            }
        });
    }


    /*Method for initialize all ids - Start*/
    private void init() {
        // The view with id fab serves as the end-shift button and fabStartShift as the restart
        // button; both are drawn at 80% opacity.
        fabEndShift = (FloatingActionButton) findViewById(R.id.fab);
        fabEndShift.setImageResource(R.mipmap.end_shift);
        fabreStartShift = (FloatingActionButton) findViewById(R.id.fabStartShift);
        fabreStartShift.setImageResource(R.mipmap.restart_transparent);
        fabreStartShift.setAlpha(0.80f);
        fabEndShift.setAlpha(0.80f);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);
        imgLeft = (ImageView) findViewById(R.id.imgLeftArrow);
        imgRight = (ImageView) findViewById(R.id.imgRightArrow);
        btnSwipe = findViewById(R.id.btnSwipe);

        imgRight.setVisibility(View.VISIBLE);
        imgLeft.setVisibility(View.VISIBLE);

        rel_pager = findViewById(R.id.rel_pager);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // Always opens on today. Any static value left by a previous screen is overwritten here.
        currentPosition = TODAY;
        // Supertask mode shows the tab pager instead of the list and hides the day arrows, so init
        // loads no day from the database.
        if (isSupertask) {
            txtTitle.setText(getString(R.string.lbl_supertask_tasks));
            imgLeft.setVisibility(View.GONE);
            imgRight.setVisibility(View.GONE);
            rel_pager.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);

        } else {
            txtTitle.setText(getString(R.string.periodic_cleaning));
            // Loads today's list before strTomorrow and strYesterday are set. This works because
            // the TODAY branch of setDate does not read them.
            setDate(MyUtils.getCurrentDate());
        }

        fabEndShift.setVisibility(View.GONE);
        fabreStartShift.setVisibility(View.GONE);
        btnSwipe.setVisibility(View.GONE);

        // Makes sure mAdapter exists in both modes; setData and getIssue call methods on it.
        adapterSet();


        // Dates use yyyy-MM-dd in the device's default locale and time zone. This is the same form
        // passed as requested_date and to the database queries for those days.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Separate Calendar instances, so adding a day for tomorrow does not shift the base used
        // for yesterday.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        strTomorrow = dateFormat.format(c.getTime());

        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.DAY_OF_YEAR, -1);
        strYesterday = dateFormat.format(c1.getTime());

        // Moves one day forward: today becomes tomorrow, hiding the right arrow at the last day,
        // or yesterday becomes today.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentPosition must change before setDate, because setDate picks its branch
                // from it.
                if (currentPosition == TODAY) {

                    currentPosition = TOMORROW;
                    btnSwipe.setVisibility(View.GONE);

                    imgRight.setVisibility(View.GONE);
                    imgLeft.setVisibility(View.VISIBLE);
                    setDate((String) strTomorrow);

                } else if (currentPosition == YESTERDAY) {

                    currentPosition = TODAY;
                    btnSwipe.setVisibility(View.GONE);

                    setDate(MyUtils.getCurrentDate());

                    imgRight.setVisibility(View.VISIBLE);
                    imgLeft.setVisibility(View.VISIBLE);
                }
            }
        });

        // Moves one day back: tomorrow becomes today, or today becomes yesterday with the left
        // arrow hidden. With the right arrow behaving the same way, only three days are reachable.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPosition == TOMORROW) {
                    currentPosition = TODAY;
                    btnSwipe.setVisibility(View.GONE);
                    setDate(MyUtils.getCurrentDate());
                    imgRight.setVisibility(View.VISIBLE);
                    imgLeft.setVisibility(View.VISIBLE);
                } else if (currentPosition == TODAY) {
                    currentPosition = YESTERDAY;
                    btnSwipe.setVisibility(View.GONE);
                    imgLeft.setVisibility(View.GONE);
                    imgRight.setVisibility(View.VISIBLE);
                    setDate((String) strYesterday);
                }
            }
        });
    }
    /*Method for initialize all ids - End*/


    private void isShowTimer() {

        // Sets the timer text, speedometer and toolbar for one of three shift states: ended (both
        // times stored), not started (no start time) or running. The planned length comes from
        // minutes in Preferences; 480 minutes give 28,800,000 ms.
        totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(getApplicationContext()));
        // Ended shift: the label shows end minus start. The speedometer shows the same elapsed
        // time, capped at the planned length. For example, 9 hours worked against an 8-hour plan
        // shows 28,800,000 ms.
        if (shiftEnddate != null) {
            if (shiftstartdate != null) {
                setTimerLabel(MyUtils.getMySystemDate(shiftEnddate).getTime() -
                        MyUtils.getMySystemDate(shiftstartdate).getTime());
            }

            setMaxSpeed(totalShiftDuration);
            if (shiftstartdate != null) {
                long spedometercounter = MyUtils.getMySystemDate(shiftEnddate).getTime() -
                        MyUtils.getMySystemDate(shiftstartdate).getTime();
                if (totalShiftDuration < spedometercounter)
                    setSpeedoMeter(totalShiftDuration, totalShiftDuration, false);
                else
                    setSpeedoMeter(spedometercounter, totalShiftDuration, false);
            }

        } else if (shiftstartdate == null) {
            // No start time: the label shows the full planned duration and the speedometer stays
            // at 0.
            setTimerLabel(totalShiftDuration);
            setMaxSpeed(totalShiftDuration);
            setSpeedoMeter(0, totalShiftDuration, true);
        } else {
            // Running shift: milliseconds elapsed since the stored start. A start still in the
            // future gives a negative value. Its magnitude is passed on, so the upward counter
            // always gets a non-negative count.
            long timerInSec = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
            setTimerLabel(timerInSec);
            if (timerInSec < 0) {
                showNagativeTimer(-timerInSec, 0);

            } else {
                showNagativeTimer(timerInSec, 0);
            }

            // The speedometer counts down the rest of the planned shift from the same stored
            // start.
            startShiftSpeedometer();
        }

        colorCodeRemainningInterval = 0;
        defaultToolbar();
        colorCodeRemainningInterval = 0;
    }

    /**
     * Replaces any running speedometer counter with a countdown of total_min milliseconds. Each
     * one-second tick moves the needle to shiftTime minus the remaining time, which is the elapsed
     * part of the shift.
     */
    private void positiveSpeedometer(long total_min, final long shiftTime) {
        setMaxSpeed(shiftTime);
        // Cancels the old counter first, so two counters never drive the speedometer at once.
        if (mCounterForSpeedoMeter != null) {
            mCounterForSpeedoMeter.cancel();
            mCounterForSpeedoMeter.onStopCounter();
        }

        mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(total_min, 1000, new CounterValueService() {
                    @Override
                    public void getCounterValue(long remainningInterval) {
                        // Example: with shiftTime 28,800,000 and 21,600,000 remaining, the needle
                        // shows 7,200,000 elapsed.
                        setSpeedoMeter(shiftTime - remainningInterval, shiftTime, false);
                    }

                    @Override
                    public void getCounterValueNagative(long remainningInterval) {
                    }
                }
        );

        mCounterForSpeedoMeter.start();


    }

    /**
     * Starts a countdown of total_min milliseconds on mCounter with a one-second tick. Regular
     * ticks show the remaining time with a "-" prefix; the negative callback shows its value with
     * a "+" prefix.
     */
    private void positiveTimerShow(long total_min, long current_min) {
        mCounter = new TimeCounter.CounterClass(total_min, 1000, new CounterValueService() {
                    @Override
                    public void getCounterValue(long remainningInterval) {
                        setCounterText(remainningInterval, "-");

                        // Splits milliseconds into hours, minutes and seconds for the log.
                        // 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, printed
                        // as 01:02:05.
                        String hms = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(remainningInterval),
                                TimeUnit.MILLISECONDS.toMinutes(remainningInterval) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainningInterval)),
                                TimeUnit.MILLISECONDS.toSeconds(remainningInterval) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainningInterval)));

                        Logger.e("$$$$$ Periodic Task (Positive) getCounterValue" + hms);


                    }

                    @Override
                    public void getCounterValueNagative(long remainningInterval) {
                        setCounterText(remainningInterval, "+");
                        String hms = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(remainningInterval),
                                TimeUnit.MILLISECONDS.toMinutes(remainningInterval) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainningInterval)),
                                TimeUnit.MILLISECONDS.toSeconds(remainningInterval) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainningInterval)));
                        Logger.e("$$$$$ Periodic Task (Positive) getCounterValueNagative" + hms);
                    }
                }
        );

        mCounter.start();


    }

    /**
     * Asks the server to reopen the shift for sv_id. On success it removes only the stored end
     * time, so checkLabel and isShowTimer see a running shift again. It then refreshes the label,
     * timers and list in that order.
     */
    private void reStartShift() {
        shiftStartHour = MyUtils.getCurrentTimeOnly();

        showProgressDialog();
        final ArrayList<HeaderData> mRequestJSON = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("sv_id");
        data.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mRequestJSON.add(data);


        Call<StartShiftResponse> loginCall = ServiceGenerator.createService(
                getApplicationContext(), VelsaNixAppService.class, "https://tasks-api.example/v3/pro/",
                true, mRequestJSON).postRestartShift();
        loginCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                if (isFinishing())
                    return;

                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    // Must happen before checkLabel, which rereads both shift times from
                    // Preferences.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_end_time");


                    checkLabel();
                    isShowTimer();
                    setData();
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            // This path parses an ErrorResponse and falls back to showing the raw
                            // error body when parsing fails.
                            ErrorResponse model;
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                try {
                                    model = new Gson().fromJson(error, ErrorResponse.class);
                                    Toast.makeText(PeriodicTaskSchedule.this, model.getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Toast.makeText(PeriodicTaskSchedule.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Rebuilds the pager and selects a tab. 0 restores selected_pos; 1 selects Open and 2 selects
     * Completed, and each of those also broadcasts its matching action.
     */
    private void refreshTabLayout(int i) {
        setupViewPager(viewPager);
        // A limit of 1 keeps the neighbouring page alive; with two tabs, both fragments stay
        // alive.
        viewPager.setOffscreenPageLimit(1);
        if (i == 0)
            tabLayout.getTabAt(selected_pos).select();
        else if (i == 1) {
            tabLayout.getTabAt(0).select();//refresh at supertask open fragment
            VelsaNixApp.getAppContext().sendBroadcast(new Intent("Supertask_Open"));
        }
        else if (i == 2) {
            tabLayout.getTabAt(1).select();//refresh at supertask Completed fragment
            VelsaNixApp.getAppContext().sendBroadcast(new Intent("Supertask_Completed"));
        }
    }


    /**
     * Refreshes today's view after a shift change. It writes today's date, hides the counter when
     * there are no tasks, redraws through the adapter and scrolls toward the next task.
     */
    private void setData() {
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        if (mList.size() <= 0) {
            btnSwipe.setVisibility(View.GONE);
            hideCounter();

        }
        mAdapter.setMoreDataAvailable(true);
        mAdapter.notifyDataChanged();
        if (mList.size() > lastVisiblePosition) {
            // Scrolls so the row two above the next task is at the top. For nextTaskIndex 7 the
            // list starts at row 5, and the next task is the third visible row.
            if (nextTaskIndex > 2) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
                Logger.e("@@@@@ nextTaskIndex" + nextTaskIndex);
                linearLayoutManager.scrollToPositionWithOffset(nextTaskIndex - 2, 0);
            }
        }

        // Not started: no FAB. Running: the end-shift FAB. Ended: only the restart FAB, and
        // btnSwipe is hidden as well.
        if (shiftEnddate == null && TextUtils.isEmpty(shiftEnddate)) {
            if (shiftstartdate == null && TextUtils.isEmpty(shiftstartdate)) {
                //Day will be start so no end shift option is available
                fabEndShift.setVisibility(View.GONE);
                fabreStartShift.setVisibility(View.GONE);
            } else {
                fabEndShift.setVisibility(View.VISIBLE);
                fabreStartShift.setVisibility(View.GONE);
            }
        } else {
            fabreStartShift.setVisibility(View.VISIBLE);
            btnSwipe.setVisibility(View.GONE);
            fabEndShift.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the list for the selected day and updates the header. Today always reads the database.
     * Tomorrow and yesterday use the database when that date was stored before, otherwise fetch
     * from the server when online, and otherwise show an empty list.
     */
    private void setDate(String date) {
        txtDate.setText("(" + date + ")");
        if (currentPosition == TODAY) {

            mList = new ArrayList<>();
            mList.addAll(DatabaseCommands.getTaskList(0, MyUtils.getCurrentDate(), false, isSupertask, ""));


            // Only a non-empty today list refreshes the swipe label, list state and timers. An
            // empty one just shows the empty view with the shift controls hidden.
            if (mList != null && mList.size() > 0) {
                adapterSet();
                checkLabel();
                setData();
                isShowTimer();
            } else {
                adapterSet();
                fabEndShift.setVisibility(View.GONE);
                fabreStartShift.setVisibility(View.GONE);
                btnSwipe.setVisibility(View.GONE);
            }
        } else if (currentPosition == TOMORROW) {
            // Overwrites the header set above with the stored tomorrow string, so the header
            // matches the date used for loading even if another string was passed in.
            txtDate.setText("(" + strTomorrow + ")");

            if (DatabaseCommands.isInsertedDateAvailable((String) strTomorrow)) {
                mList = new ArrayList<>();
                mList.addAll(DatabaseCommands.getTaskListUserTask(0, (String) strTomorrow, isSupertask));
                adapterSet();
            } else if (isNetworkAvailable()) {
                // Asynchronous: getIssue fills the list later, so the code below runs before the
                // data arrives.
                getIssueSupertask((String) strTomorrow);
            } else {
                mList = new ArrayList<>();
                adapterSet();
            }

            // The timer is recomputed from the stored shift times for every day, because it
            // reflects the shift, not the chosen date.
            isShowTimer();


        } else if (currentPosition == YESTERDAY) {
            txtDate.setText("(" + strYesterday + ")");

            if (DatabaseCommands.isInsertedDateAvailable((String) strYesterday)) {
                mList = new ArrayList<>();
                mList.addAll(DatabaseCommands.getTaskListUserTask(0, (String) strYesterday, isSupertask));
                adapterSet();
            } else if (isNetworkAvailable()) {
                getIssueSupertask((String) strYesterday);
            } else {
                mList = new ArrayList<>();
                adapterSet();
            }

            isShowTimer();

        }
    }

    /**
     * Shows the given duration on the counter text with an empty sign prefix; negative values are
     * passed through unchanged.
     */
    private void setTimerLabel(long timeInMili) {
        int mul;
        if (timeInMili < 0) {
            mul = -1;
        } else if (timeInMili == 0) {
            mul = 0;
        } else {
            mul = 1;
        }

        setCounterText(timeInMili, "");
    }




    /*Method for setup viewPager - Start*/
    private void setupViewPager(ViewPager viewPager) {
        // Creates a new adapter with fresh Open and Completed fragments each time, in that order,
        // so tab index 0 is Open and index 1 is Completed.
        SupertaskPagerAdapter adapter = new SupertaskPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(SupertaskOpenListFragment.newInstance(""), "Open");
        adapter.addFrag(SupertaskCompletedListFragment.newInstance(""), "Completed");
        viewPager.setAdapter(adapter);
    }
    /*Method for setup viewPager - End*/

    /*Page change Listener for viewpager*/
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                //Action when first tab is active
                selected_pos = 0;
                VelsaNixApp.getAppContext().sendBroadcast(new Intent("Supertask_Open"));

            } else if (position == 1) {
                //Action when second tab is active
                selected_pos = 1;
                VelsaNixApp.getAppContext().sendBroadcast(new Intent("Supertask_Completed"));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Replaces mCounter with a counter that counts upward from count milliseconds through
     * onStartIncrementCounter, after cancelling any running one. Only the negative callback
     * updates the counter text; the other callback only logs. isShowTimer passes the magnitude of
     * the elapsed time, so count is never negative there.
     */
    private void showNagativeTimer(long count, long colorNagative) {
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }
        mCounter = new TimeCounter.CounterClass(count, 1000, new CounterValueService() {
                    @Override
                    public void getCounterValue(long remainningInterval) {
                        String hms = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(remainningInterval),
                                TimeUnit.MILLISECONDS.toMinutes(remainningInterval) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainningInterval)),
                                TimeUnit.MILLISECONDS.toSeconds(remainningInterval) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainningInterval)));

                        Logger.e("$$$$$ Periodic Task (Nagative) getCounterValue" + hms);

                    }

                    @Override
                    public void getCounterValueNagative(long nagativevalue) {
                        String hms = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(nagativevalue),
                                TimeUnit.MILLISECONDS.toMinutes(nagativevalue) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(nagativevalue)),
                                TimeUnit.MILLISECONDS.toSeconds(nagativevalue) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(nagativevalue)));
                        Logger.e("$$$$$ Periodic Task (Nagative) getCounterValueNagative" + hms);
                        setCounterText(nagativevalue, "");
                    }
                }
        );

        mCounter.onStartIncrementCounter(count);
    }

    /**
     * Starts the shift. It sends sv_id and the current time as actual_shift_start. The time of day
     * in the response is joined to today's date. If that moment is still in the future, only a
     * toast appears. Otherwise it is stored as the shift start, and the welcome dialog and screen
     * refresh follow.
     */
    private void startShift() {

        shiftStartHour = MyUtils.getCurrentTimeOnly();
        showProgressDialog();
        final ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("sv_id");
        data.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mRequestJSON.add(data);

        HeaderData data1 = new HeaderData();
        data1.setKeyName("actual_shift_start");
        data1.setValueName(shiftStartHour);
        mRequestJSON.add(data1);

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        Call<StartShiftResponse> taskCall = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class,
                "https://tasks-api.example/v3/pro/", true, mRequestJSON).postStartShift();

        taskCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                if (isFinishing())
                    return;

                dismissProgressDialog();
                if (response.isSuccessful()) {
                    StartShiftResponse model = response.body();

                    // A null body or a missing or empty actual time leaves the screen and stored
                    // state unchanged.
                    if (model != null && model.getActual_shift_time() != null && !TextUtils.isEmpty(model.getActual_shift_time())) {
                        String actual_shift_time = MyUtils.getCurrentDate() + " " + model.getActual_shift_time();
                        String expected_start_time = MyUtils.getCurrentDate() + " " + model.getExpected_start_time();
                        String currentdate = MyUtils.getCurrentTimeStamp();
                        // If the returned start is later than now, the shift begins later: nothing
                        // is stored, and checkLabel keeps offering the start label.
                        if (MyUtils.getMySystemDate(actual_shift_time).getTime() > MyUtils.getMySystemDate(currentdate).getTime()) {
                            Toast.makeText(getApplicationContext(), "Your shift will start from " + model.getActual_shift_time(), Toast.LENGTH_LONG).show();
                        } else {
                            // Stored before checkLabel and isShowTimer, because both read the
                            // start time from Preferences.
                            Preferences.setShiftStartTime(getApplicationContext(), actual_shift_time);
                            String shift_start = MyUtils.getAllocatedTime(actual_shift_time);
                            String next_task = MyUtils.getAllocatedTime(expected_start_time);
                            new WelcomeDialog();
                            // The dialog receives the formatted shift start, the number of rows in
                            // mList and the formatted expected start of the next task.
                            WelcomeDialog.newInstance(shift_start, mList.size(), next_task).show(getSupportFragmentManager(), "Start Shift Dialog");
                            checkLabel();
                            isShowTimer();
                            setData();
                        }
                    }


                } else {
                    if (Constant.mErrorCode.contains(response.code()))
                        showInternetDownToast();
                    else {
                        try {
                            LoginResponse model;
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                model = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), model.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
                Logger.e("@@@@@@ "+t.getLocalizedMessage());
            }
        });
    }


    private void startShiftSpeedometer() {
        // Remaining shift is the planned duration minus the time since start. For example,
        // 28,800,000 planned and 7,200,000 elapsed starts a countdown of 21,600,000. This needs a
        // non-null shiftstartdate; isShowTimer calls it only in the branch where one is stored.
        long timerInMilli = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();

        long remainningInterval = totalShiftDuration - timerInMilli;
        positiveSpeedometer(remainningInterval, totalShiftDuration);
    }

    private void stopTimer() {
        // Cancels all three counters. Each is null-checked, because a counter exists only after
        // its setup path has run.
        Logger.e("@@@@ stop timer daily Task fragment");
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }
        if (mCounterForColorCode != null) {
            mCounterForColorCode.cancel();
            mCounterForColorCode.onStopCounter();
        }
        if (mCounterForSpeedoMeter != null) {
            mCounterForSpeedoMeter.cancel();
            mCounterForSpeedoMeter.onStopCounter();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perodic_task_list);
        // Label strings must be loaded before init, because init's setDate runs checkLabel, which
        // writes them to the button.
        TAG_SWIPE_TO_START_SHIFT = getString(R.string.swipe_to_start_shift);
        TAG_SWIPE_TO_END_SHIFT = getString(R.string.swipe_to_end_summary);
        TAG_SWIPE_TO_NEXT_TASK = getString(R.string.swipe_to_start_your_next_task);
        // Missing extras leave isSupertask false, which is periodic-task mode.
        try {
            if (getIntent().getExtras() != null) {
                isSupertask = getIntent().getExtras().getBoolean(TAG_CHECK_TASK, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionBar();
        showCounter();
        init();
        // A right swipe acts on the button's current text. The start label starts the shift when
        // online; the end label goes through the end-shift dialog; any other text opens the next
        // task when one is set. Other swipe directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(VelsaNixApp.getAppContext()) {
            @Override
            public void onSwipeRight() {
                if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START_SHIFT)) {
                    if (isNetworkAvailable()) {
                        startShift();
                    } else {
                        showAlertDialog();
                    }
                } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END_SHIFT)) {
                    endshiftdialog();
                } else {

                    if (nextTaskIndex != -999) {
                        // nextTaskIndex must be a valid index into mList here; the check above
                        // only excludes the -999 sentinel.
                        if (mList.get(nextTaskIndex).getChildTaskCount() > 0) {
                            Intent mIntent = new Intent(VelsaNixApp.getAppContext(), SubTaskActivity.class);
                            mIntent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(nextTaskIndex + 1));
                            mIntent.putExtra(SubTaskActivity.TAG_TASK, mList.get(nextTaskIndex));
                            mIntent.putExtra(TAG_CHECK_TASK, isSupertask);
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(VelsaNixApp.getAppContext(), SubTaskDetailActivity.class);
                            mIntent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(nextTaskIndex + 1));
                            mIntent.putExtra(SubTaskActivity.TAG_TASK, mList.get(nextTaskIndex));
                            mIntent.putExtra(TAG_CHECK_TASK, isSupertask);
                            startActivity(mIntent);
                        }
                    }
                }

            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }
        });


        // The FAB goes through the same confirmation and sync check as the end-shift swipe.
        fabEndShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endshiftdialog();
            }
        });

        // Restart works like ending a shift: when online it asks for confirmation and calls
        // reStartShift on Yes, after a second network check.
        fabreStartShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isNetworkAvailable()) {
                    if (myShiftRestart != null && myShiftRestart.isShowing())
                        myShiftRestart.dismiss();
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(PeriodicTaskSchedule.this, R.style.AppCompatAlertDialogStyle);
                    View mView = LayoutInflater.from(PeriodicTaskSchedule.this).inflate(R.layout.dialog_logout, null);
                    mBuilder.setView(mView);

                    TextView txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                    Button btnYes = (Button) mView.findViewById(R.id.btnYes);
                    Button btnNo = (Button) mView.findViewById(R.id.btnNo);


                    txtTitle.setText(getString(R.string.message_shift_restart));
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (myShiftRestart != null && myShiftRestart.isShowing())
                                myShiftRestart.dismiss();

                            if (isNetworkAvailable()) {
                                reStartShift();
                            } else {
                                showAlertDialog();
                            }
                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (myShiftRestart != null && myShiftRestart.isShowing())
                                myShiftRestart.dismiss();
                        }
                    });
                    mBuilder.setCancelable(false);
                    myShiftRestart = mBuilder.create();
                    myShiftRestart.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myShiftRestart.show();
                } else {
                    showAlertDialog();
                }


            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog here because the response callbacks return before dismissing once
        // isFinishing() is true.
        dismissProgressDialog();
        // Resets the static tab index, so the next instance starts on Open.
        selected_pos = 0;
    }

    @Override
    public void onPause() {
        // Counters stop before super.onPause. In day mode, onResume rebuilds them through setDate;
        // in supertask mode, onResume does not restart them.
        stopTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Supertask mode rebuilds the pager on every resume; day mode reloads the selected day.
        if (isSupertask) {

            tabLayout.setupWithViewPager(viewPager, true);
            refreshTabLayout(0);
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);

            // After a 300 ms delay, broadcasts the action for whichever tab is selected at that
            // moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tabLayout.getSelectedTabPosition() == 0)//refresh at supertask open fragment
                        VelsaNixApp.getAppContext().sendBroadcast(new Intent("Supertask_Open"));
                    else if (tabLayout.getSelectedTabPosition() == 1)//refresh at supertask Completed fragment
                        VelsaNixApp.getAppContext().sendBroadcast(new Intent("Supertask_Completed"));
                }
            }, 300);

            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // ViewPager does not call onPageSelected for the page shown after an adapter
                    // is set. It is called here directly to record selected_pos and broadcast for
                    // the current page.
                    pageChangeListener.onPageSelected(viewPager.getCurrentItem());
                }
            });

        }else{
            // setDate branches on currentPosition, so returning from a task screen reloads the day
            // that was selected. The today date passed here is only used as the header in the
            // TODAY branch.
            setDate(MyUtils.getCurrentDate());
        }

    }

}
