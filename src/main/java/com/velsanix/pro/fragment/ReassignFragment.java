/*
 * Lists tasks that can be reassigned, fetched once when the view is created and shown in a
 * RecyclerView over mList. getReassignData sends the stored user ID as the sv_id header, replaces
 * mList with the returned issues and notifies the adapter. An observer registered in init switches
 * between the list and the empty view based on the adapter's item count. Tapping a task opens
 * ReassignTaskDetailActivity for a result. On RESULT_OK, onActivityResult removes the returned
 * task from mList by task ID.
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
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.ReassignTaskDetailActivity;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.ReassignTaskListAdapter;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReassignFragment extends BaseFragment {

    /**
     * Handed to the adapter in init. Every change here is followed by the adapter's
     * notifyDataChanged call.
     */
    private ArrayList<TaskDetailModel> mList = new ArrayList<>();
    private TextView emptryView;
    private TextView txtTitle;
    private TextView txtDate;
    private RecyclerView recyclerview;
    ReassignTaskListAdapter adapter;

    /**
     * Tags detail-screen launches, so onActivityResult handles only results coming back from that
     * screen.
     */
    public static int REQUEST_CODE = 555;

    private ReassignTaskListAdapter.OnItemClickListener onItemClickListener = new ReassignTaskListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, final TaskDetailModel model) {
            // The task is sent as an extra. Its 1-based position goes as TAG_NUMBER, so the first
            // row sends 1.
            Intent intent = new Intent(VelsaNixApp.getAppContext(), ReassignTaskDetailActivity.class);
            intent.putExtra(ReassignTaskDetailActivity.TAG_DATA, model);
            intent.putExtra(ReassignTaskDetailActivity.TAG_NUMBER, position + 1);
            startActivityForResult(intent, REQUEST_CODE);
        }
    };


    /*
        Get reassign data
    */
    private void getReassignData() {
        // Both callbacks dismiss this dialog unless the fragment is detached, because they return
        // before reaching the dismiss call.
        showProgressDialog();
        ArrayList<HeaderData> headerList = new ArrayList<>();
        HeaderData header = new HeaderData();
        // The request is scoped by a single sv_id header holding the stored user ID.
        header.setKeyName("sv_id");
        header.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        headerList.add(header);
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.portal.example/v3/mobile/", true, headerList);
        Call<ReassignListResponse> call = velsaNixAppService.getReassignTask();
        call.enqueue(new Callback<ReassignListResponse>() {
            @Override
            public void onFailure(Call<ReassignListResponse> call, Throwable t) {
                // A failed call only dismisses the dialog and leaves the current list and its
                // views as they were.
                if (getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ReassignListResponse> call, Response<ReassignListResponse> response) {
                if (getActivity() == null) {
                    return;
                }

                // The progress dialog is dismissed on success and on an error status.
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    ReassignListResponse dataResponse = response.body();
                    // Clearing before adding makes each response replace the list instead of
                    // appending to it.
                    mList.clear();
                    if (dataResponse.getIssues().size() > 0) {
                        mList.addAll(dataResponse.getIssues());
                    }
                    adapter.setMoreDataAvailable(true);
                    adapter.notifyDataChanged();
                } else {
                    dismissProgressDialog();
                    // Both error branches empty the list so the empty view can show. Listed codes
                    // raise the connectivity toast; other codes show the server's message parsed
                    // from a LoginResponse body.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mList.clear();
                        adapter.notifyDataChanged();
                        showInternetDownToast();
                    } else {
                        mList.clear();
                        adapter.notifyDataChanged();

                        // Exceptions while reading or parsing the error body are caught and
                        // printed instead of crashing the callback.
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorString = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorString)) {
                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(errorString, LoginResponse.class);
                                Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void init(View view) {
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        emptryView = (TextView) view.findViewById(R.id.emptryView);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        // Shows the current date wrapped in parentheses, for example "(" + date + ")".
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");

        adapter = new ReassignTaskListAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener);

        adapter.setLoadMoreListener(new ReassignTaskListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Runs when the adapter reports a change: zero items shows the empty view and hides the
        // list; otherwise the reverse.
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

        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(recyclerLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, or results that are not RESULT_OK, are ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            TaskDetailModel taskModel;
            Bundle bundleData = data.getExtras();
            taskModel = (TaskDetailModel) bundleData.getSerializable(ReassignTaskDetailActivity.RESULT_TAG);
            int size = mList.size();
            // Finds the returned task by task_id and removes only the first match. The loop breaks
            // right away because size was read before the removal and later indexes shift down.
            // For example, with IDs [7, 9, 12] and 9 returned, index 1 is removed, leaving [7,
            // 12].
            for (int i = 0; i < size; i++) {
                if (taskModel.getTask_id() == mList.get(i).getTask_id()) {
                    mList.remove(i);
                    adapter.setMoreDataAvailable(true);
                    adapter.notifyDataChanged();
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reassign_task, container, false);

        // Sets the host activity's action bar title while the fragment is attached.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }

        init(view);
        // Offline users get an alert and the list stays empty; otherwise the data is fetched once
        // per view creation.
        if (isNetworkAvailable()) {
            getReassignData();
        } else {
            showAlertDialog();
        }
        return view;
    }
}
