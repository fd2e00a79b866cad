package com.velsanix.pro.crew.crewpestcontrolperiodic;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.velsanix.pro.crew.CrewPestControlSubFormActivity;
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

/**
 * Implements View.OnClickListener for the four signature views registered in initListener; onClick
 * sends them to the signature screen with the customer or technician request code.
 */
public class CrewPestControlPeriodicSubFormActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult: 100 is used
     * for the camera chooser built by either chooser method, and 200 for the gallery picker.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_GALLARY = 200;
    /**
     * Signature request codes, 101 for the customer and 102 for the technician; they must stay
     * distinct from each other, from 100 and 200, and from the crop library's code so that
     * onActivityResult can tell the results apart.
     */
    private static int M_REQUEST_CODE_PESTCONTROL_CUSTOMER = 101;
    private static int M_REQUEST_CODE_PESTCONTROL_TECHNICIAN = 102;
    /**
     * Used for the runtime permission request and also, by goToSettings, as the request code of
     * the settings screen; that settings result reaches super in onActivityResult because no
     * branch there matches 1001.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1001;

    /**
     * Intent extra keys shared with the calling screen: the serialized draft request, its image
     * list and the category list are read under these keys in onCreate, and the first two are
     * written back under them by onBackHandle.
     */
    public static String TAG_PEST_CONTROL_FORM = "pest_control_form";
    public static String TAG_PEST_CONTROL_FORM_IMAGE_LIST = "pest_control_form_imagelist";
    public static String TAG_PEST_CONTROL_LIST = "pest_control_list";
    /**
     * Labels for row 0 of the location and area spinners; that placeholder row always gets id
     * -999, which the location listener and submitForm treat as no choice.
     */
    private String TAG_SELECT_LOCATION = "Select Location";
    private String TAG_SELECT_AREA = "Select Area";

    private EditText edtMessr, edtAddress, edtServiceDate, edtTimeIn, edtTimeOut,
            edtCustomerName, edtCustomerDate, edtTechnicianName, edtTechnicianDate,
            edtRemark, edtRequesterName, edtRequesterContactNo, edtRequesterCaseNo;
    private ScrollView scrollView;
    /**
     * Absolute path of the temp file made for the camera on releases above Android 10;
     * createImageFile sets it, a failed creation sets it to null, and onActivityResult reads it
     * back through getImagePath.
     */
    private String imgPath;
    /**
     * lnrgallery holds one inflated gallery_item per attached image; each child is a
     * RelativeLayout whose first child is the ImageView tagged with that image's path, and its
     * child count is what limits photos to six.
     */
    private LinearLayout lnrgallery, linTimeIn, linTimeOut;
    private RelativeLayout linLocation;
    /**
     * linTimeIn and linTimeOut hold the free time fields, linTime1In and linTime1Out the AM/PM
     * spinners; which pair is visible decides both the time checks in submitForm and which time
     * values it stores.
     */
    private LinearLayout linTime1In, linTime1Out;
    private HorizontalScrollView hsGallery;
    private Button btnCamera;
    private LinearLayout lnrCustomerSignature, lnrTechnicianSignature, linArea;
    private ImageView imgCustomerSignature, ImgTechnicianSignature;
    private Spinner spnTimeIn, spnTimeOut, spnLocation, spnArea;

    /**
     * Data behind the location and area spinners; each list starts with a -999 placeholder row,
     * and new data replaces both the list and its adapter rather than editing them.
     */
    private LocationSpinnerAdapter locationAdapter, areaAdapter;
    private List<ManagerLocationData> locationList = new ArrayList<>(), areaList = new ArrayList<>();
    private RadioGroup radioGroupTimeType;
    private RadioButton radioTimePicker, radioAMPM;
    private Button btnSwipe;
    private TextView txtTitle;

    /**
     * Categories and their options as received from the caller; submitForm checks compulsory ones
     * and turns checked options into request models, skipping any category whose id is -999 in
     * both steps.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    /**
     * The draft being edited; onCreate replaces it with the intent's copy, or with a fresh object
     * when that extra is absent.
     */
    private RequestPestControl mRequest = new RequestPestControl();
    /**
     * Images handed over by the caller; only setImages reads this list, and from then on the
     * gallery views decide what is attached.
     */
    private ArrayList<PestControlImageModel> mRequestImageList = new ArrayList<>();
    /**
     * Local paths or http(s) URLs of the two signatures, plus the start time received from the
     * caller; submitForm requires both signature paths to be non-empty and sends the start time
     * unchanged.
     */
    private String pestcontrolCustomerSignaturefilePath, pestcontrolTechnicianSignatureFilePath, pest_control_start_time;
    /**
     * isUpdate chooses whether a picked image replaces the gallery child at updateImageIndex or is
     * appended; cameraCapture resets it to false before each new pick.
     */
    private boolean isUpdate = false;
    private int updateImageIndex = 0;
    /**
     * True when the caller opened an existing entry; initListener then disables most inputs, and
     * onBackHandle echoes the flag back to the caller.
     */
    private boolean isFromUpdate = false;

    /**
     * Job order passed by the caller; submitForm reads its id and passes it to the submit call.
     */
    private PestControlCreatedJobOrderModel jobOrderModel;
    /**
     * Turns on the location and area section: onCreate fetches locations only when it is set, and
     * submitForm copies the selected location and area ids into the request only when it is set.
     */
    private boolean form_f4_flag = false;

    /**
     * Adds a not-yet-granted permission to permissionsList and returns false only when it is not
     * granted and the system says no rationale should be shown, which is the case both before the
     * first request and after a permanent denial. Below API 23 permissions are granted at install
     * time, so it adds nothing and returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;

            }
        }
        return true;
    }

    /**
     * Opens the photo source dialog only while the gallery has fewer than six children, so a
     * seventh photo gets the validation toast instead. Setting isUpdate to false makes the next
     * image result append a new thumbnail rather than replace one.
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
     * Returns true only when storage read, storage write and camera are all held already.
     * Otherwise it requests the ones not held and returns false; the answer arrives later in
     * onRequestPermissionsResult, which starts cameraCapture when all three are granted.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {

            List<String> permissionsNeeded = new ArrayList<>();

            List<String> permissionsList = new ArrayList<>();
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("READ_EXTERNAL_STORAGE");
            if (!addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("CAMERA");
            // Only permissions not yet granted are requested, so an empty list means everything is
            // already held and capture can start at once.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return false;
            }
            return true;
        } else {
            return true;
        }

    }

    /**
     * Drops focus from every text field so that after setup or a returning activity no field keeps
     * a cursor.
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
     * Creates an empty, uniquely named JPEG in the app's external Pictures folder and stores its
     * path in imgPath; the camera app writes into it through a FileProvider URI and
     * onActivityResult reads it back. The name is JPEG_ plus the time in yyyyMMdd_HHmmss form plus
     * an underscore, and createTempFile appends a random part before .jpg, so two captures in the
     * same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir returns null when shared storage is unavailable; createTempFile then
        // uses the system temp directory instead of failing.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for the camera result
        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Fetches the areas of one location and rebuilds the area spinner with the -999 placeholder
     * first. An empty result, an error status or a network failure calls initArea, so the spinner
     * falls back to the placeholder alone instead of keeping the areas of a location picked
     * earlier.
     */
    private void getArea(String location_id) {

        ArrayList<HeaderData> locationHeadersList = new ArrayList<>();
        HeaderData locationHeaderData = new HeaderData();
        locationHeaderData.setKeyName("location_id");
        locationHeaderData.setValueName(location_id);

        locationHeadersList.add(locationHeaderData);

        // The location id goes to ServiceGenerator as a location_id key/value pair in the header
        // list, not in the call's arguments; a new service object is built for each call.
        VelsaNixAppService getLocationService = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://backend.example/api/v1/", true, locationHeadersList);

        getLocationService.getArea().enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {

                if (getApplicationContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (getApplicationContext() == null) return;

                    ManagerGeneralResponse managerGeneralResponse = response.body();
                    // A non-empty list replaces areaList and its adapter; because the placeholder
                    // sits at index 0, the server rows occupy positions 1 to n.
                    if (managerGeneralResponse.getArea() != null && managerGeneralResponse.getArea().size() > 0) {
                        areaList = new ArrayList<>();
                        ManagerLocationData locationModel = new ManagerLocationData();
                        locationModel.setName(TAG_SELECT_AREA);
                        // The -999 id marks the placeholder, and submitForm rejects it while the
                        // location section is visible.
                        locationModel.setId(-999);
                        areaList.add(locationModel);
                        areaList.addAll(managerGeneralResponse.getArea());
                        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
                        spnArea.setAdapter(areaAdapter);
                    } else {
                        initArea();
                    }
                    // For an F4 form whose draft has an area, reselects it only after the new
                    // adapter is set; selecting before that would act on the old list.
                    if (form_f4_flag && mRequest.getArea_id() != -999) {
                        spnArea.setSelection(findLocationPosition(spnArea, mRequest.getArea_id()));
                    }

                } else if (Constant.mErrorCode.contains(response.code())) {
                    initArea();
                    Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        initArea();
                        String message = response.errorBody().string();
                        if (!TextUtils.isEmpty(message)) {
                            Gson gson = new Gson();
                            LoginResponse messageLogin = gson.fromJson(message, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), messageLogin.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getApplicationContext() == null) {
                    return;
                }
                initArea();
            }
        });
    }

    /**
     * Fetches locations for the organization id stored in Preferences, passed as an org_id
     * key/value pair. Unlike getArea, an empty result leaves the current spinner untouched, and a
     * network failure shows the not-connected toast.
     */
    private void getLocation() {

        ArrayList<HeaderData> locationHeadersList = new ArrayList<>();
        HeaderData locationHeaderData = new HeaderData();
        locationHeaderData.setKeyName("org_id");
        locationHeaderData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));

        locationHeadersList.add(locationHeaderData);

        VelsaNixAppService getLocationService = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://backend.example/api/v1/", true, locationHeadersList);

        getLocationService.getLocation().enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {

                if (getApplicationContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (getApplicationContext() == null) return;

                    ManagerGeneralResponse managerGeneralResponse = response.body();
                    // Server rows are added after the placeholder, so the first real location is
                    // at position 1.
                    if (managerGeneralResponse.getLocation() != null && managerGeneralResponse.getLocation().size() > 0) {
                        locationList = new ArrayList<>();
                        ManagerLocationData locationModel = new ManagerLocationData();
                        locationModel.setName(TAG_SELECT_LOCATION);
                        locationModel.setId(-999);
                        locationList.add(locationModel);
                        locationList.addAll(managerGeneralResponse.getLocation());
                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
                        spnLocation.setAdapter(locationAdapter);
                    }
                    // Restores the draft's location for an F4 form; selecting a row other than 0
                    // fires the location listener, which stores the id and calls getArea, so the
                    // area list follows on its own.
                    if (form_f4_flag && mRequest.getLocation_id() != -999) {
                        spnLocation.setSelection(findLocationPosition(spnLocation, mRequest.getLocation_id()));
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String message = response.errorBody().string();
                        if (!TextUtils.isEmpty(message)) {
                            Gson gson = new Gson();
                            LoginResponse messageLogin = gson.fromJson(message, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), messageLogin.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getApplicationContext() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens this app's page in system settings so the user can grant permissions that a dialog can
     * no longer ask for.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent();
        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(myAppSettings, 1001);
    }

    /**
     * Resets the area spinner to the single -999 placeholder; it runs at start, when the location
     * placeholder is chosen, and whenever an area request gives nothing usable.
     */
    private void initArea() {
        areaList = new ArrayList<>();
        ManagerLocationData locationModel = new ManagerLocationData();
        locationModel.setName(TAG_SELECT_AREA);
        locationModel.setId(-999);
        areaList.add(locationModel);
        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);
    }

    /**
     * Wires every input to mRequest and to its pickers. It must run after initView, since it uses
     * the views found there, and before setData, whose setText calls then pass through the
     * TextWatchers registered here into mRequest.
     */
    private void initListener() {

        txtTitle.setText(getString(R.string.lbl_addToTitle));
        lnrCustomerSignature.setOnClickListener(this);
        lnrTechnicianSignature.setOnClickListener(this);
        imgCustomerSignature.setOnClickListener(this);
        ImgTechnicianSignature.setOnClickListener(this);

        // The location spinner starts with only its placeholder so it has one row even when
        // getLocation is skipped, returns nothing or fails.
        locationList = new ArrayList<>();
        ManagerLocationData locationModel = new ManagerLocationData();
        locationModel.setName(TAG_SELECT_LOCATION);
        locationModel.setId(-999);
        locationList.add(locationModel);
        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnLocation.setAdapter(locationAdapter);

        initArea();

        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select Location" placeholder. Choosing it resets the area
                // list rather than fetching areas for id -999; a real location is written to
                // mRequest.
                if (i != 0) {
                    ManagerLocationData managerLocationData = (ManagerLocationData) adapterView.getItemAtPosition(i);
                    mRequest.setLocation_id(managerLocationData.getId());
                    getArea(String.valueOf(managerLocationData.getId()));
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

        // For an existing entry the text fields, the AM/PM in spinner and the time-type radios are
        // disabled; the location and area spinners, signature views, camera button and swipe
        // button keep working.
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
            // A new entry gets the technician name from the stored first and last names joined by
            // a space, for example "A" and "B" give "A B"; initView has disabled this field, so
            // the user cannot type a different name.
            edtTechnicianName.setText(String.format("%s %s", Preferences.getFirstName(VelsaNixApp.getAppContext()), Preferences.getLastName(VelsaNixApp.getAppContext())));
        }

        // The radios only switch which time layout is visible; submitForm reads that visibility,
        // not the checked radio, to decide the time type.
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

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permissions are not all held, the toast appears while the system dialog is
                // shown, and capture starts later from onRequestPermissionsResult if every
                // permission is granted.
                if (checkAndRequestPermissions()) {
                    cameraCapture();
                } else {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_camera_permission_not), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only a right swipe does anything: it runs submitForm, which validates and posts the
        // form; the other three directions are ignored.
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

        /*DATE SELECTOR*/
        edtServiceDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        DatePickerFragment startDatePicker = new DatePickerFragment(new SelectedDateValue() {
                            @Override
                            public void getDateValue(String value) {
                                // The picker hands back a formatted date string that goes straight
                                // into the field; the field's TextWatcher then copies it into
                                // mRequest.
                                edtServiceDate.setText(value);
                            }
                        });
                        startDatePicker.show(getSupportFragmentManager(), "datePicker");
                        break;
                }
                return true;
            }
        });

        edtCustomerDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP opens one picker per tap, and returning true consumes
                // every touch so the field never gets a cursor or keyboard.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        DatePickerFragment startDatePicker = new DatePickerFragment(new SelectedDateValue() {
                            @Override
                            public void getDateValue(String value) {
                                edtCustomerDate.setText(value);
                            }
                        });
                        startDatePicker.show(getSupportFragmentManager(), "datePicker");
                        break;
                }
                return true;
            }
        });

        edtTechnicianDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        DatePickerFragment startDatePicker = new DatePickerFragment(new SelectedDateValue() {
                            @Override
                            public void getDateValue(String value) {
                                edtTechnicianDate.setText(value);
                            }
                        });
                        startDatePicker.show(getSupportFragmentManager(), "datePicker");
                        break;
                }
                return true;
            }
        });

        /*TIME SELECTOR*/
        spnTimeIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirrors the in choice onto the disabled out spinner. Both lists hold
                // placeholder, AM with id 1 and PM with id 2 in that order, so each id equals its
                // row: picking PM gives id 2 and selects row 2 of spnTimeOut. The placeholder's
                // -999 is not a row, so it is skipped.
                SpinnerModel spinnerModel = (SpinnerModel) adapterView.getSelectedItem();
                if (spinnerModel.getId() != -999) {
                    spnTimeOut.setSelection(spinnerModel.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        edtTimeIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // The time picker hands back a string for the field, and the field's
                        // TextWatcher copies it into mRequest's time_in.
                        TimePickerFragment startTimePicker = new TimePickerFragment(new SelectedTimeValue() {
                            @Override
                            public void getTimeValue(String value) {
                                edtTimeIn.setText(value);
                            }
                        });
                        startTimePicker.show(getSupportFragmentManager(), "starttimePicker");
                        break;
                }
                return true;
            }
        });
        edtTimeOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        TimePickerFragment startTimePicker = new TimePickerFragment(new SelectedTimeValue() {
                            @Override
                            public void getTimeValue(String value) {
                                edtTimeOut.setText(value);
                            }
                        });
                        startTimePicker.show(getSupportFragmentManager(), "starttimePicker");
                        break;
                }
                return true;
            }
        });
//Set Value To Request Model
        edtMessr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every watcher copies the whole field text into mRequest after each edit, so the
                // draft that onBackHandle returns already holds typing that was never submitted.
                mRequest.setMessr(editable.toString());
            }
        });
        edtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setAddress(editable.toString());

            }
        });
        edtServiceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also fires when setData fills in the current date, so a new draft holds
                // today's date in mRequest before the user touches the field.
                mRequest.setDate(editable.toString());

            }
        });
        edtTimeIn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setTime_in(editable.toString());

            }
        });
        edtTimeOut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setTime_out(editable.toString());
            }
        });
        edtCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setCustomer_name(editable.toString());
            }
        });
        edtRequesterName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setRequester_name(editable.toString());
            }
        });
        edtRequesterContactNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setRequester_contact_no(editable.toString());
            }
        });
        edtRequesterCaseNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setCase_no(editable.toString());
            }
        });
        edtCustomerDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setCustomer_date(editable.toString());

            }
        });
        edtTechnicianName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setTechnician_name(editable.toString());

            }
        });
        edtTechnicianDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setTechnician_date(editable.toString());
            }
        });
        edtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mRequest.setRemarks(editable.toString());
            }
        });

    }

    /**
     * Binds the views by id; it must run before initListener and setData, which use them.
     */
    private void initView() {
        txtTitle = findViewById(R.id.txtTitle);

        edtMessr = findViewById(R.id.edtMessr);
        edtAddress = findViewById(R.id.edtAddress);
        edtServiceDate = findViewById(R.id.edtServiceDate);
        // Disabled so the user cannot type a date; setData fills it with the draft's date or the
        // current date.
        edtServiceDate.setEnabled(false);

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

        // spnTimeOut cannot be changed by the user; its row is set only by the in spinner's
        // listener or by setData.
        spnTimeOut.setEnabled(false);

        lnrCustomerSignature = findViewById(R.id.lnrCustomerSignature);
        lnrTechnicianSignature = findViewById(R.id.lnrTechnicianSignature);
        imgCustomerSignature = findViewById(R.id.imgCustomerSignature);
        ImgTechnicianSignature = findViewById(R.id.ImgTechnicianSignature);

        btnSwipe = findViewById(R.id.btnSwipe);

        // The technician name cannot be typed; it comes from Preferences or from the draft.
        edtTechnicianName.setEnabled(false);
        clearFocus();

    }

    /**
     * Returns the draft to the caller with RESULT_CANCELED rather than discarding it. The image
     * list is rebuilt from the gallery views' tags, so images removed with the close button are
     * left out and images replaced by updateImage carry their new path.
     */
    private void onBackHandle() {
        ArrayList<PestControlImageModel> addedImageList = new ArrayList<>();

        LinearLayout linearLayout = lnrgallery;
        int allImagesCount = linearLayout.getChildCount();

        for (int i = 0; i < allImagesCount; i++) {

            RelativeLayout r1 = (RelativeLayout) linearLayout.getChildAt(i);
            // The cast relies on the first child of each gallery_item being its ImageView, whose
            // tag holds the path set by setGallery, setImages or updateImage.
            ImageView currentImageView = (ImageView) r1.getChildAt(0);
            PestControlImageModel pestControlImageModel = new PestControlImageModel();
            pestControlImageModel.setImage_name(currentImageView.getTag().toString());
            Logger.e("@@@@@@@ " + "childcount" + currentImageView.getTag());
            addedImageList.add(pestControlImageModel);
        }
        Intent intent = new Intent();
        intent.putExtra(TAG_PEST_CONTROL_FORM, mRequest);
        intent.putParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST, addedImageList);
        intent.putExtra(CrewPestControlPeriodicActivity.TAG_GET_FROM_UPDATE, isFromUpdate);
        setResult(RESULT_CANCELED, intent);
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Keeps visibility in step with the gallery's child count: with 0 children the strip is
     * hidden, with 6 the camera button is hidden, and closing one of 6 brings the button back.
     */
    private void removeSpace() {
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
            hsGallery.setVisibility(View.VISIBLE);

        } else {

            lnrgallery.setVisibility(View.GONE);
            hsGallery.setVisibility(View.GONE);
        }
        if (lnrgallery.getChildCount() < 6) btnCamera.setVisibility(View.VISIBLE);
        else
            btnCamera.setVisibility(View.GONE);

    }

    /**
     * Offers camera, gallery or cancel; the click handler compares the label text of each item, so
     * changing a label in items means changing its comparison below as well.
     */
    private void selectImage() {


        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    try {
                        Intent cameraCaptureIntent = null;
                        // Above Android 10 the camera writes into a FileProvider URI for a file
                        // from createImageFile; at 10 and below it writes to FilePickUtils'
                        // capture URI, and its result then goes through the cropper.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            cameraCaptureIntent = getPickImageWithFileProvider();
                        } else {
                            cameraCaptureIntent = getPickImageChooserIntent();
                        }
                        startActivityForResult(cameraCaptureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (items[item].equals("Choose from Gallery")) {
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
     * Copies the draft into the views. Null or empty values become blank text, except that the
     * service date falls back to the current date and the technician name to the stored user name.
     * Each setText fires that field's watcher, which writes the shown value back into mRequest.
     */
    private void setData() {
        edtMessr.setText(mRequest.getMessr() != null && !TextUtils.isEmpty(mRequest.getMessr()) ? mRequest.getMessr() : "");
        edtAddress.setText(mRequest.getAddress() != null && !TextUtils.isEmpty(mRequest.getAddress()) ? mRequest.getAddress() : "");
        edtServiceDate.setText(mRequest.getDate() != null && !TextUtils.isEmpty(mRequest.getDate()) ? mRequest.getDate() : MyUtils.getCurrentDate());
        // Any non-empty time_type other than "Time", ignoring case, selects AM/PM mode; submitForm
        // stores either "AMPM" or "Time", so a draft with a null or "Time" value opens in picker
        // mode.
        if (mRequest.getTime_type() != null && !TextUtils.isEmpty(mRequest.getTime_type()) && !mRequest.getTime_type().equalsIgnoreCase("Time")) {
            radioAMPM.setChecked(true);
            linTime1In.setVisibility(View.VISIBLE);
            linTime1Out.setVisibility(View.VISIBLE);
            linTimeIn.setVisibility(View.GONE);
            linTimeOut.setVisibility(View.GONE);
            // Needs the adapters that setTimeDropDown sets, which is why onCreate calls
            // setTimeDropDown before setData.
            spnTimeIn.setSelection(findTitlePosition(spnTimeIn, mRequest.getTime_in1()));
            spnTimeOut.setSelection(findTitlePosition(spnTimeOut, mRequest.getTime_out1()));

        } else {
            radioTimePicker.setChecked(true);
            linTime1In.setVisibility(View.GONE);
            linTime1Out.setVisibility(View.GONE);
            linTimeIn.setVisibility(View.VISIBLE);
            linTimeOut.setVisibility(View.VISIBLE);
        }
        edtTimeIn.setText(mRequest.getTime_in() != null && !TextUtils.isEmpty(mRequest.getTime_in()) ? mRequest.getTime_in() : "");
        edtTimeOut.setText(mRequest.getTime_out() != null && !TextUtils.isEmpty(mRequest.getTime_out()) ? mRequest.getTime_out() : "");


        edtCustomerName.setText(mRequest.getCustomer_name() != null && !TextUtils.isEmpty(mRequest.getCustomer_name()) ? mRequest.getCustomer_name() : "");
        edtCustomerDate.setText(mRequest.getCustomer_date() != null && !TextUtils.isEmpty(mRequest.getCustomer_date()) ? mRequest.getCustomer_date() : "");
        edtTechnicianName.setText(mRequest.getTechnician_name() != null && !TextUtils.isEmpty(mRequest.getTechnician_name()) ? mRequest.getTechnician_name() : String.format("%s %s", Preferences.getFirstName(VelsaNixApp.getAppContext()), Preferences.getLastName(VelsaNixApp.getAppContext())));
        edtTechnicianDate.setText(mRequest.getTechnician_date() != null && !TextUtils.isEmpty(mRequest.getTechnician_date()) ? mRequest.getTechnician_date() : "");
        edtRemark.setText(mRequest.getRemarks() != null && !TextUtils.isEmpty(mRequest.getRemarks()) ? mRequest.getRemarks() : "");
        edtRequesterName.setText(mRequest.getRequester_name() != null && !TextUtils.isEmpty(mRequest.getRequester_name()) ? mRequest.getRequester_name() : "");
        edtRequesterContactNo.setText(mRequest.getRequester_contact_no() != null && !TextUtils.isEmpty(mRequest.getRequester_contact_no()) ? mRequest.getRequester_contact_no() : "");
        edtRequesterCaseNo.setText(mRequest.getCase_no() != null && !TextUtils.isEmpty(mRequest.getCase_no()) ? mRequest.getCase_no() : "");

        // A saved signature restores both the path that submitForm checks and the preview, so a
        // reopened draft passes the signature checks without signing again.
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
     * Appends one thumbnail for a newly picked image, with a close button and a full-screen viewer
     * on tap, then updates gallery and camera button visibility through removeSpace.
     */
    private void setGallery(Bitmap bitmap, String imagePath) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final View galleryView = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView img = galleryView.findViewById(R.id.galleryItem);
        ImageView close = galleryView.findViewById(R.id.imageClose);
        close.setVisibility(View.VISIBLE);
        img.setImageBitmap(bitmap);

        // The ImageView tag holds the file path that submitForm and onBackHandle read; the item's
        // own tag is the child count at insert time.
        img.setTag(imagePath);
        galleryView.setTag(lnrgallery.getChildCount());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the item drops the image from the next submit and back result, since
                // both read the gallery; removeSpace then shows the camera button again when fewer
                // than six remain.
                lnrgallery.removeView(galleryView);
                lnrgallery.invalidate();
                removeSpace();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static isOpen flag is set before the viewer starts, so further taps do
                // nothing until that flag is cleared again.
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent keepWatch = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    keepWatch.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
                    // From Lollipop the viewer opens with a shared-element transition named
                    // profile from the tapped item; on older releases it starts without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(CrewPestControlPeriodicSubFormActivity.this,
                                galleryView, "profile");
                        ContextCompat.startActivity(CrewPestControlPeriodicSubFormActivity.this,
                                keepWatch, transitionActivityOptions.toBundle());
                    } else {
                        startActivity(keepWatch);
                    }
                }
            }
        });
        lnrgallery.addView(galleryView);
        lnrgallery.setVisibility(View.VISIBLE);
        hsGallery.setVisibility(View.VISIBLE);
        removeSpace();
    }

    /**
     * Rebuilds the gallery from mRequestImageList. Glide loads each image asynchronously at 100 by
     * 100 and sets the bitmap when ready, while the tag keeps the unprefixed path so submit can
     * tell URLs from local files.
     */
    private void setImages() {
        lnrgallery.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mRequestImageList.size(); i++) {
            lnrgallery.setVisibility(View.VISIBLE);
            final View galleryView = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView img = galleryView.findViewById(R.id.galleryItem);
            ImageView close = galleryView.findViewById(R.id.imageClose);
            close.setVisibility(View.VISIBLE);
            String takenImagePath = mRequestImageList.get(i).getImage_name();
            if (!takenImagePath.startsWith("http") && !takenImagePath.startsWith("https")) {
                takenImagePath = "file:///" + takenImagePath;
            }
            Glide.with(getApplicationContext()).load(takenImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    img.setImageBitmap(resource);
                }
            });

            img.setTag(mRequestImageList.get(i).getImage_name());
            galleryView.setTag(lnrgallery.getChildCount());
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lnrgallery.removeView(galleryView);
                    lnrgallery.invalidate();
                    removeSpace();
                }
            });
            int finalI = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent keepWatch = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        // The viewer gets the raw path from the list at this item's index,
                        // captured in finalI for the listener.
                        keepWatch.putExtra(ImageFullScreenActivity.TAG_URL, mRequestImageList.get(finalI).getImage_name());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(CrewPestControlPeriodicSubFormActivity.this,
                                    galleryView, "profile");
                            ContextCompat.startActivity(CrewPestControlPeriodicSubFormActivity.this,
                                    keepWatch, transitionActivityOptions.toBundle());
                        } else {
                            startActivity(keepWatch);
                        }
                    }
                }
            });
            lnrgallery.addView(galleryView);
            lnrgallery.setVisibility(View.VISIBLE);
            hsGallery.setVisibility(View.VISIBLE);
            removeSpace();
        }
    }

    private void setPestControlCustomer(String imagePath) {
        lnrCustomerSignature.setVisibility(View.GONE);
        imgCustomerSignature.setVisibility(View.VISIBLE);
        String takenImagePath = imagePath;
        if (!takenImagePath.startsWith("http") && !takenImagePath.startsWith("https")) {
            takenImagePath = "file:///" + takenImagePath;
        }
        Glide.with(getApplicationContext()).load(takenImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imgCustomerSignature.setImageBitmap(resource);
                mRequest.setCustomer_sign(imagePath);
            }
        });
    }

    /**
     * Same as setPestControlCustomer for the technician signature: it hides the prompt, shows the
     * preview and sets mRequest's technician_sign only once the bitmap arrives.
     */
    private void setPestControlTechnician(String imagePath) {
        Logger.e("Create Path " + imagePath);
        lnrTechnicianSignature.setVisibility(View.GONE);
        ImgTechnicianSignature.setVisibility(View.VISIBLE);
        String takenImagePath = imagePath;
        if (!takenImagePath.startsWith("http") && !takenImagePath.startsWith("https")) {
            takenImagePath = "file:///" + takenImagePath;
        }
        Glide.with(getApplicationContext()).load(takenImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ImgTechnicianSignature.setImageBitmap(resource);
                mRequest.setTechnician_sign(imagePath);
            }
        });
    }

    /**
     * Builds the two AM/PM lists as placeholder (-999), AM (1) and PM (2), each with its own hint
     * text. AM and PM have ids equal to their rows, which the spnTimeIn listener relies on when it
     * selects spnTimeOut by id.
     */
    private void setTimeDropDown() {
        List<SpinnerModel> chatTypes = new ArrayList<>();
        SpinnerModel selectChatType = new SpinnerModel();
        selectChatType.setTitle(getString(R.string.str_hint_dropDownTimeIn));
        selectChatType.setId(-999);
        chatTypes.add(selectChatType);

        SpinnerModel type1 = new SpinnerModel();
        type1.setTitle("AM");
        type1.setId(1);
        chatTypes.add(type1);

        SpinnerModel type2 = new SpinnerModel();
        type2.setTitle("PM");
        type2.setId(2);
        chatTypes.add(type2);

        CustomSpinnerAdapter spinnerArrayAdapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), chatTypes);
        spnTimeIn.setAdapter(spinnerArrayAdapter);

        List<SpinnerModel> chatTypesOut = new ArrayList<>();
        SpinnerModel selectChatTypeOut = new SpinnerModel();
        selectChatTypeOut.setTitle(getString(R.string.str_hint_dropDownTimeOut));
        selectChatTypeOut.setId(-999);
        chatTypesOut.add(selectChatTypeOut);

        SpinnerModel type1Out = new SpinnerModel();
        type1Out.setTitle("AM");
        type1Out.setId(1);
        chatTypesOut.add(type1Out);

        SpinnerModel type2Out = new SpinnerModel();
        type2Out.setTitle("PM");
        type2Out.setId(2);
        chatTypesOut.add(type2Out);

        CustomSpinnerAdapter spinnerArrayAdapterOut = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), chatTypesOut);
        spnTimeOut.setAdapter(spinnerArrayAdapterOut);

    }

    /**
     * Shows a message whose OK button runs okListener and whose Cancel button only closes the
     * dialog.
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
     * Opens the crop library's screen for the image with rotation and flipping allowed; its result
     * comes back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setAllowRotation(true)
                .setAllowFlipping(true)
                .start(this);
    }

    /**
     * Validates, builds and posts the form. Compulsory categories are checked first, then the
     * fields one at a time, stopping at the first problem. When all pass it serializes mRequest to
     * JSON as the data part, adds each gallery image either as a file part or as a remote file
     * name, and posts with the job order id; a successful response finishes the screen with
     * RESULT_OK.
     */
    private void submitForm() {
        boolean validationFlag = false;
        // A compulsory category passes when any of its options is checked: one with options A and
        // B both unchecked stops submit with a toast naming it. Categories that are not compulsory
        // always pass, and entries with id -999 are skipped.
        for (int i = 0; i < pestControlList.size(); i++) {
            if (pestControlList.get(i).getCategoryId() != -999) {
                boolean isVerified = true;
                if (pestControlList.get(i).isCompulsory()) {
                    isVerified = false;
                    for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                        if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                            isVerified = true;
                            break;
                        }
                    }
                }
                if (!isVerified) {
                    Toast.makeText(this, "Please select at least one option for "+pestControlList.get(i).getCategoryName(), Toast.LENGTH_LONG).show();
                    validationFlag = true;
                    break;
                }
            }
        }

        if(validationFlag) return;

        String messr = edtMessr.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();
        String date = edtServiceDate.getText().toString().trim();

        String time_in = edtTimeIn.getText().toString().trim();
        String time_out = edtTimeOut.getText().toString().trim();

        SpinnerModel time_in1 = (SpinnerModel) spnTimeIn.getSelectedItem();
        SpinnerModel time_out1 = (SpinnerModel) spnTimeOut.getSelectedItem();

        String customer_name = edtCustomerName.getText().toString().trim();
        String customer_date = edtCustomerDate.getText().toString().trim();
        String technician_name = edtTechnicianName.getText().toString().trim();
        String technician_date = edtTechnicianDate.getText().toString().trim();
        String remarks = edtRemark.getText().toString().trim();
        String requester_name = edtRequesterName.getText().toString().trim();
        String requester_contact_no = edtRequesterContactNo.getText().toString().trim();
        String caseNo = edtRequesterCaseNo.getText().toString().trim();

        ManagerLocationData location = (ManagerLocationData) spnLocation.getSelectedItem();
        ManagerLocationData area = (ManagerLocationData) spnArea.getSelectedItem();

        // One error is shown per swipe, in this order: messr, service date, AM/PM in time, free in
        // time, free out time, technician name, location, area, customer signature, technician
        // signature. The time checks depend on which layout is visible, so in AM/PM mode the free
        // time fields may stay empty.
        if (messr == null || TextUtils.isEmpty(messr)) {
            edtMessr.setError("Please add messr");
        } else if (date == null || TextUtils.isEmpty(date)) {
            edtServiceDate.setError("Please add service date");
        }  else if (linTime1In.getVisibility() == View.VISIBLE && time_in1.getId() == -999) {
            Toast.makeText(VelsaNixApp.getAppContext(), "Please select in time", Toast.LENGTH_LONG).show();
        } else if ((time_in == null || TextUtils.isEmpty(time_in)) && linTime1In.getVisibility() != View.VISIBLE) {
            edtTimeIn.setError("Please add in time");
        } else if ((time_out == null || TextUtils.isEmpty(time_out)) && linTime1In.getVisibility() != View.VISIBLE) {
            edtTimeOut.setError("Please add out time");
        }  else if (technician_name == null || TextUtils.isEmpty(technician_name)) {
            edtTechnicianName.setError("Please add technician name");
        } else if (linLocation.getVisibility() == View.VISIBLE && location.getId() == -999) {
            Toast.makeText(VelsaNixApp.getAppContext(), "Please select location", Toast.LENGTH_SHORT).show();
        } else if (linLocation.getVisibility() == View.VISIBLE && area.getId() == -999) {
            Toast.makeText(VelsaNixApp.getAppContext(), "Please select area", Toast.LENGTH_SHORT).show();
        } else if (pestcontrolCustomerSignaturefilePath == null || TextUtils.isEmpty(pestcontrolCustomerSignaturefilePath)) {
            Toast.makeText(this, "Please add customer signature", Toast.LENGTH_LONG).show();
        } else if (pestcontrolTechnicianSignatureFilePath == null || TextUtils.isEmpty(pestcontrolTechnicianSignatureFilePath)) {
            Toast.makeText(this, "Please add technician signature ", Toast.LENGTH_LONG).show();
        } else {

            /*All Pest Control Data*/

            mRequest.setMessr(messr);
            mRequest.setDate(date);
            // The time type follows the visible layout: AM/PM stores the spinner titles, AM or PM,
            // in time_in1 and time_out1, otherwise the free text goes to time_in and time_out; the
            // other pair keeps whatever the draft already had.
            if (linTime1In.getVisibility() == View.VISIBLE) {
                mRequest.setTime_type("AMPM");
                mRequest.setTime_in1(time_in1.getTitle());
                mRequest.setTime_out1(time_out1.getTitle());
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

            /*PESTCONTROL F4*/
            if (form_f4_flag) {
                // Ids of the spinner rows selected right now overwrite any ids the listeners
                // stored earlier.
                mRequest.setLocation_id(location.getId());
                mRequest.setArea_id(area.getId());
                mRequest.setForm_f4_flag(form_f4_flag);
            }

            /*Categories*/
            List<PestControlCategoryRequestModel> pestControlCategoryRequestModels = new ArrayList<>();
            // Each real category is sent with only its checked options, and an option marked as
            // other also carries its free-text value; a category with nothing checked is still
            // sent, with an empty option list.
            for (int i = 0; i < pestControlList.size(); i++) {
                if (pestControlList.get(i).getCategoryId() != -999) {
                    PestControlCategoryRequestModel pestControlCategoryRequestModel = new PestControlCategoryRequestModel();
                    pestControlCategoryRequestModel.setCategory_id(pestControlList.get(i).getCategoryId());
                    pestControlCategoryRequestModel.setCategory_name(pestControlList.get(i).getCategoryName());
                    List<OptionsRequestModel> optionList = new ArrayList<>();

                    /*Options*/
                    for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                        if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                            OptionsRequestModel optionsRequestModel = new OptionsRequestModel();
                            optionsRequestModel.setOption_id(pestControlList.get(i).getOptions().get(j).getOptionId());
                            optionsRequestModel.setOption_name(pestControlList.get(i).getOptions().get(j).getOptionName());
                            if (pestControlList.get(i).getOptions().get(j).isOther())
                                optionsRequestModel.setOption_value(pestControlList.get(i).getOptions().get(j).getOtherValue());
                            optionList.add(optionsRequestModel);
                        }

                    }
                    pestControlCategoryRequestModel.setOptions(optionList);
                    pestControlCategoryRequestModels.add(pestControlCategoryRequestModel);
                }
            }
            mRequest.setPestControl_categories(pestControlCategoryRequestModels);

            // A signature whose path starts with http is sent by its file name with the URL flag
            // true; a local one is encoded by MyUtils.getEncodedImage with the flag false.
            if (pestcontrolCustomerSignaturefilePath.startsWith("http") || pestcontrolCustomerSignaturefilePath.startsWith("https")) {
                mRequest.setCustomer_urlFlag(true);
                mRequest.setCustomer_sign(MyUtils.getFileNameFromURL(pestcontrolCustomerSignaturefilePath));
            } else {
                mRequest.setCustomer_urlFlag(false);
                mRequest.setCustomer_sign(MyUtils.getEncodedImage(pestcontrolCustomerSignaturefilePath));
            }

            if (pestcontrolTechnicianSignatureFilePath.startsWith("http") || pestcontrolTechnicianSignatureFilePath.startsWith("https")) {
                mRequest.setTechnician_urlFlag(true);
                mRequest.setTechnician_sign(MyUtils.getFileNameFromURL(pestcontrolTechnicianSignatureFilePath));
            } else {
                mRequest.setTechnician_urlFlag(false);
                mRequest.setTechnician_sign(MyUtils.getEncodedImage(pestcontrolTechnicianSignatureFilePath));
            }
            mRequest.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
            mRequest.setStart_time(pest_control_start_time);
            mRequest.setEnd_time(MyUtils.getCurrentTimeStamp());

            Gson gson = new Gson();
            String mRequestJSON = gson.toJson(mRequest);
            Logger.e("@@@@@ " + "mRequestJSON: " + mRequestJSON);
            // The draft keeps the signature paths, so going back restores them as paths.
            mRequest.setCustomer_sign(pestcontrolCustomerSignaturefilePath);
            mRequest.setTechnician_sign(pestcontrolTechnicianSignatureFilePath);

            // The serialized JSON travels as a text/plain part named data.
            Map<String, RequestBody> map = new HashMap<>();
            RequestBody mRequestBody = RequestBody.create(MediaType.parse("text/plain"), mRequestJSON);
            map.put("data", mRequestBody);

            List<MultipartBody.Part> partList = new ArrayList<>();

            LinearLayout linearLayout1 = lnrgallery;
            int allImagesCount1 = linearLayout1.getChildCount();

            // Image fields are numbered from 1 by gallery position. With a remote first image and
            // a local second one, map gets image1 holding the file name and image1_urlflag "true",
            // partList gets image2 as the file, and map gets image2_urlflag "false".
            for (int i = 0; i < allImagesCount1; i++) {

                RelativeLayout r1 = (RelativeLayout) linearLayout1.getChildAt(i);
                ImageView currentImageView = (ImageView) r1.getChildAt(0);
                String mImagePath = currentImageView.getTag().toString();

                String mIsUrl = "false";
                if (mImagePath.startsWith("http") || mImagePath.startsWith("https")) {
                    mIsUrl = "true";
                }

                if (mIsUrl.equalsIgnoreCase("true")) {
                    RequestBody urlJSON = RequestBody.create(MediaType.parse("text/plain"), MyUtils.getFileNameFromURL(mImagePath));
                    map.put("image" + (i + 1), urlJSON);
                } else {
                    File mFile = new File(mImagePath);
                    // A local path that is no longer a file adds no part, but its urlflag field is
                    // still sent.
                    if (mFile.isFile()) {
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
                        MultipartBody.Part body = MultipartBody.Part.createFormData("image" + (i + 1), mFile.getName(), requestFile);
                        partList.add(body);
                    }
                }
                RequestBody urlFlag = RequestBody.create(MediaType.parse("text/plain"), mIsUrl);
                map.put("image" + (i+1) + "_urlflag", urlFlag);
            }

            // The progress dialog is dismissed in both the response and the failure callbacks.
            showProgressDialog();
            VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createServicePost(getApplicationContext(), VelsaNixAppService.class, "https://backend.example/api/v1/", false);

            // The job order id is passed to the submit call together with the map and the file
            // parts.
            long jobOrderId = jobOrderModel.getId();

            Call<ErrorResponse> call;
            if (partList.size() > 0) {
                call = mVelsaNixAppService.submitPestControlForm(map, partList, jobOrderId);
            } else {
                call = mVelsaNixAppService.submitPestControlForm(map, partList, jobOrderId);
            }

            call.enqueue(new Callback<ErrorResponse>() {
                @Override
                public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

                    dismissProgressDialog();
                    // Only a successful response closes the screen; an error keeps the form and
                    // its data in place for another swipe.
                    if (response.isSuccessful()) {
                        Intent intentArrayList = new Intent();
                        setResult(RESULT_OK, intentArrayList);
                        ActivityCompat.finishAfterTransition(CrewPestControlPeriodicSubFormActivity.this);

                    } else if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String message = response.errorBody().string();
                            if (!TextUtils.isEmpty(message)) {
                                Gson gson = new Gson();
                                ErrorResponse messageLogin = gson.fromJson(message, ErrorResponse.class);
                                Toast.makeText(getApplicationContext(), messageLogin.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
    }

    /**
     * Replaces the bitmap, tag and viewer target of the gallery child at updateImageIndex instead
     * of appending, so the child count, and with it the image number used in submit, stays the
     * same.
     */
    private void updateImage(final Bitmap bitmap, final String imagePath) {
        ArrayList<PestControlImageModel> addedImageList = new ArrayList<>();

        LinearLayout linearLayout = lnrgallery;
        int allImagesCount = linearLayout.getChildCount();

        RelativeLayout r1 = (RelativeLayout) linearLayout.getChildAt(updateImageIndex);
        final ImageView currentImageView = (ImageView) r1.getChildAt(0);
        currentImageView.setImageBitmap(bitmap);
        currentImageView.setTag(imagePath);
        currentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent keepWatch = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    keepWatch.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(CrewPestControlPeriodicSubFormActivity.this,
                                v, "profile");
                        ContextCompat.startActivity(CrewPestControlPeriodicSubFormActivity.this,
                                keepWatch, transitionActivityOptions.toBundle());
                    } else {
                        startActivity(keepWatch);
                    }
                }
            }
        });
        Logger.e("@@@@@@@ " + "Updated Tag" + currentImageView.getTag());
    }

    /**
     * Returns the camera temp path, which is null when createImageFile failed or has not run.
     */
    public String getImagePath() {
        return imgPath;
    }

    /**
     * Builds a chooser over every activity that handles image capture, each told to write to
     * FilePickUtils' capture URI when that URI is not null. The last camera activity, or a
     * DocumentsActivity if one is listed, becomes the chooser's main target and the rest go in
     * EXTRA_INITIAL_INTENTS.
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
        // the main intent is the last in the list
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }

        // Removing the main intent from the extra list keeps it from appearing twice in the
        // chooser.
        allIntents.remove(mainIntent);
        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * Builds the same kind of chooser as getPickImageChooserIntent, but the output is a
     * FileProvider content URI for a file from createImageFile, and front-camera extras are added
     * when FilePickUtils.checkCameraFront returns true.
     */
    public Intent getPickImageWithFileProvider() {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        File file = null;
        Uri outputFileUri = null;
        try {
            file = createImageFile();
        } catch (IOException e) {
            // On failure imgPath becomes null and no EXTRA_OUTPUT is added to the camera intents.
            imgPath = null;
        }
        if (file != null) {
            // The authority must match a FileProvider declared for the app, otherwise
            // getUriForFile throws.
            outputFileUri = FileProvider.getUriForFile(
                    VelsaNixApp.getAppContext(),
                    "com.velsanix.pro",
                    file);
        }

        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = VelsaNixApp.getAppContext().getPackageManager();

        // collect all camera intents
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        boolean front = FilePickUtils.checkCameraFront(VelsaNixApp.getAppContext());
        // The front-camera extras go on captureIntent before the loop, so each per-app copy made
        // from it carries them.
        if (front) {
            //enable front camera
            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }
        // the main intent is the last in the list
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }

        allIntents.remove(mainIntent);
        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * Dispatches on request code: signature results set the path and preview, while camera,
     * gallery and crop results end in setGallery or updateImage depending on isUpdate. Each image
     * route applies the same size rule: a file under 200 KB is shown as it is, a larger one is
     * resized to 576 by 486 by FilePickUtils and saved again, and if that copy is still 200 KB or
     * more a toast rejects it. The whole body sits in a try, so a bad extra or path is only
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        clearFocus();
        try {
            if (requestCode == M_REQUEST_CODE_PESTCONTROL_CUSTOMER && resultCode == Activity.RESULT_OK) {
                // The signature screen returns the saved path under TAG_SIGNATURE; setting the
                // path field here is what satisfies submit's signature check.
                Bundle extras = data.getExtras();
                pestcontrolCustomerSignaturefilePath = extras.getString(MOESignatureActivity.TAG_SIGNATURE);
                setPestControlCustomer(pestcontrolCustomerSignaturefilePath);

            } else if (requestCode == M_REQUEST_CODE_PESTCONTROL_TECHNICIAN && resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                pestcontrolTechnicianSignatureFilePath = extras.getString(MOESignatureActivity.TAG_SIGNATURE);
                setPestControlTechnician(pestcontrolTechnicianSignatureFilePath);
            } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
                // Above Android 10 the photo already sits in imgPath's file and is sized and shown
                // directly; at 10 and below the capture goes to the cropper and comes back later
                // under the crop request code.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    try {
                        File file = new File(getImagePath());
                        if (file.isFile()) {
                            Bitmap selectedImage = getRightAngleImage(getImagePath());
                            // length() / 1024 is integer division before widening to double, so
                            // 204,799 bytes gives 199 and passes the under-200 check while 204,800
                            // gives 200 and is resized.
                            double fileSize = file.length() / 1024;
                            if (fileSize < 200) {
                                Glide.with(this).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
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
                                // The path returned by saveGalaryImageOnLitkat, not the original,
                                // is what the gallery shows and what submit later uploads.
                                Bitmap thumbnail = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                                String saveImagePath = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), thumbnail, false);
                                File finalFilePath = new File(saveImagePath);
                                if (finalFilePath.isFile()) {
                                    double fileSizeFinal = finalFilePath.length() / 1024;
                                    if (fileSizeFinal < 200) {
                                        Glide.with(this).load("file:///" + saveImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                if (resource != null) {
                                                    if (isUpdate) {
                                                        updateImage(resource, saveImagePath);
                                                    } else {
                                                        setGallery(resource, saveImagePath);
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
                    startCropImageActivity(FilePickUtils.getPickImageResultUri(data));
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && data != null) {
                // FilePickUtils.getSmartFilePath turns the gallery URI into a file path; a null or
                // empty path shows the invalid-path toast.
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String selectedImagePath = FilePickUtils.getSmartFilePath(getApplicationContext(), selectedImage);
                    try {
                        if (selectedImagePath != null && !TextUtils.isEmpty(selectedImagePath)) {
                            final Uri finalSelectedImage = selectedImage;
                            File file = new File(selectedImagePath);
                            if (file.isFile()) {
                                final double fileSize = file.length() / 1024;
                                if (fileSize < 200) {

                                    Glide.with(getApplicationContext()).load("file:///" + selectedImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            try {
                                                if (isUpdate) {
                                                    // Gallery bitmaps pass through rotateImageIfRequired
                                                    // with the original URI before display; if that
                                                    // throws, the empty catch drops the image without
                                                    // any message.
                                                    updateImage(rotateImageIfRequired(CrewPestControlPeriodicSubFormActivity.this.getApplication(), resource, finalSelectedImage), selectedImagePath);
                                                } else {
                                                    setGallery(rotateImageIfRequired(getApplication(), resource, finalSelectedImage), selectedImagePath);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                } else {
                                    Bitmap thumbnail = FilePickUtils.resizeBitMapImage(selectedImagePath, 576, 486);
                                    String saveImagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), thumbnail, false);
                                    Logger.e("@@@ IMAGE PATH : " + saveImagePath);
                                    File finalFilePath = new File(saveImagePath);
                                    // When the resized copy is not a file, nothing is shown and no
                                    // toast appears, unlike the camera and crop routes.
                                    if (finalFilePath.isFile()) {
                                        double fileSizeFinal = finalFilePath.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSizeFinal);
                                        if (fileSizeFinal < 200) {
                                            Glide.with(getApplicationContext()).load("file:///" + saveImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    try {
                                                        if (isUpdate) {
                                                            updateImage(rotateImageIfRequired(CrewPestControlPeriodicSubFormActivity.this.getApplication(), resource, finalSelectedImage), saveImagePath);
                                                        } else {
                                                            setGallery(rotateImageIfRequired(getApplication(), resource, finalSelectedImage), saveImagePath);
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
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop result is read before resultCode is checked so that the error branch
                // can report result.getError().
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // Cropped output follows the same size rule and ends in setGallery or
                    // updateImage with the final path; a null path shows nothing.
                    String selectedImagePath = FilePickUtils.getSmartFilePath(this, result.getUri());
                    if (selectedImagePath != null) {
                        try {
                            if (!TextUtils.isEmpty(selectedImagePath)) {
                                File file = new File(selectedImagePath);
                                if (file.isFile()) {
                                    final double fileSize = file.length() / 1024;
                                    if (fileSize < 200) {

                                        Glide.with(this).load("file:///" + selectedImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                if (resource != null) {
                                                    if (isUpdate) {
                                                        updateImage(resource, selectedImagePath);
                                                    } else {
                                                        setGallery(resource, selectedImagePath);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        Bitmap thumbnail = FilePickUtils.resizeBitMapImage(selectedImagePath, 576, 486);
                                        String saveImagePath = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), thumbnail, false);
                                        File finalFilePath = new File(saveImagePath);
                                        if (finalFilePath.isFile()) {
                                            double fileSizeFinal = finalFilePath.length() / 1024;
                                            if (fileSizeFinal < 200) {
                                                Glide.with(this).load("file:///" + saveImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        if (resource != null) {
                                                            if (isUpdate) {
                                                                updateImage(resource, saveImagePath);
                                                            } else {
                                                                setGallery(resource, saveImagePath);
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
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else {
                // Unmatched codes, including the settings screen opened by goToSettings, go to the
                // base class.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns the draft to the caller through onBackHandle instead of just
        // finishing.
        onBackHandle();
    }

    @Override
    public void onClick(View view) {
        // Both the empty prompt and the preview open the signature screen, so an existing
        // signature can be redone; the extra tells that screen which signature it is collecting.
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
     * Reads the caller's extras, then builds the screen in a fixed order: views, listeners, time
     * lists, the optional location fetch, then the draft and its images. Any exception on the way
     * is caught and logged, which leaves the screen only partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subform);
        actionBar(getString(R.string.app_name));

        try {
            pestControlList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_LIST);
            mRequest = (RequestPestControl) getIntent().getSerializableExtra(TAG_PEST_CONTROL_FORM);
            mRequestImageList = getIntent().getParcelableArrayListExtra(TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            // getExtras() is dereferenced directly, so these reads need a non-null extras bundle;
            // without one the catch below ends setup.
            isFromUpdate = getIntent().getExtras().getBoolean(CrewPestControlPeriodicActivity.TAG_GET_FROM_UPDATE, false);
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(CrewPestControlPeriodicActivity.TAG_PEST_CONTROL_JOBSITE_ORDER);
            pest_control_start_time = getIntent().getExtras().getString(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, "");
            form_f4_flag = getIntent().getExtras().getBoolean(PestControlActivity.TAG_IS_FORM_F4, false);

            initView();
            initListener();
            setTimeDropDown();
            // Without F4 the location and area rows are hidden, which also disables their checks
            // in submitForm; with F4 but no network the spinners keep only their placeholders.
            if (form_f4_flag) {
                if (isNetworkAvailable())
                    getLocation();
            } else {
                linLocation.setVisibility(View.GONE);
                linArea.setVisibility(View.GONE);
            }
            // A null draft is replaced by a fresh object so the watchers and submitForm have a
            // target; images are shown only when a draft was passed.
            if (mRequest != null) {
                setData();
                if (mRequestImageList != null) setImages();
            } else {
                mRequest = new RequestPestControl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the answer to checkAndRequestPermissions: when write storage, read storage and
     * camera all count as granted the photo dialog opens, otherwise a dialog offers to open the
     * app's settings page.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Every permission starts as granted and is then overwritten by the results, so
                // one left out of the request because it was already held still counts as granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for storage and CAMERA
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    cameraCapture();

                } else {

                    showMessageOKCancel(getString(R.string.lbl_permission),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= 23)
                                        goToSettings();
                                }
                            });
                }
            }
            break;
        }
    }

    /**
     * Shows a dialog whose positive button opens the system location settings from the given
     * activity and whose negative button only closes it; the title is wrapped in an HTML font tag
     * so it shows in black.
     */
    public void showSettingsAlert(final Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(Html.fromHtml("<font color='#000000'>"
                + getString(R.string.msg_gps_body) + "</font>"));
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton(getString(R.string.action_setting_capital),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
}
