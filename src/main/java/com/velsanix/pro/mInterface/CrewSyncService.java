/*
 * Uploads locally stored crew tasks to the server one at a time, from a service held in the
 * foreground. onCreate posts the notification and, when a network is up and no other run holds the
 * shared syncing preference flag, sets that flag and starts uploadTaskProcess. Each pass reads the
 * next pending task from DatabaseCommands and builds a one-issue request with status, dates,
 * custom fields, images and client signature. It sends the request with Retrofit, and each
 * successful reply marks the task synced and starts the next pass. onHandleIntent keeps the worker
 * thread busy while the flag stays set, so the service is not torn down mid-run.
 */
package com.velsanix.pro.mInterface;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.velsanix.pro.R;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.IssueModel;
import com.velsanix.pro.model.ProjectModel;
import com.velsanix.pro.model.Request.RequestUpdateCustomField;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.TaskListResponse;
import com.velsanix.pro.model.TaskData;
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

public class CrewSyncService extends IntentService {

    /**
     * The task being uploaded on the current pass. The asynchronous callback reads it again to
     * mark that same task synced, and onHandleIntent only waits while it is non-null.
     */
    private TaskData taskData;
    /**
     * Set to true on each pass before the task is read; the request building and the success
     * handler branch on it.
     */
    private boolean isCrew = false;

    /**
     * IntentService uses this name for its worker thread.
     */
    public CrewSyncService() {
        super(CrewSyncService.class.getName());
    }

    /**
     * On API 26 and later, creates a notification channel and promotes the service to the
     * foreground. On older versions it does nothing.
     */
    private void forground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and the visible channel name both come from the app name string, with
            // " Service" appended to the name.
            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);

            String channelName = getString(R.string.app_name) + " Service";

            NotificationChannel chan = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

            Notification notification = notificationBuilder
                    .setContentTitle("")
                    .setContentText("")
                    .build();

            // Notification id 101 with an empty title and text.
            startForeground(101, notification);
        }
    }

    /**
     * The shared preference flag keeps two sync runs from overlapping. It is cleared whenever a
     * run ends, whether the queue is drained or the run stops early.
     */
    private void syncTaskToServer() {
        // A check followed by a set on a preference, so a run already in progress makes this call
        // a no-op. onCreate is the caller shown here.
        if (!Preferences.isSyncingProcessGoingOn(getApplicationContext())) {
            Preferences.setSyncingProcessGoingOn(getApplicationContext(), true);
            uploadTaskProcess();
        }
    }

    /**
     * Recursive loop: each successful call calls back in to take the next pending task. It ends
     * when the database returns no task, the network is down, or an upload does not succeed.
     */
    private void uploadTaskProcess() {

        // If the network is down, this clears the syncing flag and stops the service.
        if (!isNetworkAvailable()) {
            Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
            stopSelf();
            return;
        }

        Preferences.getUserType(getApplicationContext());
        // Returns the next task still waiting to be synced, or null when none is left.
        taskData = DatabaseCommands.getTaskAllInfoCrew();
        isCrew = true;
        // Queue drained: the flag is cleared and REFRESH_NFC_TASK is broadcast so listeners can
        // reload before the service stops.
        if (taskData == null) {
            Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
            sendBroadcast(new Intent(Constant.REFRESH_NFC_TASK));
            stopSelf();
            return;
        }


        // Each request carries exactly one issue, built from the current task row.
        RequestUpdateCustomField requestUpdateCustomField = new RequestUpdateCustomField();
        ArrayList<IssueModel> issuesArrayList = new ArrayList<>();

        IssueModel issueModel = new IssueModel();
        issueModel.setId(taskData.getTask_id());

        // The status comes from the user end date alone. For example, a task with end_date_user
        // set is sent with status 5, and one without it is sent with status 2.
        if (taskData.getEnd_date_user() == null) {
            issueModel.setStatus_id(2);         // IN PROCESS
        } else {
            issueModel.setStatus_id(5);     // COMPLETED
        }

        // Both dates pass through MyUtils.getMyDateOnly before they are sent. A completed type 4
        // task then has its due date replaced by the current date.
        issueModel.setStart_date(MyUtils.getMyDateOnly(taskData.getStart_date()));
        issueModel.setDue_date(MyUtils.getMyDateOnly(taskData.getDue_date()));

        // Type 4 tasks send the description with empty notes. Every other type sends only the
        // stored notes.
        if (taskData.getType_id() == 4) {
            if (issueModel.getStatus_id() == 5) {
                issueModel.setDue_date(MyUtils.getCurrentDate());
            }
            issueModel.setDescription(taskData.getDescription());
            issueModel.setNotes("");
        } else {
            issueModel.setNotes(taskData.getNotes());
        }
        ProjectModel projectModel = new ProjectModel();
        projectModel.setId(taskData.getProject_id());
        projectModel.setName(taskData.getProject_name());
        issueModel.setProject(projectModel);


        // Three base details are always sent, in this order: crew count, location and area. Each
        // takes its id, name and value from the task row.
        ArrayList<DetailModel> detailsArrayList = new ArrayList<>();

        DetailModel d = new DetailModel();
        d.setId(taskData.getNo_of_crew_id());
        d.setName(taskData.getNo_of_crew_name());
        d.setValue(taskData.getNo_of_crew_value());
        detailsArrayList.add(d);


        d = new DetailModel();
        d.setId(taskData.getLocation_id());
        d.setName(taskData.getLocation_name());
        d.setValue(taskData.getLocation());
        detailsArrayList.add(d);


        d = new DetailModel();
        d.setId(taskData.getArea_id());
        d.setName(taskData.getArea_name());
        d.setValue(taskData.getArea());
        detailsArrayList.add(d);

        // Response_DateTime
        // RESPONSE  MEANS starttask ( IN PROCESS )

        if (taskData.getType_id() == 4) {
            // The detail with id 40 named Response_DateTime is sent only while the task is in
            // process and has no response time yet. Its value is the user start time formatted
            // yyyy-MM-dd HH:mm:ss, or the current timestamp when that is null.
            if (issueModel.getStatus_id() == 2 && taskData.getResponse_datetime() == null) {

                d = new DetailModel();
                d.setId(40);
                d.setName("Response_DateTime");
                if (taskData.getStart_date_user() != null) {
                    DateFormat df = new DateFormat();
                    d.setValue(String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", taskData.getStart_date_user())));
                } else {
                    d.setValue(MyUtils.getCurrentTimeStamp());
                }
                detailsArrayList.add(d);

            }
            // For a completed type 4 task, the end timestamp detail uses the field id and name
            // stored on the task. Its value comes from getmTimeFromDate on end_date_user.
            if (issueModel.getStatus_id() == 5) {

                d = new DetailModel();
                d.setId(taskData.getEnd_timestamp_id());
                d.setName(taskData.getEnd_timestamp_name());
                d.setValue(MyUtils.getmTimeFromDate(taskData.getEnd_date_user()));
                detailsArrayList.add(d);

            }

            // When localStatusId is 1, an ActualStart_Timestamp detail with id 10 is added. If
            // there is no user start time it falls back to the current time without seconds,
            // unlike the Response_DateTime fallback. Example: an in-process type 4 task with no
            // response time and localStatusId 1 sends five details.
            if (taskData.getLocalStatusId() == 1) {
                d = new DetailModel();
                d.setId(10);
                d.setName("ActualStart_Timestamp");
                if (taskData.getStart_date_user() != null) {
                    DateFormat df = new DateFormat();
                    d.setValue(String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", taskData.getStart_date_user())));
                } else {
                    d.setValue(MyUtils.getCurrentTimeStampWithoutSecond());
                }
                detailsArrayList.add(d);
            }

        }
        // Type 1 tasks follow the same ActualStart_Timestamp rule as type 4.
        if (taskData.getType_id() == 1) {
            if (taskData.getLocalStatusId() == 1) {
                d = new DetailModel();
                d.setId(10);
                d.setName("ActualStart_Timestamp");
                if (taskData.getStart_date_user() != null) {
                    DateFormat df = new DateFormat();
                    d.setValue(String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", taskData.getStart_date_user())));
                } else {
                    d.setValue(MyUtils.getCurrentTimeStampWithoutSecond());
                }
                detailsArrayList.add(d);


            }
        }

        // For type 2 tasks whose frequency is "device" in any letter case, the unit is sent as
        // detail 44 named Unit. A null frequency skips it.
        if (taskData.getType_id() == 2) {
            if (taskData.getFrequency() != null && taskData.getFrequency().toLowerCase().equalsIgnoreCase("device")) {
                d = new DetailModel();
                d.setId(44);
                d.setName("Unit");
                d.setValue(taskData.getUnit());

                detailsArrayList.add(d);
            }

        }

        // Type 2 tasks with frequency "washroom" and localStatusId 1 add the same
        // ActualStart_Timestamp detail as above.
        if (isCrew && taskData.getType_id() == 2) {
            if (taskData.getFrequency() != null && taskData.getFrequency().toLowerCase().equalsIgnoreCase("washroom") && taskData.getLocalStatusId() == 1) {

                d = new DetailModel();
                d.setId(10);
                d.setName("ActualStart_Timestamp");
                if (taskData.getStart_date_user() != null) {
                    DateFormat df = new DateFormat();
                    d.setValue(String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", taskData.getStart_date_user())));
                } else {
                    d.setValue(MyUtils.getCurrentTimeStampWithoutSecond());
                }
                detailsArrayList.add(d);
            }
        }

        issueModel.setCustom_fields(detailsArrayList);
        ArrayList<ImageModel> imageModelArrayList = new ArrayList<>();
        ImageModel imageModel;
        // Images are read per tag and sent Before first, then After, with the types "BEFORE" and
        // "AFTER". Each file path is turned into the payload by MyUtils.getEncodedImage.
        List<com.velsanix.pro.model.image.ImageModel> listBeforeImage = DatabaseCommands.getImagesSyncCrew(taskData.getTask_id(), "Before");
        List<com.velsanix.pro.model.image.ImageModel> listAfterImage = DatabaseCommands.getImagesSyncCrew(taskData.getTask_id(), "After");
        for (int i = 0; i < listBeforeImage.size(); i++) {
            imageModel = new ImageModel();
            imageModel.setImage(MyUtils.getEncodedImage(listBeforeImage.get(i).getImage_path()));
            imageModel.setType("Before".toUpperCase());
            imageModelArrayList.add(imageModel);
        }
        for (int i = 0; i < listAfterImage.size(); i++) {
            imageModel = new ImageModel();
            imageModel.setImage(MyUtils.getEncodedImage(listAfterImage.get(i).getImage_path()));
            imageModel.setType("After".toUpperCase());
            imageModelArrayList.add(imageModel);
        }

        issueModel.setImages(imageModelArrayList);

        // A signature is attached only when its path is non-null, as a one-element list with no
        // type set.
        if (taskData.getClient_sign() != null) {
            ArrayList<ImageModel> clientSignList = new ArrayList<>();
            ImageModel imageModel1 = new ImageModel();
            imageModel1.setImage(MyUtils.getEncodedImage(taskData.getClient_sign()));
            clientSignList.add(imageModel1);
            issueModel.setClient_sign(clientSignList);
        }

        // A null or blank client name is sent as an empty string, so the field is always filled.
        if (taskData.getClient_name() != null && taskData.getClient_name().trim().length() > 0) {
            issueModel.setClient_name(taskData.getClient_name());
        } else {
            issueModel.setClient_name("");
        }


        issuesArrayList.add(issueModel);
        requestUpdateCustomField.setIssues(issuesArrayList);

        // Logs the whole request, including the encoded images.
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(requestUpdateCustomField));
        Logger.e("@@@@@ mRequestJSON : Start date user : " + taskData.getStart_date_user() + " End date user : " + taskData.getEnd_date_user() + " TodayStartDate :" + taskData.getToday_start_date_user());


        // In local mode the task is marked synced without any network call, and the method
        // recurses at once. Each pending task adds a stack frame until the database returns null.
        if (Constant.isLocal) {
            DatabaseCommands.updateTaskSyncStatusWhenSyncedToServerForTaskIdCrew(taskData.getTask_id(), taskData.isIs_start_task_sync());
            uploadTaskProcess();
        } else {

            // The request carries a single userid header holding the stored user id.
            ArrayList<HeaderData> mHeaderData = new ArrayList<>();
            HeaderData headerData = new HeaderData();
            headerData.setKeyName("userid");
            headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
            mHeaderData.add(headerData);

            // Builds the service for the issue API base address, with the flag true and the userid
            // header, and prepares the updateIssue call with the built request.
            Call<LoginResponse> call = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://washroomapi.taskhub.example/api/v1/", true, mHeaderData)
                    .updateIssue(requestUpdateCustomField);
            // The callback is declared for TaskListResponse while the call returns LoginResponse,
            // so a raw cast bridges the two generic types.
            call.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
                @Override
                public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                    if (response.isSuccessful()) {
                        Logger.e("@@@@@ mRequestJSON Sucessfull Upload");

                        // On success, the task is marked synced with its start-task-sync flag and
                        // user start date. Both image tags are updated with "local", and the sync
                        // time is saved.
                        if (isCrew) {
                            DatabaseCommands.updateTaskSyncStatusWhenSyncedToServerForTaskIdCrew(taskData.getTask_id(), taskData.isIs_start_task_sync(), taskData.getStart_date_user());
                            Logger.e("@@@@@ AA : " + taskData.getTask_id());
                            DatabaseCommands.updateAllTaskImageCrew(taskData.getTask_id(), "Before", "local");
                            DatabaseCommands.updateAllTaskImageCrew(taskData.getTask_id(), "After", "local");
                            Preferences.setSyncDateTime(getApplicationContext(), MyUtils.getCurrentTimeStamp());
                        } else {
                            DatabaseCommands.updateSVTaskSyncStatusWhenSyncedToServerForTaskId(taskData.getTask_id());
                        }

                        Preferences.setSyncDateTime(getApplicationContext(), MyUtils.getCurrentTimeStamp());

                        // The flag stays set across the chain of uploads, so another run cannot
                        // start until this one ends.
                        uploadTaskProcess();
                    } else {
                        try {
                            Logger.e("@@@@@Unsuccessfull");
                            // The run ends here. A task the server rejects stays unsynced and is
                            // sent again on the next sync run.
                            Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
                            stopSelf();
                            // The error body is read only after the flag is cleared and the
                            // service is told to stop. A failure while reading or parsing it is
                            // caught, and the run has already ended.
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse responce = gson.fromJson(error, LoginResponse.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TaskListResponse> call, Throwable t) {
                    Logger.e("@@@@@Unsuccessfull" + t.getLocalizedMessage());
                    // Network failure ends the run; the task is sent again on the next sync run.
                    Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
                    stopSelf();
                }

            });
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing manager or a null network
     * array gives false.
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
    public void onCreate() {
        super.onCreate();
        // The service is put in the foreground before any sync work starts.
        forground();
        Logger.e("@@@@@@ Service onCreate");
        // Sync runs only if a network is up when the service is created. Otherwise the service
        // stops once onHandleIntent returns.
        if (isNetworkAvailable()) {
            syncTaskToServer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("@@@@@@ Service onDestroy");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.e("@@@@@@ Service onHandleIntent");
        // IntentService stops the service when this returns, so it waits here while the run that
        // onCreate started is uploading; the run clears the flag when it ends.
        while (taskData != null && Preferences.isSyncingProcessGoingOn(getApplicationContext())) {
            // Polls every 500 ms. An interrupt ends the wait and returns at once.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
