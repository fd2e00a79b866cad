/*
 * Shows a manager dashboard of activity status for a date range that defaults to the last month up
 * to today. onViewCreated binds the views and sets the range in initView, then getFromServer asks
 * the API for attendance, QI rating and washroom feedback summaries. Its callback formats these
 * into the four str fields and hands them to addDataDynamicLayout, which builds one row per stored
 * menu entry. Row taps and the three fixed tiles open list fragments for the current range. The
 * filter menu opens a bottom sheet whose dateRangeListener stores a new range and repeats the
 * fetch, so startDateUser and endDateUser are shared by every path.
 */
package com.velsanix.pro.fragment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.fragment.CheckListFragment;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerStatusResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.manager.MainMenuData;
import com.velsanix.pro.navigation.BaseBackPressedListener;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerKeyStatusFragment extends BaseFragment {

    /**
     * Set in onAttach only when the context is an Activity, otherwise it stays null.
     */
    private Activity activity;
    private RelativeLayout relAttendance, relPeriodicTask,relWashRoomFeedback;
    private TextView txtDate, txtTitle;
    /**
     * Formatted summary text from the last successful response. These are fields rather than
     * locals, so a failed response reuses what was set before, while a successful response that
     * lacks QI data clears the QI text; each is null before the first success.
     */
    private String strAttendance, strQIClient,strSVQI,strWashRoomStatus;
    private LinearLayout lnrActivityStatus;
    /**
     * Menu entries read from Preferences in onCreateView; stays null when none are stored, which
     * makes addDataDynamicLayout add no rows. It is also sorted in place while the rows are built.
     */
    private List<MainMenuData> listMenuData;
    /**
     * default date range
     **/
    private String startDateUser = "", endDateUser = "";

    public ManagerKeyStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_manager_key_status, container, false);
        // Only a non-null, non-empty stored list is kept, and it is read before onViewCreated, so
        // the list is ready when the first response arrives.
        if (Preferences.getMenuList(getActivity()) != null && Preferences.getMenuList(getActivity()).size() > 0) {
            listMenuData = Preferences.getMenuList(getContext());
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Either host activity type gets the same title; any other host keeps its current title.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        } else if (getActivity() instanceof ManagerMainActivity) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }
        new BaseBackPressedListener(getActivity());
        // tell the Fragment that it has a menu option
        setHasOptionsMenu(true);
        // initView must run before getFromServer because it sets the date range the request sends
        // and the views the callback fills.
        initView(view);
        // Without a connection no request is made and no rows are built; the user only sees the
        // alert.
        if (isNetworkAvailable()) {
            getFromServer();
        } else {
            showAlertDialog();
        }

    }

    private void getFromServer() {
        // Dismissed in both callbacks, except when the fragment has already lost its activity.
        showProgressDialog();
        // Three key/value pairs go to ServiceGenerator: the stored organization id and the current
        // start and end dates, so each call carries the range in effect at the moment it is made.
        List<HeaderData> listHeader = new ArrayList<>();
        HeaderData headerObj = new HeaderData();
        headerObj.setKeyName("org_id");
        headerObj.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        listHeader.add(headerObj);
        HeaderData headerObj1 = new HeaderData();
        headerObj1.setKeyName("start_date");
        headerObj1.setValueName(startDateUser);
        listHeader.add(headerObj1);
        HeaderData headerObj2 = new HeaderData();
        headerObj2.setKeyName("end_date");
        headerObj2.setValueName(endDateUser);
        listHeader.add(headerObj2);
        // A service is created on every fetch with this call's own pair list, so a changed range
        // is picked up by the next request.
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroomapi.example/api/v1/", true, listHeader);
        Call<ManagerStatusResponse> call = velsaNixAppService.getAppStatus();
        // Asynchronous; the callbacks run later, possibly after the user has left this screen.
        call.enqueue(new Callback<ManagerStatusResponse>() {
            @Override
            public void onResponse(Call<ManagerStatusResponse> call, Response<ManagerStatusResponse> response) {
                // getString needs an attached fragment, so the callback stops early once the
                // activity is gone; the progress dialog is then not dismissed here.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ManagerStatusResponse result = response.body();
                    strQIClient = null;
                    strSVQI = null;
                    // Equal start and end strings mean a single-day range, which uses the plain
                    // attendance and feedback labels; any other range uses the average labels. For
                    // example, choosing the same day for both ends in the filter takes this
                    // branch.
                    if (startDateUser.equalsIgnoreCase(endDateUser)) {
                        // Attendance text has two lines: the average value, then present over
                        // total, so a present count of 8 and a total of 10 shows as 8/10.
                        strAttendance = getString(R.string.lbl_attendance) + ": " + result.getResult().getAttendanceStatus().getAvgUser() + "\n" + getString(R.string.lbl_total_attendance) + " : " + result.getResult().getAttendanceStatus().getPresentUser() + "/" + result.getResult().getAttendanceStatus().getTotalUser();
                        // QI text is set only when the response carries QI status; otherwise the
                        // fields stay cleared.
                        if (result.getResult().getQiStatus() != null){
                        strQIClient = getString(R.string.lbl_our_rating) + ":  " + getString(R.string.lbl_avg_qi) + " : " + result.getResult().getQiStatus().getAvgClientQIRating() + " " + "    " + getString(R.string.lbl_total_qi) + " : " + result.getResult().getQiStatus().getTotalClientQIRating();
                        strSVQI = getString(R.string.lbl_supervisor_rating) + ": " + getString(R.string.lbl_avg_qi) + " : " + result.getResult().getQiStatus().getAvgSvQIRating() + " " + "    " + getString(R.string.lbl_total_qi) + " : " + result.getResult().getQiStatus().getTotalSVQIRatings();
                        }
                        strWashRoomStatus = getString(R.string.lbl_washroom_feedback) + " : " + result.getResult().getWashroomFeedbackStatus().getAvgFeedback() + "\n" + getString(R.string.lbl_total_feedback) + " : " + result.getResult().getWashroomFeedbackStatus().getTotalWashRoomFeedback();
                    } else {
                        strAttendance = getString(R.string.lbl_avg_attendance) + ": " + result.getResult().getAttendanceStatus().getAvgUser() + "\n" + getString(R.string.lbl_total_attendance) + " : " + result.getResult().getAttendanceStatus().getPresentUser() + "/" + result.getResult().getAttendanceStatus().getTotalUser();
                        if (result.getResult().getQiStatus() != null) {
                            strQIClient = getString(R.string.lbl_our_rating) + ":  " + getString(R.string.lbl_avg_qi) + " : " + result.getResult().getQiStatus().getAvgClientQIRating() + " " + "    " + getString(R.string.lbl_total_qi) + " : " + result.getResult().getQiStatus().getTotalClientQIRating();
                            strSVQI = getString(R.string.lbl_supervisor_rating) + ": " + getString(R.string.lbl_avg_qi) + " : " + result.getResult().getQiStatus().getAvgSvQIRating() + " " + "    " + getString(R.string.lbl_total_qi) + " : " + result.getResult().getQiStatus().getTotalSVQIRatings();
                        }
                        strWashRoomStatus = getString(R.string.lbl_avg_feedback) + " : " + result.getResult().getWashroomFeedbackStatus().getAvgFeedback() + "\n" + getString(R.string.lbl_total_feedback) + " : " + result.getResult().getWashroomFeedbackStatus().getTotalWashRoomFeedback();
                    }

                } else {
                    // Codes listed in Constant.mErrorCode are treated as a connection problem and
                    // only show a toast.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as JSON in the LoginResponse shape and its
                            // message is toasted; any exception while reading or parsing is caught
                            // and printed, and then no toast appears.
                            String errorBody = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorBody)) {
                                Gson gson = new Gson();
                                LoginResponse error;
                                error = gson.fromJson(errorBody, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Runs for both successful and unsuccessful responses, so after an error the rows
                // are rebuilt from the strings kept from earlier responses.
                addDataDynamicLayout(strAttendance, strQIClient,strSVQI,strWashRoomStatus);
            }

            @Override
            public void onFailure(Call<ManagerStatusResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

        });

    }

    /**
     * Must run after the view exists; besides binding views it fixes the default range used by the
     * first request.
     */
    private void initView(View view) {
        relAttendance = view.findViewById(R.id.relAttendance);
        relPeriodicTask = view.findViewById(R.id.relPeriodicTask);
        relWashRoomFeedback = view.findViewById(R.id.relWashRoomFeedback);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtDate = view.findViewById(R.id.txtDate);
        lnrActivityStatus = view.findViewById(R.id.lnrActivityStatus);
        txtTitle.setText(getString(R.string.lbl_activity_status));
        // The end is today as given by MyUtils; the start is today minus one calendar month in
        // yyyy-MM-dd. Calendar clamps the day, so from the 31st of a month the start lands on the
        // last day of the previous month.
        endDateUser = MyUtils.getCurrentDate();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calobj = Calendar.getInstance();
        calobj.add(Calendar.MONTH, -1);
        startDateUser = df.format(calobj.getTime());

        // The label reads start, the localized word for "to", then end; dateRangeListener writes
        // it the same way.
        txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
        relAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed tiles pass the client menu id of their entry (attendance 3, task
                // progress 6, washroom feedback 12), as the menu rows do.
                ManagerAttendanceListFragment fragment = ManagerAttendanceListFragment.newInstance(startDateUser, endDateUser,3);
                addMyFragmentDoNotRef(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        relPeriodicTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerPeriodicTaskListFragment fragment = ManagerPeriodicTaskListFragment.newInstance(startDateUser, endDateUser,6);
                addMyFragmentDoNotRef(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        relWashRoomFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerWashRoomFeedbackListFragment fragment = ManagerWashRoomFeedbackListFragment.newInstance(startDateUser, endDateUser,12);
                addMyFragmentDoNotRef(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });
    }


    /**
     * builds one status row per menu entry
     */
    public void addDataDynamicLayout(String strAttendance,String strQIClient,String strSVQI,String strWashRoomStatus) {
        // Clearing first means each response replaces the rows instead of appending a second set.
        lnrActivityStatus.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if ((listMenuData != null) && (listMenuData.size() > 0))
        {
            // Sorts the shared list in place by menu label once, before the rows are built from
            // it. Click listeners look entries up by position in this list when tapped.
            Collections.sort(listMenuData, new MenuListSorting());

            for (int i = 0; i < listMenuData.size(); i++)
            {
                // Inflated with attachToRoot false so layout params come from lnrActivityStatus;
                // the row is added explicitly at the end of the pass.
                View rowView = inflater.inflate(R.layout.row_activity_status, lnrActivityStatus, false);
                TextView txtTitle = rowView.findViewById(R.id.txtTitle);
                final LinearLayout lnrMainLayout = rowView.findViewById(R.id.lnrMain);
                final RelativeLayout relMainLayout = rowView.findViewById(R.id.relMain);
                final TextView txtClientQI = rowView.findViewById(R.id.txtClientQI);
                final TextView txtSVQI = rowView.findViewById(R.id.txtSVQI);

                // Only entries under parent menu 2 whose access string is "true", ignoring case,
                // get a title and are made visible here; other rows keep the layout's default
                // visibility.
                if (listMenuData.get(i).getParent_menu_id() == 2)
                {
                    if (listMenuData.get(i).getAccess().equalsIgnoreCase("true"))
                    {
                        txtTitle.setText(listMenuData.get(i).getMenu());
                        lnrMainLayout.setVisibility(View.VISIBLE);

                    }

                }
                // Copied into a final local so the click listener can read the index it was built
                // for.
                final int position = i;

                // The entry's value string picks which summary text fills the row; values not
                // listed here leave both text views as they were inflated.
                if (listMenuData.get(i).getValue().equalsIgnoreCase("attendance")) {
                    txtClientQI.setText(strAttendance);
                    txtClientQI.setVisibility(View.VISIBLE);

                } else if (listMenuData.get(i).getValue().equalsIgnoreCase("task_progress")) {
                    // Task progress has no summary text, so both lines are hidden.
                    txtSVQI.setVisibility(View.GONE);
                    txtClientQI.setVisibility(View.GONE);

                }else if (listMenuData.get(i).getValue().equalsIgnoreCase("average_qi_ratings")) {
                    txtClientQI.setText(strQIClient);
                    txtSVQI.setText(strSVQI);
                    txtSVQI.setVisibility(View.VISIBLE);
                    txtClientQI.setVisibility(View.VISIBLE);

                }else if (listMenuData.get(i).getValue().equalsIgnoreCase("washroom_feedback")) {
                    txtClientQI.setText(strWashRoomStatus);
                    txtSVQI.setVisibility(View.GONE);
                    txtClientQI.setVisibility(View.VISIBLE);

                }else if (listMenuData.get(i).getValue().equalsIgnoreCase("qi_checklist")) {
                    // Text is set, but both views are hidden, so none of it shows.
                    txtClientQI.setText(strWashRoomStatus);
                    txtSVQI.setVisibility(View.GONE);
                    txtClientQI.setVisibility(View.GONE);

                }
                // Each branch below opens a list only through an entry with access "true" and the
                // expected value string.
                relMainLayout.setOnClickListener(new View.OnClickListener() {
                    // The annotation is only a lint hint; it does not stop the click from running
                    // on older releases.
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onClick(View v) {
                        // A child must have parent_menu_id equal to this entry's client_menu_id
                        // and also equal to 3. So only an attendance entry whose client_menu_id is
                        // 3 can open the list, and only through a child valued attendance_status.
                        if (listMenuData.get(position).getValue().equalsIgnoreCase("attendance")) {
                            int client_id = listMenuData.get(position).getClient_menu_id();
                            Logger.e("List Name : " + client_id);
                            for (int x = 0; x < listMenuData.size(); x++) {

                                if (listMenuData.get(x).getParent_menu_id() == client_id) {

                                    if (listMenuData.get(x).getParent_menu_id() == 3) {
                                        if (listMenuData.get(x).getAccess().equalsIgnoreCase("true")) {

                                            if (listMenuData.get(x).getValue().equalsIgnoreCase("attendance_status")) {
                                                // Attendance List
                                                ManagerAttendanceListFragment fragment = ManagerAttendanceListFragment.newInstance(startDateUser, endDateUser,listMenuData.get(position).getClient_menu_id());
                                                addMyFragmentDoNotRef(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                                            }
                                        }
                                    }
                                }
                            }
                        } else if (listMenuData.get(position).getValue().equalsIgnoreCase("task_progress")) {
                            // Same pattern with id 6 and a task_status child; client_id is passed
                            // on to the periodic task list.
                            int client_id = listMenuData.get(position).getClient_menu_id();
                            Logger.e("List Name : " + client_id);
                            for (int x = 0; x < listMenuData.size(); x++) {

                                if (listMenuData.get(x).getParent_menu_id() == client_id) {

                                    if (listMenuData.get(x).getParent_menu_id() == 6) {
                                        if (listMenuData.get(x).getAccess().equalsIgnoreCase("true")) {

                                            if (listMenuData.get(x).getValue().equalsIgnoreCase("task_status")) {
                                                // Periodic Task List
                                                ManagerPeriodicTaskListFragment fragment = ManagerPeriodicTaskListFragment.newInstance(startDateUser, endDateUser,client_id);
                                                addMyFragmentDoNotRef(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                            }
                                        }
                                    }
                                }
                            }
                        }else if (listMenuData.get(position).getValue().equalsIgnoreCase("average_qi_ratings")) {
                            // Same pattern with id 9 and a list_of_qi child, opening the QI list
                            // with client_id.
                            int client_id = listMenuData.get(position).getClient_menu_id();
                            Logger.e("Average_Qi_Ratings Id: " + client_id);
                            for (int x = 0; x < listMenuData.size(); x++) {

                                if (listMenuData.get(x).getParent_menu_id() == client_id) {

                                    if (listMenuData.get(x).getParent_menu_id() == 9) {
                                        if (listMenuData.get(x).getAccess().equalsIgnoreCase("true")) {

                                            if (listMenuData.get(x).getValue().equalsIgnoreCase("list_of_qi")) {
                                                //  QI List
                                                ManagerQIListFragment fragment = ManagerQIListFragment.newInstance(startDateUser, endDateUser,client_id);
                                                addMyFragmentDoNotRef(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                            }
                                        }
                                    }
                                }
                            }
                        }else if (listMenuData.get(position).getValue().equalsIgnoreCase("washroom_feedback")) {
                            // Same pattern with id 12 and a washroom_status child, opening the
                            // feedback list with client_id.
                            int client_id = listMenuData.get(position).getClient_menu_id();
                            Logger.e("washroom_feedback Id: " + client_id);
                            for (int x = 0; x < listMenuData.size(); x++) {

                                if (listMenuData.get(x).getParent_menu_id() == client_id) {

                                    if (listMenuData.get(x).getParent_menu_id() == 12) {
                                        if (listMenuData.get(x).getAccess().equalsIgnoreCase("true")) {

                                            if (listMenuData.get(x).getValue().equalsIgnoreCase("washroom_status")) {
                                                // WashRoom Feedback List
                                                ManagerWashRoomFeedbackListFragment fragment = ManagerWashRoomFeedbackListFragment.newInstance(startDateUser, endDateUser,client_id);
                                                addMyFragmentDoNotRef(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                            }
                                        }
                                    }
                                }
                            }
                        }else if (listMenuData.get(position).getValue().equalsIgnoreCase("qi_checklist")) {
                            // The checklist entry is checked itself rather than a child: its
                            // client_menu_id must be 18 and its own access "true".
                            int client_id = listMenuData.get(position).getClient_menu_id();
                            Logger.e("washroom_feedback Id: " + client_id);
                            if (listMenuData.get(position).getClient_menu_id() == 18) {
                                if (listMenuData.get(position).getAccess().equalsIgnoreCase("true")) {
                                    if (listMenuData.get(position).getValue().equalsIgnoreCase("qi_checklist")) {
                                        CheckListFragment fragment = CheckListFragment.newInstance(startDateUser, endDateUser,client_id);
                                        addMyFragmentDoNotRef(fragment,true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                                    }
                                }

                            }
                        }


                    }
                });

                lnrActivityStatus.addView(rowView);
            }
        }

    }

    //sorting for menu list
    public class MenuListSorting implements Comparator<MainMenuData> {

        @Override
        public int compare(MainMenuData left, MainMenuData right) {
            // Plain String ordering by label, which is case-sensitive, so uppercase letters sort
            // before lowercase ones.
            return left.getMenu().compareTo(right.getMenu());
        }

    }


    /**
     * create menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the upcoming_task menu and forces the filter item visible and enabled, whatever
        // its state in the resource.
        inflater.inflate(R.menu.upcoming_task, menu);
        MenuItem filterMenuItem = menu.findItem(R.id.mnuFilter);
        if (filterMenuItem != null) {
            filterMenuItem.setVisible(true);
            filterMenuItem.setEnabled(true);
        }
    }


    /**
     * option menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuFilter:
                // The sheet is seeded with the current range and both date pickers shown, so it
                // opens on the range the screen is using.
                BottomSheetInfo bottomsheetInfo = new BottomSheetInfo();
                // set start date
                bottomsheetInfo.setStartDateShow(true);
                bottomsheetInfo.setStartDate(startDateUser);
                // set end date
                bottomsheetInfo.setEndDateShow(true);
                bottomsheetInfo.setEndDate(endDateUser);

                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                bottomSheetFragment.BottomSheetFragment(dateRangeListener, bottomsheetInfo);
                // Uses the child fragment manager, so the sheet belongs to this fragment.
                bottomSheetFragment.show(getChildFragmentManager(), "Bottom Sheet Dialog Fragment");
                // Returning true marks the filter click as handled; other items go to the
                // superclass.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback from the bottom sheet; on this screen only setMessage does anything, and the other
     * methods are empty.
     */
    MessageData dateRangeListener = new MessageData() {

        @Override
        public void setMessage(String startDate, String endDate) {
            // The new range is stored only when a request can be made; when offline, the old range
            // and label stay and the alert is shown.
            if (isNetworkAvailable()) {
                startDateUser = startDate;
                endDateUser = endDate;
                txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
                // Refetches with the new dates; the response then rebuilds the rows with the
                // matching labels.
                getFromServer();
            } else {
                showAlertDialog();
            }
        }

        @Override
        public void setStartDate(String startDate) {

        }

        @Override
        public void setAllInfo(String startDate, String endDate, int orgId, int categoryId) {

        }

        @Override
        public void setAllInfoCategory(String startDate, String endDate, String categoryId) {

        }

        @Override
        public void setOrganization(int orgId) {

        }

        @Override
        public void setAllInfoOrganization(String startDate, String endDate, int orgId) {

        }

        @Override
        public void setAllInfoWithTaskStatus(String startDate, String endDate, int orgId, int categoryId, int statusId) {

        }

        @Override
        public void setAllInfoWithTaskType(String startDate, String endDate, int orgId, int categoryId, int typeId) {

        }
    };




}
