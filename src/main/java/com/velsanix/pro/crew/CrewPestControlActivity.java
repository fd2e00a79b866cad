/*
 * Builds the category screen for a pest control job order. For a new job it loads the
 * organization's checklist categories; for an existing job it loads that job's saved form, images
 * and categories. It then shows one tappable row per category plus a final row that opens the
 * sign-off sub form. The shared pestControlList drives every row: the two loaders fill it, the
 * form F4 checkbox trims or restores it, results from the per-category sub screen replace it, and
 * it is passed whole to both child activities. initView must run before either loader, because the
 * callbacks write to views and can trigger the checkbox listener it registers.
 */
package com.velsanix.pro.crew;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.velsanix.pro.PestControlActivity;
import com.velsanix.pro.PestControlSubFormActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Request.RequestPestControl;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.pestcontrol.OptionsModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobObjectModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.model.pestcontrol.PestControlImageModel;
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
 * Keeps the job order state between trips to the two child screens, which receive it through
 * intent extras and send edits back through onActivityResult.
 */
public class CrewPestControlActivity extends BaseActivity {

    private TextView txtPestControTitle;
    private LinearLayout lnrPastControlTitle;
    /**
     * Ordered rows shown on screen. After either loader runs, it ends with the -999 entry, and the
     * checkbox listener relies on that when it inserts at size - 1.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    /**
     * Kept even while it is removed from pestControlList, so that unchecking form F4 can put back
     * the same object; sub screen results refresh it.
     */
    PestControlCategoryModel locationCategory;
    private CheckBox formCheckBox;
    private RelativeLayout relFormf4;
    /**
     * Intent extra keys shared with the child activities, which send the same keys back.
     */
    public static String TAG_PEST_CONTROL_JOBSITE_ORDER = "pest_control_jobsite_order_data";
    public static String TAG_GET_FROM_UPDATE = "get_information_from_list";
    public static String TAG_IS_EDIT = "is_edit";

    /**
     * Draft form handed to both children. For a new job it stays null until the sub form returns a
     * draft; for an existing job it is filled from the server record.
     */
    private RequestPestControl mRequestForm = null;
    /**
     * Image list for the draft, following the same lifecycle as mRequestForm.
     */
    private ArrayList<PestControlImageModel> mRequestImageList = null;
    private PestControlCreatedJobOrderModel jobOrderModel;

    /**
     * Captured once per creation, so every child launched from this screen gets the same start
     * time.
     */
    private String pest_control_start_time;
    private boolean isFromUpdate = false, isEdit = false;

    /**
     * Mirrors the F4 checkbox and is forwarded to children as PestControlActivity.TAG_IS_FORM_F4.
     */
    private boolean form_f4_flag = false;


    /**
     * Request codes that tell onActivityResult which child returned: the per-category sub screen
     * or the sub form.
     */
    public static int REQUEST_SUB_LIST = 101;
    public static int REQUEST_SUB_FORM = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pestcontrol);
        actionBar("");

        pest_control_start_time = MyUtils.getCurrentTimeStamp();


        // Any failure reading the extras leaves jobOrderModel null and both flags false, so the
        // screen falls back to creating a new job order.
        try {
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(TAG_PEST_CONTROL_JOBSITE_ORDER);
            if (getIntent().getExtras() != null) {
                isFromUpdate = getIntent().getExtras().getBoolean(TAG_GET_FROM_UPDATE, false);
                isEdit = getIntent().getExtras().getBoolean(TAG_IS_EDIT, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come before the loaders, because it reads jobOrderModel for the header and
        // registers the checkbox listener that the jobsite callback can fire.
        initView();

        // A null order means a new job and loads organization categories; otherwise the saved job
        // is fetched by its id.
        if (jobOrderModel == null) {
            getServerData();
        } else {
            getJobsiteServerData();
        }


    }

    /**
     * Fetches an existing job by id and rebuilds local state from it: the draft form, the image
     * list, the active categories, the F4 state and the location row title. It then draws the
     * rows, and requires jobOrderModel to be non-null.
     */
    private void getJobsiteServerData() {
        showProgressDialog();
        VelsaNixAppService service = ServiceGenerator.createService(getApplicationContext(),
                VelsaNixAppService.class, "https://api.example/api/v1/", true, new ArrayList<HeaderData>());
        Call<GlobalResponse> call = service.getJobInfoById(jobOrderModel.getId());
        call.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                // The progress dialog is dismissed on success, on failure and on a non-success
                // HTTP code.
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    GlobalResponse mResponse = response.body();
                    if (mResponse.getPestControl() != null) {

                        PestControlCreatedJobObjectModel mPestControl = mResponse.getPestControl();

                        // A fresh form owned by the current user, copied field by field from the
                        // server record so the sub form opens prefilled.
                        mRequestForm = new RequestPestControl();
                        mRequestForm.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
                        mRequestForm.setMessr(mPestControl.getMessr());
                        mRequestForm.setAddress(mPestControl.getAddress());
                        mRequestForm.setDate(mPestControl.getDate());
                        mRequestForm.setTime_type(mPestControl.getTime_type());
                        mRequestForm.setTime_in(mPestControl.getTimeIn());
                        mRequestForm.setTime_out(mPestControl.getTimeOut());
                        mRequestForm.setTime_in1(mPestControl.getTime_in1());
                        mRequestForm.setTime_out1(mPestControl.getTime_out1());
                        mRequestForm.setCustomer_name(mPestControl.getCustomerName());
                        mRequestForm.setCustomer_date(mPestControl.getCustomerDate());
                        mRequestForm.setTechnician_name(mPestControl.getTechnicianName());
                        mRequestForm.setTechnician_date(mPestControl.getTechnicianDate());
                        mRequestForm.setRemarks(mPestControl.getRemarks());
                        mRequestForm.setRequester_name(mPestControl.getRequesterName());
                        mRequestForm.setRequester_contact_no(mPestControl.getRequesterContactNo());
                        mRequestForm.setCase_no(mPestControl.getRequesterCaseNo());
                        // Stored signature names are resolved against the record's base url
                        // through MyUtils.getStoredFileUrl before being kept on the form.
                        mRequestForm.setTechnician_sign(MyUtils.getStoredFileUrl(mPestControl.getUrl(), mPestControl.getTechnicianSign()));
                        mRequestForm.setCustomer_sign(MyUtils.getStoredFileUrl(mPestControl.getUrl(), mPestControl.getCustomerSign()));
                        mRequestForm.setForm_f4_flag(mPestControl.getForm_f4_flag());
                        mRequestForm.setLocation_id(mPestControl.getLocation_id());
                        mRequestForm.setArea_id(mPestControl.getArea_id());


                        // Each image name becomes a full path by plain string concatenation; for
                        // example, base "B/" and name "a.jpg" give "B/a.jpg".
                        mRequestImageList = new ArrayList<>();
                        for (int i = 0; i < mPestControl.getImages().size(); i++) {
                            PestControlImageModel img = new PestControlImageModel();
                            img.setImage_name(mPestControl.getUrl() + mPestControl.getImages().get(i).getImage_name());
                            mRequestImageList.add(img);

                        }

                        // Clearing first means a repeated load never duplicates rows. Only
                        // categories whose status equals ACTIVE in any letter case become rows,
                        // while the location category is remembered whatever its status.
                        pestControlList.clear();
                        for (int i = 0; i < mPestControl.getCategories().size(); i++) {
                            if (mPestControl.getCategories().get(i).getStatus().equalsIgnoreCase("ACTIVE")) {
                                pestControlList.add(mPestControl.getCategories().get(i));
                            }

                            // category id -1 is the location category
                            if (mPestControl.getCategories().get(i).getCategoryId() == -1) {
                                locationCategory = mPestControl.getCategories().get(i);
                            }
                        }

                        // category id -999 marks the trailing entry that opens the sub form
                        PestControlCategoryModel mPestControlAddToTitle = new PestControlCategoryModel();
                        mPestControlAddToTitle.setCategoryId(-999);
                        mPestControlAddToTitle.setCategoryName(getString(R.string.lbl_addToTitle));
                        mPestControlAddToTitle.setCompulsory(true);
                        mPestControlAddToTitle.setStatus("ACTIVE");
                        pestControlList.add(mPestControlAddToTitle);

                        // If this changes the box's state, the initView listener runs at once.
                        // Checking removes the location row and redraws, so in that case the loop
                        // below finds nothing left to remove.
                        formCheckBox.setChecked(mPestControl.getForm_f4_flag());

                        // The F4 panel is shown only when the F4 preference is on and the job is
                        // not being edited; both branches apply the same rule and differ only in
                        // removing the location row.
                        if (mPestControl.getForm_f4_flag()) {
                            if (Preferences.isFormF4(VelsaNixApp.getAppContext())) {
                                if (isEdit) {
                                    relFormf4.setVisibility(View.GONE);
                                } else {
                                    relFormf4.setVisibility(View.VISIBLE);
                                }
                            }
                            form_f4_flag = true;
                            // Removes only the first location entry. The break is needed because
                            // removing an element shifts the indices after it.
                            for (int i = 0; i < pestControlList.size(); i++) {
                                if (pestControlList.get(i).getCategoryId() == -1) {
                                    pestControlList.remove(i);
                                    break;
                                }
                            }

                        } else {
                            if (Preferences.isFormF4(VelsaNixApp.getAppContext())) {
                                if (isEdit) {
                                    relFormf4.setVisibility(View.GONE);
                                } else {
                                    relFormf4.setVisibility(View.VISIBLE);
                                }
                            }
                        }


                        // Counts checked options in the location category to pick a singular or
                        // plural title: 2 checked gives Locations, while 0 or 1 gives Location.
                        // When F4 removed the row, the count stays 0 and no title is set.
                        int counter = 0;
                        for (int i = 0; i < pestControlList.size(); i++) {

                            if (pestControlList.get(i).getCategoryId() == -1) {

                                // Unlike isChecked, this loop expects the location category to
                                // have a non-null options list.
                                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                                    if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                                        counter++;
                                    }
                                }
                            }
                        }

                        for (int k = 0; k < pestControlList.size(); k++) {
                            if (pestControlList.get(k).getCategoryId() == -1) {


                                if (counter > 1) {
                                    pestControlList.get(k).setCategoryName("Locations");
                                } else {
                                    pestControlList.get(k).setCategoryName("Location");
                                }

                                break;
                            }
                        }


                        setUpView();
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    dismissProgressDialog();
                    showInternetDownToast();
                } else {
                    dismissProgressDialog();
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // Other failures expect a JSON error body readable as LoginResponse and
                        // show its message. An empty body shows nothing, and read or parse errors
                        // are only printed.
                        String jsonError = response.errorBody().string();

                        if (!TextUtils.isEmpty(jsonError)) {

                            LoginResponse mResponseMessage = new Gson().fromJson(jsonError, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mResponseMessage.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t) {
                // When the activity is already finishing, the callback returns without touching
                // the dialog.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
            }
        });


    }

    /**
     * Loads the organization's checklist categories for a new job, with the same filtering,
     * trailing -999 entry and location title rule as the jobsite loader, but leaves mRequestForm
     * and mRequestImageList null. Nothing is drawn when the list is null or empty.
     */
    private void getServerData() {
        showProgressDialog();
        VelsaNixAppService service = ServiceGenerator.createService(getApplicationContext(),
                VelsaNixAppService.class, "https://api.example/api/v1/", true, new ArrayList<HeaderData>());
        Logger.e("@@@@@" + Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        // The organization id comes from stored preferences, so the categories follow the
        // signed-in user's organization.
        Call<GlobalResponse> call = service.getCheckListInformation(Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        call.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    GlobalResponse mResponse = response.body();
                    if (mResponse.getPestControlFields() != null && mResponse.getPestControlFields().size() > 0) {
                        Logger.e("@@@@@@ => " + mResponse.getPestControlFields().size());

                        pestControlList.clear();
                        for (int i = 0; i < mResponse.getPestControlFields().size(); i++) {
                            if (mResponse.getPestControlFields().get(i).getStatus().equalsIgnoreCase("ACTIVE")) {
                                pestControlList.add(mResponse.getPestControlFields().get(i));
                            }

                            if (mResponse.getPestControlFields().get(i).getCategoryId() == -1) {
                                locationCategory = mResponse.getPestControlFields().get(i);
                            }
                        }

                        // Same trailing entry as the jobsite loader, so the last row always opens
                        // the sub form.
                        PestControlCategoryModel mPestControlAddToTitle = new PestControlCategoryModel();
                        mPestControlAddToTitle.setCategoryId(-999);
                        mPestControlAddToTitle.setCategoryName(getString(R.string.lbl_addToTitle));
                        mPestControlAddToTitle.setCompulsory(true);
                        mPestControlAddToTitle.setStatus("ACTIVE");
                        pestControlList.add(mPestControlAddToTitle);


                        // Same title rule as the jobsite loader: more than one checked location
                        // option gives the plural name.
                        int counter = 0;
                        for (int i = 0; i < pestControlList.size(); i++) {

                            if (pestControlList.get(i).getCategoryId() == -1) {

                                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                                    if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                                        counter++;
                                    }
                                }
                            }
                        }

                        for (int k = 0; k < pestControlList.size(); k++) {
                            if (pestControlList.get(k).getCategoryId() == -1) {


                                if (counter > 1) {
                                    pestControlList.get(k).setCategoryName("Locations");
                                } else {
                                    pestControlList.get(k).setCategoryName("Location");
                                }

                                break;
                            }
                        }

                        setUpView();
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    dismissProgressDialog();
                    showInternetDownToast();
                } else {
                    dismissProgressDialog();
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String jsonError = response.errorBody().string();

                        if (!TextUtils.isEmpty(jsonError)) {

                            LoginResponse mResponseMessage = new Gson().fromJson(jsonError, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mResponseMessage.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t) {
                // Skips dismissing the dialog when the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
            }
        });
    }


    /**
     * Binds views, sets the header text and wires the F4 checkbox. For a new job the F4 panel
     * follows the preference alone; for an existing job its visibility is left to the jobsite
     * callback.
     */
    private void initView() {


        txtPestControTitle = findViewById(R.id.txtTitle);
        lnrPastControlTitle = findViewById(R.id.lnrPastControlTitle);
        formCheckBox = findViewById(R.id.formCheckBox);
        relFormf4 = findViewById(R.id.relFormf4);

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


        // Checking F4 drops the location row and unchecking restores locationCategory; each change
        // redraws every row so the screen matches the list.
        formCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    form_f4_flag = true;
                    for (int i = 0; i < pestControlList.size(); i++) {
                        if (pestControlList.get(i).getCategoryId() == -1) {
                            pestControlList.remove(i);
                            break;
                        }
                    }
                    setUpView();
                } else {
                    form_f4_flag = false;
                    // put the location category back just before the trailing sub form entry
                    if (locationCategory != null) {
                        // Inserting at size - 1 needs a non-empty list, which holds once a loader
                        // has added the trailing entry.
                        pestControlList.add(pestControlList.size() - 1, locationCategory);
                    }
                    setUpView();
                }

            }
        });
    }


    /**
     * Returns true as soon as any option is checked. Null or empty options give false, which is
     * how rows without options, such as the -999 entry, show an empty box.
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
     * Back does not leave directly; it always asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        onBackHandle();
    }

    private void onBackHandle() {

        // The dialog is not cancelable, so the back key and outside taps cannot dismiss it; only
        // the two buttons close it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setMessage("Are you sure you want to quit this job order?");
        dialog.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Yes ends the screen without setting a result, so the caller receives the default
                // cancelled result.
                ActivityCompat.finishAfterTransition(CrewPestControlActivity.this);
            }
        });

        dialog.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }


    /**
     * Rebuilds every row from pestControlList, so it must follow any change to the list or the
     * screen shows stale rows.
     */
    private void setUpView() {
        lnrPastControlTitle.removeAllViews();
        for (int i = 0; i < pestControlList.size(); i++) {

            final View topRowView = LayoutInflater.from(this).inflate(R.layout.row_pest_control_title, null);

            RelativeLayout relTemplateTask = topRowView.findViewById(R.id.relTemplateTask);
            CheckBox checkBox = topRowView.findViewById(R.id.checkBox);
            TextView txtTitle = topRowView.findViewById(R.id.txtTitle);
            TextView txtAstric = topRowView.findViewById(R.id.txtAstric);
            txtTitle.setText(pestControlList.get(i).getCategoryName());
            // The asterisk appears only for compulsory categories, which always includes the -999
            // entry.
            if (!pestControlList.get(i).isCompulsory()) {
                txtAstric.setVisibility(View.GONE);
            } else {
                txtAstric.setVisibility(View.VISIBLE);
            }
            checkBox.setChecked(isChecked(pestControlList.get(i)));
            // The box only displays state from isChecked; taps are handled by the row container
            // instead.
            checkBox.setClickable(false);
            // Copies the index into a final local so each row's click handler keeps its own
            // position.
            final int get_position = i;
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The -999 entry opens the sub form with the whole list and draft; every other
                    // row opens the sub screen at its own index.
                    if (pestControlList.get(get_position).getCategoryId() == -999) {

                        Intent intent = new Intent(CrewPestControlActivity.this, CrewPestControlSubFormActivity.class);
                        // Every child receives the full list, draft form, images, start time and
                        // F4 flag, so it can read and return the complete state.
                        intent.putParcelableArrayListExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        intent.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        intent.putExtra(TAG_IS_EDIT, isEdit);
                        intent.putExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        intent.putExtra(TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                        intent.putParcelableArrayListExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                        intent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                        startActivityForResult(intent, REQUEST_SUB_FORM);

                    } else {
                        Intent intent = new Intent(CrewPestControlActivity.this, CrewPestControlSubScreenActivity.class);
                        intent.putParcelableArrayListExtra(CrewPestControlSubScreenActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        intent.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        intent.putExtra(TAG_IS_EDIT, isEdit);
                        // The index tells the sub screen which category in the passed list to
                        // edit.
                        intent.putExtra(CrewPestControlSubScreenActivity.TAG_INDEX, get_position);
                        intent.putExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        intent.putExtra(TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                        intent.putParcelableArrayListExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                        intent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                        startActivityForResult(intent, REQUEST_SUB_LIST);
                    }

                }
            });

            lnrPastControlTitle.addView(topRowView);
        }
    }

    /**
     * Merges results from the children: sub screen edits replace the list, and sub form outcomes
     * either close this screen or keep the draft.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_SUB_LIST && resultCode == RESULT_OK) {

            // Assumes data is non-null. A result without extras is taken as finished work, and
            // this screen closes with RESULT_OK.
            if (data.getExtras() != null) {
                pestControlList.clear();
                // Replaces the whole list with the child's edited copy instead of merging it.
                pestControlList = data.getParcelableArrayListExtra(CrewPestControlSubScreenActivity.TAG_PEST_CONTROL_LIST);

                int counter = 0;
                for (int i = 0; i < pestControlList.size(); i++) {

                    if (pestControlList.get(i).getCategoryId() == -1) {
                        // Refreshes locationCategory to the returned object, so a later F4 uncheck
                        // restores the edited options.
                        locationCategory = pestControlList.get(i);
                        for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                            if (pestControlList.get(i).getOptions().get(j).isChecked()) {
                                counter++;
                            }
                        }
                    }
                }

                for (int k = 0; k < pestControlList.size(); k++) {
                    if (pestControlList.get(k).getCategoryId() == -1) {


                        // Same title rule as the loaders: more than one checked location option
                        // gives Locations, otherwise Location.
                        if (counter > 1) {
                            pestControlList.get(k).setCategoryName("Locations");
                        } else {
                            pestControlList.get(k).setCategoryName("Location");
                        }

                        break;
                    }
                }

                setUpView();

            } else {
                setResult(RESULT_OK, new Intent());
                ActivityCompat.finishAfterTransition(this);
            }

        } else if (requestCode == REQUEST_SUB_FORM) {
            // A finished sub form forwards the job order it returned and closes this screen with
            // RESULT_OK.
            if (resultCode == RESULT_OK) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra(TAG_PEST_CONTROL_JOBSITE_ORDER, data.getExtras().getSerializable(TAG_PEST_CONTROL_JOBSITE_ORDER));
                setResult(RESULT_OK, returnIntent);
                ActivityCompat.finishAfterTransition(this);
            } else {
                // Any other sub form outcome keeps its draft form and images, so the next launch
                // starts from them; the rows are not redrawn here.
                mRequestForm = (RequestPestControl) data.getExtras().getSerializable(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM);
                mRequestImageList = data.getParcelableArrayListExtra(CrewPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);


            }
        }
    }
}
