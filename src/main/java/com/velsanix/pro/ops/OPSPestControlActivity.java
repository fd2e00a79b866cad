/*
 * Shows one pest-control job order as a list of category rows, followed by a last row that opens
 * the job order form. onCreate reads the update flag and the periodic task from the intent, then
 * getJobsiteServerData fetches the job by that task's id. The response fills mRequestForm,
 * mRequestImageList and pestControlList, and setUpView draws a row for each category. Tapping a
 * row hands the shared list, form, images and F4 flag to a category screen or to the form screen
 * and waits for a result. onActivityResult then either redraws from the returned list, keeps the
 * returned form edits, or finishes with RESULT_OK.
 */
package com.velsanix.pro.ops;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.velsanix.pro.PestControlActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Request.RequestPestControl;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.ops.AllPeriodicTaskList;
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
 * Shared state lives in the fields below: the network callback writes it, setUpView reads
 * pestControlList to draw, and results from the child screens replace it.
 */
public class OPSPestControlActivity extends BaseActivity
{

    private TextView txtPestControTitle;
    /**
     * Container that setUpView empties and then refills with one inflated row per entry of
     * pestControlList.
     */
    private LinearLayout lnrPastControlTitle;

    /**
     * Request codes that onActivityResult uses to tell the category screen result (101) from the
     * form screen result (102).
     */
    public static int REQUEST_SUB_LIST = 101;
    public static int REQUEST_SUB_FORM = 102;
    /**
     * Extra key read in onCreate and forwarded under the same key to both child screens.
     */
    public static String TAG_GET_FROM_UPDATE = "get_information_from_list";
    /**
     * Extra key for the AllPeriodicTaskList whose id selects the job to load.
     */
    public static String TAG_PEST_CONTROL_JOBSITE_ORDER = "pest_control_jobsite_order_data";

    /**
     * Active categories in server order, then the -999 form entry; onActivityResult may swap in a
     * new list object returned by the category screen.
     */
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<>();


    /**
     * Stays null until a job response with pest control data arrives; it is passed to both child
     * screens and replaced when the form screen returns without RESULT_OK.
     */
    private RequestPestControl mRequestForm = null;
    private ArrayList<PestControlImageModel> mRequestImageList = null;
    /**
     * Display-only checkbox, disabled in initView, that mirrors the job's form F4 flag.
     */
    private CheckBox formCheckBox;
    private RelativeLayout relFormf4;
    private boolean isFromUpdate = false;
    /**
     * False unless the loaded job reports the F4 flag; forwarded to the children as
     * PestControlActivity.TAG_IS_FORM_F4.
     */
    private boolean form_f4_flag = false;
    private AllPeriodicTaskList allPeriodicTaskList;
    private PestControlCreatedJobOrderModel jobOrderModel;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol);
        actionBar("");
        try
        {
            // If the intent carries no extras, getExtras() returns null and getBoolean throws; the
            // catch only prints it, so isFromUpdate stays false and allPeriodicTaskList stays
            // null.
            isFromUpdate = getIntent().getExtras().getBoolean(TAG_GET_FROM_UPDATE, false);
            allPeriodicTaskList = (AllPeriodicTaskList) getIntent().getSerializableExtra(TAG_PEST_CONTROL_JOBSITE_ORDER);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Views must be bound before the request is sent, because the callback writes to
        // formCheckBox and lnrPastControlTitle.
        initView();
        getJobsiteServerData();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    private void initView()
    {
        txtPestControTitle = findViewById(R.id.txtTitle);
        lnrPastControlTitle = findViewById(R.id.lnrPastControlTitle);
        txtPestControTitle.setText("LIST OF JOB ORDER");
        formCheckBox = findViewById(R.id.formCheckBox);
        formCheckBox.setEnabled(false);
        relFormf4 = findViewById(R.id.relFormf4);
    }

    /**
     * Loads the job for allPeriodicTaskList's id and turns the response into the request form, the
     * image list and the displayed category list.
     */
    private void getJobsiteServerData()
    {
        showProgressDialog();
        // A new service is built for each call, with an empty list of extra headers.
        VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, new ArrayList<HeaderData>());

        // enqueue runs the call in the background; Retrofit on Android delivers these callbacks on
        // the main thread, so they can touch views directly.
        mVelsaNixAppService.getJobInfoById(allPeriodicTaskList.getId()).enqueue(new Callback<GlobalResponse>()
        {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response)
            {
                // The dialog is dismissed on success even when the body has no pest control
                // object; in that case nothing is drawn and mRequestForm stays null.
                if (response.isSuccessful())
                {
                    dismissProgressDialog();

                    GlobalResponse mGlobalResponse = response.body();

                    if (mGlobalResponse.getPestControl() != null)
                    {
                        PestControlCreatedJobObjectModel mPestControlCreatedJobObjectModel = mGlobalResponse.getPestControl();

                        // Copies the job's fields into a new request form so the child screens
                        // edit the loaded values. The user id comes from local preferences, not
                        // from the response.
                        mRequestForm = new RequestPestControl();
                        mRequestForm.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
                        mRequestForm.setMessr(mPestControlCreatedJobObjectModel.getMessr());
                        mRequestForm.setAddress(mPestControlCreatedJobObjectModel.getAddress());
                        mRequestForm.setDate(mPestControlCreatedJobObjectModel.getDate());
                        mRequestForm.setTime_type(mPestControlCreatedJobObjectModel.getTime_type());
                        mRequestForm.setTime_in(mPestControlCreatedJobObjectModel.getTimeIn());
                        mRequestForm.setTime_out(mPestControlCreatedJobObjectModel.getTimeOut());
                        mRequestForm.setTime_in1(mPestControlCreatedJobObjectModel.getTime_in1());
                        mRequestForm.setTime_out1(mPestControlCreatedJobObjectModel.getTime_out1());
                        mRequestForm.setCustomer_name(mPestControlCreatedJobObjectModel.getCustomerName());
                        mRequestForm.setCustomer_date(mPestControlCreatedJobObjectModel.getCustomerDate());
                        mRequestForm.setTechnician_name(mPestControlCreatedJobObjectModel.getTechnicianName());
                        mRequestForm.setTechnician_date(mPestControlCreatedJobObjectModel.getTechnicianDate());
                        mRequestForm.setRemarks(mPestControlCreatedJobObjectModel.getRemarks());
                        mRequestForm.setRequester_name(mPestControlCreatedJobObjectModel.getRequesterName());
                        mRequestForm.setRequester_contact_no(mPestControlCreatedJobObjectModel.getRequesterContactNo());
                        mRequestForm.setCase_no(mPestControlCreatedJobObjectModel.getRequesterCaseNo());
                        // Signature names are turned into full locations through
                        // MyUtils.getStoredFileUrl using the response's base url.
                        mRequestForm.setTechnician_sign(MyUtils.getStoredFileUrl(mPestControlCreatedJobObjectModel.getUrl(), mPestControlCreatedJobObjectModel.getTechnicianSign()));
                        mRequestForm.setCustomer_sign(MyUtils.getStoredFileUrl(mPestControlCreatedJobObjectModel.getUrl(), mPestControlCreatedJobObjectModel.getCustomerSign()));
                        mRequestForm.setForm_f4_flag(mPestControlCreatedJobObjectModel.getForm_f4_flag());
                        mRequestForm.setLocation_id(mPestControlCreatedJobObjectModel.getLocation_id());
                        mRequestForm.setArea_id(mPestControlCreatedJobObjectModel.getArea_id());

                        // Each image name is appended straight onto the base url with no separator
                        // added; for example "X/" plus "a.jpg" gives "X/a.jpg".
                        mRequestImageList = new ArrayList<>();

                        for (int i = 0; i < mPestControlCreatedJobObjectModel.getImages().size(); i++)
                        {
                            PestControlImageModel pimage = new PestControlImageModel();
                            pimage.setImage_name(mPestControlCreatedJobObjectModel.getUrl() + mPestControlCreatedJobObjectModel.getImages().get(i).getImage_name());
                            mRequestImageList.add(pimage);
                        }


                        // Clearing first keeps a repeated response from duplicating rows. Only
                        // categories whose status equals "ACTIVE", ignoring case, are kept, so
                        // "active" also passes.
                        pestControlList.clear();
                        for (int i = 0; i < mPestControlCreatedJobObjectModel.getCategories().size(); i++)
                        {

                            if (mPestControlCreatedJobObjectModel.getCategories().get(i).getStatus().equalsIgnoreCase("ACTIVE"))
                                pestControlList.add(mPestControlCreatedJobObjectModel.getCategories().get(i));
                        }

                        // Trailing entry that opens the job order form itself
                        PestControlCategoryModel mPestControlCategoryModel = new PestControlCategoryModel();
                        // -999 marks the form entry; setUpView checks this id to open the form
                        // screen instead of a category screen. Marking it compulsory makes its
                        // asterisk show.
                        mPestControlCategoryModel.setCategoryId(-999L);
                        mPestControlCategoryModel.setCategoryName(getString(R.string.lbl_addToTitle));
                        mPestControlCategoryModel.setCompulsory(true);
                        mPestControlCategoryModel.setStatus("ACTIVE");
                        pestControlList.add(mPestControlCategoryModel);

                        // When the job has the F4 flag, the first category with id -1 is dropped.
                        // The break stops the loop right after the removal, so the index shift
                        // that remove causes is never reached.
                        formCheckBox.setChecked(mPestControlCreatedJobObjectModel.getForm_f4_flag());
                        if (mPestControlCreatedJobObjectModel.getForm_f4_flag())
                        {
                            form_f4_flag = true;
                            for (int i = 0; i < pestControlList.size(); i++)
                            {
                                if (pestControlList.get(i).getCategoryId() == -1)
                                {
                                    pestControlList.remove(i);
                                    break;
                                }
                            }
                        }

                        // Counts checked options across every category with id -1. For example,
                        // options checked, unchecked, checked give 2.
                        int locationSize = 0;
                        for (int j = 0; j < pestControlList.size(); j++)
                        {
                            if (pestControlList.get(j).getCategoryId() == -1)
                            {
                                for (int i = 0; i < pestControlList.get(j).getOptions().size(); i++)
                                {
                                    if (pestControlList.get(j).getOptions().get(i).isChecked())
                                        locationSize++;
                                }
                            }
                        }

                        // Only the first id -1 category is renamed: a count of 0 or 1 gives
                        // "Location", and the count of 2 above gives "Locations".
                        for (int i = 0; i < pestControlList.size(); i++)
                        {
                            if (pestControlList.get(i).getCategoryId() == -1)
                            {
                                if (locationSize <= 1)
                                    pestControlList.get(i).setCategoryName("Location");
                                else
                                    pestControlList.get(i).setCategoryName("Locations");
                                break;
                            }
                        }

                        // Drawn only after every change to the list above, so the rows show the
                        // final names and entries.
                        setUpView();
                    }
                }
                else
                {
                    dismissProgressDialog();

                    // Status codes listed in Constant.mErrorCode show the generic connection
                    // toast. Any other error body is parsed as a LoginResponse to show its
                    // message, and read or parse failures are only printed.
                    if (Constant.mErrorCode.contains(response.code()))
                    {
                        showInternetDownToast();
                    }
                    else
                    {
                        try
                        {

                            Logger.e("@@@Unsuccessfull");
                            // The error body can be read as a string only once, so it is stored
                            // before it is checked and parsed.
                            String errResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(errResponse))
                            {
                                Gson gson = new Gson();
                                LoginResponse error = gson.fromJson(errResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t)
            {
                // If the activity is finishing, nothing is done. Otherwise the dialog is dismissed
                // and no message is shown for the failure.
                if (OPSPestControlActivity.this.isFinishing())
                    return;
                dismissProgressDialog();
            }
        });
    }
    /**
     * Fills the list from the organisation's checklist fields instead of a job's data. It builds
     * no request form or images and draws rows only when at least one field arrives.
     */
    private void getServerData()
    {
        showProgressDialog();
        VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, new ArrayList<HeaderData>());

        Logger.e("@@@@@" + Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
        mVelsaNixAppService.getCheckListInformation(Preferences.getOrganizationId(VelsaNixApp.getAppContext())).enqueue(new Callback<GlobalResponse>()
        {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response)
            {
                if (response.isSuccessful())
                {
                    dismissProgressDialog();

                    GlobalResponse mGlobalResponse = response.body();

                    if (mGlobalResponse.getPestControlFields() != null && mGlobalResponse.getPestControlFields().size() > 0)
                    {
                        Logger.e("@@@@@@ => " + mGlobalResponse.getPestControlFields().size());

                        // The same ACTIVE filter and -999 form entry as the job path; no location
                        // renaming or F4 removal is applied here.
                        pestControlList.clear();
                        for (int i = 0; i < mGlobalResponse.getPestControlFields().size(); i++)
                        {

                            if (mGlobalResponse.getPestControlFields().get(i).getStatus().equalsIgnoreCase("ACTIVE"))
                                pestControlList.add(mGlobalResponse.getPestControlFields().get(i));
                        }

                        PestControlCategoryModel mPestControlCategoryModel = new PestControlCategoryModel();
                        mPestControlCategoryModel.setCategoryId(-999L);
                        mPestControlCategoryModel.setCategoryName(getString(R.string.lbl_addToTitle));
                        mPestControlCategoryModel.setCompulsory(true);
                        mPestControlCategoryModel.setStatus("ACTIVE");
                        pestControlList.add(mPestControlCategoryModel);

                        setUpView();
                    }
                }
                else
                {

                    // Error handling mirrors the job request, but this branch does not dismiss the
                    // progress dialog itself.
                    if (Constant.mErrorCode.contains(response.code()))
                    {
                        showInternetDownToast();
                    }
                    else
                    {
                        try
                        {

                            Logger.e("@@@Unsuccessfull");
                            String errResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(errResponse))
                            {
                                Gson gson = new Gson();
                                LoginResponse error = gson.fromJson(errResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t)
            {
                if (OPSPestControlActivity.this.isFinishing())
                    return;
                dismissProgressDialog();
            }
        });
    }

    /**
     * Rebuilds every row from pestControlList each time it runs, so callers only need to update
     * the list and call it again.
     */
    private void setUpView()
    {
        lnrPastControlTitle.removeAllViews();

        for (int i = 0; i < pestControlList.size(); i++)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.row_pest_control_title, null);

            RelativeLayout relTemplateTask = view.findViewById(R.id.relTemplateTask);
            CheckBox checkBox = view.findViewById(R.id.checkBox);

            TextView txtTitle = view.findViewById(R.id.txtTitle);
            TextView txtAstric = view.findViewById(R.id.txtAstric);
            txtTitle.setText(pestControlList.get(i).getCategoryName());

            // The asterisk marks compulsory categories, including the -999 form entry.
            if (!pestControlList.get(i).isCompulsory())
                txtAstric.setVisibility(View.GONE);
            else
                txtAstric.setVisibility(View.VISIBLE);

            // The row checkbox reflects whether any option in the category is checked. It is not
            // clickable, so taps reach the row's click listener instead.
            checkBox.setChecked(isChecked(pestControlList.get(i)));
            checkBox.setClickable(false);

            // An effectively final copy of i, because the anonymous listener cannot capture the
            // changing loop variable.
            int pos = i;
            relTemplateTask.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Category rows open the category screen with the whole list plus the row
                    // index, so that screen can edit one category and return the full list.
                    if (pestControlList.get(pos).getCategoryId() != -999)
                    {
                        Intent intent = new Intent(OPSPestControlActivity.this, OPSPestControlSubScreenActivity.class);
                        intent.putParcelableArrayListExtra(OPSPestControlSubScreenActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        intent.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        intent.putExtra(OPSPestControlSubScreenActivity.TAG_INDEX, pos);
                        intent.putExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        intent.putParcelableArrayListExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        intent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                        startActivityForResult(intent, REQUEST_SUB_LIST);
                    }
                    else
                    {
                        // The -999 entry opens the form screen, which gets the list, the current
                        // form, the images and the F4 flag.
                        Intent intent = new Intent(OPSPestControlActivity.this, OPSPestControlSubFormActivity.class);
                        intent.putParcelableArrayListExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                        intent.putExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM, mRequestForm);
                        intent.putExtra(TAG_GET_FROM_UPDATE, isFromUpdate);
                        intent.putParcelableArrayListExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST, mRequestImageList);
                        intent.putExtra(PestControlActivity.TAG_IS_FORM_F4, form_f4_flag);
                        startActivityForResult(intent, REQUEST_SUB_FORM);
                    }
                }
            });
            lnrPastControlTitle.addView(view);

        }
    }

    /**
     * Returns true at the first checked option. Null or empty options give false, so such a
     * category shows unchecked.
     */
    private boolean isChecked(PestControlCategoryModel model)
    {

        if (model.getOptions() != null)
        {
            for (int i = 0; i < model.getOptions().size(); i++)
            {
                if (model.getOptions().get(i).isChecked())
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // A category screen result is handled only for RESULT_OK; any other result code from it is
        // ignored.
        if (requestCode == REQUEST_SUB_LIST && resultCode == RESULT_OK)
        {

            // With extras, the returned list replaces the current one and the location label is
            // recomputed from its checked options, as in the response handler, before redrawing.
            // With no extras, RESULT_OK is passed up and this screen closes.
            if (data.getExtras() != null)
            {
                pestControlList.clear();
                // The returned list is a new object built from the parcel, so later row taps
                // forward the edited categories.
                pestControlList = data.getParcelableArrayListExtra(OPSPestControlSubScreenActivity.TAG_PEST_CONTROL_LIST);
                int locationSize = 0;
                for (int j = 0; j < pestControlList.size(); j++)
                {
                    if (pestControlList.get(j).getCategoryId() == -1)
                    {
                        for (int i = 0; i < pestControlList.get(j).getOptions().size(); i++)
                        {
                            if (pestControlList.get(j).getOptions().get(i).isChecked())
                                locationSize++;
                        }
                    }
                }
                for (int i = 0; i < pestControlList.size(); i++)
                {
                    if (pestControlList.get(i).getCategoryId() == -1)
                    {
                        if (locationSize <= 1)
                            pestControlList.get(i).setCategoryName("Location");
                        else
                            pestControlList.get(i).setCategoryName("Locations");
                        break;
                    }
                }
                setUpView();
            }
            else
            {
                Intent intent1 = new Intent();
                setResult(RESULT_OK, intent1);
                ActivityCompat.finishAfterTransition(this);
            }
        }
        else if (requestCode == REQUEST_SUB_FORM)
        {
            // RESULT_OK from the form means the job order is done, so the result is passed up and
            // this screen closes too.
            if (resultCode == RESULT_OK)
            {
                Intent intent1 = new Intent();
                setResult(RESULT_OK, intent1);
                ActivityCompat.finishAfterTransition(this);
            }
            else
            {
                // On any other result the form and images edited so far are kept, so reopening the
                // form restores them; this path expects data with extras to be present.
                mRequestForm = (RequestPestControl) data.getExtras().getSerializable(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM);
                mRequestImageList = data.getParcelableArrayListExtra(OPSPestControlSubFormActivity.TAG_PEST_CONTROL_FORM_IMAGE_LIST);
            }
        }
    }

    /**
     * Asks for confirmation before leaving. The dialog cannot be cancelled, so the user must pick:
     * yes closes the screen and no only dismisses the dialog.
     */
    private void onBackHandle()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setMessage("Are you sure you want to quit this job order?");
        dialog.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                ActivityCompat.finishAfterTransition(OPSPestControlActivity.this);
            }
        });
        dialog.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

}
