/*
 * Drives the OPS manager's screens under Robolectric after logging in as ops1, and checks what
 * each screen shows against the seeded server data. Every test starts from openHome, which stores
 * the home activity in the home field. Later steps use that field to follow the screens it opens
 * through next. Before a row's text is read, row waits for a list to hold an expected number of
 * rows and then measures and lays it out, so the view holder at that position exists. Tests click
 * cards and rows in the order a user would and wait on visible state before asserting.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.ops.OPSEscalationTaskTab;
import com.velsanix.pro.ops.OPSPeriodicTaskSchedule;
import com.velsanix.pro.ops.OPSPeriodicTaskTab;
import com.velsanix.pro.ops.OPSStatusOverview;
import com.velsanix.pro.ops.OPSSubTaskDetailActivity;
import com.velsanix.pro.ops.OPSWorkOrderActivity;
import com.velsanix.pro.ops.OPSWorkOrderDetailActivity;
import com.velsanix.pro.ops.escalation.OPSEscalationPestControl;
import com.velsanix.pro.ops.escalation.OPSEscalationTaskLog;

import org.junit.Test;

/** The OPS manager's jobs, from login as ops1 (oversees organisations 1, 2 and 3). */
public class OpsManagerTest extends AppTestBase {

    /**
     * Set by openHome and handed to next as the screen that started the following activity, so
     * openHome must run before any step that uses it.
     */
    private MainOPSManagerActivity home;

    /** Logs in as ops1 and waits for the home's escalation badge. */
    private View openHome() {
        home = loginAs("ops1", "ops1pass", MainOPSManagerActivity.class);
        // The home's content is a fragment in R.id.frame, and that fragment's view, not the
        // activity's, holds the cards and the badge.
        View view = home.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        // Waiting until the badge is visible gives the home time to fill in its data before a test
        // reads it or clicks a card.
        waitFor(() -> view.findViewById(R.id.badgeCart).getVisibility() == View.VISIBLE);
        return view;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if parent has no view with that id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row view at a position, once the list holds {@code count} rows. */
    private static View row(RecyclerView list, int count, int position) {
        // Waiting for the exact count, not just a non-null adapter, keeps the test from reading a
        // row left over from an earlier load.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Until it is measured and laid out the list has no size and binds no view holders, so a
        // fixed 1080x1920 area gives it room to bind its first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // position must fall within what fits on that area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeGreetsTheManagerAndCountsOpenEscalations() {
        View view = openHome();
        // Overdue: cleaning 1004, activity log 3001, pest-control job 1, sensor alert 1, work
        // order 1, POOR washroom rating 1, service request 2002; no crew supertask.
        assertEquals("7", text(view, R.id.badgeCart));
        // The greeting depends on the time of day, so only its pattern is checked: one of four
        // greetings, a non-empty name and a closing exclamation mark.
        assertTrue(text(view, R.id.txtTitle).matches("Good (Morning|Afternoon|Evening|Night) .+!"));
    }

    @Test
    public void statusOverviewShowsTheDayPerSiteAndForAll() {
        openHome().findViewById(R.id.cardStatusOverview).performClick();
        OPSStatusOverview status = next(home, OPSStatusOverview.class);
        Spinner site = status.findViewById(R.id.spnSite);
        LinearLayout rows = status.findViewById(R.id.lnrTaskList);
        // Four entries, where position 0 is what View all returns the spinner to and sites start
        // at position 1.
        waitFor(() -> site.getAdapter() != null && site.getAdapter().getCount() == 4);

        site.setSelection(1); // Harbour Point Mall: 3 staff, none on shift yet
        // Rows are added once the site's counts arrive, so the test waits for a first child before
        // reading it.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Attendance", text(rows.getChildAt(0), R.id.txtTitle));
        // The attendance row reads staff on shift over total staff: 0 of Harbour Point Mall's 3.
        assertEquals("0/3", text(rows.getChildAt(0), R.id.txtStatusFirst));

        status.findViewById(R.id.btnViewAll).performClick(); // 5 staff in the three organisations
        // Polled rather than asserted, because the rows change when the all-sites counts arrive.
        // 0/5 counts the staff of all three organisations.
        waitFor(() -> text(rows.getChildAt(0), R.id.txtStatusFirst).equals("0/5"));
        assertEquals(0, site.getSelectedItemPosition());
    }

    @Test
    public void siteWithNothingToCountShowsTheEmptyText() {
        openHome().findViewById(R.id.cardStatusOverview).performClick();
        OPSStatusOverview status = next(home, OPSStatusOverview.class);
        Spinner site = status.findViewById(R.id.spnSite);
        waitFor(() -> site.getAdapter() != null && site.getAdapter().getCount() == 4);
        site.setSelection(3); // Riverside East Wing: no staff, tasks or feedback
        waitFor(() -> status.findViewById(R.id.emptryView).getVisibility() == View.VISIBLE);
        // The empty text replaces the task list rather than sitting beside it.
        assertEquals(View.GONE, status.findViewById(R.id.lnrTaskList).getVisibility());
    }

    /** Home → periodic-task menu → cleaning task list (last month up to today). */
    private OPSPeriodicTaskSchedule openCleaningList() {
        // The home's cardViewTempTask opens the periodic-task menu, and the menu's own card with
        // the same id opens the cleaning list.
        openHome().findViewById(R.id.cardViewTempTask).performClick();
        OPSPeriodicTaskTab tab = next(home, OPSPeriodicTaskTab.class);
        tab.findViewById(R.id.cardViewTempTask).performClick();
        return next(tab, OPSPeriodicTaskSchedule.class);
    }

    @Test
    public void cleaningTaskListOpensATasksDetail() {
        OPSPeriodicTaskSchedule list = openCleaningList();
        // Three cleaning tasks fall in the default range, and the first one is opened.
        View first = row(list.findViewById(R.id.recyclerview), 3, 0);
        assertEquals("Waiting Room Deep Clean", text(first, R.id.txtSuperTask));
        first.performClick();
        OPSSubTaskDetailActivity detail = next(list, OPSSubTaskDetailActivity.class);
        // The detail screen fills its fields after it starts, so the name is polled before the
        // location and frequency are read.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.txtTaskName).equals("Waiting Room Deep Clean"));
        assertEquals("Outpatients", text(detail.getWindow().getDecorView(), R.id.edttLocation));
        assertEquals("Monthly", text(detail.getWindow().getDecorView(), R.id.txtfrequency));
    }

    @Test
    public void filterSheetNarrowsTheCleaningListToOneOrganisation() {
        OPSPeriodicTaskSchedule list = openCleaningList();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Waits for the three unfiltered rows so that the filter is applied to a loaded list.
        row(rows, 3, 0);
        shadowOf(list).clickMenuItem(R.id.mnuFilter);
        // The sheet is found by its fragment tag, so this string must match the tag it is shown
        // with.
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment") != null);
        BottomSheetFragment sheet = (BottomSheetFragment) list.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment");
        Spinner org = sheet.getDialog().findViewById(R.id.spnOrg);
        // Four entries, with Riverside Hospital at position 2.
        waitFor(() -> org.getAdapter().getCount() == 4);
        org.setSelection(2); // Riverside Hospital
        sheet.getDialog().findViewById(R.id.appcompactButton).performClick();
        // row waits for the count to drop from 3 to 1, so this reads the filtered list and not the
        // stale first row.
        assertEquals("Waiting Room Deep Clean", text(row(rows, 1, 0), R.id.txtSuperTask));
    }

    @Test
    public void workOrderListOpensAWorkOrdersDetail() {
        openHome().findViewById(R.id.cardViewTempTask).performClick();
        OPSPeriodicTaskTab tab = next(home, OPSPeriodicTaskTab.class);
        View card = tab.findViewById(R.id.cardViewWorkOrderList);
        assertEquals(View.VISIBLE, card.getVisibility()); // ops1's organisation runs facility ops
        card.performClick();
        OPSWorkOrderActivity list = next(tab, OPSWorkOrderActivity.class);
        // Second of three work orders. row lays out the list so that position 1 has a bound view
        // holder.
        View second = row(list.findViewById(R.id.recyclerview), 3, 1);
        assertEquals("Replace lobby light", text(second, R.id.txtTitle));
        second.performClick();
        OPSWorkOrderDetailActivity detail = next(list, OPSWorkOrderDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.txtTaskName).equals("Replace lobby light"));
        assertEquals("Carla Reyes", text(screen, R.id.txtUserName));
        assertEquals("Lobby ceiling light", text(screen, R.id.txtEquipementAndAssets));
        // Checklist items are added as child views, each followed by a divider view, so child 0 is
        // the first item.
        LinearLayout equipment = detail.findViewById(R.id.lnrEquipment);
        assertEquals(4, equipment.getChildCount()); // two checklist rows, each with its divider
        assertEquals("Power isolated", text(equipment.getChildAt(0), R.id.txtTitle));
    }

    @Test
    public void escalationsPerModuleListTheOverdueTasksAndJobOrders() {
        openHome().findViewById(R.id.cardEscalation).performClick();
        OPSEscalationTaskTab tab = next(home, OPSEscalationTaskTab.class);
        // Badges per module: one overdue cleaning task and none for crew supertasks, in line with
        // the home's breakdown.
        assertEquals("1", text(tab.getWindow().getDecorView(), R.id.badgeCartCleaning));
        assertEquals("0", text(tab.getWindow().getDecorView(), R.id.badgeCartCrewSupertask));

        // Both module cards sit on the same tab activity, so next is called on tab for the
        // cleaning log and again for the pest-control list.
        tab.findViewById(R.id.cardViewTempTask).performClick();
        OPSEscalationTaskLog cleaning = next(tab, OPSEscalationTaskLog.class);
        assertEquals("Entrance Glass Polish", text(row(cleaning.findViewById(R.id.recyclerview), 1, 0), R.id.txtSuperTask));

        tab.findViewById(R.id.cardViewPestControlList).performClick();
        OPSEscalationPestControl pest = next(tab, OPSEscalationPestControl.class);
        // The single overdue pest-control job is listed under its site name.
        assertEquals("Harbour Point Mall", text(row(pest.findViewById(R.id.recyclerview), 1, 0), R.id.txtTitle));
    }
}
