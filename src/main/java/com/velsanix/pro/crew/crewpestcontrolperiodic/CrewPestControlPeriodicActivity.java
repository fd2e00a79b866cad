/*
 * Shows a pest-control job order as a list of checklist category rows and sends the crew into
 * child screens to fill each one in. For a new job, onCreate fetches the organization's category
 * template; for an existing job, it fetches the saved form, images and categories and marks the
 * job as read. Both loaders keep only ACTIVE categories, remember the category with id -1 in
 * formF4Category, and append a synthetic -999 row that opens the sub form. The form F4 checkbox
 * removes the -1 category from the list or puts it back, and every change redraws the rows through
 * setUpView. Results from the child screens either replace the shared list and form, or finish
 * this screen with RESULT_OK.
 */
package com.velsanix.pro.crew.crewpestcontrolperiodic;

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
 * showProgressDialog, dismissProgressDialog, showInternetDownToast and actionBar are inherited
 * from BaseActivity, not declared here.
 */
public class CrewPestControlPeriodicActivity extends BaseActivity {

    /**
     * Both keys are intent extra names, read in onCreate and written again when launching the sub
     * form so the child receives the same job order and update flag.
     */
    public static String TAG_PEST_CONTROL_JOBSITE_ORDER = "pest_control_jobsite_order_data";
    public static String TAG_GET_FROM_UPDATE = "get_information_from_list";
    private TextView txtPestControTitle;
    private LinearLayout lnrPastControlTitle;
    /**
     * The rows on screen, in order, with the synthetic -999 entry always last; a row's position is
     * the index handed to the sub screen, so any insertion must keep -999 at the end.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    /**
     * Stays null for a new job; built from the server data for an existing job, and replaced by
     * whatever the sub form returns when it is cancelled.
     */
    private RequestPestControl mRequestForm = null;
    /**
     * Full image URLs (server base URL plus file name) for an existing job; null for a new one.
     */
    private ArrayList<PestControlImageModel> mRequestImageList = null;
    private CheckBox formCheckBox;
    private RelativeLayout relFormf4;
    /**
     * Holds the id -1 category so it can be reinserted after the form F4 checkbox removes it from
     * pestControlList.
     */
    PestControlCategoryModel formF4Category;
    private boolean isFromUpdate = false;
    private PestControlCreatedJobOrderModel jobOrderModel;
    /**
     * Mirrors the form F4 checkbox and is forwarded to both child screens as TAG_IS_FORM_F4.
     */
    private boolean form_f4_flag = false;

    /**
     * Request codes that onActivityResult uses to tell a returning category screen (SUB_LIST) from
     * the sub form (SUB_FORM).
     */
    public static int REQUEST_SUB_LIST = 101;
    public static int REQUEST_SUB_FORM = 102;
    /**
     * Captured once in onCreate and passed unchanged to every child launch, so reopening a child
     * does not reset the start time.
     */
    private String pest_control_start_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol);
        actionBar("");
        // Taken before any network call, so it marks when the screen opened, not when the data
        // arrived.
        pest_control_start_time = MyUtils.getCurrentTimeStamp();
        // If the intent carries no extras, getSerializableExtra returns null and getExtras() is
        // null, so the NullPointerException is caught and both fields keep their defaults (null
        // and false).
        try {
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(TAG_PEST_CONTROL_JOBSITE_ORDER);
            isFromUpdate = getIntent().getExtras().getBoolean(TAG_GET_FROM_UPDATE, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        // A missing job order means a new job from the organization template; otherwise the saved
        // job is loaded.
        if (jobOrderModel == null)
            getServerData();
        else {
            getJobsiteServerData();
            // The read flag is only sent when the job arrives unread (0); the update runs in
            // parallel with the load and does not wait for it.
            if (jobOrderModel.getRead() == 0) {
                updateReadStatus();
            }
        }
    }


    private void getJobsiteServerData() {
        showProgressDialog();
        // A service is built for every request with an empty extra-header list; the boolean and
        // header handling belong to ServiceGenerator.
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, new ArrayList<HeaderData>());
        Call<GlobalResponse> call = velsaNixAppService.getJobInfoById(jobOrderModel.getId());
        call.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    GlobalResponse response1 = response.body();
                    // When the body has no pest control object, nothing is drawn and the list
                    // stays empty.
                    if (response1.getPestControl() != null) {
                        PestControlCreatedJobObjectModel pestControl = response1.getPestControl();

                        // The form is rebuilt from scratch, so fields the server omits come back
                        // as the model's defaults, and the user id is always the one stored on
                        // this device.
                        mRequestForm = new RequestPestControl();
                        mRequestForm.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
                        mRequestForm.setMessr(pestControl.getMessr());
                        mRequestForm.setAddress(pestControl.getAddress());
                        mRequestForm.setDate(pestControl.getDate());
                        mRequestForm.setTime_type(pestControl.getTime_type());
                        mRequestForm.setTime_in(pestControl.getTimeIn());
                        mRequestForm.setTime_out(pestControl.getTimeOut());
                        mRequestForm.setTime_in1(pestControl.getTime_in1());
                        mRequestForm.setTime_out1(pestControl.getTime_out1());
                        mRequestForm.setCustomer_name(pestControl.getCustomerName());
                        mRequestForm.setCustomer_date(pestControl.getCustomerDate());
                        mRequestForm.setTechnician_name(pestControl.getTechnicianName());
                        mRequestForm.setTechnician_date(pestControl.getTechnicianDate());
                        mRequestForm.setRemarks(pestControl.getRemarks());
                        mRequestForm.setRequester_name(pestControl.getRequesterName());
                        mRequestForm.setRequester_contact_no(pestControl.getRequesterContactNo());
                        mRequestForm.setCase_no(pestControl.getRequesterCaseNo());
                        // Signatures arrive as file names and are joined to the response's base
                        // URL, so the form carries full URLs.
                        mRequestForm.setTechnician_sign(MyUtils.getStoredFileUrl(pestControl.getUrl(), pestControl.getTechnicianSign()));
                        mRequestForm.setCustomer_sign(MyUtils.getStoredFileUrl(pestControl.getUrl(), pestControl.getCustomerSign()));
                        mRequestForm.setForm_f4_flag(pestControl.getForm_f4_flag());
                        mRequestForm.setLocation_id(pestControl.getLocation_id());
                        mRequestForm.setArea_id(pestControl.getArea_id());

                        // Each image is rebuilt with only its full URL; other fields of the server
                        // image are not copied.
                        mRequestImageList = new ArrayList<>();
                        for (int i = 0; i < pestControl.getImages().size(); i++) {
                            PestControlImageModel pestControlImageModel = new PestControlImageModel();
                            pestControlImageModel.setImage_name(pestControl.getUrl() + pestControl.getImages().get(i).getImage_name());
                            mRequestImageList.add(pestControlImageModel);
                        }


                        // Only ACTIVE categories are shown, but the -1 category is captured in
                        // formF4Category whether or not it is active.
                        pestControlList.clear();
                        for (int i = 0; i < pestControl.getCategories().size(); i++) {
                            if (pestControl.getCategories().get(i).getStatus().equalsIgnoreCase("ACTIVE"))
                                pestControlList.add(pestControl.getCategories().get(i));
                            if (pestControl.getCategories().get(i).getCategoryId() == -1) {

                                formF4Category = pestControl.getCategories().get(i);

                            }
                        }

                        // Trailing entry that opens the sub form
                        PestControlCategoryModel pestControlCategoryModel = new PestControlCategoryModel();
                        // -999 is the id setUpView checks to route a tap to the sub form instead
                        // of the category sub screen.
                        pestControlCategoryModel.setCategoryId(-999);
                        pestControlCategoryModel.setCategoryName(getString(R.string.lbl_addToTitle));
                        pestControlCategoryModel.setCompulsory(true);
                        pestControlCategoryModel.setStatus("ACTIVE");
                        pestControlList.add(pestControlCategoryModel);

                        // setChecked triggers the checkbox listener when the state changes, which
                        // may already remove the -1 entry and redraw; in that case the loop below
                        // finds nothing to remove.
                        formCheckBox.setChecked(pestControl.getForm_f4_flag());

                        // A saved job with form F4 set shows no -1 category row; only the first -1
                        // entry is removed.
                        if (pestControl.getForm_f4_flag()) {
                            form_f4_flag = true;
                            for (int i = 0; i < pestControlList.size(); i++) {
                                if (pestControlList.get(i).getCategoryId() == -1) {
                                    pestControlList.remove(i);
                                    break;
                                }
                            }
                        }

                        // Counts checked options across -1 categories; with three options of which
                        // two are checked, location becomes 2 and the row is titled "Locations".
                        int location = 0;

                        for (int k = 0; k < pestControlList.size(); k++) {
                            if (pestControlList.get(k).getCategoryId() == -1) {

                                for (int l = 0; l < pestControlList.get(k).getOptions().size(); l++) {
                                    if (pestControlList.get(k).getOptions().get(l).isChecked()) {
                                        location = location + 1;
                                    }
                                }

                            }
                        }

                        // Zero or one checked option gives "Location". If the -1 row was removed
                        // above, no row is renamed.
                        for (int i = 0; i < pestControlList.size(); i++) {

                            if (pestControlList.get(i).getCategoryId() == -1) {
                                if (location <= 1)
                                    pestControlList.get(i).setCategoryName("Location");
                                else
                                    pestControlList.get(i).setCategoryName("Locations");

                                break;
                            }
                        }
                        // Called only when data arrived; error paths leave the previous rows in
                        // place.
                        setUpView();
                    }
                } else {
                    dismissProgressDialog();
                    // Status codes listed in Constant.mErrorCode are reported as a connectivity
                    // problem; any other code shows the server's message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {

                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse to read its message; a
                            // read or parse failure is caught and only logged.
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t) {
                // When the activity is already finishing, the dialog is left alone.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
            }
        });
    }


    private void getServerData() {
        showProgressDialog();
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, new ArrayList<HeaderData>());
        // The template is requested per organization id stored in Preferences; no job id is
        // involved on this path.
        Call<GlobalResponse> call = velsaNixAppService.getCheckListInformation(Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        call.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    GlobalResponse response1 = response.body();
                    // An empty or missing field list draws nothing. On this path mRequestForm and
                    // mRequestImageList stay null and the form F4 flag is not read from the
                    // server.
                    if (response1.getPestControlFields() != null && response1.getPestControlFields().size() > 0) {

                        Logger.e("@@@@@@ => " + response1.getPestControlFields().size());
                        pestControlList.clear();
                        for (int i = 0; i < response1.getPestControlFields().size(); i++) {
                            if (response1.getPestControlFields().get(i).getStatus().equalsIgnoreCase("ACTIVE"))
                                pestControlList.add(response1.getPestControlFields().get(i));

                            if (response1.getPestControlFields().get(i).getCategoryId() == -1) {

                                formF4Category = response1.getPestControlFields().get(i);

                            }
                        }

                        // Trailing entry that opens the sub form
                        PestControlCategoryModel pestControlCategoryModel = new PestControlCategoryModel();
                        pestControlCategoryModel.setCategoryId(-999);
                        pestControlCategoryModel.setCategoryName(getString(R.string.lbl_addToTitle));
                        pestControlCategoryModel.setCompulsory(true);
                        pestControlCategoryModel.setStatus("ACTIVE");
                        pestControlList.add(pestControlCategoryModel);

                        // Same naming rule as for a saved job: one or no checked option means
                        // "Location", two or more mean "Locations".
                        int location = 0;

                        for (int k = 0; k < pestControlList.size(); k++) {
                            if (pestControlList.get(k).getCategoryId() == -1) {

                                for (int l = 0; l < pestControlList.get(k).getOptions().size(); l++) {
                                    if (pestControlList.get(k).getOptions().get(l).isChecked()) {
                                        location = location + 1;
                                    }
                                }

                            }
                        }

                        for (int i = 0; i < pestControlList.size(); i++) {

                            if (pestControlList.get(i).getCategoryId() == -1) {
                                if (location <= 1)
                                    pestControlList.get(i).setCategoryName("Location");
                                else
                                    pestControlList.get(i).setCategoryName("Locations");

                                break;
                            }
                        }

                        // The list is complete here, with ACTIVE categories first and the -999
                        // entry last.
                        setUpView();
                    }
                } else {
                    dismissProgressDialog();
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {

                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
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
     * Looks up the views and attaches the form F4 listener, so it must run before either loader
     * calls setUpView or formCheckBox.setChecked.
     */
    private void initView() {
        txtPestControTitle = (TextView) findViewById(R.id.txtTitle);
        lnrPastControlTitle = (LinearLayout) findViewById(R.id.lnrPastControlTitle);
        formCheckBox = (CheckBox) findViewById(R.id.formCheckBox);
        relFormf4 = (RelativeLayout) findViewById(R.id.relFormf4);
        txtPestControTitle.setText("LIST OF JOB ORDER");
        // Toggling redraws every row, because the row indexes captured in setUpView change when
        // the -1 entry leaves or returns.
        formCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    form_f4_flag = true;
                    for (int i = 0; i < pestControlList.size(); i++) {
                        if (pestControlList.get(i).getCategoryId() == -1) {
                            pestControlList.remove(i);
                            break;
                        }
                    }
                    setUpView();
                } else {
                    // The category goes in just before the last entry: [A, -1, B, -999] checked
                    // becomes [A, B, -999], and unchecked becomes [A, B, -1, -999], so it ends up
                    // last among the categories rather than in its first position.
                    form_f4_flag = false;
                    // Put the removed category back before the trailing sub form entry
                    if (formF4Category != null)
                        pestControlList.add(pestControlList.size() - 1, formF4Category);
                    setUpView();
                }
            }
        });
    }

    /**
     * A category counts as done when at least one option is checked; a null or empty options list
     * gives false, as for the synthetic -999 entry unless it has options.
     */
    private boolean isChecked(PestControlCategoryModel pestControlCategoryModel) {

        boolean isChecked = false;
        if (pestControlCategoryModel.getOptions() != null)
            for (int i = 0; i < pestControlCategoryModel.getOptions().size(); i++) {
                if (pestControlCategoryModel.getOptions().get(i).isChecked()) {
                    isChecked = true;
                    break;
                }
            }
        return isChecked;
    }

    @Override
    public void onBackPressed() {
        onBackHandle();
    }

    /**
     * Leaving needs confirmation; Yes returns RESULT_OK with an empty intent, and No only closes
     * the dialog.
     */
    private void onBackHandle() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CrewPestControlPeriodicActivity.this);
        // Not cancelable, so a tap outside or the back key cannot close the dialog without a
        // choice.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Are you sure you want to quit this job order?");
        alertDialogBuilder.setPositiveButton(getString(R.string.action_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        Intent mIntent = new Intent();
                        setResult(RESULT_OK, mIntent);
                        ActivityCompat.finishAfterTransition(CrewPestControlPeriodicActivity.this);
                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();

        alert.show();
    }

    /**
     * Removes every row and inflates one per list entry, so it must run after any change to
     * pestControlList for positions and tick marks to match the list.
     */
    private void setUpView() {
        lnrPastControlTitle.removeAllViews();
        for (int i = 0; i < pestControlList.size(); i++) {

            LayoutInflater inflator = LayoutInflater.from(CrewPestControlPeriodicActivity.this);
            View view = null;
            // Inflated with a null parent, so the row's root layout parameters from XML are not
            // applied before addView.
            view = inflator.inflate(R.layout.row_pest_control_title, null);
            RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtAstric = (TextView) view.findViewById(R.id.txtAstric);
            txtTitle.setText(pestControlList.get(i).getCategoryName());
            if (!pestControlList.get(i).isCompulsory()) {
                txtAstric.setVisibility(View.GONE);
            } else {
                txtAstric.setVisibility(View.VISIBLE);
            }
            // The tick only reflects whether the category has a checked option and is not
            // clickable; tapping the row opens the child screen instead.
            checkBox.setChecked(isChecked(pestControlList.get(i)));
            checkBox.setClickable(false);
            // finalI is the row's position when it was drawn, passed to the sub screen as
            // TAG_INDEX into the same list.
            final int finalI = i;
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every real category opens the sub screen with the whole list, the form,
                    // images, start time and form F4 flag; only the -999 row opens the sub form.
                    if (pestControlList.get(finalI).getCategoryId() != -999) {
                        Intent intent = new Intent(CrewPestControlPeriodicActivity.this, CrewPestControlPeriodicSubScreenActivity.class);
                        intent.putParcelableArrayListExtra(CrewPestControlPeriodicSubScreenActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        intent.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        intent.putExtra(CrewPestControlPeriodicSubScreenActivity.TAG_INDEX, finalI);
                        intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                        intent.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                        intent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                        // The result comes back under REQUEST_SUB_LIST, where a returned list
                        // replaces this one.
                        startActivityForResult(intent, REQUEST_SUB_LIST);
                    } else {
                        Intent intent = new Intent(CrewPestControlPeriodicActivity.this, CrewPestControlPeriodicSubFormActivity.class);
                        intent.putParcelableArrayListExtra(CrewPestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        intent.putExtra(CrewPestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        intent.putExtra(TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                        intent.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        intent.putParcelableArrayListExtra(CrewPestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        intent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);
                        intent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                        // The result comes back under REQUEST_SUB_FORM; an OK there ends this
                        // screen.
                        startActivityForResult(intent, REQUEST_SUB_FORM);
                    }
                }
            });
            lnrPastControlTitle.addView(view);
        }
    }


    /**
     * Sends a read value of 1 for this job and ignores the body of a successful reply; failures
     * only show a toast.
     */
    private void updateReadStatus() {

        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, new ArrayList<HeaderData>());
        Call<LoginResponse> call = velsaNixAppService.readPestControl(jobOrderModel.getId(),1);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Only the error branch has any effect, and it uses the same connectivity-code and
                // error-message handling as the loaders.
                if (!response.isSuccessful()) {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {

                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                showInternetDownToast();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Codes other than the two request codes are ignored.
        if (requestCode == REQUEST_SUB_LIST) {
            if (resultCode == RESULT_OK) {
                // A returned list replaces the shared one and the location title is worked out
                // again, because the sub screen may have changed which options are checked.
                if (data.getExtras() != null) {
                    // clear() empties the old list object, which is then replaced by the one read
                    // from the result.
                    pestControlList.clear();
                    pestControlList = data.getParcelableArrayListExtra(CrewPestControlPeriodicSubScreenActivity.TAG_PEST_CONTROL_LIST);

                    int location = 0;

                    for (int k = 0; k < pestControlList.size(); k++) {
                        if (pestControlList.get(k).getCategoryId() == -1) {
                            formF4Category = pestControlList.get(k);
                            for (int l = 0; l < pestControlList.get(k).getOptions().size(); l++) {
                                if (pestControlList.get(k).getOptions().get(l).isChecked()) {
                                    location = location + 1;
                                }
                            }

                        }
                    }

                    // Two or more checked options rename the -1 row "Locations", otherwise
                    // "Location", before the rows are redrawn.
                    for (int i = 0; i < pestControlList.size(); i++) {

                        if (pestControlList.get(i).getCategoryId() == -1) {
                            if (location <= 1)
                                pestControlList.get(i).setCategoryName("Location");
                            else
                                pestControlList.get(i).setCategoryName("Locations");

                            break;
                        }
                    }
                    setUpView();
                } else {
                    // An OK result with no extras is passed on as this screen's own OK result and
                    // the screen closes.
                    Intent mIntent = new Intent();
                    setResult(RESULT_OK, mIntent);
                    ActivityCompat.finishAfterTransition(CrewPestControlPeriodicActivity.this);
                }
            }

        } else if (requestCode == REQUEST_SUB_FORM) {
            // A submitted sub form ends the job order flow, so this screen closes with RESULT_OK
            // as well.
            if (resultCode == RESULT_OK) {
                Intent mIntent = new Intent();
                setResult(RESULT_OK, mIntent);
                ActivityCompat.finishAfterTransition(CrewPestControlPeriodicActivity.this);
            } else {
                // A cancelled sub form hands back its partly edited form and images, which are
                // kept and sent again the next time a child is opened.
                mRequestForm = (RequestPestControl) data.getExtras().getSerializable(CrewPestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM);
                mRequestImageList = data.getParcelableArrayListExtra(CrewPestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);

            }
        }
    }
}
