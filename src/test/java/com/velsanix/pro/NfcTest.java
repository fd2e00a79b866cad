/*
 * Builds NFC tags in memory and hands them to NFC screens the way foreground dispatch would
 * deliver them. The tests then check what a screen wrote to the tag, what it returned as its
 * result or showed, and what the stub server keeps in its nfc_tags table. Tagging tests go through
 * tagging(), which logs in as sv1 and picks a screen from the home's NFC menu. Scan tests open a
 * scan screen from the activity log, the area checklist or the work-order list, or build it
 * directly. tap() requires that the screen has already enabled foreground dispatch, since it
 * copies the intent the screen registered. @Config installs ShadowNdef for the Ndef reads that
 * content() makes.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.velsanix.pro.fragment.IssueLogFragment;
import com.velsanix.pro.moe.AreaCheckListActivity;
import com.velsanix.pro.nfc.NFCDetactionActivity;
import com.velsanix.pro.nfc.NFCDetactionWithAreaActivity;
import com.velsanix.pro.nfc.NFCEquipmentDetactionActivity;
import com.velsanix.pro.nfc.NFCWriteActivity;
import com.velsanix.pro.nfc.NFCWriteEquipmentActivity;
import com.velsanix.pro.nfc.NFCWriteWithAreaActivity;
import com.velsanix.pro.shadows.ShadowNdef;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * NFC tags: the supervisor tags locations, areas and equipment from the home's NFC menu, and the
 * scan screens opened by the activity log, the area checklist and the work-order list read tags
 * and check them with the server. Tags reach the screens as foreground dispatch delivers them.
 */
@Config(shadows = ShadowNdef.class)
public class NfcTest extends AppTestBase {

    /** A phone with NFC switched on (the feature must be set before anything asks for the adapter). */
    @Before
    public void nfcOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The adapter is switched on so the screens find NFC enabled when they start.
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** An NDEF tag (type 2, writable) with that hardware id holding one text/plain record per value. */
    private static Tag tag(String hexId, String... values) {
        NdefRecord[] records = new NdefRecord[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each value becomes its own MIME record with an ASCII payload, so tag(id, "1", "2")
            // carries two records with payloads "1" and "2".
            records[i] = NdefRecord.createMime("text/plain", values[i].getBytes(StandardCharsets.US_ASCII));
        }
        return tagOf(hexId, records);
    }

    /** An NDEF tag (type 2, writable) with that hardware id holding these records. */
    private static Tag tagOf(String hexId, NdefRecord... records) {
        Bundle ndef = new Bundle();
        // When there are no records, no message is stored, which makes a blank tag.
        ndef.putParcelable("ndefmsg", records.length == 0 ? null : new NdefMessage(records));
        ndef.putInt("ndefmaxlength", 137);
        ndef.putInt("ndefcardstate", 2); // read/write
        ndef.putInt("ndeftype", 2);
        // Two hex characters make one byte, so a 14-character id gives 7 bytes; the pair "D1"
        // parses to 209, which the cast turns into the byte -47.
        byte[] id = new byte[hexId.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(hexId.substring(2 * i, 2 * i + 2), 16);
        }
        // createMockTag is a hidden method reached through reflection; the tech list and the
        // extras array line up by index, so the ndef bundle belongs to the single tech entry.
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, id), ClassParameter.from(int[].class, new int[]{6}),
                ClassParameter.from(Bundle[].class, new Bundle[]{ndef}), ClassParameter.from(long.class, 0L));
    }

    /** Holds the tag to the screen: the system fills the screen's foreground-dispatch intent. */
    private static void tap(ActivityController<? extends Activity> screen, Tag tag) {
        // The adapter shadow records which activity enabled foreground dispatch, and the assertion
        // fails unless it is this screen.
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(screen.get()));
        assertSame(screen.get(), nfc.getEnabledActivity());
        // The intent saved in the screen's pending intent is copied, so delivery targets what the
        // screen registered; it gets the discovered action plus the tag and its id, and newIntent
        // delivers it as a new intent to the running screen.
        screen.newIntent(new Intent(shadowOf(nfc.getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, tag.getId())
                .putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    /** Builds the screen {@code from} started last (a scan started for a result). */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // This consumes the starter's next started intent and fails if the intent names another
        // class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent it was started with, so any extras reach it;
        // setup carries it through to resumed.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The supervisor's home NFC menu, then the tagging screen chosen in its list. */
    private <T extends Activity> ActivityController<T> tagging(int choice, Class<T> type) {
        // Every tagging test starts from a fresh supervisor login.
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.mnuNFC).isVisible());
        shadowOf(home).clickMenuItem(R.id.mnuNFC);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        return started(home, type);
    }

    private static Spinner loaded(Activity screen, int id, int entries) {
        Spinner spinner = screen.findViewById(id);
        // The spinner is filled from server lookups, so the test polls until it holds exactly the
        // expected number of entries.
        waitFor(() -> spinner.getCount() == entries);
        return spinner;
    }

    /** Picks a spinner entry once the lookups started land; its listener runs on the next layout pass. */
    private static void select(Spinner spinner, int position) {
        // Letting pending lookups finish first keeps a late reload from replacing the list after
        // the choice is made.
        settle();
        spinner.setSelection(position);
        // idleFor moves the main looper clock 100 ms ahead so the posted selection callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the screen's confirmation that the server bound the tag. */
    private static void bound() {
        // The exact toast text is the sign that the binding call succeeded.
        waitFor(() -> "Successfully POST to Server".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the tag holds now, as text. */
    private static String content(Tag tag) {
        StringBuilder s = new StringBuilder();
        // Each record reads as type:payload and records are joined by spaces, so two values read
        // as "text/plain:1 text/plain:2"; trim drops the trailing space.
        for (NdefRecord r : Ndef.get(tag).getCachedNdefMessage().getRecords()) {
            s.append(r.toMimeType()).append(':').append(new String(r.getPayload(), StandardCharsets.US_ASCII)).append(' ');
        }
        return s.toString().trim();
    }

    private JsonObject binding(String tagId) {
        List<JsonObject> b = server.state.where("nfc_tags", t -> t.get("tag_id").getAsString().equals(tagId));
        // Exactly one row must match, so tagging a known tag again has to replace its binding
        // rather than add a second row.
        assertEquals(1, b.size());
        return b.get(0);
    }

    @Test
    public void supervisorTagsALocation() {
        ActivityController<NFCWriteActivity> screen = tagging(0, NFCWriteActivity.class);
        // The location list holds 4 entries, and position 3 is chosen.
        select(loaded(screen.get(), R.id.spnLocation, 4), 3); // Car Park
        // A blank tag with no records.
        Tag blank = tag("04D1D2D3D4D5D6");
        tap(screen, blank);
        bound();
        // After writing, the tag holds the chosen location id as a single record.
        assertEquals("text/plain:3", content(blank));
        JsonObject b = binding("04D1D2D3D4D5D6");
        assertEquals(3, b.get("location_id").getAsInt());
        // A location-only tag is bound with area_id 0.
        assertEquals(0, b.get("area_id").getAsInt());
        assertEquals("TAGGED", b.get("status").getAsString());
    }

    @Test
    public void supervisorTagsALocationWithOneOfItsAreas() {
        ActivityController<NFCWriteWithAreaActivity> screen = tagging(1, NFCWriteWithAreaActivity.class);
        // The with-area screen shows its area spinner row.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.lnrAreaSpinner).getVisibility());
        select(loaded(screen.get(), R.id.spnLocation, 4), 1); // Food Court: its areas load
        // The area list, 3 entries, loads only after a location is chosen, so it is waited for
        // separately.
        select(loaded(screen.get(), R.id.spnArea, 3), 2);     // Seating Area
        // The tag of Main Entrance is tagged again: it now holds Food Court / Seating Area.
        Tag tag = tag("04A1B2C3D4E5F6", "2");
        tap(screen, tag);
        bound();
        // The old single record has been replaced by two records: location first, then area.
        assertEquals("text/plain:1 text/plain:2", content(tag));
        JsonObject b = binding("04A1B2C3D4E5F6");
        assertEquals(1, b.get("location_id").getAsInt());
        assertEquals(2, b.get("area_id").getAsInt());
    }

    @Test
    public void supervisorTagsEquipment() {
        // Entry 2 of the NFC menu opens equipment tagging, which lists equipment in its location
        // spinner.
        ActivityController<NFCWriteEquipmentActivity> screen = tagging(2, NFCWriteEquipmentActivity.class);
        select(loaded(screen.get(), R.id.spnLocation, 4), 3); // Car park barrier
        Tag blank = tag("04E1E2E3E4E5E6");
        tap(screen, blank);
        bound();
        assertEquals("text/plain:3", content(blank));
        JsonObject b = binding("04E1E2E3E4E5E6");
        // An equipment binding carries the equipment id and a location_id of 0.
        assertEquals(3, b.get("equipment_id").getAsInt());
        assertEquals(0, b.get("location_id").getAsInt());
    }

    @Test
    public void activityLogScansALocationTag() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        // The welcome card may not be laid out yet, so the test waits for it before clicking.
        waitFor(() -> home.findViewById(R.id.carViewCreateSuperTask) != null);
        home.findViewById(R.id.carViewCreateSuperTask).performClick();
        // The card opens the activity log fragment in the home's frame.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof IssueLogFragment);
        home.findViewById(R.id.imageNFC).performClick();
        // The NFC icon starts the scan screen for a result.
        ActivityController<NFCDetactionActivity> scan = started(home, NFCDetactionActivity.class);

        tap(scan, tag("04A1B2C3D4E5F6", "2")); // the seeded tag of Main Entrance
        // On a known tag the scan finishes by itself.
        waitFor(() -> scan.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        // The result carries the tag's stored value as an int extra.
        assertEquals(2, shadowOf(scan.get()).getResultIntent().getIntExtra(NFCDetactionActivity.TAG_NFC_ID, 0));
    }

    @Test
    public void aTagTheServerDoesNotKnowShowsItsMessage() {
        loginAs("sv1", "sv1pass", MainActivity.class);
        // Built directly with no caller, this screen is only checked for what it shows.
        ActivityController<NFCDetactionActivity> scan = Robolectric.buildActivity(NFCDetactionActivity.class).setup();
        tap(scan, tag("04F0F1F2F3F4F5", "2")); // written elsewhere, never bound
        Button status = scan.get().findViewById(R.id.btnSwipe);
        // The server's refusal is shown as the swipe button's text.
        waitFor(() -> status.getText().toString().equals("This NFC tag is not registered"));
        // An unknown tag keeps the scan screen open.
        assertFalse(scan.get().isFinishing());
    }

    /** Tags written elsewhere hold standard text records (status byte, language code, text): the scans read the text. */
    @Test
    public void scansReadTagsHoldingStandardTextRecords() {
        loginAs("sv1", "sv1pass", MainActivity.class);
        ActivityController<NFCEquipmentDetactionActivity> equipment = Robolectric.buildActivity(NFCEquipmentDetactionActivity.class).setup();
        // A standard text record's payload is a status byte, the language "en" and then the text,
        // and only the text "2" must come back as the value.
        tap(equipment, tagOf("04C3D4E5F60718", NdefRecord.createTextRecord("en", "2"))); // Escalator E1
        waitFor(() -> equipment.get().isFinishing());
        assertEquals(2, shadowOf(equipment.get()).getResultIntent().getIntExtra(NFCEquipmentDetactionActivity.TAG_NFC_VALUE, 0));

        ActivityController<NFCDetactionWithAreaActivity> area = Robolectric.buildActivity(NFCDetactionWithAreaActivity.class).setup();
        // Both records hold "1", and the returned area id must come from the text of the second
        // one.
        tap(area, tagOf("04B2C3D4E5F607", NdefRecord.createTextRecord("en", "1"), NdefRecord.createTextRecord("en", "1"))); // Food Court / Washroom A
        waitFor(() -> area.get().isFinishing());
        assertEquals(1, shadowOf(area.get()).getResultIntent().getIntExtra(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, 0));
    }

    @Test
    public void areaChecklistScansALocationAndAreaTag() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_area_checklist, 0);
        // The category rows arrive from a lookup, so the test waits until at least one row exists.
        waitFor(() -> home.findViewById(R.id.lnrCategory) != null
                && ((LinearLayout) home.findViewById(R.id.lnrCategory)).getChildCount() > 0);
        ((LinearLayout) home.findViewById(R.id.lnrCategory)).getChildAt(0).performClick();
        // The first category opens the area checklist form, whose NFC icon starts the
        // location-and-area scan.
        AreaCheckListActivity form = next(home, AreaCheckListActivity.class);
        form.findViewById(R.id.imageNFC).performClick();
        ActivityController<NFCDetactionWithAreaActivity> scan = started(form, NFCDetactionWithAreaActivity.class);

        tap(scan, tag("04B2C3D4E5F607", "1", "1")); // the seeded tag of Food Court / Washroom A
        waitFor(() -> scan.get().isFinishing());
        Intent result = shadowOf(scan.get()).getResultIntent();
        // The result carries both the location id and the area id.
        assertEquals(1, result.getIntExtra(NFCDetactionWithAreaActivity.TAG_NFC_ID, 0));
        assertEquals(1, result.getIntExtra(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, 0));
    }

    @Test
    public void workOrderListScansAnEquipmentTag() {
        MainActivity home = loginAs("sv1", "sv1pass", MainActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_work_order, 0);
        // The work-order list shows an NFC icon once it has loaded.
        waitFor(() -> home.findViewById(R.id.imageNFC) != null);
        home.findViewById(R.id.imageNFC).performClick();
        ActivityController<NFCEquipmentDetactionActivity> scan = started(home, NFCEquipmentDetactionActivity.class);

        tap(scan, tag("04C3D4E5F60718", "2")); // the seeded tag of Escalator E1
        waitFor(() -> scan.get().isFinishing());
        Intent result = shadowOf(scan.get()).getResultIntent();
        // Along with the value, the result names the key the list should filter on.
        assertEquals("equipment_id", result.getStringExtra(NFCEquipmentDetactionActivity.TAG_NFC_KEY));
        assertEquals(2, result.getIntExtra(NFCEquipmentDetactionActivity.TAG_NFC_VALUE, 0));
    }
}
