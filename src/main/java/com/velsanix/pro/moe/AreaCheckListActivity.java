/*
 * Runs one area checklist inspection from start to submission. The user first picks a location,
 * either with a spinner or with an NFC scan. That loads the location's areas, and picking an area
 * loads its inspection units and their elements. inspectionUnitList is the single model behind the
 * screen: checkbox and rating listeners change it, and setInspectionUnit then rebuilds every unit
 * row from it, with setElement filling the expanded unit's element rows. Photos come from the
 * camera, the gallery or the crop library, are shrunk under 200 KB when needed, and appear as
 * thumbnails whose tags hold their file paths. A right swipe validates the selections, builds a
 * RequestAreaChecklistForm from the checked elements, posts it, and on success opens
 * AreaChecklistSummaryActivity and finishes.
 */
package com.velsanix.pro.moe;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.CrewListAdapter;
import com.velsanix.pro.adapter.MOESpinnerSchoolAdapter;
import com.velsanix.pro.adapter.manager.LocationSpinnerAdapter;
import com.velsanix.pro.mInterface.SelectedDateValue;
import com.velsanix.pro.mInterface.SelectedTimeValue;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.model.Responce.CrewResponse;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.model.moe.AreaChecklistModel;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.model.moe.InspectionAreaData;
import com.velsanix.pro.model.moe.RequestAreaChecklistData;
import com.velsanix.pro.model.moe.RequestAreaChecklistElementData;
import com.velsanix.pro.model.moe.RequestAreaChecklistForm;
import com.velsanix.pro.model.moe.RequestMOEForm;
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
import com.techseria.ratingbar.GoogleIORatingBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener for the supervisor and client signature views. It implements
 * View.OnTouchListener so that touching many container views hides the soft keyboard while the
 * touch still reaches the view.
 */
public class AreaCheckListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Static, so it is shared by every instance of the activity. Each image callback in
     * onActivityResult clears it before adding one entry, so it only ever holds the most recently
     * attached image path.
     */
    public static List<ImageModel> mImageListLocal = new ArrayList<>();
    /**
     * Extra key that onCreate reads the FormData from. Without that extra, mFormData stays null,
     * locations are never fetched, and the right swipe does nothing.
     */
    public static String TAG_DATA = "FormDetail";
    public static String TAG_DRAFT_KEY = "Draft";
    /**
     * Label of the placeholder row kept at index 0 of the location spinner. The row's id is -999,
     * which the listeners and postOnServer treat as "nothing selected".
     */
    public static String TAG_SELECT_SCHOOL_NAME = "Select Location";
    /**
     * First and last name given to the placeholder crew row, whose userId is -999. That row keeps
     * a crew id out of the request.
     */
    public static String TAG_SELECT = "Select";
    public static String TAG_CREW = "Crew";
    public static List<FormData> mFormList = new ArrayList<>();
    public static List<ImageModel> mImageList = new ArrayList<>();
    public static List<Integer> mIDList = new ArrayList<>();
    /**
     * Request codes for the signature activity. onActivityResult checks them before any other
     * code, and the paired result carries the saved signature file path.
     */
    private static int M_EQUEST_CODE_CLIENT = 102;
    private static int M_EQUEST_CODE_SUPERVISOR = 101;
    /**
     * Names of the last real crew row picked. The placeholder selection never overwrites them.
     */
    String crewFirstName, crewLastName;
    /**
     * Id of the last real crew row picked. setCrewView reselects the row with this id after
     * reloading the list, so it starts at the default 0.
     */
    int selectedCrewId;
    /**
     * getLocation reselects the location row whose id equals this value. Nothing in this class
     * assigns it, so it keeps its default of 0.
     */
    int selectedLocationId;
    /**
     * Request codes for the camera intent and the gallery chooser. Only the selectImage dialog
     * uses them, and that dialog is shown on platforms newer than Q.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 111;
    private static final int PICK_IMAGE_GALLARY = 222;
    AlertDialog myDialog;
    private RequestMOEForm newForm = new RequestMOEForm();
    /**
     * imageUrl is the last attached image path. imgPath is the file created for the camera to
     * write into, and getImagePath reads it back when the capture returns.
     */
    private String imageUrl = "", imgPath;
    private ImageView imageCamera;
    private LinearLayout lnrgallery;
    private HorizontalScrollView hsGallery;
    private Spinner spnSchool;
    private Spinner spnCrew;
    private Spinner spnArea;
    private LocationSpinnerAdapter locationAdapter;
    private LocationSpinnerAdapter areaAdapter;
    private CrewListAdapter crewAdapter;
    private Button btnSwipe;
    private MOESpinnerSchoolAdapter mQIAdapter;
    private LinearLayout lnrSVSignature;
    private LinearLayout lnrClientSignature;
    private ImageView imageClientSignature;
    private ImageView imageSVSignature, imageNFC;
    private String superVisorSignaturefilePath;
    private String clientSignatureFilePath;
    private LinearLayout lnrIsRating;
    private LinearLayout lnrUnits;
    private TextView txtTitle;
    private EditText edtNotes;
    private TextInputLayout edtDateInputLayout;
    private TextInputLayout edtTimeInputLayout;
    private EditText edtDate;
    private EditText edtTime;
    private TextView txtScoring;
    private AutoCompleteTextView edtInspectedBy;
    /**
     * Backing lists for the location and area spinners. Whenever they are rebuilt, index 0 is a
     * placeholder with id -999 and the server rows follow it.
     */
    private List<ManagerLocationData> locationList = new ArrayList<>();
    private List<ManagerLocationData> areaList = new ArrayList<>();
    private String TAG_SELECT_AREA = "Select Area";
    private String TAG_INSPECTION_UNIT = "Select Inspection Unit";
    private String TAG_INSPECTION_ELEMENT = "Select Inspection Element";
    private LinearLayout lnrSignature;
    private TextView txtSignatureLayout;
    private ScrollView scrollviewCategory;
    private Uri imgUri;
    private FormData mFormData = null;
    private LinearLayout llArea;
    private TextView txtNoData;

    /**
     * Model of the selected area's inspection units and their elements. setView replaces it, the
     * checkbox and rating listeners change it in place, mRatingScore and postOnServer read it, and
     * it is passed whole to the summary screen.
     */
    ArrayList<InspectionAreaData> inspectionUnitList = new ArrayList<>();
    private LinearLayout lnrCrew;
    private TextView txtUnitTitle;
    private int finalUnitSelection = -999;
    private int finalElementSelection = -999;
    private boolean userSelect = false;
    private boolean isLastLock = false;
    /**
     * Index of the unit row tapped last, or -999 when none has been tapped since setView. The row
     * tap handler uses it to collapse the previous unit when a different one is opened.
     */
    private int prev_unit_index = -999;
    private List<CrewModel> mCrewlList = new ArrayList<>();
    /**
     * Stays empty until the first element or unit checkbox interaction stamps it. It is sent as
     * inspection_start_time, and changing area does not reset it.
     */
    private String inspectionStartDate = "";

    //Nfc
    private static final int NFC_RESPONSE = 999;

    /**
     * Area id returned by the last NFC scan, with 0 meaning none. When it is set, getArea selects
     * that area and disables the area spinner instead of enabling it.
     */
    int nfcAreaId = 0;
    /**
     * Largest rating one element can get, parsed from preferences in onCreate before any view is
     * built. Every maximum-rating figure is the count of elements times this value.
     */
    private int countCalu;


    /**
     * Creates an empty .jpg in the app's external pictures directory for the camera app to fill.
     * The path must be stored in imgPath because the camera result intent does not carry it.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a unique part between the prefix and the ".jpg" suffix. Two captures
        // in the same second therefore still get different files.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Method to call WEB Service for Get Area
     */
    private void getArea(String id) {
        // The location id is sent as a request header named location_id, not as a path or query
        // value. ServiceGenerator receives the header list when it builds the service.
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData headerOrgId = new HeaderData();
        headerOrgId.setKeyName("location_id");
        headerOrgId.setValueName(id);
        headers.add(headerOrgId);
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://backend.example/api/v1/", true, headers).getArea().enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<ManagerGeneralResponse> call, @NonNull Response<ManagerGeneralResponse> response) {

                // The callback can arrive after the activity is gone, so it returns early instead
                // of touching views.
                if (getApplicationContext() == null)
                    return;
                if (response.isSuccessful()) {
                    if (getApplicationContext() == null)
                        return;
                    ManagerGeneralResponse responseAratList = response.body();
                    // Only a non-empty area list replaces the adapter. A null or empty list falls
                    // through to initArea, so the spinner shows just the placeholder.
                    if (responseAratList.getArea() != null && responseAratList.getArea().size() > 0) {
                        // A fresh list gets the placeholder first so that position 0 always means
                        // "no area". The area listener answers position 0 by clearing the unit
                        // list.
                        areaList = new ArrayList<>();
                        ManagerLocationData manager = new ManagerLocationData();
                        manager.setName(TAG_SELECT_AREA);
                        manager.setId(-999);
                        areaList.add(manager);
                        areaList.addAll(responseAratList.getArea());
                        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
                        spnArea.setAdapter(areaAdapter);

                    } else {
                        initArea();
                    }
                    // Runs after either branch above. With an NFC area id, the matching row is
                    // selected through findLocationPosition and the spinner is locked so the
                    // scanned area cannot be changed by hand; otherwise the spinner is enabled,
                    // which overrides the forced-NFC disabling done in initView.
                    if (nfcAreaId != 0) {
                        spnArea.setSelection(findLocationPosition(spnArea, nfcAreaId));
                        spnArea.setEnabled(false);
                    } else
                        spnArea.setEnabled(true);
                } else if (Constant.mErrorCode.contains(response.code())) {
                    initArea();
                    Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                } else {
                    try {

                        // The spinner is reset before the error body is read, so it is cleared
                        // even if reading or parsing the body throws inside the try.
                        initArea();
                        String jsonString = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonString)) {
                            // The error body is parsed as a LoginResponse only to pull out its
                            // message for the toast.
                            LoginResponse responceData2 = new Gson().fromJson(jsonString, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), responceData2.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ManagerGeneralResponse> call, @NonNull Throwable t) {
                // On a transport failure nothing is changed, so the area spinner keeps whatever it
                // showed before the call.
                if (getApplicationContext() == null)
                    return;

            }
        });
    }

    /**
     * Method to get Clickable value
     *
     * @return Integer
     */
    private int getClickableValue() {
        // Walks the units in order and returns the index of the unit before the first one that
        // still has an element that is neither checked (disabled) nor rated. If every unit is
        // done, it returns the last index, and an empty list gives -999. For example, if unit 0 is
        // finished and unit 1 has an unrated element, the result is 0; if unit 0 is unfinished,
        // the result is -1.
        int count = -999;
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getArea_elements().size(); j++) {
                if (!inspectionUnitList.get(i).getArea_elements().get(j).isDisable()) {
                    if (!inspectionUnitList.get(i).getArea_elements().get(j).isElementRating()) {
                        return i - 1;
                    }
                }
            }
            // count advances only after unit i passes its inner loop without returning, so it
            // tracks the last fully finished unit.
            count = i;
        }
        return count;
    }

    /**
     * Fetches the units and elements of one area, sending the id as an area_id header, and hands a
     * successful body to setView. Both the response and the failure paths close any progress
     * dialog that is showing.
     */
    private void getElementsByArea(String id) {
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData header1 = new HeaderData();
        HeaderData headerArea = new HeaderData();
        headerArea.setKeyName("area_id");
        headerArea.setValueName(id);
        headers.add(headerArea);
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://backend.example/api/v1/", true, headers).getElementsByArea().enqueue(new Callback<AreaChecklistModel>() {
            @Override
            public void onResponse(Call<AreaChecklistModel> call, Response<AreaChecklistModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    AreaChecklistModel schoolData = response.body();
                    try {
                        // Logs the whole response as JSON for debugging. It sits in its own try so
                        // that a serialization error cannot stop setView from running.
                        Logger.e("@@@@@ " + new Gson().toJson(schoolData));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setView(schoolData);
                } else if (Constant.mErrorCode.contains(response.code())) {
                    setView(new AreaChecklistModel());
                    showInternetDownToast();
                } else {
                    setView(new AreaChecklistModel());
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String jsonString = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonString)) {
                            LoginResponse responceData2 = new Gson().fromJson(jsonString, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), responceData2.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<AreaChecklistModel> call, Throwable t) {
                // A transport failure shows the not-connected message and clears the unit list.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                setView(new AreaChecklistModel());
                dismissProgressDialog();

            }
        });
    }

    /**
     * Method to call WEB Service for Get location
     */
    private void getLocation() {

        // Shows a progress dialog, then sends the organization id from preferences as an org_id
        // header.
        showProgressDialog();
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData headerOrgId = new HeaderData();
        headerOrgId.setKeyName("org_id");
        headerOrgId.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headers.add(headerOrgId);
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://backend.example/api/v1/", true, headers).getLocation().enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<ManagerGeneralResponse> call, @NonNull Response<ManagerGeneralResponse> response) {

                if (getApplicationContext() == null)
                    return;
                if (response.isSuccessful()) {
                    if (getApplicationContext() == null)
                        return;
                    ManagerGeneralResponse responseAratList = response.body();
                    // A non-empty result rebuilds the list with the placeholder at index 0. A null
                    // or empty result leaves the spinner showing only the placeholder seeded in
                    // initListener.
                    if (responseAratList.getLocation() != null && responseAratList.getLocation().size() > 0) {
                        locationList = new ArrayList<>();
                        ManagerLocationData manager = new ManagerLocationData();
                        manager.setName(TAG_SELECT_SCHOOL_NAME);
                        manager.setId(-999);
                        locationList.add(manager);
                        locationList.addAll(responseAratList.getLocation());
                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
                        spnSchool.setAdapter(locationAdapter);
                        // There is no break, so if several rows share the id the last one is
                        // selected. With selectedLocationId at its default of 0, only a location
                        // whose id is 0 would match.
                        for (int i = 0; i < locationList.size(); i++) {
                            if (locationList.get(i).getId() == selectedLocationId) {
                                spnSchool.setSelection(i);
                            }
                        }
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String jsonString = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonString)) {
                            com.velsanix.pro.model.Responce.LoginResponse responceData2 = new Gson().fromJson(jsonString, com.velsanix.pro.model.Responce.LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), responceData2.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ManagerGeneralResponse> call, @NonNull Throwable t) {
                if (getApplicationContext() == null)
                    return;
            }
        });

    }

    /**
     * Method for hide a Keybord
     */
    private void hideKeybord() {
        // Hides the keyboard only when some view has focus and is attached to a window; otherwise
        // the call does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Method for initialize area
     */
    private void initArea() {
        // Resets the area spinner to a single placeholder row. It runs at startup, when the
        // location placeholder is picked, and when an area fetch returns no rows or an error.
        areaList = new ArrayList<>();
        ManagerLocationData manager1 = new ManagerLocationData();
        manager1.setName(TAG_SELECT_AREA);
        manager1.setId(-999);
        areaList.add(manager1);
        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);
    }

    private void initListener() {
        // Opens the NFC scan screen. onActivityResult handles the scanned location and area ids
        // under NFC_RESPONSE.
        imageNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AreaCheckListActivity.this, NFCDetactionWithAreaActivity.class);
                startActivityForResult(intent, NFC_RESPONSE);

            }
        });


        // Seeds the score text with zeros. initView has already hidden the view, but mRatingScore
        // keeps updating the text.
        txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + Math.round(0.0f) + "\n"
                + getString(R.string.lbl_maximum_rating) + "  " + Math.round(0.0f) + "\n"
                + getString(R.string.lbl_overall_rating) + " " + Math.round(0.0f) + "%");

        // Seeds the location spinner with only its placeholder, so the spinner always has a
        // ManagerLocationData to return before the server list arrives. postOnServer relies on
        // that cast and on the -999 id.
        locationList = new ArrayList<>();
        ManagerLocationData manager = new ManagerLocationData();
        manager.setName(TAG_SELECT_SCHOOL_NAME);
        manager.setId(-999);
        locationList.add(manager);
        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnSchool.setAdapter(locationAdapter);

        initArea();

        // The crew spinner likewise starts with a single placeholder whose userId of -999 marks
        // "no crew". getCrewList replaces it later.
        mCrewlList = new ArrayList<>();
        CrewModel crew = new CrewModel();
        crew.setFirst_name(TAG_SELECT);
        crew.setLast_name(TAG_CREW);
        crew.setUserId(-999);
        mCrewlList.add(crew);
        crewAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mCrewlList);
        spnCrew.setAdapter(crewAdapter);

        // The tag string records the signature section's state: "0" means collapsed and "1" means
        // expanded. The click handler below toggles between the two.
        txtSignatureLayout.setTag("0");
        lnrSignature.setVisibility(View.GONE);
        txtSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtSignatureLayout.getTag().equals("0")) {
                    lnrSignature.setVisibility(View.VISIBLE);
                    // Scrolls once at once, then again after 100 ms through postDelayed. The
                    // section that was just made visible has not been laid out yet, so the first
                    // scroll cannot reach its real bottom.
                    scrollviewCategory.scrollTo(0, scrollviewCategory.getBottom());
                    txtSignatureLayout.setTag("1");
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_collapse, 0, 0, 0);
                    scrollviewCategory.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollviewCategory.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 100L);
                } else if (txtSignatureLayout.getTag().equals("1")) {
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_expand, 0, 0, 0);
                    lnrSignature.setVisibility(View.GONE);
                    txtSignatureLayout.setTag("0");

                }
            }
        });
        // Choosing a real location starts the area fetch for its id. Choosing the placeholder at
        // position 0 empties the area spinner instead. An NFC match also lands here through
        // setSelection.
        spnSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ManagerLocationData resIndia = (ManagerLocationData) parent.getSelectedItem();
                if (position != 0) {
                    ManagerLocationData clickedItem = (ManagerLocationData) parent.getItemAtPosition(position);
                    //call Area
                    getArea(String.valueOf(clickedItem.getId()));
                } else {
                    initArea();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Choosing a real area fetches its elements. Choosing the placeholder passes an empty
        // AreaChecklistModel to setView, which clears the units and shows the no-data text.
        spnArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    ManagerLocationData clickedItem = (ManagerLocationData) parent.getItemAtPosition(position);
                    getElementsByArea(String.valueOf(clickedItem.getId()));

                } else {
                    AreaChecklistModel schoolData = new AreaChecklistModel();
                    setView(schoolData);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Records the id and names of a real crew row. The placeholder, with userId -999, leaves
        // the earlier values alone.
        spnCrew.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CrewModel clickedItem = (CrewModel) parent.getSelectedItem();
                if (clickedItem.getUserId() != -999) {
                    selectedCrewId = clickedItem.getUserId();
                    crewFirstName = clickedItem.getFirst_name();
                    crewLastName = clickedItem.getLast_name();
                    clickedItem.setFirst_name(crewFirstName);
                    clickedItem.setLast_name(crewLastName);
                    clickedItem.setUserId(selectedCrewId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edtInspectedBy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only a right swipe acts, and only when form data arrived with the intent. With a network
        // it validates and posts; without one, showAlertDialog is called.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeRight() {
                if (mFormData != null) {
                    if (isNetworkAvailable()) {
                        postOnServer();
                    } else {
                        showAlertDialog();
                    }
                }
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
        // Opens the date picker when the finger lifts. Returning true consumes the touch, so the
        // field never gets focus or a keyboard.
        edtDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        DatePickerFragment datepickerFragment = new DatePickerFragment(new SelectedDateValue() {
                            @Override
                            public void getDateValue(String mDate) {
                                edtDate.setText(mDate);
                                // Joins the picked date with the shown time and ":59" seconds to
                                // test whether the moment is in the future. For example, if today
                                // is picked while the field shows 23:50 and the current time is
                                // 10:00, the time field is reset to the current time.
                                String endDate = edtDate.getText().toString() + " " + edtTime.getText().toString() + ":59";
                                if (MyUtils.isAfterToday(endDate)) {
                                    edtTime.setText(MyUtils.getCurrentTimeOnlyHHMM());
                                }
                            }
                        });
                        datepickerFragment.show(getSupportFragmentManager(), "datePicker");
                        break;
                }
                return true;
            }
        });
        // Opens the time picker when the finger lifts. A picked time that would lie in the future
        // on the shown date is replaced by the current time, so the pair never points ahead of
        // now.
        edtTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        TimePickerFragment mTimePickerFragment = new TimePickerFragment(new SelectedTimeValue() {
                            @Override
                            public void getTimeValue(String mTimeValue) {
                                String endDate = edtDate.getText().toString() + " " + mTimeValue + ":59";
                                if (MyUtils.isAfterToday(endDate)) {
                                    edtTime.setText(MyUtils.getCurrentTimeOnlyHHMM());
                                } else {
                                    edtTime.setText(mTimeValue);
                                }

                            }
                        });
                        mTimePickerFragment.show(getSupportFragmentManager(), "starttimePicker");
                        break;
                }
                return true;
            }
        });
        // At most three thumbnails are allowed, counted as children of lnrgallery. On platforms
        // newer than Q the photo source dialog is used; older ones launch the crop library's own
        // picker, whose result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lnrgallery.getChildCount() < 3) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        selectImage();
                    } else {
                        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(AreaCheckListActivity.this);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_attach_validation), Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Finds the views and sets their starting visibility. initListener uses these fields, so this
     * must run first.
     */
    private void initView() {
        // The general notes are shown and sent with the checklist, as on CheckListActivity.
        findViewById(R.id.lnrNotes).setVisibility(View.VISIBLE);
        lnrCrew = findViewById(R.id.lnrCrew);

        // These views get the activity as touch listener only so that any touch on them hides the
        // keyboard. onTouch returns false, so spinners and rows still handle the touch normally.
        findViewById(R.id.spnSchool).setOnTouchListener(this);
        findViewById(R.id.spnArea).setOnTouchListener(this);
        findViewById(R.id.lnrSVSignature).setOnTouchListener(this);
        findViewById(R.id.lnrClientSignature).setOnTouchListener(this);
        findViewById(R.id.imageClientSignature).setOnTouchListener(this);
        findViewById(R.id.imageSVSignature).setOnTouchListener(this);
        findViewById(R.id.lnrMain).setOnTouchListener(this);
        findViewById(R.id.relMain).setOnTouchListener(this);
        findViewById(R.id.edtDate).setOnTouchListener(this);
        findViewById(R.id.edtTime).setOnTouchListener(this);
        findViewById(R.id.lnrTitleUnit).setOnTouchListener(this);
        findViewById(R.id.txtSignatureLayout).setOnTouchListener(this);

        spnCrew = findViewById(R.id.spnCrew);
        imageCamera = findViewById(R.id.imageCamera);
        lnrgallery = findViewById(R.id.lnrgallery);
        hsGallery = findViewById(R.id.hsGallery);
        spnSchool = findViewById(R.id.spnSchool);
        spnArea = findViewById(R.id.spnArea);
        llArea = findViewById(R.id.llArea);
        llArea.setVisibility(View.VISIBLE);
        btnSwipe = findViewById(R.id.btnSwipe);
        lnrSVSignature = findViewById(R.id.lnrSVSignature);
        lnrClientSignature = findViewById(R.id.lnrClientSignature);
        imageClientSignature = findViewById(R.id.imageClientSignature);
        imageSVSignature = findViewById(R.id.imageSVSignature);
        lnrUnits = findViewById(R.id.lnrUnits);
        edtNotes = findViewById(R.id.edtNotes);
        edtDate = findViewById(R.id.edtDate);
        edtDateInputLayout = findViewById(R.id.edtDateInputLayout);
        edtTimeInputLayout = findViewById(R.id.edtTimeInputLayout);
        edtTime = findViewById(R.id.edtTime);

        // The date and time fields are hidden but still filled below. postOnServer ignores them
        // and stamps the submission with the current date and time.
        edtDate.setVisibility(View.GONE);
        edtTime.setVisibility(View.GONE);
        edtDateInputLayout.setVisibility(View.GONE);
        edtTimeInputLayout.setVisibility(View.GONE);

        edtInspectedBy = findViewById(R.id.edtInspectedBy);
        lnrSignature = findViewById(R.id.lnrSignature);

        txtSignatureLayout = findViewById(R.id.txtSignatureLayout);
        scrollviewCategory = findViewById(R.id.scrollviewCategory);
        txtScoring = findViewById(R.id.txtScoring);
        txtTitle = findViewById(R.id.txtTitle);
        txtScoring.setVisibility(View.GONE);
        imageNFC = findViewById(R.id.imageNFC);
        txtUnitTitle = findViewById(R.id.txtUnitTitle);
        txtNoData = findViewById(R.id.txtNoData);
        txtUnitTitle.setText("Check Unit");
        TextInputLayout txtInputInspectedBy = findViewById(R.id.txtInputInspectedBy);
        txtInputInspectedBy.setHint(getString(R.string.activity_checklist_by));
        // Prefills the inspector with the signed-in user's first and last name from preferences.
        // postOnServer refuses to submit if the field is blank.
        edtInspectedBy.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " + Preferences.getLastName(VelsaNixApp.getAppContext()));
        txtTitle.setText(getString(R.string.title_activity_checklist));
        lnrSVSignature.setOnClickListener(this);
        lnrClientSignature.setOnClickListener(this);
        imageClientSignature.setOnClickListener(this);
        imageSVSignature.setOnClickListener(this);
        // In forced NFC mode both spinners start disabled, so a location can only be chosen by
        // scanning. In optional NFC mode the scan icon is shown and the spinners stay usable.
        // getArea later sets the area spinner's enabled state from nfcAreaId.
        if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
            spnSchool.setEnabled(false);
            spnArea.setEnabled(false);
        } else if (Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
        } else {
            imageNFC.setVisibility(View.GONE);
        }
        String currentDateInFormat = MyUtils.getCurrentDate();
        String currentTimeInFormat = MyUtils.getCurrentTimeOnlyHHMM();
        edtDate.setText(currentDateInFormat);
        edtTime.setText(currentTimeInFormat);
        edtNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.e("My Notes ---> " + s.toString());
            }
        });
        btnSwipe.setText(getText(R.string.action_swipe_to_submit));

    }


    /**
     * Refreshes the score text. Only elements that are rated and not checked count. The total is
     * the sum of their ratings, the maximum is their count times countCalu, and the percentage is
     * total times 100 divided by the maximum. For example, ratings 4, 5 and 3 with countCalu 5
     * give 12 out of 15, which is 80%.
     */
    private void mRatingScore() {
        float ratingSum = 0;
        int selectedElement = 0;
        for (int i = 0; i < inspectionUnitList.size(); i++) {

            for (int j = 0; j < inspectionUnitList.get(i).getArea_elements().size(); j++) {

                if (inspectionUnitList.get(i).getArea_elements().get(j).isDisable()) {
                    continue;
                }
                if (inspectionUnitList.get(i).getArea_elements().get(j).isElementRating()) {

                    selectedElement = selectedElement + 1;
                    // A rated element whose rating is 0 adds nothing to the sum but still counts
                    // toward the maximum.
                    if (inspectionUnitList.get(i).getArea_elements().get(j).getRating() != 0) {
                        ratingSum = ratingSum + inspectionUnitList.get(i).getArea_elements().get(j).getRating();
                    }
                }
            }
        }

        int maxRating = selectedElement * countCalu;
        float avgRating = (100 * ratingSum) / maxRating;
        txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + MyUtils.roundTwoDecimalsString(ratingSum) + "\n"
                + getString(R.string.lbl_maximum_rating) + "  " + Math.round(maxRating) + "\n" +
                getString(R.string.lbl_overall_rating) + " " + MyUtils.roundTwoDecimalsString(avgRating) + "%");


    }

    /**
     * Validates the checklist and submits it to the server
     */
    private void postOnServer() {
        // The casts rely on the spinners holding the adapters set up in this class. The
        // placeholders carry id or userId -999 until a real row is picked.
        final ManagerLocationData manaLocation = (ManagerLocationData) spnSchool.getSelectedItem();
        final ManagerLocationData mArea = (ManagerLocationData) spnArea.getSelectedItem();
        final CrewModel mCrew = (CrewModel) spnCrew.getSelectedItem();
        String flag = "";
        String inspectedBy = edtInspectedBy.getText().toString();
        String notes = edtNotes.getText().toString();

        List<RequestAreaChecklistData> inspectionUnits = new ArrayList<>();
        float ratingSum = 0;
        int selectedElement = 0;
        // Builds one request unit per model unit. Checked elements (isDisable true) are the ones
        // sent; each checked element adds one to selectedElement and its stored rating to
        // ratingSum.
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            RequestAreaChecklistData inspectionUnit = new RequestAreaChecklistData();
            inspectionUnit.setInspection_unit_id(inspectionUnitList.get(i).getAreaId());
            // flag is reset for each unit. It becomes "Y" once that unit has at least one checked
            // element.
            flag = "";
            List<RequestAreaChecklistElementData> elementList = new ArrayList<>();
            for (int j = 0; j < inspectionUnitList.get(i).getArea_elements().size(); j++) {

                if (inspectionUnitList.get(i).getArea_elements().get(j).isDisable()) {
                    selectedElement = selectedElement + 1;
                    ratingSum = ratingSum + inspectionUnitList.get(i).getArea_elements().get(j).getRating();
                    float rating = inspectionUnitList.get(i).getArea_elements().get(j).getRating();
                    RequestAreaChecklistElementData element = new RequestAreaChecklistElementData();
                    element.setArea_elemet_id(inspectionUnitList.get(i).getArea_elements().get(j).getAreaElementId());
                    elementList.add(element);
                    flag = "Y";

                }
            }
            // A unit is sent when it has a checked element, or when it has none but carries
            // non-empty notes. For example, a unit with nothing checked and notes "dusty" is sent
            // with an empty element list, while a unit with neither is left out.
            if (!flag.equals("")) {

                inspectionUnit.setInspection_elements(elementList);
                inspectionUnit.setInspection_unit_notes(inspectionUnitList.get(i).getmNotes());

                inspectionUnits.add(inspectionUnit);
            } else if (inspectionUnitList.get(i).getmNotes() != null && inspectionUnitList.get(i).getmNotes().length() > 0) {
                inspectionUnit.setInspection_elements(elementList);
                inspectionUnit.setInspection_unit_notes(inspectionUnitList.get(i).getmNotes());
                inspectionUnits.add(inspectionUnit);
            }

        }

        // Checking an element sets its rating to 0, so ratingSum is usually 0. Two checked
        // elements with countCalu 5 give maxRating 10 and 0%. With nothing checked the division is
        // 0/0, which the NaN check below turns into 0.
        int maxRating = selectedElement * countCalu;
        float perfRating = (100 * ratingSum) / maxRating;
        //if avg rating not a number
        if (Double.isNaN(perfRating)) {
            perfRating = 0;
        }


        // The checks run in this order: location, area, inspector name, then at least one checked
        // element. Each failure shows a message and returns before any request is built.
        if (manaLocation.getId() == -999) {
            Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.msg_pls_select_location), Toast.LENGTH_LONG).show();
            return;
        }
        if (mArea.getId() == -999) {
            Toast.makeText(VelsaNixApp.getAppContext(), "Please select area", Toast.LENGTH_SHORT).show();
            return;
        }

        if (inspectedBy == null || (TextUtils.isEmpty(inspectedBy.trim()))) {
            edtInspectedBy.setError(getString(R.string.lbl_enter_checkedby));
            edtInspectedBy.requestFocus();
            return;
        }


        // As long as countCalu is positive, maxRating is 0 only when no element in any unit is
        // checked.
        if (maxRating == 0) {
            Toast.makeText(VelsaNixApp.getAppContext(), "Please check at least one element", Toast.LENGTH_LONG).show();
            return;
        }


        List<ImageModel> imageList = new ArrayList<>();
        // Each gallery cell is a RelativeLayout whose first child is the thumbnail, and its tag
        // holds the file path that setGallery stored.
        for (int i = 0; i < lnrgallery.getChildCount(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) lnrgallery.getChildAt(i);
            ImageView image = (ImageView) relativeLayout.getChildAt(0);
            ImageModel imageModel = new ImageModel();
            imageModel.setImage(MyUtils.getEncodedImage((image.getTag().toString())));
            Logger.e("@@@@@@@ childcount" + image.getTag());
            imageList.add(imageModel);
        }


        RequestAreaChecklistForm mMOEForm = new RequestAreaChecklistForm();
        mMOEForm.setForm_id(mFormData.getFormId());
        mMOEForm.setLocation_id(manaLocation.getId());
        mMOEForm.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
        mMOEForm.setUsername(inspectedBy);
        if (mArea.getId() != -999) {
            mMOEForm.setArea_id(mArea.getId());
        }
        // The crew is optional and is left out of the request while the placeholder is selected.
        if (mCrew.getUserId() != -999) {
            mMOEForm.setCrew_id(String.valueOf(mCrew.getUserId()));
        }

        // The inspected date and time are taken at the moment of submission, not from the hidden
        // date and time fields.
        String date = MyUtils.getCurrentDate();
        String time = MyUtils.getCurrentTimeOnly();
        mMOEForm.setInspected_date(date);
        mMOEForm.setInspected_at(time);
        mMOEForm.setInspection_units(inspectionUnits);
        // Every checkbox path calls setInspectionUnitStartTime, and validation demands a checked
        // element, so this value is already stamped by the time it is sent.
        mMOEForm.setInspection_start_time(inspectionStartDate);
        // Notes, photos and signatures go out as CheckListActivity sends them: the notes as typed,
        // each photo and signature as Base64; the signatures only when drawn.
        mMOEForm.setNotes(notes);
        mMOEForm.setProof_images(imageList);
        if (!TextUtils.isEmpty(superVisorSignaturefilePath) && !superVisorSignaturefilePath.equalsIgnoreCase("null")) {
            mMOEForm.setSv_sign(MyUtils.getEncodedImage(superVisorSignaturefilePath));
        }
        if (!TextUtils.isEmpty(clientSignatureFilePath) && !clientSignatureFilePath.equalsIgnoreCase("null")) {
            mMOEForm.setClient_sign(MyUtils.getEncodedImage(clientSignatureFilePath));
        }
        // Effectively final copies that the anonymous callback can capture. perfRating was
        // reassigned above, so it could not be captured directly.
        float finalRatingSum = ratingSum;
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mMOEForm));
        showProgressDialog();
        float finalAvgRating = perfRating;
        // The post uses createServicePost with no extra headers, unlike the fetches, which pass
        // location, area or organization ids as headers.
        ServiceGenerator.createServicePost(getApplicationContext(), VelsaNixAppService.class, "https://backend.example/api/v1/", true).setAreaChecklistSubmitForm(mMOEForm).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@@@@ Response Code" + response.code());
                if (response.isSuccessful()) {
                    List<ImageModel> mImageListServer = new ArrayList<>();
                    for (int i = 0; i < lnrgallery.getChildCount(); i++) {
                        RelativeLayout relativeLayout = (RelativeLayout) lnrgallery.getChildAt(i);
                        ImageView image = (ImageView) relativeLayout.getChildAt(0);
                        ImageModel imageModel = new ImageModel();
                        imageModel.setImage(image.getTag().toString());
                        Logger.e("@@@@@@@ childcount" + image.getTag());
                        mImageListServer.add(imageModel);
                    }

                    // The summary screen gets the request, the form, the totals as strings, the
                    // chosen names and the full unit list. finish() then removes this screen so
                    // Back does not return to the submitted form.
                    // The encoded photos and signatures are blanked before the request goes into
                    // the intent, as CheckListActivity does.
                    mMOEForm.setProof_images(new ArrayList<>());
                    mMOEForm.setClient_sign("");
                    mMOEForm.setSv_sign("");
                    Intent mIntent = new Intent(VelsaNixApp.getAppContext(), AreaChecklistSummaryActivity.class);
                    mIntent.putExtra(AreaChecklistSummaryActivity.TAG_REQUEST, mMOEForm);
                    mIntent.putExtra("mData", mFormData);
                    mIntent.putExtra(AreaChecklistSummaryActivity.TAG_TOTAL_RATING, String.valueOf(finalRatingSum));
                    mIntent.putExtra(AreaChecklistSummaryActivity.TAG_MAX_RATING, String.valueOf(maxRating));
                    mIntent.putExtra(AreaChecklistSummaryActivity.TAG_PERF_RATING, String.valueOf(MyUtils.roundTwoDecimalsString(finalAvgRating)));
                    mIntent.putExtra(AreaChecklistSummaryActivity.TAG_SCHOOL_NAME, manaLocation.getName());
                    mIntent.putExtra(AreaChecklistSummaryActivity.TAG_AREA_NAME, mArea.getName());
                    mIntent.putExtra(AreaChecklistSummaryActivity.TAG_CREW_NAME, mCrew.getFirst_name() + " " + mCrew.getLast_name());
                    mIntent.putExtra(AreaChecklistSummaryActivity.TAG_UNITLIST, inspectionUnitList);
                    startActivity(mIntent);
                    finish();
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_area_checklist_successfully_created), Toast.LENGTH_LONG).show();
                    // The notification sound and vibration are wrapped in a try so that a missing
                    // ringtone or vibrator cannot disturb the navigation that already happened.
                    try {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        r.play();
                        //Vibrate Device
                        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        if (v.hasVibrator()) {
                            v.vibrate(500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String jsonString = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonString)) {
                            // Here the error body is parsed as an ErrorResponse, the same type as
                            // the success body, to show its message.
                            ErrorResponse responceData2 = new Gson().fromJson(jsonString, ErrorResponse.class);
                            Toast.makeText(getApplicationContext(), responceData2.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                // A transport failure shows the not-connected message and leaves every field as it
                // was, so the user can swipe again.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }


        });
    }


    /**
     * Shows the thumbnail row while it has children. When the last one is removed it hides both
     * the row and its horizontal scroll container; setGallery makes the container visible again.
     */
    private void removeSpace() {
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
            hsGallery.setVisibility(View.GONE);
        }
    }

    private void selectImage() {
        // The dialog labels double as keys: the click handler compares the chosen label text, so
        // the strings here and in the comparisons must stay identical.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app can take the photo; the tap
                        // then does nothing.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                Toast.makeText(getApplicationContext(), "Unable to create image file", Toast.LENGTH_LONG).show();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The authority string has to match a FileProvider declared for
                                // the app, or getUriForFile throws. The resulting content URI lets
                                // the camera app write into the private file.
                                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.velsanix.pro", photoFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // The camera result carries no path, so onActivityResult reads the
                                // file back through getImagePath.
                                startActivityForResult(takePictureIntent, CAMERA_IMAGE_CAPTURE_NORMAL);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    try {
                        Intent pictureActionIntent = new Intent();
                        pictureActionIntent.setType("image/*");
                        pictureActionIntent.setAction(Intent.ACTION_GET_CONTENT);
                        // ACTION_GET_CONTENT limited to image types, wrapped in a chooser. The
                        // picked content URI is turned into a file path in onActivityResult.
                        startActivityForResult(Intent.createChooser(pictureActionIntent, "Choose a Picture"), PICK_IMAGE_GALLARY);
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
     * This method set data came from client signature
     *
     * @param path sign path
     */
    private void setClientImage(final String path) {
        // Swaps the client signature placeholder for the image view, then loads the signature file
        // as a bitmap sized 100 by 100 through Glide. The bitmap is set only when Glide finishes
        // loading it.
        Logger.e("Create Path " + path);
        lnrClientSignature.setVisibility(View.GONE);
        imageClientSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageClientSignature.setImageBitmap(resource);
            }
        });


    }

    private void setCrewView(CrewResponse schoolData) {
        // A non-empty crew list rebuilds the spinner with the placeholder first. An empty or null
        // list disables the spinner and greys its container instead, leaving the list that
        // getCrewList seeded.
        if (schoolData.getCrew_list() != null && schoolData.getCrew_list().size() > 0) {
            mCrewlList = new ArrayList<>();
            CrewModel crewer = new CrewModel();
            crewer.setFirst_name(TAG_SELECT);
            crewer.setLast_name(TAG_CREW);
            crewer.setUserId(-999);
            mCrewlList.add(crewer);
            ArrayList<CrewModel> items = schoolData.getCrew_list();
            if (items.size() > 0) {
                mCrewlList.addAll(items);
            }
            crewAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mCrewlList);
            spnCrew.setAdapter(crewAdapter);
        } else {
            spnCrew.setEnabled(false);
            spnCrew.setClickable(false);
            lnrCrew.setBackgroundColor(Color.parseColor("#" + "D3D3D3"));
        }
        // Reselects the row whose userId equals selectedCrewId. On first load that id is still 0,
        // so only a crew member with id 0 would be selected.
        for (int i = 0; i < mCrewlList.size(); i++) {
            if (mCrewlList.get(i).getUserId() == selectedCrewId) {
                spnCrew.setSelection(i);
            }
        }

    }

    private void setDraftGallery(Bitmap bitmap, final String imagePath) {
        // Builds the same removable, tappable thumbnail cell as setGallery, with the tag holding
        // the image path that postOnServer reads.
        final View cell = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_item, lnrgallery, false);
        ImageView ivImage = (ImageView) cell.findViewById(R.id.galleryItem);
        final ImageView ivClose = (ImageView) cell.findViewById(R.id.imageClose);
        ivClose.setVisibility(View.VISIBLE);
        ivImage.setImageBitmap(bitmap);
        ivImage.setTag(imagePath);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A thumbnail can be removed only while the camera icon is enabled, so the close
                // button follows whether attachments are still editable.
                if (imageCamera.isEnabled()) {
                    lnrgallery.removeView(cell);
                    lnrgallery.invalidate();
                    removeSpace();
                }

            }
        });
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static isOpen flag is set before the launch, and any tap while it is true
                // does nothing. This stops double taps from opening two full-screen viewers.
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent startNewActivityOpts = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    startNewActivityOpts.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // On Lollipop and later the cell is shared with the full-screen activity
                        // under the transition name "profile"; older platforms get a plain start.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AreaCheckListActivity.this, cell, "profile");
                        ContextCompat.startActivity(AreaCheckListActivity.this, startNewActivityOpts, options.toBundle());
                    } else {
                        startActivity(startNewActivityOpts);
                    }
                }
            }
        });
        lnrgallery.addView(cell);
        hsGallery.setVisibility(View.VISIBLE);
        removeSpace();
    }

    /**
     * Method to set Elements
     *
     * @param pos         int
     * @param lnrEleement LinearLayout
     * @param edtNotes    Edittext
     */
    private void setElement(final int pos, LinearLayout lnrEleement, EditText edtNotes, CheckBox checkBoxUnit, ImageView iconNotes) {
        // Rebuilds the element rows of unit pos inside lnrEleement. The unit's shared notes
        // editor, unit checkbox and notes icon are passed in because the element listeners update
        // them. Clearing first keeps repeated rebuilds from stacking rows.
        lnrEleement.removeAllViews();

        for (int i = 0; i < inspectionUnitList.get(pos).getArea_elements().size(); i++) {
            // Copies the loop index into a final variable so each row's listeners act on their own
            // element.
            final int position = i;
            final View cell = LayoutInflater.from(this).inflate(R.layout.list_item, null);
            TextView expandedListTextView = cell.findViewById(R.id.expandedListItem);
            expandedListTextView.setText(inspectionUnitList.get(pos).getArea_elements().get(i).getAreaElementName());
            TextView txtRatingTitle = cell.findViewById(R.id.txtRatingTitle);
            RatingBar ratingbarRow = cell.findViewById(R.id.ratingbarRow);
            GoogleIORatingBar googleRatingBar = cell.findViewById(R.id.googleRatingBar);
            TextView txtRating = cell.findViewById(R.id.txtRating);
            CheckBox checkBox = cell.findViewById(R.id.checkBox);

            checkBox.setText("");

            /**
             * Set Rating View
             */
            if (Preferences.getQIRating(getApplicationContext()).equalsIgnoreCase("Star")) {
                ratingbarRow.setVisibility(View.VISIBLE);
                googleRatingBar.setVisibility(View.GONE);
                ratingbarRow.setMax(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                ratingbarRow.setNumStars(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                ratingbarRow.setStepSize(0.5f);
            } else {
                ratingbarRow.setVisibility(View.GONE);
                googleRatingBar.setVisibility(View.VISIBLE);
                googleRatingBar.setNumbers(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
            }
            ratingbarRow.setVisibility(View.GONE);
            googleRatingBar.setVisibility(View.GONE);


            txtRatingTitle.setVisibility(View.GONE);
            txtRating.setVisibility(View.GONE);
            // In the model, isDisable true means the element's checkbox is ticked. The row
            // restores that state and turns the rating controls off for ticked elements.
            if (inspectionUnitList.get(pos).getArea_elements().get(i).isDisable()) {
                checkBox.setChecked(true);
                edtNotes.setEnabled(false);
                googleRatingBar.setDisable(true);
                ratingbarRow.setEnabled(false);
                ratingbarRow.setFocusable(false);
            } else {
                checkBox.setChecked(false);
                googleRatingBar.setDisable(false);
                edtNotes.setEnabled(true);
                ratingbarRow.setEnabled(true);
                ratingbarRow.setFocusable(true);
                ratingbarRow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
            // The unit's notes are restored from the model on every rebuild. The watcher added
            // below writes edits back, so the notes survive the full rebuilds done by
            // setInspectionUnit.
            edtNotes.setText(inspectionUnitList.get(pos).getmNotes());
            if (inspectionUnitList.get(pos).getArea_elements().get(i).isElementRating()) {
                txtRating.setText(String.valueOf(inspectionUnitList.get(pos).getArea_elements().get(i).getRating()));
                ratingbarRow.setRating(inspectionUnitList.get(pos).getArea_elements().get(i).getRating());

                googleRatingBar.setRating(inspectionUnitList.get(pos).getArea_elements().get(i).getRating());
                txtRating.setTextColor(Color.parseColor("#ff0000"));
            }

            // Elements locked through setLock keep their checkbox, notes and star bar disabled
            // whatever their checked state.
            if (inspectionUnitList.get(pos).getArea_elements().get(i).isLock()) {
                checkBox.setEnabled(false);
                edtNotes.setEnabled(false);
                ratingbarRow.setEnabled(false);

            }
            // Every keystroke in the unit notes is copied into the unit model. The copy is needed
            // because setInspectionUnit throws away and recreates the editor after each change.
            edtNotes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    inspectionUnitList.get(pos).setmNotes(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The notes icon only toggles whether the unit's notes editor is shown. The notes text
            // is kept in the model either way.
            iconNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edtNotes.getVisibility() == View.GONE) {
                        edtNotes.setVisibility(View.VISIBLE);

                    } else {
                        edtNotes.setVisibility(View.GONE);
                    }
                }
            });
            // Stamps the inspection start time, then updates the element. Ticking stores rating 0
            // and marks it unrated; unticking clears the tick and rating. It then recomputes
            // whether the unit is complete and rebuilds every row through setInspectionUnit.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setInspectionUnitStartTime();
                    if (isChecked) {
                        inspectionUnitList.get(pos).getArea_elements().get(position).setDisable(true);
                        inspectionUnitList.get(pos).getArea_elements().get(position).setRating(Math.round(0.0f));
                        inspectionUnitList.get(pos).getArea_elements().get(position).setElementRating(false);

                        int selectedChild = 0;
                        // Counts the ticked rows of this unit. When all of them are ticked, for
                        // example 3 of 3, the unit checkbox is ticked and the notes are disabled
                        // before the rebuild.
                        for (int i = 0; i < lnrEleement.getChildCount(); i++) {
                            View childView = lnrEleement.getChildAt(i);
                            final CheckBox chkElementCheck = childView.findViewById(R.id.checkBox);
                            if (chkElementCheck.isChecked()) {
                                selectedChild = selectedChild + 1;
                            }
                        }
                        if (selectedChild == lnrEleement.getChildCount()) {
                            edtNotes.setEnabled(false);
                            checkBoxUnit.setChecked(true);
                        }
                        googleRatingBar.setDisable(true);
                        googleRatingBar.setAlpha(70);
                        ratingbarRow.setEnabled(false);
                        ratingbarRow.setRating(inspectionUnitList.get(pos).getArea_elements().get(position).getRating());
                        googleRatingBar.setRating(inspectionUnitList.get(pos).getArea_elements().get(position).getRating());
                        txtRating.setText(String.valueOf(0));
                        Logger.e("@@@@@ RATING : " + Float.compare(inspectionUnitList.get(pos).getArea_elements().get(position).getRating(), 0.0f));
                        // Updates the score text from the changed model before the rows are
                        // rebuilt.
                        mRatingScore();
                    } else {
                        inspectionUnitList.get(pos).getArea_elements().get(position).setDisable(false);
                        inspectionUnitList.get(pos).getArea_elements().get(position).setRating(Math.round(0.0f));
                        txtRating.setText(String.valueOf(0));
                        googleRatingBar.setRatingAlpha(255);
                        googleRatingBar.setDisable(false);
                        edtNotes.setEnabled(true);
                        ratingbarRow.setEnabled(true);
                        ratingbarRow.setFocusable(true);
                        ratingbarRow.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                        mRatingScore();
                    }

                    for (int r = 0; r < inspectionUnitList.get(pos).getArea_elements().size(); r++) {
                        if (inspectionUnitList.get(pos).getArea_elements().get(r).isElementRating()) {
                            if (inspectionUnitList.get(pos).getArea_elements().get(r).isDisable()) {
                                continue;
                            }
                            inspectionUnitList.get(pos).getArea_elements().get(r).getRating();
                        }
                    }

                    // A unit is complete (childRating) when every element is either ticked or
                    // rated. For example, with elements ticked, rated and untouched, the untouched
                    // one keeps it incomplete.
                    inspectionUnitList.get(pos).setChildRating(false);
                    boolean chkUnitCompuler = true;
                    for (int j = 0; j < inspectionUnitList.get(pos).getArea_elements().size(); j++) {
                        if (!inspectionUnitList.get(pos).getArea_elements().get(j).isDisable()) {
                            if (!inspectionUnitList.get(pos).getArea_elements().get(j).isElementRating()) {
                                chkUnitCompuler = false;
                                break;
                            }
                        }
                    }
                    if (chkUnitCompuler) {
                        inspectionUnitList.get(pos).setChildRating(true);
                        String notes = inspectionUnitList.get(pos).getmNotes();

                    }
                    // Rebuilds every unit row from the model. The checkbox and views of this row
                    // are discarded here, so nothing after this call may use them.
                    setInspectionUnit();
                }
            });
            // Listener for the numbered bar. Changes to ticked elements are ignored. A non-zero
            // rating is stored and marked rated, and the unit percentage is recomputed as the sum
            // of rated values times 100 over the rated count times countCalu. For example, ratings
            // 4 and 3 with countCalu 5 give 70.
            googleRatingBar.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {
                @Override
                public void onRatingChanged(int rating) {
                    Logger.e("@@@@@ Rating " + rating);
                    if (!inspectionUnitList.get(pos).getArea_elements().get(position).isDisable()) {
                        if (rating != 0 && rating != 0.0) {
                            txtRating.setText("" + ratingbarRow.getRating());
                            txtRating.setTextColor(Color.parseColor("#ff0000"));
                            inspectionUnitList.get(pos).getArea_elements().get(position).setRating(rating);
                            inspectionUnitList.get(pos).getArea_elements().get(position).setElementRating(true);
                            float ratingSum = 0;
                            int ratingCount = 0;
                            for (int j = 0; j < inspectionUnitList.get(pos).getArea_elements().size(); j++) {
                                if (inspectionUnitList.get(pos).getArea_elements().get(j).isElementRating()) {
                                    ratingCount = ratingCount + 1;
                                    ratingSum = ratingSum + inspectionUnitList.get(pos).getArea_elements().get(j).getRating();
                                }
                            }

                            int avgRating = ratingCount * countCalu;

                            float unitRating = (100 * ratingSum) / avgRating;
                            inspectionUnitList.get(pos).setTotalRating(Math.round(unitRating));
                            inspectionUnitList.get(pos).setChildRating(false);
                            boolean chkUnitCompuler = true;
                            for (int j = 0; j < inspectionUnitList.get(pos).getArea_elements().size(); j++) {
                                if (!inspectionUnitList.get(pos).getArea_elements().get(j).isDisable()) {
                                    if (!inspectionUnitList.get(pos).getArea_elements().get(j).isElementRating()) {
                                        chkUnitCompuler = false;
                                        break;
                                    }
                                }
                            }
                            if (chkUnitCompuler) {
                                inspectionUnitList.get(pos).setChildRating(true);
                                String notes = inspectionUnitList.get(pos).getmNotes();

                            }
                            setInspectionUnit();
                        } else {
                            txtRating.setText(String.valueOf(Math.round(rating)));
                            txtRating.setTextColor(Color.parseColor("#000000"));
                            inspectionUnitList.get(pos).getArea_elements().get(position).setRating(Math.round(rating));
                            inspectionUnitList.get(pos).getArea_elements().get(position).setElementRating(true);
                            String notes = inspectionUnitList.get(pos).getmNotes();

                        }
                    }
                }
            });
            // Listener for the star bar. Non-zero values follow the same path as the numbered bar.
            // A zero rating instead clears the element's rated mark, so the element counts as
            // untouched again.
            ratingbarRow.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    Logger.e("@@@@@ Rating " + rating);
                    if (!inspectionUnitList.get(pos).getArea_elements().get(position).isDisable()) {
                        if (rating != 0.0f && rating != 0) {
                            txtRating.setText("" + ratingbarRow.getRating());
                            txtRating.setTextColor(Color.parseColor("#ff0000"));
                            inspectionUnitList.get(pos).getArea_elements().get(position).setRating(rating);
                            inspectionUnitList.get(pos).getArea_elements().get(position).setElementRating(true);
                            float ratingSum = 0;
                            int ratingCount = 0;
                            for (int j = 0; j < inspectionUnitList.get(pos).getArea_elements().size(); j++) {
                                if (inspectionUnitList.get(pos).getArea_elements().get(j).isElementRating()) {
                                    ratingCount = ratingCount + 1;
                                    ratingSum = ratingSum + inspectionUnitList.get(pos).getArea_elements().get(j).getRating();
                                }
                            }

                            int avgRating = ratingCount * countCalu;

                            float unitRating = (100 * ratingSum) / avgRating;
                            inspectionUnitList.get(pos).setTotalRating(Math.round(unitRating));
                            inspectionUnitList.get(pos).setChildRating(false);
                            boolean chkUnitCompuler = true;
                            for (int j = 0; j < inspectionUnitList.get(pos).getArea_elements().size(); j++) {
                                if (!inspectionUnitList.get(pos).getArea_elements().get(j).isDisable()) {
                                    if (!inspectionUnitList.get(pos).getArea_elements().get(j).isElementRating()) {
                                        chkUnitCompuler = false;
                                        break;
                                    }
                                }
                            }
                            if (chkUnitCompuler) {
                                inspectionUnitList.get(pos).setChildRating(true);
                                String notes = inspectionUnitList.get(pos).getmNotes();


                            }
                            setInspectionUnit();
                        } else {
                            txtRating.setText("0");
                            txtRating.setTextColor(Color.parseColor("#000000"));
                            inspectionUnitList.get(pos).getArea_elements().get(position).setRating(0);
                            inspectionUnitList.get(pos).getArea_elements().get(position).setElementRating(false);
                            String notes = inspectionUnitList.get(pos).getmNotes();

                        }
                    }
                }
            });
            // Rows are appended in element order, so a row's index in lnrEleement matches its
            // element index in the unit.
            lnrEleement.addView(cell);
        }
    }

    /**
     * This method call when user take a image through camera
     *
     * @param bitmap Bitmap of camera image
     * @param path   path of camera image
     */
    private void setGallery(Bitmap bitmap, final String path) {
        // Inflates a thumbnail cell whose ImageView tag holds the file path; postOnServer reads
        // those tags when it submits. The close button removes the cell only while the camera icon
        // is enabled.
        final View cell = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_item, lnrgallery, false);
        ImageView ivImage = (ImageView) cell.findViewById(R.id.galleryItem);
        final ImageView ivClose = (ImageView) cell.findViewById(R.id.imageClose);
        ivClose.setVisibility(View.VISIBLE);
        ivImage.setImageBitmap(bitmap);
        ivImage.setTag(path);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageCamera.isEnabled()) {
                    lnrgallery.removeView(cell);
                    lnrgallery.invalidate();
                    removeSpace();
                }
            }
        });
        // Opens the image full screen, with the same isOpen guard against double taps as the draft
        // thumbnails.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent startNewActivityOpts = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    startNewActivityOpts.putExtra(ImageFullScreenActivity.TAG_URL, path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AreaCheckListActivity.this, cell, "profile");
                        ContextCompat.startActivity(AreaCheckListActivity.this, startNewActivityOpts, options.toBundle());
                    } else {
                        startActivity(startNewActivityOpts);
                    }
                }
            }
        });
        // Appending a cell is what makes the thumbnail strip visible. removeSpace then sets the
        // row's own visibility from its child count.
        lnrgallery.addView(cell);
        hsGallery.setVisibility(View.VISIBLE);
        removeSpace();
    }

    /**
     * Method to set Inspection Unit
     */
    private void setInspectionUnit() {
        // Rebuilds every unit row from inspectionUnitList and is called after each model change. A
        // unit marked isClick is expanded: its row is highlighted and setElement fills its element
        // rows. All other units are shown collapsed.
        lnrUnits.removeAllViews();

        for (int i = 0; i < inspectionUnitList.size(); i++) {
            final int pos = i;
            // A fresh row is inflated for each unit on every call, so listeners attached here
            // always point at the current views.
            final View cell = LayoutInflater.from(this).inflate(R.layout.row_daily_task_complete_temp, null);
            //Hide sublayout
            LinearLayout lnrSuperTask = cell.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);
            RelativeLayout relTemplateTask = cell.findViewById(R.id.relTemplateTask);
            ImageView iconNotes = cell.findViewById(R.id.iconNotes);
            LinearLayout lnrNotes = cell.findViewById(R.id.lnrNote);
            EditText edtNotes = cell.findViewById(R.id.edtNotes);
            LinearLayout lnrElements = cell.findViewById(R.id.lnrElement);
            TextView txtUnitRating = cell.findViewById(R.id.txtUnitRating);
            txtUnitRating.setVisibility(View.GONE);
            edtNotes.setVisibility(View.GONE);
            iconNotes.setVisibility(View.VISIBLE);

            TextView txtTitle = cell.findViewById(R.id.txtTitle);
            TextView txtNumber = cell.findViewById(R.id.txtNumber);
            CheckBox checkBoxUnit = cell.findViewById(R.id.checkBoxUnitRating);
            ImageView imgView = cell.findViewById(R.id.imgView);
            imgView.setVisibility(View.GONE);

            txtTitle.setText(inspectionUnitList.get(i).getAreaName());
            txtNumber.setText("" + (i + 1));

            // The unit percentage text is filled but the view was hidden above, so it is not
            // shown.
            txtUnitRating.setText(getString(R.string.lbl_unitrating) + " :" + Math.round(inspectionUnitList.get(i).getTotalRating()) + "%");

            // A complete unit shows its checkbox ticked and disabled, so it cannot be tapped
            // again. An incomplete unit leaves the checkbox free for ticking every element at
            // once.
            if (inspectionUnitList.get(i).isChildRating()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans, getApplicationContext().getTheme()));
                } else {
                    imgView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans));
                }
                checkBoxUnit.setChecked(true);
                checkBoxUnit.setEnabled(false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans, getApplicationContext().getTheme()));
                } else {
                    imgView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans));
                }
                checkBoxUnit.setChecked(false);
                checkBoxUnit.setEnabled(true);
            }
            lnrUnits.addView(cell);
            // A divider follows each unit row; the one after the last unit is hidden.
            LinearLayout llLine = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.section_divider_no_dp, null);

            if (i + 1 < inspectionUnitList.size()) {
                llLine.setBackgroundColor(0x66728C93);
            } else {
                llLine.setVisibility(View.GONE);
            }
            lnrUnits.addView(llLine);
            if (inspectionUnitList.get(i).isClick()) {
                relTemplateTask.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));
                lnrElements.setVisibility(View.VISIBLE);
                lnrNotes.setVisibility(View.VISIBLE);
                if (inspectionUnitList.get(i).isChildRating()) {
                    checkBoxUnit.setChecked(true);
                    checkBoxUnit.setEnabled(false);
                } else {
                    checkBoxUnit.setChecked(false);
                    checkBoxUnit.setEnabled(true);
                }
                setElement(i, lnrElements, edtNotes, checkBoxUnit, iconNotes);
            } else {
                relTemplateTask.setBackgroundColor(Color.parseColor("#FFFFFF"));
                lnrElements.setVisibility(View.GONE);
            }
            relTemplateTask.setOnTouchListener(this);
            // Works like an accordion. Tapping the same unit again toggles it. Tapping a different
            // unit after an earlier tap collapses the earlier one and expands the new one; the
            // very first tap just toggles. For example, tapping unit 2 and then unit 5 leaves only
            // 5 open, with prev_unit_index at 5.
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pos == prev_unit_index) {
                        if (inspectionUnitList.get(pos).isClick()) {
                            inspectionUnitList.get(pos).setClick(false);
                            setInspectionUnit();
                        } else {
                            inspectionUnitList.get(pos).setClick(true);
                            setInspectionUnit();
                        }
                    } else if (prev_unit_index != -999) {
                        inspectionUnitList.get(prev_unit_index).setClick(false);
                        inspectionUnitList.get(pos).setClick(true);
                        setInspectionUnit();
                    } else {
                        if (inspectionUnitList.get(pos).isClick()) {
                            inspectionUnitList.get(pos).setClick(false);
                            setInspectionUnit();
                        } else {
                            inspectionUnitList.get(pos).setClick(true);
                            setInspectionUnit();
                        }
                    }
                    // The tapped index is recorded after the rebuild, so the next tap compares
                    // against it.
                    prev_unit_index = pos;
                    scrollviewCategory.scrollTo(lnrElements.getBaselineAlignedChildIndex(), scrollviewCategory.getBottom());
                }
            });
            // Ticking the unit checkbox stamps the start time, clears and disables the notes, then
            // ticks every element with rating 0 and no rated mark. The completeness check then
            // always succeeds, so the rebuild shows the unit checkbox ticked and disabled.
            checkBoxUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setInspectionUnitStartTime();
                    edtNotes.setEnabled(false);
                    // When the unit is expanded, clearing the editor also clears the unit notes in
                    // the model, through the watchers setElement attached.
                    edtNotes.setText("");
                    for (int p = 0; p < inspectionUnitList.get(pos).getArea_elements().size(); p++) {
                        inspectionUnitList.get(pos).getArea_elements().get(p).setDisable(true);
                        inspectionUnitList.get(pos).getArea_elements().get(p).setRating(Math.round(0F));
                        inspectionUnitList.get(pos).getArea_elements().get(p).setElementRating(false);

                    }
                    boolean chkUnitCompuler = true;
                    inspectionUnitList.get(pos).setChildRating(false);
                    for (int j = 0; j < inspectionUnitList.get(pos).getArea_elements().size(); j++) {
                        if (!inspectionUnitList.get(pos).getArea_elements().get(j).isDisable()) {
                            if (!inspectionUnitList.get(pos).getArea_elements().get(j).isElementRating()) {
                                chkUnitCompuler = false;
                                break;
                            }
                        }
                    }
                    if (chkUnitCompuler) {
                        inspectionUnitList.get(pos).setChildRating(true);
                        String notes = inspectionUnitList.get(pos).getmNotes();
                    }
                    setInspectionUnit();
                }
            });
        }

    }

    /**
     * set Inspection unit Start
     */

    private void setInspectionUnitStartTime() {
        // Only the first call sets the timestamp, and setView never resets it. The start time
        // therefore marks the first interaction on this screen, even if the area is changed later.
        if (TextUtils.isEmpty(inspectionStartDate)) {
            inspectionStartDate = MyUtils.getCurrentTimeStamp();
        }
    }

    /**
     * Method to set lock View
     *
     * @param pos int
     */
    private void setLock(int pos) {
        // Marks units 0 through pos, both ends included, as complete and locks all their elements.
        // pos must be below the list size; for example, pos 1 locks units 0 and 1.
        for (int i = 0; i <= pos; i++) {
            inspectionUnitList.get(i).setChildRating(true);
            for (int j = 0; j < inspectionUnitList.get(i).getArea_elements().size(); j++) {
                inspectionUnitList.get(i).getArea_elements().get(j).setLock(true);
            }
        }
    }

    /**
     * This method set sign that came from Supervisor signature
     *
     * @param path signature path
     */
    private void setSVImage(final String path) {

        // Swaps the supervisor signature placeholder for the image view and loads the signature
        // file as a bitmap sized 100 by 100.
        lnrSVSignature.setVisibility(View.GONE);
        imageSVSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageSVSignature.setImageBitmap(resource);
            }
        });

    }

    /**
     * Method to set view
     *
     * @param schoolData
     */
    private void setView(AreaChecklistModel schoolData) {
        // Replaces the model with the fetched units. Only the first unit is tested for elements: a
        // list whose first unit has no elements is dropped whole and the no-data text is shown.
        // The empty model passed when the area placeholder is chosen ends in the same state.
        inspectionUnitList = new ArrayList<>();

        if (schoolData.getAreaList() != null && schoolData.getAreaList().size() > 0) {
            if (schoolData.getAreaList().get(0).getArea_elements() != null && schoolData.getAreaList().get(0).getArea_elements().size() > 0) {
                inspectionUnitList.addAll(schoolData.getAreaList());
                txtNoData.setVisibility(View.GONE);
            } else {
                txtNoData.setVisibility(View.VISIBLE);
            }
        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }
        // Clears the accordion state along with the model, so a tap in the new area never
        // collapses an index from the old one.
        prev_unit_index = -999;
        isLastLock = false;
        setInspectionUnit();
    }

    /**
     * Method to call WEB Service for get Crew List on the basis of org_id
     */
    public void getCrewList() {
        // Shows a progress dialog and sends the organization id as an org_id header, the same way
        // getLocation does.
        showProgressDialog();
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData headerOrgId = new HeaderData();
        headerOrgId.setKeyName("org_id");
        headerOrgId.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headers.add(headerOrgId);
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://backend.example/api/v1/", true, headers).getCrewList().enqueue(new Callback<CrewResponse>() {
            @Override
            public void onResponse(@NonNull Call<CrewResponse> call, @NonNull Response<CrewResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    // Seeds the placeholder row before setCrewView runs. setCrewView keeps this
                    // list when the server sends no crew, so reselection still has a row to look
                    // at.
                    mCrewlList = new ArrayList<>();
                    CrewModel crewer = new CrewModel();
                    crewer.setFirst_name(TAG_SELECT);
                    crewer.setLast_name(TAG_CREW);
                    crewer.setUserId(-999);
                    mCrewlList.add(crewer);

                    CrewResponse getCrewList = response.body();
                    setCrewView(getCrewList);
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String jsonString = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonString)) {
                            com.velsanix.pro.model.Responce.LoginResponse responceData2 = new Gson().fromJson(jsonString, com.velsanix.pro.model.Responce.LoginResponse.class);
                            Toast.makeText(getApplicationContext(), responceData2.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CrewResponse> call, @NonNull Throwable t) {
                // A transport failure only closes the dialog, so the crew spinner keeps its
                // placeholder.
                dismissProgressDialog();
            }
        });
    }


    /**
     * Method for return the captured image path
     *
     * @return path
     */
    public String getImagePath() {
        // Returns the path that createImageFile stored, which is where the camera wrote its
        // capture.
        return imgPath;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Signature results are checked first, and their extras carry the saved file path under
        // TAG_SIGNATURE. Every other result is handled inside a try that logs exceptions instead
        // of letting them crash the screen.
        if (requestCode == M_EQUEST_CODE_SUPERVISOR && resultCode == RESULT_OK) {
            superVisorSignaturefilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
            setSVImage(superVisorSignaturefilePath);

        } else if (requestCode == M_EQUEST_CODE_CLIENT && resultCode == RESULT_OK) {
            clientSignatureFilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
            setClientImage(clientSignatureFilePath);
        } else {
            try {

                // The crop result URI is turned into a file path. Files under 200 KB are attached
                // as they are. Larger ones are resized to fit 576 by 486, saved again with
                // saveGalaryImageOnLitkat, and checked once more; if still too large they are
                // rejected with a message.
                if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == RESULT_OK) {

                        String path = FilePickUtils.getSmartFilePath(getApplicationContext(), result.getUri());
                        if (path != null) {
                            try {
                                if (!TextUtils.isEmpty(path)) {
                                    File file = new File(path);
                                    if (file.isFile()) {
                                        long fileLength = file.length();
                                        // Sizes use integer division by 1024. For example, 204,799
                                        // bytes is 199 KB and passes, while 204,800 bytes is 200
                                        // KB and goes to the resize path.
                                        long fileLengthInKb = fileLength / 1024;
                                        Logger.e("@@@ Image Camera : " + fileLengthInKb + " @@ " + file.getAbsolutePath());
                                        if (fileLengthInKb < 200) {
                                            final String filePath = path;
                                            imageUrl = path;
                                            Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    // The thumbnail is added only when Glide finishes
                                                    // decoding. At that point the path also becomes the
                                                    // single entry of mImageListLocal.
                                                    setGallery(resource, filePath);
                                                    mImageListLocal.clear();
                                                    ImageModel imageModel = new ImageModel();
                                                    imageModel.setImage(filePath);
                                                    mImageListLocal.add(imageModel);

                                                }
                                            });
                                        } else {
                                            Bitmap photo = FilePickUtils.resizeBitMapImage(path, 576, 486);
                                            String f = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), photo, false);
                                            Logger.e("@@@ IMAGE PATH : " + f);
                                            File file1 = new File(f);
                                            if (file1.isFile()) {
                                                long fileLength1 = file1.length();
                                                long fileLengthInKb1 = fileLength1 / 1024;
                                                Logger.e("@@@ FILe SIZE : " + fileLengthInKb1);
                                                if (fileLengthInKb1 < 200) {
                                                    final String filePath = f;
                                                    Glide.with(getApplicationContext()).load("file:///" + filePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                            setGallery(resource, filePath);
                                                            mImageListLocal.clear();
                                                            ImageModel imageModel = new ImageModel();
                                                            imageModel.setImage(filePath);
                                                            mImageListLocal.add(imageModel);
                                                        }
                                                    });
                                                    imageUrl = f;
                                                } else {
                                                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                                }

                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_cropping_failed) + result.getError(), Toast.LENGTH_LONG).show();
                    }
                } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {
                    // Camera capture: the file at imgPath is passed to getRightAngleImage before
                    // its size is measured, so the 200 KB check sees the file after that call.
                    // Then the same direct or resize rule applies as for crops.
                    File file = new File(getImagePath());

                    if (file.isFile()) {
                        getRightAngleImage(getImagePath());
                        long fileLength = file.length();
                        long fileLengthInKb = fileLength / 1024;
                        if (fileLengthInKb < 200) {
                            final String filePath = getImagePath();
                            imageUrl = getImagePath();
                            Glide.with(getApplicationContext()).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setGallery(resource, getImagePath());
                                    mImageListLocal.clear();
                                    ImageModel imageModel = new ImageModel();
                                    imageModel.setImage(filePath);
                                    mImageListLocal.add(imageModel);

                                }
                            });
                        } else {
                            Bitmap photo = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                            String f = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), photo, false);
                            Logger.e("@@@ IMAGE PATH : " + f);
                            File file1 = new File(f);
                            if (file1.isFile()) {
                                long fileLength1 = file1.length();
                                long fileLengthInKb1 = fileLength1 / 1024;
                                Logger.e("@@@ FILe SIZE : " + fileLengthInKb1);
                                if (fileLengthInKb1 < 200) {
                                    final String filePath = f;
                                    Glide.with(getApplicationContext()).load("file:///" + f).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            setGallery(resource, filePath);
                                            mImageListLocal.clear();
                                            ImageModel imageModel = new ImageModel();
                                            imageModel.setImage(filePath);
                                            mImageListLocal.add(imageModel);
                                        }
                                    });
                                    imageUrl = f;
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && data != null) {
                    // Gallery pick: the content URI is resolved to a file path, and the same 200
                    // KB direct or resize rule follows. A path that cannot be resolved shows the
                    // invalid-path message.
                    Uri contentUri = data.getData();
                    if (contentUri != null) {
                        String imagePath = FilePickUtils.getSmartFilePath(getApplicationContext(), contentUri);
                        String otherLabel = "Image Path : " + imagePath;
                        String tagLabel = "@@@" + imagePath;
                        try {
                            if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
                                File file = new File(imagePath);
                                if (file.isFile()) {
                                    long fileLength = file.length();
                                    long fileLengthInKb = fileLength / 1024;
                                    if (fileLengthInKb < 200) {
                                        Glide.with(getApplicationContext()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                setGallery(resource, imagePath);
                                                mImageListLocal.clear();
                                                ImageModel imageModel = new ImageModel();
                                                imageModel.setImage(imagePath);
                                                mImageListLocal.add(imageModel);
                                            }
                                        });
                                        imageUrl = imagePath;
                                    } else {
                                        Bitmap photo = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);
                                        String f = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), photo, false);
                                        Logger.e("@@@ IMAGE PATH : " + f);
                                        File file1 = new File(f);
                                        if (file1.isFile()) {
                                            long fileLength1 = file1.length();
                                            long fileLengthInKb1 = fileLength1 / 1024;
                                            Logger.e("@@@ FILe SIZE : " + fileLengthInKb1);
                                            if (fileLengthInKb1 < 200) {
                                                final String filePath = f;
                                                Glide.with(getApplicationContext()).load("file:///" + filePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        setGallery(resource, filePath);
                                                        mImageListLocal.clear();
                                                        ImageModel imageModel = new ImageModel();
                                                        imageModel.setImage(filePath);
                                                        mImageListLocal.add(imageModel);
                                                    }
                                                });
                                                imageUrl = f;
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
                } else if (requestCode == NFC_RESPONSE && resultCode == RESULT_OK && data != null) {
                    // The area id is stored before the location id is checked, so getArea, started
                    // when the location spinner selection changes, can select and lock the scanned
                    // area. A location id of 0 ends handling here.
                    int mNFCID = data.getExtras().getInt(NFCDetactionActivity.TAG_NFC_ID, 0);
                    nfcAreaId = data.getExtras().getInt(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, 0);
                    if (mNFCID == 0)
                        return;
                    boolean isLocationMatch = false;
                    int position = 0;
                    // Looks up the scanned location id among the loaded spinner rows. A match
                    // selects and locks the location spinner, and that selection goes through the
                    // location listener to fetch the areas.
                    if (locationList != null && locationList.size() > 0) {
                        for (int i = 0; i < locationList.size(); i++) {
                            if (locationList.get(i).getId() == mNFCID) {
                                position = i;
                                isLocationMatch = true;
                                break;
                            }
                        }
                    }
                    // location id not found
                    if (!isLocationMatch) {
                        // Without a match the spinner is left as it was, and the scanned area id
                        // is dropped so a later area fetch leaves the area spinner free.
                        nfcAreaId = 0;
                        Toast.makeText(VelsaNixApp.getAppContext(), "Location id not found in location list", Toast.LENGTH_SHORT).show();
                    } else {
                        spnSchool.setSelection(position);
                        spnSchool.invalidate();
                        spnSchool.setEnabled(false);

                    }


                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }


    }

    @Override
    public void onClick(View v) {
        // The same signature screen serves both roles. The extra tells it which role, and the two
        // request codes send each result to the right image.
        if (v == lnrSVSignature || v == imageSVSignature) {
            Intent signatureActivity = new Intent(getApplicationContext(), MOESignatureActivity.class);
            signatureActivity.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_SUPERVISOR);
            startActivityForResult(signatureActivity, M_EQUEST_CODE_SUPERVISOR);
        } else if (v == lnrClientSignature || v == imageClientSignature) {
            Intent signatureActivity = new Intent(getApplicationContext(), MOESignatureActivity.class);
            signatureActivity.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_CLIENT);
            startActivityForResult(signatureActivity, M_EQUEST_CODE_CLIENT);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: countCalu is parsed first, the form data is read, initView runs before
        // initListener because the listeners use its fields, locations are fetched only when form
        // data arrived, and crews are always fetched.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
        }
        setContentView(R.layout.activity_area_checklist);
        actionBar();
        countCalu = Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext()));
        if (getIntent().getExtras() != null) {
            mFormData = (FormData) getIntent().getExtras().get(TAG_DATA);
        }
        initView();
        initListener();
        if (mFormData != null) {
            getLocation();
        }
        getCrewList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shared touch listener for many views: it hides the keyboard and returns false so the
        // touched view still handles the event.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself also hide the keyboard. Returning true marks the
        // event as consumed.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return true;
    }

}
