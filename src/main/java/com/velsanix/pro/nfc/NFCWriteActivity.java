/*
 * Lets the user pick a location from a list fetched from the server, then tap an NFC tag to write
 * that location's id onto it and report the tag's hardware id with the location to the server.
 * Creation builds the spinner with a placeholder entry, checks the NFC adapter and requests the
 * locations. While the activity is resumed, foreground dispatch sends each tapped tag back into
 * this same instance through onNewIntent. There the tag id is stored as hex, the selected id is
 * written as a text/plain NDEF record, and onAccept validates both values before calling
 * uploadToServer. A successful upload clears the stored tag id and reloads the list, so each
 * registration needs a fresh location choice and a fresh scan.
 */
package com.velsanix.pro.nfc;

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

/**
 * Of the NFCListener callbacks, only onAccept does any work here, and onNewIntent calls it
 * directly after a successful tag write.
 */
public class NFCWriteActivity extends BaseActivity implements NFCListener {




    /**
     * Null when the device has no NFC hardware; initNFC, onResume and onPause all check for null
     * before using it.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * Request code sent with the NFC permission request and compared again in
     * onRequestPermissionsResult.
     */
    private static int REQUEST_NFC=101;
    /**
     * nfc_id holds the last scanned tag id as uppercase hex. It is empty before any scan and after
     * a successful upload, and onAccept refuses to upload while it is empty.
     */
    private String nfc_id="", nfc_tag="";
    private static String TAG_TASK_TYPE="TaskType";
    private Spinner spnLocation;
    private MyNFCLocationListAdapter myNFCLocationListAdapter;
    /**
     * Backing list for the spinner; index 0 is always the placeholder with id -999, followed by
     * any locations returned by the server.
     */
    private List<NFCLocationModel> mListLocation=null;

    /**
     * Decimal text of the selected location id, set just before a tag is written and cleared after
     * a successful upload.
     */
    private String task_type="";
    private Button btnSubmit;
    private CheckBox checkBoxNFCLock;

    /**
     * The views must be looked up before initNFC, which may overwrite the button text. The spinner
     * gets a placeholder-only adapter first, so a selection already exists while the location
     * request is still running.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_write);
        actionBar();
        populateNFC();

        spnLocation=(Spinner)findViewById(R.id.spnLocation);
        btnSubmit=(Button)findViewById(R.id.btnSubmit);
        checkBoxNFCLock=(CheckBox)findViewById(R.id.checkBoxNFCLock);

        checkBoxNFCLock.setChecked(true);

        mListLocation=new ArrayList<>();
        NFCLocationModel model=new NFCLocationModel();
        // The -999 id marks the placeholder; both the selection listener and onNewIntent compare
        // against it to block writing until a real location is chosen.
        model.setId(-999);
        model.setName("Select Location");
        mListLocation.add(model);

        myNFCLocationListAdapter = new MyNFCLocationListAdapter(getApplicationContext(), mListLocation);
        spnLocation.setAdapter(myNFCLocationListAdapter);
        spnLocation.setOnItemSelectedListener(locationSelectedListener);

        initNFC();

        getSpinnerData();
    }

    /**
     * Only changes the button label as a prompt; the check that actually stops a write with the
     * placeholder selected is repeated in onNewIntent.
     */
    AdapterView.OnItemSelectedListener locationSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
                return;
            }
            NFCLocationModel mLocationSelected=(NFCLocationModel)parent.getSelectedItem();
            if (mLocationSelected.getId() == -999) {
                btnSubmit.setText("Please select Location to NFC Tag Write");
            }
            else
                btnSubmit.setText("Scan to Write NFC Tag");

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Converts bytes to uppercase hex, two characters per byte, high nibble first; for example
     * {0x04, 0xA1} gives "04A1". A null or empty array gives an empty string, which onAccept later
     * reports as a missing tag id.
     */
    private String ByteArrayToHexString(byte[] inarray) {

        int i, j, in;
        String[] hex = {"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String out = "";

        if (inarray != null && inarray.length > 0) {
            // Masking with 0xff turns a signed byte into 0..255, so byte -95 becomes 161 (0xA1);
            // the shift yields the high nibble 10 ("A") and the second mask yields the low nibble
            // 1 ("1").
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
     * Loads the current user's locations and rebuilds the spinner. It runs on creation and again
     * after each successful upload, which also returns the selection to the placeholder.
     */
    private void getSpinnerData(){


        showProgressDialog();


        ServiceGenerator.createService(
                getApplicationContext(),
                VelsaNixAppService .class,
                "https://api.example/api/v1/", true,new ArrayList<HeaderData>()).getNFCLocationList(Preferences.getUserId(VelsaNixApp.getAppContext())).enqueue(new Callback<NFCResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<NFCResponseModel> call,
                                   @NonNull retrofit2.Response<NFCResponseModel> response) {

                // The progress dialog is dismissed first on every response path, including error
                // codes.
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    mListLocation.clear();

                    // The list is rebuilt with the placeholder at index 0 so the -999 checks still
                    // work after a reload.
                    mListLocation=new ArrayList<>();
                    NFCLocationModel model=new NFCLocationModel();
                    model.setId(-999);
                    model.setName("Select Location");
                    mListLocation.add(model);

                    // Server locations are appended after the placeholder; an empty result leaves
                    // only the placeholder, so no tag can be written.
                    List<NFCLocationModel> locationModelList=response.body().getLocations();
                    if (locationModelList.size()>0)
                        mListLocation.addAll(locationModelList);



                    spnLocation=(Spinner)findViewById(R.id.spnLocation);

                    myNFCLocationListAdapter = new MyNFCLocationListAdapter(getApplicationContext(), mListLocation);
                    // Installing a fresh adapter puts the selection back on the first entry, the
                    // placeholder.
                    spnLocation.setAdapter(myNFCLocationListAdapter);
                    spnLocation.setOnItemSelectedListener(locationSelectedListener);


                } else if (Constant.mErrorCode.contains(response.code())) {
                    // Status codes listed in Constant.mErrorCode are reported as a connectivity
                    // problem instead of being parsed as an error body.
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // The error body is parsed as ErrorResponse JSON; if reading or parsing
                        // throws, the exception is only printed and the user sees no message.
                        String errorBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorBody)) {
                            ErrorResponse errorResponse =
                                    new Gson().fromJson(errorBody, ErrorResponse.class);
                            Toast.makeText(getApplicationContext(), errorResponse.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NFCResponseModel> call,
                                   @NonNull Throwable t) {
                // A network failure only dismisses the dialog; the spinner keeps whatever entries
                // it already had.
                dismissProgressDialog();
            }
        });
    }




    /**
     * When there is no adapter it returns early and mNfcAdapter stays null, which keeps onResume
     * from enabling dispatch.
     */
    private void initNFC() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            // Stop here, we definitely need NFC
            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            btnSubmit.setText(getString(R.string.message_nfc_not_supported));
            return;
        }

        Logger.e("@@@@@ " + mNfcAdapter.isEnabled());
        // With NFC switched off, the dialog's positive button opens system settings. Scanning only
        // works once the user comes back, because dispatch is enabled in onResume.
        if (!mNfcAdapter.isEnabled()) {
            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            btnSubmit.setText(getString(R.string.message_nfc_not_enable));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Info");
            builder.setMessage(getString(R.string.message_enable_nfc));
            builder.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // ACTION_NFC_SETTINGS exists from API level 16; older versions fall back to
                    // the general wireless settings screen.
                    if (Build.VERSION.SDK_INT >= 16) {
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                }
            });

            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
            return;
        } else {
            // The ripple animation runs only when NFC is present and enabled, as a cue that the
            // activity is waiting for a tag.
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

    /**
     * Returns true below API 23 or when the NFC permission is already granted. Otherwise it starts
     * a permission request and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT < 23) {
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
     * Sends the scanned tag id and the location with status TAGGED. nfc_id is read when this is
     * called, so onNewIntent must have set it beforehand.
     */
    private void uploadToServer(Integer locationId){
        showProgressDialog();

        NFCLocationRequestModel model=new NFCLocationRequestModel();
        model.setStatus("TAGGED");
        model.setUserid(Preferences.getUserId(VelsaNixApp.getInstance()));
        model.setLocation_id(locationId);
        model.setTag_id(nfc_id);



        Gson gson=new Gson();
        // The JSON string is built only for logging; the request itself sends the model object.
        String mRequestJSON=gson.toJson(model);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);

        ServiceGenerator.createService(
                getApplicationContext(),
                VelsaNixAppService .class,
                "https://api.example/api/v1/", false,new ArrayList<HeaderData>()).postNFCTOServer(model).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(@NonNull Call<ErrorResponse> call,
                                   @NonNull retrofit2.Response<ErrorResponse> response) {

                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : "+response.code());
                if (response.isSuccessful()) {


                    // Clearing both values after success means the same tag id cannot be sent
                    // again without a new scan.
                    task_type="";
                    nfc_id="";
                    btnSubmit.setText("Successfully POST to Server");
                    Toast.makeText(getApplicationContext(),"Successfully POST to Server", Toast.LENGTH_LONG).show();

                    checkBoxNFCLock.setChecked(true);

                    // Reloading resets the spinner to the placeholder, forcing a new location
                    // choice before the next write.
                    getSpinnerData();
                }
                else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                }else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorBody)) {
                            ErrorResponse errorResponse =
                                    new Gson().fromJson(errorBody, ErrorResponse.class);
                            // The server's error message is shown both on the button and as a
                            // toast.
                            btnSubmit.setText(errorResponse.getMessage());
                            Toast.makeText(getApplicationContext(),errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception error) {
                        error.printStackTrace();
                        btnSubmit.setText("Error getting when post on server");
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<ErrorResponse> call,
                                   @NonNull Throwable t) {
                // On network failure the dialog is dismissed and the user is told the upload failed.
                dismissProgressDialog();
                btnSubmit.setText("Error getting when post on server");
                showInternetDownToast();
            }
        });
    }


    /**
     * Receives tags delivered by foreground dispatch while this activity is in front, because of
     * the single-top PendingIntent built in onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        //This is to read only the tag-id & id section of NFC
        if (intent.getAction().equals(
                NfcAdapter.ACTION_TAG_DISCOVERED)) {

            // The tag id is taken only from ACTION_TAG_DISCOVERED intents. For tech or NDEF
            // intents nfc_id keeps its earlier value, and if that is empty onAccept reports the id
            // as missing.
            nfc_id=ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));
            Logger.e("@@@ ID:" + nfc_id);
        }



        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tagFromIntent != null) {

            // This placeholder check is what actually stops a write; the button text alone does
            // not.
            NFCLocationModel mSelectedLocation=(NFCLocationModel) spnLocation.getSelectedItem();

            if (mSelectedLocation.getId() == -999) {
                btnSubmit.setText("Please select Location to NFC Tag Write");
            }
            else {

                // For a location with id 42 this gives "42", which becomes the ASCII bytes 0x34
                // 0x32 in the record payload and is parsed back to 42 in onAccept.
                task_type=String.valueOf(mSelectedLocation.getId());

                // Ndef.get returns null for tags without NDEF support; such tags are skipped with
                // no message.
                Ndef ndefTag = Ndef.get(tagFromIntent);
                if (ndefTag != null) {
                    // This is an NDEF tag

                    try {
                        ndefTag.connect();
                        if (Build.VERSION.SDK_INT >= 16) {
                            // A read-only tag gets the write-error message, and nothing is
                            // uploaded.
                            if (ndefTag.isWritable()) {
                                byte[] payload = task_type.getBytes(Charset.forName("US-ASCII"));

                                NdefRecord record = NdefRecord.createMime("text/plain", payload);
                                NdefMessage messageToWrite = new NdefMessage(record);

                                ndefTag.writeNdefMessage(messageToWrite);
                                Toast.makeText(getApplicationContext(), "NFC Write Success", Toast.LENGTH_LONG).show();
                                ndefTag.close();

                                // The upload starts only after writeNdefMessage returns without
                                // throwing, so the server hears about a tag only once it carries
                                // the location id.
                                onAccept(task_type);

                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.message_write_error), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "This Android Version Not Supported NFC.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // I/O or format errors from connect or write land here; the exception's
                        // message is shown when it has one, and nothing is uploaded.
                        if (ex.getLocalizedMessage() != null) {
                            Toast.makeText(getApplicationContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    } finally {
                        try {
                            if (ndefTag.isConnected()) ndefTag.close();
                        } catch (Exception closeEx) {
                            closeEx.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAcceptWithArea(String nfcID, String taskType) {

    }

    /**
     * Checks the location id string and the stored tag id, then uploads. Each missing value gets
     * its own message on the button and as a toast.
     */
    @Override
    public void onAccept(String locationId) {

        if (locationId != null && !TextUtils.isEmpty(locationId) && locationId.length() > 0) {

            if (nfc_id != null && !TextUtils.isEmpty(nfc_id) && nfc_id.length() > 0) {
                try {
                  // Integer.parseInt throws for non-numeric text such as "abc", which shows the
                  // conversion message instead of uploading.
                  uploadToServer(Integer.parseInt(locationId));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    btnSubmit.setText(getString(R.string.message_nfc_tag_convert_location));
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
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

    @Override
    public void onReject() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_NFC) {
            if (grantResults.length == 1) {
            }
        }
    }

    /**
     * Gives this activity priority for tag, tech and NDEF intents while it is in front. The last
     * argument is null, so no tech list is passed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter tech = new IntentFilter(
                NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tag = new IntentFilter(
                NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndef = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);

        IntentFilter[] intentFiltersArray = new IntentFilter[]{
                tech, tag, ndef};
        // FLAG_ACTIVITY_SINGLE_TOP makes a scan reach the running instance through onNewIntent
        // instead of starting a new copy of the activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, NFCWriteActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        if (mNfcAdapter != null) {
            mNfcAdapter
                    .enableForegroundDispatch(
                            this,
                            pendingIntent,
                            intentFiltersArray,
                            null);
        }

    }

    @Override
    protected  void onPause() {
        super.onPause();
        // Android allows foreground dispatch only while the activity is resumed, so it is enabled
        // in onResume and must be turned off here before the activity leaves the foreground.
        if(mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }
}
