/*
 * Runs the second page of a pest-control service report. It receives a partly filled request, the
 * category list and the photo list from the launching intent, shows them, and lets the technician
 * add times, signatures, up to six photos and, for F4 forms, a location and area. Every text
 * watcher writes straight into mRequest, so the request follows the screen. A right swipe on the
 * submit button validates the fields and posts the request as JSON plus image parts. Success
 * finishes with RESULT_OK, while back finishes with RESULT_CANCELED and hands the current request
 * and gallery paths back to the caller.
 */
package com.velsanix.pro;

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
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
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
 * Screen state lives in fields shared by the callbacks. mRequest is the model that the watchers,
 * signature loaders and submitForm all write to. For photos, the gallery's child views, not a
 * list, are the source of truth. Results from the camera, gallery, cropper, signature screen and
 * NFC scan all come back through onActivityResult, told apart by the request codes below.
 */
public class PestControlSubFormActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Absolute path of the file the camera writes to on API 30 and above, set by createImageFile.
     * It is saved in onSaveInstanceState and read back in onCreate so the path is still known if
     * the activity is recreated while the camera app is in front. It is null when creating the
     * file failed.
     */
    private String imgPath;
    private ScrollView scrollView;
    private EditText edtMessr, edtAddress, edtServiceDate, edtTimeIn, edtTimeOut, edtCustomerName, edtCustomerDate, edtTechnicianName, edtTechnicianDate,
            edtRemark, edtRequesterName, edtRequesterContactNo, edtRequesterCaseNo;
    private TextView txtTitle;
    private LinearLayout lnrCustomerSignature, lnrTechnicianSignature, linTimeIn, linTimeOut, linTime1In, linTime1Out, linArea;
    private RelativeLayout linLocation;
    private ImageView imgCustomerSignature, ImgTechnicianSignature, imageNFC;
    private Button btnSwipe;
    /**
     * Names of the first, placeholder entry of the location and area spinners. That entry always
     * carries id -999, which both the location listener and submitForm read as "nothing chosen".
     */
    private String TAG_SELECT_LOCATION = "Select Location", TAG_SELECT_AREA = "Select Area";
    /**
     * Categories handed over by the caller, each with its options and their checked state.
     * submitForm requires at least one checked option in every compulsory category and copies only
     * checked options into the request. Entries with category id -999 are skipped in both passes.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    /**
     * Extra keys shared with the caller. The same keys read the request, image list and category
     * list in onCreate and send the request and image list back in onBackHandle.
     */
    public static String TAG_PEST_CONTROL_FORM = "pest_control_form";
    public static String TAG_PEST_CONTROL_FORM_IMAGE_LIST = "pest_control_form_imagelist";
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    public static String TAG_PEST_CONTROL_START_TIME = "pest_control_start_time";
    /**
     * The request being filled. onCreate replaces it with the caller's copy when one is passed.
     * Each text watcher, the location and area listeners, the signature loaders and submitForm
     * write into it, and onBackHandle returns it.
     */
    private RequestPestControl mRequest = new RequestPestControl();
    /**
     * Image names from the caller, each a local path or an http URL, used only by setImages to
     * build the first gallery. Later additions and removals change the gallery views, not this
     * list. It is null when the caller passed no list.
     */
    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();
    /**
     * Request codes matched in onActivityResult, together with the signature codes 101 and 102,
     * NFC_RESPONSE 103 and the cropper's own code. The permission code 1001 is used both for
     * requestPermissions and for opening the app settings page.
     */
    private static final int PICK_IMAGE_GALLARY = 200;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1001;
    /**
     * Current signature locations, each a local file path or an http URL, and null until a
     * signature is loaded. submitForm turns a local path into MyUtils.getEncodedImage output and a
     * URL into its file name, then puts the raw value back into mRequest.
     */
    private String pestcontrolCustomerSignaturefilePath = null;
    private String pestcontrolTechnicianSignatureFilePath;
    private final static int NFC_RESPONSE = 103;
    private RadioGroup radioGroupTimeType;
    private RadioButton radioTimePicker, radioAMPM;
    /**
     * When true, a picked or captured photo replaces the gallery item at updateImageIndex through
     * updateImage instead of being appended by setGallery. cameraCapture resets it to false before
     * each pick.
     */
    private boolean isUpdate = false;
    private Spinner spnTimeIn, spnTimeOut, spnLocation, spnArea;
    private Button btnCamera;
    private HorizontalScrollView hsGallery;
    private LinearLayout lnrgallery;
    private int updateImageIndex = 0;
    /**
     * isFromUpdate opens the form read-only: the fields and the camera button are disabled and the
     * photo close buttons are hidden. isEdit marks an existing job order: the service date is
     * locked, signature URLs are kept, and submitForm sends the job order id instead of start and
     * end times.
     */
    private boolean isFromUpdate = false, isEdit = false;
    private PestControlCreatedJobOrderModel jobOrderModel;
    /**
     * Timestamp passed in by the caller. It is sent as start_time only for new submissions, and
     * submitForm sets end_time to the current time at the same moment.
     */
    private String pest_control_start_time;
    private LocationSpinnerAdapter locationAdapter, areaAdapter;
    /**
     * Adapter data for the two spinners. Index 0 of each is always the -999 placeholder, which is
     * why the NFC handler treats a found index of 0 as "not found".
     */
    private List<ManagerLocationData> locationList = new ArrayList<>(), areaList = new ArrayList<>();
    /**
     * NFC scan state. is_nfc and the two ids come from the caller, and a scan result overwrites
     * the ids. An id of 0 means none was read.
     */
    private boolean is_nfc = false;
    private int nfc_location = 0;
    private int nfc_area = 0;
    /**
     * F4 forms show the location and area spinners and load locations from the server. They
     * require both on submit and send both ids together with the form flag. Otherwise both rows
     * are hidden.
     */
    private boolean form_f4_flag = false;
    /**
     * Request codes for the customer and technician signature screens. Each is distinct from the
     * other codes handled in onActivityResult.
     */
    private static int M_REQUEST_CODE_PESTCONTROL_CUSTOMER = 101;
    private static int M_REQUEST_CODE_PESTCONTROL_TECHNICIAN = 102;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path across recreation. onCreate reads it back before the
        // layout is built.
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is non-null only when the activity is being recreated. The camera
        // file path set before the camera app opened is then put back so the capture result can
        // still be found.
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
        }
        setContentView(R.layout.activity_pestcontrol_subform);
        actionBar(getString(R.string.app_name));

        // Any exception while reading extras or building the form is only printed, leaving the
        // screen as far as it was set up. For example, getExtras() returns null when the activity
        // is started without extras.
        try {
            // Each of these extras may be absent, and the parcel and serializable reads then yield
            // null. The later null checks on mRequest and mRequestImageList handle that case.
            pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            mRequest = (RequestPestControl) getIntent().getSerializableExtra(TAG_PEST_CONTROL_FORM);
            mRequestImageList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            isFromUpdate = getIntent().getExtras().getBoolean(PestControlActivity.TAG_GET_FROM_UPDATE, false);
            isEdit = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_EDIT, false);
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER);
            pest_control_start_time = getIntent().getExtras().getString(TAG_PEST_CONTROL_START_TIME, "");
            is_nfc = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_NFC, false);
            nfc_location = getIntent().getExtras().getInt(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, 0);
            nfc_area = getIntent().getExtras().getInt(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA, 0);
            form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4, false);

            // Order matters here. Views must be found before listeners attach, and the AM/PM
            // spinners need their adapters before setData selects a title in them. setData runs
            // after the watchers exist, so its setText calls write the shown values back into
            // mRequest, turning a null field into an empty string.
            initView();
            initListener();

            setTimeDropDown();


            // Locations are fetched only for F4 forms with a network. The reply arrives
            // asynchronously, and by then onCreate has made mRequest non-null for the preselection
            // check.
            if (form_f4_flag) {
                if (isNetworkAvailable())
                    getLocation();
            } else {
                linLocation.setVisibility(View.GONE);
                linArea.setVisibility(View.GONE);
            }

            if (mRequest != null) {
                // For a new report, signatures given as http URLs are dropped, and only local
                // paths survive. Example: a customer_sign starting with "http" becomes null and no
                // signature is shown. A local file path is kept and shown by setData, and an empty
                // string also becomes null.
                if (!isEdit) {
                    if (mRequest.getCustomer_sign() != null) {
                        String customer_sign = null;
                        if (!mRequest.getCustomer_sign().startsWith("http") && !mRequest.getCustomer_sign().startsWith("https") && !TextUtils.isEmpty(mRequest.getCustomer_sign())) {
                            customer_sign = mRequest.getCustomer_sign();
                        }
                        mRequest.setCustomer_sign(customer_sign);
                    }

                    if (mRequest.getTechnician_sign() != null) {
                        String technician_sign = null;
                        if (!mRequest.getTechnician_sign().startsWith("http") && !mRequest.getTechnician_sign().startsWith("https") && !TextUtils.isEmpty(mRequest.getTechnician_sign())) {
                            technician_sign = mRequest.getTechnician_sign();
                        }
                        mRequest.setTechnician_sign(technician_sign);
                    }
                }

                // setData fills the fields and signatures from the request. Photos are rebuilt
                // only when an image list was passed.
                setData();

                if (mRequestImageList != null)
                    setImages();
            } else {
                // A new request must be in place before the date is set, because the service-date
                // watcher writes that text into mRequest at once.
                mRequest = new RequestPestControl();
                edtServiceDate.setText(MyUtils.getCurrentDate());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        // An existing job order keeps its service date.
        if (isEdit) {
            edtServiceDate.setEnabled(false);
        }

        txtTitle.setText(getString(R.string.lbl_addToTitle));

        lnrCustomerSignature.setOnClickListener(this);
        lnrTechnicianSignature.setOnClickListener(this);

        imgCustomerSignature.setOnClickListener(this);
        ImgTechnicianSignature.setOnClickListener(this);
        // The location spinner starts with only its placeholder. getLocation later swaps in a list
        // that still begins with it, and initArea gives the area spinner the same one-entry start.
        locationList = new ArrayList<>();
        ManagerLocationData managerLocationData = new ManagerLocationData();
        managerLocationData.setName(TAG_SELECT_LOCATION);
        managerLocationData.setId(-999);
        locationList.add(managerLocationData);
        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnLocation.setAdapter(locationAdapter);
        initArea();
        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so picking it resets the area list instead of
                // asking the server for areas. A real location is written to mRequest.
                if (i != 0) {
                    ManagerLocationData managerLocation = (ManagerLocationData) adapterView.getItemAtPosition(i);
                    mRequest.setLocation_id(managerLocation.getId());
                    getArea(String.valueOf(managerLocation.getId()));
                } else {
                    initArea();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A real area pick is written to mRequest at once, as a picked location is.
        spnArea.setOnItemSelectedListener(onLocationPicked(id -> mRequest.setArea_id(id)));

        // Opens the NFC scan screen; its location and area ids come back under NFC_RESPONSE.
        imageNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NFCDetactionWithAreaActivity.class);
                startActivityForResult(intent, NFC_RESPONSE);
            }
        });

        // Read-only mode disables every input. spnTimeOut is already disabled by initView, and
        // setData fills the technician name field.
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
            btnCamera.setEnabled(false);

        } else {
            // On editable forms, the technician name comes from the signed-in user's stored first
            // and last names.
            edtTechnicianName.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " +
                    Preferences.getLastName(VelsaNixApp.getAppContext()));
        }

        // The camera flow starts at once only when all three permissions are already granted.
        // Otherwise checkAndRequestPermissions has just opened the system request and the toast is
        // shown. onRequestPermissionsResult then starts the flow if the user grants them.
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

        // Only a right swipe on the button submits; taps and the other directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
                submitForm();
            }

        });

        // The picker opens on ACTION_UP, so one tap opens one dialog. Returning true consumes
        // every touch, so the EditText's own touch handling does not run and no keyboard appears.
        // The chosen date comes back through setText, which the field's watcher copies into
        // mRequest.
        edtServiceDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    DatePickerFragment newFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String selectedDate) {
                            edtServiceDate.setText(selectedDate);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });

        edtCustomerDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    DatePickerFragment newFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String selectedDate) {
                            edtCustomerDate.setText(selectedDate);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });

        edtTechnicianDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    DatePickerFragment newFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String selectedDate) {
                            edtTechnicianDate.setText(selectedDate);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });

        // Same pattern as the date fields, with a time picker for the check-in time.
        edtTimeIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    TimePickerFragment newFragment = new TimePickerFragment(new SelectedTimeValue() {
                        @Override
                        public void getTimeValue(String selectedTime) {
                            edtTimeIn.setText(selectedTime);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "starttimePicker");
                }
                return true;
            }
        });

        // The out spinner mirrors the in spinner by using the picked item's id as the out
        // spinner's position. This works because both lists put AM at position 1 with id 1 and PM
        // at position 2 with id 2. The placeholder id -999 leaves the out spinner as it is.
        spnTimeIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerModel spinnerModel = (SpinnerModel) parent.getSelectedItem();
                if (spinnerModel.getId() != -999)
                    spnTimeOut.setSelection(spinnerModel.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtTimeOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    TimePickerFragment newFragment = new TimePickerFragment(new SelectedTimeValue() {
                        @Override
                        public void getTimeValue(String selectedTime) {
                            edtTimeOut.setText(selectedTime);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "starttimePicker");
                }
                return true;
            }
        });

        // Switches between the free time fields and the AM/PM spinners. submitForm reads which
        // rows are visible to choose time_type and what to validate.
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

        // From here on, each field has a watcher whose afterTextChanged copies the whole text into
        // mRequest. The request therefore follows every keystroke, and a back press returns what
        // is on screen without running submitForm.
        edtMessr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setMessr(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setAddress(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setDate(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setTime_in(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setTime_out(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setCustomer_name(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setRequester_name(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setRequester_contact_no(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setCase_no(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setCustomer_date(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setTechnician_name(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setTechnician_date(editable.toString());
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
            public void afterTextChanged(Editable editable) {
                mRequest.setRemarks(editable.toString());
            }
        });
    }

    /**
     * Loads the organisation's locations, sending the stored organisation id as an org_id header
     * built into the service.
     */
    private void getLocation() {
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName("" + Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        headers.add(headerData);
        VelsaNixAppService apiService =
                ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                        "https://forms-api.example/api/v1/", true, headers);
        Call<ManagerGeneralResponse> call = apiService.getLocation();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // Stops the callback when no context is left.
                if (getApplicationContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (getApplicationContext() == null) {
                        return;
                    }
                    ManagerGeneralResponse generalResponse = response.body();
                    // The adapter is replaced only when the server returns at least one location.
                    // Otherwise the placeholder-only list stays, and submitForm's location check
                    // cannot be passed.
                    if (generalResponse.getLocation() != null && generalResponse.getLocation().size() > 0) {
                        locationList = new ArrayList<>();
                        ManagerLocationData locationData = new ManagerLocationData();
                        locationData.setName(TAG_SELECT_LOCATION);
                        locationData.setId(-999);
                        locationList.add(locationData);
                        locationList.addAll(generalResponse.getLocation());
                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
                        spnLocation.setAdapter(locationAdapter);
                    }
                    // Restores a selection once the real list is in place. In NFC mode the scanned
                    // location is chosen and the spinner and NFC icon are locked; otherwise the
                    // request's saved location id is looked up. Selecting a real position fires
                    // the location listener, which loads that location's areas.
                    if (form_f4_flag && mRequest.getLocation_id() != -999) {
                        if (is_nfc) {
                            spnLocation.setSelection(findLocationPosition(spnLocation, nfc_location));
                            spnLocation.setEnabled(false);
                            imageNFC.setEnabled(false);
                        } else {
                            spnLocation.setSelection(findLocationPosition(spnLocation, mRequest.getLocation_id()));
                        }
                    }
                } else {
                    // Codes listed in Constant.mErrorCode get a generic "internet down" message.
                    // For other failures, Gson parses the error body as a LoginResponse and its
                    // message is shown. Any reading or parsing exception is only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String jsonError = "";
                            jsonError = response.errorBody().string();
                            if (!TextUtils.isEmpty(jsonError)) {
                                Gson gson = new Gson();
                                LoginResponse error = gson.fromJson(jsonError, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getApplicationContext() == null) {
                    return;
                }
                // On a network failure only a toast is shown, and the location spinner keeps its
                // placeholder.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the areas of one location, passing its id as a location_id header. Both the location
     * listener and the NFC handler call it.
     */
    private void getArea(String location_id) {
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("location_id");
        headerData.setValueName(location_id);
        headers.add(headerData);
        VelsaNixAppService apiService =
                ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                        "https://forms-api.example/api/v1/", true, headers);
        Call<ManagerGeneralResponse> call = apiService.getArea();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (getApplicationContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (getApplicationContext() == null) {
                        return;
                    }
                    ManagerGeneralResponse generalResponse = response.body();

                    // An empty or missing area list falls back to the placeholder alone. On an F4
                    // form, submitForm then stops with "Please select area" for that location.
                    if (generalResponse.getArea() != null && generalResponse.getArea().size() > 0) {
                        areaList = new ArrayList<>();
                        ManagerLocationData managerLocation = new ManagerLocationData();
                        managerLocation.setName(TAG_SELECT_AREA);
                        managerLocation.setId(-999);
                        areaList.add(managerLocation);
                        areaList.addAll(generalResponse.getArea());
                        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
                        spnArea.setAdapter(areaAdapter);
                    } else {
                        initArea();
                    }
                    // Area preselection. A scanned nfc_area wins in both modes, and in NFC mode it
                    // also locks the spinner; with no scanned area the request's saved area id is
                    // used. Example: nfc_area 0 and a saved area_id of 12 select the position
                    // found for 12.
                    if (form_f4_flag && mRequest.getArea_id() != -999) {
                        if (is_nfc) {
                            if (nfc_area != 0) {
                                spnArea.setSelection(findLocationPosition(spnArea, nfc_area));
                                spnArea.setEnabled(false);
                            } else {
                                spnArea.setSelection(findLocationPosition(spnArea, mRequest.getArea_id()));
                            }
                        } else {
                            if (nfc_area != 0) {
                                spnArea.setSelection(findLocationPosition(spnArea, nfc_area));
                            } else {
                                spnArea.setSelection(findLocationPosition(spnArea, mRequest.getArea_id()));
                            }
                        }

                    }
                } else {
                    // Every failure path resets the area spinner to its placeholder, so areas
                    // loaded for a previously chosen location cannot stay selectable.
                    if (Constant.mErrorCode.contains(response.code())) {
                        initArea();
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            initArea();
                            String jsonError = "";
                            jsonError = response.errorBody().string();
                            if (!TextUtils.isEmpty(jsonError)) {
                                Gson gson = new Gson();
                                LoginResponse error = gson.fromJson(jsonError, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getApplicationContext() == null) {
                    return;
                }
                initArea();
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Gives the area spinner a fresh one-entry list holding the -999 placeholder. It is used at
     * start, when the placeholder location is picked, and when area loading fails or returns
     * nothing.
     */
    private void initArea() {
        areaList = new ArrayList<>();
        ManagerLocationData managerLocation1 = new ManagerLocationData();
        managerLocation1.setName(TAG_SELECT_AREA);
        managerLocation1.setId(-999);
        areaList.add(managerLocation1);

        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);
    }


    /**
     * Shows the gallery only when it has items and hides the camera button at six photos, the same
     * limit cameraCapture enforces. Example: after one of six photos is removed, the count is 5
     * and the button shows again.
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
     * Looks up every view. It must run before initListener and setData, which use these fields
     * without null checks.
     */
    private void initView() {
        txtTitle = findViewById(R.id.txtTitle);
        edtMessr = findViewById(R.id.edtMessr);
        edtAddress = findViewById(R.id.edtAddress);
        edtServiceDate = findViewById(R.id.edtServiceDate);
        edtTimeIn = findViewById(R.id.edtTimeIn);
        edtTimeOut = findViewById(R.id.edtTimeOut);
        edtCustomerName = findViewById(R.id.edtCustomerName);
        edtCustomerDate = findViewById(R.id.edtCustomerDate);
        edtTechnicianName = findViewById(R.id.edtTechnicianName);
        edtTechnicianDate = findViewById(R.id.edtTechnicianDate);
        edtRemark = findViewById(R.id.edtRemark);
        btnCamera = findViewById(R.id.btnCamera);
        lnrgallery = findViewById(R.id.lnrgallery);
        hsGallery = findViewById(R.id.hsGallery);
        scrollView = findViewById(R.id.scrollView);

        edtRequesterName = findViewById(R.id.edtRequesterName);
        edtRequesterContactNo = findViewById(R.id.edtRequesterContactNo);
        edtRequesterCaseNo = findViewById(R.id.edtRequesterCaseNo);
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

        // The out spinner is never picked directly; it only follows spnTimeIn through that
        // spinner's listener.
        spnTimeOut.setEnabled(false);

        imageNFC = findViewById(R.id.imageNFC);
        // The NFC icon shows when either stored NFC preference is on.
        if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
        } else if (Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
        } else {
            imageNFC.setVisibility(View.GONE);
        }

        lnrCustomerSignature = (LinearLayout) findViewById(R.id.lnrCustomerSignature);
        lnrTechnicianSignature = (LinearLayout) findViewById(R.id.lnrTechnicianSignature);


        imgCustomerSignature = (ImageView) findViewById(R.id.imgCustomerSignature);
        ImgTechnicianSignature = (ImageView) findViewById(R.id.ImgTechnicianSignature);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);

        // The technician name is filled from preferences, never typed.
        edtTechnicianName.setEnabled(false);

        clearFocus();


    }

    /**
     * Removes focus from every text field. It also runs on each activity result.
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
     * Builds identical AM/PM lists for both spinners, with a -999 hint first. For the real
     * entries, ids equal positions, which the spnTimeIn listener relies on. submitForm sends the
     * titles "AM" or "PM" as time_in1 and time_out1.
     */
    private void setTimeDropDown() {
        List<SpinnerModel> list = new ArrayList<>();
        SpinnerModel spinnerModel = new SpinnerModel();
        spinnerModel.setTitle(getString(R.string.str_hint_dropDownTimeIn));
        spinnerModel.setId(-999);
        list.add(spinnerModel);

        spinnerModel = new SpinnerModel();
        spinnerModel.setTitle("AM");
        spinnerModel.setId(1);
        list.add(spinnerModel);

        spinnerModel = new SpinnerModel();
        spinnerModel.setTitle("PM");
        spinnerModel.setId(2);
        list.add(spinnerModel);

        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), list);
        spnTimeIn.setAdapter(customSpinnerAdapter);

        List<SpinnerModel> list1 = new ArrayList<>();
        spinnerModel = new SpinnerModel();
        spinnerModel.setTitle(getString(R.string.str_hint_dropDownTimeOut));
        spinnerModel.setId(-999);
        list1.add(spinnerModel);

        spinnerModel = new SpinnerModel();
        spinnerModel.setTitle("AM");
        spinnerModel.setId(1);
        list1.add(spinnerModel);

        spinnerModel = new SpinnerModel();
        spinnerModel.setTitle("PM");
        spinnerModel.setId(2);
        list1.add(spinnerModel);

        CustomSpinnerAdapter customSpinnerAdapter1 = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), list1);
        spnTimeOut.setAdapter(customSpinnerAdapter1);


    }

    /**
     * Hands the current state back without submitting. The image list is rebuilt from the gallery
     * views, so photos added or removed on this screen are included. Each entry's name is the view
     * tag, a local path or a URL.
     */
    private void onBackHandle() {

        ArrayList<PestControlImageModel> imageModelArrayList = new ArrayList<>();
        ImageView imageView;
        LinearLayout lnrParentGallery = lnrgallery;
        int imageCount = lnrParentGallery.getChildCount();
        for (int i = 0; i < imageCount; i++) {
            // Relies on each gallery item from gallery_item having a RelativeLayout root whose
            // first child is the photo ImageView with a non-null tag.
            RelativeLayout linearLayout = (RelativeLayout) lnrParentGallery.getChildAt(i);
            imageView = (ImageView) linearLayout.getChildAt(0);
            PestControlImageModel imageModel = new PestControlImageModel();
            imageModel.setImage_name(imageView.getTag().toString());
            Logger.e("@@@@@@@ childcount" + imageView.getTag());
            imageModelArrayList.add(imageModel);
        }

        Intent intent = new Intent();
        intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequest);
        intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST, imageModelArrayList);
        intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
        intent.putExtra(PestControlActivity.TAG_IS_EDIT, isEdit);
        // RESULT_CANCELED still carries the request and image list for the caller to read.
        // finishAfterTransition lets a shared-element exit run where the platform supports it.
        setResult(RESULT_CANCELED, intent);
        ActivityCompat.finishAfterTransition(PestControlSubFormActivity.this);
    }


    /**
     * OK runs the given listener; cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new androidx.appcompat.app.AlertDialog.Builder(PestControlSubFormActivity.this).setMessage(message)
                .setPositiveButton(getString(R.string.action_ok), okListener).setNegativeButton(getString(R.string.alert_txt_cancel_small), null).create().show();
    }


    /**
     * Below API level M permissions are granted at install, so the method returns true. From M on,
     * each of storage write, storage read and camera that is not yet granted is collected and
     * requested in one system dialog. It then returns false so the caller waits for
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            List<String> listPermissionsRequest = new ArrayList<>();
            if (!addPermission(listPermissionsNeeded, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                listPermissionsRequest.add("WRITE_EXTERNAL_STORAGE");
            }

            if (!addPermission(listPermissionsNeeded, "android.permission.READ_EXTERNAL_STORAGE")) {
                listPermissionsRequest.add("READ_EXTERNAL_STORAGE");
            }

            if (!addPermission(listPermissionsNeeded, "android.permission.CAMERA")) {
                listPermissionsRequest.add("CAMERA");
            }
            if (listPermissionsNeeded.size() > 0) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only for a missing
     * permission whose rationale should not be shown, and true when the permission is granted or a
     * rationale is due. The caller uses the result only to fill its second list of short names.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;

            }
            return true;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Every permission starts as granted and is then overwritten by the returned
                // results, so one that was already granted and not requested still counts.
                // Example: if only CAMERA was requested and granted, all three entries are granted
                // and the camera flow starts. If the arrays come back empty, all three also count
                // as granted.
                Map<String, Integer> perms = new HashMap<>();
                perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.CAMERA", PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && perms.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && perms.get("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    cameraCapture();
                } else {

                    // Any denial shows a dialog whose OK button opens this app's settings page.
                    showMessageOKCancel(getString(R.string.lbl_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                goToSettings();
                            }
                        }
                    });
                }
            }
            break;
        }
    }

    /**
     * Opens the system details page for this package. Its result comes back with code 1001, which
     * matches no branch in onActivityResult and so goes to the super call.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent();
        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(myAppSettings, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
    }

    /**
     * Enforces the six-photo limit before the source dialog and makes the result append rather
     * than replace.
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
     * The choice is matched by item text, so the labels in items and in the comparisons must stay
     * identical.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    try {
                        Intent intent = null;
                        // On API 30 and above, the camera writes to a FileProvider file whose path
                        // is kept in imgPath. Older versions use a file URI from FilePickUtils,
                        // and the result is sent to the cropper.
                        if (Build.VERSION.SDK_INT > 29) {
                            intent = getPickImageWithFileProvider();
                        } else {
                            intent = getPickImageChooserIntent();
                        }
                        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    // Gallery picks return a content URI under PICK_IMAGE_GALLARY.
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), PICK_IMAGE_GALLARY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result handling covers, in order, the two signatures, camera, cropper, NFC scan and
        // gallery. Unmatched codes go to the super call, and any exception is only printed.
        clearFocus();

        try {


            // The signature screen returns the saved file path under TAG_SIGNATURE. It is kept in
            // the field for submitForm and shown, and the loader writes it into mRequest.
            if (requestCode == M_REQUEST_CODE_PESTCONTROL_CUSTOMER && resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                pestcontrolCustomerSignaturefilePath = extras.getString(MOESignatureActivity.TAG_SIGNATURE);
                setPestControlCustomer(pestcontrolCustomerSignaturefilePath);
            } else if (requestCode == M_REQUEST_CODE_PESTCONTROL_TECHNICIAN && resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                pestcontrolTechnicianSignatureFilePath = extras.getString(MOESignatureActivity.TAG_SIGNATURE);
                setPestControlTechnician(pestcontrolTechnicianSignatureFilePath);
            } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                // On API 30 and above the photo is read back from imgPath, not from the result
                // intent.
                if (Build.VERSION.SDK_INT > 29) {
                    try {
                        File file = new File(getImagePath());
                        if (file.isFile()) {
                            getRightAngleImage(getImagePath());
                            // file.length() / 1024 is long division before widening, so the size
                            // is in whole kilobytes rounded down. Example: 204,799 bytes gives 199
                            // and is accepted as is, while 204,800 bytes gives 200 and goes to the
                            // resize branch.
                            double fileSizeInKB = file.length() / 1024;
                            if (fileSizeInKB < 200.0) {
                                // Glide decodes a 100 by 100 bitmap only for the gallery
                                // thumbnail. The path passed on, which becomes the view tag, is
                                // the full file that gets uploaded.
                                Glide.with(PestControlSubFormActivity.this).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        if (resource != null) {
                                            if (isUpdate)
                                                updateImage(resource, getImagePath());
                                            else
                                                setGallery(resource, getImagePath());
                                        }
                                    }
                                });
                            } else {
                                // Files of 200 KB or more are resized through
                                // FilePickUtils.resizeBitMapImage(path, 576, 486) and saved as a
                                // new file. If that copy is still 200 KB or more, the photo is
                                // rejected with a toast.
                                Bitmap mBitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                                String compressedPath = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), mBitmap, false);
                                File compressedFile = new File(compressedPath);// compressed image file
                                if (compressedFile.isFile()) {
                                    fileSizeInKB = compressedFile.length() / 1024;
                                    if (fileSizeInKB < 200.0) {
                                        Glide.with(PestControlSubFormActivity.this).load("file:///" + compressedPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                if (resource != null) {
                                                    if (isUpdate)
                                                        updateImage(resource, compressedPath);
                                                    else
                                                        setGallery(resource, compressedPath);
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(PestControlSubFormActivity.this, getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    Toast.makeText(PestControlSubFormActivity.this, getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                }

                            }
                        } else {
                            Toast.makeText(this, getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Up to API 29, the captured image goes through the cropper first, and its
                    // result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    startCropImageActivity(FilePickUtils.getPickImageResultUri(data));
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropper's output URI is turned into a file path, which then goes through the
                // same 200 KB check and resize as a camera photo. A null path is ignored without a
                // message.
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = FilePickUtils.getSmartFilePath(PestControlSubFormActivity.this, result.getUri());
                    if (filePath != null) {

                        try {
                            if (!TextUtils.isEmpty(filePath)) {
                                File file = new File(filePath);
                                if (file.isFile()) {
                                    double fileSize = file.length() / 1024;
                                    if (fileSize < 200) {
                                        Glide.with(PestControlSubFormActivity.this).load("file:///" + filePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                if (resource != null) {
                                                    if (isUpdate)
                                                        updateImage(resource, filePath);
                                                    else
                                                        setGallery(resource, filePath);
                                                }
                                            }
                                        });
                                    } else {
                                        Bitmap mBitmap = FilePickUtils.resizeBitMapImage(filePath, 576, 486);
                                        String compressedPath = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), mBitmap, false);
                                        File file1 = new File(compressedPath);// compressed image file
                                        if (file1.isFile()) {
                                            fileSize = file1.length() / 1024;
                                            if (fileSize < 200) {

                                                Glide.with(this).load("file:///" + compressedPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        if (resource != null) {

                                                            if (isUpdate)
                                                                updateImage(resource, compressedPath);
                                                            else
                                                                setGallery(resource, compressedPath);
                                                        }
                                                    }
                                                });
                                            } else {
                                                Toast.makeText(PestControlSubFormActivity.this, getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(PestControlSubFormActivity.this, getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }

                                    }

                                } else {
                                    Toast.makeText(PestControlSubFormActivity.this, getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A cropper error shows its message; a cancelled crop does nothing.
                    Toast.makeText(PestControlSubFormActivity.this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == NFC_RESPONSE && resultCode == Activity.RESULT_OK && data != null) {
                // A scan may carry a location id and an area id. The area id is kept in nfc_area
                // so getArea can preselect it once the location's areas load. With no location id
                // the result is ignored.
                nfc_location = data.getExtras().getInt(NFCDetactionActivity.TAG_NFC_ID, 0);
                nfc_area = data.getExtras().getInt(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, 0);
                if (nfc_location == 0) {
                    return;
                }
                // Position 0 is always the placeholder, so 0 doubles as "not found". Example:
                // locations [placeholder, id 5, id 9] and a scanned id 9 give index 2, while a
                // scanned id 7 leaves 0 and shows the toast.
                int selected_index = 0;
                if (locationList != null) {
                    if (locationList.size() > 0) {
                        for (int i = 0; i < locationList.size(); i++) {
                            if (locationList.get(i).getId() == nfc_location) {
                                selected_index = i;
                                break;
                            }
                        }
                    }
                }
                if (selected_index == 0) {
                    Toast.makeText(VelsaNixApp.getAppContext(), "Location id not found in location list", Toast.LENGTH_SHORT).show();
                } else {
                    // Selecting the location fires the spinner listener, which loads that
                    // location's areas. getArea then preselects nfc_area. When the location is
                    // already selected no event fires, so the areas are loaded directly.
                    if (spnLocation.getSelectedItemPosition() == selected_index) {
                        getArea(String.valueOf(nfc_location));
                    }
                    spnLocation.setSelection(selected_index);
                    spnLocation.invalidate();
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK && data != null) {
                // Gallery picks follow the same size rules as camera photos. Each bitmap is passed
                // through rotateImageIfRequired with the picked URI before display, and any
                // exception inside the Glide callback is dropped.
                Uri uri = data.getData();
                if (uri != null) {
                    String filename = FilePickUtils.getSmartFilePath(getApplicationContext(), uri);
                    try {
                        // A null or empty path shows the path-not-valid toast. A path that is not
                        // a regular file shows nothing.
                        if (filename != null && !TextUtils.isEmpty(filename)) {
                            String finalFilename = filename;
                            File file = new File(filename);
                            if (file.isFile()) {
                                double fileSizeInKB = file.length() / 1024;
                                if (fileSizeInKB < 200.0) {

                                    Glide.with(getApplicationContext()).load("file:///" + filename).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap originalBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            try {

                                                if (isUpdate)
                                                    updateImage(rotateImageIfRequired(getApplication(), originalBitmap, uri), finalFilename);
                                                else
                                                    setGallery(rotateImageIfRequired(getApplication(), originalBitmap, uri), finalFilename);
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                } else {
                                    // If the resized copy is not a file, nothing is added and no
                                    // message is shown.
                                    Bitmap mBitmap = FilePickUtils.resizeBitMapImage(filename, 576, 486);
                                    String compressedPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), mBitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + compressedPath);
                                    File compressedFile = new File(compressedPath);
                                    if (compressedFile.isFile()) {
                                        fileSizeInKB = compressedFile.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSizeInKB);
                                        if (fileSizeInKB < 200.0) {

                                            Glide.with(getApplicationContext()).load("file:///" + compressedPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap originalBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    try {
                                                        if (isUpdate)
                                                            updateImage(rotateImageIfRequired(getApplication(), originalBitmap, uri), compressedPath);
                                                        else
                                                            setGallery(rotateImageIfRequired(getApplication(), originalBitmap, uri), compressedPath);
                                                    } catch (Exception e) {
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
            } else
                super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // Rotation and flipping are allowed in the cropper. Its result returns to onActivityResult
        // under the library's request code.
        CropImage.activity(imageUri)
                .setAllowRotation(true).setAllowFlipping(true)
                .start(this);
    }

    /**
     * Returns the camera target path, or null when creating the file failed or no file has been
     * made yet.
     */
    public String getImagePath() {
        return imgPath;
    }

    public Intent getPickImageChooserIntent() {
        // Replaces the process-wide StrictMode VM policy with an empty one before a file URI is
        // put into intents for other apps. That policy stays in effect for the rest of the
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Uri outputFileUri = FilePickUtils.getCaptureImageOutputUri();

        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = VelsaNixApp.getAppContext().getPackageManager();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // One explicit copy of the capture intent is made for each installed camera activity, each
        // carrying the output URI when there is one.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        FilePickUtils.checkCameraFront(VelsaNixApp.getAppContext());
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        // The last camera intent becomes the chooser's main target unless a documents UI activity
        // is present. The main target is removed from the list and the rest become initial
        // intents. With no camera app the list is empty, get(-1) throws, and because of
        // selectImage's catch no chooser appears.
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        allIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    /**
     * Builds the same chooser as getPickImageChooserIntent. The output here is a FileProvider
     * content URI for a fresh file in the app's pictures folder.
     */
    public Intent getPickImageWithFileProvider() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        File photoFile = null;
        Uri photoURI = null;
        try {
            photoFile = createImageFile();

        } catch (IOException ex) {
            // Error occurred while creating the File
            imgPath = null;
        }
        // If the temp file cannot be created, the capture still opens without EXTRA_OUTPUT.
        // imgPath is then cleared, so the result handler adds no earlier photo.
        if (photoFile != null) {
            // The authority string must match a FileProvider declared in the manifest, or
            // getUriForFile throws. That exception is caught in selectImage, not here.
            photoURI = FileProvider.getUriForFile(VelsaNixApp.getAppContext(), "com.velsanix.pro", photoFile);
        }


        List<Intent> allIntents = new ArrayList<Intent>();
        PackageManager packageManager = null;
        packageManager = VelsaNixApp.getAppContext().getPackageManager();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        boolean frontC = FilePickUtils.checkCameraFront(VelsaNixApp.getAppContext());
        // When checkCameraFront returns true, three extras asking for the front camera are set on
        // the base intent before the per-app copies, so every copy carries them. Camera apps may
        // ignore them.
        if (frontC) {
            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }

        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (photoURI != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            allIntents.add(intent);
        }

        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        allIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }


    /**
     * Creates a uniquely named JPEG in the app-specific pictures directory and records its path in
     * imgPath before returning. The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_", and
     * createTempFile adds random characters before ".jpg", so two photos in the same second still
     * get different names. If getExternalFilesDir returns null, createTempFile uses the default
     * temporary directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));

        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Copies the request into the fields. Null or empty values become "", except the service date,
     * which defaults to today.
     */
    private void setData() {
        edtMessr.setText(mRequest.getMessr() != null && !TextUtils.isEmpty(mRequest.getMessr()) ? mRequest.getMessr() : "");
        edtAddress.setText(mRequest.getAddress() != null && !TextUtils.isEmpty(mRequest.getAddress()) ? mRequest.getAddress() : "");
        edtServiceDate.setText(mRequest.getDate() != null && !TextUtils.isEmpty(mRequest.getDate()) ? mRequest.getDate() : MyUtils.getCurrentDate());
        edtTimeIn.setText(mRequest.getTime_in() != null && !TextUtils.isEmpty(mRequest.getTime_in()) ? mRequest.getTime_in() : "");
        edtTimeOut.setText(mRequest.getTime_out() != null && !TextUtils.isEmpty(mRequest.getTime_out()) ? mRequest.getTime_out() : "");


        // Any non-empty time_type other than "Time" (ignoring case) opens AM/PM mode. submitForm
        // writes "AMPM" or "Time", so those are the two values it reads back.
        if (mRequest.getTime_type() != null && !TextUtils.isEmpty(mRequest.getTime_type()) && !mRequest.getTime_type().equalsIgnoreCase("Time")) {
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


        edtCustomerName.setText(mRequest.getCustomer_name() != null && !TextUtils.isEmpty(mRequest.getCustomer_name()) ? mRequest.getCustomer_name() : "");
        edtCustomerDate.setText(mRequest.getCustomer_date() != null && !TextUtils.isEmpty(mRequest.getCustomer_date()) ? mRequest.getCustomer_date() : "");
        // The stored technician name is ignored. The current user's name is shown, and the watcher
        // writes it into the request.
        edtTechnicianName.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " +
                Preferences.getLastName(VelsaNixApp.getAppContext()));
        edtTechnicianDate.setText(mRequest.getTechnician_date() != null && !TextUtils.isEmpty(mRequest.getTechnician_date()) ? mRequest.getTechnician_date() : "");
        edtRemark.setText(mRequest.getRemarks() != null && !TextUtils.isEmpty(mRequest.getRemarks()) ? mRequest.getRemarks() : "");

        edtRequesterName.setText(mRequest.getRequester_name() != null && !TextUtils.isEmpty(mRequest.getRequester_name()) ? mRequest.getRequester_name() : "");
        edtRequesterContactNo.setText(mRequest.getRequester_contact_no() != null && !TextUtils.isEmpty(mRequest.getRequester_contact_no()) ? mRequest.getRequester_contact_no() : "");
        edtRequesterCaseNo.setText(mRequest.getCase_no() != null && !TextUtils.isEmpty(mRequest.getCase_no()) ? mRequest.getCase_no() : "");

        // Existing signatures are kept in the path fields for submitForm and shown. In a new
        // report, only local paths remain after onCreate's filtering.
        if (mRequest.getCustomer_sign() != null && mRequest.getCustomer_sign().length() > 0) {
            pestcontrolCustomerSignaturefilePath = mRequest.getCustomer_sign();
            setPestControlCustomer(mRequest.getCustomer_sign());
        }

        if (mRequest.getTechnician_sign() != null && mRequest.getTechnician_sign().length() > 0) {
            pestcontrolTechnicianSignatureFilePath = mRequest.getTechnician_sign();
            setPestControlTechnician(mRequest.getTechnician_sign());
        }

    }


    private void setPestControlCustomer(final String filePath) {
        lnrCustomerSignature.setVisibility(View.GONE);
        imgCustomerSignature.setVisibility(View.VISIBLE);

        String imagePath = filePath;
        if (!filePath.startsWith("http") && !filePath.startsWith("https")) {
            imagePath = "file:///" + imagePath;

        }
        String imagePath1 = imagePath;
        Glide.with(getApplicationContext()).load(imagePath1).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imgCustomerSignature.setImageBitmap(resource);
                mRequest.setCustomer_sign(filePath);
            }
        });
    }

    /**
     * Works the same way as setPestControlCustomer, writing into the technician image and
     * technician_sign.
     */
    private void setPestControlTechnician(final String filePath) {
        Logger.e("Create Path " + filePath);
        lnrTechnicianSignature.setVisibility(View.GONE);
        ImgTechnicianSignature.setVisibility(View.VISIBLE);

        String imagePath = filePath;
        if (!filePath.startsWith("http") && !filePath.startsWith("https")) {
            imagePath = "file:///" + imagePath;

        }
        String imagePath1 = imagePath;
        Glide.with(getApplicationContext()).load(imagePath1).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ImgTechnicianSignature.setImageBitmap(resource);
                mRequest.setTechnician_sign(filePath);
            }
        });
    }

    /**
     * Offers to open the system location settings. The title is shown in black through
     * Html.fromHtml, and cancel only closes the dialog.
     */
    public void showSettingsAlert(final Activity activity) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.msg_gps_body) + "</font>"));

        builder.setCancelable(true);

        // On pressing Settings button
        builder.setPositiveButton(getString(R.string.action_setting_capital),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);
                    }
                });

        // on pressing cancel button
        builder.setNegativeButton(getString(R.string.alert_txt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create();
        builder.show();

    }

    /**
     * Back does not call super; onBackHandle sets the result and finishes the activity instead.
     */
    @Override
    public void onBackPressed() {
        onBackHandle();
    }

    @Override
    public void onClick(View view) {
        // Both the empty placeholder layout and the signature image open the signature screen,
        // tagged with which signature it is for. Tapping a shown signature therefore redoes it.
        if (view == lnrCustomerSignature || view == imgCustomerSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_PESTCONTROL_CUSTOMER);
            startActivityForResult(intent, M_REQUEST_CODE_PESTCONTROL_CUSTOMER);
        } else if (view == lnrTechnicianSignature || view == ImgTechnicianSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_PESTCONTROL_TECHNICIAN);
            startActivityForResult(intent, M_REQUEST_CODE_PESTCONTROL_TECHNICIAN);
        }
    }

    /**
     * Validates the form, builds the request and posts it. Checks run in a fixed order, and the
     * first failure stops the method with an error on the field or a toast: compulsory categories,
     * messr, service date, times, technician name, then location and area.
     */
    private void submitForm() {
        // set when a compulsory category has no checked option
        boolean flag = false;
        // Example: a compulsory category whose options are all unchecked stops the submit with a
        // toast naming it. A non-compulsory category always passes, even with nothing checked.
        for (int i = 0; i < pestControlList.size(); i++) {
            if (pestControlList.get(i).getCategoryId() != -999) {
                boolean hasCheckedOption = true;
                if (pestControlList.get(i).isCompulsory()) {
                    hasCheckedOption = false;
                    for (int k = 0; k < pestControlList.get(i).getOptions().size(); k++) {
                        if (pestControlList.get(i).getOptions().get(k).isChecked()) {
                            hasCheckedOption = true;
                            break;
                        }
                    }
                }
                if (!hasCheckedOption) {
                    Toast.makeText(PestControlSubFormActivity.this, "Please select at least one option for " + pestControlList.get(i).getCategoryName(), Toast.LENGTH_LONG).show();
                    flag = true;
                    break;
                }
            }
        }

        if (flag) {
            return;
        }

        String messr = edtMessr.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();
        String date = edtServiceDate.getText().toString().trim();
        String timeIn = edtTimeIn.getText().toString().trim();
        String timeOut = edtTimeOut.getText().toString().trim();
        SpinnerModel spinnerModelTimeIn = (SpinnerModel) spnTimeIn.getSelectedItem();
        SpinnerModel spinnerModelTimeOut = (SpinnerModel) spnTimeOut.getSelectedItem();
        String customerName = edtCustomerName.getText().toString().trim();
        String customerDate = edtCustomerDate.getText().toString().trim();
        String technicianName = edtTechnicianName.getText().toString().trim();
        String technicianDate = edtTechnicianDate.getText().toString().trim();
        String remark = edtRemark.getText().toString().trim();

        String requesterName = edtRequesterName.getText().toString().trim();
        String requesterContactNo = edtRequesterContactNo.getText().toString().trim();
        String caseNo = edtRequesterCaseNo.getText().toString().trim();
        ManagerLocationData locationData = (ManagerLocationData) spnLocation.getSelectedItem();
        ManagerLocationData areaData = (ManagerLocationData) spnArea.getSelectedItem();

        if (messr == null || TextUtils.isEmpty(messr)) {
            edtMessr.setError("Please add messr");
            return;
        }
        if (date == null || TextUtils.isEmpty(date)) {
            edtServiceDate.setError("Please add service date");
            return;
        }
        // In AM/PM mode only the in spinner is checked, since the out spinner follows it.
        // Otherwise both time fields must be non-empty.
        if (linTime1In.getVisibility() == View.VISIBLE) {
            if (spinnerModelTimeIn.getId() == -999) {
                Toast.makeText(VelsaNixApp.getAppContext(), "Please select in time", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (timeIn == null || TextUtils.isEmpty(timeIn)) {
                edtTimeIn.setError("Please add in time");
                return;
            }
            if (timeOut == null || TextUtils.isEmpty(timeOut)) {
                edtTimeOut.setError("Please add out time");
                return;
            }
        }
        if (technicianName == null || TextUtils.isEmpty(technicianName)) {
            edtTechnicianName.setError("Please add technician name");
            return;
        }
        // The location row is visible only for F4 forms. The location is checked first, so a
        // missing area is reported only after a real location is chosen.
        if (linLocation.getVisibility() == View.VISIBLE) {
            if (locationData.getId() == -999) {
                Toast.makeText(VelsaNixApp.getAppContext(), "Please select location", Toast.LENGTH_SHORT).show();
                return;
            } else if (areaData.getId() == -999) {
                Toast.makeText(VelsaNixApp.getAppContext(), "Please select area", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The trimmed values overwrite what the watchers stored. Address and requester fields are
        // not set here and keep the untrimmed watcher values.
        mRequest.setMessr(messr);
        mRequest.setDate(date);

        // Only the pair for the active mode is written; the other pair keeps whatever the request
        // already held.
        if (linTime1In.getVisibility() == View.VISIBLE) {
            mRequest.setTime_type("AMPM");
            mRequest.setTime_in1(spinnerModelTimeIn.getTitle());
            mRequest.setTime_out1(spinnerModelTimeOut.getTitle());
        } else {
            mRequest.setTime_type("Time");
            mRequest.setTime_in(timeIn);
            mRequest.setTime_out(timeOut);
        }

        mRequest.setCustomer_name(customerName);

        mRequest.setCustomer_date(customerDate);
        mRequest.setTechnician_name(technicianName);
        mRequest.setTechnician_date(technicianDate);
        mRequest.setRemarks(remark);
        if (form_f4_flag) {
            mRequest.setLocation_id(locationData.getId());
            mRequest.setArea_id(areaData.getId());
            mRequest.setForm_f4_flag(form_f4_flag);
        }
        // Rebuilds the category list from checked options only, and an option flagged as other
        // also carries its typed value. Example: option A checked, option B unchecked and an other
        // option checked with typed text give two entries: A, and the other option with its text
        // as option_value.
        List<PestControlCategoryRequestModel> pestControlRequestList = new ArrayList<>();
        for (int i = 0; i < pestControlList.size(); i++) {
            if (pestControlList.get(i).getCategoryId() != -999) {
                PestControlCategoryRequestModel categoryRequestModel = new PestControlCategoryRequestModel();
                categoryRequestModel.setCategory_id(pestControlList.get(i).getCategoryId());
                categoryRequestModel.setCategory_name(pestControlList.get(i).getCategoryName());
                List<OptionsRequestModel> optionsList = new ArrayList<>();
                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                    if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                        OptionsRequestModel optionsModel = new OptionsRequestModel();
                        optionsModel.setOption_id(pestControlList.get(i).getOptions().get(j).getOptionId());
                        optionsModel.setOption_name(pestControlList.get(i).getOptions().get(j).getOptionName());
                        if (pestControlList.get(i).getOptions().get(j).isOther()) {
                            optionsModel.setOption_value(pestControlList.get(i).getOptions().get(j).getOtherValue());
                        }
                        optionsList.add(optionsModel);

                    }
                }
                categoryRequestModel.setOptions(optionsList);
                pestControlRequestList.add(categoryRequestModel);
            }
        }
        mRequest.setPestControl_categories(pestControlRequestList);


        // A URL signature is sent as its file name with the url flag set. A local one is replaced
        // by MyUtils.getEncodedImage of the file. The original values are put back after
        // serialising.
        if (pestcontrolCustomerSignaturefilePath != null) {
            if (pestcontrolCustomerSignaturefilePath.startsWith("http") || pestcontrolCustomerSignaturefilePath.startsWith("https")) {
                mRequest.setCustomer_urlFlag(true);
                mRequest.setCustomer_sign(MyUtils.getFileNameFromURL(pestcontrolCustomerSignaturefilePath));
            } else {
                mRequest.setCustomer_sign(MyUtils.getEncodedImage(pestcontrolCustomerSignaturefilePath));
            }
        }

        if (pestcontrolTechnicianSignatureFilePath != null) {
            if (pestcontrolTechnicianSignatureFilePath.startsWith("http") || pestcontrolTechnicianSignatureFilePath.startsWith("https")) {
                mRequest.setTechnician_urlFlag(true);
                mRequest.setTechnician_sign(MyUtils.getFileNameFromURL(pestcontrolTechnicianSignatureFilePath));
            } else {
                mRequest.setTechnician_sign(MyUtils.getEncodedImage(pestcontrolTechnicianSignatureFilePath));
            }
        }


        mRequest.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));

        // Edits post to the existing job order id. New reports post with id 0 and carry start and
        // end times.
        long jobSiteOrderId = 0;
        if (isEdit) {
            jobSiteOrderId = jobOrderModel.getId();
        } else {
            mRequest.setStart_time(pest_control_start_time);
            mRequest.setEnd_time(MyUtils.getCurrentTimeStamp());
        }

        // is_nfc is written only when true; a false value leaves the request's field as it was.
        if (is_nfc) {
            mRequest.setIs_nfc(is_nfc);
        }


        Gson gson = new Gson();

        String mRequestJSON = gson.toJson(mRequest);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);

        // The request keeps the signature paths after serialising, so a later back press returns
        // paths that can be shown again.
        if (pestcontrolCustomerSignaturefilePath != null) {
            mRequest.setCustomer_sign(pestcontrolCustomerSignaturefilePath);
        }
        if (pestcontrolTechnicianSignatureFilePath != null) {
            mRequest.setTechnician_sign(pestcontrolTechnicianSignatureFilePath);
        }


        // The body is a multipart map: "data" holds the JSON as text, and each gallery item i
        // (counting from 1) adds "imageN" and "imageN_urlflag". Example: a URL first and a local
        // file second give image1 as the URL's file name text, image1_urlflag "true", image2 as a
        // file part and image2_urlflag "false". A local path that is not a file sends only its
        // flag.
        Map<String, RequestBody> jsonBody = new HashMap<>();

        RequestBody mData = RequestBody.create(MediaType.parse("text/plain"), mRequestJSON);

        jsonBody.put("data", mData);

        List<MultipartBody.Part> mFileImage = new ArrayList<>();
        boolean mImageflag = false;
        LinearLayout lnrParentGallery = lnrgallery;
        int imageCount = lnrParentGallery.getChildCount();
        for (int i = 0; i < imageCount; i++) {
            RelativeLayout linearLayout = (RelativeLayout) lnrParentGallery.getChildAt(i);
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            String imagePath = imageView.getTag().toString();
            mImageflag = imagePath.startsWith("http") || imagePath.startsWith("https");
            if (mImageflag)
                jsonBody.put("image" + (i + 1), RequestBody.create(MediaType.parse("text/plain"), MyUtils.getFileNameFromURL(imagePath)));
            else {
                File file = new File(imagePath);
                RequestBody requestFileData;
                if (file.isFile()) {
                    requestFileData = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    mFileImage.add(MultipartBody.Part.createFormData("image" + (i + 1), file.getName(), requestFileData));
                }
            }
            jsonBody.put("image" + (i + 1) + "_urlflag", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mImageflag)));
        }

        // The progress dialog is closed in both callbacks.
        showProgressDialog();

        VelsaNixAppService apiService = ServiceGenerator.createServicePost(getApplicationContext(), VelsaNixAppService.class, "https://forms-api.example/api/v1/", false);
        Call<ErrorResponse> call;

        // mFileImage is empty when every photo is a URL or there are none; the call is the same
        // either way.
        if (mFileImage.size() > 0)
            call = apiService.submitPestControlForm(jsonBody, mFileImage, jobSiteOrderId);
        else
            call = apiService.submitPestControlForm(jsonBody, mFileImage, jobSiteOrderId);

        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                dismissProgressDialog();
                // Success returns only the job order model, with RESULT_OK.
                if (response.isSuccessful()) {
                    Intent intent = new Intent();
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    setResult(RESULT_OK, intent);
                    ActivityCompat.finishAfterTransition(PestControlSubFormActivity.this);
                } else {
                    // Failure handling follows getLocation, except that the error body is parsed
                    // as ErrorResponse and listed codes use showInternetDownToast. The screen
                    // stays open after a failure.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String jsonError = "";
                            jsonError = response.errorBody().string();
                            if (!TextUtils.isEmpty(jsonError)) {
                                Gson gson = new Gson();
                                ErrorResponse error = gson.fromJson(jsonError, ErrorResponse.class);
                                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }


    private void setImages() {
        lnrgallery.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mRequestImageList.size(); i++) {
            lnrgallery.setVisibility(View.VISIBLE);
            final View itemView = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.galleryItem);
            final ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);

            // Close buttons are hidden in read-only mode, so photos cannot be removed.
            if (isFromUpdate) {
                imageClose.setVisibility(View.GONE);
            } else {
                imageClose.setVisibility(View.VISIBLE);
            }
            String imgPath = mRequestImageList.get(i).getImage_name();
            if (!imgPath.startsWith("http") && !imgPath.startsWith("https")) {
                imgPath = "file:///" + imgPath;
            }
            Glide.with(getApplicationContext()).load(imgPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                }
            });
            imageView.setTag(mRequestImageList.get(i).getImage_name());
            itemView.setTag(lnrgallery.getChildCount());
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnrgallery.removeView(itemView);
                    lnrgallery.invalidate();
                    removeSpace();
                }
            });
            // The click uses the item's index in mRequestImageList, so it keeps showing that list
            // entry even after other photos are removed from the gallery.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static ImageFullScreenActivity.isOpen flag is set before starting, so a
                    // fast second tap does not open a second full-screen screen. On Lollipop and
                    // later, the transition name "profile" links the thumbnail to it.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, mRequestImageList.get(position).getImage_name());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(PestControlSubFormActivity.this, itemView, "profile");
                            ContextCompat.startActivity(PestControlSubFormActivity.this, intent, compat.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });

            lnrgallery.addView(itemView);
            lnrgallery.setVisibility(View.VISIBLE);
            hsGallery.setVisibility(View.VISIBLE);

            // Runs after each added item, so the camera button hides once six photos are shown.
            removeSpace();
        }

    }

    /**
     * Appends one photo item. The tag keeps the full path for upload and back, the close button
     * removes the item and re-runs removeSpace, and a tap opens the full-screen viewer with that
     * path.
     */
    private void setGallery(Bitmap bitmap, String path) {
        final View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.galleryItem);
        final ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);

        imageView.setImageBitmap(bitmap);
        imageView.setTag(path);
        itemView.setTag(lnrgallery.getChildCount());
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrgallery.removeView(itemView);
                lnrgallery.invalidate();
                removeSpace();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(PestControlSubFormActivity.this, itemView, "profile");
                        ContextCompat.startActivity(PestControlSubFormActivity.this, intent, compat.toBundle());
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

    /**
     * Replaces the bitmap, tag and tap target of the item at updateImageIndex and leaves its close
     * button as it was. The index must be below the gallery's child count.
     */
    private void updateImage(Bitmap bitmap, String path) {
        ArrayList<PestControlImageModel> imageModelArrayList = new ArrayList<>();
        ImageView imageView;
        LinearLayout lnrParentGallery = lnrgallery;
        int imageCount = lnrParentGallery.getChildCount();

        RelativeLayout linearLayout = (RelativeLayout) lnrParentGallery.getChildAt(updateImageIndex);
        imageView = (ImageView) linearLayout.getChildAt(0);

        imageView.setImageBitmap(bitmap);
        imageView.setTag(path);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(PestControlSubFormActivity.this, view, "profile");
                        ContextCompat.startActivity(PestControlSubFormActivity.this, intent, compat.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });


        Logger.e("@@@@@@@ Updated Tag" + imageView.getTag());
    }

}
