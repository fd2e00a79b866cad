/*
 * Runs one role at a time through the jobs reached from a home's drawer: editing the profile,
 * changing the password, reading the status screen, and a logout the app turns down while a task
 * has started. Each test logs in through the AppTestBase helpers and drives the views directly. It
 * then checks both the screen and the stub server's state, read through server.state. Where the
 * work finishes off the main thread, the test waits for a toast. swipeRight feeds the
 * swipe-to-send buttons a full touch gesture, which is how the profile screen is submitted.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs of the homes that one role is enough to show: profile, password, status, refused logout. */
public class HomeProfileTest extends AppTestBase {

    /** A right swipe on the view, as the swipe buttons take it. */
    private static void swipeRight(View v) {
        // All three events share the down time t, and their event times step 20 ms apart so they
        // form one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // X goes from 10 to 200 and then to 400 while Y only drifts from 10 to 14, giving a drag
        // of 390 px to the right against 4 px down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 12, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 14, 0));
    }

    @Test
    public void logoutWithATaskGoingOnIsRefused() {
        // sv1 lands on the supervisor home, MainActivity.
        MainActivity sv = loginAs("sv1", "sv1pass", MainActivity.class);
        // The wait comes first because getTaskList below would otherwise be empty, and subList(0,
        // 1) would then throw.
        waitFor(() -> HomesTest.totalTasks(false) > 0);
        String today = MyUtils.getCurrentDate();
        // Giving the first of today's tasks a start time today puts a task in progress, which is
        // the condition that blocks logout.
        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(sv,
                DatabaseCommands.getTaskList(0, today, true, false, "").subList(0, 1), today + " 09:00:00");
        HomesTest.tapDrawer(sv, R.id.nav_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the shift-end error as its message instead of a logout question.
        assertEquals(sv.getString(R.string.message_shift_end_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog has no Yes button, so the user has no way to confirm the logout.
        assertNull(dialog.findViewById(R.id.btnYes));
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the main looper has drained, no activity was started, so the app never went
        // back to the login screen.
        assertNull(shadowOf(sv).getNextStartedActivity());
        // The server still has user 101 marked as logged in, so no logout call reached it.
        assertTrue(State.bool(server.state.user(101), "logged_in"));
    }

    @Test
    public void editMyProfileSendsNamePhoneAndPhotoAndRefreshesTheDrawerHeader() throws Exception {
        // client1 opens the manager home, and its profile is reached through the drawer and then
        // the user-profile row.
        ManagerMainActivity home = loginAs("client1", "client1pass", ManagerMainActivity.class);
        HomesTest.tapDrawer(home, R.id.nav_profile);
        home.findViewById(R.id.lnrUserProfile).performClick();
        MyProfileActivity profile = next(home, MyProfileActivity.class);
        EditText phone = profile.findViewById(R.id.edtPhone);
        // An empty phone submitted by swipe must leave an error on the field, which shows that
        // validation stops the send.
        phone.setText("");
        swipeRight(profile.findViewById(R.id.btnSwipe));
        assertNotNull(phone.getError());

        // A photo picked from the gallery.
        File png = new File(profile.getCacheDir(), "me.png");
        // Writing a real 8x8 PNG into the cache dir gives the picker result a readable image file
        // to upload.
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.imageCamera).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser list is the gallery pick, which starts a picking intent.
        chooser.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        // Answering that started intent with RESULT_OK and the PNG's file Uri plays the part of
        // the picker returning a photo.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        ((EditText) profile.findViewById(R.id.edtFirstName)).setText("Claire");
        phone.setText("5559999");
        swipeRight(profile.findViewById(R.id.btnSwipe));
        // String.valueOf turns a missing toast into the text "null", so the check simply fails and
        // polls again instead of throwing.
        waitFor(() -> "Profile updated successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // 104 is the server record checked for client1 in these tests.
        JsonObject user = server.state.user(104);
        assertEquals("Claire", State.str(user, "first_name"));
        assertEquals("5559999", State.str(user, "phone_number"));
        // The image name stored on the user must point to a non-empty file on the stub server,
        // which shows the photo was uploaded.
        assertTrue(server.file(State.str(user, "image")).length > 0);
        // Draining the main looper lets the home refresh its drawer header before that header is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.name);
        // The header shows the first and last name in upper case; only the first name was edited
        // here.
        assertEquals("CLAIRE MOSS", header.getText().toString());
    }

    @Test
    public void changePasswordRefusesAMismatchThenTheNewPasswordLogsIn() {
        // This test logs in through the login screen itself, using the same submitLogin path as
        // the later logins with the old and new passwords.
        LoginActivity login = openLogin();
        submitLogin(login, "client1", "client1pass", false);
        ManagerMainActivity home = awaitNext(login, ManagerMainActivity.class);
        HomesTest.tapDrawer(home, R.id.nav_profile);
        home.findViewById(R.id.lnrResetPassword).performClick();
        ChangePasswordActivity change = next(home, ChangePasswordActivity.class);
        EditText old = change.findViewById(R.id.edtOldPassword), fresh = change.findViewById(R.id.edtNewPassword),
                confirm = change.findViewById(R.id.edtConform);
        old.setText("client1pass");
        fresh.setText("n3wpass");
        confirm.setText("other");
        Button send = change.findViewById(R.id.btnSwipe);
        // A mismatched confirmation must leave an error on the confirm field.
        send.performClick();
        assertNotNull(confirm.getError());
        // The server's hash is still the md5 of the old password, so nothing was sent for the
        // mismatch.
        assertEquals(State.md5("client1pass"), State.str(server.state.user(104), "password_md5"));
        confirm.setText("n3wpass");
        send.performClick();
        waitFor(() -> "Password changed successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After a successful change, the form clears its fields.
        assertEquals("", old.getText().toString());

        LoginActivity again = openLogin();
        submitLogin(again, "client1", "client1pass", false);
        // The old password is now refused with the server's message.
        waitFor(() -> "Invalid user name or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        submitLogin(again, "client1", "n3wpass", false);
        // The new password reaches the manager home.
        awaitNext(again, ManagerMainActivity.class);
    }

    @Test
    public void statusShowsTheLocalCounters() {
        MainCrewActivity crew = loginAs("crew1", "crew1pass", MainCrewActivity.class);
        // The status screen is opened only once tasks have landed, so the counts compared below
        // are not zero.
        waitFor(() -> HomesTest.totalTasks(true) > 0);
        HomesTest.tapDrawer(crew, R.id.nav_status);
        // The total on screen must match the crew count read from the local store, not a number
        // from the server.
        assertEquals(String.valueOf(HomesTest.totalTasks(true)), ((TextView) crew.findViewById(R.id.txtTotalTask)).getText().toString());
        assertEquals(String.valueOf(DatabaseCommands.getStatusInfoCrew().getCompleted_task()),
                ((TextView) crew.findViewById(R.id.txtTotalCompletedTask)).getText().toString());
        // 102 is the id the crew login is expected to carry.
        assertEquals("102", ((TextView) crew.findViewById(R.id.txtUserId)).getText().toString());
        // The login time shown is the value kept in Preferences.
        assertEquals(Preferences.getLoginDate(crew), ((TextView) crew.findViewById(R.id.txtLoginTime)).getText().toString());
        assertEquals(View.VISIBLE, crew.findViewById(R.id.relTotalTask).getVisibility());
    }
}
