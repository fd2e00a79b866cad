/*
 * Shows a crew member's work orders for a date range in a RecyclerView, fetched from a remote
 * service that receives its request parameters as header key/value pairs. init sets a default
 * range from one month back to today, wires up the list and the NFC button, and starts the first
 * load. The filter bottom sheet, an OK result from the detail screen and an NFC scan each rerun
 * getWorkOrderData with updated state. startDateUser and endDateUser are shared by the filter
 * sheet, the date label and every request, and the empty view is always toggled opposite the list.
 */
package com.velsanix.pro.fragment.crew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.Crew.WorkOrderListAdapter;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.crew.SVCompletedWorkOrder;
import com.velsanix.pro.crew.WorkOrderDetailActivity;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.model.Crew.WorkOrderListResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.nfc.NFCEquipmentDetactionActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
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

public class CrewWorkOrderFragment extends BaseFragment {
    private RecyclerView recyclerview;
    private WorkOrderListAdapter mAdapter;
    private TextView txtDate, emptryView;
    /**
     * Dates in yyyy-MM-dd form once init has run; every request sends these two values as its
     * start_date and end_date headers.
     */
    private String startDateUser = "", endDateUser = "";
    /**
     * Backing list for the current adapter; a successful load swaps in a new list object together
     * with a new adapter, so mList and mAdapter always refer to the same data.
     */
    private ArrayList<WorkOrder> mList = new ArrayList<>();
    /**
     * Request code for the detail screen, checked in onActivityResult to trigger a reload.
     */
    public static int REQUEST_CODE = 4444;
    private ImageView imageNFC;
    /**
     * Request code for the NFC scan screen, whose result can add one extra filter header to the
     * request.
     */
    private final static int NFC_RESPONSE = 999;

    /**
     * Builds the header list user_id, type=all, start_date, end_date, plus an optional mKey=mValue
     * pair that is added only when mValue is non-zero. For example, ("", 0) from init sends four
     * headers, while an NFC result of key "k" and value 17 adds a fifth header k=17.
     */
    private void getWorkOrderData(String mKey, int mValue) {
        showProgressDialog();
        ArrayList<HeaderData> mHeaders = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("user_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mHeaders.add(mHeaderData);

        HeaderData mHeaderData1 = new HeaderData();
        mHeaderData1.setKeyName("type");
        mHeaderData1.setValueName("all");
        mHeaders.add(mHeaderData1);

        HeaderData mHeaderData2 = new HeaderData();
        mHeaderData2.setKeyName("start_date");
        mHeaderData2.setValueName(startDateUser);
        mHeaders.add(mHeaderData2);

        HeaderData mHeaderData3 = new HeaderData();
        mHeaderData3.setKeyName("end_date");
        mHeaderData3.setValueName(endDateUser);
        mHeaders.add(mHeaderData3);

        if (mValue != 0) {
            HeaderData mHeaderData5 = new HeaderData();
            mHeaderData5.setKeyName(mKey);
            mHeaderData5.setValueName(String.valueOf(mValue));
            mHeaders.add(mHeaderData5);
        }

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mHeaders));


        // A new service is created for each call because the headers are supplied at creation
        // time, not per request.
        VelsaNixAppService mServiceMedThing = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://api.crewtasks.example/api/v1/", true, mHeaders);
        Call<WorkOrderListResponse> mCall = mServiceMedThing.getWorkOrderList();
        mCall.enqueue(new Callback<WorkOrderListResponse>() {
            @Override
            public void onResponse(Call<WorkOrderListResponse> call, Response<WorkOrderListResponse> response) {
                // Once the fragment is detached there are no views to update, so the callback
                // returns before touching them; the progress dialog is left to the detached host.
                if (getActivity() == null) return;
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    // A null and an empty work order list both end as an empty mList, which makes
                    // the empty view appear below.
                    mList = new ArrayList<>();
                    WorkOrderListResponse mResponse = (WorkOrderListResponse) response.body();
                    if (mResponse.getWorkOrderList() != null && mResponse.getWorkOrderList().size() > 0) {
                        mList.clear();
                        mList.addAll(mResponse.getWorkOrderList());
                    } else {
                        mList = new ArrayList<>();
                    }

                    // A fresh adapter replaces the one from init. The data observer registered in
                    // init stays on the old adapter, which is why visibility is set explicitly
                    // below.
                    mAdapter = new WorkOrderListAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
                    recyclerview.setLayoutManager(layoutManager);
                    // init already adds a divider, so this guard stops a second divider from
                    // stacking on every reload.
                    if (recyclerview.getItemDecorationCount() == 0) {
                        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
                    }
                    recyclerview.setItemAnimator(new DefaultItemAnimator());
                    recyclerview.setAdapter(mAdapter);

                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Status codes listed in Constant.mErrorCode are reported with the
                    // internet-down toast. Any other failure status falls through to parsing the
                    // error body for a message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        // Because mList is the list the current adapter was built with, clearing
                        // it and notifying the adapter empties the displayed rows before the
                        // visibility check.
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
                            Logger.e("@@@Unsuccessfull....");
                            // The error body is read as a LoginResponse only to get its message
                            // for a toast; a blank body shows nothing. Any read or parse exception
                            // is printed and dropped, leaving the emptied list with no toast.
                            String mError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mError)) {
                                LoginResponse mResponse = new Gson().fromJson(mError, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WorkOrderListResponse> call, Throwable t) {
                // A transport failure only hides the dialog; the list keeps whatever it showed
                // before.
                if (getActivity() == null) return;
                dismissProgressDialog();
            }
        });
    }


    /**
     * Opens the detail screen with the tapped WorkOrder and a 1-based number, so position 0 is
     * passed as 1. The request code makes an OK result reload the list.
     */
    private WorkOrderListAdapter.OnItemClickListener onItemClickListener = (view, position, obj) -> {

        Intent iWorkDetail = new Intent(VelsaNixApp.getAppContext(), WorkOrderDetailActivity.class);
        iWorkDetail.putExtra(WorkOrderDetailActivity.TAG_DATA, obj);
        iWorkDetail.putExtra(WorkOrderDetailActivity.TAG_NUMBER, position + 1);
        startActivityForResult(iWorkDetail, REQUEST_CODE);
    };

    private void init(View mView) {
        // Calendar.add steps back one calendar month, so the default range covers the past month
        // up to today's date.
        SimpleDateFormat mst = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        startDateUser = mst.format(cal.getTime());
        // MyUtils.getCurrentDate supplies the end date that is sent as end_date and shown in the
        // "start to end" label.
        endDateUser = MyUtils.getCurrentDate();

        recyclerview = (RecyclerView) mView.findViewById(R.id.recyclerview);
        emptryView = (TextView) mView.findViewById(R.id.emptryView);
        txtDate = (TextView) mView.findViewById(R.id.txtDate);
        imageNFC = (ImageView) mView.findViewById(R.id.imageNFC);
        txtDate.setText(startDateUser + " to " + endDateUser);

        imageNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VelsaNixApp.getAppContext(), NFCEquipmentDetactionActivity.class);
                startActivityForResult(intent, NFC_RESPONSE);
            }
        });

        // The first adapter is bound to the initially empty mList. It is what the observer below
        // watches until a successful load replaces it.
        mAdapter = new WorkOrderListAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new WorkOrderListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Keeps the empty view and the list in opposite visibility whenever this adapter reports a
        // change, logging the current count each time.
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
        // This adds the only divider; getWorkOrderData adds one only when none exist.
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
        // Without a network the first load is skipped and an alert is shown, so the list stays
        // empty until a later trigger.
        if (isNetworkAvailable()) {
            getWorkOrderData("", 0);
        } else {
            showAlertDialog();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen reloads with the current date range and no NFC
        // filter.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (isNetworkAvailable()) {
                getWorkOrderData("", 0);
            } else {
                showAlertDialog();
            }
        } else if (requestCode == NFC_RESPONSE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Reads the NFC filter pair, defaulting to "" and 0. A value of 0 means there is
                // nothing to filter on, so the method returns without reloading.
                String mKey = data.getExtras().getString(NFCEquipmentDetactionActivity.TAG_NFC_KEY, "");
                int mValue = data.getExtras().getInt(NFCEquipmentDetactionActivity.TAG_NFC_VALUE, 0);

                if (mValue == 0) {
                    return;
                }
                if (isNetworkAvailable()) {
                    getWorkOrderData(mKey, mValue);
                } else {
                    showAlertDialog();
                }

            }
        }


    }


    /**
     * Receives the bottom sheet's choices; only setMessage acts, and the other callbacks do
     * nothing.
     */
    MessageData filterListener = new MessageData() {

        @Override
        public void setMessage(String startDate, String endDate) {
            // The new dates are stored only when a network is available. Otherwise the chosen
            // range is dropped and the label and previous dates are kept.
            if (isNetworkAvailable()) {
                startDateUser = startDate;
                endDateUser = endDate;
                txtDate.setText(startDateUser + " to " + endDateUser);
                // A date-filter reload sends no NFC pair, so any earlier NFC filter is not carried
                // over.
                getWorkOrderData("", 0);
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfo(String startDate, String endDate, int status, int type) {

        }

        @Override
        public void setAllInfoWithTaskType(String startDate, String endDate, int status, int type, int status2) {

        }

        @Override
        public void setOrganization(int organization) {

        }

        @Override
        public void setStartDate(String startDate) {

        }
        @Override
        public void setAllInfoWithTaskStatus(String startDate, String endDate, int taskStatus, int taskStage, int status) {

        }
        @Override
        public void setAllInfoOrganization(String startDate, String endDate, int organization) {

        }
        @Override
        public void setAllInfoCategory(String startDate, String endDate, String category) {

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The filter item is always shown, the approve item only for supervisors, and both badge
        // items are hidden.
        inflater.inflate(R.menu.upcoming_task, menu);

        MenuItem mFilter = (MenuItem) menu.findItem(R.id.mnuFilter);
        if (mFilter != null) {
            mFilter.setVisible(true);
            mFilter.setEnabled(true);
        }

        // The user type is compared case-insensitively, so "supervisor" and "Supervisor" both
        // enable the approve item.
        if (Preferences.getUserType(VelsaNixApp.getAppContext()).toLowerCase().equalsIgnoreCase("SUPERVISOR".toLowerCase().toString())) {
            MenuItem mApproved = (MenuItem) menu.findItem(R.id.mnuApprove);
            if (mApproved != null) {
                mApproved.setVisible(true);
                mApproved.setEnabled(true);
            }
        }

        MenuItem mMesage2 = (MenuItem) menu.findItem(R.id.badge);
        mMesage2.setVisible(false);
        mMesage2.setEnabled(false);

        MenuItem mMesage3 = (MenuItem) menu.findItem(R.id.badgeTodaysTask);
        mMesage3.setVisible(false);
        mMesage3.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crew_work_order, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.mnuFilter)
        {


            // The bottom sheet is pre-filled with the current range and shows both date pickers;
            // its result comes back through filterListener.setMessage.
            BottomSheetInfo mInfo = new BottomSheetInfo();
            mInfo.setStartDateShow(true);
            mInfo.setStartDate(startDateUser);
            mInfo.setEndDateShow(true);
            mInfo.setEndDate(endDateUser);
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            bottomSheetFragment.BottomSheetFragment(filterListener, mInfo);
            bottomSheetFragment.show(getChildFragmentManager(), "Bottom Sheet Dialog Fragment");

            return true;
        }
        // The approve item opens SVCompletedWorkOrder directly, with no result expected.
        if (itemId == R.id.mnuApprove) {
            Intent mIntent = new Intent(VelsaNixApp.getAppContext(), SVCompletedWorkOrder.class);
            startActivity(mIntent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment can be hosted by either activity. Each host gets the title, its own
        // navItemIndex (2 or 6) and the options menu; any other host gets neither title nor menu.
        if (getActivity() != null) {
            if (getActivity() instanceof MainCrewActivity) {
                ((MainCrewActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
                MainCrewActivity.navItemIndex = 2;
                setHasOptionsMenu(true);
            }
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
                MainActivity.navItemIndex = 6;
                setHasOptionsMenu(true);
            }

        }
        // init runs after the view exists, because it looks up child views and starts the first
        // load that fills them.
        init(view);
    }

}
