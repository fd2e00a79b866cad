/*
 * Shows one task passed in through the intent and lets the user either reassign it to someone
 * picked from a crew list loaded from the server, or update its status through a second action.
 * During startup the views are bound and filled from the task, and the spinner is seeded with a
 * placeholder entry before the crew list request starts. Each action first shows a confirmation
 * dialog and checks the network, then sends one issue update through Retrofit. A successful update
 * shows the server's message, hands the task back to the caller under RESULT_TAG with RESULT_OK,
 * and closes the screen. Both updates and the crew fetch share one error path: listed error codes
 * show the connectivity toast, and other errors show the message parsed from the error body.
 */
package com.velsanix.pro;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velsanix.pro.adapter.CrewListAdapter;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.IssueModel;
import com.velsanix.pro.model.Request.RequestUpdateCustomField;
import com.velsanix.pro.model.Responce.CrewResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReassignTaskDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put the serialized TaskDetailModel this screen
     * displays and updates.
     */
    public static String TAG_DATA = "DataClass";
    /**
     * Intent extra key for the int shown as the task number; if it is absent, Bundle.getInt falls
     * back to 0 and "0" is displayed.
     */
    public static String TAG_NUMBER = "TaskNumber";
    private TaskDetailModel mTask;

    private TextView txtNumber, txtTask, txtArea, txtLocation, txtCategory;
    private LinearLayout lnrAccept, lnrRejected;
    private Spinner spnCrew = null;

    /**
     * Result intent key under which the unchanged task is returned after a successful reassign or
     * status update.
     */
    public static String RESULT_TAG = "MYSAMPLE";

    private CrewListAdapter userListAdapter;
    /**
     * Backing list for the spinner. Index 0 is always the -999 placeholder, and the list is
     * replaced as a whole, together with its adapter, when the crew list arrives.
     */
    private List<CrewModel> mUserList = new ArrayList<>();

    /**
     * The three fields below start empty and are filled by setData from matching task custom
     * fields; any that stay empty are shown as "N/A".
     */
    String location = "";
    String area = "";
    String taskType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reassign_details);
        actionBar("");
        // getExtras() returns null when the intent has no extras, so opening this screen without
        // TAG_DATA fails here or later when mTask is used.
        mTask = (TaskDetailModel) getIntent().getExtras().getSerializable(TAG_DATA);
        initView();
    }

    private void initView() {
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtTask = (TextView) findViewById(R.id.edtTaskName);
        txtArea = (TextView) findViewById(R.id.edtArea);
        txtLocation = (TextView) findViewById(R.id.edtLocation);
        txtCategory = (TextView) findViewById(R.id.edtCategory);
        lnrAccept = (LinearLayout) findViewById(R.id.lnrAccept);
        lnrRejected = (LinearLayout) findViewById(R.id.lnrRejected);
        spnCrew = (Spinner) findViewById(R.id.spnCrew);
        // Must run after all the findViewById calls, because it writes to the text views and
        // attaches the click listeners to the two action layouts.
        setData();
        mUserList = new ArrayList<>();
        // Placeholder entry; user id -999 means nothing is selected yet
        CrewModel user = new CrewModel();
        user.setFirst_name("Select User");
        user.setLast_name("");
        user.setUserId(-999);
        mUserList.add(user);
        // The adapter is set before the fetch starts, so the spinner always has the placeholder
        // selected and getSelectedItem() in the click handler never returns null, even while the
        // request is pending or after it fails.
        userListAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mUserList);
        spnCrew.setAdapter(userListAdapter);
        // Asynchronous: if the fetch succeeds it replaces the adapter, which puts the selection
        // back on the placeholder.
        getSupervisorCrewList();

    }

    /**
     * Sends the reassignment as one issue that carries the task id, its subject and the chosen
     * assignee. It relies on the accept handler having already rejected the placeholder selection.
     * The extra "type" header set to REASSIGN is the difference from the header set used by the
     * status update.
     */
    private void ressignTask() {
        showProgressDialog();
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("userid");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerDataList.add(headerData);

        HeaderData headerData1 = new HeaderData();
        headerData1.setKeyName("type");
        headerData1.setValueName("REASSIGN");
        headerDataList.add(headerData1);

        ArrayList<IssueModel> mIssueList = new ArrayList<>();
        IssueModel issueModel = new IssueModel();
        CrewModel mCrew = (CrewModel) spnCrew.getSelectedItem();
        // The selected member's id is converted to int for assigned_to_id; the same id is also
        // sent as a string in the custom field below when the member is crew.
        issueModel.assigned_to_id = mCrew.getUserId().intValue();
        issueModel.setId(mTask.getTask_id());
        issueModel.setSubject(mTask.getSubject());

        ArrayList<DetailModel> detailModelList = new ArrayList<>();
        // The role is compared without regard to case, so "crew" or "Crew" also match; for any
        // other role only assigned_to_id is sent and custom_fields is left unset.
        if (mCrew.getRole().equalsIgnoreCase("CREW")) {
            // Crew members are also stored in custom field 45 ("crew_id")
            DetailModel detailModel = new DetailModel();
            detailModel.setId(45L);
            detailModel.setName("crew_id");
            detailModel.setValue(mCrew.getUserId().toString());
            detailModelList.add(detailModel);
            issueModel.setCustom_fields(detailModelList);
        }
        mIssueList.add(issueModel);

        RequestUpdateCustomField ticket = new RequestUpdateCustomField();
        ticket.setIssues(mIssueList);
        // Logs the exact JSON body that is about to be sent.
        Logger.e("@@@@" + new Gson().toJson(ticket));
        // A new service instance is built for each call so that this call's header list is applied
        // to it.
        VelsaNixAppService Service = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerDataList);
        Call<LoginResponse> call = Service.updateIssue(ticket);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                // On success the toast shows the server's message, and the caller receives the
                // same mTask it passed in, not a refreshed copy.
                if (response.isSuccessful()) {
                    LoginResponse body = response.body();
                    Toast.makeText(getApplication(),body.getMessage(),Toast.LENGTH_LONG ).show();

                    Intent intent = new Intent();
                    intent.putExtra(RESULT_TAG, mTask);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    // For any other failure, the error body is parsed as a LoginResponse to show
                    // its message. An empty body shows nothing, and a read or parse exception is
                    // only printed, so the user sees no message in that case.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorReponse = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorReponse)) {
                            LoginResponse mError = new Gson().fromJson(errorReponse, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setData() {
        // The int is turned into a String first, because TextView.setText(int) would treat the
        // number as a string resource id.
        txtNumber.setText("" + getIntent().getExtras().getInt(TAG_NUMBER));
        txtTask.setText(mTask.getSubject());

        // Scans the custom fields by name without regard to case. For example, a field named
        // "Area" with value "Block B" sets area to "Block B". If several fields have the same
        // name, the last one wins, and names that match none of the three are ignored.
        if (mTask.getCustom_fields() != null) {
            for (int i = 0; i < mTask.getCustom_fields().size(); i++) {
                if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    location = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    area = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("TaskType")) {
                    taskType = mTask.getCustom_fields().get(i).getValue();
                }
            }
        }

        // Shows "N/A" when the matched value is null or empty, as well as when no field matched.
        txtArea.setText(area != null && !TextUtils.isEmpty(area) ? area.toString() : "N/A");
        txtLocation.setText(location != null && !TextUtils.isEmpty(location) ? location.toString() : "N/A");
        txtCategory.setText(taskType != null && !TextUtils.isEmpty(taskType) ? taskType.toString() : "N/A");


        lnrAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrewModel mCrew = (CrewModel) spnCrew.getSelectedItem();
                // -999 marks the placeholder, so nothing has been chosen yet and the user is
                // prompted instead of the update being sent.
                if (mCrew.getUserId() == -999) {
                    Toast.makeText(getApplicationContext(), getString(R.string.required) + " " + getString(R.string.label_supervisor_small), Toast.LENGTH_LONG).show();
                } else {
                    // The network is checked here before the dialog opens, and again when Yes is
                    // pressed, because the connection can drop while the dialog is showing.
                    if (!isNetworkAvailable()) {
                        showAlertDialog();
                    } else {
                        ressignAlert(v);
                    }
                }
            }
        });

        // This path has no selection check; it does not depend on the spinner at all.
        lnrRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAlert(v);
            }
        });
    }

    /**
     * Builds a full-screen confirmation dialog from the shared dialog_accpet layout, with the
     * image hidden and the reassign message set. Yes closes the dialog and, if the network is up,
     * calls ressignTask; No only closes it.
     */
    public void ressignAlert(View view) {
        final Dialog alertDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertLayout = inflater.inflate(R.layout.dialog_accpet, null);

        ImageView imgCheckList = (ImageView) alertLayout.findViewById(R.id.imageView);
        imgCheckList.setVisibility(View.INVISIBLE);
        TextView title = (TextView) alertLayout.findViewById(R.id.txtDesc);
        title.setText(getText(R.string.msg_sure_for_resassign));

        Button btnYes = (Button) alertLayout.findViewById(R.id.btnYes);
        Button btnNo = (Button) alertLayout.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (!isNetworkAvailable()) {
                    showAlertDialog();
                } else {
                    ressignTask();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.setContentView(alertLayout);
        alertDialog.show();
    }

    /**
     * Uses the same dialog layout as ressignAlert but with the remove message, and its Yes button
     * leads to endTask instead of the reassignment.
     */
    public void removeAlert(View view) {
        final Dialog alertDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertLayout = inflater.inflate(R.layout.dialog_accpet, null);

        ImageView imgCheckList = (ImageView) alertLayout.findViewById(R.id.imageView);
        imgCheckList.setVisibility(View.INVISIBLE);
        TextView title = (TextView) alertLayout.findViewById(R.id.txtDesc);
        title.setText(getText(R.string.msg_remove_task));

        Button btnYes = (Button) alertLayout.findViewById(R.id.btnYes);
        Button btnNo = (Button) alertLayout.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (!isNetworkAvailable()) {
                    showAlertDialog();
                } else {
                    endTask();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.setContentView(alertLayout);
        alertDialog.show();
    }

    /**
     * Fetches the crew list for the organization id stored in preferences, sent as the org_id
     * header. A non-empty result rebuilds the list as placeholder plus server entries; for
     * example, three crew members give four spinner rows with row 0 as the placeholder. A null or
     * empty list disables the spinner, so only the placeholder stays selectable and the accept
     * button can only show the prompt.
     */
    public void getSupervisorCrewList() {
        showProgressDialog();
        ArrayList<HeaderData> headerDataList = new ArrayList<>();

        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));

        headerDataList.add(headerData);
        VelsaNixAppService Service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerDataList);
        Call<CrewResponse> call = Service.getSVCrewList();
        call.enqueue(new Callback<CrewResponse>() {
            @Override
            public void onFailure(Call<CrewResponse> call, Throwable t) {
                // A transport failure only closes the progress dialog; the spinner keeps only the
                // placeholder and no message is shown.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<CrewResponse> call, Response<CrewResponse> response) {
                dismissProgressDialog();
                // Logs the HTTP status of every response, including successful ones.
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    CrewResponse mResponse = response.body();
                    if (mResponse.getCrew_list() != null && mResponse.getCrew_list().size() > 0) {
                        mUserList = new ArrayList<>();
                        CrewModel mCustomUser = new CrewModel();
                        mCustomUser.setUserId(-999);
                        mCustomUser.setFirst_name("Select User");
                        mCustomUser.setLast_name("");
                        mUserList.add(mCustomUser);
                        mUserList.addAll(mResponse.getCrew_list());
                        userListAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mUserList);
                        spnCrew.setAdapter(userListAdapter);
                    } else {
                        spnCrew.setEnabled(false);
                        spnCrew.setClickable(false);
                    }

                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorReponse = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorReponse)) {
                            LoginResponse mError = new Gson().fromJson(errorReponse, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends one issue that contains only the task id and status id 5; no subject, assignee or
     * custom fields are included. Only the userid header is sent, without the REASSIGN type header
     * used by ressignTask.
     */
    private void endTask() {
        showProgressDialog();
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("userid");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerDataList.add(headerData);

        ArrayList<IssueModel> mIssueList = new ArrayList<>();
        IssueModel issueModel = new IssueModel();
        issueModel.setStatus_id(5L);
        issueModel.setId(mTask.getTask_id());
        mIssueList.add(issueModel);

        RequestUpdateCustomField ticket = new RequestUpdateCustomField();
        ticket.setIssues(mIssueList);
        Logger.e("@@@@@" + new Gson().toJson(ticket));
        VelsaNixAppService Service = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerDataList);
        Call<LoginResponse> call = Service.updateIssue(ticket);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                // Success is handled the same way as a reassignment: the server message is shown,
                // mTask is returned under RESULT_TAG with RESULT_OK, and the activity finishes.
                if (response.isSuccessful()) {
                    LoginResponse body = response.body();
                    Toast.makeText(ReassignTaskDetailActivity.this.getApplication(),body.getMessage(),Toast.LENGTH_LONG ).show();

                    Intent intent = new Intent();
                    intent.putExtra(RESULT_TAG, mTask);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorReponse = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorReponse)) {
                            LoginResponse mError = new Gson().fromJson(errorReponse, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
