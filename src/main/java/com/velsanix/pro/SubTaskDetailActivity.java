/*
 * Shows one task from a task list and lets a worker start and end it by swiping right on the
 * action label, while collecting notes, crew count, before and after photos, a client signature
 * and a client name. The task arrives as a serialized TaskListModel in the launching intent.
 * setData rebuilds every view from that model, the local database and the shift times held in
 * Preferences. The text on the swipe label acts as the task's state, and swipeButtonEvent reads it
 * to choose between starting, ending and updating. Photos go through a picker or the camera, a
 * size check and an optional resize, and setGalleryMy then stores them locally under a Before or
 * After tag. When the device is online, two Retrofit calls refresh attachments and custom fields
 * from the server, and the galleries are redrawn afterwards.
 */
package com.velsanix.pro;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.mInterface.CounterValueService;
import com.velsanix.pro.mInterface.SelectedDateValue;
import com.velsanix.pro.mInterface.SyncService;
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.TaskListModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SwaatDatePickerFragment;
import com.velsanix.pro.utility.TimeCounter;
import com.velsanix.pro.utility.TimeCounterColorCode;
import com.velsanix.pro.utility.TimeCounterSpeedometer;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * The task, the form state and up to three counters live in fields that every callback shares.
 * Retrofit delivers its callbacks on the main thread on Android, so all of that work runs there.
 * The exceptions are the two AsyncTask subclasses, which extract video frames in the background
 * and then hand the bitmap back to the main thread.
 */
public class SubTaskDetailActivity extends BaseActivity {

    private TextView btnSwipe, txtLabelSignature;
    private ImageView imgRightArrow;
    private EditText edtNotes;
    private CheckBox checkboxIssue;
    ImageView imageCamera;
    private LinearLayout lnrgallery, lnrVideogallery, lin_video;
    private ImageView signatureImageClose;
    private ImageView imageAfterCamera;
    private LinearLayout lnrAftergallery;
    /**
     * Timestamps from MyUtils.getCurrentTimeStamp. cDate is taken when a start or restart swipe is
     * accepted, and endDate is taken when the task is ended or updated. startTaskLocal and
     * endTaskLocal write them to the database, so each must be set before its method runs.
     */
    private String cDate = "";
    private String endDate = "";
    private LinearLayout lnrClientSignature;
    private ImageView imageClientSignature;
    /**
     * Request code for SignatureActivity. onActivityResult checks it in a separate test before the
     * chain that handles the cropper, camera, gallery and tag results. Keep it different from 1,
     * 2, 3 and the cropper's request code, or one result would be read as another.
     */
    private static int M_EQUEST_CODE_CLIENT = 101;
    /**
     * Local file path of the client signature, or null when there is none. swipeButtonEvent builds
     * a File from it to check that the signature exists, endTaskLocal stores it with the task, and
     * clearSign resets it to null.
     */
    private String clientSignatureFilePath;
    /**
     * Only one dialog is tracked at a time. Every place that builds a dialog first dismisses a
     * showing one and then replaces this reference. onDestroy dismisses whatever is still open.
     */
    AlertDialog myDialog;
    private ScrollView scrollviewCategory;
    /**
     * The task's display number from the launching intent, written into txtNumber by setData.
     */
    private String mNumber = "";

    /**
     * Default labels, which onCreate replaces with string resources. The text currently on
     * btnSwipe is the task's state: swipeButtonEvent compares it case-insensitively against these
     * four fields. Changing these values or the resource strings therefore changes what a swipe
     * does, and setData writes them back from the database state.
     */
    private String TAG_SWIPE_TO_START = "SWIPE TO START TASK >>";
    private String TAG_SWIPE_TO_END = "SWIPE TO END TASK >>";
    private String TAG_SWIPE_TO_RESTART = "SWIPE TO RESTART TASK >>";
    private String TAG_SWIPE_TO_UPDATE = "SWIPE TO UPDATE TASK >>";

    TextView txtNumber;
    private TextView txtTaskName, txtDesc, txtVideoDesc, txtActualStartTime, txtActualEndTime;
    private EditText edtNoOfCrew;
    private ImageButton btnPlay;
    private ImageView btnPlayImage;

    /**
     * mTask must be present. onCreate reads its id immediately, and most handlers dereference it
     * without a null check. mTaskId is copied from it and is the key for the image queries in
     * setAfterBeforeImages and setGalleryMy.
     */
    TaskListModel mTask;
    long mTaskId = 0;
    private String mTaskName;
    private TextView txtWorkorderCategory,txtWorkorderSubCategory, txtRequestType;
    private LinearLayout linWorkorderCategory,linWorkorderSubCategory, lin_RequestType, lin_description;
    private View view_requestType, view_description;
    private TextView txtStartDate, txtDueDate, txtStartDateTitle;
    private LinearLayout lnrEndDate, lnrSubArea, lnrSubUnit;
    private View viewDueDate, viewArea, viewUnit;
    private EditText edttLocation, edtAreaName, edtUnitName, edtClientName;
    private TextView txtfrequency;
    private String fileName = "";
    private ImageView imgThumb;
    /**
     * Starts as the value from the intent extra. setShiftSpeedometer overwrites it from the shift
     * times on every setData, and the not-started branch of setData reads it to choose between
     * mnuBlack and mnuWhite.
     */
    private long remainningInterval = 0;

    private boolean isWhite = false;

    /**
     * Absolute path of the file the camera writes to. createImageFile sets it just before the
     * camera starts, and it is saved across recreation so that the result branch for request code
     * 1 can still open the photo.
     */
    private Uri imgUri;
    private String imgPath;

    private float downX, downY;
    private float upX, upY;

    /**
     * Path of the last image accepted by onActivityResult, after any resize. It is set whether or
     * not the Glide thumbnail load succeeds.
     */
    private String imageUrl = "";
    /**
     * Holds Before or After. The camera buttons set it, and it is read only when a picked image's
     * thumbnail is ready, to choose the gallery and the tag stored in the database. With any other
     * value the image is not added to a gallery or stored.
     */
    private String strImageButton = "";

    /**
     * Values that getSupertaskDetail copies out of the super-task custom fields. They keep their
     * last value, so a field missing from a later response keeps what an earlier response set;
     * before any response they are empty strings.
     */
    String customLocation = "", customArea = "", customCrewCount = "",customFrequency = "", customCategory = "", customSubCategory = "";

    /**
     * Set from the PeriodicTaskSchedule.TAG_CHECK_TASK extra. When true, setData renames the start
     * date row and hides the due date row, and swipeButtonEvent no longer requires a due date
     * before ending.
     */
    private boolean isSupertask = false;

    /**
     * Returns the signature area to its empty state: no stored path, the placeholder row visible,
     * and both the image and its close icon hidden. The file at the old path is not touched.
     */
    private void clearSign() {
        this.clientSignatureFilePath = null;
        this.lnrClientSignature.setVisibility(View.VISIBLE);
        this.imageClientSignature.setVisibility(View.GONE);
        this.signatureImageClose.setVisibility(View.GONE);
    }

    /**
     * Restores the pending photo path and gallery tag, binds the views, loads the task from the
     * intent, shows the local images and, when online, starts the server refreshes. It also
     * connects the four signature controls to SignatureActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These values are restored before the layout is set so that a camera or crop result
        // delivered to a recreated activity still knows the photo file and which gallery the image
        // belongs to.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
            strImageButton = savedInstanceState.getString("strImageButton", "");
        }
        setContentView(R.layout.activity_sub_task_detail);
        // Asks for storage write access when the screen opens. The answer only produces a toast on
        // refusal in onRequestPermissionsResult, and nothing here waits for it.
        verifyStoragePermissions(this);

        TAG_SWIPE_TO_START = getString(R.string.action_start_task);
        TAG_SWIPE_TO_END = getString(R.string.action_end_task);
        TAG_SWIPE_TO_RESTART = getString(R.string.action_restart_task);
        TAG_SWIPE_TO_UPDATE = getString(R.string.action_update_task);

        // Views must be bound before the extras are read, because setAfterBeforeImages below fills
        // galleries and reads the camera buttons.
        actionBar();
        initView();

        // Without extras nothing is loaded here. With extras, the task extra has to be there,
        // because its id is read on the next lines without a null check.
        if (getIntent().getExtras() != null) {
            mTask = (TaskListModel) getIntent().getExtras().getSerializable(SubTaskActivity.TAG_TASK);
            mNumber = getIntent().getExtras().getString(SubTaskActivity.TAG_NUMBER);
            remainningInterval = getIntent().getExtras().getLong(SubTaskActivity.TAG_REMAINNING_INTERVAL);
            mTaskId = mTask.getTask_id();
            mTaskName = mTask.getTask_name();
            try {
                if (getIntent().getExtras() != null) {
                    // The supertask flag arrives under PeriodicTaskSchedule's key and defaults to
                    // false. Any error reading it is logged, and the flag then stays false.
                    isSupertask = getIntent().getExtras().getBoolean(PeriodicTaskSchedule.TAG_CHECK_TASK, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Local images are drawn first so the screen has content before any network answer.
            // Each of the calls below redraws the galleries again when it succeeds.
            setAfterBeforeImages();

            if (isNetworkAvailable()) {
                Logger.e("@@@@@ A1 : " + mTask.getTask_id());
                // Attachments are fetched only when DatabaseCommands.isImageWebService returns
                // true for this task. Supertask details are fetched independently, and each call
                // shows the progress dialog until its callback closes it.
                if (DatabaseCommands.isImageWebService(mTask.getTask_id())) {
                    Logger.e("@@@@@ A2 : ");
                    getWebServiceData(mTask.getTask_id());
                }
                if (isSupertask) {
                    getSupertaskDetail(mTask.getTask_id());
                }
            }
        }

        /*Every signature control opens the signature screen*/
        lnrClientSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns to onActivityResult under M_EQUEST_CODE_CLIENT. There the
                // signature path is read from the SignatureActivity.TAG_SIGNATURE extra and passed
                // to setClientImage. A cancelled screen changes nothing.
                Intent mIntent = new Intent(SubTaskDetailActivity.this.getApplicationContext(), SignatureActivity.class);
                SubTaskDetailActivity.this.startActivityForResult(mIntent, M_EQUEST_CODE_CLIENT);
            }
        });

        imageClientSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SubTaskDetailActivity.this.getApplicationContext(), SignatureActivity.class);
                SubTaskDetailActivity.this.startActivityForResult(mIntent, M_EQUEST_CODE_CLIENT);
            }
        });

        txtLabelSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SubTaskDetailActivity.this.getApplicationContext(), SignatureActivity.class);
                SubTaskDetailActivity.this.startActivityForResult(mIntent, M_EQUEST_CODE_CLIENT);
            }
        });

        imgRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SubTaskDetailActivity.this.getApplicationContext(), SignatureActivity.class);
                SubTaskDetailActivity.this.startActivityForResult(mIntent, M_EQUEST_CODE_CLIENT);
            }
        });
    }

    /**
     * Binds the views and wires the listeners that do not depend on the task. Enabled state and
     * text are left to setData, which runs from onResume after onCreate finishes.
     */
    private void initView() {
        btnSwipe = findViewById(R.id.btnSwipe);
        txtLabelSignature = findViewById(R.id.txtLabelSignature);
        imgRightArrow = findViewById(R.id.imgRightArrow);
        edtNotes = findViewById(R.id.edtNotes);
        // While a finger is down on the notes field, its parent is told not to intercept, so drags
        // scroll the text inside the field instead of the outer scroll view. The hold is released
        // on ACTION_UP. Returning false lets the EditText handle the touch as usual.
        edtNotes.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        checkboxIssue = findViewById(R.id.checkboxIssue);
        imageCamera = findViewById(R.id.imageCamera);
        lnrgallery = findViewById(R.id.lnrgallery);
        lnrVideogallery = findViewById(R.id.lnrVideogallery);
        lin_video = findViewById(R.id.lin_video);
        signatureImageClose = findViewById(R.id.imageClose);
        imageAfterCamera = findViewById(R.id.imageAfterCamera);
        lnrAftergallery = findViewById(R.id.lnrAftergallery);
        lnrClientSignature = findViewById(R.id.lnrClientSignature);
        imageClientSignature = findViewById(R.id.imageClientSignature);
        scrollviewCategory = findViewById(R.id.scrl_subTask);

        txtNumber = findViewById(R.id.txtNumber);
        txtTaskName = findViewById(R.id.txtTaskName);

        txtDesc = findViewById(R.id.txtDesc);
        txtfrequency = findViewById(R.id.txtfrequency);
        txtVideoDesc = findViewById(R.id.txtVideoDesc);

        txtActualStartTime = findViewById(R.id.txtActualStartTime);
        txtActualEndTime = findViewById(R.id.txtActualEndTime);

        edtNoOfCrew = findViewById(R.id.edtNoOfCrew);
        edtClientName = findViewById(R.id.edtClientName);

        imgThumb = findViewById(R.id.imgThumb);
        btnPlay = findViewById(R.id.btnPlay);

        edtAreaName = findViewById(R.id.edtAreaName);
        edtUnitName = findViewById(R.id.edtUnitName);
        edttLocation = findViewById(R.id.edttLocation);
        txtWorkorderCategory = findViewById(R.id.txtWorkorderCategory);
        txtWorkorderSubCategory = findViewById(R.id.txtWorkorderSubCategory);
        linWorkorderCategory = findViewById(R.id.linWorkorderCategory);
        linWorkorderSubCategory = findViewById(R.id.linWorkorderSubCategory);
        txtStartDate = findViewById(R.id.txtStartDate);
        txtDueDate = findViewById(R.id.txtDueDate);

        btnPlayImage = findViewById(R.id.btnPlayImage);
        txtStartDateTitle = findViewById(R.id.txtStartDateTitle);

        lnrEndDate = findViewById(R.id.lnrEndDate);
        viewDueDate = findViewById(R.id.viewDueDate);

        viewArea = findViewById(R.id.viewArea);
        lnrSubArea = findViewById(R.id.lnrSubArea);

        viewUnit = findViewById(R.id.viewUnit);
        lnrSubUnit = findViewById(R.id.lnrSubUnit);

        txtRequestType = findViewById(R.id.txtRequestType);
        lin_RequestType = findViewById(R.id.lin_RequestType);
        lin_description = findViewById(R.id.lin_description);

        view_description = findViewById(R.id.view_description);
        view_requestType = findViewById(R.id.view_requestType);

        checkboxIssue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formatting today as yyyy-MM-dd and parsing it back removes the time of day,
                // which gives local midnight; for example, any moment during a day becomes 00:00
                // of that day. If parsing fails, the value stays -999.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String date = df.format(new Date());
                long timeInMilliseconds = -999;
                try {
                    Date mDate = df.parse(date.toString());

                    timeInMilliseconds = mDate.getTime();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Today's midnight goes into the first bound slot and -999 into the second. A
                // chosen date is written to both the start and the due field, so the due date
                // always begins equal to the new start date.
                SwaatDatePickerFragment newFragment = new SwaatDatePickerFragment(new SelectedDateValue() {
                    @Override
                    public void getDateValue(String date) {
                        txtStartDate.setText(date);
                        txtDueDate.setText(date);
                    }
                }, timeInMilliseconds, -999);
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        txtDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                long timeInMilliseconds = -999;
                try {
                    // The due date picker takes the current start date text as its other bound.
                    // Text that cannot be parsed leaves -999, and when the start reads N/A the
                    // picker is not shown at all.
                    Date mDate = df.parse(txtStartDate.getText().toString());

                    timeInMilliseconds = mDate.getTime();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                if (!txtStartDate.getText().toString().equalsIgnoreCase("N/A")) {
                    SwaatDatePickerFragment newFragment = new SwaatDatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String date) {
                            txtDueDate.setText(date);
                        }
                    }, -999, timeInMilliseconds);
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTask == null) {
                    return;
                }

                // Marks the pending image as Before before any picker opens, because the result
                // handlers read strImageButton only later, once the thumbnail is ready.
                strImageButton = "Before";

                // When DatabaseCommands.isMoreImage returns true for this task, no picker opens
                // and the lbl_attach_validation_6 message is shown instead.
                boolean isMoreImage = DatabaseCommands.isMoreImage(mTask.getTask_id());

                if (!isMoreImage) {
                    // Above API 29 (Build.VERSION_CODES.Q), selectImage offers the camera and the
                    // gallery. On API 29 and below, the cropper's own picker runs, and its result
                    // arrives under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        selectImage();
                    } else {
                        // start picker to get image for cropping and then use the image in cropping activity
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(SubTaskDetailActivity.this);
                    }

                } else {
                    Toast.makeText(SubTaskDetailActivity.this.getApplicationContext(), SubTaskDetailActivity.this.getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
                }
            }
        });

        /*We will clear sign here*/
        this.signatureImageClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The signature cannot be removed while the swipe label is hidden, which is how
                // setData marks a task that can't be edited.
                if (btnSwipe.getVisibility() == View.GONE) {
                    return;
                }

                // Any dialog still showing is dismissed before this one replaces the myDialog
                // reference, so no earlier dialog is left behind.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(SubTaskDetailActivity.this, R.style.AppCompatAlertDialogStyle);
                // Get the layout inflater
                LayoutInflater inflater = LayoutInflater.from(VelsaNixApp.getAppContext());
                View view = inflater.inflate(R.layout.dialog_logout, null);
                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                builder.setView(view);
                TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                Button btnYes = (Button) view.findViewById(R.id.btnYes);
                Button btnNo = (Button) view.findViewById(R.id.btnNo);

                txtTitle.setText(getString(R.string.message_sure_for_remove_image));

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }

                        // clearSign only resets what the screen holds. The signature file stays on
                        // disk until a new signature or the end of the task replaces the stored
                        // path.
                        clearSign();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                    }
                });

                // The dialog is not cancelable, so it closes only through Yes or No.
                builder.setCancelable(false);
                myDialog = builder.create();
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.show();
            }
        });

        imageAfterCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same flow as the Before button, but tags the pending image as After,
                // so its thumbnail goes into lnrAftergallery.
                strImageButton = "After";

                boolean isMoreImage = DatabaseCommands.isMoreImage(mTask.getTask_id());

                if (!isMoreImage) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        selectImage();
                    } else {
                        // start picker to get image for cropping and then use the image in cropping activity
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(SubTaskDetailActivity.this);
                    }
                } else {
                    Toast.makeText(SubTaskDetailActivity.this.getApplicationContext(), SubTaskDetailActivity.this.getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only a right swipe acts, and the other three directions do nothing. A successful result
        // from the tag screen in onActivityResult runs the same swipeButtonEvent.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(SubTaskDetailActivity.this) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                swipeButtonEvent();
            }

            public void onSwipeLeft() {
            }

            public void onSwipeBottom() {
            }

        });
    }

    /**
     * Up to three counters can run at once. stopTimer cancels every one that exists, and onPause
     * calls it so that none keeps ticking while the screen is hidden.
     */
    private TimeCounter.CounterClass mCounter;
    private TimeCounterColorCode.CounterClass mCounterForColorCode;
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
    /**
     * Hours, minutes and seconds, each padded to two digits. For example, 3,725,000 ms is 3,725 s
     * and logs as 01:02:05 in the lines below.
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    public String getImagePath() {
        return this.imgPath;
    }

    /**
     * mnuWhite clears isWhite and mnuBlack sets it. Both then ask the platform to rebuild the
     * options menu so the menu reflects the new value. setData picks one of them after every
     * refresh.
     */
    private void mnuWhite() {
        isWhite = false;
        this.invalidateOptionsMenu();
    }

    private void mnuBlack() {
        isWhite = true;
        this.invalidateOptionsMenu();
    }

    /**
     * Cancels each counter that exists and calls its onStopCounter. The fields keep their
     * references, and later starts create new counters instead of reusing them.
     */
    public void stopTimer() {
        Logger.e("@@@@ Detail stop Fragment");
        if (this.mCounter != null) {
            this.mCounter.cancel();
            this.mCounter.onStopCounter();
        }

        if (this.mCounterForColorCode != null) {
            this.mCounterForColorCode.cancel();
            this.mCounterForColorCode.onStopCounter();
        }

        if (this.mCounterForSpeedoMeter != null) {
            this.mCounterForSpeedoMeter.cancel();
            this.mCounterForSpeedoMeter.onStopCounter();
        }

    }

    /**
     * Builds a counter seeded with zero and a one-second tick. Positive callback values are shown
     * with a minus sign and negative ones with a plus sign, and then the menu switches through
     * mnuBlack.
     */
    private void startCounter() {
        setCounterText(0, "-");

        this.mCounter = new TimeCounter.CounterClass(0, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long date) {
                // mDate is computed only for the log line below.
                long mDate = 0 - date;
                Logger.e("@@@ COUNTER START TASK: " + TimeUnit.MILLISECONDS.toSeconds(mDate) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(0));
                setCounterText(date, "-");
            }

            @Override
            public void getCounterValueNagative(long date) {
                setCounterText(date, "+");
            }
        });
        this.mCounter.start();

        mnuBlack();
    }

    /**
     * Replaces the main counter with one seeded with date and starts it through
     * onStartIncrementCounter. Only the negative callback updates the label, with no sign prefix;
     * the positive callback only logs.
     */
    private void showNagativeTimer(long date, long milliseconds) {
        if (this.mCounter != null) {
            this.mCounter.cancel();
            this.mCounter.onStopCounter();
        }

        this.mCounter = new TimeCounter.CounterClass(date, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long date) {
                Logger.e("$$$$$ Subtask Task (Nagative) getCounterValue" + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(date),
                        TimeUnit.MILLISECONDS.toMinutes(date) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(date)),
                        TimeUnit.MILLISECONDS.toSeconds(date) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(date))));
            }

            @Override
            public void getCounterValueNagative(long date) {
                setCounterText(date, "");
                Logger.e("$$$$$ Subtask Task (Nagative) getCounterValueNagative" + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(date),
                        TimeUnit.MILLISECONDS.toMinutes(date) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(date)),
                        TimeUnit.MILLISECONDS.toSeconds(date) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(date))));
            }
        });
        this.mCounter.onStartIncrementCounter(date);
    }

    /**
     * Elapsed time since the shift start is subtracted from the configured duration to get the
     * speedometer seed. For example, an 8-hour shift (28,800,000 ms) that started 2 hours ago
     * gives 21,600,000 ms, and positiveSpeedometer(21,600,000, 28,800,000) follows.
     */
    private void startShiftSpeedometer() {
        long date = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
        long max = totalShiftDuration - date;
        positiveSpeedometer(max, totalShiftDuration);
    }

    /**
     * This method is used to set textview and speedo meter
     */
    private void setShiftSpeedometer() {
        // With an end time stored, the label shows end minus start, or 0 without a start. The dial
        // is fixed at the smaller of that span and the configured duration. For example, an 8-hour
        // setting and a 9-hour span give setSpeedoMeter(28,800,000, 28,800,000, false), and no
        // counter is started in this case.
        if (shiftEnddate != null) {

            this.remainningInterval = shiftstartdate != null ? MyUtils.getMySystemDate(shiftEnddate).getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime() : 0;
            /*We will set timer*/
            setTimerLabel(this.remainningInterval);
            /*We will set speedometer label max*/
            setMaxSpeed(totalShiftDuration);

            if (shiftstartdate != null) {
                long totalCompleteShiftDuration = MyUtils.getMySystemDate(shiftEnddate).getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime();
                long mTotalShiftDuration = this.totalShiftDuration;
                if (mTotalShiftDuration < totalCompleteShiftDuration) {
                    setSpeedoMeter(mTotalShiftDuration, mTotalShiftDuration, false);
                } else {
                    setSpeedoMeter(totalCompleteShiftDuration, mTotalShiftDuration, false);
                }
            }

        } else if (shiftstartdate == null) {
            // With neither time stored, the label shows the full configured duration, the dial
            // sits at zero, and no counter runs.
            this.remainningInterval = totalShiftDuration;

            /*We will set timer*/
            setTimerLabel(this.remainningInterval);
            /*We will set speedometer label max*/
            setMaxSpeed(totalShiftDuration);
            setSpeedoMeter(0, totalShiftDuration, true);
        } else {
            // With only a start time, the time elapsed since it drives the label and the counting
            // timer. A start in the future gives a negative value, which is made positive before
            // seeding, so both branches pass a non-negative value to showNagativeTimer.
            this.remainningInterval = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();

            /*We will set timer*/
            setTimerLabel(this.remainningInterval);
            if (this.remainningInterval < 0) {
                this.remainningInterval = -this.remainningInterval;
                showNagativeTimer(this.remainningInterval, 0);
            } else {
                showNagativeTimer(this.remainningInterval, 0);
            }
            startShiftSpeedometer();
        }
    }

    /**
     * This method is used to set whole counter label
     */
    private void setTimerLabel(long date) {
        int sign = date < 0 ? -1 : date == 0 ? 0 : 1;
        // The value is written with an empty sign prefix; setCounterText does the formatting.
        setCounterText(date, "");
    }

    /**
     * This method is used to set positive speedometer
     */
    private void positiveSpeedometer(long date, final long shiftDuration) {
        // Sets the dial maximum first, then replaces any running speedometer counter with one
        // seeded with date. Each tick moves the needle to shiftDuration minus the reported value,
        // so with an 8-hour shift and 6 hours reported the needle shows 2 hours.
        setMaxSpeed(shiftDuration);
        if (this.mCounterForSpeedoMeter != null) {
            /*We have destroyed previously this counter. So we need to
            restart that method to start seconds again*/
            this.mCounterForSpeedoMeter.cancel();
            this.mCounterForSpeedoMeter.onStopCounter();
        }

        this.mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(date, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long date) {
                setSpeedoMeter(shiftDuration - date, shiftDuration, false);
                Logger.e("@@@@@ Daily Task Subtask Detail Activity Positive Timer" + date);
            }

            @Override
            public void getCounterValueNagative(long date) {
                Logger.e("@@@@@ Daily Task Subtask Detail Activity Nagative Timer" + date);
            }
        });
        this.mCounterForSpeedoMeter.start();
    }

    /**
     * Hides an empty gallery so it takes no layout space, and shows it as soon as it has a child.
     * Call it after every add or remove.
     */
    final void removeSpace(LinearLayout mLinearView) {
        if (mLinearView.getChildCount() > 0) {
            mLinearView.setVisibility(View.VISIBLE);
        } else {
            mLinearView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as removeSpace, but it also hides or shows lin_video, the section that wraps the
     * video gallery.
     */
    private void removeVideoSpace() {
        if (this.lnrVideogallery.getChildCount() > 0) {
            lin_video.setVisibility(View.VISIBLE);
            lnrVideogallery.setVisibility(View.VISIBLE);
        } else {
            lin_video.setVisibility(View.GONE);
            lnrVideogallery.setVisibility(View.GONE);
        }
    }

    /**
     * Request codes for startActivityForResult. onActivityResult matches the camera result with
     * the literal 1, which equals CAMERA_IMAGE_CAPTURE_NORMAL. REQUEST_EXTERNAL_STORAGE is also 1,
     * but it is delivered to onRequestPermissionsResult, so the two never collide.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;
    private static final int NFC_TAG_DATA = 3;

    /**
     * Extracts a frame from a video on a background thread through
     * MyUtils.retriveVideoFrameFromVideo, then sets it on an ImageView on the main thread. The
     * target view is passed to execute, not to the constructor.
     */
    public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {
        private ImageView imageView = null;
        private String imageURL = "";

        public DownloadImagesTask(String url) {
            this.imageURL = url;
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // Only the first view is used. Any exception or error leaves the result null, and
            // onPostExecute then leaves the view as it was.
            this.imageView = imageViews[0];
            try {
                return MyUtils.retriveVideoFrameFromVideo(this.imageURL);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                int originalWidth = 240, originalHeight = 240;
                // Scales the frame to a fixed 240 by 240 without filtering, regardless of its
                // aspect ratio, so a 1920 by 1080 frame is squeezed into the square.
                Bitmap resized = Bitmap.createScaledBitmap(result, originalWidth, originalHeight, false);
                imageView.setImageBitmap(resized);
            }
        }
    }

    /**
     * Chooses a preview for the training link by its extension, compared case-insensitively. mp4,
     * mov and mkv show the play button and load a frame. Any other link loads as an image,
     * including one with no extension, for which MimeTypeMap returns an empty string. Any
     * exception along the way is only logged.
     */
    private void isVideo(String video) {
        try {
            Logger.e("@@@@@@ FILE: " + video);

            String extension = MimeTypeMap.getFileExtensionFromUrl(video);

            Logger.e("@@@@@@ " + extension);

            if (extension.toLowerCase().equalsIgnoreCase("mp4") || extension.toLowerCase().equalsIgnoreCase("mov")
                    || extension.toLowerCase().equalsIgnoreCase("mkv")) {
                btnPlay.setVisibility(View.VISIBLE);
                // fileName is a field because LoadVideoThumbnail and both play listeners read it
                // after this method returns.
                fileName = video;

                new LoadVideoThumbnail().execute(fileName);

                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The player opens only while isNetworkAvailable is true; otherwise
                        // showAlertDialog runs.
                        if (isNetworkAvailable()) {
                            /*We will open video player*/
                            Intent mData = new Intent(SubTaskDetailActivity.this.getApplicationContext(), VideoPlayerActivity.class);
                            mData.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                            SubTaskDetailActivity.this.startActivity(mData);
                        } else {
                            showAlertDialog();
                        }
                    }
                });

                btnPlayImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkAvailable()) {
                            /*We will open video player*/
                            Intent mData = new Intent(SubTaskDetailActivity.this.getApplicationContext(), VideoPlayerActivity.class);
                            mData.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                            SubTaskDetailActivity.this.startActivity(mData);
                        } else {
                            showAlertDialog();
                        }
                    }
                });
            } else {
                // A gif goes through a drawable target with no crop or placeholder. Other images
                // are center-cropped and fade in over a placeholder. Glide shows a half-size
                // thumbnail first and caches the image on disk in every form.
                if (extension.toLowerCase().equalsIgnoreCase("gif")) {
                    GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imgThumb);

                    Glide.with(SubTaskDetailActivity.this)
                            .load(video)
                            .into(imageViewTarget);
                } else {
                    Glide.with(SubTaskDetailActivity.this)
                            .load(video)
                            .centerCrop()
                            .placeholder(R.drawable.profile_male)
                            .crossFade()
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgThumb);
                }

                imgThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ImageFullScreenActivity.isOpen is a static guard. While it is true, more
                        // taps start no second viewer.
                        if (!ImageFullScreenActivity.isOpen) {
                            ImageFullScreenActivity.isOpen = true;
                            final Intent mIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                            mIntent.putExtra(ImageFullScreenActivity.TAG_URL, video);
                            // From Lollipop on, the viewer opens with a shared element transition
                            // named profile, starting from the tapped thumbnail. Older versions
                            // start it without any animation options.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptionsCompat options = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation(SubTaskDetailActivity.this,
                                                imgThumb,
                                                "profile");
                                ContextCompat.startActivity(SubTaskDetailActivity.this, mIntent, options.toBundle());
                            } else {
                                startActivity(mIntent);
                            }
                        }
                    }
                });

                btnPlayImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkAvailable()) {
                            /*We will open video player*/
                            Intent mData = new Intent(SubTaskDetailActivity.this.getApplicationContext(), VideoPlayerActivity.class);
                            mData.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                            SubTaskDetailActivity.this.startActivity(mData);
                        } else {
                            showAlertDialog();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the video with FFmpegMediaMetadataRetriever and returns a frame. It returns null when
     * no frame can be read or the source is rejected with IllegalArgumentException. Other failures
     * propagate, which is why the method declares Throwable. The retriever is released in finally
     * on every path.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath) throws Throwable
    {
        Bitmap bitmap = null;
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();

        try
        {
            mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            if(bitmap != null){
                // Prefer the frame at two seconds when one is available
                Bitmap frameAtTimes = mediaMetadataRetriever.getFrameAtTime(2000000, 3);
                if(frameAtTimes != null){
                    bitmap = frameAtTimes;
                }
            }
            if(bitmap == null){
                return null;
            }
        }

        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return null;
        }
        finally {
            mediaMetadataRetriever.release();
        }

        return bitmap;
    }

    /**
     * Reads the fileName field instead of its argument. isVideo sets the field to the same value
     * just before executing, so the two agree. A null frame is still set, which clears imgThumb.
     */
    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                bitmap = retriveVideoFrameFromURL(fileName);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imgThumb.setImageBitmap(bitmap);
        }
    }

    /**
     * Rebuilds one gallery from database rows. Each row becomes a gallery_item cell with a 100 by
     * 100 thumbnail, its path as the tag, a full-screen tap handler and a delete button that works
     * only while mImageButton is enabled.
     */
    private void loadImageformLocal(final List<com.velsanix.pro.model.image.ImageModel> mListData, final LinearLayout mLinearView, final ImageView mImageButton) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Emptying the gallery first stops repeated calls from setData, onResume and the network
        // callbacks from adding the same thumbnails twice.
        mLinearView.removeAllViews();

        for (int i = 0; i < mListData.size(); i++) {
            View view = inflater.inflate(R.layout.gallery_item, mLinearView, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.galleryItem);
            ImageView imageViewCancel = (ImageView) view.findViewById(R.id.imageClose);
            imageViewCancel.setVisibility(View.VISIBLE);

            Logger.e("@@@@@ AA" + mListData.get(i).getImage_path());
            // Glide loads asynchronously. The cell is added right away and the bitmap appears when
            // ready; a failed load leaves the cell empty.
            Glide.with(getApplicationContext())
                    .load(mListData.get(i).getImage_path())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Logger.e("@@@@@ AonResourceReady");
                            if (resource != null) {
                                Logger.e("@@@@@ AonResourceReady NOT NULL");
                                Bitmap bitmap = resource;
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });

            // endTaskLocal reads this path tag back from each child. Keep it on the ImageView that
            // is the first child of the item layout.
            imageView.setTag(mListData.get(i).getImage_path());

            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        final Intent mIntent = new Intent(SubTaskDetailActivity.this, ImageFullScreenActivity.class);
                        mIntent.putExtra(ImageFullScreenActivity.TAG_URL, mListData.get(position).getImage_path());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(SubTaskDetailActivity.this, view, "profile");
                            ContextCompat.startActivity(SubTaskDetailActivity.this, mIntent, options.toBundle());
                        } else {
                            startActivity(mIntent);
                        }
                    }
                }
            });
            // The delete icon follows the enabled state of the gallery's camera button. That is
            // why setData reloads the galleries only after it has settled that state.
            if (mImageButton.isEnabled()) {
                imageViewCancel.setVisibility(View.VISIBLE);
            } else {
                imageViewCancel.setVisibility(View.GONE);
            }
            imageViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageButton.isEnabled()) {
                        // Deletes the database row by its path, then recomputes the Before camera
                        // button's visibility from DatabaseCommands.isMoreAfterImage, the same
                        // rule used when images are added, and finally removes the cell.
                        DatabaseCommands.deleteImage(mListData.get(position).getImage_path());
                        boolean isMoreAfterImage = DatabaseCommands.isMoreAfterImage(mTask.getTask_id(), "After");

                        if (isMoreAfterImage) {
                            imageCamera.setVisibility(View.GONE);
                        } else {
                            imageCamera.setVisibility(View.VISIBLE);
                        }
                        mLinearView.removeView(view);
                        removeSpace(mLinearView);
                    } else {
                        Toast.makeText(getApplicationContext(), "Task is completed. You can't delete image.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            mLinearView.addView(view);
        }
        removeSpace(mLinearView);
    }

    /**
     * The null check covers calls made before initView has bound the gallery views. The video rows
     * that getWebServiceData stores under the video tag are loaded on the last line.
     */
    private void setAfterBeforeImages() {
        Logger.e("@@@@@ A9 : ");
        if (lnrgallery != null && imageCamera != null && lnrAftergallery != null && imageAfterCamera != null) {

            loadImageformLocal(DatabaseCommands.getImages(mTaskId, "Before"), lnrgallery, imageCamera);

            loadImageformLocal(DatabaseCommands.getImages(mTaskId, "After"), lnrAftergallery, imageAfterCamera);
        }

        setVideoGallery(DatabaseCommands.getImages(mTaskId, "video"));
    }

    /**
     * Uses the same rebuild pattern as loadImageformLocal for video rows, but the delete icon
     * stays hidden. Each cell starts its own DownloadImagesTask for a preview frame, and a tap
     * opens the player with that cell's URL.
     */
    private void setVideoGallery(List<com.velsanix.pro.model.image.ImageModel> mListData) {
        LayoutInflater inflater = LayoutInflater.from(this);
        lnrVideogallery.removeAllViews();

        for (int i = 0; i < mListData.size(); i++) {
            View view = inflater.inflate(R.layout.gallery_item, lnrVideogallery, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.galleryItem);
            ImageView imageViewCancel = (ImageView) view.findViewById(R.id.imageClose);
            imageViewCancel.setVisibility(View.GONE);
            final String videoUrl = mListData.get(i).getImage_path();

            Logger.e("@@@@@@ VIDEO URL : " + videoUrl);

            try {
                // One AsyncTask per video. Glide is not used here, so frames are extracted through
                // MyUtils instead of being loaded as images.
                DownloadImagesTask downloadImagesTask = new DownloadImagesTask(videoUrl);
                downloadImagesTask.execute(imageView);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            imageView.setTag(videoUrl);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isNetworkAvailable()) {
                        /*We will open video player*/
                        Intent mData = new Intent(SubTaskDetailActivity.this.getApplicationContext(), VideoPlayerActivity.class);
                        mData.putExtra(VideoPlayerActivity.TAG_VIDEO, videoUrl);
                        SubTaskDetailActivity.this.startActivity(mData);
                    } else {
                        showAlertDialog();
                    }
                }
            });

            lin_video.setVisibility(View.VISIBLE);
            this.lnrVideogallery.setVisibility(View.VISIBLE);
            this.lnrVideogallery.addView(view);
        }
        removeVideoSpace();
    }

    /**
     * Adds one newly picked image. The cell shows the bitmap Glide produced right away, and the
     * path is stored in the database with the user id, the current timestamp and the
     * strImageButton tag, so a later loadImageformLocal finds it under Before or After.
     */
    private void setGalleryMy(final Bitmap bitmap, final String imagePath, final LinearLayout mLinearView, final ImageView mImageButton) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.gallery_item, mLinearView, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.galleryItem);
        ImageView imageViewCancel = (ImageView) view.findViewById(R.id.imageClose);
        imageViewCancel.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(imagePath);

        // Now insert into database
        DatabaseCommands.insertImagesMy(mTaskId, imagePath, mTask.getUser_id(), MyUtils.getCurrentTimeStamp(), strImageButton);

        // Recomputes the Before camera button's visibility after every insert, in the same way as
        // after a delete.
        boolean isMoreAfterImage = DatabaseCommands.isMoreAfterImage(mTask.getTask_id(), "After");

        if (isMoreAfterImage) {
            imageCamera.setVisibility(View.GONE);
        } else {
            imageCamera.setVisibility(View.VISIBLE);
        }

        if (mImageButton.isEnabled()) {
            imageViewCancel.setVisibility(View.VISIBLE);
        } else {
            imageViewCancel.setVisibility(View.GONE);
        }
        imageViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageButton.isEnabled()) {
                    // We will Delete image from database here
                    DatabaseCommands.deleteImage(imagePath);
                    boolean isMoreAfterImage = DatabaseCommands.isMoreAfterImage(mTask.getTask_id(), "After");

                    if (isMoreAfterImage) {
                        imageCamera.setVisibility(View.GONE);
                    } else {
                        imageCamera.setVisibility(View.VISIBLE);
                    }
                    mLinearView.removeView(view);
                    removeSpace(mLinearView);
                } else {
                    Toast.makeText(getApplicationContext(), "Task is completed. You can't delete image.", Toast.LENGTH_LONG).show();
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    final Intent mIntent = new Intent(SubTaskDetailActivity.this, ImageFullScreenActivity.class);
                    mIntent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(SubTaskDetailActivity.this, view, "profile");
                        ContextCompat.startActivity(SubTaskDetailActivity.this, mIntent, options.toBundle());
                    } else {
                        startActivity(mIntent);
                    }
                }
            }
        });


        mLinearView.addView(view);

        removeSpace(mLinearView);
    }

    /**
     * Reopens a finished task with the update label. It enables the same controls as
     * startTaskLocal and then reloads the galleries so their delete icons follow the newly enabled
     * camera buttons. A later swipe runs endTaskLocal with score 100 and no prompt.
     */
    private void updateTaskEnableAttributes() {
        btnSwipe.setText(TAG_SWIPE_TO_UPDATE);
        btnSwipe.setVisibility(View.VISIBLE);
        edtNotes.setEnabled(true);
        edtNotes.setFocusableInTouchMode(true);
        edtNotes.clearFocus();
        txtStartDate.setEnabled(true);
        txtDueDate.setEnabled(true);
        imageCamera.setEnabled(true);

        boolean isMoreAfterImage = DatabaseCommands.isMoreAfterImage(mTask.getTask_id(), "After");

        if (isMoreAfterImage) {
            imageCamera.setVisibility(View.GONE);
        } else {
            imageCamera.setVisibility(View.VISIBLE);
        }
        imageAfterCamera.setEnabled(true);
        imageAfterCamera.setVisibility(View.VISIBLE);

        edtNoOfCrew.setEnabled(true);
        imageClientSignature.setEnabled(true);
        lnrClientSignature.setEnabled(true);
        txtLabelSignature.setEnabled(true);
        imgRightArrow.setEnabled(true);
        edtClientName.setEnabled(true);
        checkboxIssue.setEnabled(true);

        setAfterBeforeImages();
    }

    /**
     * Locks the form when setData finds isIs_end_task_sync false. It hides both camera buttons,
     * and the loadImageformLocal that runs afterwards in setData reads them to hide the delete
     * icons.
     */
    private void disableAllField() {
        edtNotes.setFocusableInTouchMode(false);
        edtAreaName.setEnabled(true);
        edttLocation.setEnabled(false);
        txtStartDate.setEnabled(false);
        txtDueDate.setEnabled(false);
        edtNoOfCrew.setEnabled(false);

        checkboxIssue.setEnabled(false);
        imageCamera.setEnabled(false);
        imageCamera.setVisibility(View.GONE);
        imageAfterCamera.setVisibility(View.GONE);
        imageAfterCamera.setEnabled(false);
        imageClientSignature.setEnabled(false);
        lnrClientSignature.setEnabled(false);
        edtClientName.setEnabled(false);
        txtLabelSignature.setEnabled(false);
        imgRightArrow.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        Logger.e("@@@@ onDestroy DetailActivity");
        super.onDestroy();
        // Dismissing here stops a dialog from outliving its activity window, which the platform
        // reports as a leaked window.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    /**
     * Saves the camera file path and the pending gallery tag, which onCreate restores before the
     * layout is set.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
        outState.putString("strImageButton", strImageButton);
    }

    /**
     * Stops the counters whenever the screen leaves the foreground. onResume brings them back
     * through setData or setShiftSpeedometer.
     */
    @Override
    protected void onPause() {
        Logger.e("@@@@  onPause DetailActivity");
        stopTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.e("@@@@  onResume DetailActivity");
        // Once onActivityResult has run, isCamera is true and later resumes only refresh the shift
        // display and the galleries. Text typed before opening the camera, picker or signature
        // screen is therefore not reset from the model. Otherwise setData rebuilds the whole
        // screen.
        if (!isCamera) {
            // A task id of -999 skips the rebuild. The field starts at 0 and onCreate sets it from
            // the task.
            if(mTaskId != -999L) {
                // Only today's tasks stay editable. For tomorrow and yesterday, setData runs
                // first, and then the swipe label is cleared and hidden and every input is locked,
                // including both camera buttons.
                if (PeriodicTaskSchedule.currentPosition == PeriodicTaskSchedule.TODAY) {
                    setData();
                } else if (PeriodicTaskSchedule.currentPosition == PeriodicTaskSchedule.TOMORROW) {
                    setData();
                    btnSwipe.setText("");
                    btnSwipe.setVisibility(View.GONE);
                    edtNotes.setFocusableInTouchMode(false);
                    edtNoOfCrew.setEnabled(false);
                    edtClientName.setEnabled(false);
                    checkboxIssue.setEnabled(false);
                    imageCamera.setEnabled(false);
                    imageCamera.setVisibility(View.GONE);
                    imageAfterCamera.setEnabled(false);
                    imageAfterCamera.setVisibility(View.GONE);
                    imageClientSignature.setEnabled(false);
                    lnrClientSignature.setEnabled(false);
                    txtLabelSignature.setEnabled(false);
                    imgRightArrow.setEnabled(false);
                } else if (PeriodicTaskSchedule.currentPosition == PeriodicTaskSchedule.YESTERDAY) {
                    setData();
                    btnSwipe.setText("");
                    btnSwipe.setVisibility(View.GONE);
                    edtNotes.setFocusableInTouchMode(false);
                    edtNoOfCrew.setEnabled(false);
                    edtClientName.setEnabled(false);
                    checkboxIssue.setEnabled(false);
                    imageCamera.setEnabled(false);
                    imageAfterCamera.setEnabled(false);
                    imageCamera.setVisibility(View.GONE);
                    imageAfterCamera.setVisibility(View.GONE);
                    imageClientSignature.setEnabled(false);
                    lnrClientSignature.setEnabled(false);
                    txtLabelSignature.setEnabled(false);
                    imgRightArrow.setEnabled(false);
                }
            }
        } else {
            setShiftSpeedometer();
            setAfterBeforeImages();
        }

        // This runs on every resume, after any branch above. It decides whether the "Before"
        // camera button is shown from what the database holds for "After" images and from
        // whether the button is enabled.
        boolean isMoreAfterImage = DatabaseCommands.isMoreAfterImage(mTask.getTask_id(), "After");

        if (isMoreAfterImage) {
            imageCamera.setVisibility(View.GONE);
        } else if (imageCamera.isEnabled()) {
            imageCamera.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    /**
     * This receives only touches that no child view consumed, so a tap on empty space closes the
     * keyboard. Returning true marks the touch as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hide the keyboard when touching outside the inputs
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return true;
    }

    private boolean isCamera = false;

    /**
     * An empty result array means the request was interrupted. That case and a refusal both only
     * show a toast, and image capture is not blocked here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The only permission requested by verifyStoragePermissions, in the array form that
     * ActivityCompat.requestPermissions expects.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The request is asynchronous. Its answer comes back to onRequestPermissionsResult under
        // REQUEST_EXTERNAL_STORAGE while onCreate keeps running.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Offers camera, gallery or cancel on devices above API 29. The items are built from string
     * resources, and the handler matches the tapped item by its text.
     */
    private void selectImage() {
        final CharSequence[] items = {getString(R.string.lbl_take_photo), getString(R.string.lbl_choose_photo_from_gallery),
                getString(R.string.alert_txt_cancel_small)};

        AlertDialog.Builder builder = new AlertDialog.Builder(SubTaskDetailActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen item is matched against the same string resources used to build the
                // list, so the camera and gallery branches run in every language.
                if (items[item].equals(getString(R.string.lbl_take_photo))) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // Ensure that there's a camera activity to handle the intent
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                // createImageFile also stores the path in imgPath, which
                                // onActivityResult reads back when the camera returns. An
                                // IOException leaves photoFile null, and then the camera is not
                                // started.
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The camera receives a content URI from FileProvider instead of a
                                // file path. The authority must match a FileProvider declared for
                                // the app; otherwise getUriForFile throws and the outer catch only
                                // logs it.
                                Uri photoURI = FileProvider.getUriForFile(SubTaskDetailActivity.this.getApplicationContext(),
                                        "com.velsanix.pro",
                                        photoFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                SubTaskDetailActivity.this.startActivityForResult(cameraIntent, CAMERA_IMAGE_CAPTURE_NORMAL);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals(getString(R.string.lbl_choose_photo_from_gallery))) {
                    try {
                        Intent gallaryIntent = new Intent();
                        gallaryIntent.setType("image/*");
                        gallaryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        // The gallery result comes back under PICK_IMAGE_GALLARY, with the chosen
                        // item's URI in the intent data.
                        SubTaskDetailActivity.this.startActivityForResult(Intent.createChooser(gallaryIntent, "Choose a Picture"), PICK_IMAGE_GALLARY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals(getString(R.string.alert_txt_cancel_small))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    //for camera initialization.
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is the prefix JPEG_ plus a yyyyMMdd_HHmmss stamp and an underscore.
        // createTempFile then adds a unique part before .jpg, so two photos taken in the same
        // second still get separate files.
        String imageFileName = "JPEG_" + timeStamp + "_";

        // The app's own external pictures directory. If it is unavailable, getExternalFilesDir
        // returns null and createTempFile falls back to the system temp directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        this.imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Handles five kinds of result: the signature first, then, in one chain, the cropper, the
     * camera (request 1), the gallery and the tag screen. Anything else goes to the superclass.
     * Every image path ends with the same steps: size check, optional resize, Glide thumbnail,
     * then setGalleryMy into the gallery named by strImageButton.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("onActivity requestCode ::: " + requestCode);
        Logger.e("onActivity resultCode ::: " + resultCode);

        // Set for every result, cancellations included, so that onResume takes the lighter branch
        // afterwards.
        isCamera = true;

        if (requestCode == M_EQUEST_CODE_CLIENT && resultCode == Activity.RESULT_OK) {
            this.clientSignatureFilePath = data.getExtras().getString(SignatureActivity.TAG_SIGNATURE);
            setClientImage(clientSignatureFilePath);
        }

        try {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropper's result carries either the URI of the cropped file or an error.
                // Both are read from the returned intent.
                CropImageView.CropResult result = CropImage.getActivityResult(data);

                if (resultCode == RESULT_OK) {

                    // Reduce size of image to less than 200Kb
                    String mPath = FilePickUtils.getSmartFilePath(getApplicationContext(), result.getUri());
                    // getSmartFilePath turns the crop output URI into a file path. A null or empty
                    // path skips the image without a message.
                    if (mPath != null) {
                        try {

                            if (!TextUtils.isEmpty(mPath)) {
                                File myFile = new File(mPath);
                                if (myFile.isFile()) {
                                    long fileSize = myFile.length();
                                    long bytes = fileSize;
                                    // bytes / 1024 is integer division before widening, so 204,799
                                    // bytes gives 199 and passes, while 204,800 gives 200 and goes
                                    // to the resize branch.
                                    double kilobytes = (bytes / 1024);
                                    Logger.e("@@@ Image Camera : " + kilobytes + " @@ " + myFile.getAbsolutePath());

                                    if (kilobytes < 200) {
                                        this.imageUrl = mPath;
                                        Glide.with(getApplicationContext())
                                                .load("file:///" + mPath)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                        if (resource != null) {
                                                            if (strImageButton.equalsIgnoreCase("Before")) {
                                                                setGalleryMy(resource, mPath, lnrgallery, imageCamera);
                                                            } else if (strImageButton.equalsIgnoreCase("After")) {
                                                                setGalleryMy(resource, mPath, lnrAftergallery, imageAfterCamera);
                                                            }
                                                        }
                                                    }
                                                });

                                    } else {
                                        // An oversize image is resized with the arguments 576 and
                                        // 486 and saved as a new file. That copy must itself be
                                        // under 200 KB; otherwise the lbl_camera_validation
                                        // message appears and nothing is stored.
                                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(mPath, 576, 486);
                                        String mPath1 = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                        Logger.e("@@@ IMAGE PATH : " + mPath1);
                                        File myFile1 = new File(mPath1);
                                        if (myFile1.isFile()) {
                                            long fileSize1 = myFile1.length();
                                            long bytes1 = fileSize1;
                                            double kilobytes1 = (bytes1 / 1024);
                                            Logger.e("@@@ FILe SIZE : " + kilobytes1);
                                            if (kilobytes1 < 200) {
                                                Glide.with(getApplicationContext())
                                                        .load("file:///" + mPath1)
                                                        .asBitmap()
                                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                                            @Override
                                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                                if (resource != null) {
                                                                    if (strImageButton.equalsIgnoreCase("Before")) {
                                                                        setGalleryMy(resource, mPath1, lnrgallery, imageCamera);
                                                                    } else if (strImageButton.equalsIgnoreCase("After")) {
                                                                        setGalleryMy(resource, mPath1, lnrAftergallery, imageAfterCamera);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                this.imageUrl = mPath1;

                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                // Reduce size of image to less than 200Kb
                File _myFile = new File(getImagePath());

                // getRightAngleImage is called before the length is read, so the size check sees
                // the file after that call. Here the division is in double, so 204,900 bytes is
                // about 200.1 KB and gets resized.
                if (_myFile.isFile()) {
                    getRightAngleImage(getImagePath());
                    double fileSize1 = _myFile.length();
                    double bytes1 = fileSize1;
                    double kilobytes1 = (bytes1 / 1024);
                    if (kilobytes1 < 200) {
                        this.imageUrl = getImagePath();
                        Glide.with(getApplicationContext())
                                .load("file:///" + getImagePath())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                        if (resource != null) {
                                            if (strImageButton.equalsIgnoreCase("Before")) {
                                                setGalleryMy(resource, getImagePath(), lnrgallery, imageCamera);
                                            } else if (strImageButton.equalsIgnoreCase("After")) {
                                                setGalleryMy(resource, getImagePath(), lnrAftergallery, imageAfterCamera);
                                            }
                                        }
                                    }
                                });

                    } else {
                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String mPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + mPath);
                        File myFile = new File(mPath);
                        if (myFile.isFile()) {
                            long fileSize = myFile.length();
                            long bytes = fileSize;
                            double kilobytes = (bytes / 1024);
                            Logger.e("@@@ FILe SIZE : " + kilobytes);
                            if (kilobytes < 200) {
                                Glide.with(getApplicationContext())
                                        .load("file:///" + mPath)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                if (resource != null) {
                                                    if (strImageButton.equalsIgnoreCase("Before")) {
                                                        setGalleryMy(resource, mPath, lnrgallery, imageCamera);
                                                    } else if (strImageButton.equalsIgnoreCase("After")) {
                                                        setGalleryMy(resource, mPath, lnrAftergallery, imageAfterCamera);
                                                    }
                                                }
                                            }
                                        });
                                this.imageUrl = mPath;

                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }

            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK && data != null) {
                // FilePickUtils.getSmartFilePath turns the chooser's URI into a file path. A null
                // URI does nothing, and a path that cannot be resolved shows lbl_path_not_valid.
                Uri uri = data.getData();

                if (uri != null) {
                    String mPathDyanamic = FilePickUtils.getSmartFilePath(getApplicationContext(), uri);

                    String path1 = "Image Path : " + mPathDyanamic;
                    try {
                        if (mPathDyanamic != null && !TextUtils.isEmpty(mPathDyanamic)) {
                            File _myFile = new File(mPathDyanamic);
                            if (_myFile.isFile()) {
                                double fileSize1 = _myFile.length();
                                double bytes1 = fileSize1;
                                double kilobytes1 = (bytes1 / 1024);
                                if (kilobytes1 < 200) {
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + mPathDyanamic)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                    if (resource != null) {
                                                        if (strImageButton.equalsIgnoreCase("Before")) {
                                                            setGalleryMy(resource, mPathDyanamic, lnrgallery, imageCamera);
                                                        } else if (strImageButton.equalsIgnoreCase("After")) {
                                                            setGalleryMy(resource, mPathDyanamic, lnrAftergallery, imageAfterCamera);
                                                        }
                                                    }
                                                }
                                            });
                                    this.imageUrl = mPathDyanamic;

                                } else {
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(mPathDyanamic, 576, 486);
                                    String mPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + mPath);
                                    File myFile = new File(mPath);
                                    if (myFile.isFile()) {
                                        long fileSize = myFile.length();
                                        long bytes = fileSize;
                                        double kilobytes = (bytes / 1024);
                                        Logger.e("@@@ FILe SIZE : " + kilobytes);
                                        if (kilobytes < 200) {
                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + mPath)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                            if (resource != null) {
                                                                if (strImageButton.equalsIgnoreCase("Before")) {
                                                                    setGalleryMy(resource, mPath, lnrgallery, imageCamera);
                                                                } else if (strImageButton.equalsIgnoreCase("After")) {
                                                                    setGalleryMy(resource, mPath, lnrAftergallery, imageAfterCamera);
                                                                }
                                                            }
                                                        }
                                                    });
                                            this.imageUrl = mPath;

                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (requestCode == NFC_TAG_DATA && resultCode == Activity.RESULT_OK) {
                // A successful result from the tag screen acts like a right swipe and runs the
                // same label-driven action.
                swipeButtonEvent();
            } else {
                // Any other request code is passed to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the action named by the swipe label. Start or restart stamps cDate and calls
     * startTaskLocal. End or update checks the form and ends the task: update uses checklist score
     * 100 with no prompt, while end asks first, and Yes sends 100 and No sends 0. Any other label,
     * including an empty one, does nothing.
     */
    private void swipeButtonEvent(){
        if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START) || btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_RESTART)) {
            cDate = MyUtils.getCurrentTimeStamp();

            startTaskLocal();

        } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END) || btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_UPDATE)) {

            String startDate = txtStartDate.getText().toString().trim();
            String dueDate = txtDueDate.getText().toString().trim();
            String crewCount = edtNoOfCrew.getText().toString().trim();
            String clientName = MyUtils.replaceNewLineCharInsert(edtClientName.getText().toString().trim());
            File myFile = null;

            // An empty or N/A start date blocks ending. The due date is also required, except for
            // supertasks, whose due row is hidden.
            if (startDate == null || TextUtils.isEmpty(startDate) || startDate.equalsIgnoreCase("N/A")) {
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.prompt_msg_start_date), Toast.LENGTH_LONG).show();
                return;
            } else if ((dueDate == null || TextUtils.isEmpty(dueDate) || dueDate.equalsIgnoreCase("N/A")) && !isSupertask) {
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.prompt_msg_due_date), Toast.LENGTH_LONG).show();
                return;

            }
            try {
                // new File(null) throws NullPointerException, which is caught here, so myFile
                // stays null exactly when no signature path is set.
                myFile = new File(this.clientSignatureFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Client name and signature are required together
            if (!TextUtils.isEmpty(clientName) || myFile != null) {
                // Worked cases: a name without a signature fails on the file check below, a
                // signature with an empty name sets an error on the name field, and neither one
                // passes, because the outer test is false.
                if (clientName == null || TextUtils.isEmpty(clientName)) {
                    edtClientName.setError("Please enter client name");
                    return;
                }

                if (myFile == null || !myFile.isFile()) {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_signature_client), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // An update ends the task again with full score and no prompt, using a fresh endDate.
            if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_UPDATE)) {
                this.endDate = MyUtils.getCurrentTimeStamp();

                endTaskLocal(100);
            } else {
                // Any dialog still showing is closed before the end confirmation replaces it in
                // myDialog.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(SubTaskDetailActivity.this, R.style.AppCompatAlertDialogStyle);
                // Get the layout inflater
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.dialog_end_task, null);
                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                builder.setView(view);

                TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                Button btnYes = (Button) view.findViewById(R.id.btnYes);
                Button btnNo = (Button) view.findViewById(R.id.btnNo);

                txtTitle.setText(getString(R.string.lbl_message_completed_task));

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }

                        endDate = MyUtils.getCurrentTimeStamp();

                        endTaskLocal(100);
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        endDate = MyUtils.getCurrentTimeStamp();

                        endTaskLocal(0);
                    }
                });

                builder.setCancelable(false);
                myDialog = builder.create();
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.show();
            }

        }
    }

    /**
     * Enables the form, writes the start to the database, starts SyncService, copies the start
     * onto the in-memory task and then calls setData to rebuild the screen.
     */
    private void startTaskLocal() {
        edtNotes.setEnabled(true);
        edtNotes.setFocusableInTouchMode(true);
        edtNotes.clearFocus();
        txtStartDate.setEnabled(true);
        txtDueDate.setEnabled(true);
        imageCamera.setEnabled(true);

        boolean isMoreAfterImage = DatabaseCommands.isMoreAfterImage(mTask.getTask_id(), "After");

        if (isMoreAfterImage) {
            imageCamera.setVisibility(View.GONE);
        } else {
            imageCamera.setVisibility(View.VISIBLE);
        }
        imageAfterCamera.setEnabled(true);
        imageAfterCamera.setVisibility(View.VISIBLE);

        edtNoOfCrew.setEnabled(true);
        imageClientSignature.setEnabled(true);
        lnrClientSignature.setEnabled(true);
        txtLabelSignature.setEnabled(true);
        imgRightArrow.setEnabled(true);
        edtClientName.setEnabled(true);
        checkboxIssue.setEnabled(true);

        // The start time goes to every row that DatabaseCommands.getParentIdToUpdateStartDate
        // returns for this task. The syncing flag is then cleared just before SyncService starts.
        List<TaskListModel> mListToUpdate = DatabaseCommands.getParentIdToUpdateStartDate(mTask);
        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(SubTaskDetailActivity.this, mListToUpdate, cDate);

        /*We will call service to upload data*/
        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);

        /*For Android 8, we will start Service from here*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VelsaNixApp.getAppContext().startForegroundService(new Intent(VelsaNixApp.getAppContext(), SyncService.class));
        } else {
            VelsaNixApp.getAppContext().startService(new Intent(VelsaNixApp.getAppContext(), SyncService.class));
        }

        // Both start fields get the parsed cDate. setData reads getToday_start_date_user to show
        // the end label and getStart_date_user for the actual start time.
        mTask.setStart_date_user(MyUtils.getMySystemDate(cDate));
        mTask.setToday_start_date_user(MyUtils.getMySystemDate(cDate));

        // setData recomputes the label from the database right after this and may replace it.
        btnSwipe.setText(TAG_SWIPE_TO_END);

        Logger.e("@@@" + MyUtils.getAllocatedTime(cDate));
        mTask.setIs_start_task_sync(false);
        setData();
    }

    /**
     * Locks the form, writes the end of the task with the given checklist score, starts
     * SyncService and closes the screen. endDate must be set before the call, and each caller in
     * swipeButtonEvent sets it.
     */
    private void endTaskLocal(int check_list_score) {
        this.edtNotes.setFocusableInTouchMode(false);
        this.edtNotes.clearFocus();
        edtAreaName.setEnabled(false);
        edttLocation.setEnabled(false);
        txtStartDate.setEnabled(false);
        txtDueDate.setEnabled(false);

        imageCamera.setEnabled(false);
        imageCamera.setVisibility(View.GONE);
        imageAfterCamera.setEnabled(false);
        imageAfterCamera.setVisibility(View.GONE);
        edtNoOfCrew.setEnabled(false);
        checkboxIssue.setEnabled(false);
        imageClientSignature.setEnabled(false);
        lnrClientSignature.setEnabled(false);
        txtLabelSignature.setEnabled(false);
        imgRightArrow.setEnabled(false);
        edtClientName.setEnabled(false);

        List<ImageModel> mListBefore = new ArrayList<>();

        // Each Before gallery child is cast to RelativeLayout and its first child to ImageView,
        // whose tag holds the path. The gallery_item layout has to keep that shape or these casts
        // throw.
        LinearLayout linearLayout = this.lnrgallery;
        int index = linearLayout.getChildCount();

        for (int i = 0; i < index; i++) {
            RelativeLayout child = (RelativeLayout) linearLayout.getChildAt(i);
            ImageView view = (ImageView) child.getChildAt(0);

            ImageModel mAttachmentModel = new ImageModel();
            mAttachmentModel.setImage(view.getTag().toString());

            Logger.e("@@@@@@@ childcount" + view.getTag());
            mListBefore.add(mAttachmentModel);
        }

        // Counters stop before the database writes, so nothing ticks while the screen closes.
        stopTimer();

        // Line breaks in the notes and client name pass through MyUtils.replaceNewLineCharInsert
        // before they are stored.
        String notes = MyUtils.replaceNewLineCharInsert(edtNotes.getText().toString().trim());

        String client_name = MyUtils.replaceNewLineCharInsert(edtClientName.getText().toString().trim());
        if (client_name != null && client_name.trim().length() > 0) {
            mTask.setClient_name(client_name.trim());
        } else {
            mTask.setClient_name("");
        }
        Preferences.setStartDate(this, endDate);

        String loc = edttLocation.getText().toString().trim();
        String areaName = edtAreaName.getText().toString().trim();
        // N/A is the placeholder that setData writes into empty location and area fields. It is
        // turned back into an empty string so that the placeholder is never saved.
        if (loc != null && loc.toLowerCase().equalsIgnoreCase("N/A")) {
            loc = "";
        }

        if (areaName != null && areaName.toLowerCase().equalsIgnoreCase("N/A")) {
            areaName = "";
        }

        String startDate = txtStartDate.getText().toString().trim();
        String dueDate = txtDueDate.getText().toString().trim();

        mTask.setLocation(loc);
        mTask.setArea(areaName);

        // Two writes. The first receives the task with its new location and area, plus the start
        // and due dates. The second receives the end time, notes, issue flag, crew count,
        // signature path and score.
        DatabaseCommands.taskEndWithTaskId(mTask, startDate, dueDate);
        DatabaseCommands.taskEndWithTaskId(mTask.getTask_id(), mTask.getParent_id(), endDate, notes, checkboxIssue.isChecked(), edtNoOfCrew.getText().toString(), clientSignatureFilePath, check_list_score, mTask);

        /*We will call service to upload data*/
        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);

        // From API 26 (O), startForegroundService is the way to start a service that may run
        // outside the foreground, and that service must then call startForeground soon after.
        // Older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VelsaNixApp.getAppContext().startForegroundService(new Intent(VelsaNixApp.getAppContext(), SyncService.class));
        } else {
            VelsaNixApp.getAppContext().startService(new Intent(VelsaNixApp.getAppContext(), SyncService.class));
        }



        // finish() only schedules the close. The lines after it still run on this instance,
        // reloading the task and refreshing the views before the screen goes away.
        finish();
        mTask = DatabaseCommands.getTaskListDetail(mTask.getTask_id());

        btnSwipe.setVisibility(View.GONE);
        setData();
    }

    /**
     * Shows a stored signature. INVISIBLE keeps the placeholder row's space in the layout. The
     * close icon appears only while the swipe label is visible, matching the rule in the close
     * handler.
     */
    private void setClientImage(String path) {
        lnrClientSignature.setVisibility(View.INVISIBLE);
        imageClientSignature.setVisibility(View.VISIBLE);
        this.clientSignatureFilePath = path;

        if (btnSwipe.getVisibility() == View.GONE) {
            signatureImageClose.setVisibility(View.GONE);
        } else {
            signatureImageClose.setVisibility(View.VISIBLE);
        }

        Glide.with(getApplicationContext())
                .load("file:///" + path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        if (resource != null) {
                            imageClientSignature.setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * Fetches the super-task detail, sending the task id in the issue_id header. It stores the
     * response with DatabaseCommands.updateSupertaskDetail, copies the description and the named
     * custom fields onto mTask, and redraws the screen and galleries.
     */
    private void getSupertaskDetail(long taskId) {
        showProgressDialog();
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData header = new HeaderData();
        header.setKeyName("issue_id");
        header.setValueName(String.valueOf(taskId));
        headers.add(header);

        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://backend.example/api/v1/", true, headers).getSuperTaskDetail()
                .enqueue(new Callback<SuperTaskDetailResponse>() {
                    @Override
                    public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                        dismissProgressDialog();
                        // The progress dialog closes before any outcome is handled, and onFailure
                        // also closes it, so it never stays up.
                        if (response.isSuccessful()) {
                            SuperTaskDetailResponse detailResponse = response.body();
                            DatabaseCommands.updateSupertaskDetail(detailResponse);
                            TaskDetailModel issues = detailResponse.getIssues();
                            // Field names are compared case-insensitively, so Frequency, frequency
                            // and FREQUENCY all match. Names not listed are skipped.
                            if (issues.getCustom_fields() != null) {
                                for (int i = 0; i < issues.getCustom_fields().size(); i++) {
                                    DetailModel field = (DetailModel) issues.getCustom_fields().get(i);
                                    if (field.getName().toLowerCase().equalsIgnoreCase("location")) {
                                        customLocation = field.getValue();
                                    } else if (field.getName().toLowerCase().equalsIgnoreCase("area")) {
                                        customArea = field.getValue();
                                    } else if (field.getName().toLowerCase().equalsIgnoreCase("Frequency")) {
                                        customFrequency = field.getValue();
                                    } else if (field.getName().toLowerCase().equalsIgnoreCase("Category")) {
                                        customCategory = field.getValue();
                                    } else if (field.getName().toLowerCase().equalsIgnoreCase("SubCategory")) {
                                        customSubCategory = field.getValue();
                                    } else if (field.getName().toLowerCase().equalsIgnoreCase("no_of_crew_used")) {
                                        customCrewCount = field.getValue();
                                    }
                                }
                            }
                            // A field absent from this response leaves the earlier custom value,
                            // or the empty string, on the task.
                            mTask.setDescription(issues.getDescription());
                            mTask.setLocation(customLocation);
                            mTask.setArea(customArea);
                            mTask.setWorkorderCategory(customCategory);
                            mTask.setWorkorderSubCategory(customSubCategory);
                            mTask.setFrequency(customFrequency);
                            mTask.setNo_of_crew(customCrewCount);
                            setData();
                            setAfterBeforeImages();
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            try {
                                Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                String errorBody = response.errorBody().string();
                                if (!TextUtils.isEmpty(errorBody)) {
                                    LoginResponse errorResponse = new Gson().fromJson(errorBody, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Calls the same detail endpoint as getSupertaskDetail, but uses only the attachments, to
     * refresh the local image rows for this task.
     */
    private void getWebServiceData(final long taskId) {
        showProgressDialog();
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData header = new HeaderData();
        header.setKeyName("issue_id");
        header.setValueName(String.valueOf(taskId));
        headers.add(header);

        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://backend.example/api/v1/", true, headers).getSuperTaskDetail()
                .enqueue(new Callback<SuperTaskDetailResponse>() {
                    @Override
                    public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            SuperTaskDetailResponse detailResponse = response.body();
                            Logger.e("@@@Successfull");
                            Logger.e("@@@@@ A3 : ");
                            if (detailResponse.getAttachments() != null) {
                                Logger.e("@@@@@ A4 : ");
                                int attachmentCount = DatabaseCommands.getAttachmentCount(taskId);
                                Logger.e("@@@@@ A5 : COUNT : " + attachmentCount + " - Attachment : "
                                        + detailResponse.getAttachments().size() + "  - " + taskId);
                                // Local attachment rows are replaced only when their count equals
                                // the server's. For example, 3 local and 3 remote rows are rebuilt
                                // from the server, while 2 local and 3 remote leave the local rows
                                // as they are.
                                if (attachmentCount == detailResponse.getAttachments().size()) {
                                    Logger.e("@@@@@ A6 : ");
                                    DatabaseCommands.deleteAllTaskImage(taskId);
                                    Logger.e("@@@@@ A7 : ");
                                    for (int i = 0; i < detailResponse.getAttachments().size(); i++) {
                                        ImageDataModel attachment = (ImageDataModel) detailResponse.getAttachments().get(i);
                                        // The file type is matched by substring, in this order: a
                                        // type containing before is stored as Before, after as
                                        // After, and video as video; anything else is dropped. A
                                        // type containing both before and after is stored as
                                        // Before.
                                        if (attachment.getFile_type().toLowerCase().contains("Before".toLowerCase())) {
                                            DatabaseCommands.insertImagesAttachments(taskId, attachment.getTask_id(),
                                                    attachment.getFile(), "Before", attachment.getUrl());
                                        } else if (attachment.getFile_type().toLowerCase().contains("After".toLowerCase())) {
                                            DatabaseCommands.insertImagesAttachments(taskId, attachment.getTask_id(),
                                                    attachment.getFile(), "After", attachment.getUrl());
                                        } else if (attachment.getFile_type().toLowerCase().contains("video".toLowerCase())) {
                                            DatabaseCommands.insertImagesAttachments(taskId, attachment.getTask_id(),
                                                    attachment.getFile(), "video", attachment.getUrl());
                                        }
                                    }
                                    Logger.e("@@@@@ A8 : ");
                                }
                            }
                            // The galleries are redrawn after every successful response, whether
                            // or not rows were replaced.
                            setAfterBeforeImages();
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            try {
                                Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                String errorBody = response.errorBody().string();
                                if (!TextUtils.isEmpty(errorBody)) {
                                    LoginResponse errorResponse = new Gson().fromJson(errorBody, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the organisation's work-order categories, sending org_id in the header, and shows the
     * name whose id equals the task's category parsed as an integer. A non-numeric category throws
     * NumberFormatException inside the try and is only logged. No match leaves the label as it
     * was, and a failed call shows N/A.
     */
    private void getWorkOrderCategoryList() {
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData header = new HeaderData();
        header.setKeyName("org_id");
        header.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headers.add(header);

        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://backend.example/api/v1/", true, headers).getWorkOrderCategory()
                .enqueue(new Callback<ManagerGeneralResponse>() {
                    @Override
                    public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                        Logger.e("@@ Failure....");
                        txtWorkorderCategory.setText("N/A");
                    }

                    @Override
                    public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                        if (response.isSuccessful()) {
                            try {
                                ManagerGeneralResponse generalResponse = response.body();
                                if (generalResponse.getWorkOrderCategories() != null && generalResponse.getWorkOrderCategories().size() > 0) {
                                    for (int i = 0; i < generalResponse.getWorkOrderCategories().size(); i++) {
                                        ManagerLocationData category = (ManagerLocationData) generalResponse.getWorkOrderCategories().get(i);
                                        // The first matching id wins and the loop stops.
                                        if (category.getId() == Integer.parseInt(mTask.getWorkorderCategory())) {
                                            txtWorkorderCategory.setText(category.getName());
                                            return;
                                        }
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                Logger.e("Exception....." + e);
                            }
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                String errorBody = response.errorBody().string();
                                if (!TextUtils.isEmpty(errorBody)) {
                                    LoginResponse errorResponse = new Gson().fromJson(errorBody, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Does the same lookup for sub-categories. It sends the task's category under the categori_id
     * header and matches the list against the task's sub-category id. A network failure leaves the
     * label unchanged.
     */
    private void getWorkOrderSubCategoryList() {
        ArrayList<HeaderData> headers = new ArrayList<>();
        HeaderData header = new HeaderData();
        header.setKeyName("categori_id");
        header.setValueName(mTask.getWorkorderCategory());
        headers.add(header);

        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://backend.example/api/v1/", true, headers).getWorkOrderSubCategory()
                .enqueue(new Callback<ManagerGeneralResponse>() {
                    @Override
                    public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                        if (response.isSuccessful()) {
                            ManagerGeneralResponse generalResponse = response.body();
                            if (generalResponse.getWorkOrderSubCategories() != null && generalResponse.getWorkOrderSubCategories().size() > 0) {
                                for (int i = 0; i < generalResponse.getWorkOrderSubCategories().size(); i++) {
                                    ManagerLocationData subCategory = (ManagerLocationData) generalResponse.getWorkOrderSubCategories().get(i);
                                    if (subCategory.getId() == Integer.parseInt(mTask.getWorkorderSubCategory())) {
                                        txtWorkorderSubCategory.setText(subCategory.getName());
                                        return;
                                    }
                                }
                                return;
                            }
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                String errorBody = response.errorBody().string();
                                if (!TextUtils.isEmpty(errorBody)) {
                                    LoginResponse errorResponse = new Gson().fromJson(errorBody, LoginResponse.class);
                                    Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Shift window read from Preferences at the start of every setData. The duration is stored
     * there in minutes and kept here in milliseconds. The start and end are strings parsed by
     * MyUtils.getMySystemDate, and each is null when not set.
     */
    private long totalShiftDuration = 0;
    private String shiftstartdate = null;
    private String shiftEnddate = null;
    private int min_distance = 100;

    /**
     * Rebuilds the whole screen from mTask, the database and Preferences. Later blocks override
     * earlier ones in this order: the label from the start state, then completion, then sync
     * state. The galleries are reloaded only after the camera buttons' enabled state is final,
     * because their delete icons copy it.
     */
    private void setData() {
        shiftstartdate = Preferences.getShiftStartTime(getApplicationContext());
        shiftEnddate = Preferences.getShiftEndTime(getApplicationContext());

        this.totalShiftDuration = Preferences.getShiftDuration(getApplicationContext());
        // Converts minutes to milliseconds; for example, 480 becomes 28,800,000.
        totalShiftDuration = TimeUnit.MINUTES.toMillis(totalShiftDuration);

        txtNumber.setText(String.valueOf(mNumber));
        if(isSupertask){
            txtStartDateTitle.setText(getString(R.string.lbl_created_date));

            // Removing the listener stops the start date picker for supertasks, whose start row
            // shows the created date instead.
            txtStartDate.setOnClickListener(null);

            viewDueDate.setVisibility(View.GONE);
            lnrEndDate.setVisibility(View.GONE);
        }

        if (this.mTask != null) {
            lin_RequestType.setVisibility(View.GONE);
            view_requestType.setVisibility(View.GONE);

            // Type 1 hides the area and unit rows, and other types show the area row. The unit row
            // then follows the frequency check below, which shows it for a device frequency even
            // on type 1.
            if (this.mTask.getType_id() == 1) {
                viewArea.setVisibility(View.GONE);
                lnrSubArea.setVisibility(View.GONE);

                viewUnit.setVisibility(View.GONE);
                lnrSubUnit.setVisibility(View.GONE);
            } else {
                viewArea.setVisibility(View.VISIBLE);
                lnrSubArea.setVisibility(View.VISIBLE);
            }

            if(this.mTask.getFrequency() != null && this.mTask.getFrequency().toLowerCase().equalsIgnoreCase("device")){
                viewUnit.setVisibility(View.VISIBLE);
                lnrSubUnit.setVisibility(View.VISIBLE);
            }else {
                viewUnit.setVisibility(View.GONE);
                lnrSubUnit.setVisibility(View.GONE);
            }
            /*Show/Hide Request type based on selected property*/
            if(this.mTask.getType_id() == 4){
                lin_description.setVisibility(View.GONE);
                view_description.setVisibility(View.GONE);

                if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
                    lin_RequestType.setVisibility(View.GONE);
                    view_requestType.setVisibility(View.GONE);

                    linWorkorderCategory.setVisibility(View.VISIBLE);
                    linWorkorderSubCategory.setVisibility(View.VISIBLE);
                } else {
                    lin_RequestType.setVisibility(View.VISIBLE);
                    view_requestType.setVisibility(View.VISIBLE);

                    linWorkorderCategory.setVisibility(View.GONE);
                    linWorkorderSubCategory.setVisibility(View.GONE);
                }

                if (this.mTask.getDescription() != null && this.mTask.getDescription().length() > 0) {
                    // Doubled single quotes are collapsed to one, for example "it''s" becomes
                    // "it's", before the text is shown.
                    String notes = this.mTask.getDescription().toString().replaceAll("''", "'");
                    this.mTask.setDescription(notes);
                }
                edtNotes.setText(this.mTask.getDescription() != null && !TextUtils.isEmpty(this.mTask.getDescription().toString()) ? this.mTask.getDescription().toString() : "");
            }else {
                // For other types the notes field is filled only when notes exist, so earlier text
                // in the field stays otherwise.
                if (this.mTask.getNotes() != null && this.mTask.getNotes().length() > 0) {
                    String notes = this.mTask.getNotes().toString().replaceAll("''", "'");
                    this.mTask.setNotes(notes);
                    edtNotes.setText(this.mTask.getNotes());
                }
            }


            // Only a non-empty training link gets a preview through isVideo.
            if (this.mTask.getTraining_video_link() != null && !TextUtils.isEmpty(this.mTask.getTraining_video_link())) {
                String video = this.mTask.getTraining_video_link();
                isVideo(video);
            }


            // No stored start gives the start label. A stored start with a today start date gives
            // the end label. A stored start without it gives the restart label and locks the form
            // until the task is restarted.
            boolean isStartDate = DatabaseCommands.isStartDate(this.mTask.getTask_id());
            if (!isStartDate) {
                btnSwipe.setText(TAG_SWIPE_TO_START);
            } else {
                if (this.mTask.getToday_start_date_user() != null) {
                    btnSwipe.setText(TAG_SWIPE_TO_END);
                } else {
                    btnSwipe.setText(TAG_SWIPE_TO_RESTART);

                    edtNotes.setFocusableInTouchMode(false);
                    edtAreaName.setEnabled(false);
                    edttLocation.setEnabled(false);
                    txtStartDate.setEnabled(false);
                    txtDueDate.setEnabled(false);

                    checkboxIssue.setEnabled(false);
                    imageCamera.setEnabled(false);
                    imageCamera.setVisibility(View.GONE);
                    edtNoOfCrew.setEnabled(false);
                    imageAfterCamera.setEnabled(false);
                    imageAfterCamera.setVisibility(View.GONE);
                    imageClientSignature.setEnabled(false);
                    lnrClientSignature.setEnabled(false);
                    txtLabelSignature.setEnabled(false);
                    imgRightArrow.setEnabled(false);
                    edtClientName.setEnabled(false);
                }
            }

            // Check if Task is completed or not
            boolean isCompleted = DatabaseCommands.isTaskCompleted(this.mTask.getTask_id());

            // A completed task first locks everything, and then updateTaskEnableAttributes reopens
            // it with the update label, so the end result is the editable update state.
            if (isCompleted) {
                btnSwipe.setText("");
                btnSwipe.setVisibility(View.GONE);
                // Disabling all fields

                edtNotes.setFocusableInTouchMode(false);
                edtAreaName.setEnabled(false);
                edttLocation.setEnabled(false);
                txtStartDate.setEnabled(false);
                txtDueDate.setEnabled(false);

                edtNoOfCrew.setEnabled(false);
                checkboxIssue.setEnabled(false);
                imageCamera.setEnabled(false);
                imageCamera.setVisibility(View.GONE);
                imageAfterCamera.setVisibility(View.GONE);
                imageAfterCamera.setEnabled(false);
                imageClientSignature.setEnabled(false);
                lnrClientSignature.setEnabled(false);
                edtClientName.setEnabled(false);
                txtLabelSignature.setEnabled(false);
                imgRightArrow.setEnabled(false);
                updateTaskEnableAttributes();
            }


            // When isIs_end_task_sync is true, the signature and client name are cleared for a new
            // entry and the swipe label shows. When false, the label hides and the form locks.
            // This block runs after the completion block and overrides it.
            if (this.mTask.isIs_end_task_sync()) {
                mTask.setClient_sign(null);
                mTask.setClient_name(null);
                edtClientName.setText("");
                clearSign();
                btnSwipe.setVisibility(View.VISIBLE);

            } else {
                btnSwipe.setVisibility(View.GONE);
                disableAllField();

            }
            // Reloaded here, after the enabled state is settled, so each delete icon matches its
            // camera button.
            setAfterBeforeImages();

            if (btnSwipe.getVisibility() == View.GONE) {
                txtLabelSignature.setEnabled(false);
                imgRightArrow.setEnabled(false);

                txtLabelSignature.setEnabled(false);
                imgRightArrow.setEnabled(false);
                edtClientName.setEnabled(false);
            }

            // An empty label is never shown, whatever the blocks above decided.
            if (TextUtils.isEmpty(btnSwipe.getText().toString())) {
                btnSwipe.setVisibility(View.GONE);
            }

            txtTaskName.setText(mTaskName);
            txtVideoDesc.setText(this.mTask.getTraining_video_name());
            // N/A stands in for empty values in these fields, and endTaskLocal maps it back to an
            // empty string for location and area.
            edttLocation.setText(this.mTask.getLocation() != null && !TextUtils.isEmpty(this.mTask.getLocation().toString()) ? this.mTask.getLocation().toString() : "N/A");
            txtStartDate.setText(this.mTask.getStartDate() != null && !TextUtils.isEmpty(this.mTask.getStartDate().toString()) ? MyUtils.getMyDateOnly(this.mTask.getStartDate()) : "N/A");
            txtDueDate.setText(this.mTask.getDueDate() != null && !TextUtils.isEmpty(this.mTask.getDueDate().toString()) ? MyUtils.getMyDateOnly(this.mTask.getDueDate()) : "N/A");

            edtAreaName.setText(this.mTask.getArea() != null && !TextUtils.isEmpty(this.mTask.getArea().toString()) ? this.mTask.getArea().toString() : "N/A");
            edtUnitName.setText(this.mTask.getUnit() != null && !TextUtils.isEmpty(this.mTask.getUnit().toString()) ? this.mTask.getUnit().toString() : "N/A");
            txtDesc.setText(this.mTask.getDescription() != null && !TextUtils.isEmpty(this.mTask.getDescription().toString()) ? this.mTask.getDescription().toString() : "N/A");
            // Without a request type, the label defaults to Cleaning.
            txtRequestType.setText(this.mTask.getRequestType() != null && !TextUtils.isEmpty(this.mTask.getRequestType()) ? this.mTask.getRequestType() : "Cleaning");
            // Both lookups are asynchronous, so the category labels fill in after the rest of the
            // screen.
            if(this.mTask.getWorkorderCategory() != null && !TextUtils.isEmpty(this.mTask.getWorkorderCategory())) {
                getWorkOrderCategoryList();
            }else {
                txtWorkorderCategory.setText("N/A");
            }

            if(this.mTask.getWorkorderSubCategory() != null && !TextUtils.isEmpty(this.mTask.getWorkorderSubCategory())){
                getWorkOrderSubCategoryList();
            }else {
                txtWorkorderSubCategory.setText("N/A");
            }

            // For type 2 with a device frequency, the label shows the device type followed by
            // device, or N/A. For type 2 with no frequency, the label is left unchanged.
            if(this.mTask.getType_id() == 2) {
                if (this.mTask.getFrequency() != null) {
                    if (this.mTask.getFrequency().toLowerCase().equalsIgnoreCase("device")) {
                        txtfrequency.setText(this.mTask.getDeviceType() != null && !TextUtils.isEmpty(this.mTask.getDeviceType().toString()) ? this.mTask.getDeviceType() + " device" : "N/A");
                    } else {
                        txtfrequency.setText(this.mTask.getFrequency() != null && !TextUtils.isEmpty(this.mTask.getFrequency().toString()) ? this.mTask.getFrequency() : "N/A");
                    }
                }
            }else {
                txtfrequency.setText(this.mTask.getFrequency() != null && !TextUtils.isEmpty(this.mTask.getFrequency().toString()) ? this.mTask.getFrequency() : "N/A");
            }


            String actualTime = MyUtils.getAllocatedTime(this.mTask.getStart_date_system());
            String scheduleTime = MyUtils.getAllocatedTime(this.mTask.getEnd_date_system());
            DateFormat df = new DateFormat();

            if (this.mTask.getStart_date_user() != null) {
                // yyyy-MM-dd hh:mm a is a 12-hour clock with an AM or PM marker, so 14:05 appears
                // as 02:05 PM after the date.
                txtActualStartTime.setText("" + df.format("yyyy-MM-dd hh:mm a", this.mTask.getStart_date_user()));
            } else {
                txtActualStartTime.setText("N/A");
            }

            // The client name is filled only when present. An isIs_end_task_sync task has just had
            // it cleared above.
            if (this.mTask.getClient_name() != null && this.mTask.getClient_name().trim().length() > 0) {
                edtClientName.setText(this.mTask.getClient_name().trim().toString());
            }

            if (this.mTask.getEnd_date_user() != null) {
                txtActualEndTime.setText("" + df.format("yyyy-MM-dd hh:mm a", this.mTask.getEnd_date_user()));
            } else {
                txtActualEndTime.setText("N/A");
            }

            edtNoOfCrew.setText(this.mTask.getNo_of_crew());
            // A stored signature path is shown again through setClientImage, which also decides
            // whether its close icon appears.
            if (this.mTask.getClient_sign() != null) {
                setClientImage(this.mTask.getClient_sign());
            }

            String ut = MyUtils.getAllocatedTime(this.mTask.getStart_date_user());
            String st = MyUtils.getAllocatedTime(this.mTask.getEnd_date_user());

            // Counters restart here, which is how onResume brings back what onPause stopped.
            setShiftSpeedometer();

            // An empty user start time means the task has not been started. The form locks and the
            // default toolbar is restored. mnuBlack runs when remainningInterval is non-zero and
            // mnuWhite when it is zero, while a started task always gets mnuBlack.
            if (ut == null || TextUtils.isEmpty(ut)) {
                checkboxIssue.setEnabled(false);
                edtNotes.setFocusableInTouchMode(false);
                edtAreaName.setEnabled(false);
                edttLocation.setEnabled(false);
                txtStartDate.setEnabled(false);
                txtDueDate.setEnabled(false);

                edtNoOfCrew.setEnabled(false);
                imageCamera.setEnabled(false);
                imageCamera.setVisibility(View.GONE);
                imageAfterCamera.setEnabled(false);
                imageAfterCamera.setVisibility(View.GONE);
                imageClientSignature.setEnabled(false);
                lnrClientSignature.setEnabled(false);
                edtClientName.setEnabled(false);
                txtLabelSignature.setEnabled(false);
                imgRightArrow.setEnabled(false);
                defaultToolbar();
                long date = 0;

                Logger.e("@@@ NOT STARTED started: " + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(date),
                        TimeUnit.MILLISECONDS.toMinutes(date) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(date)),
                        TimeUnit.MILLISECONDS.toSeconds(date) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(date))));
                Logger.e("@@@ NOT STARTED started: : 0 MAX : " + TimeUnit.MILLISECONDS.toSeconds(0));
                if (this.remainningInterval != 0) {
                    if (this.remainningInterval <= 0) {
                        this.remainningInterval = -this.remainningInterval;
                    }
                    mnuBlack();
                } else {
                    mnuWhite();
                }
            } else {
                mnuBlack();
            }

        }
    }
}
