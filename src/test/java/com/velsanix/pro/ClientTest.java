/*
 * Exercises the client role end to end under Robolectric: each test logs in against the stub
 * server, drives the home's cards, the key-status dashboard, filter sheets and navigation menu,
 * then checks either what the screens show or what the server recorded. Tests that need other data
 * change `server.state` before logging in, so the app fetches the altered records. The private
 * steps at the top carry all the waiting: `tap` runs pending fragment transactions, `select` waits
 * for a spinner's entries and lets the lookups it starts land, and `row` waits for an adapter
 * count, then lays the list out so its view holders exist. Checks of what was sent read the newest
 * task through `lastTask`.
 */
package com.velsanix.pro;

import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsanix.pro.fragment.manager.ManagerAttendanceListFragment;
import com.velsanix.pro.fragment.manager.ManagerKeyStatusFragment;
import com.velsanix.pro.fragment.manager.ManagerPeriodicTaskListFragment;
import com.velsanix.pro.fragment.manager.ManagerQIListFragment;
import com.velsanix.pro.fragment.manager.ManagerSupertaskCreateFragment;
import com.velsanix.pro.fragment.manager.ManagerWashRoomFeedbackListFragment;
import com.velsanix.pro.fragment.manager.PestControlSupertaskCreateFragment;
import com.velsanix.pro.manager.ManagerAttendanceDetailActivity;
import com.velsanix.pro.manager.ManagerQISummaryActivity;
import com.velsanix.pro.manager.ManagerSupertaskListActivity;
import com.velsanix.pro.manager.ManagerTaskDetailActivity;
import com.velsanix.pro.manager.ManagerWashRoomDetailActivity;
import com.velsanix.pro.manager.NotificationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.LocalDate;

/** The client's jobs: service requests, the key-status dashboard and its lists, notifications. */
public class ClientTest extends AppTestBase {

    // ---- steps ----

    private ManagerMainActivity client1() {
        // A client login lands on ManagerMainActivity; `awaitNext` fails the test if the login
        // starts any other screen.
        return loginAs("client1", "client1pass", ManagerMainActivity.class);
    }

    private static Fragment shown(ManagerMainActivity home) {
        // The dashboard and the lists it opens replace one another in this container, so this
        // returns whichever fragment the last committed transaction put there.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Taps a view and lets the fragment transaction it commits run. */
    private static void tap(View v) {
        v.performClick();
        // The click only commits a fragment transaction; until the looper runs it, `shown` would
        // still return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipeRight(View v) {
        // A down, move and up at one height, from x 10 to x 300 over 40 ms, is the gesture the
        // forms' swipe buttons take in place of a click.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 10, 0));
    }

    private static void answerYes() {
        // Each `waitFor` round idles the main looper, so a confirmation posted after the swipe
        // gets shown before its positive button is pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Picks a spinner entry once the spinner holds {@code count} entries, and lets its listener run
     * (on layout). A selection may reach the listener twice, so the lookups it starts are let land
     * before the next spinner is filled in.
     */
    private static void select(View root, int spinnerId, int count, int position) {
        Spinner spinner = root.findViewById(spinnerId);
        // The count includes a placeholder entry where the form has one: the user spinner's 2 is
        // "Select supervisor" plus Sam Vega.
        waitFor(() -> spinner.getCount() == count);
        // About 300 ms of idling (five rounds of 60 ms) let a repeated listener call, and any
        // answer it started, land before the selection changes.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Positions count from zero, placeholder included, so position 1 is the first real entry.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the layout reports the selection
    }

    private static String text(View root, int id) {
        // Two overloads are needed because View and Activity each declare `findViewById` with no
        // common supertype.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int count, int position) {
        // The adapter may be set or refilled after the screen appears, so the count must match
        // before any holder is asked for.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // A RecyclerView creates view holders only when laid out; the 1080 by 1920 px pass makes
        // the first rows exist, so a position outside that space would give no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JsonObject lastTask() {
        // `nextId` names the id the next new task would get, so one less is the task created most
        // recently.
        return server.state.byId("tasks", server.state.nextId("tasks") - 1);
    }

    /** Opens the dashboard from the home's schedule card and waits for its rows. */
    private static ManagerKeyStatusFragment keyStatus(ManagerMainActivity home) {
        tap(home.findViewById(R.id.cardViewTempTask));
        ManagerKeyStatusFragment status = (ManagerKeyStatusFragment) shown(home);
        // Rows are added after the screen appears; this waits only for the first, so callers that
        // need a row's values wait for them again.
        waitFor(() -> ((LinearLayout) status.getView().findViewById(R.id.lnrActivityStatus)).getChildCount() > 0);
        return status;
    }

    /** Opens the periodic task list from the dashboard's task progress row and waits for its two rows. */
    private static RecyclerView periodicTasks(ManagerMainActivity home) {
        tap(statusRow(keyStatus(home), "Task Progress").findViewById(R.id.relMain));
        RecyclerView list = shown(home).getView().findViewById(R.id.recyclerview);
        // Called only for its wait until both rows are present; the returned row view is dropped.
        row(list, 2, 0);
        return list;
    }

    /** The dashboard row with this title. */
    private static View statusRow(ManagerKeyStatusFragment status, String title) {
        LinearLayout rows = status.getView().findViewById(R.id.lnrActivityStatus);
        // Rows match on exact title text and the first match wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(text(rows.getChildAt(i), R.id.txtTitle))) {
                return rows.getChildAt(i);
            }
        }
        // Failing here with the title is clearer than returning null and failing later in a
        // caller.
        throw new AssertionError("no row " + title);
    }

    /** Taps the toolbar filter of the screen (of the home's shown fragment) and returns the filter sheet. */
    private static DialogFragment openFilter(FragmentActivity screen) {
        // The idle lets the transaction that shows the sheet run before it is looked up.
        shadowOf(screen).clickMenuItem(R.id.mnuFilter);
        shadowOf(Looper.getMainLooper()).idle();
        // On the home the filter sheet lives in the shown fragment's child fragment manager, on
        // other screens in the activity's own, so the lookup picks the manager by screen type; a
        // sheet not shown gives null.
        return (DialogFragment) (screen instanceof ManagerMainActivity ? shown((ManagerMainActivity) screen).getChildFragmentManager()
                : screen.getSupportFragmentManager()).findFragmentByTag("Bottom Sheet Dialog Fragment");
    }

    /** Taps a date of the filter sheet and picks the day in the date picker it opens. */
    private static void pickDate(DialogFragment sheet, int dateId, LocalDate day) {
        // The date field opens a DatePickerDialog in a fragment of the sheet's child manager,
        // tagged "datePicker".
        sheet.getDialog().findViewById(dateId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // Android's picker counts months from zero, so March arrives as 2 while `getMonthValue`
        // gives 3.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets the picker's listener write the chosen day into the sheet before the next date or
        // the apply button is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The create form with the given fields filled; the spinners hold what the server sent. */
    private static View fillRequest(Fragment form, int users, int user, String task) {
        View v = form.getView();
        // The user spinner is set first; callers pick location, area and category afterwards, each
        // waiting for its entries.
        select(v, R.id.spnUserList, users, user);
        ((EditText) v.findViewById(R.id.txtTaskName)).setText(task);
        return v;
    }

    private String post(String path, String json) throws Exception {
        // Posts straight to the stub's API with Java's HttpClient, bypassing the app, so data can
        // exist before the client logs in.
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.url() + "api/v1/" + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    // ---- 1. service request ----

    @Test
    public void clientSendsAServiceRequestToOneSupervisorWithWorkOrderCategory() {
        ManagerMainActivity home = client1();
        // The create card must show ManagerSupertaskCreateFragment for this organisation;
        // client3's sub-organisation gets the pest-control form instead.
        tap(home.findViewById(R.id.carViewCreateSuperTask));
        assertTrue(shown(home) instanceof ManagerSupertaskCreateFragment);
        View form = fillRequest(shown(home), 2, 1, "Refill hand soap"); // Select supervisor, Sam Vega
        select(form, R.id.spnLocation, 4, 1);          // Food Court
        select(form, R.id.spnArea, 3, 1);              // Washroom A
        select(form, R.id.spnWorkorderCategory, 4, 3); // Plumbing
        select(form, R.id.spnSubCategory, 2, 1);       // Leaks
        swipeRight(form.findViewById(R.id.btnSwipe));
        answerYes();
        // The form clears its task name once the request is through; waiting on that keeps the
        // checks below from reading the server before the task exists.
        waitFor(() -> ((EditText) form.findViewById(R.id.txtTaskName)).getText().length() == 0);

        JsonObject t = lastTask();
        assertEquals("Refill hand soap", str(t, "subject"));
        // 101 is Sam Vega's id, the supervisor picked at position 1.
        assertEquals(101, num(t, "assigned_to_id"));
        // No category radio is tapped, so the one that starts checked is what goes out.
        assertEquals("Urgent", str(t, "category"));
        assertEquals("Cleaning", str(t, "request_type"));
        assertEquals(1, num(t, "area_id"));
        // These two ids are compared as strings, unlike the numeric area id above.
        assertEquals("3", str(t, "workorder_category_id"));
        assertEquals("8", str(t, "sub_category_id"));
        // Sam is not logged in: the app tells the client with a local notification instead of a toast.
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, the one for the unreachable supervisor.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void clientBroadcastsAServiceRequestToAllSupervisors() {
        // A second logged-in supervisor in organisation 1, added before login so the user spinner
        // holds four entries.
        server.state.add("users", JsonParser.parseString("{\"id\": 120, \"username\": \"sv9\", \"role\": \"SUPERVISOR\", "
                + "\"org_id\": 1, \"first_name\": \"Ada\", \"last_name\": \"Kim\", \"logged_in\": true}").getAsJsonObject());
        ManagerMainActivity home = client1();
        tap(home.findViewById(R.id.carViewCreateSuperTask));
        View form = fillRequest(shown(home), 4, 1, "Deep clean after event"); // Select supervisor, All, Sam, Ada
        select(form, R.id.spnLocation, 4, 2); // Main Entrance
        ((LinearLayout) form.findViewById(R.id.radioGroupCategory)).getChildAt(1).performClick(); // Routine
        swipeRight(form.findViewById(R.id.btnSwipe));
        answerYes();
        // The toast comes after the server answers, so it is waited for rather than read at once.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Routine service request is created", ShadowToast.getTextOfLatestToast());
        JsonObject t = lastTask();
        // A broadcast assigns no one and offers the task to every supervisor, here ids 101 and 120
        // in that order.
        assertEquals(0, num(t, "assigned_to_id"));
        assertEquals("[101,120]", t.get("offered_to").toString());
        assertEquals("Routine", str(t, "category"));
    }

    @Test
    public void requestForALocationWithoutAreasSendsNoArea() {
        server.state.list("areas").remove(server.state.byId("areas", 4)); // Car Park has no areas
        ManagerMainActivity home = client1();
        tap(home.findViewById(R.id.carViewCreateSuperTask));
        View form = fillRequest(shown(home), 2, 1, "Sweep the ramp");
        select(form, R.id.spnLocation, 4, 1); // Food Court
        select(form, R.id.spnArea, 3, 1);     // Washroom A
        // Switching location after an area was chosen: the test checks that Washroom A's id is not
        // sent with Car Park.
        select(form, R.id.spnLocation, 4, 3); // Car Park
        // Lets the area lookup for Car Park land last before the swipe reads the form.
        settle();
        swipeRight(form.findViewById(R.id.btnSwipe));
        answerYes();
        // The send answers on another thread; settling makes the task exist before `lastTask`
        // reads it.
        settle();

        assertEquals("Sweep the ramp", str(lastTask(), "subject"));
        // Area 0 shows that no area went with the request.
        assertEquals(0, num(lastTask(), "area_id"));
    }

    @Test
    public void requestWithoutACategoryIsRefused() {
        // The organisation hides its first category, so no category starts checked.
        server.state.org(1).getAsJsonArray("service_request_categories").get(0).getAsJsonObject().addProperty("viewFlag", false);
        // Counted before login so any task added by the refused swipe would show.
        long tasks = server.state.list("tasks").size();
        ManagerMainActivity home = client1();
        tap(home.findViewById(R.id.carViewCreateSuperTask));
        View form = fillRequest(shown(home), 2, 1, "Mop the lobby");
        select(form, R.id.spnLocation, 4, 2);
        swipeRight(form.findViewById(R.id.btnSwipe));

        // The refusal happens on the swipe itself, so the toast is read without waiting.
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog); // no confirmation
        // The task count is unchanged, so nothing was sent.
        assertEquals(tasks, server.state.list("tasks").size());
    }

    // ---- 2. sub-organisation: cleaning or pest control ----

    @Test
    public void subOrganisationClientRequestsCleaningAndPestControl() {
        int tasks = server.state.list("tasks").size();
        ManagerMainActivity home = loginAs("client3", "client3pass", ManagerMainActivity.class);
        tap(home.findViewById(R.id.carViewCreateSuperTask));
        // A sub-organisation client gets the pest-control form, which offers both request types.
        assertTrue(shown(home) instanceof PestControlSupertaskCreateFragment);
        View form = shown(home).getView();

        // Cleaning: the assignee is locked to "All", which a sub-organisation sends to nobody in particular.
        Spinner users = form.findViewById(R.id.spnUserList);
        assertFalse(users.isEnabled());
        ((EditText) form.findViewById(R.id.txtTaskName)).setText("Wipe reception desk");
        select(form, R.id.spnLocation, 2, 1); // East Wing Lobby
        swipeRight(form.findViewById(R.id.btnSwipe));
        answerYes();
        // Both conditions are checked because the count alone could pass before the new task's
        // type is readable.
        waitFor(() -> server.state.list("tasks").size() > tasks && "Cleaning".equals(str(lastTask(), "request_type")));
        assertEquals(0, num(lastTask(), "assigned_to_id"));
        // An empty offer list, unlike the broadcast's list of supervisor ids.
        assertEquals("[]", lastTask().get("offered_to").toString());

        // Pest control goes to a supervisor of the parent organisation.
        waitFor(() -> {
            // The button is tapped again every round until the user spinner holds its two entries.
            form.findViewById(R.id.btnPestControl).performClick();
            return users.getCount() == 2; // Select supervisor, Victor Lund
        });
        // `shown(home)` is the same form as `form`; this fills the user and task name for the
        // pest-control request.
        fillRequest(shown(home), 2, 1, "Ants near the pantry");
        select(form, R.id.spnLocation, 2, 1);
        swipeRight(form.findViewById(R.id.btnSwipe));
        answerYes();
        waitFor(() -> "PestControl".equals(str(lastTask(), "request_type")));
        // 106 is Victor Lund, the only entry after the placeholder.
        assertEquals(106, num(lastTask(), "assigned_to_id"));
        assertEquals(3, num(lastTask(), "org_id"));
    }

    @Test
    public void pestControlWithoutSupervisorsAsksForOne() {
        // With user 106 made crew, the pest-control user spinner has no supervisor to pick.
        server.state.user(106).addProperty("role", "CREW"); // no one takes pest control
        ManagerMainActivity home = loginAs("client3", "client3pass", ManagerMainActivity.class);
        tap(home.findViewById(R.id.carViewCreateSuperTask));
        View form = shown(home).getView();
        // Lets the lookups started by opening the form land before the type changes.
        settle();
        form.findViewById(R.id.btnPestControl).performClick();
        ((EditText) form.findViewById(R.id.txtTaskName)).setText("Ants near the pantry");
        select(form, R.id.spnLocation, 2, 1);
        swipeRight(form.findViewById(R.id.btnSwipe));

        // Refused on the swipe, so the toast is read without waiting and no confirmation appears.
        assertEquals("Please select user", ShadowToast.getTextOfLatestToast());
    }

    // ---- 3. key status and the lists it opens ----

    @Test
    public void keyStatusShowsTheMonthAndRefetchesForTheFilteredDates() {
        ManagerMainActivity home = client1();
        ManagerKeyStatusFragment status = keyStatus(home);
        View attendance = statusRow(status, "Attendance");
        // With no filter the row covers the month; "3/3" is the attendance figure for that range.
        waitFor(() -> text(attendance, R.id.txtClientQI).contains("3/3"));
        assertTrue(text(attendance, R.id.txtClientQI).startsWith(home.getString(R.string.lbl_avg_attendance)));
        assertTrue(text(statusRow(status, "Washroom Feedback"), R.id.txtClientQI).contains(": 2"));

        // One day, yesterday, used as both start and end.
        LocalDate day = LocalDate.now().minusDays(1);
        String yesterday = day.toString();
        DialogFragment sheet = openFilter(home);
        pickDate(sheet, R.id.txtStartDate, day);
        pickDate(sheet, R.id.txtEndDate, day);
        // The apply button closes the sheet and refetches the rows for the chosen dates.
        sheet.getDialog().findViewById(R.id.appcompactButton).performClick();
        waitFor(() -> text(statusRow(status, "Attendance"), R.id.txtClientQI).contains("1/3"));
        // The date label joins start and end with `lbl_to`, here yesterday's ISO date twice.
        assertEquals(yesterday + " " + home.getString(R.string.lbl_to) + " " + yesterday, text(status.getView(), R.id.txtDate));
        // No washroom feedback falls on yesterday.
        assertTrue(text(statusRow(status, "Washroom Feedback"), R.id.txtClientQI).contains(": 0"));
    }

    @Test
    public void attendanceTileOpensAnEmployeesAttendance() {
        ManagerMainActivity home = client1();
        ManagerKeyStatusFragment status = keyStatus(home);
        tap(status.getView().findViewById(R.id.relAttendance));
        assertTrue(shown(home) instanceof ManagerAttendanceListFragment);
        LinearLayout rows = shown(home).getView().findViewById(R.id.lnrMain);
        // The list stays hidden until filled; three rows arrive together.
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 3);
        assertEquals("Sam Vega", text(rows.getChildAt(0), R.id.txtTitle));
        assertTrue(text(rows.getChildAt(0), R.id.txtTotalHours).endsWith("9:25"));

        rows.getChildAt(0).performClick();
        // Tapping a row starts the detail screen from the home activity, not from the fragment.
        ManagerAttendanceDetailActivity detail = next(home, ManagerAttendanceDetailActivity.class);
        // One punch in the detail list, dated yesterday.
        View punch = row(detail.findViewById(R.id.recyclerview), 1, 0);
        assertEquals(LocalDate.now().minusDays(1).toString(), text(punch, R.id.txtDate));
        assertEquals("07:50:00", text(punch, R.id.txtPunchIn));
    }

    @Test
    public void attendanceFilteredToADayWithoutPunchesShowsNoRows() {
        ManagerMainActivity home = client1();
        tap(keyStatus(home).getView().findViewById(R.id.relAttendance));
        View list = shown(home).getView();
        LinearLayout rows = list.findViewById(R.id.lnrMain);
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 3);

        // Five days back is a day with no punches.
        LocalDate day = LocalDate.now().minusDays(5);
        DialogFragment sheet = openFilter(home);
        pickDate(sheet, R.id.txtStartDate, day);
        pickDate(sheet, R.id.txtEndDate, day);
        sheet.getDialog().findViewById(R.id.appcompactButton).performClick();
        // The empty view replaces the list rather than showing an empty list.
        waitFor(() -> list.findViewById(R.id.emptryView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void attendanceDetailNeedsTheClientsPermission() {
        // With user 104's `is_permission` off, tapping an employee row shows a snackbar instead of
        // the detail.
        server.state.user(104).addProperty("is_permission", false);
        ManagerMainActivity home = client1();
        tap(keyStatus(home).getView().findViewById(R.id.relAttendance));
        LinearLayout rows = shown(home).getView().findViewById(R.id.lnrMain);
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 3);
        tap(rows.getChildAt(0));
        assertEquals(home.getString(R.string.lbl_no_permission_attendance), text(rows.getRootView(), com.google.android.material.R.id.snackbar_text));
        // Nothing was started, so the refusal happened before any screen change.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void periodicTaskStatusOpensATasksDetail() {
        ManagerMainActivity home = client1();
        tap(statusRow(keyStatus(home), "Task Progress").findViewById(R.id.relMain));
        assertTrue(shown(home) instanceof ManagerPeriodicTaskListFragment);
        View first = row(shown(home).getView().findViewById(R.id.recyclerview), 2, 0);
        assertEquals("Clean Washroom A", text(first, R.id.txtTitle));

        // The detail opens from the row's inner layout, not the row itself.
        first.findViewById(R.id.relTemplateTask).performClick();
        ManagerTaskDetailActivity detail = next(home, ManagerTaskDetailActivity.class);
        assertEquals("Clean Washroom A", text(detail, R.id.edtTaskName));
        // The task's status as the detail shows it.
        assertEquals("new", text(detail, R.id.txtStatus));
    }

    @Test
    public void filterSheetNarrowsPeriodicTasksByLocationAndArea() {
        ManagerMainActivity home = client1();
        RecyclerView list = periodicTasks(home);
        Dialog sheet = openFilter(home).getDialog();
        View content = sheet.findViewById(R.id.appcompactButton).getRootView();
        select(content, R.id.spnLocation, 4, 2); // Main Entrance
        // Main Entrance has two area entries, placeholder included; position 1 is Lobby.
        select(content, R.id.spnArea, 2, 1);     // Lobby
        sheet.findViewById(R.id.appcompactButton).performClick();
        // The filtered list holds a single row, the Main Entrance task.
        assertEquals("Entrance Glass Polish", text(row(list, 1, 0), R.id.txtTitle));
    }

    @Test
    public void filterSheetForALocationWithoutAreasSendsNoAreaOfThePreviousOne() {
        server.state.list("areas").remove(server.state.byId("areas", 3)); // Main Entrance has no areas
        ManagerMainActivity home = client1();
        RecyclerView list = periodicTasks(home);
        Dialog sheet = openFilter(home).getDialog();
        View content = sheet.findViewById(R.id.appcompactButton).getRootView();
        select(content, R.id.spnLocation, 4, 1); // Food Court
        // An area is chosen under Food Court first so that a stale area could linger after the
        // location changes.
        select(content, R.id.spnArea, 3, 1);     // Washroom A
        select(content, R.id.spnLocation, 4, 2); // Main Entrance
        // Lets the area lookup for Main Entrance land last before applying.
        settle();
        sheet.findViewById(R.id.appcompactButton).performClick();
        // Only the Main Entrance task remains, so Washroom A's area was not kept in the filter.
        assertEquals("Entrance Glass Polish", text(row(list, 1, 0), R.id.txtTitle));
    }

    private void submitQI() throws Exception {
        String today = LocalDate.now().toString();
        // One Star inspection for location 1 by Sam Vega today, with element ratings 5 and 3.
        post("qi-submit", "{\"user_id\": 101, \"form_id\": 1, \"location_id\": 1, \"crew_id\": 102, \"username\": \"Sam Vega\","
                + "\"inspected_date\": \"" + today + "\", \"inspected_at\": \"09:30:00\", \"qi_rating_type\": \"Star\","
                + "\"qi_rating_count\": 5, \"inspection_units\": [{\"inspection_unit_id\": 11, \"inspection_elements\": ["
                + "{\"inspection_element_id\": 111, \"inspection_element_rating\": 5},"
                + "{\"inspection_element_id\": 112, \"inspection_element_rating\": 3}]}]}");
    }

    @Test
    public void qiResultsOpenTheSummaryAndTheReport() throws Exception {
        submitQI();
        ManagerMainActivity home = client1();
        ManagerKeyStatusFragment status = keyStatus(home);
        View qiRow = statusRow(status, "Average QI Ratings");
        // 80.0 matches the two ratings, 5 and 3 out of 5 each, taken as 8 of 10.
        waitFor(() -> text(qiRow, R.id.txtSVQI).contains("80.0"));
        tap(qiRow.findViewById(R.id.relMain));
        assertTrue(shown(home) instanceof ManagerQIListFragment);
        LinearLayout rows = shown(home).getView().findViewById(R.id.lnrCategory);
        waitFor(() -> rows.getChildCount() == 2); // the row and its divider
        assertEquals(home.getString(R.string.lbl_qi_by) + " : SUPERVISOR", text(rows.getChildAt(0), R.id.txtAuthor));

        // The image opens the inspection's report in PDFViewActivity, handed the file's URL as an
        // extra.
        rows.getChildAt(0).findViewById(R.id.imgView).performClick();
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        String url = Uri.decode(pdf.getStringExtra(PDFViewActivity.TAG_URL));
        assertTrue(url, url.endsWith(".pdf"));
        // The stub serves the report under the URL's last path segment; its bytes open with the
        // PDF header.
        assertTrue(new String(server.file(url.substring(url.lastIndexOf('/') + 1))).startsWith("%PDF"));

        // Tapping the row itself, not its image, opens the summary.
        rows.getChildAt(0).performClick();
        ManagerQISummaryActivity summary = next(home, ManagerQISummaryActivity.class);
        waitFor(() -> text(summary, R.id.txtScoring).contains("80.0%"));
        assertEquals("Food Court", text(summary, R.id.edtSchool));
    }

    @Test
    public void washroomFeedbackTileOpensOneFeedback() {
        ManagerMainActivity home = client1();
        tap(keyStatus(home).getView().findViewById(R.id.relWashRoomFeedback));
        assertTrue(shown(home) instanceof ManagerWashRoomFeedbackListFragment);
        // Position 0 of the two rows is the newest feedback.
        View newest = row(shown(home).getView().findViewById(R.id.recyclerview), 2, 0);
        newest.findViewById(R.id.relTemplateTask).performClick();
        ManagerWashRoomDetailActivity detail = next(home, ManagerWashRoomDetailActivity.class);
        assertEquals("AVERAGE", text(detail, R.id.edtRatingValue));
        assertEquals("Washroom A panel", text(detail, R.id.edtPanelName));
    }

    // ---- 4, 5. service-request list, notifications ----

    @Test
    public void serviceRequestListFiltersByDatesAndCategoryAndOpensARequest() {
        ManagerMainActivity home = client1();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_service_request, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ManagerSupertaskListActivity list = next(home, ManagerSupertaskListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        row(rows, 2, 0);

        // Only the start date is set here.
        DialogFragment sheet = openFilter(list); // today only
        pickDate(sheet, R.id.txtStartDate, LocalDate.now());
        sheet.getDialog().findViewById(R.id.appcompactButton).performClick();
        // One request falls on today.
        assertEquals("Spill near escalator", text(row(rows, 1, 0), R.id.txtTitle));

        sheet = openFilter(list); // the last four days, Defect
        pickDate(sheet, R.id.txtStartDate, LocalDate.now().minusDays(3));
        // The category spinner holds four entries; position 3 is Defect.
        select(sheet.getDialog().findViewById(R.id.appcompactButton).getRootView(), R.id.spnCatagory, 4, 3);
        sheet.getDialog().findViewById(R.id.appcompactButton).performClick();
        // Waited for because the refetch answers after the tap, and the previous single row could
        // otherwise pass the count check.
        waitFor(() -> text(row(rows, 1, 0), R.id.txtTitle).equals("Broken soap dispenser"));

        row(rows, 1, 0).findViewById(R.id.relTemplateTask).performClick();
        // The detail is started from the list screen.
        ManagerTaskDetailActivity detail = next(list, ManagerTaskDetailActivity.class);
        assertEquals("Broken soap dispenser", text(detail, R.id.edtTaskName));
    }

    @Test
    public void filterSheetOpenWhenTheListIsRecreatedClosesAndOpensAgain() {
        ManagerMainActivity home = client1();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_service_request, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Built through a controller so the screen can be recreated later in the test.
        ActivityController<ManagerSupertaskListActivity> list =
                Robolectric.buildActivity(ManagerSupertaskListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        row(list.get().findViewById(R.id.recyclerview), 2, 0);
        openFilter(list.get());

        // Recreation runs while the filter sheet is open.
        list.recreate(); // a rotation
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.get().findViewById(R.id.recyclerview);
        row(rows, 2, 0);
        // The sheet does not come back after recreation, so a new one must be opened.
        assertNull(list.get().getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment"));
        DialogFragment sheet = openFilter(list.get());
        pickDate(sheet, R.id.txtStartDate, LocalDate.now());
        sheet.getDialog().findViewById(R.id.appcompactButton).performClick();
        // The recreated screen's filter still works: today leaves one request.
        assertEquals("Spill near escalator", text(row(rows, 1, 0), R.id.txtTitle));
    }

    @Test
    public void notificationsFollowTheClientsRequests() {
        // Task 2002 is made accepted by Sam (id 101) before login so a notification for it exists.
        server.state.byId("tasks", 2002).addProperty("status_id", 2);
        server.state.byId("tasks", 2002).addProperty("assigned_to_id", 101);
        ManagerMainActivity home = client1();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationListActivity list = next(home, NotificationListActivity.class);
        // Three notifications; position 2 is the oldest.
        View oldest = row(list.findViewById(R.id.recyclerview), 3, 2);
        assertEquals("Broken soap dispenser", text(oldest, R.id.txtTitle));
        // The notification names the supervisor who accepted the request.
        assertEquals("Service request accepted by Sam Vega", text(oldest, R.id.txtTaskDate));
    }

    @Test
    public void clientWithoutRequestsSeesNoNotifications() {
        // client3 has made no requests, so the notification list comes back empty.
        ManagerMainActivity home = loginAs("client3", "client3pass", ManagerMainActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationListActivity list = next(home, NotificationListActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the progress dialog, until the answer came
        // The empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptryView).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerview).getVisibility());
    }
}
