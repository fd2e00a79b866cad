/*
 * Drives the activity-log screens end to end under Robolectric. Each test logs in with inherited
 * helpers as the supervisor (sv1) or a crew member (crew1), works the create form or the detail
 * screen through its views, and then checks what the fake server stored in server.state and its
 * files. A content provider, registered before each test, plays the media store for video picks.
 * Small helpers dispatch touches, answer dialogs and answer pickers, and waitFor is used before
 * any view that appears after an asynchronous load or submit is read.
 */
package com.velsanix.pro;

import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.velsanix.pro.crew.CrewIssueLogTaskDetailActivity;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.fragment.IssueLogFragment;
import com.velsanix.pro.fragment.IssueLogListFragment;
import com.velsanix.pro.fragment.crew.CrewIssueLogFragment;
import com.velsanix.pro.fragment.crew.CrewIssueLogListFragment;
import com.velsanix.pro.model.TaskDetailModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/** Activity logs: create, list and update, for the supervisor and the crew. */
public class ActivityLogTest extends AppTestBase {

    /** Stands in for the media store: content://videos/<name> resolves to <cache>/<name>. */
    public static class Videos extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored. Every query returns one row whose
            // "_data" column, the name of MediaStore's DATA column that getSmartFilePath reads,
            // holds the cache path named by the URI's last segment.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Reports video/mp4 for every URI, clip.mov included.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A pick only reads, so the write operations do nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        Robolectric.setupContentProvider(Videos.class, "videos");
    }

    // ---- helpers ----

    private static File file(Activity a, String name, int bytes) throws IOException {
        // The file goes into the activity's cache folder, the folder Videos resolves names
        // against, and holds the given number of zero bytes so the uploaded length can be compared
        // later.
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    private static Fragment shown(Activity home) {
        // The fragment currently in the container that BaseManagerFragment.addMyFragmentRefresh
        // replaces; null until the home has shown one.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void swipeRight(View v) {
        long t = SystemClock.uptimeMillis();
        // Down at x 10, move to x 150 and up at x 300 within 40 ms, all at y 10: 290 pixels of
        // horizontal travel and none vertical, which OnSwipeTouchListener reads as a right swipe.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 10, 0));
    }

    /** Taps one entry of the list dialog the app just opened. */
    private static void chooseItem(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // This assumes the latest dialog is a list AlertDialog. A click with a null view and the
        // position as its id still runs the list's item listener.
        d.getListView().performItemClick(null, which, which);
    }

    private static void answerYes() {
        // The confirmation can appear after a posted step, so the wait comes before the positive
        // button is pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Answers the picker the app started last with this content. */
    private static void pick(Activity host, Uri data) {
        // Robolectric removes the recorded start as it returns it, so each call answers the next
        // picker in order with RESULT_OK and the URI as data.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, new Intent().setData(data));
    }

    private List<JsonObject> attachments(long taskId) {
        // Filters the fake server's attachments by task_id.
        return server.state.where("attachments", a -> num(a, "task_id") == taskId);
    }

    private JsonObject lastTask() {
        // nextId gives the id the next insert will get, so the newest task has the id before it.
        return server.state.byId("tasks", server.state.nextId("tasks") - 1);
    }

    // ---- jobs ----

    @Test
    public void supervisorLogsAnActivityWithTemplatePhotoAndVideo() throws Exception {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        // The home card can only be clicked once the shown fragment has a view.
        waitFor(() -> shown(home) != null && shown(home).getView() != null);
        shown(home).getView().findViewById(R.id.carViewCreateSuperTask).performClick();
        waitFor(() -> shown(home) instanceof IssueLogFragment);
        View form = shown(home).getView();
        Spinner template = form.findViewById(R.id.spntemplate), site = form.findViewById(R.id.spnSite);
        // The spinners are filled from the server, so the test waits for three template entries
        // and four site entries.
        waitFor(() -> template.getCount() == 3 && site.getCount() == 4);
        template.setSelection(1); // "Blocked drain", Defect
        site.setSelection(2);     // Main Entrance
        // Spinner selection callbacks are posted, so idling the main looper lets the form read the
        // chosen template and site before the next steps.
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.imageCamera).performClick();
        chooseItem(1); // Choose from Gallery
        pick(home, Uri.fromFile(file(home, "tap.jpg", 2048)));
        LinearLayout photos = form.findViewById(R.id.lnrgallery);
        waitFor(() -> photos.getChildCount() == 1);

        // The video has to exist before the pick, because Videos only maps its name to a path in
        // the cache.
        file(home, "walkthrough.mp4", 4096);
        form.findViewById(R.id.imaeVideo).performClick();
        chooseItem(0); // from the gallery
        pick(home, Uri.parse("content://videos/walkthrough.mp4"));

        swipeRight(form.findViewById(R.id.btnSwipe));
        // The right swipe asks for a confirmation, and answering yes submits the log.
        answerYes();
        waitFor(() -> shown(home) instanceof IssueLogListFragment);
        assertEquals("Defect is created", ShadowToast.getTextOfLatestToast());

        JsonObject log = lastTask();
        assertEquals("activity_log", str(log, "kind"));
        assertEquals("Blocked drain", str(log, "subject"));
        assertEquals("Defect", str(log, "category"));
        assertEquals(2, num(log, "location_id"));
        // In the test data, sv1 has id 101.
        assertEquals(101, num(log, "author_id"));
        List<JsonObject> files = attachments(num(log, "id"));
        assertEquals(2, files.size());
        // The byte counts match the written files, so both were uploaded whole, the photo first
        // and then the video.
        assertEquals(2048, server.file(str(files.get(0), "file")).length);
        assertEquals(4096, server.file(str(files.get(1), "file")).length);
        // A value of 1 in the video field marks the second attachment as a video.
        assertEquals(1, num(files.get(1), "video"));
        // The list pushed after the submit shows it with the team's other logs.
        RecyclerView list = shown(home).getView().findViewById(R.id.recyclerview);
        // The server keeps two other logs for the team, so the list shows three rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void formRefusesAMissingLocationAndANonMp4Video() throws Exception {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        waitFor(() -> shown(home) != null && shown(home).getView() != null);
        shown(home).getView().findViewById(R.id.carViewCreateSuperTask).performClick();
        waitFor(() -> shown(home) instanceof IssueLogFragment);
        View form = shown(home).getView();
        Spinner template = form.findViewById(R.id.spntemplate), site = form.findViewById(R.id.spnSite);
        waitFor(() -> template.getCount() == 3 && site.getCount() == 4);
        // The task id counter before the submit, used below to show that no task was created.
        long before = server.state.nextId("tasks");
        template.setSelection(2); // "Extra litter pick", Routine
        shadowOf(Looper.getMainLooper()).idle();

        swipeRight(form.findViewById(R.id.btnSwipe));
        // The submit stops at a toast when no site is chosen.
        assertEquals("Please select a location", ShadowToast.getTextOfLatestToast());
        // The counter is unchanged, so no task was created on the server.
        assertEquals(before, server.state.nextId("tasks"));

        site.setSelection(1);
        file(home, "clip.mov", 4096);
        form.findViewById(R.id.imaeVideo).performClick();
        chooseItem(0);
        pick(home, Uri.parse("content://videos/clip.mov"));
        // The .mov file is refused as soon as it is picked, before any submit.
        assertEquals("Please select an .mp4 video", ShadowToast.getTextOfLatestToast());
        swipeRight(form.findViewById(R.id.btnSwipe));
        answerYes();
        waitFor(() -> shown(home) instanceof IssueLogListFragment);
        // The refused video was not uploaded with the log.
        assertEquals("Extra litter pick", str(lastTask(), "subject"));
        assertTrue(attachments(num(lastTask(), "id")).isEmpty());
    }

    /**
     * Opens the create form from the home's card, writes a log from the second template ("Extra
     * litter pick", template 2) at the first location and returns the template id the server stored.
     */
    private long templateOfANewLog(Activity home, Class<?> form, Class<?> list) {
        waitFor(() -> shown(home) != null && shown(home).getView() != null);
        shown(home).getView().findViewById(R.id.carViewCreateSuperTask).performClick();
        // form.isInstance lets this one helper wait for either the supervisor's or the crew's form
        // class.
        waitFor(() -> form.isInstance(shown(home)));
        View v = shown(home).getView();
        Spinner template = v.findViewById(R.id.spntemplate), site = v.findViewById(R.id.spnSite);
        waitFor(() -> template.getCount() == 3 && site.getCount() == 4);
        template.setSelection(2);
        site.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        swipeRight(v.findViewById(R.id.btnSwipe));
        answerYes();
        waitFor(() -> list.isInstance(shown(home)));
        // The template id is read back from the task the server stored, not from the form.
        return num(lastTask(), "template_id");
    }

    @Test
    public void supervisorLogKeepsTheChosenTemplate() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        assertEquals(2, templateOfANewLog(home, IssueLogFragment.class, IssueLogListFragment.class));
    }

    @Test
    public void crewLogKeepsTheChosenTemplate() {
        MainCrewActivity home = loginAs("crew1", "crew1pass", MainCrewActivity.class);
        assertEquals(2, templateOfANewLog(home, CrewIssueLogFragment.class, CrewIssueLogListFragment.class));
    }

    /** Logs in as the supervisor, opens the activity-log list from the drawer and taps a row. */
    private IssueLogTaskDetailActivity openSupervisorLog(MainActivity home, int row) {
        waitFor(() -> shown(home) != null);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_issue_log, 0);
        waitFor(() -> shown(home) instanceof IssueLogListFragment && shown(home).getView() != null);
        RecyclerView list = shown(home).getView().findViewById(R.id.recyclerview);
        // Waiting for both two adapter items and two attached children makes sure getChildAt(row)
        // returns a bound row.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(row).findViewById(R.id.relTemplateTask).performClick();
        return awaitNext(home, IssueLogTaskDetailActivity.class);
    }

    @Test
    public void supervisorClosesALogWithAnAfterPhotoAndAVideo() throws Exception {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        IssueLogTaskDetailActivity detail = openSupervisorLog(home, 0); // 3001, New
        ((Spinner) detail.findViewById(R.id.spnstatus)).setSelection(1);
        ((EditText) detail.findViewById(R.id.edtNotes)).setText("Washer replaced");
        detail.findViewById(R.id.imageCamera).performClick();
        chooseItem(1);
        pick(detail, Uri.fromFile(file(detail, "fixed.jpg", 1024)));
        // The after-photo appears in its own gallery strip, lnrgalleryAfter.
        waitFor(() -> ((LinearLayout) detail.findViewById(R.id.lnrgalleryAfter)).getChildCount() == 1);
        file(detail, "fixed.mp4", 2048);
        detail.findViewById(R.id.imaeVideo).performClick();
        chooseItem(0);
        pick(detail, Uri.parse("content://videos/fixed.mp4"));

        swipeRight(detail.findViewById(R.id.btnSwipe));
        // The detail screen has to finish before the server records are read.
        waitFor(detail::isFinishing);
        JsonObject log = server.state.byId("tasks", 3001);
        // Choosing status index 1 is stored as status_id 5.
        assertEquals(5, num(log, "status_id"));
        assertEquals("Washer replaced", str(log, "notes"));
        List<JsonObject> files = attachments(3001);
        assertEquals(2, files.size());
        // The photo is sent as an AFTER attachment and comes before the video.
        assertEquals("AFTER", str(files.get(0), "file_type"));
        assertEquals(1, num(files.get(1), "video"));

        // The list takes the closed log back and moves it to the end.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // Passes the detail screen's own result code and intent back to the home's launching
        // request, as the framework would on return.
        shadowOf(home).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        RecyclerView list = shown(home).getView().findViewById(R.id.recyclerview);
        // Idling runs the list's rebind, so the row order is read after the update.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1, the end of the two-row list, now shows the closed log.
        assertEquals("Leaking tap reported", ((TextView) list.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void deletingTwoVideosInOneVisitDeletesEach() {
        // Two video attachments are seeded on log 3001 before login, so the detail screen loads
        // both.
        for (String name : new String[]{"first.mp4", "second.mp4"}) {
            JsonObject a = new JsonObject();
            a.addProperty("task_id", 3001);
            // putFile stores the bytes and returns the name the attachment refers to.
            a.addProperty("file", server.putFile(name, new byte[16], "video/mp4"));
            a.addProperty("file_type", "BEFORE");
            a.addProperty("video", 1);
            server.state.add("attachments", a);
        }
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        IssueLogTaskDetailActivity detail = openSupervisorLog(home, 0);
        LinearLayout videos = detail.findViewById(R.id.lnrVideogallery);
        assertEquals(2, videos.getChildCount());
        for (int left = 1; left >= 0; left--) {
            // The first remaining child is deleted each time; the wait for the count to fall to
            // left (1, then 0) makes the second delete act on the refreshed strip.
            videos.getChildAt(0).findViewById(R.id.imageClose).performClick();
            answerYes();
            final int n = left;
            waitFor(() -> videos.getChildCount() == n);
            assertEquals("Video deleted", ShadowToast.getTextOfLatestToast());
        }
        // Each video was deleted on the server as well, not only on screen.
        assertTrue(attachments(3001).isEmpty());
    }

    @Test
    public void crewMemberLogsAnActivity() {
        MainCrewActivity home = loginAs("crew1", "crew1pass", MainCrewActivity.class);
        waitFor(() -> shown(home) != null && shown(home).getView() != null);
        shown(home).getView().findViewById(R.id.carViewCreateSuperTask).performClick();
        waitFor(() -> shown(home) instanceof CrewIssueLogFragment);
        View form = shown(home).getView();
        Spinner site = form.findViewById(R.id.spnSite);
        // The crew form types its subject instead of choosing a template, so only the site spinner
        // is waited for.
        waitFor(() -> site.getCount() == 4);
        ((EditText) form.findViewById(R.id.txtTaskName)).setText("Bin lid broken");
        ((EditText) form.findViewById(R.id.edtNotes)).setText("Car park exit bin");
        site.setSelection(3); // Car Park
        ((Spinner) form.findViewById(R.id.spnCatagory)).setSelection(1); // Defect
        shadowOf(Looper.getMainLooper()).idle();

        swipeRight(form.findViewById(R.id.btnSwipe));
        answerYes();
        waitFor(() -> shown(home) instanceof CrewIssueLogListFragment);
        assertEquals("Defect is created", ShadowToast.getTextOfLatestToast());
        JsonObject log = lastTask();
        assertEquals("Bin lid broken", str(log, "subject"));
        assertEquals("Car park exit bin", str(log, "description"));
        assertEquals(3, num(log, "location_id"));
        assertEquals(102, num(log, "author_id"));
        // A crew log records crew1 (102) as author and 101, sv1 in the test data, as supervisor.
        assertEquals(101, num(log, "supervisor_id"));
        RecyclerView list = shown(home).getView().findViewById(R.id.recyclerview);
        // The crew list now shows two rows, the new log included.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    /** Logs in as crew1, opens the activity-log list from the drawer and taps its one row. */
    private CrewIssueLogTaskDetailActivity openCrewLog() {
        MainCrewActivity home = loginAs("crew1", "crew1pass", MainCrewActivity.class);
        waitFor(() -> shown(home) != null);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_issue_log, 0);
        waitFor(() -> shown(home) instanceof CrewIssueLogListFragment && shown(home).getView() != null);
        RecyclerView list = shown(home).getView().findViewById(R.id.recyclerview);
        // crew1's list shows one row, log 3002.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.relTemplateTask).performClick();
        CrewIssueLogTaskDetailActivity detail = awaitNext(home, CrewIssueLogTaskDetailActivity.class);
        return detail;
    }

    @Test
    public void crewMemberClosesTheirLog() {
        CrewIssueLogTaskDetailActivity detail = openCrewLog();
        // The detail screen shows the category the server stored for 3002.
        assertEquals("Reactive", ((TextView) detail.findViewById(R.id.txtCategory)).getText().toString());
        ((Spinner) detail.findViewById(R.id.spnstatus)).setSelection(1);
        ((EditText) detail.findViewById(R.id.edtNotes)).setText("Tile replaced");
        // Idling lets the status spinner's selection callback run before the submit.
        shadowOf(Looper.getMainLooper()).idle();
        swipeRight(detail.findViewById(R.id.btnSwipe));
        waitFor(detail::isFinishing);
        JsonObject log = server.state.byId("tasks", 3002);
        assertEquals(5, num(log, "status_id"));
        assertEquals("Tile replaced", str(log, "notes"));
    }

    @Test
    public void closingALogReturnsItsServerPhotoOnce() {
        JsonObject photo = new JsonObject();
        photo.addProperty("task_id", 3002);
        // The file name is stored without any bytes behind it (no putFile); only the record is
        // needed for this test.
        photo.addProperty("file", "tile.jpg");
        photo.addProperty("file_type", "AFTER");
        photo.addProperty("video", 0);
        server.state.add("attachments", photo);
        CrewIssueLogTaskDetailActivity detail = openCrewLog();
        // The seeded AFTER photo appears as one thumbnail from the server.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.lnrgalleryAfter)).getChildCount());
        swipeRight(detail.findViewById(R.id.btnSwipe));
        waitFor(detail::isFinishing);
        // The closed log returns to the list as a TaskDetailModel in the result intent.
        TaskDetailModel result = (TaskDetailModel) shadowOf(detail).getResultIntent().getSerializableExtra(CrewIssueLogTaskDetailActivity.RESULT_TAG);
        // The server photo is returned exactly once, not added a second time on submit.
        assertEquals(1, result.getAttachments().size());
    }

    @Test
    public void crewMemberSendsACameraPhotoWithTheirLog() throws Exception {
        CrewIssueLogTaskDetailActivity detail = openCrewLog();
        detail.findViewById(R.id.imageCamera).performClick();
        chooseItem(0); // Take Photo
        Intent capture = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The camera is another app: it is handed a content uri (a file uri is refused on Android 7+).
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // A real 40 x 30 JPEG is written through the output URI, so the app has an image to decode
        // from it.
        try (OutputStream out = detail.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The camera answers with no data intent, so the app has to read the photo from the output
        // URI it supplied.
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> ((LinearLayout) detail.findViewById(R.id.lnrgalleryAfter)).getChildCount() == 1);
        swipeRight(detail.findViewById(R.id.btnSwipe));
        waitFor(detail::isFinishing);
        // The camera photo was uploaded as an attachment of log 3002.
        assertEquals(1, attachments(3002).size());
    }
}
