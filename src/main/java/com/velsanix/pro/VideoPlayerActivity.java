/*
 * Plays a video from a URI string passed in the intent under TAG_VIDEO, with standard media
 * controls. A progress dialog stays up until the player is prepared, and the activity finishes
 * when playback completes. The playback position is saved in onSaveInstanceState and restored in
 * onRestoreInstanceState. onPrepared then seeks to that position, so a recreated activity resumes
 * where it stopped.
 */
package com.velsanix.pro;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Logger;

public class VideoPlayerActivity extends BaseActivity {

    /**
     * Intent extra key for the video URI string.
     */
    public static String TAG_VIDEO = "video_url";

    private String fileName = "";
    /**
     * Playback position in milliseconds; it is 0 on a fresh start and set from the saved state on
     * recreation.
     */
    private int position = 0;
    private VideoView videoview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoview = (VideoView) findViewById(R.id.VideoView);
        if (getIntent().getExtras() != null)
            fileName = getIntent().getExtras().getString(TAG_VIDEO);
        Logger.e("Video File: " + fileName);
        showProgressDialog();
        try {

            Uri video = Uri.parse(fileName);
            videoview.setVideoURI(video);
            // Puts the video surface above the window so it is not hidden by the layout.
            videoview.setZOrderOnTop(true);
            videoview.setZOrderMediaOverlay(true);
            MediaController mediacontroller = new MediaController(VideoPlayerActivity.this);
            mediacontroller.setAnchorView(videoview);
            videoview.setMediaController(mediacontroller);

        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        videoview.requestFocus();
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // Returning false leaves the error to VideoView, which shows its default error dialog;
        // dismissing that dialog calls the completion listener, which finishes the activity.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });


        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                dismissProgressDialog();
                // Seeks to the restored position before starting; both branches start playback the
                // same way.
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

        // Stores the current position in milliseconds and pauses, so onPrepared can resume from it
        // after recreation.
        savedInstanceState.putInt("Position", videoview.getCurrentPosition());
        videoview.pause();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Lets the sensor choose any orientation; if a rotation recreates the activity, the saved
        // position carries over.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
