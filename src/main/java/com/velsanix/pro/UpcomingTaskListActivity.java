/*
 * Shows the current user's upcoming periodic tasks for the current week, first from the local
 * database and then, when the network is available, from the server. initView fills mList from the
 * database, builds the adapter and list view, and sets the empty view. If the database reports
 * unread entries, it starts LongOperation on a snapshot of the list. onCreate must call initView
 * before getWebServiceData, because the network callback uses mAdapter, emptryView and
 * recyclerview. The server response then replaces mList's contents in place.
 */
package com.velsanix.pro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.adapter.UpcomingPeriodicTaskAdapter;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.UpcomingTaskResponse;
import com.velsanix.pro.model.UpcomingTaskModel;
import com.velsanix.pro.model.header.HeaderData;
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

public class UpcomingTaskListActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private TextView emptryView;
    private TextView txtTitle;
    private TextView txtDate;
    /**
     * Cleared and refilled in place and never reassigned, so the reference given to the adapter at
     * construction stays the list being updated.
     */
    private ArrayList<UpcomingTaskModel> mList = new ArrayList<>();
    private UpcomingPeriodicTaskAdapter mAdapter;
    private String requiredTraining = "";

    /**
     * Held by LongOperation around its database write so overlapping writes from this activity run
     * one at a time; being an instance field, it does not order writes started by other instances.
     */
    private final Lock lock = new ReentrantLock();
    private UpcomingPeriodicTaskAdapter.OnItemClickListener onItemClickListener = new UpcomingPeriodicTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, UpcomingTaskModel obj) {

        }
    };

    /**
     * Requests the upcoming tasks from the server, sending the user id as a header. Each callback
     * dismisses the progress dialog shown here.
     */
    private void getWebServiceData() {

        showProgressDialog();
        ArrayList<HeaderData> headerDataArrayList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        // Header values are strings, so the numeric user id is converted first.
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerDataArrayList.add(headerData);

        VelsaNixAppService taskAppService = ServiceGenerator.createService(
                getApplicationContext(),
                VelsaNixAppService.class,
                "https://api.tasks.example/api/v1/",
                true,
                headerDataArrayList
        );

        Call<UpcomingTaskResponse> call = taskAppService.getUpComingTask();
        call.enqueue(new Callback<UpcomingTaskResponse>() {
            @Override
            public void onResponse(Call<UpcomingTaskResponse> call, Response<UpcomingTaskResponse> response) {

                dismissProgressDialog();

                // On success, the server list replaces whatever was loaded from the database.
                if (response.isSuccessful()) {


                    UpcomingTaskResponse taskResponse = response.body();

                    mList.clear();
                    // An empty server list leaves mList empty, so the check below shows the empty
                    // view.
                    if (taskResponse.getUpcomingPeriodicTask().size() > 0) {
                        mList.addAll(taskResponse.getUpcomingPeriodicTask());
                    }

                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                    // Visibility is set directly here as well as by the data observer registered
                    // in initView.
                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Status codes listed in Constant.mErrorCode are treated as connection trouble
                    // and get the internet-down toast instead of an error message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mList.clear();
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
                        if (mAdapter.getItemCount() == 0) {
                            emptryView.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            emptryView.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                        }

                        // Any exception from reading or parsing the error body is caught and
                        // printed, so a body that is not in that shape shows no toast.
                        try {

                            Logger.e("@@@Unsuccessfull");
                            String mString = response.errorBody().string();
                            if (!TextUtils.isEmpty(mString)) {
                                //parse the string and extract Error Message
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(mString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            // On a transport failure, only the progress dialog is closed; the list keeps whatever
            // the database supplied.
            @Override
            public void onFailure(Call<UpcomingTaskResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Wires up the views and seeds the list from the database before any network call, so the
     * screen has content offline.
     */
    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);
        // Shows the current date wrapped in parentheses, for example "(" + date + ")".
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        txtTitle.setText(getString(R.string.lbl_upcoming_task));

        mList.clear();
        // Loads the tasks stored for this user and the current week.
        mList.addAll(DatabaseCommands.getUpcomingTask(Preferences.getUserId(getApplicationContext()), MyUtils.getWeek()));
        mAdapter = new UpcomingPeriodicTaskAdapter(getApplicationContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new UpcomingPeriodicTaskAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        // Keeps the empty view in step with the adapter whenever it reports a full data change
        // through onChanged.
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

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
        // Sets the starting visibility directly, because the observer reacts only to later
        // changes.
        if (mAdapter.getItemCount() == 0) {
            emptryView.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        } else {
            emptryView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }

        Boolean isFound = DatabaseCommands.getFoundUnread(Preferences.getUserId(getApplicationContext()), MyUtils.getWeek());
        if (isFound) {
            // Passes a copy, so the background write is not affected if the network response later
            // clears and refills mList.
            LongOperation mTask = new LongOperation(new ArrayList<>(mList));
            mTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_task_list);
        actionBar();
        initView();
        // Without a network connection, only the database contents are shown.
        if (isNetworkAvailable()) {
            getWebServiceData();
        }
    }

    /**
     * Writes the given task list back to the database for the current user and week under the
     * activity lock; it holds a copy of mList taken when it was created.
     */
    private class LongOperation extends AsyncTask<Void, Void, Void> {

        /**
         * Replaced by the list passed to the constructor.
         */
        ArrayList<UpcomingTaskModel> upcomingTasks = new ArrayList<>();

        LongOperation(ArrayList<UpcomingTaskModel> mList) {
            this.upcomingTasks = mList;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The lock covers the user id lookup and the database update.
            lock.lock();

            //User Id
            int mUserId = Preferences.getUserId(VelsaNixApp.getAppContext());

            // The week is read again when the task runs, not taken from initView.
            int week = MyUtils.getWeek();

            //Feed Details to DB
            DatabaseCommands.updateUpcomingTask(mUserId, upcomingTasks, week);

            lock.unlock();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background write, so receivers of REFRESH are
            // notified once the database is updated.
            VelsaNixApp.getAppContext().sendBroadcast(new Intent(Constant.REFRESH));
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
