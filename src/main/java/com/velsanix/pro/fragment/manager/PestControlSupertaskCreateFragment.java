/*
 * Builds and submits a service-task request from a manager screen. The user fills in a task name,
 * notes, a location and optional area, an assignee or "All", and a category radio button.
 * Facility-ops accounts also choose a work-order category and subcategory, and any request can
 * carry up to three photos and one mp4 video. onCreateView binds the views and seeds placeholder
 * spinner rows first, then starts asynchronous fetches whose callbacks replace each backing list
 * and adapter with a placeholder row followed by the server rows. A right swipe validates the form
 * and, after a yes/no dialog, submitIssueLog posts the request and then uploads any pending video
 * against the returned task id. Placeholder rows carry id -999 and "All" rows id -888, and
 * isCleaningService chooses which user list backs the assignee spinner and which request type is
 * sent.
 */
package com.velsanix.pro.fragment.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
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
import android.widget.Button;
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
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.LoginActivity;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.VideoPlayerActivity;
import com.velsanix.pro.adapter.CustomSpinnerAdapter;
import com.velsanix.pro.adapter.manager.LocationSpinnerAdapter;
import com.velsanix.pro.adapter.manager.ManagerUserSpinnerAdapter;
import com.velsanix.pro.model.Request.RequestSupertaskPeriodictask;
import com.velsanix.pro.model.Request.RequestSupertaskPeriodictaskOnly;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.IssueLogResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.UserInfoData;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.CategoryNameData;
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
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in fields shared by setup, network callbacks and the submit path. The
 * spinner-backing lists are replaced with new list objects rather than edited, so an adapter only
 * reflects the list that existed when that adapter was created.
 */
public class PestControlSupertaskCreateFragment extends BaseFragment {


    private TextView btnSwipe;
    private RadioGroup radioGroup,radioGroupCategory;
    private EditText edtNotes, edtTaskName;
    private ImageView imageCamera, imaeVideo;
    private Uri imgUri;
    private Activity activity;
    private LinearLayout lnrgallery, lnrVideogallery;
    private RadioButton radioSupertask, radioPeriodic;
    private Spinner spnLocation, spnArea, spnUserList;
    private String strTask, strNotes, strStartDate;
    private LocationSpinnerAdapter locationAdapter, areaAdapter;
    /**
     * Labels for the placeholder row at position 0 of each location-style spinner; every such row
     * is given id -999, which validation and submit treat as nothing chosen.
     */
    private String TAG_SELECT_LOCATION = "Select Location";
    private String TAG_SELECT_AREA = "Select Area";
    private String TAG_SELECT_CATEGORY = "Select Category";
    private String TAG_SELECT_SUBCATEGORY = "Select Subcategory";
    /**
     * Backing lists for the category, subcategory, location and area spinners; each refill starts
     * with its placeholder row, appends the server rows and is paired with a new adapter.
     */
    private List<ManagerLocationData> categoryList = new ArrayList<>();
    private List<ManagerLocationData> subCategoryList = new ArrayList<>();
    private List<ManagerLocationData> locationList = new ArrayList<>();
    private List<ManagerLocationData> areaList = new ArrayList<>();
    /**
     * mUserList backs the cleaning-service assignee spinner and is filled by getUserList;
     * mPestControlSVList backs the pest-control one and is filled by getPestControlSV. Both put
     * "Select supervisor" (-999) first and add an "All" row (-888) second when more than one user
     * is returned.
     */
    private List<UserInfoData> mUserList = new ArrayList<>();
    private List<UserInfoData> mPestControlSVList = new ArrayList<>();
    private String imageUrl = "";
    private ManagerUserSpinnerAdapter userListAdapter;
    /**
     * Row labels shared with the user adapters: SELECT_USER always pairs with id -999 and
     * SELECT_ALL with id -888.
     */
    public static String SELECT_USER = "Select supervisor";
    public static String SELECT_ALL = "All";
    private TextView txtStartDate,txtStartTime;
    private String strStartTime;
    private Button btnCleaningService,btnPestControl;
    /**
     * Confirmation dialog currently on screen, kept so conformDialog and the dialog's own buttons
     * can dismiss it.
     */
    private AlertDialog alertDialog = null;
    /**
     * Inflated layout, kept so submitIssueLog can look up the checked category radio button by its
     * id.
     */
    private View rootView = null;

    LinearLayout linCategory,linSubCategory;
    Spinner spnWorkorderCategory,spnSubCategory;
    private LocationSpinnerAdapter categoryAdapter, subCategoryAdapter;
    private String strCategory;

    /**
     * Maps a category radio button's id, which is its index in the stored category list, to the
     * name from getRedmineCategoryName that is sent as the request's category.
     */
    private HashMap<Integer, String> categoryhashMap = new HashMap<>();
    /**
     * True for cleaning service, false for pest control. It picks which user list backs the
     * assignee spinner, which row clearData reselects, and whether requestType is Cleaning or
     * PestControl.
     */
    private boolean isCleaningService = true;

    /**
     * Video chosen for upload. A non-null value after a successful post makes the response handler
     * call createIssueVideo instead of clearing the form at once.
     */
    private File mImageFile = null;
    /**
     * Request codes for startActivityForResult. onActivityResult also handles code 203, which is
     * the code the crop screen started from the camera button returns under.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 3, REQUEST_TAKE_CAMARE_VIDEO = 4, PICK_IMAGE_GALLARY = 2, CAMERA_IMAGE_CAPTURE_NORMAL = 1;

    public PestControlSupertaskCreateFragment() {}

    /**
     * Pre-fills a builder with the current time and a vibration pattern that waits one second,
     * then alternates one-second vibrations and pauses. It also sets a red light blinking three
     * seconds on and three off, and the default notification sound. Only the pre-API-16 branch of
     * sendNotificationStartEnd starts from it.
     */
    private static NotificationCompat.Builder buildNotificationCommon(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis());
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setLights(Color.RED, 3000, 3000);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        return builder;
    }

    /**
     * Binds every view, prefills the start date and time with current values, builds the category
     * radio buttons, and gives the work-order spinners placeholder adapters only for facility-ops
     * accounts. It must run before initListener, which attaches listeners to the views bound here.
     */
    private void initView(View view) {
        btnSwipe = view.findViewById(R.id.btnSwipe);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioSupertask = view.findViewById(R.id.radioSupertask);
        radioPeriodic = view.findViewById(R.id.radioPeriodic);
        // The task-type radio group is hidden; only radioGroupCategory's checked id feeds
        // validation and the request body.
        radioGroup.setVisibility(View.GONE);
        radioGroupCategory = view.findViewById(R.id.radioGroupCategory);
        // setRadioGroup needs radioGroupCategory bound, so it follows that findViewById.
        setRadioGroup();
        edtTaskName = view.findViewById(R.id.txtTaskName);

        edtNotes = view.findViewById(R.id.edtNotes);
        // Claiming the touch stream for the notes field keeps a parent scroll container from
        // stealing vertical drags, so long notes scroll inside the field.
        edtNotes.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // On ACTION_UP, the parent is allowed to intercept again, so scrolling the
            // surrounding layout resumes after the finger lifts.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event unconsumed, so the EditText still handles focus,
            // cursor placement and its own scrolling.
            return false;
        });

        spnLocation = view.findViewById(R.id.spnLocation);
        spnArea = view.findViewById(R.id.spnArea);
        spnUserList = view.findViewById(R.id.spnUserList);

        imageCamera = view.findViewById(R.id.imageCamera);
        lnrgallery = view.findViewById(R.id.lnrgallery);
        lnrVideogallery = view.findViewById(R.id.lnrVideogallery);
        imaeVideo = view.findViewById(R.id.imaeVideo);
        txtStartDate = view.findViewById(R.id.txtStartDate);
        txtStartTime = view.findViewById(R.id.txtStartTime);

        btnCleaningService = view.findViewById(R.id.btnCleaningService);
        btnPestControl = view.findViewById(R.id.btnPestControl);


        linCategory = view.findViewById(R.id.linCategory);
        linSubCategory = view.findViewById(R.id.linSubCategory);
        spnWorkorderCategory = view.findViewById(R.id.spnWorkorderCategory);
        spnSubCategory = view.findViewById(R.id.spnSubCategory);

        // These values are what onSwipeRight validates and submitIssueLog sends as start date and
        // time, in the format MyUtils produces.
        txtStartDate.setText(MyUtils.getCurrentDate());
        txtStartTime.setText(MyUtils.getCurrentTimeOnlyHHMM());

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        txtStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // For other accounts the rows are hidden and the spinners get no adapter. Their selected
        // item is then null at submit time, so no work-order ids are sent.
        if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
            linCategory.setVisibility(View.VISIBLE);
            linSubCategory.setVisibility(View.VISIBLE);

            // The first row is the category placeholder. Only its -999 id is tested elsewhere.
            // getWorkOrderCategoryList rebuilds the list with the same row once data arrives.
            categoryList = new ArrayList<>();
            ManagerLocationData data = new ManagerLocationData();
            data.setName(TAG_SELECT_CATEGORY);
            data.setId(-999);
            categoryList.add(data);
            categoryAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), categoryList);
            spnWorkorderCategory.setAdapter(categoryAdapter);
            // The subcategory spinner starts as a lone placeholder until a category is picked.
            initSubCategory();
        } else {
            linCategory.setVisibility(View.GONE);
            linSubCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the subcategory spinner to just its placeholder. It is used at start, when the
     * category placeholder is chosen, and whenever a subcategory fetch returns nothing or an
     * error.
     */
    private void initSubCategory() {
        subCategoryList = new ArrayList<>();
        ManagerLocationData data = new ManagerLocationData();
        data.setName(TAG_SELECT_SUBCATEGORY);
        data.setId(-999);
        subCategoryList.add(data);
        subCategoryAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), subCategoryList);
        spnSubCategory.setAdapter(subCategoryAdapter);
    }

    /**
     * Rebuilds the category radio buttons from the list saved in Preferences, skipping entries
     * whose view flag is false. Each button's id is its index in the full list, not its position
     * among the shown buttons, and that index also keys categoryhashMap. Example: entries A
     * (hidden), B and C give buttons with ids 1 and 2 and nothing checked, because only index 0 is
     * pre-checked; onSwipeRight would then ask for a category.
     */
    private void setRadioGroup() {
        // Clearing first lets clearData call this again without duplicating buttons or leaving
        // stale map keys.
        radioGroupCategory.removeAllViews();
        categoryhashMap.clear();
        List<CategoryNameData> categoryNameData = Preferences.getCategoryList(VelsaNixApp.getAppContext());
        for (int i = 0; i < categoryNameData.size(); i++) {
            if (categoryNameData.get(i).isViewFlag()) {
                RadioButton btnTag = new RadioButton(getActivity());
                btnTag.setId(i);
                categoryhashMap.put(i, categoryNameData.get(i).getRedmineCategoryName());
                // Checking the button before addView lets the RadioGroup record it as the checked
                // id when it is added.
                if (i == 0) {
                    btnTag.setChecked(true);
                }
                // The tag keeps the name sent as category, while the label shown, and later read
                // into strCategory, is the display name.
                btnTag.setTag(categoryNameData.get(i).getRedmineCategoryName());
                btnTag.setText(categoryNameData.get(i).getCategoryName());
                radioGroupCategory.addView(btnTag);
            }
        }

    }

    /**
     * Returns the path createImageFile assigned to the camera output, which onActivityResult reads
     * after a capture. It is null until a capture file has been created or restored.
     */
    public String getImagePath() {
        return imgPath;
    }

    /**
     * Seeds the location and assignee spinners with placeholder rows and attaches every click,
     * selection and swipe listener. Fetches started afterwards in onCreateView replace these
     * lists. The selection listeners chain the dependent fetches: a location loads its areas, and
     * a work-order category loads its subcategories.
     */
    private void initListener() {

        locationList = new ArrayList<>();
        ManagerLocationData data = new ManagerLocationData();
        data.setName(TAG_SELECT_LOCATION);
        data.setId(-999);
        locationList.add(data);
        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnLocation.setAdapter(locationAdapter);

        // In cleaning mode the spinner starts with only the "All" row (-888) and is locked.
        // submitIssueLog expands that row from mUserList, which holds no real users until
        // getUserList fills it.
        if (isCleaningService){
            mUserList = new ArrayList<>();
            UserInfoData userInfoData = new UserInfoData();
            userInfoData.setUserId(-888);
            userInfoData.setFirstname(SELECT_ALL);
            userInfoData.setLastname("");
            mUserList.add(userInfoData);
            userListAdapter = new ManagerUserSpinnerAdapter(VelsaNixApp.getAppContext(), mUserList);
            spnUserList.setAdapter(userListAdapter);
            spnUserList.setSelection(0);
            spnUserList.setEnabled(false);
        } else {
            mUserList = new ArrayList<>();
            UserInfoData userInfoData = new UserInfoData();
            userInfoData.setUserId(-999);
            userInfoData.setFirstname(SELECT_USER);
            userInfoData.setLastname("");
            mUserList.add(userInfoData);
            userListAdapter = new ManagerUserSpinnerAdapter(VelsaNixApp.getAppContext(), mPestControlSVList);
            spnUserList.setAdapter(userListAdapter);
        }

        // The area spinner holds only its placeholder until a location is chosen.
        initArea();

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three attached thumbnails block adding another. The count is lnrgallery's child
                // count, so removing a thumbnail opens a slot again.
                if (lnrgallery.getChildCount() < 3) {
                    // API 30 and above use the camera-or-gallery dialog; older versions go through
                    // the crop screen, whose result returns under request code 203.
                    if (Build.VERSION.SDK_INT > 29) {
                        selectImage();
                    } else {
                        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(VelsaNixApp.getInstance(), PestControlSupertaskCreateFragment.this);
                    }
                } else {
                    Toast.makeText(getActivity(), "You can attach maximum 3 images at a time", Toast.LENGTH_LONG).show();
                }
            }
        });

        imaeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });


        // Choosing a location triggers an area fetch for its id, and choosing the placeholder
        // resets the area spinner.
        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    ManagerLocationData spinnerModel = (ManagerLocationData) parent.getItemAtPosition(position);
                    getArea(String.valueOf(spinnerModel.getId()));
                } else {
                    initArea();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Switches to cleaning service: the two buttons swap styles, the spinner is bound to
        // mUserList, and the spinner is locked so the assignee stays the preselected row.
        btnCleaningService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCleaningService = true;

                btnCleaningService.setTextColor(getResources().getColor(R.color.white));
                btnCleaningService.setBackgroundResource(R.drawable.roundedshapebutton);

                btnPestControl.setBackgroundResource(R.drawable.orange_border);
                btnPestControl.setTextColor(getResources().getColor(R.color.orange_shade));

                userListAdapter = new ManagerUserSpinnerAdapter(VelsaNixApp.getAppContext(), mUserList);
                spnUserList.setAdapter(userListAdapter);

                // Position 0 of mUserList is "All" before getUserList returns, but "Select
                // supervisor" afterwards, when row 1 is "All" or the only user.
                spnUserList.setSelection(mUserList.size() > 1 ? 1 : 0);
                spnUserList.setEnabled(false);

            }
        });
        // Switches to pest control: the spinner is bound to the supervisor list from
        // getPestControlSV and unlocked, so the manager picks a supervisor or "All". While that
        // list is still empty the spinner has no selected item, and validation asks for a user.
        btnPestControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCleaningService = false;

                btnCleaningService.setBackgroundResource(R.drawable.blue_border);
                btnCleaningService.setTextColor(getResources().getColor(R.color.blue_shade));

                btnPestControl.setBackgroundResource(R.drawable.orangeroundedshapebutton);
                btnPestControl.setTextColor(getResources().getColor(R.color.white));

                // A new adapter is needed each time because getPestControlSV replaces
                // mPestControlSVList with a new list object instead of filling the old one.
                userListAdapter = new ManagerUserSpinnerAdapter(VelsaNixApp.getAppContext(), mPestControlSVList);
                spnUserList.setAdapter(userListAdapter);

                spnUserList.setEnabled(true);
            }
        });

        // Only a right swipe on btnSwipe submits; the other three directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                // Values are read and newline-processed here for validation; submitIssueLog reads
                // them again when the user confirms.
                strTask = edtTaskName.getText().toString().trim();
                strNotes = edtNotes.getText().toString().trim();
                strStartDate = txtStartDate.getText().toString().trim();
                strStartTime = txtStartTime.getText().toString().trim();
                strTask = MyUtils.replaceNewLineCharInsert(strTask);
                strNotes = MyUtils.replaceNewLineCharInsert(strNotes);

                // Selected rows are read as model objects, and the -999 placeholder ids mark a
                // choice not yet made. Area is read but optional.
                UserInfoData user = (UserInfoData) spnUserList.getSelectedItem();

                ManagerLocationData location = (ManagerLocationData) spnLocation.getSelectedItem();
                ManagerLocationData area = (ManagerLocationData) spnArea.getSelectedItem();

                // Checks run in order and stop at the first failure: user, task name, location,
                // category, start date, then start time. A null user means the bound list is
                // empty, as with pest control before supervisors arrive, while "All" (-888)
                // passes. The location list always keeps its placeholder row, so a location row is
                // always selected.
                if(user == null || user.getUserId() == -999){
                    Toast.makeText(VelsaNixApp.getAppContext(), "Please select user", Toast.LENGTH_LONG).show();
                }
                else if (TextUtils.isEmpty(strTask)) {
                    edtTaskName.setError(getString(R.string.required) + " task");
                } else if (location.getId() == -999) {
                    Toast.makeText(getActivity(), "Please select location", Toast.LENGTH_SHORT).show();
                } else if (radioGroupCategory.getCheckedRadioButtonId() == -1) {
                    // No category button is checked when, for example, the first stored category
                    // is hidden, and the group then reports -1.
                    Toast.makeText(getActivity(), "Please select category", Toast.LENGTH_SHORT).show();
                } else if (strStartDate.toLowerCase().equalsIgnoreCase("n/a")) {
                    Toast.makeText(getActivity(), "Please select start date", Toast.LENGTH_SHORT).show();

                } else if (strStartTime.toLowerCase().equalsIgnoreCase("n/a")) {
                    Toast.makeText(getActivity(), "Please select start time", Toast.LENGTH_SHORT).show();
                } else {
                    // The confirmation dialog opens only with a connection; submitIssueLog runs
                    // from its yes button.
                    if (isNetworkAvailable()) {
                        conformDialog();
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

        // Choosing a work-order category fetches its subcategories, and choosing the placeholder
        // resets the subcategory spinner to its own placeholder.
        spnWorkorderCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    ManagerLocationData spinnerModel = (ManagerLocationData) parent.getItemAtPosition(position);
                    getWorkOrderSubCategoryList(String.valueOf(spinnerModel.getId()));
                } else {
                    initSubCategory();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the subcategories of the chosen work-order category, passing its id in a categori_id
     * header, and rebuilds the subcategory spinner as placeholder plus results. Empty or error
     * responses fall back to initSubCategory, while a network failure leaves the spinner as it is.
     */
    private void getWorkOrderSubCategoryList(String parentId) {
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData data2 = new HeaderData();
        data2.setKeyName("categori_id");
        data2.setValueName(parentId);
        headerDataList.add(data2);

        // The service is built per call from the header list, so each request carries only the
        // headers prepared for it.
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.facility-tasks.example/api/v1/", true, headerDataList).getWorkOrderSubCategory()
                .enqueue(new Callback<ManagerGeneralResponse>() {
                    @Override
                    public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                        // Callbacks arrive after the request completes. A fragment that is no
                        // longer attached has no activity, so every callback returns before
                        // touching views or resources.
                        if (getActivity() == null) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The activity is checked again before reading the body, as in the other
                        // fetch callbacks.
                        if (response.isSuccessful()) {
                            if (getActivity() == null) {
                                return;
                            }
                            ManagerGeneralResponse locationResponse = response.body();
                            // An empty or missing subcategory list, like an error response,
                            // resets the spinner to the placeholder.
                            if (locationResponse.getWorkOrderSubCategories() != null && locationResponse.getWorkOrderSubCategories().size() > 0) {

                                subCategoryList = new ArrayList<>();
                                ManagerLocationData data = new ManagerLocationData();
                                data.setName(TAG_SELECT_SUBCATEGORY);
                                data.setId(-999);
                                subCategoryList.add(data);

                                // Server rows follow the placeholder, so position 0 stays "Select
                                // Subcategory" and real choices start at 1.
                                subCategoryList.addAll(locationResponse.getWorkOrderSubCategories());

                                subCategoryAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), subCategoryList);
                                spnSubCategory.setAdapter(subCategoryAdapter);
                            } else {
                                initSubCategory();
                            }
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            // Status codes listed in Constant.mErrorCode get the generic
                            // service-down message instead of the response body.
                            initSubCategory();
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                initSubCategory();

                                // Other error bodies are parsed as LoginResponse JSON to show the
                                // server's message. An empty body shows nothing, and a null or
                                // unparsable body throws into the catch, which only prints it.
                                final String body = response.errorBody().string();
                                if (!TextUtils.isEmpty(body)) {
                                    LoginResponse mError = new Gson().fromJson(body, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }


    /**
     * Resets the area spinner to only its placeholder, so submit leaves area unset. It is used at
     * start, for the location placeholder, and after any failed or empty area fetch.
     */
    private void initArea() {
        areaList = new ArrayList<>();
        ManagerLocationData data = new ManagerLocationData();
        data.setName(TAG_SELECT_AREA);
        data.setId(-999);
        areaList.add(data);
        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);
    }

    /**
     * Loads pest-control supervisors for the organization id, which is passed as the call's
     * argument rather than as a header. It only stores the list and does not touch the spinner;
     * the pest-control button binds it later. Example: three supervisors give five rows
     * (placeholder, "All" and three names), while one supervisor gives two rows and no "All".
     */
    private void getPestControlSV() {
        ArrayList<HeaderData> list = new ArrayList<>();
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(
                VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://api.facility-tasks.example/api/v1/", true, list);
        velsaNixAppService.getPestControlSVList(Preferences.getOrganizationId(VelsaNixApp.getAppContext()))
                .enqueue(new Callback<ManagerGeneralResponse>() {
                    @Override
                    public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            if (getActivity() == null) {
                                return;
                            }
                            ManagerGeneralResponse managerResponse = response.body();
                            // An empty or missing user list leaves the previous mPestControlSVList
                            // in place, which stays empty unless an earlier call filled it.
                            if (managerResponse.getUserList() != null && managerResponse.getUserList().size() > 0) {

                                mPestControlSVList = new ArrayList<>();
                                UserInfoData userInfoData = new UserInfoData();
                                userInfoData.setUserId(-999);
                                userInfoData.setFirstname(SELECT_USER);
                                userInfoData.setLastname("");
                                mPestControlSVList.add(userInfoData);

                                if (managerResponse.getUserList().size() > 1){
                                    UserInfoData userInfoData2 = new UserInfoData();
                                    userInfoData2.setUserId(-888);
                                    userInfoData2.setFirstname(SELECT_ALL);
                                    userInfoData2.setLastname("");
                                    mPestControlSVList.add(userInfoData2);
                                }

                                // Users are appended after the one or two added rows;
                                // submitIssueLog filters out both ids when expanding "All".
                                mPestControlSVList.addAll(managerResponse.getUserList());


                            }
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                final String body = response.errorBody().string();
                                if (!TextUtils.isEmpty(body)) {
                                    LoginResponse mError = new Gson().fromJson(body, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }


    /**
     * Loads the areas of a location, sending its id in a location_id header, and rebuilds the area
     * spinner. Unlike the other fetches, a network failure here also resets the spinner and shows
     * the not-connected message.
     */
    private void getArea(String id) {
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData data2 = new HeaderData();
        data2.setKeyName("location_id");
        data2.setValueName(id);
        headerDataList.add(data2);

        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.facility-tasks.example/api/v1/", true, headerDataList).getArea()
                .enqueue(new Callback<ManagerGeneralResponse>() {
                    @Override
                    public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Resetting on failure keeps areas of an earlier location from staying
                        // selectable.
                        initArea();
                        Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            if (getActivity() == null) {
                                return;
                            }
                            ManagerGeneralResponse locationResponse = response.body();
                            // A successful response with no areas resets the area spinner to the
                            // placeholder, so no area of the previous location stays selectable.
                            if (locationResponse.getArea() != null && locationResponse.getArea().size() > 0) {

                                areaList = new ArrayList<>();
                                ManagerLocationData data = new ManagerLocationData();
                                data.setName(TAG_SELECT_AREA);
                                data.setId(-999);
                                areaList.add(data);

                                areaList.addAll(locationResponse.getArea());

                                areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
                                spnArea.setAdapter(areaAdapter);
                            } else {
                                initArea();
                            }
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            initArea();
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                initArea();

                                final String body = response.errorBody().string();
                                if (!TextUtils.isEmpty(body)) {
                                    LoginResponse mError = new Gson().fromJson(body, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Loads the organization's locations, sending org_id and a fixed type of ServiceRequest as
     * headers, and rebuilds the location spinner as placeholder plus results. An empty result
     * keeps the lone placeholder from initListener, so no location can pass validation.
     */
    private void getLocation() {
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData data2 = new HeaderData();
        data2.setKeyName("org_id");
        data2.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        list.add(data2);

        HeaderData data3 = new HeaderData();
        data3.setKeyName("type");
        data3.setValueName("ServiceRequest");
        list.add(data3);

        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.facility-tasks.example/api/v1/", true, list);
        velsaNixAppService.getLocation()
                .enqueue(new Callback<ManagerGeneralResponse>() {
                    @Override
                    public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            if (getActivity() == null) {
                                return;
                            }
                            ManagerGeneralResponse locationResponse = response.body();
                            if (locationResponse.getLocation() != null && locationResponse.getLocation().size() > 0) {

                                locationList = new ArrayList<>();
                                ManagerLocationData data = new ManagerLocationData();
                                data.setName(TAG_SELECT_LOCATION);
                                data.setId(-999);
                                locationList.add(data);

                                // Locations follow the placeholder, so the location listener
                                // treats position 0 as no choice.
                                locationList.addAll(locationResponse.getLocation());

                                locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
                                spnLocation.setAdapter(locationAdapter);
                            }
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                final String body = response.errorBody().string();
                                if (!TextUtils.isEmpty(body)) {
                                    LoginResponse mError = new Gson().fromJson(body, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Loads the work-order categories for the organization through an org_id header and rebuilds
     * the category spinner. onCreateView calls it only for facility-ops accounts, whose spinner
     * row is visible.
     */
    private void getWorkOrderCategoryList() {
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData data2 = new HeaderData();
        data2.setKeyName("org_id");
        data2.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        list.add(data2);

        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.facility-tasks.example/api/v1/", true, list);
        velsaNixAppService.getWorkOrderCategory()
                .enqueue(new Callback<ManagerGeneralResponse>() {
                    @Override
                    public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            if (getActivity() == null) {
                                return;
                            }
                            ManagerGeneralResponse managerResponse = response.body();
                            if (managerResponse.getWorkOrderCategories() != null && managerResponse.getWorkOrderCategories().size() > 0) {

                                categoryList = new ArrayList<>();
                                ManagerLocationData data = new ManagerLocationData();
                                data.setName(TAG_SELECT_CATEGORY);
                                data.setId(-999);
                                categoryList.add(data);

                                categoryList.addAll(managerResponse.getWorkOrderCategories());

                                categoryAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), categoryList);
                                spnWorkorderCategory.setAdapter(categoryAdapter);
                            }
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                final String body = response.errorBody().string();
                                if (!TextUtils.isEmpty(body)) {
                                    LoginResponse mError = new Gson().fromJson(body, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }



    /**
     * Builds and posts the request after confirmation. A selected "All" row (-888) produces a
     * RequestSupertaskPeriodictask with a list of assignee ids; any other user produces a
     * RequestSupertaskPeriodictaskOnly with that single id. Both bodies carry the same remaining
     * fields: status, task type, organization, category, subject, request type, location, optional
     * area and work-order ids, notes, start date and time, and encoded photos. On success it
     * either uploads the pending video or clears the form and informs the user.
     */
    private void submitIssueLog() {
        radioGroup.getCheckedRadioButtonId();
        int selectedId1 = radioGroupCategory.getCheckedRadioButtonId();

        // The checked radio button's visible label becomes strCategory, which prefixes the success
        // toast. onSwipeRight only gets here once a button is checked.
        RadioButton radioButton = (RadioButton) rootView.findViewById(selectedId1);
        Logger.e("SELECTED VALUE : "+radioButton.getText().toString());
        strCategory = radioButton.getText().toString();
        strCategory = MyUtils.replaceNewLineCharInsert(strCategory);
        strTask = edtTaskName.getText().toString().trim();
        strNotes = edtNotes.getText().toString().trim();
        strStartDate = txtStartDate.getText().toString().trim();
        strStartTime = txtStartTime.getText().toString().trim();
        strTask = MyUtils.replaceNewLineCharInsert(strTask);
        strNotes = MyUtils.replaceNewLineCharInsert(strNotes);
        UserInfoData user = (UserInfoData) spnUserList.getSelectedItem();

        ManagerLocationData location = (ManagerLocationData) spnLocation.getSelectedItem();
        ManagerLocationData area = (ManagerLocationData) spnArea.getSelectedItem();
        ManagerLocationData workOrderCategory = (ManagerLocationData) spnWorkorderCategory.getSelectedItem();
        ManagerLocationData workOrderSubCategory = (ManagerLocationData) spnSubCategory.getSelectedItem();



        RequestSupertaskPeriodictask data = new RequestSupertaskPeriodictask();
        RequestSupertaskPeriodictaskOnly requestSupertaskPeriodictaskOnly = new RequestSupertaskPeriodictaskOnly();
        // Filled only in the "All" branch, where it becomes the body's assignee list.
        ArrayList<Long> userList = new ArrayList<>();
        if(user.getUserId() == -888){
            // Which list "All" expands to depends on two flags. Outside a sub-organization with
            // cleaning service, it uses every real user in mUserList. With pest control, it uses
            // every supervisor in mPestControlSVList. In a sub-organization with cleaning service,
            // no loop runs and userList is sent empty.
            if (isCleaningService && !Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())){
                for (UserInfoData item : mUserList) {
                    if (item.getUserId() != -999 && item.getUserId() != -888) {
                        userList.add(item.getUserId());
                    }
                }
                // Example: when getUserList never succeeded, mUserList holds only the "All" row,
                // the loop skips it, and the method stops with the no-user toast before any
                // progress dialog or request.
                if (userList.size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.no_user), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (!isCleaningService) {

                    for (UserInfoData item : mPestControlSVList) {
                        if (item.getUserId() != -999 && item.getUserId() != -888) {
                            userList.add(item.getUserId());
                        }
                    }
                    if (userList.size() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.no_user), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            data.setStatus_id(1);

            data.setTasktype("ServiceRequest");



            data.setOrg_id(Preferences.getOrganizationId(VelsaNixApp.getAppContext()));

            data.setAssigned_to_id(userList);
            // The category field gets the name from categoryhashMap, keyed by the checked button's
            // id, while strCategory keeps the displayed label for the success message.
            data.setCategory(categoryhashMap.get(radioGroupCategory.getCheckedRadioButtonId()));
            data.setSubject(strTask);

            if (isCleaningService) {
                data.setRequestType("Cleaning");
            } else {
                data.setRequestType("PestControl");
            }
            data.setLocation_id(location.getId());
            // Area and work-order ids are set only when a real row is selected; a placeholder
            // leaves that field unset.
            if (area.getId() != -999) {
                data.setArea_id(area.getId());
            }
            // A hidden work-order spinner has no adapter and returns null, so these ids are also
            // skipped for accounts that are not facility ops.
            if (workOrderCategory != null && workOrderCategory.getId() != -999) {
                data.setWorkorderCategory_id(String.valueOf(workOrderCategory.getId()));
            }
            if (workOrderSubCategory != null && workOrderSubCategory.getId() != -999) {
                data.setSub_category_id(String.valueOf(workOrderSubCategory.getId()));
            }
            // Start date and time are sent as the displayed text.
            data.setStart_date(strStartDate);
            data.setStart_time(strStartTime);

            if (TextUtils.isEmpty(strNotes)) {
                data.setNotes("");
            } else {
                data.setNotes(strNotes);
            }

            // Each gallery entry is a gallery_item view whose first child is the thumbnail
            // ImageView. setGallery stored the file path in its tag, and the file at that path is
            // encoded by MyUtils.getEncodedImage and marked BEFORE.
            ArrayList<ImageModel> locationImageList = new ArrayList<>();
            LinearLayout gallery = lnrgallery;
            int count = gallery.getChildCount();
            for (int i = 0; i < count; i++) {
                RelativeLayout child = (RelativeLayout) gallery.getChildAt(i);
                ImageView imageView = (ImageView) child.getChildAt(0);
                ImageModel model = new ImageModel();
                model.setImage(MyUtils.getEncodedImage(imageView.getTag().toString()));
                model.setType("Before".toUpperCase());
                Logger.e("@@@@@@@ childcount" + imageView.getTag());
                locationImageList.add(model);
            }
            data.setImages(locationImageList);



        } else {
            // Single-assignee body: the same fields as in the branch above, with the selected user
            // as the only assignee.
            requestSupertaskPeriodictaskOnly.setStatus_id(1);

            requestSupertaskPeriodictaskOnly.setTasktype("ServiceRequest");



            requestSupertaskPeriodictaskOnly.setOrg_id(Preferences.getOrganizationId(VelsaNixApp.getAppContext()));

            // Any real user row reaches here, including the only user when the list has no "All"
            // row.
            requestSupertaskPeriodictaskOnly.setAssigned_to_id(user.getUserId());
            requestSupertaskPeriodictaskOnly.setCategory(categoryhashMap.get(radioGroupCategory.getCheckedRadioButtonId()));
            requestSupertaskPeriodictaskOnly.setSubject(strTask);

            if (isCleaningService) {
                requestSupertaskPeriodictaskOnly.setRequestType("Cleaning");
            } else {
                requestSupertaskPeriodictaskOnly.setRequestType("PestControl");
            }
            requestSupertaskPeriodictaskOnly.setLocation_id(location.getId());
            if (area.getId() != -999) {
                requestSupertaskPeriodictaskOnly.setArea_id(area.getId());
            }
            if (workOrderCategory != null && workOrderCategory.getId() != -999) {
                requestSupertaskPeriodictaskOnly.setWorkorderCategory_id(String.valueOf(workOrderCategory.getId()));
            }
            if (workOrderSubCategory != null && workOrderSubCategory.getId() != -999) {
                requestSupertaskPeriodictaskOnly.setSub_category_id(String.valueOf(workOrderSubCategory.getId()));
            }

            requestSupertaskPeriodictaskOnly.setStart_date(strStartDate);
            requestSupertaskPeriodictaskOnly.setStart_time(strStartTime);

            if (TextUtils.isEmpty(strNotes)) {
                requestSupertaskPeriodictaskOnly.setNotes("");
            } else {
                requestSupertaskPeriodictaskOnly.setNotes(strNotes);
            }

            ArrayList<ImageModel> locationImageList = new ArrayList<>();
            LinearLayout gallery = lnrgallery;
            int count = gallery.getChildCount();
            for (int i = 0; i < count; i++) {
                RelativeLayout child = (RelativeLayout) gallery.getChildAt(i);
                ImageView imageView = (ImageView) child.getChildAt(0);
                ImageModel model = new ImageModel();
                model.setImage(MyUtils.getEncodedImage(imageView.getTag().toString()));
                model.setType("Before".toUpperCase());
                Logger.e("@@@@@@@ childcount" + imageView.getTag());
                locationImageList.add(model);
            }
            requestSupertaskPeriodictaskOnly.setImages(locationImageList);
        }

        // Logs the JSON of whichever body is about to be sent.
        if(user.getUserId() == -888){
            Logger.e("@@@@@ -888 if"+new Gson().toJson(data));
        } else {
            Logger.e("@@@@@ -888 else"+new Gson().toJson(requestSupertaskPeriodictaskOnly));
        }


        // The progress dialog opens only after every early return above, so those returns need no
        // dismiss.
        showProgressDialog();

        // The caller's own user id travels as a user_id header.
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName("" + Preferences.getUserId(VelsaNixApp.getAppContext()));
        list.add(headerData);


        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.facility-tasks.example/api/v1/", true, list);
        Call<ErrorResponse> call;

        // The same -888 test picks which of the two bodies goes to postSupertask.
        if(user.getUserId() == -888) {
            call = velsaNixAppService.postSupertask(data);
        } else {
            call = velsaNixAppService.postSupertask(requestSupertaskPeriodictaskOnly);
        }

        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                // On failure the form keeps its contents, so the user can swipe again.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                // Once the fragment is attached, the progress dialog closes for every response.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ErrorResponse authResponse = response.body();
                    Logger.e("@@@@@" + new Gson().toJson(authResponse));

                    // With a video pending, the form is cleared only after the upload finishes.
                    // The message, the category label plus the server text, is then shown by
                    // createIssueVideo.
                    if (mImageFile != null) {
                        createIssueVideo(authResponse.getTaskId(), strCategory+" "+authResponse.getMessage());
                    } else {
                        clearData();

                        // When the server reports the assignee online, a toast is shown; otherwise
                        // the message is posted as a system notification on this device.
                        if (authResponse.isUserOnline()){
                            Toast.makeText(getActivity(), strCategory+" "+authResponse.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            sendNotificationStartEnd(authResponse.getMessage());
                        }

                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // For other errors the server's message is parsed from the body and shown,
                        // and the form stays filled for correction.
                        final String body = response.errorBody().string();
                        if (!TextUtils.isEmpty(body)) {
                            LoginResponse mError = new Gson().fromJson(body, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * The form is reset to its starting state. Spinners return to their starting rows, the date
     * and time return to now, and attachments and the pending video are dropped. The category
     * radio group is rebuilt so the first category is checked again.
     */
    private void clearData() {
        edtTaskName.setText("");
        edtNotes.setText("");
        // Mirrors the mode buttons: cleaning selects row 1 once getUserList has added rows, while
        // pest control returns to "Select supervisor" so a supervisor must be chosen again.
        spnUserList.setSelection(isCleaningService && mUserList.size() > 1 ? 1 : 0);
        // Position 0 of each of these spinners is its -999 placeholder row.
        spnLocation.setSelection(0);
        spnArea.setSelection(0);
        spnWorkorderCategory.setSelection(0);
        spnSubCategory.setSelection(0);

        // Date and time return to the current values, not the previous task's.
        txtStartDate.setText(MyUtils.getCurrentDate());
        txtStartTime.setText(MyUtils.getCurrentTimeOnlyHHMM());

        lnrgallery.removeAllViews();
        lnrgallery.invalidate();

        lnrVideogallery.removeAllViews();
        lnrVideogallery.invalidate();
        // With both rows emptied, these calls hide the photo and video containers.
        removeSpace();
        removeVideoSpace();

        // Dropping the file reference keeps the next submit from uploading this video again.
        mImageFile = null;
        setRadioGroup();
    }

    private void setCategory() {
        List<SpinnerModel> list = new ArrayList<>();
        SpinnerModel model = new SpinnerModel();
        model.setTitle("Select Category");
        model.setId(-999);
        list.add(model);

        SpinnerModel model1 = new SpinnerModel();
        model1.setTitle("Urgent");
        model1.setId(1);
        list.add(model1);
        SpinnerModel model2 = new SpinnerModel();
        model2.setTitle("Routine");
        model2.setId(2);
        list.add(model2);
        SpinnerModel model3 = new SpinnerModel();
        model3.setTitle("Reactive");
        model3.setId(3);
        list.add(model3);
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), list);
    }

    /**
     * Posts a system notification with the server message; tapping it opens LoginActivity on top
     * of its declared parent stack. The id is whole seconds since the epoch modulo
     * Integer.MAX_VALUE, and it is also the PendingIntent request code, so notifications from
     * different seconds stay separate. Example: 1,000,000,999 ms gives id 1,000,000, and a second
     * notification within that same second reuses the id and replaces the first.
     */
    private void sendNotificationStartEnd(String msg) {
        Logger.e("@@@@@ sendNotificationStartEnd");
        Intent resultIntent = new Intent(VelsaNixApp.getAppContext(), LoginActivity.class);
        resultIntent.putExtra("test", "testing");

        int notif = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(VelsaNixApp.getAppContext());
        stackBuilder.addParentStack(LoginActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                notif,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Before API 16 the shared builder is used; newer versions build a fuller notification
        // below.
        if (Build.VERSION.SDK_INT < 16) {
            NotificationCompat.Builder builder = buildNotificationCommon(VelsaNixApp.getAppContext())
                    .setSmallIcon(R.mipmap.notification)
                    .setContentTitle("Service task request")
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) VelsaNixApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notif, builder.build());
        } else {
            Uri alarmSound2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap icon = BitmapFactory.decodeResource(VelsaNixApp.getAppContext().getResources(), R.mipmap.ic_launcher);
            NotificationManager manager = (NotificationManager) VelsaNixApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // The app name doubles as channel id. From API 26 on, a notification needs an existing
            // channel, so one is created here with high importance, red light and vibration.
            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Service task request", importance);
                notificationChannel.setDescription(msg);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                manager.createNotificationChannel(notificationChannel);
            }

            // The sound, lights and vibration set on this builder apply before API 26; from API 26
            // on, the channel's settings govern them.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(VelsaNixApp.getAppContext())
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setLights(Color.RED, 3000, 3000)
                    .setSound(alarmSound2)
                    .setContentTitle("Service task request")
                    .setSmallIcon(R.mipmap.notification)
                    .setLargeIcon(icon)
                    .setContentIntent(resultPendingIntent)
                    .setContentText(msg)
                    .setChannelId(NOTIFICATION_CHANNEL_ID);

            // BigTextStyle shows the whole message when expanded instead of one truncated line.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg);
            bigTextStyle.setBigContentTitle("Service task request");
            bigTextStyle.setSummaryText(msg);
            builder.setStyle(bigTextStyle);
            // Maximum priority asks systems before API 26 to surface the notification prominently;
            // on newer ones the channel importance set above plays this role.
            builder.setPriority(Notification.PRIORITY_MAX);

            manager.notify(notif, builder.build());
        }
    }


    /**
     * Restores the camera output path after recreation, for example when the process is ended
     * while the camera app is open. Without it, onActivityResult would have no path to read. A
     * path that is already set is not overwritten.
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
        // Saves the pending camera output path for onCreate to restore.
        outState.putString("imgPath", imgPath);
    }

    /**
     * Keeps the host activity for launching the full-screen image viewer with a shared-element
     * transition.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Inflates the layout and sets the host's title, then runs initView before initListener,
     * because the listeners attach to views initView binds. Network loads start last, so their
     * callbacks replace placeholder rows that already exist. Sub-organization clients skip the
     * user list and only facility-ops accounts load work-order categories; offline, every spinner
     * keeps its placeholder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manager_supertask_create, container, false);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        } else if (getActivity() instanceof ManagerMainActivity) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }

        new BaseBackPressedListener(getActivity());
        initView(rootView);
        initListener();

        if (isNetworkAvailable()) {
            getLocation();
            if (!Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())){
                getUserList();
            }
            if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
                getWorkOrderCategoryList();
            }
            getPestControlSV();
        } else {
            showAlertDialog();
        }
        return rootView;
    }

    /**
     * Shows a yes/no dialog: yes dismisses it and calls submitIssueLog, and no only dismisses it.
     * An older dialog still on screen is dismissed first, so repeated swipes do not stack dialogs.
     */
    private void conformDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The dialog cannot be cancelled by back or an outside tap, so the user must answer with a
        // button.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(getString(R.string.msg_create_service_request));
        alertDialogBuilder.setPositiveButton(getString(R.string.action_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        submitIssueLog();
                    }
                });

        alertDialogBuilder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Offers camera, gallery or cancel on API 30 and above. Choices are matched on their displayed
     * text, so these branches run only when the string resources read exactly "Take Photo",
     * "Choose from Gallery" and "Cancel".
     */
    private void selectImage() {
        final CharSequence[] items = {getString(R.string.lbl_take_photo), getString(R.string.lbl_choose_photo_from_gallery), getString(R.string.alert_txt_cancel_small)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {

                    try {
                        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture starts only when some installed app handles
                        // ACTION_IMAGE_CAPTURE.
                        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                // createImageFile also sets imgPath, which onActivityResult reads
                                // after the camera writes the full-size image into this file.
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                            }
                            if (photoFile != null) {
                                // The file is shared through FileProvider under the authority
                                // "com.velsanix.pro". That authority must match the provider
                                // declared for the app, or getUriForFile throws and the exception
                                // is printed.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        FileProvider.getUriForFile(getActivity(),
                                                "com.velsanix.pro",
                                                photoFile));
                                // For this request code, onActivityResult ignores the result
                                // intent and reads the saved path instead.
                                startActivityForResult(cameraIntent, CAMERA_IMAGE_CAPTURE_NORMAL);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (items[item].equals("Choose from Gallery")) {
                    try {
                        Intent pickPhoto = new Intent();
                        pickPhoto.setType("image/*");
                        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(pickPhoto, "Choose a Picture"), PICK_IMAGE_GALLARY);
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
     * Routes activity results by request code. Each image route keeps files under 200 KB as they
     * are. Larger ones are resized with 576 and 486 as limits, saved as a new file and checked
     * again; one still too large is refused with a toast. Accepted images are loaded by Glide as
     * 100×100 bitmaps and added to the gallery with the file path as tag. Videos must be mp4 files
     * of at most 50 whole megabytes, and any exception in this method is caught and printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 203) {
                // The crop library's result holds the cropped file URI or, on failure, the error
                // shown below.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The URI is turned into a file path because attachments are later read from
                    // disk by path.
                    String image_data = FilePickUtils.getSmartFilePath(getActivity(), resultUri);
                    if (image_data != null) {
                        try {
                            if (!TextUtils.isEmpty(image_data)) {
                                File mFile = new File(image_data);
                                // A path that is not a regular file gets the invalid-path message.
                                if (mFile.isFile()) {
                                    // The division is on long values before widening to double, so
                                    // sizes truncate to whole kilobytes. 204,799 bytes gives 199
                                    // and is kept as is, while 204,800 bytes gives 200 and goes
                                    // through resizing.
                                    double imageSize = (mFile.length() / 1024);
                                    Logger.e("@@@ Image Camera : " + imageSize + " @@ " + mFile.getAbsolutePath());
                                    if (imageSize < 200) {
                                        imageUrl = image_data;
                                        // Glide loads asynchronously, and setGallery adds the
                                        // thumbnail only when the bitmap is ready, so the gallery
                                        // count rises then and not here.
                                        Glide.with(getActivity())
                                                .load("file:///" + image_data)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        setGallery(resource, image_data);
                                                    }
                                                });
                                    } else {
                                        // Example: a 350 KB photo resized to a 120 KB copy is
                                        // attached by the copy's path, while a copy still at 260
                                        // KB is refused.
                                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(image_data, 576, 486);
                                        String mImagePath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                                        Logger.e("@@@ IMAGE PATH : " + mImagePath);
                                        File mFile2 = new File(mImagePath);
                                        if (mFile2.isFile()) {
                                            double imageSize2 = (mFile2.length() / 1024);
                                            Logger.e("@@@ FILe SIZE : " + imageSize2);
                                            if (imageSize2 < 200) {
                                                Glide.with(getActivity())
                                                        .load("file:///" + mImagePath)
                                                        .asBitmap()
                                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                                            @Override
                                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                setGallery(resource, mImagePath);
                                                            }
                                                        });
                                                imageUrl = mImagePath;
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
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(getActivity(), getString(R.string.lbl_cropping_failed) + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == Activity.RESULT_OK) {
                // A camera capture is read from imgPath, the file the camera was told to write.
                File mFile = new File(getImagePath());
                if (mFile.isFile()) {
                    double imageSize = (mFile.length() / 1024);
                    Logger.e("@@@ Image Camera : " + imageSize + " @@ " + mFile.getAbsolutePath());
                    if (imageSize < 200) {
                        imageUrl = getImagePath();
                        Glide.with(getActivity())
                                .load("file:///" + getImagePath())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setGallery(resource, getImagePath());
                                    }
                                });
                    } else {
                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String mImagePath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + mImagePath);
                        File mFile2 = new File(mImagePath);
                        if (mFile2.isFile()) {
                            double imageSize2 = (mFile2.length() / 1024);
                            Logger.e("@@@ FILe SIZE : " + imageSize2);
                            if (imageSize2 < 200) {
                                Glide.with(getActivity())
                                        .load("file:///" + mImagePath)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                setGallery(resource, mImagePath);
                                            }
                                        });
                                imageUrl = mImagePath;
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK && data != null) {
                // A gallery pick is resolved from its content URI to a file path before the same
                // size rules apply.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String imagePath = FilePickUtils.getSmartFilePath(getActivity(), uri);
                        try {
                            if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
                                File mFile = new File(imagePath);
                                if (mFile.isFile()) {
                                    long imageSize = (mFile.length() / 1024);
                                    if (imageSize < 200) {
                                        Glide.with(getActivity())
                                                .load("file:///" + imagePath)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        setGallery(resource, imagePath);
                                                    }
                                                });
                                        imageUrl = imagePath;
                                    } else {
                                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);
                                        String mImagePath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                                        Logger.e("@@@ IMAGE PATH : " + mImagePath);
                                        File mFile2 = new File(mImagePath);
                                        if (mFile2.isFile()) {
                                            double imageSize2 = (mFile2.length() / 1024);
                                            Logger.e("@@@ FILe SIZE : " + imageSize2);
                                            if (imageSize2 < 200) {
                                                Glide.with(getActivity())
                                                        .load("file:///" + mImagePath)
                                                        .asBitmap()
                                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                                            @Override
                                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                setGallery(resource, mImagePath);
                                                            }
                                                        });
                                                imageUrl = mImagePath;
                                            } else {
                                                Toast.makeText(getActivity(), getString(R.string.lbl_gallery_validation), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if ((requestCode == REQUEST_TAKE_GALLERY_VIDEO || requestCode == REQUEST_TAKE_CAMARE_VIDEO) && resultCode == Activity.RESULT_OK && data != null) {
                // Both video routes resolve the returned URI through getPath, a MediaStore query,
                // and accept only names ending in lowercase ".mp4".
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    String imagePath = getPath(selectedImageUri);
                    if ((imagePath != null) && (!TextUtils.isEmpty(imagePath))) {
                        File pickedFile = new File(imagePath);
                        if (pickedFile != null && pickedFile.isFile()) {
                            if (pickedFile.getName().endsWith(".mp4")) {

                                // Two integer divisions floor the size to whole megabytes, so
                                // anything under 51 MB passes. 53,000,000 bytes gives 51,757 KB,
                                // then 50, and is accepted; 53,477,376 bytes gives 51 and is
                                // refused.
                                long size = (long) (((pickedFile.length() / 1024) / 1024));
                                if (size <= 50) {
                                    // Accepting a video replaces any earlier one, both in this
                                    // field and in setVideoGallery, which clears the video row
                                    // first.
                                    mImageFile = pickedFile;
                                    setVideoGallery(imagePath);
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.lbl_video_validation), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.lbl_select_mp4), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Other request codes go to the base implementation.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Absolute path of the file the camera was asked to fill. createImageFile sets it, and the
     * saved instance state keeps it across recreation.
     */
    private String imgPath;

    /**
     * Creates an empty jpg in the app-specific external pictures directory and records its path in
     * imgPath. createTempFile inserts a random part between prefix and suffix, so two captures in
     * the same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Adds one photo thumbnail to lnrgallery. The ImageView's tag holds the file path that
     * submitIssueLog encodes; tapping opens the full-screen viewer, and the close icon removes the
     * entry.
     */
    private void setGallery(Bitmap bitmap, final String imagePath) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.galleryItem);
        final ImageView close = (ImageView) view.findViewById(R.id.imageClose);
        close.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(imagePath);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static isOpen flag is set before launching, so a quick second tap cannot
                // open another viewer while it remains set.
                if ((activity != null) && !ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(activity, ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
                    // From API 21 the thumbnail view is shared with the viewer under the
                    // transition name "profile".
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation((Activity) activity, view, "profile");
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal only happens while the camera button is enabled; removeSpace then hides
                // the row if this was the last photo.
                if (imageCamera.isEnabled()) {
                    lnrgallery.removeView(view);
                    lnrgallery.invalidate();
                    removeSpace();
                }
            }
        });
        // Calling removeSpace after the add makes a hidden gallery visible again.
        lnrgallery.addView(view);
        removeSpace();
    }

    /**
     * Shows the photo row only when it has at least one thumbnail, so an empty row takes no space;
     * removeVideoSpace does the same for the video row.
     */
    private void removeSpace() {
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
        }
    }

    private void removeVideoSpace() {
        if (lnrVideogallery.getChildCount() > 0) {
            lnrVideogallery.setVisibility(View.VISIBLE);
        } else {
            lnrVideogallery.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the file path behind a content URI through its MediaStore _data column, which
     * MediaStore.Images.Media.DATA also names for video rows. Returns null when the query gives no
     * cursor, and the cursor is closed in every other case.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else return null;
    }

    /**
     * Shows the single attached video. The row is cleared first and the inflated gallery_item gets
     * a Glide thumbnail. Tapping plays the file, and the corner icon removes it and clears
     * mImageFile.
     */
    private void setVideoGallery(String path) {
        lnrVideogallery.removeAllViews();
        // lnrgallery is passed only for layout parameters; attachToRoot is false, and the view is
        // added to lnrVideogallery below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.galleryItem);
        final ImageView imageplay = (ImageView) view.findViewById(R.id.imageClose);
        imageplay.setVisibility(View.VISIBLE);
        // Glide loads asynchronously, and thumbnail(0.1f) shows a tenth-size version while the
        // full frame loads.
        Glide.with(getContext())
                .load(path)
                .thumbnail(0.1f)
                .into(imageView);

        imageView.setTag(path);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra(VideoPlayerActivity.TAG_VIDEO, "file:///" + path);
                    startActivity(intent);
                } else {
                    showAlertDialog();
                }
            }
        });
        imageplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal also drops mImageFile, so a later submit sends no video.
                if (imageCamera.isEnabled()) {
                    mImageFile = null;
                    lnrVideogallery.removeView(view);
                    lnrVideogallery.invalidate();
                    removeVideoSpace();
                }
            }
        });
        lnrVideogallery.addView(view);
        removeVideoSpace();
    }

    /**
     * Offers two video sources by index: 0 picks from the gallery and 1 records with the camera.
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

    /**
     * No output file is given, so the camera app returns the recording's URI in the result intent,
     * which onActivityResult resolves with getPath.
     */
    private void takeVideoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, REQUEST_TAKE_CAMARE_VIDEO);
    }

    /**
     * ACTION_PICK on the external video collection returns a MediaStore URI that getPath can
     * resolve.
     */
    public void chooseVideoFromGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_TAKE_GALLERY_VIDEO);
    }

    public void createIssueVideo(long task_id, final String mMessage) {
        showProgressDialog();

        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData data1 = new HeaderData();
        data1.setKeyName("task_id");
        data1.setValueName(String.valueOf(task_id));
        list.add(data1);

        File file = new File(mImageFile.getPath());

        // The whole file becomes the part body; the picker already limited it to under 51 MB.
        RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", mImageFile.getName(), requestFile);

        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.facility-tasks.example/api/v1/", true, list);

        velsaNixAppService.uploadCreateIssueVideo(body).enqueue(new Callback<IssueLogResponse>() {
            @Override
            public void onFailure(Call<IssueLogResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                Logger.e("@@ Failed Video");
                clearData();
            }

            @Override
            public void onResponse(Call<IssueLogResponse> call, Response<IssueLogResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    Logger.e("@@ Success Video");
                    Toast.makeText(getActivity(), mMessage, Toast.LENGTH_SHORT).show();
                    clearData();
                } else if (response.code() == 404) {

                    // A 404 gets its own message that the video was not created, while the task
                    // posted just before already exists.
                    Toast.makeText(getActivity(), getString(R.string.lbl_video_is_not_created), Toast.LENGTH_SHORT).show();
                    clearData();
                } else {
                    try {
                        Logger.e("@@@@@Unsuccessfull");
                        final String body = response.errorBody().string();
                        if (!TextUtils.isEmpty(body)) {
                            LoginResponse mError = new Gson().fromJson(body, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        clearData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Loads the organization's users through an org_id header for cleaning-service assignment;
     * onCreateView skips it for sub-organization clients. A non-empty result becomes placeholder,
     * "All" when more than one user, then the users, and is bound at once. Example: four users
     * give six rows with "All" at row 1; one user gives two rows with that user at row 1.
     */
    private void getUserList() {
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData data2 = new HeaderData();
        data2.setKeyName("org_id");
        data2.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        list.add(data2);

        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.facility-tasks.example/api/v1/", true, list);
        velsaNixAppService.getUserList()
                .enqueue(new Callback<ManagerGeneralResponse>() {
                    @Override
                    public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            if (getActivity() == null) {
                                return;
                            }
                            ManagerGeneralResponse locationResponse = response.body();
                            // An empty or missing list keeps whatever mUserList held, at first the
                            // single "All" row from initListener.
                            if (locationResponse.getUserList() != null && locationResponse.getUserList().size() > 0) {

                                mUserList = new ArrayList<>();
                                UserInfoData userInfoData = new UserInfoData();
                                userInfoData.setUserId(-999);
                                userInfoData.setFirstname(SELECT_USER);
                                userInfoData.setLastname("");
                                mUserList.add(userInfoData);

                                if (locationResponse.getUserList().size() > 1){
                                    UserInfoData userInfoData2 = new UserInfoData();
                                    userInfoData2.setUserId(-888);
                                    userInfoData2.setFirstname(SELECT_ALL);
                                    userInfoData2.setLastname("");
                                    mUserList.add(userInfoData2);
                                }

                                mUserList.addAll(locationResponse.getUserList());
                                // The adapter is replaced because mUserList is now a new list
                                // object that the old adapter does not hold.
                                userListAdapter = new ManagerUserSpinnerAdapter(VelsaNixApp.getAppContext(), mUserList);
                                spnUserList.setAdapter(userListAdapter);
                                if (isCleaningService) {
                                    // Row 1 is "All", or the only user when just one returned.
                                    spnUserList.setSelection(1);
                                }
                            }
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                final String body = response.errorBody().string();
                                if (!TextUtils.isEmpty(body)) {
                                    LoginResponse mError = new Gson().fromJson(body, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }
}
