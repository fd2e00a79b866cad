/*
 * Shows one crew member's name and photo above a list of that user's shifts loaded from the
 * server. onCreate reads a CrewModel extra, binds views in inti, enqueues getShiftListAPI when a
 * network is available, and then calls setCrewData, which builds mAdapter. Retrofit delivers the
 * callback on the main thread only after onCreate returns, so the adapter already exists when the
 * response is handled. mList holds the fetched rows and is handed to both the screen adapter and
 * the dialog adapter that opens when the photo is tapped.
 */
package com.velsanix.pro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.ossclib.CircleImageView;
import com.velsanix.pro.adapter.AlertCrewShiftMulitpleAdapter;
import com.velsanix.pro.adapter.CrewShiftMulitpleAdapter;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.model.CrewMultipleShiftModel;
import com.velsanix.pro.model.Responce.CrewMultipleShiftResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.DividerItemDecorator;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttenedanceMultipleCrewActivity extends BaseActivity {


    /**
     * Intent extra key whose value is read with Bundle.get and cast to CrewModel.
     */
    public static String TAG_REQUEST = "AttendanceTeamData";

    private View view;
    private TextView  txtTitle, txtPunchIn, txtPunchOut, btnSwipe, emptryView, txtAttendanceFron, txtDate;
    private RecyclerView recyclerview;
    private CircleImageView crewImage;
    private CrewShiftMulitpleAdapter mAdapter;
    private AlertCrewShiftMulitpleAdapter alertAdapter;
    private CrewModel model = null;
    /**
     * Updated in place with clear and addAll, never reassigned, so both adapters keep the list
     * reference they were given.
     */
    private ArrayList<CrewMultipleShiftModel> mList = new ArrayList<>();
    /**
     * Recreated on every photo tap. The item click listener dismisses whichever dialog was built
     * most recently.
     */
    AlertDialog shiftDialog;


    /**
     * Sends the crew member's id and the stored organization id as user_id and org_id, each converted
     * with String.valueOf. The response handling then replaces mList and toggles between the list
     * and the empty view.
     */
    public void getShiftListAPI() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<>();

        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        // The shifts of the crew member shown, not of the signed-in supervisor.
        headerData.setValueName(String.valueOf(model.getUserId()));
        mHeaderList.add(headerData);

        HeaderData headerData1 = new HeaderData();
        headerData1.setKeyName("org_id");
        headerData1.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mHeaderList.add(headerData1);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, mHeaderList);

        Call<CrewMultipleShiftResponse> call = service.getMultipleShiftList();
        call.enqueue(new Callback<CrewMultipleShiftResponse>() {
            @Override
            public void onResponse(Call<CrewMultipleShiftResponse> call, Response<CrewMultipleShiftResponse> response) {
                dismissProgressDialog();
                // A successful response replaces the rows with shift_detail. A null or empty
                // shift_detail leaves the list empty, so the empty view is shown.
                if (response.isSuccessful()) {

                    CrewMultipleShiftResponse loginRespose = response.body();

                    // Clearing first means a repeated call replaces the rows instead of appending
                    // duplicates.
                    mList.clear();
                    if (null != loginRespose.getShift_detail() && loginRespose.getShift_detail().size() > 0) {
                        mList.addAll(loginRespose.getShift_detail());

                    }
                    mAdapter.notifyDataChanged();

                    // The visibility is set here directly, in addition to whatever the adapter
                    // observer does after the change.
                    if (mAdapter.getItemCount() == 0) {
                        emptryView.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        emptryView.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Status codes listed in Constant.mErrorCode are treated as a connectivity
                    // problem: the list is emptied and a network toast is shown instead of a
                    // server message.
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

                        // Any other error status also empties the list, so shifts from a previous
                        // call are not left on screen.
                        mList.clear();
                        mAdapter.notifyDataChanged();
                        if (mAdapter.getItemCount() == 0) {
                            emptryView.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            emptryView.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                        }

                        // The error body is parsed as LoginResponse JSON to show its message. An
                        // empty body gives no toast, and any read or parse exception is only
                        // printed.
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse item = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), item.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A transport failure only hides the progress dialog, so the list and the view
            // visibility stay as they were.
            @Override
            public void onFailure(Call<CrewMultipleShiftResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Reuses the attendance detail layout. It hides the swipe button, the divider view and the
     * attendance-from label, and relabels the column headings for shift data.
     */
    public void inti() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        crewImage = (CircleImageView) findViewById(R.id.imageView);
        txtAttendanceFron = (TextView) findViewById(R.id.txtAttendanceFron);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtDate.setText("Shift Name");
        view = (View) findViewById(R.id.view);
        view.setVisibility(View.GONE);
        txtAttendanceFron.setVisibility(View.GONE);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        btnSwipe.setVisibility(View.GONE);
        txtPunchIn = (TextView) findViewById(R.id.txtPunchIn);
        txtPunchOut = (TextView) findViewById(R.id.txtPunchOut);
        txtPunchIn.setText("In");
        txtPunchOut.setText("Out");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_activity_attendance_detail);
        actionBar();
        if (getIntent().getExtras() != null) {
            model = (CrewModel) getIntent().getExtras().get(TAG_REQUEST);
        }

        inti();

        // When offline, no request is made and mList stays empty.
        if (null != model && isNetworkAvailable()) {
            getShiftListAPI();
        } else if (!isNetworkAvailable()) {
            showAlertDialog();
        }

        // Besides filling the header, setCrewData creates mAdapter and attaches it, so it runs
        // only when the extra was present.
        if (null != model) {
            setCrewData();
        }
    }

    public void setCrewData() {
        txtTitle.setText(model.getFirst_name() + " " + model.getLast_name());
        // The URL is image_url followed by image_name, each appended only if non-empty. For
        // example, "a/" and "b.png" give "a/b.png". A null image_url skips loading, and the photo
        // keeps its layout default.
        if (null != model.getImage_url()) {
            String imageUrl = "";
            if (null != model.getImage_url() && !TextUtils.isEmpty(model.getImage_url().toString())) {
                imageUrl = imageUrl + model.getImage_url().toString();
            }

            if (null != model.getImage_name() && !TextUtils.isEmpty(model.getImage_name().toString())) {
                imageUrl = imageUrl + model.getImage_name().toString();
            }
            // Glide decodes the image as a 100x100 bitmap and delivers it to the SimpleTarget
            // callbacks below instead of binding it to a view.
            Glide.with(this)
                    .load(imageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Logger.e("@@@@@@ IMAGE URL : FAIL");
                            // Devices older than Lollipop use Resources.getDrawable directly.
                            // Newer ones go through ContextCompat.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                crewImage.setImageDrawable(ContextCompat.getDrawable(AttenedanceMultipleCrewActivity.this, R.drawable.no_image));
                            } else {
                                crewImage.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            // A null bitmap falls back to the same no_image drawable used on a
                            // failed load.
                            if (null != resource) {
                                crewImage.setImageBitmap(resource);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    crewImage.setImageDrawable(ContextCompat.getDrawable(AttenedanceMultipleCrewActivity.this, R.drawable.no_image));
                                } else {
                                    crewImage.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
                                }
                            }
                        }
                    });
        }

        // Tapping the photo opens the shift picker dialog built from the current mList.
        crewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shiftListDialoge(AttenedanceMultipleCrewActivity.this);
            }
        });

        mAdapter = new CrewShiftMulitpleAdapter(VelsaNixApp.getAppContext(), mList);

        // Keeps the empty view and the list in sync whenever the adapter reports a full data
        // change.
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

        // The layout manager, dividers and animator are set before the adapter is attached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VelsaNixApp.getAppContext());

        recyclerview.setLayoutManager(linearLayoutManager);


        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Selecting a shift only shows its name in a toast and closes the open dialog. Nothing else is
     * stored or sent.
     */
    private AlertCrewShiftMulitpleAdapter.OnItemClickListener onItemClickListener = new AlertCrewShiftMulitpleAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position, CrewMultipleShiftModel item) {
            Toast.makeText(getApplicationContext(), item.getName(), Toast.LENGTH_LONG).show();
            shiftDialog.dismiss();
        }
    };

    /**
     * Builds and shows a new dialog on each call. The activity argument supplies the adapter
     * context and the divider drawable, while the builder always uses this activity. Two divider
     * decorations are stacked on the dialog list.
     */
    public void shiftListDialoge(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.alert_main, null);
        builder.setView(dialogView);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerviewAlert);
        alertAdapter = new AlertCrewShiftMulitpleAdapter(activity, mList, onItemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(VelsaNixApp.getAppContext()));
        recyclerView.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(activity, R.drawable.divider)));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(VelsaNixApp.getAppContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(alertAdapter);
        // The new dialog is stored before being shown so that the item click listener can dismiss
        // it.
        shiftDialog = builder.create();
        shiftDialog.show();
    }

}
