/*
 * Shows pest-control periodic tasks in a list for a date range that starts one month back and ends
 * today; the user can narrow the range and the organisation through a bottom-sheet filter. Every
 * change of range, filter or day arrow ends in getServerData, which sends the range, organisation,
 * user id and task type to the server. A successful reply is copied into the today cache and the
 * shared list, and adapterSet then builds a fresh adapter over them. The static currentPosition
 * holds which day the arrows point at, and setDate reads it to pick a cache or refetch. Tapping a
 * row opens OPSPestControlActivity for that task.
 */
package com.velsanix.pro.ops;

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
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OPSPestControlPeriodicListActivity extends BaseActivity {
    private TextView txtPestControTitle;
    private RecyclerView recyclerview;
    private OPSJobOrderCreatedPeriodicAdapter mAdapter;
    private ImageView imgLeft, imgRight;
    private TextView txtDate;
    /**
     * Holds one of the TODAY, TOMORROW or YESTERDAY codes. Being static it outlives this instance,
     * which is why initView sets it back to TODAY on every create; it is also handed to each new
     * adapter.
     */
    public static int currentPosition = 111;
    /**
     * Distinct codes compared with == against currentPosition; only their being different matters
     * here.
     */
    public static int TODAY = 111;
    public static int TOMORROW = 222;
    public static int YESTERDAY = 333;
    /**
     * Both are filled once in initView as yyyy-MM-dd strings and are not updated if the activity
     * stays open past midnight.
     */
    public static CharSequence strTomorrow;
    public static CharSequence strYesterday;
    /**
     * Request code passed to startActivityForResult when a row is opened; onActivityResult empties
     * the today cache on its return so the list is fetched again.
     */
    public static int REQUEST_SUB_FORM = 101;
    private TextView emptryView;
    private Button btnSwipe;
    public static String TAG_SIGNATURE = "scan_signature";
    //Set date
    private String startDateUser = "";
    private String endDateUser = "";
    //set organization id
    private int myOrgId = -999;
    /**
     * The list the adapter is built over. It is cleared and refilled from the today cache before
     * each rebuild, except when an empty reply replaces it with a new list.
     */
    private List<AllPeriodicTaskList> pestControlList = new ArrayList<>();
    /**
     * Filled only from a successful non-empty reply; setDate reuses it instead of refetching while
     * it has items.
     */
    private List<AllPeriodicTaskList> pestControlTodayList = new ArrayList<>();
    /**
     * Neither list is filled here, so with the arrows on tomorrow or yesterday setDate always
     * falls through to getServerData.
     */
    private List<AllPeriodicTaskList> pestControlTommorowList = new ArrayList<>();
    private List<AllPeriodicTaskList> pestControlYesterdayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pestcontrol_subscreen);
        actionBar();
        // initView must run before any fetch because it sets the date range and finds the views
        // the callbacks use; its own setDate call already starts a request when the today cache is
        // empty.
        initView();
        getServerData();
    }

    private void initView() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Calendar back_month = Calendar.getInstance();
        // Calendar.add pins the day to the last valid day of the earlier month, so a date on the
        // 31st steps back to the 30th when the earlier month has 30 days.
        back_month.add(Calendar.MONTH, -1);
        startDateUser = dateformat.format(back_month.getTime());
        endDateUser = MyUtils.getCurrentDate();

        //init ui
        imgLeft = findViewById(R.id.imgLeftArrow);
        imgRight = findViewById(R.id.imgRightArrow);
        txtPestControTitle = findViewById(R.id.txtTitle);
        txtDate = findViewById(R.id.txtDate);
        recyclerview = findViewById(R.id.recyclerview);
        emptryView = findViewById(R.id.emptryView);
        btnSwipe = findViewById(R.id.btnSwipe);

        // The empty view text is set up front because both adapterSet and the data observer may
        // show this view whenever the list has no rows.
        emptryView.setText(getString(R.string.no_task));

        //default hide ui
        imgRight.setVisibility(View.GONE);
        imgLeft.setVisibility(View.GONE);
        //show ui
        txtDate.setVisibility(View.VISIBLE);
        btnSwipe.setVisibility(View.GONE);

        txtPestControTitle.setText(R.string.periodic_pest_control_job_order);

        // Reset before setDate so it reads the today cache, which is still empty at this point and
        // therefore starts a fetch.
        currentPosition = TODAY;
        //set today date
        setDate(MyUtils.getCurrentDate());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        strTomorrow = df.format(c.getTime());

        Calendar cYesterday = Calendar.getInstance();
        cYesterday.add(Calendar.DAY_OF_YEAR, -1);
        strYesterday = df.format(cYesterday.getTime());

        // Right arrow moves one step forward: today goes to tomorrow and hides itself because
        // tomorrow is the last step; yesterday comes back to today with both arrows shown. A click
        // while on tomorrow changes nothing.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        // Left arrow mirrors the right one: tomorrow returns to today with both arrows shown,
        // today steps to yesterday and hides itself. A click while on yesterday changes nothing.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
     * Wires the adapter over pestControlList the same way adapterSet does, but without a divider
     * decoration and without setting the empty view's first state.
     */
    private void initListener() {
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

        // Fires only when the adapter is told its data changed, toggling between the empty view
        // and the list by item count.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and forces the filter item visible and enabled, since it is the only
        // way to change the range or organisation.
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        MenuItem mnuAddInvalidTask = menu.findItem(R.id.mnuFilter);
        if (mnuAddInvalidTask != null) {
            mnuAddInvalidTask.setVisible(true);
            mnuAddInvalidTask.setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuFilter:
                // Passes the current range and organisation to the sheet so it opens showing the
                // values now in force, with the start, end and organisation fields turned on.
                BottomSheetInfo infoFilter = new BottomSheetInfo();
                infoFilter.setStartDateShow(true);//show start date
                infoFilter.setStartDate(startDateUser);//send start date
                infoFilter.setEndDateShow(true);//show end date
                infoFilter.setEndDate(endDateUser);
                infoFilter.setOrganizationShow(true);//show organization
                infoFilter.setOrganizationId(myOrgId);//set selected Organization

                BottomSheetFragment bottomSheetBehavior = new BottomSheetFragment();
                bottomSheetBehavior.BottomSheetFragment(filterListener, infoFilter);
                bottomSheetBehavior.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //FILTER LISTENER
    MessageData filterListener = new MessageData() {
        @Override
        public void setAllInfo(String startDate, String endDate, int organizationId, int taskStatus) {

        }

        @Override
        public void setStartDate(String startDate) {

        }

        @Override
        public void setOrganization(int organizationId) {

        }

        // Applies only a new range; the organisation chosen earlier stays in myOrgId. Without a
        // network the values are left untouched and an alert is shown instead of fetching.
        @Override
        public void setMessage(String startDate, String endDate) {
            if (isNetworkAvailable()) {
                //set filter parameter
                startDateUser = startDate;
                endDateUser = endDate;
                txtDate.setText(startDateUser + "   to   " + endDateUser);

                getServerData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfoWithTaskStatus(String startDate, String endDate, int organizationId, int taskType, int isRecurring) {

        }

        @Override
        public void setAllInfoCategory(String startDate, String endDate, String taskType) {

        }

        // Like setMessage but also stores the chosen organisation, so the next request carries it
        // as org_id.
        @Override
        public void setAllInfoOrganization(String startDate, String endDate, int organizationFilterId) {
            if (isNetworkAvailable()) {
                //set filter parameter
                startDateUser = startDate;
                endDateUser = endDate;
                //set organization
                myOrgId = organizationFilterId;

                txtDate.setText(startDateUser + "   to   " + endDateUser);

                getServerData();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfoWithTaskType(String startDate, String endDate, int organizationId, int taskType, int isRecurring) {

        }
    };

    //Get Server Data.
    private void getServerData() {
        // Builds an ordered list of key/value pairs, start_date, end_date, org_id, user_id and
        // type, that is handed to ServiceGenerator.createService along with the request.
        ArrayList<HeaderData> arayGetStartDate = new ArrayList<>();
        HeaderData jsonStartDate = new HeaderData();
        jsonStartDate.setKeyName("start_date");
        jsonStartDate.setValueName(startDateUser);
        arayGetStartDate.add(jsonStartDate);


        HeaderData jsonEndDate = new HeaderData();
        jsonEndDate.setKeyName("end_date");
        jsonEndDate.setValueName(endDateUser);
        arayGetStartDate.add(jsonEndDate);

        // For example a stored id of 12 goes as "12", while the -999 default goes as "All".
        if (myOrgId != -999) {
            HeaderData jsonGetOrgId = new HeaderData();
            jsonGetOrgId.setKeyName("org_id");
            jsonGetOrgId.setValueName(String.valueOf(myOrgId));
            arayGetStartDate.add(jsonGetOrgId);
        } else {
            HeaderData jsonGetOrgId = new HeaderData();
            jsonGetOrgId.setKeyName("org_id");
            jsonGetOrgId.setValueName("All");
            arayGetStartDate.add(jsonGetOrgId);
        }

        HeaderData jsonUserId = new HeaderData();
        jsonUserId.setKeyName("user_id");
        jsonUserId.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        arayGetStartDate.add(jsonUserId);

        HeaderData jsonGetTaskType = new HeaderData();
        jsonGetTaskType.setKeyName("type");
        jsonGetTaskType.setValueName("pestcontrol");
        arayGetStartDate.add(jsonGetTaskType);

        // The Gson string is only logged; the request receives the HeaderData list itself.
        String mRequestJSON = new Gson().toJson(arayGetStartDate);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);

        showProgressDialog();
        VelsaNixAppService request = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, arayGetStartDate);
        Call<PeriodicTaskListResponse> call = request.getAllPeriodicTasksList();
        call.enqueue(new Callback<PeriodicTaskListResponse>() {
            @Override
            public void onFailure(Call<PeriodicTaskListResponse> call, Throwable t) {
                // Returning early once the activity is finishing keeps the callback from touching
                // its dialog and views after the screen is leaving.
                if (isFinishing()) {
                    return;
                }

                // A failed call closes the progress dialog and shows the connection toast; the list
                // keeps whatever it showed before.
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<PeriodicTaskListResponse> call, Response<PeriodicTaskListResponse> response) {
                if (isFinishing()) {
                    return;
                }

                dismissProgressDialog();
                if (response.isSuccessful()) {
                    PeriodicTaskListResponse periodicTaskListResponse = response.body();
                    // A non-empty reply replaces the today cache and copies it into the adapter
                    // list, so both end up with the same rows.
                    if (periodicTaskListResponse.getAllPeriodicTask() != null && periodicTaskListResponse.getAllPeriodicTask().size() > 0) {
                        pestControlList.clear();
                        pestControlTodayList.clear();
                        pestControlTodayList.addAll(periodicTaskListResponse.getAllPeriodicTask());
                        pestControlList.addAll(pestControlTodayList);
                    } else {
                        // On an empty or missing list the adapter list becomes a new empty list,
                        // which makes adapterSet show the empty view; the today cache is emptied
                        // too, so setDate cannot bring old rows back.
                        pestControlTodayList.clear();
                        pestControlList = new ArrayList<>();
                    }
                    adapterSet();
                } else {
                    // Status codes listed in Constant.mErrorCode get the generic connection toast;
                    // any other failure shows the message parsed from the error body.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is read as a string and parsed as a LoginResponse for
                            // its message; any exception from reading or parsing is caught and
                            // only printed.
                            String strErrorResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(strErrorResponse)) {
                                LoginResponse loginResponse = new Gson().fromJson(strErrorResponse, LoginResponse.class);
                                Toast toast = Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /*
     * Open Activity with item position
     * */
    private OPSJobOrderCreatedPeriodicAdapter.OnItemClickListener onItemClickListener = new OPSJobOrderCreatedPeriodicAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, AllPeriodicTaskList jobOrderList) {
            // Sends the tapped task itself with the flag set to true and waits for a result under
            // REQUEST_SUB_FORM.
            Intent mIntent = new Intent(OPSPestControlPeriodicListActivity.this, OPSPestControlActivity.class);
            mIntent.putExtra(OPSPestControlActivity.TAG_PEST_CONTROL_JOBSITE_ORDER, jobOrderList);
            mIntent.putExtra(OPSPestControlActivity.TAG_GET_FROM_UPDATE, true);//from update
            startActivityForResult(mIntent, REQUEST_SUB_FORM);
        }
    };

    //Set adapter
    private void adapterSet() {
        // Runs on the UI thread so it can be called from any callback; each call builds a new
        // adapter over pestControlList with the current day code instead of notifying the old one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

                // Set directly here because the observer only reacts to later change
                // notifications, not to the adapter being attached.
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
    public void onResume() {
        super.onResume();
        // Runs after onCreate too, so on first start the still-empty today cache makes this call
        // request the data once more; on returning to the screen it redraws from the cache when it
        // holds rows.
        setDate(MyUtils.getCurrentDate());
    }


    /**
     * A return from the task screen under REQUEST_SUB_FORM empties the today cache, so the
     * following onResume fetches the list again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_SUB_FORM) {
            pestControlTodayList.clear();
        }
    }


    /**
     * The label is built from startDateUser and endDateUser, not from the given string; the chosen
     * day decides whether a cached list is shown or the server is asked again.
     */
    private void setDate(String str) {
        txtDate.setText(startDateUser + "   to   " + endDateUser);

        // Only the today branch copies its cache into pestControlList before rebuilding; the other
        // branches rebuild over whatever the list already holds.
        if (currentPosition == TODAY) {
            if (pestControlTodayList != null && pestControlTodayList.size() > 0) {
                pestControlList.clear();
                pestControlList.addAll(pestControlTodayList);
                adapterSet();
            } else {
                getServerData();
            }
        } else if (currentPosition == TOMORROW) {
            // This cache and the yesterday one are never filled here, so these branches always
            // reach getServerData, which fetches the same range as today.
            if (pestControlTommorowList != null && pestControlTommorowList.size() > 0) {

                adapterSet();
            } else {
                getServerData();
            }
        } else if (currentPosition == YESTERDAY) {
            if (pestControlYesterdayList != null && pestControlYesterdayList.size() > 0) {
                adapterSet();
            } else {
                getServerData();
            }
        }
    }
}
