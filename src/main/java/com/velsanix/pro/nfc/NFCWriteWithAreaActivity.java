/*
 * Lets the user pick a location and an optional area from lists fetched from the server, then
 * writes their ids onto an NFC tag tapped while this screen is in front and reports the tag to the
 * server. onCreate builds both spinners with placeholder entries, checks the NFC adapter and
 * starts the location fetch, and picking a location fetches its areas. onResume and onPause turn
 * foreground dispatch on and off so that tag intents reach onNewIntent, which records the tag id,
 * writes one or two MIME text records and then calls onAccept or onAcceptWithArea. Those check the
 * shared fields nfc_id and task_type and call uploadToServer, whose success clears them and
 * reloads the locations.
 */
package com.velsanix.pro.nfc;

import android.Manifest;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.ossclib.RippleBackground;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.nfc.MyNFCLocationListAdapter;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.nfc.NFCLocationModel;
import com.velsanix.pro.model.nfc.NFCLocationRequestModel;
import com.velsanix.pro.model.nfc.NFCResponseModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NFCWriteWithAreaActivity extends BaseActivity implements NFCListener {

    /**
     * Adapter for the location spinner; getSpinnerData replaces it with a new instance each time
     * the list is reloaded.
     */
    private MyNFCLocationListAdapter myNFCLocationListAdapter;
    /**
     * Adapter for the area spinner; initArea and getArea replace it rather than changing its data.
     */
    private MyNFCLocationListAdapter areaAdapter;

    private NfcAdapter mNfcAdapter;
    private CheckBox checkBoxNFCLock;
    private Spinner spnLocation;
    private Spinner spnArea;
    /**
     * Uppercase hex form of the last tag id, set in onNewIntent only for ACTION_TAG_DISCOVERED
     * intents and reset to "" after a successful upload; an empty value makes onAccept and
     * onAcceptWithArea refuse to upload.
     */
    private String nfc_id = "";
    private String nfc_tag = "";
    /**
     * Selected location id as a decimal string, written to the tag as the first record.
     */
    private String task_type = "";
    /**
     * Selected area id as a decimal string, or "" when the area spinner is on its placeholder;
     * onNewIntent recomputes it on every tap.
     */
    private String task_type_area = "";
    private Button btnSubmit;
    private LinearLayout lnrAreaSpinner;
    private static int REQUEST_NFC = 101;
    /**
     * Always starts with the -999 "Select Location" placeholder, so the spinner has an item before
     * the server answers.
     */
    private List<NFCLocationModel> mListLocation = null;
    /**
     * Same layout as the location list: a -999 "Select Area" placeholder first, then any areas
     * from the server.
     */
    private List<NFCLocationModel> areaList = new ArrayList<>();

    private static String TAG_TASK_TYPE = "TaskType";

    /**
     * Runs after a single-record tag write. Checks that a location id and a tag id are present,
     * then parses the location id and uploads it with area 0, which uploadToServer treats as no
     * area. A value that does not parse as an int, for example "12a", lands in the catch and the
     * exception message is shown instead of uploading.
     */
    @Override
    public void onAccept(String task_type) {

        if (task_type == null || TextUtils.isEmpty(task_type) || task_type.length() <= 0) {
            btnSubmit.setText(getString(R.string.message_nfc_tag_not_found));
            Toast.makeText(getApplicationContext(), getString(R.string.message_nfc_tag_not_found), Toast.LENGTH_LONG).show();
        } else {
            if (nfc_id == null || TextUtils.isEmpty(nfc_id) || nfc_id.length() <= 0) {
                btnSubmit.setText(getString(R.string.message_nfc_id_not_found));
                Toast.makeText(getApplicationContext(), getString(R.string.message_nfc_id_not_found), Toast.LENGTH_LONG).show();
            } else {
                try {
                    int tempTaskType = Integer.parseInt(task_type);
                    uploadToServer(tempTaskType, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    btnSubmit.setText(getString(R.string.message_nfc_tag_convert_location));
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Runs after a two-record tag write. It makes the same checks as onAccept, but parses both ids
     * before uploading, so for "5" and "12" it calls uploadToServer(5, 12). If either parse fails,
     * nothing is uploaded. The task_type_area argument is not checked for empty before parsing, so
     * "" reaches parseInt and the catch.
     */
    @Override
    public void onAcceptWithArea(String task_type, String task_type_area) {

        if (task_type == null || TextUtils.isEmpty(task_type) || task_type.length() <= 0) {
            btnSubmit.setText(getString(R.string.message_nfc_tag_not_found));
            Toast.makeText(getApplicationContext(), getString(R.string.message_nfc_tag_not_found), Toast.LENGTH_LONG).show();
        } else {
            if (nfc_id == null || TextUtils.isEmpty(nfc_id) || nfc_id.length() <= 0) {
                btnSubmit.setText(getString(R.string.message_nfc_id_not_found));
                Toast.makeText(getApplicationContext(), getString(R.string.message_nfc_id_not_found), Toast.LENGTH_LONG).show();
            } else {
                try {
                    int tempTaskType = Integer.parseInt(task_type);
                    int tempAreaType = Integer.parseInt(task_type_area);
                    uploadToServer(tempTaskType, tempAreaType);
                } catch (Exception e) {
                    e.printStackTrace();
                    btnSubmit.setText(getString(R.string.message_nfc_tag_convert_location));
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onReject() {

    }

    /**
     * The order matters: the spinners and button must be found before initArea and initNFC,
     * because both use them. The location placeholder must exist before the spinner gets its
     * adapter, and getSpinnerData runs last so that its reply replaces a list that is already set
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_write);
        actionBar();
        populateNFC();
        spnLocation = (Spinner) findViewById(R.id.spnLocation);
        spnArea = (Spinner) findViewById(R.id.spnArea);
        lnrAreaSpinner = (LinearLayout) findViewById(R.id.lnrAreaSpinner);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        checkBoxNFCLock = (CheckBox) findViewById(R.id.checkBoxNFCLock);
        checkBoxNFCLock.setChecked(true);
        mListLocation = new ArrayList<>();
        // The -999 id marks the placeholder. onNewIntent and the selection listener compare
        // against it to tell "nothing chosen" from a real location.
        NFCLocationModel tempItem = new NFCLocationModel();
        tempItem.setId(-999);
        tempItem.setName("Select Location");
        mListLocation.add(tempItem);
        myNFCLocationListAdapter = new MyNFCLocationListAdapter(getApplicationContext(), mListLocation);
        spnLocation.setAdapter(myNFCLocationListAdapter);
        spnLocation.setOnItemSelectedListener(locationSelectedListener);
        lnrAreaSpinner.setVisibility(View.VISIBLE);
        initArea();
        initNFC();
        getSpinnerData();
    }

    /**
     * Registers this activity for foreground dispatch of tech, tag and NDEF discovery with no
     * tech-list filter. The request is made only while resumed, and onPause undoes it.
     */
    @Override
    protected void onResume() {

        super.onResume();
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter[] filters = new IntentFilter[]{filter, ndef, tag};

        // FLAG_ACTIVITY_SINGLE_TOP makes a tag tap go to this running instance through onNewIntent
        // instead of starting a new copy of the screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                NFCWriteWithAreaActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // mNfcAdapter is null on devices without NFC; in that case initNFC has already put a
        // message on the button and dispatch is skipped.
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
    }

    /**
     * Handles a tag tap by writing the current spinner selection to the tag. A successful write is
     * followed by the server upload through onAccept or onAcceptWithArea.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        // Only this action updates nfc_id. Tech or NDEF discovery intents leave it at its previous
        // value, which is "" at start and after each successful upload.
        if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {

            byte[] tagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);

            // For example, id bytes {0x04, 0xA1} become "04A1".
            nfc_id = ByteArrayToHexString(tagId);
            Logger.e("@@@ ID:" + nfc_id);
        }

        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (tag != null) {

            // Neither selection can be null because both lists always hold at least their
            // placeholder.
            NFCLocationModel nfcLocationModel = (NFCLocationModel) spnLocation.getSelectedItem();
            NFCLocationModel nfcAreaModel = (NFCLocationModel) spnArea.getSelectedItem();

            // With the location still on its placeholder, nothing is written and the button asks
            // for a selection.
            if (nfcLocationModel.getId() != -999) {

                task_type = String.valueOf(nfcLocationModel.getId());

                // An area left on its placeholder gives an empty task_type_area, which selects the
                // single-record branch below.
                if (nfcAreaModel.getId() != -999) {
                    task_type_area = String.valueOf(nfcAreaModel.getId());
                } else {
                    task_type_area = "";
                }

                // Ndef.get returns null for tags that do not support NDEF; such a tap does nothing
                // visible.
                Ndef ndef = Ndef.get(tag);

                if (ndef != null) {
                    try {
                        ndef.connect();
                        // NdefRecord.createMime needs API 16, so older versions only get a
                        // message.
                        if (Build.VERSION.SDK_INT >= 16) {

                            if (ndef.isWritable()) {

                                // Two records are written, location first and area second, each
                                // holding the decimal id as US-ASCII text. Whatever reads the tag
                                // depends on this order.
                                if (!task_type_area.isEmpty() && !task_type_area.equals("")) {

                                    NdefRecord record = NdefRecord.createMime("text/plain", task_type.getBytes(Charset.forName("US-ASCII")));
                                    NdefRecord record1 = NdefRecord.createMime("text/plain", task_type_area.getBytes(Charset.forName("US-ASCII")));
                                    NdefMessage newMessage = new NdefMessage(new NdefRecord[]{record, record1});
                                    ndef.writeNdefMessage(newMessage);
                                    // The upload starts only after writeNdefMessage returns. If
                                    // the write throws, control goes to the catch below and
                                    // nothing is sent to the server.
                                    onAcceptWithArea(task_type, task_type_area);

                                } else {

                                    NdefRecord record = NdefRecord.createMime("text/plain", task_type.getBytes(Charset.forName("US-ASCII")));
                                    NdefMessage newMessage = new NdefMessage(record);
                                    ndef.writeNdefMessage(newMessage);
                                    onAccept(task_type);

                                }
                                Toast.makeText(getApplicationContext(), "NFC Write Success", Toast.LENGTH_LONG).show();
                                ndef.close();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.message_write_error), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "This Android Version Not Supported NFC.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        // Only exceptions that carry a message produce a toast; the others are
                        // just printed.
                        if (e.getLocalizedMessage() != null) {
                            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                        }
                    } finally {
                        try {
                            ndef.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

            } else {
                btnSubmit.setText("Please select Location to NFC Tag Write");
            }
        }
    }

    /**
     * Stops foreground dispatch before the activity leaves the foreground, matching the enable
     * call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null)

            mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * Turns each byte into two uppercase hex characters, high nibble first. Masking with 0xFF
     * turns a signed byte such as -95 into 161, which then becomes "A1". Null or empty input
     * returns "".
     */
    private String ByteArrayToHexString(byte[] bytes) {

        final String HEXES = "0123456789ABCDEF";
        final char[] hexChars = HEXES.toCharArray();
        String out = "";

        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                int v = bytes[i] & 0xFF;
                out += hexChars[v >> 4 & 0x0F];
                out += hexChars[v & 0x0F];
            }
        }
        return out;
    }

    private void initNFC() {

        // getDefaultAdapter returns null when the device has no NFC hardware. That null is what
        // onResume and onPause test.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mNfcAdapter == null) {
            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            btnSubmit.setText(getString(R.string.message_nfc_not_supported));
            return;
        }

        Logger.e("@@@@@ " + mNfcAdapter.isEnabled());
        // When NFC is switched off, the button shows a message and a dialog offers to open
        // settings; the method returns before the ripple animation starts.
        if (!mNfcAdapter.isEnabled()) {
            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            btnSubmit.setText(getString(R.string.message_nfc_not_enable));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Info");
            builder.setMessage(getString(R.string.message_enable_nfc));

            builder.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // ACTION_NFC_SETTINGS exists from Jelly Bean on; older versions open the
                    // general wireless settings instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Intent setnfc = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivity(setnfc);
                    } else {
                        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(wifiSettingsIntent);
                    }
                }
            });

            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.show();
            return;
        }

        RippleBackground clientPageTitleFragment = (RippleBackground) findViewById(R.id.mContent);
        clientPageTitleFragment.startRippleAnimation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 10000);
    }

    /**
     * Keeps the area spinner in step with the chosen location. The placeholder resets the areas to
     * their placeholder alone, and a real location starts a fetch of its areas while the button
     * prompts for a scan.
     */
    AdapterView.OnItemSelectedListener locationSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            NFCLocationModel clickedItem = (NFCLocationModel) parent.getSelectedItem();
            boolean nfcOn = mNfcAdapter != null && mNfcAdapter.isEnabled();

            if (clickedItem.getId() == -999) {

                if (nfcOn) btnSubmit.setText("Please select Location to NFC Tag Write");
                initArea();

            } else {

                getArea(clickedItem.getId());
                if (nfcOn) btnSubmit.setText("Scan to Write NFC Tag");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Returns true below API 23 or when the NFC permission is already granted. Otherwise it asks
     * for the permission with REQUEST_NFC and returns false, and both branches make the same
     * request.
     */
    private boolean mayRequestContacts() {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only a one-result answer to REQUEST_NFC is examined.
        if (requestCode == REQUEST_NFC && grantResults.length == 1) {

            int grantResult = grantResults[0];
        }
    }

    /**
     * Only triggers the permission check; the result does not stop the rest of onCreate.
     */
    private void populateNFC() {
        if (!mayRequestContacts()) {
            return;
        }
    }

    /**
     * Loads the user's locations, identified by the stored user id, and rebuilds the location
     * spinner. A progress dialog shows until either callback dismisses it.
     */
    private void getSpinnerData() {

        showProgressDialog();
        VelsaNixAppService client = ServiceGenerator.createService(
                getApplicationContext(),
                VelsaNixAppService.class,
                "https://api.service.example/api/v1/", true, new ArrayList<HeaderData>());

        Call<NFCResponseModel> tagCall = client.getNFCLocationList(Preferences.getUserId(VelsaNixApp.getAppContext()));
        tagCall.enqueue(new Callback<NFCResponseModel>() {
            @Override
            public void onResponse(Call<NFCResponseModel> call, Response<NFCResponseModel> response) {

                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    // The old list is emptied before a new one is built. Setting a fresh adapter
                    // afterwards returns the spinner to the placeholder at position 0.
                    mListLocation.clear();
                    mListLocation = new ArrayList<>();

                    NFCLocationModel tempItem = new NFCLocationModel();
                    tempItem.setId(-999);
                    tempItem.setName("Select Location");
                    mListLocation.add(tempItem);

                    List<NFCLocationModel> tempListLocationModel = response.body().getLocations();

                    // A reply with no locations leaves only the placeholder, so no tag can be
                    // written until locations exist.
                    if (tempListLocationModel.size() > 0) {
                        mListLocation.addAll(tempListLocationModel);
                    }

                    spnLocation = (Spinner) findViewById(R.id.spnLocation);
                    myNFCLocationListAdapter = new MyNFCLocationListAdapter(getApplicationContext(), mListLocation);
                    spnLocation.setAdapter(myNFCLocationListAdapter);
                    spnLocation.setOnItemSelectedListener(locationSelectedListener);

                } else {

                    // Status codes listed in Constant.mErrorCode get the generic connection toast.
                    // Any other error body is read as an ErrorResponse JSON for its message, and a
                    // body that fails to parse is only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();

                    } else {

                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorBody = response.errorBody().string();

                            if (!TextUtils.isEmpty(errorBody)) {

                                ErrorResponse commonErrorResponse = new Gson().fromJson(errorBody, ErrorResponse.class);
                                Toast.makeText(getApplicationContext(), commonErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NFCResponseModel> call, Throwable t) {

                // A network failure only removes the progress dialog; the spinner keeps whatever
                // list it had.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends the tag registration: status TAGGED, the stored user id, the location id and the hex
     * tag id. area_id is set only when non-zero, so the 0 passed by onAccept leaves the area unset
     * on the request.
     */
    private void uploadToServer(Integer location_id, Integer area_id) {

        showProgressDialog();
        NFCLocationRequestModel nfcLocationRequestModel = new NFCLocationRequestModel();
        nfcLocationRequestModel.setStatus("TAGGED");
        nfcLocationRequestModel.setUserid(Preferences.getUserId(VelsaNixApp.getInstance()));
        nfcLocationRequestModel.setLocation_id(location_id);

        if (area_id != 0) {
            nfcLocationRequestModel.setArea_id(area_id);
        }

        nfcLocationRequestModel.setTag_id(nfc_id);
        Gson gson = new Gson();
        String mRequestJSON = gson.toJson(nfcLocationRequestModel);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);
        VelsaNixAppService client = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class,
                "https://api.service.example/api/v1/", false, new ArrayList<HeaderData>());
        Call<ErrorResponse> tagPostCall = client.postNFCTOServer(nfcLocationRequestModel);
        tagPostCall.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());

                if (response.isSuccessful()) {

                    // Clearing nfc_id means the next upload needs a new ACTION_TAG_DISCOVERED tap.
                    // Reloading the locations resets both spinners through the selection listener.
                    task_type = "";
                    nfc_id = "";
                    btnSubmit.setText("Successfully POST to Server");
                    Toast.makeText(getApplicationContext(), "Successfully POST to Server", Toast.LENGTH_LONG).show();
                    checkBoxNFCLock.setChecked(true);
                    getSpinnerData();

                } else {

                    // Error handling follows getSpinnerData, except that the server message is
                    // also placed on the button. A body that cannot be parsed leaves a generic
                    // error text there.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();

                    } else {

                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorBody = response.errorBody().string();

                            if (!TextUtils.isEmpty(errorBody)) {

                                ErrorResponse commonErrorResponse = new Gson().fromJson(errorBody, ErrorResponse.class);
                                btnSubmit.setText(commonErrorResponse.getMessage());
                                Toast.makeText(getApplicationContext(), commonErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            btnSubmit.setText("Error getting when post on server");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                dismissProgressDialog();
                btnSubmit.setText("Error getting when post on server");
                Toast.makeText(getApplicationContext(), "Error getting when post on server", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the areas for location id and fills the area spinner with a placeholder followed by
     * those areas. An empty or null list, or any error reply, falls back to initArea, so the area
     * stays unset and onNewIntent writes a single record. No progress dialog is shown for this
     * call.
     */
    private void getArea(final int id) {

        VelsaNixAppService client = ServiceGenerator.createService(
                VelsaNixApp.getAppContext(),
                VelsaNixAppService.class,
                "https://api.service.example/api/v1/", true, new ArrayList<HeaderData>());

        Call<NFCResponseModel> tagCall = client.getNFCAreaList(Preferences.getUserId(VelsaNixApp.getAppContext()), id);
        tagCall.enqueue(new Callback<NFCResponseModel>() {
            @Override
            public void onResponse(Call<NFCResponseModel> call, Response<NFCResponseModel> response) {

                NFCLocationModel selectedLocation = (NFCLocationModel) spnLocation.getSelectedItem();
                if (selectedLocation == null || selectedLocation.getId() != id) {
                    return;
                }

                if (getApplicationContext() == null)  // no context left, nothing to update
                {

                } else if (response.isSuccessful()) {
                    if (getApplicationContext() == null)  // no context left, nothing to update
                    {
                        return;
                    }

                    NFCResponseModel tempResponseModel = response.body();
                    List<NFCLocationModel> tempListArea = tempResponseModel.getArea();

                    if (tempListArea != null && tempListArea.size() > 0) {

                        areaList = new ArrayList<>();
                        NFCLocationModel nfcAreaModel = new NFCLocationModel();
                        nfcAreaModel.setName("Select Area");
                        nfcAreaModel.setId(-999);
                        areaList.add(nfcAreaModel);
                        areaList.addAll(tempListArea);

                        areaAdapter = new MyNFCLocationListAdapter(VelsaNixApp.getAppContext(), areaList);
                        spnArea.setAdapter(areaAdapter);

                    } else {
                        initArea();
                    }

                } else {

                    if (Constant.mErrorCode.contains(response.code())) {
                        initArea();
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

                    } else {

                        try {
                            initArea();
                            String errorBody = response.errorBody().string();

                            if (!TextUtils.isEmpty(errorBody)) {

                                // Error bodies from this call are parsed as LoginResponse only to
                                // read its message.
                                LoginResponse commonErrorResponse = new Gson().fromJson(errorBody, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), commonErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NFCResponseModel> call, Throwable t) {

                if (getApplicationContext() == null)  // no context left, nothing to update
                {
                    return;
                }

            }
        });
    }

    /**
     * Replaces the area list and adapter with a single -999 "Select Area" entry. It needs spnArea
     * to be already found, which is why onCreate looks up the views before calling it.
     */
    private void initArea() {
        areaList = new ArrayList<>();
        NFCLocationModel nfcAreaModel = new NFCLocationModel();
        nfcAreaModel.setName("Select Area");
        nfcAreaModel.setId(-999);
        areaList.add(nfcAreaModel);
        areaAdapter = new MyNFCLocationListAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);
    }
}
