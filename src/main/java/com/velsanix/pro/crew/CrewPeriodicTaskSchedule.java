/*
 * Shows a crew member's periodic or supertask list for today, tomorrow or yesterday, and runs the
 * shift lifecycle (start, end, restart) against the remote service. Lists are read from local
 * database tables. For tomorrow and yesterday, days not yet stored are fetched through
 * getIssueSupertask, which chains into getIssue; getIssue stores both responses, reloads mList
 * from the database and rebuilds the adapter through adapterSet. Shift state lives in preferences:
 * checkLabel copies the start and end times into fields, and isShowTimer derives the elapsed
 * counter and speedometer from them, so checkLabel must run first. Timers are cancelled in onPause
 * and rebuilt when onResume calls setDate.
 */
package com.velsanix.pro.crew;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.WelcomeDialog;
import com.velsanix.pro.adapter.PeriodicTaskAdapter;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.mInterface.CounterValueService;
import com.velsanix.pro.mInterface.CrewSyncService;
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

/**
 * The progress dialog, network check, alert dialog, toolbar and counter display calls made here
 * are inherited from BaseActivity.
 */
public class CrewPeriodicTaskSchedule extends BaseActivity{
    private FloatingActionButton fabEndShift, fabreStartShift;
    /**
     * -999 means no next task is selected, and checkLabel resets to it. The swipe handler opens a
     * task only when the value differs from -999. setData scrolls only when the value is above 2,
     * so the -999 value never scrolls.
     */
    private int nextTaskIndex = -999;
    /**
     * Builds a new adapter and layout manager over whatever list mList currently refers to.
     * Callers that replace mList with a new ArrayList therefore get the new list shown on the next
     * call. The work is posted through runOnUiThread so views are always touched on the main
     * thread.
     */
    private void adapterSet() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new PeriodicTaskAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener, currentPosition);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerview.setLayoutManager(mLayoutManager);
                if (recyclerview.getItemDecorationCount() == 0) {
                    recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
                }
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                recyclerview.setAdapter(mAdapter);

                // The empty view and the list swap visibility on the adapter's item count, so an
                // empty mList shows the empty view instead of a blank list.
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
     * Resets the swipe label and the next-task index, then reloads the shift start and end times
     * from preferences into the fields that isShowTimer and setData read; call it before either of
     * them. With no end and no start time it picks the start-shift label, with a start time and no
     * end time the end-shift label, and with any end time the start-shift label again.
     * onSwipeRight decides what to do by comparing against this label text.
     */
    private void checkLabel() {
        swipeTextString = "";
        nextTaskIndex = -999;

        shiftstartdate = Preferences.getShiftStartTime(getApplicationContext());
        shiftEnddate = Preferences.getShiftEndTime(getApplicationContext());

        // TextUtils.isEmpty is true for null, so this condition holds exactly when shiftEnddate is
        // null.
        if (shiftEnddate == null && TextUtils.isEmpty(shiftEnddate)) {


            if (shiftstartdate == null) {// show "swipe to start shift"

                swipeTextString = TAG_SWIPE_TO_START_SHIFT;
                btnSwipe.setVisibility(View.VISIBLE);
                // onSwipeRight reads the button's text to choose between starting a shift, ending
                // it and opening the next task.
                btnSwipe.setText(Html.fromHtml(swipeTextString));

            } else {// show "end shift"
                swipeTextString = TAG_SWIPE_TO_END_SHIFT;
                btnSwipe.setVisibility(View.VISIBLE);
                btnSwipe.setText(Html.fromHtml(swipeTextString));
            }
        } else {// show "shift timer expired- Swipe to start shift"
            swipeTextString = TAG_SWIPE_TO_START_SHIFT;
            btnSwipe.setText(Html.fromHtml(swipeTextString));
            btnSwipe.setVisibility(View.GONE);
        }
    }

    /**
     * A negative difference is flipped to its absolute value and run with onStartIncrementCounter,
     * and a positive one is run with start(). For example, -60,000 becomes a 60,000 ms counter
     * started with onStartIncrementCounter. Both callbacks are empty, so the counter only keeps
     * time in mCounterForColorCode, which stopTimer cancels.
     */
    private void counterForToolbarColor(long diffirence) {
        if (diffirence < 0) {
            mCounterForColorCode = new TimeCounterColorCode.CounterClass(-diffirence, 1000, new CounterValueService() {
                @Override
                public void getCounterValue(long millis) {

                }

                @Override
                public void getCounterValueNagative(long millis) {

                }
            });
            mCounterForColorCode.onStartIncrementCounter(-diffirence);

        } else {
            mCounterForColorCode = new TimeCounterColorCode.CounterClass(diffirence, 1000, new CounterValueService() {
                @Override
                public void getCounterValue(final long millisUntilFinished) {

                }


                @Override
                public void getCounterValueNagative(final long millis) {

                }
            });
            mCounterForColorCode.start();

        }
    }

    private void endShiftWs() {

        // The end time sent is the current time of day from MyUtils, not a full timestamp.
        String nowTime = MyUtils.getCurrentTimeOnly();
        showProgressDialog();

        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("sv_id");
        mHeaderdata.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mRequestJSON.add(mHeaderdata);

        mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("actual_shift_end");
        mHeaderdata.setValueName(nowTime);
        mRequestJSON.add(mHeaderdata);

        // The key/value header list is handed to ServiceGenerator to build the request; the
        // end-shift request goes out through postStartShift with actual_shift_end set.
        Call<StartShiftResponse> mCall = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.shiftserver.example/v3/pro/", true, mRequestJSON).postStartShift();
        mCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                // If the activity is already finishing, the callback returns at once so no
                // dialogs, toasts or activity starts act on a closing screen.
                if (isFinishing())
                    return;
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code() + "");
                if (response.isSuccessful()) {
                    StartShiftResponse mStartShiftResponse = response.body();

                    // Success wipes the local shift state: the "ImageList" and "shift_start_time"
                    // preference entries, every stored crew task row and the stored database date.
                    // The next shift therefore starts from an empty cache and triggers fresh
                    // loading.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "ImageList",
                            "shift_start_time");
                    DatabaseCommands.deleteAllTaskListCrew();
                    Preferences.setDBDate(VelsaNixApp.getAppContext(), null);

                    Intent mIntent = new Intent(getApplicationContext(), MainCrewActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the whole back stack, so pressing Back from
                    // the crew home cannot return to this ended shift screen.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mIntent.putExtra(MainActivity.TAG_NOTIFICATION, false);
                    startActivity(mIntent);
                    finish();

                } else if (Constant.mErrorCode.contains(response.code())) {

                    showInternetDownToast();

                } else {
                    // Any other error body is parsed as a LoginResponse to show its message. A
                    // parse failure or a missing error body ends in the catch and is only printed,
                    // with no message shown to the user.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String strResponce = response.errorBody().string();
                        if (!TextUtils.isEmpty(strResponce)) {
                            Gson mgson = new Gson();
                            LoginResponse mLogin = mgson.fromJson(strResponce, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), mLogin.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // A transport failure only dismisses the progress dialog; preferences and the database
            // stay as they were, so the shift remains open locally.
            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
            }


        });
    }

    private void endshiftdialog() {
        if (isNetworkAvailable()) {
            // While crew data is still waiting to sync, CrewSyncService is started and a sync
            // message is shown instead of the confirmation, so the shift can only be ended once
            // nothing is pending. From API 26, startForegroundService is used, which obliges the
            // service to call startForeground soon after starting; older versions use
            // startService.
            if (DatabaseCommands.isSyncCrew()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VelsaNixApp.getAppContext().startForegroundService(new Intent(VelsaNixApp.getAppContext(), CrewSyncService.class));
                } else {
                    VelsaNixApp.getAppContext().startService(new Intent(VelsaNixApp.getAppContext(), CrewSyncService.class));
                }
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_sync_process), Toast.LENGTH_SHORT).show();
            } else {
                // Any end-shift dialog still showing is closed first so repeated taps never stack
                // two confirmations.
                if (myShiftEnd != null && myShiftEnd.isShowing()) {
                    myShiftEnd.dismiss();
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                final View dialogView = inflater.inflate(R.layout.dialog_logout, null);
                dialogBuilder.setView(dialogView);
                TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                // The view with id btnYes is held as btnCancel and confirms ending the shift;
                // btnNo is held as btnIgnore and only closes the dialog.
                Button btnCancel = (Button) dialogView.findViewById(R.id.btnYes);
                Button btnIgnore = (Button) dialogView.findViewById(R.id.btnNo);
                txtTitle.setText(getString(R.string.message_shift_end));

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myShiftEnd != null && myShiftEnd.isShowing()) {
                            myShiftEnd.dismiss();
                        }
                        // The network is checked again on confirmation because the dialog can stay
                        // open while the connection drops.
                        if (isNetworkAvailable()) {
                            endShiftWs();
                        } else
                            showAlertDialog();
                    }
                });
                btnIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myShiftEnd != null && myShiftEnd.isShowing()) {
                            myShiftEnd.dismiss();
                        }
                    }
                });

                // Not cancelable, so Back and outside touches cannot close it; one of the two
                // buttons must be pressed, and both clear myShiftEnd's window.
                dialogBuilder.setCancelable(false);
                myShiftEnd = dialogBuilder.create();
                // Window features must be requested before the dialog adds its content, so this
                // has to come before show().
                myShiftEnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myShiftEnd.show();
            }
        } else {
            showAlertDialog();
        }
    }

    /**
     * Second stage of loading a day. It fetches the regular issues for requestedDate and merges
     * them with the supertask response from getIssueSupertask, which may be null. Both lists are
     * written to the database, and mList is then reloaded from the database. The screen therefore
     * shows the stored rows for the page with the supertask filter applied, not the raw responses.
     */
    private void getIssue(final String requestedDate, final TaskListResponse supertaskResponse) {
        final int requestPosition = requestedDate.equals(String.valueOf(strTomorrow)) ? TOMORROW
                : requestedDate.equals(String.valueOf(strYesterday)) ? YESTERDAY : TODAY;
        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("sv_id");
        mHeaderdata.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mHeaderdata);

        mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("requested_date");
        mHeaderdata.setValueName(requestedDate);
        mRequestJSON.add(mHeaderdata);

        Call<TaskListResponse> mCall = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.shiftserver.example/v3/pro/", true, mRequestJSON).getIssue();
        mCall.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    TaskListResponse mTaskListResponse = response.body();
                    // The page is taken from requestedDate. TODAY writes into the crew task
                    // table, while TOMORROW and YESTERDAY write into the user-task table keyed by
                    // requestedDate, which setDate later checks with isInsertedDateAvailable.
                    if (requestPosition == TODAY) {
                        // Each insert is skipped when its response, its issue list or the list's
                        // contents are missing, so a null supertask response stores only the
                        // regular issues.
                        if (mTaskListResponse != null && mTaskListResponse.getIssues() != null && mTaskListResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_ListCrew(mTaskListResponse.getIssues(), requestedDate);
                        }
                        if (supertaskResponse != null && supertaskResponse.getIssues() != null && supertaskResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_ListCrew(supertaskResponse.getIssues(), requestedDate);
                        }
                        mList.clear();
                        // The reload for today always uses the current date with the same 0, false
                        // and isSupertask arguments as setDate's today branch, so both paths show
                        // the same rows.
                        mList.addAll(DatabaseCommands.getTaskListCrew(0, MyUtils.getCurrentDate(), false, isSupertask));
                        if (mList != null && mList.size() > 0) {
                            adapterSet();
                        } else {
                            // With no rows, a fresh empty list is shown, the shift buttons and
                            // swipe button are hidden, and the adapter is flagged for more data
                            // and refreshed.
                            mList = new ArrayList<>();
                            adapterSet();
                            fabEndShift.setVisibility(View.GONE);
                            fabreStartShift.setVisibility(View.GONE);
                            btnSwipe.setVisibility(View.GONE);
                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();
                        }
                    } else if (requestPosition == TOMORROW) {
                        if (mTaskListResponse != null && mTaskListResponse.getIssues() != null && mTaskListResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTaskCrew(mTaskListResponse.getIssues(), requestedDate);
                        }
                        if (supertaskResponse != null && supertaskResponse.getIssues() != null && supertaskResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTaskCrew(supertaskResponse.getIssues(), requestedDate);
                        }
                        if (currentPosition != TOMORROW) {
                            Preferences.setDBDate(VelsaNixApp.getAppContext(), MyUtils.getCurrentDate());
                            return;
                        }
                        mList.clear();
                        // strTomorrow is the same string setDate passed as requestedDate, so the
                        // reload reads back exactly the rows just inserted.
                        mList.addAll(DatabaseCommands.getTaskListUserTask(0, String.valueOf(strTomorrow), isSupertask));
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
                        if (mTaskListResponse != null && mTaskListResponse.getIssues() != null && mTaskListResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTaskCrew(mTaskListResponse.getIssues(), requestedDate);
                        }
                        if (supertaskResponse != null && supertaskResponse.getIssues() != null && supertaskResponse.getIssues().size() > 0) {
                            DatabaseCommands.insertTask_List_UserTaskCrew(supertaskResponse.getIssues(), requestedDate);
                        }
                        if (currentPosition != YESTERDAY) {
                            Preferences.setDBDate(VelsaNixApp.getAppContext(), MyUtils.getCurrentDate());
                            return;
                        }
                        mList.clear();
                        mList.addAll(DatabaseCommands.getTaskListUserTask(0, String.valueOf(strYesterday), isSupertask));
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
                    // Any successful response records today as the database date, including
                    // responses that held no issues.
                    Preferences.setDBDate(VelsaNixApp.getAppContext(), MyUtils.getCurrentDate());

                } else if (Constant.mErrorCode.contains(response.code())) {

                    showInternetDownToast();
                    mList = new ArrayList<>();
                    adapterSet();

                } else {
                    // The adapter is emptied before the error body is read, so the list is cleared
                    // even when parsing the message throws.
                    try {
                        mList = new ArrayList<>();
                        adapterSet();
                        Logger.e("@@@Unsuccessfull");
                        String strResponce = response.errorBody().string();
                        if (!TextUtils.isEmpty(strResponce)) {
                            Gson mgson = new Gson();
                            LoginResponse mLogin = mgson.fromJson(strResponce, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mLogin.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // On transport failure the page shows an empty list and nothing is written to the
                // database, so the next visit to this day tries the network again.
                mList = new ArrayList<>();
                adapterSet();
                dismissProgressDialog();
            }
        });
    }

    // Loads the supertask list for the date first, then the regular issues together with it.
    private void getIssueSupertask(final String requestedDate) {
        // The progress dialog opened here is normally dismissed by getIssue's callback, which this
        // request chains into; the error branch and onFailure below dismiss it directly.
        showProgressDialog();

        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("sv_id");
        mHeaderdata.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mHeaderdata);

        mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("requested_date");
        mHeaderdata.setValueName(requestedDate);
        mRequestJSON.add(mHeaderdata);

        // The header list is logged as JSON, e.g. a list of sv_id and requested_date entries.
        Logger.e("@@@@@ mRequestJSON getIssueSupertask: " + new Gson().toJson(mRequestJSON));
        Call<TaskListResponse> mCall = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.shiftserver.example/v3/pro/", true, mRequestJSON).getCrewIssueSupertaskList();
        mCall.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                if (isFinishing())
                    return;
                // This stays null unless the call succeeded, so getIssue receives null after any
                // error and stores only the regular issues.
                TaskListResponse mSupertaskResponse = null;
                if (response.isSuccessful()) {
                    mSupertaskResponse = response.body();
                } else if (Constant.mErrorCode.contains(response.code())) {

                    showInternetDownToast();
                    mList = new ArrayList<>();
                    adapterSet();

                } else {
                    // Other error responses empty the list and show the parsed LoginResponse
                    // message; as above, the chained getIssue call still follows.
                    try {
                        mList = new ArrayList<>();
                        adapterSet();
                        dismissProgressDialog();
                        Logger.e("@@@Unsuccessfull");
                        String strResponce = response.errorBody().string();
                        if (!TextUtils.isEmpty(strResponce)) {
                            Gson mgson = new Gson();
                            LoginResponse mLogin = mgson.fromJson(strResponce, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mLogin.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // getIssue runs after every response that reaches here, successful or not; only
                // onFailure and a finishing activity stop the chain.
                getIssue(requestedDate, mSupertaskResponse);
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // A transport failure ends the chain here: getIssue is not called and the page
                // shows an empty list.
                mList = new ArrayList<>();
                adapterSet();
                dismissProgressDialog();
            }
        });
    }

    private PeriodicTaskAdapter mAdapter;
    private RecyclerView recyclerview;
    private TextView emptryView, txtTitle, txtDate;
    private ImageView imgLeft, imgRight;

    private Button btnSwipe;
    /**
     * Page identifiers compared against currentPosition; the numbers only need to differ.
     * currentPosition is static, so it is shared by every instance until init resets it to TODAY.
     */
    public static int TODAY = 111, TOMORROW = 222, YESTERDAY = 333, currentPosition = TODAY;
    private ArrayList<TaskListModel> mList = new ArrayList<>();
    /**
     * Intent extra key used both to read isSupertask in onCreate and to forward it to the sub-task
     * screens.
     */
    public static String TAG_CHECK_TASK = "is_supertask";
    /**
     * yyyy-MM-dd strings for the device's local tomorrow and yesterday, set in init; they serve
     * both as request dates and as database keys for those pages.
     */
    public static CharSequence strTomorrow, strYesterday;

    /**
     * A task with child tasks opens CrewSubTaskActivity, and any other task opens
     * CrewSubTaskDetailActivity. TAG_NUMBER is the 1-based row number as a string, so position 0
     * is sent as "1". isSupertask is forwarded so the next screen applies the same task kind.
     */
    private PeriodicTaskAdapter.OnItemClickListener onItemClickListener = new PeriodicTaskAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View itemView, int position, TaskListModel item) {

            if (item.getChildTaskCount() > 0) {
                Intent mIntent = new Intent(getApplicationContext(), CrewSubTaskActivity.class);
                mIntent.putExtra(CrewSubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                mIntent.putExtra(CrewSubTaskActivity.TAG_TASK, item);
                mIntent.putExtra(TAG_CHECK_TASK, isSupertask);
                startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(getApplicationContext(), CrewSubTaskDetailActivity.class);
                mIntent.putExtra(CrewSubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                mIntent.putExtra(CrewSubTaskActivity.TAG_TASK, item);
                mIntent.putExtra(TAG_CHECK_TASK, isSupertask);
                startActivity(mIntent);
            }
        }
    };
    /**
     * Each counter field holds at most one running counter. showNagativeTimer and
     * positiveSpeedometer cancel the previous one before replacing it, and stopTimer cancels all
     * three.
     */
    private TimeCounter.CounterClass mCounter;
    private TimeCounterColorCode.CounterClass mCounterForColorCode;
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
    private long colorCodeRemainningInterval = 0;
    private AlertDialog myShiftEnd, myShiftRestart;

    /**
     * Loaded from string resources in onCreate; checkLabel writes them to the swipe button and
     * onSwipeRight matches the button text against them ignoring case.
     */
    private String TAG_SWIPE_TO_START_SHIFT;
    private String TAG_SWIPE_TO_END_SHIFT;
    private String TAG_SWIPE_TO_NEXT_TASK;
    private String swipeTextString = "";
    private String shiftStartHour = "";
    /**
     * Copied from preferences by checkLabel; null means the shift has not been started or has not
     * been ended.
     */
    private String shiftstartdate = null, shiftEnddate = null;
    /**
     * The configured shift length in milliseconds, recomputed in isShowTimer from the stored
     * minutes, e.g. 480 minutes gives 28,800,000 ms.
     */
    private long totalShiftDuration = 0;
    private Date starttaskdate = null, endtaskdate = null;
    private int firstVisiblePosition = 0, lastVisiblePosition = 0;
    /**
     * Set from the TAG_CHECK_TASK extra. It chooses the title in init and is passed to every
     * database query, so each list holds only one task kind.
     */
    private boolean isSupertask = false;

    private void reStartShift() {

        shiftStartHour = MyUtils.getCurrentTimeOnly();

        showProgressDialog();

        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("sv_id");
        mHeaderdata.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mRequestJSON.add(mHeaderdata);


        // The restart request carries only the sv_id header.
        Call<StartShiftResponse> mCall = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.shiftserver.example/v3/pro/", true, mRequestJSON).postRestartShift();
        mCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code() + "");
                if (response.isSuccessful()) {

                    // Removing the stored end time and then calling checkLabel leaves shiftEnddate
                    // null while any stored start time stays. isShowTimer therefore takes its
                    // running-shift branch and measures from the original start. The order
                    // matters: isShowTimer and setData read the fields checkLabel refreshes.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_end_time");
                    checkLabel();
                    isShowTimer();
                    setData();

                } else if (Constant.mErrorCode.contains(response.code())) {

                    showInternetDownToast();

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String strResponce = response.errorBody().string();
                        if (!TextUtils.isEmpty(strResponce)) {
                            try {
                                Gson mgson = new Gson();
                                // The error body is parsed as an ErrorResponse; if parsing throws,
                                // the raw body text is shown as the toast instead.
                                ErrorResponse mLogin = mgson.fromJson(strResponce, ErrorResponse.class);
                                Toast.makeText(CrewPeriodicTaskSchedule.this, mLogin.getMessage(), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(CrewPeriodicTaskSchedule.this, strResponce, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
            }


        });
    }

    private void setData() {
        // The header always shows today's date, since setData is only reached from today's flows.
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");

        if (mList.size() > 0) {

        } else {
            // With no tasks there is nothing to work on, so the swipe button and the counter are
            // hidden.
            btnSwipe.setVisibility(View.GONE);
            hideCounter();
        }

        // The adapter is flagged for more data and refreshed so rows redraw after shift state
        // changes.
        mAdapter.setMoreDataAvailable(true);
        mAdapter.notifyDataChanged();
        // Scrolls so the next task sits two rows below the top, e.g. nextTaskIndex 7 scrolls to
        // position 5. The check for values above 2 keeps the target position at 1 or more, and
        // also excludes the -999 value.
        if (mList.size() > lastVisiblePosition && nextTaskIndex > 2) {
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerview.getLayoutManager());
            Logger.e("@@@@@ nextTaskIndex" + nextTaskIndex);
            linearLayoutManager.scrollToPositionWithOffset(nextTaskIndex - 2, 0);
        }

        // Shift-button visibility follows shift state: no FAB before the shift, the end-shift FAB
        // during it, and once an end time exists only the restart FAB (the swipe button is hidden).
        if (shiftEnddate == null && TextUtils.isEmpty(shiftEnddate)) {


            if (shiftstartdate == null && TextUtils.isEmpty(shiftstartdate)) {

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
     * The date argument only fills the header; the tomorrow and yesterday branches overwrite it
     * with their own date strings.
     */
    private void setDate(String date) {
        txtDate.setText("(" + date + ")");

        if (currentPosition == TODAY) {
            mList = new ArrayList<>();
            // Today's rows always come from the local crew table for the current date; there is no
            // network fetch on this path.
            mList.addAll(DatabaseCommands.getTaskListCrew(0, MyUtils.getCurrentDate(), false, isSupertask));
            // With rows present, checkLabel runs before setData and isShowTimer because both read
            // the shift fields it refreshes.
            if (mList != null && mList.size() > 0) {
                adapterSet();
                checkLabel();
                setData();
                isShowTimer();
            } else {
                // With no rows, the adapter shows the empty view and no timers are started for
                // today.
                adapterSet();

                fabEndShift.setVisibility(View.GONE);
                fabreStartShift.setVisibility(View.GONE);
                btnSwipe.setVisibility(View.GONE);

            }

        } else if (currentPosition == TOMORROW) {
            txtDate.setText("(" + strTomorrow + ")");

            // Days already stored are read from the database. Otherwise the day is fetched when
            // online through the getIssueSupertask→getIssue chain, and shown empty when offline.
            if (DatabaseCommands.isInsertedDateAvailable(String.valueOf(strTomorrow))) {
                mList = new ArrayList<>();
                mList.addAll(DatabaseCommands.getTaskListUserTask(0, String.valueOf(strTomorrow), isSupertask));
                adapterSet();
            } else {
                if (isNetworkAvailable()) {
                    getIssueSupertask(String.valueOf(strTomorrow));
                } else {
                    mList = new ArrayList<>();
                    adapterSet();
                }
            }


            // The timer is refreshed on this page too, from the shift fields last loaded by
            // checkLabel.
            isShowTimer();
        } else if (currentPosition == YESTERDAY) {
            txtDate.setText("(" + strYesterday + ")");

            if (DatabaseCommands.isInsertedDateAvailable(String.valueOf(strYesterday))) {
                mList = new ArrayList<>();
                mList.addAll(DatabaseCommands.getTaskListUserTask(0, String.valueOf(strYesterday), isSupertask));
                adapterSet();
            } else {
                if (isNetworkAvailable()) {
                    getIssueSupertask(String.valueOf(strYesterday));
                } else {
                    mList = new ArrayList<>();
                    adapterSet();
                }

            }


            isShowTimer();
        }
    }

    /**
     * Derives the counter label and speedometer from the shift fields, so checkLabel must have run
     * first. With both times stored, it shows the actual shift length and clamps the speedometer
     * to the configured duration. With no start time, it shows the configured duration on an empty
     * speedometer. With a start time only, it runs an elapsed counter and a speedometer from the
     * start time.
     */
    private void isShowTimer() {
        totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(getApplicationContext()));

        if (shiftEnddate != null) {//start shift and end shift both data available.

            if (shiftstartdate != null) {
                // Actual shift length, end minus start, e.g. 09:00 to 17:30 gives 30,600,000 ms.
                long shifttime = MyUtils.getMySystemDate(shiftEnddate).getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime();
                setTimerLabel(shifttime);
            }
            setMaxSpeed(totalShiftDuration);

            if (shiftstartdate != null) {
                long intervalTime = MyUtils.getMySystemDate(shiftEnddate).getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime();
                // The speedometer never goes past the configured length, e.g. with 28,800,000
                // configured and 32,400,000 worked it is set to 28,800,000.
                if (totalShiftDuration < intervalTime) {
                    setSpeedoMeter(totalShiftDuration, totalShiftDuration, false);
                } else {
                    setSpeedoMeter(intervalTime, totalShiftDuration, false);
                }
            }

        } else if (shiftstartdate == null) {//only show config time
            setTimerLabel(totalShiftDuration);
            setMaxSpeed(totalShiftDuration);
            setSpeedoMeter(0, totalShiftDuration, true);
        } else {//start shift timer
            // Elapsed time since the stored start, e.g. a start two hours ago gives 7,200,000 ms.
            // It is negative when the start lies in the future.
            long shiftReport = (System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime());
            setTimerLabel(shiftReport);

            // Both branches pass the absolute value, so a start 10 minutes ahead runs the counter
            // from 600,000 just as 10 minutes elapsed would.
            if (shiftReport < 0) {
                shiftReport = -shiftReport;
                showNagativeTimer(shiftReport, 0);
            } else {
                showNagativeTimer(shiftReport, 0);
            }
            startShiftSpeedometer();

        }

        // The colour-code interval is reset and the toolbar restored to its default look after
        // each timer setup.
        colorCodeRemainningInterval = 0;


        defaultToolbar();
        colorCodeRemainningInterval = 0;
    }

    /**
     * Cancels any running speedometer counter, then counts down the remaining time. Each callback
     * converts the remaining time back to elapsed time as max minus remaining. For example, with
     * 28,800,000 max and 21,600,000 remaining, the needle starts at 7,200,000.
     */
    private void positiveSpeedometer(long intervals, long maxInterval) {
        setMaxSpeed(maxInterval);
        if (mCounterForSpeedoMeter != null) {
            mCounterForSpeedoMeter.cancel();
            mCounterForSpeedoMeter.onStopCounter();
        }
        final long interval = intervals;
        final long maxTimeInterval = maxInterval;
        mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(interval, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(final long millisUntilFinished) {
                setSpeedoMeter(maxTimeInterval - millisUntilFinished, maxTimeInterval, false);
            }


            @Override
            public void getCounterValueNagative(final long millis) {

            }
        });
        mCounterForSpeedoMeter.start();
    }


    /**
     * Counts down from maxtimeInterval and shows the remaining time with a "-" prefix. Once the
     * counter reports through its negative callback, the overrun is shown with a "+" prefix.
     */
    private void positiveTimerShow(long maxtimeInterval, long timeInterval) {

        long myTimeCounter = maxtimeInterval;
        mCounter = new TimeCounter.CounterClass(myTimeCounter, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(final long millisUntilFinished) {

                setCounterText(millisUntilFinished, "-");


                // Logs the value as HH:MM:SS by subtracting whole hours from the minutes and whole
                // minutes from the seconds, e.g. 3,725,000 ms logs 01:02:05.
                Logger.e("$$$$$ Periodic Task (Positive) getCounterValue" + String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

            }

            @Override
            public void getCounterValueNagative(final long millis) {
                setCounterText(millis, "+");
                Logger.e("$$$$$ Periodic Task (Positive) getCounterValueNagative" + String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            }
        });
        mCounter.start();

    }

    /**
     * Classifies the interval as negative, zero or positive, and passes it to setCounterText with
     * an empty sign prefix in each case.
     */
    private void setTimerLabel(long intervalTime) {
        int startYear = (intervalTime < 0) ? -1 : (intervalTime == 0) ? 0 : 1;
        if (startYear > 0) {
            setCounterText(intervalTime, "");
        } else if (startYear < 0) {
            setCounterText(intervalTime, "");
        } else {
            setCounterText(intervalTime, "");
        }
    }

    /**
     * Replaces any running counter with one that counts up from intervalTime via
     * onStartIncrementCounter. Only the negative callback updates the on-screen text; the other
     * callback just logs. maxTimeIntervals is not read.
     */
    private void showNagativeTimer(long intervalTime, long maxTimeIntervals) {
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }

        mCounter = new TimeCounter.CounterClass(intervalTime, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(final long millis) {
                Logger.e("$$$$$ Periodic Task (Nagative) getCounterValue" + String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            }

            @Override
            public void getCounterValueNagative(final long millis) {
                Logger.e("$$$$$ Periodic Task (Nagative) getCounterValueNagative" + String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                setCounterText(millis, "");
            }
        });
        mCounter.onStartIncrementCounter(intervalTime);
    }

    private void startShift() {
        // The current time of day is sent as actual_shift_start; the server's reply decides when
        // the shift really begins.
        shiftStartHour = MyUtils.getCurrentTimeOnly();

        showProgressDialog();

        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("sv_id");
        mHeaderdata.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mRequestJSON.add(mHeaderdata);

        mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("actual_shift_start");
        mHeaderdata.setValueName(shiftStartHour);
        mRequestJSON.add(mHeaderdata);

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));
        Call<StartShiftResponse> mCall = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.shiftserver.example/v3/pro/", true, mRequestJSON).postStartShift();
        mCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    StartShiftResponse mStartShiftResponse = response.body();
                    // The shift only changes when the response carries a non-empty actual shift
                    // time; otherwise nothing is stored and the screen stays as it was.
                    if (mStartShiftResponse != null && mStartShiftResponse.getActual_shift_time() != null && !TextUtils.isEmpty(mStartShiftResponse.getActual_shift_time())) {
                        // The returned times are times of day, so today's date is prefixed to make
                        // full timestamps that MyUtils.getMySystemDate can parse and compare.
                        String shiftTime = MyUtils.getCurrentDate() + " " + mStartShiftResponse.getActual_shift_time();
                        String shiftUserStartTime = MyUtils.getCurrentDate() + " " + mStartShiftResponse.getExpected_start_time();
                        String nowShiftTime = MyUtils.getCurrentTimeStamp();
                        long shiftTimeInMilis = MyUtils.getMySystemDate(shiftTime).getTime();
                        long nowTime = MyUtils.getMySystemDate(nowShiftTime).getTime();

                        // A start still in the future only produces a toast. The start time is not
                        // stored, so the label and timers remain in the not-started state.
                        if (shiftTimeInMilis > nowTime) {
                            Toast.makeText(getApplicationContext(), "Your shift will start from " + mStartShiftResponse.getActual_shift_time(), Toast.LENGTH_LONG).show();
                        } else {
                            // Storing the start time is what checkLabel later reads to switch into
                            // the running shift. Both times are formatted with getAllocatedTime
                            // only after the raw value has been saved.
                            Preferences.setShiftStartTime(getApplicationContext(), shiftTime);
                            shiftTime = MyUtils.getAllocatedTime(shiftTime);
                            shiftUserStartTime = MyUtils.getAllocatedTime(shiftUserStartTime);
                            WelcomeDialog welcomeDialog = new WelcomeDialog();
                            // The welcome dialog receives the formatted actual start, the number
                            // of tasks currently listed and the expected start time.
                            welcomeDialog = welcomeDialog.newInstance(shiftTime, mList.size(),shiftUserStartTime);
                            welcomeDialog.show(getSupportFragmentManager(), "Start Shift Dialog");
                            checkLabel();
                            isShowTimer();
                            setData();
                        }
                    }

                } else if (Constant.mErrorCode.contains(response.code())) {

                    showInternetDownToast();

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String strResponce = response.errorBody().string();
                        if (!TextUtils.isEmpty(strResponce)) {
                            Gson mgson = new Gson();
                            LoginResponse mLogin = mgson.fromJson(strResponce, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), mLogin.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
                // Transport failures are logged and the progress dialog is dismissed; no shift
                // state changes.
                Logger.e("@@@@@@ "+t.getLocalizedMessage());
            }


        });
    }

    /**
     * Remaining time is the configured length minus time since the stored start. For example, with
     * 28,800,000 configured and 7,200,000 elapsed, the speedometer counts down 21,600,000.
     */
    private void startShiftSpeedometer() {
        long intervalTime = (System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime());
        positiveSpeedometer(totalShiftDuration - intervalTime, totalShiftDuration);
    }

    /**
     * Cancels and stops every counter that exists. Fields left null because no timer was built are
     * skipped.
     */
    private void stopTimer() {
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perodic_task_list);
        // The labels must be loaded before init, because init reaches checkLabel through setDate,
        // and checkLabel writes these strings to the button.
        TAG_SWIPE_TO_START_SHIFT = getString(R.string.swipe_to_start_shift);
        TAG_SWIPE_TO_END_SHIFT = getString(R.string.swipe_to_end_summary);
        TAG_SWIPE_TO_NEXT_TASK = getString(R.string.swipe_to_start_your_next_task);
        try {
            // isSupertask must be read before init, which uses it for the title and every list
            // query; without the extra it stays false.
            if (getIntent().getExtras() != null) {
                isSupertask = getIntent().getExtras().getBoolean(TAG_CHECK_TASK, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The action bar and counter are prepared before init, whose setDate call may start timers
        // that write to the counter.
        actionBar();
        showCounter();
        init();

        // A right swipe acts according to the current button text: start-shift starts a shift when
        // online, end-shift opens the end-shift flow, and any other text opens the next task.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(VelsaNixApp.getAppContext()) {
            @Override
            public void onSwipeRight() {// swipe to start your shift
                if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START_SHIFT)) {
                    if (isNetworkAvailable()) {
                        startShift();
                    } else {
                        showAlertDialog();
                    }


                } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END_SHIFT)) {//End Shift
                    endshiftdialog();
                } else {
                    // The next task opens the same screens as a list tap, with its 1-based number,
                    // e.g. index 4 is sent as "5".
                    if (nextTaskIndex != -999) {
                        TaskListModel taskListModel = mList.get(nextTaskIndex);
                        if (taskListModel.getChildTaskCount() > 0) {
                            Intent mIntent = new Intent(VelsaNixApp.getAppContext(), CrewSubTaskActivity.class);
                            mIntent.putExtra(CrewSubTaskActivity.TAG_NUMBER, String.valueOf(nextTaskIndex + 1));
                            mIntent.putExtra(CrewSubTaskActivity.TAG_TASK, mList.get(nextTaskIndex));
                            mIntent.putExtra(TAG_CHECK_TASK, isSupertask);
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(VelsaNixApp.getAppContext(), CrewSubTaskDetailActivity.class);
                            mIntent.putExtra(CrewSubTaskActivity.TAG_NUMBER, String.valueOf(nextTaskIndex + 1));
                            mIntent.putExtra(CrewSubTaskActivity.TAG_TASK, mList.get(nextTaskIndex));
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

        // The end-shift button runs the same sync check and confirmation as swiping on the
        // end-shift label.
        fabEndShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endshiftdialog();
            }
        });
        // Mirrors the end-shift confirmation: an open restart dialog is closed first, the network
        // is checked again on confirmation, and the dialog cannot be cancelled without a button.
        fabreStartShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {

                    if (myShiftRestart != null && myShiftRestart.isShowing()) {
                        myShiftRestart.dismiss();
                    }
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CrewPeriodicTaskSchedule.this, R.style.AppCompatAlertDialogStyle);
                    LayoutInflater inflater = LayoutInflater.from(CrewPeriodicTaskSchedule.this);
                    final View dialogView = inflater.inflate(R.layout.dialog_logout, null);
                    dialogBuilder.setView(dialogView);
                    TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                    Button btnCancel = (Button) dialogView.findViewById(R.id.btnYes);
                    Button btnIgnore = (Button) dialogView.findViewById(R.id.btnNo);
                    txtTitle.setText(getString(R.string.message_shift_restart));

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myShiftRestart != null && myShiftRestart.isShowing()) {
                                myShiftRestart.dismiss();
                            }
                            if (isNetworkAvailable()) {
                                reStartShift();
                            } else
                                showAlertDialog();
                        }
                    });
                    btnIgnore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myShiftRestart != null && myShiftRestart.isShowing()) {
                                myShiftRestart.dismiss();
                            }
                        }
                    });

                    dialogBuilder.setCancelable(false);
                    myShiftRestart = dialogBuilder.create();
                    myShiftRestart.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myShiftRestart.show();
                } else {
                    showAlertDialog();
                }
            }
        });

    }

    /**
     * Binds the views, shows the arrows (not for supertasks), hides the shift buttons, loads
     * today's page and computes the neighbouring dates. It then wires the arrows that move between
     * yesterday, today and tomorrow.
     */
    private void init() {

        fabEndShift = (FloatingActionButton) findViewById(R.id.fab);
        fabEndShift.setImageResource(R.mipmap.end_shift);
        fabreStartShift = (FloatingActionButton) findViewById(R.id.fabStartShift);
        fabreStartShift.setImageResource(R.mipmap.restart_transparent);
        fabreStartShift.setAlpha(0.8f);
        fabEndShift.setAlpha(0.8f);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);
        imgLeft = (ImageView) findViewById(R.id.imgLeftArrow);
        imgRight = (ImageView) findViewById(R.id.imgRightArrow);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        imgRight.setVisibility(View.VISIBLE);
        imgLeft.setVisibility(View.VISIBLE);
        // Both arrows stay hidden on the supertask screen, so it only ever shows today.
        if (isSupertask) {
            txtTitle.setText(getString(R.string.lbl_supertask_tasks));
            imgLeft.setVisibility(View.GONE);
            imgRight.setVisibility(View.GONE);
        } else {
            txtTitle.setText(getString(R.string.periodic_cleaning));
        }

        fabEndShift.setVisibility(View.GONE);
        fabreStartShift.setVisibility(View.GONE);
        btnSwipe.setVisibility(View.GONE);

        // currentPosition is static, so it is reset here, otherwise a page chosen in an earlier
        // instance would carry over.
        currentPosition = TODAY;
        // This runs before strTomorrow and strYesterday are computed, which is fine because the
        // today branch of setDate never reads them.
        setDate(MyUtils.getCurrentDate());
        adapterSet();

        // Dates follow the device's local calendar, one day ahead and one behind, e.g. 2024-03-01
        // gives 2024-03-02 and 2024-02-29.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        strTomorrow = sdf.format(calendar.getTime());

        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        strYesterday = sdf.format(calendar.getTime());

        // The right arrow steps today→tomorrow or yesterday→today. On tomorrow it does nothing,
        // and it is hidden there because tomorrow is the last page.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPosition == TODAY) {
                    currentPosition = TOMORROW;

                    btnSwipe.setVisibility(View.GONE);
                    imgRight.setVisibility(View.GONE);
                    imgLeft.setVisibility(View.VISIBLE);

                    setDate(String.valueOf(strTomorrow));
                } else if (currentPosition == YESTERDAY) {
                    currentPosition = TODAY;

                    btnSwipe.setVisibility(View.GONE);
                    setDate(MyUtils.getCurrentDate());
                    imgRight.setVisibility(View.VISIBLE);
                    imgLeft.setVisibility(View.VISIBLE);


                }
            }
        });
        // The left arrow steps tomorrow→today or today→yesterday, and hides itself on yesterday,
        // the first page.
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
                    setDate(String.valueOf(strYesterday));
                }
            }
        });


    }

    @Override
    public void onPause() {
        // Timers are stopped while the screen is hidden; onResume's setDate call rebuilds them.
        stopTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the current page, so changes made on a task screen show up on
        // return, and today's timers restart when tasks exist.
        setDate(MyUtils.getCurrentDate());
    }




}
