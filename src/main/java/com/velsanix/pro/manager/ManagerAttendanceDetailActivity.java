/*
 * Shows one employee's attendance records for a date range, with the employee record and the range
 * arriving as launch extras. onCreate binds the views, reads the extras and labels the range. Only
 * when an employee record is present does it fill the header, build the list and start a fetch.
 * getServerData sends the user id and both dates as request headers; its callback refills the
 * shared mList that the adapter draws from and toggles the empty view. The filter menu opens a
 * bottom sheet seeded with the current range, and its setMessage callback stores a new range and
 * fetches again.
 */
package com.velsanix.pro.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.manager.ManagerAttendanceListDetailAdapter;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.manager.ManagerAttendanceData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerAttendanceDetailActivity extends BaseActivity {


    private RecyclerView recyclerview;
    private TextView emptryView, btnSwipe, txtTitle, txtTotalHours, txtAttendanceFron;
    private ImageView imageView;
    /**
     * Stays null unless the launch extras carry it under TAG_REQUEST; while null, initListener and
     * getServerData never run, so mAdapter is never created.
     */
    private ManagerAttendanceData model = null;
    /**
     * Extra key for the employee record; the stored value must be a ManagerAttendanceData, because
     * it is cast directly when read.
     */
    public static String TAG_REQUEST = "FormDetail";
    private ManagerAttendanceListDetailAdapter mAdapter;
    /**
     * Handed to the adapter once and afterwards only cleared and refilled in place, never
     * reassigned, so the adapter and the callbacks work on the same list.
     */
    private ArrayList<ManagerAttendanceData> mList = new ArrayList<>();
    /**
     * Start empty; if extras exist but lack a key, Bundle.getString returns null and that null
     * replaces the empty string.
     */
    private String startDateUser = "", endDateUser = "";
    /**
     * Extra keys for the range strings, which are used verbatim both as request header values and
     * in the range label; their format is not checked here.
     */
    public static String TAG_START_DATE = "START_DATE",TAG_END_DATE="END_DATE";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_activity_attendance_detail);
        // initView must run before any setText below, since the view fields are null until it
        // binds them.
        actionBar();
        initView();

        // Without extras, model stays null and both dates stay empty, so only the range label is
        // set.
        if (getIntent().getExtras() != null) {
            model = (ManagerAttendanceData) getIntent().getExtras().get(TAG_REQUEST);
            startDateUser=getIntent().getExtras().getString(TAG_START_DATE);
            endDateUser=getIntent().getExtras().getString(TAG_END_DATE);
        }

        startDateUser=startDateUser;
        endDateUser=endDateUser;

        // Label is the start value, three spaces, the lbl_to string, three spaces, then the end
        // value.
        txtAttendanceFron.setText(startDateUser + "   " + getString(R.string.lbl_to) + "   " + endDateUser);

        if (model != null) {
            // Runs before the fetch because it creates mAdapter, which the response callback uses.
            initListener();

            if (isNetworkAvailable()) {
                getServerData();
            } else {
                // Offline: only the alert is shown, no request is made, and the freshly built list
                // stays empty.
                showAlertDialog();
            }
        }

    }


    /**
     * Shows the progress dialog, builds three header entries from the model and the current range,
     * creates a service carrying them, and enqueues the call asynchronously; both callbacks
     * dismiss the dialog first, so it never stays up after a response or failure.
     */
    private void getServerData() {
        showProgressDialog();
        // Request headers: user and selected date range
        ArrayList<HeaderData> mHeaderList = new ArrayList<>();
        HeaderData userIdHeader = new HeaderData();
        userIdHeader.setKeyName("user_id");
        userIdHeader.setValueName(String.valueOf(model.getUserId()));
        mHeaderList.add(userIdHeader);
        HeaderData startDateHeader = new HeaderData();
        startDateHeader.setKeyName("start_date");
        startDateHeader.setValueName(startDateUser);
        mHeaderList.add(startDateHeader);
        HeaderData endDateHeader = new HeaderData();
        endDateHeader.setKeyName("end_date");
        endDateHeader.setValueName(endDateUser);
        mHeaderList.add(endDateHeader);
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mHeaderList));
        // The headers go to the service factory rather than to the call, so every fetch builds a
        // new service carrying the range as it is at that moment.
        VelsaNixAppService mService =
                ServiceGenerator.createService(
                        VelsaNixApp.getAppContext(),
                        VelsaNixAppService.class,
                        "https://api.example/api/v1/", true, mHeaderList);
        Call<ManagerGeneralResponse> mCall = mService.getAttendanceDetail();
        mCall.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ManagerGeneralResponse mResponse = response.body();
                    // Clearing first makes a refetch replace the rows rather than append; a null
                    // or empty detail list leaves mList empty, which then shows the empty view.
                    mList.clear();
                    if (mResponse.getAttendanceDetail() != null && mResponse.getAttendanceDetail().size() > 0) {
                        mList.addAll(mResponse.getAttendanceDetail());
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                    // A count of 0 shows emptryView and hides the list; any other count does the
                    // reverse.
                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Status codes contained in Constant.mErrorCode clear the list and show the
                    // internet-down toast without reading the error body.
                    if (Constant.mErrorCode.contains(response.code())) {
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
                        // Any other unsuccessful status also clears the list, then tries to read
                        // the error body as a LoginResponse and toast its message.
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
                            // The error body is read as a string, which consumes its stream; any
                            // read or parse exception is caught below, and the toast is then
                            // skipped.
                            String mJsonString = response.errorBody().string();
                            if (!TextUtils.isEmpty(mJsonString)) {
                                LoginResponse mResponse = new Gson().fromJson(mJsonString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                // On a transport or conversion failure the dialog is dismissed, mList is cleared so
                // no rows from an earlier range remain, and the internet-down toast is shown.
                dismissProgressDialog();
                mList.clear();
                mAdapter.notifyDataChanged();
                emptryView.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                showInternetDownToast();
            }
        });


    }

    /**
     * Requires a non-null model. Fills the name, total hours and photo from it, builds the adapter
     * with its listeners, configures the RecyclerView and attaches the swipe handler.
     */
    private void initListener() {
        String textName = "";

        // Name examples: first "A" with no last name gives "A"; first "A" and last "B" gives "A
        // B"; neither gives the title "N/A".
        if (model.getFirstname() != null && !TextUtils.isEmpty(model.getFirstname())) {
            textName = model.getFirstname();
        }
        if (model.getLastname() != null && !TextUtils.isEmpty(model.getLastname())) {
            if (textName != null && !TextUtils.isEmpty(textName)) {
                textName = textName + " " + model.getLastname();
            } else {
                textName = model.getLastname();
            }
        }

        txtTitle.setText(textName != null && !TextUtils.isEmpty(textName) ? textName : "N/A");
        // A total of "8" shows "Total Hours : 8"; a null or empty value shows "Total Hours : N/A".
        txtTotalHours.setText(model.getTotalHours() != null && !TextUtils.isEmpty(model.getTotalHours()) ? "Total Hours : " + model.getTotalHours() : "Total Hours : N/A");

        // The photo URL is the profile URL and the image name concatenated and decoded at a 100 by
        // 100 target; with no image name, imageView keeps its layout default.
        if (model.getProfileImage() != null) {
            Glide.with(this)
                    .load(model.getProfileURL() + model.getProfileImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                            Logger.e("@@@@@@ IMAGE URL : FAIL");
                            // Both API branches set the same no_image drawable, using
                            // ContextCompat on Lollipop and later and Resources.getDrawable before
                            // that.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(ManagerAttendanceDetailActivity.this, R.drawable.no_image));
                            } else {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // A null bitmap also falls back to no_image, so the view is never left
                            // with a stale image after a completed load.
                            if (resource != null) {
                                imageView.setImageBitmap(resource);
                            } else {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    imageView.setImageDrawable(ContextCompat.getDrawable(ManagerAttendanceDetailActivity.this, R.drawable.no_image));
                                } else {
                                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
                                }
                            }
                        }
                    });
        }

        mAdapter = new ManagerAttendanceListDetailAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new ManagerAttendanceListDetailAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        // Keeps the empty view in sync whenever the adapter reports a full data change; only
        // onChanged is overridden, so range-level notifications such as inserts or removals do not
        // trigger it.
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
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        // Swipe to back
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            public void onSwipeRight() {
                finish();
            }

            public void onSwipeLeft() {
                // Nothing to do here
            }

            public void onSwipeTop() {
                // Nothing to do here
            }

            public void onSwipeBottom() {
                // Nothing to do here
            }
        });
    }

    private ManagerAttendanceListDetailAdapter.OnItemClickListener onItemClickListener = new ManagerAttendanceListDetailAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, ManagerAttendanceData model) {

        }
    };

    /**
     * Binds every view field; the go-back button gets its label and is then hidden.
     */
    private void initView() {
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imageView = (ImageView) findViewById(R.id.imageView);
        txtTotalHours = (TextView) findViewById(R.id.txtTotalHours);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtAttendanceFron = (TextView) findViewById(R.id.txtAttendanceFron);
        btnSwipe.setText(getString(R.string.action_go_back));
        btnSwipe.setVisibility(View.GONE);
    }

    /**
     * Of all the callbacks, only setMessage reacts here, taking the start and end dates chosen in
     * the filter sheet.
     */
    MessageData dateRangeListener = new MessageData() {
        @Override
        public void setStartDate(String startDate) {

        }

        @Override
        public void setOrganization(int nOrganizationId) {

        }

        @Override
        public void setAllInfo(String startDateTemp, String endDateTemp, int nOrganizationId, int form_id) {
        }

        @Override
        public void setAllInfoOrganization(String startDateTemp, String endDateTemp, int nOrganizationId) {

        }

        @Override
        public void setAllInfoCategory(String startDateTemp, String endDateTemp, String selectedCategory) {

        }

        @Override
        public void setAllInfoWithTaskStatus(String startDateTemp, String endDateTemp, int nOrganizationId, int form_id, int nTaskStatusId) {

        }

        @Override
        public void setAllInfoWithTaskType(String startDateTemp, String endDateTemp, int nOrganizationId, int nTaskStatusId, int nTaskTypeID) {

        }

        @Override
        public void setMessage(String startDate, String endDate) {
            // Offline, the range stays unchanged and an alert is shown. Online, the fields are
            // updated before getServerData because it reads them for the headers.
            if (isNetworkAvailable()) {
                startDateUser = startDate;
                endDateUser = endDate;
                txtAttendanceFron.setText(startDateUser + "   " + getString(R.string.lbl_to) + "   " + endDateUser);
                if (model != null) {
                    getServerData();
                }
            } else {
                showAlertDialog();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the upcoming_task menu and forces the filter item to be visible and enabled
        // when it exists.
        getMenuInflater().inflate(R.menu.upcoming_task, menu);
        MenuItem menuItem = menu.findItem(R.id.mnuFilter);
        if (menuItem != null) {
            menuItem.setVisible(true);
            menuItem.setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuFilter:


                // The sheet is prefilled with the current range, and both date fields are shown.
                BottomSheetInfo mBottomInfo = new BottomSheetInfo();

                mBottomInfo.setStartDateShow(true);
                mBottomInfo.setStartDate(startDateUser);

                mBottomInfo.setEndDateShow(true);
                mBottomInfo.setEndDate(endDateUser);

                BottomSheetFragment bottomSheetDialogFragment = new BottomSheetFragment();
                // The listener and the prefilled info are passed before show, so the sheet has
                // both when it appears and can return the chosen range through dateRangeListener.
                bottomSheetDialogFragment.BottomSheetFragment(dateRangeListener, mBottomInfo);

                bottomSheetDialogFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
                return true;
        }

        // Items other than the filter fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
