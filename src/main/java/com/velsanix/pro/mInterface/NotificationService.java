/*
 * Runs as a foreground service that keeps alerting while a "Service Request Received" notification
 * from this app is showing. onCreate puts the service in the foreground and starts
 * NotifyWithViberate. NotifyWithViberate reads the app's active notifications and plays the alert
 * sound and vibrates once when it finds a match. It then posts itself on the main-looper handler
 * to run again after ten seconds. A pass stops the service when no notification is active, or when
 * exactly one is active and it has some other non-null title. onDestroy clears the handler so no
 * queued pass runs after the service is gone.
 */
package com.velsanix.pro.mInterface;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;

public class NotificationService extends Service {
    /**
     * Carries the queued next poll pass; because it is bound to the main looper, every pass after
     * the first also runs on the main thread.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * Each call is one poll pass. On API 23 and above it either stops the service or queues the
     * next pass, so after the first call from onCreate the passes chain themselves through
     * pollHandler.
     */
    private void NotifyWithViberate() {

        final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // getActiveNotifications exists only from API 23, so on older devices this method does
        // nothing: no alert, no stop and no next pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            StatusBarNotification[] notifications = mNotifyMgr.getActiveNotifications();
            if (notifications.length > 0) {
                // When the only active notification has any other non-null title, the service
                // stops before any alert or reschedule. When that single one is titled "Service
                // Request Received" in any letter case, or has no title, control falls through to
                // the loop.
                if (notifications.length == 1 && notifications[0].getNotification().extras != null) {

                    if (notifications[0].getNotification().extras.getString(Notification.EXTRA_TITLE) != null && !notifications[0].getNotification().extras.getString(Notification.EXTRA_TITLE).equalsIgnoreCase("Service Request Received")) {
                        // The return skips queuing the next pass, so stopping here ends the
                        // polling chain.
                        if (isMyServiceRunning(NotificationService.class)) {
                            Intent intent2 = new Intent(VelsaNixApp.getAppContext(), NotificationService.class);
                            stopService(intent2);
                            return;
                        }
                    }
                }

                // The break after the first match limits each pass to one sound and one vibration,
                // however many matching notifications are active.
                for (int i = 0; i < notifications.length; i++) {
                    if (notifications[i].getNotification().extras != null) {
                        if (notifications[i].getNotification().extras.getString(Notification.EXTRA_TITLE) != null) {
                            if (notifications[i].getNotification().extras.getString(Notification.EXTRA_TITLE).equalsIgnoreCase("Service Request Received")) {
                                beep();
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                // VibrationEffect needs API 26; older devices use the long-based
                                // vibrate, and only when hasVibrator reports hardware.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else if (v.hasVibrator()) {
                                    v.vibrate(500);
                                }
                                break;
                            }
                        }
                    }
                }

                try {
                    // Queues the next pass 10000 ms from now, so the check repeats every ten
                    // seconds until a pass stops the service or onDestroy clears the handler.
                    pollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NotifyWithViberate();
                        }
                    }, 10000);
                } catch (Exception ignored) {

                }
            } else {

                // With no active notifications left, the service stops and no next pass is queued.
                if (isMyServiceRunning(NotificationService.class)) {
                    Intent intent2 = new Intent(VelsaNixApp.getAppContext(), NotificationService.class);
                    stopService(intent2);
                }

            }
        }
    }

    /**
     * Raises STREAM_MUSIC to its maximum before playing the raw alert sound, and sets the saved
     * volume back when the sound completes. Any failure, including a null player from create, is
     * swallowed.
     */
    private void beep() {
        try {

            final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            // save current volume and then set audio volume to maximum
            final int originalVolume =
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // The flags argument 0 changes the volume without showing volume UI or playing a
            // feedback sound.
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            // Addresses the raw alert resource by its numeric id under this app's package.
            Uri notificationSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alert);
            MediaPlayer mp = MediaPlayer.create(VelsaNixApp.getAppContext(), notificationSound);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Both steps run only when playback finishes, so the music stream stays at
                    // maximum for the whole sound and the player is freed afterwards.
                    player.release();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                }
            });
            mp.start();
        } catch (Exception ignored) {

        }

    }

    /**
     * On API 26 and above a notification needs a channel, so a channel keyed by the app name is
     * created before the service goes foreground with an empty notification under id 101. Below
     * API 26 the service stays a plain background service.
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
     * Compares the given class name with each entry from getRunningServices; returns true on the
     * first match and false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only by being started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Going foreground comes before the first pass, so the service is already foreground when
        // polling begins.
        forground();
        NotifyWithViberate();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so the queued next pass cannot
        // run after the service is destroyed.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
