/*
 * Shows the crew home screen and, on each resume, syncs the day's shift times and task list from
 * the server into preferences and the local task database. onResume calls getWelcomeData, which
 * stores the expected shift duration and actual start and end times, then calls
 * checkUserCurrentShiftStatus. That method reads the stored times back to decide whether the local
 * tasks belong to an earlier day and must be cleared first. It then calls getIssueSupertask, whose
 * callback passes on to getIssue whether or not the super task call succeeded. getIssue compares
 * the fetched task ids with the stored ones, removes and inserts tasks, and records today as the
 * database date.
 */
package com.velsanix.pro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.crew.CrewPeriodicTaskSchedule;
import com.velsanix.pro.crew.CrewPestControlListActivity;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.crew.crewpestcontrolperiodic.CrewPeriodicTaskScheduleNewWithPestControl;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.fragment.crew.CrewIssueLogFragment;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.TaskListResponse;
import com.velsanix.pro.model.Responce.WelcomeResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.navigation.BaseBackPressedListener;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseManagerFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The progress dialog, toast, network check, error-code handling and fragment navigation used
 * below are inherited through BaseManagerFragment, since this class does not declare them.
 */
public class WelcomeCrewFragment extends BaseManagerFragment {

    /**
     * Created in onCreateView and used by the key listener there, so the back key always works
     * through this listener rather than the activity's default handling.
     */
    protected BaseBackPressedListener backPressedListener;
    /**
     * Bound in inti from fragment_crew_home; each card opens a different screen when tapped.
     */
    private CardView cardCreateIssueLog,cardTaskSchedule,cardViewSuperTask,cardViewPestControlList;
    private TextView txtTitle,txtDate;
    /**
     * Filled in by onCreateView before inti runs, because inti reads it to build the title text;
     * reversing that order would show an empty greeting.
     */
    String greeting="";

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * public and take no arguments.
     */
    public WelcomeCrewFragment() {

    }


    /**
     * Check shift start and end
     */
    private void checkUserCurrentShiftStatus()
    {
        // Today's date string, compared below with the date part of the stored shift times to tell
        // a new day from the current one.
        String currentDate = MyUtils.getCurrentDate();
        int userId = Preferences.getUserId(VelsaNixApp.getAppContext());
        // With no logged-in user (id 0) no request is made and nothing in storage is touched.
        if (userId==0)
            return;
        // Because both tests must hold, the dialog is shown only when no database date has been
        // stored at all, as after a fresh install or after a new shift resets it to null below.
        if (Preferences.getDBDate(VelsaNixApp.getAppContext())==null&&TextUtils.isEmpty(Preferences.getDBDate(VelsaNixApp.getAppContext()))) {
            showProgressDialog();
        }

        String shiftEndTime = Preferences.getShiftEndTime(VelsaNixApp.getAppContext());
        // Only a null end time counts as no recorded end; getWelcomeData stores null here when the
        // server sends none.
        if (shiftEndTime==null&&TextUtils.isEmpty(shiftEndTime)) {
            String shiftStartTime = Preferences.getShiftStartTime(VelsaNixApp.getAppContext());
            if (shiftStartTime==null&&TextUtils.isEmpty(shiftStartTime)) {
                // Neither a start nor an end time is stored, so the local tasks are left in place
                // and only refreshed.
                Logger.e("Shift not start yet");
                getIssueSupertask();
            } else {

                // shift start time is set
                String lastRecordedDate = MyUtils.getCTimeToDate(shiftStartTime);
                // A start recorded today means the same shift is still running, so the stored
                // tasks are kept and merged with the server's list.
                if (lastRecordedDate.equalsIgnoreCase(currentDate))
                {
                    getIssueSupertask();
                } else {
                    // Start new shift
                    DatabaseCommands.clearPreviousTaskBeforeInstallingNewTaskCrew();
                    // Removing both time keys and nulling the database date means later checks see
                    // no shift until the server sends new times.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_start_time",
                            "shift_end_time");
                    Preferences.setDBDate(VelsaNixApp.getAppContext(),null);
                    // The progress dialog is dismissed later by the getIssue callback, or by the
                    // super task callback on an error response.
                    showProgressDialog();
                    getIssueSupertask();
                }
            }
        } else  {
            // An end time is stored, so the decision is made from the end time alone and the start
            // time is not read.
            String lastRecordedDate = MyUtils.getCTimeToDate(shiftEndTime);
            if (lastRecordedDate.equalsIgnoreCase(currentDate))
            {
                // The shift ended today, so today's tasks are kept and only merged with the
                // server's list.
                getIssueSupertask();
            } else {
                // Start new shift

                DatabaseCommands.clearPreviousTaskBeforeInstallingNewTaskCrew();
                Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_start_time",
                        "shift_end_time");
                Preferences.setDBDate(VelsaNixApp.getAppContext(),null);
                showProgressDialog();
                getIssueSupertask();
            }
        }

    }

    /**
     * Takes the super task result, which may be null, and fetches the crew's regular issue list
     * for today. The ids from both responses are then matched against the task ids already stored.
     * The sv_id and requested_date values go to ServiceGenerator as header data; the JSON built
     * from them is only logged.
     */
    private void getIssue(final TaskListResponse supertaskResponse) {
        ArrayList<HeaderData> mArr = new ArrayList<HeaderData>();
        HeaderData data = new HeaderData();
        data.setKeyName("sv_id");
        data.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mArr.add(data);

        HeaderData data1 = new HeaderData();
        data1.setKeyName("requested_date");
        data1.setValueName(MyUtils.getCurrentDate());
        mArr.add(data1);

        String mRequestJSON = new Gson().toJson(mArr);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);
        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://crew-api.example/v3/pro/", true, mArr);
        Call<TaskListResponse> call = mService.getIssue();
        call.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                // The callback can arrive after the fragment has left its activity; returning here
                // skips all database and preference updates and leaves the dialog as it is.
                if (getActivity() == null) {
                    return;
                }
                // Dismissed before the result is checked, so the dialog closes on both successful
                // and error responses.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    TaskListResponse taskListResponse = response.body();

                    Logger.e("Tasks List : " + response);

                    // Snapshot of the ids stored before this response is applied; every add and
                    // remove below is worked out against it.
                    List<String> task_list_id_after_insert_db = DatabaseCommands.getAllTaskIdsCrew();
                    // Collects ids from both the regular and the super task response into one
                    // list, so a task is treated as current if either call returned it.
                    List<String> task_apis_id = new ArrayList<>();

                    List<TaskDetailModel> final_issue_list=new ArrayList<>();


                    if (taskListResponse != null) {
                        if (taskListResponse.getIssues() != null && taskListResponse.getIssues().size() > 0) {
                            for (int i = 0; i < taskListResponse.getIssues().size(); i++) {
                                task_apis_id.add(String.valueOf(taskListResponse.getIssues().get(i).getTask_id()));
                            }
                        }
                    }

                    if (supertaskResponse != null) {
                        if (supertaskResponse.getIssues() != null && supertaskResponse.getIssues().size() > 0) {
                            for (int i = 0; i < supertaskResponse.getIssues().size(); i++) {
                                task_apis_id.add(String.valueOf(supertaskResponse.getIssues().get(i).getTask_id()));
                            }
                        }
                    }


                    int counter = 0;

                    // When MyUtils.arrayEqualLists reports the stored and fetched ids as matching,
                    // the database is left untouched and only the date below is updated.
                    boolean isMoreTaskLoaded = MyUtils.arrayEqualLists(task_list_id_after_insert_db, task_apis_id);
                    if (isMoreTaskLoaded) {
                        Logger.e("@@@@@@ Same Array");
                    } else {
                        Collection<String> listA = new ArrayList<>();
                        listA.addAll(task_apis_id);

                        Collection<String> listB = new ArrayList<>();
                        listB.addAll(task_list_id_after_insert_db);
                        // listB ends up holding the ids stored locally that neither response
                        // returned. Without a super task response nothing is removed, so the
                        // stored super tasks are kept.
                        listB.removeAll(listA);

                        // Example: stored ids 1,2,3 and fetched ids 2,3,4 leave listB as 1, which
                        // is deleted only when a super task response exists.
                        if (listB.size() > 0 && supertaskResponse != null) {
                            DatabaseCommands.unInstallTaskWithTaskIdsCrew(new ArrayList<String>(listB));
                            Logger.e("@@@@@@ REMOVE :" + listB);
                        }

                        Collection<String> listC = new ArrayList<>();
                        listC.addAll(task_apis_id);

                        Collection<String> listD = new ArrayList<>();
                        listD.addAll(task_list_id_after_insert_db);
                        // listC keeps the fetched ids not yet stored; in the example above it
                        // holds 4.
                        listC.removeAll(listD);

                        // When at least one id is new, both full lists are passed to
                        // insertTask_ListCrew rather than only the new ids, and counter sums the
                        // counts the two calls return.
                        if (listC.size() > 0) {

                            if (taskListResponse != null && taskListResponse.getIssues() != null) {
                                counter = DatabaseCommands.insertTask_ListCrew(taskListResponse.getIssues(), MyUtils.getCurrentDate());
                            }
                            Logger.e("@@@@@@ Insert " + counter);
                            if (supertaskResponse!=null)
                            {
                                if ( supertaskResponse.getIssues()!=null)
                                {
                                    counter+=DatabaseCommands.insertTask_ListCrew(supertaskResponse.getIssues(), MyUtils.getCurrentDate());
                                }
                            }

                            // Tells any listener for Constant.REFRESH that the stored task list
                            // has changed; this is sent only when new ids were inserted.
                            VelsaNixApp.getAppContext().sendBroadcast(new Intent(Constant.REFRESH));

                            // The toast picks the singular label when exactly one task was counted
                            // and the plural label otherwise; a count of zero shows nothing.
                            if (counter > 0) {
                                if (counter == 1) {
                                    toast(getString(R.string.lbl_you_have) + " " + counter + " " + getString(R.string.lbl_task_for_today));
                                } else {
                                    toast(getString(R.string.lbl_you_have) + " " + counter + " " + getString(R.string.lbl_tasks_for_today));
                                }
                            }


                        }
                    }
                    // Set on every successful response, including the unchanged case, so
                    // checkUserCurrentShiftStatus stops showing the first-load dialog. An error
                    // response leaves the date as it was.
                    Preferences.setDBDate(VelsaNixApp.getAppContext(),MyUtils.getCurrentDate());
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // The error body is read as a LoginResponse only to show its message; any
                        // read or parse failure is caught and only printed.
                        String loginResponseString = response.errorBody().string();
                        if (!TextUtils.isEmpty(loginResponseString)) {
                            LoginResponse responsePojo = new Gson().fromJson(loginResponseString, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), responsePojo.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // A network failure only closes the dialog; stored tasks and the database date
                // stay as they were.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Kept as a field because getIssueSupertask enqueues it; getIssue runs from each of its
     * branches unless the fragment has left its activity.
     */
    Callback<TaskListResponse> supertaskCallback=new Callback<TaskListResponse>() {
        @Override
        public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
            if (getActivity() == null) {
                return;
            }
            TaskListResponse supertaskResponse=null;
            // On success the body, which may itself be null, becomes the super task data handed to
            // getIssue.
            if (response.isSuccessful()) {
                TaskListResponse sharedTaskTaskListResponse = response.body();
                supertaskResponse = sharedTaskTaskListResponse;
            }
            else {
                try {
                    // The dialog is closed here on an error response; otherwise it stays open
                    // until the getIssue callback closes it.
                    dismissProgressDialog();
                    Logger.e("@@@Unsuccessfull....." + response.message());
                    String loginResponseString = response.errorBody().string();
                    if (!TextUtils.isEmpty(loginResponseString)) {
                        LoginResponse responsePojo = new Gson().fromJson(loginResponseString, LoginResponse.class);
                        Toast.makeText(VelsaNixApp.getAppContext(), responsePojo.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This refresh broadcast is sent on both successful and error responses, before the
            // issue list is even requested.
            VelsaNixApp.getAppContext().sendBroadcast(new Intent(Constant.REFRESH));

            // Runs after both a successful and an unsuccessful response, as does onFailure.
            getIssue(supertaskResponse);
        }

        @Override
        public void onFailure(Call<TaskListResponse> call, Throwable t) {
            if (getActivity() == null) {
                return;
            }
            // A network failure here still goes on to getIssue, without super task data.
            getIssue(null);
        }
    };


    /**
     * Asks a separate service for today's super tasks, sending user_id and requested_date as
     * header data, and hands the result to supertaskCallback.
     */
    private void getIssueSupertask() {
        ArrayList<HeaderData> mArr = new ArrayList<HeaderData>();
        HeaderData data = new HeaderData();
        data.setKeyName("user_id");
        data.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mArr.add(data);

        HeaderData data1 = new HeaderData();
        data1.setKeyName("requested_date");
        data1.setValueName(MyUtils.getCurrentDate());
        mArr.add(data1);

        String mRequestJSON = new Gson().toJson(mArr);
        Logger.e("@@@@@ mRequestJSON getIssueSupertask: " + mRequestJSON);
        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://facility-api.example/api/v1/", true, mArr);
        Call<TaskListResponse> call = mService.getCrewIssueSupertaskList();
        call.enqueue(supertaskCallback);
    }

    /**
     * Fetches the crew member's shift information using the sv_id header. It stores the expected
     * duration and actual times in preferences, then starts the shift check and task sync.
     */
    private void getWelcomeData()
    {
        ArrayList<HeaderData> mArr = new ArrayList<HeaderData>();
        HeaderData data = new HeaderData();
        data.setKeyName("sv_id");
        data.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mArr.add(data);

        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://crew-api.example/v3/pro/", true, mArr);
        Call<WelcomeResponse> call = mService.getWelcome();
        call.enqueue(new Callback<WelcomeResponse>() {
            @Override
            public void onResponse(Call<WelcomeResponse> call, Response<WelcomeResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    WelcomeResponse mWelcomeData = response.body();
                    // With a successful but empty body nothing is stored and
                    // checkUserCurrentShiftStatus is not called, so no task sync happens on this
                    // resume.
                    if (mWelcomeData!=null) {

                        String start = "";
                        boolean expected_shift_starttime = false;
                        // A time counts as present only if it is non-null, non-empty and not the
                        // literal text null in any letter case.
                        if (mWelcomeData.getExpected_shift_starttime()!=null&&
                                mWelcomeData.getExpected_shift_starttime().length()>0&&
                                !mWelcomeData.getExpected_shift_starttime().toLowerCase().equalsIgnoreCase("null"))
                        {
                            expected_shift_starttime=true;
                            String startDateBeforeProcess = MyUtils.getCurrentDate();
                            // Today's date is put in front of the bare time so
                            // MyUtils.getMySystemDate can parse both ends of the shift on the same
                            // day.
                            start = startDateBeforeProcess + " " + mWelcomeData.getExpected_shift_starttime();
                        }
                        String end = "";
                        boolean expected_shift_endtime = false;
                        if (mWelcomeData.getExpected_shift_endtime()!=null&&
                                mWelcomeData.getExpected_shift_endtime().length()>0&&
                                !mWelcomeData.getExpected_shift_endtime().toLowerCase().equalsIgnoreCase("null"))
                        {
                            expected_shift_endtime=true;

                            String endDateBeforeProcess = MyUtils.getCurrentDate();
                            String endDate = endDateBeforeProcess;
                            end = endDate + " " + mWelcomeData.getExpected_shift_endtime();

                        }


                        // The duration is stored only when both expected times are present.
                        // Example: 09:00 to 17:30 gives 8.5 h, stored as 510 minutes. Otherwise
                        // the previously stored duration is left unchanged.
                        if (expected_shift_starttime&&expected_shift_endtime) {
                            long difference = MyUtils.getMySystemDate(end).getTime() - MyUtils.getMySystemDate(start).getTime();
                            if (difference < 0) {
                                // Shift ends before it starts on the clock: it runs past midnight, so add one day
                                // Example: a start of 22:00 and an end of 06:00 give end minus
                                // start as -16 h. Adding one day gives 8 h, so 480 minutes is what
                                // gets stored.
                                long differenceDates = difference + TimeUnit.DAYS.toMillis(1);
                                long totalMins = TimeUnit.MILLISECONDS.toMinutes(differenceDates);
                                Preferences.setShiftDuration(VelsaNixApp.getAppContext(), totalMins);
                            } else {
                                long totalMins = TimeUnit.MILLISECONDS.toMinutes(difference);
                                Preferences.setShiftDuration(VelsaNixApp.getAppContext(), totalMins);
                            }
                        }


                        // The actual start is stored with today's date in front; that date is what
                        // checkUserCurrentShiftStatus compares with the current date.
                        if (mWelcomeData.getActual_shift_starttime()!=null&&mWelcomeData.getActual_shift_starttime().length()>0&&!mWelcomeData.getActual_shift_starttime().toLowerCase().equalsIgnoreCase("null"))
                        {
                            String startDate = MyUtils.getCurrentDate();
                            startDate = startDate+" "+mWelcomeData.getActual_shift_starttime();
                            Preferences.setShiftStartTime(VelsaNixApp.getAppContext(),startDate);
                        } else {
                            // No actual start time: clear the stored shift start time
                            Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_start_time");
                        }

                        // The actual end is stored the same way; a stored end time makes
                        // checkUserCurrentShiftStatus decide from the end time and ignore the
                        // start.
                        if (mWelcomeData.getActual_shift_endtime()!=null&&mWelcomeData.getActual_shift_endtime().length()>0&&!mWelcomeData.getActual_shift_endtime().toLowerCase().equalsIgnoreCase("null"))
                        {
                            String endDate = MyUtils.getCurrentDate();
                            endDate = endDate+" "+mWelcomeData.getActual_shift_endtime();
                            Preferences.setShiftEndTime(VelsaNixApp.getAppContext(),endDate);
                        } else {
                            // No actual end time: clear the stored shift end time
                            Preferences.setShiftEndTime(VelsaNixApp.getAppContext(),null);
                            Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "shift_end_time");
                        }
                        // Must run after the preference writes above, since it reads the start and
                        // end times this response just stored.
                        checkUserCurrentShiftStatus();
                    }

                } else {
                    // Status codes listed in Constant.mErrorCode go to the inherited
                    // handleErrorCode; any other failure shows the server's message instead.
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String loginResponseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(loginResponseString)) {
                                LoginResponse responsePojo = new Gson().fromJson(loginResponseString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), responsePojo.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<WelcomeResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Only the dialog is closed; no shift check or task sync follows a failed welcome
                // call.
                dismissProgressDialog();
            }
        });
    }


    /**
     * Binds the views and attaches the card click handlers. It must run after greeting is set,
     * since the title is built from greeting and the stored user name.
     */
    public void inti(View v) {

        cardCreateIssueLog = (CardView) v.findViewById(R.id.carViewCreateSuperTask);
        cardTaskSchedule = (CardView) v.findViewById(R.id.cardViewTempTask);
        cardViewSuperTask =  (CardView) v.findViewById(R.id.cardViewSuperTask);
        cardViewPestControlList = (CardView) v.findViewById(R.id.cardViewPestControlList);
        txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtDate = (TextView) v.findViewById(R.id.txtDate);
        txtTitle.setText(greeting+" " +
                Preferences.getUserName(VelsaNixApp.getAppContext()) + "!");
        txtDate.setText("("+MyUtils.getCurrentDate()+")");

        // The pest control card is visible only for users whose stored settings mark them as pest
        // control.
        if(Preferences.isPestControl(VelsaNixApp.getAppContext())){
            cardViewPestControlList.setVisibility(View.VISIBLE);
        }else{
            cardViewPestControlList.setVisibility(View.GONE);
        }
        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database export on tapping the title happens only when Constant.isDefaultID
                // is true; otherwise the tap does nothing.
                if (Constant.isDefaultID) {

                    MyUtils.exportDatabse(VelsaNixApp.getAppContext(), "swipe_task_db.sqlite");
                    Toast.makeText(VelsaNixApp.getAppContext(), "Export DB", Toast.LENGTH_SHORT).show();
                }

            }
        });

        cardCreateIssueLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrewIssueLogFragment fragment = new CrewIssueLogFragment();
                addMyFragmentRefresh(fragment, true, 4097);
            }
        });

        cardTaskSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pest control users get a separate schedule screen; everyone else gets
                // CrewPeriodicTaskSchedule with TAG_CHECK_TASK false.
                if(Preferences.isPestControl(VelsaNixApp.getAppContext())){
                    Intent intent=new Intent(VelsaNixApp.getAppContext(), CrewPeriodicTaskScheduleNewWithPestControl.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), CrewPeriodicTaskSchedule.class);
                    intent.putExtra(CrewPeriodicTaskSchedule.TAG_CHECK_TASK, false);
                    startActivity(intent);
                }
            }
        });
        cardViewSuperTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same schedule activity as the regular task card, but with
                // TAG_CHECK_TASK true to mark the super task view.
                Intent intent=new Intent(VelsaNixApp.getAppContext(), CrewPeriodicTaskSchedule.class);
                intent.putExtra(CrewPeriodicTaskSchedule.TAG_CHECK_TASK,true);
                startActivity(intent);

            }
        });
        cardViewPestControlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent=new Intent(VelsaNixApp.getAppContext(), CrewPestControlListActivity.class);
              startActivity(intent);
            }
        });
    }

    /**
     * Inflates the home layout and sets the title on the host activity. It picks the greeting and
     * binds the views through inti, then takes key focus so the back key reaches the listener set
     * up below.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("@@@@ LOAD HOME");
        View v = inflater.inflate(R.layout.fragment_crew_home, container, false);

        ((MainCrewActivity) getActivity()).setActionBarTitle("Welcome");



        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

        // HOUR_OF_DAY runs from 0 to 23, so every hour picks a greeting. For example 15 gives Good
        // Afternoon and 21 gives Good Night.
        if(timeOfDay >= 0 && timeOfDay < 12){
            greeting="Good Morning";
        }else if(timeOfDay >= 12 && timeOfDay < 16){
            greeting="Good Afternoon";
        }else if(timeOfDay >= 16 && timeOfDay < 21){
            greeting="Good Evening";
        }else if(timeOfDay >= 21 && timeOfDay < 24){
            greeting="Good Night";
        }

        inti(v);

        backPressedListener = new BaseBackPressedListener(getActivity());
        // The view needs focus in touch mode to receive key events; without it the back key
        // listener would never be called.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back key events are consumed for both press and release, but doBack runs only on
                // release, so one press goes back once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backPressedListener.doBack();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the home entry as the selected navigation item whenever this screen comes back
        // into view.
        MainCrewActivity.navItemIndex = 0;
        if (Preferences.getUserId(VelsaNixApp.getAppContext()) ==0)
            return;
        // Every resume with a logged-in user and a network connection starts the whole welcome,
        // shift check and task sync chain again; offline, nothing is fetched.
        if (isNetworkAvailable()) {
            getWelcomeData();
        }
    }
}
