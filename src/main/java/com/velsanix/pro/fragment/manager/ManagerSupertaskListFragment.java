/*
 * Fetches a list of supertasks from the remote service and shows it in a RecyclerView, switching
 * to an empty view when there is nothing to show. onCreateView inflates the layout and calls init,
 * which builds the adapter over the shared mList; it then starts the request only if the network
 * is available. The Retrofit callback refills mList, notifies the adapter and toggles list and
 * empty view visibility. Tapping an item opens ManagerTaskDetailActivity. onActivityResult merges
 * a returned task back into mList by task id.
 */
package com.velsanix.pro.fragment.manager;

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
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.manager.ManagerSupertaskTaskAdapter;
import com.velsanix.pro.manager.ManagerTaskDetailActivity;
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
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerSupertaskListFragment extends BaseFragment {

    /**
     * This list is handed to the adapter at construction, and every later change edits its
     * contents in place and then calls notifyDataChanged instead of assigning a new list.
     */
    private ArrayList<TaskDetailModel> mList = new ArrayList<TaskDetailModel>();

    private TextView txtTitle, txtDate, emptryView;
    private RecyclerView recyclerview;
    /**
     * onActivityResult accepts a result only when its request code matches this value.
     */
    public static int REQUEST_CODE = 555;
    ManagerSupertaskTaskAdapter taskAdapter;

    /**
     * Orders tasks by start date with later days first: a task starting on a later day compares as
     * -1. Because equal dates yield 1, the comparator never returns 0.
     */
    private Comparator<TaskDetailModel> byDate = new Comparator<TaskDetailModel>() {
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public int compare(TaskDetailModel obj1, TaskDetailModel obj2) {
            Date date1 = null;
            Date date2 = null;

            try {
                // Parsing happens only when both start dates are present.
                if (obj1.getStart_date() != null && obj2.getStart_date() != null) {
                    date1 = dateFormat.parse(obj1.getStart_date());
                    date2 = dateFormat.parse(obj2.getStart_date());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return date1.getTime() > date2.getTime() ? -1 : 1; // Descending
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init looks up recyclerview, emptryView, txtTitle and txtDate in this layout, so it must
        // contain those ids.
        View v = inflater.inflate(R.layout.fragment_reassign_task, container, false);
        // The host is cast to ManagerMainActivity, so attaching this fragment to any other
        // activity throws ClassCastException.
        if (getActivity() != null) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }

        // init has to run before the request so that taskAdapter and the views exist when the
        // callback fires.
        init(v);
        if (isNetworkAvailable()) {
            getReassignData();
        } else {
            // Without a network no request is made, so the list stays empty.
            showAlertDialog();
        }
        return v;
    }

    private void getReassignData() {
        // The dialog is dismissed in both onResponse and onFailure, except when the fragment has
        // already detached.
        showProgressDialog();
        ArrayList<HeaderData> hearderList = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("org_id");
        // The only header sent is org_id, read from the stored organization id.
        data.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        hearderList.add(data);
        VelsaNixAppService serviceTask = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, hearderList);

        serviceTask.getSupertaskList().enqueue(new Callback<ReassignListResponse>() {
            @Override
            public void onResponse(Call<ReassignListResponse> call, Response<ReassignListResponse> response) {
                // The callback can arrive after the fragment has left its activity, so it returns
                // before touching any views.
                if (getActivity() == null) return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ReassignListResponse responseData = response.body();
                    mList.clear();
                    // addAll is skipped for an empty issue list; mList was already cleared, so the
                    // empty view appears.
                    if (responseData.getIssues().size() > 0) {
                        mList.addAll(responseData.getIssues());
                    }

                    // These explicit visibility checks reach the same result the adapter observer
                    // registered in init reaches.
                    taskAdapter.setMoreDataAvailable(true);
                    taskAdapter.notifyDataChanged();
                    if(taskAdapter.getItemCount()==0){
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }else{
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    mList.clear();
                    taskAdapter.notifyDataChanged();
                    if(taskAdapter.getItemCount()==0){
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }else{
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    showInternetDownToast();
                } else {
                    mList.clear();
                    taskAdapter.notifyDataChanged();
                    if(taskAdapter.getItemCount()==0){
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }else{
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // The error body is parsed as a LoginResponse only to read its message;
                        // any exception, such as unparseable JSON, is caught and only printed.
                        String errorResponse = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorResponse)) {
                            LoginResponse model = new Gson().fromJson(errorResponse, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), model.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ReassignListResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // On a transport failure the empty view is shown even though mList keeps whatever
                // it held before.
                emptryView.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                dismissProgressDialog();
            }
        });
    }

    private void init(View v) {
        recyclerview = v.findViewById(R.id.recyclerview);
        emptryView = v.findViewById(R.id.emptryView);
        txtTitle = v.findViewById(R.id.txtTitle);
        txtDate = v.findViewById(R.id.txtDate);

        txtTitle.setText(getString(R.string.title_activity_service_request_list));
        // The current date is shown wrapped in parentheses.
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");


        taskAdapter = new ManagerSupertaskTaskAdapter(VelsaNixApp.getAppContext(), mList, onItemClickListener, 111);
        // Whenever the adapter reports a whole-data change, this observer shows emptryView for
        // zero items and the list otherwise.
        taskAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + taskAdapter.getItemCount());
                if (taskAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(taskAdapter);
    }

    private ManagerSupertaskTaskAdapter.OnItemClickListener onItemClickListener = new ManagerSupertaskTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, TaskDetailModel data) {
            // The detail screen receives the tapped task, its one-based position as a display
            // number, a true task-type flag and the type "supertask". It is launched with
            // startActivity, so no request code is attached.
            Intent intent = new Intent(VelsaNixApp.getAppContext(), ManagerTaskDetailActivity.class);
            intent.putExtra(ManagerTaskDetailActivity.TAG_DATA, data);
            intent.putExtra(ManagerTaskDetailActivity.TAG_NUMBER, position + 1);
            intent.putExtra(ManagerTaskDetailActivity.TAG_TASK_TYPE, true);
            intent.putExtra(ManagerTaskDetailActivity.TAG_TYPE, "supertask");
            startActivity(intent);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled only when it carries REQUEST_CODE and RESULT_OK; the task is read
        // from the extras under IssueLogTaskDetailActivity.RESULT_TAG.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            TaskDetailModel model = (TaskDetailModel) bundle.getSerializable(IssueLogTaskDetailActivity.RESULT_TAG);
            for (int i = 0; i < mList.size(); i++) {
                // Only the first entry whose task id matches is updated.
                if (model.getTask_id() == mList.get(i).getTask_id()) {
                    // With status id 5 the entry is moved to the end: in a three-item list, a
                    // match at index 0 is removed and the returned model is appended at index 2.
                    // Any other status replaces the entry in place.
                    if (model.getStatus().getId() == 5) {
                        mList.remove(i);
                        mList.add(model);
                    } else {
                        mList.set(i, model);
                    }
                    taskAdapter.setMoreDataAvailable(true);
                    taskAdapter.notifyDataChanged();
                    // Returning here stops the loop after the first match; when no id matches,
                    // mList and the adapter are left unchanged.
                    return;
                }
            }
        }
    }
}
