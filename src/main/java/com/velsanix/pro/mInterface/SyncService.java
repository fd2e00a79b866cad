/*
 * Each pass reads the next stored task and turns it into an update request holding one issue. The
 * issue carries status, dates, project, custom fields chosen by task type and frequency, encoded
 * before and after images and the client signature. The request is sent through Retrofit with a
 * userid header. A shared preference flag marks a run in progress; the end points of a run clear
 * it and call stopSelf, and onHandleIntent waits on it. On API 26 and above the service first goes
 * foreground with the same channel and notification id 101 as NotificationService. When
 * Constant.isLocal is set, tasks are only marked synced locally.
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

/**
 * Uploads locally stored tasks to the server one at a time. Each successful upload starts the
 * next until the database returns no task; a failed upload ends the run. The work runs from onCreate, not
 * onHandleIntent.
 */
public class SyncService extends IntentService {

    /**
     * Set to true before each upload; the success callback takes its crew branch when it is true,
     * and the washroom check also requires it.
     */
    private boolean isCrew = false;
    /**
     * Holds the task of the upload in flight; the Retrofit callback reads it to mark that task,
     * and onHandleIntent treats a non-null value as a run having started.
     */
    private TaskData taskData;

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public SyncService() {
        super(SyncService.class.getName());
    }

    /**
     * Same foreground setup as NotificationService: on API 26 and above an app-named channel is
     * created and notification 101, with empty title and text, is shown.
     */
    private void forground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
            String channelName = getString(R.string.app_name) + " Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setContentTitle("")
                    .setContentText("").build();
            startForeground(101, notification);
        }
    }

    /**
     * A shared preference flag guards against overlapping sync runs. It is cleared when no task
     * is left to upload or when a run ends early, for example with no network or a failed upload,
     * so later calls can start a new run.
     */
    private void syncTaskToServer() {

        boolean isSyncingProcessGoingOn = Preferences.isSyncingProcessGoingOn(getApplicationContext());
        if (!isSyncingProcessGoingOn) {
            Preferences.setSyncingProcessGoingOn(getApplicationContext(), true);
            // Only a caller that finds the flag clear starts the chain. A call while the flag is
            // set does nothing, so this instance keeps a null taskData and onHandleIntent returns
            // at once.
            uploadTaskProcess();
        }
    }

    /**
     * Sends at most one task per call. The next call comes from the success callback, or directly
     * in local mode, so pending tasks go out in sequence until the database returns null.
     */
    private void uploadTaskProcess() {

        // Without a network the run ends: the syncing flag is cleared and the service stops.
        if (!isNetworkAvailable()) {
            Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
            stopSelf();
            return;
        }
        Preferences.getUserType(getApplicationContext());
        taskData = null;
        taskData = DatabaseCommands.getTaskAllInfo();
        isCrew = true;
        // An empty queue is the normal end of a run: the flag is cleared, a REFRESH_NFC_TASK
        // broadcast is sent, and the service stops.
        if (taskData == null) {
            Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
            sendBroadcast(new Intent(Constant.REFRESH_NFC_TASK));
            stopSelf();
            return;
        }
        RequestUpdateCustomField mRequestJSON = new RequestUpdateCustomField();
        ArrayList<com.velsanix.pro.model.IssueModel> mData = new ArrayList<>();
        com.velsanix.pro.model.IssueModel mEachIssue = new com.velsanix.pro.model.IssueModel();
        mEachIssue.setId(taskData.getTask_id());

        // Status 5 is sent when the user recorded an end date and 2 otherwise; for example, a task
        // with an end date but no start date is still sent as 5.
        long status_id = taskData.getEnd_date_user() == null ? 2 : 5;
        mEachIssue.setStatus_id(status_id);
        mEachIssue.setStart_date(MyUtils.getMyDateOnly(taskData.getStart_date()));
        mEachIssue.setDue_date(MyUtils.getMyDateOnly(taskData.getDue_date()));
        // For type 4 a completed task takes today's date as its due date, and its description is
        // sent with empty notes; other types send their notes and no description.
        if (taskData.getType_id() == 4) {

            if (mEachIssue.getStatus_id() == 5) {
                mEachIssue.setDue_date(MyUtils.getCurrentDate());
            }

            mEachIssue.setDescription(taskData.getDescription());
            mEachIssue.setNotes("");

        } else {
            mEachIssue.setNotes(taskData.getNotes());
        }

        ProjectModel projectModel = new ProjectModel();
        projectModel.setId(taskData.getProject_id());
        projectModel.setName(taskData.getProject_name());
        mEachIssue.setProject(projectModel);

        // Crew count, location and area are sent for every task, with ids, names and values taken
        // from the stored task.
        ArrayList<DetailModel> mCustomField = new ArrayList<>();

        DetailModel mNoOfCrewModel = new DetailModel();
        mNoOfCrewModel.setId((taskData.getNo_of_crew_id()));
        mNoOfCrewModel.setName(taskData.getNo_of_crew_name());
        mNoOfCrewModel.setValue(taskData.getNo_of_crew_value());
        mCustomField.add(mNoOfCrewModel);

        DetailModel location_id = new DetailModel();
        location_id.setId(taskData.getLocation_id());
        location_id.setName(taskData.getLocation_name());
        location_id.setValue(taskData.getLocation());
        mCustomField.add(location_id);

        DetailModel area_id = new DetailModel();
        area_id.setId(taskData.getArea_id());
        area_id.setName(taskData.getArea_name());
        area_id.setValue(taskData.getArea());
        mCustomField.add(area_id);

        if (taskData.getType_id() == 4) {
            // The Response_DateTime field, id 40, is added only for a type 4 task still in status
            // 2 with no stored response time. Its value is the user's start time, or the current
            // time when none was recorded.
            if (mEachIssue.getStatus_id() == 2 && taskData.getResponse_datetime() == null) {
                DetailModel response_datetime = new DetailModel();
                response_datetime.setId(40);
                response_datetime.setName("Response_DateTime");
                if (taskData.getStart_date_user() != null) {
                    DateFormat df = new DateFormat();
                    // DateFormat.format is static and returns a CharSequence, hence
                    // String.valueOf; the pattern gives 24-hour time, so 2:05:09 PM becomes
                    // 14:05:09.
                    String date = String.valueOf(df.format("yyyy-MM-dd HH:mm:ss", taskData.getStart_date_user()));
                    response_datetime.setValue(date);
                } else {
                    response_datetime.setValue(MyUtils.getCurrentTimeStamp());
                }
                mCustomField.add(response_datetime);
            }

            // Status 5 implies a non-null end date, so the end timestamp value is derived from it;
            // the field's id and name come from the stored task.
            if (mEachIssue.getStatus_id() == 5) {
                DetailModel end_timeStamp = new DetailModel();
                end_timeStamp.setId(taskData.getEnd_timestamp_id());
                end_timeStamp.setName(taskData.getEnd_timestamp_name());
                end_timeStamp.setValue(MyUtils.getmTimeFromDate(taskData.getEnd_date_user()));
                mCustomField.add(end_timeStamp);
            }

            // A local status of 1 adds ActualStart_Timestamp, id 10. Its value is the user's start
            // time or, if none, the current time without seconds; types 1 and 2 below add the same
            // field under their own conditions.
            if (taskData.getLocalStatusId() == 1) {

                DetailModel issueModel = new DetailModel();
                issueModel.setId(10);
                issueModel.setName("ActualStart_Timestamp");

                if (taskData.getStart_date_user() != null) {
                    DateFormat df = new DateFormat();
                    String date = String.valueOf(df.format("yyyy-MM-dd HH:mm:ss", taskData.getStart_date_user()));
                    issueModel.setValue(date);
                } else {
                    issueModel.setValue(MyUtils.getCurrentTimeStampWithoutSecond());
                }

                mCustomField.add(issueModel);
            }
        }

        // Type 1 adds the start timestamp under the same local status 1 rule.
        if (taskData.getType_id() == 1 && taskData.getLocalStatusId() == 1) {
            DetailModel issueModel = new DetailModel();
            issueModel.setId(10);
            issueModel.setName("ActualStart_Timestamp");

            if (taskData.getStart_date_user() != null) {
                DateFormat df = new DateFormat();
                String date = String.valueOf(df.format("yyyy-MM-dd HH:mm:ss", taskData.getStart_date_user()));
                issueModel.setValue(date);
            } else {
                issueModel.setValue(MyUtils.getCurrentTimeStampWithoutSecond());
            }
            mCustomField.add(issueModel);
        }

        // Frequency is compared ignoring case, so the toLowerCase calls do not change the result;
        // "device" adds the Unit field, id 44, carrying the stored unit.
        if (taskData.getType_id() == 2 && taskData.getFrequency() != null) {

            // A type 2 task with no frequency adds none of these fields, as in the washroom
            // branch below.
            if (taskData.getFrequency().toLowerCase().equalsIgnoreCase("device")) {
                DetailModel issueModel = new DetailModel();
                issueModel.setId(44);
                issueModel.setName("Unit");
                issueModel.setValue(taskData.getUnit());
                mCustomField.add(issueModel);
            }

            // A QRCode task can carry both timestamps: the start one when local status is 1, and
            // the end one, id 9, when status is 5.
            if ((taskData.getFrequency().toLowerCase().equalsIgnoreCase("QRCode")) && taskData.getLocalStatusId() == 1) {
                DetailModel issueModel = new DetailModel();
                issueModel.setId(10);
                issueModel.setName("ActualStart_Timestamp");

                if (taskData.getStart_date_user() != null) {
                    DateFormat df = new DateFormat();
                    String date = String.valueOf(df.format("yyyy-MM-dd HH:mm:ss", taskData.getStart_date_user()));
                    issueModel.setValue(date);
                } else {
                    issueModel.setValue(MyUtils.getCurrentTimeStampWithoutSecond());
                }
                mCustomField.add(issueModel);
            }

            // Because status 5 requires a non-null end date, the value here comes from that date,
            // formatted as above.
            if ((taskData.getFrequency().toLowerCase().equalsIgnoreCase("QRCode")) && mEachIssue.getStatus_id() == 5) {
                DetailModel issueModel = new DetailModel();
                issueModel.setId(9);
                issueModel.setName("ActualEnd_Timestamp");
                if (taskData.getEnd_date_user() != null) {
                    DateFormat df = new DateFormat();
                    String date = String.valueOf(df.format("yyyy-MM-dd HH:mm:ss", taskData.getEnd_date_user()));
                    issueModel.setValue(date);
                } else {
                    issueModel.setValue(MyUtils.getCurrentTimeStampWithoutSecond());
                }
                mCustomField.add(issueModel);
            }
        }

        // isCrew was set true earlier in this call, so the washroom case depends on frequency and
        // local status alone; a local status of 1 adds the start timestamp as in the other types.
        if (isCrew && taskData.getType_id() == 2 && taskData.getFrequency() != null && taskData.getFrequency().toLowerCase().equalsIgnoreCase("washroom")) {
            if (taskData.getLocalStatusId() == 1) {
                DetailModel issueModel = new DetailModel();
                issueModel.setId(10);
                issueModel.setName("ActualStart_Timestamp");
                if (taskData.getStart_date_user() != null) {
                    DateFormat df = new DateFormat();
                    String date = String.valueOf(df.format("yyyy-MM-dd HH:mm:ss", taskData.getStart_date_user()));
                    issueModel.setValue(date);
                } else {
                    issueModel.setValue(MyUtils.getCurrentTimeStampWithoutSecond());
                }
                mCustomField.add(issueModel);
            }
        }

        mEachIssue.setCustom_fields(mCustomField);


        // Before images are listed ahead of after images; each is read from its stored path
        // through MyUtils.getEncodedImage and tagged BEFORE or AFTER.
        ArrayList<ImageModel> images = new ArrayList<>();
        List<com.velsanix.pro.model.image.ImageModel> imagesSyncBefore = DatabaseCommands.getImagesSync(taskData.getTask_id(), "Before");
        List<com.velsanix.pro.model.image.ImageModel> imagesSyncAfter = DatabaseCommands.getImagesSync(taskData.getTask_id(), "After");

        for (int k = 0; k < imagesSyncBefore.size(); k++) {
            ImageModel imageSendModel = new ImageModel();
            imageSendModel.setImage(MyUtils.getEncodedImage
                    (imagesSyncBefore.get(k).getImage_path()));
            imageSendModel.setType("Before".toUpperCase());
            images.add(imageSendModel);
        }
        for (int k = 0; k < imagesSyncAfter.size(); k++) {
            ImageModel imageSendModel = new ImageModel();
            imageSendModel.setImage(MyUtils.getEncodedImage
                    (imagesSyncAfter.get(k).getImage_path()));
            imageSendModel.setType("After".toUpperCase());
            images.add(imageSendModel);
        }
        mEachIssue.setImages(images);

        // The signature is sent as a one-element list only when a path is stored; otherwise the
        // field is left unset.
        if (taskData.getClient_sign() != null) {
            ArrayList<ImageModel> client_sign = new ArrayList<>();
            ImageModel imageSendModel = new ImageModel();
            imageSendModel.setImage(MyUtils.getEncodedImage
                    (taskData.getClient_sign()));
            client_sign.add(imageSendModel);
            mEachIssue.setClient_sign(client_sign);
        }
        // A null or whitespace-only name is sent as an empty string, so client_name is always set.
        if (taskData.getClient_name() != null && taskData.getClient_name().trim().length() > 0) {
            mEachIssue.setClient_name(taskData.getClient_name());
        } else {
            mEachIssue.setClient_name("");
        }

        mData.add(mEachIssue);
        mRequestJSON.setIssues(mData);

        Gson gson = new Gson();
        // This log line holds the whole request, including every encoded image.
        Logger.e("@@@@@ mRequestJSON : " + gson.toJson(mRequestJSON));
        Logger.e("@@@@@ mRequestJSON : " + "Start date user : " + taskData.getStart_date_user() + " End date user : " + taskData.getEnd_date_user() + " TodayStartDate :" + taskData.getToday_start_date_user());

        // In local mode nothing is sent. The task is marked synced first, then the next call runs
        // straight away on the same stack, one level deeper for each pending task.
        if (Constant.isLocal) {
            DatabaseCommands.updateTaskSyncStatusWhenSyncedToServerForTaskId(taskData.getTask_id(), taskData.isIs_start_task_sync());
            uploadTaskProcess();
        } else {
            ArrayList<HeaderData> mData2 = new ArrayList<>();
            HeaderData mHeaderData = new HeaderData();
            // The userid header carries the stored user id, turned into a string by concatenation.
            mHeaderData.setKeyName("userid");
            mHeaderData.setValueName(Preferences.getUserId(getApplicationContext()) + "");

            mData2.add(mHeaderData);
            VelsaNixAppService updateIssue = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://tasks-api.example/api/v1/", true, mData2);
            Call<LoginResponse> call = updateIssue.updateIssue(mRequestJSON);
            // the service declares a LoginResponse call, while the body is read as a TaskListResponse
            call.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
                @Override
                public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {

                    if (response.isSuccessful()) {
                        Logger.e("@@@@@ mRequestJSON Sucessfull Upload");
                        // isCrew is always true by this point, so this branch runs. The task is
                        // marked synced along with its start date, its before and after images get
                        // the status "local", and the sync time is saved.
                        if (isCrew) {
                            DatabaseCommands.updateTaskSyncStatusWhenSyncedToServerForTaskId(taskData.getTask_id(), taskData.isIs_start_task_sync(), taskData.getStart_date_user());

                            Logger.e("@@@@@ AA : " + taskData.getTask_id());
                            DatabaseCommands.updateAllTaskImage(taskData.getTask_id(), "Before", "local");
                            DatabaseCommands.updateAllTaskImage(taskData.getTask_id(), "After", "local");
                            Preferences.setSyncDateTime(getApplicationContext(), MyUtils.getCurrentTimeStamp());
                        } else {
                            DatabaseCommands.updateSVTaskSyncStatusWhenSyncedToServerForTaskId(taskData.getTask_id());
                        }
                        // The sync time is saved on both branches here, so the crew branch writes
                        // it twice.
                        Preferences.setSyncDateTime(getApplicationContext(), MyUtils.getCurrentTimeStamp());
                        // Retrofit on Android delivers callbacks on the main thread, so the next
                        // task, including its image encoding, is built there.
                        uploadTaskProcess();

                    } else {

                        try {
                            Logger.e("@@@@@Unsuccessfull");
                            // On an HTTP error the task stays unmarked and the run ends, so it
                            // is sent again on a later sync. The error body is parsed but not used.
                            Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
                            stopSelf();

                            String responseError = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseError)) {
                                Gson gson = new Gson();
                                LoginResponse errorException = gson.fromJson(responseError, LoginResponse.class);

                            }
                        } catch (Exception e) {
                            // The flag is cleared and stopSelf called before the error body is
                            // read, so an exception while reading is only printed and the run
                            // still ends.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TaskListResponse> call, Throwable t) {
                    Logger.e("@@@@@Unsuccessfull" + t.getLocalizedMessage());
                    // A network failure also ends the run; the task is sent again on a later sync.
                    Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
                    stopSelf();
                }
            });
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or a
     * null network list gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();

        if (allNetworkInfo != null)
            for (int i = 0; i < allNetworkInfo.length; i++) {
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Going foreground comes first, so it happens even when no sync starts.
        forground();
        Logger.e("@@@@@@ Service onCreate");
        // With no network at start the flag is left unchanged and taskData stays null, so
        // onHandleIntent returns at once and the service stops without uploading.
        if (isNetworkAvailable()) {
            syncTaskToServer();
        }
    }

    @Override
    public void onDestroy() {
        // The syncing flag is not touched here; only the end points of a run clear it.
        super.onDestroy();
        Logger.e("@@@@@@ Service onDestroy");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The IntentService worker thread does no sync work; uploads run from onCreate and
        // Retrofit callbacks. The service stops when this returns, so it waits here while that run
        // is uploading; the run clears the flag when it ends.
        Logger.e("@@@@@@ Service onHandleIntent");
        // A null taskData means this instance fetched nothing or the queue ran out, so there is
        // nothing to wait for; an interrupt also ends the wait.
        while (taskData != null && Preferences.isSyncingProcessGoingOn(getApplicationContext())) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
