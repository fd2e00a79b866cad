/*
 * Shows a manager a scrollable list of attendance rows for a date range and lets the range be
 * changed from a filter menu. The start date, end date and client id arrive as fragment arguments
 * built by newInstance. They are read in onCreate, before onCreateView builds the view and, if the
 * network is up, calls getServerData. That request sends the organization id and both dates as
 * header entries. On success the rows are rebuilt by addDynamicData, and the list is revealed only
 * when the stored menu list grants a matching entry. Tapping a row opens a detail screen after a
 * similar menu check, and the filter sheet's callback stores new dates and repeats the request.
 */
package com.velsanix.pro.fragment.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.manager.BottomSheetFragment;
import com.velsanix.pro.manager.ManagerAttendanceDetailActivity;
import com.velsanix.pro.manager.MessageData;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.manager.MainMenuData;
import com.velsanix.pro.model.manager.ManagerAttendanceData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * use to show attendance list for
 * manager
 *
 */

public class ManagerAttendanceListFragment extends BaseFragment
{
    /**
     * Holds one inflated row per attendance record; it is emptied and refilled on each non-empty
     * successful load and hidden when there is nothing to show.
     */
    private LinearLayout lnrMain;
    private TextView emptryView, txtTitle, txtDate;
    private ScrollView scrollView;
    /**
     * Read from the arguments in onCreate and stays 0 when none were set; the menu checks need it
     * to equal 3, so with 0 no entry can ever match.
     */
    private int clientID;
    /**
     * Start empty so the date label and request headers have a value before arguments arrive;
     * Bundle.getString returns null for a missing key, so arguments lacking a date replace the
     * empty default with null.
     */
    private String startDateUser = "", endDateUser = "";
    public static int REQUEST_CODE = 555;
    /**
     * Keys shared by newInstance and onCreate; both sides must use these same constants for the
     * values to round-trip through the Bundle.
     */
    public static String TAG_START_DATE = "START_DATE", TAG_END_DATE = "END_DATE";
    public static String TAG_ID = "CLIENT_ID";
    /**
     * Copy of the stored menu list, kept only when non-empty; while null, both permission loops
     * are skipped, so the list stays hidden and row taps do nothing.
     */
    private List<MainMenuData> mainMenuDataList;
    /**
     * Last attendance records received; every response branch clears it before deciding what to
     * show.
     */
    private ArrayList<ManagerAttendanceData> mList = new ArrayList<>();

    /**
     * UI Initialization
     *
     * @param view
     */
    private void init(View view)
    {
        // Runs after onCreate, so the date label already uses the argument dates, e.g. start "S"
        // and end "E" read "S <to-label> E".
        emptryView = view.findViewById(R.id.emptryView);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtDate = view.findViewById(R.id.txtDate);
        txtTitle.setText(getString(R.string.title_activity_attendance));
        txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
        lnrMain = view.findViewById(R.id.lnrMain);
        scrollView = view.findViewById(R.id.scrollView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_manager_list_new, container, false);

        // Reads the stored menu list; an empty list is treated like a missing one and leaves the
        // field null.
        if (Preferences.getMenuList(getContext()) != null && Preferences.getMenuList(getContext()).size() > 0)
        {
            mainMenuDataList = Preferences.getMenuList(getContext());
        }

        // The cast assumes the host is ManagerMainActivity; any other host throws
        // ClassCastException here.
        if (getActivity() != null)
        {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }
        // Without this, onCreateOptionsMenu is never called and the filter item never appears.
        setHasOptionsMenu(true);
        // The views must be bound before getServerData, because its callback writes to them.
        init(view);
        if (isNetworkAvailable())
        {
            getServerData();
        } else
        {
            // Offline, no request is made: the header and date label show, but no rows are added.
            showAlertDialog();
        }
        return view;
    }

    /**
     * for getting attendance status
     */
    private void getServerData()
    {
        // The dialog opened here is dismissed in both onResponse and onFailure, but only while the
        // fragment is still attached to an activity.
        showProgressDialog();

        // The request parameters go as three header entries in a fixed order: organization id from
        // preferences, then the start date and end date currently held in the fields.
        ArrayList<HeaderData> arrayListHeader = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        arrayListHeader.add(headerData);

        headerData = new HeaderData();
        headerData.setKeyName("start_date");
        headerData.setValueName(startDateUser);
        arrayListHeader.add(headerData);

        headerData = new HeaderData();
        headerData.setKeyName("end_date");
        headerData.setValueName(endDateUser);
        arrayListHeader.add(headerData);

        // Serializes the header list only to log it; the JSON is not sent.
        Gson gson = new Gson();
        Logger.e("@@@@@ mRequestJSON : " + gson.toJson(arrayListHeader));

        // A new service carrying the current headers is created on every call, so a filter change
        // sends the new dates.
        VelsaNixAppService getCategoryTypeService = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.company.example/api/v1/", true, arrayListHeader);
        getCategoryTypeService.getAttendanceStatus().enqueue(new Callback<ManagerGeneralResponse>()
        {
            @Override
            @RequiresApi(api = 21)
            public void onResponse(Call<ManagerGeneralResponse> call, final Response<ManagerGeneralResponse> response)
            {
                // Returns before touching views or the dialog once the fragment is detached, since
                // the activity is gone.
                if (getActivity() == null)
                {
                    return;
                }

                dismissProgressDialog();

                if (response.isSuccessful())
                {
                    // The body is used without a null check on a successful response.
                    ManagerGeneralResponse responce = response.body();
                    mList.clear();
                    // When the server sends no attendance records, addDynamicData is given the
                    // empty list, so the list hides and the empty view shows.
                    if (responce.getAttendance() != null && responce.getAttendance().size() > 0)
                    {
                        mList.addAll(responce.getAttendance());
                        emptryView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        addDynamicData(mList);
                        List<Integer> mIdList = new ArrayList<>();
                        // An entry reveals the list only if its parent id equals clientID and also
                        // equals 3, its access is "true" ignoring case, and its value is
                        // "attendance_status". For example, with clientID 3, an entry (3, "TRUE",
                        // "attendance_status") shows the rows; with clientID 5 nothing matches.
                        if (mainMenuDataList != null && mainMenuDataList.size() > 0)
                        {
                            for (int i = 0; i < mainMenuDataList.size(); ++i)
                            {
                                if (mainMenuDataList.get(i).getParent_menu_id() == clientID)
                                {
                                    mIdList.add(mainMenuDataList.get(i).getParent_menu_id());
                                    if (mainMenuDataList.get(i).getParent_menu_id() == 3)
                                    {
                                        if (mainMenuDataList.get(i).getAccess().equalsIgnoreCase("true"))
                                        {
                                            if (mainMenuDataList.get(i).getValue().equalsIgnoreCase("attendance_status"))
                                            {
                                                lnrMain.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else
                    {
                        addDynamicData(mList);
                    }
                } else
                {
                    // Status codes listed in Constant.mErrorCode are handled with the connectivity
                    // toast instead of a server message.
                    if (Constant.mErrorCode.contains(response.code()))
                    {
                        mList.clear();
                        // Because mList was just cleared, the first branch is the one taken: the
                        // empty view shows and the list and scroll area hide.
                        if (mList.size() == 0)
                        {
                            emptryView.setVisibility(View.VISIBLE);
                            lnrMain.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                        } else
                        {
                            emptryView.setVisibility(View.GONE);
                            lnrMain.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.VISIBLE);
                        }
                        showInternetDownToast();
                    } else
                    {
                        mList.clear();
                        // Same as above: the cleared list always takes the empty-view branch.
                        if (mList.size() == 0)
                        {
                            emptryView.setVisibility(View.VISIBLE);
                            lnrMain.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                        } else
                        {
                            emptryView.setVisibility(View.GONE);
                            lnrMain.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.VISIBLE);
                        }
                        try
                        {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse only to read its message
                            // for a toast; read or parse exceptions are caught and printed, so the
                            // empty view still shows.
                            String mRes = response.errorBody().string();

                            if (!TextUtils.isEmpty(mRes))
                            {
                                Gson gson = new Gson();
                                LoginResponse group = gson.fromJson(mRes, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), group.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t)
            {
                if (getActivity() == null)
                {
                    return;
                }

                // On a network failure the dialog is only dismissed; no message or empty state is
                // shown and earlier rows remain.
                dismissProgressDialog();
            }
        });
    }

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments the dates stay empty and clientID stays 0.
        if (getArguments() != null)
        {
            startDateUser = getArguments().getString(TAG_START_DATE);
            endDateUser = getArguments().getString(TAG_END_DATE);
            clientID = getArguments().getInt(TAG_ID);
        }
    }

    public static ManagerAttendanceListFragment newInstance(String startDate, String endDate, int clientId)
    {
        // Factory that packs the dates and client id under the TAG_ keys that onCreate reads back.
        ManagerAttendanceListFragment fragment = new ManagerAttendanceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_START_DATE, startDate);
        bundle.putString(TAG_END_DATE, endDate);
        bundle.putInt(TAG_ID, clientId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * add dynamic rows for attendance data
     */
    public void addDynamicData(List<ManagerAttendanceData> templateListData)
    {
        // A non-empty list replaces all existing rows; an empty one hides the list and shows the
        // empty view.
        if (templateListData.size() > 0)
        {
            lnrMain.removeAllViews();
            LayoutInflater linflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < templateListData.size(); ++i)
            {
                // Inflated without attaching so lnrMain's layout params apply; the row is added
                // explicitly at the end of each loop pass.
                View view = linflater.inflate(R.layout.row_manager_attendance, lnrMain, false);

                final RelativeLayout relTemplateTask = view.findViewById(R.id.relTemplateTask);
                final ImageView imageView = view.findViewById(R.id.imageView);
                TextView txtTitle = view.findViewById(R.id.txtTitle);
                TextView txtTotalHours = view.findViewById(R.id.txtTotalHours);

                // Builds the display name from the non-empty parts: first and last give "first
                // last", only one gives that part alone, and neither gives "N/A".
                String temp = "";

                if (templateListData.get(i).getFirstname() != null && !TextUtils.isEmpty(templateListData.get(i).getFirstname()))
                    temp = templateListData.get(i).getFirstname();

                if (templateListData.get(i).getLastname() != null && !TextUtils.isEmpty(templateListData.get(i).getLastname()))
                {
                    if (temp != null && !TextUtils.isEmpty(temp))
                        temp = temp + " " + templateListData.get(i).getLastname();
                    else
                        temp = templateListData.get(i).getLastname();
                }

                String txtTotalH = getString(R.string.lbl_total_hours);

                txtTitle.setText((temp == null || TextUtils.isEmpty(temp)) ? "N/A" : temp);

                // The label and the hours value are separated by a newline; a missing or empty
                // value shows "N/A".
                if (templateListData.get(i).getTotalHours() != null && !TextUtils.isEmpty(templateListData.get(i)
                        .getTotalHours()))
                    txtTotalHours.setText(txtTotalH + " \n " + templateListData.get(i).getTotalHours());
                else
                    txtTotalHours.setText(txtTotalH + " \n N/A");

                // The image URL is the profile URL concatenated with the image name; with no image
                // name, nothing is loaded and the image view keeps its layout default.
                if (templateListData.get(i).getProfileImage() != null)
                {
                    // SimpleTarget(100, 100) decodes the image at that size as a bitmap; the
                    // callbacks below set the image on this row's own imageView.
                    Glide.with(getContext()).load(templateListData.get(i).getProfileURL() + templateListData.get(i)
                            .getProfileImage()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100)
                    {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable)
                        {
                            Logger.e("@@@@@@ IMAGE URL : FAIL");
                            // API 21 and above use ContextCompat; older versions fall back to
                            // Resources.getDrawable for the same placeholder.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), (R.drawable
                                        .no_image)));
                            } else
                            {
                                imageView.setImageDrawable(getActivity().getResources().getDrawable((R.drawable
                                        .no_image)));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation)
                        {
                            // A null bitmap is treated like a failed load and shows the same
                            // placeholder.
                            if (resource != null)
                            {
                                imageView.setImageBitmap(resource);
                            } else
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                {
                                    imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), (R.drawable
                                            .no_image)));
                                } else
                                {
                                    imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable
                                            .no_image));
                                }
                            }
                        }
                    });
                }

                // Copies the loop index into a final local so the click listener opens the record
                // of its own row.
                final int pos = i;
                relTemplateTask.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Uses the same match as the visibility check but needs the value
                        // "attendance_summary" and the stored permission flag. With both, it opens
                        // the detail screen with the record and the current dates; with the flag
                        // off it shows a no-permission snackbar.
                        if (mainMenuDataList != null && mainMenuDataList.size() > 0)
                        {
                            for (int i = 0; i < mainMenuDataList.size(); ++i)
                            {
                                if (mainMenuDataList.get(i).getParent_menu_id() == clientID)
                                {
                                    if (mainMenuDataList.get(i).getParent_menu_id() == 3)
                                    {
                                        if (mainMenuDataList.get(i).getAccess().equalsIgnoreCase("true"))
                                        {
                                            if (mainMenuDataList.get(i).getValue().equalsIgnoreCase("attendance_summary"))
                                            {
                                                if (Preferences.isPermissionGranted(VelsaNixApp.getAppContext()))
                                                {
                                                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ManagerAttendanceDetailActivity.class);
                                                    // The cast requires ManagerAttendanceData to be
                                                    // Serializable for the record to go as an intent
                                                    // extra.
                                                    intent.putExtra(ManagerAttendanceDetailActivity.TAG_REQUEST, (Serializable)
                                                            templateListData.get(pos));
                                                    intent.putExtra(ManagerAttendanceDetailActivity.TAG_START_DATE, startDateUser);
                                                    intent.putExtra(ManagerAttendanceDetailActivity.TAG_END_DATE, endDateUser);
                                                    startActivity(intent);
                                                } else
                                                {
                                                    snackbar(getString(R.string.lbl_no_permission_attendance));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

                lnrMain.addView(view);
            }
        } else
        {
            // Reached only when the given list is empty.
            emptryView.setVisibility(View.VISIBLE);
            lnrMain.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * for getting creating menu
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu resource is shared, so the filter item is looked up and forced visible and
        // enabled here.
        inflater.inflate(R.menu.upcoming_task, menu);
        MenuItem mnuFilter = menu.findItem(R.id.mnuFilter);
        if (mnuFilter != null)
        {
            mnuFilter.setVisible(true);
            mnuFilter.setEnabled(true);
        }
    }

    /**
     * for date filter
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.mnuFilter:
                // Preloads the sheet with the current dates and asks it to show both date fields.
                BottomSheetInfo info = new BottomSheetInfo();
                info.setStartDateShow(true);
                info.setStartDate(startDateUser);
                info.setEndDateShow(true);
                info.setEndDate(endDateUser);
                BottomSheetFragment bottomSheetDialogFragment = new BottomSheetFragment();
                bottomSheetDialogFragment.BottomSheetFragment(dateFilterListener, info);
                // Shown through the child fragment manager, so the sheet is tied to this
                // fragment's lifecycle.
                bottomSheetDialogFragment.show(getChildFragmentManager(), "Bottom Sheet Dialog Fragment");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Callback for the filter sheet; only setMessage acts, and the other methods are empty because
     * this screen filters by dates alone.
     */
    MessageData dateFilterListener = new MessageData()
    {
        @Override
        public void setMessage(String startDate, String endDate)
        {
            // Offline, the new dates are dropped, so the label and later requests keep the
            // previous range.
            if (isNetworkAvailable())
            {
                startDateUser = startDate;
                endDateUser = endDate;
                txtDate.setText(startDateUser + " " + getString(R.string.lbl_to) + " " + endDateUser);
                getServerData();
            } else
            {
                showAlertDialog();
            }
        }

        // The organization is not changed here; the request always uses the organization id from
        // preferences.
        @Override
        public void setOrganization(int organizationId)
        {

        }

        @Override
        public void setAllInfo(String start, String end, int st, int et)
        {

        }

        @Override
        public void setAllInfoWithTaskType(String start, String end, int st, int et, int sid)
        {

        }

        @Override
        public void setAllInfoWithTaskStatus(String start, String end, int st, int et, int sid)
        {

        }

        @Override
        public void setAllInfoOrganization(String start, String end, int org)
        {

        }

        @Override
        public void setAllInfoCategory(String start, String end, String category)
        {

        }

        @Override
        public void setStartDate(String startDate)
        {

        }
    };
}
