/*
 * Shows one crew sub-task and moves it through start, end and update states, all driven by a right
 * swipe on the swipe label. Each change is stored through DatabaseCommands, and CrewSyncService is
 * started afterwards. setData reads mTask (taken from the intent) and database flags to choose the
 * swipe label and which inputs are enabled; onResume calls it again depending on
 * CrewPeriodicTaskSchedule.currentPosition. Before and after photos arrive in onActivityResult
 * from the crop screen, the camera or the gallery. They are kept under 200 KB, written to the
 * database and shown as gallery rows, while video attachments and the training video get frame
 * thumbnails from background tasks. Shared fields such as mTask, mTaskId, strImageButton,
 * clientSignatureFilePath and the three counters tie these paths together, and initView must run
 * before setData because it binds every view setData touches.
 */
package com.velsanix.pro.crew;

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
import android.view.View;
import android.view.Window;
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
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.SignatureActivity;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.VideoPlayerActivity;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.mInterface.CounterValueService;
import com.velsanix.pro.mInterface.CrewSyncService;
import com.velsanix.pro.mInterface.SelectedDateValue;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.TaskListModel;
import com.velsanix.pro.model.header.HeaderData;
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

public class CrewSubTaskDetailActivity extends BaseActivity {


    private  TextView txtTaskName, txtDesc, txtfrequency, txtActualEndTime, txtActualStartTime, txtRequestType, txtVideoDesc, txtStartDateTitle;
    TextView txtNumber;

    private TextView btnSwipe, txtDueDate, txtStartDate, txtLabelSignature;
    /**
     * Default swipe labels, which onCreate replaces with string resources before anything compares
     * them. swipeButtonEvent and setData tell the task state apart only by comparing btnSwipe's
     * current text with these four values, case-insensitively. The four therefore have to stay
     * distinct, or a swipe will take the wrong branch.
     */
    private String TAG_SWIPE_TO_START = "SWIPE TO START TASK >>";
    private String TAG_SWIPE_TO_END = "SWIPE TO END TASK >>";
    private String TAG_SWIPE_TO_RESTART = "SWIPE TO RESTART TASK >>";
    private String TAG_SWIPE_TO_UPDATE = "SWIPE TO UPDATE TASK >>";
    /**
     * The task on screen. onCreate deserializes it from the intent extras, and endTaskLocal
     * reloads it from the database after the task ends. Most handlers read its id or fields, so it
     * has to be set before they fire.
     */
    TaskListModel mTask;
    /**
     * Timestamp taken at the moment a start or restart swipe is handled. startTaskLocal writes it
     * to the database and converts it into the start dates held on mTask.
     */
    private String cDate = "";
    /**
     * Timestamp taken when an end or update is confirmed. endTaskLocal passes it to the database
     * and to Preferences.setStartDate.
     */
    private String endDate = "";
    private LinearLayout lin_RequestType, lnrSubUnit, lnrSubArea, lnrEndDate, lin_description;
    private String mNumber = "", mTaskName;
    AlertDialog myDialog;
    /**
     * Copy of mTask's id, used by the image queries in setAfterBeforeImages and by the insert in
     * setGalleryMy. onResume reloads the screen only when it is not -999.
     */
    long mTaskId = 0;
    private LinearLayout lnrgallery, lnrVideogallery, lnrAftergallery, lnrClientSignature;
    ImageView imageCamera;
    private ImageView imageAfterCamera, signatureImageClose,imageClientSignature;
    /**
     * Request codes routed in onActivityResult. REQUEST_EXTERNAL_STORAGE has the same value as
     * CAMERA_IMAGE_CAPTURE_NORMAL, but it is only checked in onRequestPermissionsResult, so the
     * two never meet in the same callback.
     */
    private static final int PICK_IMAGE_GALLARY = 2;
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private ImageButton btnPlay;
    /**
     * Three independent counters that drive the timer text and the speedometer through tick
     * callbacks. stopTimer cancels whichever of them exist, and onPause calls it so none keep
     * ticking while the screen is hidden.
     */
    private TimeCounter.CounterClass mCounter;
    private TimeCounterColorCode.CounterClass mCounterForColorCode;
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
    /**
     * Shift interval in milliseconds. It arrives as an intent extra and decides the menu colour
     * for a task that has not started. setShiftSpeedometer overwrites it from the shift times
     * saved in Preferences.
     */
    private long remainningInterval = 0;
    /**
     * Menu colour flag. mnuBlack sets it to true and mnuWhite sets it to false, and each then
     * calls invalidateOptionsMenu so the menu is rebuilt with the new value.
     */
    private boolean isWhite = false;
    private String imageUrl = "";
    /**
     * The gallery a newly picked picture belongs to, either "Before" or "After". Each camera
     * button sets it before opening a picker, and the result handler reads it again once the
     * picture comes back. setGalleryMy also stores it as the image's kind in the database.
     */
    private String strImageButton = "", imgPath;
    /**
     * clientSignatureFilePath is the path of the client signature file. It stays null until
     * SignatureActivity returns or setData loads a stored signature, and clearSign resets it. The
     * shift start and end strings are read from Preferences in setData.
     */
    private String  clientSignatureFilePath,shiftstartdate = null, shiftEnddate = null;
    /**
     * Shift length. It is read from Preferences in minutes and converted to milliseconds in
     * setData, so 480 minutes becomes 28,800,000.
     */
    private long totalShiftDuration = 0;
    private Uri imgUri;
    private ImageView imgThumb,imgRightArrow;
    private int min_distance = 100;
    private float downX, downY, upX, upY;
    private View viewUnit,viewArea;
    private CheckBox checkboxIssue;
    private EditText edtAreaName,edtClientName, edtUnitName, edttLocation, edtNotes, edtNoOfCrew;
    private static final int NFC_TAG_DATA = 3;
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * Set to true on every activity result, and nothing in this class sets it back to false. Once
     * it is true, onResume only refreshes the shift timer and the galleries instead of calling
     * setData. Coming back from a picker or the signature screen therefore does not reload the
     * task over the current edits.
     */
    private boolean isCamera = false;
    /**
     * True when the intent carries CrewPeriodicTaskSchedule.TAG_CHECK_TASK. A supertask shows a
     * created date instead of a start date, hides the due-date row, and skips the due-date check
     * when ending.
     */
    private boolean isSupertask = false;
    private ImageView btnPlayImage;

    /**
     * URL of the training video. isVideo sets it, and both LoadVideoThumbnail and the play buttons
     * read it.
     */
    private String fileName = "";
    private View viewDueDate,view_description,view_requestType;
    private ScrollView scrollviewCategory;

    /**
     * Background task that pulls one frame from the training video and shows it in imgThumb. It
     * takes the URL from the fileName field rather than from its execute argument. Any error while
     * decoding is printed and ends in a null bitmap.
     */
    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap>
    {
        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap result = null;
            try {
                result = retriveVideoFrameFromURL(fileName);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // Runs on the main thread. A null result is passed straight to setImageBitmap, which
            // clears the thumbnail.
            imgThumb.setImageBitmap(result);
        }
    }

    /**
     * Background task that reads a frame from the video at imageURL through MyUtils. It draws the
     * frame into the ImageView given to execute, so setVideoGallery can start one task per row and
     * each frame lands in its own row.
     */
    public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

        private ImageView imageView = null;
        private String imageURL = "";
        public DownloadImagesTask(String imageURL) {
            this.imageURL = imageURL;
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // The target view arrives as the execute argument. It is kept in a field because
            // onPostExecute receives only the bitmap.
            this.imageView = imageViews[0];
            Bitmap result = null;
            try {
                result = MyUtils.retriveVideoFrameFromVideo(imageURL);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // When no frame could be read, the row's view is left as it was inflated.
            if(result!=null)
            {
                // The scale ignores aspect ratio and uses no filtering, so a 1920x1080 frame
                // becomes a square 240x240 bitmap.
                Bitmap mBitmap = Bitmap.createScaledBitmap(result, 240, 240, false);
                imageView.setImageBitmap(mBitmap);
            }

        }
    }

    /**
     * Opens videoPath with FFmpegMediaMetadataRetriever and returns one frame, or null when the
     * source is rejected or no frame decodes. The finally block releases the retriever on every
     * path, including the early returns. Exceptions other than IllegalArgumentException propagate,
     * which is why both callers catch Throwable.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath) throws Throwable
    {
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap bitmap = null;
        try
        {
            mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);

            // Prefer the frame at 2 seconds; the time is given in microseconds
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            // A default frame is fetched first. Only when that succeeds is the 2,000,000
            // microsecond frame also requested, and it replaces the first frame only if it decodes
            // too.
            if (bitmap != null) {
                Bitmap withFrameTime = mediaMetadataRetriever.getFrameAtTime(2000000, 3);
                if (withFrameTime != null) {
                    bitmap = withFrameTime;
                }
            }
            if(bitmap==null)
            {
                return null;
            }

        }
        catch (IllegalArgumentException ex) {
            // An unusable data source is treated as having no thumbnail, not as an error the
            // caller must handle.
            ex.printStackTrace();
            return null;
        }
        finally
        {
            if (mediaMetadataRetriever != null)
            {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Handles a right swipe by branching on btnSwipe's label. Start and restart stamp cDate and
     * call startTaskLocal. End and update first check the crew count, the start date, the due date
     * (skipped for supertasks) and the pairing of client name and signature. Update then ends the
     * task at once with status 100. End asks whether the work is completed and ends with 100 on
     * Yes or 0 on No.
     */
    private void swipeButtonEvent()
    {
        if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START) || btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_RESTART))
        {
            cDate = MyUtils.getCurrentTimeStamp();
            startTaskLocal();
        } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END) || btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_UPDATE))
        {
            String strStartDate = txtStartDate.getText().toString().trim();
            String strDueDate = txtDueDate.getText().toString().trim();
            String noOFCrew = edtNoOfCrew.getText().toString().trim();
            String clientName = edtClientName.getText().toString().trim();
            clientName = MyUtils.replaceNewLineCharInsert(clientName);

            // The checks run in order and stop at the first failure, so each swipe shows only one
            // error. The date labels hold the literal N/A when setData found no date, which is why
            // N/A counts as missing.
            if (noOFCrew == null || TextUtils.isEmpty(noOFCrew))
            {
                edtNoOfCrew.setError(getString(R.string.msg_no_of_crew));
                return;
            } else if (strStartDate == null || TextUtils.isEmpty(strStartDate) || strStartDate.equalsIgnoreCase("N/A"))
            {
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.prompt_msg_start_date), Toast.LENGTH_LONG).show();
                return;
            }
            else if ( (strDueDate == null || TextUtils.isEmpty(strDueDate) || strDueDate.equalsIgnoreCase("N/A")) && !isSupertask )
            {
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.prompt_msg_due_date), Toast.LENGTH_LONG).show();
                return;
            }

            // new File(null) throws a NullPointerException, which the catch absorbs. f therefore
            // stays null when no signature path was ever set.
            File f = null;
            try{
                f = new File(clientSignatureFilePath);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // Client name and signature go together: if either is present, both are required. A
            // typed name with no signature path leaves f null and skips this block. A set path
            // whose file is gone makes f non-null but fails isFile and shows a toast. With neither
            // present, the block is skipped.
            if (!TextUtils.isEmpty(clientName) || (f != null) )
            {
                if (clientName == null || TextUtils.isEmpty(clientName))
                {
                    edtClientName.setError("Please enter client name");
                    return;
                }else if (!(f != null && f.isFile()))
                {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_signature_client), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Update mode skips the confirmation dialog and records the task as completed with
            // status 100.
            if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_UPDATE)) {
                endDate = MyUtils.getCurrentTimeStamp();
                endTaskLocal(100);
            } else {

                // myDialog is shared by every dialog on this screen and is reassigned below, so
                // any dialog still showing is dismissed first to avoid losing the reference to it.
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(CrewSubTaskDetailActivity.this, R.style.AppCompatAlertDialogStyle);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_end_task, null);
                builder.setView(dialogView);
                TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                final Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
                Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);

                txtTitle.setText(getString(R.string.lbl_message_completed_task));

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (myDialog != null && myDialog.isShowing())
                            myDialog.dismiss();

                        endDate = MyUtils.getCurrentTimeStamp();
                        endTaskLocal(100);
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myDialog != null && myDialog.isShowing())
                            myDialog.dismiss();

                        // Choosing No still ends the task and stamps endDate. The only difference
                        // is that the completion status stored is 0 instead of 100.
                        endDate = MyUtils.getCurrentTimeStamp();
                        endTaskLocal(0);
                    }
                });

                // Not cancelable, so back or an outside tap cannot close the dialog without a
                // choice.
                builder.setCancelable(false);
                myDialog = builder.create();
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.show();
            }
        }
    }

    /**
     * Ends the task locally. It locks every input and reads the Before gallery paths back from the
     * row views, then stops the counters. Next it copies client name, location and area into mTask
     * and writes the end data through two DatabaseCommands calls. Finally it starts
     * CrewSyncService and closes the screen. value is the completion status saved with the end
     * record; swipeButtonEvent passes 100 or 0.
     */
    private void endTaskLocal(int value) {
        int statusCompleted = value;

        edtNotes.setEnabled(false);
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

        List<ImageModel> attachments = new ArrayList<>();

        // Each Before gallery row is a RelativeLayout whose first child is the ImageView.
        // loadImageformLocal and setGalleryMy tagged that view with its file path, so the tag is
        // read as the image path.
        int childcount = lnrgallery.getChildCount();

        for (int i = 0; i < childcount; i++) {

            RelativeLayout mrelativeLayout = (RelativeLayout) lnrgallery.getChildAt(i);

            ImageView imageView = (ImageView) mrelativeLayout.getChildAt(0);

            ImageModel mModel = new ImageModel();
            mModel.setImage(imageView.getTag().toString());

            Logger.e("@@@@@@@ childcount" + imageView.getTag());


            attachments.add(mModel);
        }


        stopTimer();

        String clientName = edtClientName.getText().toString().trim();

        // The client name goes through MyUtils.replaceNewLineCharInsert, the same helper applied
        // to the notes. An empty result is stored as an empty string rather than null.
        clientName = MyUtils.replaceNewLineCharInsert(clientName);

        if (clientName != null && clientName.trim().length() > 0) {
            mTask.setClient_name(clientName.trim());
        } else {
            mTask.setClient_name("");
        }


        Preferences.setStartDate(CrewSubTaskDetailActivity.this, endDate);


        String strLocation = edttLocation.getText().toString().trim();
        String strAreaName = edtAreaName.getText().toString().trim();

        // The N/A placeholder that setData shows for empty fields is turned back into an empty
        // string so it is not saved as real text. The comparison ignores case.
        if (strLocation != null && (strLocation.toLowerCase().equalsIgnoreCase("N/A"))) {
            strLocation = "";
        }

        if (strAreaName != null && (strAreaName.toLowerCase().equalsIgnoreCase("N/A"))) {
            strAreaName = "";
        }


        String strStartDate = txtStartDate.getText().toString().trim();
        String strDueDate = txtDueDate.getText().toString().trim();


        mTask.setLocation(strLocation);
        mTask.setArea(strAreaName);

        // Two writes. The first receives the model, now holding location and area, together with
        // the start and due date strings from the labels. The second receives the ids of the task
        // and its parent, the end timestamp, the notes, the issue flag, the crew count, the
        // signature path, the completion status and the model.
        DatabaseCommands.taskEndWithTaskIdCrew(mTask, strStartDate, strDueDate);

        DatabaseCommands.taskEndWithTaskIdCrew(mTask.getTask_id(), mTask.getParent_id(), (endDate), MyUtils.replaceNewLineCharInsert(edtNotes.getText().toString().trim()), checkboxIssue.isChecked(), edtNoOfCrew.getText().toString(), clientSignatureFilePath, statusCompleted, mTask);

        // The syncing flag is cleared just before CrewSyncService starts. On API 26 and above the
        // service is started with startForegroundService; older versions use startService.
        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);




        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            VelsaNixApp.getAppContext().startForegroundService(new Intent(VelsaNixApp.getAppContext(), CrewSyncService.class));
        else
            VelsaNixApp.getAppContext().startService(new Intent(VelsaNixApp.getAppContext(), CrewSyncService.class));


         // finish() only schedules the close, so the lines after it still run. mTask is reloaded
         // from the database and setData redraws the ended task while the activity closes.
         finish();
        mTask = DatabaseCommands.getTaskListDetailCrew(mTask.getTask_id());
        btnSwipe.setVisibility(View.GONE);
        setData();


    }



    /**
     * Puts a completed task into update mode. The swipe label becomes the update label and is made
     * visible, and the inputs used when ending are enabled again, but area and location stay
     * locked. The galleries are then rebuilt so each row's close icon follows the camera button's
     * new enabled state.
     */
    private void updateTaskEnableAttributes() {

        btnSwipe.setText(TAG_SWIPE_TO_UPDATE);
        btnSwipe.setVisibility(View.VISIBLE);

        edtNotes.setEnabled(true);

        txtStartDate.setEnabled(true);
        txtDueDate.setEnabled(true);

        imageCamera.setEnabled(true);

            // The Before camera button is hidden when DatabaseCommands.isMoreAfterImageCrew
            // returns true for the task's After images. The After camera button is shown either
            // way.
            if(DatabaseCommands.isMoreAfterImageCrew(mTask.getTask_id(), "After"))
            {
                imageCamera.setVisibility(View.GONE);
            }
            else
            {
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
     * Locks the inputs and hides both camera buttons; setData calls it when the task's end-sync
     * flag is false. The area name field is the one input this method enables.
     */
    private void disableAllField() {

        edtNotes.setEnabled(false);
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

    /**
     * Starts the task locally and enables the inputs. It writes cDate as the start time for the
     * ids chosen by DatabaseCommands.getParentIdToUpdateStartDateCrew and starts CrewSyncService.
     * It then sets mTask's start dates, switches the label to end and marks the start as unsynced
     * before setData redraws.
     */
    private void startTaskLocal() {

        edtNotes.setEnabled(true);
        txtStartDate.setEnabled(true);
        txtDueDate.setEnabled(true);
        imageCamera.setEnabled(true);


        if(DatabaseCommands.isMoreAfterImageCrew(mTask.getTask_id(), "After"))
        {
            imageCamera.setVisibility(View.GONE);
        }
        else
        {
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

        DatabaseCommands.updateStartDateTimeForTaskWithTaskArrayCrew(CrewSubTaskDetailActivity.this, DatabaseCommands.getParentIdToUpdateStartDateCrew(mTask), cDate);

        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            VelsaNixApp.getAppContext().startForegroundService(new Intent(VelsaNixApp.getAppContext(), CrewSyncService.class));
        else
            VelsaNixApp.getAppContext().startService(new Intent(VelsaNixApp.getAppContext(), CrewSyncService.class));


        // mTask is updated in memory as well as in the database. Once the database reports a start
        // date, setData sees the non-null today start date and keeps the end label.
        mTask.setStart_date_user(MyUtils.getMySystemDate(cDate));
        mTask.setToday_start_date_user(MyUtils.getMySystemDate(cDate));
        btnSwipe.setText(TAG_SWIPE_TO_END);
        Logger.e("@@@" + MyUtils.getAllocatedTime(cDate));
        mTask.setIs_start_task_sync(false);

        setData();
    }


    /**
     * Rebuilds one gallery from database image rows. For each image it inflates a gallery_item and
     * loads the file into the thumbnail with Glide at 100 by 100. It also tags the view with the
     * path, opens full screen on tap and asks before deleting when the close icon is tapped.
     * Afterwards the container's visibility matches whether any rows remain.
     */
    private void loadImageformLocal(List<com.velsanix.pro.model.image.ImageModel> mImageList, final LinearLayout container, final ImageView addGalleryImage) {
        LayoutInflater inflater = LayoutInflater.from(CrewSubTaskDetailActivity.this);

        // Clearing first lets this run many times (setData, onResume and the web response all call
        // it) without duplicating rows.
        container.removeAllViews();

        for (int i = 0; i < mImageList.size(); i++) {
            View view = inflater.inflate(R.layout.gallery_item, container, false);

            final ImageView imgGallery = (ImageView) view.findViewById(R.id.galleryItem);

            final ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);

            imageClose.setVisibility(View.VISIBLE);


            // Captured as finals for the listeners. constantView is both the view removed on
            // delete and the shared element for the full-screen transition, and index picks the
            // image in mImageList.
            final View constantView = view;

            final int index = i;


            Logger.e("@@@@@ AA" + mImageList.get(i).getImage_path());

            // Loading is asynchronous, so the bitmap can arrive after the row has been added.
            // DiskCacheStrategy.ALL caches both the source and the resized result. A failed load
            // leaves the thumbnail as inflated.
            Glide.with(getApplicationContext())
                    .load(mImageList.get(i).getImage_path())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation transition) {
                            Logger.e("@@@@@ AonResourceReady");
                            if (bitmap != null) {
                                Logger.e("@@@@@ AonResourceReady NOT NULL");
                                imgGallery.setImageBitmap(bitmap);
                            }
                        }
                    });


            // The tag carries the image path so endTaskLocal can read the paths back from the view
            // hierarchy.
            imgGallery.setTag(mImageList.get(i).getImage_path());

            imgGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ImageFullScreenActivity.isOpen is set to true before starting the viewer, so
                    // quick repeated taps do not open it twice.
                    if (ImageFullScreenActivity.isOpen == false) {
                        ImageFullScreenActivity.isOpen = true;

                        Intent mIntent = new Intent(CrewSubTaskDetailActivity.this, ImageFullScreenActivity.class);
                        mIntent.putExtra(ImageFullScreenActivity.TAG_URL, mImageList.get(index).getImage_path());

                        // Shared-element transitions need API 21. Older versions start the viewer
                        // without the animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options =
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(CrewSubTaskDetailActivity.this,
                                            constantView,   // Starting view
                                            "profile"    // Transition name
                                    );
                            ContextCompat.startActivity(CrewSubTaskDetailActivity.this, mIntent, options.toBundle());
                        } else {
                            startActivity(mIntent);
                        }
                    }
                }
            });

            // The close icon follows the camera button's enabled state, so a locked task shows its
            // rows with no delete option. This overrides the VISIBLE set when the row was
            // inflated.
            if (addGalleryImage.isEnabled())
                imageClose.setVisibility(View.VISIBLE);
            else
                imageClose.setVisibility(View.GONE);


            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (myDialog != null) {
                        if (myDialog.isShowing())
                            myDialog.dismiss();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(CrewSubTaskDetailActivity.this, R.style.AppCompatAlertDialogStyle);
                    View dialogView = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.dialog_logout, null);
                    builder.setView(dialogView);

                    TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                    txtTitle.setText(getString(R.string.message_sure_for_remove_image));

                    Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myDialog != null) {
                                if (myDialog.isShowing())
                                    myDialog.dismiss();
                            }

                            // The database row is deleted by path, then the row view is removed.
                            // The container is hidden if no rows are left.
                            DatabaseCommands.deleteTaskImageCrew(mImageList.get(index).getImage_path());

                            container.removeView(constantView);


                            if (container.getChildCount() > 0) {
                                container.setVisibility(View.VISIBLE);
                            } else {
                                container.setVisibility(View.GONE);
                            }
                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myDialog != null) {
                                if (myDialog.isShowing())
                                    myDialog.dismiss();
                            }
                        }
                    });
                    builder.setCancelable(false);
                    myDialog = builder.create();
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.show();
                }
            });

            container.addView(view);

        }

        removeSpace(container);

    }

    /**
     * Shows the container only while it has at least one row, so an empty gallery takes no space
     * in the layout.
     */
    final void removeSpace(LinearLayout mContainer) {
        if (mContainer.getChildCount() > 0) {
            mContainer.setVisibility(View.VISIBLE);
        } else {
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the video gallery from database rows. Each row gets a frame thumbnail from
     * DownloadImagesTask. A tap opens VideoPlayerActivity when the network is available and calls
     * showAlertDialog otherwise. Video rows hide their close icon, so videos cannot be removed
     * from this screen.
     */
    private void setVideoGallery( List<com.velsanix.pro.model.image.ImageModel> mImageList) {

        LayoutInflater inflater = LayoutInflater.from(CrewSubTaskDetailActivity.this);

        lnrVideogallery.removeAllViews();
        for (int i = 0; i < mImageList.size(); i++) {
            View view = inflater.inflate(R.layout.gallery_item, lnrVideogallery, false);

            final ImageView imgGallery = (ImageView) view.findViewById(R.id.galleryItem);

            ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.GONE);

            final String videoUrl = mImageList.get(i).getImage_path();

            Logger.e("@@@@@@ VIDEO URL : " + videoUrl);
            try {
                // Each row starts its own background task. The row's view is passed to execute so
                // the frame is drawn into the correct row.
                new DownloadImagesTask(videoUrl).execute(imgGallery);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            imgGallery.setTag(videoUrl);

            imgGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        Intent mVideoIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                        mVideoIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, videoUrl);
                        startActivity(mVideoIntent);
                    } else {
                        showAlertDialog();
                    }
                }
            });
            lnrVideogallery.setVisibility(View.VISIBLE);
            lnrVideogallery.addView(view);
        }
        removeVideoSpace();
    }

    private void removeVideoSpace() {

        if (lnrVideogallery.getChildCount() > 0) {
            lnrVideogallery.setVisibility(View.VISIBLE);
        } else {
            lnrVideogallery.setVisibility(View.GONE);
        }
    }

    /**
     * Offers take photo, choose from gallery or cancel; the camera buttons use it on API levels
     * above 29 instead of the crop screen. The tapped option is identified by comparing its text
     * with the same string resources, so those three strings must differ.
     */
    private void selectImage() {
        final CharSequence[] options = {getString(R.string.lbl_take_photo), getString(R.string.lbl_choose_photo_from_gallery), getString(R.string.alert_txt_cancel_small)};

        AlertDialog.Builder builder = new AlertDialog.Builder(CrewSubTaskDetailActivity.this);
        builder.setTitle(getString(R.string.lbl_add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.lbl_take_photo))) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // setImageUri creates the target file and stores its absolute path in
                        // imgPath. The camera writes to that URI, and onActivityResult reads the
                        // path back through getImagePath.
                        imgUri = setImageUri();
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(cameraIntent, CAMERA_IMAGE_CAPTURE_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals(getString(R.string.lbl_choose_photo_from_gallery))) {
                    try {
                        Intent galleryIntent = new Intent();
                        galleryIntent.setType("image/*");
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(galleryIntent, "Choose a Picture"), PICK_IMAGE_GALLARY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals(getString(R.string.alert_txt_cancel_small))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Adds one freshly picked image to a gallery. It shows the decoded bitmap and tags the row
     * with its path. It then inserts the image into the database for mTaskId with the current
     * timestamp and strImageButton as its kind. Last, it recomputes the Before camera button and
     * wires close and full-screen taps the same way loadImageformLocal does.
     */
    private void setGalleryMy(Bitmap aMyBitmap, final String imagePath, final LinearLayout container, final ImageView addGalleryImage) {
        LayoutInflater inflater = LayoutInflater.from(CrewSubTaskDetailActivity.this);
        View v = inflater.inflate(R.layout.gallery_item, container, false);

        final ImageView galleryItem = (ImageView) v.findViewById(R.id.galleryItem);
        final ImageView imageClose = (ImageView) v.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        final View constantView = v;

        galleryItem.setImageBitmap(aMyBitmap);
        galleryItem.setTag(imagePath);

       // The database insert happens only once Glide has decoded the bitmap, because callers reach
       // this method from onResourceReady with a non-null bitmap. A file that fails to decode is
       // never stored.
       DatabaseCommands.insertImagesMyCrew(mTaskId, imagePath, mTask.getUser_id(), MyUtils.getCurrentTimeStamp(), strImageButton);

        // Hide the camera button once no more images may be added
        if(DatabaseCommands.isMoreAfterImageCrew(mTask.getTask_id(), "After"))
        {
            imageCamera.setVisibility(View.GONE);
        }
        else
        {
            imageCamera.setVisibility(View.VISIBLE);
        }

        if (addGalleryImage.isEnabled())
            imageClose.setVisibility(View.VISIBLE);
        else
            imageClose.setVisibility(View.GONE);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (myDialog != null) {
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(CrewSubTaskDetailActivity.this, R.style.AppCompatAlertDialogStyle);
                View dialogView = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.dialog_logout, null);
                builder.setView(dialogView);

                TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                txtTitle.setText(getString(R.string.message_sure_for_remove_image));

                Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
                Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (myDialog != null) {
                            if (myDialog.isShowing())
                                myDialog.dismiss();
                        }
                        // After the delete, the Before camera button's visibility is recomputed
                        // from the database, then the row is removed and the container shown or
                        // hidden.
                        DatabaseCommands.deleteTaskImageCrew(imagePath);

                        if(DatabaseCommands.isMoreAfterImageCrew(mTask.getTask_id(), "After"))
                        {
                            imageCamera.setVisibility(View.GONE);
                        }
                        else
                        {
                            imageCamera.setVisibility(View.VISIBLE);
                        }

                        container.removeView(constantView);
                        removeSpace(container);

                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDialog != null) {
                            if (myDialog.isShowing())
                                myDialog.dismiss();
                        }
                    }
                });
                builder.setCancelable(false);
                myDialog = builder.create();
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.show();
            }
        });


        galleryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ImageFullScreenActivity.isOpen == false) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent mIntent = new Intent(CrewSubTaskDetailActivity.this, ImageFullScreenActivity.class);
                    mIntent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(CrewSubTaskDetailActivity.this,
                                        constantView,   // Starting view
                                        "profile"    // Transition name
                                );
                        ContextCompat.startActivity(CrewSubTaskDetailActivity.this, mIntent, options.toBundle());
                    } else {
                        startActivity(mIntent);
                    }
                }
            }
        });
        container.addView(v);

        removeSpace(container);
    }


    /**
     * Binds every view and sets the listeners that do not depend on the loaded task. A right swipe
     * runs swipeButtonEvent, and the date labels open pickers. The two camera buttons start image
     * capture tagged Before or After, and the signature close icon asks before clearing the
     * signature. It must run before setData, which reads all of these fields.
     */
    private void initView() {

        btnSwipe = (TextView) findViewById(R.id.btnSwipe);

        // Only a right swipe acts; the other three directions are left empty.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(CrewSubTaskDetailActivity.this) {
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


        txtLabelSignature = (TextView) findViewById(R.id.txtLabelSignature);
        imgRightArrow = (ImageView) findViewById(R.id.imgRightArrow);


        edtNotes = (EditText) findViewById(R.id.edtNotes);
        checkboxIssue = (CheckBox) findViewById(R.id.checkboxIssue);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);

        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        lnrVideogallery = (LinearLayout) findViewById(R.id.lnrVideogallery);

        imageAfterCamera = (ImageView) findViewById(R.id.imageAfterCamera);
        lnrAftergallery = (LinearLayout) findViewById(R.id.lnrAftergallery);

        lnrClientSignature = (LinearLayout) findViewById(R.id.lnrClientSignature);

        imageClientSignature = (ImageView) findViewById(R.id.imageClientSignature);
        signatureImageClose = (ImageView) findViewById(R.id.imageClose);
        scrollviewCategory = (ScrollView) findViewById(R.id.scrl_subTask);


        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtDesc = (TextView) findViewById(R.id.txtDesc);
        txtfrequency = (TextView) findViewById(R.id.txtfrequency);
        txtVideoDesc = (TextView) findViewById(R.id.txtVideoDesc);

        txtActualStartTime = (TextView) findViewById(R.id.txtActualStartTime);
        txtActualEndTime = (TextView) findViewById(R.id.txtActualEndTime);
        edtNoOfCrew = (EditText) findViewById(R.id.edtNoOfCrew);
        edtClientName = (EditText) findViewById(R.id.edtClientName);

        imgThumb = (ImageView) findViewById(R.id.imgThumb);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);

        edtAreaName = (EditText) findViewById(R.id.edtAreaName);
        edtUnitName = (EditText) findViewById(R.id.edtUnitName);
        edttLocation = (EditText) findViewById(R.id.edttLocation);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtDueDate = (TextView) findViewById(R.id.txtDueDate);


        btnPlayImage = (ImageView) findViewById(R.id.btnPlayImage);

        txtStartDateTitle = (TextView) findViewById(R.id.txtStartDateTitle);

        lnrEndDate = (LinearLayout) findViewById(R.id.lnrEndDate);

        viewDueDate = (View) findViewById(R.id.viewDueDate);

        viewArea = (View) findViewById(R.id.viewArea);
        lnrSubArea = (LinearLayout) findViewById(R.id.lnrSubArea);



        viewUnit = (View) findViewById(R.id.viewUnit);
        lnrSubUnit = (LinearLayout) findViewById(R.id.lnrSubUnit);

        txtRequestType = (TextView) findViewById(R.id.txtRequestType);
        lin_RequestType = (LinearLayout) findViewById(R.id.lin_RequestType);

        lin_description = (LinearLayout) findViewById(R.id.lin_description);
        view_description = (View) findViewById(R.id.view_description);
        view_requestType = (View) findViewById(R.id.view_requestType);

        checkboxIssue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        txtStartDate.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The start-date picker gets midnight today as its first bound. Formatting now as
                // yyyy-MM-dd and parsing it back drops the time of day. If the parse fails the
                // value stays -999, the same value passed as the other bound.
                String pattern = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                String date = sdf.format(new Date());
                long todayDateTimeStamp = -999;
                try {
                    Date d = sdf.parse(date.toString());
                    todayDateTimeStamp = d.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                SwaatDatePickerFragment datepickerFragment = new SwaatDatePickerFragment(new SelectedDateValue() {
                    @Override
                    public void getDateValue(String selectedDate) {
                        // Choosing a start date also resets the due date to the same day.
                        txtStartDate.setText(selectedDate);

                        txtDueDate.setText(selectedDate);
                    }
                }, todayDateTimeStamp, -999);

                datepickerFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

        txtDueDate.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The due-date picker gets the start date's midnight timestamp as its second
                // bound. When the start label reads N/A the parse fails and the value stays -999,
                // but the check below then keeps the picker closed.
                String pattern = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);

                long todayDateTimeStamp = -999;
                try {
                    Date d = sdf.parse(txtStartDate.getText().toString());
                    todayDateTimeStamp = d.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (!txtStartDate.getText().toString().equalsIgnoreCase("N/A")) {

                    SwaatDatePickerFragment datepickerFragment = new SwaatDatePickerFragment(new SelectedDateValue() {
                        @Override
                        public void getDateValue(String selectedDate) {
                            txtDueDate.setText(selectedDate);
                        }
                    }, -999, todayDateTimeStamp);

                    datepickerFragment.show(getSupportFragmentManager(), "datePicker");
                }

            }
        });

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // mTask is null when the intent had no extras, and then tapping does nothing.
                if(mTask==null)
                {
                    return;
                }
                // The kind is set before the picker opens because onActivityResult reads
                // strImageButton to decide which gallery receives the picture.
                strImageButton = "Before";

                // When isMoreImageCrew returns true, a validation toast replaces the picker.
                // Otherwise API levels above 29 get the camera or gallery chooser, and 29 and
                // below get the crop activity with guidelines.
                if (!DatabaseCommands.isMoreImageCrew(mTask.getTask_id())) {
                    if (Build.VERSION.SDK_INT > 29) {
                        selectImage();
                    }
                    else {
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(CrewSubTaskDetailActivity.this);
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
                }

            }
        });

        signatureImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A hidden swipe button means the task is locked, so the signature cannot be
                // removed.
                if (btnSwipe.getVisibility() == View.GONE) {

                    return;
                }

                if (myDialog != null) {
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(CrewSubTaskDetailActivity.this, R.style.AppCompatAlertDialogStyle);
                View dialogView = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.dialog_logout, null);
                builder.setView(dialogView);

                TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
                Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);
                txtTitle.setText(getString(R.string.message_sure_for_remove_image));


                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDialog != null) {
                            if (myDialog.isShowing())
                                myDialog.dismiss();
                        }
                        clearSign();
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDialog != null) {
                            if (myDialog.isShowing())
                                myDialog.dismiss();
                        }
                    }
                });
                builder.setCancelable(false);
                myDialog = builder.create();
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.show();

            }
        });

        imageAfterCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strImageButton = "After";

                if (!DatabaseCommands.isMoreImageCrew(mTask.getTask_id())) {

                    if (Build.VERSION.SDK_INT > 29) {
                        selectImage();
                    }
                    else {
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(CrewSubTaskDetailActivity.this);
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
                }

            }
        });

    }


    /**
     * Sets the layout, requests storage permission, loads the four swipe labels from resources and
     * binds the views. It then reads the task, its display number and the remaining interval from
     * the extras. Images are shown from the database first; when online and
     * DatabaseCommands.isImageWebServiceCrew is true, the server attachments are fetched as well.
     * The signature listeners are set last, and the screen is filled later by setData from
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_task_detail);
        verifyStoragePermissions(this);
        // The labels are replaced before initView and setData, which compare btnSwipe's text
        // against them.
        TAG_SWIPE_TO_START = getString(R.string.action_start_task);
        TAG_SWIPE_TO_END = getString(R.string.action_end_task);
        TAG_SWIPE_TO_RESTART = getString(R.string.action_restart_task);
        TAG_SWIPE_TO_UPDATE = getString(R.string.action_update_task);

        actionBar();
        initView();

            if(getIntent().getExtras()!=null)
            {
                mTask = (TaskListModel) getIntent().getExtras().getSerializable(CrewSubTaskActivity.TAG_TASK);
                mNumber = getIntent().getExtras().getString(CrewSubTaskActivity.TAG_NUMBER);
                remainningInterval = getIntent().getExtras().getLong(CrewSubTaskActivity.TAG_REMAINNING_INTERVAL);
                mTaskId= mTask.getTask_id();
                mTaskName = mTask.getTask_name();

                try {
                    if (getIntent().getExtras() != null)
                        isSupertask = getIntent().getExtras().getBoolean(CrewPeriodicTaskSchedule.TAG_CHECK_TASK, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Local images appear straight away; getWebServiceData can redraw them when its
                // call returns.
                setAfterBeforeImages();

                if(isNetworkAvailable())
                {
                    Logger.e("@@@@@ A1 : "+mTask.getTask_id());
                    if(DatabaseCommands.isImageWebServiceCrew(mTask.getTask_id()))
                    {
                        Logger.e("@@@@@ A2 : ");
                        getWebServiceData(mTask.getTask_id());
                    }
                }



            }

        // Four views open SignatureActivity with the same request code. onActivityResult stores
        // the returned path and shows the image.
        lnrClientSignature.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v)
            {
                Intent pictureActionIntent = new Intent(CrewSubTaskDetailActivity.this.getApplicationContext(), SignatureActivity.class);
                startActivityForResult(pictureActionIntent, M_EQUEST_CODE_CLIENT);
            }
        });

        imageClientSignature.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v)
            {
                Intent pictureActionIntent = new Intent(CrewSubTaskDetailActivity.this.getApplicationContext(), SignatureActivity.class);
                startActivityForResult(pictureActionIntent, M_EQUEST_CODE_CLIENT);
            }
        });

        txtLabelSignature.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v)
            {
                Intent pictureActionIntent = new Intent(CrewSubTaskDetailActivity.this.getApplicationContext(), SignatureActivity.class);
                startActivityForResult(pictureActionIntent, M_EQUEST_CODE_CLIENT);
            }
        });


        imgRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v)
            {
                Intent pictureActionIntent = new Intent(CrewSubTaskDetailActivity.this.getApplicationContext(), SignatureActivity.class);
                startActivityForResult(pictureActionIntent, M_EQUEST_CODE_CLIENT);
            }
        });

    }

    /**
     * Fetches the task's server details through Retrofit, sending issue_id as a header. When the
     * server lists as many attachments as are stored locally, the local image rows are replaced
     * with the server's, sorted into Before, After and video by file type. The galleries are then
     * redrawn. A progress dialog covers the call and is dismissed on both response and failure.
     */
    private void getWebServiceData(final long issue_id)
    {

        showProgressDialog();

        List<HeaderData> headerData = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("issue_id");
        data.setValueName(String.valueOf(issue_id));
        headerData.add(data);

        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.taskservice.example/api/v1/", true, headerData);
        Call<SuperTaskDetailResponse> call = mService.getSuperTaskDetail();

        call.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {

                dismissProgressDialog();

                if (response.isSuccessful()) {

                    SuperTaskDetailResponse taskList = response.body();
                    Logger.e("@@@Successfull");

                    Logger.e("@@@@@ A3 : ");
                    if(taskList.getAttachments()!=null)
                    {

                        Logger.e("@@@@@ A4 : ");
                        int count = DatabaseCommands.getAttachmentCountCrew(issue_id);
                        Logger.e("@@@@@ A5 : COUNT : "+count+" - Attachment : "+taskList.getAttachments().size()+"  - "+issue_id);
                        // Rows are replaced only when the counts match. Three local rows and three
                        // server attachments trigger a delete and re-insert. Two local rows and
                        // three server attachments leave the local rows untouched.
                        if(count == taskList.getAttachments().size())
                        {
                            Logger.e("@@@@@ A6 : ");
                            DatabaseCommands.deleteAllTaskImageCrew(issue_id);
                            Logger.e("@@@@@ A7 : ");
                            for (int i = 0; i < taskList.getAttachments().size(); i++)
                            {

                                // Type matching is a case-insensitive substring test, checked in
                                // the order Before, After, video. A file type matching none of
                                // them is not re-inserted, so that attachment is gone after the
                                // delete above.
                                if (taskList.getAttachments().get(i).getFile_type().toLowerCase().contains("Before".toLowerCase())) {
                                    DatabaseCommands.insertImagesAttachmentsCrew(issue_id, taskList.getAttachments().get(i).getTask_id(), taskList.getAttachments().get(i).getFile(), "Before",taskList.getAttachments().get(i).getUrl());
                                } else if (taskList.getAttachments().get(i).getFile_type().toLowerCase().contains("After".toLowerCase())) {
                                    DatabaseCommands.insertImagesAttachmentsCrew(issue_id, taskList.getAttachments().get(i).getTask_id(), taskList.getAttachments().get(i).getFile(), "After",taskList.getAttachments().get(i).getUrl());
                                } else if (taskList.getAttachments().get(i).getFile_type().toLowerCase().contains("video".toLowerCase())) {
                                    DatabaseCommands.insertImagesAttachmentsCrew(issue_id, taskList.getAttachments().get(i).getTask_id(), taskList.getAttachments().get(i).getFile(), "video",taskList.getAttachments().get(i).getUrl());
                                }

                            }

                            Logger.e("@@@@@ A8 : ");

                        }
                    }

                    // The galleries are redrawn on every successful response, even when nothing
                    // was replaced.
                    setAfterBeforeImages();

                } else {
                    // Codes listed in Constant.mErrorCode show a generic message. Other errors
                    // parse the body as a LoginResponse and show its message. Any parse error is
                    // printed and swallowed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(responseString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                // A failure only hides the progress dialog; the local images stay as they were.
                dismissProgressDialog();
            }
        });

    }


    /**
     * Redraws all three galleries from the database for mTaskId. The two image galleries are
     * skipped until initView has bound their views; the video gallery is redrawn without that
     * check.
     */
    private void setAfterBeforeImages() {
        Logger.e("@@@@@ A9 : ");
        if (lnrgallery != null && imageCamera != null && lnrAftergallery != null && imageAfterCamera != null) {
            loadImageformLocal(DatabaseCommands.getImagesCrew(mTaskId, "Before"), lnrgallery, imageCamera);
            loadImageformLocal(DatabaseCommands.getImagesCrew(mTaskId, "After"), lnrAftergallery, imageAfterCamera);
        }

            setVideoGallery(DatabaseCommands.getImagesCrew(mTaskId, "video"));
    }


    /**
     * Redraws the screen from mTask and database flags. It reads the shift times and duration from
     * Preferences and adjusts rows by type id: 1 hides area and unit, and 4 shows the request type
     * and puts the description into the notes. It picks the swipe label from the start and
     * completion state, then locks fields or clears the signature based on the end-sync flag.
     * Finally it fills every text field and starts the shift timer. Later blocks override earlier
     * ones, so the last block touching a view decides its state.
     */
    private void setData() {

        shiftstartdate = Preferences.getShiftStartTime(getApplicationContext());
        shiftEnddate = Preferences.getShiftEndTime(getApplicationContext());
        totalShiftDuration = Preferences.getShiftDuration(getApplicationContext());
        totalShiftDuration = TimeUnit.MINUTES.toMillis(totalShiftDuration);

        txtNumber.setText(String.valueOf(mNumber));


       // Supertasks relabel the start date as a created date, ignore taps on it, and hide the
       // due-date row.
       if (isSupertask) {
           txtStartDateTitle.setText(getString(R.string.lbl_created_date));
           txtStartDate.setOnClickListener(null);

           viewDueDate.setVisibility(View.GONE);
           lnrEndDate.setVisibility(View.GONE);

        }

        if (mTask != null) {

            lin_RequestType.setVisibility(View.GONE);
            view_requestType.setVisibility(View.GONE);


            // Type 1 hides area and unit, and other types show the area row. The frequency check
            // below then decides unit visibility for every type, so a type 1 task with a device
            // frequency still shows the unit row.
            if (mTask.getType_id() == 1) {
                viewArea.setVisibility(View.GONE);
                lnrSubArea.setVisibility(View.GONE);

                viewUnit.setVisibility(View.GONE);
                lnrSubUnit.setVisibility(View.GONE);
            } else {
                viewArea.setVisibility(View.VISIBLE);
                lnrSubArea.setVisibility(View.VISIBLE);
            }


            if (mTask.getFrequency() != null && mTask.getFrequency().toLowerCase().equalsIgnoreCase("device")) {
                viewUnit.setVisibility(View.VISIBLE);
                lnrSubUnit.setVisibility(View.VISIBLE);
            } else {
                viewUnit.setVisibility(View.GONE);
                lnrSubUnit.setVisibility(View.GONE);
            }

            if (mTask.getType_id() == 4) {

                lin_RequestType.setVisibility(View.VISIBLE);
                view_requestType.setVisibility(View.VISIBLE);
                lin_description.setVisibility(View.GONE);
                view_description.setVisibility(View.GONE);
                // Doubled single quotes are collapsed to one before display, so it''s becomes
                // it's. The model itself is updated too.
                if (mTask.getDescription() != null && mTask.getDescription().length() > 0) {
                    mTask.setDescription((mTask.getDescription().toString().replaceAll("''", "'")));
                }
                edtNotes.setText((mTask.getDescription() != null && !TextUtils.isEmpty(mTask.getDescription().toString())) ? mTask.getDescription().toString() : "N/A");
            } else {
                if (mTask.getNotes() != null && mTask.getNotes().length() > 0) {
                    mTask.setNotes((mTask.getNotes().toString().replaceAll("''", "'")));
                    edtNotes.setText(mTask.getNotes());
                }
            }

            // Training video
            if (mTask.getTraining_video_link() != null && !TextUtils.isEmpty(mTask.getTraining_video_link())) {
                isVideo(mTask.getTraining_video_link());
            }

            // No start date in the database gives the start label. A start date plus a non-null
            // today start date on the model gives the end label. Anything else gives restart, with
            // the inputs locked until the task is restarted.
            if (!DatabaseCommands.isStartDateCrew(mTask.getTask_id())) {
                btnSwipe.setText(TAG_SWIPE_TO_START);
            } else if (mTask.getToday_start_date_user() != null) {
                btnSwipe.setText(TAG_SWIPE_TO_END);
            } else {
                btnSwipe.setText(TAG_SWIPE_TO_RESTART);

                edtNotes.setEnabled(false);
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


            // Completed task: lock the fields, then switch to update mode
            if (DatabaseCommands.isTaskCompletedCrew(mTask.getTask_id())) {
                // Everything is locked first, then updateTaskEnableAttributes reopens the ending
                // inputs and shows the update label. The net effect of the lock is that area and
                // location stay disabled on a completed task.
                btnSwipe.setText("");
                btnSwipe.setVisibility(View.GONE);
                edtNotes.setEnabled(false);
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

            // When the end has been synced, the signature and client name are cleared from the
            // model and the screen and the swipe is shown. Otherwise the swipe is hidden and the
            // inputs locked. This overrides the visibility set by the blocks above.
            if(mTask.isIs_end_task_sync())
            {
                mTask.setClient_sign(null);
                mTask.setClient_name(null);
                edtClientName.setText("");
                clearSign();
                btnSwipe.setVisibility(View.VISIBLE);

            }
            else
            {
                 btnSwipe.setVisibility(View.GONE);
                 disableAllField();


            }


            // The galleries are rebuilt after the lock decisions so each row's close icon matches
            // the final enabled state of its camera button.
            setAfterBeforeImages();

            if (btnSwipe.getVisibility() == View.GONE) {
                txtLabelSignature.setEnabled(false);
                imgRightArrow.setEnabled(false);
                txtLabelSignature.setEnabled(false);
                imgRightArrow.setEnabled(false);

                edtClientName.setEnabled(false);
            }


            // A blank label hides the swipe even if an earlier step made it visible.
            if (TextUtils.isEmpty(btnSwipe.getText().toString())) {
                btnSwipe.setVisibility(View.GONE);
            }

            txtTaskName.setText(mTaskName);

            txtVideoDesc.setText(mTask.getTraining_video_name());
            // Empty values display N/A, which the swipe validation and endTaskLocal treat as
            // empty.
            edttLocation.setText((mTask.getLocation() != null && !TextUtils.isEmpty(mTask.getLocation().toString())) ? mTask.getLocation().toString() : "N/A");
            txtStartDate.setText((mTask.getStartDate() != null && !TextUtils.isEmpty(mTask.getStartDate().toString())) ? MyUtils.getMyDateOnly(mTask.getStartDate()) : "N/A");
            txtDueDate.setText((mTask.getDueDate() != null && !TextUtils.isEmpty(mTask.getDueDate().toString())) ? MyUtils.getMyDateOnly(mTask.getDueDate()) : "N/A");
            edtAreaName.setText((mTask.getArea() != null && !TextUtils.isEmpty(mTask.getArea().toString())) ? mTask.getArea().toString() : "N/A");
            edtUnitName.setText((mTask.getUnit() != null && !TextUtils.isEmpty(mTask.getUnit().toString())) ? mTask.getUnit().toString() : "N/A");
            txtDesc.setText((mTask.getDescription() != null && !TextUtils.isEmpty(mTask.getDescription().toString())) ? mTask.getDescription().toString() : "N/A");
            // An empty request type displays Cleaning.
            txtRequestType.setText((mTask.getRequestType() != null && !TextUtils.isEmpty(mTask.getRequestType())) ? mTask.getRequestType().toString() : "Cleaning");

            // For type 2 with a device frequency, the frequency row shows the device type followed
            // by device. A type 2 task with a null frequency leaves the row unchanged.
            if (mTask.getType_id() == 2) {
                if (mTask.getFrequency() != null) {
                    if (mTask.getFrequency().toLowerCase().equalsIgnoreCase("device")) {
                        txtfrequency.setText((mTask.getDeviceType() != null && !TextUtils.isEmpty(mTask.getDeviceType().toString())) ? mTask.getDeviceType() + " device" : "N/A");
                    } else {
                        txtfrequency.setText((mTask.getFrequency() != null && !TextUtils.isEmpty(mTask.getFrequency().toString())) ? mTask.getFrequency() : "N/A");
                    }

                }
            } else {
                txtfrequency.setText((mTask.getFrequency() != null && !TextUtils.isEmpty(mTask.getFrequency().toString())) ? mTask.getFrequency() : "N/A");
            }



            MyUtils.getAllocatedTime(mTask.getStart_date_system());
            MyUtils.getAllocatedTime(mTask.getEnd_date_system());

            new DateFormat();

            if (mTask.getStart_date_user() != null) {
                // hh together with a gives 12-hour time, so a start at 14:05 shows as 02:05 PM.
                CharSequence currentDate = DateFormat.format("yyyy-MM-dd hh:mm a", mTask.getStart_date_user());
                txtActualStartTime.setText("" + currentDate);
            } else {
                txtActualStartTime.setText("N/A");
            }


            if (mTask.getClient_name() != null) {
                if (mTask.getClient_name().trim().length() > 0)
                    edtClientName.setText(mTask.getClient_name().trim().toString());
            }

            if (mTask.getEnd_date_user() != null) {
                CharSequence currentDate = DateFormat.format("yyyy-MM-dd hh:mm a", mTask.getEnd_date_user());
                txtActualEndTime.setText("" + currentDate);
            } else {
                txtActualEndTime.setText("N/A");
            }


            edtNoOfCrew.setText(mTask.getNo_of_crew());


            // setClientImage also copies the stored path into clientSignatureFilePath, so the end
            // validation treats the saved signature as present.
            if (mTask.getClient_sign() != null) {
                setClientImage(mTask.getClient_sign());
            }

            // iststart is non-empty once the task has a start date, and that selects mnuBlack. A
            // task not yet started instead gets every input locked and its menu colour chosen from
            // remainningInterval.
            String iststart = MyUtils.getAllocatedTime(mTask.getStart_date_user());
            MyUtils.getAllocatedTime(mTask.getEnd_date_user());

            setShiftSpeedometer();





            if (iststart != null && !TextUtils.isEmpty(iststart)) {
                  mnuBlack();
            } else {
               // Not started yet: disable all fields
               checkboxIssue.setEnabled(false);
               edtNotes.setEnabled(false);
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

                long mRemaining = 0;

                Logger.e("@@@ NOT STARTED started: " + String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(mRemaining),
                        TimeUnit.MILLISECONDS.toMinutes(mRemaining) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mRemaining)),
                        TimeUnit.MILLISECONDS.toSeconds(mRemaining) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mRemaining))));

                Logger.e("@@@ NOT STARTED started: : 0 MAX : " + TimeUnit.MILLISECONDS.toSeconds(0));

                // A non-zero interval is made positive and selects mnuBlack; zero selects
                // mnuWhite.
                if (remainningInterval != 0) {
                    if (remainningInterval <= 0) {
                        remainningInterval = -remainningInterval;
                    }

                    mnuBlack();
                } else {

                    mnuWhite();
                }


            }


        }

    }




    /**
     * Forwards the interval to setCounterText with an empty sign. pulseValue holds the sign of
     * remainTime as -1, 0 or 1.
     */
    private void setTimerLabel(long remainTime) {
        int pulseValue = remainTime < 0 ? -1 : (remainTime == 0) ? 0 : 1;
        setCounterText(remainTime, "");
    }


    /**
     * Restarts the speedometer counter. It sets the dial maximum to the full interval, cancels any
     * running counter, then ticks once a second from resumeLong.
     */
    private void positiveSpeedometer(long resumeLong, final long remainningInterval) {
        setMaxSpeed(remainningInterval);


        if (mCounterForSpeedoMeter != null) {
            mCounterForSpeedoMeter.cancel();
            mCounterForSpeedoMeter.onStopCounter();
        }

        mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass((resumeLong), 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long remainningTime) {
                // Each tick draws the completed part as the interval minus the time remaining.
                // With an interval of 28,800,000 and 28,000,000 remaining, the dial shows 800,000.
                long mcompletedTime =  remainningInterval - remainningTime;
                setSpeedoMeter(mcompletedTime, remainningInterval, false);

                Logger.e("@@@@@ Daily Task Subtask Detail Activity Positive Timer" + remainningTime);

            }

            @Override
            public void getCounterValueNagative(long mPositiveFance) {
                Logger.e("@@@@@ Daily Task Subtask Detail Activity Nagative Timer" + mPositiveFance);
            }
        });

        mCounterForSpeedoMeter.start();


    }






    /**
     * Starts mTask's counter from zero with a one-second step, shows normal ticks with a minus
     * sign and negative-phase ticks with a plus sign, then calls mnuBlack.
     */
    private void startCounter() {

        setCounterText(0,"-");

            mCounter = new TimeCounter.CounterClass(0, 1000, new CounterValueService() {

                @Override
                public void getCounterValue(long milliSeconds) {

                    long maxPrimaryTimeCounter = 0;

                    long maxTimeCounter = maxPrimaryTimeCounter - milliSeconds;

                    Logger.e("@@@ COUNTER START TASK: " + TimeUnit.MILLISECONDS.toSeconds(maxTimeCounter) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(maxPrimaryTimeCounter));
                    setCounterText(milliSeconds,"-");
                }

                @Override
                public void getCounterValueNagative(final long millisecondsNagative) {
                   setCounterText(millisecondsNagative,"+");
                }
            });

            mCounter.start();
        mnuBlack();

    }


    /**
     * Replaces mCounter with one that counts up from interval in one-second steps via
     * onStartIncrementCounter. Its negative-phase ticks update the counter text, and both kinds of
     * tick are logged as hh:mm:ss.
     */
    private void showNagativeTimer(long interval, long maxTimeCounter) {
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }
        mCounter = new TimeCounter.CounterClass((interval), 1000, new CounterValueService() {

            @Override
            public void getCounterValue(long milliSeconds) {
                // FORMAT turns milliseconds into hours, minutes and seconds; 3,725,000 ms logs as
                // 01:02:05.
                Logger.e("$$$$$ Subtask Task (Nagative) getCounterValue" + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(milliSeconds),
                        TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                        TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))));
            }

            @Override
            public void getCounterValueNagative(long million) {
                setCounterText(million,"");

                Logger.e("$$$$$ Subtask Task (Nagative) getCounterValueNagative" + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(million),
                        TimeUnit.MILLISECONDS.toMinutes(million) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(million)),
                        TimeUnit.MILLISECONDS.toSeconds(million) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(million))));

            }
        });

        mCounter.onStartIncrementCounter(interval);

    }

    /**
     * Sets isWhite to true and rebuilds the options menu so it picks up the new value.
     */
    private void mnuBlack() {
        isWhite = true;
        invalidateOptionsMenu();
    }

    private void mnuWhite() {
        isWhite = false;
        invalidateOptionsMenu();
    }



    /**
     * Chooses among three shift states from Preferences. With an end time the shift is over: the
     * label shows end minus start (0 without a start) and the dial is frozen, capped at the shift
     * length. With neither time, the full length shows and the dial is empty. With only a start,
     * the time since the start drives a counting-up timer and a live speedometer.
     */
    private void setShiftSpeedometer() {
        if (shiftEnddate != null) {
            remainningInterval = shiftstartdate != null ? MyUtils.getMySystemDate(shiftEnddate).getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime() : 0;
            setTimerLabel(remainningInterval);
            setMaxSpeed(totalShiftDuration);
            if (shiftstartdate != null) {
                Long completedInterval = MyUtils.getMySystemDate(shiftEnddate).getTime() - MyUtils.getMySystemDate(shiftstartdate).getTime();
                // A 480-minute shift is 28,800,000 ms. A recorded nine-hour shift of 32,400,000 ms
                // is capped to 28,800,000, so the dial reads full.
                if (totalShiftDuration < completedInterval) {
                    setSpeedoMeter(totalShiftDuration, totalShiftDuration, false);
                } else {
                    setSpeedoMeter(completedInterval, totalShiftDuration, false);
                }
            }
        } else if (shiftstartdate == null) {
            remainningInterval = totalShiftDuration;
            setTimerLabel(remainningInterval);
            setMaxSpeed(totalShiftDuration);
            setSpeedoMeter(0, totalShiftDuration, true);
        } else {
            remainningInterval = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
            setTimerLabel(remainningInterval);
            // A start in the future gives a negative value, which is flipped before counting. Both
            // branches then call showNagativeTimer with the same arguments.
            if (remainningInterval < 0) {
                remainningInterval = -remainningInterval;
                showNagativeTimer(remainningInterval, 0);
            } else {
                showNagativeTimer(remainningInterval, 0);
            }
            startShiftSpeedometer();
        }
    }






    /**
     * Starts the speedometer from the part of the shift still left. With 28,800,000 ms total and
     * 3,600,000 elapsed it resumes at 25,200,000. It needs shiftstartdate to be non-null, which
     * setShiftSpeedometer checks before calling it.
     */
    private void startShiftSpeedometer() {

        long  completedInterval = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
        long  remainningInterval_Shift = (long) totalShiftDuration;
        positiveSpeedometer(remainningInterval_Shift - completedInterval, remainningInterval_Shift);
    }


    /**
     * Requests WRITE_EXTERNAL_STORAGE when it is not yet granted. The answer arrives in
     * onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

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
     * Only a refusal or an empty result is acted on, with a short toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public String getImagePath() {
        return imgPath;
    }

    /**
     * Builds a PNG path named with the current millisecond time inside the app's external pictures
     * folder, creating the folder if needed. It remembers the absolute path in imgPath and returns
     * a content URI from the FileProvider.
     */
    public Uri setImageUri() {
        // Store image in the app's pictures folder
        File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");

        if (!path.exists()) {
            path.mkdirs();
        }

        File file = new File(path, "image_" + System.currentTimeMillis() + ".png");

        // The camera is another app, so it gets a content URI from the FileProvider declared in
        // the manifest; a file URI is refused by the platform.
        Uri imgUri = FileProvider.getUriForFile(getApplicationContext(), "com.velsanix.pro", file);
        this.imgPath = file.getAbsolutePath();


        return imgUri;
    }



    /**
     * Handles returns from SignatureActivity, the crop screen, the camera and the gallery picker.
     * Every image path goes through the same size rule. A file under 200 KB is used as is. A
     * larger one is resized by FilePickUtils with 576 and 486, saved as a copy, and used only if
     * that copy is under 200 KB. Accepted images are decoded by Glide at 100 by 100 and given to
     * setGalleryMy for the gallery named by strImageButton.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("onActivity requestCode ::: " + requestCode);
        Logger.e("onActivity resultCode ::: " + resultCode);

        // Set before any branch so the next onResume refreshes only the timers and galleries and
        // keeps the current edits.
        isCamera = true;

        // The signature result is handled outside the image chain. Its request code matches none
        // of the chain's branches, so the final else also passes it to super.
        if (requestCode == M_EQUEST_CODE_CLIENT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String strImage = bundle.getString(SignatureActivity.TAG_SIGNATURE);
            clientSignatureFilePath = strImage;

            setClientImage(strImage);
        }


        try {


            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == RESULT_OK) {

                    final String imagePath = FilePickUtils.getSmartFilePath(getApplicationContext(), result.getUri());

                    if (imagePath != null) {
                        try {

                            if (!TextUtils.isEmpty(imagePath)) {
                                File f1 = new File(imagePath);

                                if (f1.isFile()) {
                                    // Size in whole kilobytes by integer division. 204,799 bytes
                                    // gives 199 and passes, while 204,800 bytes gives exactly 200
                                    // and goes to the resize path.
                                    double fileSize = f1.length() / 1024L;

                                    Logger.e("@@@ Image Camera : " + fileSize + " @@ " + f1.getAbsolutePath());

                                    if (fileSize < 200) {

                                        imageUrl = imagePath;

                                        Glide.with(getApplicationContext())
                                                .load("file:///" + imagePath)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap imageBitmap, GlideAnimation glideAnimation) {
                                                        if (imageBitmap != null) {
                                                            if (strImageButton.equalsIgnoreCase("Before")) {
                                                                setGalleryMy(imageBitmap, imagePath, lnrgallery, imageCamera);
                                                            } else if (strImageButton.equalsIgnoreCase("After")) {
                                                                setGalleryMy(imageBitmap, imagePath, lnrAftergallery, imageAfterCamera);
                                                            }
                                                        }
                                                    }
                                                });
                                    } else {
                                        // Too large: shrink and save a copy
                                        Bitmap myBitmapfortabselect = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);

                                        // The resized copy's path replaces the original. If the
                                        // copy is still 200 KB or more, a validation toast shows
                                        // and nothing is added.
                                        String imgPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), myBitmapfortabselect, false);

                                        Logger.e("@@@ IMAGE PATH : " + imgPath);

                                        File f = new File(imgPath);

                                        if (f.isFile()) {
                                            fileSize = f.length() / 1024L;

                                            Logger.e("@@@ FILe SIZE : " + fileSize);

                                            if (fileSize < 200) {
                                                final String finalImgPath = imgPath;

                                                Glide.with(getApplicationContext())
                                                        .load("file:///" + imgPath)
                                                        .asBitmap()
                                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                                            @Override
                                                            public void onResourceReady(Bitmap imageBitmap, GlideAnimation glideAnimation) {
                                                                if (imageBitmap != null) {
                                                                    if (strImageButton.equalsIgnoreCase("Before")) {
                                                                        setGalleryMy(imageBitmap, finalImgPath, lnrgallery, imageCamera);
                                                                    } else if (strImageButton.equalsIgnoreCase("After")) {
                                                                        setGalleryMy(imageBitmap, finalImgPath, lnrAftergallery, imageAfterCamera);
                                                                    }
                                                                }
                                                            }
                                                        });

                                                imageUrl = finalImgPath;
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


            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {
                // The camera wrote to the file chosen by setImageUri, so its path is read back
                // through getImagePath rather than from data.
                File f1 = new File(getImagePath());

                if (f1.isFile()) {
                    double fileSize = f1.length() / 1024L;

                    Logger.e("@@@ Image Camera : " + fileSize + " @@ " + f1.getAbsolutePath());

                    if (fileSize < 200) {
                        final String imagePath = getImagePath();
                        imageUrl = imagePath;

                        Glide.with(getApplicationContext())
                                .load("file:///" + getImagePath())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap imageBitmap, GlideAnimation glideAnimation) {
                                        if (imageBitmap != null) {
                                            if (strImageButton.equalsIgnoreCase("Before")) {
                                                setGalleryMy(imageBitmap, getImagePath(), lnrgallery, imageCamera);
                                            } else if (strImageButton.equalsIgnoreCase("After")) {
                                                setGalleryMy(imageBitmap, getImagePath(), lnrAftergallery, imageAfterCamera);
                                            }
                                        }
                                    }
                                });
                    } else {
                        // Too large: shrink and save a copy
                        Bitmap myBitmapfortabselect = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);

                        String imgPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), myBitmapfortabselect, false);

                        Logger.e("@@@ IMAGE PATH : " + imgPath);

                        File f = new File(imgPath);

                        if (f.isFile()) {
                            fileSize = f.length() / 1024L;

                            Logger.e("@@@ FILe SIZE : " + fileSize);

                            if (fileSize < 200) {

                                final String finalImgPath = imgPath;

                                Glide.with(getApplicationContext())
                                        .load("file:///" + imgPath)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap imageBitmap, GlideAnimation glideAnimation) {
                                                if (imageBitmap != null) {
                                                    if (strImageButton.equalsIgnoreCase("Before")) {
                                                        setGalleryMy(imageBitmap, finalImgPath, lnrgallery, imageCamera);
                                                    } else if (strImageButton.equalsIgnoreCase("After")) {
                                                        setGalleryMy(imageBitmap, finalImgPath, lnrAftergallery, imageAfterCamera);
                                                    }
                                                }
                                            }
                                        });

                                imageUrl = finalImgPath;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }

            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && data != null) {

                // Gallery results carry a content URI, which FilePickUtils.getSmartFilePath maps
                // to a file path. No usable path shows the not-valid toast.
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String imagePath = FilePickUtils.getSmartFilePath(getApplicationContext(), imageUri);

                    File f = null;

                    try {
                        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
                            f = new File(imagePath);

                            if (f.isFile()) {
                                double fileSize = f.length() / 1024L;

                                if (fileSize < 200) {
                                    final String finalImagePath = imagePath;
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + imagePath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap imageBitmap, GlideAnimation glideAnimation) {
                                                    if (imageBitmap != null) {
                                                        if (strImageButton.equalsIgnoreCase("Before")) {
                                                            setGalleryMy(imageBitmap, finalImagePath, lnrgallery, imageCamera);
                                                        } else if (strImageButton.equalsIgnoreCase("After")) {
                                                            setGalleryMy(imageBitmap, finalImagePath, lnrAftergallery, imageAfterCamera);
                                                        }
                                                    }
                                                }
                                            });

                                    imageUrl = finalImagePath;
                                } else {
                                    // Too large: shrink and save a copy
                                    Bitmap myBitmapfortabselect = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);

                                    String imgPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), myBitmapfortabselect, false);

                                    Logger.e("@@@ IMAGE PATH : " + imgPath);

                                    f = new File(imgPath);

                                    if (f.isFile()) {
                                        fileSize = f.length() / 1024L;

                                        Logger.e("@@@ FILe SIZE : " + fileSize);

                                        if (fileSize < 200) {

                                            final String finalImgPath = imgPath;

                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + imgPath)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap imageBitmap, GlideAnimation glideAnimation) {
                                                            if (imageBitmap != null) {
                                                                if (strImageButton.equalsIgnoreCase("Before")) {
                                                                    setGalleryMy(imageBitmap, finalImgPath, lnrgallery, imageCamera);
                                                                } else if (strImageButton.equalsIgnoreCase("After")) {
                                                                    setGalleryMy(imageBitmap, finalImgPath, lnrAftergallery, imageAfterCamera);
                                                                }
                                                            }
                                                        }
                                                    });

                                            imageUrl = finalImgPath;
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
            } else if (requestCode == NFC_TAG_DATA && resultCode == RESULT_OK) {
                // An NFC_TAG_DATA result is handled like a right swipe on the label.
                swipeButtonEvent();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }


        } catch (Exception e) {
            // Any exception while handling a result is printed and swallowed, leaving the screen
            // as it was.
            e.printStackTrace();
        }
    }

    /**
     * Unless a result has arrived, reloads the screen with setData for the day tab held in
     * CrewPeriodicTaskSchedule.currentPosition. The tomorrow and yesterday tabs also hide the
     * swipe and lock the inputs, so work can be recorded only from the today tab. After a result,
     * only the timers and galleries are refreshed.
     */
    @Override
    protected void onResume() {
        Logger.e("@@@@  onResume DetailActivity");

        if(!isCamera) {
        if (mTaskId != -999) {

            if(CrewPeriodicTaskSchedule.currentPosition ==CrewPeriodicTaskSchedule.TODAY)
            {
                setData();
            }

            else if (CrewPeriodicTaskSchedule.currentPosition ==CrewPeriodicTaskSchedule.TOMORROW)
            {
                setData();
                btnSwipe.setText("");
                btnSwipe.setVisibility(View.GONE);
                edtNotes.setEnabled(false);
                edtNoOfCrew.setEnabled(false);
                edtClientName.setEnabled(false);
                checkboxIssue.setEnabled(false);
                imageCamera.setEnabled(false);
                imageCamera.setVisibility(View.GONE);
                imageAfterCamera.setVisibility(View.GONE);
                imageAfterCamera.setEnabled(false);
                imageClientSignature.setEnabled(false);
                lnrClientSignature.setEnabled(false);

                txtLabelSignature.setEnabled(false);
                imgRightArrow.setEnabled(false);

            }

            else if (CrewPeriodicTaskSchedule.currentPosition ==CrewPeriodicTaskSchedule.YESTERDAY) {
                setData();
                btnSwipe.setText("");
                btnSwipe.setVisibility(View.GONE);
                edtNotes.setEnabled(false);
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
        }
        else
        {
            setShiftSpeedometer();
            setAfterBeforeImages();
        }

        // The Before camera button's visibility is recomputed on every resume, because setData or
        // the result branch may have changed it. The check is the same one used in setGalleryMy.
        if(DatabaseCommands.isMoreAfterImageCrew(mTask.getTask_id(), "After"))
        {
            imageCamera.setVisibility(View.GONE);
        }
        else
        {
            imageCamera.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    /**
     * Dismisses a dialog that is still showing so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {

        Logger.e("@@@@ onDestroy DetailActivity");


        super.onDestroy();

        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }



    /**
     * Stops all counters while hidden. onResume restarts the shift timer through setData or
     * setShiftSpeedometer.
     */
    @Override
    protected void onPause() {
        Logger.e("@@@@  onPause DetailActivity");
        stopTimer();
        super.onPause();
    }

    /**
     * Cancels each counter that has been created and tells it to stop. Counters that were never
     * created are skipped, so it can run when nothing is ticking.
     */
    public void stopTimer() {
        Logger.e("@@@@ Detail stop Fragment");
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }
        if (mCounterForColorCode != null) {
            mCounterForColorCode.cancel();
            mCounterForColorCode.onStopCounter();
        }
        if (mCounterForSpeedoMeter != null) {
            mCounterForSpeedoMeter.cancel();
            mCounterForSpeedoMeter.onStopCounter();
        }
    }

    /**
     * Forgets the signature path and shows the capture row instead of the image. With the path
     * null, the end validation requires a signature only if a client name is typed.
     */
    private void clearSign() {
        clientSignatureFilePath = null;
        lnrClientSignature.setVisibility(View.VISIBLE);
        imageClientSignature.setVisibility(View.GONE);
        signatureImageClose.setVisibility(View.GONE);
    }

    /**
     * Shows the signature image in place of the capture row; INVISIBLE keeps the row's space in
     * the layout. It records the path for the end validation and shows the close icon only while
     * the swipe is visible. Glide loads the file at 100 by 100.
     */
    private void setClientImage(String imagePath)
    {
        lnrClientSignature.setVisibility(View.INVISIBLE);
        imageClientSignature.setVisibility(View.VISIBLE);

        clientSignatureFilePath=imagePath;

        if (btnSwipe.getVisibility() == View.GONE)
            signatureImageClose.setVisibility(View.GONE);
        else
            signatureImageClose.setVisibility(View.VISIBLE);


        Glide.with(getApplicationContext())
            .load("file:///" + imagePath)
            .asBitmap()
            .into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap imageBitmap, GlideAnimation glideAnimation) {
                    if (imageBitmap != null)
                        imageClientSignature.setImageBitmap(imageBitmap);
                }
            });
    }


    /**
     * Sets up the training preview from the URL's extension. mp4, mov and mkv show the play
     * button, load a frame thumbnail in the background and open VideoPlayerActivity when online.
     * gif plays animated in imgThumb. Any other extension loads as a centre-cropped image that
     * opens full screen on tap. Exceptions are printed and leave the preview as it was.
     */
    private void isVideo(String url) {
        try {
            Logger.e("@@@@@@ FILE: " + url);

            String extension = MimeTypeMap.getFileExtensionFromUrl(url);

            Logger.e("@@@@@@ " + extension);

            if (extension.toLowerCase().equalsIgnoreCase("mp4")
                    || extension.toLowerCase().equalsIgnoreCase("mov")
                    || extension.toLowerCase().equalsIgnoreCase("mkv")) {
                btnPlay.setVisibility(View.VISIBLE);
                // fileName is set before the thumbnail task starts because the task reads the
                // field, not its argument.
                fileName = url;
                new LoadVideoThumbnail().execute(fileName);

                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkAvailable()) {
                            Intent mVideoIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                            mVideoIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                            startActivity(mVideoIntent);
                        } else {
                            showAlertDialog();
                        }
                    }
                });
                btnPlayImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkAvailable()) {
                            Intent mVideoIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                            mVideoIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                            startActivity(mVideoIntent);
                        } else {
                            showAlertDialog();
                        }
                    }
                });


            } else
            {
                if(extension.toLowerCase().equalsIgnoreCase("gif"))
                {
                    GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(imgThumb);
                    Glide.with(this)
                            .load(url) // gif
                            .into(gifImage);
                }
                else {
                    Glide.with(CrewSubTaskDetailActivity.this)
                            .load(url)
                            .centerCrop()
                            .placeholder(R.drawable.profile_male)
                            .crossFade()
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgThumb);
                }

                imgThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ImageFullScreenActivity.isOpen == false) {
                            ImageFullScreenActivity.isOpen = true;
                            Intent mIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                            mIntent.putExtra(ImageFullScreenActivity.TAG_URL, url);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptionsCompat options =
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(CrewSubTaskDetailActivity.this,
                                                imgThumb,   // Starting view
                                                "profile"    // Transition name
                                        );
                                ContextCompat.startActivity(CrewSubTaskDetailActivity.this, mIntent, options.toBundle());
                            } else {
                                startActivity(mIntent);
                            }
                        }
                    }
                });

                btnPlayImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkAvailable()) {
                            Intent mVideoIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                            mVideoIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                            startActivity(mVideoIntent);
                        } else {
                            showAlertDialog();
                        }
                    }
                });


            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code shared by the four signature listeners and matched in onActivityResult.
     */
    private static int M_EQUEST_CODE_CLIENT = 101;
}
