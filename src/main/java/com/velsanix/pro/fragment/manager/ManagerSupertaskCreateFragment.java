/*
 * Runs the form from which a manager raises a service request task. It fills the location, area
 * and assignee spinners from the server and, for facility-ops organisations, the work-order
 * category spinners too. It lets the user attach up to three photos and one mp4 video, and posts
 * the task on a right swipe. onCreateView calls initView, then initListener, then the fetch
 * methods, whose callbacks swap the placeholder-only adapters for server lists. A swipe is
 * validated, conformDialog asks for confirmation, and submitIssueLog builds one of two request
 * bodies depending on whether the 'All' assignee is chosen. A kept video is then uploaded by
 * createIssueVideo before clearData resets the form.
 */
package com.velsanix.pro.fragment.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.LoginActivity;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.VideoPlayerActivity;
import com.velsanix.pro.adapter.CustomSpinnerAdapter;
import com.velsanix.pro.adapter.manager.LocationSpinnerAdapter;
import com.velsanix.pro.adapter.manager.ManagerUserSpinnerAdapter;
import com.velsanix.pro.model.Request.RequestSupertaskPeriodictask;
import com.velsanix.pro.model.Request.RequestSupertaskPeriodictaskOnly;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.IssueLogResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.UserInfoData;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.CategoryNameData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.navigation.BaseBackPressedListener;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every spinner list built here starts with a placeholder entry with id -999 at position 0, so
 * position 0 means nothing chosen, and the submit checks compare ids with -999. The user list may
 * also hold an 'All' entry with id -888. Each Retrofit callback first checks getActivity() and
 * returns early once the fragment is detached, so no view or string resource is touched after
 * that.
 */
public class ManagerSupertaskCreateFragment extends BaseFragment {

    /**
     * Request codes that onActivityResult uses to tell apart the results of the photo camera, the
     * image picker, the video picker and the video camera. The cropper's result arrives under
     * CropImage's own request code instead.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 3;
    private static final int REQUEST_TAKE_CAMARE_VIDEO = 4;
    private Uri imgUri;
    private TextView btnSwipe, txtStartDate, txtStartTime;
    private EditText edtTaskName, edtNotes;
    /**
     * Form values are read again from the views on each swipe and in submitIssueLog. strCategory
     * outlives the submit so the response callbacks can prefix the server message with the
     * category's display text.
     */
    private String strTask, strNotes, strStartDate, strStartTime, strCategory;
    private Spinner spnLocation, spnArea, spnUserList, spnWorkorderCategory, spnSubCategory;
    /**
     * Host activity stored in onAttach. The full-screen image click in setGallery uses it both as
     * the intent context and for the shared-element transition.
     */
    private Activity activity;
    private LinearLayout linCategory, linSubCategory;


    /**
     * Work-order categories and their subcategories. They are filled only when
     * Preferences.isFacilityOps is true; otherwise the two spinners never get an adapter.
     */
    private List<ManagerLocationData> categoryList = new ArrayList<>();
    private LocationSpinnerAdapter categoryAdapter;

    private List<ManagerLocationData> subCategoryList = new ArrayList<>();
    private LocationSpinnerAdapter subCategoryAdapter;

    /**
     * add location
     */
    private List<ManagerLocationData> locationList = new ArrayList<>();
    private LocationSpinnerAdapter locationAdapter;

    /**
     * add area
     */
    private List<ManagerLocationData> areaList = new ArrayList<>();
    private LocationSpinnerAdapter areaAdapter;

    /**
     * Spinner of location and area select string
     */
    private String TAG_SELECT_LOCATION = "Select Location";
    private String TAG_SELECT_AREA = "Select Area";

    /**
     * Placeholder names for the head entries of the category spinner lists. Like the location and
     * area placeholders above, each is paired with id -999 when it is put at position 0.
     */
    private String TAG_SELECT_CATEGORY = "Select Category";
    private String TAG_SELECT_SUBCATEGORY = "Select Subcategory";

    /**
     * User List
     */
    private List<UserInfoData> mUserList = new ArrayList<>();


    /**
     * User List Adapter
     */
    private ManagerUserSpinnerAdapter userListAdapter;

    /**
     * Labels for the two special user entries. SELECT_USER goes with id -999, which the swipe
     * check rejects. SELECT_ALL goes with id -888, which makes submitIssueLog assign the task to
     * every listed user.
     */
    public static String SELECT_USER = "Select supervisor";
    public static String SELECT_ALL = "All";

    /**
     * Image path related variable
     */
    private String imageUrl = "";
    /**
     * Absolute path of the file created for a camera photo. createImageFile sets it before the
     * camera starts, onSaveInstanceState saves it, and getImagePath reads it back when the result
     * arrives.
     */
    private String imgPath;

    /**
     * For AlertDialog
     */
    private AlertDialog alertDialog = null;

    /**
     * Select Catregory using Radio Group
     */
    private RadioGroup radioGroup, radioGroupCategory;

    /**
     * RadioButton
     */
    private RadioButton radioSupertask, radioPeriodic;

    /**
     * Maps each category radio button id, which is its index in the stored category list, to that
     * entry's Redmine category name, which is sent as the task category. setRadioGroup rebuilds it
     * together with the buttons.
     */
    private HashMap<Integer, String> categoryhashMap = new HashMap<>();

    private LinearLayout lin_requestButtons;

    /**
     * Root View
     */
    private View rootView = null;

    /**
     * Image Path view
     */
    private ImageView imageCamera, imaeVideo;

    /**
     * Linear Image path view
     */
    private LinearLayout lnrgallery, lnrVideogallery;

    /**
     * The video chosen for upload. A non-null value after a successful submit makes
     * createIssueVideo send it with the new task id. The thumbnail's close button and clearData
     * set it back to null.
     */
    private File mImageFile = null;

    /**
     * Shows a service task request notification with the given message
     */
    private void sendNotificationStartEnd(String strMsg) {

        // Posts a local notification whose tap opens LoginActivity on top of its declared parent
        // stack. submitIssueLog calls this when the response says the assignee is not online.
        Logger.e("@@@@@ sendNotificationStartEnd");
        /**
         * Notification id from the current time in seconds
         */
        Date dt = new Date();
        // The modulo keeps the value within int range. For example, 3,000,000,000 seconds gives
        // 3,000,000,000 % 2,147,483,647 = 852,516,353. Two notifications within the same second
        // share an id, and the later one replaces the earlier.
        int notificationId = (int) ((dt.getTime() / 1000L) % Integer.MAX_VALUE);

        // The extra rides on the intent that the notification tap delivers to LoginActivity.
        Intent resultIntent = new Intent(VelsaNixApp.getAppContext(), LoginActivity.class);
        resultIntent.putExtra("test", "testing");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(VelsaNixApp.getAppContext());
        stackBuilder.addParentStack(LoginActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // The notification id doubles as the request code, so each notification gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT means a PendingIntent that already has the same
        // request code keeps its identity but takes the new extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Before Jelly Bean the shared builder from buildNotificationCommon is used. Later
        // versions get a big-text style and a large icon, and from Android O a channel as well.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {

            NotificationCompat.Builder mBuilder = buildNotificationCommon(VelsaNixApp.getAppContext())
                    .setSmallIcon(R.mipmap.notification)
                    .setContentTitle("Service task request")
                    .setContentText(strMsg)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) VelsaNixApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, mBuilder.build());
        } else {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap icon = BitmapFactory.decodeResource(VelsaNixApp.getAppContext().getResources(), R.mipmap.ic_launcher);
            NotificationManager notificationManager =
                    (NotificationManager) VelsaNixApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The app name string serves as the channel id. Creating a channel whose id already
            // exists does not add a second one; it only updates the name and description, so the
            // channel description ends up as the latest message.
            String channelId = getString(R.string.app_name);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Service task request" ,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(strMsg);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                // The pattern values are milliseconds that alternate off and on, starting with a
                // 100 ms delay before the first buzz.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);
            }
            // The channel id set here is ignored below Android O and required from O, so the same
            // builder serves both.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(VelsaNixApp.getAppContext())
                    .setAutoCancel(true).setVibrate(new long[]{1000, 1000}).setLights(Color.RED, 3000, 3000)
                    .setSound(alarmSound)
                    .setContentTitle("Service task request" )
                    .setSmallIcon(R.mipmap.notification)
                    .setLargeIcon(icon)
                    .setContentIntent(resultPendingIntent)
                    .setContentText(strMsg)
                    .setChannelId(channelId);
            // The big-text style shows the whole message when the notification is expanded, where
            // the plain content text would be cut to one line.
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(strMsg);
            bigStyle.setBigContentTitle("Service task request" );
            bigStyle.setSummaryText(strMsg);
            notificationBuilder.setStyle(bigStyle);

            // PRIORITY_MAX governs heads-up display before Android O; from O onward the channel's
            // IMPORTANCE_HIGH governs it instead.
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);

            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }


    /**
     * Builder with the current timestamp, a vibration pattern of five 1000 ms steps, a red light 3
     * s on and 3 s off, and the default notification sound. It is used only on the pre-Jelly Bean
     * path.
     */
    private static NotificationCompat.Builder buildNotificationCommon(Context mContext) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setWhen(System.currentTimeMillis());
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setLights(Color.RED, 3000, 3000);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);
        return builder;
    }

    /**
     * Get Location Using Retrofit Api Call.
     */
    private void getLocation() {

        // Headers passed to ServiceGenerator with the call: the organisation id from Preferences,
        // and the request type 'ServiceRequest'.
        ArrayList<HeaderData> headerData = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("org_id");
        data.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerData.add(data);

        HeaderData sData = new HeaderData();
        sData.setKeyName("type");
        sData.setValueName("ServiceRequest");
        headerData.add(sData);

        // A new service is built for each call because each call needs its own headers. The API
        // base address is the same for every call in this class.
        final VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerData);

        Call<ManagerGeneralResponse> loginResponseCall = service.getLocation();

        // onFailure shows nothing, so a failed fetch leaves the placeholder-only list that
        // initListener set.
        loginResponseCall.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {

                if (getActivity() == null) {
                    return;
                }
            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {

                if (getActivity() == null) {
                    return;
                }

                // getActivity() is checked again inside the success branch, the same check as
                // above.
                if (response.isSuccessful()) {

                    if (getActivity() == null) {
                        return;
                    }

                    ManagerGeneralResponse object = response.body();

                    // A new list is built rather than added to, so repeated loads never duplicate
                    // entries. A missing or empty location list keeps the current adapter, which
                    // holds the placeholder alone.
                    if (object.getLocation() != null && object.getLocation().size() > 0) {

                        locationList = new ArrayList<>();

                        ManagerLocationData data = new ManagerLocationData();
                        data.setName(TAG_SELECT_LOCATION);
                        data.setId(-999);

                        // The placeholder goes first so position 0 stays the 'nothing chosen'
                        // entry that the swipe check rejects by its -999 id.
                        locationList.add(data);
                        locationList.addAll(object.getLocation());

                        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);

                        spnLocation.setAdapter(locationAdapter);
                    }

                } else {
                    // Codes listed in Constant.mErrorCode are reported as the server being down.
                    // Any other error body is parsed as a LoginResponse and its message shown. An
                    // empty body shows nothing, and an exception from reading or parsing is only
                    // printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");

                            String aError = response.errorBody().string();

                            if(!TextUtils.isEmpty(aError)) {
                                LoginResponse error = new Gson().fromJson(aError, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Fetches the areas of one location, passed in the location_id header, into spnArea. Every
     * path other than a non-empty answer calls initArea, including network failure and error
     * codes. After a failure the spinner therefore holds only its placeholder, and an area of the
     * previously chosen location cannot be sent with the new one.
     */
    private void getArea(String strLocationId) {

        ArrayList<HeaderData> headerData = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("location_id");
        data.setValueName(strLocationId);
        headerData.add(data);

        final VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerData);

        Call<ManagerGeneralResponse> loginResponseCall = service.getArea();

        loginResponseCall.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {

                if (getActivity() == null) {
                    return;
                }
                initArea();
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {

                    if (getActivity() == null) {
                        return;
                    }

                    ManagerGeneralResponse object = response.body();

                    // An empty answer resets the spinner to its placeholder, so the areas of the
                    // previous location do not stay selectable after a location change.
                    if (object.getArea() != null && object.getArea().size() > 0) {

                        // Replacing the list and adapter also resets the area selection to the
                        // placeholder at position 0.
                        areaList = new ArrayList<>();

                        ManagerLocationData data = new ManagerLocationData();
                        data.setName(TAG_SELECT_AREA);
                        data.setId(-999);

                        areaList.add(data);
                        areaList.addAll(object.getArea());

                        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);

                        spnArea.setAdapter(areaAdapter);
                    } else {
                        initArea();
                    }

                } else {
                    // initArea runs before the toast, so the spinner is reset whatever the message
                    // shows.
                    if (Constant.mErrorCode.contains(response.code())) {
                        initArea();
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            initArea();
                            String aError = response.errorBody().string();

                            if(!TextUtils.isEmpty(aError)) {
                                LoginResponse error = new Gson().fromJson(aError, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Get User List using Api Call.
     */
    private void getUserList() {

        // Fetches the assignable users of the organisation. onCreateView skips this for
        // sub-organization clients, whose list initListener fixes to 'All'.
        ArrayList<HeaderData> headerData = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("org_id");
        data.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerData.add(data);

        final VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerData);

        Call<ManagerGeneralResponse> loginResponseCall = service.getUserList();

        loginResponseCall.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {

                if (getActivity() == null) {
                    return;
                }
            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {

                    if (getActivity() == null) {
                        return;
                    }

                    ManagerGeneralResponse object = response.body();

                    // A missing or empty user list leaves the placeholder-only list from
                    // initListener, so the swipe check keeps refusing the form for lack of a user.
                    if (object.getUserList() != null && object.getUserList().size() > 0) {

                        mUserList = new ArrayList<>();

                        UserInfoData data = new UserInfoData();
                        data.setUserId(-999);
                        data.setFirstname(SELECT_USER);
                        data.setLastname("");

                        mUserList.add(data);

                        // 'All' is offered only when service-request broadcasting is on and the
                        // server returns at least two users. For example, three users give five
                        // entries: the placeholder, All, then the three users.
                        if(Preferences.isServiceRequestBroadcasting(VelsaNixApp.getAppContext()) && object.getUserList().size() > 1) {
                            UserInfoData oData = new UserInfoData();
                            oData.setUserId(-888);
                            oData.setFirstname(SELECT_ALL);
                            oData.setLastname("");

                            mUserList.add(oData);
                        }

                        // Server users follow the special entries, so their ids are never -999 or
                        // -888 positions in this list; submitIssueLog relies on those two ids to
                        // skip the special entries.
                        mUserList.addAll(object.getUserList());

                        userListAdapter = new ManagerUserSpinnerAdapter(VelsaNixApp.getAppContext(), mUserList);

                        spnUserList.setAdapter(userListAdapter);
                    }

                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String aError = response.errorBody().string();

                            if(!TextUtils.isEmpty(aError)) {
                                LoginResponse error = new Gson().fromJson(aError, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * init
     */
    private void initListener() {

        // The location spinner starts with its placeholder alone; getLocation replaces the list
        // when the server answers.
        locationList = new ArrayList<>();

        ManagerLocationData data = new ManagerLocationData();
        data.setName(TAG_SELECT_LOCATION);
        data.setId(-999);

        locationList.add(data);

        locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);

        spnLocation.setAdapter(locationAdapter);

        // A sub-organization client gets a one-entry list holding 'All' (-888), selected and
        // disabled, so its tasks always take the list branch of submitIssueLog. Other users start
        // with the supervisor placeholder, which getUserList later extends.
        if (Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())) {

            mUserList = new ArrayList<>();

            UserInfoData allData = new UserInfoData();
            allData.setUserId(-888);
            allData.setFirstname(SELECT_ALL);
            allData.setLastname("");

            mUserList.add(allData);

            userListAdapter = new ManagerUserSpinnerAdapter(VelsaNixApp.getAppContext(), mUserList);

            spnUserList.setAdapter(userListAdapter);

            spnUserList.setSelection(0);

            spnUserList.setEnabled(false);
        } else {
            mUserList = new ArrayList<>();

            UserInfoData data1 = new UserInfoData();
            data1.setUserId(-999);
            data1.setFirstname(SELECT_USER);
            data1.setLastname("");

            mUserList.add(data1);
            userListAdapter = new ManagerUserSpinnerAdapter(VelsaNixApp.getAppContext(), mUserList);

            spnUserList.setAdapter(userListAdapter);
        }

        // The area spinner starts empty until a location is chosen.
        initArea();

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Three attached photos is the limit, counted from the photo row's child views;
                // removing a thumbnail frees a slot.
                if (lnrgallery.getChildCount() < 3) {
                    // Above Android 10 (Q) a dialog offers the camera or the gallery. Up to Q the
                    // cropping activity is started with this fragment as the receiver, so its
                    // result reaches onActivityResult under
                    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        selectImage();
                    } else {
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(VelsaNixApp.getInstance(), ManagerSupertaskCreateFragment.this);
                    }

                } else {
                    Toast.makeText(getActivity(), "You can attach maximum 3 images at a time", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Only one video is held at a time; choosing another replaces the thumbnail in
        // setVideoGallery and the file in mImageFile.
        imaeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });


        // Choosing a real location loads its areas, and choosing the placeholder clears them. The
        // location id is sent as a string header.
        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != 0) {
                    ManagerLocationData oData = (ManagerLocationData) parent.getItemAtPosition(position);
                    getArea(String.valueOf(oData.getId()));
                } else {
                    initArea();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only a right swipe on the button acts; the other three directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {

                // The values are read here only to validate the form; submitIssueLog reads them
                // again after confirmation.
                strTask = edtTaskName.getText().toString().trim();
                strNotes = edtNotes.getText().toString().trim();
                strStartDate = txtStartDate.getText().toString().trim();
                strStartTime = txtStartTime.getText().toString().trim();

                // replaceNewLineCharInsert runs on the task name and notes before the empty check,
                // the same way as in submitIssueLog.
                strTask = MyUtils.replaceNewLineCharInsert(strTask);
                strNotes = MyUtils.replaceNewLineCharInsert(strNotes);

                // These casts rely on each spinner's adapter holding the matching model type,
                // which every adapter set in this class does.
                UserInfoData userInfoData = (UserInfoData) spnUserList.getSelectedItem();

                ManagerLocationData locationData = (ManagerLocationData) spnLocation.getSelectedItem();
                ManagerLocationData areaData = (ManagerLocationData) spnArea.getSelectedItem();

                // The checks run in a fixed order and only the first failure is reported: user,
                // task name, location, category, start date, start time. Area and work-order
                // category are optional. 'All' (-888) passes the user check.
                if (userInfoData.getUserId() == -999) {
                    Toast.makeText(VelsaNixApp.getAppContext(), "Please select user", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(strTask)) {
                    edtTaskName.setError(getString(R.string.required) + " task");
                } else if (locationData.getId() == -999) {
                    Toast.makeText(getActivity(), "Please select location", Toast.LENGTH_SHORT).show();
                } else if (radioGroupCategory.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getActivity(), "Please select category", Toast.LENGTH_SHORT).show();
                } else if (strStartDate.toLowerCase().equalsIgnoreCase("n/a")) {
                    Toast.makeText(getActivity(), "Please select start date", Toast.LENGTH_SHORT).show();
                } else if (strStartTime.toLowerCase().equalsIgnoreCase("n/a")) {
                    Toast.makeText(getActivity(), "Please select start time", Toast.LENGTH_SHORT).show();
                } else {
                    // When offline, the alert is shown and nothing is sent.
                    if (isNetworkAvailable()) {
                        conformDialog();
                    } else {
                        showAlertDialog();
                    }
                }
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeBottom() {
            }
        });

        // Mirrors the location listener: a real category loads its subcategories, and the
        // placeholder resets them.
        spnWorkorderCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    ManagerLocationData locationData = (ManagerLocationData) parent.getItemAtPosition(position);
                    getWorkOrderSubCategoryList(String.valueOf(locationData.getId()));
                } else {

                    initSubCategory();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Replaces the area adapter with a new one holding only the placeholder, which also puts the
     * selection back at position 0.
     */
    private void initArea() {
        areaList = new ArrayList<>();

        ManagerLocationData data = new ManagerLocationData();
        data.setName(TAG_SELECT_AREA);
        data.setId(-999);

        areaList.add(data);

        areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);

        spnArea.setAdapter(areaAdapter);
    }

    /**
     * Clear all Data
     */
    private void clearData() {
        // Resets the form after a submit. Spinner selections go back to the placeholder at
        // position 0, and the date and time go back to the current values. When the location
        // selection changes, its listener also runs and rebuilds the area list.
        edtTaskName.setText("");
        edtNotes.setText("");
        spnUserList.setSelection(0);
        spnLocation.setSelection(0);
        spnArea.setSelection(0);

        spnWorkorderCategory.setSelection(0);
        spnSubCategory.setSelection(0);

        // These are the same defaults initView sets, so the date and time checks pass again on the
        // next submit.
        txtStartDate.setText(MyUtils.getCurrentDate());
        txtStartTime.setText(MyUtils.getCurrentTimeOnlyHHMM());

        lnrgallery.removeAllViews();
        lnrgallery.invalidate();

        lnrVideogallery.removeAllViews();
        lnrVideogallery.invalidate();

        // Hides the emptied galleries so they take no space in the layout.
        removeSpace();
        removeVideoSpace();

        // Dropping the video here keeps it from being uploaded with the next task.
        mImageFile = null;

        // Rebuilding the radio group restores the default check along with the buttons.
        setRadioGroup();
    }

    /**
     * Ask for confirmation before submitting the request
     */

    private void conformDialog() {

        // Dismisses any dialog this fragment still shows, so only one is open and alertDialog
        // always refers to the visible one.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The dialog is not cancelable, so the user must answer yes or no.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.msg_create_service_request));
        builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                // The submit runs only on yes, after the dialog is gone.
                submitIssueLog();
            }

        });
        builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Submit IssueLog
     */
    private void submitIssueLog() {

        radioGroup.getCheckedRadioButtonId();

        // The checked button's id is its index in the stored category list. It is used both to
        // find the button and as the key into categoryhashMap.
        int selectId = radioGroupCategory.getCheckedRadioButtonId();

        // A category is checked: onSwipeRight refuses the form while none is.
        RadioButton cRadioButton = rootView.findViewById(selectId);

        Logger.e("SELECTED VALUE : " + cRadioButton.getText().toString());

        // The button's display text is kept for the messages shown after submit, while the request
        // carries the Redmine name taken from categoryhashMap.
        strCategory = cRadioButton.getText().toString();

        strCategory = MyUtils.replaceNewLineCharInsert(strCategory);

        strTask = edtTaskName.getText().toString().trim();
        strNotes = edtNotes.getText().toString().trim();
        strStartDate = txtStartDate.getText().toString().trim();
        strStartTime = txtStartTime.getText().toString().trim();

        strTask = MyUtils.replaceNewLineCharInsert(strTask);
        strNotes = MyUtils.replaceNewLineCharInsert(strNotes);

        // The values are taken from the views again rather than from the swipe handler's reads.
        UserInfoData userInfoData = (UserInfoData) spnUserList.getSelectedItem();

        ManagerLocationData locationData = (ManagerLocationData) spnLocation.getSelectedItem();
        ManagerLocationData areaData = (ManagerLocationData) spnArea.getSelectedItem();

        // These are null when the spinners have no adapter, which is the case for users who are
        // not facility ops; that is the reason for the null checks below.
        ManagerLocationData workData = (ManagerLocationData) spnWorkorderCategory.getSelectedItem();
        ManagerLocationData subData = (ManagerLocationData) spnSubCategory.getSelectedItem();

        RequestSupertaskPeriodictask data = new RequestSupertaskPeriodictask();
        RequestSupertaskPeriodictaskOnly requestSupertaskPeriodictaskOnly = new RequestSupertaskPeriodictaskOnly();

        ArrayList<Long> assignIdList = new ArrayList<>();

        // 'All' builds the list-form request, and any single user builds the single-assignee form.
        // Both go to postSupertask, and the same check at the end picks the matching body.
        if (userInfoData.getUserId() == -888) {

            // For a sub-organization client the id list is left empty and sent as it is. Otherwise
            // every real user in mUserList is collected, skipping the -999 and -888 entries. For
            // example, placeholder, All, user 12 and user 40 give [12, 40].
            if(!Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())) {

                for (UserInfoData user : mUserList) {

                    if (user.getUserId() != -999 && user.getUserId() != -888) {
                        assignIdList.add(user.getUserId());
                    }
                }

                // This return happens before the progress dialog is shown, so nothing is left to
                // dismiss.
                if (assignIdList.size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.no_user), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The status id is always 1 and the request type always 'Cleaning' in both request
            // forms.
            data.setStatus_id(1);
            data.setTasktype("ServiceRequest");
            data.setOrg_id(Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
            data.setAssigned_to_id(assignIdList);
            data.setCategory(categoryhashMap.get(radioGroupCategory.getCheckedRadioButtonId()));
            data.setSubject(strTask);
            data.setRequestType("Cleaning");
            data.setLocation_id(locationData.getId());

            // Area is optional: the placeholder leaves it unset in the request.
            if (areaData.getId() != -999) {
                data.setArea_id(areaData.getId());
            }

            if (workData != null && workData.getId() != -999) {
                data.setWorkorderCategory_id(String.valueOf(workData.getId()));
            }

            if (subData != null && subData.getId() != -999) {
                data.setSub_category_id(String.valueOf(subData.getId()));
            }

            // Date and time are sent as the label text, in whatever format MyUtils wrote them.
            data.setStart_date(strStartDate);
            data.setStart_time(strStartTime);

            // Empty notes are sent as an empty string instead of being left unset.
            if (TextUtils.isEmpty(strNotes)) {
                data.setNotes("");
            } else {
                data.setNotes(strNotes);
            }

            // Each gallery child is the RelativeLayout that setGallery inflated, with the photo's
            // ImageView as its first child. Its tag holds the file path, which is encoded and sent
            // as a BEFORE image.
            ArrayList<ImageModel> strImages = new ArrayList<>();

            LinearLayout lnrgallery1 = lnrgallery;
            int childCount = lnrgallery1.getChildCount();

            for (int i = 0; i < childCount; i++) {
                // On Before Selected
                RelativeLayout view = (RelativeLayout) lnrgallery1.getChildAt(i);
                ImageView imgView = (ImageView) view.getChildAt(0);

                ImageModel oData = new ImageModel();
                // Encoding happens here at submit time from the path in the tag, so the file must
                // still exist when the user swipes.
                oData.setImage(MyUtils.getEncodedImage(imgView.getTag().toString()));
                oData.setType("Before".toUpperCase());

                Logger.e("@@@@@@@ childcount" + imgView.getTag());

                strImages.add(oData);
            }

            data.setImages(strImages);
        } else {
            // The same fields as the branch above, with a single assignee id in place of the list.
            requestSupertaskPeriodictaskOnly.setStatus_id(1);
            requestSupertaskPeriodictaskOnly.setTasktype("ServiceRequest");

            requestSupertaskPeriodictaskOnly.setOrg_id(Preferences.getOrganizationId(VelsaNixApp.getAppContext()));
            // Here the id is the chosen user's own id, never -999 (refused by the swipe check) and
            // never -888 (handled above).
            requestSupertaskPeriodictaskOnly.setAssigned_to_id(userInfoData.getUserId());
            requestSupertaskPeriodictaskOnly.setCategory(categoryhashMap.get(radioGroupCategory.getCheckedRadioButtonId()));
            requestSupertaskPeriodictaskOnly.setSubject(strTask);

            requestSupertaskPeriodictaskOnly.setRequestType("Cleaning");
            requestSupertaskPeriodictaskOnly.setLocation_id(locationData.getId());

            if (areaData.getId() != -999) {
                requestSupertaskPeriodictaskOnly.setArea_id(areaData.getId());
            }

            if (workData != null && workData.getId() != -999) {
                requestSupertaskPeriodictaskOnly.setWorkorderCategory_id(String.valueOf(workData.getId()));
            }

            if (subData != null && subData.getId() != -999) {
                requestSupertaskPeriodictaskOnly.setSub_category_id(String.valueOf(subData.getId()));
            }

            requestSupertaskPeriodictaskOnly.setStart_date(strStartDate);
            requestSupertaskPeriodictaskOnly.setStart_time(strStartTime);

            if (TextUtils.isEmpty(strNotes)) {
                requestSupertaskPeriodictaskOnly.setNotes("");
            } else {
                requestSupertaskPeriodictaskOnly.setNotes(strNotes);
            }

            ArrayList<ImageModel> strImages = new ArrayList<>();

            LinearLayout lnrgallery1 = lnrgallery;
            int childCount = lnrgallery1.getChildCount();

            for (int i = 0; i < childCount; i++) {
                // On Before Selected
                RelativeLayout view = (RelativeLayout) lnrgallery1.getChildAt(i);
                ImageView imgView = (ImageView) view.getChildAt(0);

                ImageModel oData = new ImageModel();
                oData.setImage(MyUtils.getEncodedImage(imgView.getTag().toString()));
                oData.setType("Before".toUpperCase());

                Logger.e("@@@@@@@ childcount" + imgView.getTag());

                strImages.add(oData);
            }

            requestSupertaskPeriodictaskOnly.setImages(strImages);
        }

        if (userInfoData.getUserId() == -888) {
            Logger.e("@@@@@ if" + new Gson().toJson(data));
        } else {
            Logger.e("@@@@@ else" + new Gson().toJson(requestSupertaskPeriodictaskOnly));
        }

        showProgressDialog();

        // The user_id header carries the logged-in user's id from Preferences.
        ArrayList<HeaderData> headerData = new ArrayList<>();

        HeaderData idata = new HeaderData();
        idata.setKeyName("user_id");
        idata.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));

        headerData.add(idata);

        final VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerData);

        Call<ErrorResponse> loginResponseCall = null;

        // postSupertask is given one of the two body types, matching the branch taken above.
        if (userInfoData.getUserId() == -888) {
            loginResponseCall = service.postSupertask(data);
        } else {
            loginResponseCall = service.postSupertask(requestSupertaskPeriodictaskOnly);
        }

        loginResponseCall.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {

                // A detached fragment returns before dismissing the dialog or showing the toast.
                if (getActivity() == null) {
                    return;
                }

                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

                if (getActivity() == null) {
                    return;
                }

                dismissProgressDialog();

                // Success is judged only by the HTTP status; the body's fields then choose between
                // the video upload, a toast or a notification.
                if (response.isSuccessful()) {

                    ErrorResponse oData = response.body();

                    Logger.e("@@@@@" + new Gson().toJson(oData));

                    // A kept video is uploaded first against the returned task id, and
                    // createIssueVideo resets the form when it finishes. Without a video, the form
                    // is reset straight away.
                    if (mImageFile != null) {
                        createIssueVideo(oData.getTaskId(), strCategory + " " + oData.getMessage());
                    } else {
                        clearData();

                        // An online assignee means a toast with the category prefixed. Otherwise a
                        // local notification carries the bare server message.
                        if (oData.isUserOnline()) {
                            Toast.makeText(getActivity(), strCategory + " " + oData.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            sendNotificationStartEnd(oData.getMessage());
                        }
                    }
                } else {
                    // Same error handling as the fetch calls, through the base class's
                    // internet-down toast; the form is not cleared, so the user can retry.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String aError = response.errorBody().string();

                            if(!TextUtils.isEmpty(aError)) {
                                LoginResponse error = new Gson().fromJson(aError, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            }
        });
    }

    /**
     * RemoveImageGallary Item
     */

    private void removeSpace() {

        // Shows the photo row only while it has children, so an empty gallery takes no space.
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the video row.
     */
    private void removeVideoSpace() {

        if (lnrVideogallery.getChildCount() > 0) {
            lnrVideogallery.setVisibility(View.VISIBLE);
        } else {
            lnrVideogallery.setVisibility(View.GONE);
        }
    }

    /**
     * SelectImage method
     */
    private void selectImage() {

        // The option text doubles as the key compared in onClick, so the labels and the
        // comparisons must stay in step.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is launched only when some app handles the capture intent;
                        // otherwise the tap does nothing.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                ex.printStackTrace();
                                // When the file cannot be created, photoFile stays null and the
                                // camera is not started.
                                Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The camera writes into the file through a content Uri.
                                // FileProvider.getUriForFile needs a provider declared with this
                                // authority.
                                Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.velsanix.pro", photoFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // With EXTRA_OUTPUT set the result intent may carry no image data,
                                // so onActivityResult reads the photo back from imgPath.
                                startActivityForResult(intent, CAMERA_IMAGE_CAPTURE_NORMAL);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    try {

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        Intent chooserIntent = Intent.createChooser(intent, "Choose a Picture");
                        startActivityForResult(chooserIntent, PICK_IMAGE_GALLARY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures directory. The name
     * starts from the current time, and createTempFile appends a random part. Its absolute path is
     * recorded in imgPath for the camera result. Throws IOException when the file cannot be made.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * setCategory
     */

    private void setCategory() {

        // Builds a list of a -999 placeholder and three fixed categories with ids 1 to 3, and
        // wraps it in a CustomSpinnerAdapter.
        List<SpinnerModel> dataList = new ArrayList<>();

        SpinnerModel model = new SpinnerModel();
        model.setTitle("Select Category");
        model.setId(-999);

        dataList.add(model);


        SpinnerModel model1 = new SpinnerModel();
        model1.setTitle("Urgent");
        model1.setId(1);

        dataList.add(model1);

        SpinnerModel model2 = new SpinnerModel();
        model2.setTitle("Routine");
        model2.setId(2);

        dataList.add(model2);

        SpinnerModel model3 = new SpinnerModel();
        model3.setTitle("Reactive");
        model3.setId(3);

        dataList.add(model3);

        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), dataList);
    }

    /**
     * Rebuilds the category radio buttons from the category list in Preferences, one for each
     * entry whose view flag is set. Each button's id is its list index, and categoryhashMap maps
     * that id to the entry's Redmine name; the text shown is the category name. Only index 0
     * starts checked, and only when that entry is visible. For example, flags false, true, true
     * give buttons with ids 1 and 2, none checked, so the swipe asks for a category.
     */
    private void setRadioGroup() {

        // Clearing first keeps the calls from clearData from duplicating buttons or leaving stale
        // map keys.
        radioGroupCategory.removeAllViews();

        categoryhashMap.clear();

        List<CategoryNameData> data = Preferences.getCategoryList(VelsaNixApp.getAppContext());

        for (int i = 0; i < data.size(); i++) {

            // A hidden entry still uses up its index, so the button ids can skip numbers.
            if (data.get(i).isViewFlag()) {
                RadioButton rb2 = new RadioButton(getActivity());
                rb2.setId(i);

                // Key and button id are the same index, which is how submitIssueLog finds the
                // Redmine name from the checked id.
                categoryhashMap.put(i, data.get(i).getRedmineCategoryName());

                if (i == 0) {
                    rb2.setChecked(true);
                }
                rb2.setTag(data.get(i).getRedmineCategoryName());
                rb2.setText(data.get(i).getCategoryName());

                radioGroupCategory.addView(rb2);
            }

        }
    }

    /**
     * Set Gallery Image
     */
    private void setGallery(@NonNull Bitmap bitmap, final String filePath) {

        // Adds one thumbnail to the photo row. The ImageView's tag keeps the file path, which
        // submitIssueLog reads back to encode the photo, so the tag must stay the path.
        final View child1 = LayoutInflater.from(getActivity()).inflate(com.velsanix.pro.R.layout.gallery_item, lnrgallery, false);
        ImageView galleryItem1 = child1.findViewById(com.velsanix.pro.R.id.galleryItem);
        ImageView imageClose = child1.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);

        galleryItem1.setImageBitmap(bitmap);

        galleryItem1.setTag(filePath);

        galleryItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The static isOpen flag is set before starting, so a quick second tap does not
                // open another full-screen activity.
                if (activity != null && !ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent imageFullScreenActivityIntent = new Intent(activity, ImageFullScreenActivity.class);
                    imageFullScreenActivityIntent.putExtra(ImageFullScreenActivity.TAG_URL, filePath);

                    // From API 21 the thumbnail is the shared element of a transition named
                    // 'profile'.
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, child1, "profile");

                        ContextCompat.startActivity(activity, imageFullScreenActivityIntent, options.toBundle());
                    } else {
                        startActivity(imageFullScreenActivityIntent);
                    }

                }
            }
        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removal is allowed only while the camera button is enabled.
                if (imageCamera.isEnabled()) {

                    lnrgallery.removeView(child1);
                    lnrgallery.invalidate();

                    removeSpace();
                }
            }
        });


        // removeSpace runs after adding so the row becomes visible with its first photo.
        lnrgallery.addView(child1);
        removeSpace();

    }

    /**
     * Shows the selected video as a thumbnail
     */
    private void setVideoGallery(String strPath) {

        // Clearing first keeps at most one video thumbnail, matching the single mImageFile.
        lnrVideogallery.removeAllViews();

        final View child1 = LayoutInflater.from(getActivity()).inflate(com.velsanix.pro.R.layout.gallery_item, lnrgallery, false);
        ImageView galleryItem1 = child1.findViewById(R.id.galleryItem);

        ImageView imageClose = child1.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);

        // Glide first shows a thumbnail at a tenth of the full size while the frame loads.
        Glide.with(getContext()).load(strPath)
                .thumbnail(0.1f)
                .into(galleryItem1);

        galleryItem1.setTag(strPath);

        galleryItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent toplayVideoIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                    toplayVideoIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, "file:///" + strPath);
                    startActivity(toplayVideoIntent);
                } else {
                    showAlertDialog();
                }
            }
        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imageCamera.isEnabled()) {

                    // Clearing mImageFile stops the video from being uploaded after submit.
                    mImageFile = null;

                    lnrVideogallery.removeView(child1);
                    lnrVideogallery.invalidate();

                    removeVideoSpace();
                }
            }
        });


        lnrVideogallery.addView(child1);
        removeVideoSpace();
    }

    /**
     * Item 0 picks a video from the gallery, and item 1 records one. Both results arrive in
     * onActivityResult and go through getPath.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setTitle(getString(R.string.lbl_select_video));
        String[] pictureDialogItems = {
                getString(R.string.lbl_take_gallery),
                getString(R.string.lbl_take_video)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                chooseVideoFromGallary();
                                break;
                            case 1:
                                takeVideoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    private void takeVideoFromCamera() {
        // The capture app returns the recorded video's Uri in the result data, which the shared
        // video branch resolves.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, REQUEST_TAKE_CAMARE_VIDEO);
    }

    public void chooseVideoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_TAKE_GALLERY_VIDEO);
    }

    /**
     * Uploads mImageFile as the multipart field 'file' against the task id sent in the task_id
     * header, and shows strMessage on success. The form is reset on network failure, on success,
     * on 404 and on other error codes. On the last, an exception while reading or parsing the
     * error body skips the reset. Callers must pass a non-null mImageFile, as submitIssueLog does.
     */
    public void createIssueVideo(long issueId, final String strMessage) {

        showProgressDialog();

        ArrayList<HeaderData> headerData = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("task_id");
        data.setValueName(String.valueOf(issueId));
        headerData.add(data);

        final VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerData);

        File file = new File(mImageFile.getPath());

        RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", mImageFile.getName(), requestFile);

        Call<IssueLogResponse> loginResponseCall = service.uploadCreateIssueVideo(body);

        loginResponseCall.enqueue(new Callback<IssueLogResponse>() {
            @Override
            public void onFailure(Call<IssueLogResponse> call, Throwable t) {

                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();

                Logger.e("@@ Failed Video");
                clearData();
            }

            @Override
            public void onResponse(Call<IssueLogResponse> call, Response<IssueLogResponse> response) {

                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();

                if (response.isSuccessful()) {

                    Logger.e("@@ Success Video");

                    Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();

                    clearData();

                } else if (response.code() == 404) {
                    // A 404 gets its own message that the video was not created; the task itself
                    // already exists from submitIssueLog.
                    Toast.makeText(getActivity(), getString(R.string.lbl_video_is_not_created), Toast.LENGTH_SHORT).show();
                    clearData();

                } else {
                    try {
                        Logger.e("@@@@@Unsuccessfull");
                        String aError = response.errorBody().string();

                        if(!TextUtils.isEmpty(aError)) {
                            LoginResponse error = new Gson().fromJson(aError, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        clearData();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Get Image Value
     */

    public String getImagePath() {
        return imgPath;
    }



    /**
     * GetAbsolutePath
     */

    public String getPath(Uri uri) {
        // Turns a content Uri into a file path through the DATA column; returns null if the query
        // gives no cursor. The cursor is closed before returning.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else
            return null;
    }

    /**
     * onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles results for the cropper, the camera photo, the gallery image and both video
        // requests; anything else goes to the superclass. Every exception is caught and printed,
        // so a failed result leaves the form as it was.
        try {

            // Cropper result: the cropped Uri is turned into a file path, then sized by the same
            // rule as camera and gallery photos.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {

                    final String filePath = FilePickUtils.getSmartFilePath(getActivity(), result.getUri());


                    if (filePath != null) {

                        if (filePath != null && !TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);

                            if (file.isFile()) {
                                // Sizes use integer division before widening to double. For
                                // example, 204,799 bytes gives 199 KB and is accepted as it is,
                                // while 204,800 bytes gives 200 KB and goes to resizing.
                                double fileSizeInKB = file.length() / 1024;
                                Logger.e("@@@ Image Camera : " + fileSizeInKB + " @@ " + file.getAbsolutePath());

                                // Photos under 200 KB are shown directly. Larger ones are scaled
                                // with the 576 and 486 bounds, saved to a new file and checked
                                // again, and refused with a toast if still 200 KB or more.
                                if (fileSizeInKB < 200) {
                                    imageUrl = filePath;

                                    // Glide decodes a 100 by 100 bitmap and setGallery adds it
                                    // when it is ready; the path, not the bitmap, is what gets
                                    // sent later.
                                    Glide.with(getActivity())
                                            .load("file:///" + filePath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                                    setGallery(resource, filePath);
                                                }
                                            });

                                } else {
                                    Bitmap storedBitmap = FilePickUtils.resizeBitMapImage(filePath, 576, 486);

                                    String fullPath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), storedBitmap, false);

                                    Logger.e("@@@ IMAGE PATH : " + fullPath);

                                    // The resized copy is checked as a file again before its size
                                    // is used.
                                    File file1 = new File(fullPath);

                                    if (file1.isFile()) {

                                        double kb = file1.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + kb);

                                        if (kb < 200) {
                                            Glide.with(getActivity())
                                                    .load("file:///" + fullPath)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                            setGallery(resource, fullPath);
                                                        }
                                                    });

                                            // imageUrl records the resized copy, not the original,
                                            // as the last attached path.
                                            imageUrl = fullPath;

                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                    }


                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error shows the error appended to the message.
                    Toast.makeText(getActivity(), getString(R.string.lbl_cropping_failed) + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == Activity.RESULT_OK) {    // Photo Capture Using Camera

                // The path comes from createImageFile, set before the camera was launched. It is
                // kept in the saved instance state, so it survives the fragment being recreated.
                File imgFile = new File(getImagePath());

                // A missing or non-file path leaves the gallery unchanged and shows no message.
                if (imgFile.isFile()) {

                    long kb = imgFile.length() / 1024;

                    // Same 200 KB rule as the cropper branch; the photo path comes from
                    // getImagePath each time, not from a local copy.
                    if (kb < 200) {

                        imageUrl = getImagePath();
                        Glide.with(getActivity())
                                .load("file:///" + getImagePath())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                        setGallery(resource, getImagePath());
                                    }
                                });
                    } else {

                        Bitmap storedBitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);

                        String fullPath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), storedBitmap, false);

                        Logger.e("@@@ IMAGE PATH : " + fullPath);

                        File file1 = new File(fullPath);

                        // When the resized copy is not a file, nothing is added and no message is
                        // shown on this path.
                        if (file1.isFile()) {

                            double kb1 = file1.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + kb1);

                            if (kb1 < 200) {
                                Glide.with(getActivity())
                                        .load("file:///" + fullPath)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                setGallery(resource, fullPath);
                                            }
                                        });

                                imageUrl = fullPath;

                            } else {
                                Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }

                        }

                    }

                }


            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK && null != data) {   // Get Image from Photo Gallary

                Uri imgUri = data.getData();


                if (imgUri != null) {
                    // getSmartFilePath resolves the gallery Uri to a file path; a null or empty
                    // path shows the invalid-path toast below.
                    final String filePath = FilePickUtils.getSmartFilePath(getActivity(), imgUri);

                    String str = "Image Path : " + filePath;
                    String strPath = "@@@" + filePath;

                    try {
                        if (filePath != null && !TextUtils.isEmpty(filePath)) {

                            File file = new File(filePath);

                            if (file.isFile()) {

                                long kb = file.length() / 1024;

                                // Same size rule as the other photo branches, with the
                                // gallery-specific message when even the resized copy is too
                                // large.
                                if (kb < 200) {

                                    Glide.with(getActivity())
                                            .load("file:///" + filePath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                                    setGallery(resource, filePath);
                                                }
                                            });

                                    imageUrl = filePath;

                                } else {

                                    Bitmap storedBitmap = FilePickUtils.resizeBitMapImage(filePath, 576, 486);

                                    String fullPath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), storedBitmap, false);

                                    Logger.e("@@@ IMAGE PATH : " + fullPath);

                                    File file1 = new File(fullPath);

                                    if (file1.isFile()) {

                                        double kb1 = file1.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + kb1);

                                        if (kb1 < 200) {
                                            Glide.with(getActivity())
                                                    .load("file:///" + fullPath)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                            setGallery(resource, fullPath);
                                                        }
                                                    });

                                            imageUrl = fullPath;

                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.lbl_gallery_validation), Toast.LENGTH_LONG).show();
                                        }

                                    }


                                }

                            }

                        } else {
                            Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if (((requestCode == REQUEST_TAKE_GALLERY_VIDEO) || (requestCode == REQUEST_TAKE_CAMARE_VIDEO)) && (resultCode == Activity.RESULT_OK) && (data != null)) {
                if (data != null) {
                    // Both video requests share this branch; getPath resolves the Uri to a path
                    // through the DATA column.
                    String str = getPath(data.getData());

                    if (str == null || TextUtils.isEmpty(str)) {
                        Toast.makeText(getContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A video refused below for its type or size is dropped and the earlier
                    // choice, if any, is kept for upload after submit.
                    File previousFile = mImageFile;
                    // mImageFile is set before validation, and previousFile restores it when the
                    // type or size check fails.
                    mImageFile = new File(str);

                    if (mImageFile != null) {
                        if (mImageFile.isFile()) {
                            // Only names ending in .mp4, in exactly that letter case, are
                            // accepted.
                            if (mImageFile.getName().endsWith(".mp4")) {
                                long fileSizeInBytes = mImageFile.length();
                                long fileSizeInKB = fileSizeInBytes / 1024;
                                // Megabytes come from two truncating integer divisions, so the 50
                                // MB limit is inclusive. For example, 52,428,800 bytes is exactly
                                // 50 MB and passes, and so does 53,477,375 bytes, which is 52,223
                                // KB and truncates to 50 MB.
                                long fileSizeInMB = fileSizeInKB / 1024;
                                if (fileSizeInMB <= 50) {
                                    setVideoGallery(str);
                                } else {
                                    mImageFile = previousFile;
                                    Toast.makeText(getContext(), getString(R.string.lbl_video_validation), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                mImageFile = previousFile;
                                Toast.makeText(getContext(), getString(R.string.lbl_select_mp4), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera photo path after the fragment is recreated; the null check keeps a
        // value this instance already holds.
        if (savedInstanceState != null && imgPath == null) {
            imgPath = savedInstanceState.getString("imgPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path lets the camera result find its file even when the fragment is recreated
        // while the camera app runs.
        outState.putString("imgPath", imgPath);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * On Create View
     */

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: initView must find the views before initListener sets adapters and
        // listeners on them, and both must run before the fetches, whose callbacks write to those
        // spinners.
        rootView = inflater.inflate(R.layout.fragment_manager_supertask_create, container, false);

        // The title is set on whichever of the two host activities holds this fragment; any other
        // host keeps its title.
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        } else if(getActivity() instanceof ManagerMainActivity) {
            ((ManagerMainActivity)getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }

        // BaseBackPressedListener is constructed with the host activity, and the instance is not
        // kept here.
        new BaseBackPressedListener(getActivity());

        initView(rootView);
        initListener();

        // When offline, the spinners keep their placeholders and only the alert is shown.
        if (isNetworkAvailable()) {
            getLocation();

            // Sub-organization clients already have the fixed 'All' list from initListener.
            if (!Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())) {
                getUserList();
            }

            // Work-order categories are fetched only for facility-ops users, matching initView,
            // which shows the category rows only for them.
            if(Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
                getWorkOrderCategoryList();
            }

        } else {
            showAlertDialog();
        }

        return rootView;
    }

    /**
     * Fetches the organisation's work-order categories into spnWorkorderCategory with the
     * placeholder first. A failure or an empty answer keeps the placeholder-only list set in
     * initView.
     */
    private void getWorkOrderCategoryList() {
        ArrayList<HeaderData> headerData = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("org_id");
        data.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerData.add(data);

        final VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerData);

        Call<ManagerGeneralResponse> loginResponseCall = service.getWorkOrderCategory();

        loginResponseCall.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {

                if (getActivity() == null) {
                    return;
                }

            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {

                    if (getActivity() == null) {
                        return;
                    }

                    ManagerGeneralResponse object = response.body();

                    // A new list replaces the old one, and the new adapter resets the selection to
                    // the placeholder.
                    if (object.getWorkOrderCategories() != null && object.getWorkOrderCategories().size() > 0) {

                        categoryList = new ArrayList<>();

                        ManagerLocationData data = new ManagerLocationData();
                        data.setName(TAG_SELECT_CATEGORY);
                        data.setId(-999);

                        categoryList.add(data);
                        categoryList.addAll(object.getWorkOrderCategories());

                        categoryAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), categoryList);

                        spnWorkorderCategory.setAdapter(categoryAdapter);
                    }

                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String aError = response.errorBody().string();

                            if(!TextUtils.isEmpty(aError)) {
                                LoginResponse error = new Gson().fromJson(aError, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Fetches the subcategories of one category, sent in the categori_id header. Unlike getArea,
     * onFailure leaves the spinner as it was; error codes and an empty answer call
     * initSubCategory.
     */
    private void getWorkOrderSubCategoryList(String strCatId) {
        ArrayList<HeaderData> headerData = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("categori_id");
        data.setValueName(strCatId);
        headerData.add(data);

        final VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, headerData);

        Call<ManagerGeneralResponse> loginResponseCall = service.getWorkOrderSubCategory();

        loginResponseCall.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {

                if (getActivity() == null) {
                    return;
                }
            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {

                    if (getActivity() == null) {
                        return;
                    }

                    ManagerGeneralResponse object = response.body();

                    // A non-empty answer gets the placeholder first, the same as the other spinner
                    // lists.
                    if (object.getWorkOrderSubCategories() != null && object.getWorkOrderSubCategories().size() > 0) {

                        subCategoryList = new ArrayList<>();

                        ManagerLocationData data = new ManagerLocationData();
                        data.setName(TAG_SELECT_SUBCATEGORY);
                        data.setId(-999);

                        subCategoryList.add(data);
                        subCategoryList.addAll(object.getWorkOrderSubCategories());

                        subCategoryAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), subCategoryList);

                        spnSubCategory.setAdapter(subCategoryAdapter);
                    } else {
                        initSubCategory();
                    }

                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        initSubCategory();
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            initSubCategory();
                            String aError = response.errorBody().string();

                            if(!TextUtils.isEmpty(aError)) {
                                LoginResponse error = new Gson().fromJson(aError, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Resets the subcategory spinner to its placeholder alone, which also selects position 0.
     */
    private void initSubCategory() {
        subCategoryList = new ArrayList<>();

        ManagerLocationData data = new ManagerLocationData();
        data.setName(TAG_SELECT_SUBCATEGORY);
        data.setId(-999);

        subCategoryList.add(data);

        subCategoryAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), subCategoryList);

        spnSubCategory.setAdapter(subCategoryAdapter);
    }

    /**
     * Init View
     */

    private void initView(View rootView) {

        btnSwipe = (TextView) rootView.findViewById(R.id.btnSwipe);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        radioSupertask = (RadioButton) rootView.findViewById(R.id.radioSupertask);
        radioPeriodic = (RadioButton) rootView.findViewById(R.id.radioPeriodic);

        // The supertask/periodic choice is hidden, and the task type sent is always
        // 'ServiceRequest'.
        radioGroup.setVisibility(View.GONE);

        radioGroupCategory = (RadioGroup) rootView.findViewById(R.id.radioGroupCategory);

        // setRadioGroup runs here, once radioGroupCategory is found, and again from clearData.
        setRadioGroup();

        edtTaskName = (EditText) rootView.findViewById(R.id.txtTaskName);
        edtNotes = (EditText) rootView.findViewById(R.id.edtNotes);
        // While a finger is on the notes field, the parent is told not to intercept touches, so
        // scrolling inside the field is not taken over by an outer scroll. The flag is released on
        // ACTION_UP, and returning false lets the field handle the event as usual.
        edtNotes.setOnTouchListener((View v, MotionEvent event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        spnLocation = (Spinner) rootView.findViewById(R.id.spnLocation);
        spnArea = (Spinner) rootView.findViewById(R.id.spnArea);
        spnUserList = (Spinner) rootView.findViewById(R.id.spnUserList);

        imageCamera = (ImageView) rootView.findViewById(R.id.imageCamera);
        lnrgallery = (LinearLayout) rootView.findViewById(R.id.lnrgallery);

        lnrVideogallery = (LinearLayout) rootView.findViewById(R.id.lnrVideogallery);
        imaeVideo = (ImageView) rootView.findViewById(R.id.imaeVideo);

        txtStartDate = (TextView) rootView.findViewById(R.id.txtStartDate);
        txtStartTime = (TextView) rootView.findViewById(R.id.txtStartTime);

        linCategory = (LinearLayout) rootView.findViewById(R.id.linCategory);
        linSubCategory = (LinearLayout) rootView.findViewById(R.id.linSubCategory);

        spnWorkorderCategory = (Spinner) rootView.findViewById(R.id.spnWorkorderCategory);
        spnSubCategory = (Spinner) rootView.findViewById(R.id.spnSubCategory);

        lin_requestButtons = (LinearLayout) rootView.findViewById(R.id.lin_requestButtons);
        lin_requestButtons.setVisibility(View.GONE);

        // Start date and time default to now; clearData restores the same defaults.
        txtStartDate.setText(MyUtils.getCurrentDate());
        txtStartTime.setText(MyUtils.getCurrentTimeOnlyHHMM());

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        txtStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // For facility ops the category rows are shown and seeded with placeholders until
        // getWorkOrderCategoryList answers. Otherwise the rows are hidden and the spinners get no
        // adapter, so their selected items read as null in submitIssueLog.
        if(Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {

            linCategory.setVisibility(View.VISIBLE);
            linSubCategory.setVisibility(View.VISIBLE);

            categoryList = new ArrayList<>();

            ManagerLocationData data = new ManagerLocationData();
            data.setName(TAG_SELECT_CATEGORY);
            data.setId(-999);

            categoryList.add(data);

            categoryAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), categoryList);

            spnWorkorderCategory.setAdapter(categoryAdapter);

            initSubCategory();
        } else {
            linCategory.setVisibility(View.GONE);
            linSubCategory.setVisibility(View.GONE);
        }
    }
}
