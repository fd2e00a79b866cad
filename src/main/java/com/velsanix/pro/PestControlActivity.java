/*
 * Shows a pest-control job order as a list of checklist category rows, filled either from the
 * organization's checklist (new order) or from an existing job fetched by id. onCreate reads the
 * intent extras and binds the views, then exactly one of the two network loads fills
 * pestControlList, appends a synthetic -999 row and calls setUpView to inflate one row per entry.
 * Tapping a row hands the whole list, the draft form, its images and the NFC and Form F4 state to
 * a sub screen or sub form through startActivityForResult, and onActivityResult merges what comes
 * back or finishes with a result. The Form F4 checkbox and NFC area scans both remove the -1
 * location category, which is kept in locationCategory so it can be put back.
 */
package com.velsanix.pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.velsanix.pro.model.Request.RequestPestControl;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobObjectModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.model.pestcontrol.PestControlImageModel;
import com.velsanix.pro.nfc.NFCDetactionActivity;
import com.velsanix.pro.nfc.NFCDetactionWithAreaActivity;
import com.velsanix.pro.pestcontrolperiodic.PestControlPeriodicActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is shared across the async load callbacks, the checkbox listener, row click handlers and
 * onActivityResult, all of which mutate pestControlList and then call setUpView to redraw from
 * scratch.
 */
public class PestControlActivity extends BaseActivity {

    /**
     * Extra key used both to pass the existing job order in and to return the job order from the
     * sub form back to the caller.
     */
    public static String TAG_PEST_CONTROL_JOBSITE_ORDER = "pest_control_jobsite_order_data";
    public static String TAG_GET_FROM_UPDATE = "get_information_from_list";
    public static String TAG_IS_EDIT = "is_edit";
    public static String TAG_IS_NFC = "is_nfc";
    public static String TAG_PEST_CONTROL_NFC_LOCATION = "pest_control_nfc_location";
    public static String TAG_PEST_CONTROL_NFC_AREA = "pest_control_nfc_area";
    /**
     * Extra key carrying form_f4_flag to the sub screen and sub form so they know the location
     * category has been dropped.
     */
    public static String TAG_IS_FORM_F4 = "form_f4_flag";


    private TextView txtPestControTitle;
    private CheckBox formCheckBox;
    private RelativeLayout relFormf4;
    private TextView txtFormTitle;
    /**
     * Ordered rows to draw: active categories in server order followed by the synthetic -999 row,
     * which is always kept last because the checkbox listener inserts locationCategory at
     * size()-1.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    private LinearLayout lnrPastControlTitle;
    /**
     * Request codes 101 and 102, plus NFC_RESPONSE 103, are distinct so onActivityResult can route
     * each result to its branch.
     */
    public static int REQUEST_SUB_LIST = 101;
    public static int REQUEST_SUB_FORM = 102;

    /**
     * Captured once in onCreate and forwarded unchanged to every child screen, so all parts of one
     * order share the same start time.
     */
    private String pest_control_start_time;
    /**
     * Null for a new order until the sub form returns a draft; for an existing job it is built
     * from the server copy in getJobsiteServerData.
     */
    private RequestPestControl mRequestForm = null;
    /**
     * Image list paired with mRequestForm; its names are full URLs for an existing job, built from
     * the response base URL plus each file name.
     */
    private ArrayList<PestControlImageModel> mRequestImageList = null;
    private boolean isFromUpdate = false;
    private boolean isEdit = false;
    // Category with id -1 (locations), kept so it can be re-added when Form F4 is unchecked
    PestControlCategoryModel locationCategory;


    /**
     * NFC option id and area id; 0 means no tag has been scanned or passed in, and every NFC
     * branch tests against 0.
     */
    private int nfc_location = 0;
    private int nfc_area = 0;
    private boolean is_nfc = false;
    private PestControlCreatedJobOrderModel jobOrderModel;
    /**
     * Result code for the NFC scan started from the options menu.
     */
    private static final int NFC_RESPONSE = 103;
    /**
     * Mirrors formCheckBox; true means the -1 location row has been taken out of pestControlList.
     */
    private boolean form_f4_flag =false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol);
        actionBar("");
        // Taken before any load so the time reflects when the screen opened, not when the network
        // answered.
        pest_control_start_time = MyUtils.getCurrentTimeStamp();
        // Any failure reading the extras leaves the defaults (no job order, not editing, NFC ids
        // 0), which sends the screen down the new-order path.
        try {
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(TAG_PEST_CONTROL_JOBSITE_ORDER);
            if (getIntent().getExtras() != null) {
                isFromUpdate = getIntent().getExtras().getBoolean(TAG_GET_FROM_UPDATE, false);
                isEdit = getIntent().getExtras().getBoolean(TAG_IS_EDIT, false);
                nfc_location = getIntent().getExtras().getInt(TAG_PEST_CONTROL_NFC_LOCATION, 0);
                nfc_area = getIntent().getExtras().getInt(TAG_PEST_CONTROL_NFC_AREA, 0);
                is_nfc = getIntent().getExtras().getBoolean(TAG_IS_NFC, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after the extras are read, since it uses jobOrderModel for the title, and
        // before the loads, whose callbacks use formCheckBox, relFormf4 and lnrPastControlTitle.
        initView();

        // A job order passed in means an existing job is being viewed or edited; otherwise a blank
        // checklist is loaded for the organization.
        if (jobOrderModel == null) {
            getServerData();
        } else {
            getJobsiteServerData();
        }
    }


    /**
     * Rebuilds the saved job's form, images and category list from the server copy so the rows
     * show the recorded selections.
     */
    private void getJobsiteServerData() {
        showProgressDialog();
        VelsaNixAppService appservice = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class,
                "https://api.service.example/api/v1/", true, new ArrayList<HeaderData>());

        Call<GlobalResponse> callRequest = appservice.getJobInfoById(jobOrderModel.getId());
        callRequest.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    GlobalResponse globalResponce = response.body();
                    // Without a pest-control object in the body nothing is drawn and the list
                    // stays empty.
                    if (globalResponce.getPestControl() != null) {
                        PestControlCreatedJobObjectModel model = globalResponce.getPestControl();
                        // Copies the server fields into a fresh request object so the sub form
                        // receives it as an already filled draft.
                        mRequestForm = new RequestPestControl();
                        mRequestForm.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
                        mRequestForm.setMessr(model.getMessr());
                        mRequestForm.setAddress(model.getAddress());
                        mRequestForm.setDate(model.getDate());
                        mRequestForm.setTime_type(model.getTime_type());
                        mRequestForm.setTime_in(model.getTimeIn());
                        mRequestForm.setTime_out(model.getTimeOut());
                        mRequestForm.setTime_in1(model.getTime_in1());
                        mRequestForm.setTime_out1(model.getTime_out1());
                        mRequestForm.setCustomer_name(model.getCustomerName());
                        mRequestForm.setCustomer_date(model.getCustomerDate());
                        mRequestForm.setTechnician_name(model.getTechnicianName());
                        mRequestForm.setTechnician_date(model.getTechnicianDate());
                        mRequestForm.setRemarks(model.getRemarks());
                        mRequestForm.setRequester_name(model.getRequesterName());
                        mRequestForm.setRequester_contact_no(model.getRequesterContactNo());
                        mRequestForm.setCase_no(model.getRequesterCaseNo());
                        // Signatures are stored as paths, so the response base URL is prefixed to
                        // make them loadable; for example, base "x/" and sign "s.png" give
                        // "x/s.png".
                        mRequestForm.setTechnician_sign(MyUtils.getStoredFileUrl(model.getUrl(), model.getTechnicianSign()));
                        mRequestForm.setCustomer_sign(MyUtils.getStoredFileUrl(model.getUrl(), model.getCustomerSign()));
                        mRequestForm.setForm_f4_flag(model.getForm_f4_flag());
                        mRequestForm.setLocation_id(model.getLocation_id());
                        mRequestForm.setArea_id(model.getArea_id());
                        mRequestImageList = new ArrayList<>();
                        // Each image name gets the same base URL prefix; only the name is copied
                        // into the new image model.
                        for (int i = 0; i < model.getImages().size(); i++) {
                            PestControlImageModel imageModel = new PestControlImageModel();
                            imageModel.setImage_name(model.getUrl()+model.getImages().get(i).getImage_name());
                            mRequestImageList.add(imageModel);
                        }

                        // Only ACTIVE categories become rows, but locationCategory is captured
                        // whatever its status so it can be restored later.
                        pestControlList.clear();
                        for (int i = 0; i < model.getCategories().size(); i++) {
                            if (model.getCategories().get(i).getStatus().equalsIgnoreCase("ACTIVE")) {
                                pestControlList.add(model.getCategories().get(i));
                            }

                            if (model.getCategories().get(i).getCategoryId() == -1) {
                                locationCategory = model.getCategories().get(i);
                            }
                        }
                        // The synthetic -999 row is always added last; its click opens the sub
                        // form instead of the category sub screen.
                        PestControlCategoryModel modelTitle = new PestControlCategoryModel();
                        modelTitle.setCategoryId(-999);
                        modelTitle.setCategoryName(getString(R.string.lbl_addToTitle));
                        modelTitle.setCompulsory(true);
                        modelTitle.setStatus("ACTIVE");
                        pestControlList.add(modelTitle);


                        // Setting the box to true fires the checkbox listener at once, which
                        // already removes the -1 row and redraws; setting it to false on an
                        // unchecked box fires nothing.
                        formCheckBox.setChecked(model.getForm_f4_flag());

                        // Both branches apply the same visibility rule: the Form F4 row appears
                        // only when the preference allows it and the job is not being edited.
                        if (model.getForm_f4_flag()) {
                            if (Preferences.isFormF4(VelsaNixApp.getAppContext())) {
                                if (isEdit) {
                                    relFormf4.setVisibility(View.GONE);
                                } else {
                                    relFormf4.setVisibility(View.VISIBLE);
                                }

                            }
                            form_f4_flag = true;
                            // Removes only the first -1 row; if the listener already removed it,
                            // the loop finds nothing.
                            for (int i = 0; i < pestControlList.size(); i++) {
                                if (pestControlList.get(i).getCategoryId() == -1) {
                                    pestControlList.remove(i);
                                    break;
                                }
                            }

                        }else{
                            if (Preferences.isFormF4(VelsaNixApp.getAppContext())) {
                                if (isEdit) {
                                    relFormf4.setVisibility(View.GONE);
                                } else {
                                    relFormf4.setVisibility(View.VISIBLE);
                                }

                            }
                        }

                        // Counts the checked options in the location category to choose the row
                        // label; if that row was removed, the count stays 0 and the label loop
                        // does nothing.
                        int count = 0;
                        for (int i = 0; i < pestControlList.size(); i++) {
                            if (pestControlList.get(i).getCategoryId() == -1) {
                                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                                    if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                                        count = count + 1;
                                    }
                                }

                            }
                        }


                        // With 0 or 1 location checked the label is "Location", with 3 checked it
                        // becomes "Locations"; only the first -1 row is renamed.
                        for (int i = 0; i < pestControlList.size(); i++) {
                            if (pestControlList.get(i).getCategoryId() == -1) {
                                if (count <= 1) {
                                    pestControlList.get(i).setCategoryName("Location");
                                } else {
                                    pestControlList.get(i).setCategoryName("Locations");
                                }
                                break;
                            }
                        }

                        // Drawn only after the list and label are final, so the rows match the
                        // loaded state.
                        setUpView();


                    }

                } else {
                    // Status codes listed in Constant.mErrorCode are treated as a connection
                    // problem; any other failure shows the server's message parsed from the error
                    // body.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed with the LoginResponse shape just to read
                            // its message; any read or parse failure is swallowed and no toast is
                            // shown.
                            String errorBody = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorBody)) {
                                LoginResponse response1 = new Gson().fromJson(errorBody, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), response1.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t) {
                // Skips touching the dialog once the activity is closing.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
            }
        });
    }


    /**
     * Loads the organization's blank checklist for a new job order and applies any NFC location or
     * area passed in.
     */
    private void getServerData() {
        showProgressDialog();
        VelsaNixAppService appservice = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class,
                "https://api.service.example/api/v1/", true, new ArrayList<HeaderData>());
        Logger.e("@@@@@" + Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        Call<GlobalResponse> callRequest = appservice.getCheckListInformation(Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        callRequest.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    GlobalResponse globalResponce = response.body();
                    // A null or empty field list leaves the screen without rows.
                    if (globalResponce.getPestControlFields() != null && globalResponce.getPestControlFields().size() > 0) {
                        Logger.e("@@@@@@ => " + globalResponce.getPestControlFields().size());
                        // The NFC location is ticked on the raw response before filtering, so the
                        // matching option arrives checked in the location row.
                        if (nfc_location != 0) {
                            for (int i = 0; i < globalResponce.getPestControlFields().size(); i++) {
                                if (globalResponce.getPestControlFields().get(i).getCategoryId() == -1) {
                                    for (int j = 0; j < globalResponce.getPestControlFields().get(i).getOptions().size(); j++) {
                                        if (globalResponce.getPestControlFields().get(i).getOptions().get(j).getOptionId() == nfc_location) {
                                            globalResponce.getPestControlFields().get(i).getOptions().get(j).setChecked(true);
                                        }
                                    }
                                }
                            }
                        }

                        // Same filtering as for an existing job: ACTIVE categories become rows,
                        // and the -1 category is remembered whatever its status.
                        pestControlList.clear();
                        for (int i = 0; i < globalResponce.getPestControlFields().size(); i++) {
                            if (globalResponce.getPestControlFields().get(i).getStatus().equalsIgnoreCase("ACTIVE")) {
                                pestControlList.add(globalResponce.getPestControlFields().get(i));
                            }
                            if (globalResponce.getPestControlFields().get(i).getCategoryId() == -1) {
                                locationCategory = globalResponce.getPestControlFields().get(i);
                            }
                        }
                        PestControlCategoryModel modelTitle = new PestControlCategoryModel();
                        modelTitle.setCategoryId(-999);
                        modelTitle.setCategoryName(getString(R.string.lbl_addToTitle));
                        modelTitle.setCompulsory(true);
                        modelTitle.setStatus("ACTIVE");
                        pestControlList.add(modelTitle);

                         // A scanned area forces Form F4 mode: the box is checked and the location
                         // row is dropped, as the listener would do.
                         if (nfc_area != 0) {
                            formCheckBox.setChecked(true);
                            form_f4_flag = true;
                            for (int i = 0; i < pestControlList.size(); i++) {
                                if (pestControlList.get(i).getCategoryId() == -1) {
                                    pestControlList.remove(i);
                                    break;
                                }
                            }

                        }


                        // For example, one NFC-ticked option gives count 1 and the label
                        // "Location".
                        int count = 0;
                        for (int i = 0; i < pestControlList.size(); i++) {
                            if (pestControlList.get(i).getCategoryId() == -1) {
                                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                                    if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                                        count = count + 1;
                                    }
                                }

                            }
                        }


                        for (int i = 0; i < pestControlList.size(); i++) {
                            if (pestControlList.get(i).getCategoryId() == -1) {
                                if (count <= 1) {
                                    pestControlList.get(i).setCategoryName("Location");
                                } else {
                                    pestControlList.get(i).setCategoryName("Locations");
                                }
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
                            String errorBody = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorBody)) {
                                LoginResponse response1 = new Gson().fromJson(errorBody, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), response1.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Binds the views, sets the title and Form F4 visibility from jobOrderModel, and wires the
     * checkbox that toggles the location category.
     */
    private void initView() {
        txtPestControTitle = (TextView) findViewById(R.id.txtTitle);
        formCheckBox = (CheckBox) findViewById(R.id.formCheckBox);
        relFormf4 = (RelativeLayout) findViewById(R.id.relFormf4);
        txtFormTitle = (TextView) findViewById(R.id.txtFormTitle);
        txtFormTitle.setText("Form 4 MOE - Ad Hoc Task");


        lnrPastControlTitle = (LinearLayout) findViewById(R.id.lnrPastControlTitle);

        // For an existing job the Form F4 row keeps its layout visibility until
        // getJobsiteServerData applies the preference and edit rules.
        if (jobOrderModel == null) {
            txtPestControTitle.setText("Create New Job Order");
            if (Preferences.isFormF4(VelsaNixApp.getAppContext())) {
                relFormf4.setVisibility(View.VISIBLE);

            } else {
                relFormf4.setVisibility(View.GONE);

            }
        } else {
            txtPestControTitle.setText("LIST OF JOB ORDER");
        }


        // Fires only when the checked state actually changes, whether the user taps it or code
        // calls setChecked.
        formCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    form_f4_flag = true;
                    // Checking drops the first -1 category row so the location choice is no longer
                    // offered.
                    for (int i = 0; i < pestControlList.size(); i++) {
                        if (pestControlList.get(i).getCategoryId() == -1) {
                            pestControlList.remove(i);
                            break;
                        }
                    }
                    setUpView();
                }else{
                    form_f4_flag = false;
                    // Unchecking puts the saved location category back just before the -999 row;
                    // for example, [A, B, -999] becomes [A, B, Location, -999].
                    if (locationCategory != null) {
                        pestControlList.add(pestControlList.size()-1, locationCategory);
                    }
                    setUpView();
                }
            }
        });
    }

    /**
     * A category counts as done when any of its options is checked; a row with no options, such as
     * the -999 row, always reads false.
     */
    private boolean isChecked(PestControlCategoryModel pestControlCategoryModel) {
        if (pestControlCategoryModel.getOptions() != null) {
            for (int i = 0; i < pestControlCategoryModel.getOptions().size(); i++) {
                if (pestControlCategoryModel.getOptions().get(i).isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Back is routed through a confirmation dialog instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        onBackHandle();
    }


    /**
     * The dialog can't be dismissed outside its buttons; Yes finishes without setting a result, No
     * only closes the dialog.
     */
    private void onBackHandle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to quit this job order?");
        builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ActivityCompat.finishAfterTransition(PestControlActivity.this);
            }
        });
        builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Rebuilds every row from pestControlList; removeAllViews first keeps repeated calls from
     * stacking duplicate rows.
     */
    private void setUpView() {

        lnrPastControlTitle.removeAllViews();
        for (int i = 0; i < pestControlList.size(); i++) {


            View convertView = LayoutInflater.from(this).inflate(R.layout.row_pest_control_title, null);


            RelativeLayout relTemplateTask = (RelativeLayout) convertView.findViewById(R.id.relTemplateTask);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            TextView txtAstric = (TextView) convertView.findViewById(R.id.txtAstric);

            txtTitle.setText(pestControlList.get(i).getCategoryName());

            if (!pestControlList.get(i).isCompulsory()) {
                txtAstric.setVisibility(View.GONE);
            } else {
                txtAstric.setVisibility(View.VISIBLE);
            }

            // The checkbox only shows whether any option is ticked; it is not clickable, so the
            // whole row's click handler takes the tap.
            checkBox.setChecked(isChecked(pestControlList.get(i)));
            checkBox.setClickable(false);

            lnrPastControlTitle.addView(convertView);

            // The index is captured, but the list is read at click time, so a list replaced in
            // onActivityResult is the one used, and setUpView redraws after each replacement so
            // indexes stay aligned.
            final int pos = i;
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Category -999 is the "add to title" row that opens the sub form
                    if (pestControlList.get(pos).getCategoryId() != -999) {
                        Intent i = new Intent(PestControlActivity.this, PestControlSubScreenActivity.class);
                        // The sub screen gets the full list plus the tapped index, and returns the
                        // whole edited list rather than one category.
                        i.putParcelableArrayListExtra(PestControlSubScreenActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        i.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        i.putExtra(TAG_IS_EDIT, isEdit);
                        i.putExtra(PestControlSubScreenActivity.TAG_INDEX, pos);
                        i.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        i.putExtra(TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                        i.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        i.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                        i.putExtra(PestControlPeriodicActivity.TAG_IS_NFC, is_nfc);
                        i.putExtra(TAG_PEST_CONTROL_NFC_LOCATION, nfc_location);
                        i.putExtra(TAG_PEST_CONTROL_NFC_AREA, nfc_area);
                        i.putExtra(TAG_IS_FORM_F4, form_f4_flag);

                        startActivityForResult(i, REQUEST_SUB_LIST);
                    } else {
                        // The -999 row opens the sub form with the same shared state, so the form
                        // sees every category's selections and the Form F4 flag.
                        Intent i = new Intent(PestControlActivity.this, PestControlSubFormActivity.class);
                        i.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        i.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        i.putExtra(TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                        i.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        i.putExtra(TAG_IS_EDIT, isEdit);
                        i.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                        i.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        i.putExtra(PestControlPeriodicActivity.TAG_IS_NFC, is_nfc);
                        i.putExtra(TAG_PEST_CONTROL_NFC_LOCATION, nfc_location);
                        i.putExtra(TAG_PEST_CONTROL_NFC_AREA, nfc_area);
                        i.putExtra(TAG_IS_FORM_F4, form_f4_flag);
                        startActivityForResult(i, REQUEST_SUB_FORM);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Routes child results: the sub screen returns an edited list, the sub form returns a
        // finished order or a draft, and the NFC scan returns ids.
        if (requestCode == REQUEST_SUB_LIST) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    // Clearing empties the old list object before the field is pointed at the list
                    // returned by the sub screen.
                    pestControlList.clear();
                    pestControlList = data.getParcelableArrayListExtra(PestControlSubScreenActivity.TAG_PEST_CONTROL_LIST);

                    // Counts checked options in the first -1 row only, then stops.
                    int count = 0;
                    for (int i = 0; i < pestControlList.size(); i++) {
                        if (pestControlList.get(i).getCategoryId() == -1) {
                            locationCategory = pestControlList.get(i);
                            for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                                if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                                    count = count + 1;
                                }
                            }
                            break;
                        }
                    }


                    for (int i = 0; i < pestControlList.size(); i++) {
                        if (pestControlList.get(i).getCategoryId() == -1) {
                            if (count <= 1) {
                                pestControlList.get(i).setCategoryName("Location");
                            } else {
                                pestControlList.get(i).setCategoryName("Locations");
                            }
                            break;
                        }
                    }


                    setUpView();
                } else {
                    // An OK result with no extras is treated as the order being finished: this
                    // screen closes and reports OK to its caller.
                    setResult(RESULT_OK, new Intent());
                    ActivityCompat.finishAfterTransition(this);
                }
            }
        } else if (requestCode == REQUEST_SUB_FORM) {
            // A completed sub form closes this screen too, forwarding the job order extra to the
            // caller.
            if (resultCode == RESULT_OK) {
                Intent i = new Intent();
                i.putExtra(TAG_PEST_CONTROL_JOBSITE_ORDER, data.getExtras().getSerializable(TAG_PEST_CONTROL_JOBSITE_ORDER));
                setResult(RESULT_OK, i);
                ActivityCompat.finishAfterTransition(this);
            } else {

                // Any other result keeps the draft form and images the sub form returned, so
                // reopening it restores the entered values.
                mRequestForm = (RequestPestControl) data.getExtras().getSerializable(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM);
                mRequestImageList = data.getParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);

            }
        } else if (requestCode == NFC_RESPONSE && resultCode == RESULT_OK) {
            if (data != null) {
                // Reads the location and area ids, defaulting to 0; is_nfc is set before the
                // location test, so it stays true even when the scan is ignored.
                nfc_location = data.getExtras().getInt(NFCDetactionActivity.TAG_NFC_ID, 0);
                nfc_area = data.getExtras().getInt(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, 0);
                is_nfc = true;

                // Without a location id the scan changes nothing in the list and no redraw
                // happens.
                if (nfc_location == 0) {
                    return;
                }

                // An area id switches to Form F4 mode and removes the location row, matching the
                // initial load with nfc_area.
                if (nfc_area != 0) {
                    formCheckBox.setChecked(true);
                    form_f4_flag = true;
                    for (int i = 0; i < pestControlList.size(); i++) {
                        if (pestControlList.get(i).getCategoryId() == -1) {
                            pestControlList.remove(i);
                            break;
                        }
                    }

                }else {
                    // Otherwise the matching location option is ticked along with its category;
                    // for example, location 7 checks option 7 in the -1 row and leaves the others
                    // as they were.
                    for (int i = 0; i < pestControlList.size(); i++) {
                        if (pestControlList.get(i).getCategoryId() == -1) {
                            for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                                if (pestControlList.get(i).getOptions().get(j).getOptionId() == nfc_location) {
                                    pestControlList.get(i).getOptions().get(j).setChecked(true);
                                    pestControlList.get(i).setChecked(true);
                                    break;
                                }
                            }
                        }
                    }
                }


                // Recounts after the scan so the label becomes plural once a second location is
                // ticked.
                int count = 0;
                for (int i = 0; i < pestControlList.size(); i++) {
                    if (pestControlList.get(i).getCategoryId() == -1) {
                        for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                            if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                                count = count + 1;
                            }
                        }

                    }
                }


                for (int i = 0; i < pestControlList.size(); i++) {
                    if (pestControlList.get(i).getCategoryId() == -1) {
                        if (count <= 1) {
                            pestControlList.get(i).setCategoryName("Location");
                        } else {
                            pestControlList.get(i).setCategoryName("Locations");
                        }
                        break;
                    }
                }

                setUpView();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upcoming_task, menu);

        // The NFC menu item is offered only for new orders, only to supervisor users, and only
        // when NFC is enabled or forced in preferences.
        if (jobOrderModel == null) {
            // The user type is compared ignoring case, so "supervisor" and "SUPERVISOR" both
            // match.
            if (Preferences.getUserType(VelsaNixApp.getAppContext()).toLowerCase().equalsIgnoreCase("SUPERVISOR".toLowerCase().toString())) {
                if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext()) || Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
                    MenuItem mnuNFC = menu.findItem(R.id.mnuNFC);
                    if (mnuNFC != null) {
                        mnuNFC.setVisible(true);
                        mnuNFC.setEnabled(true);
                    }
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts the area-aware NFC scan; its ids come back through the NFC_RESPONSE branch of
        // onActivityResult.
        if (item.getItemId() == R.id.mnuNFC) {
            startActivityForResult(new Intent(getApplicationContext(), NFCDetactionWithAreaActivity.class), NFC_RESPONSE);
        }
        return super.onOptionsItemSelected(item);
    }
}
