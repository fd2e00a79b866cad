/*
 * Shows a bottom-sheet filter form whose date range, location, area, organization, category, task
 * type and task status fields are each shown or hidden by a BottomSheetInfo, pre-filled from its
 * stored values, and returned through a MessageData callback. The caller must hand both objects
 * over through the BottomSheetFragment method before onCreate runs, or the sheet closes itself.
 * setupDialog builds the views, fills the local spinners and starts network requests for locations
 * and organizations; picking a location then starts an area request. The apply button picks one
 * MessageData method from the combination of visible fields, while swiping the sheet hidden
 * delivers only the dates.
 */
package com.velsanix.pro.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.CategorySpinnerAdapter;
import com.velsanix.pro.adapter.CustomSpinnerAdapter;
import com.velsanix.pro.adapter.manager.LocationSpinnerAdapter;
import com.velsanix.pro.mInterface.SelectedDateValue;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.BottomSheetInfo;
import com.velsanix.pro.model.manager.CategoryNameData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.model.ops.opsMangerOrgListResponse;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SwaatDatePickerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Labels of the placeholder rows put at index 0 of the location, area and organization
     * spinners; each placeholder carries id -999, which the code treats as nothing chosen.
     */
    private String TAG_SELECT_LOCATION = "Select Location";
    private String TAG_SELECT_AREA = "Select Area";
    private String TAG_SELECT_ALL_ORGANIZATION = "All Organization";
    /**
     * Receives the chosen filter values when the sheet is applied or swiped away.
     */
    private MessageData messageData = null;
    /**
     * Decides which fields are visible and which ids and dates are preselected; it is read
     * throughout, so it must not be null once setupDialog runs.
     */
    private BottomSheetInfo info = null;
    private List<ManagerLocationData> locationList = new ArrayList<>();
    private List<ManagerLocationData> areaList = new ArrayList<>();
    private ArrayList<ManagerLocationData> mListOrganization = null;
    private LinearLayout lnrStartTime, lnrEndTime;
    private TextView txtStartDate, txtEndDate;
    private LocationSpinnerAdapter areaAdapter;
    private LocationSpinnerAdapter locationAdapter,mOrganizationAdapter;
    private Spinner spnTaskType, spnCatagory, spnLocation, spnArea,spnTaskStatus,spnOrg;

    /**
     * An ordinary method with a return type, not a constructor, so it has to be called on the new
     * instance before the fragment manager creates it; onCreate dismisses the sheet when info is
     * still null.
     */
    public void BottomSheetFragment(MessageData messageData, BottomSheetInfo info) {
        this.messageData = messageData;
        this.info = info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet that the system re-creates (a rotation, a restore) comes through the no-argument
        // constructor without info and messageData, so it is closed instead of set up.
        if (info == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        AppCompatButton appcompactButton = (AppCompatButton) contentView.findViewById(R.id.appcompactButton);
        lnrStartTime = (LinearLayout) contentView.findViewById(R.id.lnrStartTime);
        lnrEndTime = (LinearLayout) contentView.findViewById(R.id.lnrEndTime);
        txtStartDate = (TextView) contentView.findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) contentView.findViewById(R.id.txtEndDate);
        spnTaskType = (Spinner) contentView.findViewById(R.id.spnTaskType);
        spnCatagory = (Spinner) contentView.findViewById(R.id.spnCatagory);

        spnLocation = (Spinner) contentView.findViewById(R.id.spnLocation);
        spnArea = (Spinner) contentView.findViewById(R.id.spnArea);
        spnTaskStatus = (Spinner) contentView.findViewById(R.id.spnTaskStatus);
        spnOrg = (Spinner) contentView.findViewById(R.id.spnOrg);

        // Each spinner starts with only its placeholder, so getSelectedItem returns a row with id
        // -999 even if the network request never answers.
        locationList = new ArrayList<>();
        ManagerLocationData lo = new ManagerLocationData();
        lo.setName(TAG_SELECT_LOCATION);
        lo.setId(-999);
        locationList.add(lo);

        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
        spnLocation.setAdapter(locationAdapter);


        mListOrganization = new ArrayList<>();
        ManagerLocationData loO = new ManagerLocationData();
        loO.setName(TAG_SELECT_ALL_ORGANIZATION);
        loO.setId(-999);
        mListOrganization.add(loO);

        mOrganizationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), mListOrganization);
        spnOrg.setAdapter(mOrganizationAdapter);

        // The local spinners read their preselection from info, so info must already be set here.
        setTaskType();
        setCategory();
        setTaskStatus();
        initArea();


        // These calls return at once and replace the adapters later from their callbacks.
        getLocation();
        getOrg();

        // Each flag both hides the view and steers which branch the apply button takes below.
        if (info.isLocationShow()) {
            spnLocation.setVisibility(View.VISIBLE);
        } else {
            spnLocation.setVisibility(View.GONE);
        }
        if (info.isAreaShow()) {
            spnArea.setVisibility(View.VISIBLE);
        } else {
            spnArea.setVisibility(View.GONE);
        }
        if (info.isStartDateShow()) {
            txtStartDate.setVisibility(View.VISIBLE);
        } else {
            txtStartDate.setVisibility(View.GONE);
            lnrStartTime.setVisibility(View.GONE);
        }
        if (info.isEndDateShow()) {
            txtEndDate.setVisibility(View.VISIBLE);
        } else {
            txtEndDate.setVisibility(View.GONE);
            lnrEndTime.setVisibility(View.GONE);
        }
        if (info.isTaskTypeShow()) {
            spnTaskType.setVisibility(View.VISIBLE);
        } else {
            spnTaskType.setVisibility(View.GONE);
        }
        if (info.isCategoryShow()) {
            spnCatagory.setVisibility(View.VISIBLE);
        } else {
            spnCatagory.setVisibility(View.GONE);
        }
        if (info.isTaskStatusShow()) {
            spnTaskStatus.setVisibility(View.VISIBLE);
        } else {
            spnTaskStatus.setVisibility(View.GONE);
        }

        if (info.isOrganizationShow()) {
            spnOrg.setVisibility(View.VISIBLE);
        } else {
            spnOrg.setVisibility(View.GONE);
        }

        // Position 0 is always the placeholder, so choosing it clears the areas instead of asking
        // the server for them. Setting a location's selection in getLocation also passes through
        // here, which is how a preselected location gets its areas loaded.
        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (info.isAreaShow()) {
                        ManagerLocationData data = (ManagerLocationData) parent.getItemAtPosition(position);
                        // The id travels as a string so that isOtherLocation can later compare it
                        // with the spinner's current choice.
                        getArea(String.valueOf(data.getId()));
                    }
                } else {
                    initArea();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the date fields from info only when they are visible; hidden ones keep the
        // layout's text.
        if (info.isStartDateShow()) {
            txtStartDate.setVisibility(View.VISIBLE);
            txtStartDate.setText(info.getStartDate());

        }
        if (info.isEndDateShow()) {
            txtEndDate.setVisibility(View.VISIBLE);
            txtEndDate.setText(info.getEndDate());
        }

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Formatting today and parsing it back drops the time of day, giving midnight
                // today in the default time zone; if parsing fails the value stays -999.
                SimpleDateFormat formatDayFormat = new SimpleDateFormat("yyyy-MM-dd");
                String day = formatDayFormat.format(new Date());
                long selectedDate = -999;
                try {
                    Date strDate = formatDayFormat.parse(day);
                    selectedDate = strDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Today goes in the first date slot and -999 in the second; the end-date picker
                // below fills the opposite slots, with the chosen start date.
                SwaatDatePickerFragment newFragment = new SwaatDatePickerFragment(new SelectedDateValue() {
                    @Override
                    public void getDateValue(String val) {
                        txtStartDate.setText(val);
                        // Keeps the range from inverting: both dates get the same " 01:00:00"
                        // suffix, and when the new start is on or after the current end the end is
                        // moved to the start. For example, picking a start later than the current
                        // end makes both fields show the new start.
                        String dateTask = txtEndDate.getText().toString();
                        Date mDateTask = MyUtils.getMySystemDate(val + " 01:00:00");
                        Date mEndDateTask = MyUtils.getMySystemDate(dateTask + " 01:00:00");
                        if (mDateTask.getTime() >= mEndDateTask.getTime()) {
                            txtEndDate.setText(val);
                        }
                    }
                }, selectedDate, -999);
                newFragment.show(getChildFragmentManager(), "datePicker");
            }
        });
        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays -999 when the start text does not parse as yyyy-MM-dd.
                long selectedStartDate = -999;
                SimpleDateFormat formatDayFormat = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    Date strDate = formatDayFormat.parse(txtStartDate.getText().toString());
                    selectedStartDate = strDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // No end picker opens until a start date exists.
                if (!TextUtils.isEmpty(txtStartDate.getText().toString().trim())) {
                    SwaatDatePickerFragment newFragment = new SwaatDatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String val) {
                            txtEndDate.setText(val);
                        }
                    }, -999, selectedStartDate);
                    newFragment.show(getChildFragmentManager(), "datePicker");
                }
            }
        });

        appcompactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branches run from the most fields to the fewest, and each later test is
                // covered by an earlier one, so the order decides the result. With dates,
                // location, area and task status all shown, the first branch wins and any task
                // type choice is ignored. When a placeholder is still selected, its id -999 or the
                // category key "select_category" is passed on unchanged.
                if ((info.isStartDateShow() && info.isEndDateShow() && info.isLocationShow() && info.isAreaShow() && info.isTaskStatusShow())) {
                    ManagerLocationData data = (ManagerLocationData) spnLocation.getSelectedItem();
                    ManagerLocationData data1 = (ManagerLocationData) spnArea.getSelectedItem();
                    SpinnerModel data2 = (SpinnerModel) spnTaskStatus.getSelectedItem();
                    messageData.setAllInfoWithTaskStatus(txtStartDate.getText().toString(), txtEndDate.getText().toString(), data.getId(), data1.getId(),data2.getId());

                }else if((info.isStartDateShow() && info.isEndDateShow() && info.isLocationShow() && info.isAreaShow() && info.isTaskTypeShow())){
                    ManagerLocationData data = (ManagerLocationData) spnLocation.getSelectedItem();
                    ManagerLocationData data1 = (ManagerLocationData) spnArea.getSelectedItem();
                    SpinnerModel data2 = (SpinnerModel) spnTaskType.getSelectedItem();
                    messageData.setAllInfoWithTaskType(txtStartDate.getText().toString(), txtEndDate.getText().toString(), data.getId(), data1.getId(),data2.getId());

                } else if ((info.isStartDateShow() && info.isEndDateShow() && info.isLocationShow() && info.isAreaShow())) {
                    ManagerLocationData data = (ManagerLocationData) spnLocation.getSelectedItem();
                    ManagerLocationData data1 = (ManagerLocationData) spnArea.getSelectedItem();
                    messageData.setAllInfo(txtStartDate.getText().toString(), txtEndDate.getText().toString(), data.getId(), data1.getId());

                } else if ((info.isStartDateShow() && info.isEndDateShow() && info.isCategoryShow())) {
                    CategoryNameData data = (CategoryNameData) spnCatagory.getSelectedItem();
                    messageData.setAllInfoCategory(txtStartDate.getText().toString(), txtEndDate.getText().toString(), data.getRedmineCategoryName());

                }else if ((info.isStartDateShow() && info.isEndDateShow() && info.isOrganizationShow())) {
                    ManagerLocationData data = (ManagerLocationData) spnOrg.getSelectedItem();
                    messageData.setAllInfoOrganization(txtStartDate.getText().toString(), txtEndDate.getText().toString(), data.getId());

                }else if ((info.isStartDateShow() && info.isEndDateShow())) {
                    messageData.setMessage(txtStartDate.getText().toString(), txtEndDate.getText().toString());

                } else if (info.isOrganizationShow()) {
                    ManagerLocationData data = (ManagerLocationData) spnOrg.getSelectedItem();
                    messageData.setOrganization(data.getId());

                }else if (info.isStartDateShow()) {
                    messageData.setStartDate(txtStartDate.getText().toString());
                }
                dismiss();

            }
        });
        // Lets a swipe that hides the sheet report its dates through the callback below.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * A swipe-away delivers only the start and end dates, never the spinner choices, and uses the
     * same precedence as the last date branches of the apply button.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                if (info.isStartDateShow() && info.isEndDateShow()) {
                    messageData.setMessage(txtStartDate.getText().toString(), txtEndDate.getText().toString());
                } else if (info.isStartDateShow()) {
                    messageData.setStartDate(txtStartDate.getText().toString());

                }
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Loads the locations of the organization stored in Preferences, sent as the org_id header,
     * and restores info's location once they arrive.
     */
    private void getLocation() {
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        list.add(headerData);
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, list);
        Call<ManagerGeneralResponse> call = velsaNixAppService.getLocation();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // The answer may arrive after the fragment has left its activity, when its views
                // should no longer be touched.
                if (getActivity() == null) return;

                if (response.isSuccessful()) {
                    if (getActivity() == null) return;
                    ManagerGeneralResponse mResponse = response.body();
                    // A null or empty list keeps the placeholder-only adapter from setupDialog.
                    if (mResponse.getLocation() != null && mResponse.getLocation().size() > 0) {
                        // The placeholder is put back at index 0, because the location listener
                        // relies on position 0 meaning no location.
                        locationList = new ArrayList<>();
                        ManagerLocationData l = new ManagerLocationData();
                        l.setName(TAG_SELECT_LOCATION);
                        l.setId(-999);
                        locationList.add(l);
                        locationList.addAll(mResponse.getLocation());

                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
                        spnLocation.setAdapter(locationAdapter);
                        // Matches by id rather than by position, because the server decides the
                        // order; if no row matches, the placeholder stays selected.
                        if (info.getLocationId() != -999) {
                            for (int i = 0; i < locationList.size(); i++) {
                                if (info.getLocationId() == locationList.get(i).getId()) {
                                    spnLocation.setSelection(i);
                                    break;
                                }
                            }
                        }

                    }
                } else {

                    // Codes in Constant.mErrorCode get the internet-down message; other codes show
                    // the message field of the error body parsed as LoginResponse JSON, and
                    // reading or parsing errors are only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String value = response.errorBody().string();
                            if (!TextUtils.isEmpty(value)) {
                                LoginResponse mMessage = new Gson().fromJson(value, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mMessage.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                // A failed request leaves the placeholder-only location spinner in place.
                if (getActivity() == null) return;


            }
        });
    }


    /**
     * Loads the organizations for the user id stored in Preferences, sent as the user_id header,
     * and restores info's organization.
     */
    private void getOrg() {
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        list.add(headerData);
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, list);
        Call<opsMangerOrgListResponse> call = velsaNixAppService.getOpsManagerOrgList();
        call.enqueue(new Callback<opsMangerOrgListResponse>() {
            @Override
            public void onResponse(Call<opsMangerOrgListResponse> call, Response<opsMangerOrgListResponse> response) {
                if (response.isSuccessful()) {

                    opsMangerOrgListResponse mResponse = response.body();
                    // Unlike getLocation, a successful answer always rebuilds the list, so an
                    // empty organization list leaves just the "All Organization" row.
                    mListOrganization = new ArrayList<>();
                    ManagerLocationData l = new ManagerLocationData();
                    l.setName(TAG_SELECT_ALL_ORGANIZATION);
                    l.setId(-999);
                    mListOrganization.add(l);
                    if (mResponse.getOrgList() != null && mResponse.getOrgList().size() > 0) {
                        mListOrganization.addAll(mResponse.getOrgList());
                    }

                    mOrganizationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), mListOrganization);
                    spnOrg.setAdapter(mOrganizationAdapter);
                    if (info.getOrganizationId() != -999) {
                        for (int i = 0; i < mListOrganization.size(); i++) {
                            if (info.getOrganizationId() == mListOrganization.get(i).getId()) {
                                spnOrg.setSelection(i);
                                break;
                            }
                        }
                    }


                } else {

                    // Same error handling as getLocation.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String value = response.errorBody().string();
                            if (!TextUtils.isEmpty(value)) {
                                LoginResponse mMessage = new Gson().fromJson(value, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mMessage.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<opsMangerOrgListResponse> call, Throwable t) {


            }
        });
    }

    /**
     * Loads the areas of one location, sent as the location_id header, and restores info's area
     * when it is present.
     */
    private void getArea(String locationId) {
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("location_id");
        headerData.setValueName(locationId);
        list.add(headerData);
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, list);
        Call<ManagerGeneralResponse> call = velsaNixAppService.getArea();
        call.enqueue(new Callback<ManagerGeneralResponse>() {

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                // An answer for a location that is no longer chosen is dropped, so a late one
                // can't replace the areas of the location chosen since.
                if (getActivity() == null || isOtherLocation(locationId)) return;

                if (response.isSuccessful()) {
                    if (getActivity() == null) return;
                    ManagerGeneralResponse mResponse = response.body();
                    // An empty area list resets the spinner to its placeholder, so no area of the
                    // previous location stays selectable.
                    if (mResponse.getArea() != null && mResponse.getArea().size() > 0) {
                        areaList = new ArrayList<>();
                        ManagerLocationData l = new ManagerLocationData();
                        l.setName(TAG_SELECT_AREA);
                        l.setId(-999);
                        areaList.add(l);
                        areaList.addAll(mResponse.getArea());

                         // The new adapter puts the area selection back at the placeholder unless
                         // info's area id matches a row.
                         areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
                        spnArea.setAdapter(areaAdapter);
                        if (info.getAreaId() != -999) {
                            for (int i = 0; i < areaList.size(); i++) {
                                if (info.getAreaId() == areaList.get(i).getId()) {
                                    spnArea.setSelection(i);
                                    break;
                                }
                            }
                        }

                    } else {
                        initArea();
                    }
                } else {

                    // Every error path resets the spinner to its placeholder, so no area of the
                    // location chosen before stays selectable.
                    if (Constant.mErrorCode.contains(response.code())) {
                        initArea();
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            initArea();
                            String value = response.errorBody().string();
                            if (!TextUtils.isEmpty(value)) {
                                LoginResponse mMessage = new Gson().fromJson(value, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mMessage.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                // A failure for a location that is no longer chosen is ignored, so it cannot clear
                // areas loaded for the newer choice.
                if (getActivity() == null || isOtherLocation(locationId)) return;
                initArea();
            }
        });
    }

    /** Whether the location spinner no longer holds the location whose id is given. */
    private boolean isOtherLocation(String locationId) {
        // Both ids go through String.valueOf, so the same id gives equal strings, for example "12"
        // against "12".
        return !locationId.equals(String.valueOf(((ManagerLocationData) spnLocation.getSelectedItem()).getId()));
    }

    /**
     * Replaces the area list and adapter with the placeholder alone, which moves the selection
     * back to index 0 with id -999.
     */
    private void initArea() {
        areaList = new ArrayList<>();
        ManagerLocationData l = new ManagerLocationData();
        l.setName(TAG_SELECT_AREA);
        l.setId(-999);
        areaList.add(l);

         areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
        spnArea.setAdapter(areaAdapter);

    }

    /**
     * Puts a placeholder first, then the categories stored in Preferences, and selects the entry
     * whose Redmine name equals info's category id, ignoring case.
     */
    private void setCategory() {
        List<CategoryNameData> list = new ArrayList<>();
        CategoryNameData selectCategory = new CategoryNameData();
        selectCategory.setCategoryName("Select Category");
        // "select_category" marks the placeholder: info's category id holds it when nothing was
        // chosen, and the apply button passes it on when the placeholder is selected.
        selectCategory.setRedmineCategoryName("select_category");
        list.add(selectCategory);
        list.addAll(Preferences.getCategoryList(VelsaNixApp.getAppContext()));
        CategorySpinnerAdapter spinnerAdapter = new CategorySpinnerAdapter(VelsaNixApp.getAppContext(), list);
        spnCatagory.setAdapter(spinnerAdapter);
        if (!info.getCategoryId().equalsIgnoreCase("select_category")) {

            for (int i = 0; i < list.size(); i++) {
                if (info.getCategoryId().equalsIgnoreCase(list.get(i).getRedmineCategoryName())) {

                    spnCatagory.setSelection(i);
                    break;
                }
            }
        }

    }


    /**
     * Fixed status choices whose ids are not in display order; preselection matches ids, not
     * positions, so a stored status id of 5 selects index 3.
     */
    private void setTaskStatus() {
        List<SpinnerModel> list = new ArrayList<>();
        SpinnerModel taskType = new SpinnerModel();
        taskType.setTitle("Select task status");
        taskType.setId(-999);
        list.add(taskType);

        SpinnerModel taskAccepted = new SpinnerModel();
        taskAccepted.setTitle("New task");
        taskAccepted.setId(1);
        list.add(taskAccepted);

        SpinnerModel newTaskAccepted = new SpinnerModel();
        newTaskAccepted.setTitle("Accepted task");
        newTaskAccepted.setId(10);
        list.add(newTaskAccepted);
        SpinnerModel taskCompleted = new SpinnerModel();
        taskCompleted.setTitle("Completed task");
        taskCompleted.setId(5);
        list.add(taskCompleted);

        CustomSpinnerAdapter taskTypeAdapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), list);
        spnTaskStatus.setAdapter(taskTypeAdapter);
        if (info.getTaskStatusId() != -999) {
            for (int i = 0; i < list.size(); i++) {
                if (info.getTaskStatusId() == list.get(i).getId()) {
                    spnTaskStatus.setSelection(i);
                    break;
                }
            }

        }
    }

    /**
     * Fixed task type choices behind a placeholder; a stored task type id of 2 selects index 2,
     * and -999 leaves the placeholder selected.
     */
    private void setTaskType() {
        List<SpinnerModel> list = new ArrayList<>();
        SpinnerModel taskType = new SpinnerModel();
        taskType.setTitle("Select Category");
        taskType.setId(-999);
        list.add(taskType);

        SpinnerModel taskAccepted = new SpinnerModel();
        taskAccepted.setTitle("POOR");
        taskAccepted.setId(1);
        list.add(taskAccepted);
        SpinnerModel taskCompleted = new SpinnerModel();
        taskCompleted.setTitle("AVERAGE");
        taskCompleted.setId(2);
        list.add(taskCompleted);

        CustomSpinnerAdapter taskTypeAdapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), list);
        spnTaskType.setAdapter(taskTypeAdapter);
        if (info.getTaskTypeId() != -999) {
            for (int i = 0; i < list.size(); i++) {
                if (info.getTaskTypeId() == list.get(i).getId()) {
                    spnTaskType.setSelection(i);
                    break;
                }
            }

        }
    }


}
