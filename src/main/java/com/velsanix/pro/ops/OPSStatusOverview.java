/*
 * Shows a per-site status overview for the logged-in user. On start it fetches the user's
 * organisation list into a site spinner whose first entry is a "Select Site" placeholder with id
 * -999. Picking a real site fetches status rows for that org id, and View All resets the spinner
 * and fetches with the org id "All". Each status row is inflated into lnrTaskList with read-only
 * progress bars and texts that depend on the row's flags. Both requests send a user_id header,
 * show the progress dialog, and dismiss it on response or failure.
 */
package com.velsanix.pro.ops;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.manager.LocationSpinnerAdapter;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.model.ops.opsMangerOrgListResponse;
import com.velsanix.pro.model.ops.statusViewResponse;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OPSStatusOverview extends BaseActivity {

    /**
     * Label of the placeholder spinner entry added at position 0.
     */
    private static final String TAG_SELECT_SITE = "Select Site";
    private CardView cardCreateIssueLog;
    private TextView txtTitle, txtDate, emptryView;
    private String dayStatus = "";
    private LinearLayout lnrTaskList;
    private Button btnViewAll;


    /**
     * Spinner data, rebuilt on each successful org-list response, with the placeholder always
     * first.
     */
    private ArrayList<ManagerLocationData> mListSuper = null;
    private LocationSpinnerAdapter myLocationSpinnerListAdapter;
    private Spinner spnSite = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_overview);
        actionBar();
        // inti must run before setSiteLocation because the org-list callback sets the adapter on
        // spnSite, which inti assigns.
        inti();
        setSiteLocation();
    }

    /**
     * Sends the user id from Preferences and the given org id as headers; id is either a site's
     * numeric id or the string "All".
     */
    private void getStatusData(String id) {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<>();
        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("user_id");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(OPSStatusOverview.this)));
        mHeaderList.add(mHeader);

        HeaderData supvis = new HeaderData();
        supvis.setKeyName("org_id");
        supvis.setValueName(id);
        mHeaderList.add(supvis);
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, mHeaderList);
        service.getStatusView().enqueue(new Callback<List<statusViewResponse>>() {
            @RequiresApi(api = 21)
            @Override
            public void onResponse(Call<List<statusViewResponse>> call, Response<List<statusViewResponse>> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    List<statusViewResponse> mList = response.body();
                    // A non-empty list replaces every previous row; a null or empty list only
                    // hides lnrTaskList, so old rows stay inside it, hidden.
                    if (mList != null && mList.size() > 0) {
                        lnrTaskList.removeAllViews();
                        lnrTaskList.setVisibility(View.VISIBLE);
                        emptryView.setVisibility(View.GONE);
                        for (int i = 0; i < mList.size(); i++) {
                            LayoutInflater mInflator = LayoutInflater.from(VelsaNixApp.getAppContext());
                            // Inflated with a null parent, so the row root's own layout size
                            // attributes are not applied; the LinearLayout's defaults are used.
                            View mView = mInflator.inflate(R.layout.fragment_ops_home_row_progress, null, false);
                            TextView txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                            TextView txtRating = (TextView) mView.findViewById(R.id.txtRating);
                            SeekBar seekbarColor = (SeekBar) mView.findViewById(R.id.seekbarColor);
                            SeekBar seekbarDot = (SeekBar) mView.findViewById(R.id.seekbarDot);

                            TextView txtPercentage = (TextView) mView.findViewById(R.id.txtPercentage);
                            TextView txtStatusFirst = (TextView) mView.findViewById(R.id.txtStatusFirst);
                            txtTitle.setText(mList.get(i).getTitle());
                            txtPercentage.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorRed, null));
                            txtRating.setPaintFlags(txtRating.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            // "0.##" prints at most two decimals without trailing zeros: 87.5
                            // gives "87.5", 100.0 gives "100", 33.333 gives "33.33".
                            DecimalFormat df = new DecimalFormat("0.##");
                            // The cast truncates, so 87.9 becomes progress 87 on both seek bars,
                            // while the text keeps 87.9.
                            int percent = (int) mList.get(i).getPercentage();
                            seekbarColor.setProgress((int) percent);
                            seekbarDot.setProgress((int) percent);
                            // The bar tint comes from the row's colorCode string, parsed by
                            // Color.parseColor.
                            seekbarColor.setProgressTintList(ColorStateList.valueOf(Color.parseColor(mList.get(i).getColorCode())));

                            // Three display modes. Neither flag shows the percentage and
                            // attended/total. The QI flag shows the total as a ratings count, the
                            // supervisor rating percentage and the client rating percentage. The
                            // washroom flag shows the label "Impressions", the percentage and the
                            // total. QI is checked first, so it wins if both flags are set.
                            if (!mList.get(i).isQiFlag() && !mList.get(i).isWashroomFlag()) {
                                mList.get(i).getTotalAttend();

                                txtPercentage.setText(df.format(mList.get(i).getPercentage()) + "%");
                                txtStatusFirst.setText(df.format(mList.get(i).getTotalAttend()) + "/" + mList.get(i).getTotal());
                            } else if (mList.get(i).isQiFlag()) {
                                txtRating.setText(df.format(mList.get(i).getTotal()) + " Ratings");
                                mList.get(i).getSvRatingsPercentage();
                                mList.get(i).getClientRatingsPercentage();
                                txtPercentage.setText(df.format(mList.get(i).getSvRatingsPercentage()) + "%");
                                txtStatusFirst.setText(df.format(mList.get(i).getClientRatingsPercentage()) + "%");
                            } else if (mList.get(i).isWashroomFlag()) {
                                txtRating.setText("Impressions");
                                txtPercentage.setText(df.format(mList.get(i).getPercentage()) + "%");
                                txtStatusFirst.setText("" + mList.get(i).getTotal());
                            }

                            // Returning true consumes every touch, so both seek bars only display
                            // progress and cannot be dragged.
                            seekbarDot.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                            seekbarColor.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                            LayoutInflater mInflatorDiv = LayoutInflater.from(VelsaNixApp.getAppContext());
                            // A divider follows every row, including the last one.
                            LinearLayout mDivider = (LinearLayout) mInflatorDiv.inflate(R.layout.section_divider_no_dp, null);
                            lnrTaskList.addView(mView);
                            lnrTaskList.addView(mDivider);
                        }
                    } else {
                        lnrTaskList.setVisibility(View.GONE);
                        emptryView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Response codes listed in Constant.mErrorCode show the internet-down message.
                    // Other errors parse the error body as a LoginResponse JSON and toast its
                    // message, and a parse failure is only printed.
                    if (Constant.mErrorCode.contains(Integer.valueOf(response.code()))) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        //Handle errors
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // On network failure the dialog is dismissed, the rows from the previous load are
            // hidden and the internet-down message is shown.
            @Override
            public void onFailure(Call<List<statusViewResponse>> call, Throwable t) {
                dismissProgressDialog();
                lnrTaskList.setVisibility(View.GONE);
                emptryView.setVisibility(View.VISIBLE);
                Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the user's organisation list with only the user_id header and fills the site spinner.
     */
    private void setSiteLocation() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<>();
        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("user_id");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(OPSStatusOverview.this)));
        mHeaderList.add(mHeader);
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, mHeaderList);
        service.getOpsManagerOrgList().enqueue(new Callback<opsMangerOrgListResponse>() {
            @Override
            public void onResponse(Call<opsMangerOrgListResponse> call, Response<opsMangerOrgListResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    final opsMangerOrgListResponse mView = response.body();
                    mListSuper = new ArrayList<>();
                    // The placeholder's id of -999 is what the spinner listener checks to skip
                    // fetching, so the initial selection at position 0 loads no status.
                    ManagerLocationData defData = new ManagerLocationData();
                    defData.setName(TAG_SELECT_SITE);
                    defData.setId(-999);
                    mListSuper.add(defData);

                    if (mView.getOrgList() != null && mView.getOrgList().size() > 0) {
                        // A null or empty org list leaves the spinner with only the placeholder.
                        mListSuper.addAll(mView.getOrgList());
                    }
                    myLocationSpinnerListAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), mListSuper);
                    spnSite.setAdapter(myLocationSpinnerListAdapter);
                } else {
                    if (Constant.mErrorCode.contains(Integer.valueOf(response.code()))) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        //Handle errors
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<opsMangerOrgListResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }


    /**
     * Finds the views and wires the spinner and View All listeners; it must run before any request
     * callback touches these fields.
     */
    public void inti() {
        cardCreateIssueLog = (CardView) findViewById(R.id.carViewCreateSuperTask);
        spnSite = (Spinner) findViewById(R.id.spnSite);
        btnViewAll = (Button) findViewById(R.id.btnViewAll);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);
        lnrTaskList = (LinearLayout) findViewById(R.id.lnrTaskList);
        emptryView = (TextView) findViewById(R.id.emptryView);
        cardCreateIssueLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        spnSite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is one of mListSuper's ManagerLocationData entries; only ids
                // other than -999 trigger a fetch.
                ManagerLocationData users = (ManagerLocationData) parent.getSelectedItem();
                if (users.getId() != -999) {
                    getStatusData(String.valueOf(users.getId()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the spinner back to the placeholder triggers no fetch through the
                // listener, so the explicit "All" request is the only load.
                spnSite.setSelection(0);
                getStatusData("All");
            }
        });
    }
}
