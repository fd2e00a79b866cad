/*
 * Shows a list of work orders fetched from the server for a date range and an optional
 * organization. onCreate sets up the views with a default range from one month back to today, then
 * getServerData sends start_date, end_date, org_id, user_id and type=workorder as key/value pairs.
 * On success it replaces mCleaningTaskList and calls adapterSet to rebuild the list. The filter
 * menu opens a bottom sheet that starts from the current range and organization. Its choices come
 * back through filterListener, which updates the shared fields and fetches again. Tapping a row
 * opens the detail screen, and a RESULT_OK return fetches again with the same filters.
 */
package com.velsanix.pro.ops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.ops.OPSWorkOrderListAdapter;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.ops.AllPeriodicTaskList;
import com.velsanix.pro.model.ops.PeriodicTaskListResponse;
import com.velsanix.pro.nfc.NFCDetactionActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OPSWorkOrderActivity extends BaseActivity {

    /**
     * Request code for the detail screen; onActivityResult reloads only for this code combined
     * with RESULT_OK.
     */
    public static int REQUEST_CODE = 4444;
    /**
     * Request code for the NFC screen; no branch in onActivityResult checks for it.
     */
    private static final int NFC_RESPONSE = 999;
    private RecyclerView recyclerview;
    private OPSWorkOrderListAdapter mAdapter;
    /**
     * Backing list for the adapter. Each successful response assigns a new list instead of
     * changing this one, so the list only reaches the screen through a fresh adapter built by
     * adapterSet.
     */
    private ArrayList<AllPeriodicTaskList> mCleaningTaskList = new ArrayList<>();
    private TextView emptryView;
    private TextView txtDate;
    private ImageView imageNFC;
    /**
     * Current query range, set by initView and by the filter callbacks, and read by getServerData
     * and the bottom sheet.
     */
    private String startDateUser = "";
    private String endDateUser = "";
    /**
     * The value -999 means no organization is chosen, and getServerData then sends "All" for
     * org_id.
     */
    private int myOrgId = -999;
    private ArrayList<WorkOrder> mList = new ArrayList<>();
    /**
     * Receives the choices made in the bottom sheet; only setMessage and setAllInfoOrganization
     * act on this screen.
     */
    MessageData filterListener = new MessageData() {
        @Override
        public void setMessage(String startDate, String endDate) {
            // The network check comes before any field is assigned, so when offline only the
            // dialog appears and the previous filter stays in effect.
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
        public void setAllInfoOrganization(String startDate, String endDate, int orgId) {
            if (isNetworkAvailable()) {
                startDateUser = startDate;
                endDateUser = endDate;
                // The id is stored as given, so a value of -999 returns the query to "All"
                // organizations.
                myOrgId = orgId;
                txtDate.setText(startDateUser + "   to   " + endDateUser);
                getServerData();
            } else {
                showAlertDialog();
            }
        }

        // The remaining callbacks are empty, so those kinds of filter change nothing here.
        @Override
        public void setAllInfoCategory(String startDate, String endDate, String category) {

        }

        @Override
        public void setStartDate(String startDate) {

        }

        @Override
        public void setOrganization(int orgId) {

        }


        @Override
        public void setAllInfo(String startDate, String endDate, int orgId, int reportType) {

        }

        @Override
        public void setAllInfoWithTaskStatus(String startDate, String endDate, int orgId, int reportType, int taskStatus) {

        }

        @Override
        public void setAllInfoWithTaskType(String startDate, String endDate, int orgId, int reportType, int taskType) {

        }
    };

    private void initView() {
        // Default start is one month before today. Calendar.add clamps the day, so the 31st
        // becomes the 30th when the previous month has only 30 days.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        startDateUser = dateFormat.format(cal.getTime());
        endDateUser = MyUtils.getCurrentDate();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtDate.setVisibility(View.VISIBLE);
        // Uses the same "start   to   end" text as the filter callbacks.
        txtDate.setText(startDateUser + "   to   " + endDateUser);


        imageNFC = (ImageView) findViewById(R.id.imageNFC);
        // The NFC icon starts hidden, so its click handler only runs if something else shows the
        // icon.
        imageNFC.setVisibility(View.GONE);
        imageNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VelsaNixApp.getAppContext(), NFCDetactionActivity.class);
                startActivityForResult(intent, NFC_RESPONSE);

            }
        });
        // The adapter is first built over the empty list, so the empty view shows until the first
        // response arrives.
        adapterSet();
    }

    private void adapterSet() {
        // Keeps the adapter and view work on the UI thread, whichever thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call creates a new adapter over the list that mCleaningTaskList refers to
                // at that moment.
                mAdapter = new OPSWorkOrderListAdapter(VelsaNixApp.getAppContext(), mCleaningTaskList, onItemClickListener);
                mAdapter.setLoadMoreListener(new OPSWorkOrderListAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        recyclerview.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
                // Toggles the empty view on later full-change notifications. Only onChanged is
                // overridden, so item-range notifications leave the views as they are.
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

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
                recyclerview.setLayoutManager(linearLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                if (recyclerview.getItemDecorationCount() == 0) {
                    recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
                }
                recyclerview.setAdapter(mAdapter);
                // The observer reacts only to later notifications, so the state for the list just
                // attached is applied here directly.
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sv_work_order);
        actionBar();
        // initView must run before getServerData because it sets the default dates and the txtDate
        // view that the request and the callbacks use.
        initView();
        if (isNetworkAvailable()) {
            getServerData();
        } else {
            showAlertDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        MenuItem item = menu.findItem(R.id.mnuFilter);
        if (item != null) {
            item.setVisible(true);
            item.setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnuFilter) {
            // Starts the sheet with the active range and organization, so an unchanged submit
            // repeats the current query.
            BottomSheetInfo bottomSheetInfo = new BottomSheetInfo();
            bottomSheetInfo.setStartDateShow(true);
            bottomSheetInfo.setStartDate(startDateUser);
            bottomSheetInfo.setEndDateShow(true);
            bottomSheetInfo.setEndDate(endDateUser);
            bottomSheetInfo.setOrganizationShow(true);
            bottomSheetInfo.setOrganizationId(myOrgId);

            BottomSheetFragment addPhotoBottomDialogFragment =
                    new BottomSheetFragment();
            addPhotoBottomDialogFragment.BottomSheetFragment(filterListener, bottomSheetInfo);
            addPhotoBottomDialogFragment.show(getSupportFragmentManager(),
                    "Bottom Sheet Dialog Fragment");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All filters travel as HeaderData pairs handed to createService, because
     * getAllPeriodicTasksList takes no arguments. With no organization chosen, the list holds five
     * pairs: start_date, end_date, org_id=All, user_id and type=workorder.
     */
    private void getServerData() {
        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData headerData;
        headerData = new HeaderData();
        headerData.setKeyName("start_date");
        headerData.setValueName(startDateUser);
        mRequestJSON.add(headerData);
        headerData = new HeaderData();
        headerData.setKeyName("end_date");
        headerData.setValueName(endDateUser);
        mRequestJSON.add(headerData);
        if (myOrgId != -999) {
            headerData = new HeaderData();
            headerData.setKeyName("org_id");
            headerData.setValueName(String.valueOf(myOrgId));
            mRequestJSON.add(headerData);
        } else {
            headerData = new HeaderData();
            headerData.setKeyName("org_id");
            headerData.setValueName("All");
            mRequestJSON.add(headerData);
        }
        headerData = new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(headerData);
        headerData = new HeaderData();
        headerData.setKeyName("type");
        headerData.setValueName("workorder");
        mRequestJSON.add(headerData);
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));
        // Shown before the call is queued; both callbacks dismiss it unless the activity is
        // finishing.
        showProgressDialog();
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(
                getApplicationContext(), VelsaNixAppService.class,
                "https://api.service.example/api/v1/", true, mRequestJSON);
        Call<PeriodicTaskListResponse> taskListResponseCall = velsaNixAppService.getAllPeriodicTasksList();

        taskListResponseCall.enqueue(new Callback<PeriodicTaskListResponse>() {
            @Override
            public void onResponse(Call<PeriodicTaskListResponse> call, Response<PeriodicTaskListResponse> response) {
                // Returns before touching the dialog or the views of an activity that is going
                // away.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    PeriodicTaskListResponse mResponse = response.body();

                    // A null task list and an empty one both lead to a fresh empty list, and
                    // adapterSet then shows the empty view.
                    if (mResponse.getAllPeriodicTask() != null && mResponse.getAllPeriodicTask().size() > 0) {
                        mCleaningTaskList = new ArrayList<>();
                        mCleaningTaskList.addAll(mResponse.getAllPeriodicTask());
                    } else {
                        mCleaningTaskList = new ArrayList<>();
                    }
                    adapterSet();
                } else {
                    // Status codes listed in Constant.mErrorCode show a generic toast. For any
                    // other code, the error body is parsed as a LoginResponse and its message is
                    // shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mErrorResponse = response.errorBody().string();
                            // An empty error body shows nothing. Read and parse errors are caught
                            // and only printed.
                            if (!TextUtils.isEmpty(mErrorResponse)) {
                                Gson mGson = new Gson();
                                LoginResponse mResponse;
                                mResponse = mGson.fromJson(mErrorResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PeriodicTaskListResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                // On a transport failure the dialog is dismissed and the connection toast shows;
                // the list keeps its previous contents.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }


    /**
     * Passes the tapped item and its 1-based position to the detail screen, so row index 0 is sent
     * as number 1.
     */
    private OPSWorkOrderListAdapter.OnItemClickListener onItemClickListener = new OPSWorkOrderListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int index, AllPeriodicTaskList item) {
            Intent intent = new Intent(VelsaNixApp.getAppContext(), OPSWorkOrderDetailActivity.class);
            intent.putExtra(OPSWorkOrderDetailActivity.TAG_DATA, item);
            intent.putExtra(OPSWorkOrderDetailActivity.TAG_NUMBER, index + 1);
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads with the current filters only when the detail screen reports RESULT_OK, and
        // shows the offline dialog instead when there is no network.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (isNetworkAvailable()) {
                    getServerData();
                } else {
                    showAlertDialog();
                }
            }
        }
    }
}
