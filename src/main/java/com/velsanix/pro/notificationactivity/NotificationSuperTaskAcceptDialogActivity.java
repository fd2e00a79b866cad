/*
 * A dialog fragment that presents a pushed super-task to the user and records the user's
 * acceptance. Once its view exists it fetches the task detail from the server, keyed by the
 * notification's task id. A successful reply fills the text fields, the author image and an
 * attachment pager with dot indicators, and stores the detail in requestModel and a few fields
 * parsed from its custom fields. The OK, accept and reject handlers read that state to decide
 * whether to close, post the acceptance or warn about the network. Closing goes through
 * finishActivity, which uses the Dialog captured in onResume; a broadcast receiver lets other code
 * close it too.
 */
package com.velsanix.pro.notificationactivity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ossclib.MyProgressDialog;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.ViewPagerAdapter;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.CreateSuperTaskModel;
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.Request.RequestSuperTaskAcceptModel;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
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
 * Implements the pager listener so that page changes in the attachment gallery can move the
 * highlighted indicator dot.
 */
public class NotificationSuperTaskAcceptDialogActivity extends DialogFragment implements ViewPager.OnPageChangeListener {

    /**
     * Argument key under which newInstance stores the serializable notification and onCreate reads
     * it back.
     */
    private static String TAG_NOTIFICATION_DATA = "NotificationData";

    /**
     * Argument key for the flag that makes closing also finish the host activity and makes the
     * back key close the dialog.
     */
    private static String TAG_NOTIFICATION_BACK_TO_FINISH = "NotificationBackToFinish";
    /**
     * Read from the arguments in onCreate. When it is null, initView skips the detail request and
     * leaves the accept and reject rows without click listeners.
     */
    public NotificationModel model = null;
    /**
     * Replaced by showProgressDialog and set back to null by dismissProgressDialog only when that
     * finds it showing.
     */
    private MyProgressDialog progressDialog = null;
    /**
     * Set only in onResume and only when the fragment is shown as a dialog, so finishActivity and
     * the reject handler do nothing to it before then.
     */
    private Dialog dialog = null;
    /**
     * Null until a detail request succeeds with issues present; the OK handler reports "Task
     * Detail not found" while it is null, and both server submits read its task id.
     */
    private TaskDetailModel requestModel = null;
    /**
     * When true, finishActivity also finishes the host activity and the back key is routed to
     * finishActivity.
     */
    private boolean isBackToFinish = false;
    /**
     * Filled from the "frequency" custom field; a case-insensitive value of "device" makes OK
     * close without calling the server.
     */
    private String frequecy = "";
    /**
     * Filled together with task_type_name from the custom field named "tasktype" (any case).
     */
    private long task_type_id = 0;
    private String task_type_name = "";
    /**
     * Reset to 0 in setData and then set from the id of the "actualstart_timestamp" custom field.
     * A value of 0 stops the confirm dialog's Yes from sending endTaskWS, and a nonzero value
     * becomes the custom field id in that request.
     */
    private long actual_start_time_stamp_id = 0;
    /**
     * Closes this dialog through finishActivity when the "supertask_finish_activity" broadcast
     * arrives; registered in onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiverHome = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("supertask_finish_activity")) {
                finishActivity();
            }
        }
    };

    private ViewPager viewPager;
    private ViewPagerAdapter mAdapter;
    /**
     * One indicator per pager page, built in setGallery and indexed by page position in
     * onPageSelected.
     */
    private ImageView[] dots;
    private int dotsCount;
    private LinearLayout pager_indicator;
    private TextView txtTaskName, txtTaskDescription, txtTaskDate, txtArea, txtLocation, txtDesc, txtReportTo;
    private LinearLayout lnrAccept, lnrRejected;
    private ImageView imageProfile;

    /**
     * Packs the notification and the back-to-finish flag into the fragment arguments, so they come
     * back through onCreate when the fragment is created again.
     */
    public static NotificationSuperTaskAcceptDialogActivity newInstance(NotificationModel model, boolean isBackToFinish) {
        NotificationSuperTaskAcceptDialogActivity notificationDialog = new NotificationSuperTaskAcceptDialogActivity();
        Bundle args = new Bundle();
        args.putSerializable(TAG_NOTIFICATION_DATA, model);
        args.putBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, isBackToFinish);
        notificationDialog.setArguments(args);
        return notificationDialog;
    }

    /**
     * Sends one issue whose id is the task id and whose only custom field is
     * ActualStart_Timestamp, carrying the current timestamp under actual_start_time_stamp_id. The
     * userid header comes from preferences. On success the task is saved to the crew or non-crew
     * local table, the "Supertask" preference is cleared, the server message is shown and the
     * dialog closes. requestModel must be non-null before this is called.
     */
    private void endTaskWS() {

        RequestSuperTaskAcceptModel mRequest = new RequestSuperTaskAcceptModel();

        ArrayList<CreateSuperTaskModel> superTaskIssues = new ArrayList<>();
        CreateSuperTaskModel superTaskModel = new CreateSuperTaskModel();

        superTaskModel.setId(requestModel.getTask_id());

        ArrayList<DetailModel> custom_fields = new ArrayList<>();
        DetailModel custom_fieldsModel = new DetailModel();
        custom_fieldsModel.setId(actual_start_time_stamp_id);
        custom_fieldsModel.setName("ActualStart_Timestamp");
        custom_fieldsModel.setValue(MyUtils.getCurrentTimeStamp());
        custom_fields.add(custom_fieldsModel);

        superTaskModel.setCustom_fields(custom_fields);

        superTaskIssues.add(superTaskModel);

        mRequest.setIssues(superTaskIssues);

        // Logs the request body as JSON.
        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequest));

        showProgressDialog();

        List<HeaderData> mHeaderData = new ArrayList<>();
        HeaderData mData = new HeaderData();
        mData.setKeyName("userid");
        mData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mHeaderData.add(mData);

        // The service factory gets the header list, so each header becomes part of this call.
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://pro-api.example/v3/pro/", true, mHeaderData);
        Call<LoginResponse> call = service.getUpdateIssueAcceptReject(mRequest);
        call.enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Hides the progress dialog before any branch runs, so every outcome leaves it
                // dismissed.
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    String offline_current_Time_Stamp = MyUtils.getCurrentTimeStamp();
                    String mUserType = Preferences.getUserType(getActivity());
                    // The user type is compared without regard to case; a null user type falls
                    // through to the non-crew insert.
                    if (mUserType != null && mUserType.toLowerCase().equalsIgnoreCase("CREW".toLowerCase().toString())) {
                        DatabaseCommands.InsertSuperTaskCrew(requestModel, offline_current_Time_Stamp);
                    } else {
                        DatabaseCommands.InsertSuperTask(requestModel, offline_current_Time_Stamp);
                    }

                    // The "Supertask" preference is cleared on success, on each error branch and
                    // on failure alike.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");

                    Logger.e("@@@ successfull submit");
                    LoginResponse mResponse = response.body();
                    Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                    finishActivity();
                } else {
                    // Status codes listed in Constant.mErrorCode get the generic internet-down
                    // message instead of a parse of the error body.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                            Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");

                            Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");

                            // The error body is parsed as a LoginResponse only for its message. An
                            // empty body shows nothing, and a parse or read exception is caught
                            // and printed.
                            String json = response.errorBody().string();
                            if (!TextUtils.isEmpty(json)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(json, LoginResponse.class);
                                Toast.makeText(getActivity(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A transport failure shows no message; it only clears the preference and hides the
            // progress dialog.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                dismissProgressDialog();
            }
        });

    }

    /**
     * Cancels and then dismisses the dialog captured in onResume. When isBackToFinish is set it
     * also finishes the hosting activity, so a notification screen opened only for this dialog
     * closes with it.
     */
    private void finishActivity() {
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }
        if (isBackToFinish && getActivity() != null) {
            getActivity().finish();
            Logger.e("@@@ successfull submit finish activity broadcast");
        }
    }

    /**
     * Requests the task detail with the notification's task id as the issue_id header. On success
     * it enables accept and reject, passes the issues and author image to setData, and builds the
     * gallery only when the attachment list is non-empty.
     */
    private void getWebServiceData() {

        showProgressDialog();

        List<HeaderData> mHeaderData = new ArrayList<>();
        HeaderData mData = new HeaderData();
        mData.setKeyName("issue_id");
        // model must be non-null here; initView only calls this method inside its model != null
        // check.
        mData.setValueName(String.valueOf(model.getTask_id()));
        mHeaderData.add(mData);

        Logger.e("@@@ issue_id " + model.getTask_id());

        VelsaNixAppService service = ServiceGenerator.createService(getActivity(), VelsaNixAppService.class, "https://washroom-api.example/api/v1/", true, mHeaderData);
        Call<SuperTaskDetailResponse> call = service.getSuperTaskDetailManager();
        call.enqueue(new Callback<SuperTaskDetailResponse>() {

            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (getActivity() == null) {
                        return;
                    }
                    // These rows start disabled in initView, so on an error or failure they stay
                    // disabled.
                    lnrAccept.setEnabled(true);
                    lnrRejected.setEnabled(true);
                    SuperTaskDetailResponse mResponse = response.body();
                    Logger.e("@@@Successfull");
                    // When issues are absent, requestModel stays null, and OK will show "Task
                    // Detail not found".
                    if (mResponse.getIssues() != null) {
                        setData(mResponse.getIssues(), mResponse.getAuthorImage());
                    }
                    if (mResponse.getAttachments() != null && mResponse.getAttachments().size() > 0) {
                        setGallery(mResponse.getAttachments());
                    }
                } else {
                    // Same handling of error codes as in endTaskWS, but no preference is cleared
                    // here.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String json = response.errorBody().string();
                            if (!TextUtils.isEmpty(json)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(json, LoginResponse.class);
                                Toast.makeText(getActivity(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // On failure only the progress dialog is hidden; the accept and reject rows remain
            // disabled.
            @Override
            public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Binds the views, wires the buttons and starts the detail request when a notification is
     * present.
     */
    private void initView(View view) {

        txtTaskDate = (TextView) view.findViewById(R.id.txtTaskDate);
        txtTaskDescription = (TextView) view.findViewById(R.id.txtTaskDescription);
        txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
        txtArea = (TextView) view.findViewById(R.id.txtArea);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtTaskDate = (TextView) view.findViewById(R.id.txtTaskDate);
        txtTaskDate = (TextView) view.findViewById(R.id.txtTaskDate);
        txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        txtReportTo = (TextView) view.findViewById(R.id.txtReportTo);

        imageProfile = (ImageView) view.findViewById(R.id.imageProfile);
        pager_indicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        viewPager = (ViewPager) view.findViewById(R.id.pager_introduction);

        lnrAccept = (LinearLayout) view.findViewById(R.id.lnrAccept);
        lnrRejected = (LinearLayout) view.findViewById(R.id.lnrRejected);

        // Disabled until getWebServiceData succeeds, so they cannot be used before the detail
        // exists.
        lnrAccept.setEnabled(false);
        lnrRejected.setEnabled(false);

        view.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // requestModel stays null until detail has loaded, which is the case this check
                // guards.
                if (requestModel != null) {
                    // "device" in any case closes without contacting the server; any other value,
                    // including the "" default, needs a network.
                    if ("device".equalsIgnoreCase(frequecy)) {
                        finishActivity();
                    } else {
                        // Checked before the request so that an offline tap shows the alert
                        // instead of starting a call.
                        boolean isNetAvailable = isNetworkAvailable();
                        if (isNetAvailable) {
                            submitTimeToServer();
                        } else {
                            showAlertDialog();
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Task Detail not found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Shows a date from the current time at once; setData sets the same field again once the
        // detail arrives.
        String mCurrentTimeStamp = MyUtils.getCurrentTimeStamp();
        String strDate = MyUtils.getAllocatedTime(mCurrentTimeStamp);
        txtTaskDate.setText(strDate);

        // Without a notification nothing is fetched, and the accept and reject rows keep no
        // listeners and stay disabled.
        if (model != null) {

            getWebServiceData();

            lnrAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Accept only closes through finishActivity, which also finishes the host
                    // activity when isBackToFinish is set.
                    finishActivity();
                }
            });
            lnrRejected.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reject cancels only the dialog and never finishes the host activity, even
                    // when isBackToFinish is set.
                    if (dialog != null) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }
            });
        }

    }

    private void setContent(View view) {
        initView(view);
    }

    /**
     * Stores the detail and walks its custom fields by case-insensitive name to pick out the
     * frequency, task type, location, area and timestamp values. It then fills the text views,
     * using "N/A" for empty values, and loads the first author image. It must run on the main
     * thread after initView, because it writes to views bound there.
     */
    private void setData(TaskDetailModel requestModel, List<ImageDataModel> data) {

        this.requestModel = requestModel;

        // Reset so that an id from an earlier load cannot enable endTaskWS if this detail lacks
        // the field.
        actual_start_time_stamp_id = 0;

        // Name
        String strName = "";
        if (requestModel.getSubject() != null) {
            strName = requestModel.getSubject();
        }

        String strReportTo = "";
        // A null assignee leaves the name empty, which later also shows as "N/A".
        if (requestModel.getAssigned_to() != null) {
            if (requestModel.getAssigned_to().getName() != null && !TextUtils.isEmpty(requestModel.getAssigned_to().getName())) {
                strReportTo = requestModel.getAssigned_to().getName();
            } else {
                strReportTo = "N/A";
            }
        }

        String actual_start_time = "";
        String actual_end_time = "";

        String start_time = null;
        String enf_time = null;
        String location = "";
        String area = "";

        // Custom_fields
        if (requestModel.getCustom_fields() != null) {
            for (int i = 0; i < requestModel.getCustom_fields().size(); i++) {
                // Each branch calls getName() on the field, so a field with a null name throws
                // here.
                if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("training video")) {
                    requestModel.getCustom_fields().get(i).getName();
                    requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("shift")) {
                    requestModel.getCustom_fields().get(i).getId();
                    requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                    task_type_id = requestModel.getCustom_fields().get(i).getId();
                    task_type_name = requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                    if (!TextUtils.isEmpty(requestModel.getCustom_fields().get(i).getValue())) {
                        // The start date is joined with the field value and seconds are appended,
                        // so "09:30" becomes "<start date> 09:30:00".
                        start_time = requestModel.getStart_date() + " " + requestModel.getCustom_fields().get(i).getValue() + ":00";
                    }
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("end_timestamp")) {
                    if (!TextUtils.isEmpty(requestModel.getCustom_fields().get(i).getValue())) {
                        enf_time = requestModel.getStart_date() + " " + requestModel.getCustom_fields().get(i).getValue() + ":00";
                    }
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp")) {
                    requestModel.getCustom_fields().get(i).getId();
                    actual_end_time = requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualstart_timestamp")) {
                    actual_start_time_stamp_id = requestModel.getCustom_fields().get(i).getId();
                    actual_start_time = requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualduration")) {
                    requestModel.getCustom_fields().get(i).getId();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    location = requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    area = requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("frequency")) {
                    frequecy = requestModel.getCustom_fields().get(i).getValue();
                    Logger.e("@@@ frequecy " + frequecy);
                }
            }
        }

        if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(enf_time)) {
            // Runs only when both scheduled times were built; the end time is passed first and the
            // start time second.
            DatabaseCommands.getSystemDuration(enf_time, start_time);
        }

        // The actual times are given the same start-date prefix and ":00" suffix before being
        // passed, end first.
        if (requestModel.getStart_date() != null && !TextUtils.isEmpty(actual_end_time) && !TextUtils.isEmpty(actual_start_time)) {
            DatabaseCommands.getSystemDuration(requestModel.getStart_date() + " " + actual_end_time + ":00", requestModel.getStart_date() + " " + actual_start_time + ":00");
        }

        // Project
        if (requestModel.getProject() != null) {
            requestModel.getProject().getId();
            requestModel.getProject().getName();
        }
        // Tracker
        if (requestModel.getTracker() != null) {
            requestModel.getTracker().getId();
            requestModel.getTracker().getName();
        }
        // Status
        if (requestModel.getStatus() != null) {
            requestModel.getStatus().getId();
            requestModel.getStatus().getName();
        }
        // Priority
        if (requestModel.getPriority() != null) {
            requestModel.getPriority().getId();
            requestModel.getPriority().getName();
        }
        // Author
        if (requestModel.getAuthor() != null) {
            requestModel.getAuthor().getId();
            requestModel.getAuthor().getName();
        }
        // Description
        String strDescription = "";
        if (requestModel.getDescription() != null) {
            strDescription = requestModel.getDescription();
        }

        String mCurrentTimeStamp = MyUtils.getCurrentTimeStamp();
        String strDate = MyUtils.getAllocatedTime(mCurrentTimeStamp);
        txtTaskDate.setText(strDate);

        // Name
        txtTaskName.setText(strName);
        // The greeting uses the user name stored in preferences.
        String strTaskDescription = "Hi " + Preferences.getUserName(VelsaNixApp.getInstance()) + "! There is an urgent task that requires your attention. Details are below:";
        txtTaskDescription.setText(strTaskDescription);
        // Both the null and the empty case show "N/A" for area, location, description and
        // report-to alike.
        if (area != null && !TextUtils.isEmpty(area)) {
            txtArea.setText(area.toString());
        } else {
            txtArea.setText("N/A");
        }

        if (location != null && !TextUtils.isEmpty(location)) {
            txtLocation.setText(location.toString());
        } else {
            txtLocation.setText("N/A");
        }

        if (strDescription != null && !TextUtils.isEmpty(strDescription)) {
            txtDesc.setText(strDescription);
        } else {
            txtDesc.setText("N/A");
        }

        if (strReportTo != null && !TextUtils.isEmpty(strReportTo)) {
            txtReportTo.setText(strReportTo.toString());
        } else {
            txtReportTo.setText("N/A");
        }

        // Image
        if (data != null && data.size() > 0) {

            // Only the first entry is used, and its URL is formed by joining its url and filename,
            // so both must be non-null.
            if (data.get(0).getUrl() != null && data.get(0).getFilename() != null) {

                // Clears any earlier request on the view so that a new load cannot be overwritten
                // by an older one. The chain loads a half-size thumbnail first, shows the profile
                // placeholder meanwhile and caches on disk.
                Glide.clear(imageProfile);
                Glide.with(getActivity()).load(data.get(0).getUrl() + data.get(0).getFilename()).centerCrop().placeholder(R.drawable.profile_male).priority(Priority.LOW).crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageProfile);
            }
        }
    }

    /**
     * Sets an adapter over the attachments, adds one indicator dot per page to the indicator row
     * and highlights the first dot. This fragment is registered as page listener so onPageSelected
     * can move the highlight.
     */
    private void setGallery(List<ImageDataModel> data) {

        mAdapter = new ViewPagerAdapter(getActivity(), data);
        viewPager.setAdapter(mAdapter);

        // Moves the pager to its first page 100 ms after the adapter is set.
        viewPager.postDelayed(new Runnable() {

            @Override
            public void run() {
                viewPager.setCurrentItem(0);
            }
        }, 100);

        viewPager.addOnPageChangeListener(NotificationSuperTaskAcceptDialogActivity.this);
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            // On API 21 and later the drawable comes through ContextCompat; older versions use the
            // deprecated Resources call.
            if (Build.VERSION.SDK_INT >= 21) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nonselecteditem_dot));
            } else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 4 on each side, with no density scaling.
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }

        // dots[0] exists only if the adapter reports at least one page; the caller reaches here
        // only with a non-empty attachment list.
        if (Build.VERSION.SDK_INT >= 21) {
            dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dot));
        } else {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }

    /**
     * Shows a full-screen yes/no dialog. Yes closes it and calls endTaskWS only when an actual
     * start field id was found; No only closes it.
     */
    private void showConformDialog() {

        final Dialog mDialogView = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_accpet, null);

        Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialogView != null) {
                    mDialogView.cancel();
                    mDialogView.dismiss();
                }
                if (actual_start_time_stamp_id != 0) {
                    endTaskWS();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialogView != null) {
                    mDialogView.cancel();
                    mDialogView.dismiss();
                }
            }
        });
        mDialogView.setContentView(dialogView);
        mDialogView.show();
    }

    /**
     * Posts the acceptance with the task id and the current time of day as the start_time header,
     * and no request body. Success clears the "Supertask" preference, shows the server message and
     * closes. Errors are handled as in endTaskWS, and this path also clears the preference.
     */
    private void submitTimeToServer() {

        showProgressDialog();

        List<HeaderData> mHeaderData = new ArrayList<>();
        HeaderData mData = new HeaderData();
        mData.setKeyName("task_id");
        mData.setValueName(String.valueOf(requestModel.getTask_id()));
        mHeaderData.add(mData);

        HeaderData mDataStartTime = new HeaderData();
        mDataStartTime.setKeyName("start_time");
        mDataStartTime.setValueName(String.valueOf(MyUtils.getCurrentTimeOnly()));
        mHeaderData.add(mDataStartTime);

        // Logs the header list, since the values travel as headers here.
        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mHeaderData));

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroom-api.example/api/v1/", true, mHeaderData);
        Call<ErrorResponse> call = service.acceptSupertask();
        call.enqueue(new Callback<ErrorResponse>() {

            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                    Logger.e("@@@ successfull submit");
                    ErrorResponse mResponse = response.body();
                    Toast.makeText(VelsaNixApp.getAppContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                    finishActivity();

                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                            Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");

                            Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                            String json = response.errorBody().string();
                            if (!TextUtils.isEmpty(json)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(json, LoginResponse.class);
                                Toast.makeText(getActivity(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Dismisses only when the dialog is showing, then drops the reference. Any exception, such as
     * a detached window, is caught and printed.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any network reported by the deprecated getAllNetworkInfo is
     * CONNECTED. It returns false when there is no manager or no entries; getActivity() must be
     * non-null.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null)
            return false;
        NetworkInfo[] anInfo = connManager.getAllNetworkInfo();
        if (anInfo != null) {
            for (int i = 0; i < anInfo.length; i++) {
                if (anInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, model stays null and isBackToFinish stays false.
        if (getArguments() != null) {
            model = (NotificationModel) getArguments().getSerializable(TAG_NOTIFICATION_DATA);
            isBackToFinish = getArguments().getBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // Makes the host activity's window transparent so that only the dialog is visible over
        // what lies behind it.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        IntentFilter filter = new IntentFilter();
        filter.addAction("supertask_finish_activity");
        // Registered on the application instance, which matches the unregister in onDestroy.
        VelsaNixApp.getInstance().registerReceiver(mBroadcastReceiverHome, filter);
        return inflater.inflate(R.layout.notification_dialog_supervisor_accept, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VelsaNixApp.getInstance().unregisterReceiver(mBroadcastReceiverHome);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPageSelected(final int position) {
        // Resets every dot to unselected and then highlights the dot at the new position; position
        // must be below dotsCount.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();

        // getShowsDialog is false when the fragment is embedded in a layout; then no resizing
        // happens and dialog stays null.
        if (getShowsDialog()) {
            // size the dialog to the shorter screen side, height wraps its content
            DisplayMetrics displaymetrics = getActivity().getResources().getDisplayMetrics();
            // The width is the shorter screen side, so a 1080×1920 screen gives 1080 in either
            // orientation.
            int screenMinSide = Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels);

            int width = screenMinSide;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Captured here so that finishActivity and the reject handler can close the dialog.
            dialog = getDialog();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContent(view);
        // The view must be focusable and hold focus to receive the key; returning true consumes
        // the back key so that only finishActivity handles it.
        if (isBackToFinish) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finishActivity();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Shows a non-cancelable alert whose OK only closes the alert; no retry is attempted.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage("This application requires active internet connection.Please check your internet connection and re-launch the application").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Dismisses any showing progress dialog and creates a new MyProgressDialog for the current
     * activity. Exceptions are caught and printed so that a missing activity does not break the
     * caller.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new MyProgressDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
