/*
 * Robolectric tests that hand data messages to the app's messaging service and follow each one to
 * what it causes. A message either opens a notification screen hosting a dialog fragment, or posts
 * a system notification whose tap opens login and then the user's home. The helpers build the
 * message into an intent, run the service on it and drain the main looper. They then take the
 * started activity or the posted notification out of Robolectric's shadows and build or inspect
 * it. Each test logs in first, acts on the dialog, and checks the stub server's task or work-order
 * record to see the action landed.
 */
package com.velsanix.pro;

import static com.velsanix.stub.State.num;
import static com.velsanix.stub.State.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.ossclib.MyProgressDialog;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.mInterface.NotificationService;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.notificationactivity.NotificationActivityLogDetailDialogActivity;
import com.velsanix.pro.notificationactivity.NotificationAdminServiceRequestFragment;
import com.velsanix.pro.notificationactivity.NotificationCreateWorkOrderFragment;
import com.velsanix.pro.notificationactivity.NotificationNewJobOrderCreateActivity;
import com.velsanix.pro.notificationactivity.NotificationScreenActivity;
import com.velsanix.pro.notificationactivity.NotificationSuperTaskAcceptDialogActivity;
import com.velsanix.pro.service.fcm.MyFirebaseMessagingService;
import com.velsanix.pro.utility.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Push messages: received, routed to their screen or a system notification, and acted on. */
public class PushTest extends AppTestBase {

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Hands a data message to the messaging service the manifest declares, as the push host does:
     * the message's data keys arrive as the extras of the intent the service handles.
     */
    private static void push(String... keysAndValues) {
        // Arguments are read in key/value pairs, so push("a", "1", "b", "2") gives {a=1, b=2}. An
        // odd count makes the last key read one index past the end and throw, and a repeated key
        // keeps its later value.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The message id is derived from the data's hash, so two pushes with the same data carry
        // the same id.
        RemoteMessage message = new RemoteMessage.Builder("1234@fcm.googleapis.com").setMessageId("m" + data.hashCode()).setData(data).build();
        // FirebaseMessagingService dispatches on the intent's action, and this receive action is
        // the one that delivers a data message.
        Intent intent = message.toIntent().setAction("com.google.android.c2dm.intent.RECEIVE");
        // Building through Robolectric and calling create() runs the service's onCreate with the
        // app context before any message is handled.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().get();
        service.handleIntent(intent);
        // Draining the main looper lets whatever the service posted, such as activity starts and
        // notifications, run before the test reads the shadows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's process as the system reports it: foreground while a screen is shown, else background. */
    private static void inBackground() {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list means any foreground check made against ActivityManager finds no
        // running process for the app.
        shadowOf(am).setProcesses(Collections.emptyList());
    }

    /** The screen IncomingReceiver opened for a routed push, built and resumed. */
    private static NotificationScreenActivity routedScreen() {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start, and null means nothing was routed.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen opened", started);
        assertEquals(NotificationScreenActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen's fragments attach and can build
        // their views.
        return Robolectric.buildActivity(NotificationScreenActivity.class, started).setup().get();
    }

    /** The dialog fragment a screen shows, once its view exists. */
    private static <T extends DialogFragment> T dialog(FragmentActivity host, Class<T> type) {
        // The text helpers call getView() on the fragment, so the wait also covers the fragment's
        // view being created, not only the fragment being added.
        waitFor(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        // After the wait a fragment of the type exists, so get() on the Optional cannot fail here.
        return type.cast(host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static String text(DialogFragment f, int id) {
        // A null view or an id that is not a TextView throws, failing the test at that point.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void swipeRight(View v) {
        // Three events at fixed y form a rightward drag over 40 ms, x going 10, 150, 300, which is
        // the gesture the swipe buttons respond to.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 10, 0));
    }

    private JsonObject task(long id) {
        // Reads the stub server's current record, so the assertions see what the app actually
        // sent.
        return server.state.byId("tasks", id);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The system notification showing this title, or null. */
    private static Notification posted(String title) {
        // String.valueOf turns a missing title into "null" rather than throwing, and the first
        // match is returned.
        return shadowOf(notifications()).getAllNotifications().stream()
                .filter(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                .findFirst().orElse(null);
    }

    /** Taps the notification: its intent opens the login screen, which goes on to the user's home. */
    private static <T extends FragmentActivity> T tap(Notification n, Class<T> home) throws Exception {
        // Sending the content intent records the start in the application shadow, where the next
        // line picks it up.
        n.contentIntent.send();
        Intent started = shadowOf(app()).getNextStartedActivity();
        // A tap always opens login first, even for a user who is already signed in.
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        return next(login, home);
    }

    // ---- jobs ----

    @Test
    public void crewAcceptsASupertaskFromItsPush() {
        loginAs("crew1", "crew1pass", MainCrewActivity.class);
        // A supertask push carries task 4001, and the offer's texts are loaded for that id.
        push("notification_type", "supertask", "task_id", "4001", "title", "New supertask", "subject", "Restock paper towels");

        NotificationScreenActivity screen = routedScreen();
        NotificationSuperTaskAcceptDialogActivity offer = dialog(screen, NotificationSuperTaskAcceptDialogActivity.class);
        // The task name arrives after a server reply, so it is waited on rather than read at once.
        waitFor(() -> text(offer, R.id.txtTaskName).equals("Restock paper towels"));
        assertEquals("All washrooms", text(offer, R.id.txtDesc));
        offer.getView().findViewById(R.id.btnOK).performClick();

        waitFor(screen::isFinishing);
        // A non-empty actual_start on the server's task is the sign that the accept reached it.
        assertFalse(str(task(4001), "actual_start").isEmpty());
    }

    /** Closing the offer while its accept is on its way: the screen goes and the accept still lands. */
    @Test
    public void crewClosesASupertaskOfferWhileItsAcceptIsSent() {
        loginAs("crew1", "crew1pass", MainCrewActivity.class);
        push("notification_type", "supertask", "task_id", "4001", "title", "New supertask", "subject", "Restock paper towels");
        // The controller is kept, not just the activity, so the test can drive pause, stop and
        // destroy itself.
        ActivityController<NotificationScreenActivity> screen = Robolectric.buildActivity(NotificationScreenActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        NotificationSuperTaskAcceptDialogActivity offer = dialog(screen.get(), NotificationSuperTaskAcceptDialogActivity.class);
        waitFor(() -> text(offer, R.id.txtTaskName).equals("Restock paper towels"));
        offer.getView().findViewById(R.id.btnOK).performClick();
        // Back is pressed straight after OK, before the accept request can have been answered.
        offer.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.get().isFinishing());
        // Tearing the screen down fully while the request is in flight is the case under test.
        screen.pause().stop().destroy();

        // The accept must still reach the server after its screen is gone.
        waitFor(() -> !str(task(4001), "actual_start").isEmpty());
        settle();
    }

    @Test
    public void pushOpensItsScreenClosingTheLastOneOrPostsANotification() {
        loginAs("sv1", "sv1pass", MainActivity.class);
        push("notification_type", "admin_service_request_created", "task_id", "2001", "title", "Service Request Received", "subject", "Spill near escalator");
        NotificationScreenActivity request = routedScreen();
        dialog(request, NotificationAdminServiceRequestFragment.class);

        // The next routed push closes the open one; a QR-code task goes on to its detail screen.
        push("notification_type", "qr_code_task_created", "task_id", "2101", "title", "QR code task", "subject", "Tables need wiping");
        // Routing the second push finishes the screen the first one opened.
        assertTrue(request.isFinishing());
        NotificationScreenActivity qr = routedScreen();
        // The QR-code screen finishes itself once it has forwarded to its detail screen.
        assertTrue(qr.isFinishing());
        // The detail start is read from the QR screen's own shadow, because that screen launched
        // it.
        Intent detail = shadowOf(qr).getNextStartedActivity();
        assertEquals(QRCodeTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The task_id "2101" arrives as the issue id of the model passed to the detail screen.
        assertEquals(2101, ((com.velsanix.pro.model.manager.AdminServiceRequestModel) detail.getSerializableExtra(QRCodeTaskDetailActivity.TAG_DATA)).getIssueId());

        // Other types only post a system notification that opens the app at login with the message.
        push("notification_type", "service_request_closed", "task_id", "2002", "title", "Service request closed", "subject", "Broken soap dispenser");
        // Null here shows this type opened no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        Notification closed = posted("Service request closed");
        assertEquals("Broken soap dispenser", String.valueOf(closed.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // getSavedIntent reads the intent the notification would send without sending it.
        Intent tap = shadowOf(closed.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        // The model carries the task id as a String, so "2002" is compared as text.
        assertEquals("2002", ((NotificationModel) tap.getSerializableExtra(Constant.NOTIFICATION_SUPERTASK)).getTask_id());
    }

    @Test
    public void pushIsDroppedWhenTheLoginIsNotRemembered() {
        LoginActivity login = openLogin();
        // The false last argument is what sets this login apart from the other tests' logins.
        submitLogin(login, "crew1", "crew1pass", false);
        awaitNext(login, MainCrewActivity.class);
        push("notification_type", "supertask", "task_id", "4001", "title", "New supertask", "subject", "Restock paper towels");
        // The second push is made with no foreground process, so neither the foreground nor the
        // background path yields a screen or a notification.
        inBackground();
        push("notification_type", "supertask", "task_id", "4001", "title", "New supertask", "subject", "Restock paper towels");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void supervisorClosesAnActivityLogFromItsNotification() throws Exception {
        loginAs("sv1", "sv1pass", MainActivity.class);
        push("notification_type", "issue_log_created", "task_id", "3001", "title", "Activity log created", "subject", "Leaking tap reported");
        // The tap goes through login to the supervisor's home, which then hosts the log dialog.
        MainActivity home = tap(posted("Activity log created"), MainActivity.class);

        NotificationActivityLogDetailDialogActivity log = dialog(home, NotificationActivityLogDetailDialogActivity.class);
        waitFor(() -> text(log, R.id.edtTaskName).equals("Leaking tap reported"));
        ((Spinner) log.getView().findViewById(R.id.spnstatus)).setSelection(1); // Close
        ((TextView) log.getView().findViewById(R.id.edtNotes)).setText("Washer replaced");
        // Idling lets the spinner's selection listener and the text change run before the swipe
        // submits.
        shadowOf(Looper.getMainLooper()).idle();
        swipeRight(log.getView().findViewById(R.id.btnSwipe));

        // The dialog leaves its host once the server has answered.
        waitFor(() -> !log.isAdded());
        // The server record now holds the status chosen on the spinner and the notes typed.
        assertEquals(5, num(task(3001), "status_id"));
        assertEquals("Washer replaced", str(task(3001), "notes"));
    }

    @Test
    public void supervisorAcceptsAServiceRequestFromItsPush() {
        loginAs("sv1", "sv1pass", MainActivity.class);
        push("notification_type", "admin_service_request_created", "task_id", "2001", "title", "Service Request Received", "subject", "Spill near escalator");

        NotificationScreenActivity screen = routedScreen();
        NotificationAdminServiceRequestFragment request = dialog(screen, NotificationAdminServiceRequestFragment.class);
        waitFor(() -> text(request, R.id.edtTaskName).equals("Spill near escalator"));
        // On this route OK is hidden, and acceptance goes through lnrAccept and a confirmation
        // dialog.
        assertEquals(View.GONE, request.getView().findViewById(R.id.btnOK).getVisibility());
        request.getView().findViewById(R.id.lnrAccept).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(screen::isFinishing);
        // The request is now assigned and its status has moved on the server.
        assertEquals(101, num(task(2001), "assigned_to_id"));
        assertEquals(2, num(task(2001), "status_id"));
    }

    @Test
    public void crewViewsAJobOrderAndStartsAWorkOrderFromTheirPushes() {
        loginAs("crew1", "crew1pass", MainCrewActivity.class);
        push("notification_type", "create_dashboard_job_order", "job_order_id", "4", "title", "New job order", "subject", "Entrance");
        NotificationScreenActivity jobScreen = routedScreen();
        NotificationNewJobOrderCreateActivity job = dialog(jobScreen, NotificationNewJobOrderCreateActivity.class);
        // The job's name is loaded from the server for job_order_id 4 and is waited on.
        waitFor(() -> text(job, R.id.messrName).equals("Harbour Point Mall - Entrance"));
        job.getView().findViewById(R.id.btnOK).performClick();
        // OK finishes the job screen at once, with no server round trip to wait for.
        assertTrue(jobScreen.isFinishing());

        push("notification_type", "create_workorder", "workorder_id", "1", "title", "New work order", "subject", "Replace lobby light");
        NotificationScreenActivity screen = routedScreen();
        NotificationCreateWorkOrderFragment order = dialog(screen, NotificationCreateWorkOrderFragment.class);
        waitFor(() -> text(order, R.id.txtcompletionStatus).equals("OPEN"));
        // The work order is started by a swipe, not a click.
        swipeRight(order.getView().findViewById(R.id.btnSwipe));

        waitFor(screen::isFinishing);
        // The work order's completion_status moves from the OPEN shown to START.
        assertEquals("START", str(server.state.byId("work_orders", 1), "completion_status"));
    }

    /** A job order the server no longer has: its message shows and the progress dialog goes. */
    @Test
    public void jobOrderPushForAMissingJobShowsTheServersMessage() {
        loginAs("crew1", "crew1pass", MainCrewActivity.class);
        // Job order 999 is not on the stub server, so the load request fails.
        push("notification_type", "create_dashboard_job_order", "job_order_id", "999", "title", "New job order", "subject", "Entrance");
        dialog(routedScreen(), NotificationNewJobOrderCreateActivity.class);
        waitFor(() -> "Job order not found".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown for the load must be dismissed on the failure path too.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyProgressDialog && d.isShowing()));
    }

    /** From Android 8 the channel's tone plays: a service request keeps its own tone after another message. */
    @Test
    public void serviceRequestNotificationHasItsOwnTone() {
        loginAs("crew3", "crew3pass", MainCrewActivity.class);
        // Background first, so the pushes post system notifications instead of opening screens.
        inBackground();
        push("notification_type", "service_request_closed", "task_id", "2002", "title", "Service request closed", "subject", "Broken soap dispenser");
        Notification closed = posted("Service request closed"); // the next one may take its id
        push("notification_type", "admin_service_request_assigned", "task_id", "2003", "title", "Service Request Received", "subject", "Bin overflowing");
        // An android.resource URI built from the package name and the raw resource id, the form a
        // channel sound is compared in.
        Uri tone = Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.notify_logged_ticket);
        // The service request's channel carries the raw tone.
        assertEquals(tone, notifications().getNotificationChannel(posted("Service Request Received").getChannelId()).getSound());
        // The earlier notification's channel carries a different sound, so the two channels were
        // kept apart.
        assertNotEquals(tone, notifications().getNotificationChannel(closed.getChannelId()).getSound());
    }

    /** The alert plays at full media volume, then gives the user's volume back. */
    @Test
    public void serviceRequestAlertRestoresTheMediaVolume() {
        loginAs("crew3", "crew3pass", MainCrewActivity.class);
        inBackground();
        push("notification_type", "admin_service_request_assigned", "task_id", "2003", "title", "Service Request Received", "subject", "Bin overflowing");
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The user's own media volume, set before the alert plays.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // ShadowMediaPlayer only plays sources registered with a MediaInfo. This one lasts 500 ms
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.alert),
                new ShadowMediaPlayer.MediaInfo(500, 0));

        // The push started NotificationService, and creating it starts the alert.
        Robolectric.buildService(NotificationService.class, shadowOf(app()).getNextStartedService()).create();
        // While the alert plays, the media stream is at its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Idling one second passes the 500 ms playback, so completion handling runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After completion the volume is back at the 3 set above.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void serviceRequestAlertRepeatsUntilTheRequestIsSeen() throws Exception {
        loginAs("crew3", "crew3pass", MainCrewActivity.class);
        inBackground();
        push("notification_type", "admin_service_request_assigned", "task_id", "2003", "title", "Service Request Received", "subject", "Bin overflowing");

        Notification request = posted("Service Request Received");
        assertNotNull(request);
        // The push started the alert service along with posting the notification.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        NotificationService alert = Robolectric.buildService(NotificationService.class, started).create().get();
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // The alert vibrates while it is unanswered.
        assertTrue(shadowOf(vibrator).isVibrating());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), NotificationService.class);
        // The service is reported as running through ActivityManager for code that checks running
        // services.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // The user opens it (it leaves the shade) and answers with OK: the response time is stored.
        MainCrewActivity home = tap(request, MainCrewActivity.class);
        // Notifications are matched by instance, so only the one tapped is removed from the shade.
        for (android.service.notification.StatusBarNotification shown : notifications().getActiveNotifications()) {
            if (shown.getNotification() == request) {
                notifications().cancel(shown.getId()); // auto-cancel on tap
            }
        }
        NotificationAdminServiceRequestFragment dialog = dialog(home, NotificationAdminServiceRequestFragment.class);
        waitFor(() -> text(dialog, R.id.edtTaskName).equals("Bin overflowing"));
        dialog.getView().findViewById(R.id.btnOK).performClick();
        waitFor(() -> !dialog.isAdded());
        // A non-empty response_datetime shows OK reached the server.
        assertFalse(str(task(2003), "response_datetime").isEmpty());

        // Ten seconds of idling let the service's scheduled work run after the request has left
        // the shade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The service stopped itself, which ends the repeating alert.
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
    }
}
