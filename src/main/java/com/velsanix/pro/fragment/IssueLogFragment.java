/*
 * Collects an issue report (task name, notes, category, location, optional template, photo
 * thumbnails and one MP4 video) and sends it to the server. When the view is created, the category
 * list is built locally, while locations and templates are fetched over the network. Each of these
 * three lists starts with a placeholder entry at position 0. A right swipe on the submit control
 * validates the form and asks for confirmation; submitIssueLog then posts the issue with every
 * photo encoded from the file path stored as its thumbnail's tag. If a video was accepted,
 * createIssueVideo uploads it against the returned task id before the form is cleared and the
 * issue list opens. Picker, camera, cropper and NFC results all return through onActivityResult,
 * which checks file size and type before a thumbnail is added.
 */
package com.velsanix.pro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.VideoPlayerActivity;
import com.velsanix.pro.adapter.CustomSpinnerAdapter;
import com.velsanix.pro.adapter.IssueTemplatesSpinnerAdapter;
import com.velsanix.pro.adapter.MOESpinnerLocationAdapter;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.model.IssueTemplates;
import com.velsanix.pro.model.Request.IssueLogModel;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.IssueLogResponse;
import com.velsanix.pro.model.Responce.IssueTemplatesResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.navigation.BaseBackPressedListener;
import com.velsanix.pro.nfc.NFCDetactionActivity;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Progress dialogs, network checks, alert dialogs, getRightAngleImage and the fragment-replacing
 * helper are not defined here, so they come from BaseFragment or its ancestors.
 */
public class IssueLogFragment extends BaseFragment {
    /**
     * Static, so every instance shares it. onCreateView overwrites it with the localized label
     * before initListener and getSiteServer use it as the name of the placeholder location, whose
     * id is -999.
     */
    public static String TAG_SELECT_SCHOOL_NAME = "Select Location";

    /**
     * Request code for the NFC scan activity. It differs from the request codes 1 to 4 declared
     * further down, so onActivityResult can tell the results apart.
     */
    private static final int NFC_RESPONSE = 101;
    private EditText edtTaskName, edtNotes;
    /**
     * strTask and strNotes are captured from the text fields on each right swipe and read later by
     * submitIssueLog. strCategory is written only when the category spinner moves off its
     * placeholder, so it keeps the last real choice.
     */
    private String strTask, strNotes, strCategory, strTemplate;
    private TextView btnSwipe;
    private Spinner spnCategory, spnSite, spnTemplate;
    private ImageView imageCamera, imaeVideo, imageNFC;
    private LinearLayout lnrgallery, lnrVideogallery;

    /**
     * Index 0 is a placeholder that has only a task name. The template listener indexes this list
     * by spinner position, so it must be the same list the adapter shows.
     */
    private List<IssueTemplates> issueTemplates = new ArrayList<>();
    /**
     * Index 0 is the placeholder with id -999. The NFC lookup in onActivityResult searches this
     * list and treats index 0 as "not found".
     */
    private List<ManagerLocationData> mSchoolList;

    private IssueTemplatesSpinnerAdapter templateAdapter;
    private MOESpinnerLocationAdapter mQIAdapter;
    /**
     * Holds the path of the most recently accepted image. It is written in each image branch of
     * onActivityResult.
     */
    private String imageUrl = "";
    /**
     * Set in onAttach and used as the launching context for the full-screen image viewer and its
     * shared-element transition.
     */
    private Activity activity;

    /**
     * Starts the location list as an empty list so it is never null before initListener replaces
     * it.
     */
    public IssueLogFragment() {
        mSchoolList = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; for any other context, activity stays null and
        // tapping a thumbnail does nothing.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_issue_log, container, false);
        // Must run before initListener and getSiteServer, because both copy this label into the
        // placeholder location.
        TAG_SELECT_SCHOOL_NAME = getString(R.string.lbl_select_location);

        // Sets the title and resets the static nav index on whichever of the three host activities
        // holds this fragment. Any other host gets neither change.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
            MainActivity.navItemIndex = 0;  //selected item index
        } else if (getActivity() instanceof ManagerMainActivity) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
            ManagerMainActivity.navItemIndex = 0;  //selected item index
        } else if (getActivity() instanceof MainCrewActivity) {
            ((MainCrewActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
            MainCrewActivity.navItemIndex = 0;  //selected item index
        }
        // The instance is not kept, so any effect it has comes from its constructor.
        new BaseBackPressedListener(getActivity());

        // The order matters: views are bound first, listeners are attached next, and only then
        // does setCategory set the category adapter. Setting it last lets the category listener
        // observe the initial "Routine" selection.
        initView(rootView);
        initListener();
        setCategory();

        // Both requests start together. Each one shows the progress dialog and dismisses it in its
        // own callback.
        if (isNetworkAvailable()) {
            getSiteServer();
            getTemplates();
        } else {
            showAlertDialog();
        }

        return rootView;
    }

    /**
     * Clear Data after Insert Data
     */
    private void clearData() {
        // Used after a successful submit, and after every video-upload outcome except a thrown
        // error-parse exception, so the form is ready for the next issue.
        edtTaskName.setText("");
        edtNotes.setText("");
        spnSite.setSelection(0);
        spnTemplate.setSelection(0);
        // Position 2 is "Routine" in the list built by setCategory, the same default used on
        // creation.
        spnCategory.setSelection(2);
        lnrgallery.removeAllViews();
        lnrgallery.invalidate();

        // Dropping the video file means the next submit does not attempt a video upload.
        mImageFile = null;
        lnrVideogallery.removeAllViews();
        lnrVideogallery.invalidate();
        // Hides both rows now that they have no children.
        removeSpace();
        removeVideoSpace();
    }

    /**
     * Initi all views
     *
     * @param view
     */
    private void initView(final View view) {
        btnSwipe = view.findViewById(R.id.btnSwipe);
        edtTaskName = view.findViewById(R.id.txtTaskName);
        edtNotes = view.findViewById(R.id.edtNotes);
        // These four calls make the multi-line notes box scroll internally and show a scrollbar
        // inset in its padding.
        edtNotes.setVerticalScrollBarEnabled(true);
        edtNotes.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        edtNotes.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        edtNotes.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While a finger is on the notes box, the parent is told not to intercept touches, so the
        // text scrolls instead of the surrounding layout. Interception is handed back on
        // ACTION_UP. Returning false lets the EditText still handle the event
        // itself.
        edtNotes.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        spnCategory = view.findViewById(R.id.spnCatagory);
        spnTemplate = view.findViewById(R.id.spntemplate);
        spnSite = view.findViewById(R.id.spnSite);
        imageCamera = view.findViewById(R.id.imageCamera);
        lnrgallery = view.findViewById(R.id.lnrgallery);
        lnrVideogallery = view.findViewById(R.id.lnrVideogallery);
        imaeVideo = view.findViewById(R.id.imaeVideo);
        imageNFC = view.findViewById(R.id.imageNFC);

        // When NFC is forced, the site spinner is disabled, so a location can only be chosen by
        // scanning a tag. When NFC is merely enabled, the scan button is shown and the spinner
        // stays usable. Otherwise the scan button is hidden.
        if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
            spnSite.setEnabled(false);
        } else if (Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
        } else {
            imageNFC.setVisibility(View.GONE);
        }
    }

    /**
     * change visibility of gallery layout it gone it have not any images
     */
    private void removeSpace() {
        // Collapses the photo row when it is empty so it takes no space. It is called after every
        // add and remove.
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
        }
    }

    /**
     * change visibility of video gallery layout it gone it have not any video
     */
    private void removeVideoSpace() {
        // Same rule as removeSpace, applied to the single-slot video row.
        if (lnrVideogallery.getChildCount() > 0) {
            lnrVideogallery.setVisibility(View.VISIBLE);
        } else {
            lnrVideogallery.setVisibility(View.GONE);
        }
    }

    /**
     * Initi Lister
     */
    private void initListener() {

        // The scanned location id comes back through onActivityResult under NFC_RESPONSE.
        imageNFC.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), NFCDetactionActivity.class);
            startActivityForResult(intent, NFC_RESPONSE);
        });
        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "select category" placeholder. Picking it leaves strCategory
                // unchanged, and the swipe check on position 0 blocks submission instead.
                if (i != 0) {
                    SpinnerModel model = (SpinnerModel) adapterView.getItemAtPosition(i);
                    strCategory = model.getTitle();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A real template copies its task name and notes into the form and maps its
                // category name, ignoring case, onto the fixed positions from setCategory. For
                // example, "routine" selects position 2. Any other name selects the placeholder at
                // 0, so the user must pick a category before the swipe passes validation.
                if (i != 0) {
                    edtTaskName.setText(issueTemplates.get(i).getTask_name());
                    edtNotes.setText(issueTemplates.get(i).getNotes());
                    if (issueTemplates.get(i).getCategory().equalsIgnoreCase("Defect")) {
                        spnCategory.setSelection(1);
                    } else if (issueTemplates.get(i).getCategory().equalsIgnoreCase("Routine")) {
                        spnCategory.setSelection(2);
                    } else if (issueTemplates.get(i).getCategory().equalsIgnoreCase("Reactive")) {
                        spnCategory.setSelection(3);
                    } else {
                        spnCategory.setSelection(0);
                    }

                } else {
                    // Returning to the placeholder template empties both text fields and restores
                    // the "Routine" default.
                    edtNotes.setText("");
                    edtTaskName.setText("");
                    spnCategory.setSelection(2);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A placeholder-only list and adapter give the spinner an entry at position 0 before, or
        // without, a server response. getTemplates replaces both when templates arrive.
        issueTemplates = new ArrayList<>();
        IssueTemplates issueTemplate = new IssueTemplates();
        issueTemplate.setTask_name(getString(R.string.select_template));
        issueTemplates.add(issueTemplate);
        templateAdapter = new IssueTemplatesSpinnerAdapter(VelsaNixApp.getAppContext(), issueTemplates);
        spnTemplate.setAdapter(templateAdapter);

        // The -999 id marks the placeholder. The swipe check and submitIssueLog both compare
        // against it.
        mSchoolList = new ArrayList<>();
        ManagerLocationData schoolData = new ManagerLocationData();
        schoolData.setName(TAG_SELECT_SCHOOL_NAME);
        schoolData.setId(-999);
        mSchoolList.add(schoolData);
        mQIAdapter = new MOESpinnerLocationAdapter(VelsaNixApp.getAppContext(), mSchoolList);
        spnSite.setAdapter(mQIAdapter);

        imageCamera.setOnClickListener(v -> {
            // The photo limit is the number of thumbnails already in the row: with two, a third
            // may be added; with three, only the toast appears. Above API level 29 the own
            // camera/gallery dialog is used. Otherwise the image cropper activity starts, and its
            // result comes back under CropImage's request code.
            if (lnrgallery.getChildCount() < 3) {
                if (Build.VERSION.SDK_INT > 29) {
                    selectImage();
                } else {
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(VelsaNixApp.getInstance(), this);
                }
            } else {
                Toast.makeText(getActivity(), "You can attach maximum 3 images at a time", Toast.LENGTH_LONG).show();
            }
        });
        imaeVideo.setOnClickListener(v -> {
            showPictureDialog();
        });


        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
                // Checks run in order (location, then task text, then category), and only the
                // first failure is reported. The task and notes text is trimmed and passed through
                // MyUtils.replaceNewLineCharInsert before being stored for submitIssueLog.
                ManagerLocationData site = (ManagerLocationData) spnSite.getSelectedItem();
                strTask = edtTaskName.getText().toString().trim();
                strNotes = edtNotes.getText().toString().trim();
                strTask = MyUtils.replaceNewLineCharInsert(strTask);
                strNotes = MyUtils.replaceNewLineCharInsert(strNotes);
                // The cast assumes the site adapter returns ManagerLocationData items, which both
                // places that set it guarantee.
                if (site.getId() == -999) {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.msg_pls_select_location), Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(strTask)) {
                    edtTaskName.setError(getString(R.string.required) + " " + getString(R.string.lbl_task_small));
                } else if (spnCategory.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.lbl_select_category), Toast.LENGTH_SHORT).show();
                } else {
                    // Network availability is checked before the confirmation dialog, not at the
                    // moment of sending.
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
            public void onSwipeBottom() {
            }
        });
    }

    /**
     * Issue Logs Confirm Diloag
     */
    private void conformDialog() {

        // The dialog cannot be cancelled, so it closes only through Yes, which submits, or No,
        // which dismisses it.
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.msg_are_you_sure_create_activity_log));
        dialog.setPositiveButton(getString(R.string.action_yes), (dialog1, which) -> submitIssueLog());
        dialog.setNegativeButton(getString(R.string.action_no), (dialog1, which) -> dialog1.dismiss());

        dialog.create().show();
    }

    /**
     * Get Location List from Server
     */
    private void getSiteServer() {
        // The location request carries the organization id from preferences as an org_id header,
        // which ServiceGenerator attaches to the created service.
        showProgressDialog();
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData modelList = new HeaderData();
        modelList.setKeyName("org_id");
        modelList.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        list.add(modelList);
        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://washroomapi.example/api/v1/", true, list);

        Call<ManagerGeneralResponse> call = apiService.getLocation();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // CHECK NULL
                if (getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                // CHECK RESPONSE SUCCESSFUL
                if (response.isSuccessful()) {
                    ManagerGeneralResponse managerGeneralResponse = response.body();
                    // The list is replaced only when the server returns at least one location, so
                    // an empty reply keeps the placeholder-only spinner. A new adapter resets the
                    // selection to position 0.
                    if (managerGeneralResponse.getLocation() != null && managerGeneralResponse.getLocation().size() > 0) {
                        // CHECK NULL
                        if (getActivity() == null) {
                            return;
                        }
                        // The rebuilt list puts the placeholder first and the server's locations
                        // after it, keeping the index-0 rule that the NFC lookup relies on.
                        mSchoolList = new ArrayList<>();
                        ManagerLocationData schoolData = new ManagerLocationData();
                        schoolData.setName(TAG_SELECT_SCHOOL_NAME);
                        schoolData.setId(-999);
                        mSchoolList.add(schoolData);
                        mSchoolList.addAll(managerGeneralResponse.getLocation());
                        mQIAdapter = new MOESpinnerLocationAdapter(VelsaNixApp.getAppContext(), mSchoolList);
                        spnSite.setAdapter(mQIAdapter);
                    }

                } else {
                    // Status codes listed in Constant.mErrorCode are reported as the internet
                    // being down. Any other error body is parsed as a LoginResponse just to show
                    // its message. A failure to read or parse the body is only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {

                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(error, LoginResponse.class);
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
                // CHECK NULL
                if (getActivity() == null) {
                    return;
                }
                // On a transport failure the user sees the not-connected message, and the location
                // spinner keeps whatever it already had.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });

    }

    /**
     * Get Template List from Server
     */
    private void getTemplates() {
        showProgressDialog();
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData modelList = new HeaderData();
        // Templates are requested per user: the stored user id is sent as the sv_id header,
        // against a different base URL from the other calls.
        modelList.setKeyName("sv_id");
        modelList.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        list.add(modelList);
        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://templates.example/v3/pro/", true, list);

        Call<IssueTemplatesResponse> call = apiService.getTemplate();
        call.enqueue(new Callback<IssueTemplatesResponse>() {
            @Override
            public void onResponse(Call<IssueTemplatesResponse> call, Response<IssueTemplatesResponse> response) {
                // CHECK NULL
                if (getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                // CHECK RESPONSE SUCCESSFUL
                if (response.isSuccessful()) {
                    IssueTemplatesResponse issueTemplatesResponse = response.body();
                    // Unlike the location call, this one checks the body for null. It replaces the
                    // list only when at least one template comes back.
                    if (issueTemplatesResponse != null && issueTemplatesResponse.getIssue_templates() != null && issueTemplatesResponse.getIssue_templates().size() > 0) {
                        // CHECK NULL
                        if (getActivity() == null) {
                            return;
                        }
                        // The placeholder is put back at index 0 so that spinner positions still
                        // line up with the listener's indexing.
                        issueTemplates = new ArrayList<>();
                        IssueTemplates template = new IssueTemplates();
                        template.setTask_name(getString(R.string.select_template));
                        issueTemplates.add(template);
                        issueTemplates.addAll(issueTemplatesResponse.getIssue_templates());
                        templateAdapter = new IssueTemplatesSpinnerAdapter(VelsaNixApp.getAppContext(), issueTemplates);
                        spnTemplate.setAdapter(templateAdapter);
                    }

                } else {
                    // Same error handling as the location call, except that the parsed message is
                    // toasted with the activity as context.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {

                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // On failure the template progress dialog is dismissed here, and the spinner keeps
            // only its placeholder.
            @Override
            public void onFailure(Call<IssueTemplatesResponse> call, Throwable t) {
                // CHECK NULL
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });

    }

    /**
     * Initialise Category Spinner
     */
    private void setCategory() {
        // The order is fixed: placeholder, Defect, Routine, Reactive at positions 0 to 3. The
        // template listener and clearData select by these positions, so reordering here changes
        // what they pick.
        List<SpinnerModel> modelList = new ArrayList<>();
        SpinnerModel model = new SpinnerModel();
        model.setTitle(getString(R.string.lbl_select_category_msg));
        model.setId(-999);
        modelList.add(model);

        model = new SpinnerModel();
        model.setTitle("Defect");
        model.setId(1);
        modelList.add(model);

        model = new SpinnerModel();
        model.setTitle("Routine");
        model.setId(2);
        modelList.add(model);

        model = new SpinnerModel();
        model.setTitle("Reactive");
        model.setId(3);
        modelList.add(model);

        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), modelList);
        spnCategory.setAdapter(adapter);
        // "Routine" is the default category for a new form.
        spnCategory.setSelection(2);
    }

    /**
     * Show Diloag for select gallery or camera
     */
    private void selectImage() {

        // The chosen entry is matched by its label text, so each label here must equal the string
        // it is compared with below.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Take Photo")) {
                try {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // If no app can take a picture, nothing happens and no message is shown.
                    if (takePicture.resolveActivity(getActivity().getPackageManager()) != null) {

                        File photoFile = null;
                        // createImageFile also records the file's path in imgPath, which the
                        // CAMERA_IMAGE_CAPTURE_NORMAL branch reads back. If the file cannot be
                        // created, photoFile stays null and the camera is not started.
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        if (photoFile != null) {
                            // The authority string must match the one declared for the app's
                            // FileProvider, or getUriForFile throws and the catch below only
                            // prints the error.
                            Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.velsanix.pro", photoFile);
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePicture, CAMERA_IMAGE_CAPTURE_NORMAL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (options[item].equals("Choose from Gallery")) {
                try {
                    Intent pickPhoto = new Intent();
                    pickPhoto.setType("image/*");
                    pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                    // The result returns under PICK_IMAGE_GALLARY with the chosen content URI in
                    // the intent data.
                    startActivityForResult(Intent.createChooser(pickPhoto, "Choose a Picture"), PICK_IMAGE_GALLARY);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (options[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Request codes for onActivityResult: photo capture, gallery photo, gallery video and camera
     * video. Both video codes share one branch.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 3;
    private static final int REQUEST_TAKE_CAMARE_VIDEO = 4;

    /**
     * Holds the accepted video file. A non-null value after a successful submit makes it upload
     * through createIssueVideo; clearData and the video close button reset it.
     */
    private File mImageFile = null;
    /**
     * Path of the last file made by createImageFile, read back through getImagePath after the
     * camera returns.
     */
    private String imgPath;
    private Uri imgUri;

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the app-specific external pictures directory. If that directory is unavailable and
        // getExternalFilesDir returns null, createTempFile uses the default temp directory.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File img = File.createTempFile(imageFileName, /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */);

        imgPath = img.getAbsolutePath();
        return img;
    }


    public String getImagePath() {
        return imgPath;
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. It returns null when the query returns no cursor, and the finally block closes the
     * cursor on every return or exception.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The cropper path used at API level 29 and below. Only RESULT_OK and the cropper's
            // error code are handled; a cancelled crop does nothing.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    String imagePath = FilePickUtils.getSmartFilePath(getActivity(), resultUri);
                    final String strFinal = imagePath;
                    try {
                        // An unresolvable path returns silently here, while the gallery branch
                        // shows a toast for the same case.
                        if (imagePath == null || TextUtils.isEmpty(imagePath)) {
                            return;
                        } else {
                            File imageFile = new File(imagePath);
                            if (imageFile.isFile()) {
                                // The size is in whole kilobytes because the long division happens
                                // before widening to double. For example, 204,799 bytes gives 199
                                // and is accepted as is, while 250,000 bytes gives 244 and is
                                // resized.
                                double size = imageFile.length() / 1024;
                                Logger.e("@@@ Image Camera : " + size + " @@ " + imageFile.getAbsolutePath());
                                if (size < 200) {
                                    imageUrl = imagePath;
                                    // Glide decodes a 100 by 100 bitmap for the thumbnail only.
                                    // The path passed to setGallery is the one encoded at submit
                                    // time.
                                    Glide.with(getActivity()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            setGallery(resource, strFinal);
                                        }
                                    });
                                } else {
                                    // Larger images are scaled by FilePickUtils with the 576 and
                                    // 486 arguments and saved as a new file. The new file must
                                    // also be under 200 KB, or it is rejected with a toast and no
                                    // thumbnail is added.
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);
                                    imagePath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + imagePath);
                                    File imageResizeFile = new File(imagePath);
                                    if (imageResizeFile.isFile()) {
                                        double fileSize = imageResizeFile.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSize);
                                        if (fileSize < 200) {
                                            final String strFinal2 = imagePath;
                                            Glide.with(getActivity()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                    setGallery(resource, strFinal2);

                                                }
                                            });

                                            imageUrl = imagePath;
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
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(getActivity(), "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == Activity.RESULT_OK) {
                // imgPath was set by createImageFile before the camera started. getRightAngleImage
                // runs on that file before its size is measured.
                File imageFile = new File(getImagePath());
                if (imageFile.isFile()) {
                    getRightAngleImage(getImagePath());
                    long size = imageFile.length() / 1024;
                    if (size < 200) {
                        imageUrl = getImagePath();
                        Glide.with(getActivity()).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                setGallery(resource, getImagePath());
                            }
                        });
                    } else {
                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String imagePath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + imagePath);
                        File imageResizeFile = new File(imagePath);
                        if (imageResizeFile.isFile()) {
                            double fileSize = imageResizeFile.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + fileSize);
                            if (fileSize < 200) {
                                final String strFinal2 = imagePath;
                                Glide.with(getActivity()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                        setGallery(resource, strFinal2);

                                    }
                                });

                                imageUrl = imagePath;
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK && data != null) {
                // Gallery photos follow the same 200 KB rule. The resolved file path, not the
                // content URI, becomes the thumbnail's tag.
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String strMyImagePath = FilePickUtils.getSmartFilePath(getActivity(), imageUri);
                    final String strFinal = "Image Path : " + strMyImagePath;
                    String strLogPath = "@@@" + strMyImagePath;
                    try {
                        if (strMyImagePath == null || TextUtils.isEmpty(strMyImagePath)) {
                            Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        } else {
                            File imageFile = new File(strMyImagePath);
                            if (imageFile.isFile()) {
                                long size = imageFile.length() / 1024;
                                if (size < 200) {
                                    // The thumbnail is added asynchronously when Glide finishes
                                    // loading, but imageUrl is updated at once.
                                    Glide.with(getActivity()).load("file:///" + strMyImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            setGallery(resource, strMyImagePath);
                                        }
                                    });
                                    imageUrl = strMyImagePath;
                                } else {
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(strMyImagePath, 576, 486);
                                    String imagePath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + imagePath);
                                    File imageResizeFile = new File(imagePath);
                                    if (imageResizeFile.isFile()) {
                                        double fileSize = imageResizeFile.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSize);
                                        if (fileSize < 200) {
                                            final String strFinal2 = imagePath;
                                            Glide.with(getActivity()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                                    setGallery(resource, strFinal2);

                                                }
                                            });
                                            imageUrl = imagePath;
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ((requestCode == REQUEST_TAKE_GALLERY_VIDEO || requestCode == REQUEST_TAKE_CAMARE_VIDEO)
                    && resultCode == Activity.RESULT_OK && data != null) {
                // Both video sources come back as a content URI, and getPath converts it to a file
                // path.
                String selectedVideoPath = getPath(data.getData());
                if (selectedVideoPath == null || TextUtils.isEmpty(selectedVideoPath)) {
                    Toast.makeText(getContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_SHORT).show();
                } else {
                    // mImageFile is set only once the file passes the checks, so a rejected file
                    // (not .mp4, or too large) is never uploaded.
                    File videoFile = new File(selectedVideoPath);
                    if (videoFile.isFile()) {
                        if (videoFile.getName().endsWith(".mp4")) {
                            // Megabytes come from two integer divisions, which round down. For
                            // example, a 53,000,000-byte file gives 51,757 KB and then 50 MB,
                            // which passes the 50 MB limit.
                            long kb = videoFile.length() / 1024;
                            long mb = kb / 1024;
                            if (mb <= 50) {
                                mImageFile = videoFile;
                                // setVideoGallery clears the row first, so a newly accepted video
                                // replaces the previous one both on screen and in mImageFile.
                                setVideoGallery(selectedVideoPath);
                            } else {
                                Toast.makeText(getContext(), getString(R.string.lbl_video_validation), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.lbl_select_mp4), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (requestCode == NFC_RESPONSE && resultCode == Activity.RESULT_OK && data != null) {
                // The scanned location id is read from the result extras, with 0 as the default. A
                // missing or zero id ends the branch without a message.
                Bundle b = data.getExtras();
                int locationId = b.getInt(NFCDetactionActivity.TAG_NFC_ID, 0);
                if (locationId == 0) {
                    return;
                }
                // The search finds the first location whose id matches. If there is no match,
                // index stays 0, which is the placeholder's position and is reported as not found.
                int index = 0;
                if (mSchoolList != null && mSchoolList.size() > 0) {
                    for (int i = 0; i < mSchoolList.size(); i++) {
                        ManagerLocationData model = mSchoolList.get(i);
                        if (locationId == model.getId()) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index == 0) {
                    Toast.makeText(VelsaNixApp.getAppContext(), "Location id not found in location list", Toast.LENGTH_SHORT).show();
                } else {
                    // Selecting the matched position also works when the spinner is disabled in
                    // forced-NFC mode, because setSelection is called from code.
                    spnSite.setSelection(index);
                    spnSite.invalidate();
                }
            } else {
                // Any other request code, or a result that was not OK, goes to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add thumb in slider for view the images
     *
     * @param bitmap
     * @param strMyImagePath
     */
    private void setGallery(Bitmap bitmap, String strMyImagePath) {
        // The layout is inflated against lnrgallery only for its layout parameters, then attached
        // by addView below. submitIssueLog casts each child to a RelativeLayout and reads child 0
        // as the ImageView, so the gallery_item layout must keep that structure.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView galleryItem = view.findViewById(R.id.galleryItem);
        ImageView imageClose = view.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);

        galleryItem.setImageBitmap(bitmap);
        // The tag carries the file path that submitIssueLog encodes, so a thumbnail without this
        // tag would break submission.
        galleryItem.setTag(strMyImagePath);

        galleryItem.setOnClickListener(v -> {
            // The static isOpen flag stops a second viewer from opening while one is already
            // marked open. It is set to true here before the launch.
            if (activity != null && !ImageFullScreenActivity.isOpen) {
                ImageFullScreenActivity.isOpen = true;
                Intent intent = new Intent(activity, ImageFullScreenActivity.class);
                intent.putExtra(ImageFullScreenActivity.TAG_URL, strMyImagePath);
                // From Lollipop on, the tapped item is used as a shared element under the
                // transition name "profile".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(activity, view, "profile");
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        });
        imageClose.setOnClickListener(v -> {
            // A thumbnail can be removed only while the camera button is enabled. Removing it also
            // drops it from the next submission, because submission reads the row's children.
            if (imageCamera.isEnabled()) {
                lnrgallery.removeView(view);
                lnrgallery.invalidate();
                removeSpace();
            }
        });
        lnrgallery.addView(view);
        removeSpace();
    }

    /**
     * set video view item
     *
     * @param strMyImagePath
     */
    private void setVideoGallery(String strMyImagePath) {

        lnrVideogallery.removeAllViews();
        // This reuses the photo item layout and inflates it against lnrgallery only for layout
        // parameters; the view itself is added to the video row.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView galleryItem = view.findViewById(R.id.galleryItem);
        ImageView imageClose = view.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);

        // thumbnail(0.1f) first shows a copy at one tenth of the size while the full frame loads
        // from the local path.
        Glide.with(getContext()).load(strMyImagePath).thumbnail(0.1f).into(galleryItem);

        galleryItem.setTag(strMyImagePath);

        galleryItem.setOnClickListener(v -> {
            // Playback requires a network connection even though the path is a local file.
            if (isNetworkAvailable()) {
                Intent intentVideo = new Intent(getActivity(), VideoPlayerActivity.class);
                intentVideo.putExtra(VideoPlayerActivity.TAG_VIDEO, "file:///" + strMyImagePath);
                startActivity(intentVideo);
            } else {
                showAlertDialog();
            }
        });
        imageClose.setOnClickListener(v -> {
            if (imageCamera.isEnabled()) {
                // Clearing the file ensures that a removed video is not uploaded after the next
                // submit.
                mImageFile = null;
                lnrVideogallery.removeView(view);
                lnrVideogallery.invalidate();
                removeVideoSpace();
            }
        });
        lnrVideogallery.addView(view);
        removeVideoSpace();
    }

    /**
     * show dialog for camera and gallery
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setTitle(getString(R.string.lbl_select_video));
        String[] pictureDialogItems = {
                getString(R.string.lbl_take_gallery),
                getString(R.string.lbl_take_video)};
        pictureDialog.setItems(pictureDialogItems,
                (dialog, which) -> {
                    // Item order decides the action: index 0 picks from the gallery and index 1
                    // records with the camera.
                    switch (which) {
                        case 0:
                            chooseVideoFromGallary();
                            break;
                        case 1:
                            takeVideoFromCamera();
                            break;
                    }
                });
        pictureDialog.show();
    }

    /**
     * Submit issue log with attached images to server
     */
    private void submitIssueLog() {

        // This depends on onSwipeRight having stored strTask and strNotes just before the
        // confirmation, and on strCategory already holding a category.
        ManagerLocationData site = (ManagerLocationData) spnSite.getSelectedItem();
        IssueLogModel model = new IssueLogModel();
        model.setSubject(strTask);
        model.setNotes(strNotes);
        model.setCategory(strCategory);
        // The location is set only for a real site. The swipe validation has already rejected the
        // -999 placeholder.
        if (site.getId() != -999) {
            model.setLocation_id(site.getId());
        }
        // A chosen template sends its own id; the placeholder sends none.
        if (spnTemplate.getSelectedItemPosition() != 0) {
            model.template_id = ((IssueTemplates) spnTemplate.getSelectedItem()).getId();
        }

        // Each thumbnail becomes one ImageModel built from the file at its tag path by
        // MyUtils.getEncodedImage. Every image is typed "BEFORE", the upper-cased form of
        // "Before".
        ArrayList<ImageModel> imageModelList = new ArrayList<>();

        LinearLayout linearLayout = lnrgallery;
        int mCount = linearLayout.getChildCount();
        ImageModel imageModel;
        for (int i = 0; i < mCount; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(i);
            ImageView image = (ImageView) relativeLayout.getChildAt(0);
            imageModel = new ImageModel();
            imageModel.setImage(MyUtils.getEncodedImage(image.getTag().toString()));
            imageModel.setType("Before".toUpperCase());
            Logger.e("@@@@@@@ childcount" + image.getTag());
            imageModelList.add(imageModel);
        }
        model.setImages(imageModelList);

        // The JSON is built only for logging; Retrofit serializes the model again for the request
        // itself.
        String json = new Gson().toJson(model);
        Logger.e("@@@@@" + json);

        showProgressDialog();
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData modelList = new HeaderData();
        // The issue is sent with the stored user id as the sv_id header.
        modelList.setKeyName("sv_id");
        modelList.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        list.add(modelList);
        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://washroomapi.example/api/v1/", true, list);

        Call<IssueLogResponse> call = apiService.submitIssueLog(model);
        call.enqueue(new Callback<IssueLogResponse>() {
            @Override
            public void onResponse(Call<IssueLogResponse> call, Response<IssueLogResponse> response) {
                // CHECK NULL
                if (getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                // CHECK RESPONSE SUCCESSFUL
                if (response.isSuccessful()) {
                    // CHECK NULL
                    if (getActivity() == null) {
                        return;
                    }
                    IssueLogResponse issueLogResponse = response.body();
                    // When a video is attached, the success toast and navigation wait for
                    // createIssueVideo, which receives the new task id and the message to show.
                    // Otherwise the form is cleared and the list opens straight away.
                    if (mImageFile != null) {
                        createIssueVideo(issueLogResponse.getTask_id(), strCategory + " " + getString(R.string.lbl_is_created));
                    } else {
                        Toast.makeText(getActivity(), strCategory + " " + getString(R.string.lbl_is_created), Toast.LENGTH_LONG).show();

                        //Clear data
                        clearData();
                        // This sets MainActivity's nav index even when the host is the manager or
                        // crew activity.
                        MainActivity.navItemIndex = 4;
                        IssueLogListFragment reactFragment = new IssueLogListFragment();
                        // Allowing state loss lets the fragment change commit even if the host has
                        // already saved its state by the time the response arrives.
                        addMyFragmentRefreshAllowingStateLoss(reactFragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }

                } else {
                    // Error handling matches the location and template calls. The form is not
                    // cleared, so the user can retry.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {

                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<IssueLogResponse> call, Throwable t) {
                // CHECK NULL
                if (getActivity() == null) {
                    return;
                }
                // After a transport failure the form keeps its contents. Whether the issue reached
                // the server is unknown at this point.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * For take video from camera
     */
    private void takeVideoFromCamera() {
        // The recorded video returns under REQUEST_TAKE_CAMARE_VIDEO and goes through the same MP4
        // and 50 MB checks as a gallery pick.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, REQUEST_TAKE_CAMARE_VIDEO);
    }

    /**
     * For choose video from gallery
     */
    public void chooseVideoFromGallary() {
        // Picks from the external video collection, whose content URIs getPath can resolve through
        // the DATA column.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_TAKE_GALLERY_VIDEO);
    }

    /**
     * Upload the selected video for a created issue
     *
     * @param task_id
     * @param strMsg
     */
    public void createIssueVideo(int task_id, final String strMsg) {
        // Only called when mImageFile is non-null. The task id travels as a header rather than in
        // the multipart body.
        showProgressDialog();
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData modelList = new HeaderData();
        modelList.setKeyName("task_id");
        modelList.setValueName(String.valueOf(task_id));
        list.add(modelList);

        File file = new File(mImageFile.getPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), file);
        MultipartBody.Part videoFile = MultipartBody.Part.createFormData("file", mImageFile.getName(), requestFile);

        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://washroomapi.example/api/v1/", true, list);
        Call<IssueLogResponse> call = apiService.uploadCreateIssueVideo(videoFile);
        call.enqueue(new Callback<IssueLogResponse>() {
            @Override
            public void onResponse(Call<IssueLogResponse> call, Response<IssueLogResponse> response) {
                // Like the others, this callback returns early once the fragment is detached. Every
                // outcome except a thrown parse error ends by clearing the form and opening the
                // list, because the issue itself already exists.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@ Success Video");
                    Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
                    clearAndNavigateToListScreen();

                } else {
                    // A 404 is reported as the video not being created, but the flow still clears
                    // the form and opens the list, since the issue was saved.
                    if (response.code() == 404) {
                        Toast.makeText(getActivity(), getString(R.string.lbl_video_is_not_created), Toast.LENGTH_SHORT).show();
                        clearAndNavigateToListScreen();
                    } else {
                        try {
                            Logger.e("@@@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // This call sits inside the try block, so an exception while reading
                            // or parsing the error body skips the navigation and leaves the form
                            // filled.
                            clearAndNavigateToListScreen();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<IssueLogResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // A transport failure is only logged, and the user moves on to the list just as on
                // success.
                dismissProgressDialog();
                Logger.e("@@ Failed Video");
                clearAndNavigateToListScreen();
            }
        });
    }

    /**
     * Clear Data and Navigate
     */
    private void clearAndNavigateToListScreen() {
        // Shared ending of the video-upload flow: reset the form, mark nav index 4 and show a new
        // IssueLogListFragment.
        clearData();
        MainActivity.navItemIndex = 4;
        IssueLogListFragment reactFragment = new IssueLogListFragment();
        addMyFragmentRefreshAllowingStateLoss(reactFragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }
}
