/*
 * Lists the pest-control job orders the current user created within a chosen date range, and lets
 * the user open, edit or delete each one. onCreate sets the visible range to today, builds an
 * empty adapter and fetches the list from the server. Each successful fetch replaces
 * pestControlList and rebuilds the adapter around it, and the empty-state text is toggled to
 * match. The filter menu opens a bottom sheet whose date callback stores the new range and
 * refetches. Deletes go through a confirmation dialog, then a server call, then removal from the
 * local list. A form screen that closes with RESULT_OK also triggers a reload.
 */
package com.velsanix.pro;

import android.app.Activity;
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
import com.velsanix.pro.adapter.JobOrderCreatedAdapter;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.nfc.NFCDetactionActivity;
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

public class PestControlListActivity extends BaseActivity {

    public static String TAG_SIGNATURE = "scan_signature";
    /**
     * Request code used when starting the pest-control form, so that onActivityResult can reload
     * the list once the form reports RESULT_OK.
     */
    public static int REQUEST_SUB_FORM = 101;
    private static final int NFC_RESPONSE = 101;
    private TextView txtPestControTitle;
    private Button btnSwipe;
    private TextView txtDate;
    /**
     * Holds the one delete-confirmation dialog, so that an older one can be dismissed before a new
     * one is shown.
     */
    private AlertDialog alertDialog = null;
    private RecyclerView recyclerview;
    /**
     * Backing list passed to the adapter when it is built; getServerData assigns a new list on
     * every response, so the adapter is rebuilt afterwards to pick it up.
     */
    private List<PestControlCreatedJobOrderModel> pestControlList = new ArrayList<>();
    /**
     * The range bounds are sent as-is to the list request; initView sets both to the current date
     * before the first fetch.
     */
    private String startDateUser = "";
    private String endDateUser = "";
    private TextView emptryView;
    private JobOrderCreatedAdapter mAdapter;
    /**
     * Receives the range chosen in the bottom sheet. Only setMessage acts on it; the other
     * callbacks of the interface are left empty because this screen filters by date alone.
     */
    MessageData dateRangeListener = new MessageData() {
        @Override
        public void setMessage(String start, String end) {
            // With no network the range is left unchanged and no request is made, so the label and
            // the list stay consistent with each other.
            if (isNetworkAvailable()) {
                startDateUser = start;
                endDateUser = end;
                // For example, start A and end B show as "A   to   B", with three spaces on each
                // side and literal text, while initView builds the same label from the lbl_to
                // string resource.
                txtDate.setText(startDateUser + "   to   " + endDateUser);
                getServerData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfo(String start, String end, int profileId, int projectId) {

        }

        @Override
        public void setAllInfoWithTaskStatus(String start, String end, int profileId, int projectId, int statusId) {

        }

        @Override
        public void setAllInfoWithTaskType(String start, String end, int profileId, int projectId, int taskTypeId) {

        }

        @Override
        public void setStartDate(String start) {

        }

        @Override
        public void setOrganization(int id) {

        }

        @Override
        public void setAllInfoCategory(String startDate, String endDate, String taskCategory) {

        }

        @Override
        public void setAllInfoOrganization(String startDate, String endDate, int organizationId) {

        }
    };
    /**
     * Routes taps inside a row by the id of the tapped view: new and edit both open
     * PestControlActivity with the row's model, and differ only in TAG_IS_EDIT. Delete first
     * checks the network, then asks for confirmation.
     */
    private JobOrderCreatedAdapter.OnItemClickListener onItemClickListener =
            new JobOrderCreatedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, PestControlCreatedJobOrderModel object) {
                    if (view.getId() == R.id.imageViewNew) {
                        Intent intent = new Intent(PestControlListActivity.this, PestControlActivity.class);
                        intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, object);
                        intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, false);
                        intent.putExtra(PestControlActivity.TAG_IS_EDIT, false);
                        startActivityForResult(intent, REQUEST_SUB_FORM);
                    } else if (view.getId() == R.id.imageViewEdit) {
                        Intent intent = new Intent(PestControlListActivity.this, PestControlActivity.class);
                        intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, object);
                        intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, false);
                        intent.putExtra(PestControlActivity.TAG_IS_EDIT, true);
                        startActivityForResult(intent, REQUEST_SUB_FORM);
                    } else if (view.getId() == R.id.imageViewDelete) {
                        if (isNetworkAvailable()) {
                            confirmDialog(object.getId());
                        } else {
                            showAlertDialog();
                        }
                    }
                }
            };

    /**
     * The dialog cannot be cancelled, so it closes only through Yes or No. Yes is the only path
     * that calls deletePestControl with the captured id.
     */
    private void confirmDialog(final long id) {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.msg_delete_job_order));
        builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                deletePestControl(id);
            }
        });
        builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Sends the delete request for one job order. On success it removes the matching row from the
     * local list rather than refetching the whole range.
     */
    private void deletePestControl(final long id) {
        showProgressDialog();
        VelsaNixAppService apiService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, new ArrayList<HeaderData>());
        Call<LoginResponse> user = apiService.deletePestControl(id);
        user.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The response can arrive after the activity has begun finishing; returning here
                // skips every view and dialog update, including dismissing the progress dialog.
                if (isFinishing())
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    showRedToast(loginResponse.getMessage());
                    // Removes only the first row whose id matches and then returns. For example,
                    // with ids [5, 9, 12] and id 9, index 1 is removed, leaving [5, 12]. If no row
                    // matches, the list is left unchanged.
                    for (int i = 0; i < pestControlList.size(); i++) {
                        PestControlCreatedJobOrderModel temp = pestControlList.get(i);
                        if (id == temp.getId()) {
                            pestControlList.remove(i);
                            mAdapter.setMoreDataAvailable(true);
                            mAdapter.notifyDataChanged();
                            return;
                        }
                    }
                } else {
                    // A status code listed in Constant.mErrorCode is reported as a connectivity
                    // problem. Any other failure has its error body parsed as JSON into a
                    // LoginResponse, and that message is shown. Read and parse errors are only
                    // printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorResponse)) {
                                LoginResponse errorObject = new Gson().fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorObject.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
            }
        });

    }

    /**
     * Fetches the job orders for the stored user and organization id over startDateUser to
     * endDateUser, then rebuilds the adapter and sets the empty-state view. A network failure only
     * dismisses the progress dialog and leaves the current list on screen.
     */
    private void getServerData() {

        showProgressDialog();
        VelsaNixAppService apiService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, new ArrayList<HeaderData>());
        Call<GlobalResponse> user = apiService.getPestControlCreatedJobs(Preferences.getUserId(VelsaNixApp.getAppContext()),
                Preferences.getOrganizationId(VelsaNixApp.getAppContext()), startDateUser, endDateUser);
        user.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
                // A new list is assigned before the result is checked, so an error response also
                // leaves the field holding an empty list. The adapter is only rebuilt on success,
                // though, so the rows already on screen stay in place.
                pestControlList = new ArrayList<>();
                if (response.isSuccessful()) {
                    GlobalResponse loginResponse = response.body();
                    // When the response data is null or empty, the list stays empty. The rebuilt
                    // adapter then reports zero items, and the empty-state text is shown in place
                    // of the list.
                    if (loginResponse.getPestControlData() != null && loginResponse.getPestControlData().size() > 0) {
                        pestControlList.clear();
                        pestControlList.addAll(loginResponse.getPestControlData());
                    } else {
                        pestControlList = new ArrayList<>();
                    }
                    // The adapter must be rebuilt here because the field now points to a new list
                    // object that the previous adapter was not given.
                    initListener();
                    // A newly built adapter fires no change event on its own, so visibility is set
                    // directly instead of relying on the observer registered in initListener.
                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorResponse)) {
                                LoginResponse errorObject = new Gson().fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorObject.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
            }
        });

    }

    /**
     * Creates a new adapter over the current pestControlList and attaches it, with a fresh layout
     * manager and animator, to the RecyclerView. It is called from onCreate and again after every
     * successful fetch, so each call replaces the previous adapter and its observer.
     */
    private void initListener() {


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

        // Keeps the empty-state text and the list in step whenever the adapter reports a general
        // change, such as after a row is removed by deletePestControl.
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }


    /**
     * Binds the views and sets the initial title and range label. It must run before initListener
     * and getServerData, which use recyclerview, emptryView and the range fields it sets.
     */
    private void initView() {
        txtPestControTitle = (TextView) findViewById(R.id.txtTitle);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        emptryView.setText(getString(R.string.message_no_data));
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        txtDate = (TextView) findViewById(R.id.txtDate);

        txtDate.setVisibility(View.VISIBLE);
        txtPestControTitle.setText("Job Order List");
        btnSwipe.setVisibility(View.GONE);
        // Both bounds default to today, so the first fetch covers a single day until the user
        // picks another range.
        startDateUser = MyUtils.getCurrentDate();
        endDateUser = MyUtils.getCurrentDate();
        txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // RESULT_OK from the form means the data may have changed, so the whole range is
        // refetched. Any other result leaves the list as it is.
        if (requestCode == REQUEST_SUB_FORM) {

            if (resultCode == Activity.RESULT_OK) {
                getServerData();
            }
        } else if (requestCode == NFC_RESPONSE) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    // An id of 0 is the default used when the extra is absent, and it is treated
                    // as no tag, so nothing happens. Otherwise the form opens for that NFC
                    // location and this list screen finishes.
                    int id = data.getExtras().getInt(NFCDetactionActivity.TAG_NFC_ID, 0);
                    if (id == 0)
                        return;
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), PestControlActivity.class);
                    intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, false);
                    intent.putExtra(PestControlActivity.TAG_IS_EDIT, false);
                    intent.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, id);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views first, then an adapter over the still-empty list so that the
        // RecyclerView has one while loading, then the first request.
        setContentView(R.layout.activity_pestcontrol_subscreen);
        actionBar();
        initView();
        initListener();
        getServerData();
    }

    /**
     * Shows the filter item and hides the NFC item for supervisors with NFC enabled.
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        MenuItem LFilter = menu.findItem(R.id.mnuFilter);
        if (LFilter != null) {
            LFilter.setVisible(true);
            LFilter.setEnabled(true);
        }
        // The stored user type is compared with "supervisor" without regard to case. The NFC item
        // is hidden when either of the two NFC preferences is on.
        if (Preferences.getUserType(VelsaNixApp.getAppContext()).toLowerCase().
                equalsIgnoreCase(("SUPERVISOR").toLowerCase().toString())) {
            if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext()) || Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
                MenuItem lNFC = menu.findItem(R.id.mnuNFC);
                if (lNFC != null) {
                    lNFC.setVisible(false);
                    lNFC.setEnabled(false);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.mnuFilter: {

                {
                    // The sheet is opened with both date pickers shown and set to the range in
                    // use, so that reopening it starts from the current filter instead of today.
                    BottomSheetInfo bottomSheetInfo = new BottomSheetInfo();
                    bottomSheetInfo.setStartDateShow(true);
                    bottomSheetInfo.setStartDate(startDateUser);
                    bottomSheetInfo.setEndDateShow(true);
                    bottomSheetInfo.setEndDate(endDateUser);

                    BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                    bottomSheetFragment.BottomSheetFragment(dateRangeListener, bottomSheetInfo);
                    bottomSheetFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
                }

                // Returning true marks the filter item as handled. Other items fall through to the
                // base class.
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }


}
