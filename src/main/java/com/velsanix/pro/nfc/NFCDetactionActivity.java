/*
 * Waits for an NFC tag tap, reads the tag's hardware ID and the payload of its first NDEF record,
 * checks both with the server and hands the payload back to the caller as an int result. onResume
 * and onPause switch foreground dispatch on and off, so tag intents reach onNewIntent while the
 * screen is in front. onNewIntent stores the hex ID in nfc_id, reads the payload and passes it to
 * onAccept. onAccept validates both values before getNFCTask calls checkNFCLocation. The isRead
 * flag blocks a second read while one is in progress.
 */
package com.velsanix.pro.nfc;

import android.Manifest;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;
import com.ossclib.RippleBackground;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NFCDetactionActivity extends BaseActivity implements NFCListener {

    private CoordinatorLayout coordinatorLayout;
    private Button btnSwipe;
    private NfcAdapter mNfcAdapter;
    /**
     * Set in onNewIntent before reading, so further tag intents are ignored until onAccept,
     * onReject or a read error clears it.
     */
    private boolean isRead = false;
    /**
     * Extra key under which the parsed integer payload is returned to the calling activity with
     * RESULT_OK.
     */
    public static String TAG_NFC_ID = "NFC_LOCATION_ID";
    private String nfc_tag = "";
    /**
     * Uppercase hex of the tag's hardware ID, filled in only by ACTION_TAG_DISCOVERED intents.
     * While it is still empty, onAccept rejects every payload.
     */
    private String nfc_id = "";


    /**
     * Each byte becomes two uppercase hex digits, high nibble first, and null or empty input gives
     * an empty string. Example: byte -1 is 255 after the 0xff mask and gives "FF"; byte 10 gives
     * "0A", keeping the leading zero.
     */
    private String ByteArrayToHexString(byte[] inarray) { // converts byte arrays to string
        int i, j, in;
        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String out = "";
        if (inarray != null && inarray.length > 0) {

            for (j = 0; j < inarray.length; ++j) {
                in = (int) inarray[j] & 0xff;
                i = (in >> 4) & 0x0f;
                out += hex[i];
                i = in & 0x0f;
                out += hex[i];
            }
        }
        return out;
    }

    /**
     * A record's payload as a String in the platform default charset, except that a well-known
     * text record drops its status byte and language code and is decoded with its declared
     * encoding. The tag-reading screens of this package read their records through it.
     */
    static String recordText(NdefRecord record) throws IOException {
        byte[] payload = record.getPayload();
        String result = new String(payload);
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)
                && payload.length > 0 && payload.length > (payload[0] & 0x3f)) {
            int langLength = payload[0] & 0x3f;
            result = new String(payload, 1 + langLength, payload.length - 1 - langLength,
                    (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        }
        return result;
    }

    /**
     * Has three outcomes. With no adapter, the button shows not-supported, mNfcAdapter stays null,
     * and onResume and onPause then skip dispatch. With a disabled adapter, a dialog offers system
     * settings. With an enabled adapter, the ripple animation starts to prompt a tap.
     */
    private void initNFC() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            btnSwipe.setText(getString(R.string.message_nfc_not_supported));
            return;
        }
        Logger.e("@@@@@ " + mNfcAdapter.isEnabled());
        if (!mNfcAdapter.isEnabled()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(NFCDetactionActivity.this);
            dialog.setTitle("Info");
            dialog.setMessage(getString(R.string.message_enable_nfc));
            dialog.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                    // ACTION_NFC_SETTINGS exists from API 16, so older releases open the wireless
                    // settings screen instead.
                    if (Build.VERSION.SDK_INT >= 16) {
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                }
            });
            dialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                }
            });
            dialog.show();
            btnSwipe.setText(getString(R.string.message_nfc_not_enable));
        } else {
            RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.mContent);
            rippleBackground.startRippleAnimation();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 10000);
        }
    }

    private static int REQUEST_NFC = 101;

    /**
     * Returns true below API 23 or when the NFC permission is already granted. Otherwise it
     * requests the permission under REQUEST_NFC and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean mayRequestContacts() {
        // Build.VERSION_CODES.M 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(Manifest.permission.NFC)) {
            requestPermissions(new String[]{Manifest.permission.NFC}, REQUEST_NFC);
        } else {
            requestPermissions(new String[]{Manifest.permission.NFC}, REQUEST_NFC);
        }
        return false;
    }

    private void populateNFC() {
        if (!mayRequestContacts()) {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_detaction);
        actionBar();

        // The permission check does not touch btnSwipe, but initNFC does, so initNFC must run
        // after the findViewById calls.
        populateNFC();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        btnSwipe.setAllCaps(false);
        initNFC();
    }

    /**
     * Parses the payload as an int before any request: "42" passes, while "A12" throws and lands
     * in the outer catch with the convert-location message. The server then checks the user ID,
     * that number and nfc_id together. A non-null success body finishes the activity with the
     * number under TAG_NFC_ID, and a null body only removes the progress dialog.
     */
    public void getNFCTask(final String tag) {
        try {
            int TempTag = Integer.parseInt(tag);
            final int finalTempTag = TempTag;
            Logger.e("@@@@@ TAG : " + tag);

            showProgressDialog();
            VelsaNixAppService service = ServiceGenerator.createService(
                    VelsaNixApp.getAppContext(),
                    VelsaNixAppService.class,
                    "https://washroomapi.example/api/v1/",
                    false, new ArrayList<HeaderData>());
            // The stored user ID is converted with Integer.valueOf, so a non-numeric value also
            // throws here and is reported through the outer catch.
            Call<ErrorResponse> call = service.checkNFCLocation(Integer.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())),
                    TempTag,
                    nfc_id);
            call.enqueue(new Callback<ErrorResponse>() {
                @Override
                public void onResponse(Call<ErrorResponse> call,
                                       Response<ErrorResponse> response) {
                    // Dismissed before branching, so every onResponse path clears the progress
                    // dialog.
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        ErrorResponse errorResponse = response.body();
                        if (errorResponse != null) {
                            try {
                                int TempTag = Integer.parseInt(tag);
                                Logger.e("@@@@@ TAG : " + tag);

                                Intent intent = new Intent();
                                intent.putExtra(TAG_NFC_ID, finalTempTag);
                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                btnSwipe.setText(getString(R.string.message_nfc_tag_convert_location));
                                showMessage(coordinatorLayout,
                                        getString(R.string.message_nfc_tag_convert_location),
                                        false);
                            }
                        }
                    } else {
                        // Status codes listed in Constant.mErrorCode are treated as connectivity
                        // problems and get a generic toast instead of the parsed body.
                        if (Constant.mErrorCode.contains(response.code())) {
                            showInternetDownToast();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                // The error body is parsed as LoginResponse only to read its
                                // message. An empty body shows nothing, and a null or malformed
                                // body falls into the catch, which shows the exception message
                                // instead.
                                String errorResponse = response.errorBody().string();
                                if (!TextUtils.isEmpty(errorResponse)) {
                                    LoginResponse errorDetail = new Gson().fromJson(errorResponse, LoginResponse.class);
                                    btnSwipe.setText(errorDetail.getMessage());
                                    showMessage(coordinatorLayout,
                                            errorDetail.getMessage(),
                                            false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                btnSwipe.setText(e.getMessage());
                                showMessage(coordinatorLayout,
                                        e.getMessage(),
                                        false);
                            }
                        }
                    }
                }

                // Transport or conversion failures put their message on both the button and
                // showMessage.
                @Override
                public void onFailure(Call<ErrorResponse> call, Throwable t) {
                    dismissProgressDialog();
                    btnSwipe.setText(t.getMessage());
                    showMessage(coordinatorLayout,
                            t.getMessage(),
                            false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            btnSwipe.setText(getString(R.string.message_nfc_tag_convert_location));
            showMessage(coordinatorLayout,
                    getString(R.string.message_nfc_tag_convert_location),
                    false);
        }
    }

    @Override
    public void onAcceptWithArea(String tag, String areaId) {

    }

    /**
     * Clears isRead first, so the next tag can be read whatever the outcome. The payload is
     * checked before nfc_id, so a tag with no payload reports tag-not-found even when its ID was
     * read. The server check runs only when both are non-empty.
     */
    @Override
    public void onAccept(String tag) {

        Logger.e("@@@ onAccept");
        isRead = false;
        if (tag == null || TextUtils.isEmpty(tag) ||
                tag.length() <= 0) {
            btnSwipe.setText(getString(R.string.message_nfc_tag_not_found));
            showMessage(coordinatorLayout,
                    getString(R.string.message_nfc_tag_not_found),
                    false);
        } else if (nfc_id == null || TextUtils.isEmpty(nfc_id) ||
                nfc_id.length() <= 0) {
            btnSwipe.setText(getString(R.string.message_nfc_id_not_found));
            showMessage(coordinatorLayout,
                    getString(R.string.message_nfc_id_not_found),
                    false);
        } else {
            getNFCTask(tag);
        }
    }

    @Override
    public void onReject() {
        isRead = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_NFC && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    /**
     * Foreground dispatch sends tag intents to this activity while it is visible. With SINGLE_TOP,
     * the running instance receives them through onNewIntent rather than a new instance being
     * started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

        IntentFilter[] mFilters = new IntentFilter[]{
                tech, tag, ndef
        };

        PendingIntent pi = PendingIntent.getActivity(this, 0,
                new Intent(this, NFCDetactionActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, pi, mFilters, null);
    }

    /**
     * Pairs with the enable in onResume, so dispatch must be turned off before the activity leaves
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * The ID is read only for TAG_DISCOVERED intents, so any other action keeps the nfc_id left by
     * an earlier tag. The payload bytes of the first record are turned into a String with the
     * platform default charset, except that a well-known text record drops its status byte and
     * language code and is decoded with its declared encoding.
     */
    @Override
    protected void onNewIntent(Intent Nintent) {
        Logger.e("@@@ onNewIntent");

        if (Nintent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            byte[] idd = Nintent.getByteArrayExtra(NfcAdapter.EXTRA_ID);

            nfc_id = ByteArrayToHexString(idd);
            Logger.e("@@@ ID:" + nfc_id);
        }

        Tag tag = Nintent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // An intent with no Tag extra is ignored and leaves isRead untouched.
        if (tag == null) return;

        // The flag is set before the blocking connect, so a repeat intent that arrives during the
        // read is dropped.
        if (isRead) return;
        isRead = true;
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            try {

                ndef.connect();
                NdefMessage ndefMessage = null;
                if (ndef != null) {
                    ndefMessage = ndef.getNdefMessage();
                } else {
                    isRead = false;
                    return;
                }

                if (ndefMessage != null) {
                    NdefRecord[] records = ndefMessage.getRecords();
                    // When there are no records or the first payload is null, nothing is reported
                    // and isRead stays true.
                    if (records != null && records.length > 0 && records[0].getPayload() != null) {
                        String result = recordText(records[0]);
                        // Closed before onAccept, so the tag connection is released before the
                        // network request starts.
                        ndef.close();
                        onAccept(result);
                    }
                } else {
                    isRead = false;
                }
            } catch (IOException | FormatException e) {
                e.printStackTrace();
                showMessage(coordinatorLayout, getString(R.string.message_read_error), false);
                btnSwipe.setText(getString(R.string.message_read_error));
                isRead = false;
            } finally {
                try {
                    ndef.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            isRead = false;
            showMessage(coordinatorLayout, getString(R.string.message_Ndef_read_error), false);
            btnSwipe.setText(getString(R.string.message_Ndef_read_error));
        }
    }
}
