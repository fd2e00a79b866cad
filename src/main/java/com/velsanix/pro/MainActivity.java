/*
 * The supervisor home screen, a HomeActivity. The position of an item in
 * R.menu.activity_main_drawer is its navItemIndex, and the fragments it shows write the same
 * numbers back (1 QI, 2 service request, 3 checklist, 4 activity log, 6 work order, 11 attendance
 * manager). Its toolbar carries today's and the week's task badges and the NFC writers.
 */
package com.velsanix.pro;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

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
import com.velsanix.pro.fragment.WelcomeFragment;
import com.velsanix.pro.fragment.crew.CrewWorkOrderFragment;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.nfc.NFCWriteActivity;
import com.velsanix.pro.nfc.NFCWriteEquipmentActivity;
import com.velsanix.pro.nfc.NFCWriteWithAreaActivity;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

public class MainActivity extends HomeActivity {
    /**
     * Filled by the receiver from the "data" extra of a MENU_REFRESH_OPEN_ISSUE_LOG_LIST
     * broadcast; the activity-log list fragments read it, swap in the updated task and clear it.
     */
    public static TaskDetailModel mNotificationData;
    /**
     * Index shared by the drawer menu, the title array and getHomeFragment: 0 home, 1 QI, 2
     * service request, 3 checklist, 4 activity log, 5 reassign, 6 work order, 7 training room, 8
     * documents, 9 area checklist, 10 my profile, 11 attendance manager, 12 status, 13 logout.
     */
    public static int navItemIndex;
    /**
     * Intent extra keys read in onCreate: a boolean flag saying the launch came from a
     * notification, and the serialized NotificationModel that goes with it.
     */
    public static String TAG_NOTIFICATION = "Notification_available";
    public static String TAG_NOTIFICATION_DATA = "Notification_data";
    /**
     * Counter text the TimeCounter classes write to when it is set; they skip it while null.
     */
    public static TextView txtCounter;

    public MainActivity() {
        super(R.menu.activity_main_drawer, R.array.nav_item_activity_titles, 13);
    }

    protected int getNavItemIndex() {
        return navItemIndex;
    }

    protected void setNavItemIndex(final int index) {
        navItemIndex = index;
    }

    /**
     * The toolbar badges of R.menu.upcoming_task: today's notification list, with the count of
     * today's stored tasks, and the week's upcoming tasks. Their action views forward taps.
     */
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        for (final MenuItem item : new MenuItem[]{menu.findItem(R.id.badgeTodaysTask), menu.findItem(R.id.badge)}) {
            item.setVisible(true);
            item.getActionView().setOnClickListener(view -> onOptionsItemSelected(item));
        }
        ((TextView) menu.findItem(R.id.badgeTodaysTask).getActionView().findViewById(R.id.cart_badge))
                .setText(String.valueOf(DatabaseCommands.getTodayTaskList(0, MyUtils.getCurrentDate(), true).size()));
        // NFC users tag their locations, areas and equipment from here.
        menu.findItem(R.id.mnuNFC).setVisible(Preferences.isNFCStatus(this));
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.badgeTodaysTask) {
            startActivity(new Intent(this, TodaysTaskListActivity.class));
        } else if (item.getItemId() == R.id.badge) {
            startActivity(new Intent(this, UpcomingTaskListActivity.class));
        } else if (item.getItemId() == R.id.mnuNFC) {
            final Class<?>[] writers = {NFCWriteActivity.class, NFCWriteWithAreaActivity.class, NFCWriteEquipmentActivity.class};
            new AlertDialog.Builder(this).setTitle(R.string.nav_nfc).setItems(new String[]{getString(R.string.lbl_location),
                    getString(R.string.lbl_location) + " / " + getString(R.string.lbl_area), getString(R.string.lbl_equipment)},
                    (dialog, which) -> startActivity(new Intent(this, writers[which]))).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps navItemIndex to the fragment to show. Every item of this drawer shows a fragment;
     * logout is handled by the drawer listener and never reaches here.
     */
    protected Fragment getHomeFragment() {
        switch (navItemIndex) {
            case 0:
                return new WelcomeFragment();
            case 1:
                return new MainMOEFragment();
            case 2:
                return new SVSupertaskCreateFragment();
            case 3:
                return new CheckListFragment();
            case 4:
                return new IssueLogListFragment();
            case 5:
                return new ReassignFragment();
            case 6:
                return new CrewWorkOrderFragment();
            case 7:
                return new TrainingRoomFragment();
            case 8:
                return new MyDocumentsFragment();
            case 9:
                return new AreaCheckListFragment();
            case 10:
                return new MyProfileManagerFragment();
            case 11:
                return new AttendanceManagerListFragment();
            case 12:
                return new StatusFragment();
            default:
                return null;
        }
    }

    /**
     * Checks the item for navItemIndex. The checklist item follows the qi_checklist flag, as the
     * home's checklist row does, and the work-order item the facility_ops flag, as in the OPS
     * drawer.
     */
    public void selectNavMenu() {
        super.selectNavMenu();
        navigationView.getMenu().findItem(R.id.nav_checklist).setVisible(Preferences.isQICheckList(VelsaNixApp.getAppContext()));
        navigationView.getMenu().findItem(R.id.nav_work_order).setVisible(Preferences.isFacilityOps(VelsaNixApp.getAppContext()));
    }

    protected boolean isTaskGoingOn() {
        return DatabaseCommands.checkIfChildTaskIsGoingOn();
    }

    protected void deleteLocalTasks() {
        DatabaseCommands.deleteAllTaskList();
    }
}
