/*
 * Turns incoming push messages into either in-app alerts or system notifications. Both entry
 * points, handleIntent with the raw intent extras and onMessageReceived with the message's data
 * map, stop at once unless Preferences.isRemember is true, then render the payload as JSON and
 * parse it with Gson into a NotificationModel. Each checks whether the app is in the foreground
 * and branches on the model's notification type. Some foreground types play a tone, vibrate and
 * send two in-package broadcasts, the second carrying the model to IncomingReceiver; the remaining
 * types, and background delivery, go to sendNotificationStartEnd, which keeps a badge count in
 * numMessages across calls.
 */
package com.velsanix.pro.service.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.velsanix.pro.LoginActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.mInterface.BackgroundService;
import com.velsanix.pro.mInterface.NotificationService;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.notificationactivity.IncomingReceiver;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two dispatch tables below, in handleIntent and onMessageReceived, are not the same. Only
 * handleIntent handles the two admin_service_request types. For create_workorder in the
 * foreground, handleIntent beeps and broadcasts while onMessageReceived posts a notification. In
 * the background, handleIntent wants a task id for supertask and onMessageReceived does not. A
 * change made to one table does not carry over to the other.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Badge number for sendNotificationStartEnd. It is pre-incremented before each use, so the
     * first notification shows 1, the next 2, and so on. It lives with this service instance and
     * nothing in this class resets it.
     */
    private int numMessages = 0;

    // Plays the default notification tone with the media stream turned up to full volume.
    private void beep() {
        try {
            // The same AudioManager is used to raise the volume here and to lower it again in the
            // completion listener, which is why it is declared final.
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The media volume is captured before it is raised so that onCompletion can put back
            // exactly this value.
            final int previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // getActualDefaultRingtoneUri returns the tone the user picked for notifications,
            // rather than the settings alias that getDefaultUri returns.
            Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_NOTIFICATION);
            // MediaPlayer.create returns null when the URI cannot be prepared. The next line then
            // throws, the empty catch below swallows it, and no sound plays. The volume is left
            // alone in that case because the raise comes later.
            MediaPlayer player = MediaPlayer.create(getApplicationContext(), notificationUri);
            // The listener runs only when playback reaches its end. At that point it frees the
            // player and restores the saved media volume.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
                }
            });
            // The media stream is raised to its maximum index before start, and flag 0 asks for no
            // volume panel or sound. For example, with a maximum of 15 and a saved level of 6, the
            // tone plays at 15 and the stream drops back to 6 when it finishes.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            // start returns at once, so beep does not wait for the tone. The callers go straight
            // on to vibrate and broadcast.
            player.start();
        } catch (Exception e) {
        }
    }

    /**
     * Shared starting point for the notifications built on devices older than Jelly Bean. It sets
     * the time, vibration, light and sound, and callers add the icon, text and intent.
     */
    private static NotificationCompat.Builder buildNotificationCommon(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis());
        // In a vibration pattern the first value is a delay and the rest alternate between on and
        // off. These five values mean: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
        long[] pattern = new long[]{1000, 1000, 1000, 1000, 1000};
        builder.setVibrate(pattern);
        // The red LED is asked to stay on for 3000 ms and off for 3000 ms, on hardware that has a
        // light.
        builder.setLights(Color.RED, 3000, 3000);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        return builder;
    }

    /**
     * Downloads strURL and decodes the body as an image on the calling thread. It returns null on
     * any exception, and also when BitmapFactory cannot decode the bytes. On the main thread
     * Android raises NetworkOnMainThreadException, which lands in the same catch, so callers must
     * run it on a worker thread and check for null.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // getInputStream throws for HTTP error statuses such as 404, which sends control to
            // the catch and a null result.
            input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * Decides "foreground" from the process list rather than from tasks. The caller passes the
     * application package name as myPackage.
     */
    private boolean isAppOnForeground(Context context, String myPackage) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null when the system has nothing to report, and that
        // is treated as "not in the foreground".
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            // A process counts only when its name equals myPackage exactly and its importance is
            // IMPORTANCE_FOREGROUND. A secondary process whose name carries a suffix such as
            // ":sync" does not match, and neither does a process that is only visible or only
            // running a foreground service.
            if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcess.processName.equals(myPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used before starting NotificationService, so that a background admin request does not start
     * the service a second time.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list. The match is on the fully qualified class
        // name, so serviceClass must be the exact class that was started, not a parent type.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a basic notification that opens LoginActivity. type must not be null, because
     * equalsIgnoreCase is called on it.
     */
    private void sendNotification(String type, String messageBody, Bitmap image) {
        Intent intent = new Intent(this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LoginActivity in its
        // task, so that instance comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means every call shares one PendingIntent slot, and
        // the intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = null;
        // Only the type "image", in any letter case, adds a BigPictureStyle with the given bitmap.
        // Every other value gets a text-only notification.
        if (type.equalsIgnoreCase("image")) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Android Learning")
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Android Learning")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 makes each call replace the notification from the previous call instead
        // of adding a new one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Main path for system notifications, used by both dispatchers for every background message
     * and for several foreground types. The model must be Serializable, since it travels in the
     * Bundle. Its title and subject become the notification text, and its notification type picks
     * the sound and the channel.
     */
    private void sendNotificationStartEnd(NotificationModel supertaskModel) {
        // The current time in whole seconds, folded into int range. For example, 2,200,000,000 s
        // mod 2,147,483,647 gives 52,516,353. Two messages in the same second get the same ID, so
        // the second one replaces the first.
        int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

        // The model goes in under Constant.NOTIFICATION_SUPERTASK. It is the same key the in-app
        // broadcasts use, so LoginActivity and IncomingReceiver receive the model under one name.
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.NOTIFICATION_SUPERTASK, supertaskModel);
        Intent notificationIntent = new Intent(this, LoginActivity.class);
        notificationIntent.putExtras(bundle);
        // setPackage keeps the intent within this app's own package.
        notificationIntent.setPackage(getPackageName());
        // The notification ID doubles as the request code. Each second therefore gets its own
        // PendingIntent, so an older notification keeps its own extras. From Android 12 a
        // PendingIntent must say whether it is mutable, or it is refused.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                notificationId, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // One channel ID, the app name, serves every message but the admin service requests, which
        // get a channel of their own for their tone. Android fixes a channel's importance, sound
        // and vibration when the channel is first created. Later calls with the same ID can change
        // only its name and description, so the settings below apply only the first time.
        String channelId = getString(R.string.app_name);
        String name = supertaskModel.getTitle();
        // The subject is shown three times: as the content text, as the content info and, on
        // Android 8+, as the channel description.
        String description = supertaskModel.getSubject();
        // setNumber gives the running badge count. PRIORITY_HIGH and the light and vibration
        // defaults take effect only below Android 8; from Android 8 on, the channel settings below
        // decide these.
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(this, channelId)
                .setContentTitle(supertaskModel.getTitle())
                .setContentText(supertaskModel.getSubject())
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentInfo(description)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setColor(this.getColor(R.color.colorAccent))
                .setLights(Color.RED, 1000, 300)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setNumber(++numMessages)
                .setSmallIcon(R.mipmap.notification);

        //custom sound
        if (supertaskModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_created")
                || supertaskModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_assigned")) {
            builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/" + R.raw.notify_logged_ticket));
            // With an app name of, for example, "App", the ID becomes "App Service Requests". The
            // separate channel keeps this tone apart from the plain app-name channel, whose sound
            // was fixed when it was first created.
            channelId += " Service Requests";
            builder.setChannelId(channelId);
        } else {
            // Every other type asks for the system default notification sound.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // These attributes are passed only to setSound on the service-request channel. Android
        // needs them together with the sound URI to choose the audio stream.
        AudioAttributes audioattributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        // Channels exist only from Android 8. Below that, the builder's own sound, lights and
        // priority are what the user gets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel name shown in system settings is the channel ID itself, for example the
            // app name or the app name with " Service Requests".
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The channel is constructed at IMPORTANCE_DEFAULT and then raised to IMPORTANCE_HIGH
            // before registration, so a newly created channel starts as high, which allows
            // heads-up display.
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            // Only the two admin types set a custom channel sound. Any other channel keeps the
            // system default tone that new channels get.
            if (supertaskModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_created")
                    || supertaskModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_assigned")) {
                mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/" + R.raw.notify_logged_ticket), audioattributes);
            }
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            // Pattern reading: wait 100 ms, vibrate 200 ms, pause 300 ms, vibrate 400 ms, pause
            // 500 ms.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(mChannel);
        }
        // Posting after the channel exists matters on Android 8+, where a notification on an
        // unregistered channel is not shown.
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Builds a notification much like sendNotificationStartEnd, but with differences. It always
     * uses the plain app-name channel at default importance, groups entries under that channel ID,
     * leaves the intent without a package restriction, and posts through
     * NotificationManagerCompat.
     */
    private void sendNotificationStartEndIssueSamsung(NotificationModel supertaskModel) {
        int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.NOTIFICATION_SUPERTASK, supertaskModel);
        Intent notificationIntent = new Intent(this, LoginActivity.class);
        notificationIntent.putExtras(bundle);
        // The request code is the per-second notification ID, and FLAG_UPDATE_CURRENT replaces the
        // extras of any earlier PendingIntent made with the same code.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.app_name);
        String name = supertaskModel.getTitle();
        String description = supertaskModel.getSubject();
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This channel shares its ID with the one in sendNotificationStartEnd. Whichever method
        // registers it first fixes its importance, sound and vibration for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            mNotifyMgr.createNotificationChannel(mChannel);
        }

        Notification mNotification = new NotificationCompat
                .Builder(this, channelId)
                .setSmallIcon(R.mipmap.notification)
                .setContentTitle(name)
                .setContentText(description)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setGroup(channelId)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setColor(this.getColor(R.color.colorAccent))
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .build();

        // NotificationManagerCompat posts through the same system service. It is used here only
        // for the final notify call.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId, mNotification);
    }

    /**
     * Another way to post the same model. Here LoginActivity is reached through a synthetic back
     * stack, the content is expanded with BigTextStyle, and there is a separate path for devices
     * older than Jelly Bean.
     */
    private void sendNotificationStartEndIssueVivo(NotificationModel supertaskModel) {
        Logger.e("@@@@@ sendNotificationStartEnd");
        int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

        Intent notifyIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK, CLEAR_TOP and RESET_TASK_IF_NEEDED are set together, so the tap lands on a
        // single LoginActivity at the top of its task. That holds whether or not the app is
        // already running.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notifyIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, supertaskModel);
        // TaskStackBuilder adds the parent activities that the manifest declares for
        // LoginActivity, so Back from the opened screen moves through those parents instead of
        // leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LoginActivity.class);
        stackBuilder.addNextIntent(notifyIntent);
        // The per-second ID doubles as the request code, so notifications from different seconds
        // keep separate PendingIntents with their own model.
        PendingIntent notifyPendingIntent = stackBuilder.getPendingIntent(
                notificationId,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationManager mNotificationManager;
        NotificationCompat.BigTextStyle bigTextStyle;

        // Devices older than Jelly Bean get the shared base builder from buildNotificationCommon,
        // with no large icon and no expanded style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Builder builder = buildNotificationCommon(getApplicationContext())
                    .setSmallIcon(R.mipmap.notification)
                    .setContentTitle(supertaskModel.getTitle())
                    .setContentText(supertaskModel.getSubject())
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(notifyPendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationId, builder.build());
        } else {

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap logo = BitmapFactory.decodeResource(
                    getApplicationContext().getResources(),
                    R.mipmap.ic_launcher);
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = getString(R.string.app_name);
            String name = supertaskModel.getTitle();
            String description = supertaskModel.getSubject();
            // On Android 8+ the channel is registered at IMPORTANCE_HIGH with a nine-step
            // vibration pattern. These settings take effect only if no channel with the app-name
            // ID exists yet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotificationManager.createNotificationChannel(mChannel);
            }

            // This builder is made without a channel and receives setChannelId at the end of the
            // chain, which gives the same result as passing the ID to the constructor.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setAutoCancel(true)
                            .setVibrate(new long[]{1000, 1000})
                            .setLights(Color.RED, 3000, 3000)
                            .setSound(defaultSoundUri)
                            .setContentTitle(supertaskModel.getTitle())
                            .setSmallIcon(R.mipmap.notification)
                            .setLargeIcon(logo)
                            .setContentIntent(notifyPendingIntent)
                            .setContentText(supertaskModel.getSubject())
                            .setChannelId(channelId);
            // BigTextStyle shows the whole subject when the notification is expanded, and the
            // summary line repeats it.
            bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(supertaskModel.getSubject());
            bigTextStyle.setBigContentTitle(supertaskModel.getTitle());
            bigTextStyle.setSummaryText(supertaskModel.getSubject());
            mBuilder.setStyle(bigTextStyle);
            // PRIORITY_MAX only matters below Android 8. From Android 8 on, the importance of the
            // channel governs how intrusive the notification is.
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mNotificationManager.notify(notificationId, mBuilder.build());
        }

    }

    /**
     * Starts BackgroundService in the way that fits the OS level.
     */
    private void startBacgrlundService() {
        Intent bgIntent = new Intent(getApplicationContext(), BackgroundService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8, a background app must use startForegroundService, and the started
            // service then has to call startForeground within a few seconds or Android stops it.
            this.startForegroundService(bgIntent);
        } else {
            startService(bgIntent);
        }
    }

    /**
     * Copies every extra into a JSONObject under its own key. For example, extras
     * {notification_type="supertask", task_id="7"} give
     * {"notification_type":"supertask","task_id":"7"}. Any other extras the intent carries become
     * keys as well, and Gson skips keys that have no matching field. A null Bundle gives "{}".
     */
    public String bundleToJson(Bundle extras) {
        JSONObject json = new JSONObject();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    // JSONObject.put throws for a null key or a non-finite number. Such an entry
                    // is skipped, and the remaining keys are still copied.
                    json.put(key, extras.get(key));
                } catch (JSONException e) {
                }
            }
        }
        return json.toString();
    }

    /**
     * Receives the raw delivery intent and does its own dispatch from the extras. Because
     * super.handleIntent is not called, the base class's processing of this intent is not reached
     * from here.
     */
    @Override
    public void handleIntent(Intent intent) {
        // launchJSON stays empty only if bundleToJson throws. Otherwise it is at least "{}", so
        // the check below passes and parsing goes ahead.
        String launchJSON = "";
        Bundle extras = intent.getExtras();
        try {
            launchJSON = bundleToJson(extras);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e("@@@@@@@ sendNotification 22222: " + launchJSON);

        // When Preferences.isRemember is false, the message is dropped before parsing, so nothing
        // sounds, nothing is broadcast and nothing is posted.
        if (!Preferences.isRemember(getApplicationContext())) {
            return;
        }

        if (launchJSON != null && !TextUtils.isEmpty(launchJSON)) {
            try {
                Gson gson = new Gson();
                // Parsing "{}" gives a model whose fields are all unset. If getNotification_type
                // then returns null, toLowerCase throws and the catch at the end stops the
                // handling.
                NotificationModel notificationModel = gson.fromJson(launchJSON, NotificationModel.class);
                PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn;
                // Level 20 is where PowerManager.isInteractive appeared. Older devices use
                // isScreenOn instead.
                if (Build.VERSION.SDK_INT >= 20) {
                    isScreenOn = pm.isInteractive();
                } else {
                    isScreenOn = pm.isScreenOn();
                }
                // Foreground here means this app's process has foreground importance.
                // onMessageReceived decides the same question from the top task instead.
                if (isAppOnForeground(getApplicationContext(), getApplication().getPackageName())) {
                    if (notificationModel != null) {
                        // A supertask in the foreground raises an in-app alert instead of a system
                        // notification, and only when it carries a task id. Without one, the
                        // message is ignored.
                        if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("supertask")) {
                            if (notificationModel.getTask_id() != null) {
                                try {
                                    beep();
                                    // Tone and vibration share one try, so a failure here, for
                                    // example a missing vibrate permission, does not stop the
                                    // broadcasts that follow.
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                // The "supertask_finish_activity" action is limited to this
                                // package by setPackage, so only receivers inside the app get it.
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                // The explicit component, IncomingReceiver, gets the parsed model
                                // under Constant.NOTIFICATION_SUPERTASK. The broadcast is sent
                                // through the application context from VelsaNixApp, not through
                                // this service.
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_created")
                                || notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_assigned")) {
                            if (notificationModel.getTask_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                // "created" sets userShowAcceptReject to true and "assigned" sets
                                // it to false, so IncomingReceiver gets a model that says whether
                                // to show the choice.
                                if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_created")) {
                                    notificationModel.setUserShowAcceptReject(true);
                                } else {
                                    notificationModel.setUserShowAcceptReject(false);
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("issue_log_created")) {
                            if (notificationModel.getTask_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("issue_task_reassign")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("supertask_accept")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("service_request_closed")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("murata_start_task")
                                || notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("murata_end_task")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("create_dashboard_job_order")) {
                            if (notificationModel.getJob_order_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("create_workorder")) {
                            if (notificationModel.getWorkorder_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("escalation_task")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reject")) {
                            if (notificationModel.getTask_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reassign")) {
                            if (notificationModel.getTask_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("qr_code_task_created")) {
                            if (notificationModel.getTask_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        }
                    } else {
                        // Reached only when Gson returns null for the payload. A model whose type
                        // matches no branch falls through silently without this log.
                        Logger.e("@@@@@ OTHER NOTIFICATIOn");
                    }
                } else {//app is running background
                    if (notificationModel != null) {
                        if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("supertask")) {
                            if (notificationModel.getTask_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_created")
                                || notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_assigned")) {
                            if (notificationModel.getTask_id() != null) {
                                // The accept/reject flag is set before posting, because the model
                                // is serialised into the notification's intent at that point.
                                if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("admin_service_request_created")) {
                                    notificationModel.setUserShowAcceptReject(true);
                                } else {
                                    notificationModel.setUserShowAcceptReject(false);
                                }
                                sendNotificationStartEnd(notificationModel);
                                // NotificationService is started only when it is not already
                                // listed as running, so repeated requests do not start it again.
                                if (!isMyServiceRunning(NotificationService.class)) {
                                    // On Android 8+ a background start must use
                                    // startForegroundService, and NotificationService then has to
                                    // call startForeground within a few seconds.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Intent serviceIt = new Intent(VelsaNixApp.getAppContext(), NotificationService.class);
                                        serviceIt.setPackage(getPackageName());
                                        VelsaNixApp.getAppContext().startForegroundService(serviceIt);
                                    } else {
                                        Intent serviceIt = new Intent(VelsaNixApp.getAppContext(), NotificationService.class);
                                        serviceIt.setPackage(getPackageName());
                                        VelsaNixApp.getAppContext().startService(serviceIt);
                                    }
                                }
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("issue_log_created")) {
                            if (notificationModel.getTask_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("issue_task_reassign")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("supertask_accept")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("service_request_closed")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("murata_start_task")
                                || notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("murata_end_task")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("create_dashboard_job_order")) {
                            if (notificationModel.getJob_order_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("create_workorder")) {
                            if (notificationModel.getWorkorder_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("escalation_task")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reject")) {
                            // Background pest control and qr code messages post a notification
                            // without the task id check that the foreground path applies.
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reassign")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("qr_code_task_created")) {
                            sendNotificationStartEnd(notificationModel);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("tag");
        String message = remoteMessage.getData().get("message");
        String image = remoteMessage.getData().get("image");
        Logger.e("My Message=>" + remoteMessage.getData());

        // The same remember-me gate as in handleIntent: with it off, nothing is parsed or shown.
        if (!Preferences.isRemember(getApplicationContext())) {
            return;
        }

        if (remoteMessage.getData() != null) {
            try {
                Map<String, String> params = remoteMessage.getData();
                // JSONObject(Map) turns each data entry into a string-valued key, so every field
                // reaches Gson as a JSON string.
                JSONObject object = new JSONObject(params);

                Logger.e("@@@@@@@ sendNotification 111111: " + object.toString());

                Gson gson = new Gson();
                NotificationModel notificationModel = gson.fromJson(object.toString(), NotificationModel.class);
                // Only the top task of the list is looked at. An empty list makes get(0) throw
                // IndexOutOfBoundsException, which the outer catch absorbs, so that message is
                // dropped.
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                String packageName = activityManager.getRunningTasks(1).get(0).topActivity
                        .getPackageName();
                // The comparison ignores letter case and treats the app as foreground only when
                // the top task's activity belongs to this app's package.
                if (packageName.equalsIgnoreCase(getApplication().getPackageName())) {
                    if (notificationModel != null) {
                        // The foreground table here has no admin_service_request branch, so those
                        // types are ignored when they arrive through this method while the app is
                        // open.
                        if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("supertask")) {
                            if (notificationModel.getTask_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("issue_log_created")) {
                            if (notificationModel.getTask_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("issue_task_reassign")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("supertask_accept")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("service_request_closed")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("murata_start_task")
                                || notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("murata_end_task")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("create_dashboard_job_order")) {
                            if (notificationModel.getJob_order_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("create_workorder")) {
                            if (notificationModel.getWorkorder_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("escalation_task")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reject")) {
                            if (notificationModel.getTask_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reassign")) {
                            if (notificationModel.getTask_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("qr_code_task_created")) {
                            if (notificationModel.getTask_id() != null) {
                                try {
                                    beep();
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v.hasVibrator()) {
                                        v.vibrate(500); // Vibrate method for below API Level 26
                                    }
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                                sendBroadcast(new Intent("supertask_finish_activity")
                                        .setPackage(getPackageName()));
                                Intent openLoginIntent = new Intent(
                                        VelsaNixApp.getAppContext(),
                                        IncomingReceiver.class);
                                openLoginIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
                                openLoginIntent.setPackage(getPackageName());
                                VelsaNixApp.getAppContext().sendBroadcast(openLoginIntent);
                            }
                        }
                    } else {
                        // Reached only when Gson returns null. An unknown type falls through
                        // without logging.
                        Logger.e("@@@@@ OTHER NOTIFICATIOn");
                    }
                } else {
                    if (notificationModel != null) {
                        // In the background a supertask posts a notification even without a task
                        // id, unlike the matching branch in handleIntent.
                        if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("supertask")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("issue_log_created")) {
                            if (notificationModel.getTask_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("issue_task_reassign")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("supertask_accept")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("service_request_closed")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("murata_start_task")
                                || notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("murata_end_task")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("create_dashboard_job_order")) {
                            if (notificationModel.getJob_order_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("create_workorder")) {
                            if (notificationModel.getWorkorder_id() != null) {
                                sendNotificationStartEnd(notificationModel);
                            }
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("escalation_task")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reject")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("pest_control_reassign")) {
                            sendNotificationStartEnd(notificationModel);
                        } else if (notificationModel.getNotification_type().toLowerCase().equalsIgnoreCase("qr_code_task_created")) {
                            sendNotificationStartEnd(notificationModel);
                        }
                    }
                }
            } catch (Exception e) {
                // Any runtime failure, including a null notification type, is printed and the
                // message is skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param notificationModel FCM message received.
     */
    private void sendNotification(NotificationModel notificationModel) {
        // Same per-second ID scheme as sendNotificationStartEnd. Calls within one second replace
        // each other.
        int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(Constant.NOTIFICATION_SUPERTASK, notificationModel);
        // The synthetic back stack from the manifest parents of LoginActivity is built under the
        // per-second request code, so each notification keeps its own model.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LoginActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.BigTextStyle bigTextStyle;
        // Devices older than Jelly Bean use the shared base builder. Newer ones get a large icon,
        // an expanded BigTextStyle and maximum priority.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Builder builder = buildNotificationCommon(getApplicationContext())
                    .setSmallIcon(R.mipmap.notification)
                    .setContentTitle(notificationModel.getTitle())
                    .setContentText(notificationModel.getSubject())
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationId, builder.build());
        } else {

            NotificationCompat.Builder mBuilder;
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap logo = BitmapFactory.decodeResource(
                    getApplicationContext().getResources(),
                    R.mipmap.ic_launcher);
            // This builder gets no channel ID. It sets its own two-step vibration and a red light
            // that is on for 3 s and off for 3 s.
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setAutoCancel(true)
                            .setVibrate(new long[]{1000, 1000})
                            .setLights(Color.RED, 3000, 3000)
                            .setSound(defaultSoundUri)
                            .setContentTitle(notificationModel.getTitle())
                            .setSmallIcon(R.mipmap.notification)
                            .setLargeIcon(logo)
                            .setContentIntent(pendingIntent)
                            .setContentText(notificationModel.getSubject());
            // The expanded view shows the full subject under the title, and the summary line
            // repeats the subject.
            bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(notificationModel.getSubject());
            bigTextStyle.setBigContentTitle(notificationModel.getTitle());
            bigTextStyle.setSummaryText(notificationModel.getSubject());
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * Posts a plain text notification with the app name as its title. It puts the raw String under
     * Constant.NOTIFICATION_SUPERTASK, the same key that carries a NotificationModel elsewhere, so
     * code reading that key gets a String from this path.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(Constant.NOTIFICATION_SUPERTASK, messageBody);
        // Request code 0 with FLAG_ONE_SHOT: calls share one PendingIntent slot, and a tap works
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 1 makes each call replace the previous notification from this method. It
        // does not collide with the ID 0 used by the three-argument sendNotification.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
