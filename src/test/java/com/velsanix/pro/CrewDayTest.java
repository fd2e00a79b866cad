/*
 * Robolectric tests of a crew member's day against a fake server whose JSON state (tasks, shifts,
 * teams, attachments, users) the tests both seed and inspect. Each test logs in through home(),
 * which waits until the day's tasks are stored, then usually walks through schedule() to the
 * periodic task list. The helpers fire swipe listeners directly, click buttons in the newest
 * dialog, force a layout so list rows exist, and run the sync service by hand. Assertions check
 * both the local DatabaseCommands tables and the server JSON after a sync.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.velsanix.pro.crew.CrewPeriodicTaskSchedule;
import com.velsanix.pro.crew.CrewSubTaskActivity;
import com.velsanix.pro.crew.CrewSubTaskDetailActivity;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.crew.crewpestcontrolperiodic.CrewPeriodicTaskScheduleNewWithPestControl;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.mInterface.CrewSyncService;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The crew's day, from login as crew1 / crew2 (Team Alpha, Harbour Point Mall). */
public class CrewDayTest extends AppTestBase {

    /**
     * Taken once per test instance from the same MyUtils call the app uses, so the string compares
     * equal to the dates the app stores.
     */
    private final String today = MyUtils.getCurrentDate();

    /** Logs in as a crew member and waits until the crew home has stored today's tasks. */
    private MainCrewActivity home(String user) {
        // The password is the user name plus "pass", so crew1 logs in with crew1pass.
        MainCrewActivity home = loginAs(user, user + "pass", MainCrewActivity.class);
        // Without this wait, the DatabaseCommands reads and screen lookups that follow could see
        // an empty table.
        waitFor(() -> today.equals(Preferences.getDBDate(home)));
        return home;
    }

    /** Home card "task schedule" → the pest-control picker of org 1 → periodic cleaning. */
    private static CrewPeriodicTaskSchedule schedule(MainCrewActivity home) {
        // The home screen and the picker both use the cardViewTempTask id; the second click, on
        // the picker, opens periodic cleaning.
        home.findViewById(R.id.cardViewTempTask).performClick();
        CrewPeriodicTaskScheduleNewWithPestControl picker = next(home, CrewPeriodicTaskScheduleNewWithPestControl.class);
        picker.findViewById(R.id.cardViewTempTask).performClick();
        return next(picker, CrewPeriodicTaskSchedule.class);
    }

    /**
     * Tests change fields on the returned object to alter what the server answers next, as
     * aTaskTakenAwayOnTheServer does with assigned_to_id.
     */
    private JsonObject task(long id) {
        return server.state.byId("tasks", id);
    }

    /** The user's shift of today on the server. */
    private JsonObject shift(long userId) {
        // Takes the first shift that matches both the user id and today's date; the tests pass
        // 102, crew1's id.
        return server.state.where("shifts", s -> s.get("user_id").getAsLong() == userId && s.get("date").getAsString().equals(today)).get(0);
    }

    /**
     * The button's touch listener must be an OnSwipeTouchListener; calling onSwipeRight on it
     * skips building a sequence of fake touch events.
     */
    private static void swipeRight(View button) {
        ((OnSwipeTouchListener) shadowOf(button).getOnTouchListener()).onSwipeRight();
    }

    private static void clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Failing here stops a dismissed or stale dialog from being clicked by mistake.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition would return null; the 480 by 1600 box
        // leaves room for the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String title(Activity activity, int position) {
        return ((TextView) row(activity, position).itemView.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** Runs the CrewSyncService that the screen started (Robolectric only records the start). */
    private static void runSync() {
        // Takes the oldest recorded service start and checks that it is CrewSyncService before
        // running it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CrewSyncService.class.getName(), started.getComponent().getClassName());
        // Only create() is invoked; onStartCommand is not called here.
        Robolectric.buildService(CrewSyncService.class, started).create();
    }

    // ---- jobs ----

    @Test
    public void crewHomeLoadsTheDay() {
        home("crew1");
        // 1001 (periodic) and 4001 (the supervisor's crew supertask) are crew1's today.
        assertEquals("Clean Washroom A", DatabaseCommands.getTaskListCrew(0, today, false, false).get(0).getTask_name());
        assertEquals("Restock paper towels", DatabaseCommands.getTaskListCrew(0, today, false, true).get(0).getTask_name());
        // The count of 2 is the periodic task plus the supertask.
        assertEquals("You have 2 tasks for today", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOvernightShiftLastsEightHours() {
        JsonObject team = server.state.byId("teams", 1);
        // The shift crosses midnight: from 22:00 to 24:00 is 2 hours, plus 6 hours after midnight,
        // which makes 480 minutes, whereas end minus start would give minus 16 hours.
        team.addProperty("shift_start", "22:00:00");
        team.addProperty("shift_end", "06:00:00");
        MainCrewActivity home = home("crew1");
        // The duration is stored some time after login, so the test waits for a non-zero value
        // before checking it.
        waitFor(() -> Preferences.getShiftDuration(home) != 0);
        assertEquals(8 * 60, Preferences.getShiftDuration(home));
    }

    @Test
    public void scheduleShowsTodayTomorrowAndYesterday() {
        // crew2 has no task today but one tomorrow, which is why the empty view shows first.
        CrewPeriodicTaskSchedule schedule = schedule(home("crew2"));
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.emptryView).getVisibility()); // nothing today
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.imgRightArrow).getVisibility());

        schedule.findViewById(R.id.imgRightArrow).performClick();
        // The date counts as stored only once tomorrow's answer has been saved locally, and only
        // then is the adapter count meaningful.
        waitFor(() -> DatabaseCommands.isInsertedDateAvailable(String.valueOf(CrewPeriodicTaskSchedule.strTomorrow)));
        assertEquals(1, ((RecyclerView) schedule.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("Mop Seating Area", title(schedule, 0));

        // Two steps back go from tomorrow to today and then to yesterday.
        schedule.findViewById(R.id.imgLeftArrow).performClick();
        schedule.findViewById(R.id.imgLeftArrow).performClick();
        // Yesterday may have no tasks, so the wait also ends when the empty view appears.
        waitFor(() -> DatabaseCommands.isInsertedDateAvailable(String.valueOf(CrewPeriodicTaskSchedule.strYesterday))
                || schedule.findViewById(R.id.emptryView).getVisibility() == View.VISIBLE);
        assertEquals("(" + CrewPeriodicTaskSchedule.strYesterday + ")", ((TextView) schedule.findViewById(R.id.txtDate)).getText().toString());
        // The left arrow is hidden on yesterday, so the schedule offers only yesterday, today and
        // tomorrow.
        assertEquals(View.GONE, schedule.findViewById(R.id.imgLeftArrow).getVisibility());
    }

    @Test
    public void tomorrowLeftBeforeItLoadsIsStoredAsTomorrowNotToday() {
        CrewPeriodicTaskSchedule schedule = schedule(home("crew2"));
        schedule.findViewById(R.id.imgRightArrow).performClick();
        // Going back to today while tomorrow's request is still pending tests that its answer is
        // not shown or stored as today.
        schedule.findViewById(R.id.imgLeftArrow).performClick(); // back on today before tomorrow's answer
        String tomorrow = String.valueOf(CrewPeriodicTaskSchedule.strTomorrow);
        // Either outcome ends the wait, and the next assertion tells the two apart.
        waitFor(() -> DatabaseCommands.isInsertedDateAvailable(tomorrow) || !DatabaseCommands.getTaskListCrew(0, tomorrow, false, false).isEmpty());
        assertTrue(DatabaseCommands.getTaskListCrew(0, tomorrow, false, false).isEmpty()); // not in today's crew table
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.emptryView).getVisibility());
    }

    @Test
    public void startEndAndRestartTheShift() {
        CrewPeriodicTaskSchedule schedule = schedule(home("crew1"));
        TextView swipe = schedule.findViewById(R.id.btnSwipe);
        assertEquals(schedule.getString(R.string.swipe_to_start_shift), swipe.getText().toString());
        assertEquals(View.VISIBLE, swipe.getVisibility());
        // The first swipe starts the shift and brings up the fragment tagged "Start Shift Dialog".
        swipeRight(swipe);
        waitFor(() -> schedule.getSupportFragmentManager().findFragmentByTag("Start Shift Dialog") != null);
        // The stored start time has 11 leading characters before the time of day, and the server
        // keeps only that time of day in actual_start.
        assertEquals(Preferences.getShiftStartTime(schedule).substring(11), shift(102).get("actual_start").getAsString());
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.fab).getVisibility());

        // The fab ends the shift after a yes in the confirmation dialog, which returns the crew
        // member to the home screen.
        schedule.findViewById(R.id.fab).performClick();
        clickInLatestDialog(R.id.btnYes);
        MainCrewActivity home = awaitNext(schedule, MainCrewActivity.class);
        assertTrue(shift(102).has("actual_end"));

        // Both the day's reload and the stored end time must be in place before the schedule is
        // reopened, or it would still show the running-shift state.
        waitFor(() -> today.equals(Preferences.getDBDate(home)) && Preferences.getShiftEndTime(home) != null);
        CrewPeriodicTaskSchedule again = schedule(home);
        assertEquals(View.GONE, again.findViewById(R.id.btnSwipe).getVisibility());
        // Once the shift has ended, the swipe button is gone and fabStartShift restarts it; the
        // server then drops actual_end.
        again.findViewById(R.id.fabStartShift).performClick();
        clickInLatestDialog(R.id.btnYes);
        waitFor(() -> again.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        assertFalse(shift(102).has("actual_end"));
    }

    @Test
    public void aTaskGroupOpensItsSubTasks() {
        // The copy is deep, so setting the child's id and subject leaves task 1001 unchanged.
        JsonObject child = task(1001).deepCopy();
        child.addProperty("id", 1011);
        child.addProperty("subject", "Refill soap dispensers");
        child.addProperty("parent_id", 1001);
        server.state.add("tasks", child);
        CrewPeriodicTaskSchedule schedule = schedule(home("crew1"));
        // With a child, row 0 becomes a group and opens the sub-task list instead of the detail
        // screen; its first child is numbered 1.1.
        row(schedule, 0).itemView.performClick();
        CrewSubTaskActivity group = next(schedule, CrewSubTaskActivity.class);
        LinearLayout rows = group.findViewById(R.id.lnrSubTasklayout);
        assertEquals("1.1", ((TextView) rows.getChildAt(0).findViewById(R.id.txtNumber)).getText().toString());
        rows.getChildAt(0).performClick();
        CrewSubTaskDetailActivity detail = next(group, CrewSubTaskDetailActivity.class);
        assertEquals("Refill soap dispensers", ((TextView) detail.findViewById(R.id.txtTaskName)).getText().toString());
    }

    @Test
    public void performATaskAndSyncIt() throws Exception {
        CrewPeriodicTaskSchedule schedule = schedule(home("crew1"));
        // The permission is granted before the detail screen opens, so the photo flow is not
        // interrupted by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(schedule, 0).itemView.performClick();
        CrewSubTaskDetailActivity detail = next(schedule, CrewSubTaskDetailActivity.class);
        TextView swipe = detail.findViewById(R.id.btnSwipe);
        // The first swipe starts the task and turns the button into "end task"; the sync then
        // marks it with status 2 on the server.
        swipeRight(swipe);
        assertEquals(detail.getString(R.string.action_end_task), swipe.getText().toString());
        runSync();
        waitFor(() -> task(1001).get("status_id").getAsInt() == 2);

        // Before photo: "Take Photo" hands the camera a FileProvider uri of a new file (a file uri
        // is refused on Android 7+), and the camera writes that file.
        detail.findViewById(R.id.imageCamera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The camera is simulated by writing a 40 by 30 JPEG to the path the screen handed out, so
        // the result handler finds a real file to store as the Before image.
        try (FileOutputStream out = new FileOutputStream(detail.getImagePath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> DatabaseCommands.getImagesCrew(1001, "Before").size() == 1);

        ((EditText) detail.findViewById(R.id.edtNoOfCrew)).setText("2");
        ((EditText) detail.findViewById(R.id.edtClientName)).setText("Clara Moss");
        detail.findViewById(R.id.lnrClientSignature).performClick();
        SignatureActivity signature = next(detail, SignatureActivity.class);
        // Saving in the signature screen sets its result, and that intent is passed back to the
        // detail screen as the result of the request it started.
        signature.findViewById(R.id.btnSave).performClick();
        Intent startedSignature = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(startedSignature, Activity.RESULT_OK, shadowOf(signature).getResultIntent());

        // The second swipe ends the task; confirming finishes the screen, and after the sync the
        // server holds status 5, the crew count as the string "2", the client name and signature,
        // and one attachment, the before photo.
        swipeRight(swipe);
        clickInLatestDialog(R.id.btnYes);
        assertTrue(detail.isFinishing());
        runSync();
        waitFor(() -> !DatabaseCommands.isSyncCrew());
        JsonObject task = task(1001);
        assertEquals(5, task.get("status_id").getAsInt());
        assertEquals("2", task.getAsJsonObject("custom").get("no_of_crew_used").getAsString());
        assertEquals("Clara Moss", task.get("client_name").getAsString());
        assertTrue(task.has("client_sign"));
        assertEquals(1, server.state.where("attachments", a -> a.get("task_id").getAsLong() == 1001).size());
    }

    @Test
    public void theSyncServiceStaysUntilItsUploadIsDone() throws Exception {
        CrewPeriodicTaskSchedule schedule = schedule(home("crew1"));
        row(schedule, 0).itemView.performClick();
        CrewSubTaskDetailActivity detail = next(schedule, CrewSubTaskDetailActivity.class);
        swipeRight(detail.findViewById(R.id.btnSwipe));
        // This runs the service until it stops itself, so a stop before the upload ends would
        // leave the pending-sync flag set.
        runStartedServiceToItsStop(CrewSyncService.class);
        assertFalse(DatabaseCommands.isSyncCrew());
    }

    // ---- branches ----

    @Test
    public void aTaskTakenAwayOnTheServerLeavesTheDeviceAndTodaysStay() {
        MainCrewActivity home = home("crew1");
        task(1001).addProperty("assigned_to_id", 103); // the supervisor gives it to crew2
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_welcome, 0);
        // Only the periodic task reassigned to crew2 disappears; the supertask list is left as it
        // was.
        waitFor(() -> DatabaseCommands.getTaskListCrew(0, today, false, false).isEmpty());
        assertEquals("Restock paper towels", DatabaseCommands.getTaskListCrew(0, today, false, true).get(0).getTask_name());
    }

    @Test
    public void theEndOfATaskNeedsTheCrewCount() {
        CrewPeriodicTaskSchedule schedule = schedule(home("crew1"));
        row(schedule, 0).itemView.performClick();
        CrewSubTaskDetailActivity detail = next(schedule, CrewSubTaskDetailActivity.class);
        swipeRight(detail.findViewById(R.id.btnSwipe));
        // With no crew count entered, the ending swipe only sets an error on the field; the screen
        // stays open and the task is not completed locally.
        swipeRight(detail.findViewById(R.id.btnSwipe));
        assertEquals(detail.getString(R.string.msg_no_of_crew), ((EditText) detail.findViewById(R.id.edtNoOfCrew)).getError().toString());
        assertFalse(detail.isFinishing());
        assertFalse(DatabaseCommands.isTaskCompletedCrew(1001));
    }

    @Test
    public void logoutWhileATaskIsGoingOnIsRefused() {
        MainCrewActivity home = home("crew1");
        CrewPeriodicTaskSchedule schedule = schedule(home);
        row(schedule, 0).itemView.performClick();
        CrewSubTaskDetailActivity detail = next(schedule, CrewSubTaskDetailActivity.class);
        swipeRight(detail.findViewById(R.id.btnSwipe));
        // Logging out while a started task is still running is refused with the shift-end message.
        HomesTest.tapDrawer(home, R.id.nav_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.message_shift_end_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the dialog is dismissed, the user is still logged in on the server and the task
        // keeps its start locally.
        assertTrue(State.bool(server.state.user(102), "logged_in"));
        assertTrue(DatabaseCommands.isStartDateCrew(1001));
    }
}
