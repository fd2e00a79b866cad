/*
 * Collects one pest-control service report on an Android screen and carries a draft between this
 * screen and its caller through intent extras. onCreate reads the category list, the draft
 * RequestPestControl and its images from the intent, binds the views, wires the listeners and then
 * fills the fields back from the draft. From then on, text watchers copy every edit into mRequest.
 * Photos come back through the camera, gallery or crop flows in onActivityResult, are shrunk below
 * 200 KB when needed and become tiles in lnrgallery; the ImageView tags of those tiles are the
 * image list used on both back and submit. A right swipe validates the form, serialises mRequest
 * with Gson and posts it with the photos as a multipart Retrofit call, while back returns the
 * draft with RESULT_CANCELED; when form_f4_flag is set, location and area spinners are filled by
 * two chained network calls.
 */
package com.velsanix.pro.crew;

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
import androidx.fragment.app.DialogFragment;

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
import com.velsanix.pro.model.pestcontrol.OptionsModel;
import com.velsanix.pro.model.pestcontrol.OptionsRequestModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryRequestModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.model.pestcontrol.PestControlImageModel;
import com.velsanix.pro.moe.MOESignatureActivity;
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

public class CrewPestControlSubFormActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared with the caller. The caller puts the category list and the start
     * timestamp under these names, and onBackHandle puts the draft form and its image list back
     * under the two form keys below, so both sides must use the same strings.
     */
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    public static String TAG_PEST_CONTROL_START_TIME = "pest_control_start_time";
    /**
     * Request codes for the two signature screens. They must differ from each other and from 100,
     * 200 and 1001, because onActivityResult tells results apart only by request code, with the
     * customer branch tested first.
     */
    private static int M_REQUEST_CODE_PESTCONTROL_CUSTOMER = 101;
    private static int M_REQUEST_CODE_PESTCONTROL_TECHNICIAN = 102;
    public static String TAG_PEST_CONTROL_FORM = "pest_control_form";
    public static String TAG_PEST_CONTROL_FORM_IMAGE_LIST = "pest_control_form_imagelist";

    /**
     * Photo strip: hsGallery scrolls lnrgallery, whose children are the inflated gallery_item
     * tiles, and btnCamera adds a new tile. btnSwipe is the submit control, driven by a right
     * swipe rather than a click.
     */
    private HorizontalScrollView hsGallery;
    private Button btnSwipe, btnCamera;
    private LinearLayout lnrgallery;

    /**
     * Two alternative time inputs. linTime1In and linTime1Out hold the AM/PM spinners, and
     * linTimeIn and linTimeOut hold the free-text time fields. Whether linTime1In is visible
     * decides which pair submitForm validates and sends.
     */
    private LinearLayout linTime1In, linTime1Out, linTimeIn, linTimeOut;
    private Spinner spnTimeIn, spnTimeOut, spnLocation, spnArea;
    private RadioGroup radioGroupTimeType;
    private RadioButton radioTimePicker, radioAMPM;
    private EditText edtMessr, edtAddress, edtServiceDate, edtTimeIn, edtTimeOut, edtCustomerName,
            edtCustomerDate, edtTechnicianName, edtTechnicianDate, edtRemark;
    private EditText edtRequesterName, edtRequesterContactNo, edtRequesterCaseNo;
    private ScrollView scrollView;
    private TextView txtTitle;
    private RelativeLayout linLocation;
    private LinearLayout linArea;

    private static final int PICK_IMAGE_GALLARY = 200;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Categories received from the caller, each with options whose checked state is set before
     * this screen opens. Entries with category id -999 are placeholders and are skipped by both
     * the compulsory check and the request builder in submitForm.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    /**
     * Draft request object. onCreate replaces this initial instance with the one from the intent,
     * or with a new empty one if none came, and the text watchers write each edited field into it.
     */
    private RequestPestControl mRequest = new RequestPestControl();

    /**
     * Images that arrived with the draft, read only by setImages to build the first set of tiles
     * and by their click listeners. After that, the tiles in lnrgallery are the current image
     * list.
     */
    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();

    private LinearLayout lnrCustomerSignature, lnrTechnicianSignature;
    private ImageView imgCustomerSignature, ImgTechnicianSignature;
    /**
     * Each holds either a local file path from the signature screen or an http URL from a stored
     * form; submitForm turns a URL into a file name and a local path into an encoded image.
     */
    private String pestcontrolCustomerSignaturefilePath, pestcontrolTechnicianSignatureFilePath;
    /**
     * Start timestamp from the intent, or an empty string if absent. It is sent as start_time only
     * for new forms, while end_time is taken at submission.
     */
    private String pest_control_start_time;
    private PestControlCreatedJobOrderModel jobOrderModel;
    /**
     * When true, the location and area rows are shown and filled from the network and must both be
     * chosen before submit; when false, both rows are hidden in onCreate.
     */
    private boolean form_f4_flag = false;
    private LocationSpinnerAdapter areaAdapter, locationAdapter;
    /**
     * Backing lists for the location and area spinners. Index 0 of each is always a hint item with
     * id -999, and each rebuild creates a new list and a new adapter.
     */
    private List<ManagerLocationData> locationList = new ArrayList<>();
    private List<ManagerLocationData> areaList = new ArrayList<>();
    /**
     * Hint labels for position 0 of the location and area spinners, both paired with id -999 so
     * that validation can detect "nothing chosen".
     */
    private String TAG_SELECT_AREA = "Select Area";
    private String TAG_SELECT_LOCATION = "Select Location";

    /**
     * Chooses between replacing the tile at updateImageIndex (updateImage) and adding a new tile
     * (setGallery) when an image result arrives; cameraCapture sets it to false before each pick.
     */
    private boolean isUpdate = false;
    /**
     * True when an existing job order is being edited. It locks the service date, keeps signature
     * URLs from the draft in onCreate, and makes submitForm send the job order id instead of start
     * and end times.
     */
    private boolean isEdit = false;
    /**
     * True when the form is opened for viewing a submitted order. initListener disables the text
     * fields, time controls and camera button, and setImages hides the remove buttons on the
     * tiles.
     */
    private boolean isFromUpdate = false;
    /**
     * Index of the lnrgallery child that updateImage overwrites; it must point at an existing tile
     * when an image result arrives with isUpdate set.
     */
    private int updateImageIndex = 0;
    /**
     * Request code for the runtime permission dialog. goToSettings reuses it when it opens the app
     * settings page, but onActivityResult has no branch for it, so that result goes to the
     * superclass.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1001;

    /**
     * Only imgPath is saved. When the camera app is in front, the system may recreate this
     * activity, and the capture result must still find the file it was told to write.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imgPath is restored before setContentView so that a camera result delivered right after
        // recreation reads the right path in onActivityResult.
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
        }
        setContentView(R.layout.activity_pestcontrol_subform);
        actionBar(getString(R.string.app_name));
        // All setup runs in one try block; an exception at any step skips the remaining steps and
        // is only printed by the catch at the end of onCreate.
        try {
            // Missing extras leave these fields null. A null draft takes the new-form branch
            // below, and a null image list skips setImages.
            pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            mRequest = (RequestPestControl) getIntent().getSerializableExtra(TAG_PEST_CONTROL_FORM);
            mRequestImageList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST);

            // getExtras() is called without a null check, so this line expects the caller to have
            // put at least one extra on the intent.
            isFromUpdate = getIntent().getExtras().getBoolean(CrewPestControlActivity.TAG_GET_FROM_UPDATE, false);
            isEdit = getIntent().getExtras().getBoolean(CrewPestControlActivity.TAG_IS_EDIT, false);
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(CrewPestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER);

            pest_control_start_time = getIntent().getExtras().getString(TAG_PEST_CONTROL_START_TIME, "");
            form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4, false);

            // The order is required: initView binds the views that initListener attaches to, and
            // setTimeDropDown must fill the AM/PM spinners before setData looks up saved titles in
            // them.
            initView();
            initListener();
            setTimeDropDown();

            // The location list is fetched only for F4 forms with network access; without network
            // the location spinner keeps only its hint, and submitForm then stops at "Please
            // select location".
            if (form_f4_flag) {
                if (isNetworkAvailable()) {
                    getLocation();
                }
            } else {
                linLocation.setVisibility(View.GONE);
                linArea.setVisibility(View.GONE);
            }

            if (mRequest != null) {
                // For forms that are not edits, signature values that are server URLs are dropped
                // to null, and empty strings become null. Only local file paths survive. For
                // example, a value starting with http becomes null, while a path under the device
                // storage is kept and later shown by setData.
                if (!isEdit) {
                    if (mRequest.getCustomer_sign() != null) {
                        String fileUrl = mRequest.getCustomer_sign();
                        String originalFileName = null;

                        // A URL or an empty string is turned into null here, and anything else is
                        // kept as the local path it already is.
                        if (fileUrl.startsWith("http") || fileUrl.startsWith("https")) {
                            originalFileName = null;
                        } else {
                            originalFileName = TextUtils.isEmpty(fileUrl) ? null : fileUrl;
                        }

                        mRequest.setCustomer_sign(originalFileName);
                    }

                    if (mRequest.getTechnician_sign() != null) {
                        String fileUrl = mRequest.getTechnician_sign();
                        String originalFileName = null;
                        if (fileUrl.startsWith("http") || fileUrl.startsWith("https")) {
                            originalFileName = null;
                        } else {
                            originalFileName = TextUtils.isEmpty(fileUrl) ? null : fileUrl;
                        }

                        mRequest.setTechnician_sign(originalFileName);
                    }
                }
                // setData runs after the signature cleanup, so only the surviving signatures are
                // shown and copied into the signature path fields.
                setData();
                // The image tiles are built only when the caller passed an image list; otherwise
                // the gallery stays empty and hidden.
                if (mRequestImageList != null) {
                    setImages();
                }

            } else {
                // New form: the text watchers are already attached, so setting today's date here
                // also writes it into the fresh mRequest through the service date watcher.
                mRequest = new RequestPestControl();
                edtServiceDate.setText(MyUtils.getCurrentDate());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the permission to permissionsList when it is not granted. It returns false only when
     * the permission is missing and the system says no rationale is needed, which is the case on a
     * first request and after "don't ask again". Below Android M it always returns true and adds
     * nothing.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }


    /**
     * Returns true when write storage, read storage and camera are all granted, or on devices
     * below Android M. Otherwise it requests only the missing permissions in one dialog and
     * returns false, and the answer arrives in onRequestPermissionsResult. For example, with
     * camera granted and both storage permissions denied, the dialog asks for the two storage
     * permissions.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("READ_EXTERNAL_STORAGE");
            if (!addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("CAMERA");

            // Any missing permission means the capture cannot start yet; the camera button
            // listener shows its "permission not granted" toast whenever this returns false, even
            // while the request dialog is on screen.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * The map starts with all three permissions marked granted, and each result from this request
     * then overwrites its own entry, so permissions not asked about this time count as already
     * granted. Example: only CAMERA was requested and it was granted, so all three entries read
     * granted and cameraCapture runs.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // Only the three permissions requested by checkAndRequestPermissions are checked;
                // other request codes fall through the switch and do nothing.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // The permissions and grantResults arrays are parallel, so index i of one matches
                // index i of the other.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Capture starts only if all three entries are granted; a single denial leads to
                // the dialog below.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraCapture();

                } else {
                    // After a denial, OK opens this app's system settings page so the user can
                    // grant permissions there, and Cancel only closes the dialog.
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
    }

    /**
     * Message dialog with OK running okListener; the Cancel button has no listener and only
     * dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.action_ok), okListener)
                .setNegativeButton(getString(R.string.alert_txt_cancel_small), null)
                .create()
                .show();
    }

    /**
     * Opens the system details page for this app's package, built from a "package" URI with the
     * app's package name.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        // The settings page is started for a result under the permission request code, but
        // onActivityResult matches none of its branches for it and hands it to the superclass, so
        // permissions are not checked again when the user comes back.
        startActivityForResult(myAppSettings, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
    }


    /**
     * Wires every listener after initView has bound the views. The text watchers are added last,
     * so text set earlier in this method, such as the technician name, does not reach mRequest
     * through them.
     */
    private void initListener() {
        // In an edit, the service date of the existing order cannot be changed.
        if (isEdit) {
            edtServiceDate.setEnabled(false);
        }
        txtTitle.setText(getString(R.string.lbl_addToTitle));
        lnrCustomerSignature.setOnClickListener(this);
        lnrTechnicianSignature.setOnClickListener(this);
        imgCustomerSignature.setOnClickListener(this);
        ImgTechnicianSignature.setOnClickListener(this);


        // The location spinner starts with only its hint item (id -999) until getLocation swaps in
        // a full list and adapter.
        locationList = new ArrayList<>();
        ManagerLocationData locationModel_hint = new ManagerLocationData();
        locationModel_hint.setName(TAG_SELECT_LOCATION);
        locationModel_hint.setId(-999);
        locationList.add(locationModel_hint);
        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnLocation.setAdapter(locationAdapter);

        // The area spinner starts with only its hint item and is refilled by getArea once a real
        // location is chosen.
        initArea();

        // Position 0 is the "Select Location" hint. Choosing it rebuilds the area spinner with
        // only its hint, and any real location is written to mRequest and fetches the areas for
        // its id.
        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    ManagerLocationData locationModel = (ManagerLocationData) parent.getItemAtPosition(position);
                    mRequest.setLocation_id(locationModel.getId());
                    getArea(String.valueOf(locationModel.getId()));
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


        // Read-only view: text fields, time controls and the camera button are disabled, so the
        // only active control left for editing is the swipe.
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
            // The technician name is filled from the signed-in user's first and last name from
            // Preferences. This happens before the watchers exist, so it reaches the request only
            // through submitForm, and setData later replaces this text when a draft came in the
            // intent.
            edtTechnicianName.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " + Preferences.getLastName(VelsaNixApp.getAppContext()));
        }

        // The camera button first makes sure the storage and camera permissions are granted;
        // cameraCapture then enforces the six-photo limit.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAndRequestPermissions()) {
                    cameraCapture();
                } else {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_camera_permission_not), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only a right swipe on btnSwipe submits; the other three directions are left empty on
        // purpose of the listener contract and do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeRight() {
                submitForm();
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }

        });

        // The date field consumes every touch (returns true), so the keyboard never opens and the
        // text can change only through the picker. The picker opens on ACTION_UP, so one tap shows
        // one dialog.
        edtServiceDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens the dialog; down and move events are consumed
                // without effect.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    DialogFragment newFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String date) {
                            edtServiceDate.setText(date);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
                // Returning true for every event also keeps the EditText from taking focus or
                // moving the cursor on touch.
                return true;
            }
        });

        // Same picker pattern as the service date, writing the chosen date into the customer date
        // field and, through its watcher, into mRequest.
        edtCustomerDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    DialogFragment newFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String date) {
                            edtCustomerDate.setText(date);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });

        // Same picker pattern again, for the technician date field.
        edtTechnicianDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    DialogFragment newFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String date) {
                            edtTechnicianDate.setText(date);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });


        // Time-in uses TimePickerFragment in the same consume-every-touch way. Time-out below
        // reuses the fragment tag "starttimePicker".
        edtTimeIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    DialogFragment newFragment = new TimePickerFragment(new SelectedTimeValue() {
                        @Override
                        public void getTimeValue(String date) {
                            edtTimeIn.setText(date);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "starttimePicker");
                }
                return true;
            }
        });

        // Keeps the disabled time-out spinner in step with time-in. Ids equal positions in both
        // spinners (hint -999 at 0, AM 1 at 1, PM 2 at 2), so picking PM (id 2) selects position
        // 2, PM, in spnTimeOut.
        spnTimeIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerModel model = (SpinnerModel) parent.getSelectedItem();
                // Selecting the time-in hint leaves time-out where it was; only AM or PM is
                // mirrored.
                if (model.getId() != -999) {
                    spnTimeOut.setSelection(model.getId());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtTimeOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    DialogFragment newFragment = new TimePickerFragment(new SelectedTimeValue() {
                        @Override
                        public void getTimeValue(String date) {
                            edtTimeOut.setText(date);
                        }
                    });
                    newFragment.show(getSupportFragmentManager(), "starttimePicker");
                }
                return true;
            }
        });


        // Switches between the two time inputs. Only visibility changes here; submitForm reads the
        // visibility of linTime1In to decide which values are required and which time_type is
        // sent.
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


        // Each watcher copies its field into mRequest after every edit, so onBackHandle can return
        // the latest draft without reading the fields again.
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

        // The requester name, contact number and case number reach mRequest only through these
        // watchers; submitForm reads them into locals but does not copy them again. The address
        // also reaches mRequest only through its watcher.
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
     * Resets the area spinner to a single hint item (id -999) with a new list and adapter. It is
     * used when the location hint is chosen and when an area request fails or returns no areas, so
     * a stale area from another location cannot stay selected.
     */
    private void initArea() {
        areaList = new ArrayList<>();
        ManagerLocationData locationModel_hint = new ManagerLocationData();
        locationModel_hint.setName(TAG_SELECT_AREA);
        locationModel_hint.setId(-999);
        areaList.add(locationModel_hint);
        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);
    }


    /**
     * Drops focus from every text field. It is called after binding the views and at the start of
     * onActivityResult, so no field keeps focus after returning from another screen.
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
     * Binds every view used by this screen. It must run before initListener and setData, which
     * assume all these fields are non-null.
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
        radioGroupTimeType = findViewById(R.id.radioGroupTimeType);
        radioTimePicker = findViewById(R.id.radioTimePicker);
        radioAMPM = findViewById(R.id.radioAMPM);

        linTimeIn = findViewById(R.id.linTimeIn);
        linTimeOut = findViewById(R.id.linTimeOut);
        linTime1In = findViewById(R.id.linTime1In);
        linTime1Out = findViewById(R.id.linTime1Out);
        linLocation = findViewById(R.id.lin_location);
        linArea = findViewById(R.id.lin_area);

        spnTimeIn = findViewById(R.id.spnTimeIn);
        spnTimeOut = findViewById(R.id.spnTimeOut);
        spnLocation = findViewById(R.id.spnLocation);
        spnArea = findViewById(R.id.spnArea);
        // Time-out is never edited directly; it follows time-in through the spnTimeIn listener.
        spnTimeOut.setEnabled(false);

        lnrCustomerSignature = findViewById(R.id.lnrCustomerSignature);
        lnrTechnicianSignature = findViewById(R.id.lnrTechnicianSignature);

        imgCustomerSignature = findViewById(R.id.imgCustomerSignature);
        ImgTechnicianSignature = findViewById(R.id.ImgTechnicianSignature);

        btnSwipe = findViewById(R.id.btnSwipe);

        // The technician name can only come from the profile or the draft, not from typing.
        edtTechnicianName.setEnabled(false);
        clearFocus();
    }

    /**
     * The system back action goes through onBackHandle so the draft is always returned to the
     * caller.
     */
    @Override
    public void onBackPressed() {
        onBackHandle();

    }


    /**
     * Returns the current draft to the caller without submitting. Images are rebuilt from the
     * gallery tiles, because removals and additions on this screen change only the tiles. Each
     * tile is a RelativeLayout whose child 0 is the ImageView tagged with its path or URL.
     */
    private void onBackHandle() {
        ArrayList<PestControlImageModel> tempList = new ArrayList<>();

        LinearLayout galleryLayout = lnrgallery;
        int fnlCountImage = galleryLayout.getChildCount();
        // Tile order is kept, so the caller gets the images in the order shown in the strip.
        for (int i = 0; i < fnlCountImage; i++) {
            RelativeLayout parent = (RelativeLayout) galleryLayout.getChildAt(i);
            ImageView galleryItem = (ImageView) parent.getChildAt(0);
            PestControlImageModel model = new PestControlImageModel();
            model.setImage_name(galleryItem.getTag().toString());
            Logger.e("@@@@@@@ childcount" + galleryItem.getTag());
            tempList.add(model);
        }


        Intent returnIntent = new Intent();
        // The signature path fields overwrite whatever the draft held, so a signature that was
        // never set returns as null.
        mRequest.setCustomer_sign(pestcontrolCustomerSignaturefilePath);
        mRequest.setTechnician_sign(pestcontrolTechnicianSignatureFilePath);
        returnIntent.putExtra(TAG_PEST_CONTROL_FORM, mRequest);
        returnIntent.putParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST, tempList);
        returnIntent.putExtra(CrewPestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
        returnIntent.putExtra(CrewPestControlActivity.TAG_IS_EDIT, isEdit);

        // RESULT_CANCELED with data lets the caller tell a back-with-draft apart from a successful
        // submit, which uses RESULT_OK.
        setResult(RESULT_CANCELED, returnIntent);

        // finishAfterTransition lets any shared-element transition play in reverse before the
        // activity closes.
        ActivityCompat.finishAfterTransition(CrewPestControlSubFormActivity.this);
    }

    /**
     * Validates the form, builds the JSON request and the multipart body, and posts them.
     * Validation stops at the first failure with a field error or toast and sends nothing. On
     * success the activity finishes with RESULT_OK; on failure it stays open with a toast.
     */
    private void submitForm() {
        boolean invalidOptionSelected = false;
        // A compulsory category sets the flag to true and clears it as soon as one checked option
        // is found; a flag still true ends the loop with a toast naming that category. Example:
        // categories A (optional) and B (compulsory, nothing checked) leave the flag false after A
        // and true after B, so the toast names B and submit stops.
        for (int i = 0; i < pestControlList.size(); i++) {
            if (pestControlList.get(i).getCategoryId() != -999) {
                if (pestControlList.get(i).isCompulsory()) {
                    invalidOptionSelected = true;
                    for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                        if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                            invalidOptionSelected = false;
                            break;
                        }
                    }
                }
            }


            // The check sits inside the loop so that the toast names the first failing category
            // and the scan stops there.
            if (invalidOptionSelected) {
                Toast.makeText(this, "Please select at least one option for " + pestControlList.get(i).getCategoryName(), Toast.LENGTH_LONG).show();
                break;
            }
        }

        if (invalidOptionSelected) {
            return;
        }

        // Values are trimmed, so a field holding only spaces counts as empty and fails the
        // required checks below.
        String messr = edtMessr.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();
        String date = edtServiceDate.getText().toString().trim();
        String time_in = edtTimeIn.getText().toString().trim();
        String time_out = edtTimeOut.getText().toString().trim();

        SpinnerModel model_in = (SpinnerModel) spnTimeIn.getSelectedItem();
        SpinnerModel model_out = (SpinnerModel) spnTimeOut.getSelectedItem();

        String customer_name = edtCustomerName.getText().toString().trim();
        String customer_date = edtCustomerDate.getText().toString().trim();
        String technician_name = edtTechnicianName.getText().toString().trim();
        String technician_date = edtTechnicianDate.getText().toString().trim();
        String remarks = edtRemark.getText().toString().trim();

        String requestor_name = edtRequesterName.getText().toString().trim();
        String requestor_contact_No = edtRequesterContactNo.getText().toString().trim();
        String requestor_case_No = edtRequesterCaseNo.getText().toString().trim();


        // These hold the hint items whenever the location row is hidden; they are then neither
        // checked nor sent.
        ManagerLocationData locationModel = (ManagerLocationData) spnLocation.getSelectedItem();
        ManagerLocationData areaModel = (ManagerLocationData) spnArea.getSelectedItem();

        // Required checks run in a fixed order (messr, service date, times, technician name, then
        // location and area), and only the first failure is reported.
        if (messr == null || TextUtils.isEmpty(messr)) {
            edtMessr.setError("Please add messr");
            return;
        }

        if (date == null || TextUtils.isEmpty(date)) {
            edtServiceDate.setError("Please add service date");
            return;
        }


        // AM/PM mode needs only time-in, since time-out mirrors it; the free-text mode needs both
        // times.
        if (linTime1In.getVisibility() == View.VISIBLE) {
            if (model_in.getId() == -999) {
                Toast.makeText(VelsaNixApp.getAppContext(), "Please select in time", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // Time-in is checked first, so when both are empty only the time-in error is shown.
            if (time_in == null || TextUtils.isEmpty(time_in)) {
                edtTimeIn.setError("Please add in time");
                return;
            }

            if (time_out == null || TextUtils.isEmpty(time_out)) {
                edtTimeOut.setError("Please add out time");
                return;
            }
        }

        if (technician_name == null || TextUtils.isEmpty(technician_name)) {
            edtTechnicianName.setError("Please add technician name");
            return;
        }

        // The location row is visible only for F4 forms, so non-F4 forms skip both checks. A real
        // location with the area hint still selected fails on area.
        if (linLocation.getVisibility() == View.VISIBLE) {
            if (locationModel.getId() == -999) {
                Toast.makeText(VelsaNixApp.getAppContext(), "Please select location", Toast.LENGTH_SHORT).show();
                return;
            } else if (areaModel.getId() == -999) {
                Toast.makeText(VelsaNixApp.getAppContext(), "Please select area", Toast.LENGTH_SHORT).show();
                return;
            }

        }

        // These overwrite the watcher values with the trimmed text.
        mRequest.setMessr(messr);
        mRequest.setDate(date);

        // time_type is "AMPM" with the spinner titles in time_in1 and time_out1, or "Time" with
        // the typed times. setData restores the AM/PM mode for any non-empty value other than
        // "Time", compared case-insensitively.
        if (linTime1In.getVisibility() == View.VISIBLE) {
            mRequest.setTime_type("AMPM");
            mRequest.setTime_in1(model_in.getTitle());
            mRequest.setTime_out1(model_out.getTitle());
        } else {
            mRequest.setTime_type("Time");
            mRequest.setTime_in(time_in);
            mRequest.setTime_out(time_out);
        }

        mRequest.setCustomer_name(customer_name);
        mRequest.setCustomer_date(customer_date);
        mRequest.setTechnician_name(technician_name);
        mRequest.setTechnician_date(technician_date);
        mRequest.setRemarks(remarks);

        // Location, area and the F4 flag are sent only for F4 forms; otherwise the request keeps
        // whatever location and area values it already had.
        if (form_f4_flag) {
            mRequest.setLocation_id(locationModel.getId());
            mRequest.setArea_id(areaModel.getId());
            mRequest.setForm_f4_flag(form_f4_flag);
        }

        // Builds one request entry per real category holding only its checked options. A category
        // with nothing checked is still sent, with an empty option list.
        List<PestControlCategoryRequestModel> categoryRequestModelList = new ArrayList<>();
        for (int i = 0; i < pestControlList.size(); i++) {
            if (pestControlList.get(i).getCategoryId() != -999) {
                PestControlCategoryRequestModel model = new PestControlCategoryRequestModel();
                model.setCategory_id(pestControlList.get(i).getCategoryId());
                model.setCategory_name(pestControlList.get(i).getCategoryName());

                List<OptionsRequestModel> optionsList = new ArrayList<>();
                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                    if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                        OptionsRequestModel requestModel = new OptionsRequestModel();
                        requestModel.setOption_id(pestControlList.get(i).getOptions().get(j).getOptionId());
                        requestModel.setOption_name(pestControlList.get(i).getOptions().get(j).getOptionName());


                        // Only options flagged as "other" carry a free-text value; other options
                        // send just their id and name.
                        if (pestControlList.get(i).getOptions().get(j).isOther()) {
                            requestModel.setOption_value(pestControlList.get(i).getOptions().get(j).getOtherValue());
                        }

                        optionsList.add(requestModel);
                    }
                }

                // The option list is set even when empty, so the category appears in the JSON with
                // no options.
                model.setOptions(optionsList);
                categoryRequestModelList.add(model);
            }
        }

        mRequest.setPestControl_categories(categoryRequestModelList);

        // A server URL is sent as its file name with customer_urlFlag set, while a local path is
        // replaced by MyUtils.getEncodedImage of the file; with no signature, the draft value is
        // left as it is.
        if (pestcontrolCustomerSignaturefilePath != null) {
            // A prefix check on "http" also matches values starting with "https".
            if (pestcontrolCustomerSignaturefilePath.startsWith("http") || pestcontrolCustomerSignaturefilePath.startsWith("https")) {
                mRequest.setCustomer_urlFlag(true);
                mRequest.setCustomer_sign(MyUtils.getFileNameFromURL(pestcontrolCustomerSignaturefilePath));

            } else {
                mRequest.setCustomer_sign(MyUtils.getEncodedImage(pestcontrolCustomerSignaturefilePath));
            }
        }

        // Same treatment as the customer signature, for the technician signature and
        // technician_urlFlag.
        if (pestcontrolTechnicianSignatureFilePath != null) {

            if (pestcontrolTechnicianSignatureFilePath.startsWith("http") || pestcontrolTechnicianSignatureFilePath.startsWith("https")) {
                mRequest.setTechnician_urlFlag(true);
                mRequest.setTechnician_sign(MyUtils.getFileNameFromURL(pestcontrolTechnicianSignatureFilePath));
            } else {
                mRequest.setTechnician_sign(MyUtils.getEncodedImage(pestcontrolTechnicianSignatureFilePath));
            }
        }

        // The user id from Preferences is attached to every submission.
        mRequest.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));


        // resultQuery is passed to the submit call: the job order id for edits and 0 for new
        // forms. Only new forms get start and end times, with end_time taken at the moment of
        // submission.
        long resultQuery = 0;
        if (isEdit) { //Edit Form
            resultQuery = jobOrderModel.getId();
        } else {
            resultQuery = 0;
            mRequest.setStart_time(pest_control_start_time);
            mRequest.setEnd_time(MyUtils.getCurrentTimeStamp());
        }

        // The JSON is built while the signature fields hold their encoded or file-name values; the
        // lines that follow put the paths back into mRequest.
        String mRequestJSON = new Gson().toJson(mRequest);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);
        // The request keeps the signature paths after serialising, so a later back press returns
        // paths that can be shown again.
        if (pestcontrolCustomerSignaturefilePath != null) {
            mRequest.setCustomer_sign(pestcontrolCustomerSignaturefilePath);
        }
        if (pestcontrolTechnicianSignatureFilePath != null) {
            mRequest.setTechnician_sign(pestcontrolTechnicianSignatureFilePath);
        }

        // The multipart text parts by name. "data" carries the whole request JSON as plain text,
        // and the image loop adds two entries per tile.
        Map<String, RequestBody> header =
                new HashMap<String, RequestBody>();

        // The request JSON is sent as a plain-text part, not as a JSON body.
        header.put("data", RequestBody.create(MediaType.parse("text/plain"), mRequestJSON));

        // File parts for local images, kept separate from the text parts in header.
        List<MultipartBody.Part> imageList = new ArrayList<>();
        LinearLayout galleryLayout = lnrgallery;
        int fnlCountImage = galleryLayout.getChildCount();
        // Part names use the 1-based tile position. Example: tiles [server URL, local file] give
        // image1 as a text file name with image1_urlflag "true", and image2 as a file part with
        // image2_urlflag "false".
        for (int i = 0; i < fnlCountImage; i++) {
            RelativeLayout parent = (RelativeLayout) galleryLayout.getChildAt(i);
            ImageView galleryItem = (ImageView) parent.getChildAt(0);

            String image_tag = galleryItem.getTag().toString();


            // Images already on the server are sent by file name, local ones are uploaded
            String URL_FLAG = "false";
            // The tile tag decides the kind: a server URL is sent by file name and a local path is
            // uploaded as a file.
            if (image_tag.startsWith("http") || image_tag.startsWith("https")) {
                URL_FLAG = "true";
            } else {
                URL_FLAG = "false";
            }

            // For a server image, only the file name taken from the URL is sent as text; the file
            // is not uploaded again.
            if (URL_FLAG.equalsIgnoreCase("true")) {
                header.put("image" + (i + 1), RequestBody.create(MediaType.parse("text/plain"), MyUtils.getFileNameFromURL(image_tag)));
            } else {
                // A local path that is no longer a file gets no file part, but its "_urlflag"
                // entry "false" is still added below.
                File pestPhotoImage = new File(image_tag);
                if (pestPhotoImage.isFile()) {

                    RequestBody requestPestPhotoImage = RequestBody.create(MediaType.parse("multipart/form-data"), pestPhotoImage);
                    MultipartBody.Part parentImage = MultipartBody.Part.createFormData("image" + (i + 1), pestPhotoImage.getName(), requestPestPhotoImage);

                    imageList.add(parentImage);
                }
            }

            // Each tile sends its flag so the server can tell, for each image number, whether to
            // read a file name or an uploaded file.
            header.put("image" + (i + 1) + "_urlflag", RequestBody.create(MediaType.parse("text/plain"), URL_FLAG));
        }


        // The progress dialog stays up until the response or failure callback dismisses it.
        showProgressDialog();
        // The POST service is created for each submission, with false as the final argument to
        // createServicePost.
        VelsaNixAppService service =
                ServiceGenerator.createServicePost(getApplicationContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", false);

        Call<ErrorResponse> errorResponseCall;

        // Both branches make the same call, so an empty imageList is sent as no file parts.
        if (imageList.size() > 0)
            errorResponseCall = service.submitPestControlForm(header, imageList, resultQuery);
        else
            errorResponseCall = service.submitPestControlForm(header, imageList, resultQuery);

        errorResponseCall.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                // The dialog is dismissed first on every response, successful or not.
                dismissProgressDialog();
                // On success the caller receives RESULT_OK with the job order model, and the
                // activity closes.
                if (response.isSuccessful()) {

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(CrewPestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                    setResult(Activity.RESULT_OK, returnIntent);
                    ActivityCompat.finishAfterTransition(CrewPestControlSubFormActivity.this);

                } else {
                    // Status codes listed in Constant.mErrorCode are shown as the internet-down
                    // toast; any other error body is parsed as an ErrorResponse and its message is
                    // shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String strResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(strResponse)) {

                                // An empty error body shows nothing, and a body that fails to
                                // parse is only printed by the catch.
                                ErrorResponse errorResponse = new Gson().fromJson(strResponse, ErrorResponse.class);
                                Toast.makeText(getApplicationContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                // Network failures show the not-connected toast and close the progress dialog,
                // leaving the form open as it was.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }


    /**
     * Allows at most six photos: with six tiles a toast is shown instead of the picker. isUpdate
     * is cleared so the result adds a new tile rather than replacing one.
     */
    private void cameraCapture() {

        // Six matches the limit in removeSpace, which hides the camera button at six tiles.
        if (lnrgallery.getChildCount() < 6) {
            isUpdate = false;
            selectImage();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers camera or gallery as a source. Choices are matched by their text, so renaming an item
     * requires changing the matching comparison. Camera results use request code 100 and gallery
     * results 200.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Above Android Q the FileProvider intent writes to a file whose path is kept in
                // imgPath. Older versions use the chooser whose result goes through the crop
                // screen.
                if (items[item].equals("Take Photo")) {

                    try {
                        Intent captureIntent;
                        // The strict greater-than means Android Q itself takes the older chooser
                        // path.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            captureIntent = getPickImageWithFileProvider();
                        } else {
                            captureIntent = getPickImageChooserIntent();
                        }
                        startActivityForResult(captureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    // The gallery pick uses ACTION_GET_CONTENT for any image type inside a system
                    // chooser.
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

    /**
     * Loads the organisation's locations into the location spinner, sending org_id from
     * Preferences as a header. On a non-empty result the list is rebuilt with the hint at index 0,
     * and a saved location id is selected again.
     */
    private void getLocation() {
        ArrayList<HeaderData> headerList = new ArrayList<>();

        // The organisation id travels as a header built from HeaderData, not as a query parameter.
        HeaderData orgHeader = new HeaderData();
        orgHeader.setKeyName("org_id");
        orgHeader.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerList.add(orgHeader);

        // The final true and the header list go to createService, which builds the service with
        // these headers.
        VelsaNixAppService service =
                ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerList);

        Call<ManagerGeneralResponse> call = service.getLocation();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // The callback can arrive after the screen is gone, so it returns early when no
                // application context is available.
                if (getApplicationContext() == null)
                    return;

                if (response.isSuccessful()) {
                    if (getApplicationContext() == null)
                        return;

                    ManagerGeneralResponse locationResponse = response.body();

                    // An empty or missing list leaves the current adapter, which holds only the
                    // hint, as it is.
                    if (locationResponse.getLocation() != null
                            && locationResponse.getLocation().size() > 0) {
                        locationList = new ArrayList<>();
                        ManagerLocationData locationModel_hint = new ManagerLocationData();
                        locationModel_hint.setName(TAG_SELECT_LOCATION);
                        locationModel_hint.setId(-999);
                        locationList.add(locationModel_hint);

                        locationList.addAll(locationResponse.getLocation());

                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
                        spnLocation.setAdapter(locationAdapter);

                    }

                    // Restoring the saved location fires the location listener, which then calls
                    // getArea, so areas for a stored location load without user action.
                    if (form_f4_flag && mRequest.getLocation_id() != -999) {
                        spnLocation.setSelection(findLocationPosition(spnLocation, mRequest.getLocation_id()));
                    }
                } else {
                    // Same error handling as submit, except that the error body is parsed as a
                    // LoginResponse to get its message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String strResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(strResponse)) {

                                LoginResponse errorResponse = new Gson().fromJson(strResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getApplicationContext() == null)
                    return;
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the areas of one location, sending location_id as a header. On success with areas the
     * spinner is rebuilt and a saved area is selected again; an empty result and every failure
     * reset the spinner to its hint through initArea.
     */
    private void getArea(String location_id) {
        ArrayList<HeaderData> headerList = new ArrayList<>();
        // The id arrives as a string because header values are strings.
        HeaderData locationIdHeader = new HeaderData();
        locationIdHeader.setKeyName("location_id");
        locationIdHeader.setValueName(location_id);
        headerList.add(locationIdHeader);

        VelsaNixAppService service =
                ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerList);

        Call<ManagerGeneralResponse> call = service.getArea();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (getApplicationContext() == null)
                    return;

                if (response.isSuccessful()) {
                    if (getApplicationContext() == null)
                        return;

                    ManagerGeneralResponse locationResponse = response.body();


                    // New list and adapter each time, so areas from a previously chosen location
                    // do not remain.
                    if (locationResponse.getArea() != null
                            && locationResponse.getArea().size() > 0) {
                        areaList = new ArrayList<>();
                        ManagerLocationData locationModel_hint = new ManagerLocationData();
                        locationModel_hint.setName(TAG_SELECT_AREA);
                        locationModel_hint.setId(-999);
                        areaList.add(locationModel_hint);

                        areaList.addAll(locationResponse.getArea());


                        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
                        spnArea.setAdapter(areaAdapter);
                    } else {
                        // No areas for this location leaves only the hint, so F4 validation stops
                        // at "Please select area".
                        initArea();
                    }

                    // The saved area is matched in the new list. If mRequest holds an area id from
                    // another location, findLocationPosition decides what is selected.
                    if (form_f4_flag && mRequest.getArea_id() != -999) {
                        spnArea.setSelection(findLocationPosition(spnArea, mRequest.getArea_id()));
                    }
                } else {
                    // Every error path resets the area spinner before showing its message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        initArea();
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            initArea();
                            String strResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(strResponse)) {

                                LoginResponse errorResponse = new Gson().fromJson(strResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getApplicationContext() == null)
                    return;
                // On a network failure, the area spinner is reset before the toast, so no area
                // from an earlier location stays selectable.
                initArea();
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Both the empty signature placeholder and the signature image open the signature screen
     * again, for the customer or the technician, each with its own request code.
     */
    @Override
    public void onClick(View view) {
        // Views are compared by identity, so only these four views do anything here.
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
     * Fills every field from mRequest. Each setText fires its watcher, which writes the same value
     * back, except that an empty service date is replaced by today's date, and that default
     * reaches mRequest too.
     */
    private void setData() {
        edtMessr.setText(mRequest.getMessr() != null && !TextUtils.isEmpty(mRequest.getMessr()) ? mRequest.getMessr() : "");
        edtAddress.setText(mRequest.getAddress() != null && !TextUtils.isEmpty(mRequest.getAddress()) ? mRequest.getAddress() : "");
        // The service date falls back to today, just as a brand-new form does in onCreate.
        edtServiceDate.setText(mRequest.getDate() != null && !TextUtils.isEmpty(mRequest.getDate()) ? mRequest.getDate() : MyUtils.getCurrentDate());
        edtTimeIn.setText(mRequest.getTime_in() != null && !TextUtils.isEmpty(mRequest.getTime_in()) ? mRequest.getTime_in() : "");
        edtTimeOut.setText(mRequest.getTime_out() != null && !TextUtils.isEmpty(mRequest.getTime_out()) ? mRequest.getTime_out() : "");

        // Any non-empty time_type other than "Time" (any case) restores the AM/PM mode; null or
        // empty restores the free-text mode.
        if (mRequest.getTime_type() != null && !TextUtils.isEmpty(mRequest.getTime_type()) && !mRequest.getTime_type().equalsIgnoreCase("Time")) {
            radioAMPM.setChecked(true);
            linTime1In.setVisibility(View.VISIBLE);
            linTime1Out.setVisibility(View.VISIBLE);
            linTimeIn.setVisibility(View.GONE);
            linTimeOut.setVisibility(View.GONE);

            // The saved time_in1 and time_out1 titles are looked up with findTitlePosition, which
            // sets each spinner's selection.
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
        edtTechnicianName.setText(mRequest.getTechnician_name() != null && !TextUtils.isEmpty(mRequest.getTechnician_name()) ? mRequest.getTechnician_name() : "");
        edtTechnicianDate.setText(mRequest.getTechnician_date() != null && !TextUtils.isEmpty(mRequest.getTechnician_date()) ? mRequest.getTechnician_date() : "");
        edtRemark.setText(mRequest.getRemarks() != null && !TextUtils.isEmpty(mRequest.getRemarks()) ? mRequest.getRemarks() : "");

        edtRequesterName.setText(mRequest.getRequester_name() != null && !TextUtils.isEmpty(mRequest.getRequester_name()) ? mRequest.getRequester_name() : "");
        edtRequesterContactNo.setText(mRequest.getRequester_contact_no() != null && !TextUtils.isEmpty(mRequest.getRequester_contact_no()) ? mRequest.getRequester_contact_no() : "");
        edtRequesterCaseNo.setText(mRequest.getCase_no() != null && !TextUtils.isEmpty(mRequest.getCase_no()) ? mRequest.getCase_no() : "");


        // A non-empty stored signature becomes the current path and is displayed; an empty one
        // leaves the placeholder visible.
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
     * Fills both time spinners with a hint and two entries. Ids are chosen equal to positions
     * (hint -999 at 0, AM 1, PM 2), which the spnTimeIn listener relies on to mirror the choice by
     * id.
     */
    private void setTimeDropDown() {

        // Hint text comes from resources, while the AM and PM titles are fixed strings and are
        // what submitForm sends.
        List<SpinnerModel> planSpinnerModelList = new ArrayList<>();
        SpinnerModel hintModel = new SpinnerModel();
        hintModel.setTitle(getString(R.string.str_hint_dropDownTimeIn));
        hintModel.setId(-999);
        planSpinnerModelList.add(hintModel);

        SpinnerModel timeModel1 = new SpinnerModel();
        timeModel1.setTitle("AM");
        timeModel1.setId(1);
        planSpinnerModelList.add(timeModel1);

        SpinnerModel timeModel2 = new SpinnerModel();
        timeModel2.setTitle("PM");
        timeModel2.setId(2);
        planSpinnerModelList.add(timeModel2);

        // Each spinner gets its own list and adapter.
        CustomSpinnerAdapter countryAdapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), planSpinnerModelList);
        spnTimeIn.setAdapter(countryAdapter);


        // A new list is created for time-out instead of reusing the time-in list.
        planSpinnerModelList = new ArrayList<>();
        SpinnerModel hintModelOut = new SpinnerModel();
        hintModelOut.setTitle(getString(R.string.str_hint_dropDownTimeOut));
        hintModelOut.setId(-999);
        planSpinnerModelList.add(hintModelOut);

        SpinnerModel timeModelOut1 = new SpinnerModel();
        timeModelOut1.setTitle("AM");
        timeModelOut1.setId(1);
        planSpinnerModelList.add(timeModelOut1);

        SpinnerModel timeModelOut2 = new SpinnerModel();
        timeModelOut2.setTitle("PM");
        timeModelOut2.setId(2);
        planSpinnerModelList.add(timeModelOut2);

        CustomSpinnerAdapter countryAdapterOut = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), planSpinnerModelList);
        spnTimeOut.setAdapter(countryAdapterOut);
    }

    /**
     * Adds one photo tile to the strip. The ImageView tag holds the file path, which onBackHandle
     * and submitForm read; the tile's own tag is its index when added and is not renumbered after
     * later removals.
     */
    private void setGallery(Bitmap bitmap, final String fileName) {


        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        // Inflated with lnrgallery as parent but not attached, so the layout params come from the
        // strip and the tile is added explicitly at the end.
        final View view = inflater.inflate(R.layout.gallery_item, lnrgallery, false);

        final ImageView imgGalleryItem = view.findViewById(R.id.galleryItem);
        ImageView imgCloseItem = view.findViewById(R.id.imageClose);
        imgCloseItem.setVisibility(View.VISIBLE);

        imgGalleryItem.setImageBitmap(bitmap);

        // The tag is the only record of this image's path; changing it changes what is sent.
        imgGalleryItem.setTag(fileName);

        // The index is taken before addView, so the first tile gets 0.
        view.setTag(lnrgallery.getChildCount());

        // Removing a tile also runs removeSpace, which hides an empty strip and shows the camera
        // button again below six tiles.
        imgCloseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrgallery.removeView(view);
                lnrgallery.invalidate();
                removeSpace();
            }
        });

        // The static ImageFullScreenActivity.isOpen flag stops a second full-screen viewer from
        // opening on a quick double tap.
        imgGalleryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above Lollipop the tile view is used as a shared element named "profile" for the
                // transition.
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, fileName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(CrewPestControlSubFormActivity.this, view, "profile");
                        ContextCompat.startActivity(CrewPestControlSubFormActivity.this, intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });

        lnrgallery.addView(view);

        lnrgallery.setVisibility(View.VISIBLE);
        hsGallery.setVisibility(View.VISIBLE);
        removeSpace();
    }

    /**
     * Rebuilds the strip from the image list received with the draft, loading each image as a
     * 100×100 thumbnail through Glide. Remove buttons are hidden in read-only mode.
     */
    private void setImages() {
        // Existing tiles are cleared first, so calling this again does not duplicate images.
        lnrgallery.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mRequestImageList.size(); i++) {

            lnrgallery.setVisibility(View.VISIBLE);

            final View view = inflater.inflate(R.layout.gallery_item, lnrgallery, false);

            final ImageView imgGalleryItem = view.findViewById(R.id.galleryItem);
            ImageView imgCloseItem = view.findViewById(R.id.imageClose);

            // In read-only mode a tile cannot be removed, but its full-screen view still opens.
            if (isFromUpdate) {
                imgCloseItem.setVisibility(View.GONE);
            } else {
                imgCloseItem.setVisibility(View.VISIBLE);
            }

            String allImagePath = mRequestImageList.get(i).getImage_name();


            String imgPath = null;
            if (allImagePath.startsWith("http")
                    || allImagePath.startsWith("https")) {
                imgPath = allImagePath;
            } else {
                imgPath = "file:///" + allImagePath;
            }


            // Glide loads asynchronously, so the tile is added at once and its bitmap appears when
            // onResourceReady runs.
            Glide.with(getApplicationContext())
                    .load(imgPath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            imgGalleryItem.setImageBitmap(bitmap);
                        }
                    });

            // The tag keeps the raw image name, not the prefixed load path, so server URLs still
            // begin with http in submitForm.
            imgGalleryItem.setTag(mRequestImageList.get(i).getImage_name());

            view.setTag(lnrgallery.getChildCount());

            imgCloseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnrgallery.removeView(view);
                    lnrgallery.invalidate();
                    removeSpace();
                }
            });

            // The index is captured per tile; the click reads mRequestImageList at that index, so
            // it shows the image this tile had at build time.
            final int index = i;
            imgGalleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, mRequestImageList.get(index).getImage_name());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(CrewPestControlSubFormActivity.this, view, "profile");
                            ContextCompat.startActivity(CrewPestControlSubFormActivity.this, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });

            lnrgallery.addView(view);

            lnrgallery.setVisibility(View.VISIBLE);
            hsGallery.setVisibility(View.VISIBLE);
            removeSpace();
        }


    }

    /**
     * Keeps the strip and the camera button consistent with the tile count: the strip is hidden
     * when empty, and the camera button is hidden at six tiles or more. Example: removing one of
     * six tiles leaves five, so the button shows again.
     */
    private void removeSpace() {
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
            hsGallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
            hsGallery.setVisibility(View.GONE);
        }

        // Six is the same limit cameraCapture enforces.
        if (lnrgallery.getChildCount() < 6) {
            btnCamera.setVisibility(View.VISIBLE);
        } else {
            btnCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Handles results from signatures, camera, crop and gallery by request code. Images go through
     * the same steps: check the file, keep it if under 200 KB, otherwise resize to 576×486 and
     * save a new file, and reject it if it is still 200 KB or more.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Focus is cleared first, so returning from any screen leaves no field focused.
        clearFocus();

        try {
            // The customer branch is tested first; a signature result that is not RESULT_OK falls
            // through to the later branches and finally reaches the superclass.
            if (requestCode == M_REQUEST_CODE_PESTCONTROL_CUSTOMER
                    && resultCode == Activity.RESULT_OK) {
                // The signature screen returns the saved file path under its TAG_SIGNATURE extra.
                pestcontrolCustomerSignaturefilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
                setPestControlCustomer(pestcontrolCustomerSignaturefilePath);
            } else if (requestCode == M_REQUEST_CODE_PESTCONTROL_TECHNICIAN
                    && resultCode == Activity.RESULT_OK) {
                pestcontrolTechnicianSignatureFilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
                setPestControlTechnician(pestcontrolTechnicianSignatureFilePath);
            } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE
                    && resultCode == Activity.RESULT_OK) {
                // Above Android Q the camera wrote straight to the file created in
                // createImageFile, whose path comes from imgPath; older versions send the image
                // through the crop screen first.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    try {
                        File file = new File(getImagePath());
                        if (file.isFile()) {
                            // getRightAngleImage is called on the captured file before its size is
                            // read.
                            getRightAngleImage(getImagePath());
                            // file.length() / 1024 is integer division on a long, done before the
                            // widening to double, so 204,799 bytes gives 199 and passes the check
                            // below.
                            double originalFileSize = file.length() / 1024;
                            if (originalFileSize < 200) {
                                Glide.with(this)
                                        .load("file:///" + getImagePath())
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                                if (null != bitmap) {

                                                    if (isUpdate) {
                                                        updateImage(bitmap, getImagePath());
                                                    } else {
                                                        setGallery(bitmap, getImagePath());
                                                    }
                                                }
                                            }

                                        });
                            } else {
                                // Larger images are downscaled and saved as a new file, and that
                                // file's path is used from here on instead of the camera file. For
                                // example, a 900 KB photo resized to 150 KB is added under its new
                                // path.
                                Bitmap resizedBitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                                String newPath = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), resizedBitmap, false);
                                File resizedFile = new File(newPath);
                                if (resizedFile.isFile()) {
                                    double resizeFileSize = resizedFile.length() / 1024;
                                    // If the resized file is still 200 KB or more, the camera
                                    // validation toast is shown and no tile is added.
                                    if (resizeFileSize < 200) {
                                        Glide.with(this)
                                                .load("file:///" + newPath)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                                        if (null != bitmap) {
                                                            if (isUpdate) {
                                                                updateImage(bitmap, newPath);
                                                            } else {
                                                                setGallery(bitmap, newPath);
                                                            }
                                                        }
                                                    }
                                                });
                                    } else {
                                        Toast.makeText(this, getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(this, getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                }

                            }
                        } else {
                            Toast.makeText(this, getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Android Q and below: the chosen image URI goes to the crop screen, and its
                    // result comes back in the crop branch below.
                    startCropImageActivity(FilePickUtils.getPickImageResultUri(data));
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop result is read before the result code is checked, since the error
                // branch also needs it.
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped URI is turned into a file path; a null path ends this branch
                    // without any message.
                    String completePath = FilePickUtils.getSmartFilePath(this, result.getUri());
                    if (completePath != null) {
                        try {
                            if (!TextUtils.isEmpty(completePath)) {
                                final String filePath = completePath;
                                File file = new File(filePath);
                                if (file.isFile()) {
                                    double originalFileSize = file.length() / 1024;
                                    if (originalFileSize < 200) {
                                        Glide.with(this)
                                                .load("file:///" + filePath)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                                        if (null != bitmap) {

                                                            if (isUpdate) {
                                                                updateImage(bitmap, filePath);
                                                            } else {
                                                                setGallery(bitmap, filePath);
                                                            }
                                                        }
                                                    }
                                                });
                                    } else {
                                        Bitmap resizedBitmap = FilePickUtils.resizeBitMapImage(filePath, 576, 486);
                                        String newPath = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), resizedBitmap, false);
                                        File resizedFile = new File(newPath);
                                        if (resizedFile.isFile()) {
                                            double resizeFileSize = resizedFile.length() / 1024;
                                            if (resizeFileSize < 200) {
                                                Glide.with(this)
                                                        .load("file:///" + newPath)
                                                        .asBitmap()
                                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                                            @Override
                                                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                                                if (null != bitmap) {

                                                                    if (isUpdate) {
                                                                        updateImage(bitmap, newPath);
                                                                    } else {
                                                                        setGallery(bitmap, newPath);
                                                                    }
                                                                }
                                                            }
                                                        });
                                            } else {
                                                Toast.makeText(this, getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(this, getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }

                                    }
                                } else {
                                    Toast.makeText(this, getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // Crop errors show the library's error text in a toast.
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == PICK_IMAGE_GALLARY
                    && resultCode == Activity.RESULT_OK
                    && data != null) {
                // Gallery picks come back as a content URI and are resolved to a file path before
                // the same size steps are applied.
                final Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // FilePickUtils.getSmartFilePath resolves the picked URI to a file path; a
                    // null or empty result leads to the path-not-valid toast.
                    String completePath = FilePickUtils.getSmartFilePath(getApplicationContext(), selectedImage);

                    try {
                        if (completePath != null && !TextUtils.isEmpty(completePath)) {
                            final String filePath = completePath;
                            File file = new File(filePath);
                            if (file.isFile()) {
                                double originalFileSize = file.length() / 1024;
                                if (originalFileSize < 200) {
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + filePath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                                    // The thumbnail is turned by rotateImageIfRequired
                                                    // using the original URI; any exception there is
                                                    // swallowed, and no tile is added for that image.
                                                    try {

                                                    if (isUpdate) {
                                                        updateImage(rotateImageIfRequired(getApplication(), bitmap, selectedImage), filePath);
                                                    } else {
                                                        setGallery(rotateImageIfRequired(getApplication(), bitmap, selectedImage), filePath);
                                                    }
                                                    } catch (Exception e) {

                                                    }
                                                }

                                            });


                                } else {
                                    // Same resize step as the camera branch; the log lines record
                                    // the new path and its size in KB.
                                    Bitmap resizedBitmap = FilePickUtils.resizeBitMapImage(filePath, 576, 486);
                                    final String newPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), resizedBitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + newPath);
                                    File resizedFile = new File(newPath);
                                    if (resizedFile.isFile()) {
                                        double resizeFileSize = resizedFile.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + resizeFileSize);
                                        if (resizeFileSize < 200) {
                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + newPath)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                                            try {
                                                                if (isUpdate) {
                                                                    updateImage(rotateImageIfRequired(getApplication(), bitmap, selectedImage), newPath);
                                                                } else {
                                                                    setGallery(rotateImageIfRequired(getApplication(), bitmap, selectedImage), newPath);
                                                                }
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
            } else {
                // Request codes not handled here, including the settings-page code 1001, go to the
                // superclass.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Replaces the image, path tag and click target of the existing tile at updateImageIndex
     * instead of adding a tile, so the tile count and the position of the image stay the same.
     */
    private void updateImage(Bitmap bitmap, final String fileName) {

        LinearLayout galleryLayout = lnrgallery;

        // updateImageIndex is used as a child index of lnrgallery and must point at an existing
        // tile.
        RelativeLayout parent = (RelativeLayout) galleryLayout.getChildAt(updateImageIndex);
        ImageView galleryItem = (ImageView) parent.getChildAt(0);
        galleryItem.setImageBitmap(bitmap);
        // The new tag replaces the old path, so submit and back use the new image.
        galleryItem.setTag(fileName);
        galleryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, fileName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(CrewPestControlSubFormActivity.this, v, "profile");
                        ContextCompat.startActivity(CrewPestControlSubFormActivity.this, intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
        Logger.e("@@@@@@@ Updated Tag" + galleryItem.getTag());
    }

    /**
     * Absolute path of the file the camera is asked to write. createImageFile sets it, a creation
     * failure sets it to null, and it is saved across recreation.
     */
    private String imgPath;

    /**
     * Read by the above-Q camera branch of onActivityResult to find the captured file.
     */
    public String getImagePath() {
        return imgPath;
    }

    /**
     * Creates an empty temporary JPEG in the app's external pictures directory. createTempFile
     * appends a unique part to the prefix, so two captures in the same second still get different
     * files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // getExternalFilesDir is app-specific storage, which needs no storage permission on recent
        // Android versions.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file name prefix uses a yyyyMMdd_HHmmss timestamp, such as JPEG_20240101_093000_
        // followed by a unique part, with a .jpg suffix.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // imgPath is saved in onSaveInstanceState, so it survives recreation while the camera
        // is open.
        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Builds a chooser listing one capture intent for each camera app, each told to write to a
     * FileProvider URI for a new temp file. Used above Android Q.
     */
    public Intent getPickImageWithFileProvider() {
        // An empty builder produces a VM policy with no checks, and it replaces whatever VM policy
        // was set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        File photoFile = null;
        try
        {
            // If this throws, imgPath is cleared and no output URI is added to the intents.
            photoFile = createImageFile();
        }
        catch (IOException ex)
        {
            // Error occurred while creating the File
            imgPath = null;
        }
        Uri uri = null;
        if (photoFile != null)
        {
            // The authority "com.velsanix.pro" must match a FileProvider declared in the
            // manifest, or getUriForFile throws. If the file cannot be created, no URI is set, and
            // camera apps receive no output location.
            uri = FileProvider.getUriForFile(VelsaNixApp.getAppContext(), "com.velsanix.pro", photoFile);
        }
        // One capture intent per camera app.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        // The camera apps are found by querying which activities handle ACTION_IMAGE_CAPTURE.
        final PackageManager packageManager = VelsaNixApp.getAppContext().getPackageManager();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        // When FilePickUtils.checkCameraFront returns true, three front-camera extras are added to
        // the shared capture intent, so every per-app copy below carries them.
        boolean isCameraFront = FilePickUtils.checkCameraFront(VelsaNixApp.getAppContext());
        if (isCameraFront) {

            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);

            captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);

            captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

        }

        // Each app gets its own explicit intent, with its component and package set, so the
        // chooser shows them as separate targets.
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            cameraIntents.add(intent);
        }

        // The documents UI is the main target if present, else the last camera app.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        for (Intent intent : cameraIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent is taken out of the list so it does not appear twice in the chooser.
        cameraIntents.remove(mainIntent);

        // The chooser wraps the main intent, and the other camera intents are listed as extra
        // initial choices.
        final Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add the remaining camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        return chooserIntent;
    }




    /**
     * Same chooser construction for Android Q and below, except that the output URI comes from
     * FilePickUtils.getCaptureImageOutputUri, no temp file is created, and no front-camera extras
     * are added.
     */
    public Intent getPickImageChooserIntent() {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The output URI may be null, in which case the intents carry no EXTRA_OUTPUT.
        Uri uri = FilePickUtils.getCaptureImageOutputUri();

        // One capture intent per camera app.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final PackageManager packageManager = VelsaNixApp.getAppContext().getPackageManager();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        FilePickUtils.checkCameraFront(VelsaNixApp.getAppContext());

        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            cameraIntents.add(intent);
        }

        // The documents UI is the main target if present, else the last camera app.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        for (Intent intent : cameraIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        cameraIntents.remove(mainIntent);

        final Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add the remaining camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        return chooserIntent;
    }

    private void setPestControlCustomer(final String fileName) {
        lnrCustomerSignature.setVisibility(View.GONE);
        imgCustomerSignature.setVisibility(View.VISIBLE);

        String imgPath = fileName;
        // Only values that do not start with "http" get the file prefix, so server URLs load as
        // they are.
        if (!imgPath.startsWith("http") && !imgPath.startsWith("https")) {
            imgPath = "file:///" + imgPath;
        }


        // Loading is asynchronous; the placeholder is hidden at once, even before the image
        // appears.
        Glide.with(getApplicationContext())
                .load(imgPath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {

                        imgCustomerSignature.setImageBitmap(bitmap);
                        // The raw path, not the prefixed load path, is stored, matching the path
                        // field used by submit and back.
                        mRequest.setCustomer_sign(fileName);
                    }

                });

    }

    /**
     * Technician counterpart of setPestControlCustomer, with the same prefix rule and the same
     * deferred update of mRequest.technician_sign, plus a log of the path.
     */
    private void setPestControlTechnician(final String fileName) {
        Logger.e("Create Path "+fileName);
        lnrTechnicianSignature.setVisibility(View.GONE);
        ImgTechnicianSignature.setVisibility(View.VISIBLE);

        String imgPath = fileName;
        if (!imgPath.startsWith("http") && !imgPath.startsWith("https")) {
            imgPath = "file:///" + imgPath;
        }


        Glide.with(getApplicationContext())
                .load(imgPath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {

                        ImgTechnicianSignature.setImageBitmap(bitmap);
                        mRequest.setTechnician_sign(fileName);
                    }

                });
    }


    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // Rotation and flipping are allowed in the crop screen; its result returns to
        // onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setAllowRotation(true).setAllowFlipping(true)
                .start(this);
    }

    /**
     * Asks the user to open the system location settings from the given activity. The dialog can
     * be cancelled, and the negative button only closes it.
     */
    public void showSettingsAlert(final Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        // The title is HTML so that it is drawn in black font.
        alertDialog.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.msg_gps_body) + "</font>"));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(getString(R.string.action_setting_capital), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        });
        // The negative listener is empty; the dialog closes on its own when this button is
        // pressed.
        alertDialog.setNegativeButton(getString(R.string.alert_txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.create();
        alertDialog.show();
    }
}
