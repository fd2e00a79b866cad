/*
 * Shows the issue log as a sorted list of tasks, loaded once when the view is created and then
 * patched in place as tasks change. onCreateView runs init before getReassignData, because the
 * network callbacks write into mList and toggle the views and adapter that init creates. The
 * fetched tasks are sorted and merged with any pending task held in
 * MainActivity.mNotificationData, then handed to IssueLogListAdapter through mList. Tapping a row
 * opens IssueLogTaskDetailActivity, and the task it returns replaces the matching entry in
 * onActivityResult.
 */
package com.velsanix.pro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.IssueLogTaskDetailActivity;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.IssueLogListAdapter;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ReassignListResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssueLogListFragment extends BaseFragment {
    /**
     * Request code for the detail screen; onActivityResult ignores results that carry any other
     * code.
     */
    public static int REQUEST_CODE = 555;
    private RecyclerView recyclerview;
    private TextView emptryView, txtTitle, txtDate;
    /**
     * The list given to the adapter when it is built; refreshes clear and refill this same
     * instance and never assign a new list to the field.
     */
    private ArrayList<TaskDetailModel> mList = new ArrayList<>();
    IssueLogListAdapter issueLogAdapter;

    /**
     * Sub-organization clients send an org_id header with the organization id and call
     * getIssueLogListClient on one base URL; other users send sv_id with their user id and call
     * getIssueLogList on another. The progress dialog shown here is dismissed in both callbacks
     * unless the fragment has lost its activity first.
     */
    private void getReassignData() {
        showProgressDialog();
        ArrayList<HeaderData> mHeader = new ArrayList<>();
        if (Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())) {
            HeaderData mData = new HeaderData();
            mData.setKeyName("org_id");
            mData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
            mHeader.add(mData);
        } else {
            HeaderData mData = new HeaderData();
            mData.setKeyName("sv_id");
            mData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
            mHeader.add(mData);
        }

        Call<ReassignListResponse> mCall = Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext()) ?
                ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroom-api.example/api/v1/", true, mHeader).getIssueLogListClient() :
                ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://pro-api.example/v3/pro/", true, mHeader).getIssueLogList();
        mCall.enqueue(new Callback<ReassignListResponse>() {
            @Override
            public void onResponse(Call<ReassignListResponse> call, Response<ReassignListResponse> response) {
                // Returns before touching any view when the fragment is no longer attached, since
                // the response can arrive after the user has left.
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ReassignListResponse mResponceData = response.body();
                    // Clearing first means a repeated load never duplicates rows; an empty issues
                    // array leaves the list empty.
                    mList.clear();
                    if (mResponceData.getIssues().size() > 0) {
                        mList.addAll(mResponceData.getIssues());
                        try {
                            // Two passes, byDate first and then mTaskStatus. Collections.sort is
                            // stable, so the second pass groups tasks by ascending status id and
                            // keeps the newest-first order inside each group. Example: (status 2,
                            // older start), (status 1, older start), (status 2, newer start) ends
                            // as (1, older), (2, newer), (2, older).
                            Collections.sort(mList, byDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Collections.sort(mList, mTaskStatus);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A task delivered by a notification overrides the fetched copy with the same
                    // task_id: with status id 5 it moves to the end, otherwise it replaces the
                    // entry in place. The pending value is cleared only when a match is found, so
                    // an unmatched one waits for a later load.
                    if (MainActivity.mNotificationData != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (MainActivity.mNotificationData.getTask_id() == mList.get(i).getTask_id()) {
                                if (MainActivity.mNotificationData.getStatus().getId() == 5) {
                                    mList.remove(i);
                                    mList.add(MainActivity.mNotificationData);
                                } else {
                                    mList.set(i, MainActivity.mNotificationData);
                                }
                                MainActivity.mNotificationData = null;
                                break;
                            }
                        }
                    }

                    issueLogAdapter.setMoreDataAvailable(true);
                    issueLogAdapter.notifyDataChanged();
                    // Shows the empty text instead of the list when no task was loaded.
                    if (issueLogAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }

                } else if (Constant.mErrorCode.contains(response.code())) {
                    // Codes listed in Constant.mErrorCode empty the list and show the connection
                    // toast instead of a server message.
                    mList.clear();
                    issueLogAdapter.notifyDataChanged();
                    if (issueLogAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    showInternetDownToast();
                } else {
                    // Any other failure code also empties the list; the error body is read as a
                    // LoginResponse and its message is shown, while a missing or unreadable body
                    // is only logged.
                    mList.clear();
                    issueLogAdapter.notifyDataChanged();
                    if (issueLogAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse err = new Gson().fromJson(error, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), err.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ReassignListResponse> call, Throwable t) {
                // A transport failure leaves mList untouched, so rows from an earlier load stay
                // visible; only the dialog and the empty/list visibility are updated.
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                if (issueLogAdapter != null) {
                    if (issueLogAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sorts by ascending status id. The ids are boxed to Double only to use compareTo, so status 1
     * sorts before status 3 and equal ids return 0.
     */
    public Comparator<TaskDetailModel> mTaskStatus = new Comparator<TaskDetailModel>() {
        public int compare(TaskDetailModel s1, TaskDetailModel s2) {
            Double one = Double.valueOf(s1.getStatus().getId());
            Double two = Double.valueOf(s2.getStatus().getId());
            if (one.compareTo(two) < 0) {
                return -1;
            }
            if (one.compareTo(two) > 0) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Newest start date first: a 2020-05-02 start sorts before a 2020-05-01 start. Tasks without a
     * start date go last, and a parse failure returns 0.
     */
    private Comparator<TaskDetailModel> byDate = new Comparator<TaskDetailModel>() {
        // parse reads only a leading yyyy-MM-dd, so any trailing time text is ignored and two
        // tasks on the same day compare equal.
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        public int compare(TaskDetailModel s1, TaskDetailModel s2) {
            // Both null gives 0 - 0 = 0; only s1 null gives 1 - 0 = 1, placing it after s2; only
            // s2 null gives 0 - 1 = -1.
            if (s1.getStart_date() == null || s2.getStart_date() == null) {
                return (s1.getStart_date() == null ? 1 : 0) - (s2.getStart_date() == null ? 1 : 0);
            }
            try {
                if (s1.getStart_date() != null && s2.getStart_date() != null) {
                    Date s1Date = dateFormat.parse(s1.getStart_date());
                    Date s2Date = dateFormat.parse(s2.getStart_date());
                    // Equal dates fall through to the last branch and return 0, so they keep
                    // their relative place.
                    if (s1Date.getTime() < s2Date.getTime())
                        return 1;
                    else if (s1Date.getTime() > s2Date.getTime())
                        return -1;
                    else
                        return 0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    };

    /**
     * Binds the views, fills the header with the issue-log title and today's date in parentheses,
     * and builds the adapter over mList with the row click listener. It must run before
     * getReassignData, whose callbacks use issueLogAdapter, emptryView and recyclerview.
     */
    private void init(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        emptryView = view.findViewById(R.id.emptryView);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtDate = view.findViewById(R.id.txtDate);
        txtTitle.setText(getString(R.string.title_activity_issuelog));
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        issueLogAdapter = new IssueLogListAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener);
        issueLogAdapter.setLoadMoreListener(new IssueLogListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {

                    @Override
                    public void run() {
                        // No further pages are loaded for this list.
                    }
                });
            }
        });
        // Re-checks empty versus list visibility whenever the adapter reports a full data change.
        issueLogAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + issueLogAdapter.getItemCount());
                if (issueLogAdapter.getItemCount() == 0) {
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
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(issueLogAdapter);
    }

    /**
     * Opens the detail screen for the tapped task and passes its row number counted from 1, so the
     * first row sends 1.
     */
    private IssueLogListAdapter.OnItemClickListener onItemClickListener = new IssueLogListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos, TaskDetailModel obj) {
            Intent intent = new Intent(VelsaNixApp.getAppContext(), IssueLogTaskDetailActivity.class);
            intent.putExtra(IssueLogTaskDetailActivity.TAG_DATA, obj);
            intent.putExtra(IssueLogTaskDetailActivity.TAG_NUMBER, (pos + 1));
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            TaskDetailModel mData = (TaskDetailModel) data.getExtras().getSerializable(IssueLogTaskDetailActivity.RESULT_TAG);
            for (int i = 0; i < mList.size(); i++) {
                if (mData.getTask_id() == mList.get(i).getTask_id()) {
                    if (mData.getStatus().getId() == 5) {
                        mList.remove(i);
                        mList.add(mData);
                    } else {
                        mList.set(i, mData);
                    }
                    issueLogAdapter.setMoreDataAvailable(true);
                    issueLogAdapter.notifyDataChanged();
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_reassign_task, container, false);

        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
            } else if (getActivity() instanceof ManagerMainActivity) {
                ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
            }
        }

        init(rootview);
        if (isNetworkAvailable()) {
            getReassignData();
        } else {
            showAlertDialog();
        }

        return rootview;
    }
}
