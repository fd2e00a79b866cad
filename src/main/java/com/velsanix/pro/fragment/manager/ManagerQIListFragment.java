/*
 * Shows a date-filtered list of QI forms for the current organization and opens a summary or PDF
 * for a tapped row. onCreate reads the dates and parent id from the arguments, and onCreateView
 * binds the views and calls getFromServer. The Retrofit callback in getFromServer refills the
 * static mFormList and calls setView, which rebuilds every row from that list. The filter menu
 * opens a BottomSheetFragment, and its listener's setMessage stores the new dates and fetches
 * again. Row taps act only when the cached menu list holds a matching entry whose access is "true"
 * and whose value is "qi_summary".
 */
package com.velsanix.pro.fragment.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.PDFViewActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.ManagerQISummaryActivity;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerResponseQI;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.manager.MainMenuData;
import com.velsanix.pro.model.manager.ManagerQIData;
import com.velsanix.pro.navigation.BaseBackPressedListener;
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

/**
 * Holds the date range and client id per instance, but keeps the fetched rows in a static list
 * shared by every instance.
 */
public class ManagerQIListFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate; the three must match.
     */
    public static String TAG_START_DATE = "START_DATE";
    public static String TAG_END_DATE = "END_DATE";
    public static String TAG_PARENT_ID = "PARENT_ID";
    private static int REQUEST_QI = 1;
    /**
     * Static, so the rows outlive this fragment and are shared across instances. getFromServer
     * clears it before refilling, and setView reads it by index when building rows and handling
     * taps.
     */
    public static List<ManagerQIData> mFormList = new ArrayList<>();

    /**
     * Sent as the start_date and end_date headers and shown in the filter label. They start empty,
     * then take their values from the arguments or from the filter sheet.
     */
    private String startDateUser = "";
    private String endDateUser = "";

    private TextView txtFilterDate, txtEmptry, txtTitle;
    private LinearLayout lnrSubTasklayout;
    /**
     * Loaded from Preferences in onCreateView only when non-empty; otherwise it stays null, and
     * both click handlers then do nothing.
     */
    private List<MainMenuData> mainMenuDataList;
    /**
     * Parent menu id passed in through newInstance. Menu entries whose parent_menu_id equals it
     * are the only ones checked on a tap.
     */
    private int clientID;
    /**
     * Callback handed to the filter bottom sheet. Only setMessage reacts; the other overrides
     * ignore their input.
     */
    MessageData filterListener = new MessageData() {

        @Override
        public void setMessage(String start_date, String end_date) {

            // The dates are stored only when a network is present, so a failed attempt leaves the
            // old range and label in place.
            if (isNetworkAvailable()) {
                startDateUser = start_date;
                endDateUser = end_date;

                // This label uses a literal " to ", while onCreateView builds it with
                // R.string.lbl_to, so the two can read differently.
                txtFilterDate.setText(startDateUser + " to " + endDateUser);
                getFromServer();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setAllInfo(String start_date, String end_date, int org_id, int catId) {

        }

        @Override
        public void setAllInfoCategory(String start_date, String end_date, String catId) {

        }

        @Override
        public void setAllInfoOrganization(String start_date, String end_date, int org_id) {

        }

        @Override
        public void setAllInfoWithTaskStatus(String start_date, String end_date, int task_status, int task_type, int categoryId) {

        }

        @Override
        public void setAllInfoWithTaskType(String start_date, String end_date, int task_status, int task_type, int categoryId) {

        }

        @Override
        public void setStartDate(String start_date) {

        }

        @Override
        public void setOrganization(int organizationId) {

        }
    };

    /**
     * Shows a progress dialog, then requests the list with org_id, start_date and end_date sent as
     * headers. The callback always ends by switching between the row container and the empty-state
     * text.
     */
    private void getFromServer() {
        showProgressDialog();
        //Create Header
        ArrayList<HeaderData> headerData = new ArrayList<>();
        HeaderData headData = new HeaderData();
        headData.setKeyName("org_id");
        // The organization id comes from stored preferences, not from the fragment's arguments.
        headData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerData.add(headData);

        HeaderData headDataStartDate = new HeaderData();
        headDataStartDate.setKeyName("start_date");
        headDataStartDate.setValueName(startDateUser);
        headerData.add(headDataStartDate);

        HeaderData headDataEndDate = new HeaderData();
        headDataEndDate.setKeyName("end_date");
        headDataEndDate.setValueName(endDateUser);
        headerData.add(headDataEndDate);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, headerData);
        Call<ManagerResponseQI> call = service.getManagerQI();
        call.enqueue(new Callback<ManagerResponseQI>() {
            @Override
            public void onResponse(Call<ManagerResponseQI> call, Response<ManagerResponseQI> response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids touching views or resources then, but the progress dialog is also left
                // undismissed in that case.
                if (getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ManagerResponseQI responseQI = response.body();
                    Logger.e("@@@ SUCCESS = " + (responseQI.getResult() != null ? responseQI.getResult().size() : 0));

                    // A null or empty result is treated like no data. The list is still cleared,
                    // so stale rows from an earlier range never stay visible.
                    if (responseQI.getResult() != null && responseQI.getResult().size() > 0) {
                        mFormList.clear();
                        mFormList.addAll(responseQI.getResult());
                        //update UI
                        lnrSubTasklayout.setVisibility(View.VISIBLE);
                        txtEmptry.setVisibility(View.GONE);
                    } else {
                        mFormList.clear();
                        lnrSubTasklayout.setVisibility(View.GONE);
                        txtEmptry.setVisibility(View.VISIBLE);
                    }
                    // Runs on both branches, so an empty result also removes every row view.
                    setView();
                } else {
                    // Status codes listed in Constant.mErrorCode show the generic connection toast
                    // instead of the server's message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        // Show Toaster
                        showInternetDownToast();
                        lnrSubTasklayout.setVisibility(View.GONE);
                        txtEmptry.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            lnrSubTasklayout.setVisibility(View.GONE);
                            txtEmptry.setVisibility(View.VISIBLE);
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse only to read its
                            // message. Any read or parse failure is caught and only printed,
                            // leaving the empty state shown.
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse errorBody = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), errorBody.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerResponseQI> call, Throwable t) {
                // Transport failures such as timeouts or no connection end here, with the same
                // activity check as onResponse.
                if (getActivity() == null) {
                    return;
                }

                lnrSubTasklayout.setVisibility(View.GONE);
                txtEmptry.setVisibility(View.VISIBLE);
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Packs the dates and parent id into arguments so they are restored by onCreate when the
     * system recreates the fragment.
     */
    public static ManagerQIListFragment newInstance(String startDateUser, String endDateUser, int parentID) {
        ManagerQIListFragment fragmentFirst = new ManagerQIListFragment();
        Bundle args = new Bundle();
        args.putString(TAG_START_DATE, startDateUser);
        args.putString(TAG_END_DATE, endDateUser);
        args.putInt(TAG_PARENT_ID,parentID);
        fragmentFirst.setArguments(args);
        return fragmentFirst;

    }

    /**
     * Discards all existing rows and inflates one row plus one divider per entry, so the container
     * holds twice as many children as mFormList.
     */
    private void setView() {
        lnrSubTasklayout.removeAllViews();
        for (int index = 0; index < mFormList.size(); index++) {

            // Inflated with a null parent, so layout params from the row's root are not applied.
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.row_daily_task_complete_moe, null);
            RelativeLayout relTask = (RelativeLayout) child.findViewById(R.id.relTemplateTask);
            LinearLayout lnrTask = (LinearLayout) child.findViewById(R.id.lnrSuperTask);
            lnrTask.setVisibility(View.GONE);
            TextView txtAuthor = (TextView) child.findViewById(R.id.txtAuthor);
            TextView txtTitle = (TextView) child.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) child.findViewById(R.id.txtNumber);
            ImageView imgView = (ImageView) child.findViewById(R.id.imgView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.pdf_icon, getActivity().getTheme()));
            } else {
                imgView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.pdf_icon));
            }

            // The PDF icon is made INVISIBLE rather than GONE when there is no report name, so the
            // row layout keeps the same spacing.
            if (mFormList.get(index).getReportName() != null && mFormList.get(index).getReportName().length() > 0) {
                imgView.setVisibility(View.VISIBLE);
            } else {
                imgView.setVisibility(View.INVISIBLE);
            }
            txtAuthor.setVisibility(View.VISIBLE);
            // Shown as "N/A" when the status is null or empty.
            String name = "N/A";
            if (mFormList.get(index).getQiStatus() != null && !TextUtils.isEmpty(mFormList.get(index).getQiStatus())) {
                name = mFormList.get(index).getQiStatus();
            }
            txtAuthor.setText(getString(R.string.lbl_qi_by) + " : " + name);


            // Copies the loop index into a local, because the anonymous listeners below can only
            // capture a variable that is never reassigned.
            int finalIndex = index;
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mainMenuDataList != null && mainMenuDataList.size() > 0) {
                        for (int i = 0; i < mainMenuDataList.size(); i++) {
                            // Requiring both parent_menu_id == clientID and parent_menu_id == 9
                            // means a tap can act only when clientID is 9.
                            if (mainMenuDataList.get(i).getParent_menu_id() == clientID) {
                                if (mainMenuDataList.get(i).getParent_menu_id() == 9 && mainMenuDataList.get(i).getAccess().equalsIgnoreCase("true")) {
                                    if (mainMenuDataList.get(i).getValue().equalsIgnoreCase("qi_summary")) {
                                        if (mFormList.get(finalIndex).getReportDir() != null && !TextUtils.isEmpty(mFormList.get(finalIndex).getReportDir())) {
                                            // Plain concatenation: a directory "a/" and a name
                                            // "b.pdf" give "a/b.pdf", so the directory must
                                            // already end with its separator. The URL is then
                                            // wrapped in an embedded viewer address for
                                            // PDFViewActivity.
                                            String url = mFormList.get(finalIndex).getReportDir() + mFormList.get(finalIndex).getReportName();
                                            Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                                            intent.putExtra(PDFViewActivity.TAG_URL, "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(url));
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });


            txtTitle.setText(mFormList.get(index).getFormName());
            // Rows are numbered from one, so index 0 shows "1".
            txtNumber.setText((index + 1) + "");
            lnrSubTasklayout.addView(child);

            LinearLayout child11 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);
            lnrSubTasklayout.addView(child11);

            // A tap on the row body opens the summary screen and passes the whole mFormList entry
            // in the intent. The loop does not stop at the first match, so each matching menu
            // entry starts its own activity.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainMenuDataList != null && mainMenuDataList.size() > 0) {
                        for (int i = 0; i < mainMenuDataList.size(); i++) {
                            if (mainMenuDataList.get(i).getParent_menu_id() == clientID) {
                                if (mainMenuDataList.get(i).getParent_menu_id() == 9 && mainMenuDataList.get(i).getAccess().equalsIgnoreCase("true")) {
                                    if (mainMenuDataList.get(i).getValue().equalsIgnoreCase("qi_summary")) {
                                        Intent intent = new Intent(VelsaNixApp.getAppContext(), ManagerQISummaryActivity.class);
                                        intent.putExtra(ManagerQISummaryActivity.TAG_REQUEST, mFormList.get(finalIndex));
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result the rows are rebuilt from the current static list. No new request is
        // made.
        if (requestCode == REQUEST_QI) {
            if (resultCode == Activity.RESULT_OK) {
                setView();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without newInstance; the dates
        // then stay empty and clientID stays 0.
        if (getArguments() != null) {
            startDateUser = getArguments().getString(TAG_START_DATE);
            endDateUser = getArguments().getString(TAG_END_DATE);
            clientID = getArguments().getInt(TAG_PARENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manager_qi_list, container, false);

        // Preferences.getMenuList is called up to three times here. A null or empty result leaves
        // mainMenuDataList unchanged.
        if (Preferences.getMenuList(getContext()) != null && Preferences.getMenuList(getContext()).size() > 0) {
            mainMenuDataList = Preferences.getMenuList(getContext());
        }

        // Needed so that onCreateOptionsMenu runs and the filter item appears.
        setHasOptionsMenu(true);

        //Update ActionBAr title
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        } else if (getActivity() instanceof ManagerMainActivity) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }
        // Set Back Pressed listener
        new BaseBackPressedListener(getActivity());

        txtFilterDate = (TextView) v.findViewById(R.id.txtFilterDate);
        txtEmptry = (TextView) v.findViewById(R.id.txtEmptry);
        txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        if (getActivity() instanceof ManagerMainActivity) {
            txtTitle.setText(getString(R.string.activity_completed_qi));
        }

        // Shows the range from the arguments before any data loads, for example "2 to 9" when the
        // dates are "2" and "9".
        txtFilterDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
        lnrSubTasklayout = (LinearLayout) v.findViewById(R.id.lnrCategory);

        // The first fetch happens every time the view is created, including after returning from
        // the back stack.
        if (isNetworkAvailable()) {
            //get data from server
            getFromServer();
        } else {
            showAlertDialog();
        }
        return v;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The menu inflated here is shared with the upcoming-task screen; only the filter item is
        // forced visible and enabled.
        inflater.inflate(R.menu.upcoming_task, menu);
        MenuItem item = menu.findItem(R.id.mnuFilter);
        if (item != null) {
            item.setVisible(true);
            item.setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the bottom sheet preset with the current range. A new choice comes back
            // through filterListener.setMessage.
            case R.id.mnuFilter:
                BottomSheetInfo info = new BottomSheetInfo();
                info.setStartDateShow(true);
                info.setStartDate(startDateUser);
                info.setEndDateShow(true);
                info.setEndDate(endDateUser);
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                bottomSheetFragment.BottomSheetFragment(filterListener, info);
                bottomSheetFragment.show(getChildFragmentManager(), "Bottom Sheet Dialog Fragment");
                return true;
            default:
                // Any other item, such as home or back, is handled by the parent implementation.
                return super.onOptionsItemSelected(item);
        }
    }
}
