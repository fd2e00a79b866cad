/*
 * Robolectric tests drive the app through a supervisor's working day against a fake server whose
 * JSON state the tests both seed beforehand and inspect afterwards. Helpers log in and wait for
 * the day's data, walk from the home screen to the periodic schedule, fire swipes by calling the
 * swipe listener directly, press dialog buttons, lay out lists so rows exist, pick intents out of
 * those started for a result, and run the SyncService that Robolectric only records. Each test
 * acts on a screen, waits for a condition, then checks local preferences or DatabaseCommands
 * alongside the server records. The offline branches cut the shadow network around a task start so
 * the change stays queued on the device until a sync after the network returns.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.mInterface.SyncService;
import com.velsanix.pro.pestcontrolperiodic.PeriodicTaskScheduleNewWithPestControl;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The supervisor's day, from login as sv1 (Team Alpha, Harbour Point Mall). */
public class SupervisorDayTest extends AppTestBase {

    /**
     * Set when each test instance is built, and used both to wait for the home's stored date and
     * to pick today's shift record, so both comparisons use the same MyUtils date string.
     */
    private final String today = MyUtils.getCurrentDate();

    // ---- helpers ----

    /** Logs in as the supervisor and waits until the home has stored today's tasks. */
    private MainActivity home() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        // Polls until the stored date equals today, so no test reads the local task tables before
        // the home has filled them.
        waitFor(() -> today.equals(Preferences.getDBDate(home)));
        return home;
    }

    private JsonObject task(long id) {
        // Reads the task from the fake server's state, so assertions see what the app uploaded
        // rather than local rows.
        return server.state.byId("tasks", id);
    }

    private JsonObject shift() {
        // Filters shifts to user 101 on today's date and takes the first match, so it fails when
        // no such shift exists yet; callers use it only after one has been started or seeded.
        return server.state.where("shifts", s -> s.get("user_id").getAsLong() == 101 && s.get("date").getAsString().equals(today)).get(0);
    }

    /**
     * Calls onSwipeRight on the view's own touch listener instead of synthesising a gesture; the
     * cast fails if the view carries any other listener type.
     */
    private static void swipeRight(View button) {
        ((OnSwipeTouchListener) shadowOf(button).getOnTouchListener()).onSwipeRight();
    }

    private static void clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting the dialog is still showing keeps a dismissed, stale dialog from being clicked
        // without notice.
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    private static void clickPositiveButton() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Without a measure and layout pass the RecyclerView attaches no children, so
        // findViewHolderForAdapterPosition would return null; rows that do not fit in 480 by 1600
        // pixels still return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Home card "task schedule" → the pest-control picker of org 1 → periodic cleaning. */
    private PeriodicTaskSchedule schedule(MainActivity home) {
        // The same view id exists on the home and on the picker, so the first click opens the
        // picker and the second opens the periodic schedule.
        home.findViewById(R.id.cardViewTempTask).performClick();
        PeriodicTaskScheduleNewWithPestControl picker = next(home, PeriodicTaskScheduleNewWithPestControl.class);
        picker.findViewById(R.id.cardViewTempTask).performClick();
        return next(picker, PeriodicTaskSchedule.class);
    }

    /** The intent the activity started for a result with this action, or for this screen (permission requests are skipped). */
    private static Intent startedForResult(Activity from, String actionOrClass) {
        // Pulls intents started for a result one at a time and drops those that match neither
        // test, such as permission requests; once none remain, the shadow returns null and reading
        // its intent throws instead of looping forever.
        while (true) {
            Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
            // Either the action matches, as for an image-capture intent, or the explicit component
            // class matches, as for the signature screen.
            if (actionOrClass.equals(intent.getAction()) || (intent.getComponent() != null
                    && actionOrClass.equals(intent.getComponent().getClassName()))) {
                return intent;
            }
        }
    }

    /** Runs the SyncService that the screen started (Robolectric only records the start). */
    private static void runSync() {
        // Taking the next recorded service start consumes it, so each call handles exactly one
        // start and the assertion checks that the start was the SyncService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is handed to the built service and only create() is driven on it.
        Robolectric.buildService(SyncService.class, started).create();
    }

    /** What the camera app does: writes the photo to the file it was handed. */
    private static void takePhoto(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A 40 by 30 bitmap compressed as JPEG at quality 80 is enough to leave a real image
            // file where the screen expects the camera's output.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    // ---- jobs ----

    @Test
    public void homeLoadsTheDay() {
        MainActivity home = home();
        // 1001 (periodic) and 4001 (the team's crew supertask) are today's; the toast counts them.
        assertEquals(2, DatabaseCommands.getTodayTaskList(0, today, true).size());
        assertEquals("You have 2 tasks for today", ShadowToast.getTextOfLatestToast());
        // The toolbar badge of today's notification list counts them too.
        waitFor(() -> "2".equals(((TextView) shadowOf(home).getOptionsMenu().findItem(R.id.badgeTodaysTask)
                .getActionView().findViewById(R.id.cart_badge)).getText().toString()));
    }

    @Test
    public void anOvernightShiftLastsEightHours() {
        JsonObject team = server.state.byId("teams", 1);
        // Start at 22:00 and end at 06:00 put the end before the start on the clock, so the
        // duration must wrap past midnight: 120 minutes to midnight plus 360 after gives 480.
        team.addProperty("shift_start", "22:00:00");
        team.addProperty("shift_end", "06:00:00");
        MainActivity home = home();
        // A duration of 0 means the home has not yet computed it from the team record, so the test
        // waits for any nonzero value first.
        waitFor(() -> Preferences.getShiftDuration(home) != 0);
        assertEquals(8 * 60, Preferences.getShiftDuration(home));
    }

    @Test
    public void startEndAndRestartTheShift() {
        PeriodicTaskSchedule schedule = schedule(home());
        TextView swipe = schedule.findViewById(R.id.btnSwipe);
        assertEquals(schedule.getString(R.string.swipe_to_start_shift), swipe.getText().toString());
        swipeRight(swipe);
        waitFor(() -> schedule.getSupportFragmentManager().findFragmentByTag("Start Shift Dialog") != null);
        // The stored start carries 11 leading characters before the time of day, and what remains
        // must equal the actual_start the server recorded for the shift.
        assertEquals(Preferences.getShiftStartTime(schedule).substring(11), shift().get("actual_start").getAsString());

        // Pressing the floating button while the shift runs asks for confirmation; confirming ends
        // the shift and returns to the home screen.
        schedule.findViewById(R.id.fab).performClick();
        clickInLatestDialog(R.id.btnYes);
        MainActivity home = awaitNext(schedule, MainActivity.class);
        assertTrue(shift().has("actual_end"));

        // Both the reloaded date and a stored end time must be present before reopening the
        // schedule, or it could still treat the shift as running.
        waitFor(() -> today.equals(Preferences.getDBDate(home)) && Preferences.getShiftEndTime(home) != null);
        PeriodicTaskSchedule again = schedule(home);
        // With an end stored, the start swipe is hidden and the separate start button restarts the
        // shift, which removes the end from the server's shift.
        assertEquals(View.GONE, again.findViewById(R.id.btnSwipe).getVisibility());
        again.findViewById(R.id.fabStartShift).performClick();
        clickInLatestDialog(R.id.btnYes);
        waitFor(() -> again.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        assertFalse(shift().has("actual_end"));
    }

    @Test
    public void dayListShowsTodayAndFetchesTomorrow() {
        PeriodicTaskSchedule schedule = schedule(home());
        RecyclerView list = schedule.findViewById(R.id.recyclerview);
        // Today holds one periodic task in this list.
        assertEquals(1, list.getAdapter().getItemCount());

        // The right arrow moves to tomorrow, whose tasks are fetched and stored locally; the wait
        // ends once tomorrow's date is marked as inserted.
        schedule.findViewById(R.id.imgRightArrow).performClick();
        waitFor(() -> DatabaseCommands.isInsertedDateAvailable((String) PeriodicTaskSchedule.strTomorrow));
        RecyclerView tomorrow = schedule.findViewById(R.id.recyclerview);
        assertEquals(1, tomorrow.getAdapter().getItemCount());
        assertEquals("Mop Seating Area", ((TextView) row(schedule, 0).itemView.findViewById(R.id.txtTitle)).getText().toString());

        // Two presses go from tomorrow back to today and then to yesterday, which has no tasks, so
        // the empty view shows and the header carries yesterday's date in parentheses.
        schedule.findViewById(R.id.imgLeftArrow).performClick();
        schedule.findViewById(R.id.imgLeftArrow).performClick();
        waitFor(() -> schedule.findViewById(R.id.emptryView).getVisibility() == View.VISIBLE);
        assertEquals("(" + PeriodicTaskSchedule.strYesterday + ")", ((TextView) schedule.findViewById(R.id.txtDate)).getText().toString());
    }

    @Test
    public void tomorrowAnsweringAfterTheSwitchBackIsStoredAsTomorrow() {
        PeriodicTaskSchedule schedule = schedule(home());
        schedule.findViewById(R.id.imgRightArrow).performClick();
        // The answer for tomorrow is still outstanding here, so it arrives while the screen shows
        // today.
        schedule.findViewById(R.id.imgLeftArrow).performClick(); // back to today before the answer
        settle();
        String tomorrow = (String) PeriodicTaskSchedule.strTomorrow;
        // After settling, tomorrow's date is recorded as inserted, the tomorrow query with these
        // arguments returns nothing, and the visible list keeps today's single row instead of
        // being replaced.
        assertTrue(DatabaseCommands.isInsertedDateAvailable(tomorrow));
        assertTrue(DatabaseCommands.getTaskList(0, tomorrow, true, false, "").isEmpty());
        assertEquals(1, ((RecyclerView) schedule.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void supertaskTabsListTheOpenSupertask() {
        MainActivity home = home();
        // The supertask card opens the same schedule class, here with a tab pager whose second
        // page is titled Completed.
        home.findViewById(R.id.cardViewSuperTask).performClick();
        PeriodicTaskSchedule supertasks = next(home, PeriodicTaskSchedule.class);
        ViewPager pager = supertasks.findViewById(R.id.viewpager);
        assertEquals("Completed", pager.getAdapter().getPageTitle(1));
        waitFor(() -> {
            // The first page's list may have no adapter yet while it loads, so null is tolerated
            // until it shows the single open supertask.
            RecyclerView open = pager.getChildAt(0).findViewById(R.id.recyclerview);
            return open.getAdapter() != null && open.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void performATaskAndSyncIt() throws Exception {
        PeriodicTaskSchedule schedule = schedule(home());
        row(schedule, 0).itemView.performClick();
        SubTaskDetailActivity detail = next(schedule, SubTaskDetailActivity.class);
        TextView swipe = detail.findViewById(R.id.btnSwipe);
        // The first swipe starts the task and relabels the button as End Task.
        swipeRight(swipe);
        assertEquals(detail.getString(R.string.action_end_task), swipe.getText().toString());

        // Before photo: "Take Photo" hands the camera a FileProvider uri of a new file.
        ResolveInfo camera = new ResolveInfo();
        // Registering a camera that resolves the capture intent lets the Take Photo choice start
        // it; item 0 of the chooser list is that choice.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        detail.findViewById(R.id.imageCamera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = startedForResult(detail, MediaStore.ACTION_IMAGE_CAPTURE);
        // The output extra must be a content uri, as a FileProvider gives, not a file uri.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The photo goes to the path the screen chose before the result arrives, and the result
        // carries no data, so the screen must read the file itself.
        takePhoto(detail.getImagePath());
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
        // Handling the result stores exactly one Before image for task 1001.
        waitFor(() -> DatabaseCommands.getImages(1001, "Before").size() == 1);

        ((EditText) detail.findViewById(R.id.edtNoOfCrew)).setText("3");
        ((EditText) detail.findViewById(R.id.edtClientName)).setText("Clara Moss");
        detail.findViewById(R.id.lnrClientSignature).performClick();
        Intent startedSignature = startedForResult(detail, SignatureActivity.class.getName());
        // The signature screen is built from the very intent the detail started, saved, and its
        // result intent is passed back to the detail.
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, startedSignature).setup().get();
        signature.findViewById(R.id.btnSave).performClick();
        shadowOf(detail).receiveResult(startedSignature, Activity.RESULT_OK, shadowOf(signature).getResultIntent());

        // The second swipe ends the task; after confirming, the change is pending locally until
        // the sync runs and clears the pending flag.
        swipeRight(swipe);
        clickInLatestDialog(R.id.btnYes);
        assertTrue(DatabaseCommands.isSync());
        runSync();
        waitFor(() -> !DatabaseCommands.isSync());
        JsonObject task = task(1001);
        // The server's copy then holds the new status, the crew count, the client name and
        // signature, and one attachment for the before photo.
        assertEquals(5, task.get("status_id").getAsInt());
        assertEquals("3", task.getAsJsonObject("custom").get("no_of_crew_used").getAsString());
        assertEquals("Clara Moss", task.get("client_name").getAsString());
        assertTrue(task.has("client_sign"));
        assertEquals(1, server.state.where("attachments", a -> a.get("task_id").getAsLong() == 1001).size());
    }

    @Test
    public void aTaskGroupOpensWhenTheShiftHasAnEndButNoStart() {
        // A shift for user 101 today with an end but no start is seeded before login, so the home
        // loads it with the day.
        JsonObject shift = new JsonObject();
        shift.addProperty("user_id", 101);
        shift.addProperty("date", today);
        shift.addProperty("actual_end", "17:00:00");
        server.state.add("shifts", shift);
        // Copying task 1001 and pointing parent_id at it turns 1001 into a group, so its row opens
        // the subtask list instead of the detail.
        JsonObject child = task(1001).deepCopy();
        child.addProperty("id", 1011);
        child.addProperty("subject", "Refill soap dispensers");
        child.addProperty("parent_id", 1001);
        server.state.add("tasks", child);
        PeriodicTaskSchedule schedule = schedule(home());
        row(schedule, 0).itemView.performClick();
        SubTaskActivity group = next(schedule, SubTaskActivity.class);
        ((LinearLayout) group.findViewById(R.id.lnrSubTasklayout)).getChildAt(0).performClick();
        SubTaskDetailActivity detail = next(group, SubTaskDetailActivity.class);
        // The first entry of the group opens the child, whose subject shows in the detail.
        assertEquals("Refill soap dispensers", ((TextView) detail.findViewById(R.id.txtTaskName)).getText().toString());
    }

    @Test
    public void upcomingTasksOfTheWeek() {
        MainActivity home = home();
        // The plain badge item opens the upcoming list, whose first row is tomorrow's task.
        shadowOf(home).getOptionsMenu().findItem(R.id.badge).getActionView().performClick();
        UpcomingTaskListActivity upcoming = next(home, UpcomingTaskListActivity.class);
        // 1002 tomorrow and 1003 in three days, from the server.
        waitFor(() -> ((RecyclerView) upcoming.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        assertEquals("Mop Seating Area", ((TextView) row(upcoming, 0).itemView.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void acceptAClientRequestAndAQrTask() {
        MainActivity home = home();
        shadowOf(home).getOptionsMenu().findItem(R.id.badgeTodaysTask).getActionView().performClick();
        TodaysTaskListActivity todays = next(home, TodaysTaskListActivity.class);
        LinearLayout requests = todays.findViewById(R.id.lnrAdminServiceRequest);
        // Rows and dividers share one layout, so two requests give four children and index 0 is
        // request 2001.
        waitFor(() -> requests.getChildCount() == 4); // 2001 and 2002, each with its divider
        LinearLayout qrTasks = todays.findViewById(R.id.lnrQRCodeNotification);

        requests.getChildAt(0).performClick();
        ServiceRequestDetailActivity request = next(todays, ServiceRequestDetailActivity.class);
        waitFor(() -> "Spill near escalator".equals(((TextView) request.findViewById(R.id.edtTaskName)).getText().toString()));
        request.findViewById(R.id.lnrAccept).performClick();
        // Accepting asks for confirmation; after the positive button the server assigns the
        // request to user 101 and the screen finishes.
        clickPositiveButton();
        waitFor(request::isFinishing);
        assertEquals(101, task(2001).get("assigned_to_id").getAsInt());
        // Handing the detail's result back to the list removes the accepted request, leaving one
        // row and its divider.
        shadowOf(todays).receiveResult(startedForResult(todays, ServiceRequestDetailActivity.class.getName()), Activity.RESULT_OK, shadowOf(request).getResultIntent());
        assertEquals(2, requests.getChildCount());

        qrTasks.getChildAt(0).performClick();
        QRCodeTaskDetailActivity qr = next(todays, QRCodeTaskDetailActivity.class);
        waitFor(() -> ((TextView) qr.findViewById(R.id.edtTaskName)).getText().length() > 0);
        // Accepting the first QR task the same way sets status 2 on server task 2101.
        qr.findViewById(R.id.lnrAccept).performClick();
        clickPositiveButton();
        waitFor(qr::isFinishing);
        assertEquals(2, task(2101).get("status_id").getAsInt());
    }

    @Test
    public void reassignAPeriodicTask() {
        MainActivity home = home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer item replaces the home content with the reassign list, so the list is looked
        // up on the home itself once it holds four tasks.
        drawer.getMenu().performIdentifierAction(R.id.nav_reassign, 0);
        waitFor(() -> home.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 4);
        row(home, 2).itemView.performClick(); // 1002, crew2's task tomorrow (after 1004 and 1001)
        ReassignTaskDetailActivity detail = next(home, ReassignTaskDetailActivity.class);
        Spinner crew = detail.findViewById(R.id.spnCrew);
        // The crew spinner lists a placeholder first, so index 2 is crew1, server user 102.
        waitFor(() -> crew.getCount() == 4); // placeholder + sv1, crew1, crew2
        crew.setSelection(2); // crew1
        detail.findViewById(R.id.lnrAccept).performClick();
        clickInLatestDialog(R.id.btnYes);
        waitFor(detail::isFinishing);
        assertEquals(102, task(1002).get("assigned_to_id").getAsInt());
        // Returning the detail's result removes the reassigned task from the supervisor's list,
        // leaving three rows.
        shadowOf(home).receiveResult(startedForResult(home, ReassignTaskDetailActivity.class.getName()), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void createACrewSupertask() {
        MainActivity home = home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_service_request, 0);
        // The request form loads inside the home; the wait needs both spinners filled, three users
        // and four locations.
        waitFor(() -> home.findViewById(R.id.spnUserList) != null && ((Spinner) home.findViewById(R.id.spnUserList)).getCount() == 3
                && ((Spinner) home.findViewById(R.id.spnLocation)).getCount() == 4);
        View swipe = home.findViewById(R.id.btnSwipe);
        // Swiping with no crew chosen only shows a toast and sends nothing.
        swipeRight(swipe);
        assertEquals("Please select crew", ShadowToast.getTextOfLatestToast());

        ((Spinner) home.findViewById(R.id.spnUserList)).setSelection(1); // crew1
        ((EditText) home.findViewById(R.id.txtTaskName)).setText("Wipe food court tables");
        ((Spinner) home.findViewById(R.id.spnLocation)).setSelection(1); // Food Court
        // With crew, name and location chosen, the swipe asks for confirmation; the cleared name
        // field marks that the form was reset after sending.
        swipeRight(swipe);
        clickPositiveButton();
        waitFor(() -> ((EditText) home.findViewById(R.id.txtTaskName)).getText().length() == 0);
        JsonObject created = server.state.where("tasks", t -> t.get("subject").getAsString().equals("Wipe food court tables")).get(0);
        assertEquals(102, created.get("assigned_to_id").getAsInt());
        // Spinner index 1 maps to location id 1 and user 102 on the server's new task.
        assertEquals(1, created.get("location_id").getAsInt());
    }

    @Test
    public void endOfShiftSummary() {
        MainActivity home = home();
        TextView swipe = home.findViewById(R.id.btnSwipe);
        // On the home the first swipe starts the shift and the button turns into the end-of-shift
        // summary swipe.
        swipeRight(swipe);
        waitFor(() -> Preferences.getShiftStartTime(home) != null);
        assertEquals(home.getString(R.string.swipe_to_end_summary), swipe.getText().toString());
        // The second swipe opens the summary, whose own swipe and confirmation end the shift.
        swipeRight(swipe);
        EndOfShiftActivity summary = next(home, EndOfShiftActivity.class);
        swipeRight(summary.findViewById(R.id.btnSwipe));
        clickInLatestDialog(R.id.btnYes);
        waitFor(() -> summary.findViewById(R.id.relTransparant).getVisibility() == View.VISIBLE);
        // Neither of today's two tasks was finished, so the notes close with zero of two.
        assertTrue(((TextView) summary.findViewById(R.id.txtNotes)).getText().toString().endsWith("0 of 2 tasks completed"));
        assertTrue(shift().has("actual_end"));
    }

    @Test
    public void theSyncServiceStaysUntilItsUploadIsDone() throws Exception {
        PeriodicTaskSchedule schedule = schedule(home());
        row(schedule, 0).itemView.performClick();
        SubTaskDetailActivity detail = next(schedule, SubTaskDetailActivity.class);
        // Starting the task queues a change; the started service is run until it stops, and by
        // then nothing is left pending.
        swipeRight(detail.findViewById(R.id.btnSwipe));
        runStartedServiceToItsStop(SyncService.class);
        assertFalse(DatabaseCommands.isSync());
    }

    // ---- branches ----

    /** Starts today's task 1001 with the network off, so the change waits on the device; then the network is back. */
    private void startTaskOffline(PeriodicTaskSchedule schedule) {
        row(schedule, 0).itemView.performClick();
        // The online network info is kept before the shadow network is cleared, so it can be put
        // back afterwards.
        ConnectivityManager connectivity = (ConnectivityManager) schedule.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Both the active info and the network list are cleared, so every way the app checks
        // connectivity sees none.
        network.setActiveNetworkInfo(null);
        network.clearAllNetworks();
        SubTaskDetailActivity detail = next(schedule, SubTaskDetailActivity.class);
        // The storage permission request is dropped so later intent lookups start after it.
        shadowOf(detail).clearNextStartedActivities(); // the storage permission request
        swipeRight(detail.findViewById(R.id.btnSwipe));
        runSync(); // offline: nothing leaves the device
        // While offline the sync leaves the change pending and the server task keeps its old
        // status 1.
        assertTrue(DatabaseCommands.isSync());
        assertEquals(1, task(1001).get("status_id").getAsInt());

        network.setActiveNetworkInfo(online);
        // Restoring the saved info and adding a network with id 1 brings the device back online
        // for the next sync.
        network.addNetwork(ShadowNetwork.newInstance(1), online);
    }

    @Test
    public void offlineWorkIsSyncedBeforeTheShiftCanEnd() {
        PeriodicTaskSchedule schedule = schedule(home());
        // The shift must be running, which the wait for a stored start time ensures, before the
        // end button has anything to end.
        swipeRight(schedule.findViewById(R.id.btnSwipe));
        waitFor(() -> Preferences.getShiftStartTime(schedule) != null);
        startTaskOffline(schedule);

        // With work still pending, the end button shows the sync message and starts a sync instead
        // of the confirmation.
        schedule.findViewById(R.id.fab).performClick();
        assertEquals(schedule.getString(R.string.message_sync_process), ShadowToast.getTextOfLatestToast());
        runSync();
        waitFor(() -> !DatabaseCommands.isSync());
        // Once the upload is done the server holds status 2, and a second press opens the normal
        // end confirmation.
        assertEquals(2, task(1001).get("status_id").getAsInt());

        schedule.findViewById(R.id.fab).performClick();
        clickInLatestDialog(R.id.btnYes);
        awaitNext(schedule, MainActivity.class);
        assertTrue(shift().has("actual_end"));
    }

    @Test
    public void theHomeSwipeSyncsOfflineWorkBeforeTheEndOfShiftSummary() {
        MainActivity home = home();
        TextView swipe = home.findViewById(R.id.btnSwipe);
        swipeRight(swipe);
        waitFor(() -> Preferences.getShiftStartTime(home) != null);
        // The offline task start runs on a schedule opened from this home, while the home's swipe
        // button stays in hand for the checks below.
        startTaskOffline(schedule(home));

        // With work pending, the swipe shows the sync message and starts no activity until the
        // upload finishes.
        swipeRight(swipe);
        assertEquals(home.getString(R.string.message_sync_process), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        runSync();
        waitFor(() -> !DatabaseCommands.isSync());
        assertEquals(2, task(1001).get("status_id").getAsInt());

        // Once nothing is pending, the same swipe opens the end-of-shift summary.
        swipeRight(swipe);
        next(home, EndOfShiftActivity.class);
    }

    @Test
    public void todaysListMarksOnlyARejectedJobOrder() {
        // Only job 3, whose sheet number the check below pairs with PC-0003, is marked rejected
        // before login.
        server.state.byId("pest_control_jobs", 3).addProperty("approve_status", "Rejected");
        MainActivity home = home();
        shadowOf(home).getOptionsMenu().findItem(R.id.badgeTodaysTask).getActionView().performClick();
        TodaysTaskListActivity todays = next(home, TodaysTaskListActivity.class);
        LinearLayout orders = todays.findViewById(R.id.lnrPestControl);
        waitFor(() -> orders.getChildCount() > 0);
        // Index steps by two to skip the divider after each row; the sheet number is the assertion
        // message, so a failure names the row.
        for (int i = 0; i < orders.getChildCount(); i += 2) { // each row with its divider
            View row = orders.getChildAt(i);
            String sheet = ((TextView) row.findViewById(R.id.txtServiceNo)).getText().toString();
            assertEquals(sheet, "PC-0003".equals(sheet) ? View.VISIBLE : View.GONE, row.findViewById(R.id.lnrApproveStatus).getVisibility());
        }
    }
}
