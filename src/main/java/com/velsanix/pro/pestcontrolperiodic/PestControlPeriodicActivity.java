/*
 * Shows a periodic pest control job order as a checklist of category rows, and each tap opens
 * either a sub screen for that category or the final form. onCreate reads the intent. If a job
 * order model is present, it fetches that job, rebuilds the request form and image list from it,
 * and marks the job read when it is unread. Otherwise it fetches the organization's checklist
 * categories. pestControlList is the shared state: both fetches build it, the F4 checkbox edits
 * it, the sub screen result replaces it, and setUpView turns it into rows. Both fetches append a
 * synthetic id -999 row last, which leads to the form, and label the id -1 location row "Location"
 * or "Locations" from its checked option count.
 */
package com.velsanix.pro.pestcontrolperiodic;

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
import com.velsanix.pro.nfc.NFCDetactionWithAreaActivity;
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
 * Pest control periodic job order activity class
 */
public class PestControlPeriodicActivity extends BaseActivity {

    /**
     * Container for the inflated category rows; setUpView empties and refills it on every redraw.
     */
    private LinearLayout lnrPastControlTitle;
    private TextView txtPestControTitle;

    /**
     * Categories shown as rows, in display order. This whole list is passed to both next screens,
     * and the sub screen's result list replaces it.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();
    /**
     * Intent key for the job order model; onCreate reads it, and the form branch of setUpView
     * sends it on.
     */
    public static String TAG_PEST_CONTROL_JOBSITE_ORDER = "pest_control_jobsite_order_data";
    /**
     * Request built from the fetched job. On the new-job path it stays null until the form returns
     * a non-OK result carrying one.
     */
    private RequestPestControl mRequestForm = null;
    /**
     * Image entries whose names are full URLs made of the base URL plus the file name, rebuilt
     * from the fetched job or taken back from the form.
     */
    private ArrayList<PestControlImageModel> mRequestImageList = null;
    private PestControlCreatedJobOrderModel jobOrderModel;
    /**
     * Read from the intent and forwarded unchanged to both next screens.
     */
    private boolean isFromUpdate = false;
    public static String TAG_GET_FROM_UPDATE = "get_information_from_list";
    /**
     * Request codes that let onActivityResult tell the sub screen (101) apart from the form (102).
     */
    public static int REQUEST_SUB_LIST = 101, REQUEST_SUB_FORM = 102;

    private CheckBox formCheckBox;
    /**
     * Latest category with id -1 seen in a fetch or a sub screen result, kept so unchecking F4 can
     * put it back after it was removed from the list.
     */
    PestControlCategoryModel locationCategory;
    private RelativeLayout relFormf4;
    /**
     * Taken once in onCreate and forwarded to both next screens, so reopening them keeps the same
     * start time.
     */
    private String pest_control_start_time;

    public static String TAG_IS_NFC = "is_nfc";
    /**
     * NFC values come from the intent, and 0 means not set; when both are nonzero, onBackHandle
     * returns nfc_location in preference to nfc_area.
     */
    private boolean is_nfc = false;
    private int nfc_location = 0;

    public static String TAG_PEST_CONTROL_NFC_AREA = "pest_control_nfc_area";
    private int nfc_area = 0;
    /**
     * Mirrors the F4 checkbox and is forwarded to both next screens.
     */
    private boolean form_f4_flag = false;

    /**
     * Get Server Data
     */
    private void getJobsiteServerData() {
        // The loading dialog is dismissed in onResponse and, unless the activity is finishing, in
        // onFailure.
        showProgressDialog();
        // Requires a non-null jobOrderModel, which onCreate checks before calling this.
        VelsaNixAppService apiService =
                ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, new ArrayList<HeaderData>());

        // Call
        Call<GlobalResponse> call = apiService.getJobInfoById(jobOrderModel.getId()
        );

        // Asynchronously execute call and notify callback on main thread
        call.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {


                // Server return success and User Data
                dismissProgressDialog();
                // Only a successful response that carries a pest control object rebuilds the
                // screen; a successful response without one leaves the list and rows as they were.
                if (response.isSuccessful()) {
                    GlobalResponse apiResponse = response.body();

                    if (apiResponse.getPestControl() != null) {

                        PestControlCreatedJobObjectModel mPestControlForm = apiResponse.getPestControl();

                        // Copies the job's fields into a fresh request so the next screens can
                        // show and resubmit them; the user id comes from stored preferences, not
                        // from the server.
                        mRequestForm = new RequestPestControl();
                        mRequestForm.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
                        mRequestForm.setMessr(mPestControlForm.getMessr());
                        mRequestForm.setAddress(mPestControlForm.getAddress());

                        mRequestForm.setDate(mPestControlForm.getDate());
                        mRequestForm.setTime_type(mPestControlForm.getTime_type());
                        mRequestForm.setTime_in(mPestControlForm.getTimeIn());
                        mRequestForm.setTime_out(mPestControlForm.getTimeOut());
                        mRequestForm.setTime_in1(mPestControlForm.getTime_in1());
                        mRequestForm.setTime_out1(mPestControlForm.getTime_out1());

                        mRequestForm.setCustomer_name(mPestControlForm.getCustomerName());
                        mRequestForm.setCustomer_date(mPestControlForm.getCustomerDate());
                        mRequestForm.setTechnician_name(mPestControlForm.getTechnicianName());
                        mRequestForm.setTechnician_date(mPestControlForm.getTechnicianDate());
                        mRequestForm.setRemarks(mPestControlForm.getRemarks());

                        mRequestForm.setRequester_name(mPestControlForm.getRequesterName());
                        mRequestForm.setRequester_contact_no(mPestControlForm.getRequesterContactNo());
                        mRequestForm.setCase_no(mPestControlForm.getRequesterCaseNo());

                        // Each signature is stored as the server base URL joined to the file name.
                        // A signature the job doesn't have stays empty, so the sub form asks for one.
                        mRequestForm.setTechnician_sign(MyUtils.getStoredFileUrl(mPestControlForm.getUrl(), mPestControlForm.getTechnicianSign()));
                        mRequestForm.setCustomer_sign(MyUtils.getStoredFileUrl(mPestControlForm.getUrl(), mPestControlForm.getCustomerSign()));

                        // Carries the job's F4 choice, location and area into the request so the
                        // form keeps them.
                        mRequestForm.setForm_f4_flag(mPestControlForm.getForm_f4_flag());
                        mRequestForm.setLocation_id(mPestControlForm.getLocation_id());
                        mRequestForm.setArea_id(mPestControlForm.getArea_id());


                        // Each server image becomes a new model holding only the base URL plus its
                        // file name; no other fields of the server entry are copied.
                        mRequestImageList = new ArrayList<>();
                        for (int i = 0; i < mPestControlForm.getImages().size(); i++) {
                            PestControlImageModel imageModel = new PestControlImageModel();
                            imageModel.setImage_name(mPestControlForm.getUrl() + mPestControlForm.getImages().get(i).getImage_name());
                            mRequestImageList.add(imageModel);
                        }

                        // Cleared before refilling so a repeated fetch does not duplicate rows.
                        pestControlList.clear();


                        // Only ACTIVE categories become rows, but locationCategory is taken
                        // whatever its status, and the last id -1 entry wins if there are several.
                        for (int i = 0; i < mPestControlForm.getCategories().size(); i++) {
                            if (mPestControlForm.getCategories().get(i).getStatus().equalsIgnoreCase("ACTIVE")) {
                                pestControlList.add(mPestControlForm.getCategories().get(i));
                            }

                            if (mPestControlForm.getCategories().get(i).getCategoryId() == -1)
                                locationCategory = mPestControlForm.getCategories().get(i);
                        }

                        // Synthetic last row with id -999 and the "add to title" label; setUpView
                        // opens the form for it instead of the sub screen. It is compulsory, so
                        // its asterisk shows.
                        PestControlCategoryModel mModel = new PestControlCategoryModel();
                        mModel.setCategoryId(-999);
                        mModel.setCategoryName(getString(R.string.lbl_addToTitle));
                        mModel.setCompulsory(true);
                        mModel.setStatus("ACTIVE");
                        pestControlList.add(mModel);

                        // setChecked calls the listener set in initView when the state actually
                        // changes, so that listener's removal or re-insertion and redraw also run
                        // here.
                        formCheckBox.setChecked(mPestControlForm.getForm_f4_flag());
                        // With F4 set, the first id -1 row is taken out of the list so the
                        // location category is not shown.
                        if (mPestControlForm.getForm_f4_flag()) {
                            form_f4_flag = true;
                            for (int i = 0; i < pestControlList.size(); i++) {
                                if (pestControlList.get(i).getCategoryId() == -1) {
                                    pestControlList.remove(i);
                                    break;
                                }
                            }
                        }

                        // Update Number of Location name
                        int number_count = 0;
                        // Counts checked options across id -1 rows still in the list. With F4 set
                        // none remain, so the count stays 0. Example: options checked, unchecked
                        // and checked give 2, which yields "Locations".
                        for (int i = 0; i < pestControlList.size(); i++) {
                            if (pestControlList.get(i).getCategoryId() == -1) {
                                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                                    if (pestControlList.get(i).getOptions().get(j).isChecked())
                                        number_count = number_count + 1;
                                }
                            }
                        }


                        // Only the first id -1 row is renamed: a count of 0 or 1 gives "Location",
                        // and 2 or more gives "Locations".
                        for (int i = 0; i < pestControlList.size(); i++) {
                            if (pestControlList.get(i).getCategoryId() == -1) {

                                if (number_count <= 1)
                                    pestControlList.get(i).setCategoryName("Location");
                                else
                                    pestControlList.get(i).setCategoryName("Locations");

                                break;
                            }
                        }


                        // Redraws the rows from the rebuilt list.
                        setUpView();
                    }
                } else {

                    // Codes listed in Constant.mErrorCode show the shared connectivity toast; any
                    // other error body is parsed as a LoginResponse only to show its message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Reading or parsing the error body can throw; the catch only prints
                            // the trace, so the user then sees no message.
                            String error = response.errorBody().string();

                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(error,
                                        LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable error) {
                // Once the activity is finishing the dialog is left alone; otherwise a network
                // failure just hides the loader and shows no message.
                if (isFinishing()) return;
                dismissProgressDialog();
            }
        });


    }

    /**
     * Get Server Data
     */
    private void getServerData() {
        // Same flow as getJobsiteServerData, but for a new job: it asks for the organization's
        // checklist categories and builds no request form or images.
        showProgressDialog();
        VelsaNixAppService apiService =
                ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, new ArrayList<HeaderData>());

        // Call
        Call<GlobalResponse> call = apiService.getCheckListInformation(Preferences.getOrganizationId(VelsaNixApp.getAppContext())
        );

        // Asynchronously execute call and notify callback on main thread
        call.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {


                // Server return success and User Data
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    GlobalResponse apiResponse = response.body();

                    // A missing or empty category list leaves the screen without rows.
                    if (apiResponse.getPestControlFields() != null && apiResponse.getPestControlFields().size() > 0) {
                        Logger.e("@@@@@@ => " + apiResponse.getPestControlFields().size());

                        // Cleared first so a repeated fetch does not stack rows.
                        pestControlList.clear();
                        for (int i = 0; i < apiResponse.getPestControlFields().size(); i++) {
                            if (apiResponse.getPestControlFields().get(i).getStatus().equalsIgnoreCase("ACTIVE")) {
                                pestControlList.add(apiResponse.getPestControlFields().get(i));
                            }

                            // As in the job path, the location category is kept whatever its
                            // status, so unchecking F4 can insert it even when it is not ACTIVE.
                            if (apiResponse.getPestControlFields().get(i).getCategoryId() == -1)
                                locationCategory = apiResponse.getPestControlFields().get(i);
                        }

                        // Same -999 row as the job path. The F4 checkbox is not set here, so the
                        // location row stays unless the user checks F4.
                        PestControlCategoryModel mModel = new PestControlCategoryModel();
                        mModel.setCategoryId(-999);
                        mModel.setCategoryName(getString(R.string.lbl_addToTitle));
                        mModel.setCompulsory(true);
                        mModel.setStatus("ACTIVE");
                        pestControlList.add(mModel);

                        // Update Number of Location name
                        int number_count = 0;
                        // Same location count and singular or plural label as the job path.
                        for (int i = 0; i < pestControlList.size(); i++) {
                            if (pestControlList.get(i).getCategoryId() == -1) {
                                for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                                    if (pestControlList.get(i).getOptions().get(j).isChecked())
                                        number_count = number_count + 1;
                                }
                            }
                        }


                        for (int i = 0; i < pestControlList.size(); i++) {
                            if (pestControlList.get(i).getCategoryId() == -1) {

                                if (number_count <= 1)
                                    pestControlList.get(i).setCategoryName("Location");
                                else
                                    pestControlList.get(i).setCategoryName("Locations");

                                break;
                            }
                        }


                        // Draws the rows now that the list is complete.
                        setUpView();
                    }
                } else {

                    // Same error handling as the job fetch: a connectivity toast for listed codes,
                    // otherwise the server message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();

                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(error,
                                        LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable error) {
                if (isFinishing()) return;
                dismissProgressDialog();
            }
        });


    }

    /**
     * initialize view
     */
    private void initView() {
        // Must run before either fetch can answer, because the callbacks use formCheckBox and
        // setUpView uses lnrPastControlTitle; onCreate calls it first.
        txtPestControTitle = findViewById(R.id.txtTitle);
        lnrPastControlTitle = findViewById(R.id.lnrPastControlTitle);

        // The title is a fixed literal and is not read from resources.
        txtPestControTitle.setText("LIST OF JOB ORDER");

        formCheckBox = findViewById(R.id.formCheckBox);
        relFormf4 = findViewById(R.id.relFormf4);

        // Form F4 hides the location category; unchecking puts it back before the last entry
        formCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking removes only the first id -1 row and then redraws.
                if (isChecked) {
                    form_f4_flag = true;
                    for (int i = 0; i < pestControlList.size(); i++) {
                        if (pestControlList.get(i).getCategoryId() == -1) {
                            pestControlList.remove(i);
                            break;
                        }
                    }

                    // The redraw drops the location row from the screen.
                    setUpView();
                } else {
                    form_f4_flag = false;

                    // Puts the location category back just before the last entry, which is the
                    // -999 "add to title" row, so that row stays last. locationCategory holds
                    // the latest known category with id -1. If there was
                    // none, nothing is inserted here.
                    if (locationCategory != null)
                        pestControlList.add((pestControlList.size() - 1), locationCategory);

                    // The redraw shows the re-inserted location row, if any.
                    setUpView();
                }
            }
        });
    }


    /**
     * Whether any option of the category is checked
     */
    private boolean isChecked(PestControlCategoryModel form) {
        // Returns true at the first checked option; a category with null or empty options counts
        // as unchecked. It only drives the row checkbox.
        boolean form_check = false;
        if (form.getOptions() != null) {
            for (int i = 0; i < form.getOptions().size(); i++) {
                if (form.getOptions().get(i).isChecked()) {
                    form_check = true;
                    break;
                }
            }
        }

        return form_check;


    }


    /**
     * Back button click handle
     */
    private void onBackHandle() {

        // The dialog cannot be cancelled, so only Yes or No closes it.
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(PestControlPeriodicActivity.this);
        builder1.setCancelable(false);
        builder1.setMessage("Are you sure you want to quit this job order?");
        builder1.setPositiveButton(
                getString(R.string.action_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes returns RESULT_OK with at most one NFC extra: the location id if it
                        // is nonzero, else the area id if it is nonzero, else none.
                        dialog.dismiss();
                        Intent returnIntent = new Intent();
                        if (nfc_location != 0) {
                            returnIntent.putExtra(NFCDetactionWithAreaActivity.TAG_NFC_ID, nfc_location);
                        } else if (nfc_area != 0) {
                            returnIntent.putExtra(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, nfc_area);
                        }
                        setResult(RESULT_OK, returnIntent);
                        // finishAfterTransition lets any exit transition run before the activity
                        // closes.
                        ActivityCompat.finishAfterTransition(PestControlPeriodicActivity.this);
                    }
                });

        builder1.setNegativeButton(
                getString(R.string.action_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /**
     * set up List view
     */
    private void setUpView() {
        // Removes every row first so repeated calls do not stack duplicates.
        lnrPastControlTitle.removeAllViews();

        for (int i = 0; i < pestControlList.size(); i++) {
            // Inflated with a null parent, so root layout params in the row layout are not
            // applied.
            View mJobSheetView = LayoutInflater.from(PestControlPeriodicActivity.this).inflate(R.layout.row_pest_control_title, null);
            RelativeLayout relTemplateTask = mJobSheetView.findViewById(R.id.relTemplateTask);
            CheckBox checkBox = mJobSheetView.findViewById(R.id.checkBox);
            TextView txtTitle = mJobSheetView.findViewById(R.id.txtTitle);
            TextView txtAstric = mJobSheetView.findViewById(R.id.txtAstric);

            txtTitle.setText(pestControlList.get(i).getCategoryName());
            if (!pestControlList.get(i).isCompulsory()) {
                txtAstric.setVisibility(View.GONE);
            } else {
                txtAstric.setVisibility(View.VISIBLE);
            }


            // The row checkbox only shows whether any option is checked. It is not clickable, so
            // taps reach the row container.
            checkBox.setChecked(isChecked(pestControlList.get(i)));
            checkBox.setClickable(false);

            // The click handler keeps the index but reads pestControlList when clicked; any change
            // to the list is followed by a redraw, so the index matches.
            final int position = i;
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Any row other than -999 opens the sub screen at its index with the whole
                    // list. The -999 row opens the form. Both receive the request, images, start
                    // time, NFC values and the F4 flag.
                    if (pestControlList.get(position).getCategoryId() != -999) {
                        Intent mPestControlSubIntent = new Intent(PestControlPeriodicActivity.this, PestControlPeriodicSubScreenActivity.class);
                        mPestControlSubIntent.putParcelableArrayListExtra(PestControlPeriodicSubScreenActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        mPestControlSubIntent.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        mPestControlSubIntent.putExtra(PestControlPeriodicSubScreenActivity.TAG_INDEX, position);
                        mPestControlSubIntent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        mPestControlSubIntent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                        mPestControlSubIntent.putParcelableArrayListExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        mPestControlSubIntent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);

                        mPestControlSubIntent.putExtra(TAG_IS_NFC, is_nfc);
                        mPestControlSubIntent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, nfc_location);
                        mPestControlSubIntent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA, nfc_area);
                        mPestControlSubIntent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);

                        // The sub screen answers under code 101, which onActivityResult handles.
                        startActivityForResult(mPestControlSubIntent, REQUEST_SUB_LIST);
                    } else {
                        Intent mPestControlFormIntent = new Intent(PestControlPeriodicActivity.this, PestControlPeriodicSubFormActivity.class);
                        mPestControlFormIntent.putParcelableArrayListExtra(PestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        mPestControlFormIntent.putExtra(PestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        mPestControlFormIntent.putExtra(TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderModel);
                        mPestControlFormIntent.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        mPestControlFormIntent.putParcelableArrayListExtra(PestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        mPestControlFormIntent.putExtra(PestControlSubFormActivity.TAG_PEST_CONTROL_START_TIME, pest_control_start_time);

                        mPestControlFormIntent.putExtra(TAG_IS_NFC, is_nfc);
                        mPestControlFormIntent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, nfc_location);
                        mPestControlFormIntent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA, nfc_area);
                        mPestControlFormIntent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);

                        // The form answers under code 102.
                        startActivityForResult(mPestControlFormIntent, REQUEST_SUB_FORM);
                    }

                }
            });

            lnrPastControlTitle.addView(mJobSheetView);

        }
    }


    /**
     * Update Read status of Pest control
     */
    private void updateReadStatus() {
        // No progress dialog is shown for this call; it sends 1 as the read value for the job. A
        // successful response is ignored, and only errors reach the user.
        VelsaNixAppService apiService =
                ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, new ArrayList<HeaderData>());

        // Call
        Call<LoginResponse> call = apiService.readPestControl(jobOrderModel.getId(), 1
        );

        // Asynchronously execute call and notify callback on main thread
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {


                // An unsuccessful response uses the same connectivity toast or server message as
                // the fetches.
                if (!response.isSuccessful()) {

                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();

                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(error,
                                        LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable error) {
                // On failure, if the activity is not finishing, it only dismisses the loading
                // dialog.
                if (isFinishing()) return;
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A non-OK result from the sub screen is ignored. An OK result with extras replaces the
        // list, and an OK result without extras finishes this screen.
        if (requestCode == REQUEST_SUB_LIST && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                // The returned list replaces the field, so later rows and later next screens use
                // the edited categories.
                pestControlList.clear();
                pestControlList = data.getParcelableArrayListExtra(PestControlPeriodicSubScreenActivity.TAG_PEST_CONTROL_LIST);

                // Update Number of Location name
                int number_count = 0;
                // Unlike the fetch paths, this stops at the first id -1 row and stores it as
                // locationCategory, so a later uncheck of F4 restores the edited version.
                for (int i = 0; i < pestControlList.size(); i++) {
                    if (pestControlList.get(i).getCategoryId() == -1) {
                        locationCategory = pestControlList.get(i);
                        for (int j = 0; j < pestControlList.get(i).getOptions().size(); j++) {
                            if (pestControlList.get(i).getOptions().get(j).isChecked())
                                number_count = number_count + 1;
                        }
                        break;
                    }
                }


                // Relabels the first location row from the count found above: 0 or 1 gives
                // "Location", more gives "Locations".
                for (int i = 0; i < pestControlList.size(); i++) {
                    if (pestControlList.get(i).getCategoryId() == -1) {

                        if (number_count <= 1)
                            pestControlList.get(i).setCategoryName("Location");
                        else
                            pestControlList.get(i).setCategoryName("Locations");

                        break;
                    }
                }

                // Redraws so the row checkboxes reflect the options edited on the sub screen.
                setUpView();
            } else {
                // An OK result without extras counts as the job being finished: this screen passes
                // RESULT_OK up and closes.
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                ActivityCompat.finishAfterTransition(PestControlPeriodicActivity.this);
            }

        } else if (requestCode == REQUEST_SUB_FORM) {
            // An OK result from the form closes this screen too. Any other result brings back the
            // edited request and images, which are kept so reopening the form shows them.
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                ActivityCompat.finishAfterTransition(PestControlPeriodicActivity.this);
            } else {
                // The request comes back as a Serializable extra, so it replaces the field with
                // the form's copy rather than updating it in place.
                mRequestForm = (RequestPestControl) data.getExtras().getSerializable(PestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM);
                mRequestImageList = data.getParcelableArrayListExtra(PestControlPeriodicSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the quit confirmation instead of closing at once.
        onBackHandle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_pestcontrol);
        actionBar("");

        // Taken once per creation of this screen and reused for every next screen it opens.
        pest_control_start_time = MyUtils.getCurrentTimeStamp();

        // Any failure while reading extras is only printed; fields not yet read keep their
        // defaults, and a null job model sends onCreate down the new-job path.
        try {
            jobOrderModel = (PestControlCreatedJobOrderModel) getIntent().getSerializableExtra(TAG_PEST_CONTROL_JOBSITE_ORDER);
            isFromUpdate = getIntent().getExtras().getBoolean(TAG_GET_FROM_UPDATE, false);
            is_nfc = getIntent().getExtras().getBoolean(TAG_IS_NFC, false);
            // The NFC location is read with PestControlActivity's key, while the NFC area uses
            // this class's own key.
            nfc_location = getIntent().getExtras().getInt(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, 0);
            nfc_area = getIntent().getExtras().getInt(TAG_PEST_CONTROL_NFC_AREA, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are set up before any fetch starts, so the callbacks find them ready.
        initView();

        // With a job order, this loads that job and marks it read when read is 0; without one, it
        // loads the organization's blank checklist.
        if (jobOrderModel != null) {
            getJobsiteServerData();

            if (jobOrderModel.getRead() == 0) {
                updateReadStatus();
            }

        } else {
            getServerData();
        }
    }
}
