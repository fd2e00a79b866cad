/*
 * Loads the logged-in crew member's periodic pest-control job orders for a date range from the
 * remote service and lists them, with an empty-state message when none come back. The range starts
 * as the current date. initView and onResume both go through setDate, which either rebinds the
 * cached today list or calls getServerData. A successful response refills that cache and rebuilds
 * the adapter through adapterSet. The filter menu opens a bottom sheet whose setMessage callback
 * stores a new range and fetches again, and a row tap opens CrewPestControlPeriodicActivity, whose
 * RESULT_OK return triggers another fetch.
 */
package com.velsanix.pro.crew.crewpestcontrolperiodic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.PestControlActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.Crew.CrewJobOrderCreatedPeriodicAdapter;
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
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CrewPestControlPeriodicListActivity extends BaseActivity {

    /**
     * Backing list handed to each new adapter. It is refilled from pestControlTodayList, or
     * replaced with a new empty list when the server returns no rows.
     */
    private List<PestControlCreatedJobOrderModel> pestControlList = new ArrayList<>();
    /**
     * Cache of the last non-empty response. setDate reuses it instead of calling the server while
     * it holds at least one row.
     */
    private List<PestControlCreatedJobOrderModel> pestControlTodayList = new ArrayList<>();
    private List<PestControlCreatedJobOrderModel> pestControlTommorowList = new ArrayList<>();
    private List<PestControlCreatedJobOrderModel> pestControlYesterdayList = new ArrayList<>();
    /**
     * Range sent to the server and shown in txtDate. Both start empty, but initView sets them to
     * the current date before the first request, and after that only setMessage changes them.
     */
    private String startDateUser = "", endDateUser = "";
    /**
     * Marker values for currentPosition. Only the fact that they differ matters to the comparisons
     * below.
     */
    public static int TODAY = 111, TOMORROW = 222, YESTERDAY = 333;
    /**
     * Static, so every instance shares it and it outlives a recreated activity. initView resets it
     * to TODAY before anything reads it, and it is passed to each adapter built here.
     */
    public static int currentPosition = 111;
    private ImageView imgRight, imgLeft;
    private TextView txtPestControTitle, txtDate;
    public static String TAG_SIGNATURE = "scan_signature";
    /**
     * Request code matched in onActivityResult to fetch again after the detail screen reports
     * RESULT_OK.
     */
    public static int REQUEST_SUB_FORM = 101;

    private TextView emptryView;
    private CrewJobOrderCreatedPeriodicAdapter mAdapter;
    private RecyclerView recyclerview;
    private Button btnSwipe;
    /**
     * Set once in initView to yyyy-MM-dd strings one day after and one day before the moment it
     * ran, and kept until the next initView. The arrow handlers cast them back to String.
     */
    public static CharSequence strTomorrow;
    public static CharSequence strYesterday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls need these views
        // and its setDate call writes to txtDate.
        setContentView(R.layout.activity_pestcontrol_subscreen);
        actionBar();
        initView();
        // When offline, the alert is shown instead of a request, and the list stays as it is until
        // a later setDate, filter pick or result return fetches.
        if (isNetworkAvailable())
            getServerData();
        else
            showAlertDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        // The filter item of the shared upcoming_task menu is forced visible and enabled here,
        // whatever the menu resource declares.
        MenuItem item = menu.findItem(R.id.mnuFilter);
        if (item != null) {
            item.setVisible(true);
            item.setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuFilter:
                // The sheet is prefilled with the range now in use, so the user edits it rather
                // than starting blank. The choice comes back through dateRangeListener.
                BottomSheetInfo bottomSheetInfo = new BottomSheetInfo();
                bottomSheetInfo.setStartDateShow(true);
                bottomSheetInfo.setStartDate(startDateUser);
                bottomSheetInfo.setEndDateShow(true);
                bottomSheetInfo.setEndDate(endDateUser);
                BottomSheetFragment bsFragment = new BottomSheetFragment();
                bsFragment.BottomSheetFragment(dateRangeListener, bottomSheetInfo);
                bsFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only setMessage acts among these callbacks. The others are empty, so selections reported
     * through them change nothing on this screen.
     */
    MessageData dateRangeListener = new MessageData() {
        @Override
        public void setAllInfo(String selectedFrequency, String selectedStartDate, int selectedHour, int selectedMinute) {

        }

        @Override
        public void setAllInfoWithTaskStatus(String selectedInputStartDate, String selectedInputEndDate, int selectedStartMonthFormat, int selectedStartYear, int selectedTaskstatus) {

        }

        @Override
        public void setAllInfoWithTaskType(String selectedInputStartDate, String selectedInputEndDate, int selectedStartMonthFormat, int selectedStartYear, int selectedTaskType) {

        }

        @Override
        public void setAllInfoCategory(String selectedInputStartDate, String selectedInputEndDate, String categoryId) {

        }

        @Override
        public void setAllInfoOrganization(String selectedInputStartDate, String selectedInputEndDate, int organizationId) {

        }

        @Override
        public void setStartDate(String startDate) {

        }

        @Override
        public void setOrganization(int selectedOrganiztion) {

        }

        @Override
        public void setMessage(String message, String message2) {
            // The range is only replaced when online, so an offline pick leaves the previous range
            // and label unchanged. This label uses a literal "to", while setDate builds it from
            // R.string.lbl_to.
            if (isNetworkAvailable()) {
                startDateUser = message;
                endDateUser = message2;
                txtDate.setText(startDateUser + "   to   " + endDateUser);
                getServerData();
            } else {
                showAlertDialog();
            }
        }
    };

    /**
     * Builds a fresh adapter over pestControlList on every call instead of notifying the old one,
     * so it also picks up the list object that onResponse may have replaced. runOnUiThread runs
     * the body at once when already on the main thread and posts it otherwise.
     */
    private void adapterSet() {
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter = new CrewJobOrderCreatedPeriodicAdapter(VelsaNixApp.getAppContext(), pestControlList, onItemClickListener, currentPosition);
                mAdapter.setLoadMoreListener(new CrewJobOrderCreatedPeriodicAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        recyclerview.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });

                // onChanged fires on later data-set notifications from the adapter and switches
                // between the empty message and the list.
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
                // Attaching an adapter does not fire onChanged, so the first choice is made here.
                // For example, zero rows shows emptryView and hides the RecyclerView.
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
     * Sends the user id from Preferences together with startDateUser and endDateUser. Both
     * callbacks dismiss the progress dialog shown here, unless the activity is finishing, in which
     * case they return before touching any view.
     */
    private void getServerData() {
        showProgressDialog();
        VelsaNixAppService mService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://service.example/api/v1/", true, new ArrayList<HeaderData>());
        Call<GlobalResponse> mCall = mService.getPestControlPeriodicData(Preferences.getUserId(VelsaNixApp.getAppContext()), startDateUser, endDateUser);
        mCall.enqueue(new retrofit2.Callback<GlobalResponse>() {
            @Override
            public void onResponse(retrofit2.Call<GlobalResponse> call, Response<GlobalResponse> response) {
                if (isFinishing())
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    GlobalResponse globalResponse = response.body();
                    // A non-empty result replaces both the cache and the shown list, so 3 rows
                    // leave both lists holding those 3. A null or empty result swaps in a new
                    // empty display list and empties pestControlTodayList, and adapterSet then
                    // shows the empty message.
                    if (globalResponse.getPestControlPeriodicData() != null && globalResponse.getPestControlPeriodicData().size() > 0) {
                        pestControlList.clear();
                        pestControlTodayList.clear();
                        pestControlTodayList.addAll(globalResponse.getPestControlPeriodicData());
                        pestControlList.addAll(pestControlTodayList);
                    } else {
                        pestControlTodayList.clear();
                        pestControlList = new ArrayList<>();
                    }
                    adapterSet();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // Reading or parsing the error body can throw, including when no body is
                        // present. The catch only prints the trace, so the user sees no toast in
                        // that case.
                        String stResponse = response.errorBody().string();
                        if (!TextUtils.isEmpty(stResponse)) {
                            LoginResponse loginResponse = new Gson().fromJson(stResponse,
                                    LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GlobalResponse> call, Throwable t) {
                if (isFinishing())
                    return;
                // A transport failure dismisses the dialog and shows the connection toast; the
                // current list stays.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    /**
     * Only clicks on the row's relMain view are handled. The tapped model goes to the detail
     * screen with TAG_GET_FROM_UPDATE false, and REQUEST_SUB_FORM routes the return to
     * onActivityResult.
     */
    private CrewJobOrderCreatedPeriodicAdapter.OnItemClickListener onItemClickListener = new CrewJobOrderCreatedPeriodicAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, PestControlCreatedJobOrderModel afjos) {
            switch (view.getId()) {
                case R.id.relMain:
                    Intent mIntent = new Intent(CrewPestControlPeriodicListActivity.this, CrewPestControlPeriodicActivity.class);
                    mIntent.putExtra(PestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, afjos);
                    mIntent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, false);
                    startActivityForResult(mIntent, REQUEST_SUB_FORM);
                    break;
            }
        }
    };

    /**
     * Same adapter wiring as adapterSet, but it runs on the calling thread and adds no divider and
     * no initial empty check. Visibility therefore only updates once onChanged fires.
     */
    private void initListener() {
        mAdapter = new CrewJobOrderCreatedPeriodicAdapter(VelsaNixApp.getAppContext(), pestControlList, onItemClickListener, currentPosition);
        mAdapter.setLoadMoreListener(new CrewJobOrderCreatedPeriodicAdapter.OnLoadMoreListener() {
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
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    private void initView() {
        // Both ends default to the current date, so the first request covers a single day.
        startDateUser = MyUtils.getCurrentDate();
        endDateUser = MyUtils.getCurrentDate();
        imgLeft = findViewById(R.id.imgLeftArrow);
        imgRight = findViewById(R.id.imgRightArrow);
        txtPestControTitle = findViewById(R.id.txtTitle);
        txtDate = findViewById(R.id.txtDate);
        recyclerview = findViewById(R.id.recyclerview);
        emptryView = findViewById(R.id.emptryView);
        btnSwipe = findViewById(R.id.btnSwipe);
        emptryView.setText(getString(R.string.no_task));
        // Both arrows and the swipe button start hidden. Only the date label and the list show.
        imgRight.setVisibility(View.GONE);
        imgLeft.setVisibility(View.GONE);
        txtDate.setVisibility(View.VISIBLE);
        btnSwipe.setVisibility(View.GONE);
        txtPestControTitle.setText(R.string.periodic_pest_control_job_order);
        // Must be set before setDate, which loads data only in the TODAY position.
        currentPosition = TODAY;
        setDate(MyUtils.getCurrentDate());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Add one day (tomorrow):
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over month and year, so the last day of December gives the first of
        // January of the next year.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        strTomorrow = dateFormat.format(cal.getTime());

        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DAY_OF_YEAR, -1);
        strYesterday = dateFormat.format(cal2.getTime());

        // The arrows step currentPosition along yesterday, today and tomorrow. Right moves TODAY
        // to TOMORROW, where the right arrow hides, or YESTERDAY to TODAY. At TOMORROW the tap
        // does nothing.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition == TODAY) {
                    currentPosition = TOMORROW;
                    imgRight.setVisibility(View.GONE);
                    imgLeft.setVisibility(View.VISIBLE);
                    setDate((String) strTomorrow);
                } else if (currentPosition == YESTERDAY) {
                    currentPosition = TODAY;
                    setDate(MyUtils.getCurrentDate());
                    imgRight.setVisibility(View.VISIBLE);
                    imgLeft.setVisibility(View.VISIBLE);
                }
            }
        });
        // Left mirrors right: TOMORROW goes to TODAY, and TODAY goes to YESTERDAY, where the left
        // arrow hides. Starting at TODAY, left and then right returns to TODAY with both arrows
        // visible.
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
                    setDate((String) strYesterday);
                }
            }
        });
    }

    /**
     * The argument is not read, and the label always shows the stored range. Only the TODAY
     * position loads data, from the cache when it has rows and from the server otherwise. In the
     * other two positions only the label changes.
     */
    private void setDate(String currentDate) {
        txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK return fetches again. A cancelled detail screen leaves the list
        // unchanged.
        if (requestCode == REQUEST_SUB_FORM && resultCode == Activity.RESULT_OK) {
            getServerData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen. It rebinds the cache when it
        // holds rows and fetches when it is empty.
        setDate(MyUtils.getCurrentDate());
    }
}
