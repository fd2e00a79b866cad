/*
 * Runs a form for creating a crew supertask: three REST calls fill the location, area and crew
 * spinners, up to three photos can be attached, and a right swipe on the submit button validates
 * the form and asks for confirmation before the request is posted. Every spinner list starts with
 * a placeholder row whose id is -999, and validation and submission both test for that id.
 * Attached photos exist only as thumbnail views in lnrgallery, and each one carries its file path
 * as the view tag, which submitIssueLog reads back to build the image list. imgPath links
 * createImageFile, the camera intent and onActivityResult, and it survives recreation through the
 * saved instance state. onCreateView must call initView before initListener, because the listeners
 * and placeholder adapters need the bound views.
 */
package com.velsanix.pro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.CrewListAdapter;
import com.velsanix.pro.adapter.manager.LocationSpinnerAdapter;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.model.Request.RequestSupertaskPeriodictask;
import com.velsanix.pro.model.Request.RequestSupertaskPeriodictaskOnly;
import com.velsanix.pro.model.Responce.CrewResponse;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.navigation.BaseBackPressedListener;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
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
 * Calls such as isNetworkAvailable, showAlertDialog, showProgressDialog, dismissProgressDialog,
 * showInternetDownToast and getRightAngleImage are not declared here, so they resolve to
 * BaseFragment or one of its ancestors.
 */
public class SVSupertaskCreateFragment extends BaseFragment {

    /**
     * Kept so that submitIssueLog can look up the checked radio button by id after the view has
     * been built.
     */
    private View rootView = null;
    private EditText edtTaskName, edtNotes;
    /**
     * Display name of the placeholder row at index 0 of the location spinner, paired with id -999.
     */
    private String TAG_SELECT_LOCATION = "Select Location";
    private String TAG_SELECT_AREA = "Select Area";
    private Spinner spnLocation, spnArea, spnUserList;
    private TextView btnSwipe, txtStartDate, txtStartTime;
    private CrewListAdapter userListAdapter;
    /**
     * Each of these three lists is replaced with a new list, never edited in place, whenever its
     * data is reloaded, and a new adapter is built for it each time. Index 0 always holds the -999
     * placeholder.
     */
    private List<ManagerLocationData> locationList = new ArrayList<>();
    private List<ManagerLocationData> areaList = new ArrayList<>();
    private List<CrewModel> mUserList = new ArrayList<>();
    private LocationSpinnerAdapter areaAdapter, locationAdapter;
    /**
     * Form values are read from the views when the button is swiped, for validation, and read
     * again in submitIssueLog when the request is built.
     */
    private String strTask, strNotes, strStartDate, strStartTime, strCategory;
    private ImageView imageCamera;
    private Activity activity;
    private LinearLayout lnrgallery;
    /**
     * Path of the most recently accepted image, written in onActivityResult after the size checks
     * pass.
     */
    private String imageUrl = "";
    private RadioGroup radioGroupCategory;
    private RadioButton radioSupertask, radioPeriodic, radioUrgent, radioRoutine, radioDefect;
    /**
     * These request codes tell apart the results that come back to onActivityResult. The cropper
     * uses its own CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 3, PICK_IMAGE_GALLARY = 2;
    /**
     * TAG_SELECT and TAG_CREW become the first and last name of the crew placeholder, so that row
     * reads as "Select Crew".
     */
    public static String TAG_SELECT = "Select", SELECT_USER = "Select supervisor", TAG_CREW = "Crew", SELECT_ALL = "All";
    private Uri imgUri;
    /**
     * Absolute path of the file that the camera is told to write into. It is set by
     * createImageFile and saved in onSaveInstanceState.
     */
    private String imgPath;
    /**
     * Holds the confirmation dialog so that a second swipe dismisses the old dialog before a new
     * one is shown, which prevents two dialogs from stacking.
     */
    private AlertDialog alertDialog = null;
    private static final int REQUEST_TAKE_CAMARE_VIDEO = 4;

    /**
     * Resets the form after a successful submit. Each spinner goes back to index 0, its
     * placeholder, and the date and time return to the current values. When the location selection
     * changes to 0, its listener also calls initArea, which drops any loaded areas. Removing the
     * thumbnails discards the attached images, and removeSpace then hides the empty gallery.
     */
    private void clearData() {
        edtTaskName.setText("");
        edtNotes.setText("");
        spnUserList.setSelection(0);
        spnLocation.setSelection(0);
        spnArea.setSelection(0);
        txtStartDate.setText(MyUtils.getCurrentDate());
        txtStartTime.setText(MyUtils.getCurrentTimeOnlyHHMM());
        lnrgallery.removeAllViews();
        lnrgallery.invalidate();
        removeSpace();
    }

    /**
     * Shows a yes/no confirmation. Only "yes" calls submitIssueLog, so nothing is posted until the
     * user confirms.
     */
    private void conformDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Because the dialog cannot be cancelled, back presses and outside taps do not close it,
        // and one of the two buttons must be chosen.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.msg_create_supertask));
        builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                submitIssueLog();

            }

        });
        builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Creates an empty JPEG file for the camera to fill. The name starts with "JPEG_", then a
     * timestamp and an underscore, and File.createTempFile adds a random part and ".jpg", so two
     * captures in the same second still get distinct files. The file goes into the app-specific
     * external pictures directory. The path is stored in imgPath because the camera result carries
     * no path of its own.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =
                getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Loads the areas of one location, sending the location id as the "location_id" header. A
     * non-empty result rebuilds the area spinner as the placeholder followed by the areas. An
     * empty list, an error response or a network failure calls initArea instead, so the spinner
     * never keeps areas that belong to a previously chosen location.
     */
    private void getArea(String id) {

        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("location_id");
        headerData.setValueName(id);
        headerDataList.add(headerData);
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, headerDataList);
        Call<ManagerGeneralResponse> call = velsaNixAppService.getArea();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // The response may arrive after the fragment has been detached. Touching views or
                // calling getString at that point would fail, so the callback returns early.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (getActivity() == null) {
                        return;
                    }
                    ManagerGeneralResponse getLocationResponse = response.body();
                    // An empty or missing area list resets the spinner to just the "Select Area"
                    // placeholder.
                    if (getLocationResponse.getArea() != null && getLocationResponse.getArea().size() > 0) {
                        // The placeholder goes first, so position 0 of the spinner always means
                        // that no area has been chosen.
                        areaList = new ArrayList<>();
                        ManagerLocationData topRanked = new ManagerLocationData();
                        topRanked.setName(TAG_SELECT_AREA);
                        topRanked.setId(-999);
                        areaList.add(topRanked);
                        areaList.addAll(getLocationResponse.getArea());
                        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
                        spnArea.setAdapter(areaAdapter);
                    } else {
                        initArea();
                    }
                } else {
                    // Status codes in Constant.mErrorCode are reported as the server being down.
                    // Any other error body is parsed as a LoginResponse so that its message can be
                    // shown in a toast.
                    if (Constant.mErrorCode.contains(response.code())) {
                        initArea();
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // The spinner is reset before the error body is read, so it is cleared
                            // even if reading or parsing throws.
                            initArea();
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorResponse;
                                Gson errorGson = new Gson();
                                errorResponse = errorGson.fromJson(error, LoginResponse.class);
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
                if (getActivity() == null) {
                    return;
                }
                // onFailure means no HTTP response arrived at all, for example because the
                // connection failed. The area list is reset, and the user is told there is no
                // connection.
                initArea();
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Loads the organisation's locations, sending the stored organisation id as "org_id" and the
     * fixed value "ServiceRequest" as "type". A non-empty result replaces the placeholder-only
     * list that initListener set up. An empty result leaves that list in place, and so does a
     * network failure, so the user cannot pass the location check on swipe.
     */
    private void getLocation() {
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerDataList.add(headerData);
        HeaderData headerData1 = new HeaderData();
        headerData1.setKeyName("type");
        headerData1.setValueName("ServiceRequest");
        headerDataList.add(headerData1);
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, headerDataList);
        Call<ManagerGeneralResponse> call = velsaNixAppService.getLocation();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (getActivity() == null) {
                        return;
                    }
                    ManagerGeneralResponse getLocationResponse = response.body();
                    if (getLocationResponse.getLocation() != null && getLocationResponse.getLocation().size() > 0) {
                        locationList = new ArrayList<>();
                        ManagerLocationData topRanked = new ManagerLocationData();
                        topRanked.setName(TAG_SELECT_LOCATION);
                        topRanked.setId(-999);
                        locationList.add(topRanked);
                        locationList.addAll(getLocationResponse.getLocation());
                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
                        spnLocation.setAdapter(locationAdapter);
                    }
                } else {
                    // The same error handling as getArea, except that the location spinner is left
                    // untouched.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorResponse;
                                Gson errorGson = new Gson();
                                errorResponse = errorGson.fromJson(error, LoginResponse.class);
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
                // A network failure does nothing here except the detach check. The location
                // spinner keeps only its placeholder.
                if (getActivity() == null) {
                    return;
                }
            }
        });

    }

    /**
     * Loads the crew of the organisation, sending the organisation id as "org_id". With at least
     * one member, the spinner shows the "Select Crew" placeholder followed by the crew. With none,
     * the spinner is disabled and holds only the placeholder, so every swipe stops at "Please
     * select crew".
     */
    private void getUserList() {
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerDataList.add(headerData);
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, headerDataList);
        Call<CrewResponse> call = velsaNixAppService.getCrewList();
        call.enqueue(new Callback<CrewResponse>() {
            @Override
            public void onResponse(Call<CrewResponse> call, Response<CrewResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Despite the variable's name, this holds the crew response. Its crew list is
                    // what fills the crew spinner.
                    CrewResponse getLocationResponse = response.body();
                    if (getLocationResponse.getCrew_list() != null && getLocationResponse.getCrew_list().size() > 0) {
                        mUserList = new ArrayList<>();
                        CrewModel topRanked = new CrewModel();
                        topRanked.setUserId(-999);
                        topRanked.setFirst_name(TAG_SELECT);
                        topRanked.setLast_name(TAG_CREW);

                        mUserList.add(topRanked);
                        mUserList.addAll(getLocationResponse.getCrew_list());
                        userListAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mUserList);
                        spnUserList.setAdapter(userListAdapter);
                    } else {
                        // Disabling the spinner stops the user from opening a list that contains
                        // nothing but the placeholder.
                        spnUserList.setEnabled(false);
                        spnUserList.setClickable(false);
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorResponse;
                                Gson errorGson = new Gson();
                                errorResponse = errorGson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CrewResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
            }
        });
    }

    /**
     * Puts the area spinner back to a single placeholder row. It is used at start-up, whenever the
     * location returns to position 0, and whenever an area load fails or returns nothing.
     */
    private void initArea() {
        areaList = new ArrayList<>();
        ManagerLocationData topRanked = new ManagerLocationData();
        topRanked.setName(TAG_SELECT_AREA);
        topRanked.setId(-999);
        areaList.add(topRanked);
        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);
    }

    /**
     * Seeds the location, crew and area spinners with placeholder-only lists, so getSelectedItem
     * never returns null before the network responses arrive. It then wires the camera button,
     * location selection and swipe handling. It needs the views that initView binds.
     */
    private void initListener() {
        /*Init Location Spinner*/

        locationList = new ArrayList<>();
        ManagerLocationData topRanked = new ManagerLocationData();
        topRanked.setName(TAG_SELECT_LOCATION);
        topRanked.setId(-999);
        locationList.add(topRanked);
        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnLocation.setAdapter(locationAdapter);

        mUserList = new ArrayList<>();
        CrewModel topRankedForCrew = new CrewModel();
        topRankedForCrew.setFirst_name(TAG_SELECT);
        topRankedForCrew.setLast_name(TAG_CREW);
        topRankedForCrew.setUserId(-999);
        mUserList.add(topRankedForCrew);
        userListAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mUserList);
        spnUserList.setAdapter(userListAdapter);

        initArea();

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each attached image is one child of lnrgallery, so the child count enforces the
                // limit of three. A Glide load that is still pending does not count yet.
                if (lnrgallery.getChildCount() < 3) {
                    // Above Android Q the app's own take-photo/gallery chooser is used. Otherwise
                    // the cropper is started with this fragment as the receiver, so its result
                    // comes back here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        selectImage();
                    } else {
                        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(VelsaNixApp.getInstance(), SVSupertaskCreateFragment.this);
                    }
                } else {
                    Toast.makeText(getActivity(), "You can attach maximum 3 images at a time", Toast.LENGTH_LONG).show();
                }
            }
        });
        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder, so choosing it clears the areas. Any other
                // position loads the areas for that location's id. The spinner also reports its
                // initial selection, position 0, which resets the areas once at start-up.
                if (position != 0) {
                    ManagerLocationData managerLocationData = (ManagerLocationData) adapterView.getItemAtPosition(position);
                    getArea(String.valueOf(managerLocationData.getId()));
                } else {
                    initArea();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A right swipe on the button acts as the submit gesture. The other three directions do
        // nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {

                strTask = edtTaskName.getText().toString().trim();
                strNotes = edtNotes.getText().toString().trim();

                strStartDate = txtStartDate.getText().toString().trim();
                strStartTime = txtStartTime.getText().toString().trim();

                strTask = MyUtils.replaceNewLineCharInsert(strTask);
                strNotes = MyUtils.replaceNewLineCharInsert(strNotes);
                // These casts rely on every spinner always holding at least the placeholder row,
                // so that the selected item is never null.
                CrewModel userModel = (CrewModel) spnUserList.getSelectedItem();
                ManagerLocationData people = (ManagerLocationData) spnLocation.getSelectedItem();
                ManagerLocationData managerLocationData = (ManagerLocationData) spnArea.getSelectedItem();
                // Checks run in order: crew, then task name, then location, then start date, then
                // start time. Only the first failure is reported. For example, with a crew chosen
                // but an empty task name, only the task field shows an error. The area is
                // optional.
                if (userModel.getUserId() == -999) {
                    Toast.makeText(VelsaNixApp.getAppContext(), "Please select crew", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(strTask)) {
                    edtTaskName.setError(getString(R.string.required) + " task");
                } else if (people.getId() == -999) {
                    Toast.makeText(getActivity(), "Please select location", Toast.LENGTH_SHORT).show();
                } else if (strStartDate.toLowerCase().equalsIgnoreCase("n/a")) {
                    Toast.makeText(getActivity(), "Please select start date", Toast.LENGTH_SHORT).show();
                } else if (strStartTime.toLowerCase().equalsIgnoreCase("n/a")) {
                    Toast.makeText(getActivity(), "Please select start time", Toast.LENGTH_SHORT).show();
                } else {
                    // The connection is checked before confirming, so offline users get the alert
                    // instead of a dialog whose submission would fail.
                    if (isNetworkAvailable()) {
                        conformDialog();

                    } else {
                        showAlertDialog();
                    }
                }
            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeLeft() {


            }

            @Override
            public void onSwipeBottom() {

            }

        });
    }

    /**
     * Binds the views and fills the start date and time with the current values, which is what
     * gets submitted.
     */
    private void initView(View view) {
        btnSwipe = (TextView) view.findViewById(R.id.btnSwipe);
        radioSupertask = (RadioButton) view.findViewById(R.id.radioSupertask);
        radioPeriodic = (RadioButton) view.findViewById(R.id.radioPeriodic);
        radioGroupCategory = (RadioGroup) view.findViewById(R.id.radioGroupCategory);
        radioUrgent = (RadioButton) view.findViewById(R.id.radioUrgent);
        radioRoutine = (RadioButton) view.findViewById(R.id.radioRoutine);
        radioDefect = (RadioButton) view.findViewById(R.id.radioDefect);
        edtTaskName = (EditText) view.findViewById(R.id.txtTaskName);
        edtNotes = (EditText) view.findViewById(R.id.edtNotes);
        edtNotes.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Only ACTION_UP gives the scroll back to the parent.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles it
            // itself, for cursor placement and its own scrolling.
            return false;
        });
        spnLocation = (Spinner) view.findViewById(R.id.spnLocation);
        spnArea = (Spinner) view.findViewById(R.id.spnArea);
        spnUserList = (Spinner) view.findViewById(R.id.spnUserList);
        imageCamera = (ImageView) view.findViewById(R.id.imageCamera);
        lnrgallery = view.findViewById(R.id.lnrgallery);
        txtStartDate = view.findViewById(R.id.txtStartDate);
        txtStartTime = view.findViewById(R.id.txtStartTime);

        // These defaults never read "n/a", so the date and time checks on swipe pass as long as
        // these texts keep these values.
        txtStartDate.setText(MyUtils.getCurrentDate());
        txtStartTime.setText(MyUtils.getCurrentTimeOnlyHHMM());

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        txtStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Hides the gallery row when it has no thumbnails, so it takes no space, and shows it
     * otherwise. It is called after every add and remove.
     */
    private void removeSpace() {
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
        }
    }

    /**
     * Offers the choice of camera, gallery or cancel. The tapped entry is identified by comparing
     * its text with the literals "Take Photo", "Choose from Gallery" and "Cancel", not by its
     * index.
     */
    private void selectImage() {
        final CharSequence[] items = {getString(R.string.lbl_take_photo), getString(R.string.lbl_choose_photo_from_gallery),
                getString(R.string.alert_txt_cancel_small)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The FileProvider content URI gives the camera app write access
                                // to the private file. The authority "com.velsanix.pro" must match
                                // the provider declared in the manifest, or getUriForFile throws.
                                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                                        "com.velsanix.pro",
                                        photoFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // With EXTRA_OUTPUT set, the full-size photo is written to the
                                // file rather than returned in the intent, so the result handler
                                // reads imgPath instead of data.
                                startActivityForResult(takePictureIntent, CAMERA_IMAGE_CAPTURE_NORMAL);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction("android.intent.action.GET_CONTENT");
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
     * Adds one thumbnail to the gallery row. The tag on the image view holds the full-size file
     * path, and it is the only link between a thumbnail and its file that submitIssueLog uses.
     * Tapping the image opens it full screen. The close icon removes the thumbnail, which also
     * drops the image from the next submission.
     */
    private void setGallery(Bitmap bitmap, final String imagePath) {
        // Inflating with attachToRoot false gives the view lnrgallery's layout params without
        // adding it. The view is added once, at the end of this method.
        final View inflatedLayout = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, lnrgallery, false);
        ImageView imageView = inflatedLayout.findViewById(R.id.galleryItem);
        ImageView imageClose = inflatedLayout.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);

        imageView.setTag(imagePath);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    // The static flag is set to true before starting, so further taps while it
                    // stays true start no second full-screen activity.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(activity, ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
                        // On Lollipop and later, the tapped item is passed as the shared element
                        // under the name "profile", which animates the transition.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(activity, inflatedLayout, "profile");
                            ContextCompat.startActivity(activity, intent,
                                    activityOptions.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal only happens while the camera button is enabled. The gallery view and
                // the tagged path go away together.
                if (imageCamera.isEnabled()) {
                    lnrgallery.removeView(inflatedLayout);
                    lnrgallery.invalidate();
                    removeSpace();
                }
            }
        });
        lnrgallery.addView(inflatedLayout);
        removeSpace();

    }

    /**
     * Offers two video sources. Index 0 picks from the gallery and index 1 records with the
     * camera, matching the order of the item array.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setTitle(getString(R.string.lbl_select_video));
        String[] pictureDialogItems = {
                getString(R.string.lbl_take_gallery),
                getString(R.string.lbl_take_video)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                chooseVideoFromGallary();
                                break;
                            case 1:
                                takeVideoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /*POST Supertask*/

    private void submitIssueLog() {
        // getCheckedRadioButtonId returns the id of the checked button in the group, and that
        // button is looked up under rootView.
        int selectedId = radioGroupCategory.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) rootView.findViewById(selectedId);
        String value = radioButton.getText().toString();// get value from radiobutton..;
        Logger.e("SELECTED VALUE : " + value);
        // strCategory takes the checked button's label. The request's category, however, is set
        // further down by comparing the checked id.
        strCategory = value; // radio value assign to strCetgory variable..
        strCategory = MyUtils.replaceNewLineCharInsert(strCategory);


        strTask = edtTaskName.getText().toString().trim();
        strNotes = edtNotes.getText().toString().trim();

        strStartDate = txtStartDate.getText().toString().trim();
        strStartTime = txtStartTime.getText().toString().trim();



        strTask = MyUtils.replaceNewLineCharInsert(strTask);
        strNotes = MyUtils.replaceNewLineCharInsert(strNotes);
        RequestSupertaskPeriodictask requestSupertaskPeriodictask = new RequestSupertaskPeriodictask();
        CrewModel userModel = (CrewModel) spnUserList.getSelectedItem();
        ManagerLocationData people = (ManagerLocationData) spnLocation.getSelectedItem();
        ManagerLocationData managerLocationData = (ManagerLocationData) spnArea.getSelectedItem();

        // Builds the request body. Status 1 and task type "CrewSupertask" are fixed, the
        // organisation id comes from Preferences, and the assignee is the selected crew member's
        // user id.
        RequestSupertaskPeriodictaskOnly supertaskPeriodictask = new RequestSupertaskPeriodictaskOnly();

        supertaskPeriodictask.setStatus_id((long) 1);
        supertaskPeriodictask.setTasktype("CrewSupertask");
        supertaskPeriodictask.setOrg_id(Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        supertaskPeriodictask.setAssigned_to_id(userModel.getUserId());

        // Only the Urgent, Routine and Defect buttons map to a category. If the checked id matches
        // none of these three, no category is set on the request.
        if (selectedId == radioUrgent.getId()) {
            supertaskPeriodictask.setCategory("Urgent");
        }
        else if (selectedId == radioRoutine.getId()) {
            supertaskPeriodictask.setCategory("Routine");
        }
        else if (selectedId == radioDefect.getId()) {
            supertaskPeriodictask.setCategory("Defect");
        }
        supertaskPeriodictask.setSubject(strTask);
        supertaskPeriodictask.setLocation_id(people.getId());
        // The area is optional. While the placeholder (-999) is selected, no area id is set.
        if (managerLocationData.getId() != -999) {
            supertaskPeriodictask.setArea_id(managerLocationData.getId());
        }
        supertaskPeriodictask.setStart_date(strStartDate);
        supertaskPeriodictask.setStart_time(strStartTime);

        // Notes are sent as an empty string rather than left unset when the field is blank.
        if (TextUtils.isEmpty(strNotes)) {
            supertaskPeriodictask.setNotes("");
        } else {
            supertaskPeriodictask.setNotes(strNotes);
        }

        ArrayList<ImageModel> mImageList = new ArrayList<>();
        LinearLayout ll = lnrgallery;
        int count = ll.getChildCount();
        // Each gallery child is expected to be a RelativeLayout whose first child is the tagged
        // image view from setGallery. The file at that path is encoded by MyUtils.getEncodedImage.
        // For example, two thumbnails give two ImageModel entries, in display order, both of type
        // "BEFORE".
        for (int i = 0; i < count; i++) {
            View v = ll.getChildAt(i);
            ImageView imageView = (ImageView) ((RelativeLayout) v).getChildAt(0);
            ImageModel imageModel = new ImageModel();
            imageModel.setImage(MyUtils.getEncodedImage(imageView.getTag().toString()));
            imageModel.setType("Before".toUpperCase());
            Logger.e("@@@@@@@ childcount" + imageView.getTag());
            mImageList.add(imageModel);
        }
        supertaskPeriodictask.setImages(mImageList);


        Logger.e("@@@@@ else" + new Gson().toJson(supertaskPeriodictask));

        // The progress dialog is dismissed in both callbacks, but only after the detach check, so
        // it is left alone if the fragment has been detached.
        showProgressDialog();

        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        // The create call identifies the submitting user through the "user_id" header, taken from
        // Preferences.
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        headerDataList.add(headerData);

        VelsaNixAppService asset = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, headerDataList);

        Call<ErrorResponse> call = asset.createCrewSupertask(supertaskPeriodictask);
        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ErrorResponse errorResponse = response.body();
                    // On success the response body is only logged, and the form is cleared so that
                    // a new task can be entered.
                    clearData();
                    Logger.e("@@@@@" + new Gson().toJson(errorResponse));
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorResponse;
                                Gson errorGson = new Gson();
                                errorResponse = errorGson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });

    }

    /**
     * The recorded video comes back under REQUEST_TAKE_CAMARE_VIDEO. onActivityResult has no
     * branch for that code, so the result is passed on to super.
     */
    private void takeVideoFromCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, REQUEST_TAKE_CAMARE_VIDEO);
    }

    /**
     * The picked video comes back under REQUEST_TAKE_GALLERY_VIDEO, which, like the camera video
     * code, falls through to super in onActivityResult.
     */
    public void chooseVideoFromGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO);
    }

    /**
     * Gives access to the camera output path that createImageFile recorded.
     */
    public String getImagePath() {
        return imgPath;
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column from the first
     * row. It returns null when the query returns no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor gives null. The cursor is always closed.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
                return null;
            } finally {
                cursor.close();
            }
        } else
            return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // FilePickUtils.getSmartFilePath turns the cropper's output Uri into a file
                    // path, or gives null or an empty path, which is then skipped.
                    String outputUri = FilePickUtils.getSmartFilePath(getActivity(), result.getUri());

                    try {
                        if (outputUri != null && !TextUtils.isEmpty(outputUri)) {
                            File file = new File(outputUri);
                            if (file.isFile()) {
                                // The division is done on longs before widening, so it truncates.
                                // A 204,799-byte file gives 199 and is used directly, while
                                // 204,800 bytes gives 200 and takes the resize path.
                                double length = file.length() / 1024;
                                Logger.e("@@@ Image Camera : " + length + " @@ " + file.getAbsolutePath());
                                if (length < 200) {
                                    // File size is less than 200
                                    imageUrl = outputUri;

                                    // Glide decodes only a 100 by 100 bitmap for the preview, but
                                    // setGallery receives the full file path, and that file is
                                    // what gets encoded on submit.
                                    Glide.with(getActivity()).load("file:///" + outputUri).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            setGallery(resource, outputUri);
                                        }
                                    });

                                } else { // Else if file size is greater than 200
                                    // The resized bitmap is saved to a new file, and that new
                                    // path, not the original, is what the thumbnail and imageUrl
                                    // refer to.
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(outputUri, 576, 486);

                                    String newPath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + newPath);
                                    File fileNew = new File(newPath);
                                    if (fileNew.isFile()) {
                                        double length1 = fileNew.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + length1);
                                        if (length1 < 200) {
                                            Glide.with(getActivity()).load("file:///" + newPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                    setGallery(resource, newPath);
                                                }
                                            });
                                            imageUrl = newPath;
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                    }


                                }

                            } else {
                                Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }//End If Result OK
                else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(getActivity(), getString(R.string.lbl_cropping_failed) + result.getError(), Toast.LENGTH_LONG).show();
                }
            }//End If of Crop
            else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == Activity.RESULT_OK) {

                // This relies on imgPath having been set by createImageFile before the camera was
                // launched. It is kept in the saved instance state, so it survives the fragment
                // being recreated while the camera was open.
                File file = new File(getImagePath());
                if (file.isFile()) {
                    // Getting Rotate ANgle
                    getRightAngleImage(getImagePath());

                    double length = file.length() / 1024;
                    Logger.e("@@@ Image Camera : " + length + " @@ " + file.getAbsolutePath());
                    if (length < 200) {
                        // File size is less than 200
                        imageUrl = getImagePath();

                        Glide.with(getActivity()).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                setGallery(resource, getImagePath());
                            }
                        });

                    } else { // Else if file size is greater than 200

                        // The path of the resized copy is used from here on, and the original
                        // capture file is left on disk.
                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);

                        String outputUri = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + outputUri);
                        File fileNew = new File(outputUri);
                        if (fileNew.isFile()) {
                            double length1 = fileNew.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + length1);
                            if (length1 < 200) {
                                Glide.with(getActivity()).load("file:///" + outputUri).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                        setGallery(resource, outputUri);
                                    }
                                });
                                imageUrl = outputUri;
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }

                        }


                    }


                }
            }//End if requestCode== CAMERA_IMAGE_CAPTURE
            else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK && data != null) {

                Uri imagePath = data.getData();
                if (imagePath != null) {
                    String outputUri = FilePickUtils.getSmartFilePath(getActivity(), imagePath);

                    try {
                        if (outputUri != null && !TextUtils.isEmpty(outputUri)) {
                            File file = new File(outputUri);
                            if (file.isFile()) {
                                // The size is kept as a long in KB, with the same truncation and
                                // the same 200 KB threshold as the other branches.
                                long length = file.length() / 1024; // Size in KB

                                //Glide is used to load the image..
                                if (length < 200) {
                                    // File size is less than 200
                                    Glide.with(getActivity()).load("file:///" + outputUri).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            setGallery(resource, outputUri);
                                        }
                                    });
                                    imageUrl = outputUri;
                                } else { // Else if file size is greater than 200
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(outputUri, 576, 486);

                                    String newPath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + newPath);
                                    File fileNew = new File(newPath);
                                    if (fileNew.isFile()) {
                                        double length1 = fileNew.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + length1);
                                        if (length1 < 200) {
                                            Glide.with(getActivity()).load("file:///" + newPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                    setGallery(resource, newPath);
                                                }
                                            });
                                            imageUrl = newPath;
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.lbl_gallery_validation), Toast.LENGTH_LONG).show();
                                        }

                                    }


                                }
                            }
                        } else {
                            // A Uri that cannot be resolved to a path gives the "path not valid"
                            // toast.
                            Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }//End If Data.getData()

            }
            else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * imgPath is restored only while it is still null. A fragment instance that kept its field
     * keeps its current value, and a recreated one gets back the path it saved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && imgPath == null) {
            imgPath = savedInstanceState.getString("imgPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path keeps the link to the camera's output file if the fragment is destroyed
        // while the camera app is in front.
        outState.putString("imgPath", imgPath);
    }

    /**
     * Keeps the host Activity for starting the full-screen image activity in setGallery. The
     * Context parameter shadows the field of the same name, so this.activity is needed to assign
     * it.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            this.activity = (Activity) activity;
        }
    }

    /**
     * Builds the screen. When the host is MainActivity, it updates the action bar title and the
     * navigation index. It then binds the views and seeds the placeholders before any network
     * load. With no connection, an alert is shown and every spinner keeps only its placeholder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sv_supertask_create, container, false);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
            MainActivity.navItemIndex = 2;
        }
        BaseBackPressedListener onBackPressedListener = new BaseBackPressedListener(getActivity());
        initView(rootView);
        initListener();
        if (isNetworkAvailable()) {
            getLocation();
            // Sub-organisation clients skip the crew load. Their crew spinner keeps only the
            // placeholder, so the swipe check always stops at "Please select crew".
            if (!Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())) {
                getUserList();
            }

        } else {
            showAlertDialog();
        }

        return rootView;
    }
}
