/*
 * Shows the details of one task and lets the user accept it. onCreate reads an
 * AdminServiceRequestModel from the launching intent, and initView binds and presets the views.
 * When that model is present, getWebServiceData fetches the task detail by its issue id. setData
 * copies the response into the text fields, and the attachments are split into an image gallery
 * and a video gallery. setData may start two further lookups that turn the stored category and
 * sub-category ids into names. Accepting or rejecting works only once the detail response is
 * stored; it posts the task and user ids, then returns RESULT_OK with the same model under
 * TAG_DATA and finishes.
 */
package com.velsanix.pro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.AdminServiceRequestModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * showProgressDialog, dismissProgressDialog, actionBar, isNetworkAvailable and showAlertDialog are
 * inherited rather than defined in this class, and the network callbacks below call them from the
 * main thread.
 */
public class QRCodeTaskDetailActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Intent extra key used in both directions: it carries the AdminServiceRequestModel into this
     * screen and carries it back in the result Intent after accept or reject.
     */
    public static String TAG_DATA = "DataClass";
    public static String TAG_TASK_TYPE = "supertask";
    public static String TAG_NUMBER = "TaskNumber";
    public static String RESULT_TAG = "MYSAMPLE";

    private TextView txtNumber, txtTask, txtCategory, txtLocation, txtArea, txtWorkorderCategory, txtWorkorderSubCategory;
    /**
     * Task passed in by the caller. It stays null when the extra is missing or of another type,
     * and then neither the detail fetch nor either confirm dialog can run.
     */
    private AdminServiceRequestModel mTaskInfo;
    private TextView txtAuthor, txtStatus, txtStartDate, txtTitle,
            txtRequestType, txtBeforeJob, txtAfterJob, lbl_txtNotes, lbl_txtRequestType;
    private EditText edtNotes;
    private LinearLayout lnrgalleryBefore, lnrgalleryAfter, lnrAccept, lnrRejected;
    private LinearLayout lnrLocation, lnrArea, lnrVideogallery, lnrVideo, ll_description, ll_notes, linWorkorderCategory, linWorkorderSubCategory;
    private ImageView imageCamera, imaeVideo;
    /**
     * Values taken from the task's custom fields by setData. Each starts empty and is overwritten
     * by every field whose name matches, so with duplicate names the last one in the list wins.
     */
    String location = "";
    String area = "";
    String taskType = "";
    String startTimestamp = "";
    String frequency = "";
    /**
     * Work order ids. setData looks up their names only when they are non-empty; otherwise it
     * shows N/A in the matching text view.
     */
    String categoryId = "";
    String subCategoryId = "";
    private String imageUrl = "";
    /**
     * Detail response from getWebServiceData. Both the accept and the reject taps require it to be
     * non-null, so they do nothing until the fetch has succeeded.
     */
    private SuperTaskDetailResponse mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the service request detail layout; initView hides, shows or relabels the parts
        // that apply to a task.
        setContentView(R.layout.activity_service_request_list_detail);
        actionBar("");
        try {
            // getExtras() returns null when no extras were passed, and the cast throws if TAG_DATA
            // holds another type. Both cases are caught here and leave mTaskInfo null.
            mTaskInfo = (AdminServiceRequestModel) getIntent().getExtras().getSerializable(TAG_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView has to run after mTaskInfo is read, because it starts the network fetch only
        // when the model is already present.
        initView();

    }

    /**
     * Binds every view, sets which rows are visible and what the labels say, starts the detail
     * fetch, and wires the accept and reject rows to confirm dialogs. The visibility set here is
     * the starting state that the response handlers later build on.
     */
    private void initView() {
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtTask = (TextView) findViewById(R.id.edtTaskName);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtArea = (TextView) findViewById(R.id.txtArea);
        txtWorkorderCategory = (TextView) findViewById(R.id.txtWorkorderCategory);
        txtWorkorderSubCategory = (TextView) findViewById(R.id.txtWorkorderSubCategory);

        lnrLocation = (LinearLayout) findViewById(R.id.lnrLocation);
        lnrArea = (LinearLayout) findViewById(R.id.lnrArea);
        linWorkorderCategory = (LinearLayout) findViewById(R.id.linWorkorderCategory);
        linWorkorderSubCategory = (LinearLayout) findViewById(R.id.linWorkorderSubCategory);
        lnrgalleryBefore = (LinearLayout) findViewById(R.id.lnrgalleryBefore);
        lnrgalleryAfter = (LinearLayout) findViewById(R.id.lnrgalleryAfter);
        lnrVideogallery = (LinearLayout) findViewById(R.id.lnrVideogallery);
        lnrVideo = (LinearLayout) findViewById(R.id.lnrVideo);
        ll_description = (LinearLayout) findViewById(R.id.ll_description);
        ll_notes = (LinearLayout) findViewById(R.id.ll_notes);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        imaeVideo = (ImageView) findViewById(R.id.imaeVideo);
        edtNotes = (EditText) findViewById(R.id.edtDescription);

        // Scrollbars plus ScrollingMovementMethod let a long description scroll inside the field,
        // even though setData later makes it non-focusable for display only.
        edtNotes.setVerticalScrollBarEnabled(true);
        edtNotes.setOverScrollMode(EditText.OVER_SCROLL_ALWAYS);
        edtNotes.setScrollBarStyle(EditText.SCROLLBARS_INSIDE_INSET);
        edtNotes.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Let the notes field scroll by itself while touched, then give scrolling back to the parent
        edtNotes.setOnTouchListener((view, event) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // Only UP gives scrolling back to the parent; DOWN, MOVE and a second finger keep the
            // parent from intercepting, so the field scrolls on its own.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);

            }
            // Returning false leaves the event to the EditText itself, so its own scrolling still
            // runs after the parent has been told not to intercept.
            return false;
        });
        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtRequestType = (TextView) findViewById(R.id.txtRequestType);
        txtBeforeJob = (TextView) findViewById(R.id.txtBeforeJob);
        txtAfterJob = (TextView) findViewById(R.id.txtAfterJob);
        lbl_txtNotes = (TextView) findViewById(R.id.lbl_txtNotes);
        lbl_txtRequestType = (TextView) findViewById(R.id.lbl_txtRequestType);
        lnrAccept = (LinearLayout) findViewById(R.id.lnrAccept);
        lnrRejected = (LinearLayout) findViewById(R.id.lnrRejected);

        // The reject row and both work order rows start hidden. setData writes the work order
        // texts but does not change these rows' visibility.
        lnrRejected.setVisibility(View.GONE);
        linWorkorderCategory.setVisibility(View.GONE);
        linWorkorderSubCategory.setVisibility(View.GONE);
        lnrLocation.setVisibility(View.VISIBLE);
        lnrArea.setVisibility(View.VISIBLE);
        // The number and the after-job label are hidden. The before-job label is given the images
        // text but is then hidden too.
        txtNumber.setVisibility(View.GONE);
        txtAfterJob.setVisibility(View.GONE);

        txtBeforeJob.setText(getString(R.string.lbl_images));
        txtTitle.setText(getString(R.string.lbl_activity_task_detail));
        txtBeforeJob.setVisibility(View.GONE);

        // Only the video header row is hidden here; the video gallery container is shown or hidden
        // by setVideoGallery and removeVideoSpace according to how many videos arrive.
        lnrVideo.setVisibility(View.GONE);

        // The notes block is swapped for the description block, and the labels are renamed to
        // description and frequency. As a result edtNotes displays the task description and
        // txtRequestType displays its frequency.
        ll_notes.setVisibility(View.GONE);
        ll_description.setVisibility(View.VISIBLE);
        lbl_txtNotes.setText(getString(R.string.lbl_description));
        lbl_txtRequestType.setText(getString(R.string.lbl_frequency));

        // Without a task there is no issue id to query, so the screen keeps its preset views and
        // no progress dialog is shown.
        if (mTaskInfo != null) {
            getWebServiceData();
        }
        // Accepting needs both the passed task and the fetched detail; before the fetch succeeds a
        // tap does nothing. Choosing yes calls acceptWebService, and no only closes the dialog.
        lnrAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTaskInfo != null && mResponse != null) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(QRCodeTaskDetailActivity.this);
                    builder.setCancelable(true);
                    builder.setMessage(QRCodeTaskDetailActivity.this.getString(R.string.msg_service_request_accept));
                    builder.setPositiveButton(QRCodeTaskDetailActivity.this.getString(R.string.action_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    acceptWebService();
                                }
                            });
                    builder.setNegativeButton(QRCodeTaskDetailActivity.this.getString(R.string.action_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            }
        });

        // Same confirm flow as accept, but yes calls rejectWebService. Note that initView set this
        // row to GONE above.
        lnrRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTaskInfo != null && mResponse != null) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(QRCodeTaskDetailActivity.this);
                    builder.setCancelable(true);
                    builder.setMessage(QRCodeTaskDetailActivity.this.getString(R.string.msg_service_request_reject));
                    builder.setPositiveButton(QRCodeTaskDetailActivity.this.getString(R.string.action_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    rejectWebService();
                                }
                            });
                    builder.setNegativeButton(QRCodeTaskDetailActivity.this.getString(R.string.action_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            }
        });
    }

    /**
     * Fetches the task detail for mTaskInfo's issue id and, on success, stores it in mResponse and
     * fills the screen through setData and the two gallery builders. Errors become toasts; the
     * progress dialog opened here is closed in each callback path that reaches
     * dismissProgressDialog.
     */
    private void
    getWebServiceData() {
        showProgressDialog();
        // The issue id travels as a HeaderData key/value list handed to
        // ServiceGenerator.createService together with the service interface; getSuperTaskDetail
        // itself takes no arguments.
        List<HeaderData> mRequest = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("issue_id");
        headerData.setValueName(String.valueOf(mTaskInfo.getIssueId()));
        mRequest.add(headerData);
        Call<SuperTaskDetailResponse> call = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.service.example/api/v1/", true, mRequest).getSuperTaskDetail();
        call.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                // Returns before touching any views or the progress dialog when the activity is
                // already finishing, for example after the user pressed back while the request was
                // running.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // Stored in the field, not a local, because the accept and reject taps check
                    // mResponse before opening their dialogs.
                    mResponse = response.body();
                    Logger.e("@@@Successfull");
                    if (mResponse.getIssues() != null) {
                        setData(mResponse.getIssues());
                    }
                    // Both gallery builders receive the same full attachment list and each one
                    // filters by the video flag. With an empty or missing list, neither runs and
                    // the containers keep their layout visibility.
                    if (mResponse.getAttachments() != null && mResponse.getAttachments().size() > 0) {
                        loadImageformLocal(mResponse.getAttachments());
                        setVideoGallery(mResponse.getAttachments());
                    }
                } else {
                    // Codes listed in Constant.mErrorCode get a fixed connectivity message. Any
                    // other failure code has its error body parsed as a LoginResponse and that
                    // message is shown. An empty body shows nothing, and a read or parse failure
                    // is only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                LoginResponse mError = new Gson().fromJson(responseString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            @Override
            public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Copies the issue into the views. The custom field loop must run before the start date text
     * is built, because that text appends startTimestamp; the category lookups at the end also
     * depend on the id fields.
     */
    private void setData(TaskDetailModel mdata) {
        txtNumber.setText("1");
        txtTask.setText(mdata.getSubject());
        if (mdata.getDescription() != null && mdata.getDescription().length() > 0) {
            edtNotes.setText(mdata.getDescription());
        }
        // The status name is shown in lower case; a missing status object leaves the layout's
        // text.
        if (mdata.getStatus() != null) {
            txtStatus.setText(mdata.getStatus().getName().toLowerCase());
        }
        if (mdata.getAssigned_to() != null) {
            String AuthorName = mdata.getAssigned_to().getName();
            // The author text is set only when an assignee object exists. A null or empty name
            // becomes N/A, and with no assignee the layout's text stays.
            txtAuthor.setText(AuthorName != null && !TextUtils.isEmpty(AuthorName) ? AuthorName.toString() : "N/A");
        }

        if (mdata.getCustom_fields() != null) {
            for (int i = 0; i < mdata.getCustom_fields().size(); i++) {
                // Names are compared ignoring case, so Location, location and LOCATION all match;
                // a field whose name matches none of the five keys is skipped.
                if (mdata.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    location = mdata.getCustom_fields().get(i).getValue();
                } else if (mdata.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    area = mdata.getCustom_fields().get(i).getValue();
                } else if (mdata.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("TaskType")) {
                    taskType = mdata.getCustom_fields().get(i).getValue();
                } else if (mdata.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                    startTimestamp = mdata.getCustom_fields().get(i).getValue();
                } else if (mdata.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("Frequency")) {
                    frequency = mdata.getCustom_fields().get(i).getValue();
                }
            }
        }
        if (mdata.getStart_date() != null) {
            String StartDate = mdata.getStart_date();
            // Joins the date and the time with a space. For example, date D and custom field
            // start_timestamp T give "D T"; with no start_timestamp field the result is the date
            // followed by a trailing space.
            txtStartDate.setText(StartDate != null && !TextUtils.isEmpty(StartDate) ? StartDate.toString() + " " + startTimestamp : "N/A");
        }

        // An empty value falls back to N/A, except frequency, which falls back to the word
        // Cleaning. For example, a task with no Frequency field shows Cleaning, and one with
        // Frequency Weekly shows Weekly.
        txtCategory.setText(taskType != null && !TextUtils.isEmpty(taskType) ? taskType.toString() : "N/A");
        txtLocation.setText(location != null && !TextUtils.isEmpty(location) ? location.toString() : "N/A");
        txtArea.setText(area != null && !TextUtils.isEmpty(area) ? area.toString() : "N/A");
        txtRequestType.setText(frequency != null && !TextUtils.isEmpty(frequency) ? frequency : "Cleaning");

        // A non-empty id starts an asynchronous lookup that writes the name when the reply
        // arrives. The sub-category request also sends categoryId, so its result depends on both
        // ids.
        if (categoryId != null && !TextUtils.isEmpty(categoryId)) {
            getWorkOrderCategoryList();
        } else txtWorkorderCategory.setText("N/A");

        if (subCategoryId != null && !TextUtils.isEmpty(subCategoryId)) {
            getWorkOrderSubCategoryList();
        } else txtWorkorderSubCategory.setText("N/A");

        // Turns the description into a read-only display: it can no longer take focus by touch, so
        // no keyboard opens, while the movement method set in initView still lets it scroll.
        edtNotes.setFocusableInTouchMode(false);
        edtNotes.clearFocus();
        imageCamera.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (((imm != null) && (getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null))) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }


    /**
     * Receives only the touches that no child view consumed. It closes the soft keyboard when a
     * focused view with a window token exists, and returning true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (((imm != null) && (getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null))) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Fetches the organisation's work order categories, using the organisation id stored in
     * Preferences, and writes the name whose id equals categoryId. No match leaves the text
     * unchanged, and a transport failure is dropped silently.
     */
    private void getWorkOrderCategoryList() {
        List<HeaderData> mRequest = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mRequest.add(headerData);
        Call<ManagerGeneralResponse> call = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.service.example/api/v1/", true, mRequest).getWorkOrderCategory();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (response.isSuccessful()) {
                    ManagerGeneralResponse mResponse = response.body();
                    if (mResponse.getWorkOrderCategories() != null && mResponse.getWorkOrderCategories().size() > 0) {
                        for (int i = 0; i < mResponse.getWorkOrderCategories().size(); i++) {
                            // categoryId is parsed again for every comparison, so it must hold a
                            // decimal integer such as "12". The first category with that id wins
                            // and the loop stops there.
                            if (mResponse.getWorkOrderCategories().get(i).getId() == Integer.parseInt(categoryId)) {
                                txtWorkorderCategory.setText(mResponse.getWorkOrderCategories().get(i).getName());
                                break;
                            }
                        }
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                LoginResponse mError = new Gson().fromJson(responseString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Same pattern as the category lookup, but the request sends categoryId under the header name
     * categori_id, and the reply is matched against subCategoryId.
     */
    private void getWorkOrderSubCategoryList() {
        List<HeaderData> mRequest = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("categori_id");
        headerData.setValueName(categoryId);
        mRequest.add(headerData);
        Call<ManagerGeneralResponse> call = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.service.example/api/v1/", true, mRequest).getWorkOrderSubCategory();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (response.isSuccessful()) {
                    ManagerGeneralResponse mResponse = response.body();
                    if (mResponse.getWorkOrderSubCategories() != null && mResponse.getWorkOrderSubCategories().size() > 0) {
                        for (int i = 0; i < mResponse.getWorkOrderSubCategories().size(); i++) {
                            // subCategoryId must also parse as a decimal integer; the first
                            // sub-category with an equal id sets the text.
                            if (mResponse.getWorkOrderSubCategories().get(i).getId() == Integer.parseInt(subCategoryId)) {
                                txtWorkorderSubCategory.setText(mResponse.getWorkOrderSubCategories().get(i).getName());
                                break;
                            }
                        }
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                LoginResponse mError = new Gson().fromJson(responseString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the task id and the user id stored in Preferences, without a start time. On success it
     * shows the server message, returns RESULT_OK with the original task under TAG_DATA, and
     * finishes; on failure the screen stays open.
     */
    private void
    rejectWebService() {
        showProgressDialog();
        List<HeaderData> mRequest = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("task_id");
        headerData.setValueName(String.valueOf(mTaskInfo.getIssueId()));
        mRequest.add(headerData);

        HeaderData headerData2 = new HeaderData();
        headerData2.setKeyName("user_id");
        headerData2.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequest.add(headerData2);

        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequest));
        Call<ErrorResponse> call = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.service.example/api/v1/", true, mRequest).rejectClientServiceRequest();
        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                // The progress dialog is closed before branching, so it disappears on success and
                // on every error code alike.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@@ successfull submit");
                    ErrorResponse mResponse = response.body();
                    Toast.makeText(QRCodeTaskDetailActivity.this, mResponse.getMessage(), Toast.LENGTH_LONG).show();
                    Intent returnIntent = new Intent();
                    // The caller receives the same model it passed in, not the fetched detail, so
                    // it can identify which task changed.
                    returnIntent.putExtra(TAG_DATA, mTaskInfo);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                LoginResponse mError = new Gson().fromJson(responseString, LoginResponse.class);
                                Toast.makeText(QRCodeTaskDetailActivity.this, mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Works like rejectWebService but adds start_time, taken from MyUtils.getCurrentTimeStamp at
     * the moment the user confirms. Success and error handling are identical: toast, then
     * RESULT_OK and finish only when the response is successful.
     */
    private void acceptWebService() {
        showProgressDialog();
        List<HeaderData> mRequest = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("task_id");
        headerData.setValueName(String.valueOf(mTaskInfo.getIssueId()));
        mRequest.add(headerData);

        HeaderData headerData2 = new HeaderData();
        headerData2.setKeyName("user_id");
        headerData2.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequest.add(headerData2);

        HeaderData headerData3 = new HeaderData();
        headerData3.setKeyName("start_time");
        headerData3.setValueName(String.valueOf(MyUtils.getCurrentTimeStamp()));
        mRequest.add(headerData3);

        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequest));
        Call<ErrorResponse> call = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.service.example/api/v1/", true, mRequest).acceptClientServiceRequest();
        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@@ successfull submit");
                    ErrorResponse mResponse = response.body();
                    Toast.makeText(QRCodeTaskDetailActivity.this, mResponse.getMessage(), Toast.LENGTH_LONG).show();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(TAG_DATA, mTaskInfo);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                LoginResponse mError = new Gson().fromJson(responseString, LoginResponse.class);
                                Toast.makeText(QRCodeTaskDetailActivity.this, mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Makes a video thumbnail off the main thread. doInBackground takes a frame from the URL given
     * to the constructor, and onPostExecute puts it into the ImageView passed to execute. As an
     * inner class it holds a reference to the activity until it completes.
     */
    public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

        private ImageView imageView = null;
        private String imageURL = "";

        public DownloadImagesTask(String url) {
            imageURL = url;
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // Only the first ImageView passed to execute is used; setVideoGallery always passes
            // exactly one.
            this.imageView = imageViews[0];

            Bitmap thumbnail = null;
            // Catching Throwable as well as Exception means any failure, including errors, ends
            // with a null bitmap instead of crashing the background thread.
            try {
                thumbnail = MyUtils.retriveVideoFrameFromVideo(imageURL);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return thumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the ImageView unchanged. Any frame is scaled to exactly 240 by
            // 240 pixels without filtering, so a 1920 by 1080 frame is squeezed into a square.
            if (result != null) {
                Bitmap bitmap = Bitmap.createScaledBitmap(result, 240, 240, false);
                imageView.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Rebuilds the image gallery from the attachments that are not videos, one gallery_item per
     * image, each loaded by Glide and opening a full-screen viewer on tap. The container is
     * cleared first, so calling this again replaces the previous thumbnails rather than adding to
     * them.
     */
    private void loadImageformLocal(List<ImageDataModel> mList) {
        LayoutInflater inflater = LayoutInflater.from(this);
        lnrgalleryBefore.setVisibility(View.VISIBLE);
        lnrgalleryBefore.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            // Only attachments with video equal to 1 are skipped; a flag of 0 or any other value
            // is treated as an image.
            if (mList.get(i).getVideo() != 1) {
                final View itemView = inflater.inflate(R.layout.gallery_item, lnrgalleryBefore, false);
                final ImageView img = (ImageView) itemView.findViewById(R.id.galleryItem);
                ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
                imageClose.setVisibility(View.GONE);
                // The address is the attachment's url followed directly by its file name, with no
                // separator added. For example, url "B/" and file "a.jpg" give "B/a.jpg", while
                // url "B" would give "Ba.jpg".
                final String s = mList.get(i).getUrl() + mList.get(i).getFile();
                Logger.e("@@@@@@ IMAGE URL : " + s);

                // Glide loads through the application context and decodes to a bitmap at a 100 by
                // 100 target size. A failed load or a null bitmap shows the alert icon; the
                // version check picks ContextCompat on Lollipop and later, and
                // Resources.getDrawable before that.
                Glide.with(getApplicationContext()).load(s)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                Logger.e("@@@@@@ IMAGE URL : " + "FAIL");
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    img.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                                } else {
                                    img.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                                }
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource != null) {
                                    Logger.e("@@@@@@ IMAGE URL : " + "resource != null");
                                    img.setImageBitmap(resource);
                                } else {
                                    Logger.e("@@@@@@ IMAGE URL : " + "resource = null");
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        img.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                                    } else {
                                        img.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                                    }
                                }
                            }
                        });
                // The tag keeps the full URL on the view, and the click listener below captures
                // the same string.
                img.setTag(s);
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The static isOpen flag stops quick repeated taps from starting several
                        // full-screen viewers. This class only ever sets it to true.
                        if (!ImageFullScreenActivity.isOpen) {
                            ImageFullScreenActivity.isOpen = true;
                            Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                            intent.putExtra(ImageFullScreenActivity.TAG_URL, s);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // On Lollipop and later the tapped item becomes a shared element
                                // under the transition name profile; older versions start the
                                // viewer without that animation.
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(QRCodeTaskDetailActivity.this, itemView, "profile");
                                ContextCompat.startActivity(QRCodeTaskDetailActivity.this, intent, options.toBundle());
                            } else {
                                startActivity(intent);
                            }
                        }
                    }
                });
                lnrgalleryBefore.addView(itemView);
            }
        }
        // The container was made visible before the loop, so this hides it again when every
        // attachment turned out to be a video.
        removeSpaceBefore();
    }

    private void loadImageformLocalAfter(List<ImageDataModel> mList) {
        LayoutInflater inflater = LayoutInflater.from(this);
        lnrgalleryAfter.setVisibility(View.VISIBLE);
        lnrgalleryAfter.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {

            final View itemView = inflater.inflate(R.layout.gallery_item, lnrgalleryAfter, false);
            final ImageView img = (ImageView) itemView.findViewById(R.id.galleryItem);
            ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.GONE);
            final String s = mList.get(i).getUrl() + mList.get(i).getFile();

            Glide.with(getApplicationContext()).load(s)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Logger.e("@@@@@@ IMAGE URL : " + "FAIL");
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                img.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                            } else {
                                img.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            img.setImageBitmap(resource);
                        }
                    });
            img.setTag(s);
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, s);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(QRCodeTaskDetailActivity.this, itemView, "profile");
                            ContextCompat.startActivity(QRCodeTaskDetailActivity.this, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });

            if (mList.get(i).getFile_type().toLowerCase().contains(("After").toLowerCase()) && mList.get(i).getVideo() != 1)
                lnrgalleryAfter.addView(itemView);

        }
        removeSpaceAfter();
    }


    private void removeSpaceAfter() {
        if (lnrgalleryAfter.getChildCount() > 0) {
            lnrgalleryAfter.setVisibility(View.VISIBLE);
        } else {
            lnrgalleryAfter.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the image gallery only when it has at least one child, so an empty row takes no space.
     */
    private void removeSpaceBefore() {
        if (lnrgalleryBefore.getChildCount() > 0) {
            lnrgalleryBefore.setVisibility(View.VISIBLE);
        } else {
            lnrgalleryBefore.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one thumbnail per attachment flagged video equal to 1. Each thumbnail is filled later
     * by its own DownloadImagesTask, and tapping it opens VideoPlayerActivity with the joined url
     * and file name.
     */
    private void setVideoGallery(List<ImageDataModel> mList) {
        LayoutInflater inflater = LayoutInflater.from(this);
        lnrVideogallery.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getVideo() == 1) {
                View itemView = inflater.inflate(R.layout.gallery_item, lnrVideogallery, false);
                final ImageView img = (ImageView) itemView.findViewById(R.id.galleryItem);
                ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
                imageClose.setVisibility(View.GONE);
                final String videoUrl = mList.get(i).getUrl() + mList.get(i).getFile();
                Logger.e("@@@@@@ VIDEO URL : " + videoUrl);

                try {
                    // execute must be called on the main thread. AsyncTask.execute runs tasks one
                    // after another on its default serial executor, so several videos get their
                    // thumbnails in list order.
                    DownloadImagesTask task = new DownloadImagesTask(videoUrl);
                    task.execute(img);

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                img.setTag(videoUrl);
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The player receives only the URL. Without a network connection, the
                        // inherited alert dialog is shown instead of starting playback.
                        if (isNetworkAvailable()) {
                            Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                            intent.putExtra(VideoPlayerActivity.TAG_VIDEO, videoUrl);
                            startActivity(intent);
                        } else {
                            showAlertDialog();
                        }
                    }
                });
                // Set visible for each added video; removeVideoSpace then settles the final state
                // after the loop.
                lnrVideogallery.setVisibility(View.VISIBLE);
                lnrVideogallery.addView(itemView);
            }
        }
        removeVideoSpace();

    }

    /**
     * Shows the video gallery only when it has at least one child; with no videos the row
     * collapses to GONE.
     */
    private void removeVideoSpace() {
        if (lnrVideogallery.getChildCount() > 0) {
            lnrVideogallery.setVisibility(View.VISIBLE);

        } else {
            lnrVideogallery.setVisibility(View.GONE);
        }

    }


    /**
     * Hides any open soft keyboard after the default back handling has started finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeybord();

    }


    /**
     * All three checks are needed: hideSoftInputFromWindow takes the focused view's window token,
     * and with no focused view there is no token to pass.
     */
    private void hideKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (((imm != null) && (getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null))) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
