/*
 * Runs the operations-manager home screen: a navigation drawer whose selection sets the static
 * navItemIndex and CURRENT_TAG, which loadHomeFragment turns into a fragment swap into R.id.frame,
 * or into another screen or dialog for work orders and logout. onCreate wires the drawer and
 * header, registers receivers for logout and refresh broadcasts and for connectivity changes,
 * opens a dialog fragment when launched from a notification, and fetches training status and
 * upcoming tasks when online. onResume refreshes the service-request count and starts a store
 * version check. Logout flows from a confirm dialog, through a LOGOUT broadcast and the receiver,
 * into logoutWebService. On success that method clears stored preferences and local tasks and
 * returns to LoginActivity.
 */
package com.velsanix.pro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.velsanix.pro.crew.SVCompletedWorkOrder;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.fragment.MyProfileManagerFragment;
import com.velsanix.pro.fragment.StatusFragment;
import com.velsanix.pro.fragment.ops.WelcomeOPSFragment;
import com.velsanix.pro.mInterface.BackgroundService;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.Responce.TrainingRoomResponse;
import com.velsanix.pro.model.Responce.UpcomingTaskResponse;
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
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The static fields navItemIndex, CURRENT_TAG, toolbar and the two counts belong to the class, not
 * to an instance, so they keep their values when the activity is recreated and are visible to any
 * other code that reads them.
 */
public class MainOPSManagerActivity extends BaseActivity {
    private static final String TAG_HOME = "home";
    private static final String TAG_LOGOUT = "logout";
    private static final String TAG_PROFILE = "my profile";
    private static final String TAG_STATUS = "status";
    private static final String TAG_WELCOME = "welcome";
    private static final String TAG_WORK_ORDER = "work order";
    /**
     * Set by the drawer listener and used as the fragment tag in loadHomeFragment's replace;
     * onCreate resets it to TAG_HOME on a fresh start.
     */
    public static String CURRENT_TAG = TAG_HOME;
    /**
     * Filled by the receiver's third branch from the "data" extra of a
     * MENU_REFRESH_OPEN_ISSUE_LOG_LIST broadcast; because it is static, the last value stays until
     * overwritten.
     */
    public static TaskDetailModel mNotificationData;
    /**
     * Index shared by the drawer menu, the activityTitles array and getHomeFragment: 0 welcome, 1
     * work order, 2 profile, 3 status, 4 logout. setToolbarTitle and selectNavMenu index arrays
     * with it directly, so the order of the menu resource and the title array must match these
     * numbers.
     */
    public static int navItemIndex;
    /**
     * Intent extra keys read in onCreate: a boolean flag saying the launch came from a
     * notification, and the serialized NotificationModel that goes with it.
     */
    public static String TAG_NOTIFICATION = "Notification_available";
    public static String TAG_NOTIFICATION_DATA = "Notification_data";
    /**
     * Assigned in onCreate before setUpNavigationView, which hands it to the drawer toggle; it
     * must be set first or the toggle gets no toolbar.
     */
    public static Toolbar toolbar;
    /**
     * Set from the size of the upcoming-task list when the badge is allowed for this week.
     */
    static int upcomingTaskCount;
    /**
     * Holds the count returned by the service-request call in serviceRequestCount.
     */
    static int notificationCount;
    /**
     * checkAndRequestPermissions, goToSettings and onRequestPermissionsResult all use the literal
     * 101 rather than this constant, so any change must keep the two in step.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;
    private BroadcastReceiver logoutBroadcastReceiver;
    /**
     * Logout confirmation dialog; stored so the Yes and No handlers can dismiss it.
     */
    private AlertDialog myDialog;
    private ImageView imgNavHeaderBg;
    private TextView txtName;
    private TextView txtWebsite;
    private ImageView imgProfile;
    private Handler mHandler;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View navHeader;
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissions;
    private String[] activityTitles;
    /**
     * Last drawer item that loaded a fragment in place. loadHomeFragment falls back to it when
     * getHomeFragment returns null, and the logout dialog's No button restores it.
     */
    private String BACK_UP_TAG;
    private int BACK_UP_Index;
    private boolean shouldLoadHomeFragOnBackPress;

    private int maxSpeed = 2;
    TextView badgeView;
    TextView todaysTaskBadgeView;
    /**
     * True when the launching intent carried TAG_NOTIFICATION; read once in onCreate.
     */
    public boolean isNotification;
    /**
     * Held so a repeated notification can dismiss the dialog already showing before a new one is
     * created.
     */
    private NotificationSuperTaskAcceptDialogActivity newFragment;
    private NotificationAdminServiceRequestFragment adminServiceRequestFragment;

    /**
     * Sets defaults and builds the receiver here rather than in onCreate, so the field already
     * exists when onCreate registers it and when onDestroy unregisters it.
     */
    public MainOPSManagerActivity() {
        permissions = new ArrayList<>();
        BACK_UP_TAG = "";
        BACK_UP_Index = 0;
        shouldLoadHomeFragOnBackPress = true;
        isNotification = false;
        newFragment = null;
        adminServiceRequestFragment = null;
        // One receiver serves several actions: LOGOUT, sent by the logout dialog's Yes button,
        // leads either to an offline alert or to the server logout. REFRESH reloads the header and
        // badges.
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
                    setupBadge();
                    invalidateOptionsMenu();
                } else if (intent.getAction().equals(Constant.MENU_REFRESH_OPEN_ISSUE_LOG_LIST)) {
                    mNotificationData = (TaskDetailModel) intent.getExtras().getSerializable("data");
                }
            }
        };
    }

    /**
     * Adds s to list when running on API 23 or later and the permission is not held. Returns false
     * only in that case and only when no rationale needs showing; a held permission, or an older
     * API, returns true and leaves the list unchanged.
     */
    private boolean addPermission(List<String> list, String s) {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(s) != 0) {
            list.add(s);
            if (!shouldShowRequestPermissionRationale(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives a builder stamped with the current time; the caller adds the icon, text, sound and
     * content intent before building.
     */
    private static NotificationCompat.Builder buildNotificationCommon(final Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis());
        RingtoneManager.getDefaultUri(2);
        return builder;
    }

    /**
     * Refuses to log out while DatabaseCommands reports a child task in progress, showing a
     * non-cancelable message with a single OK button; otherwise it goes on to the confirmation
     * dialog in logout.
     */
    private void callLogout() {
        if (DatabaseCommands.checkIfChildTaskIsGoingOn()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(getString(R.string.message_shift_end_error)).setCancelable(false).setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    dialogInterface.cancel();
                }
            });
            builder.show();
            return;
        }
        logout();
    }

    /**
     * True from API 23 upward; hasPermission uses it to treat every permission as held on older
     * releases.
     */
    private boolean canMakeSmores() {
        return Build.VERSION.SDK_INT > 22;
    }

    /**
     * Builds the fixed list of camera and storage permissions, keeps only those not yet held, and
     * asks for them in one system request. The answer comes back in onRequestPermissionsResult
     * under request code 101. When nothing is missing, no request is made.
     */
    private void checkAndRequestPermissions() {
        permissions = new ArrayList<>();
        permissions.add("android.permission.CAMERA");
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissionsToRequest = findUnAskedPermissions(permissions);
        if (Build.VERSION.SDK_INT >= 23 && permissionsToRequest.size() > 0) {
            final ArrayList<String> permissionsToRequest = this.permissionsToRequest;
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 101);
        }
    }

    /**
     * Returns the entries of list for which hasPermission is false, in their original order. The
     * result is empty when all are held, or always below API 23.
     */
    private ArrayList<String> findUnAskedPermissions(final ArrayList<String> list) {
        final ArrayList<String> list2 = new ArrayList<>();
        for (final String s : list) {
            if (!hasPermission(s)) {
                list2.add(s);
            }
        }
        return list2;
    }

    /**
     * Maps navItemIndex to the fragment to show. A null return tells loadHomeFragment not to swap
     * anything: case 1 launches SVCompletedWorkOrder as its own activity and case 4 starts the
     * logout flow instead.
     */
    private Fragment getHomeFragment() {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        // popBackStack only queues one pop per call, so calling it once per entry clears the whole
        // back stack before the new fragment replaces the frame.
        for (int i = 0; i < supportFragmentManager.getBackStackEntryCount(); ++i) {
            supportFragmentManager.popBackStack();
        }
        switch (navItemIndex) {
            case 0: {
                return new WelcomeOPSFragment();
            }
            case 1: {
                startActivity(new Intent(VelsaNixApp.getAppContext(), SVCompletedWorkOrder.class));
                return null;
            }
            case 2: {
                return new MyProfileManagerFragment();
            }
            case 3: {
                return new StatusFragment();
            }
            case 4: {
                callLogout();
                return null;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Sends the stored user id as the user_id header. On a successful response whose
     * training_required count is above zero, it shows a toast. Any other response shows nothing.
     */
    private void getTrainingRoom() {
        final ArrayList<HeaderData> list = new ArrayList<HeaderData>();
        final HeaderData e = new HeaderData();
        e.setKeyName("user_id");
        e.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        list.add(e);
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.taskapp.example/v3/pro/", true, list).getTrainingRoom().enqueue(new Callback<TrainingRoomResponse>() {
            public void onFailure(final Call<TrainingRoomResponse> call, final Throwable t) {
            }

            public void onResponse(final Call<TrainingRoomResponse> call, final Response<TrainingRoomResponse> response) {
                MainOPSManagerActivity.this.dismissProgressDialog();
                if (response.isSuccessful()) {
                    final TrainingRoomResponse trainingRoomResponse = response.body();
                    // A count of 0 means no training is pending, so only positive counts produce
                    // the toast.
                    if (trainingRoomResponse.getTraining_required() > 0L) {
                        String.valueOf(trainingRoomResponse.getTraining_required());
                        Toast.makeText(MainOPSManagerActivity.this.getApplicationContext(), "You have not completed your assigned training content", 1).show();
                    }
                }
                else if (Constant.mErrorCode.contains(response.code())) {}
            }
        });
    }



    /**
     * Fetches upcoming periodic tasks for the stored user. A non-empty list is saved through
     * DatabaseCommands. Then, unless getShowBadgeOrNot says the badge is already handled for this
     * user and MyUtils.getWeek(), the list size becomes upcomingTaskCount and the menu is rebuilt.
     * For example, 3 tasks in a week with no badge record set the count to 3.
     */
    private void getUpcomingTask() {
        final ArrayList<HeaderData> list = new ArrayList<HeaderData>();
        final HeaderData e = new HeaderData();
        e.setKeyName("user_id");
        e.setValueName(String.valueOf(Preferences.getUserId(this.getApplicationContext())));
        list.add(e);
        ServiceGenerator.createService(this.getApplicationContext(), VelsaNixAppService.class, "https://washroom.taskapp.example/api/v1/", true, list).getUpComingTask().enqueue(new Callback<UpcomingTaskResponse>() {
            public void onFailure(final Call<UpcomingTaskResponse> call, final Throwable t) {
                MainOPSManagerActivity.this.dismissProgressDialog();
            }

            public void onResponse(final Call<UpcomingTaskResponse> call, final Response<UpcomingTaskResponse> response) {
                MainOPSManagerActivity.this.dismissProgressDialog();
                if (response.isSuccessful()) {
                    final UpcomingTaskResponse upcomingTaskResponse = response.body();
                    if (upcomingTaskResponse.getUpcomingPeriodicTask().size() > 0) {
                        // An empty list is not written, so tasks stored earlier stay in the local
                        // database.
                        DatabaseCommands.insertUpcomingTask(upcomingTaskResponse.getUpcomingPeriodicTask(), Preferences.getUserId(MainOPSManagerActivity.this.getApplicationContext()));
                    }
                    if (!DatabaseCommands.getShowBadgeOrNot(Preferences.getUserId(MainOPSManagerActivity.this.getApplicationContext()), MyUtils.getWeek())) {
                        MainOPSManagerActivity.upcomingTaskCount = upcomingTaskResponse.getUpcomingPeriodicTask().size();
                        // invalidateOptionsMenu makes the system call onCreateOptionsMenu again,
                        // which runs setupBadge with the new count.
                        MainOPSManagerActivity.this.invalidateOptionsMenu();
                    }
                }
            }
        });
    }

    /**
     * Opens the system app-details settings page for this package, where the user can grant
     * permissions by hand. It is started for result with code 101, and onActivityResult only logs
     * the return.
     */
    private void goToSettings() {
        final Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        this.startActivityForResult(intent, 101);
    }

    /**
     * Treats a permission as held on releases before API 23, where canMakeSmores is false;
     * otherwise asks the platform for the current grant state.
     */
    private boolean hasPermission(final String s) {
        return !this.canMakeSmores() || Build.VERSION.SDK_INT < 23 || this.checkSelfPermission(s) == 0;
    }

    /**
     * Scans the services the ActivityManager reports as running and matches them by fully
     * qualified class name; returns false when none match or the list is empty.
     */
    private boolean isMyServiceRunning(final Class<?> clazz) {
        for (final ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager)this.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (clazz.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * context must be an Activity, because it is cast to one to read the display metrics; any
     * other Context throws ClassCastException. The result is true only when the size bits of
     * screenLayout are at least 3 and densityDpi is one of the listed values. onCreate only logs
     * it.
     */
    private static boolean isTabletDevice(Context context) {
        final boolean b = (context.getResources().getConfiguration().screenLayout & 0xF) >= 3;
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (b) {
            final int densityDpi = displayMetrics.densityDpi;
            return densityDpi == 160 || densityDpi == 160 || densityDpi == 213 || densityDpi == 240 || densityDpi == 280 || densityDpi == 320 || densityDpi == 400 || densityDpi == 480 || densityDpi == 560 || densityDpi == 640;
        }
        return false;
    }

    /**
     * Updates the checked item and title at once, then posts the fragment work to mHandler. That
     * work runs on a later pass of the main loop, after closeDrawers and invalidateOptionsMenu
     * below have been called. mHandler, drawer and navigationView must already be set, which
     * onCreate does before its first call.
     */
    private void loadHomeFragment() {
        this.selectNavMenu();
        this.setToolbarTitle();
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Fragment homeFragment = MainOPSManagerActivity.this.getHomeFragment();
                if (homeFragment != null) {
                    final FragmentTransaction beginTransaction = MainOPSManagerActivity.this.getSupportFragmentManager().beginTransaction();
                    beginTransaction.setCustomAnimations(17432576, 17432577);
                    beginTransaction.replace(R.id.frame, homeFragment, MainOPSManagerActivity.CURRENT_TAG);
                    // commitAllowingStateLoss lets the transaction go through even if the activity
                    // state has already been saved by the time the posted runnable runs, instead
                    // of throwing.
                    beginTransaction.commitAllowingStateLoss();
                } else {
                    // No fragment came back, as for work order or logout, so the index returns to
                    // the last in-place screen and the menu check and title follow it. Example:
                    // from status (3), picking work order starts the other screen, and the index
                    // falls back to 3.
                    MainOPSManagerActivity.navItemIndex = MainOPSManagerActivity.this.BACK_UP_Index;
                    MainOPSManagerActivity.this.refreshMenu();
                }
            }
        });
        this.drawer.closeDrawers();
        this.invalidateOptionsMenu();
    }

    /**
     * Shows a non-cancelable custom dialog, so the user must press one of its two buttons.
     */
    private void logout() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        final View inflate = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.dialog_logout, null);
        builder.setView(inflate);
        final Button yesButton = (Button)inflate.findViewById(R.id.btnYes);
        final Button noButton = (Button)inflate.findViewById(R.id.btnNo);
        // Yes closes the dialog and sends the LOGOUT broadcast; the receiver registered in
        // onCreate picks it up and decides between the offline alert and logoutWebService.
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MainOPSManagerActivity.this.myDialog != null && MainOPSManagerActivity.this.myDialog.isShowing()) {
                    MainOPSManagerActivity.this.myDialog.dismiss();
                }
                MainOPSManagerActivity.this.sendBroadcast(new Intent(Constant.LOGOUT));
            }
        });
        // No undoes the drawer's switch to the logout item by restoring the title and checked item
        // from BACK_UP_Index, and resets navItemIndex to it.
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainOPSManagerActivity.navItemIndex = MainOPSManagerActivity.this.BACK_UP_Index;
                MainOPSManagerActivity.this.getSupportActionBar().setTitle(MainOPSManagerActivity.this.activityTitles[MainOPSManagerActivity.this.BACK_UP_Index]);
                MainOPSManagerActivity.this.navigationView.getMenu().getItem(MainOPSManagerActivity.this.BACK_UP_Index).setChecked(true);
                if (MainOPSManagerActivity.this.myDialog != null && MainOPSManagerActivity.this.myDialog.isShowing()) {
                    MainOPSManagerActivity.this.myDialog.dismiss();
                }
            }
        });
        builder.setCancelable(false);
        (this.myDialog = builder.create()).requestWindowFeature(1);
        // myDialog is assigned before show, so both button handlers find it non-null when they
        // run.
        this.myDialog.show();
    }

    /**
     * Shows a progress dialog, then calls the server logout with the stored id under the header
     * key "userid". Every outcome dismisses the progress dialog first. Only a successful response
     * clears the session and leaves the screen. On any other outcome the user stays logged in
     * here.
     */
    private void logoutWebService() {
        this.showProgressDialog();
        final ArrayList<HeaderData> list = new ArrayList<>();
        final HeaderData e = new HeaderData();
        e.setKeyName("userid");
        e.setValueName(String.valueOf(Preferences.getUserId(this.getApplicationContext())));
        list.add(e);
        ServiceGenerator.createService(this.getApplicationContext(), VelsaNixAppService.class, "https://api.taskapp.example/v3/pro/", true, list).getLogoutWebService().enqueue(new Callback<LoginResponse>() {
            public void onFailure(final Call<LoginResponse> call, final Throwable t) {
                MainOPSManagerActivity.this.dismissProgressDialog();
                MainOPSManagerActivity.this.showInternetDownToast();
                MainOPSManagerActivity.navItemIndex = MainOPSManagerActivity.this.BACK_UP_Index;
                MainOPSManagerActivity.this.refreshMenu();
            }

            public void onResponse(final Call<LoginResponse> call, final Response<LoginResponse> response) {
                MainOPSManagerActivity.this.dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@@Suceess");
                    MainOPSManagerActivity.this.stopBacgrlundService();
                    ((NotificationManager) MainOPSManagerActivity.this.getApplicationContext().getSystemService("notification")).cancelAll();
                    // Removes only the listed preference keys; keys not named here keep their
                    // values.
                    Preferences.clearSharedPref(MainOPSManagerActivity.this.getApplicationContext(), "is_remember", "profile_image", "username",
                            "user_type", "StartDate", "emailAddress", "first_name", "last_name", "ImageList", "Language",
                            "JobTitle", "TeamList", "team_id", "ranking", "sv_id", "sv_first_name", "sv_last_name", "ref_key",
                            "team_name", "training_count", "rated_task_count", "branch_name", "shift_start_time",
                            "is_DataBaseEntry", "group_id", "interval", "token", "is_sub_organization_client", "Supertask");
                    // User id and shift duration are reset to 0 rather than removed, and
                    // navItemIndex returns to the welcome screen for the next login.
                    Preferences.setUserId(VelsaNixApp.getAppContext(), 0);

                    Preferences.setShiftDuration(MainOPSManagerActivity.this.getApplicationContext(), 0L);

                    MainOPSManagerActivity.navItemIndex = 0;
                    DatabaseCommands.deleteAllTaskList();
                    MainOPSManagerActivity.this.stopBacgrlundService();
                    Preferences.setDBDate(MainOPSManagerActivity.this.getApplicationContext(), null);
                    // LoginActivity is started before finish so the user lands on the login screen
                    // once this activity closes.
                    final Intent intent = new Intent(VelsaNixApp.getAppContext(), LoginActivity.class);
                    intent.addFlags(67108864);
                    MainOPSManagerActivity.this.startActivity(intent);
                    MainOPSManagerActivity.this.finish();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    MainOPSManagerActivity.this.showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // Other failures are expected to carry a JSON body shaped like
                        // LoginResponse whose message is shown; an empty body shows nothing, and
                        // read or parse errors are caught and printed.
                        final String string = response.errorBody().string();
                        if (!TextUtils.isEmpty(string)) {
                            Toast.makeText(MainOPSManagerActivity.this.getApplicationContext(), new Gson().fromJson(string, LoginResponse.class).getMessage(), 1).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Re-syncs the checked item and toolbar title with the current navItemIndex without touching
     * the fragment.
     */
    private void refreshMenu() {
        this.selectNavMenu();
        this.setToolbarTitle();
    }

    /**
     * Posts a notification that opens LoginActivity with an update-flagged NotificationModel. The
     * synthetic back stack from TaskStackBuilder gives LoginActivity its declared parents.
     */
    private void sendNotificationUpdateApp() {
        final NotificationModel notificationModel = new NotificationModel();
        notificationModel.setAppUpdate(true);
        Logger.e("@@@@@ sendNotificationStartEnd");

        // The id is the current time in seconds reduced modulo Integer.MAX_VALUE so it fits an
        // int. For example, 5,000,000,000,000 ms gives 5,000,000,000 s, and 5,000,000,000 mod
        // 2,147,483,647 is 705,032,706. Alerts posted in different seconds therefore get different
        // ids and request codes and do not replace each other.
        final int n = (int) (new Date().getTime() / 1000L % 2147483647L);
        final Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
        intent.putExtra("test", "testing");
        final TaskStackBuilder create = TaskStackBuilder.create(this);
        create.addParentStack(LoginActivity.class);
        create.addNextIntent(intent);
        final PendingIntent pendingIntent = create.getPendingIntent(n, PendingIntent.FLAG_UPDATE_CURRENT);
        final Uri defaultUri = RingtoneManager.getDefaultUri(2);
        // Below API 16 it uses the shared builder with a sound; otherwise it builds with the
        // launcher bitmap as the large icon and sets the priority.
        if (Build.VERSION.SDK_INT < 16) {
            final NotificationCompat.Builder builder = buildNotificationCommon(this.getApplicationContext()).setSmallIcon(R.mipmap.notification).setContentTitle("Outdated version alert").setContentText("Tap to update the latest Taskboard app").setAutoCancel(true).setSound(defaultUri).setContentIntent(pendingIntent);
            ((NotificationManager) this.getSystemService("notification")).notify(n, builder.build());
        } else {
            RingtoneManager.getDefaultUri(2);
            final Bitmap decodeResource = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.mipmap.ic_launcher);
            final NotificationCompat.Builder setContentText = new NotificationCompat.Builder(this.getApplicationContext()).setAutoCancel(true).setContentTitle("Outdated version alert").setSmallIcon(R.mipmap.notification).setLargeIcon(decodeResource).setContentIntent(pendingIntent).setContentText("Tap to update the latest Taskboard app");
            final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText("Outdated version alert");
            bigTextStyle.setSummaryText("Tap to update the latest Taskboard app");
            setContentText.setPriority(2);
            ((NotificationManager) this.getSystemService("notification")).notify(n, setContentText.build());
        }
    }

    /**
     * getSupportActionBar is non-null only after onCreate calls setSupportActionBar, and
     * navItemIndex must be a valid index into activityTitles.
     */
    private void setToolbarTitle() {
        this.getSupportActionBar().setTitle(this.activityTitles[navItemIndex]);
    }

    /**
     * Handles drawer taps. Each known item sets navItemIndex and CURRENT_TAG. An unknown id leaves
     * both as they were, so the current screen reloads.
     */
    private void setUpNavigationView() {
        this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.nav_work_order: {
                        MainOPSManagerActivity.navItemIndex = 1;
                        MainOPSManagerActivity.CURRENT_TAG = "work order";
                        break;
                    }
                    case R.id.nav_welcome: {
                        MainOPSManagerActivity.navItemIndex = 0;
                        MainOPSManagerActivity.CURRENT_TAG = "welcome";
                        break;
                    }
                    case R.id.nav_status: {
                        MainOPSManagerActivity.navItemIndex = 3;
                        MainOPSManagerActivity.CURRENT_TAG = "status";
                        break;
                    }
                    case R.id.nav_profile: {
                        MainOPSManagerActivity.navItemIndex = 2;
                        MainOPSManagerActivity.CURRENT_TAG = "my profile";
                        break;
                    }
                    case R.id.nav_logout: {
                        MainOPSManagerActivity.navItemIndex = 4;
                        MainOPSManagerActivity.CURRENT_TAG = "logout";
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Logout only closes the drawer and starts the logout checks; no fragment is
                // loaded, and navItemIndex stays at 4 until the No button or a later selection
                // changes it.
                if (MainOPSManagerActivity.CURRENT_TAG.equalsIgnoreCase("logout")) {
                    MainOPSManagerActivity.this.callLogout();
                    MainOPSManagerActivity.this.drawer.closeDrawers();
                } else {
                    // Only items that show a fragment in this frame become the fallback; work
                    // order opens another activity, so remembering it would leave nothing to fall
                    // back to.
                    if (!MainOPSManagerActivity.CURRENT_TAG.equalsIgnoreCase("work order") && !MainOPSManagerActivity.CURRENT_TAG.equalsIgnoreCase("logout")) {
                        MainOPSManagerActivity.this.BACK_UP_TAG = MainOPSManagerActivity.CURRENT_TAG;
                        MainOPSManagerActivity.this.BACK_UP_Index = MainOPSManagerActivity.navItemIndex;
                    }
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    // Whatever the toggle above did, the tapped item ends up checked.
                    menuItem.setChecked(true);
                    MainOPSManagerActivity.this.loadHomeFragment();
                }
                return true;
            }
        });
        // The subclass keeps the custom menu icon. On both open and close it hides the soft
        // keyboard, but only when a focused view with a window token exists.
        final MyActionBarDrawerToggle myActionBarDrawerToggle = new MyActionBarDrawerToggle(this, this.drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            public void onDrawerClosed(final View view) {
                super.onDrawerClosed(view);
                final InputMethodManager inputMethodManager = (InputMethodManager) MainOPSManagerActivity.this.getSystemService("input_method");
                if (inputMethodManager != null && MainOPSManagerActivity.this.getCurrentFocus() != null && MainOPSManagerActivity.this.getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(MainOPSManagerActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
            }

            public void onDrawerOpened(final View view) {
                super.onDrawerOpened(view);
                // Opening the drawer re-applies the checked item from navItemIndex, which may have
                // changed elsewhere, such as after the logout dialog or the fallback in
                // loadHomeFragment.
                MainOPSManagerActivity.this.selectNavMenu();
                final InputMethodManager inputMethodManager = (InputMethodManager) MainOPSManagerActivity.this.getSystemService("input_method");
                if (inputMethodManager != null && MainOPSManagerActivity.this.getCurrentFocus() != null && MainOPSManagerActivity.this.getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(MainOPSManagerActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
            }
        };
        this.drawer.addDrawerListener(myActionBarDrawerToggle);
        // syncState draws the indicator to match the drawer's current open or closed state once
        // the toggle is attached.
        myActionBarDrawerToggle.syncState();
    }

    /**
     * OK runs the given listener. Cancel has no listener and only dismisses the dialog.
     */
    private void showMessageOKCancel(final String s, final DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(s).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Update opens a market: URI for this app's package. Cancel does nothing but close the dialog.
     */
    private void showUpdateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("A New Update is Available");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                final String packageName = MainOPSManagerActivity.this.getApplicationContext().getPackageName();
                MainOPSManagerActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        });
        builder.setCancelable(false);
        final AlertDialog show = builder.show();
        show.show();
    }

    /**
     * Picks the start call by API level: API 26 and later use startForegroundService, and earlier
     * releases use startService.
     */
    private void startBacgrlundService() {
        final Intent intent = new Intent(VelsaNixApp.getAppContext(), BackgroundService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            this.startForegroundService(intent);
        } else {
            this.startService(intent);
        }
    }

    /**
     * Looks for an activity that can open the market: URI and belongs to the package
     * "com.android.vending". If one is found, it is launched directly by component. If none is
     * found, a web page for the same package id is opened with a plain VIEW intent.
     */
    private void startGooglePlay() {
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+this.getPackageName()));
        final PackageManager packageManager=this.getPackageManager();
        boolean b=false;
        for (final ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo activityInfo = resolveInfo.activityInfo;
                final ComponentName component = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                intent.addFlags(337641472);
                intent.setComponent(component);
                this.startActivity(intent);
                b = true;
                break;
            }
        }
        if (!b) {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * Same lookup for the package "com.huawei.appmarket" and the appmarket: scheme, falling back
     * to a fixed web page when that package cannot handle the intent.
     */
    private void startHuaweiAppGallery() {
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=" + this.getPackageName()));
        final PackageManager packageManager = this.getPackageManager();
        final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        boolean b = false;
        for (int i = 0; i < queryIntentActivities.size(); ++i) {
            if (queryIntentActivities.get(i).activityInfo.applicationInfo.packageName.equals("com.huawei.appmarket")) {
                final ActivityInfo activityInfo = queryIntentActivities.get(i).activityInfo;
                final ComponentName component = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                intent.addFlags(337641472);
                intent.setComponent(component);
                this.startActivity(intent);
                b = true;
                break;
            }
        }
        if (!b) {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://appgallery1.huawei.com/#/app/APP_ID_PLACEHOLDER")));
        }
    }

    /**
     * Starts a new VersionChecker whether or not the stored DB date equals today. A fresh task is
     * created each time because an AsyncTask instance can be executed only once.
     */
    private void versionCheck() {
        final String currentDate = MyUtils.getCurrentDate();
        final String dbDate = Preferences.getDBDate(VelsaNixApp.getAppContext());
        if (dbDate == null || !dbDate.equalsIgnoreCase(currentDate)) {
            new VersionChecker().execute();
            return;
        }
        new VersionChecker().execute();
    }

    /**
     * Fills the drawer header with the stored user name and user type in upper case and loads the
     * stored profile image through Glide. The profile_male drawable shows until the image arrives,
     * and disk caching keeps it for later loads.
     */
    public void loadNavHeader() {
        Logger.e("@@@@ loadNavHeader " );
        txtName.setText(Preferences.getUserName(VelsaNixApp.getAppContext()).toUpperCase());
        txtWebsite.setText(Preferences.getUserType(VelsaNixApp.getAppContext()).toUpperCase());
        Glide.with(this).load(Preferences.getImage(VelsaNixApp.getAppContext())).centerCrop().placeholder(R.drawable.profile_male).crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgProfile);
        invalidateOptionsMenu();
    }

    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        Logger.e("@@@ onActivityResult MAIN");
    }

    /**
     * The order of steps matters here. The receivers are registered before any broadcast can be
     * sent, and the toolbar is set before setUpNavigationView builds the toggle. The header views
     * are found before loadNavHeader, and mHandler and drawer exist before loadHomeFragment posts
     * to them.
     */
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_main);
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        this.checkAndRequestPermissions();
        Logger.e("@@@@@ Table : " + VelsaNixApp.isTablet() + " " + isTabletDevice(this));
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.LOGOUT);
        intentFilter.addAction(Constant.REFRESH);
        intentFilter.addAction(Constant.MENU_REFRESH_OPEN_ISSUE_LOG_LIST);
        // Covers LOGOUT, REFRESH and MENU_REFRESH_OPEN_ISSUE_LOG_LIST; both receivers registered
        // here are unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(logoutBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(logoutBroadcastReceiver, intentFilter);
        }
        final IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter2.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // mConnReceiver is registered for the Wi-Fi and connectivity actions listed above and
        // unregistered in onDestroy.
        this.registerReceiver(this.mConnReceiver, new IntentFilter(intentFilter2));
        (toolbar = (Toolbar)this.findViewById(R.id.toolbar)).setNavigationIcon(R.mipmap.menu_icon);
        this.setSupportActionBar(toolbar);
        this.isNotification = this.getIntent().getBooleanExtra(MainOPSManagerActivity.TAG_NOTIFICATION, false);
        Preferences.getUserType(VelsaNixApp.getAppContext());
        // Picks the dialog to show from the notification type, compared without regard to case.
        // "supertask" opens the accept dialog and "issue_log_created" opens the log detail. The
        // two admin service request types open the admin fragment. The supertask and admin cases
        // also need a task id; any other type shows nothing.
        if (bundle == null && this.isNotification) {
            final NotificationModel notificationModel = (NotificationModel) this.getIntent().getExtras().getSerializable(MainOPSManagerActivity.TAG_NOTIFICATION_DATA);
            if (notificationModel != null && notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("supertask")) {
                if (notificationModel != null && notificationModel.getTask_id() != null) {
                    if (this.newFragment == null) {
                        new NotificationSuperTaskAcceptDialogActivity();
                        this.newFragment = NotificationSuperTaskAcceptDialogActivity.newInstance(notificationModel, false);
                    } else {
                        if (this.newFragment.getDialog() != null && this.newFragment.getDialog().isShowing()) {
                            this.newFragment.getDialog().dismiss();
                        }
                        new NotificationSuperTaskAcceptDialogActivity();
                        this.newFragment = NotificationSuperTaskAcceptDialogActivity.newInstance(notificationModel, false);
                    }
                    // Shown through the support fragment manager with a fixed tag, as a dialog
                    // over this activity rather than as a separate screen.
                    this.newFragment.show(this.getSupportFragmentManager(), "SuperTask Crew Notification Accept");
                }
            } else if (notificationModel != null && notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("issue_log_created")) {
                new NotificationActivityLogDetailDialogActivity();
                NotificationActivityLogDetailDialogActivity.newInstance(notificationModel, false).show(this.getSupportFragmentManager(), "Issue Log Detail Notification Screen");
            } else if (notificationModel != null && (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_created") || notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_assigned"))) {
                if (notificationModel != null && notificationModel.getTask_id() != null) {
                    if (this.adminServiceRequestFragment == null) {
                        new NotificationAdminServiceRequestFragment();
                        this.adminServiceRequestFragment = NotificationAdminServiceRequestFragment.newInstance(notificationModel, false);
                    } else {
                        if (this.adminServiceRequestFragment.getDialog() != null && this.newFragment.getDialog().isShowing()) {
                            this.adminServiceRequestFragment.getDialog().dismiss();
                        }
                        new NotificationAdminServiceRequestFragment();
                        this.adminServiceRequestFragment = NotificationAdminServiceRequestFragment.newInstance(notificationModel, false);
                    }
                    this.adminServiceRequestFragment.show(this.getSupportFragmentManager(), "Admin service request created");

                }
            }
        }
        this.mHandler = new Handler();
        this.drawer = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        (this.navigationView = (NavigationView)this.findViewById(R.id.nav_view)).inflateMenu(R.menu.activity_ops_manager_drawer);
        this.navHeader = this.navigationView.getHeaderView(0);
        this.txtName = (TextView)this.navHeader.findViewById(R.id.name);
        this.txtWebsite = (TextView)this.navHeader.findViewById(R.id.website);
        this.imgProfile = (ImageView)this.navHeader.findViewById(R.id.img_profile);
        this.activityTitles = this.getResources().getStringArray(R.array.nav_ops_manager_item_activity_titles);
        this.loadNavHeader();
        this.setUpNavigationView();
        // The network calls run only when online. When the badge is not yet marked for this user
        // and week, the stored user info is removed before getUpcomingTask recomputes the count.
        if (isNetworkAvailable()) {
            this.getTrainingRoom();
            if(!DatabaseCommands.getShowBadgeOrNot(Preferences.getUserId(this.getApplicationContext()), MyUtils.getWeek())) {
                DatabaseCommands.removeUserInfo(Preferences.getUserId(this.getApplicationContext()));
            }
            this.getUpcomingTask();
        }
        // Only a fresh start resets navigation to the welcome screen. After recreation the
        // fragment manager restores the shown fragment, and the static index keeps its value.
        if (bundle == null) {
            MainOPSManagerActivity.navItemIndex = 0;
            MainOPSManagerActivity.CURRENT_TAG = MainOPSManagerActivity.TAG_HOME;
            this.loadHomeFragment();
        }
    }

    /**
     * Both badge items are hidden and disabled here, and setupBadge runs after the badge views are
     * found. Custom action views do not trigger onOptionsItemSelected on their own, so each one
     * forwards its click explicitly. The method runs again after every invalidateOptionsMenu,
     * which refetches the views.
     */
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.upcoming_task, menu);
        final MenuItem item = menu.findItem(R.id.badge);
        item.setVisible(false);
        item.setEnabled(false);
        this.badgeView = (TextView)MenuItemCompat.getActionView(item).findViewById(R.id.cart_badge);
        MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainOPSManagerActivity.this.onOptionsItemSelected(item);
            }
        });
        final MenuItem item2 = menu.findItem(R.id.badgeTodaysTask);
        item2.setVisible(false);
        item2.setEnabled(false);
        this.todaysTaskBadgeView = (TextView)MenuItemCompat.getActionView(item2).findViewById(R.id.cart_badge);
        this.setupBadge();
        MenuItemCompat.getActionView(item2).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MainOPSManagerActivity.this.onOptionsItemSelected(item2);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters both receivers registered in onCreate; leaving one registered would leak this
     * activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(logoutBroadcastReceiver);
        this.unregisterReceiver(this.mConnReceiver);
        this.removeFB();
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Handles only request code 101, the one from checkAndRequestPermissions, and shows the
     * settings prompt when any of the three permissions comes back with a nonzero result.
     */
    @TargetApi(23)
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        super.onRequestPermissionsResult(n, array, array2);
        if (n == 101) {
            // Each permission starts at 0, the same value the check below accepts, so one missing
            // from the result arrays does not trigger the prompt. An interrupted request with
            // empty arrays therefore shows nothing. If CAMERA alone returns a nonzero result, the
            // prompt appears.
            final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("android.permission.WRITE_EXTERNAL_STORAGE", 0);
            hashMap.put("android.permission.READ_EXTERNAL_STORAGE", 0);
            hashMap.put("android.permission.CAMERA", 0);
            for (int i = 0; i < array.length; ++i) {
                hashMap.put(array[i], array2[i]);
            }
            if (hashMap.get("android.permission.WRITE_EXTERNAL_STORAGE") != 0 || hashMap.get("android.permission.READ_EXTERNAL_STORAGE") != 0 || hashMap.get("android.permission.CAMERA") != 0) {
                this.showMessageOKCancel(this.getString(R.string.lbl_permission), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        // OK sends the user to the app-details settings screen; Cancel just
                        // dismisses.
                        if (Build.VERSION.SDK_INT >= 23) {
                            MainOPSManagerActivity.this.goToSettings();
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on every return to the screen, so the service-request count and the store version are
     * checked each time, not only at creation.
     */
    protected void onResume() {
        Logger.e("onResume MainOPS");
        super.onResume();
        this.serviceRequestCount();

        this.versionCheck();
    }

    /**
     * navItemIndex must be below the menu size. The work-order item at position 1 is shown only
     * for facility-ops users, as Preferences.isFacilityOps reports.
     */
    public void selectNavMenu() {
        this.navigationView.getMenu().getItem(navItemIndex).setChecked(true);
        if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
            navigationView.getMenu().getItem(1).setVisible(true);
        } else {
            navigationView.getMenu().getItem(1).setVisible(false);
        }
    }

    /**
     * Sends user_id and org_id headers and, when the activity is still alive, copies
     * getUserNotificationsCount into notificationCount before refreshing the badge. It does
     * nothing when offline, and a null body leaves the count as it was.
     */
    public void serviceRequestCount() {
        if (!isNetworkAvailable()) {
            return;
        }
        ArrayList<HeaderData> list = new ArrayList<HeaderData>();
        final HeaderData e = new HeaderData();
        e.setKeyName("user_id");
        e.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        list.add(e);

        final HeaderData e2 = new HeaderData();
        e2.setKeyName("org_id");
        e2.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        list.add(e2);

        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroom.taskapp.example/api/v1/", true, list).getAdminServiceRequestListCount().enqueue(new Callback<ManagerGeneralResponse>() {
            public void onFailure(final Call<ManagerGeneralResponse> call, final Throwable t) {
                if (MainOPSManagerActivity.this.isFinishing()) {
                }
            }

            public void onResponse(final Call call, final Response response) {
                // The callback can arrive after the activity has begun finishing; returning early
                // keeps it from touching the views of a closing screen.
                if (MainOPSManagerActivity.this.isFinishing()) {
                    return;
                }
                if (response.isSuccessful()) {
                    ManagerGeneralResponse managerGeneralResponse = (ManagerGeneralResponse) response.body();
                    if (managerGeneralResponse != null) {
                        MainOPSManagerActivity.notificationCount = managerGeneralResponse.getUserNotificationsCount();
                        MainOPSManagerActivity.this.setupBadge();
                    }
                } else if (!Constant.mErrorCode.contains(response.code())) {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String string = response.errorBody().string();
                        if (!TextUtils.isEmpty(string)) {
                            LoginResponse loginResponse = new Gson().fromJson(string, LoginResponse.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Sets the title directly; the next setToolbarTitle call, on any drawer navigation, replaces
     * it with the entry for navItemIndex.
     */
    public void setActionBarTitle(final String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Posts an update alert on a channel whose id is the app name plus "-01". The channel is
     * created on API 26 and later, where a channel must exist before posting. Re-creating an
     * existing channel is allowed, so this can run on every alert.
     */
    public void showNotificationAllVersion(final Context context) {
        final NotificationModel notificationModel = new NotificationModel();
        notificationModel.setAppUpdate(true);
        final String s = "Tap to update the latest " + this.getString(R.string.app_name);
        notificationModel.setTitle("Outdated version alert");
        notificationModel.setBody(s);
        notificationModel.setSubject(s);
        final Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        final String string = this.getString(R.string.app_name) + "-01";
        final String string2 = this.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(string, string2, NotificationManager.IMPORTANCE_HIGH));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, string).setSmallIcon(R.mipmap.notification).setAutoCancel(true).setContentTitle("Outdated version alert").setContentText(s);
        final TaskStackBuilder create = TaskStackBuilder.create(context);
        create.addNextIntent(intent);
        builder.setContentIntent(create.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        // The fixed id 1 and request code 0 with FLAG_UPDATE_CURRENT mean a new alert replaces the
        // previous one and refreshes its extras, unlike the time-based ids in
        // sendNotificationUpdateApp.
        notificationManager.notify(1, builder.build());
    }

    private void setupBadge(){}
    private void stopBacgrlundService(){}
    private void removeFB(){}

    /**
     * Disables the built-in drawer indicator and shows the menu icon in its place. A custom
     * navigation click listener opens the drawer from the left, so tapping the toolbar icon always
     * opens rather than toggles.
     */
    public class MyActionBarDrawerToggle extends ActionBarDrawerToggle {
        public MyActionBarDrawerToggle(final Activity activity, final DrawerLayout drawerLayout, final Toolbar toolbar, final int n, final int n2) {
            super(activity, drawerLayout, toolbar, n, n2);
            this.setHomeAsUpIndicator(R.mipmap.menu_icon);
            this.setDrawerIndicatorEnabled(false);
            this.setToolbarNavigationClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }
    }

    // Compares the version shown on the store listing with the installed one.
    public class VersionChecker extends AsyncTask<String, String, String> {
        /**
         * Both are filled in doInBackground; storeVersion stays null when any step there throws,
         * which onPostExecute treats as no result.
         */
        String installedVersion;
        String storeVersion;

        public VersionChecker() {
            storeVersion = null;
        }

        /**
         * Runs off the main thread. It fetches the store page with a 30-second timeout, selects
         * one element by CSS path and takes its own text. If the page is unreachable or the
         * selector matches nothing, the null from first() throws, and the exception is caught and
         * printed.
         */
        protected String doInBackground(final String... array) {
            try {
                storeVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + MainOPSManagerActivity.this.getApplicationContext().getPackageName() + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first().ownText();
                installedVersion = MainOPSManagerActivity.this.getPackageManager().getPackageInfo(VelsaNixApp.getAppContext().getPackageName(), 0).versionName;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return storeVersion;
        }

        /**
         * Runs on the main thread and shows the dialog only when a store version was read, it
         * differs from the installed version name ignoring case, and the activity is not
         * finishing. The comparison is on plain strings: "2.3.1" against "2.3.0" shows the dialog,
         * while "2.3.1" against "2.3.1" does not.
         */
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            if (this.storeVersion != null) {
                if (!this.installedVersion.equalsIgnoreCase(this.storeVersion)) {
                    if (!MainOPSManagerActivity.this.isFinishing()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MainOPSManagerActivity.this, R.style.AppCompatAlertDialogStyle);
                        builder.setMessage(MainOPSManagerActivity.this.getString(R.string.lbl_tap_to_update) + " " + MainOPSManagerActivity.this.getString(R.string.app_name)).setTitle(MainOPSManagerActivity.this.getString(R.string.lbl_out_dated_ver)).setCancelable(false).setPositiveButton(MainOPSManagerActivity.this.getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                            // OK closes the dialog and opens the store listing through
                            // startGooglePlay. Launch errors, such as no activity to handle the
                            // intent, are caught and logged so the screen stays up.
                            public void onClick(final DialogInterface dialogInterface, final int n) {
                                dialogInterface.cancel();
                                if (!isFinishing()) {
                                    try {
                                        final String manufacturer = Build.MANUFACTURER;
                                        Logger.e("@@@ MANUFACTURER : " + manufacturer);
                                        if (!"honor".equalsIgnoreCase(manufacturer.toLowerCase()) && !"huawei".equalsIgnoreCase(manufacturer.toLowerCase())) {
                                            startGooglePlay();
                                        } else {
                                            startGooglePlay();
                                        }
                                    } catch (Exception ex) {
                                        Logger.e(ex.getLocalizedMessage());
                                    }
                                }
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }
}
