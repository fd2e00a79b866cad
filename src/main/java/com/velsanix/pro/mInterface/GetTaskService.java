/*
 * Fetches the current day's task list for the stored supervisor id and applies it to the local
 * database, inside a service held in the foreground. onStartCommand records the instance. When a
 * network is up and the intent has extras, it reads the REMOVE_TASK flag and starts one
 * asynchronous fetch. The reply either inserts the tasks, or in remove mode uninstalls the tasks
 * with the returned ids, then broadcasts REFRESH_TASK. After every reply or failure, isRunning is
 * cleared and checkLocalData stops the service once no local notifications remain.
 */
package com.velsanix.pro.mInterface;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.TaskListResponse;
import com.velsanix.pro.model.SuperTaskCustomModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTaskService extends Service {

    /**
     * Boolean extra key: when true, the next fetch removes the returned tasks instead of inserting
     * them.
     */
    public static String REMOVE_TASK = "RemoveNotfication";
    /**
     * Set by onStartCommand; isInstanceCreated reports whether that has happened in this process.
     */
    private static GetTaskService instance = null;
    /**
     * True from the moment a fetch is enqueued until its callback runs. checkLocalData does not
     * stop the service while it is set.
     */
    private boolean isRunning = false;
    /**
     * Taken from the most recent start intent's REMOVE_TASK extra.
     */
    private boolean isRemove = false;
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isNetworkAvailable();
        }
    };


    public static boolean isInstanceCreated() {
        return instance != null;
    }


    /**
     * Keeps the service alive while getNotification returns at least one row. A null or empty
     * result stops it, but only when no fetch is in flight.
     */
    private void checkLocalData() {
        if (!isRunning) {
            List<SuperTaskCustomModel> notfication1 = DatabaseCommands.getNotification();
            if (notfication1 != null && notfication1.size() > 0) {
            } else {
                Logger.e("@@@@@ STOP SERVICE");
                stopSelf();
            }
        }
    }

    private void getTaskFromServer() {
        // Sends two headers: sv_id with the stored user id, and requested_date with the current
        // date from MyUtils.getCurrentDate.
        ArrayList<HeaderData> mHeaderData = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mHeaderData.add(headerData);

        Logger.e("@@@@@@@@ User Id : " + Preferences.getUserId(VelsaNixApp.getAppContext()));

        headerData = new HeaderData();
        headerData.setKeyName("requested_date");
        headerData.setValueName(MyUtils.getCurrentDate());
        mHeaderData.add(headerData);

        Call<TaskListResponse> call = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://tasks.taskhub.example/v3/pro/", true, mHeaderData)
                .getIssue();
        // Copied into a final local so that a later start command changing isRemove does not
        // change how this reply is handled.
        final boolean remove = isRemove;
        isRunning = true;
        call.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                if (response.isSuccessful()) {
                    TaskListResponse tasklistRes = response.body();
                    Logger.e("@@@@@@Successfull");
                    // A null issue list changes nothing and sends no broadcast, but isRunning is
                    // still reset below.
                    if (tasklistRes.getIssues() != null) {
                        // Remove mode collects the returned task ids as strings. The NFC
                        // preference then picks which uninstall command receives them.
                        if (remove) {
                            List<String> taskList = new ArrayList<>();
                            for (int i = 0; i < tasklistRes.getIssues().size(); i++) {
                                taskList.add(String.valueOf(tasklistRes.getIssues().get(i).getTask_id()));
                            }

                            boolean nfcStatus = Preferences.isNFCStatus(VelsaNixApp.getAppContext());

                            if (nfcStatus) {

                                DatabaseCommands.unInstallNFCTaskWithTaskIds(taskList);

                            } else {

                                DatabaseCommands.unInstallTaskWithTaskIds(taskList);
                            }


                        } else {
                            // Insert mode stores the issues under today's date, inserts categories
                            // only when NFC is on, and records today as the database date.
                            Logger.e("@@@@@@@@ " + tasklistRes.getIssues().size());
                            DatabaseCommands.insertTask_List(tasklistRes.getIssues(), MyUtils.getCurrentDate());

                            boolean nfcStatus = Preferences.isNFCStatus(VelsaNixApp.getAppContext());

                            if (nfcStatus) {

                                DatabaseCommands.insertCategory(tasklistRes.getIssue_categories());

                            }

                            Preferences.setDBDate(VelsaNixApp.getAppContext(), MyUtils.getCurrentDate());

                        }
                        sendBroadcast(new Intent(Constant.REFRESH_TASK));
                    }

                } else {
                    // Status codes listed in Constant.mErrorCode show the internet-down message.
                    // Any other failure code parses the error body as a LoginResponse and shows
                    // its message. Exceptions from reading, parsing or the toast are caught and
                    // printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(getApplicationContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse responce = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), responce.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after success and after every failure code, so the stop check always
                // follows a completed reply.
                isRunning = false;
                checkLocalData();
            }

            // Transport failures are only logged, so nothing retries until the next start command.
            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                Logger.e("@@@Failure " + t.getMessage());
                isRunning = false;
                checkLocalData();
            }

        });


    }

    /**
     * On API 26 and later, promotes the service with notification id 101 on a channel named after
     * the app. The channel uses IMPORTANCE_NONE and the notification uses minimum priority.
     */
    private void startServiceOreoCondition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);

            String channelName = getString(R.string.app_name) + " Service";

            NotificationChannel chan = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

            Notification notification = notificationBuilder
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build();

            startForeground(101, notification);
        }
    }

    private void syncTaskFromServer() {
        getTaskFromServer();
    }


    /**
     * Same check as in CrewSyncService: any network in the CONNECTED state counts.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        if (netInfo != null) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("...... getTaskSerivce check this onCreete");
        // Promotion happens in onCreate, before the first start command arrives.
        startServiceOreoCondition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;

        // With no network or no extras, nothing is fetched. A START_STICKY restart can deliver a
        // null intent, which falls into that case.
        if (isNetworkAvailable()) {
            if (intent != null && intent.getExtras() != null) {
                isRemove = intent.getExtras().getBoolean(REMOVE_TASK, false);
                Logger.e("...... getTaskSerivce check this onStartCommand");
                syncTaskFromServer();
            }
        }
        return Service.START_STICKY;
    }

}
