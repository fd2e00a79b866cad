/*
 * Shows a manager's list of washroom feedback records for a date range, optionally narrowed by
 * location, area and rating. The host passes the dates and a client id through newInstance, and
 * onCreate reads them back. onCreateView then loads the saved menu list, builds the views and
 * adapter in init, and calls getServerData, which fills mList from the server and toggles between
 * the list and an empty-state label. The filter option opens a bottom sheet whose filterListener
 * writes the new filter values into the shared fields and fetches again. Tapping a row opens the
 * detail screen only when the saved menu grants the washroom summary entry.
 */
package com.velsanix.pro.fragment.manager;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.manager.ManagerWashRoomFeedbackListAdapter;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.ManagerWashRoomDetailActivity;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.manager.MainMenuData;
import com.velsanix.pro.model.manager.ManagerWashRoomData;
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

public class ManagerWashRoomFeedbackListFragment extends BaseFragment {

    public static int REQUEST_CODE = 555;
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them, so both sides must use these same constants.
     */
    public static String TAG_START_DATE = "START_DATE";
    public static String TAG_END_DATE = "END_DATE";
    public static String TAG_CLIENT_ID = "CLIENT_ID";

    private ManagerWashRoomFeedbackListAdapter mAdapter;
    private RecyclerView recyclerview;
    /**
     * emptryView takes the list's place whenever the adapter reports zero items; the two views are
     * always switched together.
     */
    private TextView emptryView, txtTitle, txtDate;

    /**
     * Filled from Preferences in onCreateView; if the preferences hold no menu it stays null and
     * row taps do nothing.
     */
    private List<MainMenuData> mainMenuDataList;
    /***Date params*/
    private String startDateUser = "", endDateUser = "";
    /**
     * -999 means the filter is not set, so getServerData leaves out location_id, area_id or
     * rating_value while the field still holds it. myTaskRating uses 1 for POOR and 2 for AVERAGE.
     */
    private int myLocationId = -999, myAreaId = -999, myTaskRating = -999;
    private int clientID;
    /**
     * Passed to the adapter in init. Every response path clears and refills this same instance
     * instead of assigning a new list, then asks the adapter to refresh.
     */
    private ArrayList<ManagerWashRoomData> mList = new ArrayList<>();


    /**
     * Builds key/value pairs from the current filter fields and hands them to
     * ServiceGenerator.createService for a fresh service, then enqueues the call. The progress
     * dialog shown here is dismissed in both callbacks, but only while the fragment is still
     * attached.
     */
    private void getServerData() {
        showProgressDialog();

        ArrayList<HeaderData> mRequestList = new ArrayList<>();

        // org_id always comes from the stored organization id, and start_date and end_date are
        // always sent, even when they hold the empty defaults.
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mRequestList.add(headerData);

        headerData = new HeaderData();
        headerData.setKeyName("start_date");
        headerData.setValueName(startDateUser);
        mRequestList.add(headerData);

        headerData = new HeaderData();
        headerData.setKeyName("end_date");
        headerData.setValueName(endDateUser);
        mRequestList.add(headerData);

        if (myLocationId != -999) {
            headerData = new HeaderData();
            headerData.setKeyName("location_id");
            headerData.setValueName(String.valueOf(myLocationId));
            mRequestList.add(headerData);
        }

        if (myAreaId != -999 ) {
            headerData = new HeaderData();
            headerData.setKeyName("area_id");
            headerData.setValueName(String.valueOf(myAreaId));
            mRequestList.add(headerData);
        }

        // The rating number is turned into text here, so 2 sends "AVERAGE". Any other set value,
        // such as 3, sends an empty rating_value.
        if (myTaskRating != -999) {
            String myRatingValue = "";
            if (myTaskRating == 1){
                myRatingValue = "POOR";
            }else if (myTaskRating == 2){
                myRatingValue = "AVERAGE";
            }

            headerData = new HeaderData();
            headerData.setKeyName("rating_value");
            headerData.setValueName(myRatingValue);
            mRequestList.add(headerData);
        }

        // Logs the outgoing pairs as JSON so the filters actually sent can be checked.
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestList));

        // A new service is created on every call, so each fetch carries the pair list built just
        // above with the latest filter values.
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroomapi.example/api/v1/", true, mRequestList);
        Call<ManagerGeneralResponse> mCallRequest = velsaNixAppService.getWashRoomStatus();

        // Retrofit runs the call in the background and delivers these callbacks on the Android
        // main thread, which is why they can update views directly.
        mCallRequest.enqueue(new Callback<ManagerGeneralResponse>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // If the fragment is no longer attached, it returns before touching any view. In
                // that case the progress dialog is left as it is.
                if (getActivity()==null){
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ManagerGeneralResponse mGeneralResponse = response.body();
                    // The list is replaced rather than appended to, so each fetch shows only the
                    // latest response. A response with no feedback leaves it empty and brings up
                    // the empty view.
                    mList.clear();
                    if (mGeneralResponse.getWashroomFeedback().size() > 0) {
                        mList.addAll(mGeneralResponse.getWashroomFeedback());
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();

                    // Visibility is set here as well as in the adapter observer, so the empty
                    // state is right even if the adapter's refresh does not reach onChanged.
                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    mList.clear();
                    mAdapter.notifyDataChanged();
                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    showInternetDownToast();
                } else {
                    // Any other error status clears the list, then parses the error body as a
                    // LoginResponse and toasts its message. Failing to read or parse the body is
                    // caught and printed, so the only loss is the toast.
                    mList.clear();
                    mAdapter.notifyDataChanged();
                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    try {
                        Logger.e("@@@Unsuccessfull");

                        String errorBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorBody)) {
                            LoginResponse loginResponse = new Gson().fromJson(errorBody, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                // Covers failures with no HTTP response, such as network or conversion errors. The
                // list is emptied the same way, but no message is shown.
                if (getActivity()==null){
                    return;
                }

                dismissProgressDialog();
                mList.clear();
                mAdapter.notifyDataChanged();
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
     * Binds the views and creates the adapter over mList. It must run before getServerData,
     * because the response callbacks use mAdapter, emptryView and recyclerview.
     */
    private void init(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        emptryView = view.findViewById(R.id.emptryView);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtDate = view.findViewById(R.id.txtDate);

        txtTitle.setText(getString(R.string.title_activity_washroom));

        // Shows the range as start, the lbl_to string, then end. For example, dates A and B show
        // "A <lbl_to> B". filterListener repeats this line whenever the dates change.
        txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);

        mAdapter = new ManagerWashRoomFeedbackListAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener);

        mAdapter.setLoadMoreListener(new ManagerWashRoomFeedbackListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        // no paging: the whole list is loaded at once
                    }
                });
            }
        });

        // Switches between the empty view and the list whenever the adapter reports a full data
        // change, and logs the current count.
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
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));// use when item line is require
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Opens ManagerWashRoomDetailActivity with the tapped item only for a menu entry whose
     * parent_menu_id equals clientID and also equals 12, with access "true" and value
     * "washroom_summary". So with any clientID other than 12, taps do nothing.
     */
    private ManagerWashRoomFeedbackListAdapter.OnItemClickListener onItemClickListener = new ManagerWashRoomFeedbackListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos, ManagerWashRoomData item) {
            if (mainMenuDataList != null && mainMenuDataList.size() > 0) {
                for (int i=0;i<mainMenuDataList.size();i++){
                    if (mainMenuDataList.get(i).getParent_menu_id() == clientID){
                        if (mainMenuDataList.get(i).getParent_menu_id() == 12){
                            if (mainMenuDataList.get(i).getAccess().equalsIgnoreCase("true")){
                                if (mainMenuDataList.get(i).getValue().equalsIgnoreCase("washroom_summary")){
                                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ManagerWashRoomDetailActivity.class);
                                    intent.putExtra(ManagerWashRoomDetailActivity.TAG_REQUEST, item);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * Stores the dates and client id in the fragment arguments, which Android keeps when it
     * recreates the fragment, so onCreate can read them again.
     */
    public static ManagerWashRoomFeedbackListFragment newInstance(String startDate, String endDate, int clientId) {
        ManagerWashRoomFeedbackListFragment frag = new ManagerWashRoomFeedbackListFragment();
        Bundle b = new Bundle();
        b.putString(TAG_START_DATE, startDate);
        b.putString(TAG_END_DATE, endDate);
        b.putInt(TAG_CLIENT_ID, clientId);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the dates keep their empty defaults and clientID stays 0, which no
        // row-tap check can match.
        if (getArguments() != null) {
            startDateUser = getArguments().getString(TAG_START_DATE);
            endDateUser = getArguments().getString(TAG_END_DATE);
            clientID = getArguments().getInt(TAG_CLIENT_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inflates the shared upcoming_task menu and forces the filter item visible and enabled.
        // It is called only because onCreateView sets setHasOptionsMenu(true).
        inflater.inflate(R.menu.upcoming_task, menu);
        MenuItem item = menu.findItem(R.id.mnuFilter);
        if (item != null) {
            item.setVisible(true);
            item.setEnabled(true);
        }
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manager_list, container, false);

        // Reads the stored menu list. It is kept only when it is non-null and non-empty, so an
        // empty list leaves mainMenuDataList null.
        if (Preferences.getMenuList(getContext()) != null && Preferences.getMenuList(getContext()).size() > 0) {
            mainMenuDataList = Preferences.getMenuList(getContext());
        }

        // Assumes the host is a ManagerMainActivity. Any other attached activity would fail this
        // cast.
        if (getActivity() != null) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }

        setHasOptionsMenu(true);
        init(view);

        // With no network, an alert is shown and no request is made, so the list stays empty until
        // a filter callback succeeds.
        if (isNetworkAvailable()) {
            getServerData();
        } else {
            showAlertDialog();
        }
        return view;
    }

    /**
     * Passed to the bottom sheet, which reports the chosen filters through these methods. Each
     * implemented method changes state only when the network is available; otherwise it shows the
     * alert and keeps the old filters.
     */
    MessageData filterListener = new MessageData() {
        @Override
        public void setMessage(String startDate, String endDate) {
            // Updates only the dates. Location, area and rating keep their earlier values for the
            // next fetch.
            if (isNetworkAvailable()) {
                startDateUser = startDate;
                endDateUser = endDate;
                txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
                getServerData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setStartDate(String startDate) {

        }

        @Override
        public void setAllInfo(String startDate, String endDate, int locationId, int areaId) {
            // Updates the dates, location and area but not myTaskRating, so an earlier rating
            // filter still applies.
            if (isNetworkAvailable()) {
                startDateUser = startDate;
                endDateUser = endDate;
                myLocationId = locationId;
                myAreaId = areaId;
                txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
                getServerData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfoWithTaskStatus(String startDate, String endDate, int locationId, int areaId, int statusID) {

        }

        @Override
        public void setAllInfoWithTaskType(String startDate, String endDate, int locationId, int areaId, int taskType) {
            // The taskType argument is stored as the rating filter, so 1 or 2 here makes the next
            // fetch send POOR or AVERAGE.
            if (isNetworkAvailable()) {
                startDateUser = startDate;
                endDateUser = endDate;
                myLocationId = locationId;
                myAreaId = areaId;
                myTaskRating = taskType;
                txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
                getServerData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfoCategory(String startDate, String endDate, String categoryCode) {

        }

        @Override
        public void setOrganization(int organizationId) {

        }

        @Override
        public void setAllInfoOrganization(String startDate, String endDate, int organizationId) {

        }

    };

    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter option opens the bottom sheet filled with the current values, so a -999
        // location or area reaches the sheet as not set. Any other item goes to the parent's
        // handling.
        switch (item.getItemId()) {
                   case R.id.mnuFilter:
                BottomSheetInfo info = new BottomSheetInfo();
                info.setStartDateShow(true);
                info.setStartDate(startDateUser);
                info.setEndDateShow(true);
                info.setEndDate(endDateUser);
                info.setLocationShow(true);
                info.setLocationId(myLocationId);
                info.setAreaShow(true);
                info.setAreaId(myAreaId);
                // The task-type control is hidden, but the current rating is still passed in, so a
                // rating set earlier is kept through this sheet.
                info.setTaskTypeShow(false);
                info.setTaskTypeId(myTaskRating);

                BottomSheetFragment bsd = new BottomSheetFragment();
                // The listener and info are handed over before show. The sheet uses the child
                // fragment manager, which ties it to this fragment's lifecycle.
                bsd.BottomSheetFragment(filterListener, info);
                bsd.show(getChildFragmentManager(), "Bottom Sheet Dialog Fragment");
                return true;
            
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
