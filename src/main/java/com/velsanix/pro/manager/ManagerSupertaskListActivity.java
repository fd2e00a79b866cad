/*
 * Shows a manager's list of supertasks loaded from the backend for a date range and an optional
 * category. onCreate builds the views, wires the adapter to the shared mList, and fetches data
 * only when a network is available. The filter menu opens a bottom sheet seeded with the current
 * range and category. Its callback stores the new values and calls getReassignData again.
 * getReassignData sends the organization, dates and category to ServiceGenerator as key-value
 * pairs, refills mList in place and refreshes the adapter. Tapping a row opens
 * ManagerTaskDetailActivity for that task.
 */
package com.velsanix.pro.manager;

import android.content.Intent;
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
import com.velsanix.pro.adapter.manager.ManagerSupertaskTaskAdapter;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ReassignListResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerSupertaskListActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private TextView emptryView;
    private TextView txtTitle, txtDate;
    ManagerSupertaskTaskAdapter taskAdapter;
    /**
     * Handed to the adapter at construction and refilled in place by getReassignData, which then
     * calls notifyDataChanged rather than giving the adapter a new list.
     */
    private ArrayList<TaskDetailModel> mList = new ArrayList<TaskDetailModel>();
    /**
     * Dates are yyyy-MM-dd strings. The value "select_category" means no category filter: while
     * mCategoryId holds it, getReassignData leaves the category key out.
     */
    private String startDateUser = "", endDateUser = "", mCategoryId = "select_category";

    public static int REQUEST_CODE = 555;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_supertask_list);
        actionBar();
        initView();
        initListener();
        // When offline only the alert is shown and no request is made, so the list stays empty
        // until a filter is applied while online.
        if (isNetworkAvailable()) {
            getReassignData();
        } else {
            showAlertDialog();
        }
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtTitle.setText(getString(R.string.title_activity_service_request_list));
        // The default range runs from one month before now up to MyUtils.getCurrentDate().
        endDateUser = MyUtils.getCurrentDate();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        // Calendar.add clamps the day of month when the earlier month is shorter, so the 31st of a
        // month that follows a 30-day month gives the 30th.
        c.add(Calendar.MONTH, -1);
        startDateUser = dateFormat.format(c.getTime());
        // The date label uses single spaces around "to" here; the filter callbacks rewrite it with
        // wider spacing.
        txtDate.setText(startDateUser + " to " + endDateUser);
    }

    private void initListener() {
        taskAdapter = new ManagerSupertaskTaskAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener, 111);
        // onChanged fires for full data-set changes, so every refresh also switches between the
        // empty view and the list based on the item count.
        taskAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + taskAdapter.getItemCount());
                if (taskAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(taskAdapter);
    }

    /**
     * Opens the detail screen with the tapped model, a 1-based row number (position 0 becomes 1),
     * task-type false and the type string "supertask".
     */
    private ManagerSupertaskTaskAdapter.OnItemClickListener onItemClickListener = new ManagerSupertaskTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, TaskDetailModel model) {
            Intent intent = new Intent(VelsaNixApp.getAppContext(), ManagerTaskDetailActivity.class);
            intent.putExtra(ManagerTaskDetailActivity.TAG_DATA, model);
            intent.putExtra(ManagerTaskDetailActivity.TAG_NUMBER, (position + 1));
            intent.putExtra(ManagerTaskDetailActivity.TAG_TASK_TYPE, false);
            intent.putExtra(ManagerTaskDetailActivity.TAG_TYPE, "supertask");
            startActivity(intent);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        // Null-checked because the inflated menu may not contain the filter item; when present it
        // is forced visible and enabled.
        MenuItem mItem = menu.findItem(R.id.mnuFilter);
        if (mItem != null) {
            mItem.setVisible(true);
            mItem.setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    // Handle item selection
        switch (item.getItemId()) {
            case R.id.mnuFilter:
                // The sheet is seeded with the current dates and category and shows all three
                // pickers, so it opens on the filter already in effect.
                BottomSheetInfo info = new BottomSheetInfo();
                info.setStartDateShow(true);
                info.setStartDate(startDateUser);
                info.setEndDateShow(true);
                info.setEndDate(endDateUser);
                info.setCategoryShow(true);
                info.setCategoryId(mCategoryId);

                BottomSheetFragment bottomSheetDialogFragment = new BottomSheetFragment();
                // Hands the callback and seed info to the fragment before show, so its choices
                // come back through filterCallback.
                bottomSheetDialogFragment.BottomSheetFragment(filterCallback, info);
                bottomSheetDialogFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only setMessage and setAllInfoCategory act on the sheet's result; every other callback is
     * ignored.
     */
    MessageData filterCallback = new MessageData() {
        @Override
        public void setMessage(String start_date, String end_date) {
            // The new dates are stored only when online. When offline the choice is dropped and
            // the earlier range stays in effect.
            if (isNetworkAvailable()) {
                // setMessage receives the start and end dates and leaves mCategoryId unchanged.
                startDateUser = start_date;
                endDateUser = end_date;
                txtDate.setText(startDateUser + "   to   " + endDateUser);
                getReassignData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfo(String start_date, String end_date, int active_supervisor, int active_panel) {
            //Do nothing
        }

        @Override
        public void setAllInfoWithTaskStatus(String start_date, String end_date, int active_supervisor, int active_panel, int task_status) {
            //Do nothing
        }

        @Override
        public void setAllInfoWithTaskType(String start_date, String end_date, int active_supervisor, int active_panel, int task_type) {
            //Do nothing
        }

        @Override
        public void setAllInfoCategory(String start_date, String end_date, String category) {
            if (isNetworkAvailable()) {
                startDateUser = start_date;
                endDateUser = end_date;
                // A category of "select_category" here clears the category filter on the next
                // request.
                mCategoryId = category;
                txtDate.setText(startDateUser + "   to   " + endDateUser);
                getReassignData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfoOrganization(String start_date, String end_date, int organization) {
            //Do nothing
        }

        @Override
        public void setOrganization(int code) {
            //Do nothing
        }

        @Override
        public void setStartDate(String startdate) {
            //Do nothing
        }
    };

    /**
     * Builds the key-value list from the organization id, the date range and the optional
     * category, creates the service with it, and fetches asynchronously. The callbacks then
     * replace mList and toggle the empty view for success, listed error codes and other errors.
     */
    private void getReassignData() {
        // The dialog is dismissed in both callbacks, except when the activity is already
        // finishing.
        showProgressDialog();


        ArrayList<HeaderData> headerList = new ArrayList<HeaderData>();
        HeaderData mOrgId = new HeaderData();
        mOrgId.setKeyName("org_id");
        mOrgId.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerList.add(mOrgId);

        HeaderData mStartTime = new HeaderData();
        mStartTime.setKeyName("start_date");
        mStartTime.setValueName(startDateUser);
        headerList.add(mStartTime);

        HeaderData mEndTime = new HeaderData();
        mEndTime.setKeyName("end_date");
        mEndTime.setValueName(endDateUser);
        headerList.add(mEndTime);

        // The comparison ignores case, so any casing of the sentinel also omits the category.
        if (!mCategoryId.equalsIgnoreCase("select_category")) {
            HeaderData mCatId = new HeaderData();
            mCatId.setKeyName("category");
            mCatId.setValueName(mCategoryId);
            headerList.add(mCatId);
        }

        // A new service is created on every call, so the current dates and category go into each
        // request.
        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.backend.example/api/v1/", true, headerList);

        mService.getSupertaskList().enqueue(new Callback<ReassignListResponse>() {
            @Override
            public void onFailure(Call<ReassignListResponse> call, Throwable t) {
                // Returns early when the activity is finishing so no views or dialogs are touched
                // after it closes.
                if (isFinishing()) return;
                // On a transport failure the empty view is shown and mList keeps its previous
                // rows.
                emptryView.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ReassignListResponse> call, Response<ReassignListResponse> response) {
                if (isFinishing()) return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ReassignListResponse model = response.body();
                    // The old rows are cleared first, so a success with no issues leaves the list
                    // empty.
                    mList.clear();
                    if (model.getIssues().size() > 0) {
                        mList.addAll(model.getIssues());
                    }
                    taskAdapter.setMoreDataAvailable(true);
                    taskAdapter.notifyDataChanged();
                    // Applies the same item-count rule as the observer directly after the refresh.
                    if (taskAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    mList.clear();
                    taskAdapter.notifyDataChanged();
                    if (taskAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    showInternetDownToast();
                } else {
                    // For any other error the list is cleared, and the error body is parsed as a
                    // LoginResponse so its message can be toasted.
                    mList.clear();
                    taskAdapter.notifyDataChanged();
                    if (taskAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // An OkHttp error body can be read only once, so it is stored in a string
                        // before parsing. An empty body shows no toast, and parse or read failures
                        // are caught and printed.
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse resp = new Gson().fromJson(error, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), resp.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
