/*
 * Edits one pest control form record that arrives in the launching Intent, and hands it back with
 * its photo list when the user leaves. onCreate reads the extras, binds the views, fills the AM/PM
 * spinners, and restores saved values and photos before it attaches any listener. From then on
 * every text edit, picker choice and spinner pick is copied straight into mRequest. Signatures
 * come from MOESignatureActivity. Photos pass through a chooser, the crop screen and a 200 KB size
 * check into a gallery strip capped at six. For F4 forms, two chained API calls fill the location
 * and area spinners.
 */
package com.velsanix.pro.ops;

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
import android.os.Parcelable;
import android.os.StrictMode;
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
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlImageModel;
import com.velsanix.pro.moe.MOESignatureActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.DatePickerFragment;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.TimePickerFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the two signature panels and their images. All four
 * views route to onClick, which opens the signature screen with a role extra and a request code
 * that tell the two signatures apart.
 */
public class OPSPestControlSubFormActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same value as the literal 100 that cameraCapture starts the photo chooser with and that
     * onActivityResult checks to send the picked photo to cropping.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * 0x3E9 is 1001, the code onRequestPermissionsResult checks. goToSettings also uses it for the
     * app settings screen, whose result falls through to super.onActivityResult.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 0x3E9;
    /**
     * 0x65 and 0x66 are 101 and 102. Both signatures come back from the same MOESignatureActivity,
     * so onActivityResult uses these codes to decide which slot gets the returned path.
     */
    private static int M_REQUEST_CODE_PESTCONTROL_CUSTOMER = 0x65;
    private static int M_REQUEST_CODE_PESTCONTROL_TECHNICIAN = 0x66;
    /**
     * Extra keys shared with the calling screen. onCreate reads the form object, its image list
     * and the category list under these keys, and onBackHandle writes the form and the image list
     * back under the first two.
     */
    public static String TAG_PEST_CONTROL_FORM = "pest_control_form";
    public static String TAG_PEST_CONTROL_FORM_IMAGE_LIST = "pest_control_form_imagelist";
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    private ImageView ImgTechnicianSignature;
    private LocationSpinnerAdapter areaAdapter;
    private Button btnCamera;
    private Button btnSwipe;
    private EditText edtAddress;
    private EditText edtCustomerDate;
    private EditText edtCustomerName;
    private EditText edtMessr;
    private EditText edtRemark;
    private EditText edtRequesterCaseNo;
    private EditText edtRequesterContactNo;
    private EditText edtRequesterName;
    private EditText edtServiceDate;
    private EditText edtTechnicianDate;
    private EditText edtTechnicianName;
    private EditText edtTimeIn;
    private EditText edtTimeOut;
    private HorizontalScrollView hsGallery;
    private ImageView imgCustomerSignature;
    private LinearLayout linArea;
    private RelativeLayout linLocation;
    private LinearLayout linTime1In;
    private LinearLayout linTime1Out;
    private LinearLayout linTimeIn;
    private LinearLayout linTimeOut;
    private LinearLayout lnrCustomerSignature;
    private LinearLayout lnrTechnicianSignature;
    private LinearLayout lnrgallery;
    private LocationSpinnerAdapter locationAdapter;
    /**
     * Paths of the latest customer and technician signatures. They are set from a signature screen
     * result or from the saved form in setData, then shown, and stored into mRequest by
     * setPestControlCustomer and setPestControlTechnician.
     */
    private String pestcontrolCustomerSignaturefilePath = null;
    private String pestcontrolTechnicianSignatureFilePath = null;
    private RadioButton radioAMPM;
    private RadioGroup radioGroupTimeType;
    private RadioButton radioTimePicker;
    private ScrollView scrollView;
    private Spinner spnArea;
    private Spinner spnLocation;
    private Spinner spnTimeIn;
    private Spinner spnTimeOut;
    private TextView txtTitle;

    /**
     * Labels for the placeholder rows at index 0 of the location and area spinners. Those rows
     * carry id -999, which the spinner listeners and API callbacks treat as nothing chosen.
     */
    private String TAG_SELECT_LOCATION = "Select Location";
    private String TAG_SELECT_AREA = "Select Area";

    /**
     * mRequest is the one record that every listener writes into and that onBackHandle returns.
     * onCreate replaces these defaults with the Intent extras and creates a fresh request only
     * when no form was passed.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    private RequestPestControl mRequest = new RequestPestControl();
    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();

    /**
     * When isUpdate is true, a cropped photo replaces the gallery item at updateImageIndex through
     * updateImage. When it is false, as cameraCapture sets it, the photo is appended through
     * setGallery.
     */
    private boolean isUpdate = false;
    private int updateImageIndex = 0;

    /**
     * isFromUpdate puts the screen in view-only mode: inputs are disabled, signature taps are
     * removed and photo close buttons are hidden. The flag is also returned to the caller in
     * onBackHandle.
     */
    private boolean isFromUpdate = false;

    /**
     * For an F4 form the location and area rows stay visible, getLocation runs and saved ids are
     * reselected when the API answers. Otherwise both rows are hidden and no network call is made.
     */
    private boolean form_f4_flag = false;


    /**
     * Once filled, each list holds its placeholder at index 0 followed by the server rows, so
     * spinner position 0 means nothing chosen. The empty initial lists are replaced in
     * initListener before any spinner uses them.
     */
    private List<ManagerLocationData> locationList = new ArrayList<>();
    private List<ManagerLocationData> areaList = new ArrayList<>();

    /**
     * Adds a permission to permissionsList when it is not yet granted on API 23 or later. Returns
     * false only when the permission is missing and shouldShowRequestPermissionRationale is false.
     * A granted permission, an older API level, or a missing one with a rationale pending all
     * return true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Opens the photo source chooser only while the gallery holds fewer than six items. With six,
     * it shows the attachment-limit toast instead. Clearing isUpdate makes the cropped result
     * append a new item rather than replace one.
     */
    private void cameraCapture() {
        if (lnrgallery.getChildCount() < 6) {
            isUpdate = false;
            startActivityForResult(getPickImageChooserIntent(), 100);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for storage read, storage write and camera permissions in one request. Returns true
     * when none is missing or the device is below API 23, and false once a request has been sent.
     * In the false case the camera button only shows a toast, and onRequestPermissionsResult
     * starts the capture later if all three end up granted. For example, with only CAMERA missing,
     * the request carries just that one permission.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList();
            List<String> permissionsList = new ArrayList();
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
            }
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("READ_EXTERNAL_STORAGE");
            }
            if (!addPermission(permissionsList, Manifest.permission.CAMERA)) {
                permissionsNeeded.add("CAMERA");
            }
            // Any missing permission, whatever addPermission returned for it, is requested here,
            // because the list is filled in both cases.
            if (permissionsList.size() > 0) {
                requestPermissions((String[]) permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Drops focus from all thirteen text fields. It runs at the end of initView and again at the
     * start of every activity result, after returning from a picker, signature or crop screen.
     */
    private void clearFocus() {
        this.edtMessr.clearFocus();
        this.edtAddress.clearFocus();
        this.edtServiceDate.clearFocus();
        this.edtTimeIn.clearFocus();
        this.edtTimeOut.clearFocus();
        this.edtCustomerName.clearFocus();
        this.edtCustomerDate.clearFocus();
        this.edtTechnicianName.clearFocus();
        this.edtTechnicianDate.clearFocus();
        this.edtRemark.clearFocus();
        this.edtRequesterName.clearFocus();
        this.edtRequesterContactNo.clearFocus();
        this.edtRequesterCaseNo.clearFocus();
    }

    /**
     * Fetches the areas of one location and rebuilds the area spinner with the placeholder first.
     * It runs from the location spinner listener, so each real location pick replaces the whole
     * area list. Retrofit delivers this callback on the main thread, which lets it set the spinner
     * adapter directly.
     */
    private void getArea(String location_id) {
        // The chosen location id travels as a single key/value entry in the header list passed to
        // ServiceGenerator.
        ArrayList<HeaderData> header = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("location_id");
        headerData.setValueName(location_id);
        header.add(headerData);
        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, header);

        Call<ManagerGeneralResponse> call = apiService.getArea();

        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // Returns before touching any view or list when no application context is
                // available.
                if (getApplicationContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (getApplicationContext() == null) {
                        return;
                    }

                    ManagerGeneralResponse managerGeneralResponse = response.body();
                    // A non-empty answer replaces areaList with the placeholder followed by the
                    // server rows. For example, two server areas give three spinner rows, with the
                    // placeholder at position 0 and id -999.
                    if (managerGeneralResponse.getArea() != null && managerGeneralResponse.getArea().size() > 0) {
                        areaList = new ArrayList<>();
                        ManagerLocationData spinnerModel = new ManagerLocationData();
                        spinnerModel.setName(TAG_SELECT_AREA);
                        spinnerModel.setId(-999);
                        areaList.add(spinnerModel);
                        areaList.addAll(managerGeneralResponse.getArea());
                        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
                        spnArea.setAdapter(areaAdapter);
                    } else {
                        // An empty or missing area list resets the spinner to the placeholder
                        // alone, so areas from a previous location do not linger.
                        initArea();
                    }
                    // Reselects the saved area of an F4 form once the fresh list is in place. The
                    // new selection fires the area listener, which writes the id back into
                    // mRequest. The check sits after both branches, so it also runs when only the
                    // placeholder is left.
                    if (form_f4_flag && mRequest.getArea_id() != -999) {
                        spnArea.setSelection(findLocationPosition(spnArea, mRequest.getArea_id()));
                    }
                } else {
                    // Statuses listed in Constant.mErrorCode are reported as the service being
                    // down. Any other error status has its body parsed as a LoginResponse so the
                    // server's message can be shown. Both paths first reset the area spinner to
                    // its placeholder.
                    if (Constant.mErrorCode.contains(response.code())) {
                        initArea();
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            initArea();
                            // The error body can be read only once. A body that Gson cannot parse
                            // throws, and the catch below just prints it, so no toast appears in
                            // that case.
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // On a transport failure the area spinner keeps its current rows and no message is
            // shown.
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getApplicationContext() == null) {

                }
            }
        });
    }

    /**
     * Fetches the organisation's locations, using the organisation id stored in Preferences, and
     * fills the location spinner. onCreate calls it only for F4 forms and only when
     * isNetworkAvailable returns true. The answer arrives on a later main-thread turn, after
     * initListener has installed the placeholder adapter and the spinner listener, so a saved
     * location can be reselected through that listener.
     */
    private void getLocation() {
        ArrayList<HeaderData> header = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        header.add(headerData);
        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, header);

        Call<ManagerGeneralResponse> call = apiService.getLocation();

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

                    ManagerGeneralResponse managerGeneralResponse = response.body();
                    // Unlike getArea, an empty answer leaves the spinner as it was, holding the
                    // placeholder that initListener set.
                    if (managerGeneralResponse.getLocation() != null && managerGeneralResponse.getLocation().size() > 0) {
                        locationList = new ArrayList<>();
                        ManagerLocationData spinnerModel = new ManagerLocationData();
                        spinnerModel.setName(TAG_SELECT_LOCATION);
                        spinnerModel.setId(-999);
                        locationList.add(spinnerModel);
                        locationList.addAll(managerGeneralResponse.getLocation());
                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
                        spnLocation.setAdapter(locationAdapter);
                    }
                    // Reselecting a saved location fires the location listener, which stores the
                    // id and calls getArea. That chain is how an F4 form restores both its
                    // location and its area.
                    if (form_f4_flag && mRequest.getLocation_id() != -999) {
                        spnLocation.setSelection(findLocationPosition(spnLocation, mRequest.getLocation_id()));
                    }
                } else {
                    // Same error handling as getArea, except that no spinner is reset, because the
                    // location spinner already shows only its placeholder.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Any transport failure ends in the not-connected toast, whatever the context check
            // above finds.
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getApplicationContext() == null) {

                }
                Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens this app's details page in system settings, where the permissions can be granted by
     * hand. Its result comes back under code 1001, which onActivityResult passes to super. Nothing
     * here restarts the capture, so the user taps the camera button again.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(myAppSettings, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
    }

    /**
     * Resets the area spinner to the placeholder row alone. It is used at start-up, when the
     * location placeholder is picked, and when the area lookup returns nothing or an error.
     */
    private void initArea() {
        areaList = new ArrayList<>();
        ManagerLocationData spinnerModel = new ManagerLocationData();
        spinnerModel.setName(TAG_SELECT_AREA);
        spinnerModel.setId(-999);
        areaList.add(spinnerModel);
        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);
    }

    /**
     * Wires the screen once views are bound and saved values restored. It installs the location
     * placeholder adapter, the spinner, picker, camera and swipe handlers, and one TextWatcher per
     * text field that copies the text into mRequest. The watchers are attached last, so the
     * setText calls made earlier by setData do not pass through them.
     */
    private void initListener() {
        this.txtTitle.setText(getString(R.string.lbl_addToTitle));
        this.btnSwipe.setText(getString(R.string.action_swipe_back));
        this.btnSwipe.setVisibility(View.GONE);
        this.lnrCustomerSignature.setOnClickListener(this);
        this.lnrTechnicianSignature.setOnClickListener(this);
        this.imgCustomerSignature.setOnClickListener(this);
        this.ImgTechnicianSignature.setOnClickListener(this);
        // Starts the location spinner with only its placeholder row. If onCreate enqueued
        // getLocation, the answer replaces this adapter when it arrives.
        locationList = new ArrayList<>();
        ManagerLocationData spinnerModel = new ManagerLocationData();
        spinnerModel.setName(TAG_SELECT_LOCATION);
        spinnerModel.setId(-999);
        locationList.add(spinnerModel);
        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnLocation.setAdapter(locationAdapter);
        initArea();

        this.spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the "Select Location" placeholder. Choosing it clears areas back
                // to the placeholder instead of querying with id -999. A real location is written
                // to mRequest, as the watchers do for the text fields.
                if (position != 0) {

                    ManagerLocationData spinnerModel = (ManagerLocationData) adapterView.getItemAtPosition(position);
                    OPSPestControlSubFormActivity.this.mRequest.setLocation_id(spinnerModel.getId());
                    getArea(String.valueOf(spinnerModel.getId()));
                } else {
                    initArea();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A real area pick is written to mRequest at once, as a picked location is.
        this.spnArea.setOnItemSelectedListener(onLocationPicked(id -> OPSPestControlSubFormActivity.this.mRequest.setArea_id(id)));

        // Update mode disables every input and clears the signature click handlers as well as
        // their clickable flags, so a tap on a signature does nothing. spnTimeOut is not listed
        // because initView already disabled it. The location and area spinners can still be set
        // programmatically by the API callbacks while disabled.
        if (isFromUpdate) {
            this.edtMessr.setEnabled(false);
            this.edtAddress.setEnabled(false);
            this.edtServiceDate.setEnabled(false);
            this.edtTimeIn.setEnabled(false);
            this.edtTimeOut.setEnabled(false);
            this.spnTimeIn.setEnabled(false);
            this.radioGroupTimeType.setEnabled(false);
            this.radioTimePicker.setEnabled(false);
            this.radioAMPM.setEnabled(false);
            this.edtCustomerName.setEnabled(false);
            this.edtCustomerDate.setEnabled(false);
            this.edtTechnicianName.setEnabled(false);
            this.edtTechnicianDate.setEnabled(false);
            this.edtRemark.setEnabled(false);
            this.edtRequesterName.setEnabled(false);
            this.edtRequesterContactNo.setEnabled(false);
            this.edtRequesterCaseNo.setEnabled(false);
            this.btnCamera.setEnabled(false);

            this.lnrTechnicianSignature.setClickable(false);
            this.ImgTechnicianSignature.setClickable(false);
            this.lnrTechnicianSignature.setOnClickListener(null);
            this.ImgTechnicianSignature.setOnClickListener(null);

            this.lnrCustomerSignature.setClickable(false);
            this.imgCustomerSignature.setClickable(false);
            this.lnrCustomerSignature.setOnClickListener(null);
            this.imgCustomerSignature.setOnClickListener(null);

            this.spnLocation.setEnabled(false);
            this.spnArea.setEnabled(false);

        } else {
            // A new or editable form takes the technician name from the signed-in user's stored
            // first and last names joined by a space, overwriting any name setData restored. For
            // example, first name A and last name B give "A B". mRequest is set by hand because
            // the technician-name watcher is attached further down and does not see this setText.
            this.edtTechnicianName.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " + Preferences.getLastName(VelsaNixApp.getAppContext()));
            this.mRequest.setTechnician_name(this.edtTechnicianName.getText().toString());
        }

        // When the permissions are already held, the chooser opens at once. Otherwise the
        // permission request has just been sent and only the toast shows here, and
        // onRequestPermissionsResult continues the capture if everything is granted.
        this.btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAndRequestPermissions()) {
                    cameraCapture();
                } else {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_camera_permission_not), Toast.LENGTH_LONG).show();
                }
            }
        });
        // A right swipe finishes with RESULT_OK and an empty Intent. Unlike the back path, it
        // passes neither the form nor the image list back.
        this.btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeRight() {
                Intent ii = new Intent();
                setResult(Activity.RESULT_OK, ii);
                ActivityCompat.finishAfterTransition(OPSPestControlSubFormActivity.this);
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
        // Action 1 is MotionEvent.ACTION_UP, so the date picker opens once per tap, when the
        // finger lifts. Returning true consumes every touch, so the field does not take focus or
        // open the keyboard. The picked date is written into the field, and its TextWatcher then
        // copies it into mRequest.
        this.edtServiceDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (1 == motionEvent.getAction()) {
                    DatePickerFragment mDateFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String value) {
                            OPSPestControlSubFormActivity.this.edtServiceDate.setText(value);
                        }
                    });
                    mDateFragment.show(OPSPestControlSubFormActivity.this.getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });
        // Same tap-to-pick pattern as the service date, filling the customer's date.
        this.edtCustomerDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (1 == motionEvent.getAction()) {
                    DatePickerFragment mDateFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String value) {
                            OPSPestControlSubFormActivity.this.edtCustomerDate.setText(value);
                        }
                    });
                    mDateFragment.show(OPSPestControlSubFormActivity.this.getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });
        // Same tap-to-pick pattern, filling the technician's date.
        this.edtTechnicianDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (1 == motionEvent.getAction()) {
                    DatePickerFragment mDateFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String value) {
                            OPSPestControlSubFormActivity.this.edtTechnicianDate.setText(value);
                        }
                    });
                    mDateFragment.show(OPSPestControlSubFormActivity.this.getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });
        // Time fields use the same pattern with a time picker. Whatever string the picker returns
        // goes into the field unchanged.
        this.edtTimeIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (1 == motionEvent.getAction()) {
                    TimePickerFragment mEndTimeFragment = new TimePickerFragment(new SelectedTimeValue() {
                        @Override
                        public void getTimeValue(String value) {
                            OPSPestControlSubFormActivity.this.edtTimeIn.setText(value);
                        }
                    });
                    mEndTimeFragment.show(OPSPestControlSubFormActivity.this.getSupportFragmentManager(), "starttimePicker");
                }
                return true;
            }
        });
        // Time-out counterpart of the time-in picker, feeding time_out through its watcher.
        this.edtTimeOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (1 == motionEvent.getAction()) {
                    TimePickerFragment mEndTimeFragment = new TimePickerFragment(new SelectedTimeValue() {
                        @Override
                        public void getTimeValue(String value) {
                            OPSPestControlSubFormActivity.this.edtTimeOut.setText(value);
                        }
                    });
                    mEndTimeFragment.show(OPSPestControlSubFormActivity.this.getSupportFragmentManager(), "starttimePicker");
                }
                return true;
            }
        });
        // Each watcher writes the full field text into one mRequest field after every change, so
        // mRequest is current whenever the screen is left. An emptied field stores an empty
        // string, not null.
        this.edtMessr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setMessr(s.toString());
            }
        });
        this.edtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setAddress(s.toString());
            }
        });
        // The touch listener above consumes taps on the service date, so changes here come from
        // the date picker and feed mRequest's date.
        this.edtServiceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setDate(s.toString());
            }
        });
        // Picker-mode times land in time_in and time_out. The AM/PM spinner values are read from
        // time_in1 and time_out1 in setData.
        this.edtTimeIn.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setTime_in(s.toString());
            }
        });
        this.edtTimeOut.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setTime_out(s.toString());
            }
        });
        this.edtCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setCustomer_name(s.toString());
            }
        });
        this.edtRequesterName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setRequester_name(s.toString());
            }
        });
        this.edtRequesterContactNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setRequester_contact_no(s.toString());
            }
        });
        this.edtRequesterCaseNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setCase_no(s.toString());
            }
        });
        this.edtCustomerDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setCustomer_date(s.toString());
            }
        });
        // initView disabled this field, so this watcher fires only on later setText calls, such as
        // in update mode, not on typing.
        this.edtTechnicianName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setTechnician_name(s.toString());
            }
        });
        this.edtTechnicianDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setTechnician_date(s.toString());
            }
        });
        // Remarks are free text with no length or content check here. Whatever is typed is stored
        // as is.
        this.edtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                OPSPestControlSubFormActivity.this.mRequest.setRemarks(s.toString());
            }
        });
    }

    /**
     * Binds every view from activity_pestcontrol_subform. Every other method assumes these fields
     * are set, so this must run before setTimeDropDown, setData, setImages and initListener, as
     * onCreate orders them.
     */
    private void initView() {
        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        this.edtMessr = (EditText) findViewById(R.id.edtMessr);
        this.edtAddress = (EditText) findViewById(R.id.edtAddress);
        this.edtServiceDate = (EditText) findViewById(R.id.edtServiceDate);
        this.edtTimeIn = (EditText) findViewById(R.id.edtTimeIn);
        this.edtTimeOut = (EditText) findViewById(R.id.edtTimeOut);
        this.edtCustomerName = (EditText) findViewById(R.id.edtCustomerName);
        this.edtCustomerDate = (EditText) findViewById(R.id.edtCustomerDate);
        this.edtTechnicianName = (EditText) findViewById(R.id.edtTechnicianName);
        this.edtTechnicianDate = (EditText) findViewById(R.id.edtTechnicianDate);
        this.edtRemark = (EditText) findViewById(R.id.edtRemark);
        this.btnCamera = (Button) findViewById(R.id.btnCamera);
        this.lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        this.hsGallery = (HorizontalScrollView) findViewById(R.id.hsGallery);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);

        this.edtRequesterName = (EditText) findViewById(R.id.edtRequesterName);
        this.edtRequesterContactNo = (EditText) findViewById(R.id.edtRequesterContactNo);
        this.edtRequesterCaseNo = (EditText) findViewById(R.id.edtRequesterCaseNo);

        this.radioGroupTimeType = (RadioGroup) findViewById(R.id.radioGroupTimeType);
        this.radioTimePicker = (RadioButton) findViewById(R.id.radioTimePicker);
        this.radioAMPM = (RadioButton) findViewById(R.id.radioAMPM);

        this.linTimeIn = (LinearLayout) findViewById(R.id.linTimeIn);
        this.linTimeOut = (LinearLayout) findViewById(R.id.linTimeOut);
        this.linTime1In = (LinearLayout) findViewById(R.id.linTime1In);
        this.linTime1Out = (LinearLayout) findViewById(R.id.linTime1Out);

        this.linLocation = (RelativeLayout) findViewById(R.id.lin_location);
        this.linArea = (LinearLayout) findViewById(R.id.lin_area);

        this.spnTimeIn = (Spinner) findViewById(R.id.spnTimeIn);
        this.spnTimeOut = (Spinner) findViewById(R.id.spnTimeOut);
        this.spnLocation = (Spinner) findViewById(R.id.spnLocation);
        this.spnArea = (Spinner) findViewById(R.id.spnArea);
        // The time-out AM/PM spinner starts disabled. setData can still set its value
        // programmatically.
        this.spnTimeOut.setEnabled(false);

        this.lnrCustomerSignature = (LinearLayout) findViewById(R.id.lnrCustomerSignature);
        this.lnrTechnicianSignature = (LinearLayout) findViewById(R.id.lnrTechnicianSignature);
        this.imgCustomerSignature = (ImageView) findViewById(R.id.imgCustomerSignature);
        this.ImgTechnicianSignature = (ImageView) findViewById(R.id.ImgTechnicianSignature);

        this.btnSwipe = (Button) findViewById(R.id.btnSwipe);

        // The technician name cannot be edited. initListener fills it from Preferences, or setData
        // restores it in update mode.
        this.edtTechnicianName.setEnabled(false);
        clearFocus();
    }

    /**
     * Rebuilds the photo list from the gallery strip as it stands now, reading each path from the
     * photo ImageView's tag. Photos the user closed drop out and newly cropped ones are included;
     * for example, three photos with the second closed give a list of two. The form, that list and
     * the update flag go back under RESULT_CANCELED.
     */
    private void onBackHandle() {
        ArrayList<PestControlImageModel> imagelist = new ArrayList<>();
        LinearLayout cLinearLayout = this.lnrgallery;
        int total = cLinearLayout.getChildCount();
        for (int i = 0; i < total; i++) {
            // Each gallery child is the RelativeLayout root of gallery_item, with the photo
            // ImageView as its first child. Both casts depend on that layout.
            RelativeLayout rp = (RelativeLayout) cLinearLayout.getChildAt(i);
            ImageView galleryItem = (ImageView) rp.getChildAt(0);
            PestControlImageModel pestControlImageModel = new PestControlImageModel();
            String image_name = galleryItem.getTag().toString();
            pestControlImageModel.setImage_name(image_name);
            Logger.e("@@@@@@@ childcount" + galleryItem.getTag());
            imagelist.add(pestControlImageModel);
        }

        Intent ii = new Intent();
        ii.putExtra(TAG_PEST_CONTROL_FORM, mRequest);
        ii.putParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST, imagelist);
        ii.putExtra(OPSPestControlActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
        setResult(Activity.RESULT_CANCELED, ii);
        ActivityCompat.finishAfterTransition(OPSPestControlSubFormActivity.this);
    }

    /**
     * Syncs the gallery and the camera button with the current child count. The strip hides when
     * it is empty, and the camera button hides at six items, the same limit cameraCapture
     * enforces. The add and close paths of setGallery and setImages call it after changing the
     * strip.
     */
    private void removeSpace() {
        if (this.lnrgallery.getChildCount() > 0) {
            this.lnrgallery.setVisibility(View.VISIBLE);
            this.hsGallery.setVisibility(View.VISIBLE);
        } else {
            this.lnrgallery.setVisibility(View.GONE);
            this.hsGallery.setVisibility(View.GONE);
        }

        if (this.lnrgallery.getChildCount() < 6) {
            this.btnCamera.setVisibility(View.VISIBLE);
        } else {
            this.btnCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Copies mRequest into the fields, using an empty string for null or empty values. It also
     * picks the time entry mode and shows any stored signatures. No watcher is attached yet, so
     * these setText calls do not write back into mRequest.
     */
    private void setData() {
        this.edtMessr.setText(this.mRequest.getMessr() != null && !TextUtils.isEmpty(this.mRequest.getMessr()) ? this.mRequest.getMessr() : "");
        this.edtAddress.setText(this.mRequest.getAddress() != null && !TextUtils.isEmpty(this.mRequest.getAddress()) ? this.mRequest.getAddress() : "");
        this.edtServiceDate.setText(this.mRequest.getDate() != null && !TextUtils.isEmpty(this.mRequest.getDate()) ? this.mRequest.getDate() : "");
        this.edtTimeIn.setText(this.mRequest.getTime_in() != null && !TextUtils.isEmpty(this.mRequest.getTime_in()) ? this.mRequest.getTime_in() : "");
        this.edtTimeOut.setText(this.mRequest.getTime_out() != null && !TextUtils.isEmpty(this.mRequest.getTime_out()) ? this.mRequest.getTime_out() : "");


        // A time type that is set and is not "Time" (in any case) selects AM/PM mode: the spinner
        // rows show and the picker rows hide. For example, "AMPM" shows the spinners, while null,
        // "" or "time" keep the time pickers.
        if (this.mRequest.getTime_type() != null && !TextUtils.isEmpty(this.mRequest.getTime_type()) && !this.mRequest.getTime_type().equalsIgnoreCase("Time")) {
            this.radioAMPM.setChecked(true);
            this.linTime1In.setVisibility(View.VISIBLE);
            this.linTime1Out.setVisibility(View.VISIBLE);
            this.linTimeIn.setVisibility(View.GONE);
            this.linTimeOut.setVisibility(View.GONE);
            // Positions come from findTitlePosition using the stored time_in1 and time_out1
            // values. The spinner rows they refer to were built by setTimeDropDown, which onCreate
            // runs first.
            this.spnTimeIn.setSelection(findTitlePosition(this.spnTimeIn, this.mRequest.getTime_in1()));
            this.spnTimeOut.setSelection(findTitlePosition(this.spnTimeOut, this.mRequest.getTime_out1()));
        } else {
            this.radioTimePicker.setChecked(true);
            this.linTime1In.setVisibility(View.GONE);
            this.linTime1Out.setVisibility(View.GONE);
            this.linTimeIn.setVisibility(View.VISIBLE);
            this.linTimeOut.setVisibility(View.VISIBLE);
        }

        this.edtCustomerName.setText(this.mRequest.getCustomer_name() != null && !TextUtils.isEmpty(this.mRequest.getCustomer_name()) ? this.mRequest.getCustomer_name() : "");
        this.edtCustomerDate.setText(this.mRequest.getCustomer_date() != null && !TextUtils.isEmpty(this.mRequest.getCustomer_date()) ? this.mRequest.getCustomer_date() : "");
        this.edtTechnicianName.setText(this.mRequest.getTechnician_name() != null && !TextUtils.isEmpty(this.mRequest.getTechnician_name()) ? this.mRequest.getTechnician_name() : "");
        this.edtTechnicianDate.setText(this.mRequest.getTechnician_date() != null && !TextUtils.isEmpty(this.mRequest.getTechnician_date()) ? this.mRequest.getTechnician_date() : "");
        this.edtRemark.setText(this.mRequest.getRemarks() != null && !TextUtils.isEmpty(this.mRequest.getRemarks()) ? this.mRequest.getRemarks() : "");

        this.edtRequesterName.setText(this.mRequest.getRequester_name() != null && !TextUtils.isEmpty(this.mRequest.getRequester_name()) ? this.mRequest.getRequester_name() : "");
        this.edtRequesterContactNo.setText(this.mRequest.getRequester_contact_no() != null && !TextUtils.isEmpty(this.mRequest.getRequester_contact_no()) ? this.mRequest.getRequester_contact_no() : "");
        this.edtRequesterCaseNo.setText(this.mRequest.getCase_no() != null && !TextUtils.isEmpty(this.mRequest.getCase_no()) ? this.mRequest.getCase_no() : "");

        // A stored signature path becomes the current path and is shown. Outside update mode,
        // onCreate has already cleared remote or empty signatures, so only local ones reach here.
        if (this.mRequest.getCustomer_sign() != null && this.mRequest.getCustomer_sign().length() > 0) {
            this.pestcontrolCustomerSignaturefilePath = this.mRequest.getCustomer_sign();
            setPestControlCustomer(this.mRequest.getCustomer_sign());
        }
        if (this.mRequest.getTechnician_sign() != null && this.mRequest.getTechnician_sign().length() > 0) {
            this.pestcontrolTechnicianSignatureFilePath = this.mRequest.getTechnician_sign();
            setPestControlTechnician(this.mRequest.getTechnician_sign());
        }
    }

    /**
     * Appends one gallery item for a freshly cropped photo. The bitmap shows at once, and the
     * ImageView tag holds the local path that onBackHandle later returns. The item's own tag is
     * its index at insertion time; for example, the third photo gets 2.
     */
    private void setGallery(Bitmap galleryItem, String selectedImgPath) {
        final View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_item, this.lnrgallery, false);
        final ImageView galleryItem1 = (ImageView) itemView.findViewById(R.id.galleryItem);
        ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        galleryItem1.setImageBitmap(galleryItem);
        galleryItem1.setTag(selectedImgPath);
        itemView.setTag(this.lnrgallery.getChildCount());
        // Closing removes the whole item and re-runs removeSpace, so the strip hides when empty
        // and the camera button returns below six.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OPSPestControlSubFormActivity.this.lnrgallery.removeView(itemView);
                OPSPestControlSubFormActivity.this.lnrgallery.invalidate();
                removeSpace();
            }
        });
        galleryItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While ImageFullScreenActivity.isOpen is true, further taps do nothing. It is set
                // before launch, so a quick second tap does not start a second viewer.
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent i = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    i.putExtra(ImageFullScreenActivity.TAG_URL, selectedImgPath);
                    // Below API 21 (Lollipop) the viewer starts plainly. From 21 on, a
                    // shared-element transition named "profile" animates it from the tapped item.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(i);
                    } else {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(OPSPestControlSubFormActivity.this, itemView, "profile");
                        ContextCompat.startActivity(OPSPestControlSubFormActivity.this, i, options.toBundle());
                    }
                }
            }
        });
        this.lnrgallery.addView(itemView);
        this.lnrgallery.setVisibility(View.VISIBLE);
        this.hsGallery.setVisibility(View.VISIBLE);

        removeSpace();
    }

    /**
     * Rebuilds the gallery from mRequestImageList and clears the strip first, so a repeated call
     * does not duplicate items. Glide loads each image asynchronously into a 100 by 100 target, so
     * an item can stay blank until its bitmap arrives.
     */
    private void setImages() {
        this.lnrgallery.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int a = 0; a < this.mRequestImageList.size(); a++) {
            final View itemView;
            this.lnrgallery.setVisibility(View.VISIBLE);
            itemView = mInflater.inflate(R.layout.gallery_item, this.lnrgallery, false);
            final ImageView galleryItem = (ImageView) itemView.findViewById(R.id.galleryItem);
            ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
            // Update mode hides the close buttons, so the returned image list cannot shrink there.
            if (isFromUpdate) {
                imageClose.setVisibility(View.GONE);
            } else {
                imageClose.setVisibility(View.VISIBLE);
            }
            String imagePath = this.mRequestImageList.get(a).getImage_name();
            // Local files need a file URI for Glide
            if (!imagePath.startsWith("http") && !imagePath.startsWith("https")) {
                imagePath = "file:///" + imagePath;
            }

            Glide.with(getApplicationContext()).load(imagePath)
                    .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    galleryItem.setImageBitmap(resource);

                }
            });

            // The tag keeps the name exactly as received, without the file prefix added for
            // loading, so onBackHandle returns the same strings it was given.
            galleryItem.setTag(this.mRequestImageList.get(a).getImage_name());
            itemView.setTag(this.lnrgallery.getChildCount());
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OPSPestControlSubFormActivity.this.lnrgallery.removeView(itemView);
                    OPSPestControlSubFormActivity.this.lnrgallery.invalidate();
                    removeSpace();
                }
            });
            // index is captured per item, so the viewer opens the name at this position of
            // mRequestImageList, not the item's current position in the strip.
            final int index = a;
            galleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent i = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        i.putExtra(ImageFullScreenActivity.TAG_URL, OPSPestControlSubFormActivity.this.mRequestImageList.get(index).getImage_name());
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            startActivity(i);
                        } else {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(OPSPestControlSubFormActivity.this, itemView, "profile");
                            ContextCompat.startActivity(OPSPestControlSubFormActivity.this, i, options.toBundle());
                        }
                    }
                }
            });


            this.lnrgallery.addView(itemView);
            this.lnrgallery.setVisibility(View.VISIBLE);
            this.hsGallery.setVisibility(View.VISIBLE);

            removeSpace();
        }
    }

    /**
     * Swaps the tap-to-sign panel for the signature image at once, then loads the path through
     * Glide. mRequest's customer_sign is written only when the bitmap has loaded. Plain paths are
     * turned into file URIs first, while http and https addresses load directly.
     */
    private void setPestControlCustomer(String path) {
        this.lnrCustomerSignature.setVisibility(View.GONE);
        this.imgCustomerSignature.setVisibility(View.VISIBLE);
        // Local files need a file URI for Glide
        String loadPath = !path.startsWith("http") && !path.startsWith("https") ? "file:///" + path : path;

        Glide.with(getApplicationContext()).load(loadPath)
                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                OPSPestControlSubFormActivity.this.imgCustomerSignature.setImageBitmap(resource);
                OPSPestControlSubFormActivity.this.mRequest.setCustomer_sign(path);
            }
        });
    }

    /**
     * Technician counterpart of setPestControlCustomer, writing technician_sign once the bitmap
     * has loaded. The load path is logged before the views swap.
     */
    private void setPestControlTechnician(String path) {
        Logger.e("Create Path " + path);
        this.lnrTechnicianSignature.setVisibility(View.GONE);
        this.ImgTechnicianSignature.setVisibility(View.VISIBLE);
        // Local files need a file URI for Glide
        String loadPath = !path.startsWith("http") && !path.startsWith("https") ? "file:///" + path : path;

        Glide.with(getApplicationContext()).load(loadPath)
                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                OPSPestControlSubFormActivity.this.ImgTechnicianSignature.setImageBitmap(resource);
                OPSPestControlSubFormActivity.this.mRequest.setTechnician_sign(path);
            }
        });
    }

    /**
     * Builds two three-row spinners: a placeholder with id -999, then AM with id 1 and PM with id
     * 2. Separate lists let each spinner show its own hint text in the placeholder row.
     */
    private void setTimeDropDown() {
        List<SpinnerModel> list = new ArrayList<>();
        SpinnerModel spinnerModel = new SpinnerModel();
        spinnerModel.setTitle(getString(R.string.str_hint_dropDownTimeIn));
        spinnerModel.setId(-999);
        list.add(spinnerModel);
        SpinnerModel spinnerModel1 = new SpinnerModel();
        spinnerModel1.setTitle("AM");
        spinnerModel1.setId(1);
        list.add(spinnerModel1);
        SpinnerModel spinnerModel2 = new SpinnerModel();
        spinnerModel2.setTitle("PM");
        spinnerModel2.setId(2);
        list.add(spinnerModel2);
        this.spnTimeIn.setAdapter(new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), list));
        List<SpinnerModel> list1 = new ArrayList<>();
        SpinnerModel spinnerModel3 = new SpinnerModel();
        spinnerModel3.setTitle(getString(R.string.str_hint_dropDownTimeOut));
        spinnerModel3.setId(-999);
        list1.add(spinnerModel3);
        SpinnerModel spinnerModel4 = new SpinnerModel();
        spinnerModel4.setTitle("AM");
        spinnerModel4.setId(1);
        list1.add(spinnerModel4);
        SpinnerModel spinnerModel5 = new SpinnerModel();
        spinnerModel5.setTitle("PM");
        spinnerModel5.setId(2);
        list1.add(spinnerModel5);
        this.spnTimeOut.setAdapter(new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), list1));
    }

    /**
     * Shows a message where OK runs okListener and Cancel only dismisses, since its listener is
     * null.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(getString(R.string.action_ok), okListener).setNegativeButton(getString(R.string.alert_txt_cancel_small), null).create().show();
    }

    /**
     * Opens the crop screen for the picked image with rotation and flipping allowed. The cropped
     * result comes back to onActivityResult and is handled in its 203 branch.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri).setAllowRotation(true).setAllowFlipping(true).start(this);
    }

    /**
     * Replaces the bitmap, path tag and viewer click handler of the gallery item at
     * updateImageIndex in place, so its position and close button stay. The viewer transition uses
     * the tapped view itself as the shared element.
     */
    private void updateImage(Bitmap galleryItem, String selectedImgPath) {
        ArrayList<PestControlImageModel> imagelist = new ArrayList();
        LinearLayout cLinearLayout = this.lnrgallery;
        int total = cLinearLayout.getChildCount();
        RelativeLayout rp = (RelativeLayout) cLinearLayout.getChildAt(this.updateImageIndex);
        final ImageView galleryItem1 = (ImageView) rp.getChildAt(0);
        galleryItem1.setImageBitmap(galleryItem);
        galleryItem1.setTag(selectedImgPath);
        galleryItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ImageFullScreenActivity.isOpen) {

                    ImageFullScreenActivity.isOpen = true;
                    Intent i = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    i.putExtra(ImageFullScreenActivity.TAG_URL, selectedImgPath);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(OPSPestControlSubFormActivity.this, view, "profile");
                        //start the new activity
                        ContextCompat.startActivity(OPSPestControlSubFormActivity.this, i, options.toBundle());
                    } else {
                        //start the new activity the normal way
                        OPSPestControlSubFormActivity.this.startActivity(i);
                    }
                }
            }
        });
        Logger.e("@@@@@@@ Updated Tag" + galleryItem1.getTag());
    }

    /**
     * Builds a chooser listing every installed camera activity. Each entry gets its own component
     * and package and the same output Uri from FilePickUtils, so the chosen app writes its photo
     * there.
     */
    public Intent getPickImageChooserIntent() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Uri outputFileUri = FilePickUtils.getCaptureImageOutputUri();
        List<Intent> allIntents = new ArrayList();
        PackageManager packageManager = VelsaNixApp.getAppContext().getPackageManager();
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        FilePickUtils.checkCameraFront(VelsaNixApp.getAppContext());
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            ComponentName componentName = new ComponentName(res.activityInfo.packageName, res.activityInfo.name);
            intent.setComponent(componentName);
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                // "output" is the value of MediaStore.EXTRA_OUTPUT. It is left out when
                // FilePickUtils returns no Uri.
                intent.putExtra("output", outputFileUri);
            }
            allIntents.add(intent);
        }
        // The last resolved camera activity is the default primary intent. If a documents UI
        // activity is among the candidates it takes that role instead. With no camera app
        // installed the list is empty and the bare capture intent is used.
        Intent mainIntent = allIntents.isEmpty() ? captureIntent : (Intent) allIntents.get(allIntents.size() - 1);
        for (Intent intent2 : allIntents) {
            if (intent2.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent2;
                break;
            }
        }
        // Removing the main intent keeps it from being listed twice. For example, with camera apps
        // A and B, B becomes the main entry and only A goes into the initial intents.
        allIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        // "android.intent.extra.INITIAL_INTENTS" is the value of Intent.EXTRA_INITIAL_INTENTS. The
        // chooser shows these as extra choices beside the main intent.
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * Routes results by request code: 101 and 102 carry a signature path, 100 carries the picked
     * photo on its way to cropping, and 203 carries the cropped image. Any other code, including
     * 1001 from the settings screen, goes to super. Any exception in the handler is printed and
     * the form stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        clearFocus();
        try {
            if (requestCode == M_REQUEST_CODE_PESTCONTROL_CUSTOMER && resultCode == Activity.RESULT_OK) {
                this.pestcontrolCustomerSignaturefilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
                setPestControlCustomer(this.pestcontrolCustomerSignaturefilePath);
            } else if (requestCode == M_REQUEST_CODE_PESTCONTROL_TECHNICIAN && resultCode == Activity.RESULT_OK) {
                this.pestcontrolTechnicianSignatureFilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
                setPestControlTechnician(this.pestcontrolTechnicianSignatureFilePath);
            } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                // FilePickUtils.getPickImageResultUri turns the chooser result into the Uri given
                // to the crop screen.
                startCropImageActivity(FilePickUtils.getPickImageResultUri(data));
            } else if (requestCode == 203) {
                final CropImageView.CropResult result = CropImage.getActivityResult(data);
                // -1 is Activity.RESULT_OK. FilePickUtils.getSmartFilePath turns the cropped Uri
                // into a file path, and a null path ends the handling with no message.
                if (resultCode == -1) {
                    final String newImagePath = FilePickUtils.getSmartFilePath(this, result.getUri());
                    if (newImagePath != null) {
                        try {
                            if (!TextUtils.isEmpty(newImagePath)) {
                                File imgFile = new File(newImagePath);
                                if (imgFile.isFile()) {
                                    // Sizes are whole kilobytes from integer division. A file of
                                    // 204,799 bytes counts as 199 KB and is used as is, while
                                    // 204,800 bytes counts as 200 KB and takes the resize path.
                                    long fileSizeInKB = imgFile.length() / 1024;
                                    if (((double) fileSizeInKB) < 200.0d) {
                                        Glide.with(this).load("file:///" + newImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                if (resource != null) {
                                                    // isUpdate is read when the bitmap arrives, not when
                                                    // cropping finished. It decides between replacing
                                                    // the item at updateImageIndex and appending a new
                                                    // one.
                                                    if (OPSPestControlSubFormActivity.this.isUpdate) {
                                                        OPSPestControlSubFormActivity.this.updateImage(resource, newImagePath);
                                                    } else {
                                                        OPSPestControlSubFormActivity.this.setGallery(resource, newImagePath);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // An oversized photo is resized with the 576 and 486
                                        // arguments, saved as a new file and measured again. Only
                                        // a result under 200 KB joins the gallery, under its new
                                        // path; otherwise the camera validation toast shows.
                                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(newImagePath, 576, 486);

                                        final String output_path = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), bitmap, false);
                                        imgFile = new File(output_path);

                                        if (imgFile.isFile()) {
                                            long fileSizeInKB1 = imgFile.length() / 1024;
                                            if (((double) fileSizeInKB1) < 200.0d) {
                                                Glide.with(this).load("file:///" + output_path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        if (resource != null) {
                                                            if (OPSPestControlSubFormActivity.this.isUpdate) {
                                                                OPSPestControlSubFormActivity.this.updateImage(resource, output_path);
                                                            } else {
                                                                OPSPestControlSubFormActivity.this.setGallery(resource, output_path);
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                Toast.makeText(OPSPestControlSubFormActivity.this, OPSPestControlSubFormActivity.this.getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(OPSPestControlSubFormActivity.this, OPSPestControlSubFormActivity.this.getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    // A path that does not name a regular file shows the
                                    // invalid-path toast and adds nothing.
                                    Toast.makeText(this, getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else if (resultCode == 204) {
                    // Result code 204 is treated as a crop failure, and the error the crop library
                    // reports is shown.
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back skips the default handling. onBackHandle returns the form data and finishes with a
     * transition.
     */
    @Override
    public void onBackPressed() {
        onBackHandle();
    }

    /**
     * The signature panel and the signature image open the same signature screen. The extra tells
     * that screen which role is being signed, and the request code sorts the result when it
     * returns.
     */
    @Override
    public void onClick(View v) {
        if (v == this.lnrCustomerSignature || v == this.imgCustomerSignature) {
            Intent i = new Intent(getApplicationContext(), MOESignatureActivity.class);
            i.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_PESTCONTROL_CUSTOMER);
            startActivityForResult(i, M_REQUEST_CODE_PESTCONTROL_CUSTOMER);
        } else if (v == this.lnrTechnicianSignature || v == this.ImgTechnicianSignature) {
            Intent i = new Intent(getApplicationContext(), MOESignatureActivity.class);
            i.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_PESTCONTROL_TECHNICIAN);
            startActivityForResult(i, M_REQUEST_CODE_PESTCONTROL_TECHNICIAN);
        }
    }

    /**
     * Reads the form, its images, the category list and both flags from the Intent, then binds the
     * views and fills the AM/PM spinners before anything reads them. Setup order matters: saved
     * values go in before initListener attaches the watchers. Any exception during setup is caught
     * and printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subform);
        actionBar(getString(R.string.app_name));
        try {
            this.pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            this.mRequest = (RequestPestControl) getIntent().getSerializableExtra(TAG_PEST_CONTROL_FORM);
            this.mRequestImageList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            // getExtras is called directly here, unlike the typed getters above.
            this.isFromUpdate = getIntent().getExtras().getBoolean(OPSPestControlActivity.TAG_GET_FROM_UPDATE, false);
            this.form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4, false);

            initView();
            setTimeDropDown();

            // F4 forms keep the location and area rows and query locations only when
            // isNetworkAvailable returns true. Other forms hide both rows and make no call.
            if (this.form_f4_flag) {
                if (isNetworkAvailable()) {
                    getLocation();
                }
            } else {
                this.linLocation.setVisibility(View.GONE);
                this.linArea.setVisibility(View.GONE);
            }

            // Outside update mode, remote signatures (http or https) and empty strings are
            // cleared. After that, setData shows only local signature files, and only those go
            // back in mRequest. Update mode keeps remote signatures for display.
            if (this.mRequest != null) {
                if (!isFromUpdate) {
                    if (this.mRequest.getCustomer_sign() != null) {
                        if (this.mRequest.getCustomer_sign().startsWith("http") || this.mRequest.getCustomer_sign().startsWith("https") || TextUtils.isEmpty(this.mRequest.getCustomer_sign())) {
                            this.mRequest.setCustomer_sign(null);
                        }
                    }

                    if (this.mRequest.getTechnician_sign() != null) {
                        if (this.mRequest.getTechnician_sign().startsWith("http") || this.mRequest.getTechnician_sign().startsWith("https") || TextUtils.isEmpty(this.mRequest.getTechnician_sign())) {
                            this.mRequest.setTechnician_sign(null);
                        }
                    }
                }

                // Values and photos are restored before initListener runs, so the restoring
                // setText calls do not pass through the watchers.
                setData();
                if (this.mRequestImageList != null) {
                    setImages();
                }
            } else {
                // With no form in the Intent, a blank request is used, so the listeners still have
                // an object to write into. setData and setImages are skipped.
                this.mRequest = new RequestPestControl();
            }
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request 1001 sent by checkAndRequestPermissions. Each permission starts at 0
     * (PERMISSION_GRANTED) in the map and is overwritten only by results in this callback.
     * Permissions that were already held, and so not requested, count as granted. If all three end
     * up 0 the capture starts; otherwise a dialog offers the app settings page.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            Map<String, Integer> perms = new HashMap();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Integer.valueOf(0));
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, Integer.valueOf(0));
            perms.put(Manifest.permission.CAMERA, Integer.valueOf(0));
            for (int i = 0; i < permissions.length; i++) {
                // For example, asking only for CAMERA and getting -1 (denied) leaves both storage
                // entries at 0, but the check below fails and the settings dialog shows.
                perms.put(permissions[i], Integer.valueOf(grantResults[i]));
            }
            if (((Integer) perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)).intValue() == 0 && ((Integer) perms.get(Manifest.permission.READ_EXTERNAL_STORAGE)).intValue() == 0 && ((Integer) perms.get(Manifest.permission.CAMERA)).intValue() == 0) {
                cameraCapture();
                return;
            } else {
                showMessageOKCancel(getString(R.string.lbl_permission), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings shortcut runs only on API 23 or later, the same level at
                        // which permissions were requested at runtime.
                        if (Build.VERSION.SDK_INT >= 23) {
                            OPSPestControlSubFormActivity.this.goToSettings();
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * Offers a shortcut to the system location settings, started from the given activity, while
     * Cancel only closes the dialog. The title is wrapped in an HTML font tag so it renders in
     * black, and the dialog can be dismissed by tapping outside or pressing back.
     */
    public void showSettingsAlert(Activity mActivity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity,R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.msg_gps_body) + "</font>"));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(getString(R.string.action_setting_capital), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                mActivity.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.alert_txt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.create();
        alertDialog.show();
    }
}
