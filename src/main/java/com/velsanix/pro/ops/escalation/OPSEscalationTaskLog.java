/*
 * Shows the escalation task list for one module type. onCreate reads the type from the launching
 * intent, init titles the screen from it and binds an empty list, then getServerData fetches tasks
 * from the server. A successful reply replaces mTaskList and rebuilds the adapter through
 * adapterSet. The filter menu opens a bottom sheet that offers only an organization choice, and
 * its setOrganization callback stores the chosen id in myOrgId and fetches again. Order matters:
 * strModule must be read before init, which compares it, and before the request, which sends it.
 */
package com.velsanix.pro.ops.escalation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.ops.OPSEscalationTaskAdapter;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.ops.AllPeriodicTaskList;
import com.velsanix.pro.model.ops.PeriodicTaskListResponse;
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

public class OPSEscalationTaskLog extends BaseActivity {

    private TextView emptryView;
    private RecyclerView recyclerview;
    private OPSEscalationTaskAdapter mAdapter;
    /**
     * Rows on screen; each successful fetch replaces it with a new list, so adapterSet must run
     * afterwards to bind that new instance.
     */
    private ArrayList<AllPeriodicTaskList> mTaskList = new ArrayList<>();
    /**
     * Module type from the TAG_MODULE_NAME extra; it picks the title in init and is sent as the
     * type parameter.
     */
    private String strModule;
    public static String TAG_MODULE_NAME = "module";
    private TextView txtTitle;
    private String startDateUser = "",endDateUser = "";
    /**
     * -999 means no organization is picked, which getServerData sends as org_id "All";
     * setOrganization replaces it with the chosen id.
     */
    private int myOrgId = -999;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escalation_task);

        // A missing key gives an empty string, which matches no title. With no extras at all
        // strModule stays null, and init calls strModule.equals, so callers must always pass
        // extras.
        try {
            if (getIntent().getExtras() != null) {
                strModule = getIntent().getExtras().getString(TAG_MODULE_NAME, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        actionBar();

        // init must run before getServerData, because the response callback uses recyclerview and
        // emptryView, which init looks up.
        init();

        getServerData();

    }

    /**
     * Builds a fresh adapter around the current mTaskList and attaches it. It then shows either
     * the list or the empty-state text. It is posted with runOnUiThread so the view changes run on
     * the UI thread whichever caller invokes it.
     */
    private void adapterSet() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mAdapter = new OPSEscalationTaskAdapter(VelsaNixApp.getAppContext(), mTaskList, onItemClickListener,strModule);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerview.setLayoutManager(mLayoutManager);
                if (recyclerview.getItemDecorationCount() == 0) {
                    recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
                }
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                recyclerview.setAdapter(mAdapter);

                // Zero rows, as right after init, shows emptryView and hides the list; otherwise
                // the reverse.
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

    /**
     * Row clicks are received but do nothing.
     */
    private OPSEscalationTaskAdapter.OnItemClickListener onItemClickListener = new OPSEscalationTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, AllPeriodicTaskList taskList) {
        }
    };

    /**
     * Builds the request parameters as key/value HeaderData entries, hands them to
     * ServiceGenerator.createService, and loads the escalation list asynchronously. For example,
     * with myOrgId 12 and module "sensors" the entries are org_id=12, user_id=the stored user id
     * and type=sensors. With no organization picked, org_id is "All".
     */
    private void getServerData() {

        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mData = new HeaderData();
        if (myOrgId != -999) {
            mData = new HeaderData();
            mData.setKeyName("org_id");
            mData.setValueName(String.valueOf(myOrgId));
            mRequestJSON.add(mData);
        }else{
            mData = new HeaderData();
            mData.setKeyName("org_id");
            mData.setValueName("All");
            mRequestJSON.add(mData);
        }

        mData = new HeaderData();
        mData.setKeyName("user_id");
        mData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mData);

        mData = new HeaderData();
        mData.setKeyName("type");
        mData.setValueName(strModule);
        mRequestJSON.add(mData);

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        // Both callbacks dismiss this dialog unless the activity is already finishing.
        showProgressDialog();

        VelsaNixAppService updateDeviceToken = ServiceGenerator.createService(getApplicationContext(),
                VelsaNixAppService.class, "https://api.taskapp.example/api/v1/", true, mRequestJSON);

        Call<PeriodicTaskListResponse> call = updateDeviceToken.getEsacalationTasksList();
        call.enqueue(new Callback<PeriodicTaskListResponse>() {
            @Override
            public void onResponse(Call<PeriodicTaskListResponse> call, Response<PeriodicTaskListResponse> response) {
                // The reply can arrive after the user has left, so all UI work is skipped once the
                // activity is finishing.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    PeriodicTaskListResponse mPeriodicTaskListResponse = response.body();
                    // A null or empty task list from the server still produces an empty mTaskList,
                    // so the empty-state text appears.
                    if (mPeriodicTaskListResponse.getAllPeriodicTask() != null && mPeriodicTaskListResponse.getAllPeriodicTask().size() > 0) {
                        mTaskList = new ArrayList<>();
                        mTaskList.addAll(mPeriodicTaskListResponse.getAllPeriodicTask());
                    } else {
                        mTaskList = new ArrayList<>();
                    }
                    adapterSet();

                } else {
                    // Codes in Constant.mErrorCode are treated as connectivity trouble. Any other
                    // failure code has its error body parsed as a LoginResponse, and that
                    // response's message is toasted.
                    if (Constant.mErrorCode.contains(response.code())){
                        showInternetDownToast();
                    }else {
                        // Any exception while reading or parsing the error body is only printed,
                        // so the user sees no message.
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorMessage = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorMessage)) {
                                Gson gson = new Gson();
                                LoginResponse mResponse = gson.fromJson(errorMessage, LoginResponse.class);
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
                // A transport failure closes the progress dialog and shows the connection toast;
                // the previously shown list stays unchanged.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                showInternetDownToast();
            }
        });


    }

    private void init() {

        // startDateUser is one month before today in yyyy-MM-dd form. Calendar clamps the day, so
        // the 31st of a month becomes the last day of a shorter previous month. endDateUser comes
        // from MyUtils.getCurrentDate.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);

        startDateUser = dateFormat.format(cal.getTime());
        endDateUser = MyUtils.getCurrentDate();

        recyclerview = (RecyclerView) OPSEscalationTaskLog.this.findViewById(R.id.recyclerview);
        emptryView = (TextView) OPSEscalationTaskLog.this.findViewById(R.id.emptryView);
        txtTitle = (TextView) OPSEscalationTaskLog.this.findViewById(R.id.txtTitle);

        // Maps each known module type to its screen title; any other type leaves the title the
        // layout defines.
        if (strModule.equals("crewsupertask")){
            txtTitle.setText(getString(R.string.nav_crew_supertask));
        }else if (strModule.equals("servicerequest")){
            txtTitle.setText(getString(R.string.nav_service_request));
        }
        else if (strModule.equals("activitylogs")){
            txtTitle.setText(getString(R.string.nav_issue_log));
        }
        else if (strModule.equals("cleaning")){
            txtTitle.setText(getString(R.string.periodic_cleaning));
        }else  if (strModule.equals("washroompanel")){
            txtTitle.setText(getString(R.string.nav_washroom_panel));
        }else if (strModule.equals("sensors")) {
            txtTitle.setText(getString(R.string.nav_sensor));
        }else if (strModule.equals("workorder")) {
            txtTitle.setText(getString(R.string.periodic_work_order));
        }

        // Binds the still-empty list so the empty-state text shows until the server replies.
        adapterSet();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        // The filter item is forced visible and enabled whatever the inflated menu declares.
        MenuItem itemList = menu.findItem(R.id.mnuFilter);
        if (itemList != null) {
            itemList.setVisible(true);
            itemList.setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mnuFilter) {
            // The sheet hides both date pickers and shows only the organization choice,
            // preselected with the current myOrgId.
            BottomSheetInfo info = new BottomSheetInfo();
            info.setStartDateShow(false);
            info.setEndDateShow(false);
            info.setOrganizationShow(true);
            info.setOrganizationId(myOrgId);

            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            bottomSheetFragment.BottomSheetFragment(organizationFilterListener,info);
            bottomSheetFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only setOrganization acts; every other callback from the sheet is ignored.
     */
    MessageData organizationFilterListener = new MessageData() {
        @Override
        public void setAllInfo(String orgName, String categoryName, int mainId, int subId) {

        }

        @Override
        public void setAllInfoWithTaskType(String orgName, String categoryName, int mainId, int subId, int orgId) {

        }

        @Override
        public void setAllInfoWithTaskStatus(String orgName, String categoryName, int mainId, int subId, int orgId) {

        }

        @Override
        public void setAllInfoCategory(String category, String SubCategory, String unitName) {

        }

        @Override
        public void setAllInfoOrganization(String categoryName, String subCategoryName, int subId) {

        }

        @Override
        public void setOrganization(int orgId) {
            // Offline, the choice is dropped and an alert shown, so myOrgId keeps its old value
            // and the next sheet preselects that.
            if (isNetworkAvailable()){
                myOrgId = orgId;
                getServerData();
            }else {
                showAlertDialog();
            }
        }

        @Override
        public void setStartDate(String setDate) {

        }

        @Override
        public void setMessage(String msg, String type) {

        }
    };
}
