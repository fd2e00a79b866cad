/*
 * Collects one periodic pest control service report, fills it from a draft passed in the launching
 * intent, and either posts it as a multipart request or returns the edited draft to the caller.
 * Text watchers keep the shared RequestPestControl in step with the fields as the user types.
 * Spinners, the signature screens, NFC scans and camera or gallery results also write into that
 * request or into the gallery strip. The gallery's child views are the store for attached images:
 * each image view's tag holds a local path or a URL, and both submitForm and onBackHandle read
 * those tags. onCreate must run initView, initListener and setTimeDropDown before setData, because
 * setData selects spinner items and fires the watchers. Location and area lists load only for F4
 * forms, and a location pick drives the area request.
 */
package com.velsanix.pro.pestcontrolperiodic;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.PestControlActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.CustomSpinnerAdapter;
import com.velsanix.pro.adapter.manager.LocationSpinnerAdapter;
import com.velsanix.pro.mInterface.SelectedDateValue;
import com.velsanix.pro.mInterface.SelectedTimeValue;
import com.velsanix.pro.model.Request.RequestPestControl;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.model.pestcontrol.OptionsRequestModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryRequestModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.model.pestcontrol.PestControlImageModel;
import com.velsanix.pro.moe.MOESignatureActivity;
import com.velsanix.pro.nfc.NFCDetactionActivity;
import com.velsanix.pro.nfc.NFCDetactionWithAreaActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.DatePickerFragment;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.TimePickerFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity hosting the periodic pest control sub form. Its own onClick serves only the two
 * signature placeholders and the two signature images; every other view gets an inline listener in
 * initListener.
 */
public class PestControlPeriodicSubFormActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the customer and technician signature screens. They must differ from each
     * other and from the other request codes, because onActivityResult uses the code alone to
     * decide which signature the returned path belongs to.
     */
    private static int M_REQUEST_CODE_PESTCONTROL_CUSTOMER = 101;
    private static int M_REQUEST_CODE_PESTCONTROL_TECHNICIAN = 102;

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Intent extra keys shared with the launching screen: the draft form as a Serializable
     * RequestPestControl, its images as a Parcelable list, the category list and the visit start
     * time. onBackHandle writes the form and image keys back into its result.
     */
    public static String TAG_PEST_CONTROL_FORM = "pest_control_form";
    public static String TAG_PEST_CONTROL_FORM_IMAGE_LIST = "pest_control_form_imagelist";
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    public static String TAG_PEST_CONTROL_START_TIME = "pest_control_start_time";

    /**
     * Request code for the gallery picker; its result is handled by the PICK_IMAGE_GALLARY branch
     * of onActivityResult.
     */
    private static final int PICK_IMAGE_GALLARY = 200;
    private static final int NFC_RESPONSE = 103;
    /**
     * Used both for the runtime permission request and for opening the app's settings page. Only
     * the permission callback reacts to it, so the return from settings falls through to
     * super.onActivityResult.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1001;

    private TextView txtTitle;
    private EditText edtMessr, edtAddress, edtServiceDate, edtTimeIn, edtTimeOut, edtCustomerName, edtCustomerDate, edtTechnicianName, edtTechnicianDate, edtRemark, edtRequesterName,
            edtRequesterContactNo, edtRequesterCaseNo;
    private Button btnCamera, btnSwipe;
    private LinearLayout lnrgallery, lnrCustomerSignature, lnrTechnicianSignature, linTimeIn, linTimeOut, linTime1In, linTime1Out, linArea;
    private RelativeLayout linLocation;
    private ImageView ImgTechnicianSignature, imageNFC, imgCustomerSignature;
    private ScrollView scrollView;
    /**
     * Signature sources, each a local file path or an http(s) URL. submitForm validates these
     * fields rather than mRequest, so a signature counts as present as soon as onActivityResult or
     * setData stores its path.
     */
    private String pestcontrolTechnicianSignatureFilePath;
    private String pestcontrolCustomerSignaturefilePath;
    /**
     * Checklist categories passed in by the launching screen. Each category has options with
     * checked and other flags, and entries with category id -999 are placeholders that validation
     * and submission skip.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    private PestControlCreatedJobOrderModel jobOrderModel;

    /**
     * The draft shared by every listener. onCreate replaces it with the intent's draft or a fresh
     * request. Listeners read the field at call time, so they always write into the current
     * object.
     */
    private RequestPestControl mRequest = new RequestPestControl();
    /**
     * Image list from the intent, used by setImages to build the gallery strip and by its items to
     * open the full-screen viewer.
     */
    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();
    /**
     * When isUpdate is true, an image result replaces the bitmap and tag of the gallery child at
     * updateImageIndex. cameraCapture sets it to false so results append a new child.
     */
    private boolean isUpdate = false;
    private int updateImageIndex = 0;
    private HorizontalScrollView hsGallery;
    /**
     * Set from the intent. It disables most fields in initListener and is passed back unchanged by
     * onBackHandle.
     */
    private boolean isFromUpdate = false;
    /**
     * Start time passed in by the launching screen and sent unchanged as start_time on submission.
     */
    private String pest_control_start_time;
    private RadioGroup radioGroupTimeType;
    private RadioButton radioTimePicker, radioAMPM;
    private Spinner spnTimeIn, spnTimeOut, spnLocation, spnArea;
    private LocationSpinnerAdapter areaAdapter, locationAdapter;
    private String TAG_SELECT_LOCATION ="Select Location";
    private String TAG_SELECT_AREA ="Select Area";
    /**
     * NFC state: is_nfc marks a form opened from an NFC scan, and nfc_location and nfc_area hold
     * scanned ids, with 0 meaning none. onActivityResult overwrites the ids after a scan made on
     * this screen.
     */
    private boolean is_nfc = false;
    private int nfc_location = 0;
    private int nfc_area = 0;
    /**
     * True for F4 forms, which add the location and area spinners, their validation and their
     * fields in the request.
     */
    private boolean form_f4_flag= false;
    /**
     * Both lists keep a placeholder with id -999 at index 0. The NFC search in onActivityResult
     * relies on index 0 meaning not found.
     */
    private List<ManagerLocationData> locationList = new ArrayList<>();
    private List<ManagerLocationData> areaList = new ArrayList<>();

    /**
     * Reads the launch extras, builds the screen and restores any draft.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subform);
        actionBar(getString(R.string.app_name));
        // Every step below shares one try block. An exception while reading an extra, for example
        // when the intent carries no extras and getExtras returns null, is only printed, and all
        // the setup after it is skipped.
        try {
            pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            mRequest = (RequestPestControl) getIntent().getSerializableExtra(TAG_PEST_CONTROL_FORM);
            mRequestImageList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            isFromUpdate = getIntent().getExtras().getBoolean(PestControlPeriodicActivity.TAG_GET_FROM_UPDATE, false);
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(PestControlPeriodicActivity.TAG_PEST_CONTROL_JOBSITE_ORDER);
            pest_control_start_time = getIntent().getExtras().getString(TAG_PEST_CONTROL_START_TIME, "");
            is_nfc = getIntent().getExtras().getBoolean(PestControlPeriodicActivity.TAG_IS_NFC, false);
            nfc_location = getIntent().getExtras().getInt(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, 0);
            nfc_area = getIntent().getExtras().getInt(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA, 0);
            form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4, false);

            // The order matters. initView finds the views the listeners need. initListener
            // installs the placeholder location and area adapters before getLocation can replace
            // them. setTimeDropDown must fill both time spinners before setData looks up the
            // stored AM/PM titles in them.
            initView();
            initListener();
            setTimeDropDown();
            // Location and area apply only to F4 forms. With no network the spinners keep their
            // single placeholder. For other forms both rows are hidden, so the visibility check in
            // submitForm skips their validation.
            if (form_f4_flag) {
                if (isNetworkAvailable()) {
                    getLocation();
                }
            } else  {
                linLocation.setVisibility(View.GONE);
                linArea.setVisibility(View.GONE);
            }

            // setData runs after the watchers are installed, so each setText also writes the same
            // value back into mRequest. Images are restored only when the intent carried an image
            // list. Without a draft an empty request is created here, and the listeners pick it up
            // through the field.
            if (mRequest != null) {
                setData();
                if (mRequestImageList != null)
                    setImages();
            } else {
                mRequest = new RequestPestControl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the organisation's locations, sending the organisation id from Preferences as an
     * org_id header, then rebuilds the location spinner with the placeholder at index 0. The call
     * is asynchronous. A selection made in the callback fires the location listener from
     * initListener, which stores the id and calls getArea, so restoring a saved location also
     * reloads its areas.
     */
    private void getLocation() {
        List<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerDataList.add(headerData);

        final VelsaNixAppService service =
                ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                        "https://backend.example/api/v1/",
                        true, headerDataList);
        // On failure nothing changes, and the location spinner keeps the placeholder that
        // initListener installed.
        service.getLocation().enqueue(new Callback<ManagerGeneralResponse>() {

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {

                if (getApplicationContext() == null) {
                    return;
                }
            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (getApplicationContext() == null) {
                    return;
                }

                if (response.isSuccessful()) {

                    if (getApplicationContext() == null) {
                        return;
                    }

                    // The list is rebuilt only when the response has at least one location; an
                    // empty or missing list leaves the earlier adapter in place. For example,
                    // locations with ids 7 and 12 give the list [placeholder, 7, 12] at positions
                    // 0 to 2.
                    ManagerGeneralResponse operationListResponse = (ManagerGeneralResponse) response.body();
                    if (operationListResponse.getLocation() != null && operationListResponse.getLocation().size() > 0) {
                        locationList = new ArrayList<>();
                        ManagerLocationData locationData = new ManagerLocationData();
                        locationData.setName(TAG_SELECT_LOCATION);
                        locationData.setId(-999);
                        locationList.add(locationData);
                        locationList.addAll(operationListResponse.getLocation());
                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
                        spnLocation.setAdapter(locationAdapter);
                    }

                    if (form_f4_flag) {
                        // A stored location is restored only when it is a real id. In NFC mode the
                        // scanned location wins, and both the spinner and the NFC button are
                        // locked, so the scanned location can't be changed here. Otherwise the
                        // stored id is selected through findLocationPosition.
                        if (mRequest.getLocation_id() != -999 ) {
                            if (is_nfc) {
                                spnLocation.setSelection((findLocationPosition(spnLocation, nfc_location)));
                                spnLocation.setEnabled(false);
                                imageNFC.setEnabled(false);
                            } else {
                                spnLocation.setSelection((findLocationPosition(spnLocation, mRequest.getLocation_id())));
                            }
                        }
                    }
                } else {
                    // Codes listed in Constant.mErrorCode get the generic internet-down toast. Any
                    // other failure has its error body parsed as a LoginResponse and its message
                    // shown, and a body that can't be read or parsed is only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String err_msg = response.errorBody().string();
                            if (!TextUtils.isEmpty(err_msg)) {
                                LoginResponse errorLogin = new Gson().fromJson(err_msg, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorLogin.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the areas of one location, sending its id as a location_id header, and rebuilds the
     * area spinner with the placeholder at index 0. A network failure, an empty list and an error
     * status each call initArea first, so a failed lookup leaves only the placeholder instead of
     * the previous location's areas.
     */
    private void getArea(String mId) {
        List<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("location_id");
        headerData.setValueName(mId);
        headerDataList.add(headerData);

        final VelsaNixAppService service =
                ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                        "https://backend.example/api/v1/",
                        true, headerDataList);
        service.getArea().enqueue(new Callback<ManagerGeneralResponse>() {

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {

                if (getApplicationContext() == null) {
                    return;
                }
                initArea();
            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (getApplicationContext() == null) {
                    return;
                }

                if (response.isSuccessful()) {

                    if (getApplicationContext() == null) {
                        return;
                    }

                    ManagerGeneralResponse operationListResponse = (ManagerGeneralResponse) response.body();
                    // A non-empty answer replaces the area list. An empty one resets it to the
                    // placeholder, which then blocks submitForm with "Please select area".
                    if (operationListResponse.getArea() != null && operationListResponse.getArea().size() > 0) {
                        areaList = new ArrayList<>();
                        ManagerLocationData locationData = new ManagerLocationData();
                        locationData.setName(TAG_SELECT_AREA);
                        locationData.setId(-999);
                        areaList.add(locationData);
                        areaList.addAll(operationListResponse.getArea());
                        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
                        spnArea.setAdapter(areaAdapter);
                    } else {
                        initArea();
                    }

                    // An area scanned by NFC (nfc_area non-zero) takes priority over the stored
                    // area id. The area spinner is locked only when is_nfc is true and an area was
                    // scanned. For example, nfc_area 0 with stored area 5 selects area 5, while
                    // nfc_area 9 selects area 9 whatever was stored.
                    if (form_f4_flag) {
                        if (mRequest.getArea_id() != -999) {
                            if (is_nfc) {
                                if (nfc_area == 0) {
                                    spnArea.setSelection((findLocationPosition(spnArea, mRequest.getArea_id())));
                                } else {
                                    spnArea.setSelection((findLocationPosition(spnArea, nfc_area)));
                                    spnArea.setEnabled(false);
                                }
                            } else {
                                if (nfc_area == 0) {
                                    spnArea.setSelection((findLocationPosition(spnArea, mRequest.getArea_id())));
                                } else {
                                    spnArea.setSelection((findLocationPosition(spnArea, nfc_area)));
                                }
                            }
                        }
                    }
                } else {
                    // Same error handling as getLocation, except that every error path also resets
                    // the area spinner first.
                    if (Constant.mErrorCode.contains(response.code())) {
                        initArea();
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            initArea();
                            String err_msg = response.errorBody().string();
                            if (!TextUtils.isEmpty(err_msg)) {
                                LoginResponse errorLogin = new Gson().fromJson(err_msg, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorLogin.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the form's views and sets the states that don't depend on the draft. The service date
     * and technician name can't be edited, the time-out spinner only follows the time-in choice,
     * and the NFC button shows when NFC is forced or enabled in Preferences.
     */
    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        edtMessr = (EditText) findViewById(R.id.edtMessr);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtServiceDate = (EditText) findViewById(R.id.edtServiceDate);
        // Disabled, so the user can't change it here. The date shown is the one setData fills in:
        // the draft's date or MyUtils.getCurrentDate().
        edtServiceDate.setEnabled(false);
        edtTimeIn = (EditText) findViewById(R.id.edtTimeIn);
        edtTimeOut = (EditText) findViewById(R.id.edtTimeOut);
        edtCustomerName = (EditText) findViewById(R.id.edtCustomerName);
        edtCustomerDate = (EditText) findViewById(R.id.edtCustomerDate);
        edtTechnicianName = (EditText) findViewById(R.id.edtTechnicianName);
        edtTechnicianDate = (EditText) findViewById(R.id.edtTechnicianDate);
        edtRemark = (EditText) findViewById(R.id.edtRemark);
        btnCamera = (Button) findViewById(R.id.btnCamera);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        hsGallery = (HorizontalScrollView) findViewById(R.id.hsGallery);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        edtRequesterName = (EditText) findViewById(R.id.edtRequesterName);
        edtRequesterContactNo = (EditText) findViewById(R.id.edtRequesterContactNo);
        edtRequesterCaseNo = (EditText) findViewById(R.id.edtRequesterCaseNo);

        radioGroupTimeType = (RadioGroup) findViewById(R.id.radioGroupTimeType);
        radioTimePicker = (RadioButton) findViewById(R.id.radioTimePicker);
        radioAMPM = (RadioButton) findViewById(R.id.radioAMPM);
        linTimeIn = (LinearLayout) findViewById(R.id.linTimeIn);
        linTimeOut = (LinearLayout) findViewById(R.id.linTimeOut);
        linTime1In = (LinearLayout) findViewById(R.id.linTime1In);
        linTime1Out = (LinearLayout) findViewById(R.id.linTime1Out);
        linLocation = (RelativeLayout) findViewById(R.id.lin_location);
        linArea = (LinearLayout) findViewById(R.id.lin_area);
        spnTimeIn = (Spinner) findViewById(R.id.spnTimeIn);
        spnTimeOut = (Spinner) findViewById(R.id.spnTimeOut);
        spnLocation = (Spinner) findViewById(R.id.spnLocation);
        spnArea = (Spinner) findViewById(R.id.spnArea);
        // Locked because the spnTimeIn listener drives it: picking AM or PM for time in selects
        // the same entry for time out.
        spnTimeOut.setEnabled(false);

        imageNFC = (ImageView) findViewById(R.id.imageNFC);

        // A forced NFC setting shows the button even when the plain NFC preference is off.
        if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
        } else {
            if (Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
                imageNFC.setVisibility(View.VISIBLE);
            } else {
                imageNFC.setVisibility(View.GONE);
            }
        }
        lnrCustomerSignature = (LinearLayout) findViewById(R.id.lnrCustomerSignature);
        lnrTechnicianSignature = (LinearLayout) findViewById(R.id.lnrTechnicianSignature);

        imgCustomerSignature = (ImageView) findViewById(R.id.imgCustomerSignature);
        ImgTechnicianSignature = (ImageView) findViewById(R.id.ImgTechnicianSignature);

        btnSwipe = (Button) findViewById(R.id.btnSwipe);

        // The technician name is never typed. initListener or setData fills it with the signed-in
        // user's first and last name from Preferences.
        edtTechnicianName.setEnabled(false);
        clearFocus();
    }

    /**
     * Wires every input to the shared draft and to the screen's actions. Text fields copy their
     * text into mRequest on each change, and the location spinner drives area loading. The date
     * and time fields open pickers, a right swipe on btnSwipe submits, and the camera button asks
     * for permissions before offering an image source.
     */
    private void initListener() {
        txtTitle.setText(getString(R.string.lbl_addToTitle));
        lnrCustomerSignature.setOnClickListener(this);
        lnrTechnicianSignature.setOnClickListener(this);

        imgCustomerSignature.setOnClickListener(this);
        ImgTechnicianSignature.setOnClickListener(this);

        // Seeds the location spinner with only the placeholder. This gives it an adapter, and
        // gives submitForm a selected item, before getLocation answers or when getLocation never
        // runs.
        locationList = new ArrayList<>();
        ManagerLocationData locationData = new ManagerLocationData();
        locationData.setName(TAG_SELECT_LOCATION);
        locationData.setId(-999);
        locationList.add(locationData);
        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnLocation.setAdapter(locationAdapter);
        // Area also starts as the placeholder and is filled only after a real location is chosen.
        initArea();

        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the location placeholder. Choosing it clears the areas, and any
                // real choice is written to mRequest and fetches the areas for that location id.
                if (position != 0) {
                    ManagerLocationData locationData = ((ManagerLocationData) parent.getItemAtPosition(position));
                    mRequest.setLocation_id(locationData.getId());
                    String location_id = String.valueOf(locationData.getId());
                    getArea(location_id);
                } else {
                    initArea();
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A real area pick is written to mRequest at once, as a picked location is.
        spnArea.setOnItemSelectedListener(onLocationPicked(id -> mRequest.setArea_id(id)));

        // Starts the NFC scan screen. The scanned location and area ids come back in
        // onActivityResult under NFC_RESPONSE.
        imageNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NFCDetactionWithAreaActivity.class);
                startActivityForResult(intent, NFC_RESPONSE);
            }
        });

        // Update mode makes the text, time and date inputs read-only. The location and area
        // spinners, the signatures, the images and the swipe keep their listeners, so those can
        // still change.
        if (isFromUpdate) {
            edtMessr.setEnabled(false);
            edtAddress.setEnabled(false);
            edtServiceDate.setEnabled(false);
            edtTimeIn.setEnabled(false);
            edtTimeOut.setEnabled(false);
            spnTimeIn.setEnabled(false);
            radioGroupTimeType.setEnabled(false);
            radioTimePicker.setEnabled(false);
            radioAMPM.setEnabled(false);
            edtCustomerName.setEnabled(false);
            edtCustomerDate.setEnabled(false);
            edtTechnicianName.setEnabled(false);
            edtTechnicianDate.setEnabled(false);
            edtRemark.setEnabled(false);
            edtRequesterName.setEnabled(false);
            edtRequesterContactNo.setEnabled(false);
            edtRequesterCaseNo.setEnabled(false);

        } else {
            // A new report starts with the signed-in user's name. When a draft is present, setData
            // later sets the same name again.
            edtTechnicianName.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " +
                    Preferences.getLastName(VelsaNixApp.getAppContext()));
        }

        // Switches between the free-time fields and the AM/PM spinners. submitForm decides the
        // time type from whether linTime1In is visible, so these visibilities act as the mode
        // switch, not the radio state itself.
        radioGroupTimeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radioTimePicker) {
                    linTime1In.setVisibility(View.GONE);
                    linTime1Out.setVisibility(View.GONE);
                    linTimeIn.setVisibility(View.VISIBLE);
                    linTimeOut.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.radioAMPM) {
                    linTimeIn.setVisibility(View.GONE);
                    linTimeOut.setVisibility(View.GONE);
                    linTime1In.setVisibility(View.VISIBLE);
                    linTime1Out.setVisibility(View.VISIBLE);
                }
            }
        });

        // checkAndRequestPermissions returns false whenever it had to ask, so this toast also
        // shows while the system permission dialog is open. A full grant then reaches
        // cameraCapture through onRequestPermissionsResult.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissions()) {
                    cameraCapture();
                } else {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_camera_permission_not), Toast.LENGTH_LONG).show();
                }
            }

        });


        // Only a right swipe acts, and it runs every check in submitForm before any request is
        // sent.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            public void onSwipeTop() {

            }

            public void onSwipeRight() {

                submitForm();
            }

            public void onSwipeLeft() {

            }

            public void onSwipeBottom() {

            }

        });

        // Writes the picked date into the service date field, and the field's watcher then copies
        // it into mRequest.
        edtServiceDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        DatePickerFragment datePickerFragment = new DatePickerFragment(new SelectedDateValue() {
                            @Override
                            public void getDateValue(String selectedValue) {
                                edtServiceDate.setText(selectedValue);

                            }
                        });
                        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                        break;
                }
                return true;
            }
        });

        // Returning true consumes every touch event, so the field's own touch handling never runs
        // and its text changes only through the picker result. The picker is created on ACTION_UP,
        // so one tap makes one dialog.
        edtCustomerDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        DatePickerFragment datePickerFragment = new DatePickerFragment(new SelectedDateValue() {
                            @Override
                            public void getDateValue(String selectedValue) {
                                edtCustomerDate.setText(selectedValue);

                            }
                        });
                        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                        break;
                }
                return true;
            }
        });


        // Same picker pattern as the customer date. The chosen value reaches mRequest through the
        // watcher on edtTechnicianDate.
        edtTechnicianDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        DatePickerFragment datePickerFragment = new DatePickerFragment(new SelectedDateValue() {
                            @Override
                            public void getDateValue(String selectedValue) {
                                edtTechnicianDate.setText(selectedValue);

                            }
                        });
                        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                        break;
                }
                return true;
            }
        });


        // Mirrors the time-in choice into time out by position. This works because setTimeDropDown
        // gives AM id 1 and PM id 2 at positions 1 and 2 of both lists. For example, choosing PM
        // (id 2) selects position 2, PM, in spnTimeOut. The placeholder (id -999) is ignored, so
        // time out keeps its current choice.
        spnTimeIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerModel spinnerModel = ((SpinnerModel) parent.getSelectedItem());
                if (spinnerModel.getId() != -999) {
                    int typeTimeOut = spinnerModel.getId();

                    spnTimeOut.setSelection(typeTimeOut);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The time fields use TimePickerFragment the same way the date fields use
        // DatePickerFragment, and both time pickers share the fragment tag "starttimePicker".
        edtTimeIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        TimePickerFragment timePickerFragment = new TimePickerFragment(new SelectedTimeValue() {
                            @Override
                            public void getTimeValue(String selectedValue) {
                                edtTimeIn.setText(selectedValue);

                            }
                        });
                        timePickerFragment.show(getSupportFragmentManager(), "starttimePicker");
                        break;
                }
                return true;
            }
        });

        // Same as time in, for the out time.
        edtTimeOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        TimePickerFragment timePickerFragment = new TimePickerFragment(new SelectedTimeValue() {
                            @Override
                            public void getTimeValue(String selectedValue) {
                                edtTimeOut.setText(selectedValue);

                            }
                        });
                        timePickerFragment.show(getSupportFragmentManager(), "starttimePicker");
                        break;
                }
                return true;
            }
        });


        // Each watcher copies its field into mRequest after every change, so the draft returned by
        // onBackHandle matches the screen even if submitForm never ran. For the address and the
        // three requester fields this is the only way their text reaches mRequest, because
        // submitForm doesn't set them again.
        edtMessr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setMessr(s.toString());
            }
        });

        edtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setAddress(s.toString());
            }
        });

        edtServiceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Service date, time in and time out are set again from the trimmed text in
                // submitForm. Until then these watchers store the untrimmed text.
                mRequest.setDate(s.toString());
            }
        });

        edtTimeIn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In AM/PM mode these hidden text values stay in mRequest as last typed, and
                // submitForm sets time_in1 and time_out1 alongside them.
                mRequest.setTime_in(s.toString());
            }
        });

        edtTimeOut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setTime_out(s.toString());
            }
        });


        edtCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setCustomer_name(s.toString());
            }
        });

        edtRequesterName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setRequester_name(s.toString());
            }
        });

        edtRequesterContactNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setRequester_contact_no(s.toString());
            }
        });

        edtRequesterCaseNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setCase_no(s.toString());
            }
        });

        edtCustomerDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setCustomer_date(s.toString());
            }
        });

        edtTechnicianName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when setData fills the name from Preferences, which is how the technician
                // name reaches mRequest before submission.
                mRequest.setTechnician_name(s.toString());
            }
        });

        edtTechnicianDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setTechnician_date(s.toString());
            }
        });


        edtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequest.setRemarks(s.toString());
            }
        });

    }

    /**
     * Routes every result this screen asks for: the two signature screens, the camera chooser, the
     * cropper, the NFC scan and the gallery picker. Anything else, including the return from the
     * settings screen, goes to super. Image results share one rule: a file under 200 KB is shown
     * as a 100 by 100 thumbnail and kept by its path. A larger one is resized to 576 by 486, saved
     * again by FilePickUtils, and accepted only if the saved copy is under 200 KB.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        clearFocus();
        try {


            // The signature screen returns its saved file path under the same TAG_SIGNATURE key
            // that was used to tell it which signature to draw.
            if (requestCode == M_REQUEST_CODE_PESTCONTROL_CUSTOMER && resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();

                pestcontrolCustomerSignaturefilePath = extras.getString(MOESignatureActivity.TAG_SIGNATURE);

                setPestControlCustomer(pestcontrolCustomerSignaturefilePath);
            } else if (requestCode == M_REQUEST_CODE_PESTCONTROL_TECHNICIAN && resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();

                pestcontrolTechnicianSignatureFilePath = extras.getString(MOESignatureActivity.TAG_SIGNATURE);
                setPestControlTechnician(pestcontrolTechnicianSignatureFilePath);
            } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
                // successfully captured the image

                try {
                    // On API levels above 29 the camera wrote straight into imgPath through the
                    // FileProvider URI from getPickImageWithFileProvider. Older levels go through
                    // the cropper instead, and its result arrives as
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    if (Build.VERSION.SDK_INT > 29) {
                        File imgFile = new File(getImagePath());

                        if (imgFile.isFile()) {
                            getRightAngleImage(getImagePath());
                            // The size in KB uses long division before the conversion to double,
                            // so fractions are dropped. For example, 204,799 bytes gives 199 and
                            // passes, while 204,800 bytes gives 200 and goes to resizing.
                            double length = imgFile.length() / 1024;
                            if (length < 200) {

                                // Glide loads a 100 by 100 bitmap only for the thumbnail; the
                                // path, not the bitmap, is what gets uploaded later. isUpdate
                                // chooses between replacing the gallery child at updateImageIndex
                                // and appending a new one.
                                Glide.with(PestControlPeriodicSubFormActivity.this).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                        if (resource != null) {
                                            if (isUpdate) {
                                                updateImage(resource, getImagePath());
                                            } else {
                                                setGallery(resource, getImagePath());
                                            }
                                        }
                                    }
                                });

                            } else {
                                // Resizes the image and saves a second copy. The gallery then
                                // points at that copy's path, not at the original capture.
                                Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);

                                String path = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), bitmap, false);

                                File file = new File(path);
                                if (file.isFile()) {
                                    double fileSize = file.length() / 1024;
                                    if (fileSize < 200) {

                                        String finalMPath = path;
                                        Glide.with(PestControlPeriodicSubFormActivity.this).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                                if (resource != null) {
                                                    if (isUpdate) {
                                                        updateImage(resource, finalMPath);
                                                    } else {
                                                        setGallery(resource, finalMPath);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(PestControlPeriodicSubFormActivity.this, getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(PestControlPeriodicSubFormActivity.this, getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(PestControlPeriodicSubFormActivity.this, getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        startCropImageActivity(FilePickUtils.getPickImageResultUri(data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropper's URI is turned into a file path, and then the same 200 KB rule
                // applies. A null or empty path is dropped without a message.
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    try {
                        String filename = FilePickUtils.getSmartFilePath(this, result.getUri());
                        if (filename != null) {

                            if (!TextUtils.isEmpty(filename)) {
                                File file = new File(filename);

                                if (file.isFile()) {
                                    double imgSize = file.length() / 1024;
                                    if (imgSize < 200) {

                                        Glide.with(PestControlPeriodicSubFormActivity.this).load("file:///" + filename).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                                if (resource != null) {
                                                    if (isUpdate) {
                                                        updateImage(resource, filename);
                                                    } else {
                                                        setGallery(resource, filename);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        Bitmap resizedBitmap = FilePickUtils.resizeBitMapImage(filename, 576, 486);

                                        String latestFile = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), resizedBitmap, false);
                                        File file1 = new File(latestFile);

                                        if (file1.isFile()) {
                                            double imgSize1 = file1.length() / 1024;

                                            if (imgSize1 < 200) {

                                                String finalMFilename = latestFile;
                                                Glide.with(PestControlPeriodicSubFormActivity.this).load("file:///" + latestFile).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource,
                                                                                GlideAnimation glideAnimation) {

                                                        if (resource != null) {
                                                            if (isUpdate) {
                                                                updateImage(resource, finalMFilename);
                                                            } else {
                                                                setGallery(resource, finalMFilename);
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                Toast.makeText(PestControlPeriodicSubFormActivity.this, getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(PestControlPeriodicSubFormActivity.this, getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(PestControlPeriodicSubFormActivity.this, getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // Shows the cropper's error. Any other result code, such as a cancelled crop,
                    // shows nothing.
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == NFC_RESPONSE && resultCode == Activity.RESULT_OK && data != null) {
                // Location id 0 means the scan gave no location, so the result is ignored.
                // nfc_area is still stored, though, and the next getArea answer uses it.
                nfc_location = data.getExtras().getInt(NFCDetactionActivity.TAG_NFC_ID,0);
                nfc_area = data.getExtras().getInt(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID,0);
                if (nfc_location == 0) {
                    return;
                }
                // A linear search by id. Index 0 is the placeholder, so position 0 doubles as not
                // found. For example, with locationList [placeholder, 7, 12] and a scan of
                // location 12, the position is 2. Selecting it fires the location listener, which
                // loads the areas of 12, and getArea then selects nfc_area because it is non-zero.
                int position = 0;
                if (locationList != null && locationList.size() > 0) {

                    for (int i=0 ; i<locationList.size() ; i++) {
                        if (locationList.get(i).getId() == nfc_location) {
                            position = i;
                            break;
                        }
                    }
                }
                if (position == 0) {
                    Toast.makeText(VelsaNixApp.getAppContext(), "Location id not found in location list", Toast.LENGTH_SHORT).show();
                } else {
                    spnLocation.setSelection(position);
                    spnLocation.invalidate();
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK && data != null) {
                // A gallery pick is turned into a file path by FilePickUtils. Thumbnails are
                // rotated by rotateImageIfRequired using the picked URI, and if that throws, the
                // exception is ignored and the image is not added.
                Uri mSelectedImageUri = data.getData();
                if (mSelectedImageUri != null) {
                    String mMPath = FilePickUtils.getSmartFilePath(getApplicationContext(), mSelectedImageUri);
                    String mPath = "Image Path : " + mMPath;
                    String pathLog = "@@@" + mMPath;
                    try {
                        if (mMPath != null && !TextUtils.isEmpty(mMPath)) {
                            File file = new File(mMPath);
                            if (file.isFile()) {
                                double imgSize = file.length() / 1024;

                                if (imgSize < 200) {

                                    Glide.with(getApplicationContext()).load("file:///" + mMPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            try {

                                                if (isUpdate) {
                                                    updateImage(rotateImageIfRequired(getApplication(), resource, mSelectedImageUri), mMPath);
                                                } else {
                                                    setGallery(rotateImageIfRequired(getApplication(), resource, mSelectedImageUri), mMPath);
                                                }
                                            }catch (Exception e) {
                                            }
                                        }
                                    });

                                } else {

                                    // Same resize and save as the camera path. The saved copy must
                                    // be under 200 KB, or the gallery size toast shows.
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(mMPath, 576, 486);

                                    String path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                    String log = "@@@ IMAGE PATH : " + path;
                                    Logger.e(log);

                                    File file1 = new File(path);
                                    if (file1.isFile()) {
                                        double fileSize = file1.length() / 1024;
                                        String log1 = "@@@ FILe SIZE : " + fileSize;
                                        Logger.e(log1);
                                        if (fileSize < 200) {

                                            String finalMPath = path;
                                            Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                    try {

                                                        if (isUpdate) {
                                                            updateImage(rotateImageIfRequired(getApplication(), resource, mSelectedImageUri), finalMPath);
                                                        } else {
                                                            setGallery(rotateImageIfRequired(getApplication(), resource, mSelectedImageUri), finalMPath);
                                                        }
                                                    }catch (Exception e) {
                                                    }

                                                }
                                            });
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_gallery_validation), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // This includes the settings screen opened by goToSettings, whose request code
                // matches none of the branches above.
                super.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a technician signature from a local path or an http(s) URL and hides the empty
     * signature placeholder. The parameter shadows the field of the same name, so the callback
     * stores exactly the path it was given.
     */
    private void setPestControlTechnician(String pestcontrolTechnicianSignatureFilePath) {
        Logger.e("Create Path " + pestcontrolTechnicianSignatureFilePath);
        lnrTechnicianSignature.setVisibility(View.GONE);
        ImgTechnicianSignature.setVisibility(View.VISIBLE);

        String filePath = "file:///" + pestcontrolTechnicianSignatureFilePath;

        if (pestcontrolTechnicianSignatureFilePath.startsWith("http") || pestcontrolTechnicianSignatureFilePath.startsWith("https")) {
            filePath = pestcontrolTechnicianSignatureFilePath;
        }

        Glide.with(getApplicationContext()).load(filePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                ImgTechnicianSignature.setImageBitmap(resource);
                // Written inside the callback, so if the bitmap never loads, mRequest keeps its
                // old technician_sign. submitForm sets it again from the path field in any case.
                mRequest.setTechnician_sign(pestcontrolTechnicianSignatureFilePath);
            }
        });
    }

    /**
     * Customer counterpart of setPestControlTechnician, with the same path handling and the same
     * late write of customer_sign into mRequest.
     */
    private void setPestControlCustomer(String pestcontrolCustomerSignaturefilePath) {
        lnrCustomerSignature.setVisibility(View.GONE);
        imgCustomerSignature.setVisibility(View.VISIBLE);

        String filePath = "file:///" + pestcontrolCustomerSignaturefilePath;

        if (pestcontrolCustomerSignaturefilePath.startsWith("http") || pestcontrolCustomerSignaturefilePath.startsWith("https")) {
            filePath = pestcontrolCustomerSignaturefilePath;
        }

        Glide.with(getApplicationContext()).load(filePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                imgCustomerSignature.setImageBitmap(resource);
                mRequest.setCustomer_sign(pestcontrolCustomerSignaturefilePath);
            }
        });
    }

    /**
     * Both the empty placeholder and the drawn image open the signature screen, so a signature can
     * be redrawn. The extra tells that screen which signature it is, and the request code tells
     * onActivityResult where the returned path belongs.
     */
    @Override
    public void onClick(View v) {
        if (v == lnrCustomerSignature || v == imgCustomerSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_PESTCONTROL_CUSTOMER);
            startActivityForResult(intent, M_REQUEST_CODE_PESTCONTROL_CUSTOMER);

        } else if (v == lnrTechnicianSignature || v == ImgTechnicianSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_PESTCONTROL_TECHNICIAN);
            startActivityForResult(intent, M_REQUEST_CODE_PESTCONTROL_TECHNICIAN);

        }
    }

    /**
     * Allows at most six images, counted from the gallery's children; removeSpace also hides the
     * camera button at six. Clearing isUpdate makes the next image append through setGallery.
     */
    private void cameraCapture() {

        if (lnrgallery.getChildCount() < 6) {
            isUpdate = false;
            selectImage();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Appends one thumbnail to the gallery strip. The image view's tag stores imagePath, and that
     * tag is what submitForm uploads and onBackHandle returns, so the gallery children are the
     * real image list.
     */
    private void setGallery(Bitmap resource, final String imagePath) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // The root of gallery_item must stay a RelativeLayout with the image as its first child,
        // because updateImage, submitForm and onBackHandle cast and index it that way.
        final View itemView = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
        ImageView galleryItem = (ImageView) itemView.findViewById(R.id.galleryItem);
        ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        galleryItem.setImageBitmap(resource);

        galleryItem.setTag(imagePath);
        // The item's tag is its index at the moment it is added. Removing an item doesn't renumber
        // the tags of later items.
        itemView.setTag(lnrgallery.getChildCount());

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Removing the view is all it takes to drop the image, since nothing else lists
                // the images. removeSpace then updates the strip and the camera button.
                lnrgallery.removeView(itemView);

                lnrgallery.invalidate();
                removeSpace();
            }
        });

        galleryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static isOpen flag is set before launching, so while it stays set, further
                // taps can't open a second full-screen viewer.
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
                    // From Lollipop on, the viewer opens with a shared-element transition named
                    // "profile" on this item. Earlier versions start it without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(PestControlPeriodicSubFormActivity.this, itemView, "profile");
                        ContextCompat.startActivity(PestControlPeriodicSubFormActivity.this, intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });

        lnrgallery.addView(itemView);
        lnrgallery.setVisibility(View.VISIBLE);
        hsGallery.setVisibility(View.VISIBLE);
        removeSpace();
    }

    private void setImages() {
        lnrgallery.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < mRequestImageList.size(); i++) {
            lnrgallery.setVisibility(View.VISIBLE);
            final View itemView = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView galleryItem = (ImageView) itemView.findViewById(R.id.galleryItem);
            ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.VISIBLE);
            String url = mRequestImageList.get(i).getImage_name();
            boolean isUrl = false;
            // Any name starting with "http" counts as a URL, which also covers https.
            if (url.startsWith("http") || url.startsWith("https")) {
                isUrl = true;
            }

            if (!isUrl) {
                url = "file:///" + url;
            }

            // The thumbnail loads asynchronously. The item is added at once, and its bitmap
            // appears when Glide answers.
            Glide.with(getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                    galleryItem.setImageBitmap(resource);
                }
            });
            galleryItem.setTag(mRequestImageList.get(i).getImage_name());
            // Same index tag as in setGallery: the child count before this item is added.
            itemView.setTag(lnrgallery.getChildCount());


            final int index = i;
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    lnrgallery.removeView(itemView);

                    lnrgallery.invalidate();
                    removeSpace();
                }
            });

            // Opens the viewer with the name at this item's position in mRequestImageList, which
            // the index variable holds.
            galleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, mRequestImageList.get(index).getImage_name());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(PestControlPeriodicSubFormActivity.this, itemView, "profile");
                            ContextCompat.startActivity(PestControlPeriodicSubFormActivity.this, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });

            lnrgallery.addView(itemView);
            lnrgallery.setVisibility(View.VISIBLE);
            hsGallery.setVisibility(View.VISIBLE);
            removeSpace();
        }
    }

    /**
     * Replaces the bitmap and tag of the gallery child at updateImageIndex, so the new path is
     * what submission and back handling will read. The image's click listener is replaced so the
     * viewer opens the new path, while the item's close button stays as it was.
     */
    private void updateImage(Bitmap resource, final String imagePath) {
        ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();
        int childCount = lnrgallery.getChildCount();

        // Requires updateImageIndex to name an existing child. The first child of that item's
        // RelativeLayout is the image view.
        ImageView galleryItem = (ImageView) ((RelativeLayout) lnrgallery.getChildAt(updateImageIndex)).getChildAt(0);
        galleryItem.setImageBitmap(resource);

        galleryItem.setTag(imagePath);

        galleryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(PestControlPeriodicSubFormActivity.this, v, "profile");
                        ContextCompat.startActivity(PestControlPeriodicSubFormActivity.this, intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });

        String log = "@@@@@@@ Updated Tag" + galleryItem.getTag();
        Logger.e(log);
    }

    /**
     * Validates the report, copies the final values into mRequest and posts it as multipart with
     * the job order id. The checks stop at the first failure, in this order: compulsory
     * categories, Messr, service date, times, technician name, location and area when shown,
     * customer signature, technician signature. On success the screen finishes with RESULT_OK; on
     * any failure it stays open with the draft intact.
     */
    private void submitForm() {
        boolean hasError = false;
        // Categories with id -999 are placeholders and are skipped. A compulsory category passes
        // only when at least one of its options is checked, and a non-compulsory one always
        // passes. For example, a compulsory category with three unchecked options stops here, with
        // its name in the toast.
        for (int i = 0; i < pestControlList.size(); i++) {
            if (pestControlList.get(i).getCategoryId() != -999) {
                boolean isComplete = true;
                if (pestControlList.get(i).isCompulsory()) {
                    isComplete = false;
                    for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                        if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                            isComplete = true;
                            break;
                        }
                    }
                }

                if (!isComplete) {
                    Toast.makeText(this, "Please select at least one option for " + pestControlList.get(i).getCategoryName(), Toast.LENGTH_LONG).show();
                    hasError = true;
                    break;
                }
            }
        }

        if (!hasError) {
            String edtMessrFirmStrValue = edtMessr.getText().toString().trim();
            String edtAddressStrValue = edtAddress.getText().toString().trim();
            String edtServiceDateStrValue = edtServiceDate.getText().toString().trim();
            String edtTimeInStrValue = edtTimeIn.getText().toString().trim();
            String edtTimeOutStrValue = edtTimeOut.getText().toString().trim();
            SpinnerModel spinnerModelIn = (SpinnerModel) spnTimeIn.getSelectedItem();
            SpinnerModel spinnerModelOut = (SpinnerModel) spnTimeOut.getSelectedItem();
            String edtCustomerNameStrValue = edtCustomerName.getText().toString().trim();
            String edtCustomerDateStrValue = edtCustomerDate.getText().toString().trim();
            String edtTechnicianNameStrValue = edtTechnicianName.getText().toString().trim();
            String edtTechnicianDateStrValue = edtTechnicianDate.getText().toString().trim();
            String edtRemarkStrValue = edtRemark.getText().toString().trim();
            String edtRequesterNameStrValue = edtRequesterName.getText().toString().trim();
            String edtRequesterContactNoStrValue = edtRequesterContactNo.getText().toString().trim();
            String edtRequesterCaseNoStrValue = edtRequesterCaseNo.getText().toString().trim();
            // Every adapter these spinners get holds ManagerLocationData and at least the
            // placeholder. The selected item is therefore the placeholder or a real entry.
            ManagerLocationData spinnerModel = (ManagerLocationData) spnLocation.getSelectedItem();
            ManagerLocationData spinnerModel1 = (ManagerLocationData) spnArea.getSelectedItem();

            if (edtMessrFirmStrValue == null || TextUtils.isEmpty(edtMessrFirmStrValue)) {
                edtMessr.setError("Please add messr");
                return;
            } else if (edtServiceDateStrValue == null || TextUtils.isEmpty(edtServiceDateStrValue)) {
                edtServiceDate.setError("Please add service date");
                return;
            } else {
                // In AM/PM mode only the time-in choice is checked, since time out always follows
                // it. In time mode both typed times are required.
                if (linTime1In.getVisibility() == View.VISIBLE) {
                    if (spinnerModelIn.getId() == -999) {
                        Toast.makeText(VelsaNixApp.getAppContext(), "Please select in time", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (edtTimeInStrValue == null || TextUtils.isEmpty(edtTimeInStrValue)) {
                    edtTimeIn.setError("Please add in time");
                    return;
                } else if (edtTimeOutStrValue == null || TextUtils.isEmpty(edtTimeOutStrValue)) {
                    edtTimeOut.setError("Please add out time");
                    return;
                }

                if (edtTechnicianNameStrValue == null || TextUtils.isEmpty(edtTechnicianNameStrValue)) {
                    edtTechnicianName.setError("Please add technician name");
                    return;
                } else {
                    // Location and area are required only when their row is visible, which is only
                    // for F4 forms.
                    if (linLocation.getVisibility() == View.VISIBLE) {
                        if (spinnerModel.getId() == -999) {
                            Toast.makeText(VelsaNixApp.getAppContext(), "Please select location", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (spinnerModel1.getId() == -999) {
                            Toast.makeText(VelsaNixApp.getAppContext(), "Please select area", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Signatures are checked through the path fields. A path that is set but
                    // failed to load as a bitmap still passes.
                    if (pestcontrolCustomerSignaturefilePath == null || TextUtils.isEmpty(pestcontrolCustomerSignaturefilePath)) {
                        Toast.makeText(this, "Please add customer signature", Toast.LENGTH_LONG).show();
                        return;
                    } else if (pestcontrolTechnicianSignatureFilePath == null || TextUtils.isEmpty(pestcontrolTechnicianSignatureFilePath)) {
                        Toast.makeText(this, "Please add technician signature ", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        mRequest.setMessr(edtMessrFirmStrValue);
                        mRequest.setDate(edtServiceDateStrValue);
                        // time_type records the mode. "AMPM" sends the spinner titles in time_in1
                        // and time_out1, and "Time" sends the typed times. setData reads it back
                        // with the same split.
                        if (linTime1In.getVisibility() == View.VISIBLE) {
                            mRequest.setTime_type("AMPM");
                            mRequest.setTime_in1(spinnerModelIn.getTitle());
                            mRequest.setTime_out1(spinnerModelOut.getTitle());
                        } else {
                            mRequest.setTime_type("Time");
                            mRequest.setTime_in(edtTimeInStrValue);
                            mRequest.setTime_out(edtTimeOutStrValue);
                        }
                        mRequest.setCustomer_name(edtCustomerNameStrValue);
                        mRequest.setCustomer_date(edtCustomerDateStrValue);
                        mRequest.setTechnician_name(edtTechnicianNameStrValue);
                        mRequest.setTechnician_date(edtTechnicianDateStrValue);
                        mRequest.setRemarks(edtRemarkStrValue);
                        // Location, area and the F4 flag are written only for F4 forms; other
                        // forms send whatever those fields already hold.
                        if (form_f4_flag) {
                            mRequest.setLocation_id(spinnerModel.getId());
                            mRequest.setArea_id(spinnerModel1.getId());
                            mRequest.setForm_f4_flag(form_f4_flag);
                        }

                        // Builds one request entry for each real category, holding only its
                        // checked options. A non-compulsory category with nothing checked is still
                        // sent, with an empty option list.
                        ArrayList<PestControlCategoryRequestModel> mFilterList = new ArrayList<>();
                        for (int i = 0; i < pestControlList.size(); i++) {
                            if (pestControlList.get(i).getCategoryId() != -999) {
                                PestControlCategoryRequestModel requestModel = new PestControlCategoryRequestModel();
                                requestModel.setCategory_id(pestControlList.get(i).getCategoryId());
                                requestModel.setCategory_name(pestControlList.get(i).getCategoryName());
                                ArrayList<OptionsRequestModel> mOptions = new ArrayList<>();
                                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                                    if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                                        OptionsRequestModel optionsModel = new OptionsRequestModel();
                                        optionsModel.setOption_id(pestControlList.get(i).getOptions().get(j).getOptionId());
                                        optionsModel.setOption_name(pestControlList.get(i).getOptions().get(j).getOptionName());
                                        // Only options flagged as other carry option_value,
                                        // holding the text the user typed. For all other options
                                        // it stays unset.
                                        if (pestControlList.get(i).getOptions().get(j).isOther()) {
                                            optionsModel.setOption_value(pestControlList.get(i).getOptions().get(j).getOtherValue());
                                        }
                                        mOptions.add(optionsModel);
                                    }
                                }
                                requestModel.setOptions(mOptions);
                                mFilterList.add(requestModel);
                            }
                        }
                        mRequest.setPestControl_categories(mFilterList);

                        //set Customer Signature
                        if (pestcontrolCustomerSignaturefilePath.startsWith("http") || pestcontrolCustomerSignaturefilePath.startsWith("https")) {
                            // A signature already on the server is sent by file name with its URL
                            // flag set. A local one is sent as the encoding
                            // MyUtils.getEncodedImage makes of the file.
                            mRequest.setCustomer_urlFlag(true);
                            mRequest.setCustomer_sign(MyUtils.getFileNameFromURL(pestcontrolCustomerSignaturefilePath));
                        } else {
                            mRequest.setCustomer_urlFlag(false);
                            mRequest.setCustomer_sign(MyUtils.getEncodedImage(pestcontrolCustomerSignaturefilePath));
                        }

                        //set Technician Signature
                        if (pestcontrolTechnicianSignatureFilePath.startsWith("http") || pestcontrolTechnicianSignatureFilePath.startsWith("https")) {
                            // Same rule for the technician signature. These encoded values replace
                            // the paths in mRequest, and onBackHandle restores the raw paths if
                            // the user goes back after a failed post.
                            mRequest.setTechnician_urlFlag(true);
                            mRequest.setTechnician_sign(MyUtils.getFileNameFromURL(pestcontrolTechnicianSignatureFilePath));
                        } else {
                            mRequest.setTechnician_urlFlag(false);
                            mRequest.setTechnician_sign(MyUtils.getEncodedImage(pestcontrolTechnicianSignatureFilePath));
                        }

                        // start_time comes from the launching intent, and end_time is read from
                        // the clock at submission.
                        mRequest.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
                        mRequest.setStart_time(pest_control_start_time);
                        mRequest.setEnd_time(MyUtils.getCurrentTimeStamp());
                        // is_nfc is written only when true, so a false flag leaves mRequest's own
                        // value in place.
                        if (is_nfc) {
                            mRequest.setIs_nfc(is_nfc);
                        }

                        Gson gson = new Gson();
                        // The whole request travels as JSON in a text part named "data", and the
                        // images go in separate parts.
                        String mRequestJSON = gson.toJson(mRequest);
                        Logger.e("@@@@@ mRequestJSON: " + mRequestJSON);

                        Map<String, RequestBody> requestBodyMap = new HashMap<>();
                        RequestBody mRequestPestControl = RequestBody.create(MediaType.parse("text/plain"), mRequestJSON);
                        requestBodyMap.put("data", mRequestPestControl);
                        List<MultipartBody.Part> list = new ArrayList<>();
                        LinearLayout linearLayout = lnrgallery;
                        int childCount = linearLayout.getChildCount();

                        // Each gallery child i becomes part image(i+1) plus image(i+1)_urlflag.
                        // For example, a server URL first and a local file second give image1 as a
                        // text part holding the URL's file name with image1_urlflag "true", then
                        // image2 as a file part with image2_urlflag "false". A local path that is
                        // no longer a file sends only its urlflag.
                        for (int i = 0; i < childCount; i++) {
                            View itemView = linearLayout.getChildAt(i);
                            ImageView imageView = (ImageView) ((RelativeLayout) itemView).getChildAt(0);

                            String url = imageView.getTag().toString();
                            boolean isUrl = false;
                            if (url.startsWith("http") || url.startsWith("https")) {
                                isUrl = true;
                            }
                            String mflag = "false";
                            if (isUrl) {
                                mflag = "true";
                            }

                            if (mflag.equalsIgnoreCase("true")) {
                                RequestBody imageUrl = RequestBody.create(
                                        MediaType.parse("text/plain"), MyUtils.getFileNameFromURL(url));
                                requestBodyMap.put("image" + (i + 1), imageUrl);
                            } else {
                                // Local images are sent as file parts under the same image(i+1)
                                // name that a URL would use as a text part.
                                File file = new File(url);
                                if (file.isFile()) {
                                    RequestBody requestFile =
                                            RequestBody.create(
                                                    MediaType.parse("multipart/form-data"),
                                                    file
                                            );
                                    MultipartBody.Part image1Body = MultipartBody.Part.createFormData("image" + (i + 1), file.getName(), requestFile);

                                    list.add(image1Body);
                                }
                            }

                            String strI = "image" + (i + 1) + "_notes";
                            requestBodyMap.put("image" + (i + 1) + "_urlflag", RequestBody.create(
                                    MediaType.parse("text/plain"), mflag));

                        }

                        // The progress dialog is dismissed in both callbacks. The posting service
                        // is created without the header list that the location and area lookups
                        // pass.
                        showProgressDialog();
                        VelsaNixAppService service =
                                ServiceGenerator.createServicePost(getApplicationContext(), VelsaNixAppService.class,
                                        "https://backend.example/api/v1/",
                                        false);

                        Call<ErrorResponse> responseCall;

                        // jobOrderModel comes from the launching intent, and its id tells the
                        // service which job order the report belongs to.
                        long mJobSiteorder = jobOrderModel.getId();
                        if (list.size() > 0) {
                            responseCall = service.submitPestControlForm(requestBodyMap, list, mJobSiteorder);
                        } else {
                            responseCall = service.submitPestControlForm(requestBodyMap, list, mJobSiteorder);
                        }

                        responseCall.enqueue(new Callback<ErrorResponse>() {
                            @Override
                            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                dismissProgressDialog();
                                // Success returns RESULT_OK with an empty intent, so the caller
                                // gets no copy of the submitted report.
                                if (response.isSuccessful()) {
                                    Intent intent = new Intent();
                                    setResult(Activity.RESULT_OK, intent);
                                    ActivityCompat.finishAfterTransition(PestControlPeriodicSubFormActivity.this);
                                } else {
                                    // Same error handling as the lookups, except that the body is
                                    // parsed as an ErrorResponse.
                                    if (Constant.mErrorCode.contains(response.code())) {
                                        showInternetDownToast();
                                    } else {
                                        try {
                                            Logger.e("@@@Unsuccessfull");
                                            String err_msg = response.errorBody().string();
                                            if (!TextUtils.isEmpty(err_msg)) {
                                                ErrorResponse errorLogin = new Gson().fromJson(err_msg, ErrorResponse.class);
                                                Toast.makeText(getApplicationContext(), errorLogin.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                // Any transport failure is reported as no connection, whatever its
                                // cause.
                                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                                dismissProgressDialog();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Back never just closes the screen: onBackHandle returns the current draft and images to the
     * caller.
     */
    @Override
    public void onBackPressed() {
        onBackHandle();
    }

    /**
     * Fills every field from mRequest, using an empty string for null or empty values and today's
     * date for a missing service date. Because the watchers are already installed, each setText
     * writes back into mRequest.
     */
    private void setData() {
        edtMessr.setText(mRequest.getMessr() != null && !TextUtils.isEmpty(mRequest.getMessr()) ? mRequest.getMessr() : "");
        edtAddress.setText(mRequest.getAddress() != null && !TextUtils.isEmpty(mRequest.getAddress()) ? mRequest.getAddress() : "");
        // initView disables this field, so this fallback is how a new report gets its date.
        edtServiceDate.setText(mRequest.getDate() != null && !TextUtils.isEmpty(mRequest.getDate()) ? mRequest.getDate() : MyUtils.getCurrentDate());
        edtTimeIn.setText(mRequest.getTime_in() != null && !TextUtils.isEmpty(mRequest.getTime_in()) ? mRequest.getTime_in() : "");
        edtTimeOut.setText(mRequest.getTime_out() != null && !TextUtils.isEmpty(mRequest.getTime_out()) ? mRequest.getTime_out() : "");

        if (mRequest.getTime_type() != null && !TextUtils.isEmpty(mRequest.getTime_type())) {
            // A stored time_type other than "Time", compared ignoring case, selects AM/PM mode and
            // restores both spinner titles through findTitlePosition. For example, "AMPM" chooses
            // AM/PM, while "time" or "TIME" chooses time mode. No time_type at all also means time
            // mode.
            if (!mRequest.getTime_type().equalsIgnoreCase("Time")) {

                radioAMPM.setChecked(true);
                linTime1In.setVisibility(View.VISIBLE);
                linTime1Out.setVisibility(View.VISIBLE);
                linTimeIn.setVisibility(View.GONE);
                linTimeOut.setVisibility(View.GONE);
                spnTimeIn.setSelection(findTitlePosition(spnTimeIn, mRequest.getTime_in1()));
                spnTimeOut.setSelection(findTitlePosition(spnTimeOut, mRequest.getTime_out1()));
            } else {
                radioTimePicker.setChecked(true);
                linTime1In.setVisibility(View.GONE);
                linTime1Out.setVisibility(View.GONE);
                linTimeIn.setVisibility(View.VISIBLE);
                linTimeOut.setVisibility(View.VISIBLE);
            }
        } else {
            radioTimePicker.setChecked(true);
            linTime1In.setVisibility(View.GONE);
            linTime1Out.setVisibility(View.GONE);
            linTimeIn.setVisibility(View.VISIBLE);
            linTimeOut.setVisibility(View.VISIBLE);
        }

        edtCustomerName.setText(mRequest.getCustomer_name() != null && !TextUtils.isEmpty(mRequest.getCustomer_name()) ? mRequest.getCustomer_name() : "");
        edtCustomerDate.setText(mRequest.getCustomer_date() != null && !TextUtils.isEmpty(mRequest.getCustomer_date()) ? mRequest.getCustomer_date() : "");
        // The technician name always comes from Preferences, never from the draft, so the report
        // carries the signed-in user's name.
        edtTechnicianName.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " +
                Preferences.getLastName(VelsaNixApp.getAppContext()));
        edtTechnicianDate.setText(mRequest.getTechnician_date() != null && !TextUtils.isEmpty(mRequest.getTechnician_date()) ? mRequest.getTechnician_date() : "");
        edtRemark.setText(mRequest.getRemarks() != null && !TextUtils.isEmpty(mRequest.getRemarks()) ? mRequest.getRemarks() : "");
        edtRequesterName.setText(mRequest.getRequester_name() != null && !TextUtils.isEmpty(mRequest.getRequester_name()) ? mRequest.getRequester_name() : "");
        edtRequesterContactNo.setText(mRequest.getRequester_contact_no() != null && !TextUtils.isEmpty(mRequest.getRequester_contact_no()) ? mRequest.getRequester_contact_no() : "");
        edtRequesterCaseNo.setText(mRequest.getCase_no() != null && !TextUtils.isEmpty(mRequest.getCase_no()) ? mRequest.getCase_no() : "");

        // A restored signature sets the path field that submitForm checks and then shows the
        // image. A URL here is loaded as it is and later sent by file name.
        if (mRequest.getCustomer_sign() != null && mRequest.getCustomer_sign().length() > 0) {
            pestcontrolCustomerSignaturefilePath = mRequest.getCustomer_sign();
            setPestControlCustomer(mRequest.getCustomer_sign());
        }

        if (mRequest.getTechnician_sign() != null && mRequest.getTechnician_sign().length() > 0) {
            pestcontrolTechnicianSignatureFilePath = mRequest.getTechnician_sign();
            setPestControlTechnician(mRequest.getTechnician_sign());
        }
    }


    /**
     * Returns the unfinished report to the caller. The image list is rebuilt from the gallery
     * tags, the signature paths go into mRequest, and isFromUpdate is echoed back. The result code
     * is 0, the value of RESULT_CANCELED, which differs from the RESULT_OK that submitForm uses.
     */
    private void onBackHandle() {

        ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();
        int childCount = lnrgallery.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = lnrgallery.getChildAt(i);
            ImageView imageView = (ImageView) ((RelativeLayout) itemView).getChildAt(0);
            PestControlImageModel requestImageModel = new PestControlImageModel();
            // The tags hold unprefixed paths or URLs, which is the form setImages reads.
            requestImageModel.setImage_name(imageView.getTag().toString());
            String logImage = "@@@@@@@ childcount" + imageView.getTag();
            Logger.e(logImage);
            mRequestImageList.add(requestImageModel);
        }

        Intent intent = new Intent();
        // The raw paths or URLs replace any encoded signatures that a failed submitForm left in
        // mRequest.
        mRequest.setCustomer_sign(pestcontrolCustomerSignaturefilePath);
        mRequest.setTechnician_sign(pestcontrolTechnicianSignatureFilePath);
        intent.putExtra(TAG_PEST_CONTROL_FORM, mRequest);
        intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
        intent.putExtra(PestControlPeriodicActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
        setResult(0, intent);
        ActivityCompat.finishAfterTransition(PestControlPeriodicSubFormActivity.this);

    }

    /**
     * Hides the strip when it is empty, and hides the camera button once six images are attached,
     * the same limit cameraCapture enforces.
     */
    private void removeSpace() {
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
            hsGallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
            hsGallery.setVisibility(View.GONE);
        }

        if (lnrgallery.getChildCount() < 6) {
            btnCamera.setVisibility(View.VISIBLE);
        } else {
            btnCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Clears focus from all thirteen text fields. It is called at view setup and at the start of
     * every activity result.
     */
    private void clearFocus() {

        edtMessr.clearFocus();
        edtAddress.clearFocus();
        edtServiceDate.clearFocus();
        edtTimeIn.clearFocus();
        edtTimeOut.clearFocus();
        edtCustomerName.clearFocus();
        edtCustomerDate.clearFocus();
        edtTechnicianName.clearFocus();
        edtTechnicianDate.clearFocus();
        edtRemark.clearFocus();
        edtRequesterName.clearFocus();
        edtRequesterContactNo.clearFocus();
        edtRequesterCaseNo.clearFocus();
    }

    /**
     * Returns true when storage write, storage read and camera are all granted, and always returns
     * true below Android M. Otherwise it requests just the missing permissions and returns false,
     * and the answer arrives in onRequestPermissionsResult under
     * REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> listPermissionsNeeded = new ArrayList<>();
            List<String> listRequestPermission = new ArrayList<>();

            if (!addPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                listRequestPermission.add("WRITE_EXTERNAL_STORAGE");
            }
            if (!addPermission(listPermissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                listRequestPermission.add("READ_EXTERNAL_STORAGE");
            }
            if (!addPermission(listPermissionsNeeded, Manifest.permission.CAMERA)) {
                listRequestPermission.add("CAMERA");
            }

            // Requests only what is missing; false tells the caller to wait for the permission
            // callback.
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * The map starts with all three permissions granted and then takes the real answers. A
     * permission left out of this request, because it was already granted, therefore doesn't block
     * the camera. For example, if only CAMERA was asked and granted, all three read as granted and
     * cameraCapture runs. A denial shows a dialog whose OK opens the app's settings.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all three permissions
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                // The results overwrite the defaults by permission name; permissions and
                // grantResults are parallel arrays of equal length.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    cameraCapture();

                } else {
                    // Any denial shows this dialog, including one made with "don't ask again".
                    showMessageOKCancel(getString(R.string.lbl_permission),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        goToSettings();
                                    }
                                }
                            }
                    );
                }
            }
        }
    }


    /**
     * Adds the permission to permissionsList when it isn't granted. It returns false only for a
     * missing permission where the system says no rationale should be shown; a granted permission,
     * or any call below M, returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // shouldShowRequestPermissionRationale is false before the first request and after
                // a permanent denial, so both cases return false.
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Show message with ok and cancel options when permissions are denied
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.action_ok), okListener)
                .setNegativeButton(getString(R.string.alert_txt_cancel_small), null)
                .create()
                .show();
    }


    /**
     * Go to the app's settings screen
     */
    private void goToSettings() {
        // Opens this app's details page in system settings, identified by a package: URI. Its
        // return falls through to super.onActivityResult.
        Intent myAppSettings = new Intent();
        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(myAppSettings, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
    }

    /**
     * Opens the cropper with rotation and flipping allowed. The cropped image comes back under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setAllowRotation(true)
                .setAllowFlipping(true)
                .start(this);
    }

    /**
     * Builds separate but matching lists for time in and time out: the hint at position 0 with id
     * -999, AM with id 1 at position 1, and PM with id 2 at position 2. The spnTimeIn listener
     * passes the id straight to setSelection on spnTimeOut, so ids and positions must stay equal.
     */
    private void setTimeDropDown() {
        List<SpinnerModel> items1 = new ArrayList<>();
        SpinnerModel model1 = new SpinnerModel();
        model1.setTitle(getString(R.string.str_hint_dropDownTimeIn));
        model1.setId(-999);
        items1.add(model1);
        SpinnerModel model = new SpinnerModel();
        model.setTitle("AM");
        model.setId(1);
        items1.add(model);
        SpinnerModel model2 = new SpinnerModel();
        model2.setTitle("PM");
        model2.setId(2);
        items1.add(model2);
        final CustomSpinnerAdapter adapter1 = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), items1);
        spnTimeIn.setAdapter(adapter1);

        List<SpinnerModel> items = new ArrayList<>();
        SpinnerModel model3 = new SpinnerModel();
        model3.setTitle(getString(R.string.str_hint_dropDownTimeOut));
        model3.setId(-999);
        items.add(model3);
        SpinnerModel model4 = new SpinnerModel();
        model4.setTitle("AM");
        model4.setId(1);
        items.add(model4);
        SpinnerModel model5 = new SpinnerModel();
        model5.setTitle("PM");
        model5.setId(2);
        items.add(model5);
        final CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), items);
        spnTimeOut.setAdapter(adapter);

    }

    /**
     * Offers to open the device location settings from the given activity. The title is wrapped in
     * a black font tag through Html.fromHtml, and cancelling only closes the dialog.
     */
    public void showSettingsAlert(final Activity activity) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity,
                R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(Html.fromHtml("<font color='#000000'>" +
                getString(R.string.msg_gps_body) + "</font>"));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(getString(R.string.action_setting_capital),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);
                    }
                });

        alertDialog.setNegativeButton(getString(R.string.alert_txt_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Resets the area spinner to just its placeholder. On F4 forms, submitForm then stops with
     * "Please select area" until a real area list arrives and an area is picked.
     */
    private void initArea() {
        areaList = new ArrayList<>();
        ManagerLocationData locationData = new ManagerLocationData();
        locationData.setName(TAG_SELECT_AREA);
        locationData.setId(-999);
        areaList.add(locationData);
        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);
    }

    /**
     * Offers camera, gallery or cancel. The choices are matched by their label text, so changing a
     * label in options means changing its comparison too. Failures while starting either screen
     * are only printed.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    try {
                        Intent photocaptureintent = null;
                        // Q is API 29, so API 30 and above take the FileProvider path, which
                        // matches the SDK_INT > 29 check in onActivityResult.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            photocaptureintent = getPickImageWithFileProvider();
                        } else {
                            photocaptureintent = getPickImageChooserIntent();
                        }
                        startActivityForResult(photocaptureintent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    try {
                        Intent photoPickerIntent = new Intent();
                        photoPickerIntent.setType("image/*");
                        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose a Picture"), PICK_IMAGE_GALLARY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Absolute path of the file the camera should write to. createImageFile sets it, getImagePath
     * reads it in onActivityResult, and it is null when the file couldn't be created.
     */
    private String imgPath;

    /**
     * Creates an empty .jpg in the app's external Pictures directory and records its path in
     * imgPath before the camera runs. The name is "JPEG_", then the current time as
     * yyyyMMdd_HHmmss, then the random part that createTempFile adds.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path for the camera result
        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Returns the path of the last file createImageFile made, or null when creation failed.
     */
    public String getImagePath() {
        return imgPath;
    }

    /**
     * Builds a chooser with one ACTION_IMAGE_CAPTURE intent per camera app. Each intent is told
     * through EXTRA_OUTPUT to write into the file from createImageFile, exposed by FileProvider.
     * With no camera app the list is empty and get(size - 1) throws, and since selectImage catches
     * that, nothing opens.
     */
    public Intent getPickImageWithFileProvider() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built with no detections, which replaces any earlier StrictMode VM
        // policy for the whole process.
        StrictMode.setVmPolicy(builder.build());

        File capturedImage = null;
        try {
            capturedImage = createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
            imgPath = null;
        }

        Uri outputFileUri = null;

        // Continue only if the File was successfully created
        if (capturedImage != null) {
            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws an IllegalArgumentException. Without a file, the intents go out with no
            // EXTRA_OUTPUT.
            outputFileUri = FileProvider.getUriForFile(VelsaNixApp.getAppContext(),
                    "com.velsanix.pro",
                    capturedImage);
        }
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = VelsaNixApp.getAppContext().getPackageManager();

        // collect all camera intents
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // When FilePickUtils reports a front camera, extras asking for it are added to the base
        // intent before it is copied, so every per-app intent carries them.
        if (FilePickUtils.checkCameraFront(VelsaNixApp.getAppContext())) {
            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        // Each copy is pinned to one camera activity, so the chooser lists every camera app as its
        // own entry.
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        // the main intent is the last in the list, so pick up the documents one if present
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        // Prefers the documents UI activity as the chooser's target when it is present; otherwise
        // the last camera app is the target.
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The target is removed from the list so it isn't shown twice, once as the chooser's main
        // intent and once among EXTRA_INITIAL_INTENTS.
        allIntents.remove(mainIntent);

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    /**
     * Variant for API 29 and below. The output URI comes from
     * FilePickUtils.getCaptureImageOutputUri and no front-camera extras are added; otherwise the
     * chooser is built the same way as in getPickImageWithFileProvider.
     */
    public Intent getPickImageChooserIntent() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Determine Uri of camera image to  save.
        Uri outputFileUri = FilePickUtils.getCaptureImageOutputUri();

        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = VelsaNixApp.getAppContext().getPackageManager();

        // collect all camera intents
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        boolean isCameraFront = FilePickUtils.checkCameraFront(VelsaNixApp.getAppContext());
        // Same per-app intents as in getPickImageWithFileProvider. When no output URI is
        // available, the camera app's own result reaches FilePickUtils.getPickImageResultUri in
        // onActivityResult.
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        // the main intent is the last in the list, so pick up the documents one if present
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        // Same choice of target as in getPickImageWithFileProvider, with the same empty-list
        // behaviour.
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        allIntents.remove(mainIntent);

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }
}
