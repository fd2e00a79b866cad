/*
 * Shows a crew member's issue-log tasks in a RecyclerView, with an empty view when there are none.
 * onCreateView runs init first and only then fetches, because the fetch callbacks write to mList
 * and the views. The fetch sends a user_id header and replaces mList with the server's issues. It
 * sorts them by date and then by status, and applies a pending task stored in
 * MainActivity.mNotificationData. Tapping a row opens the detail activity for a result.
 * onActivityResult then swaps the returned task into mList the same way the notification task is
 * applied.
 */
package com.velsanix.pro.fragment.crew;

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
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.Crew.CrewIssueLogListAdapter;
import com.velsanix.pro.crew.CrewIssueLogTaskDetailActivity;
import com.velsanix.pro.crew.MainCrewActivity;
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

public class CrewIssueLogListFragment extends BaseFragment {
    /**
     * Sent with each detail launch and checked in onActivityResult, so only results from that
     * activity are applied.
     */
    public static int REQUEST_CODE = 555;

    /**
     * Orders tasks by ascending status id, compared as Double. Collections.sort is stable, so
     * running this after byDate groups tasks by status while keeping newest-first order inside
     * each group. Example: status 3 newer, status 1 older, status 1 newer becomes status 1 newer,
     * status 1 older, status 3 newer.
     */
    public Comparator<TaskDetailModel> mTaskStatus = new Comparator<TaskDetailModel>() {
        @Override
        public int compare(TaskDetailModel lhs, TaskDetailModel rhs) {
            Double mLeft;
            Double mRight;
            mLeft = Double.valueOf(lhs.getStatus().getId());
            mRight = Double.valueOf(rhs.getStatus().getId());
            return mLeft.compareTo(mRight);
        }
    };
    /**
     * Built over mList itself. Changes to mList show on screen once notifyDataChanged is called.
     */
    CrewIssueLogListAdapter adapter;
    private RecyclerView recyclerview;
    /**
     * Shared by the fetch callback, onActivityResult and the adapter. Each fetch clears it and
     * fills it again.
     */
    private ArrayList<TaskDetailModel> mList = new ArrayList<>();
    private TextView txtTitle, txtDate, emptryView;


    private CrewIssueLogListAdapter.OnItemClickListener onItemClickListener = new CrewIssueLogListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, TaskDetailModel obj) {
            Intent intent = new Intent(VelsaNixApp.getAppContext(), CrewIssueLogTaskDetailActivity.class);
            intent.putExtra(CrewIssueLogTaskDetailActivity.TAG_DATA, obj);
            // The number passed is one-based: the first row sends 1 and the third sends 3.
            intent.putExtra(CrewIssueLogTaskDetailActivity.TAG_NUMBER, position + 1);
            startActivityForResult(intent, REQUEST_CODE);
        }
    };


    /**
     * Shows the progress dialog and calls the crew issue-log endpoint asynchronously. The result
     * lands in mList, and the list or empty view is shown to match.
     */
    private void getReassignData() {
        showProgressDialog();
        // user_id from Preferences is the only extra header passed to ServiceGenerator for this
        // request.
        final ArrayList<HeaderData> listHeader = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        listHeader.add(headerData);
        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.tasks.example/api/v1/", true, listHeader);
        Call<ReassignListResponse> call = mService.getCrewIssueLogList();
        call.enqueue(new Callback<ReassignListResponse>() {
            @Override
            public void onResponse(Call<ReassignListResponse> call, retrofit2.Response<ReassignListResponse> response) {
                // If the fragment has no activity when the reply arrives, the reply is ignored and
                // no views are touched.
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ReassignListResponse mResponse = response.body();
                    // Clearing first makes each successful response replace the old content. An
                    // empty issues list leaves mList empty, which shows the empty view.
                    mList.clear();
                    if (mResponse.getIssues().size() > 0) {
                        mList.addAll(mResponse.getIssues());
                        // Date sort first, status sort second. Each is wrapped so an exception is
                        // printed and the list keeps whatever order it has.
                        try {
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

                    // A task held from a notification overrides the server copy that has the same
                    // task_id. Status 5 moves it to the end of the list; any other status replaces
                    // it in place. The field is nulled only when a match is found, so a task with
                    // no match stays pending for the next fetch.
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

                    adapter.setMoreDataAvailable(true);
                    adapter.notifyDataChanged();
                    if (adapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Codes listed in Constant.mErrorCode clear the list and show the
                    // internet-down toast.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mList.clear();
                        adapter.notifyDataChanged();
                        if (adapter.getItemCount() == 0) {
                            emptryView.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            emptryView.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                        }
                        showInternetDownToast();
                    } else {
                        // Other error codes also clear the list. They then parse the error body as
                        // a LoginResponse and toast its message. Any failure while reading or
                        // parsing is caught and printed.
                        mList.clear();
                        adapter.notifyDataChanged();
                        if (adapter.getItemCount() == 0) {
                            emptryView.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            emptryView.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                        }
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mErrorMessage = response.errorBody().string();
                            if (!TextUtils.isEmpty(mErrorMessage)) {
                                Gson gson = new Gson();
                                LoginResponse mWelcomeResponse = gson.fromJson(mErrorMessage, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mWelcomeResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ReassignListResponse> call, Throwable t) {
                // On a network failure mList keeps its previous contents. Only the empty-view
                // visibility is refreshed, and only when the adapter exists.
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                if (adapter != null) {
                    if (adapter.getItemCount() == 0) {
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
     * Finds the views, sets the title and date, and builds the adapter over mList. It must run
     * before getReassignData, whose callbacks use adapter, recyclerview and emptryView.
     */
    private void init(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        emptryView = view.findViewById(R.id.emptryView);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtDate = view.findViewById(R.id.txtDate);
        txtTitle.setText(getString(R.string.title_activity_issuelog));
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        adapter = new CrewIssueLogListAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener);
        adapter.setLoadMoreListener(new CrewIssueLogListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Switches between the empty view and the list on every full data change. This covers
        // onActivityResult, which notifies without setting visibility itself.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + adapter.getItemCount());
                if (adapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
    }

    /**
     * Newest start date first. Equal dates compare as 0. Tasks without a start date go last, and a
     * string that is not yyyy-MM-dd compares as 0.
     */
    private Comparator<TaskDetailModel> byDate = new Comparator<TaskDetailModel>() {
        // One formatter is reused for every comparison in a sort. Only the leading yyyy-MM-dd part
        // is read, so text after the day is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        public int compare(TaskDetailModel ord1, TaskDetailModel ord2) {
            // Example: ord1 without a date and ord2 with one gives 1 - 0 = 1, so ord1 sorts after
            // ord2. Two missing dates give 0.
            if (ord1.getStart_date() == null || ord2.getStart_date() == null) {
                return (ord1.getStart_date() == null ? 1 : 0) - (ord2.getStart_date() == null ? 1 : 0);
            }
            try {
                if (ord1.getStart_date() != null && ord2.getStart_date() != null) {
                    Date task1 = format.parse(ord1.getStart_date());
                    Date task2 = format.parse(ord2.getStart_date());

                    // The arguments are swapped to sort descending. When task2 is later, its
                    // larger millis give a positive result, so task1 is placed after it.
                    return Long.compare(task2.getTime(), task1.getTime());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reached only when a date fails to parse, leaving the pair unordered.
            return 0;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for REQUEST_CODE, and expects data to carry the task under
        // RESULT_TAG. The task is matched by task_id. Status 5 moves it to the end of the list and
        // any other status replaces it in place. If no task matches, mList is left unchanged.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            TaskDetailModel result = (TaskDetailModel) bundle.getSerializable(CrewIssueLogTaskDetailActivity.RESULT_TAG);
            for (int i = 0; i < mList.size(); i++) {
                if (result.getTask_id() == mList.get(i).getTask_id()) {
                    if (result.getStatus().getId() == 5) {
                        mList.remove(i);
                        mList.add(result);
                    } else {
                        mList.set(i, result);
                    }
                    adapter.setMoreDataAvailable(true);
                    adapter.notifyDataChanged();
                    break;
                }
            }


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reassign_task, parent, false);
        // The action bar title is set for whichever of the three known activities hosts this
        // fragment. Any other host is left alone.
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
            else if (getActivity() instanceof ManagerMainActivity)
                ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
            else if (getActivity() instanceof MainCrewActivity)
                ((MainCrewActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }
        init(view);
        // Without a network the fetch is skipped and an alert is shown, leaving the list empty.
        if (isNetworkAvailable()) {
            getReassignData();
        } else {
            showAlertDialog();
        }
        return view;
    }
}
