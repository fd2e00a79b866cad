/*
 * The drawer home of the supervisor (MainActivity), the crew (crew.MainCrewActivity) and the client
 * (ManagerMainActivity), built in the same way as MainOPSManagerActivity: a navigation drawer
 * whose selection sets the home's static navItemIndex, which loadHomeFragment turns into a
 * fragment swap into R.id.frame, into another screen, or into the logout flow. The position of an
 * item in the home's drawer menu is its navItemIndex. When launched from a notification the home
 * opens that notification's dialog. Logout flows from a confirm dialog, through a LOGOUT broadcast
 * and the receiver, into logoutWebService, which clears stored preferences and the home's local
 * tasks and returns to LoginActivity.
 */
package com.velsanix.pro;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.notificationactivity.NotificationActivityLogDetailDialogActivity;
import com.velsanix.pro.notificationactivity.NotificationAdminServiceRequestFragment;
import com.velsanix.pro.notificationactivity.NotificationSuperTaskAcceptDialogActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HomeActivity extends BaseActivity {
    private final int drawerMenu;
    private final int titles;
    private final int INDEX_LOGOUT;
    private BroadcastReceiver logoutBroadcastReceiver;
    private AlertDialog myDialog;
    private TextView txtName;
    private TextView txtWebsite;
    private ImageView imgProfile;
    private Handler mHandler;
    private DrawerLayout drawer;
    protected NavigationView navigationView;
    private String[] activityTitles;
    /**
     * Last drawer item that loaded a fragment in place; loadHomeFragment falls back to it when
     * the item opened another screen, and the logout dialog's No button restores it.
     */
    private int BACK_UP_Index;

    /**
     * The home's static navItemIndex, which its fragments write too.
     */
    protected abstract int getNavItemIndex();

    protected abstract void setNavItemIndex(int index);

    /**
     * Maps navItemIndex to the fragment to show; null when the item opened another screen.
     * Logout is handled by the drawer listener and never reaches here.
     */
    protected abstract Fragment getHomeFragment();

    /**
     * True while one of the home's local tasks has been started today and not ended.
     */
    protected abstract boolean isTaskGoingOn();

    /**
     * Deletes the home's local tasks at logout.
     */
    protected abstract void deleteLocalTasks();

    /**
     * Whether the item shows a fragment in this frame, and so becomes the fallback.
     */
    protected boolean showsInFrame(int index) {
        return true;
    }

    /**
     * Builds the receiver here so it exists when onCreate registers it and onDestroy unregisters
     * it. LOGOUT leads to the offline alert or the server logout, REFRESH reloads the header and
     * the options menu, and MENU_REFRESH_OPEN_ISSUE_LOG_LIST keeps the updated activity log in
     * MainActivity.mNotificationData, where the activity-log list screens read it.
     */
    protected HomeActivity(int drawerMenu, int titles, int indexLogout) {
        this.drawerMenu = drawerMenu;
        this.titles = titles;
        INDEX_LOGOUT = indexLogout;
        BACK_UP_Index = 0;
        logoutBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Constant.LOGOUT)) {
                    if (!isNetworkAvailable()) {
                        showAlertDialog();
                    } else {
                        logoutWebService();
                    }
                } else if (intent.getAction().equals(Constant.REFRESH)) {
                    loadNavHeader();
                    invalidateOptionsMenu();
                } else if (intent.getAction().equals(Constant.MENU_REFRESH_OPEN_ISSUE_LOG_LIST)) {
                    MainActivity.mNotificationData = (TaskDetailModel) intent.getExtras().getSerializable("data");
                }
            }
        };
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.LOGOUT);
        intentFilter.addAction(Constant.REFRESH);
        intentFilter.addAction(Constant.MENU_REFRESH_OPEN_ISSUE_LOG_LIST);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logoutBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(logoutBroadcastReceiver, intentFilter);
        }
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.menu_icon);
        setSupportActionBar(toolbar);
        // The menu icon always opens the drawer from the left.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });
        mHandler = new Handler();
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.inflateMenu(drawerMenu);
        final View navHeader = navigationView.getHeaderView(0);
        txtName = navHeader.findViewById(R.id.name);
        txtWebsite = navHeader.findViewById(R.id.website);
        imgProfile = navHeader.findViewById(R.id.img_profile);
        activityTitles = getResources().getStringArray(titles);
        loadNavHeader();
        setUpNavigationView();
        if (bundle == null && getIntent().getBooleanExtra(MainActivity.TAG_NOTIFICATION, false)) {
            showNotification((NotificationModel) getIntent().getSerializableExtra(MainActivity.TAG_NOTIFICATION_DATA));
        }
        // Only a fresh start resets navigation to the home screen; after recreation the fragment
        // manager restores the shown fragment.
        if (bundle == null) {
            setNavItemIndex(0);
            loadHomeFragment();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutBroadcastReceiver);
    }

    /**
     * Opens the dialog for the notification the screen was launched with, by its type compared
     * without regard to case, as MainOPSManagerActivity does. Other types show nothing.
     */
    private void showNotification(final NotificationModel notificationModel) {
        if (notificationModel == null || notificationModel.getNotification_type() == null) {
            return;
        }
        final String type = notificationModel.getNotification_type();
        if (type.equalsIgnoreCase("supertask") && notificationModel.getTask_id() != null) {
            NotificationSuperTaskAcceptDialogActivity.newInstance(notificationModel, false).show(getSupportFragmentManager(), "SuperTask Crew Notification Accept");
        } else if (type.equalsIgnoreCase("issue_log_created")) {
            NotificationActivityLogDetailDialogActivity.newInstance(notificationModel, false).show(getSupportFragmentManager(), "Issue Log Detail Notification Screen");
        } else if ((type.equalsIgnoreCase("admin_service_request_created") || type.equalsIgnoreCase("admin_service_request_assigned")) && notificationModel.getTask_id() != null) {
            NotificationAdminServiceRequestFragment.newInstance(notificationModel, false).show(getSupportFragmentManager(), "Admin service request created");
        }
    }

    /**
     * Updates the checked item and title at once, then posts the fragment swap to mHandler so it
     * runs after the drawer has started closing.
     */
    private void loadHomeFragment() {
        selectNavMenu();
        setToolbarTitle();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final FragmentManager supportFragmentManager = getSupportFragmentManager();
                for (int i = 0; i < supportFragmentManager.getBackStackEntryCount(); ++i) {
                    supportFragmentManager.popBackStack();
                }
                final Fragment homeFragment = getHomeFragment();
                if (homeFragment != null) {
                    final FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    beginTransaction.replace(R.id.frame, homeFragment, activityTitles[getNavItemIndex()]);
                    beginTransaction.commitAllowingStateLoss();
                } else {
                    setNavItemIndex(BACK_UP_Index);
                    selectNavMenu();
                    setToolbarTitle();
                }
            }
        });
        drawer.closeDrawers();
    }

    /**
     * Handles drawer taps: the tapped item's position becomes navItemIndex. Logout only closes
     * the drawer and starts the logout checks; every other item loads its screen.
     */
    private void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                for (int i = 0; i < navigationView.getMenu().size(); i++) {
                    if (navigationView.getMenu().getItem(i) == menuItem) {
                        setNavItemIndex(i);
                    }
                }
                if (getNavItemIndex() == INDEX_LOGOUT) {
                    callLogout();
                    drawer.closeDrawers();
                } else {
                    // Only items that show a fragment in this frame become the fallback.
                    if (showsInFrame(getNavItemIndex())) {
                        BACK_UP_Index = getNavItemIndex();
                    }
                    menuItem.setChecked(true);
                    loadHomeFragment();
                }
                return true;
            }
        });
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            public void onDrawerOpened(final View view) {
                // The fragments write navItemIndex themselves, so the checked item is re-applied.
                selectNavMenu();
            }
        });
    }

    public void selectNavMenu() {
        navigationView.getMenu().getItem(getNavItemIndex()).setChecked(true);
    }

    private void setToolbarTitle() {
        getSupportActionBar().setTitle(activityTitles[getNavItemIndex()]);
    }

    public void setActionBarTitle(final String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Fills the drawer header with the stored user name and user type in upper case and the
     * stored profile image, with profile_male until the image arrives.
     */
    public void loadNavHeader() {
        txtName.setText(Preferences.getUserName(VelsaNixApp.getAppContext()).toUpperCase());
        txtWebsite.setText(Preferences.getUserType(VelsaNixApp.getAppContext()).toUpperCase());
        Glide.with(this).load(Preferences.getImage(VelsaNixApp.getAppContext())).centerCrop().placeholder(R.drawable.profile_male).crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgProfile);
    }

    /**
     * Refuses to log out while a child task is in progress; otherwise asks for confirmation.
     */
    private void callLogout() {
        if (isTaskGoingOn()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(getString(R.string.message_shift_end_error)).setCancelable(false).setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    dialogInterface.cancel();
                }
            });
            builder.show();
            setNavItemIndex(BACK_UP_Index);
            selectNavMenu();
            return;
        }
        logout();
    }

    /**
     * Yes sends the LOGOUT broadcast that the receiver turns into the server logout; No restores
     * the title and checked item of the screen still shown.
     */
    private void logout() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        final View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
        builder.setView(inflate);
        final Button yesButton = inflate.findViewById(R.id.btnYes);
        final Button noButton = inflate.findViewById(R.id.btnNo);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                sendBroadcast(new Intent(Constant.LOGOUT));
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                setNavItemIndex(BACK_UP_Index);
                selectNavMenu();
                setToolbarTitle();
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
        builder.setCancelable(false);
        (myDialog = builder.create()).requestWindowFeature(1);
        myDialog.show();
    }

    /**
     * Calls the server logout with the stored id under the header key "userid". Only a successful
     * response clears the session and returns to LoginActivity.
     */
    private void logoutWebService() {
        showProgressDialog();
        final ArrayList<HeaderData> list = new ArrayList<>();
        final HeaderData e = new HeaderData();
        e.setKeyName("userid");
        e.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        list.add(e);
        ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.taskapp.example/v3/pro/", true, list).getLogoutWebService().enqueue(new Callback<LoginResponse>() {
            public void onFailure(final Call<LoginResponse> call, final Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
                setNavItemIndex(BACK_UP_Index);
                selectNavMenu();
                setToolbarTitle();
            }

            public void onResponse(final Call<LoginResponse> call, final Response<LoginResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@@Suceess");
                    ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                    Preferences.clearSharedPref(getApplicationContext(), "is_remember", "profile_image", "username",
                            "user_type", "StartDate", "emailAddress", "first_name", "last_name", "ImageList", "Language",
                            "JobTitle", "TeamList", "team_id", "ranking", "sv_id", "sv_first_name", "sv_last_name", "ref_key",
                            "team_name", "training_count", "rated_task_count", "branch_name", "shift_start_time",
                            "is_DataBaseEntry", "group_id", "interval", "token", "is_sub_organization_client", "Supertask");
                    Preferences.setUserId(VelsaNixApp.getAppContext(), 0);
                    Preferences.setShiftDuration(getApplicationContext(), 0L);
                    setNavItemIndex(0);
                    deleteLocalTasks();
                    Preferences.setDBDate(getApplicationContext(), null);
                    final Intent intent = new Intent(VelsaNixApp.getAppContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        final String string = response.errorBody().string();
                        if (!TextUtils.isEmpty(string)) {
                            Toast.makeText(getApplicationContext(), new Gson().fromJson(string, LoginResponse.class).getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
