/*
 * Lists the pest-control job orders that the signed-in user created within a date range, and lets
 * the user add, edit or delete them. onCreate sets the range to today and fetches. Each successful
 * fetch puts the results into a fresh pestControlList and rebuilds the adapter around it through
 * initListener. The filter menu opens a bottom sheet whose setMessage callback stores the new
 * range and refetches. Opening an order runs CrewPestControlActivity for a result and refetches on
 * RESULT_OK, while a confirmed delete calls the server and then removes the row locally by id.
 * Network replies are ignored once the activity is finishing.
 */
package com.velsanix.pro.crew;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.JobOrderCreatedAdapter;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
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

public class CrewPestControlListActivity extends BaseActivity {
    /**
     * Both the new and the edit flows use this request code, and onActivityResult reacts only to
     * this code together with RESULT_OK.
     */
    public static int REQUEST_SUB_FORM = 101;
    public static String TAG_SIGNATURE = "scan_signature";
    private RecyclerView recyclerview;
    private TextView txtPestControTitle;
    private TextView emptryView;
    private Button btnSwipe;
    /**
     * Holds the confirmation dialog that is currently shown, so a new one can dismiss it first.
     */
    private AlertDialog alertDialog = null;
    private TextView txtDate;
    private JobOrderCreatedAdapter mAdapter;
    /**
     * Each fetch response replaces this list rather than only clearing it. An adapter only sees a
     * new instance after it is rebuilt, which getServerData does through initListener.
     */
    private List<PestControlCreatedJobOrderModel> pestControlList = new ArrayList<>();

    /**
     * This range is sent with each fetch and shown in txtDate. Both ends start as today's date in
     * initView and change only through messageCallback.
     */
    private String startDateUser = "";
    private String endDateUser = "";
    /**
     * Receives the range chosen in the bottom sheet. Only setMessage acts; the other callbacks do
     * nothing in this screen.
     */
    MessageData messageCallback = new MessageData() {
        @Override
        public void setMessage(String startDate, String endDate) {
            // When offline, the range stays unchanged and only the alert appears, so the date
            // label still matches the list on screen.
            if (isNetworkAvailable()) {
                startDateUser = startDate;
                endDateUser = endDate;
                txtDate.setText(startDateUser + "   to   " + endDateUser);
                getServerData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setStartDate(String startDate) {

        }

        @Override
        public void setAllInfo(String status, String taskType, int organizationId, int categoryId) {

        }

        @Override
        public void setAllInfoCategory(String status, String taskType, String categoryId) {
        }

        @Override
        public void setAllInfoOrganization(String status, String taskType, int organizationId) {

        }

        @Override
        public void setAllInfoWithTaskType(String status, String taskType, int organizationId, int categoryId, int taskTypeId) {

        }

        @Override

        public void setAllInfoWithTaskStatus(String status, String taskType, int organizationId, int categoryId, int taskStatusId) {

        }

        @Override
        public void setOrganization(int organizationId) {

        }
    };

    /**
     * Dispatches on the clicked view's id. New and edit both open CrewPestControlActivity with the
     * item and differ only in TAG_IS_EDIT. Delete asks for confirmation, but only while online.
     * Clicks on any other view are ignored.
     */
    private JobOrderCreatedAdapter.OnItemClickListener onItemClickListener = new JobOrderCreatedAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, PestControlCreatedJobOrderModel item) {
            if (v.getId() == R.id.imageViewNew) {
                Intent mIntent = new Intent(CrewPestControlListActivity.this, CrewPestControlActivity.class);
                mIntent.putExtra(CrewPestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, item);
                mIntent.putExtra(CrewPestControlActivity.TAG_GET_FROM_UPDATE, false);
                mIntent.putExtra(CrewPestControlActivity.TAG_IS_EDIT, false);
                startActivityForResult(mIntent, REQUEST_SUB_FORM);
                return;
            } else if (v.getId() == R.id.imageViewEdit) {
                Intent mIntent = new Intent(CrewPestControlListActivity.this, CrewPestControlActivity.class);
                mIntent.putExtra(CrewPestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, item);
                mIntent.putExtra(CrewPestControlActivity.TAG_GET_FROM_UPDATE, false);
                mIntent.putExtra(CrewPestControlActivity.TAG_IS_EDIT, true);
                startActivityForResult(mIntent, REQUEST_SUB_FORM);
                return;
            } else if (v.getId() == R.id.imageViewDelete) {
                if (isNetworkAvailable()) {
                    confirmDialog( item.getId());
                } else {
                    showAlertDialog();
                }
                return;
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Yes dismisses the dialog,
     * then calls deletePestControl with the id taken from the clicked item.
     */
    private void confirmDialog(long id) {
        // Dismissing any open dialog first keeps alertDialog pointing at the only one visible.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CrewPestControlListActivity.this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.msg_delete_job_order));
        builder.setPositiveButton(getString(R.string.action_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        deletePestControl(id);
                    }
                });
        builder.setNegativeButton(getString(R.string.action_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void deletePestControl(long id) {
        showProgressDialog();
        // A service is created for each request, with an empty list of extra headers.
        VelsaNixAppService mService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class,
                "https://api.taskhost.example/api/v1/", true, new ArrayList<HeaderData>());

        Call<LoginResponse> call = mService.deletePestControl(id);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Once the activity is finishing, the reply is dropped entirely, including the
                // progress dialog dismissal.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    LoginResponse outlets = response.body();
                    // On success the server's message is shown and the first row with the deleted
                    // id is removed. The adapter was built over pestControlList, and
                    // notifyDataChanged fires the observer set in initListener. That observer
                    // switches to the empty view when the last row goes.
                    showRedToast(outlets.getMessage());

                    for (int i = 0; i < pestControlList.size(); i++) {
                        if (id == pestControlList.get(i).getId()) {
                            pestControlList.remove(i);
                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();
                            break;
                        }
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    // Other failures try to read the error body as a LoginResponse and toast its
                    // message. A missing body or unparsable JSON lands in the catch and is only
                    // printed.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorBody = response.errorBody().string();

                        if (!TextUtils.isEmpty(errorBody)) {
                            LoginResponse mLoginResponce = new Gson().fromJson(errorBody, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mLoginResponce.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A failed call only hides the progress dialog; no message is shown.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Refetching after the sub form returns RESULT_OK brings in orders that were added or
        // changed there.
        if (requestCode == REQUEST_SUB_FORM && resultCode == RESULT_OK) {
            getServerData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subscreen);
        // The order matters. initView must find txtDate and set the range before getServerData
        // reads startDateUser and endDateUser. initListener must also give the RecyclerView an
        // adapter before the first reply arrives.
        actionBar();
        initView();
        initListener();
        getServerData();
    }

    private void initView() {
        txtPestControTitle = findViewById(R.id.txtTitle);
        recyclerview = findViewById(R.id.recyclerview);
        emptryView = findViewById(R.id.emptryView);
        emptryView.setText(getString(R.string.message_no_data));
        btnSwipe = findViewById(R.id.btnSwipe);
        txtDate = findViewById(R.id.txtDate);
        txtDate.setVisibility(View.VISIBLE);

        txtPestControTitle.setText("Job Order List");
        btnSwipe.setVisibility(View.GONE);
        // Both ends default to today, so the first fetch covers a single day.
        startDateUser = MyUtils.getCurrentDate();
        endDateUser = MyUtils.getCurrentDate();
        txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
    }

    private void getServerData() {
        showProgressDialog();
        VelsaNixAppService mService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class,
                "https://api.taskhost.example/api/v1/", true, new ArrayList<HeaderData>());

        // The query combines the stored user and organization ids with the current date range.
        Call<GlobalResponse> call = mService.getPestControlCreatedJobs(Preferences.getUserId(VelsaNixApp.getAppContext()), Preferences.getOrganizationId(VelsaNixApp.getAppContext()), startDateUser, endDateUser);
        call.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // A fresh list is made on every reply, whether or not it succeeded.
                pestControlList = new ArrayList<>();
                if (response.isSuccessful()) {

                    GlobalResponse pestControl = response.body();
                    // Null or empty data leaves an empty list, which leads to the empty view
                    // below.
                    if (pestControl.getPestControlData() != null &&
                            pestControl.getPestControlData().size() > 0) {
                        pestControlList.clear();
                        pestControlList.addAll(pestControl.getPestControlData());
                    } else {
                        pestControlList = new ArrayList<>();
                    }

                    // Rebuilds the adapter, observer and layout manager around the new list, since
                    // the previous adapter still refers to the previous list object.
                    initListener();

                    // This is checked directly because attaching a new adapter does not call the
                    // onChanged observer. That observer only runs on a later notify.
                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String errorBody = response.errorBody().string();

                        if (!TextUtils.isEmpty(errorBody)) {
                            LoginResponse mLoginResponce = new Gson().fromJson(errorBody, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mLoginResponce.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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

    private void initListener() {
        // Each call creates a new adapter and registers a new observer on it. Callers replace
        // pestControlList before calling, so the adapter is built over the current data.
        mAdapter = new JobOrderCreatedAdapter(VelsaNixApp.getAppContext(), pestControlList, onItemClickListener);
        mAdapter.setLoadMoreListener(new JobOrderCreatedAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Keeps the empty view in step after notifyDataChanged. For example, when a delete removes
        // the only row the count drops to 0 and emptryView appears.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + mAdapter.getItemCount());
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });

        RecyclerView.LayoutManager mLayoutManager;
        // A default LinearLayoutManager stacks the orders vertically, one per row.
        mLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In the upcoming_task menu, the filter item is forced visible and enabled.
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        MenuItem mnuFilter = menu.findItem(R.id.mnuFilter);
        if (null != mnuFilter) {
            mnuFilter.setVisible(true);
            mnuFilter.setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuFilter:
                // The sheet opens with both date fields shown and prefilled with the current
                // range. The chosen range comes back through messageCallback.setMessage.
                BottomSheetInfo sheetInfo = new BottomSheetInfo();
                sheetInfo.setStartDateShow(true);
                sheetInfo.setStartDate(startDateUser);
                sheetInfo.setEndDateShow(true);
                sheetInfo.setEndDate(endDateUser);

                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                bottomSheetFragment.BottomSheetFragment(messageCallback, sheetInfo);
                bottomSheetFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");


                return true;
        }
        // Items other than the filter are handed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
