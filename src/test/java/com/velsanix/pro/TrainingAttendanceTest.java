/*
 * Robolectric tests that log in as a supervisor, client or crew member, walk the app's screens and
 * check both the views and the fake server's tables under `server.state`. Each test follows the
 * same pattern. It opens a screen from the drawer, takes the activity that screen started through
 * `next`, `awaitNext` or `startedForResult`, drives it by calling view or shadow listeners
 * directly, and hands any result back with `receiveResult`. Views fill only after the screens'
 * requests return, so the tests wait on `waitFor` conditions before reading lists, counts or
 * texts. The training tests cover required and library videos and pictures, documents, attendance
 * teams, shifts and a selfie punch.
 */
package com.velsanix.pro;

import static com.velsanix.stub.State.bool;
import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Training room, documents, the media viewers, the attendance manager and selfie attendance. */
public class TrainingAttendanceTest extends AppTestBase {

    // ---- helpers ----

    /** The list of a screen once it shows n rows. */
    private static RecyclerView rows(Activity a, int n) {
        // Every list screen used here keeps its rows under the same `recyclerview` id, so one
        // helper serves all of them.
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Both counts are checked because the adapter can report n items before n child views are
        // bound; `getChildAt(row)` in the callers only works once the children exist.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        return list;
    }

    /**
     * The row is a child index, so it only matches the adapter position while every row is laid
     * out, which `rows` ensures.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The activity the screen started for a result, built and resumed, with its request. */
    private static <T extends Activity> T startedForResult(Activity from, Class<T> type, Intent[] request) {
        // This consumes the next queued start-for-result. The intent is also written to
        // `request[0]`, so the caller can later pass that same intent to `receiveResult` and the
        // starting screen matches it to its request.
        request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
        // The class is checked first, so a wrong screen fails here instead of failing later inside
        // `buildActivity`.
        assertEquals(type.getName(), request[0].getComponent().getClassName());
        // `setup()` takes the activity through create, start and resume, so its views and
        // listeners exist when this returns.
        return Robolectric.buildActivity(type, request[0]).setup().get();
    }

    private List<JsonObject> assignments(long uid) {
        // Every assignment row of one user, across all trainings.
        return server.state.where("training_assignments", a -> num(a, "user_id") == uid);
    }

    private boolean watched(long uid, long trainingId) {
        // True only if one of the user's assignments for this training has `watched` set; a row
        // that exists but is unwatched gives false.
        return assignments(uid).stream().anyMatch(a -> num(a, "training_id") == trainingId && bool(a, "watched"));
    }

    /** Opens the training room from the drawer, checks its counts and taps a row. */
    private RequiredTrainingActivity openTrainings(MainActivity home, String required, String completed, int row) {
        HomesTest.tapDrawer(home, R.id.nav_training_room);
        TextView count = home.findViewById(R.id.txtCountCompleted);
        // The completed count is the text that arrives last, so the test waits on it before
        // reading the required count.
        waitFor(() -> completed.equals(count.getText().toString()));
        assertEquals(required, ((TextView) home.findViewById(R.id.txtCountRequired)).getText().toString());
        home.findViewById(row).performClick();
        // The tapped row (required, completed or library section) starts the training list, and
        // `next` returns that started activity.
        return next(home, RequiredTrainingActivity.class);
    }

    // ---- jobs ----

    @Test
    public void requiredTrainingsAreWatchedReportedAndThenListedAsCompleted() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        // The supervisor starts with two required trainings and one completed.
        RequiredTrainingActivity required = openTrainings(home, "2", "1", R.id.relRequired);
        assertEquals("REQUIRED " + required.getString(R.string.lbl_training_title), ((TextView) required.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView list = rows(required, 2);
        assertEquals("Chemical Safety", rowText(list, 0, R.id.txtTaskName));

        // The video plays to its end, then the view is reported and the row comes back watched.
        list.getChildAt(0).findViewById(R.id.relMain).performClick();
        // A one-slot array receives the player's request intent from `startedForResult`; it is
        // returned to the list later.
        Intent[] request = new Intent[1];
        VideoPlayerUploadActivity player = startedForResult(required, VideoPlayerUploadActivity.class, request);
        VideoView video = player.findViewById(R.id.VideoView);
        // The video must stream from the fake server's file URL, not from a local path.
        assertTrue(shadowOf(video).getVideoURIString().startsWith(server.filesUrl()));
        // The end of playback is simulated by calling the completion listener directly, with a
        // null player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Reporting the view is a server call, so the player finishes only after that call
        // returns.
        waitFor(player::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals("Chemical Safety completed", ShadowToast.getTextOfLatestToast());
        // User 101 is the id the tests expect for sv1; training 1's assignment is now marked
        // watched on the server.
        assertTrue(watched(101, 1));
        // Handing the player's result back lets the list refresh; idling the main looper runs that
        // refresh before the status check.
        shadowOf(required).receiveResult(request[0], Activity.RESULT_OK, shadowOf(player).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.txtStatus).getVisibility());

        // The picture is reported once it has loaded.
        list.getChildAt(1).findViewById(R.id.relMain).performClick();
        // The picture viewer is built from the started intent and kept as a controller so it can
        // be destroyed at the end.
        ActivityController<ImageFullScreenUpdateActivity> viewer = Robolectric.buildActivity(ImageFullScreenUpdateActivity.class,
                shadowOf(required).getNextStartedActivityForResult().intent).setup();
        // The picture is reported only after it loads, so the test waits on the server flag for
        // training 3.
        waitFor(() -> watched(101, 3));
        settle();
        // Going back is what sets RESULT_OK for the list.
        viewer.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer.get()).getResultCode());
        viewer.destroy();

        // Both required items are now watched, so required drops from 2 to 0 and completed rises
        // from 1 to 1 + 2 = 3.
        RequiredTrainingActivity completed = openTrainings(home, "0", "3", R.id.relCompleted);
        assertEquals(3, rows(completed, 3).getAdapter().getItemCount());
    }

    @Test
    public void theLibraryPlaysTrainingsWithoutCountingThem() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        HomesTest.tapDrawer(home, R.id.nav_training_room);
        home.findViewById(R.id.relLibrary).performClick();
        LibraryActivity library = next(home, LibraryActivity.class);
        // The library lists three trainings, and the third is the glove chart.
        RecyclerView list = rows(library, 3);
        assertEquals("Glove Colour Chart", rowText(list, 2, R.id.txtTaskName));
        list.getChildAt(0).findViewById(R.id.relMain).performClick();
        // The request intent is not needed, since no result is returned to the library.
        VideoPlayerUploadActivity player = startedForResult(library, VideoPlayerUploadActivity.class, new Intent[1]);
        shadowOf((VideoView) player.findViewById(R.id.VideoView)).getOnCompletionListener().onCompletion(null);
        // The player is already finishing without any wait, because a library play makes no
        // report.
        assertTrue(player.isFinishing());
        assertFalse(watched(101, 1));
        // Neither the assignment nor training 1's `views` counter on the server changed.
        assertEquals(0, num(server.state.byId("trainings", 1), "views"));
    }

    @Test
    public void aRequiredVideoThatFailsToPlayIsNotCounted() {
        RequiredTrainingActivity required = openTrainings(loginAs("sv1", "sv1pass", MainActivity.class), "2", "1", R.id.relRequired);
        rows(required, 2).getChildAt(0).findViewById(R.id.relMain).performClick();
        VideoPlayerUploadActivity player = startedForResult(required, VideoPlayerUploadActivity.class, new Intent[1]);
        VideoView video = player.findViewById(R.id.VideoView);
        // An error is reported before completion. The completion that follows must still close the
        // player but must not count the view.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        assertFalse(watched(101, 1));
    }

    @Test
    public void aClientOpensACompanyDocument() throws Exception {
        // A client lands on `ManagerMainActivity` rather than the supervisor home.
        ManagerMainActivity home = loginAs("client1", "client1pass", ManagerMainActivity.class);
        HomesTest.tapDrawer(home, R.id.nav_documents);
        LinearLayout company = home.findViewById(R.id.lnrCompanySpecificDocument);
        // Two company documents are listed, and the first is opened.
        waitFor(() -> company.getChildCount() == 2);
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.lnrFAQ)).getChildCount()); // two rows, two dividers
        assertEquals("Harbour Point cleaning standards", ((TextView) company.getChildAt(0).findViewById(R.id.txtTaskName)).getText().toString());
        company.getChildAt(0).findViewById(R.id.relTemplateTask).performClick();
        PDFViewActivity pdf = next(home, PDFViewActivity.class);
        // The PDF is shown through an online viewer page, so the WebView's URL wraps the file URL
        // as an encoded query value.
        String url = shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl();
        String prefix = "http://docs.google.com/viewer?embedded=true&url=";
        // The wrapped part must begin with the encoded file URL of the fake server.
        assertTrue(url, url.startsWith(prefix + Uri.encode(server.filesUrl())));
        // The prefix is stripped and the rest decoded, then the real file is fetched from the fake
        // server.
        try (InputStream in = new URL(Uri.decode(url.substring(prefix.length()))).openStream()) {
            // ISO-8859-1 maps each byte to one char, so the first four bytes compare directly with
            // the PDF header text.
            assertEquals("%PDF", new String(in.readNBytes(4), StandardCharsets.ISO_8859_1));
        }
        assertEquals(pdf.getString(R.string.nav_client_documenet_small), pdf.getTitle().toString());
    }

    @Test
    public void aSupervisorOpensTheCasinoFormFromDocuments() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        HomesTest.tapDrawer(home, R.id.nav_documents);
        // The checklist section in documents is shown to supervisors.
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_checklist).getVisibility());
        home.findViewById(R.id.txt_performance_checklist).performClick();
        // The form opens as a plain view intent with no result expected.
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        // The form URL carries the organisation id as `org_id`; "1" is what the fixture expects.
        assertEquals("1", form.getData().getQueryParameter("org_id"));
    }

    @Test
    public void anActivityLogsPhotoAndVideoOpenFullScreen() {
        // Each entry is {file name, MIME type, video flag}: one photo and one video attached to
        // task 3001 as BEFORE files.
        for (String[] f : new String[][]{{"leak.png", "image/png", "0"}, {"leak.mp4", "video/mp4", "1"}}) {
            JsonObject a = new JsonObject();
            a.addProperty("task_id", 3001);
            // Only the .png entry gets real image bytes, so Glide can decode it; the video's
            // content is a 16-byte array.
            a.addProperty("file", server.putFile(f[0], f[0].endsWith("png") ? png() : new byte[16], f[1]));
            a.addProperty("file_type", "BEFORE");
            a.addProperty("video", Integer.parseInt(f[2]));
            server.state.add("attachments", a);
        }
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        HomesTest.tapDrawer(home, R.id.nav_issue_log);
        // The issue log is a fragment, and its view exists only after the drawer switch completes.
        waitFor(() -> HomesTest.shown(home).getView() != null);
        RecyclerView logs = HomesTest.shown(home).getView().findViewById(R.id.recyclerview);
        waitFor(() -> logs.getChildCount() == 2);
        logs.getChildAt(0).findViewById(R.id.relTemplateTask).performClick();
        // `awaitNext` is used because the detail screen starts after a delay rather than at once
        // on the click.
        IssueLogTaskDetailActivity detail = awaitNext(home, IssueLogTaskDetailActivity.class);

        LinearLayout photos = detail.findViewById(R.id.lnrgalleryBefore);
        // The photo lands in the before gallery, and the video goes to the separate video gallery.
        waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.galleryItem).performClick();
        // The full-screen image is started without a result, so it comes from
        // `getNextStartedActivity`.
        ActivityController<ImageFullScreenActivity> image = Robolectric.buildActivity(ImageFullScreenActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ImageView shown = image.get().findViewById(R.id.imageView);
        waitFor(() -> shown.getDrawable() instanceof GlideBitmapDrawable); // the photo, not the error picture
        image.get().onBackPressed();
        assertTrue(image.get().isFinishing());
        image.destroy();

        ((LinearLayout) detail.findViewById(R.id.lnrVideogallery)).getChildAt(0).findViewById(R.id.galleryItem).performClick();
        VideoPlayerActivity player = next(detail, VideoPlayerActivity.class);
        VideoView video = player.findViewById(R.id.VideoView);
        // The file name on the server is a number, an underscore and the original name, so the
        // match allows any digits before `_leak.mp4`.
        assertTrue(shadowOf(video).getVideoURIString().matches(java.util.regex.Pattern.quote(server.filesUrl()) + "\\d+_leak\\.mp4"));
        // Completing playback closes the plain video player at once.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    /** Opens the attendance manager and taps one of its rows. */
    private AttendanceManagerActivity openAttendance(MainActivity home, int row) {
        // Rows of the attendance list are teams: row 0 is the first team, row 1 the supervisor's
        // own row and row 2 the relief team.
        HomesTest.tapDrawer(home, R.id.nav_attendance_manager);
        RecyclerView teams = HomesTest.shown(home).getView().findViewById(R.id.recyclerview);
        // The list must show exactly three rows before any of them is tapped.
        waitFor(() -> teams.getChildCount() == 3);
        assertEquals("Team Alpha", rowText(teams, 0, R.id.txtTitle));
        teams.getChildAt(row).findViewById(R.id.relTemplateTask).performClick();
        return next(home, AttendanceManagerActivity.class);
    }

    @Test
    public void theAttendanceManagerShowsEachTeamsPunches() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        AttendanceManagerActivity team = openAttendance(home, 0);
        // The first team has two members.
        RecyclerView crew = rows(team, 2);
        assertEquals("Carla Reyes", rowText(crew, 0, R.id.txtName));
        assertEquals(View.VISIBLE, crew.getChildAt(0).findViewById(R.id.txtStatus).getVisibility()); // punched in
        assertEquals("2", rowText(crew, 1, R.id.txtStatus)); // in twice, out once

        // The relief team has a single member.
        AttendanceManagerActivity relief = openAttendance(home, 2);
        assertEquals("Ravi Menon", rowText(rows(relief, 1), 0, R.id.txtName));
    }

    @Test
    public void aCrewMembersShiftsOpenFromTheirTeam() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        AttendanceManagerActivity team = openAttendance(home, 0);
        // Tapping a member opens that member's shifts, titled with their name.
        rows(team, 2).getChildAt(0).findViewById(R.id.relMain).performClick();
        AttenedanceMultipleCrewActivity crew = next(team, AttenedanceMultipleCrewActivity.class);
        assertEquals("Carla Reyes", ((TextView) crew.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView shifts = rows(crew, 2);
        // The second shift is the evening shift, punched in at 17:00.
        assertEquals("Evening shift", rowText(shifts, 1, R.id.txtDate));
        assertEquals("17:00:00", rowText(shifts, 1, R.id.txtPunchIn));
        // The image button opens a dialog whose list picks a shift.
        crew.findViewById(R.id.imageView).performClick();
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerviewAlert);
        // The dialog's list is laid out only after the main looper runs, so its rows can be
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        picker.getChildAt(1).findViewById(R.id.lnrMain).performClick();
        // Picking the second shift toasts its name.
        assertEquals("Evening shift", ShadowToast.getTextOfLatestToast());

        // A relief worker is planned on no shift.
        AttendanceManagerActivity relief = openAttendance(home, 2);
        rows(relief, 1).getChildAt(0).findViewById(R.id.relMain).performClick();
        AttenedanceMultipleCrewActivity none = next(relief, AttenedanceMultipleCrewActivity.class);
        TextView empty = none.findViewById(R.id.emptryView);
        // A member with no planned shift gets the empty view once loading ends.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSupervisorMarksAttendanceWithASelfie() throws Exception {
        // The permissions are granted up front, so the attendance row goes straight to the picker
        // instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // A resolver for image capture is registered so the chooser has a camera app to include.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        HomesTest.tapDrawer(home, R.id.nav_profile);
        TextView status = home.findViewById(R.id.txtAttendance);
        // The profile shows "absent" until today's punch exists.
        waitFor(() -> home.getString(R.string.lbl_status_absent).equals(status.getText().toString()));

        home.findViewById(R.id.lnrAttendance).performClick();
        // The row starts a chooser, not the camera directly.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The picture is written to the capture output file before the result arrives, so the app
        // finds a file there when it reads the result.
        try (FileOutputStream out = new FileOutputStream(FilePickUtils.getCaptureImageOutputUri().getPath())) {
            out.write(png());
        }
        // The result carries no data; the app reads the photo from the capture URI.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper's own result code and intent are handed back unchanged, which leads to the
        // confirm dialog.
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The confirm dialog appears only after the crop result is handled, so the test waits for
        // its Yes button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> home.getString(R.string.lbl_status_present).equals(status.getText().toString()));
        // Only today's punches of user 101 are counted, and exactly one must exist after a single
        // confirm.
        List<JsonObject> punches = server.state.where("attendance_punches", p -> num(p, "user_id") == 101
                && str(p, "date").equals(State.today().toString()));
        assertEquals(1, punches.size());
        // The punch names a stored image file on the server, and that file must be non-empty.
        assertTrue(server.file(str(punches.get(0), "image")).length > 0);

        // Present: the row no longer starts the camera.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // earlier starts
        }
        home.findViewById(R.id.lnrAttendance).performClick();
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // The attendance manager's supervisor row shows the punch.
        RecyclerView self = rows(openAttendance(home, 1), 1);
        assertEquals(View.VISIBLE, self.getChildAt(0).findViewById(R.id.txtStatus).getVisibility());
    }

    /** A small PNG picture. */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8×8 bitmap compressed as PNG gives a small, valid image; the quality value has no
        // effect on PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
