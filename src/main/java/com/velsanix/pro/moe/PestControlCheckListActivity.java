/*
 * Runs the pest control checklist screen. It loads the form's inspection units, the location and
 * crew lists, and the "area of inspection" category from the server. The user then ticks elements,
 * picks frequencies, times, signatures and an NFC-read location, and the screen checks and posts
 * the checklist before opening a summary screen. onCreate binds views (initView), wires listeners
 * (initListener) and starts the network calls, and each response rebuilds its own part of the UI.
 * All checklist state lives in inspectionUnitList and pestControlList, and setInspectionUnit and
 * setElement redraw the unit rows from that state after every change, so the row views never hold
 * state of their own.
 */
package com.velsanix.pro.moe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.velsanix.pro.PestControlSubScreenActivity;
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
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.model.moe.FormDetailModel;
import com.velsanix.pro.model.moe.InspectionElementData;
import com.velsanix.pro.model.moe.InspectionUnitData;
import com.velsanix.pro.model.moe.RequestChecklistElementData;
import com.velsanix.pro.model.moe.RequestChecklistForm;
import com.velsanix.pro.model.moe.RequestChecklistUnitData;
import com.velsanix.pro.model.moe.RequestMOEForm;
import com.velsanix.pro.model.pestcontrol.OptionsModel;
import com.velsanix.pro.model.pestcontrol.OptionsRequestModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryRequestModel;
import com.velsanix.pro.nfc.NFCDetactionActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.DatePickerFragment;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.TimePickerFragment;
import com.techseria.ratingbar.GoogleIORatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PestControlCheckListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request code for the signature screen opened from lnrSVSignature or imageSVSignature;
     * onActivityResult stores its returned file path in superVisorSignaturefilePath and shows it
     * with setSVImage.
     */
    private static int M_EQUEST_CODE_SUPERVISOR = 101;
    /**
     * Request code for the signature screen opened from lnrClientSignature or
     * imageClientSignature; onActivityResult stores its returned file path in
     * clientSignatureFilePath and shows it with setClientImage.
     */
    private static int M_EQUEST_CODE_CLIENT = 102;
    /**
     * Request code for NFCDetactionActivity; its result carries a location id that
     * onActivityResult looks up in locationList to pick and lock the location spinner.
     */
    private static final int NFC_RESPONSE = 999;
    public static String TAG_DATA = "FormDetail";
    public static String TAG_SELECT = "Select";
    public static String TAG_CREW = "Crew";
    public static String TAG_SELECT_SCHOOL_NAME = "Select Location";
    /**
     * These lists are static, so every instance of this activity shares them and they outlive it;
     * mImageList is sent as the proof images when the checklist is posted.
     */
    public static List<FormData> mFormList = new ArrayList<>();
    public static List<ImageModel> mImageList = new ArrayList<>();
    public static List<Integer> mIDList = new ArrayList<>();
    /**
     * Request code for the area-of-inspection sub screen; a result with extras replaces
     * pestControlList and redraws the area row.
     */
    public static int REQUEST_SUB_LIST = 103;
    /**
     * Set by the location spinner listener only when a real location (id other than -999) is
     * picked; getLocation also uses locationId to reselect an entry once the server list arrives.
     */
    String schoolName;
    int locationId;
    String crewFirstName;
    String crewLastName;
    /**
     * Set by the crew spinner listener for real crew entries only; setCrewView reselects the entry
     * whose user id matches this value after the crew list loads.
     */
    int crewUserId;
    AlertDialog myDialog;
    private EditText edtBillTo;
    private EditText edtAddress;
    private EditText edtTime;
    private EditText edtTimeOut;
    private EditText edtClientName;
    private EditText edtTechnicianName;
    private EditText edtScopeOfWork;
    private EditText edtClientFeedback;
    private CheckBox areaOfInspectionCheckBox;
    private String clientSignatureFilePath;
    private String superVisorSignaturefilePath;
    private LinearLayout lnrSVSignature;
    private LinearLayout lnrClientSignature;
    private ImageView imageClientSignature;
    private ImageView imageSVSignature;
    private Button btnSwipe;
    private MOESpinnerSchoolAdapter mQIAdapter;
    private LocationSpinnerAdapter locationAdapter;
    private EditText edtNotes;
    private EditText edtDate;
    private AutoCompleteTextView edtInspectedBy;
    private LinearLayout lnrSignature;
    private TextView txtSignatureLayout;
    private Spinner spnSchool;
    private Spinner spnCrew;
    private ScrollView scrollviewCategory;
    private CrewListAdapter crewAdapter;
    private String TAG_INSPECTION_UNIT = "Select Inspection Unit";
    private String TAG_INSPECTION_ELEMENT = "Select Inspection Element";
    /**
     * Stays empty until setInspectionUnitStartTime stamps it on the first element or unit check,
     * NFC location pick or submit; later calls keep that first value, which is sent as
     * inspection_start_time.
     */
    private String inspectionStartDate = "";

    private TextView txtScoring;
    /**
     * Highest rating points one element can earn, parsed in onCreate from the QI rating count
     * preference; every maximum score is the count of elements multiplied by this value.
     */
    private int countCalu;
    private LinearLayout lnrReport;
    private LinearLayout lnrCrew;
    private TextView txtTitle;
    private RelativeLayout relAreaOfInspection;
    private LinearLayout lnrUnits;

    private LinearLayout lnrIsRating;
    private TextView textAreaofInspection;
    /**
     * Form passed in under TAG_DATA. When it is null the form units and locations are never loaded
     * and a right swipe on the submit button does nothing.
     */
    private FormData mFormData = null;
    /**
     * Working model of the checklist. Each unit carries isClick (expanded), childRating (every
     * element checked or rated) and notes; each element carries isDisable (its checkbox is
     * ticked), a rating, an isElementRating flag and a lock flag. Rows are rebuilt from this list.
     */
    ArrayList<InspectionUnitData> inspectionUnitList = new ArrayList<>();
    private int finalUnitSelection = -999;
    private int finalElementSelection = -999;
    private boolean userSelect = false;
    private boolean isLastLock = false;
    /**
     * Index of the unit row clicked last, or -999 before any click; the row click handler uses it
     * to collapse the unit expanded earlier when a different one is clicked.
     */
    private int prev_unit_index = -999;
    /**
     * Spinner backing lists. Index 0 always holds a placeholder whose id is -999, which the
     * listeners ignore and postOnServer rejects as "no location".
     */
    private List<CrewModel> mCrewlList = new ArrayList<>();
    private List<ManagerLocationData> locationList = new ArrayList<>();


    private ImageView imageNFC;

    private RequestMOEForm newForm = new RequestMOEForm();

    private TextView txtUnitTitle;

    /**
     * Holds at most the single "AREA OF INSPECTION" category kept by getServerData; the sub
     * screen's result later replaces it with the edited copy.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();


    private int getClickableValue() {
        int stop = -999;
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (!inspectionUnitList.get(i).getElementList().get(j).isDisable() && !inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                    stop = i - 1;
                    return stop;
                }
            }
            stop = i;
        }
        return stop;
    }

    /**
     * Fetches the form's inspection units, sending the stored user id and the form id as headers,
     * and hands the body to setView. It dismisses the progress dialog without showing one;
     * onCreate calls getLocation just before it, and getLocation is the call that shows the
     * dialog.
     */
    private void getFromServer() {

        ArrayList<HeaderData> mHeaderList = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("user_id");
        data.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mHeaderList.add(data);

        HeaderData data1 = new HeaderData();
        data1.setKeyName("form_id");
        data1.setValueName(String.valueOf(mFormData.getFormId()));
        mHeaderList.add(data1);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://forms.example/v3/pro/", true, mHeaderList);


        Call<FormDetailModel> callback = service.getFormDetail();
        callback.enqueue(new Callback<FormDetailModel>() {
            @Override
            public void onFailure(Call<FormDetailModel> call, Throwable t) {
                // On a transport failure the user sees the "not connected" toast, and the unit
                // list stays as it was.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<FormDetailModel> call, Response<FormDetailModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    FormDetailModel model = response.body();
                    try {
                        // Logging is wrapped in try so that a serialization error cannot keep
                        // setView from running.
                        Logger.e("@@@@@ " + new Gson().toJson(model));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setView(model);
                } else {
                    // Status codes listed in Constant.mErrorCode get the generic internet-down
                    // toast. Any other failure parses the error body as a LoginResponse and shows
                    // its message; parse or IO errors are only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mError)) {
                                Gson gson = new Gson();
                                LoginResponse HomeResponse = gson.fromJson(mError, LoginResponse.class);

                                Toast.makeText(VelsaNixApp.getAppContext(), HomeResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Loads the organisation's locations, with org_id sent as a header, into the location spinner.
     * The transport-failure callback does nothing visible, so the placeholder-only list set up in
     * initListener stays in place.
     */
    private void getLocation() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<>();
        HeaderData data1 = new HeaderData();
        data1.setKeyName("org_id");
        data1.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mHeaderList.add(data1);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://checklist.example/api/v1/", true, mHeaderList);
        Call<ManagerGeneralResponse> call = service.getLocation();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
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
                    ManagerGeneralResponse myResponse = response.body();
                    // A null or empty server list leaves the current adapter untouched, so the
                    // spinner keeps only its "Select Location" placeholder.
                    if (myResponse.getLocation() != null && myResponse.getLocation().size() > 0) {

                        // The list is rebuilt with the placeholder first so that index 0 keeps id
                        // -999; postOnServer rejects that id and the NFC lookup treats position 0
                        // as "not found".
                        locationList = new ArrayList<>();
                        ManagerLocationData model = new ManagerLocationData();
                        model.setName(TAG_SELECT_SCHOOL_NAME);
                        model.setId(-999);
                        locationList.add(model);
                        locationList.addAll(myResponse.getLocation());
                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);

                        spnSchool.setAdapter(locationAdapter);

                        // Reselects the entry whose id matches locationId. If several match, the
                        // last one wins; if none match, the placeholder stays selected.
                        for (int i = 0; i < locationList.size(); i++) {
                            if (locationList.get(i).getId() == locationId) {
                                spnSchool.setSelection(i);
                            }
                        }
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mError)) {
                                Gson gson = new Gson();
                                LoginResponse HomeResponse = gson.fromJson(mError, LoginResponse.class);

                                Toast.makeText(VelsaNixApp.getAppContext(), HomeResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Requests the organisation's checklist information, passing the organisation id as an
     * argument with no extra headers. From the pest control fields it keeps only the category
     * named "AREA OF INSPECTION" and draws it through setUpView.
     */
    private void getServerData() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<>();

        VelsaNixAppService service = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://checklist.example/api/v1/", true, mHeaderList);
        Logger.e("@@@@@" + Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        Call<GlobalResponse> call = service.getCheckListInformation(Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        call.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    GlobalResponse mResponse = response.body();
                    // Only a non-empty field list clears and refills pestControlList; a null or
                    // empty one leaves the list and the area row as they were.
                    if (mResponse.getPestControlFields() != null && mResponse.getPestControlFields().size() > 0) {
                        Logger.e("@@@@@@ => " + mResponse.getPestControlFields().size());
                        pestControlList.clear();
                        for (int i = 0; i < mResponse.getPestControlFields().size(); i++) {
                            // The name is compared ignoring case, and the break keeps at most one
                            // category even if the server sends several with that name.
                            if (mResponse.getPestControlFields().get(i).getCategoryName().equalsIgnoreCase("AREA OF INSPECTION")) {
                                pestControlList.add(mResponse.getPestControlFields().get(i));
                                break;
                            }
                        }
                        setUpView();
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mError)) {
                                Gson gson = new Gson();
                                LoginResponse HomeResponse = gson.fromJson(mError, LoginResponse.class);

                                Toast.makeText(VelsaNixApp.getAppContext(), HomeResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pest_control_checklist);
        actionBar();

        // The preference must hold an integer string. Otherwise Integer.parseInt throws
        // NumberFormatException here, before any view is bound.
        countCalu = Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext()));

        if (getIntent().getExtras() != null) {
            // The extra is cast straight to FormData; a missing key leaves mFormData null, which
            // turns off the form-specific loads below.
            mFormData = (FormData) getIntent().getExtras().get(TAG_DATA);
        }

        // initView must run before initListener because the listeners are attached to fields that
        // initView assigns. Both must run before the network calls, since the callbacks write into
        // the spinners and rows those methods set up.
        initView();
        initListener();
        getServerData();
        // Locations and form units are loaded only for a known form; the crew list below is loaded
        // in every case.
        if (mFormData != null) {

            getLocation();
            getFromServer();
        }
        getCrewList();
    }

    /**
     * Binds the views of the checklist layout and sets their initial state.
     */
    private void initView() {

        // The general notes block is hidden from the start, and edtNotes stays bound only so its
        // text can still be read.
        findViewById(R.id.lnrNotes).setVisibility(View.GONE);

        lnrReport = (LinearLayout) findViewById(R.id.lnrReport);
        lnrCrew = (LinearLayout) findViewById(R.id.lnrCrew);

        // These views send their touches to onTouch, which hides the soft keyboard and lets normal
        // handling go on. edtDate, edtTime and edtTimeOut get their own touch listeners in
        // initListener, which replace this one because a view keeps only one touch listener.
        findViewById(R.id.spnSchool).setOnTouchListener(this);
        findViewById(R.id.lnrSVSignature).setOnTouchListener(this);
        findViewById(R.id.lnrClientSignature).setOnTouchListener(this);
        findViewById(R.id.imageClientSignature).setOnTouchListener(this);
        findViewById(R.id.imageSVSignature).setOnTouchListener(this);
        findViewById(R.id.lnrMain).setOnTouchListener(this);
        findViewById(R.id.relMain).setOnTouchListener(this);
        findViewById(R.id.edtDate).setOnTouchListener(this);
        findViewById(R.id.edtTime).setOnTouchListener(this);
        findViewById(R.id.edtTimeOut).setOnTouchListener(this);
        findViewById(R.id.lnrTitleUnit).setOnTouchListener(this);
        findViewById(R.id.txtSignatureLayout).setOnTouchListener(this);

        spnCrew = (Spinner) findViewById(R.id.spnCrew);
        spnSchool = (Spinner) findViewById(R.id.spnSchool);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        lnrSVSignature = (LinearLayout) findViewById(R.id.lnrSVSignature);
        lnrClientSignature = (LinearLayout) findViewById(R.id.lnrClientSignature);
        imageClientSignature = (ImageView) findViewById(R.id.imageClientSignature);
        imageSVSignature = (ImageView) findViewById(R.id.imageSVSignature);
        lnrUnits = (LinearLayout) findViewById(R.id.lnrUnits);
        edtNotes = (EditText) findViewById(R.id.edtNotes);
        edtDate = (EditText) findViewById(R.id.edtDate);
        edtTime = (EditText) findViewById(R.id.edtTime);
        edtTimeOut = (EditText) findViewById(R.id.edtTimeOut);
        edtInspectedBy = (AutoCompleteTextView) findViewById(R.id.edtInspectedBy);
        lnrSignature = (LinearLayout) findViewById(R.id.lnrSignature);
        txtSignatureLayout = (TextView) findViewById(R.id.txtSignatureLayout);
        scrollviewCategory = (ScrollView) findViewById(R.id.scrollviewCategory);

        txtScoring = (TextView) findViewById(R.id.txtScoring);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        // The score text is hidden, though mRatingScore still rewrites it each time an element
        // checkbox changes.
        txtScoring.setVisibility(View.GONE);
        imageNFC = (ImageView) findViewById(R.id.imageNFC);

        txtUnitTitle = (TextView) findViewById(R.id.txtUnitTitle);
        txtUnitTitle.setText("Check Unit");


        edtBillTo = (EditText) findViewById(R.id.edtBillTo);
        edtAddress = (EditText) findViewById(R.id.edtAddress);

        edtClientFeedback = (EditText) findViewById(R.id.edtClientFeedback);

        // While a finger is on the feedback field, this stops the parent scroll view from taking
        // the touch, so vertical drags scroll the field's own text. On ACTION_UP the parent may
        // intercept again. Returning false lets the EditText handle the event as usual.
        this.edtClientFeedback.setOnTouchListener((v, event) -> {
            v.getParent()
                    .requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP)
                v.getParent()
                        .requestDisallowInterceptTouchEvent(false);
            return false;
        });

        edtScopeOfWork = (EditText) findViewById(R.id.edtScopeOfWork);
        edtScopeOfWork = (EditText) findViewById(R.id.edtScopeOfWork);
        // The scrollbar and movement method let long scope-of-work text scroll inside the field;
        // the touch handler below keeps the parent scroll view out of it, in the same way as for
        // the feedback field.
        edtScopeOfWork.setVerticalScrollBarEnabled(true);
        edtScopeOfWork.setOverScrollMode(ScrollView.OVER_SCROLL_ALWAYS);
        edtScopeOfWork.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        edtScopeOfWork.setMovementMethod(ScrollingMovementMethod.getInstance());
        edtScopeOfWork.setOnTouchListener((v, event) -> {
            v.getParent()
                    .requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP)
                v.getParent()
                        .requestDisallowInterceptTouchEvent(false);
            return false;
        });

        edtTechnicianName = (EditText) findViewById(R.id.edtTechnicianName);

        edtClientName = (EditText) findViewById(R.id.edtClientName);

        TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.txtInputInspectedBy);
        textInputLayout.setHint(getString(R.string.activity_checklist_by));
        // The field is prefilled with the stored first and last name, so the non-empty check in
        // postOnServer passes unless the user clears it.
        edtInspectedBy.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " + Preferences.getLastName(VelsaNixApp.getAppContext()));

        txtTitle.setText(getString(R.string.title_activity_pest_control_checklist));


        lnrSVSignature.setOnClickListener(this);
        lnrClientSignature.setOnClickListener(this);
        imageClientSignature.setOnClickListener(this);
        imageSVSignature.setOnClickListener(this);

        relAreaOfInspection = (RelativeLayout) findViewById(R.id.relAreaOfInspection);
        textAreaofInspection = (TextView) findViewById(R.id.txtFormTitle);
        areaOfInspectionCheckBox = (CheckBox) findViewById(R.id.areaOfInspectionCheckBox);

        // In forced NFC mode the icon shows and the location spinner is disabled, so a location
        // can only come from a tag read handled in onActivityResult. In optional mode the icon
        // shows and the spinner stays usable; otherwise the icon is hidden.
        if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
            spnSchool.setEnabled(false);
        } else if (Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
        } else {
            imageNFC.setVisibility(View.GONE);
        }

        edtNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.e("My Notes ---> " + editable.toString());
            }
        });

        // The label tells the user to swipe; the button works through the OnSwipeTouchListener set
        // in initListener, not through a click.
        btnSwipe.setText(getText(R.string.action_swipe_to_submit));

        setReportCheckBox();
    }

    /**
     * Builds the eight frequency checkboxes in lnrReport, giving each its loop index (0 to 7) as
     * view id. postOnServer reads them back in child order and joins the labels of the checked
     * ones.
     */
    private void setReportCheckBox() {

        String[] text = {"Daily", "Weekly", "Bi-Weekly", "Monthly", "Bi-Monthly", "Quarterly", "Bi-Yearly", "Yearly"};
        // Clearing first means a repeated call replaces the checkboxes instead of adding a second
        // set.
        lnrReport.removeAllViews();
        // The bound of 8 must match the length of the label array: a longer array would leave
        // entries unused, and a shorter one would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 8; i++) {
            final CheckBox myCheckBox = new CheckBox(VelsaNixApp.getAppContext());

            myCheckBox.setText(text[i]);
            myCheckBox.setTextColor(getResources().getColor(R.color.black));
            myCheckBox.setId(i);
            myCheckBox.setButtonDrawable(R.drawable.checkbox_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 0);
            params.gravity = Gravity.LEFT;
            myCheckBox.setLayoutParams(params);
            lnrReport.addView(myCheckBox);

        }
    }

    /**
     * Setting the default view and binding the views, event listener
     */
    private void initListener() {


        // Opens the NFC reader screen; the location id it reads comes back under NFC_RESPONSE and
        // is handled in onActivityResult.
        imageNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mIntent = new Intent(PestControlCheckListActivity.this, NFCDetactionActivity.class);
                startActivityForResult(mIntent, NFC_RESPONSE);
            }
        });

        // Starts the score text at zero for total, maximum and percentage; mRatingScore replaces
        // it later.
        txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + Math.round(0.0f) + "\n" + getString(R.string.lbl_maximum_rating) + "  " + Math.round(0.0f)
                + "\n" + getString(R.string.lbl_overall_rating) + " " + Math.round(0.0f) + "%");


        // A placeholder-only list gives the spinner content before getLocation answers; its id of
        // -999 marks "nothing chosen".
        locationList = new ArrayList<>();
        ManagerLocationData mData = new ManagerLocationData();
        mData.setName(TAG_SELECT_SCHOOL_NAME);
        mData.setId(-999);
        locationList.add(mData);
        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnSchool.setAdapter(locationAdapter);

        // Crew placeholder with user id -999; getCrewList and setCrewView replace this list once
        // the server answers.
        mCrewlList = new ArrayList<>();
        CrewModel mCrewData = new CrewModel();
        mCrewData.setFirst_name(TAG_SELECT);
        mCrewData.setLast_name(TAG_CREW);
        mCrewData.setUserId(-999);
        mCrewlList.add(mCrewData);

        crewAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mCrewlList);
        spnCrew.setAdapter(crewAdapter);


        // The tag records whether the signature section is collapsed ("0") or expanded ("1"); each
        // click flips the tag, the visibility and the arrow icon together.
        txtSignatureLayout.setTag("0");
        lnrSignature.setVisibility(View.GONE);

        txtSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtSignatureLayout.getTag().equals("0")) {
                    lnrSignature.setVisibility(View.VISIBLE);
                    scrollviewCategory.scrollTo(0, scrollviewCategory.getBottom());
                    txtSignatureLayout.setTag("1");
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_collapse, 0, 0, 0);
                    // The delayed fullScroll runs 100 ms later, once the newly shown signature
                    // section has been laid out, so the scroll view ends at its new bottom.
                    scrollviewCategory.postDelayed(new Runnable() {
                        public void run() {
                            scrollviewCategory.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 100L);
                } else {
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_expand, 0, 0, 0);
                    lnrSignature.setVisibility(View.GONE);
                    txtSignatureLayout.setTag("0");
                }
            }
        });

        spnSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                    ManagerLocationData mData = (ManagerLocationData) adapterView.getSelectedItem();
                                                    // Picking the placeholder keeps the earlier
                                                    // locationId and schoolName; only real entries
                                                    // update them.
                                                    if (mData.getId() != -999) {
                                                        locationId = mData.getId();
                                                        schoolName = mData.getName();
                                                        mData.setName(schoolName);
                                                        mData.setId(locationId);
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> adapterView) {

                                                }
                                            }
        );

        spnCrew.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CrewModel model = (CrewModel) parent.getSelectedItem();
                // Picking the "Select Crew" placeholder (id -999) keeps the earlier crew values;
                // only real crew members update them.
                if (model.getUserId() != -999) {
                    crewUserId = model.getUserId();
                    crewFirstName = model.getFirst_name();
                    crewLastName = model.getLast_name();
                    model.setFirst_name(crewFirstName);
                    model.setLast_name(crewLastName);
                    model.setUserId(crewUserId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edtInspectedBy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });


        // Only a right swipe submits, and only when a form was passed in: with a network
        // connection it runs postOnServer, otherwise showAlertDialog. Swipes in the other
        // directions are ignored.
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

            public void onSwipeLeft() {

            }

            public void onSwipeBottom() {

            }

            public void onSwipeTop() {

            }
        });

        edtDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Returning true consumes every touch, so the field never takes focus or shows the
                // keyboard. Only the up event opens the date picker, whose callback writes the
                // chosen date into the field.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    DatePickerFragment datePickerFragment = new DatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String mDate) {
                            edtDate.setText(mDate);
                            String text = edtDate.getText().toString();
                        }
                    });
                    datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                }

                return true;

            }
        });


        edtTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    TimePickerFragment datePickerFragment = new TimePickerFragment(new SelectedTimeValue() {
                        @Override
                        public void getTimeValue(String mTime) {
                            // The picked time is joined with the date field and ":59" seconds and
                            // passed to MyUtils.isAfterToday. When that returns true the field
                            // gets the current time in HH:MM instead of the pick; otherwise the
                            // pick is kept.
                            boolean isLess = MyUtils.isAfterToday(edtDate.getText().toString() + " " + mTime + ":59");
                            if (isLess) {
                                edtTime.setText(MyUtils.getCurrentTimeOnlyHHMM());
                            } else {
                                edtTime.setText(mTime);
                            }
                        }
                    });
                    datePickerFragment.show(getSupportFragmentManager(), "starttimePicker");
                }
                return true;
            }
        });

        edtTimeOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    TimePickerFragment datePickerFragment = new TimePickerFragment(new SelectedTimeValue() {
                        @Override
                        public void getTimeValue(String mTime) {
                            // The time-out value is stored exactly as picked, with no check
                            // against the date or the time in.
                            edtTimeOut.setText(mTime);
                        }
                    });
                    datePickerFragment.show(getSupportFragmentManager(), "starttimePicker");
                }
                return true;
            }
        });
    }

    /**
     * Draws the area-of-inspection row from pestControlList. A click opens the sub screen with the
     * whole list. The checkbox reflects isChecked and is made non-clickable, so it only shows
     * state. With several categories, each pass overwrites the same row, so the last one shows; an
     * empty list leaves the row unchanged.
     */
    private void setUpView() {

        for (int i = 0; i < pestControlList.size(); i++) {
            textAreaofInspection.setText(pestControlList.get(i).getCategoryName());
            relAreaOfInspection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent subScreenIntent = new Intent(PestControlCheckListActivity.this, CheckListPestControlSubScreenActivity.class);
                    subScreenIntent.putParcelableArrayListExtra(CheckListPestControlSubScreenActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                    startActivityForResult(subScreenIntent, REQUEST_SUB_LIST);
                }
            });
            areaOfInspectionCheckBox.setChecked(isChecked(pestControlList.get(i)));
            areaOfInspectionCheckBox.setClickable(false);
        }
    }

    /**
     * Returns true as soon as any option is checked; null options or an empty option list give
     * false.
     */
    private boolean isChecked(PestControlCategoryModel model) {
        if (model.getOptions() != null) {
            for (int i = 0; i < model.getOptions().size(); i++) {
                if (model.getOptions().get(i).isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sums the ratings of all rated, enabled elements and shows the totals.
     */
    private void mRatingScore() {
        float mTotalRating = 0;
        int mMaximumRating = 0;
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                // Counts only elements whose checkbox is not ticked (isDisable false) and that
                // carry a rating; ticked elements are left out of both totals.
                if (!inspectionUnitList.get(i).getElementList().get(j).isDisable() && inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                    mMaximumRating = mMaximumRating + 1;
                    if (inspectionUnitList.get(i).getElementList().get(j).getRating() != 0.0) {
                        mTotalRating = mTotalRating + inspectionUnitList.get(i).getElementList().get(j).getRating();
                    }
                }
            }
        }

        // Example: three such elements rated 4, 5 and 3 with countCalu 5 give a total of 12, a
        // maximum of 15 and an overall score of 12 * 100 / 15 = 80%.
        float mCalculation = mMaximumRating * countCalu;


        txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + MyUtils.roundTwoDecimalsString(mTotalRating) + "\n"
                + getString(R.string.lbl_maximum_rating) + "  " + Math.round(mCalculation) + "\n"
                + getString(R.string.lbl_overall_rating) + " " + MyUtils.roundTwoDecimalsString((mTotalRating * 100) / mCalculation) + "%");
    }

    /**
     * Reads every form field, builds the unit list and the area list for the request, and checks
     * the location, the first units and the inspected-by name. If all pass, it posts the checklist
     * and on success opens the summary screen with the request, the ratings and the raw field
     * values.
     */
    private void postOnServer() {
        String mBillTo = edtBillTo.getText().toString();
        String mAddress = edtAddress.getText().toString();
        String mTimeIn = edtTime.getText().toString();
        String mTimeOut = edtTimeOut.getText().toString();
        String mClientName = edtClientName.getText().toString();
        String mTechnicianName = edtTechnicianName.getText().toString();
        String mScopeOfWork = edtScopeOfWork.getText().toString();
        String mClientFeedback = edtClientFeedback.getText().toString();

        String text = "";
        for (int i = 0; i < lnrReport.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) lnrReport.getChildAt(i);
            if (checkBox.isChecked()) {
                text = text + checkBox.getText() + ",";
            }
        }

        // Drops the trailing comma: with Daily and Monthly checked, "Daily,Monthly," becomes
        // "Daily,Monthly"; with nothing checked the result is "".
        String mReport = (!text.equals("")) ? text.substring(0, text.length() - 1) : "";

        ManagerLocationData selectedLocation = (ManagerLocationData) spnSchool.getSelectedItem();
        CrewModel selectedCrew = (CrewModel) spnCrew.getSelectedItem();
        String mCheckedBy = edtInspectedBy.getText().toString();
        String mNotes = edtNotes.getText().toString();
        // Stamps the start time now if no earlier action did, so the request always carries one.
        setInspectionUnitStartTime();

        List<RequestChecklistUnitData> mUnitList = new ArrayList<>();
        float mTotalRating = 0;
        int mMaximumRating = 0;
        // For each unit only ticked elements (isDisable true) are sent, by id, and each adds 1 to
        // the maximum and its rating to the total. A unit with no ticked elements is sent only
        // when it has non-empty notes, and then with an empty element list.
        for (int i = 0; i < inspectionUnitList.size(); i++) {

            RequestChecklistUnitData mUnit = new RequestChecklistUnitData();
            mUnit.setInspection_unit_id(inspectionUnitList.get(i).getUnitId());
            List<RequestChecklistElementData> mElementList = new ArrayList<>();
            boolean isUnitCheck = false;
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (inspectionUnitList.get(i).getElementList().get(j).isDisable()) {
                    mMaximumRating = mMaximumRating + 1;
                    mTotalRating += inspectionUnitList.get(i).getElementList().get(j).getRating();
                    inspectionUnitList.get(i).getElementList().get(j).getRating();
                    RequestChecklistElementData mElement = new RequestChecklistElementData();
                    mElement.setInspection_element_id(inspectionUnitList.get(i).getElementList().get(j).getElementId());
                    mElementList.add(mElement);
                    isUnitCheck = true;
                }
            }

            if (isUnitCheck) {
                mUnit.setInspection_elements(mElementList);
                String notes = inspectionUnitList.get(i).getmNotes();
                mUnit.setInspection_unit_notes(notes);
                mUnitList.add(mUnit);
            } else {
                if (inspectionUnitList.get(i).getmNotes() != null && inspectionUnitList.get(i).getmNotes().length() > 0) {
                    mUnit.setInspection_elements(mElementList);
                    String notes = inspectionUnitList.get(i).getmNotes();
                    mUnit.setInspection_unit_notes(notes);
                    mUnitList.add(mUnit);
                }
            }
        }

        // Ticking an element in setElement resets its rating to 0. When no element is ticked the
        // sum is 0 * 100 / 0, which is NaN in float arithmetic, and the check below turns it into
        // 0.
        int mCalculation = mMaximumRating * countCalu;
        float mFmfinalCalcuMainRating = (mTotalRating * 100) / mCalculation;

        if (Float.isNaN(mFmfinalCalcuMainRating)) {
            mFmfinalCalcuMainRating = 0.0f;
        }
        int totalUnit = inspectionUnitList.size();
        // Only the first six units are checked: totalUnit becomes the smaller of the unit count
        // and 6, so fewer units means all of them are checked.
        if (inspectionUnitList.size() > 6) {
            totalUnit = 6;
        } else {
            totalUnit = inspectionUnitList.size();
        }
        boolean isSelected = false;
        // each of the first units needs an infestation level and a treatment type
        for (int t = 0; t < totalUnit; t++) {
            boolean isActive = false;
            boolean isNonActive = false;
            String mStatus[] = new String[]{"Active", "Non-Active"};
            // A ticked element named exactly "Active" or "Non-Active" sets isActive, and any other
            // ticked element sets isNonActive. A unit passes only when both are set. For example,
            // a unit with only "Active" ticked fails. The first failing unit shows the toast and
            // ends the loop.
            for (int k = 0; k < inspectionUnitList.get(t).getElementList().size(); k++) {
                if (Arrays.asList(mStatus).contains(inspectionUnitList.get(t).getElementList().get(k).getElementName())) {
                    if (inspectionUnitList.get(t).getElementList().get(k).isDisable()) {
                        isActive = true;
                    }
                } else {
                    if (inspectionUnitList.get(t).getElementList().get(k).isDisable()) {
                        isNonActive = true;
                    }
                }
            }
            if (!isActive || !isNonActive) {
                isSelected = true;
                Toast.makeText(PestControlCheckListActivity.this, "Please select at least one infestation level and type of treatment in first " + totalUnit + " unit", Toast.LENGTH_LONG).show();
                break;
            }

        }

        // Checks run in order: placeholder location, then the unit rule, then inspected-by. The
        // unit toast was already shown inside the loop, so when the location is also missing both
        // messages appear. The request is built only when every check passes.
        if (selectedLocation.getId() == -999) {
            Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.msg_pls_select_location), Toast.LENGTH_LONG).show();
        } else if (isSelected) {
            return;
        } else if (mCheckedBy == null || TextUtils.isEmpty(mCheckedBy.trim())) {
            edtInspectedBy.setError(getString(R.string.lbl_enter_checkedby));
            edtInspectedBy.requestFocus();
        } else {
            // Form id and location id come from the passed form and the selected spinner entry;
            // the user id comes from preferences, and the username is the inspected-by text.
            RequestChecklistForm mRequestJSON = new RequestChecklistForm();
            mRequestJSON.setForm_id(mFormData.getFormId());
            mRequestJSON.setLocation_id(selectedLocation.getId());
            mRequestJSON.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
            mRequestJSON.setUsername(mCheckedBy);
            // The inspected date and time come from the device clock at submit. edtTime and
            // edtTimeOut are sent on their own as time_in and time_out, and edtDate is not sent.
            mRequestJSON.setInspected_date(MyUtils.getCurrentDate());
            mRequestJSON.setInspected_at(MyUtils.getCurrentTimeOnlyHHMM());
            mRequestJSON.setProof_images(mImageList);
            // Signatures are encoded from the stored file paths. The client's one is added only
            // when its path is non-null, non-empty and not the text "null".
            mRequestJSON.setSv_sign(MyUtils.getEncodedImage(superVisorSignaturefilePath));
            if (clientSignatureFilePath != null && !TextUtils.isEmpty(clientSignatureFilePath) && !clientSignatureFilePath.equalsIgnoreCase("null")) {
                mRequestJSON.setClient_sign(MyUtils.getEncodedImage(clientSignatureFilePath));
            }
            mRequestJSON.setInspection_units(mUnitList);
            mRequestJSON.setInspection_start_time(inspectionStartDate);


            // pest control area
            List<PestControlCategoryRequestModel> mList = new ArrayList<>();
            // Categories with id -999 are skipped. Only checked options are sent, and option_value
            // is filled only for options flagged isOther, taken from their typed other value.
            for (int i = 0; i < pestControlList.size(); i++) {
                if (pestControlList.get(i).getCategoryId() == -999) {
                    continue;
                }
                PestControlCategoryRequestModel category = new PestControlCategoryRequestModel();
                category.setCategory_id(pestControlList.get(i).getCategoryId());
                category.setCategory_name(pestControlList.get(i).getCategoryName());
                List<OptionsRequestModel> mOptions = new ArrayList<>();
                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++)
                    if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                        OptionsRequestModel options = new OptionsRequestModel();
                        options.setOption_id(pestControlList.get(i).getOptions().get(j).getOptionId());
                        options.setOption_name(pestControlList.get(i).getOptions().get(j).getOptionName());
                        if (pestControlList.get(i).getOptions().get(j).isOther()) {
                            options.setOption_value(pestControlList.get(i).getOptions().get(j).getOtherValue());
                        }
                        mOptions.add(options);
                    }
                category.setOptions(mOptions);
                mList.add(category);
            }
            mRequestJSON.setInspection_areas(mList);
            mRequestJSON.setFrequency(mReport);
            // Marks the shared checklist request as a pest control form and attaches the
            // pest-control-only fields that follow.
            mRequestJSON.setPestcontrol_checklist_form(true);
            mRequestJSON.setBill_to(mBillTo);
            mRequestJSON.setAddress(mAddress);
            mRequestJSON.setTime_in(mTimeIn);
            mRequestJSON.setTime_out(mTimeOut);
            mRequestJSON.setClient_name(mClientName);
            mRequestJSON.setTechnician_name(mTechnicianName);
            mRequestJSON.setScope_of_work(mScopeOfWork);
            mRequestJSON.setNotes(mClientFeedback);

            Logger.e("@@@@@ mRequestJSON: " + new Gson().toJson(mRequestJSON));
            showProgressDialog();

            // The post is built with createServicePost and sends no custom headers, unlike the GET
            // calls above.
            Call<ErrorResponse> call = ServiceGenerator.createServicePost(getApplicationContext(), VelsaNixAppService.class, "https://checklist.example/api/v1/", true).setChecklistSubmitForm(mRequestJSON);
            // Effectively-final copies let the callback read the totals computed above.
            final float totalRating = mTotalRating;
            final float performanceRating = mFmfinalCalcuMainRating;
            call.enqueue(new Callback<ErrorResponse>() {
                @Override
                public void onFailure(Call<ErrorResponse> call, Throwable t) {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                }

                @Override
                public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                    dismissProgressDialog();
                    Logger.e("@@@@@@@ Response Code" + response.code());
                    if (response.isSuccessful()) {


                        // Before the request goes into the intent, its proof images and signature
                        // strings are emptied. The summary receives an empty image list and gets
                        // the signature file paths as separate extras instead.
                        ArrayList<ImageModel> imageModelList = new ArrayList<>();
                        mRequestJSON.setProof_images(new ArrayList<>());
                        mRequestJSON.setClient_sign("");
                        mRequestJSON.setSv_sign("");
                        Intent intent = new Intent(VelsaNixApp.getAppContext(), PestControlChecklistSummaryActivity.class);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_REQUEST, mRequestJSON);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_IMAGE, imageModelList);
                        intent.putExtra("mData", mFormData);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_CLIENT_SIGNATURE, clientSignatureFilePath);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_SV_SIGNATURE, superVisorSignaturefilePath);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_TOTAL_RATING, String.valueOf(totalRating));
                        // Sent as the text of the int maximum (ticked elements times countCalu),
                        // next to the total and the performance percentage rounded to two
                        // decimals.
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_MAX_RATING, String.valueOf(mCalculation));
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_PERF_RATING, String.valueOf(MyUtils.roundTwoDecimalsString(performanceRating)));
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_SCHOOL_NAME, selectedLocation.getName());
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_CREW_NAME, selectedCrew.getFirst_name() + " " + selectedCrew.getLast_name());
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_UNITLIST, inspectionUnitList);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_BILLTO, mBillTo);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_ADDRESS, mAddress);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_TIME_OUT, mTimeOut);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_CLIENT_FEEDBACK, mClientFeedback);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_SCOPE_OF_WORK, mScopeOfWork);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_CLIENT_NAME, mClientName);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_TECH_NAME, mTechnicianName);
                        intent.putExtra(PestControlChecklistSummaryActivity.TAG_REPORT, mReport);
                        intent.putParcelableArrayListExtra(PestControlChecklistSummaryActivity.TAG_AREA_OF_INSPECTION, pestControlList);
                        startActivity(intent);
                        // Calling finish right after starting the summary means pressing back
                        // there does not return to this filled-in form.
                        finish();
                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_checklist_successfully_created), Toast.LENGTH_LONG).show();

                        // The notification sound and the 500 ms vibration are extras only: any
                        // exception is printed and ignored, and the vibrate call runs only on
                        // devices that report a vibrator.
                        try {
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                            r.play();
                            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                            if (v.hasVibrator()) {
                                v.vibrate(500);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else {
                        // Same error handling as the GET calls, except the error body is parsed as
                        // an ErrorResponse for its message.
                        if (Constant.mErrorCode.contains(response.code())) {
                            showInternetDownToast();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                String mError = response.errorBody().string();
                                if (!TextUtils.isEmpty(mError)) {
                                    Gson gson = new Gson();
                                    ErrorResponse HomeResponse = gson.fromJson(mError, ErrorResponse.class);
                                    Toast.makeText(getApplicationContext(), HomeResponse.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            });
        }
    }


    /**
     * Replaces the unit list with the server's units (empty when the response has none), clears
     * the remembered clicked row and redraws. The replacement makes earlier expand, tick and
     * rating state disappear.
     */
    private void setView(FormDetailModel mModel) {

        inspectionUnitList = new ArrayList<>();
        if (mModel.getUnitList() != null && mModel.getUnitList().size() > 0) {
            inspectionUnitList.addAll(mModel.getUnitList());
        }
        prev_unit_index = -999;
        isLastLock = false;
        setInspectionUnit();
    }

    /**
     * Sets the start timestamp only once; later calls leave the first value.
     */
    private void setInspectionUnitStartTime() {
        if (TextUtils.isEmpty(inspectionStartDate)) {
            inspectionStartDate = MyUtils.getCurrentTimeStamp();
        }
    }

    /**
     * Clears lnrUnits and inflates one row per unit, followed by a divider. Rows of expanded units
     * (isClick) also get their element rows from setElement. Every handler below ends by calling
     * this method again, so the rows always show the current inspectionUnitList.
     */
    private void setInspectionUnit() {
        lnrUnits.removeAllViews();
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            View mUnitView = LayoutInflater.from(this).inflate(R.layout.row_daily_task_complete_temp, null, false);

            LinearLayout lnrSuperTask = (LinearLayout) mUnitView.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);
            RelativeLayout relTemplate = (RelativeLayout) mUnitView.findViewById(R.id.relTemplateTask);

            ImageView iconNotes = (ImageView) mUnitView.findViewById(R.id.iconNotes);
            LinearLayout lnrNote = (LinearLayout) mUnitView.findViewById(R.id.lnrNote);
            // Notes field of this row. The local shadows the activity's edtNotes inside this
            // method, and setElement and the unit checkbox handler work on this one.
            EditText edtNotes = (EditText) mUnitView.findViewById(R.id.edtNotes);


            LinearLayout lnrElement = (LinearLayout) mUnitView.findViewById(R.id.lnrElement);
            TextView txtUnitRating = (TextView) mUnitView.findViewById(R.id.txtUnitRating);
            txtUnitRating.setVisibility(View.GONE);
            edtNotes.setVisibility(View.GONE);
            TextView txtTitle = (TextView) mUnitView.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) mUnitView.findViewById(R.id.txtNumber);
            CheckBox checkBoxUnitRating = (CheckBox) mUnitView.findViewById(R.id.checkBoxUnitRating);
            ImageView imageLock = (ImageView) mUnitView.findViewById(R.id.imgView);
            imageLock.setVisibility(View.GONE);


            txtTitle.setText(inspectionUnitList.get(i).getUnitName());
            // Rows are numbered from 1: the first unit shows "1".
            txtNumber.setText("" + (i + 1));
            txtUnitRating.setText(getString(R.string.lbl_unitrating) + " :" + Math.round(inspectionUnitList.get(i).getTotalRating()) + "%");
            // Both branches set the same drawable. What differs is the unit checkbox: a unit whose
            // elements are all ticked or rated (childRating) shows it checked and disabled, and
            // any other unit shows it unchecked and clickable.
            if (inspectionUnitList.get(i).isChildRating()) {
                if (Build.VERSION.SDK_INT >= 21)
                    imageLock.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans, getApplicationContext().getTheme()));
                else
                    imageLock.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans));

                checkBoxUnitRating.setChecked(true);
                checkBoxUnitRating.setEnabled(false);

            } else {
                if (Build.VERSION.SDK_INT >= 21)
                    imageLock.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans, getApplicationContext().getTheme()));
                else
                    imageLock.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans));

                checkBoxUnitRating.setChecked(false);
                checkBoxUnitRating.setEnabled(true);
            }

            lnrUnits.addView(mUnitView);

            LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.section_divider_no_dp, null);
            // Dividers go between rows; the one after the last unit is hidden.
            if ((i + 1) < inspectionUnitList.size()) {
                mView.setBackgroundColor(0x66728C93);
            } else {
                mView.setVisibility(View.GONE);
            }

            lnrUnits.addView(mView);

            if (inspectionUnitList.get(i).isClick()) {
                relTemplate.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));

                lnrElement.setVisibility(View.VISIBLE);
                lnrNote.setVisibility(View.VISIBLE);

                if (inspectionUnitList.get(i).isChildRating()) {
                    checkBoxUnitRating.setChecked(true);
                    checkBoxUnitRating.setEnabled(false);
                } else {
                    checkBoxUnitRating.setChecked(false);
                    checkBoxUnitRating.setEnabled(true);
                }

                // Element rows are built only for the expanded unit; a collapsed unit's elements
                // are not inflated at all.
                setElement(i, lnrElement, edtNotes, checkBoxUnitRating, iconNotes);
            } else {
                relTemplate.setBackgroundColor(Color.parseColor("#FFFFFF"));
                lnrElement.setVisibility(View.GONE);
            }


            // Index captured for the listeners below, since they run after the loop has moved on.
            final int pos = i;

            relTemplate.setOnTouchListener(this);

            relTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row clicked last toggles it, and the first click ever also just
                    // toggles. Clicking a different row collapses the earlier one and expands the
                    // new one. For example, with unit 2 open, clicking unit 4 closes 2, opens 4
                    // and sets prev_unit_index to 4.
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
                    prev_unit_index = pos;

                    scrollviewCategory.scrollTo(lnrElement.getBaselineAlignedChildIndex(), scrollviewCategory.getBottom());

                }
            });

            // Ticks every element of the unit, resets each rating to 0 and clears its rating flag,
            // then clears and disables the unit's notes field. The loop below then finds no
            // unticked element, so childRating always ends up true and the redraw shows the unit
            // checkbox locked.
            checkBoxUnitRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setInspectionUnitStartTime();
                    edtNotes.setEnabled(false);
                    // This setText fires the text watchers that setElement added while the unit
                    // was expanded, and those clear the unit's stored notes. A collapsed unit has
                    // no watchers, so its stored notes are kept.
                    edtNotes.setText("");
                    for (int j = 0; j < inspectionUnitList.get(pos).getElementList().size(); j++) {
                        inspectionUnitList.get(pos).getElementList().get(j).setDisable(true);
                        inspectionUnitList.get(pos).getElementList().get(j).setRating(Math.round(0.0f));
                        inspectionUnitList.get(pos).getElementList().get(j).setElementRating(false);

                    }

                    inspectionUnitList.get(pos).setChildRating(false);
                    boolean flag = true;

                    for (int j = 0; j < inspectionUnitList.get(pos).getElementList().size(); j++) {
                        if (!inspectionUnitList.get(pos).getElementList().get(j).isDisable() && !inspectionUnitList.get(pos).getElementList().get(j).isElementRating()) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        inspectionUnitList.get(pos).setChildRating(true);
                        String mNotes = inspectionUnitList.get(pos).getmNotes();
                    }
                    setInspectionUnit();
                }
            });

        }
    }

    private void setLock(int pos) {
        for (int i = 0; i <= pos; i++) {
            inspectionUnitList.get(i).setChildRating(true);
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                inspectionUnitList.get(i).getElementList().get(j).setLock(true);
            }
        }
    }

    /**
     * Inflates one row per element of the expanded unit and copies its ticked, rating and lock
     * state into the views. The handlers it attaches write every change back into
     * inspectionUnitList, and most of them then call setInspectionUnit to redraw.
     */
    private void setElement(int pos, LinearLayout
            lnrElement, EditText edtNotes, CheckBox checkBoxUnitRating, ImageView iconNotes) {
        lnrElement.removeAllViews();
        for (int k = 0; k < inspectionUnitList.get(pos).getElementList().size(); k++) {
            View ratingView = LayoutInflater.from(this).inflate(R.layout.list_item, null, false);
            TextView expandedListItem = (TextView) ratingView.findViewById(R.id.expandedListItem);
            expandedListItem.setText(inspectionUnitList.get(pos).getElementList().get(k).getElementName());

            TextView txtRatingTitle = (TextView) ratingView.findViewById(R.id.txtRatingTitle);
            RatingBar ratingbar = (RatingBar) ratingView.findViewById(R.id.ratingbarRow);
            GoogleIORatingBar googleIORatingBar = (GoogleIORatingBar) ratingView.findViewById(R.id.googleRatingBar);
            TextView txtRating = (TextView) ratingView.findViewById(R.id.txtRating);
            CheckBox checkBox = (CheckBox) ratingView.findViewById(R.id.checkBox);
            checkBox.setText("");


            if (Preferences.getQIRating(getApplicationContext()).equalsIgnoreCase("Star")) {

                ratingbar.setVisibility(View.VISIBLE);
                googleIORatingBar.setVisibility(View.GONE);

                //QIRatingBar
                ratingbar.setMax(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                // The star bar uses the rating-count preference (the same value as countCalu) for
                // its maximum and star count, with half-star steps; otherwise the numeric bar gets
                // that count.
                ratingbar.setNumStars(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                ratingbar.setStepSize(0.5f);
            } else {
                ratingbar.setVisibility(View.GONE);
                googleIORatingBar.setVisibility(View.VISIBLE);
                googleIORatingBar.setNumbers(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
            }

            // Both rating bars and their labels are hidden after being set up, so each visible
            // element row shows only its name and checkbox.
            ratingbar.setVisibility(View.GONE);
            googleIORatingBar.setVisibility(View.GONE);
            txtRatingTitle.setVisibility(View.GONE);
            txtRating.setVisibility(View.GONE);

            if (inspectionUnitList.get(pos).getElementList().get(k).isDisable()) {
                // The checkbox is set here, before its change listener is attached further down,
                // so restoring saved state does not fire the handler.
                checkBox.setChecked(true);
                // Every element row sets the same unit notes field to enabled or disabled, so the
                // last element in the list decides its state, unless the lock check below disables
                // it.
                edtNotes.setEnabled(false);
                googleIORatingBar.setDisable(true);
                ratingbar.setEnabled(false);
                ratingbar.setFocusable(false);

            } else {
                checkBox.setChecked(false);
                googleIORatingBar.setDisable(false);
                edtNotes.setEnabled(true);
                ratingbar.setEnabled(true);
                ratingbar.setFocusable(true);
                ratingbar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        return false;
                    }
                });
            }

            // Written once per element, always from the unit's stored notes, so the field ends up
            // holding those notes.
            edtNotes.setText(inspectionUnitList.get(pos).getmNotes());

            // A stored rating is copied to the label and both bars only when the element is
            // flagged as rated.
            if (inspectionUnitList.get(pos).getElementList().get(k).isElementRating()) {
                txtRating.setText(String.valueOf(inspectionUnitList.get(pos).getElementList().get(k).getRating()));
                ratingbar.setRating(inspectionUnitList.get(pos).getElementList().get(k).getRating());
                googleIORatingBar.setRating(inspectionUnitList.get(pos).getElementList().get(k).getRating());
                txtRating.setTextColor(Color.parseColor("#ff0000"));
            }

            // Locked elements get their checkbox, the notes field and the star bar disabled, so
            // they cannot change.
            if (inspectionUnitList.get(pos).getElementList().get(k).isLock()) {
                checkBox.setEnabled(false);
                edtNotes.setEnabled(false);
                ratingbar.setEnabled(false);
            }

            // Each element row adds its own watcher to the same unit notes field. Each one writes
            // the full text into the unit's notes, so having several of them gives the same
            // result.
            edtNotes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    inspectionUnitList.get(pos).setmNotes(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // toggles the notes field of the unit
            iconNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each element row sets this click listener again, and the last one set is
                    // used; all of them act the same way. Showing the field reloads the stored
                    // notes and focuses it.
                    if (edtNotes.getVisibility() == View.VISIBLE) {
                        edtNotes.setVisibility(View.GONE);
                    } else {
                        edtNotes.setVisibility(View.VISIBLE);
                        edtNotes.setText(inspectionUnitList.get(pos).getmNotes());
                        edtNotes.requestFocus();
                    }
                }
            });

            final int finalK = k;
            // Ticking marks the element as isDisable with rating 0 and no rating flag, and ticks
            // the unit checkbox once every row is ticked. Unticking clears isDisable and resets
            // the rating to 0 but leaves the rating flag as it was. Both paths refresh the score,
            // recompute childRating and redraw.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setInspectionUnitStartTime();
                    if (isChecked) {
                        inspectionUnitList.get(pos).getElementList().get(finalK).setDisable(true);
                        inspectionUnitList.get(pos).getElementList().get(finalK).setRating(Math.round(0.0f));
                        inspectionUnitList.get(pos).getElementList().get(finalK).setElementRating(false);
                        int count = 0;
                        // The count reads the checkboxes in the rows, and the row being changed
                        // already reports its new state. Example: with three rows and two already
                        // ticked, ticking the third gives a count of 3, which equals the child
                        // count.
                        for (int j = 0; j < lnrElement.getChildCount(); j++) {
                            CheckBox checkBox = (CheckBox) lnrElement.getChildAt(j).findViewById(R.id.checkBox);
                            if (checkBox.isChecked()) {
                                count += 1;
                            }
                        }

                        if (count == lnrElement.getChildCount()) {
                            edtNotes.setEnabled(false);
                            // setChecked does not run the unit checkbox's OnClickListener, so the
                            // unit-wide reset in setInspectionUnit is not triggered from here.
                            checkBoxUnitRating.setChecked(true);
                        }
                        googleIORatingBar.setDisable(true);
                        googleIORatingBar.setAlpha(70);
                        ratingbar.setEnabled(false);

                        ratingbar.setRating(inspectionUnitList.get(pos).getElementList().get(finalK).getRating());
                        googleIORatingBar.setRating(inspectionUnitList.get(pos).getElementList().get(finalK).getRating());
                        txtRating.setText(String.valueOf(0));
                        Logger.e("@@@@@ RATING : " + Float.compare(inspectionUnitList.get(pos).getElementList().get(finalK).getRating(), 0.0f));
                        mRatingScore();
                    } else {
                        inspectionUnitList.get(pos).getElementList().get(finalK).setDisable(false);
                        inspectionUnitList.get(pos).getElementList().get(finalK).setRating(Math.round(0.0f));
                        txtRating.setText(String.valueOf(0));
                        googleIORatingBar.setRatingAlpha(255);
                        googleIORatingBar.setDisable(false);
                        edtNotes.setEnabled(true);
                        ratingbar.setEnabled(true);

                        ratingbar.setFocusable(true);
                        ratingbar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {

                                return false;
                            }
                        });
                        mRatingScore();
                    }


                    int mTotal = 0;
                    float mScore = 0.0f;
                    for (int i1 = 0; i1 < inspectionUnitList.get(pos).getElementList().size(); i1++) {
                        if (inspectionUnitList.get(pos).getElementList().get(i1).isElementRating()) {
                            if (!inspectionUnitList.get(pos).getElementList().get(i1).isDisable()) {
                                mScore += inspectionUnitList.get(pos).getElementList().get(i1).getRating();


                            }
                        }
                    }

                    mTotal = countCalu;
                    // childRating is recomputed as true only when every element is ticked or
                    // rated. Example: elements A ticked, B rated and C neither gives false.
                    inspectionUnitList.get(pos).setChildRating(false);
                    boolean flag = true;

                    for (int j = 0; j < inspectionUnitList.get(pos).getElementList().size(); j++) {
                        if (!inspectionUnitList.get(pos).getElementList().get(j).isDisable() && !inspectionUnitList.get(pos).getElementList().get(j).isElementRating()) {
                            String mNotes = inspectionUnitList.get(pos).getmNotes();
                            flag = false;
                            break;
                        }
                    }

                    if (flag) {

                        inspectionUnitList.get(pos).setChildRating(true);
                        String mNotes = inspectionUnitList.get(pos).getmNotes();
                    }
                    // The redraw throws these row views away and builds new ones from the model.
                    setInspectionUnit();
                }
            });


            googleIORatingBar.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {
                @Override
                public void onRatingChanged(int rating) {
                    Logger.e("@@@@@ Rating " + rating);
                    // Ratings on ticked elements are ignored. A nonzero rating is stored with its
                    // flag set, and the unit percentage is recomputed from every rated element.
                    // Example: ratings 4 and 3 with countCalu 5 give 7 * 100 / 10 = 70, stored
                    // rounded.
                    if (!inspectionUnitList.get(pos).getElementList().get(finalK).isDisable()) {
                        if (rating != 0 && rating != 0.0) {
                            txtRating.setText(ratingbar.getRating() + "");
                            txtRating.setTextColor(Color.parseColor("#ff0000"));

                            inspectionUnitList.get(pos).getElementList().get(finalK).setRating(rating);
                            inspectionUnitList.get(pos).getElementList().get(finalK).setElementRating(true);
                            int mEvaluated = 0;
                            float mScore = 0.0f;
                            for (int i1 = 0; i1 < inspectionUnitList.get(pos).getElementList().size(); i1++) {
                                if (inspectionUnitList.get(pos).getElementList().get(i1).isElementRating()) {
                                    mEvaluated += 1;
                                    mScore = mScore + inspectionUnitList.get(pos).getElementList().get(i1).getRating();
                                }
                            }
                            float mTotal = mEvaluated * countCalu;
                            float mFmfinalCalcu = (float) (mScore * 100) / mTotal;

                            inspectionUnitList.get(pos).setTotalRating(Math.round(mFmfinalCalcu));
                            inspectionUnitList.get(pos).setChildRating(false);

                            boolean flag = true;

                            for (int j = 0; j < inspectionUnitList.get(pos).getElementList().size(); j++) {
                                if (!inspectionUnitList.get(pos).getElementList().get(j).isDisable() && !inspectionUnitList.get(pos).getElementList().get(j).isElementRating()) {
                                    String mNotes = inspectionUnitList.get(pos).getmNotes();

                                    flag = false;
                                    break;
                                }
                            }

                            if (flag) {
                                inspectionUnitList.get(pos).setChildRating(true);
                                String mNotes = inspectionUnitList.get(pos).getmNotes();
                            }
                            setInspectionUnit();
                        } else {
                            // A zero rating is stored as 0 but the element stays flagged as rated,
                            // and no redraw follows.
                            float rating1 = rating;
                            txtRating.setText(String.valueOf(Math.round(rating1)));
                            txtRating.setTextColor(Color.parseColor("#000000"));
                            inspectionUnitList.get(pos).getElementList().get(finalK).setRating(Math.round(rating1));
                            inspectionUnitList.get(pos).getElementList().get(finalK).setElementRating(true);
                            String mNotes = inspectionUnitList.get(pos).getmNotes();

                        }

                    }
                }
            });


            ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    Logger.e("@@@@@ Rating " + rating);
                    if (!inspectionUnitList.get(pos).getElementList().get(finalK).isDisable()) {
                        // The star bar follows the same path as the numeric bar, except that a
                        // zero rating here clears the rated flag, so the element counts as unrated
                        // again.
                        if (rating != 0 && rating != 0.0) {
                            txtRating.setText(ratingbar.getRating() + "");
                            txtRating.setTextColor(Color.parseColor("#ff0000"));

                            inspectionUnitList.get(pos).getElementList().get(finalK).setRating(rating);
                            inspectionUnitList.get(pos).getElementList().get(finalK).setElementRating(true);
                            int mEvaluated = 0;
                            float mScore = 0.0f;
                            for (int i1 = 0; i1 < inspectionUnitList.get(pos).getElementList().size(); i1++) {
                                if (inspectionUnitList.get(pos).getElementList().get(i1).isElementRating()) {
                                    mEvaluated += 1;
                                    mScore = mScore + inspectionUnitList.get(pos).getElementList().get(i1).getRating();
                                }
                            }
                            // Example: one rated element with 2.5 stars and countCalu 5 gives 2.5
                            // * 100 / 5 = 50, stored as 50.
                            float mTotal = mEvaluated * countCalu;
                            float mFmfinalCalcu = (float) (mScore * 100) / mTotal;

                            inspectionUnitList.get(pos).setTotalRating(Math.round(mFmfinalCalcu));
                            inspectionUnitList.get(pos).setChildRating(false);

                            boolean flag = true;

                            for (int j = 0; j < inspectionUnitList.get(pos).getElementList().size(); j++) {
                                if (!inspectionUnitList.get(pos).getElementList().get(j).isDisable() && !inspectionUnitList.get(pos).getElementList().get(j).isElementRating()) {
                                    String mNotes = inspectionUnitList.get(pos).getmNotes();
                                    flag = false;
                                    break;
                                }
                            }

                            if (flag) {
                                inspectionUnitList.get(pos).setChildRating(true);
                                String mNotes = inspectionUnitList.get(pos).getmNotes();
                            }
                            setInspectionUnit();
                        } else {
                            txtRating.setText("0");

                            txtRating.setTextColor(Color.parseColor("#000000"));
                            inspectionUnitList.get(pos).getElementList().get(finalK).setRating(0.0f);
                            inspectionUnitList.get(pos).getElementList().get(finalK).setElementRating(false);
                            String mNotes = inspectionUnitList.get(pos).getmNotes();
                        }


                    }
                }
            });
            lnrElement.addView(ratingView);
        }
    }


    /**
     * Loads the organisation's crew list, with org_id sent as a header. On success setCrewView
     * fills the crew spinner; failures only close the progress dialog or show the shared error
     * toasts.
     */
    public void getCrewList() {

        showProgressDialog();

        ArrayList<HeaderData> mHeaderList = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("org_id");
        data.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mHeaderList.add(data);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://checklist.example/api/v1/", true, mHeaderList);
        Call<CrewResponse> callback = service.getCrewList();
        callback.enqueue(new Callback<CrewResponse>() {
            @Override
            public void onFailure(Call<CrewResponse> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<CrewResponse> call, Response<CrewResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {


                    mCrewlList = new ArrayList<>();
                    CrewModel mCrewData = new CrewModel();
                    mCrewData.setFirst_name(TAG_SELECT);
                    mCrewData.setLast_name(TAG_CREW);
                    mCrewData.setUserId(-999);
                    mCrewlList.add(mCrewData);
                    CrewResponse homeResponse = response.body();
                    setCrewView(homeResponse);
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mError)) {
                                Gson gson = new Gson();
                                LoginResponse HomeResponse = gson.fromJson(mError, LoginResponse.class);

                                Toast.makeText(getApplicationContext(), HomeResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * A non-empty crew list becomes the placeholder plus the crew members in a new adapter. A null
     * or empty list disables the spinner and greys its row, keeping the placeholder-only list from
     * initListener.
     */
    private void setCrewView(CrewResponse homeResponse) {

        if (homeResponse.getCrew_list() != null && homeResponse.getCrew_list().size() > 0) {

            mCrewlList = new ArrayList<>();
            CrewModel mCrewData = new CrewModel();
            mCrewData.setFirst_name(TAG_SELECT);
            mCrewData.setLast_name(TAG_CREW);
            mCrewData.setUserId(-999);
            mCrewlList.add(mCrewData);

            ArrayList<CrewModel> mCrewList = homeResponse.getCrew_list();
            if (mCrewList.size() > 0) {
                mCrewlList.addAll(mCrewList);
            }

            crewAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mCrewlList);
            spnCrew.setAdapter(crewAdapter);
        } else {
            spnCrew.setEnabled(false);
            spnCrew.setClickable(false);
            lnrCrew.setBackgroundColor(Color.parseColor("#D3D3D3"));
        }

        // Reselects the crew member whose id matches crewUserId; if several match the last one
        // wins, and if none match the current selection stays.
        for (int i = 0; i < mCrewlList.size(); i++) {
            if (mCrewlList.get(i).getUserId() == crewUserId) {
                spnCrew.setSelection(i);
            }
        }

    }

    /**
     * Both the signature area and its preview image open the same signature screen, each with its
     * own tag and request code, so onActivityResult knows which path the result belongs to.
     */
    @Override
    public void onClick(View v) {
        if (v == lnrSVSignature || v == imageSVSignature) {
            Intent mIntent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            mIntent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_PESTCONTROL_CLIENT);
            startActivityForResult(mIntent, M_EQUEST_CODE_SUPERVISOR);
        } else if (v == lnrClientSignature || v == imageClientSignature) {
            Intent mIntent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            mIntent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_PESTCONTROL_TECHNICIAN);
            startActivityForResult(mIntent, M_EQUEST_CODE_CLIENT);
        }
    }

    /**
     * Routes results by request code: signature paths are stored and previewed, the sub screen's
     * list replaces pestControlList, and an NFC location picks the spinner entry. Cancelled
     * signature results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == M_EQUEST_CODE_SUPERVISOR && resultCode == Activity.RESULT_OK) {
            superVisorSignaturefilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
            setSVImage(superVisorSignaturefilePath);
        } else if (requestCode == M_EQUEST_CODE_CLIENT && resultCode == Activity.RESULT_OK) {
            clientSignatureFilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
            setClientImage(clientSignatureFilePath);
        } else if (requestCode == REQUEST_SUB_LIST && resultCode == Activity.RESULT_OK) {
            // A sub screen result without extras closes this screen too, passing RESULT_OK up to
            // the screen that opened it.
            if (data.getExtras() != null) {
                pestControlList.clear();
                pestControlList = data.getParcelableArrayListExtra(PestControlSubScreenActivity.TAG_PEST_CONTROL_LIST);
                setUpView();
            } else {
                setResult(Activity.RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(this);
            }

        } else {
            try {
                if (requestCode == NFC_RESPONSE && resultCode == RESULT_OK && data != null) {
                    // An id of 0, whether missing or default, is ignored without a message.
                    int mLocationid = data.getExtras().getInt(NFCDetactionActivity.TAG_NFC_ID, 0);
                    if (mLocationid == 0) {
                        return;
                    }
                    int isLocationPosition = 0;
                    if (locationList != null && locationList.size() > 0) {
                        for (int i = 0; i < locationList.size(); i++) {


                            if (locationList.get(i).getId() == mLocationid) {
                                isLocationPosition = i;
                                break;
                            }
                        }
                    }

                    // Position 0 is the placeholder, so 0 here means no location in the list has
                    // that id.
                    if (isLocationPosition == 0) {
                        Toast.makeText(VelsaNixApp.getAppContext(), "Location id not found in location list", Toast.LENGTH_SHORT).show();
                    } else {
                        // A matched tag stamps the start time, selects the location and disables
                        // the spinner, so the location read from NFC cannot be changed by hand.
                        setInspectionUnitStartTime();
                        spnSchool.setSelection(isLocationPosition);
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

    /**
     * Hides the tap-to-sign area and shows the preview. Glide then loads the signature file as a
     * 100 by 100 bitmap in the background and places it in the image when ready.
     */
    private void setClientImage(String clientSignatureFilePath) {
        Logger.e("Create Path " + clientSignatureFilePath);
        lnrClientSignature.setVisibility(View.GONE);
        imageClientSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .load("file:///" + clientSignatureFilePath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageClientSignature.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Same as setClientImage for the other signature: the tap area is hidden and the file at the
     * path is loaded into the preview.
     */
    private void setSVImage(String svSignatureFilePath) {
        lnrSVSignature.setVisibility(View.GONE);
        imageSVSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .load("file:///" + svSignatureFilePath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageSVSignature.setImageBitmap(resource);
                    }
                });
    }


    /**
     * Shared touch handler for the views registered in initView and for every unit row: it hides
     * the soft keyboard of the focused view and returns false, so clicks and scrolling still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Touches that no view consumed also hide the keyboard; returning true marks them as handled
     * by the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return true;
    }


}
