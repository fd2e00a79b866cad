/*
 * Shows the child tasks of one task as numbered rows, alongside a shift timer and a speedometer.
 * The parent task, its number and a flag come in through the starting intent; each resume reloads
 * the child list from the database for the day chosen in PeriodicTaskSchedule. After loading, it
 * reads the shift times, restarts the counters and rebuilds the rows. Tapping a row, or swiping
 * right when a next task is set, opens another SubTaskActivity for a child that has children of
 * its own, and SubTaskDetailActivity for one that does not. Counters are cancelled on pause and on
 * back so they are not left running.
 */
package com.velsanix.pro;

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

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Showing Sub Task base Task Id*/
public class SubTaskActivity extends BaseActivity {

	TextView txtTaskName, txtLocation, txtAreaName, txtAllocatedTime, circularTextView;
	LinearLayout subTaskContainer;
	private List<TaskListModel> mList;
	private String mNumber = "";
	private String mTaskName;
	private long mTaskId = -999;
	private TaskListModel mTask;
	private Toast toast;
	private TextView btnSwipe;
	/**
	 * Swipe labels; onSwipeRight compares the button text to these, ignoring case, to decide
	 * between closing and opening the next task.
	 */
	private static String TAG_SWIPE_TO_NEXT_TASK = "SWIPE TO START YOUR NEXT TASK >>";
	private static String TAG_SWIPE_TO_GO_BACK = "SWIPE TO GO BACK >>";
	private String swipeTextString = "";
	/**
	 * Handed to SubTaskDetailActivity as TAG_REMAINNING_INTERVAL; isShowTimerUpdate sets it back
	 * to 0 on every resume.
	 */
	private long colorCodeRemainningInterval = 0;
	private static int REQUEST_CODE = 1;
	/**
	 * Intent extra keys shared with the screens this activity starts, so a child SubTaskActivity
	 * reads the same keys in onCreate.
	 */
	public static String TAG_TASK = "Task";
	public static String TAG_NUMBER = "TaskNumber";
	public static String TAG_REMAINNING_INTERVAL = "RemainningInterval";
	/**
	 * -999 means no next task, which stops the swipe from opening anything; checkLabel resets it
	 * on every resume.
	 */
	private int nextTaskIndex = -999;
	private TimeCounter.CounterClass mCounter;
	private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
	private String shiftstartdate = null;
	private String shiftEnddate = null;
	/**
	 * Planned shift length in millis, from the shift duration preference in minutes; it is the
	 * full scale of the speedometer.
	 */
	private long totalShiftDuration = 0;
	/**
	 * Read from the intent and passed unchanged to every child screen and to each database query.
	 */
	private boolean isSupertask = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_task);
		actionBar();

		initView();
		// Without extras mTaskId stays -999, so onResume loads nothing and the screen keeps its
		// empty rows.
		if (getIntent().getExtras() != null) {
			mTask = (TaskListModel) getIntent().getExtras().getSerializable(TAG_TASK);
			mNumber = getIntent().getExtras().getString(TAG_NUMBER);
			mTaskId = mTask.getTask_id();
			mTaskName = mTask.getTask_name();

			try {
				// Defaults to false when the extra is absent.
				if (getIntent().getExtras() != null) {
					isSupertask = getIntent().getExtras().getBoolean(PeriodicTaskSchedule.TAG_CHECK_TASK, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on: the result is passed back with this screen's own intent and
		// the screen closes. Any other result leaves it open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, getIntent());
			finish();
		}

	}


	/**
	 * Runs before isShowTimerUpdate on each resume, because that method reads the shift start and
	 * end strings loaded here.
	 */
	private void checkLabel() {
		swipeTextString = "";
		shiftstartdate = Preferences.getShiftStartTime(getApplicationContext());
		shiftEnddate = Preferences.getShiftEndTime(getApplicationContext());
		nextTaskIndex = -999;

		// The swipe button is hidden on every resume.
		btnSwipe.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		Logger.e("@@@@ onBackPressed SubTaskActivity");
		// Counters are stopped before the activity is popped, so none keeps calling back after it
		// closes.
		stopTimer();
		super.onBackPressed();
	}

	private void initView() {
		btnSwipe = (TextView) findViewById(R.id.btnSwipe);
		subTaskContainer = (LinearLayout) findViewById(R.id.lnrSubTasklayout);
		circularTextView = (TextView) findViewById(R.id.txtNumber);
		txtTaskName = (TextView) findViewById(R.id.txtTaskName);
		txtAreaName = (TextView) findViewById(R.id.txtAreaName);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtAllocatedTime = (TextView) findViewById(R.id.txtAllocatedTime);
		btnSwipe.setOnTouchListener(new OnSwipeTouchListener(SubTaskActivity.this) {
			@Override
			public void onSwipeTop() {
			}

			@Override
			public void onSwipeRight() {
				// Going back only needs the label; opening the next task also needs a valid
				// nextTaskIndex.
				if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_GO_BACK)) {
					finish();
				} else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_NEXT_TASK) && nextTaskIndex != -999) {
					// The same routing as a row tap: a task with children opens another list
					// level, and a leaf task opens the detail screen.
					if (mList.get(nextTaskIndex).getChildTaskCount() > 0) {
						Intent intent = new Intent(getApplicationContext(), SubTaskActivity.class);
						// The child number is built from this screen's number, so "2" and index 0
						// give "2.1", and one level deeper gives "2.1.1".
						intent.putExtra(TAG_NUMBER, mNumber + "." + (nextTaskIndex + 1));
						intent.putExtra(TAG_TASK, (Serializable) mList.get(nextTaskIndex));
						intent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, isSupertask);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), SubTaskDetailActivity.class);
						intent.putExtra(TAG_NUMBER, mNumber + "." + (nextTaskIndex + 1));
						intent.putExtra(TAG_TASK, (Serializable) mList.get(nextTaskIndex));
						intent.putExtra(TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
						intent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, isSupertask);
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

	/**
	 * Needs mList loaded first. If the task or the list is null, only the number badge is set and
	 * no rows are drawn.
	 */
	private void setData() {
		circularTextView.setText(String.valueOf(mNumber));
		if (mTask != null && mList != null) {
			txtAreaName.setText((mTask.getArea() != null && !TextUtils.isEmpty(mTask.getArea().toString())) ? mTask.getArea().toString() : "N/A");
			txtLocation.setText((mTask.getLocation() != null && !TextUtils.isEmpty(mTask.getLocation().toString())) ? mTask.getLocation().toString() : "N/A");
			txtTaskName.setText(mTaskName);
			MyUtils.getAllocatedTime(mTask.getStart_date_system());
			MyUtils.getAllocatedTime(mTask.getEnd_date_system());

			// Old rows are removed first, so a reload on resume does not leave two copies of the
			// list.
			subTaskContainer.removeAllViews();
			for (int i = 0; i < mList.size(); i++) {
				LayoutInflater inflater = LayoutInflater.from(SubTaskActivity.this);
				View rowView = inflater.inflate(R.layout.row_daily_task_complete, null);
				RelativeLayout rlTemplateTask = (RelativeLayout) rowView.findViewById(R.id.relTemplateTask);
				LinearLayout lnrSuperTask = (LinearLayout) rowView.findViewById(R.id.lnrSuperTask);
				TextView txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
				TextView mTxtNumber = (TextView) rowView.findViewById(R.id.txtNumber);
				TextView txtTaskId = (TextView) rowView.findViewById(R.id.txtTaskId);
				ImageView imgView = (ImageView) rowView.findViewById(R.id.imgView);
				lnrSuperTask.setVisibility(View.GONE);
				txtTaskId.setVisibility(View.GONE);
				rlTemplateTask.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
				// Icon states: complete, open (no user start date) or in progress (user start date
				// set but not complete).
				if (mList.get(i).is_task_complete()) {// Task is complete
					Logger.e("&&&&&& is_task_complete");
					imgView.setImageResource(R.mipmap.selected_icon);
				} else {
					if (mList.get(i).getStart_date_user() == null) {// Task is
						// Open
						Logger.e("&&&&&& Open");
						imgView.setImageResource(R.mipmap.select_icon);
					} else {// Task is processing
						imgView.setImageResource(R.mipmap.select_icon_arw);
						Logger.e("&&&&&& PROCESSING");
					}
				}
				txtTitle.setText(mList.get(i).getTask_name());
				// Row labels are 1-based, so the first child of task "3" reads "3.1".
				mTxtNumber.setText(mNumber + "." + (i + 1));
				subTaskContainer.addView(rowView);

				LinearLayout view = (LinearLayout) LayoutInflater.from(SubTaskActivity.this).inflate(R.layout.section_divider_no_dp, null);
				// Each row is followed by a divider. The divider is colored between rows and
				// hidden after the last row.
				if ((i + 1) < mList.size()) {
					view.setBackgroundColor(0x66728C93);
				} else {
					view.setVisibility(View.GONE);
				}

				subTaskContainer.addView(view);
				// A final copy of the loop index, because the click listener needs the index for
				// this row.
				final int position = i;
				rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mList.get(position).getChildTaskCount() > 0) {
							Intent intent = new Intent(getApplicationContext(), SubTaskActivity.class);
							intent.putExtra(TAG_NUMBER, mNumber + "." + (position + 1));
							intent.putExtra(TAG_TASK, (Serializable) mList.get(position));
							intent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, isSupertask);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getApplicationContext(), SubTaskDetailActivity.class);
							intent.putExtra(TAG_NUMBER, mNumber + "." + (position + 1));
							intent.putExtra(TAG_TASK, (Serializable) mList.get(position));
							intent.putExtra(TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
							intent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, isSupertask);
							startActivity(intent);
						}
					}
				});
			}
		}
	}

	/**
	 * Chooses among three shift states. If the shift has ended, it shows the fixed elapsed length.
	 * If it has not started, it shows the full planned duration. If it is running, it starts
	 * counters from the elapsed time so far.
	 */
	private void isShowTimerUpdate() {

		long currentTime = 0;
		// For example, a 480-minute shift gives 28,800,000 ms.
		totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(getApplicationContext()));
		if (shiftEnddate != null) { // check shift end
			Date shiftenddate = MyUtils.getMySystemDate(shiftEnddate);
			// Elapsed shift length in millis, for example 09:00 to 17:30 gives 30,600,000. An end
			// date without a start date gives 0.
			currentTime = shiftstartdate != null ? shiftenddate.getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime() : 0;
			setTimerLabel(currentTime);
			setMaxSpeed(totalShiftDuration);
			if (shiftstartdate != null) {
				long myCurrentTime = MyUtils.getMySystemDate(shiftEnddate).getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime();
				// The speedometer is capped at the planned length. A 9h30 shift (34,200,000 ms)
				// against a 480-minute plan shows 28,800,000.
				if (totalShiftDuration < myCurrentTime) {
					setSpeedoMeter(totalShiftDuration, totalShiftDuration, false);
				} else {
					setSpeedoMeter(myCurrentTime, totalShiftDuration, false);
				}
			}

		} else { // Shift not end yet show timer and update speedometer

			// No start time: the needle rests at 0 and the counter shows the full duration.
			if (shiftstartdate == null) { // shift not start
				currentTime = totalShiftDuration;
				setTimerLabel(currentTime);
				setMaxSpeed(totalShiftDuration);
				setSpeedoMeter(0, totalShiftDuration, true);
			} else { // shift start
				// Elapsed time since the shift start; it is negative if the stored start lies in
				// the future.
				currentTime = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
				setTimerLabel(currentTime);
				if (currentTime < 0) {
					// CountDownTimer needs a positive start value
					currentTime = -currentTime;
					showNagativeTimer(currentTime, 0);
				} else {
					showNagativeTimer(currentTime, 0);
				}
				// Reads shiftstartdate again, so it is only reached when a start time exists.
				startShiftSpeedometer();
			}
		}

		// The counter text is set once more after the branch, so it shows a value before the first
		// counter tick.
		setCounterText(currentTime, "");
		colorCodeRemainningInterval = 0;
	}

	/**
	 * Passes the value on with an empty prefix; the computed sign does not change the text.
	 */
	private void setTimerLabel(long currentTime) {
		int sign = (currentTime < 0) ? -1 : ((currentTime == 0) ? 0 : 1);
		setCounterText(currentTime, "");
	}

	private void startShiftSpeedometer() {
		long currentTime = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
		// Time left in the planned shift. With 28,800,000 ms planned and 7,200,000 ms elapsed,
		// 21,600,000 ms are left.
		long millisLeft = totalShiftDuration - currentTime;
		positiveSpeedometer(millisLeft, totalShiftDuration);
	}

	/**
	 * Counts down the time left and moves the needle to the elapsed share. The previous
	 * speedometer counter is cancelled first, so repeated resumes do not stack counters.
	 */
	private void positiveSpeedometer(final long millisUntilFinished, final long maxSpeed) {
		setMaxSpeed(maxSpeed);
		if (mCounterForSpeedoMeter != null) {
			mCounterForSpeedoMeter.cancel();
			mCounterForSpeedoMeter.onStopCounter();
		}
		mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(millisUntilFinished, 1000, new CounterValueService() {

			@Override
			public void getCounterValue(long remainingMillis) {
				// Turns time left into elapsed time. With 21,600,000 ms left of 28,800,000 ms, the
				// needle gets 7,200,000.
				setSpeedoMeter(maxSpeed - remainingMillis, maxSpeed, false);
				Logger.e("@@@@@ Daily Task Subtask Activity Positive Timer" + remainingMillis);

			}

			@Override
			public void getCounterValueNagative(long secondsOverTime) {
				Logger.e("@@@@@ Daily Task Subtask Activity Positive Nagative Timer" + secondsOverTime);
			}

		});
		mCounterForSpeedoMeter.start();

	}

	/**
	 * Counts up from the given elapsed millis. Each over-time tick writes the counter text, and
	 * the previous counter is cancelled first.
	 */
	private void showNagativeTimer(final long maxSpeed, long notDeleteCurrentTime) {
		if (mCounter != null) {
			mCounter.cancel();
			mCounter.onStopCounter();
		}
		mCounter = new TimeCounter.CounterClass(maxSpeed, 1000, new CounterValueService() {

			@Override
			public void getCounterValue(long remainingMillis) {
				// Formats as HH:MM:SS by removing the whole hours and minutes already counted;
				// 3,725,000 ms logs 01:02:05.
				Logger.e("$$$$$ Subtask Task (Nagative) getCounterValue"
						+ String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(remainingMillis), TimeUnit.MILLISECONDS.toMinutes(remainingMillis)
								- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingMillis)), TimeUnit.MILLISECONDS.toSeconds(remainingMillis)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMillis))));

			}

			@Override
			public void getCounterValueNagative(long secondsOverTime) {
				setCounterText(secondsOverTime, "");
				Logger.e("$$$$$ Subtask Task (Nagative) getCounterValueNagative"
						+ String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(secondsOverTime), TimeUnit.MILLISECONDS.toMinutes(secondsOverTime)
								- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(secondsOverTime)), TimeUnit.MILLISECONDS.toSeconds(secondsOverTime)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(secondsOverTime))));
			}

		});
		mCounter.onStartIncrementCounter(maxSpeed);
	}

	/**
	 * A countdown whose text has a "-" prefix while time remains and a "+" prefix once it runs
	 * over.
	 */
	private void positiveTimerShow(long millisLeft, long maxSpeed) {
		mCounter = new TimeCounter.CounterClass(millisLeft, 1000, new CounterValueService() {

			@Override
			public void getCounterValue(long remainingMillis) {
				String cuurentTime = "-";
				setCounterText(remainingMillis, cuurentTime);
				Logger.e("$$$$$ Subtask Task (Positive) getCounterValue"
						+ String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(remainingMillis), TimeUnit.MILLISECONDS.toMinutes(remainingMillis)
								- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingMillis)), TimeUnit.MILLISECONDS.toSeconds(remainingMillis)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMillis))));

			}

			@Override
			public void getCounterValueNagative(long secondsOverTime) {
				String cuurentTime = "+";
				setCounterText(secondsOverTime, cuurentTime);
				Logger.e("$$$$$ Subtask Task (Positive) getCounterValueNagative"
						+ String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(secondsOverTime), TimeUnit.MILLISECONDS.toMinutes(secondsOverTime)
								- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(secondsOverTime)), TimeUnit.MILLISECONDS.toSeconds(secondsOverTime)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(secondsOverTime))));

			}

		});
		mCounter.start();
	}

	@Override
	protected void onPause() {
		Logger.e("@@@@ onPause SubActivity");
		// Counters stop whenever the screen leaves the foreground; onResume starts them again
		// through isShowTimerUpdate.
		stopTimer();
		super.onPause();
	}

	/**
	 * Reloads on every resume, so status changes made in a child screen show when the user
	 * returns. The order is load, then shift times, then timers, then rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.e("@@@@ onResume SubTaskActivity");
		if (mTaskId != -999) {
			// The list source depends on the day selected in PeriodicTaskSchedule. If no day
			// matches, nothing reloads and the previous rows stay.
			if (PeriodicTaskSchedule.currentPosition == PeriodicTaskSchedule.TODAY) {
				mList = DatabaseCommands.getTaskList(mTaskId, MyUtils.getCurrentDate(), false, isSupertask, "");
				checkLabel();
				isShowTimerUpdate();
				setData();
			} else if (PeriodicTaskSchedule.currentPosition == PeriodicTaskSchedule.TOMORROW) {
				mList = DatabaseCommands.getTaskListUserTask(mTaskId, (String) PeriodicTaskSchedule.strTomorrow, isSupertask);
				checkLabel();
				isShowTimerUpdate();
				setData();
			} else if (PeriodicTaskSchedule.currentPosition == PeriodicTaskSchedule.YESTERDAY) {
				mList = DatabaseCommands.getTaskListUserTask(mTaskId, (String) PeriodicTaskSchedule.strYesterday, isSupertask);
				checkLabel();
				isShowTimerUpdate();
				setData();
			}
		}

	}

	@Override
	protected void onDestroy() {
		Logger.e("@@@@ onDestroy SubActivity");
		super.onDestroy();
	}

	/**
	 * Cancels both counters if they exist; this is safe to call more than once or before any
	 * counter was made.
	 */
	public void stopTimer() {
		Logger.e("@@@@ SubActivity stop subtask list Task fragment");
		if (mCounter != null) {
			mCounter.cancel();
			mCounter.onStopCounter();
		}
		if (mCounterForSpeedoMeter != null) {
			mCounterForSpeedoMeter.cancel();
			mCounterForSpeedoMeter.onStopCounter();
		}
	}

}
