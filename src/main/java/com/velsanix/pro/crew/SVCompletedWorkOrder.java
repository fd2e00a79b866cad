/*
 * Shows the signed-in user's completed work orders in a list. The list is fetched from the server
 * with the user id and the type "completed" sent as key/value pairs, optionally narrowed by one
 * extra pair. onCreate builds the views and a first adapter through initView, then loads the data.
 * Tapping a row opens SVWorkOrderDetailActivity, and a RESULT_OK return from it reloads the full
 * list. The NFC icon opens NFCEquipmentDetactionActivity, whose returned key and nonzero value
 * become the extra filter for a new request.
 */
package com.velsanix.pro.crew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.Crew.WorkOrderListAdapterSV;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.model.Crew.WorkOrderListResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.nfc.NFCEquipmentDetactionActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SVCompletedWorkOrder extends BaseActivity {

    /**
     * Request code for the detail screen; onActivityResult matches it so that a RESULT_OK from
     * there reloads the list.
     */
    public static int REQUEST_CODE = 4444;

    private RecyclerView recyclerview;
    private TextView emptryView;
    private ArrayList<WorkOrder> mList = new ArrayList<>();
    private WorkOrderListAdapterSV mAdapter;
    private ImageView imageNFC;
    /**
     * A separate request code for the NFC scan, so its result is told apart from REQUEST_CODE.
     */
    private static final int NFC_RESPONSE = 999;

    private WorkOrderListAdapterSV.OnItemClickListener onItemClickListener = new WorkOrderListAdapterSV.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, WorkOrder obj) {
            Intent intent = new Intent(VelsaNixApp.getAppContext(), SVWorkOrderDetailActivity.class);
            intent.putExtra(SVWorkOrderDetailActivity.TAG_DATA, obj);
            // The detail screen receives a one-based number, so the first row (position 0) is
            // passed as 1.
            intent.putExtra(SVWorkOrderDetailActivity.TAG_NUMBER, position + 1);
            startActivityForResult(intent, REQUEST_CODE);
        }
    };


    /**
     * Sends the list request with the pairs user_id, type=completed and, only when value is
     * nonzero, key=value. A value of 0 means no filter and key is then ignored, as in the plain
     * reloads that pass ("", 0). The result arrives asynchronously in the callback, which rebuilds
     * the list or shows the empty view.
     */
    private void getWorkOrderData(String key, int value) {
        showProgressDialog();
        ArrayList<HeaderData> mlist = new ArrayList<>();

        HeaderData userID = new HeaderData();
        userID.setKeyName("user_id");
        userID.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mlist.add(userID);

        HeaderData type = new HeaderData();
        type.setKeyName("type");
        type.setValueName("completed");
        mlist.add(type);

        // Zero is the "no filter" marker, so a filter value of 0 is never sent; onActivityResult
        // also drops such scan results before calling here.
        if (value != 0) {
            HeaderData mHeader = new HeaderData();
            mHeader.setKeyName(key);
            mHeader.setValueName(String.valueOf(value));
            mlist.add(mHeader);
        }

        // The key/value list built above goes into the service factory together with the base
        // address. getWorkOrderList takes no arguments, so these pairs are the only way the filter
        // reaches the request.
        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class,
                "https://api.workorders.example/api/v1/", true, mlist);

        Call<WorkOrderListResponse> call = apiService.getWorkOrderList();
        call.enqueue(new Callback<WorkOrderListResponse>() {
            @Override
            public void onResponse(Call<WorkOrderListResponse> call, Response<WorkOrderListResponse> response) {
                dismissProgressDialog();
                mList.clear();
                if (response.isSuccessful()) {
                    WorkOrderListResponse mResponse = response.body();
                    // A null or empty list in the body leaves mList empty, which leads to the
                    // empty view being shown below.
                    if (mResponse.getWorkOrderList() != null && mResponse.getWorkOrderList().size() > 0) {
                        mList.clear();
                        mList.addAll(mResponse.getWorkOrderList());
                    } else {
                        mList = new ArrayList<>();
                    }

                    // On success a new adapter is created around the new mList and the
                    // RecyclerView is set up again. The data observer registered in initView
                    // belongs to the earlier adapter, so visibility is set directly just below.
                    mAdapter = new WorkOrderListAdapterSV(VelsaNixApp.getAppContext(), mList, onItemClickListener);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
                    recyclerview.setLayoutManager(mLayoutManager);
                    if (recyclerview.getItemDecorationCount() == 0) {
                        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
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
                } else if (Constant.mErrorCode.contains(response.code())) {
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
                        Logger.e("@@@Unsuccessfull....");
                        String message = response.errorBody().string();
                        if (!TextUtils.isEmpty(message)) {
                            Gson gson = new Gson();
                            LoginResponse loginModel = gson.fromJson(message, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), loginModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WorkOrderListResponse> call, Throwable t) {
                // A transport failure only hides the progress dialog; the list and views keep
                // whatever they showed before.
                dismissProgressDialog();
            }
        });

    }

    /**
     * Finds the views, wires the NFC button, and sets up an adapter over the still-empty mList.
     * This gives the RecyclerView an adapter before the first response arrives.
     */
    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);

        imageNFC = (ImageView) findViewById(R.id.imageNFC);
        imageNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VelsaNixApp.getAppContext(), NFCEquipmentDetactionActivity.class);
                startActivityForResult(intent, NFC_RESPONSE);
            }
        });

        mAdapter = new WorkOrderListAdapterSV(VelsaNixApp.getAppContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new WorkOrderListAdapterSV.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        // Whenever this adapter reports a full data change, the empty text and the list swap
        // visibility by item count; for example, 0 items shows emptryView and hides the
        // RecyclerView.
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

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (isNetworkAvailable()) {
                getWorkOrderData("", 0);
            } else {
                showAlertDialog();
            }
        } else if (requestCode == NFC_RESPONSE && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                // Missing extras fall back to "" and 0, and a 0 value returns early, so a scan
                // that produced no value starts no request.
                String mlist_key = data.getExtras().getString(NFCEquipmentDetactionActivity.TAG_NFC_KEY, "");
                int mlist_value = data.getExtras().getInt(NFCEquipmentDetactionActivity.TAG_NFC_VALUE, 0);

                if (mlist_value == 0) {
                    return;
                }

                if (isNetworkAvailable()) {
                    getWorkOrderData(mlist_key, mlist_value);
                } else {
                    showAlertDialog();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sv_work_order);
        actionBar();
        initView();
        if (isNetworkAvailable()) {
            getWorkOrderData("", 0);
        } else {
            showAlertDialog();
        }
    }
}
