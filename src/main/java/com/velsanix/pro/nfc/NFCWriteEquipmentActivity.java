/*
 * Lets a user pick an equipment entry from a server-supplied list, write its numeric id onto an
 * NFC tag, and then report the tag's hardware id with that equipment id to the server. onCreate
 * fills the spinner with a placeholder entry (id -999), checks NFC availability and starts the
 * list fetch. onResume and onPause switch foreground dispatch on and off, so tag scans reach
 * onNewIntent only while this screen is visible. onNewIntent records the tag id in nfc_id, writes
 * the selected id to the tag and passes it to onAccept, which checks both values before
 * uploadToServer sends them; a successful upload clears the stored values and reloads the list.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.ossclib.RippleBackground;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.nfc.MyNFCLocationListAdapter;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.nfc.NFCEquipmentRequestModel;
import com.velsanix.pro.model.nfc.NFCLocationModel;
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

/**
 * Only onAccept of the NFCListener callbacks does any work; onAcceptWithArea and onReject are
 * empty.
 */
public class NFCWriteEquipmentActivity extends BaseActivity implements NFCListener {

    /**
     * Stays null on devices without NFC hardware, so onResume and onPause test it before touching
     * foreground dispatch.
     */
    private NfcAdapter mNfcAdapter;
    private static String TAG_TASK_TYPE = "TaskType";
    /**
     * nfc_id holds the hex form of the last scanned tag id and task_type the selected equipment id
     * as a decimal string; both are reset to "" only after a successful upload.
     */
    private String nfc_id = "", nfc_tag = "", task_type = "";

    private Spinner spnLocation;
    private TextView spnLabel;
    private Button btnSubmit;

    private CheckBox checkBoxNFCLock;

    /**
     * Index 0 is always the placeholder with id -999, which the selection listener and onNewIntent
     * use to mean that no equipment is chosen.
     */
    private List<NFCLocationModel> mListLocation = null;
    private MyNFCLocationListAdapter myNFCLocationListAdapter;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static int REQUEST_NFC = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_write);

        actionBar();

        // Runs before any view is looked up; it can at most trigger a permission request.
        populateNFC();

        spnLocation = findViewById(R.id.spnLocation);
        spnLabel = findViewById(R.id.spnLabel);
        btnSubmit = findViewById(R.id.btnSubmit);

        checkBoxNFCLock = findViewById(R.id.checkBoxNFCLock);
        // Starts checked and is checked again after a successful upload; its state is not read
        // anywhere in this class.
        checkBoxNFCLock.setChecked(true);

        spnLabel.setText(getString(R.string.lbl_equipment));

        // Placeholder-only list so the spinner has content before the fetch in getSpinnerData
        // replaces it.
        mListLocation = new ArrayList<>();
        NFCLocationModel stateModel = new NFCLocationModel();
        stateModel.setId(-999);
        stateModel.setName("Select Equipment");
        mListLocation.add(stateModel);
        myNFCLocationListAdapter = new MyNFCLocationListAdapter(getApplicationContext(), mListLocation);
        spnLocation.setAdapter(myNFCLocationListAdapter);
        spnLocation.setOnItemSelectedListener(locationSelectedListener);

        // initNFC may overwrite the button text with an NFC status message, and it returns early
        // when NFC is missing or disabled.
        initNFC();

        getSpinnerData();
    }

    /**
     * btnSubmit gets no click listener here; writing happens on a tag scan, and the button text
     * only serves as a status line that this listener updates.
     */
    AdapterView.OnItemSelectedListener locationSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
                return;
            }
            NFCLocationModel model = (NFCLocationModel) parent.getSelectedItem();
            if (model.getId() == -999) {
                btnSubmit.setText("Please select Equipment to NFC Tag Write");
            } else {
                btnSubmit.setText("Scan to Write NFC Tag");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Shows a progress dialog, fetches the equipment list for the stored user id and rebuilds the
     * spinner adapter; on a network failure it only dismisses the dialog, leaving the current list
     * in place.
     */
    private void getSpinnerData() {

        showProgressDialog();

        List<HeaderData> mListHeaderData = new ArrayList<>();
        VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, mListHeaderData);

        Call<NFCResponseModel> mReqCll = mVelsaNixAppService.getNFCEquipmentList(Preferences.getUserId(VelsaNixApp.getAppContext()));
        mReqCll.enqueue(new Callback<NFCResponseModel>() {
            @Override
            public void onFailure(Call<NFCResponseModel> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<NFCResponseModel> call, Response<NFCResponseModel> response) {

                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());

                if (response.isSuccessful()) {

                    // The old list is emptied and then replaced by a new object, so the new
                    // adapter built below never shares a list with the old one.
                    mListLocation.clear();
                    mListLocation = new ArrayList<>();

                    NFCLocationModel stateModel = new NFCLocationModel();
                    stateModel.setId(-999);
                    stateModel.setName("Select Equipment");
                    mListLocation.add(stateModel);

                    List<NFCLocationModel> mList = response.body().getEquipments();

                    // Server entries are appended after the placeholder so it stays at index 0; an
                    // empty server list leaves only the placeholder.
                    if (mList.size() > 0) {
                        mListLocation.addAll(mList);
                    }

                    spnLocation = findViewById(R.id.spnLocation);

                    // A fresh adapter puts the selection back on position 0, the placeholder, for
                    // example after an upload triggers a reload.
                    myNFCLocationListAdapter = new MyNFCLocationListAdapter(getApplicationContext(), mListLocation);
                    spnLocation.setAdapter(myNFCLocationListAdapter);
                    spnLocation.setOnItemSelectedListener(locationSelectedListener);


                } else if (Constant.mErrorCode.contains(response.code())) {
                    // Response codes listed in Constant.mErrorCode are treated as connectivity
                    // problems rather than parsed.
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // The error body is parsed as ErrorResponse JSON and its message shown; a
                        // blank body shows nothing, and any read or parse exception is only
                        // printed.
                        String strForError = response.errorBody().string();
                        if (!TextUtils.isEmpty(strForError)) {
                            Gson mGson = new Gson();
                            ErrorResponse mErrorResponce = mGson.fromJson(strForError, ErrorResponse.class);
                            Toast.makeText(getApplicationContext(), mErrorResponce.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Three outcomes: no adapter sets a not-supported label, a disabled adapter sets a label and
     * offers to open settings, and an enabled adapter starts the waiting animation.
     */
    private void initNFC() {

        // For NFC
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            btnSubmit = findViewById(R.id.btnSubmit);
            btnSubmit.setText(getString(R.string.message_nfc_not_supported));
            return;
        } else {
            Logger.e("@@@@@ " + mNfcAdapter.isEnabled());
            if (!mNfcAdapter.isEnabled()) {

                btnSubmit = findViewById(R.id.btnSubmit);
                btnSubmit.setText(getString(R.string.message_nfc_not_enable));

                AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
                alertbox.setTitle("Info");
                alertbox.setMessage(getString(R.string.message_enable_nfc));
                alertbox.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // API 16 and later can open the NFC settings screen directly; older
                        // versions fall back to the wireless settings screen.
                        if (Build.VERSION.SDK_INT >= 16) { //Jelly Bean
                            Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    }

                });

                alertbox.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertbox.show();
                return;
            } else {

                // Ripple animation acts as the visual cue that the screen is waiting for a tag.
                RippleBackground mRippleBackground = findViewById(R.id.mContent);
                mRippleBackground.startRippleAnimation();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 10000);
            }
        }
    }


    // Read the tag id and write the selected equipment id to the tag

    @Override
    protected void onNewIntent(Intent intent) {
        // nfc_id is refreshed only for ACTION_TAG_DISCOVERED; for other actions it keeps whatever
        // value it held before.
        if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            byte[] tagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            // Tag id bytes {0x04, 0xA1} become "04A1".
            nfc_id = ByteArrayToHexString(tagId);
            Logger.e("@@@ ID:" + nfc_id);


        }

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (tag != null) {

            NFCLocationModel mModel = (NFCLocationModel) spnLocation.getSelectedItem();
            // The placeholder id -999 means nothing is selected, so the tag is left untouched and
            // the button asks for a selection.
            if (mModel.getId() != -999) {

                task_type = String.valueOf(mModel.getId());

                // Ndef.get returns null for tags without NDEF support, in which case nothing is
                // written and no message is shown.
                Ndef ndef = Ndef.get(tag);
                if (ndef != null) {
                    try {
                        // connect it
                        ndef.connect();


                        // NdefRecord.createMime needs API 16, so older versions only get a toast.
                        if (Build.VERSION.SDK_INT >= 16) {

                            if (ndef.isWritable()) {
                                // The id is stored as ASCII digits with MIME type text/plain, e.g.
                                // id 42 becomes the two bytes "4" and "2"; writeNdefMessage
                                // replaces any message already on the tag.
                                NdefRecord textRecord = NdefRecord.createMime("text/plain", task_type.getBytes(Charset.forName("US-ASCII")));
                                NdefMessage ndefMessage = new NdefMessage(textRecord);
                                ndef.writeNdefMessage(ndefMessage);
                                Toast.makeText(getApplicationContext(), "NFC Write Success", Toast.LENGTH_LONG).show();
                                // The tag is closed before onAccept starts the upload; if the
                                // write throws, the catch below runs, onAccept is skipped and
                                // the finally block closes the tag.
                                ndef.close();
                                // onAccept receives the same string just written, so the server
                                // gets the id stored on the tag.
                                onAccept(task_type);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.message_write_error_), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "This Android Version Not Supported NFC.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions from connecting or writing, such as I/O or format errors,
                        // reach the user only when they carry a message.
                        if (e.getLocalizedMessage() != null) {
                            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }

                    } finally {
                        try {
                            ndef.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                btnSubmit.setText("Please select Equipment to NFC Tag Write");
            }
        }
    }


    /**
     * Turns each byte into two uppercase hex digits, high nibble first; masking with 0xff removes
     * sign extension, so byte -95 gives 161, i.e. nibbles 10 and 1, output "A1". A null or empty
     * array yields "".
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
     * Foreground dispatch sends tag, tech and NDEF discoveries to this activity;
     * FLAG_ACTIVITY_SINGLE_TOP lets the running instance receive them through onNewIntent instead
     * of starting a new one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // NFC
        IntentFilter techDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter[] filters = new IntentFilter[]{techDetected, tagDetected, ndefDetected};

        Intent targetIntent = new Intent(this, NFCWriteEquipmentActivity.class);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);

        if (mNfcAdapter != null) {
            // The null tech-list argument means filtering relies on the intent filters alone.
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
        }
    }

    /**
     * Android requires foreground dispatch to be disabled before the activity leaves the
     * foreground, so it is undone here, matching the enable in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Returns true below API 23 or when the NFC permission is already granted; otherwise both
     * branches issue the same permission request and it returns false.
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

    /**
     * Only calls mayRequestContacts; nothing else follows in either case.
     */
    private void populateNFC() {
        if (!mayRequestContacts()) {
            return;
        }
    }

    @Override
    public void onAcceptWithArea(String nfc_type, String location_id) {

    }

    @Override
    public void onReject() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_NFC) {
            if (grantResults.length == 1) {
                int nfc = grantResults[0];
            }
        }
    }

    /**
     * Sends status "TAGGED" with the stored user id, the given equipment id and nfc_id; nfc_id
     * must already hold the scanned tag's hex id, which onAccept checks before calling.
     */
    private void uploadToServer(Integer taskId) {

        showProgressDialog();

        NFCEquipmentRequestModel mRequestModel = new NFCEquipmentRequestModel();
        mRequestModel.setStatus("TAGGED");
        mRequestModel.setUserid(Preferences.getUserId(VelsaNixApp.getInstance()));
        mRequestModel.setEquipment_id(taskId);
        mRequestModel.setTag_id(nfc_id);

        // Logs the request exactly as Gson serializes it, which is useful for matching against the
        // server's expected fields.
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestModel));

        List<HeaderData> mListHeaderData = new ArrayList<>();
        VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", false, mListHeaderData);

        Call<ErrorResponse> mReqCll = mVelsaNixAppService.postNFCEquipmentTOServer(mRequestModel);
        mReqCll.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                dismissProgressDialog();
                btnSubmit.setText("Error getting when post on server");
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());

                if (response.isSuccessful()) {

                    // Clearing both values means a later onAccept fails its checks until a new tag
                    // is scanned and written.
                    task_type = "";
                    nfc_id = "";

                    btnSubmit.setText("Successfully POST to Server");

                    Toast.makeText(getApplicationContext(), "Successfully POST to Server", Toast.LENGTH_LONG).show();

                    checkBoxNFCLock.setChecked(true);

                    // The reload also resets the spinner to the placeholder, so the next tag needs
                    // a fresh selection.
                    getSpinnerData();

                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String strForError = response.errorBody().string();
                        if (!TextUtils.isEmpty(strForError)) {
                            Gson mGson = new Gson();
                            ErrorResponse mErrorResponce = mGson.fromJson(strForError, ErrorResponse.class);
                            // The server's message appears on the button as well as in a toast, so
                            // it stays visible after the toast disappears.
                            btnSubmit.setText(mErrorResponce.getMessage());
                            Toast.makeText(getApplicationContext(), mErrorResponce.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached when the error body cannot be read or parsed; it replaces the
                        // button text with a generic failure label.
                        btnSubmit.setText("Error getting when post on server");
                    }
                }
            }
        });

    }

    /**
     * Checks type first and then nfc_id, showing a matching message when either is empty, and only
     * then parses type, e.g. "42" becomes 42 for uploadToServer.
     */
    @Override
    public void onAccept(String type) {
        if (type != null && !TextUtils.isEmpty(type) && type.length() > 0) {
            if (nfc_id != null && !TextUtils.isEmpty(nfc_id) && nfc_id.length() > 0) {
                try {
                    // Integer.parseInt throws NumberFormatException for non-numeric text; the
                    // catch turns that into a button message and a toast instead of a crash.
                    uploadToServer(Integer.parseInt(type));
                } catch (Exception e) {
                    e.printStackTrace();
                    btnSubmit.setText(getString(R.string.message_nfc_tag_convert_location));
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                btnSubmit.setText(getString(R.string.message_nfc_id_not_found));
                Toast.makeText(getApplicationContext(), getString(R.string.message_nfc_id_not_found), Toast.LENGTH_LONG).show();
            }
        } else {
            btnSubmit.setText(getString(R.string.message_nfc_tag_not_found));
            Toast.makeText(getApplicationContext(), getString(R.string.message_nfc_tag_not_found), Toast.LENGTH_LONG).show();
        }
    }
}
