/*
 * Robolectric tests that log in against the stub server, open a checklist or QI form from home,
 * fill it through its views, and submit it by swiping. Each test then reads the single submission
 * the stub server recorded. The step helpers find views by position, because form lists and unit
 * lists place a divider after each item, so item n sits at child 2n. sign drives the signature
 * screen and feeds its result back to the form, and select lets the loads a spinner triggers land
 * before the next step. Expected scores follow from the ticks or ratings made, such as one tick of
 * four giving 25.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.manager.ManagerMOEQIActivity;
import com.velsanix.pro.manager.ManagerMOESummaryActivity;
import com.velsanix.pro.moe.AreaCheckListActivity;
import com.velsanix.pro.moe.AreaChecklistSummaryActivity;
import com.velsanix.pro.moe.CheckListActivity;
import com.velsanix.pro.moe.CheckListPestControlSubScreenActivity;
import com.velsanix.pro.moe.CheckListSummaryActivity;
import com.velsanix.pro.moe.MOEQIActivity;
import com.velsanix.pro.moe.MOESignatureActivity;
import com.velsanix.pro.moe.MOESummaryActivity;
import com.velsanix.pro.moe.PestControlCheckListActivity;
import com.velsanix.pro.moe.PestControlChecklistSummaryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * QI inspections and checklists, each from login against the stub server: the checklist form
 * list, a QI checklist, a pest-control checklist, an area checklist and a QI inspection (with its
 * draft, and the client's variant), with the signatures captured on the signature screen.
 */
public class QIChecklistTest extends AppTestBase {

    @Test
    public void checklistListShowsTheOrganisationsChecklistForms() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        LinearLayout rows = openFormList(home, R.id.lnrCheckList);
        assertEquals("Daily Cleaning Checklist", rowTitle(rows, 0));
        assertEquals("Pest Control Checklist", rowTitle(rows, 1));
        assertEquals(4, rows.getChildCount()); // two forms, each followed by a divider
    }

    @Test
    public void clientDashboardOpensTheChecklistList() {
        ManagerMainActivity home = loginAs("client1", "client1pass", ManagerMainActivity.class);
        // The client's dashboard card opens a status list, whose rows load before they can be
        // found by title.
        home.findViewById(R.id.cardViewTempTask).performClick();
        waitFor(() -> statusRow(home, "QI Checklist") != null);
        statusRow(home, "QI Checklist").findViewById(R.id.relMain).performClick();
        // The QI Checklist row leads to the same form list the supervisor sees.
        assertEquals("Daily Cleaning Checklist", rowTitle(waitForRows(home), 0));
    }

    @Test
    public void qiChecklistIsRefusedUnsignedThenSubmittedWithItsTickScore() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        CheckListActivity form = openForm(home, R.id.lnrCheckList, "Daily Cleaning Checklist", CheckListActivity.class);
        // Ticks element 0 of the first unit after a location is chosen.
        fillLocationAndTick(form, 0);

        // The first swipe comes before any signature and must be refused with a toast.
        swipeRight(form.findViewById(R.id.btnSwipe));
        assertEquals(form.getString(R.string.lbl_select_sv_signature), ShadowToast.getTextOfLatestToast());

        sign(form, R.id.lnrSVSignature);
        swipeRight(form.findViewById(R.id.btnSwipe));
        // The summary screen opens only after the server has accepted the submission.
        awaitNext(form, CheckListSummaryActivity.class);
        JsonObject row = only("checklist_submissions");
        assertEquals(25.0, row.get("score").getAsDouble(), 0.01); // 1 of the form's 4 elements
        // The supervisor's signature is sent under sv_sign.
        assertTrue(row.has("sv_sign"));
    }

    @Test
    public void pestControlChecklistSendsTheSupervisorSignatureAsTheSupervisors() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        PestControlCheckListActivity form = openForm(home, R.id.lnrCheckList, "Pest Control Checklist", PestControlCheckListActivity.class);
        fillLocationAndTick(form, 0, 2); // "Active" and "Bait replaced"
        sign(form, R.id.lnrSVSignature);

        swipeRight(form.findViewById(R.id.btnSwipe));
        awaitNext(form, PestControlChecklistSummaryActivity.class);
        JsonObject row = only("checklist_submissions");
        // The submission is flagged as a pest-control form.
        assertTrue(row.get("pestcontrol_checklist_form").getAsBoolean());
        assertTrue(row.has("sv_sign"));
        // With only the supervisor slot signed, no client signature is sent.
        assertFalse(row.has("client_sign"));
    }

    @Test
    public void pestControlChecklistSendsTheAreasOfInspectionTicked() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        PestControlCheckListActivity form = openForm(home, R.id.lnrCheckList, "Pest Control Checklist", PestControlCheckListActivity.class);
        fillLocationAndTick(form, 0, 2);
        // The area-of-inspection row is used only once the form shows that title.
        waitFor(() -> "Area of inspection".equals(((TextView) form.findViewById(R.id.txtFormTitle)).getText().toString()));
        form.findViewById(R.id.relAreaOfInspection).performClick();
        CheckListPestControlSubScreenActivity areas = next(form, CheckListPestControlSubScreenActivity.class);
        RecyclerView options = areas.findViewById(R.id.recyclerview);
        // A RecyclerView binds no view holders until it is measured and laid out. Without these
        // calls findViewHolderForAdapterPosition returns null.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 1920);
        assertEquals(4, options.getAdapter().getItemCount());
        // Positions 0 and 2 are ticked, so the sent options below must be exactly these two, in
        // this order.
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBox).performClick(); // Kitchen
        options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkBox).performClick(); // Refuse area
        // The sub-screen's button is clicked, not swiped, and the click closes the screen with a
        // result.
        areas.findViewById(R.id.btnSwipe).performClick();
        assertTrue(areas.isFinishing());
        // Android hands the result back parcelled: the list in it is a copy, not the form's own list.
        Parcel parcel = Parcel.obtain();
        shadowOf(areas).getResultIntent().writeToParcel(parcel, 0);
        // The read position is reset to the start, or createFromParcel would read from the end of
        // what was written.
        parcel.setDataPosition(0);
        shadowOf(form).receiveResult(areas.getIntent(), shadowOf(areas).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        // The form's box is ticked once it has the result back.
        assertTrue(((CheckBox) form.findViewById(R.id.areaOfInspectionCheckBox)).isChecked());
        sign(form, R.id.lnrSVSignature);

        swipeRight(form.findViewById(R.id.btnSwipe));
        awaitNext(form, PestControlChecklistSummaryActivity.class);
        JsonArray sent = only("checklist_submissions").getAsJsonArray("inspection_areas");
        assertEquals(1, sent.size());
        JsonObject area = sent.get(0).getAsJsonObject();
        // The areas are sent grouped under their category, with only the ticked options inside.
        assertEquals(5, area.get("category_id").getAsInt());
        JsonArray ticked = area.getAsJsonArray("options");
        assertEquals(2, ticked.size());
        assertEquals("Kitchen", ticked.get(0).getAsJsonObject().get("option_name").getAsString());
        assertEquals("Refuse area", ticked.get(1).getAsJsonObject().get("option_name").getAsString());
    }

    @Test
    public void areaChecklistSendsItsPhotosNotesAndSignatures() throws Exception {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_area_checklist, 0);
        // The first row of the area checklist list opens that form.
        waitForRows(home).getChildAt(0).performClick();
        AreaCheckListActivity form = next(home, AreaCheckListActivity.class);
        LinearLayout units = washroomA(form);
        expand(form, 0);
        // One tick is made before the notes and photos, the minimum the area checklist accepts.
        tick(units, 0, 0);

        EditText notes = form.findViewById(R.id.lnrNotes).findViewById(R.id.edtNotes); // the units have notes fields too
        // The form-level notes field is showing.
        assertTrue(notes.isShown());
        notes.setText("Hand dryer by the door is loose");
        LinearLayout gallery = form.findViewById(R.id.lnrgallery);
        for (String name : new String[]{"dryer.png", "locks.png"}) {
            // Each pick must add exactly one thumbnail, so the count is taken before the pick.
            int before = gallery.getChildCount();
            form.findViewById(R.id.imageCamera).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Choose from Gallery
            // The gallery choice starts a picker, and its result is handed back with a file URI.
            Intent picker = shadowOf(form).getNextStartedActivity();
            shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(form, name))));
            // The thumbnail is added after the picked file is read, so the count is waited on.
            waitFor(() -> gallery.getChildCount() == before + 1);
        }
        sign(form, R.id.lnrSVSignature);
        sign(form, R.id.lnrClientSignature);

        swipeRight(form.findViewById(R.id.btnSwipe));
        awaitNext(form, AreaChecklistSummaryActivity.class);
        JsonObject row = only("area_checklist_submissions");
        assertEquals("Hand dryer by the door is loose", row.get("notes").getAsString());
        JsonArray images = row.getAsJsonArray("images");
        assertEquals(2, images.size());
        for (JsonElement image : images) {
            // Each image name in the submission must match a file the server received.
            assertNotNull(server.file(image.getAsString()));
        }
        // Both signatures were uploaded as files, not only named.
        assertNotNull(server.file(row.get("sv_sign").getAsString()));
        assertNotNull(server.file(row.get("client_sign").getAsString()));
    }

    @Test
    public void areaChecklistNeedsATickAndScoresTheAreasElements() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_area_checklist, 0);
        LinearLayout rows = waitForRows(home);
        assertEquals("Daily Cleaning Checklist", rowTitle(rows, 0)); // pest-control forms are left out
        rows.getChildAt(0).performClick();
        AreaCheckListActivity form = next(home, AreaCheckListActivity.class);
        LinearLayout units = washroomA(form);

        // Swiping with nothing ticked is refused before anything is sent.
        swipeRight(form.findViewById(R.id.btnSwipe));
        assertEquals("Please check at least one element", ShadowToast.getTextOfLatestToast());

        expand(form, 0);
        tick(units, 0, 0);
        swipeRight(form.findViewById(R.id.btnSwipe));
        awaitNext(form, AreaChecklistSummaryActivity.class);
        // One ticked element out of three scores 100 / 3, about 33.33.
        assertEquals(100.0 / 3, only("area_checklist_submissions").get("score").getAsDouble(), 0.01);
    }

    @Test
    public void qiInspectionSubmitsItsRatingsAndLeavingTheSummaryDeletesTheDraft() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        MOEQIActivity form = openForm(home, R.id.lnrQI, "Washroom QI Inspection", MOEQIActivity.class);
        assertEquals(1, drafts().size()); // opening the form stored its draft
        selectLocation(form);
        // Ratings 4 and 3 on two elements of the first unit.
        rate(form, 0, 0, 4);
        rate(form, 0, 1, 3);
        sign(form, R.id.lnrSVSignature);

        swipeRight(form.findViewById(R.id.btnSwipe));
        MOESummaryActivity summary = awaitNext(form, MOESummaryActivity.class);
        JsonObject row = only("qi_submissions");
        assertEquals(70.0, row.get("score").getAsDouble(), 0.01); // 7 of 2 x 5
        // Leaving the summary is what removes the draft from the local database.
        summary.onBackPressed();
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void qiDraftKeepsTheUnitNotes() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        MOEQIActivity form = openForm(home, R.id.lnrQI, "Washroom QI Inspection", MOEQIActivity.class);
        expand(form, 0);
        // The unit's notes icon opens a dialog, and btnYes stores its text in the draft.
        unitCard(form, 0).findViewById(R.id.iconNotes).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtNotes)).setText("Mop marks near the door");
        dialog.findViewById(R.id.btnYes).performClick();
        // Finishing the form without submitting leaves the draft in place.
        form.finish();

        // On home, the swipe button opens the list of saved drafts.
        home.findViewById(R.id.btnSwipe).performClick();
        MOEQIActivityDraftList list = next(home, MOEQIActivityDraftList.class);
        LinearLayout rows = list.findViewById(R.id.lnrCategory);
        assertEquals("Washroom QI Inspection", rowTitle(rows, 0));
        rows.getChildAt(0).performClick();
        MOEQIActivity draft = next(list, MOEQIActivity.class);
        // Reopening a draft reloads its units, and the notes are checked after they appear.
        waitFor(() -> ((LinearLayout) draft.findViewById(R.id.lnrUnits)).getChildCount() > 0);
        assertEquals("Mop marks near the door", ((EditText) unitCard(draft, 0).findViewById(R.id.edtNotes)).getText().toString());
    }

    @Test
    public void clientQiInspectionNeedsTheClientSignature() {
        ManagerMainActivity home = loginAs("client1", "client1pass", ManagerMainActivity.class);
        ManagerMOEQIActivity form = openForm(home, R.id.cardViewQI, "Washroom QI Inspection", ManagerMOEQIActivity.class);
        selectLocation(form);
        // One element at 5 of 5 gives the 100 expected below.
        rate(form, 0, 0, 5);

        swipeRight(form.findViewById(R.id.btnSwipe));
        // The client's form checks for the client's signature, not the supervisor's.
        assertEquals(form.getString(R.string.lbl_select_client_signature), ShadowToast.getTextOfLatestToast());

        sign(form, R.id.lnrClientSignature);
        swipeRight(form.findViewById(R.id.btnSwipe));
        awaitNext(form, ManagerMOESummaryActivity.class);
        assertEquals(100.0, only("qi_submissions").get("score").getAsDouble(), 0.01);
    }

    // ---- steps ----

    private LinearLayout openFormList(Activity home, int entry) {
        home.findViewById(entry).performClick();
        return waitForRows(home);
    }

    private static LinearLayout waitForRows(Activity home) {
        // The null check comes first, because the row container may not be inflated yet when
        // polling starts.
        waitFor(() -> home.findViewById(R.id.lnrCategory) != null
                && ((LinearLayout) home.findViewById(R.id.lnrCategory)).getChildCount() > 0);
        return home.findViewById(R.id.lnrCategory);
    }

    private <T extends Activity> T openForm(Activity home, int entry, String name, Class<T> type) {
        LinearLayout rows = openFormList(home, entry);
        // i walks the list children two at a time, and i / 2 is the row number. For i = 2, row 1
        // reads child 2, the same child clicked. No match ends in an AssertionError.
        for (int i = 0; i < rows.getChildCount(); i += 2) {
            if (name.equals(rowTitle(rows, i / 2))) {
                rows.getChildAt(i).performClick();
                return next(home, type);
            }
        }
        throw new AssertionError("no form " + name);
    }

    private static View statusRow(Activity home, String title) {
        LinearLayout status = home.findViewById(R.id.lnrActivityStatus);
        // A missing status container returns null, so the caller's wait keeps polling.
        for (int i = 0; status != null && i < status.getChildCount(); i++) {
            if (title.equals(((TextView) status.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString())) {
                return status.getChildAt(i);
            }
        }
        return null;
    }

    private static String rowTitle(LinearLayout rows, int row) {
        // Row 1 reads child 2, skipping the divider at child 1.
        return ((TextView) rows.getChildAt(row * 2).findViewById(R.id.txtTitle)).getText().toString();
    }

    private static void selectLocation(Activity form) {
        Spinner location = form.findViewById(R.id.spnSchool);
        // Entry 1 is picked next, so the spinner must list more than one entry, and the units must
        // already be loaded.
        waitFor(() -> location.getCount() > 1 && ((LinearLayout) form.findViewById(R.id.lnrUnits)).getChildCount() > 0);
        select(location, 1); // Food Court
    }

    /**
     * Picks a spinner entry (its listener runs on the next layout pass) and lets the answers it
     * asked for land: the area checklist may ask for the same list twice, and a late second
     * answer replaces the list.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The deadline is wall-clock time, so waitFor keeps polling for 300 ms real time while the
        // background answers arrive.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void fillLocationAndTick(Activity form, int... elements) {
        selectLocation(form);
        expand(form, 0);
        for (int element : elements) {
            // Ticks the given elements of the first unit only.
            tick(form.findViewById(R.id.lnrUnits), 0, element);
        }
    }

    private static View unitCard(Activity form, int unit) {
        // Unit n is child 2n, as units are also separated by dividers.
        return ((LinearLayout) form.findViewById(R.id.lnrUnits)).getChildAt(unit * 2);
    }

    private static void expand(Activity form, int unit) {
        // The header click expands the unit's element list.
        unitCard(form, unit).findViewById(R.id.relTemplateTask).performClick();
    }

    private static void tick(LinearLayout units, int unit, int element) {
        LinearLayout elements = units.getChildAt(unit * 2).findViewById(R.id.lnrElement);
        ((CheckBox) elements.getChildAt(element).findViewById(R.id.checkBox)).setChecked(true);
    }

    private static void rate(Activity form, int unit, int element, int rating) {
        // The header is clicked only when the elements are hidden, so rating a second element of
        // the same unit does not click it again.
        if (!unitCard(form, unit).findViewById(R.id.lnrElement).isShown()) {
            expand(form, unit);
        }
        LinearLayout elements = unitCard(form, unit).findViewById(R.id.lnrElement);
        ((RatingBar) elements.getChildAt(element).findViewById(R.id.ratingbarRow)).setRating(rating);
    }

    /** Opens the signature screen from the form, draws a line, saves and hands the file back. */
    private static void sign(Activity form, int slot) {
        // The signature layout is opened first, and then the chosen slot starts the signature
        // screen.
        form.findViewById(R.id.txtSignatureLayout).performClick();
        form.findViewById(slot).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        MOESignatureActivity pad = Robolectric.buildActivity(MOESignatureActivity.class, request).setup().get();
        // The swipe draws a stroke on the pad, so Save has something to store.
        swipeRight(pad.findViewById(R.id.signature_pad));
        pad.findViewById(R.id.btnSave).performClick();
        // Save must set RESULT_OK, or the form would get no signature.
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // Feeding the pad's result to the form under the original request mirrors the return from
        // the signature screen.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
    }

    /** Chooses Food Court / Washroom A on the area checklist and returns its units, once loaded. */
    private static LinearLayout washroomA(AreaCheckListActivity form) {
        Spinner location = form.findViewById(R.id.spnSchool);
        waitFor(() -> location.getCount() > 1);
        select(location, 1); // Food Court
        Spinner area = form.findViewById(R.id.spnArea);
        // The area spinner fills only after a location is chosen, so it is waited on separately.
        waitFor(() -> area.getCount() > 1);
        select(area, 1); // Washroom A
        LinearLayout units = form.findViewById(R.id.lnrUnits);
        waitFor(() -> units.getChildCount() > 0);
        return units;
    }

    private static File picture(Activity form, String name) throws Exception {
        File file = new File(form.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 x 20 bitmap is written as PNG into the form's cache directory, and
            // try-with-resources closes the stream.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void swipeRight(View v) {
        long t = SystemClock.uptimeMillis();
        // The same rightward drag as above, with y drifting 20 to 24, as a real finger would.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 22, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 24, 0));
    }

    private JsonObject only(String submissions) {
        // The wait is for the first submission, and the assertion then catches a duplicate submit.
        waitFor(() -> server.state.list(submissions).size() > 0);
        assertEquals(1, server.state.list(submissions).size());
        return server.state.list(submissions).get(0).getAsJsonObject();
    }

    private static java.util.List<?> drafts() {
        // Reads the QI drafts held in the local database for "101".
        return DatabaseCommands.getQIFormList("101");
    }
}
