/*
 * Robolectric tests for work orders, run as a supervisor, crew members and an operations manager
 * against the fake server's `work_orders` and `work_order_images` tables. The list is opened
 * through the drawer's work-order item. Rows are read by laying out the `RecyclerView` by hand,
 * and details are opened and their results handed back to the list with `returnTo`. Start,
 * complete and approve are triggered by calling the swipe button's listener directly, and the
 * photo helper plays the camera's part by writing a JPEG to the detail's image path. Each test
 * then checks the server's `completion_status`, image rows and the user ids the app sent.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.crew.SVCompletedWorkOrder;
import com.velsanix.pro.crew.SVWorkOrderDetailActivity;
import com.velsanix.pro.crew.WorkOrderDetailActivity;
import com.velsanix.pro.nfc.NFCEquipmentDetactionActivity;
import com.velsanix.pro.utility.OnSwipeTouchListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

/** Work orders: the crew's list and its filters, starting and completing one, approving it. */
public class WorkOrderTest extends AppTestBase {

    private JsonObject workOrder(long id) {
        // The live server row for a work order; tests change it directly to set up a state.
        return server.state.byId("work_orders", id);
    }

    private List<JsonObject> images(long workOrderId) {
        // All image rows for one order, in insertion order.
        return server.state.where("work_order_images", i -> i.get("work_order_id").getAsLong() == workOrderId);
    }

    /** The drawer's work-order item of a home (crew or supervisor) and its list once loaded. */
    private static RecyclerView workOrders(Activity home, int rows) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_work_order, 0);
        // The NFC button shows that the list screen is in place. The count check waits until the
        // server's rows are in the adapter.
        waitFor(() -> home.findViewById(R.id.imageNFC) != null && list(home).getAdapter().getItemCount() == rows);
        return list(home);
    }

    private static RecyclerView list(Activity activity) {
        // Lists share the `recyclerview` id on crew, supervisor and approval screens alike.
        return activity.findViewById(R.id.recyclerview);
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // The list is measured and laid out at a fixed 480×1600 so the `RecyclerView` creates view
        // holders; without a layout, `findViewHolderForAdapterPosition` returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null means the position has no laid-out row yet, which lets `title` be polled inside
        // `waitFor`.
        return holder == null ? null : holder.itemView;
    }

    /** The row's title, or null while the list has no such row. */
    private static String title(Activity activity, int position) {
        View row = row(activity, position);
        // Returning null instead of throwing lets `waitFor` keep polling until the row appears.
        return row == null ? null : ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * The swipe is triggered by calling the listener's `onSwipeRight` directly, not by faking
     * touch events.
     */
    private static void swipeRight(View button) {
        ((OnSwipeTouchListener) shadowOf(button).getOnTouchListener()).onSwipeRight();
    }

    /** Opens the row's detail (started for a result) and waits until the order has loaded. */
    private static <T extends Activity> T open(Activity list, int position, Class<T> type) {
        row(list, position).performClick();
        T detail = next(list, type);
        // An empty completion status means the order has not loaded yet; once it has text, the
        // detail's fields can be read.
        waitFor(() -> ((TextView) detail.findViewById(R.id.txtcompletionStatus)).getText().length() > 0);
        return detail;
    }

    /** Hands the detail's result back to the screen that started it. */
    private static void returnTo(Activity from, Activity detail) {
        // This takes the next start-for-result from the list, so it must be called while the
        // detail's start is still queued.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    /** A camera app for "Take Photo"; it writes the photo to the file it was handed. */
    private static void takePhoto(WorkOrderDetailActivity detail, int cameraButton) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Without a resolver for image capture, the app would find no camera to start.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        detail.findViewById(cameraButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The 40×30 JPEG is written where the detail expects the capture, so the result with null
        // data finds a photo.
        try (FileOutputStream out = new FileOutputStream(detail.getImagePath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
    }

    // ---- jobs ----

    @Test
    public void listFiltersByDateAndNfcEquipment() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        workOrders(home, 2); // the team's: 1 (crew1, three days ago) and 2 (crew2, from today)
        assertEquals("Replace lobby light", title(home, 0));

        // An NFC tag on the escalator: its equipment id filters the list.
        home.findViewById(R.id.imageNFC).performClick();
        // The NFC button starts the scanning activity for a result.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(NFCEquipmentDetactionActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result names the filter field (`equipment_id`) and its value, 2, the
        // escalator's equipment.
        Intent tag = new Intent().putExtra(NFCEquipmentDetactionActivity.TAG_NFC_KEY, "equipment_id")
                .putExtra(NFCEquipmentDetactionActivity.TAG_NFC_VALUE, 2);
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, tag);
        waitFor(() -> "Service escalator".equals(title(home, 0)));
        // Only one order matches that equipment.
        assertEquals(1, list(home).getAdapter().getItemCount());

        // The date filter (it drops the NFC filter): up to yesterday.
        shadowOf(home).clickMenuItem(R.id.mnuFilter);
        // The filter sheet is shown asynchronously, so the test waits for its apply button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.appcompactButton) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.txtEndDate)).setText(java.time.LocalDate.now().minusDays(1).toString());
        sheet.findViewById(R.id.appcompactButton).performClick();
        // An end date of yesterday keeps order 1, from three days ago, and drops order 2, which
        // starts today.
        waitFor(() -> "Replace lobby light".equals(title(home, 0)));
        assertEquals(1, list(home).getAdapter().getItemCount());
    }

    @Test
    public void crewStartsAndCompletesAWorkOrder() throws Exception {
        // crew1 sees only its own order.
        MainCrewActivity home = loginAs("crew1", "crew1pass", MainCrewActivity.class);
        workOrders(home, 1);
        WorkOrderDetailActivity detail = open(home, 0, WorkOrderDetailActivity.class);
        assertEquals("OPEN", ((TextView) detail.findViewById(R.id.txtcompletionStatus)).getText().toString());
        // A before photo is required on the detail before the start swipe.
        takePhoto(detail, R.id.imageBeforeCamera);
        LinearLayout before = detail.findViewById(R.id.lnrgallery);
        waitFor(() -> before.getChildCount() == 1);
        swipeRight(detail.findViewById(R.id.btnSwipe));
        waitFor(detail::isFinishing);
        assertEquals("Work order started", ShadowToast.getTextOfLatestToast());
        // Starting moves the order from OPEN to START on the server and uploads the one before
        // photo.
        assertEquals("START", workOrder(1).get("completion_status").getAsString());
        assertEquals(1, images(1).size());
        // Returning the result lets the crew list reload before the order is reopened.
        returnTo(home, detail);

        WorkOrderDetailActivity started = open(home, 0, WorkOrderDetailActivity.class);
        waitFor(() -> ((LinearLayout) started.findViewById(R.id.lnrgallery)).getChildCount() == 1); // the photo from the server
        ((CheckBox) ((LinearLayout) started.findViewById(R.id.lnrEquipment)).getChildAt(0).findViewById(R.id.checkBoxUnitRating)).setChecked(true);
        takePhoto(started, R.id.imageAfterCamera);
        waitFor(() -> ((LinearLayout) started.findViewById(R.id.lnrAftergallery)).getChildCount() == 1);
        // On a started order, the same swipe completes it.
        swipeRight(started.findViewById(R.id.btnSwipe));
        waitFor(started::isFinishing);
        JsonObject order = workOrder(1);
        assertEquals("COMPLETED", order.get("completion_status").getAsString());
        // 102 is the user id expected for crew1, who completed the order.
        assertEquals(102, order.get("completed_by_id").getAsInt());
        assertEquals("CHECKED", order.getAsJsonArray("equipment_checklist").get(0).getAsJsonObject().get("flag").getAsString());
        // Index 1 is the new image, since the before photo was stored first.
        assertEquals("After", images(1).get(1).get("type").getAsString());
    }

    @Test
    public void supervisorApprovesACompletedWorkOrder() {
        workOrder(2).addProperty("completion_status", "COMPLETED"); // crew2 has finished the escalator
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        // The supervisor's list still shows both of the team's orders.
        workOrders(home, 2);
        // The approve menu opens the completed-orders list, which holds only order 2.
        shadowOf(home).clickMenuItem(R.id.mnuApprove);
        SVCompletedWorkOrder completed = next(home, SVCompletedWorkOrder.class);
        waitFor(() -> list(completed).getAdapter().getItemCount() == 1);
        SVWorkOrderDetailActivity detail = open(completed, 0, SVWorkOrderDetailActivity.class);
        assertEquals("Service escalator", ((TextView) detail.findViewById(R.id.txtTaskName)).getText().toString());
        swipeRight(detail.findViewById(R.id.btnSwipe));
        waitFor(detail::isFinishing);
        // Approval sets APPROVED and records 101, the id expected for sv1.
        assertEquals("APPROVED", workOrder(2).get("completion_status").getAsString());
        assertEquals(101, workOrder(2).get("approved_by_id").getAsInt());

        returnTo(completed, detail);
        // Once the approved order leaves the list, the empty view is shown.
        waitFor(() -> completed.findViewById(R.id.emptryView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void opsManagerReachesTheApprovalListFromTheDrawer() {
        MainOPSManagerActivity home = loginAs("ops1", "ops1pass", MainOPSManagerActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_work_order, 0);
        // The operations manager's drawer item opens the approval list directly, after a delay,
        // hence `awaitNext`.
        SVCompletedWorkOrder completed = awaitNext(home, SVCompletedWorkOrder.class);
        waitFor(() -> list(completed).getAdapter().getItemCount() == 1);
        assertEquals("Fix ward door closer", title(completed, 0)); // Riverside Hospital's, one of the manager's organisations
    }

    // ---- branches ----

    @Test
    public void aPhotoOnTheServerCanBeRemovedWhileTheOrderRuns() {
        // A before photo is placed on order 2 on the server, so the detail shows it on load.
        JsonObject photo = new JsonObject();
        photo.addProperty("work_order_id", 2);
        photo.addProperty("image_name", server.putFile("escalator.jpg", new byte[]{1}, "image/jpeg"));
        photo.addProperty("type", "Before");
        server.state.add("work_order_images", photo);
        MainCrewActivity home = loginAs("crew2", "crew2pass", MainCrewActivity.class);
        workOrders(home, 1);
        WorkOrderDetailActivity detail = open(home, 0, WorkOrderDetailActivity.class);
        LinearLayout before = detail.findViewById(R.id.lnrgallery);
        waitFor(() -> before.getChildCount() == 1);
        before.getChildAt(0).findViewById(R.id.imageClose).performClick();
        // The removal asks for confirmation before deleting.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> before.getChildCount() == 0);
        // Confirming deletes the server row as well as the thumbnail.
        assertTrue(images(2).isEmpty());
    }

    @Test
    public void aRefusedStepLeavesTheScreenOpenWithTheServersReason() {
        MainCrewActivity home = loginAs("crew1", "crew1pass", MainCrewActivity.class);
        workOrders(home, 1);
        WorkOrderDetailActivity detail = open(home, 0, WorkOrderDetailActivity.class);
        workOrder(1).addProperty("completion_status", "START"); // started meanwhile on another device
        // The swipe now asks to start an order the server already has as START.
        swipeRight(detail.findViewById(R.id.btnSwipe));
        waitFor(() -> "The work order is START; it cannot be set to START".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal is shown as a toast, and the screen stays open so the user can
        // react.
        assertFalse(detail.isFinishing());
    }
}
