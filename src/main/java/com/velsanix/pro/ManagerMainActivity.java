/*
 * The client (manager) home screen, a HomeActivity. The position of an item in
 * R.menu.activity_manager_drawer is its navItemIndex.
 */
package com.velsanix.pro;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.fragment.IssueLogListFragment;
import com.velsanix.pro.fragment.MyDocumentsFragment;
import com.velsanix.pro.fragment.MyProfileManagerFragment;
import com.velsanix.pro.fragment.StatusFragment;
import com.velsanix.pro.fragment.WelcomeManagerFragment;
import com.velsanix.pro.manager.ManagerSupertaskListActivity;
import com.velsanix.pro.manager.NotificationListActivity;

public class ManagerMainActivity extends HomeActivity {
    /**
     * Index shared by the drawer menu, the title array and getHomeFragment: 0 home, 1 service
     * requests, 2 activity log, 3 notifications, 4 documents, 5 my profile, 6 status, 7 logout.
     */
    public static int navItemIndex;

    public ManagerMainActivity() {
        super(R.menu.activity_manager_drawer, R.array.nav_manager_item_activity_titles, 7);
    }

    protected int getNavItemIndex() {
        return navItemIndex;
    }

    protected void setNavItemIndex(final int index) {
        navItemIndex = index;
    }

    /**
     * Maps navItemIndex to the fragment to show. A null return tells loadHomeFragment not to swap
     * anything: the service-request and notification items open ManagerSupertaskListActivity and
     * NotificationListActivity as their own screens. Logout is
     * handled by the drawer listener and never reaches here.
     */
    protected Fragment getHomeFragment() {
        switch (navItemIndex) {
            case 0:
                return new WelcomeManagerFragment();
            case 1:
                startActivity(new Intent(VelsaNixApp.getAppContext(), ManagerSupertaskListActivity.class));
                return null;
            case 2:
                return new IssueLogListFragment();
            case 3:
                startActivity(new Intent(VelsaNixApp.getAppContext(), NotificationListActivity.class));
                return null;
            case 4:
                return new MyDocumentsFragment();
            case 5:
                return new MyProfileManagerFragment();
            case 6:
                return new StatusFragment();
            default:
                return null;
        }
    }

    /**
     * The service-request and notification items open their own screens.
     */
    protected boolean showsInFrame(final int index) {
        return index != 1 && index != 3;
    }

    protected boolean isTaskGoingOn() {
        return DatabaseCommands.checkIfChildTaskIsGoingOn();
    }

    protected void deleteLocalTasks() {
        DatabaseCommands.deleteAllTaskList();
    }
}
