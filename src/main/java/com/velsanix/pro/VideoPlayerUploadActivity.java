/*
 * Plays a training video and, once it has been watched to the end, reports the completion to the
 * server. onCreate takes a TrainingModel from the intent extras and builds the video URI from its
 * url and filename. The error listener sets isError and the completion listener reads it. If
 * playback ended without error and the activity was not opened in update mode, postWebService
 * sends user_id, training_id and count headers. On success, it returns the model to the caller
 * with RESULT_OK and finishes.
 */
package com.velsanix.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.TrainingModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayerUploadActivity extends BaseActivity {

    /**
     * Extra key for the TrainingModel on input, and for the same model in the result intent.
     */
    public static String TAG_VIDEO_DATA = "video_data";
    /**
     * Extra key for the update flag; a missing key gives false.
     */
    public static String TAG_UPDATE = "isUpdate";
    private TrainingModel item;
    private int position = 0;
    private VideoView videoview;
    private String fileName = "";
    /**
     * When true, finishing the video only closes the activity and sends nothing to the server.
     */
    private boolean isUpdate = false;
    /**
     * Set by the error listener so that the completion listener, which VideoView also calls after
     * its error dialog, does not report a failed playback as watched.
     */
    private boolean isError = false;


    /**
     * All data is sent as request headers built from the current user and the training item.
     */
    private void postWebService() {
        MyUtils.getCurrentTimeOnly();
        showProgressDialog();

        ArrayList<HeaderData> headerDataArrayList = new ArrayList<HeaderData>();
        HeaderData hData = new HeaderData();
        hData.setKeyName("user_id");
        hData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerDataArrayList.add(hData);

        HeaderData hData1 = new HeaderData();
        hData1.setKeyName("training_id");
        hData1.setValueName(String.valueOf(item.getTraining_id()));
        headerDataArrayList.add(hData1);


        Preferences.getTrainingCount(getApplicationContext());

        HeaderData hData2 = new HeaderData();
        hData2.setKeyName("count");
        // The count header is always sent as 1.
        hData2.setValueName(String.valueOf(1));
        headerDataArrayList.add(hData2);

        Gson son = new Gson();
        // Logs the header list as JSON for debugging.
        Logger.e("@@@@@@@@" + son.toJson(headerDataArrayList));
        VelsaNixAppService taskAppService = ServiceGenerator.createService(
                getApplicationContext(),
                VelsaNixAppService.class,
                "https://pro.tasks.example/v3/pro/",
                true,
                headerDataArrayList
        );
        Call<LoginResponse> call = taskAppService.postVideoToServer();
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());

                // On success, the server message is shown and the training item is returned in the
                // result intent so the caller knows which training was completed.
                if (response.isSuccessful()) {
                    //Training Message
                    LoginResponse loginResponse = response.body();
                    Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra(TAG_VIDEO_DATA, item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Codes in Constant.mErrorCode get the internet-down toast; other failures
                    // show the message parsed from the error body, and the activity stays open in
                    // both cases.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {

                        // Any exception from reading or parsing the error body is only printed, so
                        // no message appears.
                        try {

                            Logger.e("@@@Unsuccessfull");

                            String mString = response.errorBody().string();
                            if (!TextUtils.isEmpty(mString)) {
                                //parse the string and extract Error Message
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(mString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // On a transport failure, the user gets the internet-down toast and the activity stays
            // open.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
                Logger.e("@@@@ FAILURE : " + t.getMessage());
                showInternetDownToast();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoview = (VideoView) findViewById(R.id.VideoView);

        // The intent must carry extras holding the training item; the update flag is optional.
        item = (TrainingModel) getIntent().getExtras().getSerializable(TAG_VIDEO_DATA);
        isUpdate = getIntent().getExtras().getBoolean(TAG_UPDATE, false);
        // The URI is plain concatenation with no separator added, so a url of "base/" and a
        // filename of "intro.mp4" give "base/intro.mp4".
        fileName = item.getTraining_url() + item.getTraining_filename();
        showProgressDialog();
        try {

            MediaController mediacontroller = new MediaController(VideoPlayerUploadActivity.this);
            mediacontroller.setAnchorView(videoview);
            Uri video = Uri.parse(fileName);
            videoview.setMediaController(mediacontroller);
            videoview.setVideoURI(video);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        videoview.requestFocus();
        // Posts the completion only after an error-free playback outside update mode; every other
        // case just finishes.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (!isError) {
                    if (!isUpdate) {
                        postWebService();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets VideoView show its error dialog, which then triggers the
                // completion listener with isError already set.
                isError = true;
                return false;
            }
        });

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                dismissProgressDialog();
                // Resumes from the saved position; both branches start playback the same way.
                videoview.seekTo(position);
                if (position == 0) {
                    videoview.start();
                } else {
                    videoview.start();
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads the key written in onSaveInstanceState.
        position = savedInstanceState.getInt("Position");
        videoview.seekTo(position);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saves the position in milliseconds and pauses, for onPrepared to resume from after
        // recreation.
        savedInstanceState.putInt("Position", videoview.getCurrentPosition());
        videoview.pause();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Allows any sensor orientation; a recreation caused by rotation resumes through the saved
        // position.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
