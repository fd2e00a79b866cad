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
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.velsanix.pro.fragment.IssueLogFragment;
import com.velsanix.pro.fragment.IssueLogListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Activity logs: create, list and update, for the supervisor and the crew. */
public class ActivityLogTest extends AppTestBase {

    /** Stands in for the media store: content://videos/<name> resolves to <cache>/<name>. */
    public static class Videos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    private static Fragment shown(Activity home) {
        return ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void swipeRight(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 10, 0));
    }

    /** Taps one entry of the list dialog the app just opened. */
    private static void chooseItem(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, which, which);
    }

    private static void answerYes() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Answers the picker the app started last with this content. */
    private static void pick(Activity host, Uri data) {
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, new Intent().setData(data));
    }

    private List<JsonObject> attachments(long taskId) {
        return server.state.where("attachments", a -> num(a, "task_id") == taskId);
    }

    private JsonObject lastTask() {
        return server.state.byId("tasks", server.state.nextId("tasks") - 1);
    }

    // ---- jobs ----

    @Test
    public void supervisorLogsAnActivityWithTemplatePhotoAndVideo() throws Exception {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        waitFor(() -> shown(home) != null && shown(home).getView() != null);
        shown(home).getView().findViewById(R.id.carViewCreateSuperTask).performClick();
        waitFor(() -> shown(home) instanceof IssueLogFragment);
        View form = shown(home).getView();
        Spinner template = form.findViewById(R.id.spntemplate), site = form.findViewById(R.id.spnSite);
        waitFor(() -> template.getCount() == 3 && site.getCount() == 4);
        template.setSelection(1); // "Blocked drain", Defect
        site.setSelection(2);     // Main Entrance
        shadowOf(Looper()).idle();

        form.findViewById(R.id.imageCamera).performClick();
        chooseItem(1); // Choose from Gallery
        pick(home, Uri.fromFile(file(home, "tap.jpg", 2048)));
        LinearLayout photos = form.findViewById(R.id.lnrgallery);
        waitFor(() -> photos.getChildCount() == 1);

        file(home, "walkthrough.mp4", 4096);
        form.findViewById(R.id.imaeVideo).performClick();
        chooseItem(0); // from the gallery
        pick(home, Uri.parse("content://videos/walkthrough.mp4"));

        swipeRight(form.findViewById(R.id.btnSwipe));
        answerYes();
        waitFor(() -> shown(home) instanceof IssueLogListFragment);
        assertEquals("Defect is created", ShadowToast.getTextOfLatestToast());

        JsonObject log = lastTask();
        assertEquals("activity_log", str(log, "kind"));
        assertEquals("Blocked drain", str(log, "subject"));
        assertEquals("Defect", str(log, "category"));
        assertEquals(2, num(log, "location_id"));
        assertEquals(101, num(log, "author_id"));
        List<JsonObject> files = attachments(num(log, "id"));
        assertEquals(2, files.size());
        assertEquals(2048, server.file(str(files.get(0), "file")).length);
        assertEquals(4096, server.file(str(files.get(1), "file")).length);
        assertEquals(1, num(files.get(1), "video"));
        // The list pushed after the submit shows the new log first.
        RecyclerView list = shown(home).getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    private static android.os.Looper Looper() {
        return android.os.Looper.getMainLooper();
    }
}
