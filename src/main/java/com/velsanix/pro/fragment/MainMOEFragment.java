/*
 * Lists the QI forms available to the current user as a column of rows built by hand, with a
 * trailing Draft row that opens the draft list. getFromServer fetches the forms, drops checklist
 * forms and stores the rest in the static mFormList, which setView renders. Tapping a form stamps
 * it with a new user form id and rating settings from Preferences, records it in the local
 * database, and opens the form screen that suits the user type. A RESULT_OK from that screen
 * redraws the current list without fetching again.
 */
package com.velsanix.pro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velsanix.pro.MOEQIActivityDraftList;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.manager.ManagerMOEQIActivity;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.model.moe.FormListModel;
import com.velsanix.pro.moe.MOEQIActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMOEFragment extends BaseFragment {
    private LinearLayout lnrSubTasklayout;
    private TextView txtEmpty;
    /**
     * Static, so the last fetched forms are shared by every instance of the fragment and outlive
     * its view; each successful response clears it before refilling.
     */
    public static List<FormData> mFormList = new ArrayList<>();
    /**
     * Request code for the form screens; onActivityResult redraws only for this code with
     * RESULT_OK.
     */
    private static int REQUEST_QI = 1;
    private static String DRAFT_FORM = "Draft";
    Button swipeButton;

    // Appends a placeholder entry that opens the draft list.
    private void addUnRegisteredUser() {
        FormData user = new FormData();
        user.setFormName(DRAFT_FORM);
        // setView's click handler needs both this id and the Draft name to treat the row as the
        // placeholder, so a real form named Draft opens as a normal form.
        user.setFormId(-999);
        mFormList.add(user);
    }

    /**
     * Requests the form list with a user_id header carrying the stored user id; the progress
     * dialog is dismissed in both callbacks unless the fragment has been detached.
     */
    private void getFromServer() {
        showProgressDialog();
        ArrayList<HeaderData> mHeader = new ArrayList<>();
        HeaderData mData = new HeaderData();
        mData.setKeyName("user_id");
        mData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mHeader.add(mData);
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroom-api.example/api/v1/", true, mHeader)
                .getFormList()
                .enqueue(new Callback<FormListModel>() {
                    @Override
                    public void onResponse(Call<FormListModel> call, Response<FormListModel> response) {
                        if (getActivity() == null)
                            return;
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            FormListModel mResponceData = response.body();
                            // A non-empty result is rebuilt from the forms that are not checklist
                            // forms, and the Draft row is appended last so it numbers after them.
                            // If every form is a checklist form, only the Draft row remains. A
                            // null or empty result clears the list with no Draft row, and setView
                            // then shows the empty text.
                            if (mResponceData.getFormsDetail() != null && mResponceData.getFormsDetail().size() > 0) {
                                mFormList.clear();
                                for (int i = 0; i < mResponceData.getFormsDetail().size(); i++) {
                                    if (!mResponceData.getFormsDetail().get(i).isChecklistForm())
                                        mFormList.add(mResponceData.getFormsDetail().get(i));
                                }
                                addUnRegisteredUser();
                            } else {
                                mFormList.clear();
                            }
                            setView();
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            // Listed error codes only show the connection toast; the earlier rows
                            // stay because setView is not called.
                            showInternetDownToast();
                        } else {
                            // Other failure codes also keep the current rows; the error body is
                            // read as a LoginResponse and its message is shown, while any read or
                            // parse problem is only logged.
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
                    public void onFailure(Call<FormListModel> call, Throwable t) {
                        if (getActivity() == null)
                            return;
                        // A network failure shows the not-connected message and leaves the list as
                        // it was.
                        Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Removes all old views first, so calling it again never stacks duplicate rows. Each form gets
     * a row numbered from 1 followed by a divider, with the task toggle and image hidden.
     */
    private void setView() {
        lnrSubTasklayout.removeAllViews();
        if (mFormList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            for (int i = 0; i < mFormList.size(); i++) {
                View individualView = LayoutInflater.from(getActivity()).inflate(R.layout.row_daily_task_complete_moe, null);
                RelativeLayout relTemplateTask = individualView.findViewById(R.id.relTemplateTask);
                LinearLayout togglelayoutSuper = individualView.findViewById(R.id.lnrSuperTask);
                togglelayoutSuper.setVisibility(View.GONE);
                TextView tasknametextview = individualView.findViewById(R.id.txtTitle);
                TextView txtNumber = individualView.findViewById(R.id.txtNumber);
                ImageView imgView = individualView.findViewById(R.id.imgView);
                imgView.setVisibility(View.GONE);
                tasknametextview.setText(mFormList.get(i).getFormName());
                txtNumber.setText(((i + 1) + ""));
                lnrSubTasklayout.addView(individualView);
                LinearLayout section_divider = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);
                lnrSubTasklayout.addView(section_divider);
                // Copied to a final local so each click listener reads the index of the row it was
                // built for.
                final int position = i;
                individualView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mUserData = Preferences.getUserType(VelsaNixApp.getAppContext());
                        if (mFormList.get(position).getFormName().equalsIgnoreCase(DRAFT_FORM) && mFormList.get(position).getFormId() == -999) {
                            Intent mIntent = new Intent(getActivity(), MOEQIActivityDraftList.class);
                            startActivity(mIntent);
                        } else if (mUserData.toLowerCase().equalsIgnoreCase("CLIENT".toLowerCase().toString())) {
                            // Each tap stamps a new timestamp-based user_form_id before the
                            // database insert. The stored rating count must parse as an integer,
                            // or Integer.parseInt throws.
                            mFormList.get(position).setUser_form_id(MyUtils.getCurrentTimeStamp());
                            mFormList.get(position).setRating_type(Preferences.getQIRating(getContext()));
                            mFormList.get(position).setMax_rating(Integer.parseInt(Preferences.getQIRatingCount(getContext())));
                            DatabaseCommands.insertQIFormListDetails(mFormList.get(position).getFormId(),
                                    mFormList.get(position).getUser_form_id(),
                                    String.valueOf(Preferences.getUserId(getContext())),
                                    mFormList.get(position).getFormName(),
                                    MyUtils.get12HoursDateTime(),
                                    mFormList.get(position).getRating_type(),
                                    mFormList.get(position).getMax_rating()
                            );
                            // The form travels under MOEQIActivity.TAG_DATA even to the manager
                            // screen, with the same Normal draft key that the other branch sends.
                            Intent intent = new Intent(getActivity(), ManagerMOEQIActivity.class);
                            intent.putExtra(MOEQIActivity.TAG_DATA, mFormList.get(position));
                            intent.putExtra(ManagerMOEQIActivity.TAG_DRAFT_KEY, "Normal");
                            startActivityForResult(intent, REQUEST_QI);
                        } else {
                            mFormList.get(position).setUser_form_id(MyUtils.getCurrentTimeStamp());
                            mFormList.get(position).setRating_type(Preferences.getQIRating(getContext()));
                            mFormList.get(position).setMax_rating(Integer.parseInt(Preferences.getQIRatingCount(getContext())));
                            DatabaseCommands.insertQIFormListDetails(mFormList.get(position).getFormId(),
                                    mFormList.get(position).getUser_form_id(),
                                    String.valueOf(Preferences.getUserId(getContext())),
                                    mFormList.get(position).getFormName(),
                                    MyUtils.get12HoursDateTime(),
                                    mFormList.get(position).getRating_type(),
                                    mFormList.get(position).getMax_rating()
                            );
                            Intent intent = new Intent(getActivity(), MOEQIActivity.class);
                            intent.putExtra(MOEQIActivity.TAG_DATA, mFormList.get(position));
                            intent.putExtra(MOEQIActivity.TAG_DRAFT_KEY, "Normal");
                            startActivityForResult(intent, REQUEST_QI);
                        }
                    }
                });
            }
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redraws from the current mFormList without starting a new fetch.
        if (requestCode == REQUEST_QI && resultCode == Activity.RESULT_OK) {
            setView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_main_sv_static, container, false);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        } else if (getActivity() instanceof ManagerMainActivity) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }
        // Sets navigation index 1 on MainActivity's static field, even when ManagerMainActivity
        // hosts the fragment.
        MainActivity.navItemIndex = 1;
        txtEmpty = rootview.findViewById(R.id.txtEmpty);
        txtEmpty.setText(getString(R.string.no_qi_form));
        lnrSubTasklayout = rootview.findViewById(R.id.lnrCategory);

        swipeButton = rootview.findViewById(R.id.btnSwipe);
        // Opens the same draft list that the Draft row opens.
        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), MOEQIActivityDraftList.class);
                startActivity(mIntent);
            }
        });
        // Without a network connection no fetch runs, so setView is never called and only the
        // alert appears.
        if (isNetworkAvailable()) {
            getFromServer();
        } else {
            showAlertDialog();
        }
        return rootview;
    }
}
