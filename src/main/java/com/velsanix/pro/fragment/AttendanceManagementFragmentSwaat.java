/*
 * Shows one ViewPager page per team from an attendance response, with a row of dots marking the
 * current page and the team name as the title. onViewCreated registers a receiver for
 * Constant.REFRESH_TASK on the application context and, if the network is up, checkOnlineCrew
 * fetches the teams and calls setupViewPager. Selecting a page updates the title and dots, stores
 * the page in HOME_INTED and broadcasts Constant.REFRESH. A REFRESH_TASK broadcast re-attaches the
 * adapter and returns to that stored page. The receiver is removed in onDestroyView, and onDestroy
 * clears the pager so that delayed tasks stop.
 */
package com.velsanix.pro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.ViewPagerAttendanceAdapter;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.model.Responce.AttendanceResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseManagerFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceManagementFragmentSwaat extends BaseManagerFragment implements ViewPager.OnPageChangeListener {

    private FragmentManager fragmentManager;
    /**
     * Null until the first successful fetch and again after onDestroy; setupViewPager and
     * onPageSelected read team names and counts from it.
     */
    public AttendanceResponse mResponse;
    private LinearLayout pager_indicator;
    /**
     * One indicator image per adapter page; onPageSelected indexes it by page position, so it must
     * have at least as many entries as there are pages.
     */
    private ImageView[] dots;
    private int dotsCount;
    private TextView txtTaskTitle, txtEmptry, txtDateTime;
    private List<Integer> onlineUserId = new ArrayList<Integer>();
    private ViewPagerAttendanceAdapter mAdapterAttence = null;
    private ViewPager mViewPager = null;
    /**
     * Index of the last selected page; reset to 0 for each new view and used to restore the
     * position after a REFRESH_TASK broadcast.
     */
    public int HOME_INTED = 0;

    /**
     * Re-assigning the same adapter makes the pager rebuild its pages. The jump back to HOME_INTED
     * is posted 100 ms later, and it checks for null because onDestroy may clear the pager in
     * between.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the first successful fetch are ignored, because no
            // adapter exists yet.
            if (intent.getAction().equals(Constant.REFRESH_TASK) && mAdapterAttence != null) {
                mViewPager.setAdapter(mAdapterAttence);
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(HOME_INTED);
                        }
                    }
                }, 100);
                mAdapterAttence.notifyDataSetChanged();
                mViewPager.invalidate();
            }
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance_management_swaat, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view starts again at the first team.
        HOME_INTED = 0;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.REFRESH_TASK);
        // Registered once per created view on the application context; the matching unregister is
        // in onDestroyView, so the two must stay paired.
        VelsaNixApp.getAppContext().registerReceiver(mBroadcastReceiver, intentFilter);
        pager_indicator = view.findViewById(R.id.viewPagerCountDots);
        txtTaskTitle = view.findViewById(R.id.txtTaskTitle);
        txtDateTime = view.findViewById(R.id.txtDateTime);
        txtEmptry = view.findViewById(R.id.txtEmptry);
        txtEmptry.setVisibility(View.GONE);
        txtDateTime.setText(MyUtils.getAllocatedTime(MyUtils.getCurrentTimeStamp()));
        fragmentManager = getChildFragmentManager();
        mViewPager = view.findViewById(R.id.pager_introduction);
        // ViewPager raises any limit below 1 to its default of 1, so neighbouring pages are still
        // kept alive.
        mViewPager.setOffscreenPageLimit(0);
        if (isNetworkAvailable()) {
            checkOnlineCrew();
        } else {
            showAlertDialog();
        }
    }

    /**
     * The title starts with the first team's name because the pager opens on page 0; the guard
     * repeats the caller's check, so an empty response builds nothing.
     */
    private void setupViewPager() {
        if (mResponse != null && mResponse.getTeam_details() != null && mResponse.getTeam_details().size() > 0) {
            txtTaskTitle.setText(getString(R.string.txt_team_capital) + " " + mResponse.getTeam_details().get(0).getTeam_name());
            mAdapterAttence = new ViewPagerAttendanceAdapter(fragmentManager, VelsaNixApp.getAppContext(), mResponse.getTeam_details());
            mViewPager.setAdapter(mAdapterAttence);
            mViewPager.addOnPageChangeListener(this);
            // The dot count follows the adapter's page count, and onPageSelected loops over
            // exactly this many dots.
            dotsCount = mAdapterAttence.getCount();
            dots = new ImageView[dotsCount];
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(VelsaNixApp.getAppContext());
                // API 21 and above load the drawable through ContextCompat, while older versions
                // use Resources.getDrawable; both branches set the same image.
                if (Build.VERSION.SDK_INT >= 21) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.drawable.circle_white_with_appcolor));
                } else {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.circle_white_with_appcolor));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each dot gets 4 pixels of space on its left and right, since setMargins takes
                // pixels.
                params.setMargins(4, 0, 4, 0);
                pager_indicator.addView(dots[i], params);
            }
            // The first dot is marked as selected to match the initial page 0, because no
            // page-selected event fires for the starting page.
            if (Build.VERSION.SDK_INT >= 21) {
                dots[0].setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.drawable.circle_white_with_appcolor_selection));
            } else {
                dots[0].setImageDrawable(getResources().getDrawable(R.drawable.circle_white_with_appcolor_selection));
            }
            // After 200 ms, and then another 100 ms (about 300 ms after setup), page 0 is selected
            // and the adapter is refreshed; the early return covers a fragment destroyed during
            // the wait.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager == null) {
                        return;
                    }
                    mViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mViewPager != null) {
                                mViewPager.setCurrentItem(0);
                            }
                        }
                    }, 100);
                    mAdapterAttence.notifyDataSetChanged();
                    mViewPager.invalidate();
                }
            }, 200);
        }
    }

    /**
     * Sends one header, sv_id, holding the stored user id, and enqueues the call; the callbacks
     * run on the main thread.
     */
    private void checkOnlineCrew() {
        showProgressDialog();
        List<HeaderData> list = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        list.add(headerData);
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://stpro.example/v3/pro/", true, list);
        Call<AttendanceResponse> call = service.getAttandanceManagerSwaatUpdated();
        call.enqueue(new Callback<AttendanceResponse>() {
            @Override
            public void onFailure(Call<AttendanceResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), AttendanceManagementFragmentSwaat.this.getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<AttendanceResponse> call, final Response<AttendanceResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    mResponse = response.body();
                    // A null body or a missing or empty team list shows the empty text, and no
                    // pager is built.
                    if (mResponse != null && mResponse.getTeam_details() != null && mResponse.getTeam_details().size() > 0) {
                        txtEmptry.setVisibility(View.GONE);
                        setupViewPager();
                    } else {
                        txtEmptry.setVisibility(View.VISIBLE);
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                    txtEmptry.setVisibility(View.VISIBLE);
                } else {
                    // The empty text is shown before the error body is read, so it stays visible
                    // even if reading or parsing throws.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        txtEmptry.setVisibility(View.VISIBLE);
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
        });
    }

    @Override
    public void onPageSelected(int position) {
        if (mResponse != null && mResponse.getTeam_details() != null && mResponse.getTeam_details().size() > 0) {
            txtTaskTitle.setText(getString(R.string.txt_team_capital) + " " + mResponse.getTeam_details().get(position).getTeam_name());
            for (int i = 0; i < dotsCount; i++) {
                if (Build.VERSION.SDK_INT >= 21) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.drawable.circle_white_with_appcolor));
                } else {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.circle_white_with_appcolor));
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                dots[position].setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.drawable.circle_white_with_appcolor_selection));
            } else {
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.circle_white_with_appcolor_selection));
            }
            HOME_INTED = position;
            Logger.e("@@@@@ POS : " + HOME_INTED);
            VelsaNixApp.getAppContext().sendBroadcast(new Intent(Constant.REFRESH));
        }
        mViewPager.invalidate();
        mAdapterAttence.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // The receiver field is set when the fragment is constructed and never reassigned, so each
        // view's registration is undone here.
        super.onDestroyView();
        if (mBroadcastReceiver != null) {
            VelsaNixApp.getAppContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewPager.removeAllViews();
        mViewPager = null;
        mResponse = null;
    }

    private void checkOnlieUser() {
        if (mResponse.getTeam_details() != null && mResponse.getTeam_details().size() > 0) {
            for (int i = 0; i < mResponse.getTeam_details().size(); i++) {
            }
        }
        mAdapterAttence.notifyDataSetChanged();
        mViewPager.invalidate();
    }

    private int checkOnlineCrew(List<CrewModel> crewModelList) {
        int count = 0;
        for (int j = 0; j < mResponse.getTeam_details().get(j).getCrew_ids().size(); j++) {
            for (int i = 0; i < onlineUserId.size(); i++) {
                if (mResponse.getTeam_details().get(j).getCrew_ids().get(j).getCrewId() ==
                        onlineUserId.get(i)) {
                    count++;
                    mResponse.getTeam_details().get(j).getCrew_ids().get(j).setOnline(true);
                    break;
                }
            }
        }
        return count;
    }


}
