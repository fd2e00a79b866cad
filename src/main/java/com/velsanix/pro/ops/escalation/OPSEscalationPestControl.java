/*
 * Shows the escalated periodic pest-control job orders for the signed-in user in a list, filtered
 * by organisation. Startup runs onCreate, then initView, then getServerData, and onResume calls
 * setDate again. setDate reuses the cached today list or fetches a new one, and every successful
 * fetch goes through adapterSet to rebuild the RecyclerView. The filter menu opens a bottom sheet
 * whose callback stores the chosen organisation id in myOrgId and triggers a new fetch. State
 * shared between these steps lives in the list fields, the date strings, myOrgId and the static
 * day position.
 */
package com.velsanix.pro.ops.escalation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.ops.OPSJobOrderCreatedPeriodicAdapter;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single screen lifecycle drives everything here. When the today list is empty at startup,
 * initView's setDate call already issues a fetch, and onCreate then calls getServerData again, so
 * each of these calls sends its own request.
 */
public class OPSEscalationPestControl extends BaseActivity {
    private Button btnSwipe;
    private ImageView imgLeft, imgRight;
    private TextView txtPestControTitle;
    private TextView txtDate;
    private RecyclerView recyclerview;
    private OPSJobOrderCreatedPeriodicAdapter mAdapter;
    private TextView emptryView;

    /**
     * This is static, so it is shared by every instance and kept across recreation. It holds one
     * of the three day codes below and starts at TODAY's value of 111.
     */
    public static int currentPosition = 111;
    public static int TODAY = 111;
    public static int TOMORROW = 222;
    public static int YESTERDAY = 333;

    /**
     * Both dates use the yyyy-MM-dd form. They are filled in initView and passed to the filter
     * sheet with their pickers hidden, so the user never edits them.
     */
    private String startDateUser = "";
    private String endDateUser = "";
    /**
     * A value of -999 means no organisation has been chosen, and getServerData then sends "All" as
     * org_id.
     */
    private int myOrgId = -999;
    /**
     * This is the list the adapter shows. pestControlTodayList caches the last non-empty server
     * result so that setDate can refill the display without another request.
     */
    private List<AllPeriodicTaskList> pestControlList = new ArrayList<>();
    private List<AllPeriodicTaskList> pestControlTodayList = new ArrayList<>();
    private List<AllPeriodicTaskList> pestControlTommorowList = new ArrayList<>();
    private List<AllPeriodicTaskList> pestControlYesterdayList = new ArrayList<>();

    /**
     * Set in initView to the current day plus or minus one day, in yyyy-MM-dd form. Calendar rolls
     * the month and year, so the last day of a month gives the first day of the next as tomorrow.
     */
    public static CharSequence strTomorrow, strYesterday;


    public static int REQUEST_SUB_FORM = 101;

    public static String TAG_SIGNATURE = "scan_signature";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subscreen);
        actionBar();
        initView();
        getServerData();
    }


    /**
     * The date argument is not read. Only currentPosition and the cached today list decide what
     * happens, and for TOMORROW or YESTERDAY this method changes only the date label.
     */
    private void setDate(String date) {
        // The label always shows the fixed one-month range from initView, whatever day is
        // selected, and initView hides it anyway.
        txtDate.setText(startDateUser + "   to   " + endDateUser);
        // Only today's list is used; reuse it if already loaded, otherwise fetch it
        if (currentPosition == TODAY) {
            if (pestControlTodayList != null && pestControlTodayList.size() > 0) {
                pestControlList.clear();
                pestControlList.addAll(pestControlTodayList);
                adapterSet();
            } else {
                getServerData();
            }
        }
    }

    private void initView() {
        // The start date is one calendar month before now. Calendar clamps the day, so the 31st
        // maps to the last day of a shorter previous month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        Date date = cal.getTime();

        startDateUser = formatter.format(date);
        endDateUser = MyUtils.getCurrentDate();

        imgLeft = findViewById(R.id.imgLeftArrow);
        imgRight = findViewById(R.id.imgRightArrow);
        txtPestControTitle = findViewById(R.id.txtTitle);
        txtDate = findViewById(R.id.txtDate);
        recyclerview = findViewById(R.id.recyclerview);
        emptryView = findViewById(R.id.emptryView);
        btnSwipe = findViewById(R.id.btnSwipe);

        emptryView.setText(getString(R.string.no_task));
        imgRight.setVisibility(View.GONE);
        imgLeft.setVisibility(View.GONE);
        txtDate.setVisibility(View.GONE);
        btnSwipe.setVisibility(View.GONE);
        txtPestControTitle.setText(R.string.periodic_pest_control_job_order);

        // This must be set before setDate below, because setDate does nothing unless the position
        // is TODAY.
        currentPosition = TODAY;

        setDate(MyUtils.getCurrentDate());

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = calendar.getTime();
        strTomorrow = format1.format(tomorrow);

        Calendar calendar3 = Calendar.getInstance();
        calendar3.add(Calendar.DAY_OF_YEAR, -1);
        Date yesterday1 = calendar3.getTime();
        strYesterday = format1.format(yesterday1);

        // The right arrow steps from YESTERDAY to TODAY to TOMORROW and hides itself at TOMORROW.
        // Any other position leaves it unchanged.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition == TODAY) {
                    currentPosition = TOMORROW;
                    imgRight.setVisibility(View.GONE);
                    imgLeft.setVisibility(View.VISIBLE);
                    setDate(String.valueOf(strTomorrow));

                } else if (currentPosition == YESTERDAY) {
                    currentPosition = TODAY;
                    setDate(MyUtils.getCurrentDate());
                    imgRight.setVisibility(View.VISIBLE);
                    imgLeft.setVisibility(View.VISIBLE);
                }
            }
        });

        // The left arrow is the mirror image. It steps from TOMORROW to TODAY to YESTERDAY and
        // hides itself at YESTERDAY.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition == TOMORROW) {
                    currentPosition = TODAY;
                    setDate(MyUtils.getCurrentDate());
                    imgRight.setVisibility(View.VISIBLE);
                    imgLeft.setVisibility(View.VISIBLE);
                } else if (currentPosition == TODAY) {
                    currentPosition = YESTERDAY;
                    imgLeft.setVisibility(View.GONE);
                    imgRight.setVisibility(View.VISIBLE);
                    setDate(String.valueOf(strYesterday));
                }
            }
        });
    }

    /**
     * Builds the key/value request list from org_id, the stored user id and a fixed type of
     * "pestcontrol", then calls the escalation task list endpoint asynchronously. The callback
     * updates the lists and the UI.
     */
    private void getServerData() {
        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData data = new HeaderData();
        // With the -999 default the request asks for all organisations. After setOrganization it
        // sends that id as a string.
        if (myOrgId != -999) {
            data = new HeaderData();
            data.setKeyName("org_id");
            data.setValueName(String.valueOf(myOrgId));
            mRequestJSON.add(data);
        } else {
            data = new HeaderData();
            data.setKeyName("org_id");
            data.setValueName("All");
            mRequestJSON.add(data);
        }

        data = new HeaderData();
        data.setKeyName("user_id");
        data.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(data);

        data = new HeaderData();
        data.setKeyName("type");
        data.setValueName("pestcontrol");
        mRequestJSON.add(data);
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        // The progress dialog is dismissed in both callbacks, but only when the activity is not
        // finishing.
        showProgressDialog();
        ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, mRequestJSON).getEsacalationTasksList().enqueue(new Callback<PeriodicTaskListResponse>() {
            @Override
            public void onResponse(Call<PeriodicTaskListResponse> call, Response<PeriodicTaskListResponse> response) {
                // Once the activity is finishing, the response is dropped so that no dialog or
                // view of a closing screen is touched.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    PeriodicTaskListResponse taskList = response.body();
                    // Only a non-empty result replaces the today cache. Both lists are cleared
                    // before refilling, so repeated fetches never duplicate items.
                    if (taskList.getAllPeriodicTask() != null && taskList.getAllPeriodicTask().size() > 0) {
                        pestControlList.clear();

                        pestControlTodayList.clear();
                        pestControlTodayList.addAll(taskList.getAllPeriodicTask());

                        pestControlList.addAll(pestControlTodayList);

                    } else {
                        // An empty or null result swaps in a new empty display list and empties
                        // the today cache, so a later setDate cannot bring back the previous result.
                        pestControlTodayList.clear();
                        pestControlList = new ArrayList<>();
                    }
                    adapterSet();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // The error body is parsed as a LoginResponse just to read its message. A
                        // parse error or a null body ends in the catch block, so no toast is
                        // shown.
                        String errorResponse = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorResponse)) {
                            Gson gson = new Gson();
                            LoginResponse mErrorResponse = gson.fromJson(errorResponse, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<PeriodicTaskListResponse> call, Throwable t) {
                // A transport failure closes the dialog and shows the connection toast. The list
                // keeps whatever it showed before.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    /**
     * Posts to the UI thread because it can run from a network callback. Each call builds a new
     * adapter over the current pestControlList and reattaches the layout manager and animator,
     * adding the divider only once.
     */
    private void adapterSet() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // currentPosition is handed to the adapter as it stands at build time, so the
                // adapter sees the day that was selected when the data arrived.
                mAdapter = new OPSJobOrderCreatedPeriodicAdapter(VelsaNixApp.getAppContext(), pestControlList, onItemClickListener, currentPosition);
                mAdapter.setLoadMoreListener(new OPSJobOrderCreatedPeriodicAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        recyclerview.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                });

                // The observer keeps the empty view in step with later data-set changes while this
                // adapter stays attached.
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
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
                recyclerview.setLayoutManager(mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                if (recyclerview.getItemDecorationCount() == 0) {
                    recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
                }
                recyclerview.setAdapter(mAdapter);
                // The observer only reacts to later change notifications, so the first empty or
                // non-empty state is set here directly.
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
     * Passed to every adapter built by adapterSet. Taps on a job order arrive here with the row
     * position and its model.
     */
    private OPSJobOrderCreatedPeriodicAdapter.OnItemClickListener onItemClickListener = new OPSJobOrderCreatedPeriodicAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View v, int position, AllPeriodicTaskList model) {

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        // The upcoming_task menu is reused, and only its filter item is made visible and enabled
        // here.
        MenuItem mItemFilter = menu.findItem(R.id.mnuFilter);
        if (mItemFilter != null) {
            mItemFilter.setVisible(true);
            mItemFilter.setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mnuFilter) {
            BottomSheetInfo mData = new BottomSheetInfo();
            // The sheet gets the fixed date range with both date pickers hidden, and the
            // organisation picker shown with the current myOrgId preselected.
            mData.setStartDateShow(false);
            mData.setStartDate(startDateUser);
            mData.setEndDateShow(false);
            mData.setEndDate(endDateUser);
            mData.setOrganizationShow(true);
            mData.setOrganizationId(myOrgId);
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            bottomSheetFragment.BottomSheetFragment(filterCallback, mData);
            bottomSheetFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen redraws from the cached today list when it has items. With an
        // empty cache it fetches again.
        setDate(MyUtils.getCurrentDate());
    }

    /**
     * Of these callbacks only setOrganization acts, so the organisation is the only filter value
     * this screen takes from the sheet.
     */
    MessageData filterCallback = new MessageData() {
        @Override
        public void setMessage(String startDate, String endDate) {
        }

        @Override
        public void setAllInfo(String startDate, String endDate, int orgId, int userId) {
        }

        @Override
        public void setAllInfoWithTaskStatus(String startDate, String endDate, int orgId, int userId, int taskStatus) {
        }

        @Override
        public void setAllInfoWithTaskType(String startDate, String endDate, int orgId, int userId, int taskType) {

        }

        @Override
        public void setAllInfoCategory(String facility, String service, String task) {

        }

        @Override
        public void setAllInfoOrganization(String startTime, String endTime, int orgId) {

        }

        @Override
        public void setStartDate(String startDate) {

        }

        @Override
        public void setOrganization(int orgId) {
            // Without a network the alert is shown and myOrgId is left unchanged, so the choice is
            // not kept. With a network the id is stored before the fetch, so the request uses it.
            if (isNetworkAvailable()) {
                myOrgId = orgId;
                getServerData();
            } else {
                showAlertDialog();
            }
        }
    };
}
