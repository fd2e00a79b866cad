/*
 * Runs the same three checks for every row that roles() returns, one row each for sv1, crew1,
 * client1 and ops1, with each user logging in to its own home activity. A row pairs that home and
 * its welcome fragment with a flat drawer array of menu ids and the screens they should open. A
 * screen is either a fragment placed in R.id.frame or an activity started by the home. The static
 * helpers tapDrawer, shown and totalTasks are shared with the other home tests to drive the
 * drawer, read the fragment on show and read today's task counts from the local database. Server
 * data is read and changed through server.state before or after the login.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.crew.SVCompletedWorkOrder;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.fragment.AreaCheckListFragment;
import com.velsanix.pro.fragment.AttendanceManagerListFragment;
import com.velsanix.pro.fragment.CheckListFragment;
import com.velsanix.pro.fragment.IssueLogListFragment;
import com.velsanix.pro.fragment.MainMOEFragment;
import com.velsanix.pro.fragment.MyDocumentsFragment;
import com.velsanix.pro.fragment.MyProfileManagerFragment;
import com.velsanix.pro.fragment.ReassignFragment;
import com.velsanix.pro.fragment.SVSupertaskCreateFragment;
import com.velsanix.pro.fragment.StatusFragment;
import com.velsanix.pro.fragment.TrainingRoomFragment;
import com.velsanix.pro.fragment.WelcomeCrewFragment;
import com.velsanix.pro.fragment.WelcomeFragment;
import com.velsanix.pro.fragment.WelcomeManagerFragment;
import com.velsanix.pro.fragment.crew.CrewIssueLogListFragment;
import com.velsanix.pro.fragment.crew.CrewWorkOrderFragment;
import com.velsanix.pro.fragment.ops.WelcomeOPSFragment;
import com.velsanix.pro.manager.ManagerSupertaskListActivity;
import com.velsanix.pro.manager.NotificationListActivity;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The jobs every role's home offers, run once per role from its own login. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HomesTest extends AppTestBase {
    /**
     * The name pattern labels each run by its user name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Object[][] roles() {
        // Each row is passed to the constructor in order: user, home activity, welcome fragment,
        // drawer pairs.
        return new Object[][]{
                {"sv1", MainActivity.class, WelcomeFragment.class, new Object[]{
                        R.id.nav_qi, MainMOEFragment.class, R.id.nav_service_request, SVSupertaskCreateFragment.class,
                        R.id.nav_checklist, CheckListFragment.class, R.id.nav_issue_log, IssueLogListFragment.class,
                        R.id.nav_reassign, ReassignFragment.class, R.id.nav_work_order, CrewWorkOrderFragment.class,
                        R.id.nav_training_room, TrainingRoomFragment.class, R.id.nav_documents, MyDocumentsFragment.class,
                        R.id.nav_area_checklist, AreaCheckListFragment.class, R.id.nav_profile, MyProfileManagerFragment.class,
                        R.id.nav_attendance_manager, AttendanceManagerListFragment.class, R.id.nav_status, StatusFragment.class,
                        R.id.nav_welcome, WelcomeFragment.class}},
                {"crew1", MainCrewActivity.class, WelcomeCrewFragment.class, new Object[]{
                        R.id.nav_issue_log, CrewIssueLogListFragment.class, R.id.nav_work_order, CrewWorkOrderFragment.class,
                        R.id.nav_profile, MyProfileManagerFragment.class, R.id.nav_status, StatusFragment.class,
                        R.id.nav_welcome, WelcomeCrewFragment.class}},
                {"client1", ManagerMainActivity.class, WelcomeManagerFragment.class, new Object[]{
                        R.id.nav_service_request, ManagerSupertaskListActivity.class, R.id.nav_issue_log, IssueLogListFragment.class,
                        R.id.nav_notifications, NotificationListActivity.class, R.id.nav_documents, MyDocumentsFragment.class,
                        R.id.nav_profile, MyProfileManagerFragment.class, R.id.nav_status, StatusFragment.class,
                        R.id.nav_welcome, WelcomeManagerFragment.class}},
                {"ops1", MainOPSManagerActivity.class, WelcomeOPSFragment.class, new Object[]{
                        R.id.nav_work_order, SVCompletedWorkOrder.class, R.id.nav_profile, MyProfileManagerFragment.class,
                        R.id.nav_status, StatusFragment.class, R.id.nav_welcome, WelcomeOPSFragment.class}},
        };
    }

    private final String user;
    private final Class<? extends FragmentActivity> homeType;
    private final Class<? extends Fragment> welcomeType;
    /**
     * The entry at each even index is a menu item id and the entry that follows it is the class
     * that item should show, so the length is always even.
     */
    private final Object[] drawer;

    public HomesTest(String user, Class<? extends FragmentActivity> homeType, Class<? extends Fragment> welcomeType, Object[] drawer) {
        this.user = user;
        this.homeType = homeType;
        this.welcomeType = welcomeType;
        this.drawer = drawer;
    }

    /**
     * Passwords follow the user name, so "crew1" logs in with "crew1pass".
     */
    private FragmentActivity login() {
        return loginAs(user, user + "pass", homeType);
    }

    /** Taps a drawer item of a home, as the user does, and lets the posted fragment swap run. */
    static void tapDrawer(Activity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu's selection listener just as a tap on the item
        // would.
        nav.getMenu().performIdentifierAction(itemId, 0);
        // Draining the main looper commits the fragment swap the listener posted, so callers see
        // the new screen right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(FragmentActivity home) {
        // The result is null when nothing has been placed in the frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Tasks of today stored locally for the supervisor or the crew. */
    static int totalTasks(boolean crew) {
        // The crew has its own status query; both queries report today's total_task.
        return (crew ? DatabaseCommands.getStatusInfoCrew() : DatabaseCommands.getStatusInfo()).getTotal_task();
    }

    @Test
    public void landsOnItsHomeWithTheWelcomeFilledFromTheServer() {
        // The client's cards follow its menu list: QI taken away, the other two granted.
        for (JsonElement m : server.state.org(1).getAsJsonArray("client_menu")) {
            if (m.getAsJsonObject().get("client_menu_id").getAsInt() == 15) {
                m.getAsJsonObject().addProperty("access", "false");
            }
        }
        FragmentActivity home = login();
        // The home must open on the welcome fragment of its own role.
        assertTrue(welcomeType.isInstance(shown(home)));
        if (home instanceof MainActivity || home instanceof MainCrewActivity) {
            // Today's tasks of the supervisor or the crew member land in the local store.
            waitFor(() -> totalTasks(home instanceof MainCrewActivity) > 0);
        } else if (home instanceof ManagerMainActivity) {
            // The client's welcome shows the two granted cards and hides the one whose access was
            // set to "false".
            assertEquals(View.VISIBLE, home.findViewById(R.id.carViewCreateSuperTask).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.cardViewTempTask).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.cardViewQI).getVisibility());
        } else {
            // The expected badge is the sum, over every module in State.MODULES, of the
            // escalations the server holds for the organisations of user 105.
            int escalations = 0;
            for (String module : State.MODULES) {
                escalations += server.state.escalations(module, server.state.orgsOf(server.state.user(105))).size();
            }
            TextView badge = home.findViewById(R.id.badgeCart);
            // The badge appears only after the escalations load, so the test waits for it.
            waitFor(() -> badge.getVisibility() == View.VISIBLE);
            // Counts above 99 show as "99+": for example, 120 reads "99+" while 7 reads "7".
            assertEquals(escalations > 99 ? "99+" : String.valueOf(escalations), badge.getText().toString());
        }
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        FragmentActivity home = login();
        // The loop steps by two, once per pair, and every tap goes to the same home, so the
        // screens open one after another.
        for (int i = 0; i < drawer.length; i += 2) {
            tapDrawer(home, (Integer) drawer[i]);
            Class<?> screen = (Class<?>) drawer[i + 1];
            // Activities are checked through the next started intent, which is taken from the
            // queue so the next activity item gets its own intent.
            if (Activity.class.isAssignableFrom(screen)) {
                Intent started = shadowOf(home).getNextStartedActivity();
                assertNotNull(screen.getSimpleName(), started);
                assertEquals(screen.getName(), started.getComponent().getClassName());
            } else {
                // Fragments are checked in the frame, and the failure message names what was
                // actually shown.
                assertTrue(screen.getSimpleName() + " got " + shown(home), screen.isInstance(shown(home)));
            }
        }
    }

    @Test
    public void logoutSignsOutAndClearsTheSession() {
        FragmentActivity home = login();
        // The id is read before logout because logout resets it to 0.
        long id = Preferences.getUserId(home);
        // Only the supervisor and crew homes keep tasks in the local store.
        boolean crew = home instanceof MainCrewActivity, tasks = crew || home instanceof MainActivity;
        if (tasks) {
            // Waiting until tasks exist makes the final zero check prove the store was emptied,
            // not that it was never filled.
            waitFor(() -> totalTasks(crew) > 0);
        }
        tapDrawer(home, R.id.nav_logout);
        // The logout dialog's Yes button confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // (The OPS home's permission request is also among the started intents: wait for the answer.)
        waitFor(() -> Preferences.getUserId(home) == 0);
        next(home, LoginActivity.class);
        // The server now marks the user as logged out.
        assertFalse(State.bool(server.state.user(id), "logged_in"));
        assertFalse(Preferences.isRemember(home));
        // The remember flag and the user type are cleared along with the id.
        assertEquals("", Preferences.getUserType(home));
        if (tasks) {
            // The local tasks are gone after logout.
            assertEquals(0, totalTasks(crew));
        }
    }
}
