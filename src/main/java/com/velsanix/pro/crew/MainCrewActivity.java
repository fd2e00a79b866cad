/*
 * The crew home screen, a HomeActivity. The position of an item in R.menu.activity_crew_drawer is
 * its navItemIndex, and the fragments it shows write the same numbers back (0 home and activity
 * log creation, 1 activity log list, 2 work order). Logout clears the crew's local tasks.
 */
package com.velsanix.pro.crew;

import androidx.fragment.app.Fragment;

import com.velsanix.pro.HomeActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.fragment.MyProfileManagerFragment;
import com.velsanix.pro.fragment.StatusFragment;
import com.velsanix.pro.fragment.WelcomeCrewFragment;
import com.velsanix.pro.fragment.crew.CrewIssueLogListFragment;
import com.velsanix.pro.fragment.crew.CrewWorkOrderFragment;
import com.velsanix.pro.utility.Preferences;

public class MainCrewActivity extends HomeActivity {
    /**
     * Index shared by the drawer menu, the title array and getHomeFragment: 0 home, 1 activity
     * log, 2 work order, 3 my profile, 4 status, 5 logout.
     */
    public static int navItemIndex;

    public MainCrewActivity() {
        super(R.menu.activity_crew_drawer, R.array.nav_crew_item_activity_titles, 5);
    }

    protected int getNavItemIndex() {
        return navItemIndex;
    }

    protected void setNavItemIndex(final int index) {
        navItemIndex = index;
    }

    /**
     * Maps navItemIndex to the fragment to show. Every item of this drawer shows a fragment;
     * logout is handled by the drawer listener and never reaches here.
     */
    protected Fragment getHomeFragment() {
        switch (navItemIndex) {
            case 0:
                return new WelcomeCrewFragment();
            case 1:
                return new CrewIssueLogListFragment();
            case 2:
                return new CrewWorkOrderFragment();
            case 3:
                return new MyProfileManagerFragment();
            case 4:
                return new StatusFragment();
            default:
                return null;
        }
    }

    /**
     * Checks the item for navItemIndex. The work-order item follows the facility_ops flag, as in
     * the OPS drawer.
     */
    public void selectNavMenu() {
        super.selectNavMenu();
        navigationView.getMenu().findItem(R.id.nav_work_order).setVisible(Preferences.isFacilityOps(VelsaNixApp.getAppContext()));
    }

    protected boolean isTaskGoingOn() {
        return DatabaseCommands.checkIfChildTaskIsGoingOnCrew();
    }

    protected void deleteLocalTasks() {
        DatabaseCommands.deleteAllTaskListCrew();
    }
}
