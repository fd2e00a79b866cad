/*
 * Fetches the signed-in user's notifications from the server and shows them in a RecyclerView,
 * switching to an empty-state text whenever the list has no items. onCreate sets the layout and
 * action bar, then initView builds the adapter around mList and attaches it. Only after that does
 * it start the request, or show an alert when offline. getWebServiceData runs asynchronously, and
 * its callback refills mList in place and notifies the adapter. initView must therefore run first,
 * because the callback uses mAdapter, emptryView and recyclerview.
 */
package com.velsanix.pro.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.adapter.manager.NotificationTaskAdapter;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListActivity extends BaseActivity {
    private RecyclerView recyclerview;
    /**
     * The same list object is given to the adapter in initView and is only ever cleared and
     * refilled, never reassigned, so the activity and the adapter work on one list.
     */
    private ArrayList<NotificationModel> mList = new ArrayList<>();
    private NotificationTaskAdapter mAdapter;
    private TextView emptryView;
    private TextView txtDate;
    private TextView txtTitle;
    private String requiredTraining = "";
    private final Lock lock = new ReentrantLock();
    /**
     * Item taps reach this listener, but its body is empty, so tapping a notification has no
     * effect.
     */
    private NotificationTaskAdapter.OnItemClickListener onItemClickListener = new NotificationTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, NotificationModel obj) {

        }
    };

    /**
     * Shows the progress dialog, builds one "user_id" header from the stored user id, and enqueues
     * the notification-list call. The callback then takes one of three paths: a successful
     * response replaces the list; a status in Constant.mErrorCode empties it and shows the
     * internet-down toast; any other status empties it and toasts the server's message. A
     * transport failure only closes the dialog.
     */
    private void getWebServiceData() {

        showProgressDialog();

        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("user_id");
        // String.valueOf turns whatever Preferences returns into the text form the header value
        // takes.
        data.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerDataList.add(data);

        final VelsaNixAppService movieService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class,
                "https://api.service.example/api/v1/", true, headerDataList);

        Call<ManagerGeneralResponse> call = movieService.getNotificationList();

        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // The dialog is closed before branching, so every response path hides it, and
                // onFailure does the same.
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    ManagerGeneralResponse obj = response.body();
                    mList.clear();
                    // Server entries are copied only when there are any, so an empty notifications
                    // array leaves mList empty and the empty view is shown below.
                    if (obj.getNotifications().size() > 0) {
                        mList.addAll(obj.getNotifications());
                    }

                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();

                    // Visibility follows the adapter's item count after the notify: a count of 0
                    // shows the empty text and hides the list, and 1 or more does the reverse.
                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }


                } else if (Constant.mErrorCode.contains(response.code())) {
                    // For the listed error codes the old entries are dropped, and the empty-state
                    // check below uses the adapter's count.
                    mList.clear();

                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    // Only this branch tells the user that the connection is down; the other
                    // failure branch shows the server's own message instead.
                    showInternetDownToast();
                } else {
                    // Any other unsuccessful status also empties the list before the error body is
                    // read.
                    mList.clear();

                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    // The error body is parsed as a LoginResponse only to get its message. Any
                    // exception while reading or parsing is caught and printed, so the list state
                    // set above stays as it is.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String str = response.errorBody().string();
                        // An empty error body produces no toast.
                        if (!TextUtils.isEmpty(str)) {
                            Gson gson = new Gson();
                            LoginResponse loginResponse = gson.fromJson(str, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                // On a network or conversion failure only the dialog is closed; mList and the
                // visibility of both views keep their previous state.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Binds the header and list views, creates the adapter over mList, and configures the
     * RecyclerView. It sets the first empty-state view before any data has arrived.
     */
    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);

        // The current date from MyUtils is shown in parentheses next to the title.
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        txtTitle.setText(getString(R.string.lbl_notification_list));


        mAdapter = new NotificationTaskAdapter(getApplicationContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new NotificationTaskAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });


        // RecyclerView calls onChanged for whole-data-set notifications, so this observer keeps
        // the empty view and the list in sync after each full refresh. Range notifications go to
        // other observer methods and do not pass through here.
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        // mList starts empty, so on first display the empty text is visible and the list is hidden
        // until a response fills it.
        if (mAdapter.getItemCount() == 0) {
            emptryView.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        } else {
            emptryView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_task_list);

        actionBar();
        initView();
        // The request is made only when a network is available; otherwise an alert is shown and
        // the list keeps its empty state.
        if (isNetworkAvailable()) {
            getWebServiceData();
        } else {
            showAlertDialog();
        }
    }
}
