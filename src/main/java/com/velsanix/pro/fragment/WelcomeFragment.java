/*
 * Runs the home screen's shift workflow. It fetches the supervisor's shift times from the server,
 * copies them into Preferences, then reloads today's task list into the local database and decides
 * which shift control to show. On each resume with a stored user id and a network, getWelcomeData
 * stores the expected duration and the actual start and end times. It then calls
 * checkUserCurrentShiftStatus, which decides whether stored tasks from an earlier day must be
 * cleared before getIssueSupertask runs. That call's callback passes its result, or null, on to
 * getIssue, which merges both task lists against the ids already stored. The start and end times
 * in Preferences are the shared state: startShift, reStartShift and endShiftWs change them, and
 * checkLabel reads them to choose the swipe text and the visible buttons.
 */
package com.velsanix.pro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.velsanix.pro.EndOfShiftActivity;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.PeriodicTaskSchedule;
import com.velsanix.pro.PestControlActivity;
import com.velsanix.pro.PestControlListActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.WelcomeDialog;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.mInterface.SyncService;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.StartShiftResponse;
import com.velsanix.pro.model.Responce.TaskListResponse;
import com.velsanix.pro.model.Responce.WelcomeResponse;
import com.velsanix.pro.model.TaskListModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.navigation.BaseBackPressedListener;
import com.velsanix.pro.pestcontrolperiodic.PeriodicTaskScheduleNewWithPestControl;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseManagerFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by MainActivity, because onCreateView casts getActivity() to it. The progress
 * dialog, network check, alert, toast and fragment-adding helpers used throughout are inherited,
 * since none of them is defined in this class.
 */
public class WelcomeFragment extends BaseManagerFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the hour of day in onCreateView before inti reads it for the title, so it must
     * be set before inti runs.
     */
    String greeting = "";

    private String mParam1;
    private String mParam2;
    private Button btnSwipe;
    private TextView txtDate, txtTitle;
    private CardView cardCreateIssueLog, cardTaskSchedule, cardViewSuperTask,
            cardViewPestControl, cardViewPestControlList;
    private FloatingActionButton fabreStartShift, fabEndShift;
    private LinearLayout lnrQI, lnrAttendance, lnrCheckList;
    /**
     * Localised labels loaded in onCreateView. checkLabel writes one of them onto btnSwipe, and
     * the swipe handler compares the button's current text against them, so the visible label also
     * serves as the shift state a swipe acts on.
     */
    private String TAG_SWIPE_TO_START_SHIFT, TAG_SWIPE_TO_END_SHIFT,
            TAG_SWIPE_TO_NEXT_TASK;
    /**
     * Kept as fields so that a repeated tap can first dismiss a dialog still on screen, and so the
     * yes and no handlers can close the dialog that owns them.
     */
    private AlertDialog myShiftEnd, myShiftRestart;
    /**
     * Snapshot of the stored shift start time, refreshed on every checkLabel call. Null means no
     * start is recorded.
     */
    private String shiftstartdate = null;

    /**
     * Receives back-key releases from the root view's key listener, which is set up in
     * onCreateView.
     */
    protected BaseBackPressedListener backPressedListener;

    /**
     * A public no-argument constructor is required so the framework can recreate the fragment
     * after a configuration change or process restart.
     */
    public WelcomeFragment() {

    }

    /**
     * Snapshot of the stored shift end time, refreshed together with shiftstartdate in checkLabel.
     */
    private String shiftEnddate = null;
    private String swipeTextString = "";

    /**
     * Reads both times fresh from Preferences on each call, so it reflects whatever the last
     * server response or shift action stored. It needs the views bound by inti and the labels
     * loaded in onCreateView. If an end time is stored, the swipe text is still set but the swipe
     * button is hidden.
     */
    @SuppressLint("RestrictedApi")
    private void checkLabel() {
        swipeTextString = "";
        shiftstartdate = Preferences.getShiftStartTime(VelsaNixApp.getAppContext());
        shiftEnddate = Preferences.getShiftEndTime(VelsaNixApp.getAppContext());
        // Not started: swipe to start. Running: swipe or FAB to end. Ended: only the restart FAB.
        swipeTextString = shiftstartdate == null ? TAG_SWIPE_TO_START_SHIFT : TAG_SWIPE_TO_END_SHIFT;
        // onSwipeRight compares against the text set here, so changing this label changes what a
        // swipe does.
        btnSwipe.setText(swipeTextString);
        btnSwipe.setVisibility(shiftEnddate == null ? View.VISIBLE : View.GONE);
        fabEndShift.setVisibility(shiftstartdate != null && shiftEnddate == null ? View.VISIBLE : View.GONE);
        fabreStartShift.setVisibility(shiftEnddate != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Called after getWelcomeData has refreshed the stored times. Every branch past the user-id
     * check ends in getIssueSupertask. The branches differ only in whether tasks, shift times and
     * the DB date from an earlier day are cleared first, and whether a progress dialog is shown
     * for that reload.
     */
    private void checkUserCurrentShiftStatus() {

        // Today's date string, compared below with the date taken from the stored times. Both
        // values come from MyUtils helpers.
        String currentDate = MyUtils.getCurrentDate();

        // A user id of 0 counts as no signed-in user, so no task load starts and no progress
        // dialog is shown.
        if (Preferences.getUserId(VelsaNixApp.getAppContext()) == 0)
            return;

        //Check Db data already available
        if (Preferences.getDBDate(VelsaNixApp.getAppContext()) == null && TextUtils.isEmpty(Preferences.getDBDate(VelsaNixApp.getAppContext())))
            showProgressDialog();

        //Check shift end data available then check that date is equal or not
        if (Preferences.getShiftEndTime(VelsaNixApp.getAppContext()) == null && TextUtils.isEmpty(Preferences.getShiftEndTime(VelsaNixApp.getAppContext()))) {
            //Check shift start data available then check that date is equal or not
            if (Preferences.getShiftStartTime(VelsaNixApp.getAppContext()) == null && TextUtils.isEmpty(Preferences.getShiftStartTime(VelsaNixApp.getAppContext()))) {
                //Shift not started yet
                Logger.e("Shift not start yet");
                // No start is stored, so there is nothing dated to check; the task lists for today
                // are loaded directly.
                getIssueSupertask();
            } else {
                // getCTimeToDate turns the stored start timestamp into a string that is compared,
                // ignoring case, with today's date. Any mismatch sends the flow into the reset
                // branch below.
                if (MyUtils.getCTimeToDate(Preferences.getShiftStartTime(VelsaNixApp.getAppContext())).equalsIgnoreCase(currentDate)) {
                    //Shift started today
                    getIssueSupertask();
                } else {
                    //Shift belongs to an earlier day: clear old data and reload
                    DatabaseCommands.clearPreviousTaskBeforeInstallingNewTask();
                    // Removing both shift keys makes checkLabel show the not-started state until
                    // the server reports otherwise.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_start_time", "shift_end_time");
                    // A null DB date is what the first-load check at the top of this method looks
                    // for, so the data now counts as not loaded for today.
                    Preferences.setDBDate(VelsaNixApp.getAppContext(), null);
                    // Shown here because the earlier DB-date check ran before this reset.
                    // getIssue's callbacks dismiss it.
                    showProgressDialog();
                    getIssueSupertask();
                }
            }
        } else {
            //Shift end time saved: check whether it is today
            if (MyUtils.getCTimeToDate(Preferences.getShiftEndTime(VelsaNixApp.getAppContext())).equalsIgnoreCase(currentDate)) {
                //Shift ended today
                getIssueSupertask();
            } else {
                //Shift belongs to an earlier day: clear old data and reload
                DatabaseCommands.clearPreviousTaskBeforeInstallingNewTask();
                // Same reset as the start-time branch, reached when the stored end time is dated
                // on an earlier day than today.
                Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_start_time", "shift_end_time");
                Preferences.setDBDate(VelsaNixApp.getAppContext(), null);
                showProgressDialog();
                // Reloads today's lists into the table that was just cleared.
                getIssueSupertask();
            }
        }
    }

    /**
     * Sends the supervisor id and the current time as actual_shift_end, using the same service
     * method that startShift calls; only the header key differs. On success it wipes the stored
     * tasks and the shift start, then restarts MainActivity on a fresh task stack. The new home
     * screen then rebuilds its state from getWelcomeData.
     */
    private void endShiftWs() {

        String time = MyUtils.getCurrentTimeOnly();
        showProgressDialog();

        // Request values travel to ServiceGenerator as key/value HeaderData pairs, built fresh for
        // each call.
        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mHeaderData);

        mHeaderData = new HeaderData();
        mHeaderData.setKeyName("actual_shift_end");
        mHeaderData.setValueName(time);
        mRequestJSON.add(mHeaderData);

        Call<StartShiftResponse> issueResponseCall = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api-main.example/v3/pro/", true, mRequestJSON).postStartShift();
        // Retrofit's enqueue runs the call in the background and, on Android, delivers both
        // callbacks on the main thread. That is why views, toasts and dialogs can be touched
        // inside them.
        issueResponseCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                // A failure only hides the dialog. Nothing stored changes, so the end-shift button
                // stays available for another try.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {

                // The fragment may have been detached while the call ran. Without an activity, the
                // intent below could not be built.
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    StartShiftResponse mData = response.body();
                    // The stored image list and shift start are removed, but the end time is not.
                    // The new home screen's getWelcomeData call stores whatever end time the
                    // server reports.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "ImageList", "shift_start_time");
                    // Every locally stored task is deleted and the DB date reset, so the next load
                    // treats the day as a first load with a progress dialog.
                    DatabaseCommands.deleteAllTaskList();
                    Preferences.setDBDate(VelsaNixApp.getAppContext(), null);
                    Intent intent1 = new Intent(getActivity(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK finishes every activity in the task, this
                    // fragment's host included, so Back cannot return to screens from the ended
                    // shift.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.putExtra(MainActivity.TAG_NOTIFICATION, false);
                    startActivity(intent1);
                } else if (Constant.mErrorCode.contains(response.code())) {

                    // Status codes listed in Constant.mErrorCode get a connectivity toast; their
                    // error body is not parsed.
                    showInternetDownToast();

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // If the error body is not valid JSON, Gson throws here or below. The
                        // catch only prints the trace, so the user then sees no message.
                        String errorString = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorString)) {
                            // The error body is parsed with the LoginResponse model, and only its
                            // message is shown.
                            LoginResponse errorResponse = new Gson().fromJson(errorString, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts the upload service used when local changes are waiting. The end-shift flow does not
     * continue by itself afterwards, so the user has to trigger it again.
     */
    private void startSync() {
        // From Android 8.0 (API 26), a service started from the background must use
        // startForegroundService, and that service is then expected to call startForeground within
        // a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VelsaNixApp.getAppContext().startForegroundService(new Intent(VelsaNixApp.getAppContext(), SyncService.class));
        } else {
            VelsaNixApp.getAppContext().startService(new Intent(VelsaNixApp.getAppContext(), SyncService.class));
        }
        Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_sync_process), Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts as a gate before ending a shift. Offline shows the network alert. If isSync is true,
     * the sync service starts instead. Otherwise a yes/no dialog asks for confirmation, and its
     * yes handler leads to endShiftWs.
     */
    private void endshiftdialog() {
        if (getActivity() == null)
            return;
        if (getActivity() == null)
            return;

        if (isNetworkAvailable()) {

            // Ending is held back while isSync is true, because endShiftWs deletes every stored
            // task when it succeeds.
            if (DatabaseCommands.isSync()) {
                startSync();
            } else {

                // Dismissing a dialog that is still showing, before the field is overwritten,
                // keeps at most one end-shift dialog on screen.
                if (myShiftEnd != null && myShiftEnd.isShowing())
                    myShiftEnd.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Reuses the logout dialog layout; only its title text is changed below.
                View view = inflater.inflate(R.layout.dialog_logout, null);

                builder.setView(view);

                TextView txtTitle = view.findViewById(R.id.txtTitle);
                Button btnYes = view.findViewById(R.id.btnYes);
                Button btnNo = view.findViewById(R.id.btnNo);
                txtTitle.setText(getString(R.string.message_shift_end));


                btnYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (myShiftEnd != null && myShiftEnd.isShowing())
                            myShiftEnd.dismiss();

                        // The network is checked again because it may have dropped while the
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

                // Not cancelable, so the dialog closes only through yes or no, and both of those
                // dismiss it through the field.
                builder.setCancelable(false);
                myShiftEnd = builder.create();
                // requestWindowFeature has to be called before show(), because the window decor is
                // created when the dialog first shows.
                myShiftEnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myShiftEnd.show();
            }
        } else {
            showAlertDialog();
        }
    }

    /**
     * Fetches today's regular task list and reconciles it, together with the supertask list passed
     * in, against the task ids already stored. It runs from issueSupertaskCallback, so the
     * supertask result is already known. mSupertaskResponse is null when that call failed or was
     * unsuccessful. Any successful response records today as the DB date, whether or not anything
     * changed.
     */
    private void getIssue(TaskListResponse mSupertaskResponse) {
        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mHeaderData);

        mHeaderData = new HeaderData();
        mHeaderData.setKeyName("requested_date");
        // Same requested_date as getIssueSupertask sends, so both lists are requested for the same
        // day.
        mHeaderData.setValueName(MyUtils.getCurrentDate());

        mRequestJSON.add(mHeaderData);

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        Call<TaskListResponse> issueResponseCall = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api-main.example/v3/pro/", true, mRequestJSON).getIssue();
        issueResponseCall.enqueue(new Callback<TaskListResponse>() {

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // A failure hides the dialog and leaves the DB date unchanged. No reconciliation
                // takes place, so the stored tasks stay as they were.
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    TaskListResponse mData = response.body();
                    Logger.e("Tasks List : " + response);


                    // Stored ids are strings, so the server ids below are converted with
                    // String.valueOf to make the list comparisons match.
                    List<String> sqlTaskId = DatabaseCommands.getAllTaskIds();
                    List<String> tempTaskArray = new ArrayList<>();
                    List<String> insertedElement = new ArrayList<>();

                    // Regular task ids come first in the combined list, then supertask ids. A null
                    // body or null list simply contributes no ids.
                    if (mData != null && mData.getIssues() != null && mData.getIssues().size() > 0) {
                        for (int i = 0; i < mData.getIssues().size(); i++) {
                            tempTaskArray.add(String.valueOf(mData.getIssues().get(i).getTask_id()));
                        }
                    }

                    if (mSupertaskResponse != null && mSupertaskResponse.getIssues() != null && mSupertaskResponse.getIssues().size() > 0) {
                        for (int i = 0; i < mSupertaskResponse.getIssues().size(); i++) {
                            tempTaskArray.add(String.valueOf(mSupertaskResponse.getIssues().get(i).getTask_id()));
                        }
                    }

                    // When arrayEqualLists returns true, nothing is inserted or deleted and no
                    // count toast appears, but the DB date is still set below.
                    if (MyUtils.arrayEqualLists(sqlTaskId, tempTaskArray)) {
                        Logger.e("@@@@@@ Same Array");
                    } else {

                        // Holds the combined server ids, which are subtracted from the stored ids
                        // on the lines that follow.
                        Collection unInstallTaskIds = new ArrayList<String>();
                        unInstallTaskIds.addAll(tempTaskArray);
                        // dList ends up holding ids that are stored locally but absent from the
                        // server. Example: stored [1,2,3], server [2,3,4] gives dList [1]. Without
                        // supertask data nothing is removed, so stored supertasks are kept.
                        Collection dList = new ArrayList<String>();
                        dList.addAll(sqlTaskId);

                        dList.removeAll(unInstallTaskIds);
                        if (dList.size() > 0 && mSupertaskResponse != null) {
                            DatabaseCommands.unInstallTaskWithTaskIds(new ArrayList<>(dList));
                            Logger.e("@@@@@@ REMOVE :" + dList);
                        }

                        // iList is the reverse difference: server ids not yet stored. For example,
                        // stored [5] and server [5,6,7] give iList [6,7].
                        Collection<String> iList = new ArrayList<String>();
                        iList.addAll(tempTaskArray);
                        Collection<String> itemsToRemove = new ArrayList<String>();
                        itemsToRemove.addAll(sqlTaskId);
                        iList.removeAll(itemsToRemove);


                        // Inserts run only when at least one server id is new. A change that only
                        // removes ids skips the insert, the broadcast and the count toast.
                        if (iList.size() > 0) {
                            // The whole lists are passed to insertTask_List, not only the new ids.
                            // The two counts it returns are added up for the toast.
                            int mMainTask = 0;
                            if (mData != null && mData.getIssues() != null)
                                mMainTask = DatabaseCommands.insertTask_List(mData.getIssues(), MyUtils.getCurrentDate());
                            Logger.e("@@@@@@ Insert " + mMainTask);
                            int mSubTask = 0;
                            if (mSupertaskResponse != null && mSupertaskResponse.getIssues() != null) {
                                mSubTask = DatabaseCommands.insertTask_List(mSupertaskResponse.getIssues(), MyUtils.getCurrentDate());
                            }


                            // Broadcast Here
                            VelsaNixApp.getAppContext().sendBroadcast(new Intent(Constant.REFRESH));

                            // For example, 3 from the regular list and 1 from supertasks give 4,
                            // which uses the plural label. A total of exactly 1 uses the singular
                            // label, and 0 shows nothing.
                            int taskCount = mSubTask + mMainTask;
                            if (taskCount > 0) {
                                if (taskCount == 1) {
                                    toast(getString(R.string.lbl_you_have) + " " + taskCount + " " + getString(R.string.lbl_task_for_today));
                                } else {
                                    toast(getString(R.string.lbl_you_have) + " " + taskCount + " " + getString(R.string.lbl_tasks_for_today));
                                }
                            }

                        }
                    }
                    // Reached on every successful response, changed or not. A later
                    // checkUserCurrentShiftStatus then finds a DB date and skips its first-load
                    // progress dialog.
                    Preferences.setDBDate(VelsaNixApp.getAppContext(), MyUtils.getCurrentDate());
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorString = response.errorBody().string();

                        if (!TextUtils.isEmpty(errorString)) {
                            LoginResponse errorResponse = new Gson().fromJson(errorString, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Callback kept in a field for getIssueSupertask. On success the body is passed on. On an
     * unsuccessful response null is passed, after any server message is shown. Either way the
     * chain ends in getIssue, unless the fragment has lost its activity.
     */
    Callback<TaskListResponse> issueSupertaskCallback = new Callback<TaskListResponse>() {

        @Override
        public void onFailure(Call<TaskListResponse> call, Throwable t) {
            // A network failure here still goes on to getIssue, without supertask data.
            if (getActivity() == null)
                return;
            getIssue(null);
        }

        @Override
        public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
            if (getActivity() == null)
                return;
            // Stays null on an unsuccessful response, so getIssue then inserts only regular tasks
            // and removes nothing.
            TaskListResponse mData = null;
            if (response.isSuccessful()) {
                mData = response.body();
            } else {
                try {
                    dismissProgressDialog();
                    Logger.e("@@@Unsuccessfull");
                    String errorString = response.errorBody().string();

                    if (!TextUtils.isEmpty(errorString)) {
                        LoginResponse errorResponse = new Gson().fromJson(errorString, LoginResponse.class);
                        Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This refresh broadcast goes out before the regular list is loaded. getIssue sends
            // another one after any insert.
            VelsaNixApp.getAppContext().sendBroadcast(new Intent(Constant.REFRESH));

            getIssue(mData);
        }
    };

    /**
     * First step of every task load. It only builds the request and hands the response to
     * issueSupertaskCallback, which chains on to getIssue. Its base address differs from the one
     * the other calls in this class use.
     */
    private void getIssueSupertask() {

        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mHeaderData);

        mHeaderData = new HeaderData();
        mHeaderData.setKeyName("requested_date");
        mHeaderData.setValueName(MyUtils.getCurrentDate());

        mRequestJSON.add(mHeaderData);

        Logger.e("@@@@@ mRequestJSON getIssueSupertask: " + new Gson().toJson(mRequestJSON));

        Call<TaskListResponse> issueResponseCall = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api-washroom.example/api/v1/", true, mRequestJSON).getIssueSupertaskList();
        issueResponseCall.enqueue(issueSupertaskCallback);
    }

    /**
     * Loads the supervisor's expected and actual shift times. It stores the derived shift duration
     * and the actual start and end in Preferences, then starts the task load through
     * checkUserCurrentShiftStatus. Every response that reaches the activity check ends in
     * checkLabel, successful or not, so the controls follow whatever is now stored.
     */
    private void getWelcomeData() {

        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mHeaderData);

        Call<WelcomeResponse> issueResponseCall = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api-main.example/v3/pro/", true, mRequestJSON).getWelcome();
        issueResponseCall.enqueue(new Callback<WelcomeResponse>() {
            @Override
            public void onFailure(Call<WelcomeResponse> call, Throwable t) {
                // There is no checkLabel call here; onResume has already run it after starting
                // this request.
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<WelcomeResponse> call, Response<WelcomeResponse> response) {
                if (getActivity() == null)
                    return;

                if (response.isSuccessful()) {
                    WelcomeResponse mData = response.body();
                    if (mData != null) {
                        String expectStartTime = "", expectEndTime = "";
                        boolean isExpectStartTime, isExpectEndTime;
                        // A time counts as present only if it is non-empty and not the literal
                        // text null, compared ignoring case. That text is treated the same as a
                        // missing value.
                        if (mData.getExpected_shift_starttime() != null && mData.getExpected_shift_starttime().length() > 0 && !mData.getExpected_shift_starttime().toLowerCase().equalsIgnoreCase("null")) {
                            // The server's time-of-day is prefixed with today's date and a space,
                            // so getMySystemDate can parse a full timestamp.
                            expectStartTime = MyUtils.getCurrentDate() + " " + mData.getExpected_shift_starttime();
                            isExpectStartTime = true;
                        } else {
                            isExpectStartTime = false;
                        }

                        if (mData.getExpected_shift_endtime() != null && mData.getExpected_shift_endtime().length() > 0 && !mData.getExpected_shift_endtime().toLowerCase().equalsIgnoreCase("null")) {
                            expectEndTime = MyUtils.getCurrentDate() + " " + mData.getExpected_shift_endtime();
                            isExpectEndTime = true;
                        } else {
                            isExpectEndTime = false;
                        }

                        // The duration is stored only when both expected times are present;
                        // otherwise the previously stored duration is left as it was.
                        if (isExpectStartTime && isExpectEndTime) {
                            // Both timestamps carry today's date, so d is end minus start within a
                            // single day, in milliseconds.
                            long d = MyUtils.getMySystemDate(expectEndTime).getTime() - MyUtils.getMySystemDate(expectStartTime).getTime();
                            // An end earlier than the start on the same day gives a negative gap,
                            // so the shift runs past midnight and one day is added. Example: 22:00
                            // to 06:00 stores the 480 minutes of an overnight shift.
                            if (d < 0) {
                                // End time before start time: add one day
                                d += TimeUnit.DAYS.toMillis(1);
                                long minute = TimeUnit.MILLISECONDS.toMinutes(d);
                                Preferences.setShiftDuration(VelsaNixApp.getAppContext(), minute);
                            } else {
                                // For example, 08:00 to 16:30 gives 30,600,000 ms, which is stored
                                // as 510 minutes.
                                long minute = TimeUnit.MILLISECONDS.toMinutes(d);
                                Preferences.setShiftDuration(VelsaNixApp.getAppContext(), minute);
                            }
                        }

                        String acctualShiftStartTime;
                        // The actual start is stored with today's date, so the date check in
                        // checkUserCurrentShiftStatus finds it current. When it is absent, the
                        // stored key is removed and checkLabel shows the not-started state.
                        if (mData.getActual_shift_starttime() != null && mData.getActual_shift_starttime().length() > 0 && !mData.getActual_shift_starttime().toLowerCase().equalsIgnoreCase("null")) {
                            acctualShiftStartTime = MyUtils.getCurrentDate() + " " + mData.getActual_shift_starttime();
                            Preferences.setShiftStartTime(VelsaNixApp.getAppContext(), acctualShiftStartTime);
                        } else {
                            Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_start_time");
                        }

                        String acctualShiftEndTime;
                        if (mData.getActual_shift_endtime() != null && mData.getActual_shift_endtime().length() > 0 && !mData.getActual_shift_endtime().toLowerCase().equalsIgnoreCase("null")) {
                            acctualShiftEndTime = MyUtils.getCurrentDate() + " " + mData.getActual_shift_endtime();
                            Preferences.setShiftEndTime(VelsaNixApp.getAppContext(), acctualShiftEndTime);
                        } else {
                            // Both the null write and the key removal leave no end time stored,
                            // which checkLabel reads as a shift that has not ended.
                            Preferences.setShiftEndTime(VelsaNixApp.getAppContext(), null);
                            Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_end_time");
                        }

                        // Runs only after both times are stored, because it reads them to decide
                        // whether earlier-day data must be cleared before the task load.
                        checkUserCurrentShiftStatus();

                    }
                } else if (Constant.mErrorCode.contains(response.code())) {

                    showInternetDownToast();

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorString = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorString)) {
                            LoginResponse errorResponse = new Gson().fromJson(errorString, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs for the success, connectivity-code and other-error paths alike, so the
                // buttons always reflect the stored times once a response arrives.
                checkLabel();
            }
        });
    }

    /**
     * Asks the server to record the current time as the actual shift start. A reply with a start
     * at or before now is stored, a welcome dialog summarises today's tasks, and the controls
     * switch to the running state. A reply without a time changes nothing.
     */
    private void startShift() {

        String time = MyUtils.getCurrentTimeOnly();
        showProgressDialog();

        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mHeaderData);

        mHeaderData = new HeaderData();
        mHeaderData.setKeyName("actual_shift_start");
        mHeaderData.setValueName(time);
        mRequestJSON.add(mHeaderData);
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        Call<StartShiftResponse> issueResponseCall = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api-main.example/v3/pro/", true, mRequestJSON).postStartShift();
        issueResponseCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                // Nothing is stored on failure, so the swipe button keeps its start label and the
                // user can swipe again.
                dismissProgressDialog();
                Logger.e("@@@@@@ " + t.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    StartShiftResponse mData = response.body();


                    // A missing body or an empty time leaves everything as it was, with no message
                    // shown.
                    if (mData != null && mData.getActual_shift_time() != null && !TextUtils.isEmpty(mData.getActual_shift_time())) {

                        // A start time later than now is only reported to the user

                        String startTime = MyUtils.getCurrentDate() + " " + mData.getActual_shift_time();
                        // The expected start is also dated today and, after getAllocatedTime,
                        // becomes the dialog's third argument.
                        String startTimeTask = MyUtils.getCurrentDate() + " " + mData.getExpected_start_time();
                        String currentTime = MyUtils.getCurrentTimeStamp();

                        // Compares the epoch milliseconds of both parsed timestamps. Equal times
                        // count as already started.
                        if (MyUtils.getMySystemDate(startTime).getTime() > MyUtils.getMySystemDate(currentTime).getTime()) {
                            Toast.makeText(VelsaNixApp.getAppContext(), "Your shift will start from " + mData.getActual_shift_time(), Toast.LENGTH_LONG).show();
                        } else {
                            // Storing the start before checkLabel runs is what switches the swipe
                            // label to the end text and shows the end button.
                            Preferences.setShiftStartTime(VelsaNixApp.getAppContext(), startTime);
                            String shiftStartTime = MyUtils.getAllocatedTime(startTime);
                            String taskFirstTime = MyUtils.getAllocatedTime(startTimeTask);
                            // Only the size of today's task list reaches the dialog.
                            List<TaskListModel> mTaskList = DatabaseCommands.getTodayTaskList(0, MyUtils.getCurrentDate(), true);
                            WelcomeDialog.newInstance(shiftStartTime, mTaskList.size(), taskFirstTime).show(getActivity().getSupportFragmentManager(), "Start Shift Dialog");
                            checkLabel();
                        }
                    }

                } else if (Constant.mErrorCode.contains(response.code())) {

                    showInternetDownToast();

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorString = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorString)) {
                            LoginResponse errorResponse = new Gson().fromJson(errorString, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Binds the views and wires every click handler. All three shift controls start hidden, and
     * checkLabel shows the ones the shift state allows.
     */
    public void inti(View view) {

        cardCreateIssueLog = view.findViewById(R.id.carViewCreateSuperTask);

        cardTaskSchedule = view.findViewById(R.id.cardViewTempTask);
        cardViewSuperTask = view.findViewById(R.id.cardViewSuperTask);
        cardViewPestControl = view.findViewById(R.id.cardViewPestControl);
        cardViewPestControlList = view.findViewById(R.id.cardViewPestControlList);

        btnSwipe = view.findViewById(R.id.btnSwipe);
        fabEndShift = view.findViewById(R.id.fab);
        fabEndShift.setImageResource(R.mipmap.end_shift);

        fabreStartShift = view.findViewById(R.id.fabStartShift);
        fabreStartShift.setImageResource(R.mipmap.restart_transparent);
        fabreStartShift.setAlpha(0.8f);
        fabEndShift.setAlpha(0.8f);
        lnrQI = view.findViewById(R.id.lnrQI);
        lnrCheckList = view.findViewById(R.id.lnrCheckList);
        lnrAttendance = view.findViewById(R.id.lnrAttendance);

        // The checklist row is only ever made visible here, never hidden, so with the flag off it
        // keeps its layout default.
        if (Preferences.isQICheckList(VelsaNixApp.getAppContext())) {
            lnrCheckList.setVisibility(View.VISIBLE);
        }

        btnSwipe.setVisibility(View.GONE);
        fabEndShift.setVisibility(View.GONE);
        fabreStartShift.setVisibility(View.GONE);


        txtTitle = view.findViewById(R.id.txtTitle);
        txtDate = view.findViewById(R.id.txtDate);

        // Reads greeting, so onCreateView must have set it before calling this method.
        txtTitle.setText(greeting + " " + Preferences.getUserName(VelsaNixApp.getAppContext()) + "!");
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");

        if (Preferences.isPestControl(VelsaNixApp.getAppContext())) {
            cardViewPestControl.setVisibility(View.VISIBLE);
            cardViewPestControlList.setVisibility(View.VISIBLE);
        } else {
            cardViewPestControl.setVisibility(View.GONE);
            cardViewPestControlList.setVisibility(View.GONE);
        }

        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database export runs only while Constant.isDefaultID is true; otherwise
                // tapping the title does nothing.
                if (Constant.isDefaultID) {
                    MyUtils.exportDatabse(VelsaNixApp.getAppContext(), "swipe_task_db.sqlite");
                    Toast.makeText(VelsaNixApp.getAppContext(), "Export DB", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cardViewPestControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VelsaNixApp.getAppContext(), PestControlActivity.class);
                startActivity(intent);
            }
        });

        cardViewPestControlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VelsaNixApp.getAppContext(), PestControlListActivity.class);
                startActivity(intent);
            }
        });

        cardCreateIssueLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssueLogFragment createIssueLogFragment = new IssueLogFragment();
                addMyFragmentRefresh(createIssueLogFragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        cardTaskSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With pest control enabled, this card opens a different schedule activity. The
                // plain schedule gets TAG_CHECK_TASK false, while the supertask card below opens
                // the same activity with true.
                if (Preferences.isPestControl(VelsaNixApp.getAppContext())) {
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), PeriodicTaskScheduleNewWithPestControl.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), PeriodicTaskSchedule.class);
                    intent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, false);
                    startActivity(intent);
                }
            }
        });

        cardViewSuperTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(VelsaNixApp.getAppContext(), PeriodicTaskSchedule.class);
                intent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, true);
                startActivity(intent);
            }
        });

        lnrAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendanceManagerListFragment attendanceManagerListFragment = new AttendanceManagerListFragment();
                addMyFragmentRefresh(attendanceManagerListFragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        lnrCheckList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckListFragment checkListFragment = new CheckListFragment();
                addMyFragmentRefresh(checkListFragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        lnrQI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navItemIndex is set to 1 before the fragment opens, and onResume sets it back to
                // 0 when this screen returns.
                MainActivity.navItemIndex = 1;
                MainMOEFragment mainFragment = new MainMOEFragment();
                addMyFragmentRefresh(mainFragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        // Only right swipes act. The action is chosen from the label that checkLabel last set, not
        // from Preferences directly.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(VelsaNixApp.getAppContext()) {
            @Override
            public void onSwipeRight() {
                // The match ignores case and compares against the localised labels loaded in
                // onCreateView.
                if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START_SHIFT)) {
                    if (isNetworkAvailable()) {
                        startShift();
                    } else {
                        showAlertDialog();
                    }
                } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END_SHIFT)) {
                    // "Swipe to end summary": as with the end-shift button, waiting changes are
                    // uploaded first; then the end-of-shift summary, where the shift is ended.
                    if (DatabaseCommands.isSync()) {
                        startSync();
                    } else {
                        startActivity(new Intent(VelsaNixApp.getAppContext(), EndOfShiftActivity.class));
                    }
                }
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeBottom() {

            }

            @Override
            public void onSwipeTop() {

            }
        });

        fabEndShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endshiftdialog();
            }
        });

        // This button is visible only while an end time is stored. After a confirmed yes with a
        // network, reStartShift sends the request.
        fabreStartShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() == null)
                    return;
                if (isNetworkAvailable()) {

                    // Dismissing a restart dialog that is still showing, before the field is
                    // replaced, keeps only one on screen.
                    if (myShiftRestart != null && myShiftRestart.isShowing())
                        myShiftRestart.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View view = inflater.inflate(R.layout.dialog_logout, null);

                    builder.setView(view);

                    TextView txtTitle = view.findViewById(R.id.txtTitle);
                    Button btnYes = view.findViewById(R.id.btnYes);
                    Button btnNo = view.findViewById(R.id.btnNo);
                    txtTitle.setText(getString(R.string.message_shift_restart));


                    btnYes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (myShiftRestart != null && myShiftRestart.isShowing())
                                myShiftRestart.dismiss();

                            // The network is checked again because it may have dropped while the
                            // dialog was open.
                            if (isNetworkAvailable()) {
                                reStartShift();
                            } else {

                                showAlertDialog();
                            }

                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (myShiftRestart != null && myShiftRestart.isShowing())
                                myShiftRestart.dismiss();
                        }
                    });

                    builder.setCancelable(false);
                    myShiftRestart = builder.create();
                    // As with the end-shift dialog, the title feature must be removed before
                    // show() creates the window decor.
                    myShiftRestart.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myShiftRestart.show();

                } else {
                    // show network not available
                    showAlertDialog();
                }
            }
        });
    }

    /**
     * Sends only the supervisor id to the restart service method. On success it removes the stored
     * end time and calls checkLabel. If a start time is stored, the swipe and end buttons come
     * back in the running state; without one, the start label shows.
     */
    private void reStartShift() {
        showProgressDialog();

        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mHeaderData);

        Call<StartShiftResponse> restartShiftResponseCall = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api-main.example/v3/pro/", true, mRequestJSON).postRestartShift();
        restartShiftResponseCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    // Only the end key is removed; the stored start time is left as it is.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_end_time");
                    checkLabel();
                } else if (Constant.mErrorCode.contains(response.code())) {

                    showInternetDownToast();

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorString = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorString)) {
                            // The inner catch means a body that is not valid JSON is still shown
                            // as plain text. In the other calls here, such a body produces no
                            // message.
                            try {
                                ErrorResponse errorResponse = new Gson().fromJson(errorString, ErrorResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(VelsaNixApp.getAppContext(), errorString, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the labels and the greeting before inti, because inti reads greeting and its swipe
     * handler compares against the labels. Shift state is not loaded here; onResume loads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.e("@@@@ LOAD HOME");
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Welcome");
        Date date1 = new Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5));

        Logger.e("@@@@ current min + 5 " + date1.getTime());
        date1 = new Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(15));
        Logger.e("@@@@ current min + 5 " + date1.getTime());

        TAG_SWIPE_TO_START_SHIFT = getString(R.string.swipe_to_start_shift);
        TAG_SWIPE_TO_END_SHIFT = getString(R.string.swipe_to_end_summary);
        TAG_SWIPE_TO_NEXT_TASK = getString(R.string.swipe_to_start_your_next_task);


        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so exactly one branch matches. For example, hour 15 gives
        // Good Afternoon, 16 Good Evening and 21 Good Night.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        //Handle for greeting
        if (hour >= 0 && hour < 12) {
            greeting = "Good Morning";
        } else if (hour >= 12 && hour < 16) {
            greeting = "Good Afternoon";
        } else if (hour >= 16 && hour < 21) {
            greeting = "Good Evening";
        } else if (hour >= 21 && hour < 24) {
            greeting = "Good Night";
        }

        inti(view);

        backPressedListener = new BaseBackPressedListener(getActivity());
        // The root view must be focusable and hold focus to receive key events through the
        // listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed on both key-down and key-up, so the event goes no further.
                // doBack runs once per press, on release.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        backPressedListener.doBack();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Runs each time the home screen returns. Offline or signed out, it only redraws the controls
     * from the stored times. Online, it also requests fresh data, and that response redraws them
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks the home item as the current one in MainActivity; the QI row sets it to 1 when it
        // opens its fragment.
        MainActivity.navItemIndex = 0;

        if (Preferences.getUserId(VelsaNixApp.getAppContext()) != 0) {
            if (!isNetworkAvailable()) {
                checkLabel();
                return;
            } else {
                getWelcomeData();
            }
        }
        checkLabel();
    }

}
