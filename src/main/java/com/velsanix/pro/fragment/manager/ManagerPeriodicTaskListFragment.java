/*
 * Loads a manager's periodic task list from the task service and shows it in a RecyclerView, with
 * a text view that appears instead when the list is empty. The start date, end date and client id
 * come in through the argument bundle, and getServerData sends them with the organization id and
 * any chosen location, area and status filters as a list of header key/value pairs. The filter
 * menu opens a bottom sheet filled with the current filters. The sheet returns new values through
 * filterCallback, which stores them and reloads. The results go into the shared mList, which the
 * adapter displays, and each response callback updates the empty view and list visibility.
 */
package com.velsanix.pro.fragment.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.manager.ManagerTaskListAdapter;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.ManagerTaskDetailActivity;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.manager.MainMenuData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment state is kept in plain fields: the filter fields feed each request, and mList holds the
 * latest results.
 */
public class ManagerPeriodicTaskListFragment extends BaseFragment {
    public static int REQUEST_CODE = 555;
    /**
     * Starts empty, is set from the arguments in onCreate and replaced by the filter sheet; it is
     * sent as start_date and shown in txtDate.
     */
    private String startDateUser = "";
    private String endDateUser = "";
    private RecyclerView recyclerview;
    private TextView emptryView;
    private TextView txtTitle, txtDate;
    /**
     * Bundle keys that newInstance writes and onCreate reads, so both sides must use the same
     * constants.
     */
    public static String TAG_START_DATE = "START_DATE";
    public static String TAG_END_DATE = "END_DATE";
    public static String TAG_CLIENT_ID = "CLIENT_ID";
    /**
     * Read from the arguments; it stays 0 when no arguments were supplied. The item click check
     * compares menu entries against it.
     */
    private int clientID;
    /**
     * Stays null unless the saved menu list is non-empty, and in that case item clicks open
     * nothing.
     */
    private List<MainMenuData> mainMenuDataList;

    /**
     * -999 marks a filter as unset: getServerData leaves out its header while the value is -999,
     * and the filter sheet receives it as is.
     */
    private int myLocationId = -999;
    private int myAreaId = -999;
    private int myTaskStatus = -999;
    /**
     * The adapter gets this same list instance, so it is cleared and refilled in place rather than
     * replaced; a new list would leave the adapter showing the old data.
     */
    private ArrayList<TaskDetailModel> mList = new ArrayList<>();
    ManagerTaskListAdapter taskListAdapter;
    /**
     * Receives the filter sheet's choices. Only the two methods with bodies change state or
     * reload; the others ignore their input.
     */
    MessageData filterCallback = new MessageData() {
        @Override
        public void setMessage(String mStartDate, String mEndDate) {
            // When offline, the stored dates stay unchanged and no request is made, so the screen
            // keeps its earlier filters and results.
            if (isNetworkAvailable()) {
                startDateUser = mStartDate;
                endDateUser = mEndDate;
                // The header label is refreshed before the request, so it shows the new range even
                // while the reload is in flight.
                txtDate.setText(startDateUser + " to " + endDateUser);
                getServerData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setStartDate(String strStartDate) {

        }

        @Override
        public void setAllInfo(String selectedStartDate, String selectedEndDate,
                               int LocationId, int AreaId) {

        }

        @Override
        public void setAllInfoWithTaskType(String selectedStartDate, String selectedEndDate,
                                           int LocationId, int AreaId, int taskType) {

        }

        @Override
        public void setAllInfoCategory(String selectedStartDate, String selectedEndDate,
                                       String category) {

        }

        @Override
        public void setOrganization(int organizationId) {

        }

        @Override
        public void setAllInfoOrganization(String selectedStartDate, String selectedEndDate,
                                           int organizationId) {

        }

        @Override
        public void setAllInfoWithTaskStatus(String mStartDate, String mEndDate, int LocationId, int AreaId, int TaskStatus) {
            // Location, area and status are copied exactly as given, so a value of -999 from the
            // sheet clears that filter on the next request.
            if (isNetworkAvailable()) {
                startDateUser = mStartDate;
                endDateUser = mEndDate;

                myLocationId = LocationId;
                myAreaId = AreaId;
                myTaskStatus = TaskStatus;
                txtDate.setText(startDateUser + " to " + endDateUser);
                getServerData();
            } else {
                showAlertDialog();
            }
        }
    };

    /**
     * Creates the fragment with its date range and client id in the argument bundle, so the values
     * survive when the system recreates the fragment; onCreate reads them back.
     */
    public static ManagerPeriodicTaskListFragment newInstance(String start_date, String end_date
            , int clientId) {
        ManagerPeriodicTaskListFragment fragment = new ManagerPeriodicTaskListFragment();
        Bundle args = new Bundle();
        args.putString(TAG_START_DATE, start_date);
        args.putString(TAG_END_DATE, end_date);
        args.putInt(TAG_CLIENT_ID, clientId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the dates keep their empty defaults and clientID stays 0.
        if (getArguments() != null) {
            startDateUser = getArguments().getString(TAG_START_DATE);
            endDateUser = getArguments().getString(TAG_END_DATE);
            clientID = getArguments().getInt(TAG_CLIENT_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the upcoming-task menu and turns on its filter item, which
        // onOptionsItemSelected handles.
        inflater.inflate(R.menu.upcoming_task, menu);
        MenuItem item = menu.findItem(R.id.mnuFilter);
        if (item != null) {
            item.setVisible(true);
            item.setEnabled(true);
        }
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manager_list, container, false);
        // Preferences.getMenuList is read twice here; the field is set only when the result has at
        // least one entry.
        if (Preferences.getMenuList(getContext()) != null && Preferences.getMenuList(getContext()).size() > 0) {
            mainMenuDataList = Preferences.getMenuList(getContext());
        }
        // The host activity must be a ManagerMainActivity, or this cast throws ClassCastException.
        if (getActivity() != null) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));

        }
        setHasOptionsMenu(true);
        // init must run before getServerData, because the response callbacks use taskListAdapter,
        // emptryView and recyclerview.
        init(rootView);
        if (isNetworkAvailable()) {
            getServerData();
        } else {
            showAlertDialog();
        }
        return rootView;
    }

    /**
     * Builds the request filters and fetches the task list asynchronously. A progress dialog shows
     * until a response or failure arrives. Each call replaces the list's contents on success or on
     * an HTTP error.
     */
    private void getServerData() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderData = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        // The organization id is read from preferences on every call, so a changed organization is
        // picked up on the next reload.
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mHeaderData.add(headerData);
        HeaderData headerData1 = new HeaderData();
        headerData1.setKeyName("start_date");
        headerData1.setValueName(startDateUser);
        mHeaderData.add(headerData1);
        HeaderData headerData2 = new HeaderData();
        headerData2.setKeyName("end_date");
        headerData2.setValueName(endDateUser);
        mHeaderData.add(headerData2);
        // Each optional filter adds one pair. For example, location 3 with area and status unset
        // gives four pairs: org_id, start_date, end_date and location_id "3".
        if (myLocationId != -999) {
            HeaderData headerData3 = new HeaderData();
            headerData3.setKeyName("location_id");
            headerData3.setValueName(String.valueOf(myLocationId));
            mHeaderData.add(headerData3);
        }
        if (myAreaId != -999) {
            HeaderData headerData3 = new HeaderData();
            headerData3.setKeyName("area_id");
            headerData3.setValueName(String.valueOf(myAreaId));
            mHeaderData.add(headerData3);
        }
        if (myTaskStatus != -999) {
            HeaderData headerData3 = new HeaderData();
            headerData3.setKeyName("status_id");
            headerData3.setValueName(String.valueOf(myTaskStatus));
            mHeaderData.add(headerData3);
        }
        // The serialized JSON is only logged; the request itself gets the HeaderData list.
        String mRequestJSON = new Gson().toJson(mHeaderData);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);
        // getTaskList takes no parameters, so the filters reach the server only through the header
        // list handed to createService here.
        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.taskservice.example/api/v1/", true, mHeaderData);
        Call<ManagerGeneralResponse> call = apiService.getTaskList();
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // Once the fragment is detached the result is dropped, so no view or dialog is
                // touched without an activity.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ManagerGeneralResponse generalResponse = response.body();
                    // Clearing first makes each response replace the list. If the last query
                    // returned 5 tasks and this one returns none, the list ends empty and the
                    // empty view shows.
                    mList.clear();
                    if (generalResponse.getTaskInfo() != null &&
                            generalResponse.getTaskInfo().getIssues() != null &&
                            generalResponse.getTaskInfo().getIssues().size() > 0) {
                        mList.addAll(generalResponse.getTaskInfo().getIssues());
                    }
                    taskListAdapter.setMoreDataAvailable(true);
                    taskListAdapter.notifyDataChanged();
                    // The visibility is set here as well as in the data observer, so the empty
                    // view is correct even when the adapter sends no change notification.
                    if (taskListAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For status codes listed in Constant.mErrorCode, the old results are dropped
                    // and the connection toast is shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mList.clear();
                        taskListAdapter.notifyDataChanged();
                        if (taskListAdapter.getItemCount() == 0) {
                            emptryView.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            emptryView.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                        }
                        showInternetDownToast();
                    } else {
                        // Any other error status also clears the list, then tries to show the
                        // server's message.
                        mList.clear();
                        taskListAdapter.notifyDataChanged();
                        if (taskListAdapter.getItemCount() == 0) {
                            emptryView.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            emptryView.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                        }
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse to read its message; any
                            // failure in reading or parsing is caught and only printed, so no
                            // toast appears.
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                Gson gson = new Gson();
                                LoginResponse responseObj = gson.fromJson(responseString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), responseObj.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (taskListAdapter.getItemCount() == 0) {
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
     * Opens the filter sheet from the filter menu item; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuFilter:
                // The sheet is filled with the current dates, location, area and status, including
                // -999 for unset values, so it opens with the active filters.
                BottomSheetInfo sheetInfo = new BottomSheetInfo();
                sheetInfo.setStartDateShow(true);
                sheetInfo.setStartDate(startDateUser);
                sheetInfo.setEndDateShow(true);
                sheetInfo.setEndDate(endDateUser);
                sheetInfo.setLocationShow(true);
                sheetInfo.setLocationId(myLocationId);
                sheetInfo.setAreaShow(true);
                sheetInfo.setAreaId(myAreaId);
                sheetInfo.setTaskStatusShow(true);
                sheetInfo.setTaskStatusId(myTaskStatus);
                BottomSheetFragment addPhotoBottomDialogFragment =
                        new BottomSheetFragment();
                // filterCallback is passed to the sheet, so its choices come back through
                // setMessage or setAllInfoWithTaskStatus, which reload the list.
                addPhotoBottomDialogFragment.BottomSheetFragment(filterCallback, sheetInfo);
                addPhotoBottomDialogFragment.show(getChildFragmentManager(),
                        "Bottom Sheet Dialog Fragment");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the views and sets up the task list.
     *
     * @param rootView the root view
     */
    private void init(View rootView) {
        recyclerview = rootView.findViewById(R.id.recyclerview);
        emptryView = rootView.findViewById(R.id.emptryView);
        txtTitle = rootView.findViewById(R.id.txtTitle);
        txtDate = rootView.findViewById(R.id.txtDate);
        txtTitle.setText(getString(R.string.title_activity_task_status));
        // Shows the date range from the arguments before the first response arrives.
        txtDate.setText(startDateUser + " to " + endDateUser);

        // Passing mList by reference is what lets the response callbacks update the display by
        // changing that list.
        taskListAdapter = new ManagerTaskListAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener);
        // The load-more callback only posts an empty Runnable, so scrolling to the end loads no
        // further data.
        taskListAdapter.setLoadMoreListener(new ManagerTaskListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // On each onChanged notification, switches between the empty view and the list based on
        // the adapter's item count.
        taskListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + taskListAdapter.getItemCount());
                if (taskListAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        // A vertical linear layout, a divider decoration and the default animator set how the rows
        // look before the adapter is attached.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(
                VelsaNixApp.getAppContext()
        ));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(taskListAdapter);
    }


    /**
     * Opens the detail screen for a tapped task only if the saved menu list grants it. A matching
     * entry needs parent menu id 6, equal to clientID, access "true" and value "task_details",
     * with both strings compared ignoring case.
     */
    private ManagerTaskListAdapter.OnItemClickListener onItemClickListener = new ManagerTaskListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View childView, int position, TaskDetailModel mTaskTypeModel) {
            if (mainMenuDataList != null && mainMenuDataList.size() > 0) {
                for (int i = 0; i < mainMenuDataList.size(); i++) {
                    if (mainMenuDataList.get(i).getParent_menu_id() == clientID &&
                            mainMenuDataList.get(i).getParent_menu_id() == 6 &&
                            mainMenuDataList.get(i).getAccess().equalsIgnoreCase("true") &&
                            mainMenuDataList.get(i).getValue().equalsIgnoreCase("task_details")) {
                        Intent myIntent = new Intent(VelsaNixApp.getAppContext(), ManagerTaskDetailActivity.class);
                        myIntent.putExtra(ManagerTaskDetailActivity.TAG_DATA, mTaskTypeModel);
                        // The adapter position is zero-based, so the first row goes to the detail
                        // screen as number 1.
                        myIntent.putExtra(ManagerTaskDetailActivity.TAG_NUMBER, position + 1);
                        myIntent.putExtra(ManagerTaskDetailActivity.TAG_TASK_TYPE, false);
                        // Marks the opened task as coming from the periodic list, and
                        // TAG_TASK_TYPE false goes with it.
                        myIntent.putExtra(ManagerTaskDetailActivity.TAG_TYPE, "periodic");
                        startActivity(myIntent);
                    }
                }
            }
        }
    };
}
