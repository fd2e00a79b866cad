/*
 * Lists periodic pest control job orders for a user-chosen date range and lets a supervisor
 * reassign an order, open its detail screen, or narrow the list by a scanned NFC location. On
 * startup both range ends are set to the current date, and getServerData fetches the orders for
 * that range. The results are copied into a cached today list and into the displayed list, and
 * adapterSet rebuilds the RecyclerView adapter over the displayed list. The filter sheet, the NFC
 * scan result and the detail screen's result all feed new range or location values back into
 * getServerData. The reassign dialog loads the crew list into its spinner before an order can be
 * reassigned.
 */
package com.velsanix.pro.pestcontrolperiodic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.PestControlActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.CrewListAdapter;
import com.velsanix.pro.adapter.JobOrderCreatedPeriodicAdapter;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.model.Responce.CrewResponse;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.nfc.NFCDetactionActivity;
import com.velsanix.pro.nfc.NFCDetactionWithAreaActivity;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the periodic pest control job orders for a date range.
 */
public class PestControlPeriodicListActivity extends BaseActivity {

    /**
     * Request code for the NFC scan screen. It differs from REQUEST_SUB_FORM (101), so
     * onActivityResult can tell the two results apart.
     */
    private static final int NFC_RESPONSE = 102;
    public static int REQUEST_SUB_FORM = 101;
    public static String TAG_SIGNATURE = "scan_signature";

    private JobOrderCreatedPeriodicAdapter mAdapter;

    /**
     * Markers for which day the arrows point at. currentPosition is static, so its value outlives
     * this instance; initView resets it to TODAY each time the screen is built.
     */
    public static int TODAY = 111;
    public static int TOMORROW = 222;
    public static int YESTERDAY = 333;
    /**
     * Filled in initView as yyyy-MM-dd strings one day after and one day before the device's
     * current date.
     */
    public static CharSequence strTomorrow;
    public static CharSequence strYesterday;
    public static int currentPosition = TODAY;
    /**
     * Set to true by any NFC-filtered fetch and passed to the detail screen. Nothing in this class
     * sets it back to false, so once set it stays true for this instance.
     */
    private boolean is_nfc = false;
    private RecyclerView recyclerview;
    private ImageView imgLeft, imgRight;
    /**
     * The list the adapter is built over. getServerData and setDate refill it in place before
     * calling adapterSet.
     */
    private List<PestControlCreatedJobOrderModel> pestControlList = new ArrayList<>();
    /**
     * Cache of the last non-empty server result. setDate uses it to redraw without a network call.
     */
    private List<PestControlCreatedJobOrderModel> pestControlTodayList = new ArrayList<>();
    private List<PestControlCreatedJobOrderModel> pestControlTommorowList = new ArrayList<>();
    private List<PestControlCreatedJobOrderModel> pestControlYesterdayList = new ArrayList<>();

    private TextView emptryView, txtDate;
    private TextView txtPestControTitle;
    private Button btnSwipe;

    //Reassign
    private AlertDialog myDialog;
    private CrewListAdapter userListAdapter;
    private Spinner spnCrew;
    private List<CrewModel> mUserList = new ArrayList<>();
    /**
     * User id taken from the spinner when Accept is pressed, and read by ReassignPestControl when
     * it builds the request.
     */
    private int reassignUserID;
    /**
     * Ids from the last NFC scan; 0 means no location or area. They are forwarded to the detail
     * screen and the new-job screen.
     */
    int nfcLocationId = 0, nfcAreaId = 0;

    /**
     * Range sent with every fetch. Both ends start as today's date and are replaced only by the
     * filter sheet.
     */
    private String startDateUser = "";
    private String endDateUser = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subscreen);
        // The action bar and views must exist before the fetch, because the response handler
        // writes into the RecyclerView and the empty view.
        actionBar();
        initView();
        if (isNetworkAvailable()) {
            getServerData(0, 0);
        } else {
            showAlertDialog();
        }
    }

    private void initView() {
        // Start and end are both today, so the first request covers a single day.
        startDateUser = MyUtils.getCurrentDate();
        endDateUser = MyUtils.getCurrentDate();

        imgLeft = (ImageView) findViewById(R.id.imgLeftArrow);
        imgRight = (ImageView) findViewById(R.id.imgRightArrow);
        txtPestControTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);

        emptryView.setText(getString(R.string.no_task));

        // Day arrows and the swipe button are hidden here; the range label replaces day-by-day
        // navigation.
        imgRight.setVisibility(View.GONE);
        imgLeft.setVisibility(View.GONE);
        txtDate.setVisibility(View.VISIBLE);
        btnSwipe.setVisibility(View.GONE);
        txtPestControTitle.setText(R.string.periodic_pest_control_job_order);
        // Reset because the static position may still hold a value from an earlier instance, and
        // setDate only loads data when it is TODAY.
        currentPosition = TODAY;
        setDate(MyUtils.getCurrentDate());

        SimpleDateFormat x;
        x = new SimpleDateFormat("yyyy-MM-dd");
        // Tomorrow and yesterday are found by shifting a fresh Calendar by +1 and -1 days and
        // formatting it with the same pattern.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        strTomorrow = x.format(calendar.getTime());

        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.DATE, -1);
        strYesterday = x.format(calendar1.getTime());

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right arrow moves one step forward: YESTERDAY to TODAY to TOMORROW. At TOMORROW
                // neither branch matches, so a tap does nothing.
                if (currentPosition == TODAY) {
                    currentPosition = TOMORROW;
                    imgRight.setVisibility(View.GONE);
                    imgLeft.setVisibility(View.VISIBLE);
                    setDate(strTomorrow.toString());
                } else if (currentPosition == YESTERDAY) {
                    currentPosition = TODAY;
                    setDate(MyUtils.getCurrentDate());
                    imgRight.setVisibility(View.VISIBLE);
                    imgLeft.setVisibility(View.VISIBLE);
                }
            }
        });

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left arrow moves one step back: TOMORROW to TODAY to YESTERDAY. At YESTERDAY a
                // tap does nothing.
                if (currentPosition == TOMORROW) {
                    currentPosition = TODAY;
                    setDate(MyUtils.getCurrentDate());
                    imgRight.setVisibility(View.VISIBLE);
                    imgLeft.setVisibility(View.VISIBLE);
                } else if (currentPosition == TODAY) {
                    currentPosition = YESTERDAY;
                    imgLeft.setVisibility(View.GONE);
                    imgRight.setVisibility(View.VISIBLE);
                    setDate(strYesterday.toString());
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        // The filter item is always shown. The NFC item below appears only for the supervisor user
        // type, and only when NFC is forced on or enabled in preferences.
        final MenuItem mnuFilter = menu.findItem(R.id.mnuFilter);
        if (mnuFilter != null) {
            mnuFilter.setVisible(true);
            mnuFilter.setEnabled(true);
        }
        // User type and the literal are compared ignoring case, so any casing of SUPERVISOR
        // matches.
        if (Preferences.getUserType(VelsaNixApp.getAppContext()).toLowerCase().equalsIgnoreCase("SUPERVISOR".toLowerCase().toString())) {
            if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext()) || Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
                final MenuItem mnuNFC = menu.findItem(R.id.mnuNFC);
                if (mnuNFC != null) {
                    mnuNFC.setVisible(true);
                    mnuNFC.setEnabled(true);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mnuFilter) {
            // The sheet opens pre-filled with the current range. The chosen dates come back
            // through filterMessageListener.setMessage.
            BottomSheetInfo info = new BottomSheetInfo();
            info.setStartDateShow(true);
            info.setStartDate(startDateUser);
            info.setEndDateShow(true);
            info.setEndDate(endDateUser);
            BottomSheetFragment obj = new BottomSheetFragment();
            obj.BottomSheetFragment(filterMessageListener, info);
            obj.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
            return true;
        } else if (id == R.id.mnuNFC) {
            // The scan result comes back to onActivityResult under NFC_RESPONSE, which then
            // refetches and offers to create a job order.
            Intent intent = new Intent(getApplicationContext(), NFCDetactionWithAreaActivity.class);
            startActivityForResult(intent, NFC_RESPONSE);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the filter sheet's choice. Only setMessage acts on it: it takes the start and end
     * dates in that order; the other callbacks have empty bodies.
     */
    MessageData filterMessageListener = new MessageData() {
        @Override
        public void setMessage(String a, String b) {
            // Dates are stored only when online, so a pick made offline leaves the previous range
            // and label in place.
            if (isNetworkAvailable()) {
                startDateUser = a;
                endDateUser = b;
                txtDate.setText(startDateUser + "   to   " + endDateUser);
                getServerData(0, 0);
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfo(String startDate, String endDate, int taskTypeId, int crewId) {

        }

        @Override
        public void setAllInfoWithTaskType(String startDate,
                                           String endDate,
                                           int taskTypeId,
                                           int crewId,
                                           int userId) {

        }

        @Override
        public void setAllInfoWithTaskStatus(String startDate,
                                             String endDate,
                                             int taskTypeId,
                                             int crewId,
                                             int userId) {

        }

        @Override
        public void setAllInfoCategory(String startDate,
                                       String endDate,
                                       String category) {

        }

        @Override
        public void setAllInfoOrganization(String startDate,
                                           String endDate,
                                           int organization_id) {

        }

        @Override
        public void setOrganization(int organization_id) {

        }

        @Override
        public void setStartDate(String startDate) {

        }
    };


    /**
     * Redraws the range label, then, only when currentPosition is TODAY, shows the cached today
     * list if it has entries, or fetches from the server if it is empty. For TOMORROW or YESTERDAY
     * nothing is loaded.
     */
    private void setDate(String todayDate) {
        txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
        if (currentPosition == TODAY) {
            if (pestControlTodayList != null && pestControlTodayList.size() > 0) {
                pestControlList.clear();
                pestControlList.addAll(pestControlTodayList);
                adapterSet();
            } else {
                getServerData(0, 0);
            }
        }
    }

    /**
     * Chooses the request by the ids passed in. With nfcId 0 it makes a plain range query.
     * Otherwise it makes an NFC query, adding the area only when nfcAreaId is non-zero. For
     * example, (5, 0) uses the four-argument overload and (5, 7) uses the five-argument one.
     */
    private void getServerData(int nfcId, int nfcAreaId) {
        // The progress dialog opened here is closed by both callbacks, except when the activity is
        // already finishing.
        showProgressDialog();
        VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createService(
                getApplicationContext(),
                VelsaNixAppService.class,
                "https://api.service.example/api/v1/",
                true,
                new ArrayList<HeaderData>()
        );
        Call<GlobalResponse> mCall;
        if (nfcId == 0) {
            mCall = mVelsaNixAppService.getPestControlPeriodicData(Preferences.getUserId(VelsaNixApp.getAppContext()), startDateUser, endDateUser);
        } else {
            is_nfc = true;
            if (nfcAreaId == 0) {
                mCall = mVelsaNixAppService.getPestControlPeriodicData(Preferences.getUserId(VelsaNixApp.getAppContext()), startDateUser, endDateUser, nfcId);
            } else {
                mCall = mVelsaNixAppService.getPestControlPeriodicData(Preferences.getUserId(VelsaNixApp.getAppContext()), startDateUser, endDateUser, nfcId, nfcAreaId);
            }
        }
        mCall.enqueue(new Callback<GlobalResponse>() {
            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> mResponse) {
                // Once the activity is finishing, the response is ignored so no views are touched.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (mResponse.isSuccessful()) {
                    GlobalResponse mGlobalResponse = mResponse.body();
                    // A non-empty result replaces both the cache and the displayed list.
                    if (mGlobalResponse.getPestControlPeriodicData() != null && mGlobalResponse.getPestControlPeriodicData().size() > 0) {
                        pestControlList.clear();
                        pestControlTodayList.clear();
                        pestControlTodayList.addAll(mGlobalResponse.getPestControlPeriodicData());
                        pestControlList.addAll(pestControlTodayList);
                    } else {
                        // For an empty or missing result the displayed list is swapped for a new
                        // empty list, so the adapter that adapterSet builds shows the empty view.
                        // The today cache is emptied too, so setDate cannot bring old rows back.
                        pestControlTodayList.clear();
                        pestControlList = new ArrayList<>();
                    }
                    adapterSet();
                } else {
                    // Codes listed in Constant.mErrorCode get a generic connectivity toast. Any
                    // other error body is parsed as a LoginResponse to show its message, and a
                    // parse or read failure is caught and only printed.
                    if (Constant.mErrorCode.contains(mResponse.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = mResponse.errorBody().string();
                            if (!TextUtils.isEmpty(errorResponse)) {
                                final LoginResponse mResponseBodyError = new Gson().fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mResponseBodyError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    /**
     * Builds a new adapter over pestControlList, passing the current day position, on every call.
     * runOnUiThread runs the block at once when already on the main thread and posts it otherwise.
     */
    private void adapterSet() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new JobOrderCreatedPeriodicAdapter(VelsaNixApp.getAppContext(), pestControlList, onItemClickListener, currentPosition);
                mAdapter.setLoadMoreListener(new JobOrderCreatedPeriodicAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        recyclerview.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                });
                // Keeps the empty view in step when the adapter later reports a full data change.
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
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
                recyclerview.setLayoutManager(mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                if (recyclerview.getItemDecorationCount() == 0) {
                    recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
                }
                recyclerview.setAdapter(mAdapter);
                // Needed as well as the observer, because attaching an adapter does not trigger
                // onChanged.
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
     * Wires an adapter the same way as adapterSet, but on the calling thread and without the
     * divider decoration or the initial empty-view check.
     */
    private void initListener() {
        mAdapter = new JobOrderCreatedPeriodicAdapter(VelsaNixApp.getAppContext(), pestControlList, onItemClickListener, currentPosition);
        mAdapter.setLoadMoreListener(new JobOrderCreatedPeriodicAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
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
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    private JobOrderCreatedPeriodicAdapter.OnItemClickListener onItemClickListener = new JobOrderCreatedPeriodicAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, PestControlCreatedJobOrderModel model) {
            // The reassign icon opens the crew dialog. A tap on the row opens the periodic detail
            // screen with the order, the NFC flag and the scanned ids, and waits for its result
            // under REQUEST_SUB_FORM.
            if (view.getId() == R.id.imageViewReassign) {
                reassignDialog(model);
            } else if (view.getId() == R.id.relMain) {
                Intent n = new Intent(PestControlPeriodicListActivity.this, PestControlPeriodicActivity.class);
                n.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, model);
                n.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, false);
                n.putExtra(PestControlPeriodicActivity.TAG_IS_NFC, is_nfc);
                n.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, nfcLocationId);
                n.putExtra(PestControlPeriodicActivity.TAG_PEST_CONTROL_NFC_AREA, nfcAreaId);
                startActivityForResult(n, REQUEST_SUB_FORM);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen redraws from the today cache, or refetches when the cache is
        // empty.
        setDate(MyUtils.getCurrentDate());
    }


    /**
     * Closes any open dialog first, so only one dialog is tracked in myDialog. The crew request is
     * started while the dialog is being built.
     */
    private void reassignDialog(PestControlCreatedJobOrderModel model) {
        //Dismiss older Dailog
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        final AlertDialog.Builder alertDailog = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        final View bsDialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialoge_reassign_job_order, null);
        alertDailog.setView(bsDialog);
        spnCrew = (Spinner) bsDialog.findViewById(R.id.spnCrew);
        LinearLayout lnrAccept = (LinearLayout) bsDialog.findViewById(R.id.lnrAccept);
        LinearLayout lnrRejected = (LinearLayout) bsDialog.findViewById(R.id.lnrRejected);
        // This list holds only the placeholder and is not given to the spinner. The spinner gets
        // its adapter only when getSupervisorCrewList rebuilds the list from the response.
        mUserList = new ArrayList<>();
        CrewModel mCrew = new CrewModel();
        mCrew.setUserId(-999);
        mCrew.setFirst_name("Select User");
        mCrew.setLast_name("");
        mUserList.add(mCrew);
        getSupervisorCrewList();
        lnrAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrewModel mData = (CrewModel) spnCrew.getSelectedItem();
                // The crew list may not be loaded yet, leaving the spinner empty
                if (mData == null) {
                    Toast.makeText(VelsaNixApp.getAppContext(), "Please select user", Toast.LENGTH_LONG).show();
                    return;
                }
                reassignUserID = mData.getUserId();
                // -999 marks the Select User placeholder, which always sits at position 0 once the
                // crew list loads.
                if (mData.getUserId() == -999) {
                    Toast.makeText(VelsaNixApp.getAppContext(), "Please select user", Toast.LENGTH_LONG).show();
                } else {
                    ReassignPestControl(model);
                }
            }
        });
        lnrRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
        // The dialog cannot be cancelled. Only the reject button or a successful reassign closes
        // it.
        alertDailog.setCancelable(false);
        myDialog = alertDailog.create();
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.show();
    }

    /**
     * Loads the supervisor's crew into spnCrew. The organization id from preferences is sent as
     * the org_id header.
     */
    public void getSupervisorCrewList() {
        showProgressDialog();
        ArrayList<HeaderData> headerDataArrayList = new ArrayList<>();
        HeaderData orgHeader = new HeaderData();
        orgHeader.setKeyName("org_id");
        orgHeader.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerDataArrayList.add(orgHeader);
        VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createService(
                VelsaNixApp.getAppContext(),
                VelsaNixAppService.class,
                "https://api.service.example/api/v1/",
                true,
                headerDataArrayList
        );
        mVelsaNixAppService.getSVCrewList().enqueue(new Callback<CrewResponse>() {
            @Override
            public void onResponse(Call<CrewResponse> call, Response<CrewResponse> mResponse) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + mResponse.code());
                if (mResponse.isSuccessful()) {
                    final CrewResponse crewResponse = mResponse.body();
                    if (crewResponse.getCrew_list() != null && crewResponse.getCrew_list().size() > 0) {
                        /**
                         * REMOVE LOGIN USER FROM THIS LIST
                         */
                        for (int i = 0; i < crewResponse.getCrew_list().size(); i++) {
                            CrewModel mUser = crewResponse.getCrew_list().get(i);
                            if (mUser.getUserId() == Preferences.getUserId(VelsaNixApp.getAppContext())) {
                                crewResponse.getCrew_list().remove(mUser);
                                break;
                            }
                        }
                        // The placeholder is put back at index 0, so the spinner starts on Select
                        // User and Accept refuses it.
                        mUserList = new ArrayList<>();
                        CrewModel mCrew = new CrewModel();
                        mCrew.setUserId(-999);
                        mCrew.setFirst_name("Select User");
                        mCrew.setLast_name("");
                        mUserList.add(mCrew);
                        mUserList.addAll(crewResponse.getCrew_list());
                        userListAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mUserList);
                        spnCrew.setAdapter(userListAdapter);
                    } else {
                        // With no crew the spinner stays without an adapter, so getSelectedItem
                        // returns null and Accept shows the select-user toast.
                        spnCrew.setEnabled(false);
                        spnCrew.setClickable(false);
                    }
                } else {
                    if (Constant.mErrorCode.contains(mResponse.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = mResponse.errorBody().string();
                            if (!TextUtils.isEmpty(errorResponse)) {
                                final LoginResponse mResponseBodyError = new Gson().fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mResponseBodyError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<CrewResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends reassignUserID and the order's id. On success it closes the dialog and reloads the
     * list.
     */
    private void ReassignPestControl(PestControlCreatedJobOrderModel model) {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderData = new ArrayList<>();
        VelsaNixAppService mVelsaNixAppService =
                ServiceGenerator.createService(
                        VelsaNixApp.getAppContext(),
                        VelsaNixAppService.class,
                        "https://api.service.example/api/v1/",
                        true,
                        mHeaderData);
        mVelsaNixAppService.reassignPestControl(reassignUserID, model.getId())
                .enqueue(new Callback<ErrorResponse>() {
                    @Override
                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> mResponse) {
                        dismissProgressDialog();
                        Logger.e("@@@@ ERROR CODE : " + mResponse.code());
                        if (mResponse.isSuccessful()) {
                            if (myDialog != null && myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            // The reload passes 0, 0, so it drops any NFC location filter that was
                            // active before.
                            getServerData(0, 0);
                        } else {
                            if (Constant.mErrorCode.contains(mResponse.code())) {
                                showInternetDownToast();
                            } else {
                                try {
                                    Logger.e("@@@Unsuccessfull");
                                    String errorResponse = mResponse.errorBody().string();
                                    if (!TextUtils.isEmpty(errorResponse)) {
                                        final LoginResponse mResponseBodyError = new Gson().fromJson(errorResponse, LoginResponse.class);
                                        Toast.makeText(getApplicationContext(), mResponseBodyError.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result of the detail screen. The location and area ids in its extras decide the refetch,
        // and the area is used only when both ids are non-zero. For example, location 4 with area
        // 0 gives (4, 0), and location 0 with area 6 gives (0, 0), a plain range query.
        if (requestCode == REQUEST_SUB_FORM) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras() != null) {
                    int locationID = data.getExtras().getInt(NFCDetactionWithAreaActivity.TAG_NFC_ID, 0);
                    int locationAreaID = data.getExtras().getInt(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, 0);
                    if (locationID != 0 && locationAreaID != 0) {
                        getServerData(locationID, locationAreaID);
                    } else {
                        getServerData(locationID, 0);
                    }
                } else {
                    getServerData(0, 0);
                }
            }
        } else {
            // Result of the NFC scan. The location id is read under NFCDetactionActivity's key and
            // the area id under NFCDetactionWithAreaActivity's key. A location of 0 stops here,
            // leaving the ids stored but triggering no fetch.
            if (requestCode == NFC_RESPONSE && resultCode == Activity.RESULT_OK && data != null) {
                nfcLocationId = data.getExtras().getInt(NFCDetactionActivity.TAG_NFC_ID, 0);
                nfcAreaId = data.getExtras().getInt(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, 0);
                if (nfcLocationId == 0) {
                    return;
                }
                if (nfcAreaId != 0) {
                    getServerData(nfcLocationId, nfcAreaId);
                } else {
                    getServerData(nfcLocationId, 0);
                }
                // Shown after the filtered fetch is queued, asking whether to create a new job
                // order at the scanned location.
                createNewDialog();
            }
        }
    }

    /**
     * Yes opens the new pest control job form with the scanned location and area and with the NFC
     * flag set, then finishes this screen. No only closes the dialog.
     */
    private void createNewDialog() {
        //Dismiss older Dailog
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }

        final AlertDialog.Builder alertDailog = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        final View bsDialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_nfc_create_job_order, null);
        alertDailog.setView(bsDialog);
        Button mBtnYesButton = (Button) bsDialog.findViewById(R.id.btnYes);
        Button mBtnNoButton = (Button) bsDialog.findViewById(R.id.btnNo);
        mBtnYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                Intent n = new Intent(VelsaNixApp.getAppContext(), PestControlActivity.class);
                n.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, false);
                n.putExtra(PestControlActivity.TAG_IS_EDIT, false);
                n.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_LOCATION, nfcLocationId);
                n.putExtra(PestControlActivity.TAG_PEST_CONTROL_NFC_AREA, nfcAreaId);
                n.putExtra(PestControlPeriodicActivity.TAG_IS_NFC, true);
                startActivity(n);
                // This screen is finished, so going back from the new job form does not return to
                // it.
                finish();
            }
        });
        mBtnNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
        alertDailog.setCancelable(false);
        myDialog = alertDailog.create();
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.show();
    }
}
