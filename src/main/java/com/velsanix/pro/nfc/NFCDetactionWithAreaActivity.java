/*
 * Reads an NFC tag while this screen is in front, checks it with a server and hands the result
 * back to the calling screen. Foreground dispatch, turned on in onResume and off in onPause,
 * routes each tag intent into onNewIntent, which stores the tag's hardware id as hex in nfc_id and
 * reads its NDEF records. One record goes to onAccept and two go to onAcceptWithArea; both call
 * getNFCTask, which sends the user id, the location number, nfc_id and an optional area number. A
 * good reply returns RESULT_OK with those numbers as extras and finishes; every failure is shown
 * on btnSwipe and in a message, and isRead keeps a second tag from being read while one is in
 * progress.
 */
package com.velsanix.pro.nfc;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NFCDetactionWithAreaActivity extends BaseActivity implements NFCListener {


    /**
     * Request code for the NFC permission request; onRequestPermissionsResult acts only on a
     * result carrying this same code.
     */
    private static int REQUEST_NFC = 101;
    /**
     * Key of the int extra in the result intent that carries the location number read from the
     * tag's first record.
     */
    public static String TAG_NFC_ID = "NFC_LOCATION_ID";
    /**
     * Key of the int extra for the area number; it is put only when the area is non-zero, so
     * callers must treat its absence as "no area".
     */
    public static String TAG_NFC_AREA_ID = "NFC_AREA_ID";
    /**
     * Hex form of the tag's hardware id, filled in onNewIntent; it starts empty, and onAccept and
     * onAcceptWithArea refuse to call the server while it is empty.
     */
    private String nfc_id = "";
    private String nfc_tag = "";
    private NfcAdapter mNfcAdapter;
    /**
     * True from the moment a tag read starts until onAccept, onAcceptWithArea, onReject or an
     * error path clears it, so tags that arrive meanwhile are ignored.
     */
    private boolean isRead = false;
    private Button btnSwipe;
    private CoordinatorLayout coordinatorLayout;


    /**
     * Each byte becomes two upper-case hex digits, high nibble first, with no separators. For
     * example, bytes {0x04, 0xA1} give "04A1": 0xA1 is -95 as a Java byte, masking with 0xff makes
     * it 161, 161 >> 4 is 10 ("A"), and -95 & 0x0f is 1 ("1"). Null or empty input returns "".
     */
    private String ByteArrayToHexString(byte[] bytes) {   //convert RFID tag ID to hex value.
        final String[] hexArray = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
                "9", "A", "B", "C", "D", "E", "F"};
        String out = "";
        if (bytes != null && bytes.length > 0) {

            for (int i = 0; i < bytes.length; i++) {
                // The 0xff mask stops sign extension, so a negative byte cannot shift a negative
                // number into the array index.
                int x = (int) bytes[i] & 0xff;
                out += hexArray[x >> 4 & 0x0f];
                out += hexArray[(int) bytes[i] & 0x0f];
            }
        }
        return out;
    }

    private void closeNdef(Ndef ndef) {
        try {
            if (ndef.isConnected()) ndef.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initNFC() {
        // 1. check if the device supports NFC
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // No adapter means the device has no NFC hardware; mNfcAdapter then stays null, and
        // onResume and onPause check for that before using it.
        if (null == mNfcAdapter) {
            btnSwipe.setText(getString(R.string.message_nfc_not_supported));
        } else {
            Logger.e("@@@@@ " + mNfcAdapter.isEnabled());
            // A present but switched-off adapter is still kept, so onResume registers dispatch
            // anyway and tags are read once the user turns NFC on and comes back.
            if (!mNfcAdapter.isEnabled()) {
                // Creating the builder object
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                //Setting the title manually
                alertBuilder.setTitle("Info");
                alertBuilder.setMessage(getString(R.string.message_enable_nfc));
                alertBuilder.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dedicated NFC settings screen needs API 16; older systems get the
                        // general wireless settings screen.
                        if (Build.VERSION.SDK_INT >= 16) {
                            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);

                            NFCDetactionWithAreaActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

                            NFCDetactionWithAreaActivity.this.startActivity(intent);                        }
                    }
                });
                alertBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertBuilder.show();
                // The button text is set only here in initNFC, which runs once from onCreate, so
                // it is not refreshed after the user enables NFC and returns.
                btnSwipe.setText(getString(R.string.message_nfc_not_enable));
            } else {
                // With NFC on, the ripple animation on the content view shows that the screen is
                // waiting for a tag.
                RippleBackground rippleBackground = findViewById(R.id.mContent);
                rippleBackground.startRippleAnimation();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 10000);

            }
        }

    }

    /**
     * Returns true when the NFC permission is already usable, which covers every device below
     * Android M where runtime checks don't apply. Otherwise it starts a permission request and
     * returns false; the answer arrives later in onRequestPermissionsResult under REQUEST_NFC.
     * Both branches send the same request.
     */
    private boolean mayRequestContacts() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(android.Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(android.Manifest.permission.NFC)) {
            requestPermissions(new String[]{android.Manifest.permission.NFC}, REQUEST_NFC);

        } else {
            requestPermissions(new String[]{android.Manifest.permission.NFC}, REQUEST_NFC);
        }
        return false;
    }

    private void populateNFC() {
        if (!mayRequestContacts()) {
            return;
        }


    }

    /**
     * locationId must parse as an int, else the NumberFormatException reaches the outer catch and
     * shows the convert-location message. An empty areaId gives area 0, which picks the
     * three-argument server call; for example tag "12" with area "" sends (userId, 12, nfc_id),
     * while area "3" sends (userId, 12, nfc_id, 3) and returns NFC_AREA_ID = 3.
     */
    public void getNFCTask(String locationId, String areaId) {
        try {
            int nfc_tag_id = Integer.parseInt(locationId);
            int areaIdV = 0;


            if (!areaId.isEmpty() && !areaId.equals(""))
                areaIdV = Integer.parseInt(areaId);

            final int finalAreaIdV = areaIdV;
            final int finalNfc_tag_id = nfc_tag_id;
            // The progress dialog opened here is closed in both onResponse and onFailure, once the
            // request finishes either way.
            showProgressDialog();
            VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", false, new ArrayList<HeaderData>());

            Call<ErrorResponse> call = null;
            if (finalAreaIdV == 0) {
                call = service.checkNFCLocation(Preferences.getUserId(VelsaNixApp.getAppContext()), finalNfc_tag_id, nfc_id);
            } else {
                call = service.checkNFCLocation(Preferences.getUserId(VelsaNixApp.getAppContext()), finalNfc_tag_id, nfc_id, finalAreaIdV);
            }
            call.enqueue(new Callback<ErrorResponse>() {
                @Override
                public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

                    dismissProgressDialog();
                    // A successful response with a null body does nothing, so the screen stays
                    // open with no message.
                    if (response.isSuccessful()) {

                        ErrorResponse mLoginResponse = response.body();
                        if (mLoginResponse != null) {
                            try {
                                Integer.parseInt(locationId);

                                Intent slide = new Intent();

                                slide.putExtra(TAG_NFC_ID, finalNfc_tag_id);
                                if (finalAreaIdV == 0) {

                                } else {
                                    slide.putExtra(TAG_NFC_AREA_ID, finalAreaIdV);
                                }
                                // The caller gets RESULT_OK plus the location number and, if
                                // non-zero, the area number before this screen closes.
                                setResult(RESULT_OK, slide);

                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                btnSwipe.setText(getString(R.string.message_nfc_tag_convert_location));
                                showMessage(coordinatorLayout, getString(R.string.message_nfc_tag_convert_location), false);

                            }
                        }
                    } else {

                        // Response codes in Constant.mErrorCode are shown as the internet-down
                        // toast instead of a parsed server message.
                        if (Constant.mErrorCode.contains(response.code())) {
                            showInternetDownToast();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");

                                // The error body is read as JSON into a LoginResponse, and its
                                // message is shown on the button and in the message bar.
                                String error = response.errorBody().string();
                                if (!TextUtils.isEmpty(error)) {
                                    Gson gson = new Gson();
                                    LoginResponse mError = gson.fromJson(error, LoginResponse.class);


                                    btnSwipe.setText(mError.getMessage());
                                    showMessage(coordinatorLayout, mError.getMessage(), false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                btnSwipe.setText(e.getMessage());
                                showMessage(coordinatorLayout, e.getMessage(), false);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<ErrorResponse> call, Throwable t) {
                    //dismiss the progress bar
                    dismissProgressDialog();
                    // Network or conversion failures show the Throwable's message the same way as
                    // server errors.
                    btnSwipe.setText(t.getMessage());
                    showMessage(coordinatorLayout, t.getMessage(), false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            btnSwipe.setText(getString(R.string.message_nfc_tag_convert_location));
            showMessage(coordinatorLayout, getString(R.string.message_nfc_tag_convert_location), false);
        }

    }

    @Override
    public void onAccept(String tag) {
        isRead = false;
        if (tag != null && !TextUtils.isEmpty(tag) && tag.length() > 0) {
            if (nfc_id != null && !TextUtils.isEmpty(nfc_id) && nfc_id.length() > 0) {

                getNFCTask(tag, "");
            } else {
                btnSwipe.setText(getString(R.string.message_nfc_id_not_found));
                showMessage(coordinatorLayout, getString(R.string.message_nfc_id_not_found), false);
            }
        } else {
            btnSwipe.setText(getString(R.string.message_nfc_tag_not_found));
            showMessage(coordinatorLayout, getString(R.string.message_nfc_tag_not_found), false);
        }

    }

    @Override
    public void onAcceptWithArea(String tag, String areaKey) {
        Logger.e("@@@ onAccept");
        isRead = false;
        if (tag != null && !TextUtils.isEmpty(tag) && tag.length() > 0) {
            if (nfc_id != null && !TextUtils.isEmpty(nfc_id) && nfc_id.length() > 0) {

                getNFCTask(tag, areaKey);
            } else {
                btnSwipe.setText(getString(R.string.message_nfc_id_not_found));
                showMessage(coordinatorLayout, getString(R.string.message_nfc_id_not_found), false);
            }
        } else {
            btnSwipe.setText(getString(R.string.message_nfc_tag_not_found));
            showMessage(coordinatorLayout, getString(R.string.message_nfc_tag_not_found), false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_detaction);
        actionBar();

        // This only asks for the NFC permission; it doesn't touch views, so it can run before they
        // are looked up.
        populateNFC();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        btnSwipe = findViewById(R.id.btnSwipe);
        btnSwipe.setAllCaps(false);
        // initNFC writes to btnSwipe, so the view lookups above must come first.
        initNFC();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.e("@@@ onNewIntent");
        // nfc_id is refreshed only for ACTION_TAG_DISCOVERED; under another action it keeps its
        // previous value, which is empty on a first scan and leads to the id-not-found message.
        if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {

            byte[] tag_id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            nfc_id = ByteArrayToHexString(tag_id);
            Logger.e("@@@ ID:" + nfc_id);
        }

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            // A set isRead means a read is still in progress, so this tag is skipped.
            if (!isRead) {
                isRead = true;
                // Ndef.get returns null for tags without NDEF support, which ends in the Ndef
                // read-error message below.
                Ndef ndef = Ndef.get(tag);
                if (ndef != null) {
                    try {
                        ndef.connect();
                        if (ndef != null) {
                            NdefMessage ndefMessage = ndef.getNdefMessage();
                            if (ndefMessage != null) {
                                if (ndefMessage.getRecords() != null && ndefMessage.getRecords().length > 0) {
                                    // Exactly two records means location plus area; any other
                                    // non-zero count uses only the first record as the location.
                                    // Payloads are turned into text by
                                    // NFCDetactionActivity.recordText.
                                    if (ndefMessage.getRecords().length == 2) {
                                        String records1 = "";
                                        String records2 = "";
                                        if (ndefMessage.getRecords()[0].getPayload() != null) {
                                            records1 = NFCDetactionActivity.recordText(ndefMessage.getRecords()[0]);
                                        }

                                        if (ndefMessage.getRecords()[1].getPayload() != null) {
                                            records2 = NFCDetactionActivity.recordText(ndefMessage.getRecords()[1]);

                                        }
                                        // The connection is closed before the callbacks run,
                                        // because the server call and the screen finish don't need
                                        // the tag.
                                        ndef.close();
                                        onAcceptWithArea(records1, records2);
                                    } else {
                                        String records1 = "";
                                        if (ndefMessage.getRecords()[0].getPayload() != null) {
                                            records1 = NFCDetactionActivity.recordText(ndefMessage.getRecords()[0]);
                                        }
                                        ndef.close();
                                        onAccept(records1);
                                    }

                                }
                            } else {
                                closeNdef(ndef);
                                isRead = false;
                            }

                        } else {
                            isRead = false;



                        }
                    } catch (IOException e) {
                        closeNdef(ndef);
                        e.printStackTrace();
                        showMessage(coordinatorLayout, getString(R.string.message_read_error), false);
                        btnSwipe.setText(getString(R.string.message_read_error));
                        isRead = false;
                    } catch (FormatException e) {
                        closeNdef(ndef);
                        e.printStackTrace();
                        showMessage(coordinatorLayout, getString(R.string.message_read_error), false);
                        btnSwipe.setText(getString(R.string.message_read_error));
                        isRead = false;
                    }
                } else {
                    isRead = false;
                    showMessage(coordinatorLayout, getString(R.string.message_Ndef_read_error), false);
                    btnSwipe.setText(getString(R.string.message_Ndef_read_error));
                }


            }

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch must be turned off before the activity leaves the foreground; it is
        // turned on again in onResume.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onReject() {
        isRead = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        // The result is checked for REQUEST_NFC and one grant, but no action follows, so the
        // screen behaves the same whether the permission was granted or not.
        if (requestCode == REQUEST_NFC) {
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // foreground dispatch should be enabled here, as onResume is the guaranteed place where app
        // is in the foreground
        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndefTag = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // Tech, tag and NDEF discovery are all listed so any tag is sent to this activity while it
        // is in front; the null tech list passed below puts no limit on tag technology.
        IntentFilter[] filters = new IntentFilter[3];
        filters[0] = tech;
        filters[1] = tag;
        filters[2] = ndefTag;
        // Request code 0 and flags 0 are used, so the same PendingIntent is built again on each
        // resume.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NFCDetactionWithAreaActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
        }

    }
}
