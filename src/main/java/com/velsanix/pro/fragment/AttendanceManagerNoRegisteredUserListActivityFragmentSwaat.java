/*
 * Loads the relief workers of the signed-in supervisor from the server and shows them in a
 * three-column grid. onViewCreated sets up the adapter over the empty mList first. It then starts
 * the request when a network is available, or shows an alert otherwise. The Retrofit callback
 * refills mList in place and notifies the adapter, so the adapter must exist before the reply
 * arrives. A tap passes the tapped CrewModel to AttenedanceMultipleCrewActivity.
 */
package com.velsanix.pro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.AttenedanceMultipleCrewActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.AttendanceManagerGrideSwaatAdapter;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.model.Responce.AttendanceResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseManagerFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the relief workers (users without a registered profile) of the supervisor as a grid with
 * their punch state, loaded from the unregistered-user attendance data. Tapping one opens the
 * shift list.
 */
public class AttendanceManagerNoRegisteredUserListActivityFragmentSwaat extends BaseManagerFragment {

    private RecyclerView recyclerview;
    private TextView txtTitle, emptryView;
    private AttendanceManagerGrideSwaatAdapter mAdapter;
    /**
     * Shared with the adapter by reference; the callback changes this list in place rather than
     * replacing it.
     */
    private ArrayList<CrewModel> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reassign_task, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerview = view.findViewById(R.id.recyclerview);
        txtTitle = view.findViewById(R.id.txtTitle);
        emptryView = view.findViewById(R.id.emptryView);
        view.findViewById(R.id.txtDate).setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.txt_team_capital) + " " + "Relief worker");
        emptryView.setText(getString(R.string.no_user));

        mAdapter = new AttendanceManagerGrideSwaatAdapter(getActivity(), mList, onItemClickListener);
        mAdapter.setMoreDataAvailable(false);
        recyclerview.setLayoutManager(new GridLayoutManager(VelsaNixApp.getAppContext(), 3));
        recyclerview.setAdapter(mAdapter);

        // isNetworkAvailable and showAlertDialog come from BaseManagerFragment; with no network no
        // request is made and the grid stays empty.
        if (isNetworkAvailable()) {
            getUnRegisterUserList();
        } else {
            showAlertDialog();
        }
    }

    /**
     * Fetches the relief workers of the supervisor, sending the stored user id as "sv_id".
     */
    private void getUnRegisterUserList() {
        showProgressDialog();
        // The supervisor is identified by a single sv_id request header holding the stored user id
        // as text, not by a request body.
        List<HeaderData> list = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        list.add(headerData);
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, list);
        Call<AttendanceResponse> call = service.getUnRegisterUserList();
        call.enqueue(new Callback<AttendanceResponse>() {
            @Override
            public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response) {
                // The reply can arrive after the fragment is detached; getString and the views
                // need it attached, so nothing is done then.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                // Cleared on every reply, so an error reply leaves the grid empty with the no-user
                // text instead of keeping older rows.
                mList.clear();
                if (response.isSuccessful()) {
                    AttendanceResponse mResponse = response.body();
                    if (mResponse != null && mResponse.getUnregisteredUuserList() != null) {
                        mList.addAll(mResponse.getUnregisteredUuserList());
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    // Other errors carry a JSON body read as LoginResponse only for its message.
                    // An empty body shows nothing, and a missing or unparsable body throws and is
                    // only logged.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String jsonError = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonError)) {
                            LoginResponse mErrorResponse = new Gson().fromJson(jsonError, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after all three branches, so the grid and the no-user text always match
                // mList.
                mAdapter.notifyDataSetChanged();
                emptryView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<AttendanceResponse> call, Throwable t) {
                // A failed call leaves mList, the grid and the no-user text as they were.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same tap handling as the team grid: the CrewModel goes in under TAG_REQUEST.
     */
    private AttendanceManagerGrideSwaatAdapter.OnItemClickListener onItemClickListener = new AttendanceManagerGrideSwaatAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, CrewModel listModel) {
            Intent intent = new Intent(getActivity(), AttenedanceMultipleCrewActivity.class);
            intent.putExtra(AttenedanceMultipleCrewActivity.TAG_REQUEST, listModel);
            startActivity(intent);
        }
    };
}
