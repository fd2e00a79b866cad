/*
 * Shows the signed-in user's checklist forms as numbered rows with submit counts. onCreateView
 * inflates the layout, onViewCreated binds views, and every onResume refetches the form list. The
 * server call sends user_id and is_checklist headers, and only forms flagged as checklist forms
 * are kept in the static mFormList. setView rebuilds the rows from that list. A tap opens either
 * the pest-control or the general checklist activity with the chosen form. A RESULT_OK from either
 * redraws the rows.
 */
package com.velsanix.pro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.model.moe.FormListModel;
import com.velsanix.pro.moe.CheckListActivity;
import com.velsanix.pro.moe.MOEQIActivity;
import com.velsanix.pro.moe.PestControlCheckListActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckListFragment extends BaseFragment {
    private TextView txtTitle, txtEmpty;
    private LinearLayout lnrSubTasklayout;
    /**
     * Both checklist activities are started with this one request code, so onActivityResult cannot
     * tell which one returned.
     */
    private static int REQUEST_QI = 1;
    /**
     * Static, so it outlives the fragment instance; each successful fetch clears and refills it in
     * place.
     */
    public static List<FormData> mFormList = new ArrayList<>();
    private static String DRAFT_FORM = "Draft";

    /**
     * Opened from the client dashboard's checklist entry. The list is always the user's current
     * checklist forms, so the dashboard's date range and menu id do not narrow it.
     */
    public static CheckListFragment newInstance(String startDateUser, String endDateUser, int clientID) {
        return new CheckListFragment();
    }



    /**
     * Runs before onResume, so the views here are bound when the first fetch result reaches
     * setView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        txtTitle=view.findViewById(R.id.txtTitle);
        txtEmpty=view.findViewById(R.id.txtEmpty);


        txtEmpty.setText(getString(R.string.no_checklist_form));


        lnrSubTasklayout=view.findViewById(R.id.lnrCategory);
        txtTitle.setText(getString(R.string.lbl_list_of_checklist));

    }




    /**
     * Fetches the form list with user_id and is_checklist headers; the dialog shown here is
     * dismissed in either callback when the fragment is attached.
     */
    private void getFromServer() {

        showProgressDialog();
        List<HeaderData> header_list = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("user_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        header_list.add(mHeaderData);

        HeaderData mHeaderData_QI = new HeaderData();
        mHeaderData_QI.setKeyName("is_checklist");
        mHeaderData_QI.setValueName("true");
        header_list.add(mHeaderData_QI);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroomapi.facility-portal.example/api/v1/", true, header_list);
        Call<FormListModel> mData = service.getFormList();
        mData.enqueue(new Callback<FormListModel>() {
            @Override
            public void onResponse(Call<FormListModel> call, Response<FormListModel> response) {
                if (getActivity() == null)
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    FormListModel mResponse = response.body();

                    // A form appears only if the server returns it and isChecklistForm is true.
                    // For example, 5 returned forms with 2 flagged give 2 rows.
                    if (mResponse.getFormsDetail() != null && mResponse.getFormsDetail().size() > 0) {


                        mFormList.clear();
                        for(int i=0;i<mResponse.getFormsDetail().size();i++) {
                           if( (mResponse.getFormsDetail().get(i)).isChecklistForm())
                           {
                               mFormList.add(mResponse.getFormsDetail().get(i));
                           }
                        }

                    } else {
                        // An empty or missing detail list still clears the old forms, so setView
                        // then shows the empty text.
                        mFormList.clear();
                    }

                  setView();
                } else {
                    // Unsuccessful responses leave mFormList and the rows unchanged; only a toast
                    // is shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is read and parsed as a LoginResponse for its
                            // message; any failure there is caught and printed.
                            String error_log = response.errorBody().string();
                            if (!TextUtils.isEmpty(error_log)) {
                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(error_log, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<FormListModel> call, Throwable t) {
                if (getActivity() == null)
                    return;



                // Any transport failure is shown as no internet connection.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });

    }
    /**
     * Rebuilds the whole row list from mFormList; it may run on every fetch and activity result,
     * so it starts from an empty container.
     */
    private void setView() {


        // Without this, each redraw would append a second set of rows beneath the old ones.
        lnrSubTasklayout.removeAllViews();
        if (mFormList.size() > 0) {

            txtEmpty.setVisibility(View.GONE);
            for (int i = 0; i < mFormList.size(); i++) {
                final int position = i;

                {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_daily_task_complete_moe, null);
                    RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
                    LinearLayout lnrSuperTask = (LinearLayout) view.findViewById(R.id.lnrSuperTask);
                    lnrSuperTask.setVisibility(View.GONE);
                    TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                    TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
                    ImageView imgView = (ImageView) view.findViewById(R.id.imgView);
                    imgView.setVisibility(View.GONE);

                    String formName=mFormList.get(i).getFormName();
                    txtTitle.setText(formName);
                    // Numbers are 1-based display positions. With 3 forms, the container holds 6
                    // children, each row followed by its divider, numbered 1 to 3.
                    txtNumber.setText("" + (i + 1));

                    TextView txtSubmitCount = (TextView) view.findViewById(R.id.submitCount);

                    txtSubmitCount.setVisibility(View.VISIBLE);

                    txtSubmitCount.setText(""+mFormList.get(i).getSubmit_count());

                    lnrSubTasklayout.addView(view);
                    LinearLayout divider = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);
                    lnrSubTasklayout.addView(divider);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The form is looked up by index when tapped, so it reads whatever
                            // mFormList holds at that moment. The pest-control flag picks the
                            // activity, and the form is passed under MOEQIActivity.TAG_DATA in
                            // both cases.
                            if (mFormList.get(position).isPestcontrol_checklist_form()) {

                                Intent mIntent = new Intent(getActivity(), PestControlCheckListActivity.class);
                                mIntent.putExtra(MOEQIActivity.TAG_DATA, mFormList.get(position));
                                startActivityForResult(mIntent, REQUEST_QI);
                            } else {

                                Intent mIntent = new Intent(getActivity(), CheckListActivity.class);
                                mIntent.putExtra(MOEQIActivity.TAG_DATA, mFormList.get(position));
                                startActivityForResult(mIntent, REQUEST_QI);
                            }
                        }
                    });
                }
            }

        } else {
            txtEmpty.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK redraws, and it uses the current mFormList without refetching; onResume
        // fetches again when the fragment returns.
        if (requestCode == REQUEST_QI) {
            if (resultCode == Activity.RESULT_OK) {
                setView();
            }
        }
    }


    /**
     * Fetching here refreshes counts each time the screen comes back. When offline, the previous
     * rows stay and an alert is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkAvailable()) {
            getFromServer();
        } else {
            showAlertDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_sv_static, container, false);
        // Either host type gets the same title; any other host keeps its current title.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        } else if (getActivity() instanceof ManagerMainActivity) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }
        MainActivity.navItemIndex = 3;

        return view;
    }
}
