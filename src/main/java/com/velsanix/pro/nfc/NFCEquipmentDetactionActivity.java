/*
 * Reads an NFC tag while this screen is in front, asks the server whether the tag belongs to a
 * piece of equipment or a location, and hands the answer back to the screen that started it.
 * onResume turns on foreground dispatch so tag intents reach onNewIntent. onNewIntent stores the
 * tag's hex hardware ID in nfc_id and reads the first NDEF record's payload as text. onAccept
 * checks both values, then getNFCTask sends them with the user ID and, on success, finishes with a
 * result holding a key name and an ID. The isRead flag drops further tags while one is being
 * handled, and the failure paths clear it.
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
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;
import com.ossclib.RippleBackground;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.nfc.NFCValidateEquipementResponse;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NFCEquipmentDetactionActivity extends BaseActivity implements NFCListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static int REQUEST_NFC = 101;
    public static String TAG_NFC_ID = "NFC_LOCATION_ID";
    /**
     * Extra names under which the result Intent carries the key name ("equipment_id" or
     * "location_id") and the matching ID.
     */
    public static String TAG_NFC_KEY = "KEY";
    public static String TAG_NFC_VALUE = "VALUE";
    /**
     * Uppercase hex of the tag's hardware ID. It stays empty until an ACTION_TAG_DISCOVERED intent
     * arrives, and onAccept will not call the server while it is empty.
     */
    private String nfc_id = "";
    private String nfc_tag = "";
    /**
     * Set when a tag read starts so that repeated tag intents are ignored. It is cleared by
     * onAccept, onReject and the read-error paths.
     */
    private boolean isRead = false;
    private Button btnSwipe;
    private CoordinatorLayout coordinatorLayout;
    private NfcAdapter mNfcAdapter;


    /**
     * Turns each byte into two uppercase hex digits, high nibble first, so {0x1A, 0x05} becomes
     * "1A05". Null or empty input gives an empty string.
     */
    private String ByteArrayToHexString(byte[] bArray) {
        String[] hexDigits = {"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String ret = "";
        if (bArray != null && bArray.length > 0) {
            for (int i = 0; i < bArray.length; i++) {
                // convert the byte to an int
                int middle = bArray[i] & 0xff;
                // For byte -1, middle is 255, so both the high nibble and the low nibble are 15,
                // giving "FF".
                ret += hexDigits[(middle >> 4) & 0x0f];
                ret += hexDigits[middle & 0x0f];
            }
        }
        return ret;
    }

    /**
     * Sets the screen state from the adapter. With no adapter, NFC is reported as unsupported;
     * with a disabled adapter, a dialog offers the settings screen; only an enabled adapter starts
     * the ripple animation. Must run after btnSwipe is assigned, since the first two branches
     * write to it.
     */
    private void initNFC() {
        // Check whether device have NFC or not?
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            btnSwipe.setText(getString(R.string.message_nfc_not_supported));
            return;
        }

        Logger.e("@@@@@ "+mNfcAdapter.isEnabled());

        if (!mNfcAdapter.isEnabled()) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(NFCEquipmentDetactionActivity.this);
            alertbox.setTitle("Info");
            alertbox.setMessage(getString(R.string.message_enable_nfc));
            alertbox.setPositiveButton("Turn On",
                    new DialogInterface.OnClickListener() {
                        // open the NFC settings when the button is clicked
                        public void onClick(DialogInterface arg0, int arg1) {
                            // API 16 and later have a dedicated NFC settings screen, and older
                            // versions fall back to the wireless settings.
                            if (Build.VERSION.SDK_INT >= 16) {
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_NFC_SETTINGS);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    });

            alertbox.setNegativeButton("Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

            alertbox.show();
            // mNfcAdapter is non-null here, so onResume still registers foreground dispatch when
            // the user comes back from settings.
            btnSwipe.setText(getString(R.string.message_nfc_not_enable));
            return;
        }
        RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.mContent);
        rippleBackground.startRippleAnimation();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 10000);
    }


    /**
     * Returns true when the NFC permission can be used: below Android M it is granted at install,
     * and otherwise it is true if already granted. Otherwise it asks for the permission under
     * REQUEST_NFC and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean mayRequestContacts() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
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

    /**
     * Parses the payload text as an integer and sends it, with the stored user ID and nfc_id, to
     * checkNFCEquipment. A payload such as "42" is sent as 42. A payload such as "A7" throws
     * NumberFormatException before any request is made and is reported through the outer catch.
     */
    public void getNFCTask(String TAG) {
        try {
            int tag= Integer.parseInt(TAG);
            Logger.e("@@@@@ TAG : " + TAG);
            showProgressDialog();
            Call<NFCValidateEquipementResponse> call = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                    VelsaNixAppService.class, "https://api.service.example/api/v1/", false, new ArrayList<HeaderData>()).checkNFCEquipment(Preferences.getUserId(VelsaNixApp.getAppContext()), tag,nfc_id);
            // The callbacks run later, so the activity either finishes with a result or shows the
            // error on the button and through showMessage.
            call.enqueue(new Callback<NFCValidateEquipementResponse>() {
                @Override
                public void onFailure(Call<NFCValidateEquipementResponse> call, Throwable t) {
                    dismissProgressDialog();
                    btnSwipe.setText(t.getMessage());
                    showMessage(coordinatorLayout, t.getMessage(), false);
                }

                @Override
                public void onResponse(Call<NFCValidateEquipementResponse> call, Response<NFCValidateEquipementResponse> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        NFCValidateEquipementResponse checkEquipemntResponse = response.body();
                        if (checkEquipemntResponse != null) {
                            try {
                                int tag= Integer.parseInt(TAG);
                                Logger.e("@@@@@ TAG : " + TAG);
                                Intent i = new Intent();
                            // An equipment response returns the key "equipment_id" with
                            // getEquipment_id(). Any other body is treated as a location and
                            // returns "location_id" with getLocation_id().
                            if(checkEquipemntResponse.isNfcEquipment()){
                                i.putExtra(TAG_NFC_KEY,"equipment_id");
                                i.putExtra(TAG_NFC_VALUE,checkEquipemntResponse.getEquipment_id());
                            }else{
                                i.putExtra(TAG_NFC_KEY,"location_id");
                                i.putExtra(TAG_NFC_VALUE,checkEquipemntResponse.getLocation_id());
                            }
                                // RESULT_OK followed by finish delivers the key and value extras
                                // to the screen that started this one for a result.
                                setResult(RESULT_OK, i);
                                finish();
                            }catch (Exception e){
                                e.printStackTrace();
                                btnSwipe.setText(getString(R.string.message_nfc_tag_convert_location));
                                showMessage(coordinatorLayout, getString(R.string.message_nfc_tag_convert_location), false);
                            }
                        }
                    } else {
                        // Status codes listed in Constant.mErrorCode are treated as connectivity
                        // problems, and other failures try to show the server's own message.
                        if(Constant.mErrorCode.contains(response.code())) {
                            showInternetDownToast();
                        }
                        else {
                            try{
                                Logger.e("@@@Unsuccessfull..." + response.code());
                                // The error body is read as LoginResponse JSON only to pull out
                                // its message. An empty body shows nothing, and an unreadable body
                                // lands in the catch, which shows the exception message instead.
                                String errorBodyStr = response.errorBody().string();
                                if (!TextUtils.isEmpty(errorBodyStr)) {
                                    Gson gson = new Gson();
                                    LoginResponse errorResponse = gson.fromJson(errorBodyStr, LoginResponse.class);
                                    btnSwipe.setText(errorResponse.getMessage());
                                    showMessage(coordinatorLayout, errorResponse.getMessage(), false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                btnSwipe.setText(e.getMessage());
                                showMessage(coordinatorLayout, e.getMessage(), false);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            btnSwipe.setText(getString(R.string.message_nfc_tag_convert_location));
            showMessage(coordinatorLayout, getString(R.string.message_nfc_tag_convert_location), false);
        }
    }

    @Override
    public void onAccept(String TAG) {
        Logger.e("@@@ onAccept");
        isRead = false;
        if (TAG == null || TextUtils.isEmpty(TAG) || TAG.length() <= 0) {
            btnSwipe.setText(getString(R.string.message_nfc_tag_not_found));
            showMessage(coordinatorLayout, getString(R.string.message_nfc_tag_not_found), false);
        } else if (nfc_id == null || TextUtils.isEmpty(nfc_id) || nfc_id.length() <= 0) {
            btnSwipe.setText(getString(R.string.message_nfc_id_not_found));
            showMessage(coordinatorLayout, getString(R.string.message_nfc_id_not_found), false);
        } else {
            getNFCTask(TAG);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_detaction);
        actionBar();
        populateNFC();
        // Views are looked up before initNFC because it writes to btnSwipe. populateNFC only deals
        // with the permission, so it can run earlier.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        btnSwipe = findViewById(R.id.btnSwipe);
        btnSwipe.setAllCaps(false);
        btnSwipe.setText(R.string.message_nfc_get_location_equipment);
        initNFC();
    }

    @Override
    public void onAcceptWithArea(String TAG, String nfcId) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.e("@@@ onNewIntent");
        // nfc_id is refreshed only for ACTION_TAG_DISCOVERED intents. For NDEF or tech intents it
        // keeps its last value, which may still be empty.
        if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            nfc_id = ByteArrayToHexString(intent
                    .getByteArrayExtra(NfcAdapter.EXTRA_ID));
            Logger.e("@@@ ID:" + nfc_id);
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // isRead is set before connecting, so any tag intent that arrives while this one is
        // handled is dropped.
        if (tag != null && !isRead) {
            isRead = true;
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                try {
                    ndef.connect();
                    if (ndef != null) {
                        NdefMessage ndefMessage = ndef.getNdefMessage();
                        if (ndefMessage != null) {
                            if (ndefMessage.getRecords() != null && ndefMessage.getRecords().length > 0) {
                                if (ndefMessage.getRecords()[0].getPayload() != null) {
                                    // Only the first record is used, read as text by
                                    // NFCDetactionActivity.recordText. The tag is closed before
                                    // onAccept, so the connection is released before the network
                                    // call begins.
                                    String TAG = NFCDetactionActivity.recordText(
                                            ndefMessage.getRecords()[0]);
                                    ndef.close();
                                    onAccept(TAG);
                                }
                            }
                        } else {
                            isRead = false;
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
                    } catch (IOException ignored) {
                    }
                }
            } else {
                // A tag without NDEF support cannot be read here, so the guard is cleared and a
                // distinct error is shown.
                isRead = false;
                showMessage(coordinatorLayout, getString(R.string.message_Ndef_read_error), false);
                btnSwipe.setText(getString(R.string.message_Ndef_read_error));
            }
        }
    }

    @Override
    protected void onPause() {
        // Android requires foreground dispatch to be turned off before the activity leaves the
        // foreground, and onResume turns it back on.
        super.onPause();
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onReject() {
        // Only resets the read guard so that another tag can be scanned.
        isRead = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == REQUEST_NFC) {
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // While this screen is in front, tag, NDEF and tech discoveries are routed to it rather
        // than to other apps.
        super.onResume();
        IntentFilter techDetected = new IntentFilter(
                NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tagDetected = new IntentFilter(
                NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndefDetected = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter[] nfcFilters = new IntentFilter[]{techDetected,
                tagDetected, ndefDetected};

        // SINGLE_TOP makes the dispatched intent reach the running instance through onNewIntent
        // instead of starting a new activity.
        Intent nfcintent = new Intent(this, NFCEquipmentDetactionActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                nfcintent, 0);

        // Skipped on devices without NFC, where initNFC left mNfcAdapter null.
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    nfcFilters, null);
    }
}
