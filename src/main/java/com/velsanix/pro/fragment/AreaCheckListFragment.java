/*
 * Fetches the form list for the stored user, keeps only forms that are checklist forms and not
 * pest-control checklist forms, and shows each one as a numbered row. onViewCreated finds the
 * views and, if the network is up, calls getFromServer. That call fills the shared static
 * mFormList and then calls setView, which rebuilds the rows from that list. Tapping a row opens
 * AreaCheckListActivity for that form, and an OK result redraws the rows from the same list
 * without fetching again.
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
import com.velsanix.pro.moe.AreaCheckListActivity;
import com.velsanix.pro.moe.MOEQIActivity;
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

public class AreaCheckListFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance and outlives the fragment; it is cleared and
     * refilled on each successful fetch, and setView and the click handlers always read it at the
     * time they run.
     */
    public static List<FormData> mFormList = new ArrayList<>();
    private TextView txtTitle;
    private LinearLayout lnrSubTasklayout;
    private static String DRAFT_FORM = "Draft";

    /**
     * Request code for the checklist screen, so onActivityResult reacts only to results from the
     * activity this fragment started.
     */
    private static int REQUEST_QI = 1;
    private TextView txtEmpty;

    public AreaCheckListFragment() {
    }

    /**
     * Sends one header, user_id, holding the stored user id, then enqueues the call; Retrofit on
     * Android delivers both callbacks on the main thread, so they may touch views directly.
     */
    private void getFromServer(){
        showProgressDialog();
        List<HeaderData> list = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        list.add(headerData);
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroomapi.example/api/v1/", true, list);
        Call<FormListModel> call = service.getFormList();
        call.enqueue(new Callback<FormListModel>() {
            @Override
            public void onResponse(Call<FormListModel> call, final Response<FormListModel> response) {
                // If the fragment has been detached by the time the reply arrives, nothing is
                // touched, because getString and the views need a host activity.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    FormListModel mModel = response.body();
                    // An absent or empty form list still clears mFormList, so setView then shows
                    // the empty message instead of stale rows.
                    if (mModel.getFormsDetail() != null && mModel.getFormsDetail().size() > 0) {
                        mFormList.clear();
                        for (int i = 0; i < mModel.getFormsDetail().size(); i++) {
                            // A form is kept only when both flags agree: checklist true and pest
                            // control false is kept; checklist true and pest control true is
                            // dropped; any non-checklist form is dropped.
                            if (mModel.getFormsDetail().get(i).isChecklistForm() &&
                                    !mModel.getFormsDetail().get(i).isPestcontrol_checklist_form()) {
                                mFormList.add(mModel.getFormsDetail().get(i));
                            }
                        }
                    } else {
                        mFormList.clear();
                    }
                    setView();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    // Any other failure reads the error body as a LoginResponse and toasts its
                    // message; an exception from reading or parsing it is caught and only printed.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String jsonError = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonError)) {
                            LoginResponse mChapterResponse = new Gson().fromJson(jsonError, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mChapterResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<FormListModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Removes all existing children first, so calling it again (for example after
     * onActivityResult) never duplicates rows.
     */
    private void setView(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        lnrSubTasklayout.removeAllViews();
        if (mFormList.size() > 0){
            txtEmpty.setVisibility(View.GONE);
            for (int i = 0; i < mFormList.size(); i++){
                // Inflated with a null parent, so the row's root layout parameters from XML are
                // not applied when it is added.
                View view = inflater.inflate(R.layout.row_daily_task_complete_moe, null);
                RelativeLayout relTemplateTask = view.findViewById(R.id.relTemplateTask);
                LinearLayout lnrSuperTask = view.findViewById(R.id.lnrSuperTask);
                final TextView txtTitle = view.findViewById(R.id.txtTitle);
                TextView txtNumber = view.findViewById(R.id.txtNumber);
                ImageView imgView = view.findViewById(R.id.imgView);

                // The shared row layout also has a header block and an icon; both are hidden here
                // so only the number and title show.
                lnrSuperTask.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);

                txtTitle.setText(mFormList.get(i).getFormName());
                // The number is 1-based: index 0 shows "1" and index 4 shows "5".
                txtNumber.setText((i + 1) + "");

                lnrSubTasklayout.addView(view);

                // A divider follows every row, including the last one.
                LinearLayout lnrLine = (LinearLayout) inflater.inflate(R.layout.section_divider_no_dp, null);
                lnrSubTasklayout.addView(lnrLine);

                // The click reads mFormList at click time using this index, so if the list was
                // refilled after drawing, the index points into the new contents.
                final int a = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), AreaCheckListActivity.class);
                        intent.putExtra(MOEQIActivity.TAG_DATA, mFormList.get(a));
                        startActivityForResult(intent, REQUEST_QI);
                    }
                });
            }
        }else {
            txtEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the checklist screen triggers a redraw, and it reuses the list
        // already held in memory.
        if (requestCode == REQUEST_QI && resultCode == Activity.RESULT_OK){
            setView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the action bar title on whichever of the two host activities is present and records
        // this screen as navigation item 4 in MainActivity's static index.
        View view = inflater.inflate(R.layout.activity_main_sv_static, container, false);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        } else if (getActivity() instanceof ManagerMainActivity) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }
        MainActivity.navItemIndex = 4;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The views must be resolved before getFromServer runs, because setView writes to
        // lnrSubTasklayout and txtEmpty.
        txtTitle = view.findViewById(R.id.txtTitle);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        txtEmpty.setText(getString(R.string.no_checklist_form));
        lnrSubTasklayout = view.findViewById(R.id.lnrCategory);

        txtTitle.setText(getString(R.string.lbl_list_of_checklist));
        // Without a network only an alert is shown and no fetch happens, so the list area stays as
        // the layout defines it.
        if (isNetworkAvailable()){
            getFromServer();
        }else {
            showAlertDialog();
        }

    }

}
