/*
 * Shows the child tasks of one task for a crew member, loaded from the local database for the day
 * selected in CrewPeriodicTaskSchedule, with shift timers running beside the list. onCreate reads
 * the parent task, its display number and the super-task flag from the launching intent. onResume
 * then reloads the children, resets the swipe state, restarts the timers and rebuilds the rows, so
 * the list is refreshed each time the screen comes back to the foreground. Tapping a row, or
 * swiping right on the swipe label, opens this same screen for a child that has its own children,
 * or CrewSubTaskDetailActivity for a leaf, passing a dotted number such as "2.3". The counters in
 * mCounter and mCounterForSpeedoMeter are shared by the timer methods and are stopped on pause and
 * on back press.
 */
package com.velsanix.pro.crew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.velsanix.pro.R;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.mInterface.CounterValueService;
import com.velsanix.pro.model.TaskListModel;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.TimeCounter;
import com.velsanix.pro.utility.TimeCounterSpeedometer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CrewSubTaskActivity extends BaseActivity {
    /**
     * Dotted display number of the parent task, taken from the intent; each child is numbered
     * mNumber + "." + (index + 1).
     */
    private String mNumber = "";
    /**
     * -999 is the sentinel for "no task received"; onResume loads nothing while it holds this
     * value.
     */
    private long mTaskId = -999L;
    private TaskListModel mTask;
    private String mTaskName;
    /**
     * Children of mTask for the selected day. It is replaced on every onResume, and the row click
     * listeners read it by index at click time, so they always see the latest list.
     */
    private List<TaskListModel> mList;
    LinearLayout subTaskContainer;
    private TextView circularTextView, txtTaskName, txtAreaName, txtLocation;
    private TextView txtAllocatedTime;
    private TextView btnSwipe;
    /**
     * The swipe label texts are compared, ignoring case, with btnSwipe's current text in
     * onSwipeRight to choose between going back and opening the next task.
     */
    private static String TAG_SWIPE_TO_GO_BACK = "SWIPE TO GO BACK >>";
    private static String TAG_SWIPE_TO_NEXT_TASK = "SWIPE TO START YOUR NEXT TASK >>";
    private String swipeTextString = "";
    private Toast toast;
    /**
     * Extra keys shared with CrewSubTaskDetailActivity and with nested instances of this activity.
     */
    public static String TAG_NUMBER = "TaskNumber";
    public static String TAG_TASK = "Task";
    public static String TAG_REMAINNING_INTERVAL = "RemainningInterval";
    private TimeCounter.CounterClass mCounter;
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
    /**
     * Forwarded to the leaf detail screen; isShowTimerUpdate sets it back to 0 on every resume.
     */
    private long colorCodeRemainningInterval = 0;
    /**
     * Index into mList of the task that the right swipe opens; -999 means none, and checkLabel
     * resets it on each resume.
     */
    private int nextTaskIndex = -999;
    private static int REQUEST_CODE = 1;
    /**
     * Shift start and end strings read from Preferences. Whether each is null decides which of the
     * three timer branches isShowTimerUpdate takes.
     */
    private String shiftstartdate = null;
    private String shiftEnddate = null;
    /**
     * Shift length in milliseconds, converted from minutes, e.g. a 480-minute shift gives
     * 28,800,000.
     */
    private long totalShiftDuration = 0;
    /**
     * Passed to the DatabaseCommands queries and forwarded under TAG_CHECK_TASK to every screen
     * this one opens.
     */
    private boolean isSupertask = false;

    /**
     * Binds the views and installs the swipe handler on the swipe label; of the four directions,
     * only a right swipe does anything.
     */
    private void initView() {
        btnSwipe = findViewById(R.id.btnSwipe);
        subTaskContainer = findViewById(R.id.lnrSubTasklayout);
        circularTextView = findViewById(R.id.txtNumber);
        txtTaskName = findViewById(R.id.txtTaskName);
        txtAreaName = findViewById(R.id.txtAreaName);
        txtLocation = findViewById(R.id.txtLocation);
        txtAllocatedTime = findViewById(R.id.txtAllocatedTime);


        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(CrewSubTaskActivity.this) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {
                // The action depends only on the label text, so the text must equal one of the two
                // constants apart from case.
                if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_GO_BACK)) {
                    finish();

                } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_NEXT_TASK) && nextTaskIndex != -999) {
                    // Uses the same routing as a row tap: a task with children opens another list
                    // screen, and a leaf opens the detail screen, which also receives the
                    // remaining interval.
                    if (mList.get(nextTaskIndex).getChildTaskCount() > 0) {
                        Intent intent = new Intent(getApplicationContext(), CrewSubTaskActivity.class);
                        // For example, mNumber "2" and nextTaskIndex 2 give "2.3".
                        intent.putExtra(TAG_NUMBER, mNumber + "." + (nextTaskIndex + 1));
                        intent.putExtra(TAG_TASK, mList.get(nextTaskIndex));
                        intent.putExtra(CrewPeriodicTaskSchedule.TAG_CHECK_TASK, isSupertask);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(getApplicationContext(), CrewSubTaskDetailActivity.class);
                        intent.putExtra(TAG_NUMBER, mNumber + "." + (nextTaskIndex + 1));
                        intent.putExtra(TAG_TASK, mList.get(nextTaskIndex));
                        intent.putExtra(TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                        intent.putExtra(CrewPeriodicTaskSchedule.TAG_CHECK_TASK, isSupertask);
                        startActivity(intent);
                    }

                }

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeBottom() {

            }

        });

    }


    @Override
    public void onBackPressed() {
        Logger.e("@@@@ onBackPressed SubTaskActivity");
        // The counters are stopped before leaving so that their callbacks stop updating this
        // screen's views.
        stopTimer();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("@@@@ onResume SubTaskActivity");

        // When the intent carried no task, nothing is loaded and the views keep their layout
        // defaults.
        if (mTaskId != -999L) {

            // Today queries getTaskListCrew with the current date, while tomorrow and yesterday
            // query getTaskListUserTask with the date strings kept by CrewPeriodicTaskSchedule. If
            // currentPosition matches none of these, the list and timers are left unchanged.
            if (CrewPeriodicTaskSchedule.currentPosition == CrewPeriodicTaskSchedule.TODAY) {
                mList = DatabaseCommands.getTaskListCrew(mTaskId, MyUtils.getCurrentDate(), false, isSupertask);
                // Order matters: checkLabel loads the shift times that isShowTimerUpdate reads,
                // and setData runs last, once the list is in place.
                checkLabel();
                isShowTimerUpdate();
                setData();

            } else if (CrewPeriodicTaskSchedule.currentPosition == CrewPeriodicTaskSchedule.TOMORROW) {
                mList = DatabaseCommands.getTaskListUserTask(mTaskId, CrewPeriodicTaskSchedule.strTomorrow, isSupertask);
                checkLabel();
                isShowTimerUpdate();
                setData();

            } else if (CrewPeriodicTaskSchedule.currentPosition == CrewPeriodicTaskSchedule.YESTERDAY) {
                mList = DatabaseCommands.getTaskListUserTask(mTaskId, CrewPeriodicTaskSchedule.strYesterday, isSupertask);
                checkLabel();
                isShowTimerUpdate();
                setData();

            }
        }
    }


    /**
     * Resets the swipe state, hides the swipe label and reloads both shift times from Preferences
     * before the timers use them.
     */
    private void checkLabel() {
        swipeTextString = "";
        shiftstartdate = Preferences.getShiftStartTime(getApplicationContext());
        shiftEnddate = Preferences.getShiftEndTime(getApplicationContext());
        nextTaskIndex = -999;
        btnSwipe.setVisibility(View.GONE);
    }


    @Override
    protected void onPause() {
        Logger.e("@@@@ onPause SubActivity");
        // The counters are stopped here; onResume creates new ones through isShowTimerUpdate.
        stopTimer();
        super.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_task);
        actionBar();
        initView();

        // The extras are read once here and used later by onResume. Without extras, mTaskId stays
        // at the sentinel.
        if (getIntent().getExtras() != null) {
            mTask =
                    (TaskListModel) getIntent().getExtras().getSerializable(TAG_TASK);
            mNumber = getIntent().getExtras().getString(TAG_NUMBER);
            // Requires TAG_TASK to hold a TaskListModel whenever extras are present, because its
            // id and name are read directly.
            mTaskId = mTask.getTask_id();
            mTaskName = mTask.getTask_name();

            try {
                if (getIntent().getExtras() != null) {
                    // Defaults to false when the key is absent.
                    isSupertask = getIntent().getExtras().getBoolean(CrewPeriodicTaskSchedule.TAG_CHECK_TASK, false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Fills the header from mTask and builds one row plus one divider for each child in mList.
     */
    private void setData() {
        circularTextView.setText(String.valueOf(mNumber));
        // The header and rows are filled only when both the task and the list are present; the
        // number is set in every case.
        if (mTask != null && mList != null) {

            // Area and location fall back to "N/A" when they are null or their text is empty.
            txtAreaName.setText(mTask.getArea() != null && !TextUtils.isEmpty(mTask.getArea().toString()) ? mTask.getArea().toString() : "N/A");
            txtLocation.setText(mTask.getLocation() != null && !TextUtils.isEmpty(mTask.getLocation().toString()) ? mTask.getLocation().toString() : "N/A");
            txtTaskName.setText(mTaskName);
            String str_start_time = MyUtils.getAllocatedTime(mTask.getStart_date_system());
            String str_end_time = MyUtils.getAllocatedTime(mTask.getEnd_date_system());

            // Old rows are removed first so that repeated resumes do not stack duplicate rows.
            subTaskContainer.removeAllViews();
            for (int i = 0; i < mList.size(); i++) {

                View view = LayoutInflater.from(this).inflate(R.layout.row_daily_task_complete, null);
                RelativeLayout relTaskComplete = view.findViewById(R.id.relTemplateTask);
                LinearLayout lnrSuperTask = view.findViewById(R.id.lnrSuperTask);

                lnrSuperTask.setVisibility(View.GONE);
                TextView txtTitle = view.findViewById(R.id.txtTitle);
                TextView txtNumber = view.findViewById(R.id.txtNumber);
                TextView txtTaskid = view.findViewById(R.id.txtTaskId);
                ImageView imageView = view.findViewById(R.id.imgView);

                txtTaskid.setVisibility(View.GONE);

                relTaskComplete.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

                // Status icon: completion is checked first; otherwise a missing user start date
                // means the task is still open, and any start date means it is in progress.
                if (mList.get(i).is_task_complete()) {
                    Logger.e("&&&&&& is_task_complete");
                    imageView.setImageResource(R.mipmap.selected_icon);
                } else if (mList.get(i).getStart_date_user() == null) {
                    Logger.e("&&&&&& Open");
                    imageView.setImageResource(R.mipmap.select_icon);
                } else {
                    imageView.setImageResource(R.mipmap.select_icon_arw);
                    Logger.e("&&&&&& PROCESSING");
                }

                txtTitle.setText(mList.get(i).getTask_name());
                txtNumber.setText(mNumber + "." + (i + 1));
                subTaskContainer.addView(view);
                // The index is copied into a final local so that each listener keeps its own row's
                // position.
                final int position = i;

                LinearLayout separatorLayout = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.section_divider_no_dp, null);
                // Dividers appear only between rows; the last one is hidden, so 3 rows show 2
                // dividers.
                if ((i + 1) < mList.size()) {
                    separatorLayout.setBackgroundColor(0x66728C93);
                } else {
                    separatorLayout.setVisibility(View.GONE);
                }
                subTaskContainer.addView(separatorLayout);

                // Tapping a row uses the same routing as the right swipe, with this row's index.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mList.get(position).getChildTaskCount() > 0) {
                            Intent intent = new Intent(getApplicationContext(), CrewSubTaskActivity.class);
                            intent.putExtra(TAG_NUMBER, mNumber + "." + (position + 1));
                            intent.putExtra(TAG_TASK, mList.get(position));
                            intent.putExtra(CrewPeriodicTaskSchedule.TAG_CHECK_TASK, isSupertask);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(getApplicationContext(), CrewSubTaskDetailActivity.class);
                            intent.putExtra(TAG_NUMBER, mNumber + "." + (position + 1));
                            intent.putExtra(TAG_TASK, mList.get(position));
                            intent.putExtra(TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                            intent.putExtra(CrewPeriodicTaskSchedule.TAG_CHECK_TASK, isSupertask);
                            startActivity(intent);
                        }

                    }
                });
            }
        }

    }


    /**
     * Chooses one of three shift states (ended, not started, in progress) and sets the label, the
     * gauge maximum and the counters to match.
     */
    private void isShowTimerUpdate() {
        long value = 0;
        totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(getApplicationContext()));

        // Shift End

        if (shiftEnddate != null) {
            // For an ended shift, the label shows end minus start, or 0 when no start time is
            // stored.
            value = shiftstartdate != null ? MyUtils.getMySystemDate(shiftEnddate).getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime() : 0;
            setTimerLabel(value);
            setMaxSpeed(totalShiftDuration);

            if (shiftstartdate != null) {
                long completedShift = MyUtils.getMySystemDate(shiftEnddate).getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime();
                // The gauge is capped at the shift length, e.g. a 480-minute shift with 500
                // minutes recorded shows 28,800,000.
                if (totalShiftDuration < completedShift)
                    completedShift = totalShiftDuration;
                setSpeedoMeter(completedShift, totalShiftDuration, false);
            }

        } else if (shiftstartdate == null) { // Shift Start

            // Before the shift starts, the label and the maximum are the full duration and the
            // gauge sits at 0.
            value = totalShiftDuration;
            setTimerLabel(value);
            setMaxSpeed(value);
            setSpeedoMeter(0, totalShiftDuration, true);

        } else { // Shift in progress

            // During the shift, the value is the time elapsed since the start; it is negative when
            // the stored start lies in the future.
            value = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
            setTimerLabel(value);

            // The counter always starts from the absolute value, e.g. -60,000 becomes 60,000, so
            // it counts up from a non-negative amount.
            if (value < 0) {
                value = -value;
                showNagativeTimer(value, 0);

            } else {

                showNagativeTimer(value, 0);

            }

            // The gauge counter runs separately from the label counter started above.
            startShiftSpeedometer();

        }

        // This last write sets the label to the final value, which in the in-progress branch is
        // the absolute value.
        setCounterText(value, "");
        colorCodeRemainningInterval = 0;
    }

    /**
     * Remaining shift time is the total minus the time elapsed, e.g. 28,800,000 − 7,200,000 =
     * 21,600,000, and the gauge counter is started from it.
     */
    private void startShiftSpeedometer() {
        long value = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();

        positiveSpeedometer(totalShiftDuration - value, totalShiftDuration);
    }

    private void positiveSpeedometer(final long startTimer, final long startTimer_copy) {
        setMaxSpeed(startTimer_copy);
        // The previous gauge counter is cancelled before it is replaced, so only one counter
        // updates the gauge.
        if (mCounterForSpeedoMeter != null) {
            mCounterForSpeedoMeter.cancel();
            mCounterForSpeedoMeter.onStopCounter();
        }

        mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(startTimer, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long counter) {
                // The gauge receives the full span minus the reported value, e.g. a report of
                // 21,600,000 against 28,800,000 shows 7,200,000.
                setSpeedoMeter(startTimer_copy - counter, startTimer_copy, false);
                Logger.e("@@@@@ Daily Task Subtask Activity Positive Timer" + counter);
            }

            @Override
            public void getCounterValueNagative(long counter) {
                Logger.e("@@@@@ Daily Task Subtask Activity Positive Nagative Timer" + counter);
            }
        });
        mCounterForSpeedoMeter.start();
    }


    private void positiveTimerShow(final long assettedFinishTime, final long totalDownTime) {

        // Values reported through getCounterValue are labelled with "-", and values reported
        // through getCounterValueNagative with "+".
        mCounter = new TimeCounter.CounterClass(assettedFinishTime, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long data) {
                setCounterText(data, "-");
                // Formats as hours, minutes within the hour and seconds within the minute, e.g.
                // 3,723,000 ms gives "01:02:03".
                String text = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(data),
                        TimeUnit.MILLISECONDS.toMinutes(data) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(data)),
                        TimeUnit.MILLISECONDS.toSeconds(data) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(data))
                );

                Logger.e("$$$$$ Subtask Task (Positive) getCounterValue" + text);


            }

            @Override
            public void getCounterValueNagative(long data) {
                setCounterText(data, "+");
                String text = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(data),
                        TimeUnit.MILLISECONDS.toMinutes(data) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(data)),
                        TimeUnit.MILLISECONDS.toSeconds(data) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(data))
                );

                Logger.e("$$$$$ Subtask Task (Positive) getCounterValueNagative" + text);

            }
        });


        mCounter.start();


    }


    /**
     * Writes the value to the counter text with no sign prefix.
     */
    private void setTimerLabel(long totalDownTime) {

        int x = totalDownTime < 0 ? -1 : totalDownTime == 0 ? 0 : 1;
        setCounterText(totalDownTime, "");
    }


    /**
     * Stops the task counter and the speedometer counter if they are running.
     **/
    public void stopTimer() {
        Logger.e("@@@@ SubActivity stop subtask list Task fragment");
        // Each counter is cancelled only if it exists, so this can be called before any timer has
        // started and can be called more than once.
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }

        if (mCounterForSpeedoMeter != null) {
            mCounterForSpeedoMeter.cancel();
            mCounterForSpeedoMeter.onStopCounter();
        }
    }


    /**
     * Replaces mCounter with a counter that counts up from the given value through
     * onStartIncrementCounter.
     */
    private void showNagativeTimer(final long assettedFinishTime, final long totalDownTime) {

        // The running counter is stopped first so that two counters never write the label at the
        // same time.
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }

        mCounter = new TimeCounter.CounterClass(assettedFinishTime, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long data) {

                String text = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(data),
                        TimeUnit.MILLISECONDS.toMinutes(data) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(data)),
                        TimeUnit.MILLISECONDS.toSeconds(data) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(data))
                );

                Logger.e("$$$$$ Subtask Task (Nagative) getCounterValue" + text);

            }

            @Override
            public void getCounterValueNagative(long data) {
                // Only this callback updates the label; the other callback only logs.
                setCounterText(data, "");

                String text = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(data),
                        TimeUnit.MILLISECONDS.toMinutes(data) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(data)),
                        TimeUnit.MILLISECONDS.toSeconds(data) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(data))
                );

                Logger.e("$$$$$ Subtask Task (Nagative) getCounterValueNagative" + text);
            }
        });
        mCounter.onStartIncrementCounter(assettedFinishTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen that reports RESULT_OK makes this screen report RESULT_OK with its own
        // launching intent and close, so nested screens can close one after another; any other
        // result keeps this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.e("@@@@ onDestroy SubActivity");
        super.onDestroy();
    }

}
