/*
 * Lists periodic cleaning tasks fetched from the server for a date range and organization, and
 * opens a detail screen when a task is tapped. init sets the default range to one month back up to
 * today and shows an empty list. getServerData then sends the filter as request headers and
 * replaces the list on success. The options-menu filter opens a bottom sheet prefilled with the
 * current range and organization. That sheet reports the user's choice through filterListener,
 * which stores the new values and fetches again. startDateUser, endDateUser and myOrgId are the
 * shared filter state that every fetch reads.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.velsanix.pro.PeriodicTaskSchedule;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.ops.OPSPeriodicTaskAdapter;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects an optional boolean extra under TAG_CHECK_TASK, which is only forwarded to the task
 * detail screen.
 */
public class OPSPeriodicTaskSchedule extends BaseActivity {
    /**
     * Static and therefore shared by every instance; init resets currentPosition to TODAY, and the
     * value is passed unchanged to the adapter.
     */
    public static int TODAY = 111;
    /**
     * Key read in onCreate; OPSPeriodicTaskTab launches this screen with false under it.
     */
    public static String TAG_CHECK_TASK = "is_supertask";
    public static int currentPosition = TODAY;
    private OPSPeriodicTaskAdapter mAdapter;
    private RecyclerView recyclerview;
    /**
     * Replaced with a new list on each successful fetch; adapterSet always builds its adapter from
     * whichever list this field holds at the time.
     */
    private ArrayList<AllPeriodicTaskList> mCleaningTaskList = new ArrayList<>();
    private ImageView imgLeft, imgRight;
    private TextView txtTitle, emptryView;
    private boolean isSupertask = false;
    private FloatingActionButton fabEndShift,fabreStartShift ;
    private Button btnSwipe;
    private TextView txtDate;
    /**
     * Filter range sent as the start_date and end_date headers; init sets defaults and the filter
     * callbacks overwrite them.
     */
    private String startDateUser = "" , endDateUser = "";
    /**
     * -999 marks that no organization has been chosen; getServerData then sends "All" for org_id
     * instead of a number.
     */
    private int  myOrgId = -999;

    /**
     * Receives the bottom sheet's result; only the two callbacks below act, and the rest are
     * empty. With no network, the filter fields are left unchanged and only an alert is shown, so
     * the old range stays in effect.
     */
    MessageData filterListener = new MessageData() {

        @Override
        public void setAllInfoOrganization(String startDate, String endDate, int someString) {
            if (isNetworkAvailable()) {
                startDateUser = startDate;
                endDateUser = endDate;
                myOrgId = someString;
                txtDate.setText(startDateUser +  "   to   " + endDateUser);
                getServerData();
            }else {
                showAlertDialog();
            }
        }

        @Override
        public void setMessage(String selectedStartDate, String selectedEndDate) {
            if (isNetworkAvailable()) {
                startDateUser = selectedStartDate;
                endDateUser = selectedEndDate;
                txtDate.setText(startDateUser +  "   to   " + endDateUser);
                getServerData();
            }else {
                showAlertDialog();
            }
        }

        @Override
        public void setStartDate(String someString) {

        }

        @Override
        public void setOrganization(int someString) {

        }

        @Override
        public void setAllInfo(String someString, String someString1, int someString2, int someString3) {
        }

        @Override
        public void setAllInfoWithTaskType(String someString, String someString1, int someString2, int someString3, int someString4) {
        }

        @Override
        public void setAllInfoWithTaskStatus(String someString, String someString1, int someString2, int someString3, int someString4) {
        }

        @Override
        public void setAllInfoCategory(String someString, String someString1, String someString2) {

        }
    };

    private OPSPeriodicTaskAdapter.OnItemClickListener onItemClickListener = new OPSPeriodicTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int viewModel, AllPeriodicTaskList task) {
            // Forwards the tapped task and the isSupertask flag; the flag goes under
            // PeriodicTaskSchedule's key, not this class's own TAG_CHECK_TASK.
            Intent mIntent = new Intent(getApplicationContext(), OPSSubTaskDetailActivity.class);
            mIntent.putExtra(OPSSubTaskDetailActivity.TAG_TASK, task);
            mIntent.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK, isSupertask);
            startActivity(mIntent);
        }
    };

    /**
     * Builds a fresh adapter over the current list and swaps the RecyclerView between the list and
     * the empty view. It is posted to the UI thread so it can be called from a network callback.
     * On the first call from init the list is still empty, so the empty view shows until data
     * arrives.
     */
    private void adapterSet() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new OPSPeriodicTaskAdapter(VelsaNixApp.getAppContext(), mCleaningTaskList, onItemClickListener, currentPosition);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerview.setLayoutManager(mLayoutManager);
                if (recyclerview.getItemDecorationCount() == 0) {
                    recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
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
            }
        });
    }

    /**
     * Sends the filter as five headers: start_date, end_date, org_id, user_id and type, with type
     * fixed to "cleaning". For example, myOrgId 12 sends org_id "12", while the default -999 sends
     * "All". user_id comes from Preferences on every call, so a changed login is picked up.
     */
    private void getServerData() {

        ArrayList<HeaderData> fabricatedHeaders = new ArrayList<>();
        HeaderData header1 = new HeaderData();
        header1.setKeyName("start_date");
        header1.setValueName(startDateUser);
        fabricatedHeaders.add(header1);
        HeaderData header2 = new HeaderData();
        header2.setKeyName("end_date");
        header2.setValueName(endDateUser);
        fabricatedHeaders.add(header2);
        if (myOrgId != -999) {
            HeaderData header3 = new HeaderData();
            header3.setKeyName("org_id");
            header3.setValueName(String.valueOf(myOrgId));
            fabricatedHeaders.add(header3);
        }else {
            HeaderData header3 = new HeaderData();
            header3.setKeyName("org_id");
            header3.setValueName("All");
            fabricatedHeaders.add(header3);
        }

        HeaderData header4 = new HeaderData();
        header4.setKeyName("user_id");
        header4.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        fabricatedHeaders.add(header4);

        HeaderData header5 = new HeaderData();
        header5.setKeyName("type");
        header5.setValueName("cleaning");
        fabricatedHeaders.add(header5);

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(fabricatedHeaders));
        // The dialog is dismissed in both callbacks unless the activity is finishing.
        showProgressDialog();
        Call<PeriodicTaskListResponse> call = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://washroomapi.tasksvc.example/api/v1/", true,fabricatedHeaders).getAllPeriodicTasksList();
        call.enqueue(new Callback<PeriodicTaskListResponse>() {

            @Override
            public void onFailure(Call<PeriodicTaskListResponse> call, Throwable t) {
                // Returning early when finishing avoids touching dialogs and views of an activity
                // that is going away.
                if (isFinishing()) {
                    return;
                }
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
                    PeriodicTaskListResponse responseData = (PeriodicTaskListResponse) response.body();
                    // A null or empty task list both end in an empty new list, so adapterSet shows
                    // the empty view rather than stale rows.
                    if (responseData.getAllPeriodicTask() != null && responseData.getAllPeriodicTask().size() > 0) {
                        mCleaningTaskList = new ArrayList<>();
                        mCleaningTaskList.addAll(responseData.getAllPeriodicTask());
                    }else {
                        mCleaningTaskList = new ArrayList<>();
                    }
                    adapterSet();

                } else if (Constant.mErrorCode.contains(Integer.valueOf(response.code()))) {
                    showInternetDownToast();
                } else {
                    // Any other failure: the error body is parsed as a LoginResponse and its
                    // message is toasted. Empty bodies are skipped, and any read or parse
                    // exception is caught and only printed.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String json = response.errorBody().string();
                        if (!TextUtils.isEmpty(json)) {
                            LoginResponse loginResponse = (LoginResponse) new Gson().fromJson(json, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void init() {
        // Default range: the start is the same day one month earlier, formatted yyyy-MM-dd.
        // Calendar.add clamps the day when the previous month is shorter.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        startDateUser = sdf.format(cal.getTime());
        endDateUser = MyUtils.getCurrentDate();

        // Both shift buttons are configured but then hidden below; this screen shows neither.
        fabEndShift = (FloatingActionButton)findViewById(R.id.fab);
        fabEndShift.setImageResource(R.mipmap.end_shift);
        fabreStartShift =(FloatingActionButton) findViewById(R.id.fabStartShift);
        fabreStartShift.setImageResource(R.mipmap.restart_transparent);

        fabreStartShift.setAlpha(0.80f);
        fabEndShift.setAlpha(0.80f);
        recyclerview = findViewById(R.id.recyclerview);
        emptryView = findViewById(R.id.emptryView);
        txtTitle = findViewById(R.id.txtTitle);
        txtDate = findViewById(R.id.txtDate);
        imgLeft = findViewById(R.id.imgLeftArrow);
        imgRight = findViewById(R.id.imgRightArrow);
        btnSwipe = findViewById(R.id.btnSwipe);
        // Day-navigation arrows and the swipe button are hidden, since the range is chosen only
        // through the filter sheet.
        imgRight.setVisibility(View.GONE);
        imgLeft.setVisibility(View.GONE);
        btnSwipe.setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.periodic_cleaning));
        fabEndShift.setVisibility(View.GONE);
        fabreStartShift.setVisibility(View.GONE);
        // Reset because the field is static and may hold a value left by an earlier instance.
        currentPosition = TODAY;
        setDate();
        adapterSet();
    }

    private void setDate() {
        txtDate.setText(startDateUser +  "   to   " + endDateUser);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perodic_task_list);
        try {
            if (getIntent().getExtras () != null) {
                // Defaults to false when the extra is absent.
                isSupertask = getIntent().getExtras ().getBoolean(TAG_CHECK_TASK, false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        actionBar();
        // init must run first: it binds txtDate and recyclerview and sets the default dates that
        // getServerData sends.
        init();
        getServerData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        // The shared upcoming_task menu is reused, and only the filter item is forced visible and
        // enabled here.
        MenuItem filter = menu.findItem(R.id.mnuFilter);
        if (filter != null) {
            filter.setVisible(true);
            filter.setEnabled(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.mnuFilter) {
            // Prefills the sheet with the current filter, including the -999 organization sentinel
            // when none is chosen; the user's choice comes back through filterListener.
            BottomSheetInfo info = new BottomSheetInfo();
            info.setStartDateShow(true);
            info.setStartDate(startDateUser);
            info.setEndDateShow(true);
            info.setEndDate(endDateUser);
            info.setOrganizationShow(true);
            info.setOrganizationId(myOrgId);
            BottomSheetFragment fragment = new BottomSheetFragment();
            fragment.BottomSheetFragment(filterListener,info);
            fragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the current range on return, since the filter callbacks may have changed it.
        setDate();
    }
}
