/*
 * Walks pest-control job orders through the supervisor, crew and OPS manager screens, then checks
 * both the UI and the records the test server holds afterwards. A job order is a chain of
 * activities: the job-order screen lists categories, each option screen starts the next one, and
 * the last starts a sub-form whose right swipe submits. Under Robolectric a finished screen does
 * not report back by itself, so returnTo hands each child's result to its parent, from the
 * innermost screen outward. Screens started for a result, such as a tag scan or a signature, are
 * answered with chosen extras through answer, and picture writes a small PNG so uploads have a
 * real file. job reads the server's stored record by id, so the assertions check what was saved
 * rather than what was shown.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velsanix.pro.crew.CrewPestControlActivity;
import com.velsanix.pro.crew.CrewPestControlListActivity;
import com.velsanix.pro.crew.CrewPestControlSubFormActivity;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.crew.crewpestcontrolperiodic.CrewPeriodicTaskScheduleNewWithPestControl;
import com.velsanix.pro.crew.crewpestcontrolperiodic.CrewPestControlPeriodicActivity;
import com.velsanix.pro.crew.crewpestcontrolperiodic.CrewPestControlPeriodicListActivity;
import com.velsanix.pro.crew.crewpestcontrolperiodic.CrewPestControlPeriodicSubFormActivity;
import com.velsanix.pro.crew.crewpestcontrolperiodic.CrewPestControlPeriodicSubScreenActivity;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.moe.MOESignatureActivity;
import com.velsanix.pro.nfc.NFCDetactionWithAreaActivity;
import com.velsanix.pro.ops.OPSPeriodicTaskTab;
import com.velsanix.pro.ops.OPSPestControlActivity;
import com.velsanix.pro.ops.OPSPestControlPeriodicListActivity;
import com.velsanix.pro.ops.OPSPestControlSubFormActivity;
import com.velsanix.pro.ops.OPSPestControlSubScreenActivity;
import com.velsanix.pro.pestcontrolperiodic.PeriodicTaskScheduleNewWithPestControl;
import com.velsanix.pro.pestcontrolperiodic.PestControlPeriodicActivity;
import com.velsanix.pro.pestcontrolperiodic.PestControlPeriodicListActivity;
import com.velsanix.pro.pestcontrolperiodic.PestControlPeriodicSubFormActivity;
import com.velsanix.pro.pestcontrolperiodic.PestControlPeriodicSubScreenActivity;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

/**
 * Pest-control job orders of the supervisor (sv1), the crew (crew1) and the OPS manager (ops1),
 * against the seeded jobs: 5 (sv1's own order), 6 (crew1's rejected order), 3 (sv1's periodic
 * order at Food Court / Seating Area, Form F4) and 4 (crew1's periodic order).
 */
public class PestControlTest extends AppTestBase {

    // ---- helpers ----

    private JsonObject job(long id) {
        // Returns null once a job is deleted, which supervisorDeletesAJobOrderFromTheList relies
        // on.
        return server.state.byId("pest_control_jobs", id);
    }

    /** The row view at a position, once the list holds {@code count} rows. */
    private static View row(Activity list, int count, int position) {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Waiting for the exact count keeps a read from landing on rows of an earlier load.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // Measuring and laying out at a fixed size binds the visible view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Returns -1 when there is no adapter yet, which keeps that case apart from an empty list,
        // so a wait for 0 rows cannot pass before the list loads.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Taps the category row of a job order once the rows are drawn. */
    private static void openCategory(Activity jobOrder, int rows, int position) {
        LinearLayout list = jobOrder.findViewById(R.id.lnrPastControlTitle);
        // Category rows are added once the job's form loads. Callers pass the count they expect: 5
        // when a location category comes first, 4 without it.
        waitFor(() -> list.getChildCount() == rows);
        list.getChildAt(position).performClick();
    }

    /** On an option screen: ticks the options at these positions, then taps Next. */
    private static void choose(Activity optionScreen, int... positions) {
        RecyclerView rv = optionScreen.findViewById(R.id.recyclerview);
        for (int p : positions) {
            // Passes the adapter's current count to row, so its wait passes at once and only the
            // layout step matters. Each click toggles the checkbox of that option. With no
            // positions given, only Next is tapped, which some screens accept and the Pests found
            // screen refuses.
            row(optionScreen, rv.getAdapter().getItemCount(), p).findViewById(R.id.checkBox).performClick();
        }
        // On option screens Next is a click; on the sub-form the same id is swiped instead.
        optionScreen.findViewById(R.id.btnSwipe).performClick();
    }

    private static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * Calls the swipe callback directly instead of faking touch events. The cast fails if the
     * button's touch listener is not an OnSwipeTouchListener.
     */
    private static void swipeRight(View button) {
        ((OnSwipeTouchListener) shadowOf(button).getOnTouchListener()).onSwipeRight();
    }

    /** Hands what a finished screen returned to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // Checks that the child really finished, so a refused submit fails here instead of passing
        // an empty result upward.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and intent to the parent, using the child's start
        // intent as the request being answered.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Answers the screen started last for a result (a tag scan, a signature) with these extras. */
    private static void answer(Activity from, String screen, Intent data) {
        // Takes the next started activity off the queue, so a second call reads the screen started
        // after it. The class check catches a different screen being started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen, started.getComponent().getClassName());
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
    }

    private static File picture(String name) throws Exception {
        // Written to the app's cache directory, so the app can read it back through the returned
        // path or a file Uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x20 PNG is enough for a readable image without a large upload.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Signs both signature boxes of a form (the signature screen hands back a picture file). */
    private static void sign(Activity form) throws Exception {
        // Signs the customer box first, then the technician box. Each click starts the signature
        // screen, which is answered at once with the path of a new file named after the box id, so
        // the two files differ.
        for (int box : new int[]{R.id.lnrCustomerSignature, R.id.lnrTechnicianSignature}) {
            form.findViewById(box).performClick();
            answer(form, MOESignatureActivity.class.getName(), new Intent()
                    .putExtra(MOESignatureActivity.TAG_SIGNATURE, picture("sign" + box + ".png").getPath()));
        }
    }

    /**
     * Presses the positive button of the most recent dialog, which must be an androidx AlertDialog
     * for the cast to hold.
     */
    private static void clickPositiveButton() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // ---- jobs ----

    @Test
    public void supervisorDeletesAJobOrderFromTheList() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        home.findViewById(R.id.cardViewPestControlList).performClick();
        PestControlListActivity list = next(home, PestControlListActivity.class);
        // sv1 has one job order, PC-0005, which is seeded job 5.
        assertEquals("PC-0005", ((TextView) row(list, 1, 0).findViewById(R.id.txtCustomerName)).getText().toString());

        row(list, 1, 0).findViewById(R.id.imageViewDelete).performClick();
        // Confirms the delete dialog. The list then empties and the server no longer holds job 5.
        clickPositiveButton();
        waitFor(() -> list.findViewById(R.id.emptryView).getVisibility() == View.VISIBLE);
        assertNull(job(5));
    }

    @Test
    public void supervisorCreatesAJobOrderAndTheListShowsIt() throws Exception {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        home.findViewById(R.id.cardViewPestControl).performClick();
        PestControlActivity jobOrder = next(home, PestControlActivity.class);
        // Location, Pests found, Treatment, Recommendations, then the form row.
        openCategory(jobOrder, 5, 0);
        PestControlSubScreenActivity location = next(jobOrder, PestControlSubScreenActivity.class);
        // Ticks the option at position 2 of the location screen, and Next starts the pests screen.
        choose(location, 2);
        PestControlSubScreenActivity pests = next(location, PestControlSubScreenActivity.class);
        // Pests found needs at least one option. peekNextStartedActivity looks without taking from
        // the queue, so the next call to next still finds the treatment screen.
        choose(pests);
        assertEquals("Please select at least one option for Pests found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pests).peekNextStartedActivity());
        choose(pests, 0, 3);
        // "Others" asks for its text before going on.
        assertEquals("Please enter Others text", ShadowToast.getTextOfLatestToast());
        ((TextView) row(pests, 4, 3).findViewById(R.id.edtOthers)).setText("Silverfish");
        // Once Others has its text, Next goes on to the treatment screen.
        pests.findViewById(R.id.btnSwipe).performClick();
        PestControlSubScreenActivity treatment = next(pests, PestControlSubScreenActivity.class);
        choose(treatment, 1);
        PestControlSubScreenActivity recommendations = next(treatment, PestControlSubScreenActivity.class);
        // Recommendations may be left empty, and Next goes straight to the sub-form.
        choose(recommendations);
        PestControlSubFormActivity form = next(recommendations, PestControlSubFormActivity.class);
        // The technician name comes filled in with the logged-in user.
        assertEquals("Sam Vega", ((TextView) form.findViewById(R.id.edtTechnicianName)).getText().toString());
        type(form, R.id.edtMessr, "Harbour Point Mall - Cinema");
        type(form, R.id.edtTimeIn, "10:00");
        type(form, R.id.edtTimeOut, "11:00");
        // Grants the storage and camera permissions the picture button may ask for before it is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        form.findViewById(R.id.btnCamera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Choose from Gallery
        // The gallery picker is answered with a file Uri to a new PNG. One thumbnail in lnrgallery
        // shows that the picture was taken in.
        Intent picker = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("rat.png"))));
        waitFor(() -> ((LinearLayout) form.findViewById(R.id.lnrgallery)).getChildCount() == 1);
        swipeRight(form.findViewById(R.id.btnSwipe));
        waitFor(form::isFinishing);
        // Results go back from the form to the job-order screen, innermost first. The job-order
        // screen finishes once it gets the location screen's result.
        returnTo(recommendations, form);
        returnTo(treatment, recommendations);
        returnTo(pests, treatment);
        returnTo(location, pests);
        returnTo(jobOrder, location);
        assertTrue(jobOrder.isFinishing());

        // The new record takes id 7, the next after the highest seeded job, 6.
        JsonObject created = job(7);
        assertEquals("Submitted", created.get("approve_status").getAsString());
        assertNotNull(server.file(created.getAsJsonArray("images").get(0).getAsString()));
        // Category 1 is Pests found. Options 0 and 3 were ticked, so stored option 1 is Others,
        // whose value is the typed text.
        assertEquals("Silverfish", created.getAsJsonArray("categories").get(1).getAsJsonObject()
                .getAsJsonArray("options").get(1).getAsJsonObject().get("option_value").getAsString());
        home.findViewById(R.id.cardViewPestControlList).performClick();
        PestControlListActivity list = next(home, PestControlListActivity.class);
        // The list now has two rows, and the new job order is the second.
        assertEquals("Harbour Point Mall - Cinema", ((TextView) row(list, 2, 1).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void crewResubmitsARejectedJobOrder() {
        MainCrewActivity home = loginAs("crew1", "crew1pass", MainCrewActivity.class);
        home.findViewById(R.id.cardViewPestControlList).performClick();
        CrewPestControlListActivity list = next(home, CrewPestControlListActivity.class);
        // The approve-status strip shows on the rejected job 6.
        assertEquals(View.VISIBLE, row(list, 1, 0).findViewById(R.id.lnrApproveStatus).getVisibility());

        row(list, 1, 0).findViewById(R.id.imageViewEdit).performClick();
        CrewPestControlActivity jobOrder = next(list, CrewPestControlActivity.class);
        // Position 4 is the form row, which skips the option screens; the form opens with the
        // job's saved details.
        openCategory(jobOrder, 5, 4);
        CrewPestControlSubFormActivity form = next(jobOrder, CrewPestControlSubFormActivity.class);
        assertEquals("Harbour Point Mall - Washrooms", ((TextView) form.findViewById(R.id.edtMessr)).getText().toString());
        type(form, R.id.edtRemark, "Drains treated");
        swipeRight(form.findViewById(R.id.btnSwipe));
        waitFor(form::isFinishing);
        returnTo(jobOrder, form);
        returnTo(list, jobOrder);

        // row runs inside waitFor, so each poll reads the row as bound after the list reloads. The
        // strip hides once the job is no longer rejected.
        waitFor(() -> row(list, 1, 0).findViewById(R.id.lnrApproveStatus).getVisibility() == View.GONE);
        assertEquals("Submitted", job(6).get("approve_status").getAsString());
        assertEquals("Drains treated", job(6).get("remarks").getAsString());
    }

    /** Logs in as sv1 and opens the periodic pest-control job orders from the home. */
    private PestControlPeriodicListActivity openSupervisorPeriodicList() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        // The home's periodic-task card opens a picker that leads on to the periodic pest-control
        // job orders.
        home.findViewById(R.id.cardViewTempTask).performClick();
        PeriodicTaskScheduleNewWithPestControl picker = next(home, PeriodicTaskScheduleNewWithPestControl.class);
        picker.findViewById(R.id.cardViewPestControlList).performClick();
        return next(picker, PestControlPeriodicListActivity.class);
    }

    @Test
    public void supervisorFillsAPeriodicJobOrderAtAScannedLocation() throws Exception {
        PestControlPeriodicListActivity list = openSupervisorPeriodicList();
        row(list, 1, 0);
        // The tag-scan menu item is visible on the supervisor's periodic list.
        assertTrue(shadowOf(list).getOptionsMenu().findItem(R.id.mnuNFC).isVisible());

        // The tag of Food Court / Seating Area filters the list and offers a new job order there.
        shadowOf(list).clickMenuItem(R.id.mnuNFC);
        answer(list, NFCDetactionWithAreaActivity.class.getName(), new Intent()
                .putExtra(NFCDetactionWithAreaActivity.TAG_NFC_ID, 1).putExtra(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, 2));
        // btnNo turns down the offered new job order, leaving the filtered list with job 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        row(list, 1, 0).performClick();
        PestControlPeriodicActivity jobOrder = next(list, PestControlPeriodicActivity.class);
        // Form F4: no location category; Pests found, Treatment, Recommendations, form row.
        openCategory(jobOrder, 4, 0);
        // Opening a category sets the job's read flag on the server.
        waitFor(() -> job(3).get("read").getAsInt() == 1);
        PestControlPeriodicSubScreenActivity pests = next(jobOrder, PestControlPeriodicSubScreenActivity.class);
        choose(pests, 0);
        PestControlPeriodicSubScreenActivity treatment = next(pests, PestControlPeriodicSubScreenActivity.class);
        choose(treatment, 2);
        PestControlPeriodicSubScreenActivity recommendations = next(treatment, PestControlPeriodicSubScreenActivity.class);
        choose(recommendations);
        PestControlPeriodicSubFormActivity form = next(recommendations, PestControlPeriodicSubFormActivity.class);
        Spinner location = form.findViewById(R.id.spnLocation), area = form.findViewById(R.id.spnArea);
        // The scanned area is selected once the form loads, and the location spinner is disabled.
        waitFor(() -> area.getSelectedItemPosition() > 0);
        assertFalse(location.isEnabled());
        assertEquals("Seating Area", ((com.velsanix.pro.model.manager.ManagerLocationData) area.getSelectedItem()).getName());
        type(form, R.id.edtTimeIn, "14:00");
        type(form, R.id.edtTimeOut, "14:40");
        assertUnsignedSubmitRefused(form, form.findViewById(R.id.btnSwipe), 3); // the job has no signatures yet
        sign(form);
        swipeRight(form.findViewById(R.id.btnSwipe));
        waitFor(form::isFinishing);
        returnTo(recommendations, form);
        returnTo(treatment, recommendations);
        returnTo(pests, treatment);
        returnTo(jobOrder, pests);
        returnTo(list, jobOrder);

        JsonObject done = job(3);
        assertEquals("Submitted", done.get("approve_status").getAsString());
        assertTrue(done.get("is_nfc").getAsBoolean());
        // Time in and time out are saved as one string joined by " - ".
        assertEquals("14:00 - 14:40", done.get("timing").getAsString());
        assertNotNull(server.file(done.get("customer_sign").getAsString()));
        assertNotNull(server.file(done.get("technician_sign").getAsString()));
    }

    /** A location and area picked on the form are still picked when it is left by back and opened again. */
    @Test
    public void aPeriodicJobOrderFormKeepsThePickedLocationWhenOpenedAgain() {
        PestControlPeriodicListActivity list = openSupervisorPeriodicList();
        row(list, 1, 0).performClick();
        PestControlPeriodicActivity jobOrder = next(list, PestControlPeriodicActivity.class);
        openCategory(jobOrder, 4, 3);
        PestControlPeriodicSubFormActivity form = next(jobOrder, PestControlPeriodicSubFormActivity.class);
        Spinner location = form.findViewById(R.id.spnLocation), area = form.findViewById(R.id.spnArea);
        waitFor(() -> area.getSelectedItemPosition() > 0); // Food Court / Seating Area
        location.setSelection(2); // Main Entrance
        // Changing the location reloads the area list. Waiting until its last item is Lobby makes
        // sure setSelection picks from Main Entrance's areas.
        waitFor(() -> "Lobby".equals(((ManagerLocationData) area.getItemAtPosition(area.getCount() - 1)).getName()));
        area.setSelection(1);
        // Lets the selection callbacks run before the form is left.
        settle();
        // Leaving by back still finishes the form, and returnTo hands its result to the job-order
        // screen before the form is opened again.
        form.onBackPressed();
        returnTo(jobOrder, form);

        openCategory(jobOrder, 4, 3);
        PestControlPeriodicSubFormActivity again = next(jobOrder, PestControlPeriodicSubFormActivity.class);
        Spinner location2 = again.findViewById(R.id.spnLocation), area2 = again.findViewById(R.id.spnArea);
        // The reopened form sets its spinners after it loads, so the test waits and settles before
        // reading the selections.
        waitFor(() -> area2.getSelectedItemPosition() > 0);
        settle();
        assertEquals("Main Entrance", ((ManagerLocationData) location2.getSelectedItem()).getName());
        assertEquals("Lobby", ((ManagerLocationData) area2.getSelectedItem()).getName());
    }

    /** Logs in as crew1 and opens the one periodic pest-control job order from the home. */
    private CrewPestControlPeriodicActivity openCrewPeriodicJobOrder() {
        MainCrewActivity home = loginAs("crew1", "crew1pass", MainCrewActivity.class);
        home.findViewById(R.id.cardViewTempTask).performClick();
        CrewPeriodicTaskScheduleNewWithPestControl picker = next(home, CrewPeriodicTaskScheduleNewWithPestControl.class);
        picker.findViewById(R.id.cardViewPestControlList).performClick();
        CrewPestControlPeriodicListActivity list = next(picker, CrewPestControlPeriodicListActivity.class);
        row(list, 1, 0).performClick();
        CrewPestControlPeriodicActivity jobOrder = next(list, CrewPestControlPeriodicActivity.class);
        return jobOrder;
    }

    @Test
    public void crewFillsAPeriodicJobOrder() throws Exception {
        CrewPestControlPeriodicActivity jobOrder = openCrewPeriodicJobOrder();
        // The job's own location (Main Entrance) comes chosen.
        openCategory(jobOrder, 5, 0);
        CrewPestControlPeriodicSubScreenActivity location = next(jobOrder, CrewPestControlPeriodicSubScreenActivity.class);
        choose(location);
        CrewPestControlPeriodicSubScreenActivity pests = next(location, CrewPestControlPeriodicSubScreenActivity.class);
        choose(pests, 2);
        CrewPestControlPeriodicSubScreenActivity treatment = next(pests, CrewPestControlPeriodicSubScreenActivity.class);
        choose(treatment, 0);
        CrewPestControlPeriodicSubScreenActivity recommendations = next(treatment, CrewPestControlPeriodicSubScreenActivity.class);
        choose(recommendations);
        CrewPestControlPeriodicSubFormActivity form = next(recommendations, CrewPestControlPeriodicSubFormActivity.class);
        type(form, R.id.edtTimeIn, "10:00");
        type(form, R.id.edtTimeOut, "10:30");
        assertUnsignedSubmitRefused(form, form.findViewById(R.id.btnSwipe), 4);
        sign(form);
        swipeRight(form.findViewById(R.id.btnSwipe));
        waitFor(form::isFinishing);

        // Only the saved record is checked here, so the finished screens are not handed back to
        // their parents.
        JsonObject done = job(4);
        assertEquals("Submitted", done.get("approve_status").getAsString());
        assertNotNull(server.file(done.get("customer_sign").getAsString()));
        assertNotNull(server.file(done.get("technician_sign").getAsString()));
        assertEquals(2, done.getAsJsonArray("categories").get(0).getAsJsonObject()
                .getAsJsonArray("options").get(0).getAsJsonObject().get("option_id").getAsInt());
    }

    /** The crew ticks "Others" in a long option list and types its text; scrolling down and back keeps it. */
    @Test
    public void crewKeepsTheOthersTextAfterScrollingALongOptionList() {
        // Adds 20 options to pest field 1 before login, so Pests found lists 24 rows, more than
        // fit in the shortened list.
        for (int i = 0; i < 20; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("option_id", 100 + i);
            option.addProperty("option_name", "Pest " + i);
            server.state.byId("pest_control_fields", 1).getAsJsonArray("options").add(option);
        }
        CrewPestControlPeriodicActivity jobOrder = openCrewPeriodicJobOrder();
        openCategory(jobOrder, 5, 1);
        CrewPestControlPeriodicSubScreenActivity pests = next(jobOrder, CrewPestControlPeriodicSubScreenActivity.class);
        // Others is at position 3, ahead of the added options.
        View others = row(pests, 24, 3);
        others.findViewById(R.id.checkBox).performClick();
        ((TextView) others.findViewById(R.id.edtOthers)).setText("Silverfish");
        RecyclerView options = pests.findViewById(R.id.recyclerview);
        // Shrinking the list to 300 pixels tall and scrolling far down and back recycles the
        // Others row, so the typed text has to be kept outside its view holder.
        options.layout(0, 0, 1080, 300);
        options.scrollBy(0, 5000);
        options.scrollBy(0, -5000);
        // Next only goes on when Others still has its text, so the next screen starting is the
        // check.
        pests.findViewById(R.id.btnSwipe).performClick();
        next(pests, CrewPestControlPeriodicSubScreenActivity.class);
    }

    private void assertUnsignedSubmitRefused(Activity form, View swipe, long jobId) {
        // Times are filled but nothing is signed. settle lets the swipe's handling finish before
        // the toast, the open form and the Pending status are checked.
        swipeRight(swipe);
        settle();
        assertEquals("Please add customer signature", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("Pending", job(jobId).get("approve_status").getAsString());
    }

    @Test
    public void opsManagerOpensAPeriodicJobOrderReadOnly() {
        MainOPSManagerActivity home = loginAs("ops1", "ops1pass", MainOPSManagerActivity.class);
        View welcome = home.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        welcome.findViewById(R.id.cardViewTempTask).performClick();
        OPSPeriodicTaskTab tab = next(home, OPSPeriodicTaskTab.class);
        tab.findViewById(R.id.cardViewPestControlList).performClick();
        OPSPestControlPeriodicListActivity list = next(tab, OPSPestControlPeriodicListActivity.class);
        // Jobs 1, 3 and 4 of the last month, oldest first.
        View entrance = row(list, 3, 2);
        assertEquals("Harbour Point Mall - Entrance", ((TextView) entrance.findViewById(R.id.txtTitle)).getText().toString());
        entrance.performClick();
        OPSPestControlActivity jobOrder = next(list, OPSPestControlActivity.class);
        openCategory(jobOrder, 5, 0);
        OPSPestControlSubScreenActivity location = next(jobOrder, OPSPestControlSubScreenActivity.class);
        // Option checkboxes are disabled for the OPS manager.
        assertFalse(row(location, 3, 1).findViewById(R.id.checkBox).isEnabled());
        openCategory(jobOrder, 5, 4);
        OPSPestControlSubFormActivity form = next(jobOrder, OPSPestControlSubFormActivity.class);
        TextView messr = form.findViewById(R.id.edtMessr);
        assertEquals("Harbour Point Mall - Entrance", messr.getText().toString());
        assertFalse(messr.isEnabled());
        // The read-only form has no submit swipe.
        assertEquals(View.GONE, form.findViewById(R.id.btnSwipe).getVisibility());
    }

    // ---- branches ----

    /** After a reassign the list is empty, and coming back to it does not bring the old row back. */
    @Test
    public void aReassignedPeriodicJobOrderLeavesTheList() {
        loginAs("sv1", "sv1pass", MainActivity.class);
        // The list is built directly with a controller, so it can be paused and resumed later.
        ActivityController<PestControlPeriodicListActivity> screen = Robolectric.buildActivity(PestControlPeriodicListActivity.class).setup();
        PestControlPeriodicListActivity list = screen.get();
        row(list, 1, 0).findViewById(R.id.imageViewReassign).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner crew = dialog.findViewById(R.id.spnCrew);
        waitFor(() -> crew.getAdapter() != null);
        // Searches the spinner for the crew member with user id 102. The loop ends in an exception
        // if no such user is listed.
        int carla = 0;
        while (((CrewModel) crew.getItemAtPosition(carla)).getUserId() != 102) {
            carla++;
        }
        crew.setSelection(carla);
        dialog.findViewById(R.id.lnrAccept).performClick();
        // Waits for both the server record and the emptied list, so neither is checked ahead of
        // the other.
        waitFor(() -> job(3).get("assigned_to_id").getAsInt() == 102 && rows(list) == 0);

        // Pausing and resuming makes the list load again, and the reassigned job must not come
        // back.
        screen.pause().resume();
        waitFor(() -> list.findViewById(R.id.emptryView).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    /** The filter sheet's range reaches the periodic list (job 2 is due in five days). */
    @Test
    public void theFilterSheetChangesThePeriodicListRange() {
        loginAs("sv1", "sv1pass", MainActivity.class);
        // Opened directly after login, not through the home screens.
        PestControlPeriodicListActivity list = Robolectric.buildActivity(PestControlPeriodicListActivity.class).setup().get();
        row(list, 1, 0);
        shadowOf(list).clickMenuItem(R.id.mnuFilter);
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment") != null);
        BottomSheetFragment sheet = (BottomSheetFragment) list.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment");
        // The sheet's dialog exists only once the sheet is shown, so its date fields are set after
        // this wait.
        waitFor(() -> sheet.getDialog() != null && sheet.getDialog().isShowing());
        // Tomorrow through six days ahead: counted from day D, the range runs D+1 to D+6 and takes
        // in job 2, which is due at D+5.
        String from = LocalDate.parse(MyUtils.getCurrentDate()).plusDays(1).toString();
        String to = LocalDate.parse(MyUtils.getCurrentDate()).plusDays(6).toString();
        ((TextView) sheet.getDialog().findViewById(R.id.txtStartDate)).setText(from);
        ((TextView) sheet.getDialog().findViewById(R.id.txtEndDate)).setText(to);
        sheet.getDialog().findViewById(R.id.appcompactButton).performClick();
        // The old range also has one row: wait for the new range's answer to replace it.
        waitFor(() -> "PC-0002".equals(((TextView) row(list, 1, 0).findViewById(R.id.txtCustomerName)).getText().toString()));
        // The header joins the two dates with "to" between three spaces on each side.
        assertEquals(from + "   to   " + to, ((TextView) list.findViewById(R.id.txtDate)).getText().toString());
    }
}
