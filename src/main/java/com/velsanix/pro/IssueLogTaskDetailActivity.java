/*
 * Shows one issue-log task passed in through the launching Intent and lets the user change its
 * status and notes, attach photos while the "after" strip has fewer than three rows, and attach
 * one MP4 video, then sends the update to the server. onCreate reads the TaskDetailModel, initView
 * binds the views and fills them from the model, and the results from the cropper, camera, gallery
 * and video pickers add rows to the after-photo strip or the video strip. A right swipe on the
 * swipe button calls postOnServer, which builds the request from the spinner state, the notes text
 * and the tags of the after-strip rows; if a video file is held, createIssueVideo uploads it after
 * the update succeeds. Either path then writes the new status, notes and attachments back into the
 * model and returns it to the caller as the activity result. The view rows also hold state: each
 * row's tag stores its image path or URL, and a visible close button marks a row the user added in
 * this session.
 */
package com.velsanix.pro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.adapter.CustomSpinnerAdapter;
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.IssueModelNew;
import com.velsanix.pro.model.Request.RequestIssueLogUpdate;
import com.velsanix.pro.model.Request.RequestTaskImageDelete;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.IssueLogResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.TaskDetailModel;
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnTouchListener so that touches on the labels, galleries and buttons registered
 * in initView hide the soft keyboard; onTouch returns false, so each view still handles the touch
 * itself.
 */
public class IssueLogTaskDetailActivity extends BaseActivity implements View.OnTouchListener{

    /**
     * Request codes that onActivityResult uses to tell results apart. They must stay distinct from
     * each other and from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, because onActivityResult
     * checks the cropper's code first and routes everything else by these values.
     */
    private static final int PICK_IMAGE_GALLARY = 222;
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 3;
    private static final int REQUEST_TAKE_CAMARE_VIDEO = 4;

    /**
     * Used with ACTION_IMAGE_CAPTURE in selectImage. The photo is written to the file from
     * createImageFile, so the branch for this code reads that file through imgPath and does not
     * read the result Intent.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 111;
    // Model
    private TaskDetailModel mTask;

    // XML Elements
    private TextView txtNumber,txtTask,txtCategory;
    /**
     * Two-item status picker. Its listener in initView turns the selected position into the status
     * id kept in strStatus, which only that listener assigns.
     */
    private Spinner spnStatus;
    private EditText edtNotes;

    /**
     * Swipe target that submits the update. setData hides it for closed tasks, which removes the
     * only way to reach postOnServer.
     */
    private Button btnSwipe;
    /**
     * Containers for rows of server "before" photos, "after" photos (server rows plus newly added
     * ones) and videos. postOnServer and the finish paths read their child views back as data, so
     * each row's layout and tag are part of the state.
     */
    private LinearLayout lnrgalleryBefore,lnrgalleryAfter, lnrVideogallery;
    private ImageView imageCamera, imaeVideo;

    // Values
    private int strStatus;
    /**
     * Absolute path of the file the camera writes into. It is saved in onSaveInstanceState and
     * restored in onCreate, so the CAMERA_IMAGE_CAPTURE_NORMAL result can still find the photo if
     * the activity is recreated while the camera app is in front.
     */
    private String imgPath;

    /**
     * Intent extra keys: TAG_DATA brings the TaskDetailModel in, and RESULT_TAG carries the
     * updated model back in the result Intent.
     */
    public static String TAG_DATA = "DataClass";
    public static String TAG_NUMBER = "TaskNumber";
    public static String RESULT_TAG = "MYSAMPLE";
    private TextView txtAuthor,txtStartDate;
    /**
     * Filled from the task's custom fields in setData. taskType is shown as the category.
     * supervisorId becomes the userid header for sub-organization clients. Both stay empty strings
     * when the task has no such field.
     */
    String taskType = "";
    String supervisorId = "" ;
    /**
     * Set to the path of the last photo accepted in onActivityResult.
     */
    private  String imageUrl = "" ;
    /**
     * The video picked in this session: a .mp4 file of at most 50 whole MiB. While it is non-null,
     * a successful update is followed by createIssueVideo. Tapping the close button on its row
     * sets it back to null.
     */
    private File mImageFile = null;
    /**
     * Set after a server video is deleted. onBackPressed then returns the edited model through
     * setDataAndFinish instead of taking the default back action.
     */
    private boolean isServerVideoDelete = false;

    /**
     * Creates a temporary JPEG file in the app's pictures directory
     * and remembers its path.
     *
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // File.createTempFile adds generated characters between this prefix and the .jpg suffix,
        // so two captures in the same second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific pictures directory. getExternalFilesDir can return null, and createTempFile
        // then falls back to the default temporary-file directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(imageFileName, ".jpg",storageDir /* directory */);

        // Remember the path for the camera result
        imgPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Hides the soft keyboard through the focused view's window token. Nothing happens when no
     * view has focus or the focused view has no token, because the call needs a token to address
     * the keyboard.
     */
    private void hideKeybord(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Binds the views, fills them from mTask and attaches the listeners, so mTask must already be
     * set. setCategory runs before setData because setData may select spinner position 1 for a
     * closed task, and that needs the adapter in place.
     */
    private void initView() {
        // Each of these views hides the keyboard on touch through onTouch. A view keeps only one
        // touch listener, so the btnSwipe listener set here is replaced further down by the swipe
        // listener.
        findViewById(R.id.txtNumber).setOnTouchListener(this);
        findViewById(R.id.edtTaskName).setOnTouchListener(this);
        findViewById(R.id.txtCategory).setOnTouchListener(this);
        findViewById(R.id.btnSwipe).setOnTouchListener(this);
        findViewById(R.id.lnrgalleryBefore).setOnTouchListener(this);
        findViewById(R.id.lnrgalleryAfter).setOnTouchListener(this);
        findViewById(R.id.imageCamera).setOnTouchListener(this);
        findViewById(R.id.txtStartDate).setOnTouchListener(this);
        findViewById(R.id.lnrVideogallery).setOnTouchListener(this);
        findViewById(R.id.imaeVideo).setOnTouchListener(this);
        // XML Object initialization
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtTask = (TextView) findViewById(R.id.edtTaskName);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        spnStatus = (Spinner) findViewById(R.id.spnstatus);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);

        lnrgalleryBefore = (LinearLayout) findViewById(R.id.lnrgalleryBefore);
        lnrgalleryAfter = (LinearLayout) findViewById(R.id.lnrgalleryAfter);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);

        // Scrollbars plus ScrollingMovementMethod let long notes scroll inside the field's own
        // bounds. The touch listener below keeps the parent from taking those scroll gestures.
        edtNotes = (EditText) findViewById(R.id.edtNotes);
        edtNotes.setVerticalScrollBarEnabled(true);
        edtNotes.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        edtNotes.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        edtNotes.setMovementMethod(ScrollingMovementMethod.getInstance());

        edtNotes.setOnTouchListener((view, event) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // The child view asks its scrolling parent not to intercept touches so the notes field
            // can scroll its own text; the request is released again on ACTION_UP, which hands
            // scrolling back to the parent. Returning false
            // leaves the normal EditText handling (cursor, selection) in place.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        lnrVideogallery = (LinearLayout) findViewById(R.id.lnrVideogallery);
        imaeVideo = (ImageView) findViewById(R.id.imaeVideo);
        //Set Data
        setCategory();
        // setData also loads the galleries and, for closed tasks, makes the screen read-only, so
        // every view it touches must be bound above this line.
        setData();

        //Swipe
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {

            @Override
            public void onSwipeLeft() {
            }

            // Only a right swipe does anything; the other three gestures are ignored. Without a
            // network connection the request is not sent and showAlertDialog is shown instead.
            @Override
            public void onSwipeRight() {
                if (isNetworkAvailable())
                    postOnServer();
                else
                    showAlertDialog();
            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {

            }
        });

        // The mapping uses the position, not the SpinnerModel ids (1 and 2) built in setCategory.
        // Position 0 gives 2 and position 1 gives 5, which are the ids setDataAndFinish and
        // createIssueVideo turn into "In Progress" and "Closed".
        spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    strStatus = 2;
                else
                    strStatus  = 5;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //AddImage
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts every row in the after strip, server photos included. A task that already
                // shows three after photos therefore cannot take more, and the check happens
                // before any picker opens.
                if (lnrgalleryAfter.getChildCount() <3) {
                    // SDK_INT above Q means API 30 and later. Those versions get the Take Photo /
                    // Choose from Gallery dialog. Older versions open the cropper without a source
                    // Uri, and its result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q)
                    {
                        selectImage();
                    }
                    else
                    {
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(IssueLogTaskDetailActivity.this);
                    }

                } else
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_attach_validation), Toast.LENGTH_LONG).show();
            }
        });
        // Lets the user pick the video source. Both the gallery result and the camera result go to
        // the same video branch of onActivityResult.
        imaeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });
    }

    /**
     * Load Image Form Server
     */
    private void loadImageformLocal() {
        // Rebuilds the before strip from mTask's attachments. A row is inflated and its image
        // requested for every attachment, but a row is attached only if its file_type contains
        // "before" in any case and its video flag is not 1.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        lnrgalleryBefore.setVisibility(View.VISIBLE);
        lnrgalleryBefore.removeAllViews();
        for (int i = 0; i < mTask.getAttachments().size(); i++) {
            final View galleryView = layoutInflater.inflate(R.layout.gallery_item, lnrgalleryBefore, false);
            final ImageView galleryImage = (ImageView) galleryView.findViewById(R.id.galleryItem);
            final ImageView imageClose = (ImageView) galleryView.findViewById(R.id.imageClose);

            // Server rows hide their close button. setDataAndFinish and createIssueVideo rely on
            // this to skip rows that are already in the attachment list.
            imageClose.setVisibility(View.GONE);
            // The address is url followed by file. For entries this activity appends itself, url
            // is set to "", so the result is just the file value.
            final String urlImage = mTask.getAttachments().get(i).getUrl() + mTask.getAttachments().get(i).getFile();

            Logger.e("@@@@@@ IMAGE URL : " + urlImage);

            // SimpleTarget(100, 100) asks Glide for a bitmap sized for 100×100 and passes it to
            // these callbacks. A failed load, or a null bitmap below, shows the alert icon in
            // place of the photo.
            Glide.with(getApplicationContext()).load(urlImage).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Logger.e("@@@@@@ IMAGE URL : FAIL");
                    // ContextCompat.getDrawable is used from Lollipop on and Resources.getDrawable
                    // before that; both give the same icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        galleryImage.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                    } else {
                        galleryImage.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        Logger.e("@@@@@@ IMAGE URL : resource != null");
                        galleryImage.setImageBitmap(resource);
                    } else {
                        Logger.e("@@@@@@ IMAGE URL : resource = null");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            galleryImage.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                        } else {
                            galleryImage.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                        }
                    }
                }
            });

            // The tag keeps the address the row shows. For after-strip rows, postOnServer reads
            // these tags as the images to send.
            galleryImage.setTag(urlImage);

            galleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Static flag that this activity checks and sets to true, so repeated taps
                    // start only one full-screen viewer. This code only ever sets it to true.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, urlImage);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Shared-element transition from the tapped row. The destination's
                            // view must use the same transition name, "profile", for the animation
                            // to pair up.
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(IssueLogTaskDetailActivity.this, galleryView, "profile");
                            ContextCompat.startActivity(IssueLogTaskDetailActivity.this, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });

            // Both sides are lowercased, so "Before" and "BEFORE" both match. Attachments with
            // video == 1 are left out here and handled by setVideoGallery.
            if (mTask.getAttachments().get(i).getFile_type().toLowerCase().contains("Before".toLowerCase()) && mTask.getAttachments().get(i).getVideo() != 1) {
                lnrgalleryBefore.addView(galleryView);
            }
        }

        removeSpaceBefore();
    }

    /**
     * Same pass as loadImageformLocal, for attachments whose file_type contains "after". These
     * rows count toward the three-row limit on new photos, and their close buttons stay hidden so
     * they cannot be removed.
     */
    private void loadImageformLocalAfter() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        lnrgalleryAfter.setVisibility(View.VISIBLE);
        lnrgalleryAfter.removeAllViews();
        for (int i = 0; i < mTask.getAttachments().size(); i++) {
            final View galleryView = layoutInflater.inflate(R.layout.gallery_item, lnrgalleryAfter, false);
            final ImageView galleryImage = (ImageView) galleryView.findViewById(R.id.galleryItem);
            final ImageView imageClose = (ImageView) galleryView.findViewById(R.id.imageClose);

            imageClose.setVisibility(View.GONE);

            final String urlImage = mTask.getAttachments().get(i).getUrl() + mTask.getAttachments().get(i).getFile();

            Glide.with(getApplicationContext()).load(urlImage).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Logger.e("@@@@@@ IMAGE URL : FAIL");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        galleryImage.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                    } else {
                        galleryImage.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    galleryImage.setImageBitmap(resource);
                }
            });

            galleryImage.setTag(urlImage);

            galleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, urlImage);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(IssueLogTaskDetailActivity.this, galleryView, "profile");
                            ContextCompat.startActivity(IssueLogTaskDetailActivity.this, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });

            if (mTask.getAttachments().get(i).getFile_type().toLowerCase().contains("After".toLowerCase())  && mTask.getAttachments().get(i).getVideo() != 1) {
                lnrgalleryAfter.addView(galleryView);
            }
        }
        // Hides the strip when no after photo matched, so an empty container takes no space.
        removeSpaceAfter();
    }

    /**
     * Post On server
     */
    private void postOnServer() {
        // The progress dialog opens first. Each response branch below dismisses it, except the
        // video case, where createIssueVideo dismisses it when the upload ends.
        showProgressDialog();

        // Collects the tag of every after row, in order. Server rows carry their URL and new rows
        // the local path set in setGallery. Each row must be a RelativeLayout whose first child is
        // the photo ImageView, matching how gallery_item is inflated.
        ArrayList<ImageModel> mImageList = new ArrayList<>();
        LinearLayout parentGallery = lnrgalleryAfter;
        for (int i = 0; i < parentGallery.getChildCount(); i++) {
            final RelativeLayout relativeLayout = (RelativeLayout) parentGallery.getChildAt(i);
            ImageView imageView = (ImageView) relativeLayout.getChildAt(0);
            ImageModel model = new ImageModel();
            model.setImage(imageView.getTag().toString());
            Logger.e("@@@@@@@ childcount" + imageView.getTag());
            mImageList.add(model);
        }

        RequestIssueLogUpdate mRequestJSON = new RequestIssueLogUpdate();
        ArrayList<IssueModelNew> issue = new ArrayList<>();
        IssueModelNew tsk = new IssueModelNew();
        // The task id names the issue and strStatus gives its new status. The same trimmed notes
        // text, passed through MyUtils.replaceNewLineCharInsert, fills both notes and description.
        tsk.setStatus_id(strStatus);
        tsk.setId(mTask.getTask_id());
        String notes = MyUtils.replaceNewLineCharInsert(edtNotes.getText().toString().trim());
        tsk.setNotes(notes);
        tsk.setDescription(notes);


        // A single custom field named Reviewer_id carries the signed-in user's id from
        // Preferences; it is sent on every update.
        ArrayList<DetailModel> custmField = new ArrayList<>();
        DetailModel reviewerId = new DetailModel();
        reviewerId.setId(27);
        reviewerId.setName("Reviewer_id");
        reviewerId.setValue(String.valueOf(Preferences.getUserId(getApplicationContext())));
        custmField.add(reviewerId);

        tsk.setCustom_fields(custmField);


        /**
         * Image list Assignt to model
         */
        ArrayList<ImageModel> imageList = new ArrayList<>();
        // Each collected tag goes through MyUtils.getEncodedImage, and all images get the same
        // type: BEFORE when strStatus is 2 and AFTER otherwise, whichever strip they came from.
        // For example, two after rows with status 5 produce two entries, both typed AFTER.
        for (int i = 0; i < mImageList.size(); i++) {
            ImageModel imageModel = new ImageModel();
            imageModel.setImage(MyUtils.getEncodedImage(mImageList.get(i).getImage()));
            if (strStatus == 2) {
                imageModel.setType("Before".toUpperCase());
            } else {
                imageModel.setType("After".toUpperCase());
            }
            imageList.add(imageModel);
        }
        tsk.setImages(imageList);
        issue.add(tsk);
        mRequestJSON.setIssues(issue);
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));
        ArrayList<HeaderData> headerObject = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("userid");

        // Sub-organization clients send the task's supervisor_id custom field as the userid
        // header, which is an empty string if the task has none. Other clients send the signed-in
        // user's id.
        if(Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())){
            headerData.setValueName(supervisorId);
        }
       else {
            headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        }
        headerObject.add(headerData);
        // updateIssue runs asynchronously. Retrofit delivers onResponse and onFailure on the
        // Android main thread, so the callbacks can touch views directly.
        ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, headerObject).updateIssue(mRequestJSON).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse mSuccess = response.body();
                    // If a video was picked, the dialog stays open and createIssueVideo takes
                    // over, carrying this success message to show after the upload. Without a
                    // video, the message is shown and the updated model is returned right away.
                    if (mImageFile != null) {
                        createIssueVideo(mTask.getTask_id(), mSuccess.getMessage());
                    } else {
                        Toast.makeText(VelsaNixApp.getAppContext(), mSuccess.getMessage(), Toast.LENGTH_LONG).show();
                        dismissProgressDialog();
                        setDataAndFinish();
                    }
                } else {
                    dismissProgressDialog();
                    try {
                        Logger.e("@@@@@Unsuccessfull");
                        // Error bodies are parsed as LoginResponse so their message can be shown.
                        // A body that cannot be read or parsed is caught and only logged, and the
                        // activity stays open.
                        String newResponce = response.errorBody().string();
                        if (!TextUtils.isEmpty(newResponce)) {
                            LoginResponse mSuccess = new Gson().fromJson(newResponce, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mSuccess.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure only ends the progress dialog and logs the error. No message is
            // shown and the activity stays open.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Log error here since request failed
                dismissProgressDialog();
                Logger.e("@@@@@Unsuccessfull" + t.getLocalizedMessage());

            }
        });

    }

    /**
     * Shows the container only while it has rows. It is called after every add or removal so an
     * empty strip takes no space.
     */
    private void removeSpaceAfter() {
        if (lnrgalleryAfter.getChildCount() > 0)
            lnrgalleryAfter.setVisibility(View.VISIBLE);
        else
            lnrgalleryAfter.setVisibility(View.GONE);
    }

    private void removeSpaceBefore() {
        if (lnrgalleryBefore.getChildCount() > 0)
            lnrgalleryBefore.setVisibility(View.VISIBLE);
        else
            lnrgalleryBefore.setVisibility(View.GONE);
    }

    private void removeVideoSpace() {
        if (lnrVideogallery.getChildCount() > 0)
            lnrVideogallery.setVisibility(View.VISIBLE);
        else
            lnrVideogallery.setVisibility(View.GONE);
    }

    /**
     * Select Image From Dailog
     */
    private void selectImage() {
        // The choices are matched by their label text below, so changing a label here needs the
        // same change in those comparisons.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app can take photos; in that case
                        // nothing happens.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                // If createImageFile throws, photoFile stays null and the camera
                                // is not launched.
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                                        "com.velsanix.pro",
                                        photoFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // The camera writes the full-size photo into photoFile. The result
                                // branch finds it again through imgPath, not through the returned
                                // Intent.
                                startActivityForResult(takePictureIntent, CAMERA_IMAGE_CAPTURE_NORMAL);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    try {
                        Intent photoPickerIntent = new Intent();
                        photoPickerIntent.setType("image/*");
                        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose a Picture"), PICK_IMAGE_GALLARY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Status
     */
    private void setCategory() {
        // Status list
        List<SpinnerModel> fruitList = new ArrayList<>();
        SpinnerModel fruitModel = new SpinnerModel();

        SpinnerModel fruitModel1 = new SpinnerModel();
        // Position 0 shows "In Progress" and position 1 shows "Close". The ids 1 and 2 set here
        // are not what the status listener stores.
        fruitModel1.setTitle("In Progress");
        fruitModel1.setId(1);
        fruitList.add(fruitModel1);
        SpinnerModel fruitModel2 = new SpinnerModel();
        fruitModel2.setTitle("Close");
        fruitModel2.setId(2);
        fruitList.add(fruitModel2);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), fruitList);
        spnStatus.setAdapter(customSpinnerAdapter);
    }

    /**
     * Set Data To View
     */
    private void setData() {
        // The number field is always set to 1 here.
        txtNumber.setText("1");
        txtTask.setText(mTask.getSubject());

        // Shows the author's name when present and non-empty, and N/A otherwise. If there is no
        // author object, the field keeps its layout text.
        if (mTask.getAuthor() != null) {
            String mAuthor = mTask.getAuthor().getName();
            txtAuthor.setText((mAuthor != null && !TextUtils.isEmpty(mAuthor)) ? mAuthor.toString() : "N/A");
        }
        // An existing description fills the notes field in advance, so a submit sends it again
        // unless the user edits it.
        if (mTask.getDescription() != null && mTask.getDescription().length() > 0)
            edtNotes.setText(mTask.getDescription());

        if(mTask.getStart_date()!=  null)
        {

            String startdate = mTask.getStart_date();
            txtStartDate.setText((startdate != null && !TextUtils.isEmpty(startdate)) ? startdate.toString() : "N/A");
        }

        // Status id 5 moves the spinner to its second item, which the listener stores as 5.
        if(mTask.getStatus().getId()==5)
            spnStatus.setSelection(1);

        // Names are compared without regard to case. If two fields share a name, the later one
        // overwrites the earlier value.
        if (mTask.getCustom_fields() != null) {
            for (int i = 0; i < mTask.getCustom_fields().size(); i++) {
                if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                    taskType = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("supervisor_id")) {
                    supervisorId = mTask.getCustom_fields().get(i).getValue();
                }
            }
        }

        txtCategory.setText((taskType != null && !TextUtils.isEmpty(taskType)) ? taskType.toString() : "N/A");

        // The galleries are built only when the task has attachments. With none, each strip keeps
        // the visibility set in its layout.
        if (mTask.getAttachments() != null && mTask.getAttachments().size() > 0) {

            loadImageformLocal();

            mTask.getStatus().getId();
            loadImageformLocalAfter();


            setVideoGallery();
        }

        // Closed issues are read-only
        if(mTask.getStatus().getId()==5)
        {
            // Hiding the swipe, photo and video buttons and disabling the spinner removes every
            // path to postOnServer and to new attachments. setVideoGallery also hides the close
            // buttons on server video rows for status 5.
            edtNotes.setFocusableInTouchMode(false);
            edtNotes.clearFocus();
            btnSwipe.setVisibility(View.GONE);
            imageCamera.setVisibility(View.GONE);
            spnStatus.setEnabled(false);
            imaeVideo.setVisibility(View.GONE);
        }

    }

    /**
     * Finish Activity and Set Data
     */
    private void setDataAndFinish() {
        //set New Status
        DetailModel statusModel = new DetailModel();
        // Rebuilds the status object from strStatus: 2 becomes "In Progress", and any other value
        // becomes "Closed" with id 5. The caller receives this value, not a status read back from
        // the server.
        if(strStatus==2) {
            statusModel.setId(2);
            statusModel.setName("In Progress");
            statusModel.setValue("In Progress");
        }
        else
        {
            statusModel.setId(5);
            statusModel.setName("Closed");
            statusModel.setValue("Closed");
        }

        // Notes replace the description only when the trimmed text is non-empty, so clearing the
        // field keeps the old description in the returned model.
        mTask.setStatus(statusModel);

        //Set Notes
        if (edtNotes.getText() != null && edtNotes.getText().toString().trim().length() > 0)
            mTask.setDescription(edtNotes.getText().toString().trim());

        //Set Images
        List<ImageDataModel> mImageList = new ArrayList<>();
        // The new ArrayList is replaced at once. Additions go into mTask's own attachment list,
        // and a new list is created only if the model had none.
        mImageList = mTask.getAttachments();
        LinearLayout parentGallery = lnrgalleryAfter;
        for (int i = 0; i < parentGallery.getChildCount(); i++) {
            final RelativeLayout relativeLayout = (RelativeLayout) parentGallery.getChildAt(i);
            // Rows loaded from the server hide their close button and are already in the list.
            if (relativeLayout.findViewById(R.id.imageClose).getVisibility() != View.VISIBLE)
                continue;
            ImageView imageView = (ImageView) relativeLayout.getChildAt(0);
            ImageDataModel model = new ImageDataModel();
            // New rows keep their local path in file and an empty url, so later url + file
            // concatenation yields the path. file_type follows the chosen status, not the strip
            // the row sits in.
            model.setFile(imageView.getTag().toString());

            if(strStatus==2) {
                model.setFile_type("Before");
            }
            else
            {
                model.setFile_type("After");
            }

            model.setUrl("");
            if(mImageList != null)
                mImageList.add(model);
            else{
                mImageList = new ArrayList<>();
                mImageList.add(model);
            }

        }

        mTask.setAttachments(mImageList);

        // Returns RESULT_OK with the whole model under RESULT_TAG, then closes the screen.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RESULT_TAG, mTask);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    /**
     * Adds a newly picked photo to the after strip with its close button visible, which marks it
     * as new for the finish paths. The tag holds path, which postOnServer later sends.
     */
    private void setGallery(Bitmap bitmap, final String path) {
        final View galleryView = LayoutInflater.from(this).inflate(R.layout.gallery_item, lnrgalleryAfter, false);
        final ImageView galleryImage = (ImageView) galleryView.findViewById(R.id.galleryItem);
        final ImageView imageClose = (ImageView) galleryView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        galleryImage.setImageBitmap(bitmap);
        galleryImage.setTag(path);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal works only while imageCamera is enabled. The photo list is read from the
                // views, so once the row is removed the photo is no longer sent or returned.
                if (imageCamera.isEnabled()) {
                    lnrgalleryAfter.removeView(galleryView);
                    lnrgalleryAfter.invalidate();
                    removeSpaceAfter();
                }
            }
        });
        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(IssueLogTaskDetailActivity.this, galleryView, "profile");
                        ContextCompat.startActivity(IssueLogTaskDetailActivity.this, intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
        lnrgalleryAfter.addView(galleryView);
        removeSpaceAfter();
    }

    /**
     * Builds the video strip from attachments flagged video == 1. Each row gets a thumbnail from
     * DownloadImagesTask and plays the video on tap when online. Unless the task is closed, each
     * row also offers deletion on the server.
     */
    private void setVideoGallery() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        lnrVideogallery.removeAllViews();
        for (int i = 0; i < mTask.getAttachments().size(); i++) {
            if(mTask.getAttachments().get(i).getVideo()==1) {
                final View galleryView = layoutInflater.inflate(R.layout.gallery_item, lnrgalleryAfter, false);
                final ImageView galleryImage = (ImageView) galleryView.findViewById(R.id.galleryItem);
                final ImageView imageClose = (ImageView) galleryView.findViewById(R.id.imageClose);

                if (mTask.getStatus().getId() == 5)
                    imageClose.setVisibility(View.GONE);
                else
                    imageClose.setVisibility(View.VISIBLE);
                // Same url + file address as the photo strips. It feeds the thumbnail task, the
                // tag and the player.
                final String urlImage = mTask.getAttachments().get(i).getUrl() + mTask.getAttachments().get(i).getFile();

                try {
                    // The task runs off the main thread and sets the image when it finishes. The
                    // surrounding catches only cover starting it.
                    new DownloadImagesTask(urlImage).execute(galleryImage);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                galleryImage.setTag(urlImage);
                // The attachment itself, not its index: indexes shift once an earlier video is removed.
                final ImageDataModel attachment = mTask.getAttachments().get(i);
                galleryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is attempted only with a network connection. Offline taps show
                        // showAlertDialog.
                        if (isNetworkAvailable()) {
                            Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                            intent.putExtra(VideoPlayerActivity.TAG_VIDEO, urlImage);
                            startActivity(intent);
                        } else
                            showAlertDialog();
                    }
                });

                imageClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.e("FILE : " + attachment.getUrl() + " - " + attachment.getFile() + " - Video TYpe : " + attachment.getVideo() + " - " + attachment.getTask_id());
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(IssueLogTaskDetailActivity.this);
                        // The dialog cannot be cancelled, so the user must answer Yes or No.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage(getString(R.string.lbl_delete_video));
                        alertDialogBuilder.setPositiveButton(getString(R.string.action_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        RequestTaskImageDelete delteImage = new RequestTaskImageDelete();
                                        delteImage.setTask_id(mTask.getTask_id());
                                        // Deletion is keyed by the attachment's task_id value. For
                                        // a clip uploaded here, createIssueVideo fills it from the
                                        // upload response's attachment id, and it is sent as the
                                        // attachment_id header.
                                        delteImage.setVideo_attachment_id(attachment.getTask_id());
                                        showProgressDialog();

                                        ArrayList<HeaderData> headerObject = new ArrayList<>();
                                        HeaderData headerData = new HeaderData();
                                        headerData.setKeyName("attachment_id");
                                        headerData.setValueName(String.valueOf(attachment.getTask_id()));
                                        headerObject.add(headerData);
                                        Logger.e("@@@@@ mRequestJSON :attachment_id " + new Gson().toJson(headerObject));
                                        // taskVideoDelete takes no body. The attachment to delete
                                        // is identified only by the header list given to
                                        // ServiceGenerator.
                                        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, headerObject).taskVideoDelete().enqueue(new Callback<ErrorResponse>() {
                                            @Override
                                            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                                dismissProgressDialog();
                                                if (response.isSuccessful()) {
                                                    // isServerVideoDelete makes back navigation return
                                                    // the changed attachment list.
                                                    mTask.getAttachments().remove(attachment);
                                                    lnrVideogallery.removeView(galleryView);
                                                    removeVideoSpace();
                                                    isServerVideoDelete = true;
                                                    ErrorResponse response1 = response.body();
                                                    Toast.makeText(VelsaNixApp.getAppContext(), response1.getRes(), Toast.LENGTH_LONG).show();

                                                } else {
                                                    // Codes listed in Constant.mErrorCode are reported
                                                    // as an internet outage. Any other failure shows the
                                                    // raw error body text.
                                                    if (Constant.mErrorCode.contains(response.code())) {
                                                        showInternetDownToast();
                                                    } else {
                                                        try {
                                                            Logger.e("@@@Unsuccessfull");
                                                            String newResponce = response.errorBody().string();
                                                            if (!TextUtils.isEmpty(newResponce)) {
                                                                Toast.makeText(VelsaNixApp.getAppContext(), newResponce, Toast.LENGTH_LONG).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }

                                            // A transport failure shows the not-connected message.
                                            // The row and the attachment stay in place.
                                            @Override
                                            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                                                dismissProgressDialog();

                                            }
                                        });
                                    }
                                });
                        alertDialogBuilder.setNegativeButton(getString(R.string.action_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog mDialog = alertDialogBuilder.create();
                        mDialog.show();
                    }
                });
                lnrVideogallery.setVisibility(View.VISIBLE);
                lnrVideogallery.addView(galleryView);
            }
        }
        // Hides the video strip when no attachment was a video.
        removeVideoSpace();
    }


    /**
     * Picture Video Dailog
     */
    private void showPictureDialog() {
        // Item order matters: index 0 picks a video from the gallery and index 1 records one with
        // the camera.
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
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

    /**
     * No EXTRA_OUTPUT is given, so the camera app chooses where to store the clip and returns its
     * Uri. onActivityResult resolves that Uri through getPath.
     */
    private void takeVideoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, REQUEST_TAKE_CAMARE_VIDEO);
    }

    public void chooseVideoFromGallary() {
        // ACTION_PICK on the external video collection returns a MediaStore Uri, which getPath can
        // query for its DATA column.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_TAKE_GALLERY_VIDEO);
    }


    /**
     * Second half of a submit that includes a video. It is called only from postOnServer's success
     * branch, with the progress dialog still showing and the update's message to display. It needs
     * mImageFile to be non-null, uploads it as multipart, then rewrites the model the way
     * setDataAndFinish does and returns it.
     */
    public void createIssueVideo(long issueId,final  String message) {
        ArrayList<HeaderData> headerObject = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        // The issue to attach the video to is identified only by the task_id header.
        headerData.setKeyName("task_id");
        headerData.setValueName(String.valueOf(issueId));
        headerObject.add(headerData);

        File file = new File(mImageFile.getPath());
        RequestBody videoBody = RequestBody.create(MediaType.parse("video/*"), file);
        MultipartBody.Part vFile = MultipartBody.Part.createFormData("file", mImageFile.getName(), videoBody);
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, headerObject).uploadCreateIssueVideo(vFile).enqueue(new Callback<IssueLogResponse>() {
            @Override
            public void onResponse(Call<IssueLogResponse> call, Response<IssueLogResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // The toast shows the issue update's message passed in by postOnServer, not
                    // anything from the upload response.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    IssueLogResponse mSuccess = response.body();
                    Logger.e("@@@@@ mRequestJSON :attachment_id " + new Gson().toJson(mSuccess));

                    DetailModel statusModel = new DetailModel();
                    if (strStatus == 2) {
                        statusModel.setId(2);
                        statusModel.setName("In Progress");
                        statusModel.setValue("In Progress");
                    } else {
                        statusModel.setId(5);
                        statusModel.setName("Closed");
                        statusModel.setValue("Closed");

                    }

                    mTask.setStatus(statusModel);

                    //Set Notes
                    if (edtNotes.getText() != null && edtNotes.getText().toString().trim().length() > 0)
                        mTask.setDescription(edtNotes.getText().toString().trim());

                    //Set Images
                    List<ImageDataModel> mImageList = new ArrayList<>();
                    // Refers to mTask's own attachment list, so the removals and additions below
                    // change it in place.
                    mImageList = mTask.getAttachments();

                    if(mImageList != null && mImageList.size() > 0){
                        // Walks backwards so that removing an element never shifts an index still
                        // to be visited. For example, [a, v1, v2] with videos at 1 and 2 loses 2,
                        // then 1, and leaves [a]. Every existing video entry is dropped, and the
                        // uploaded clip is appended below.
                        for(int i = mImageList.size() - 1 ; i >= 0 ; i--){
                            if(mImageList.get(i).getVideo() ==1){
                                mImageList.remove(i);
                            }
                        }
                    }

                    // Same scan for new rows as setDataAndFinish: only rows with a visible close
                    // button are appended.
                    LinearLayout parentGallery = lnrgalleryAfter;
                    for (int i = 0; i < parentGallery.getChildCount(); i++) {
                        final RelativeLayout relativeLayout = (RelativeLayout) parentGallery.getChildAt(i);
                        if (relativeLayout.findViewById(R.id.imageClose).getVisibility() != View.VISIBLE)
                            continue;
                        ImageView imageView = (ImageView) relativeLayout.getChildAt(0);
                        ImageDataModel model = new ImageDataModel();
                        model.setFile(imageView.getTag().toString());

                        if (strStatus == 2) {
                            model.setFile_type("Before");
                        } else {
                            model.setFile_type("After");
                        }

                        model.setUrl("");
                        if (mImageList != null)
                            mImageList.add(model);
                        else {
                            mImageList = new ArrayList<>();
                            mImageList.add(model);
                        }

                    }

                    {
                        ImageDataModel model = new ImageDataModel();
                        model.setTask_id(mSuccess.getAttachmentId());
                        if (strStatus == 2) {
                            model.setFile_type("Before");
                        } else {
                            model.setFile_type("After");
                        }
                        model.setFile("file:///" + mImageFile.getAbsolutePath());
                        model.setUrl("");
                        model.setVideo(1);
                        if (mImageList != null)
                            mImageList.add(model);
                        else {
                            mImageList = new ArrayList<>();
                            mImageList.add(model);
                        }
                    }

                    mTask.setAttachments(mImageList);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(RESULT_TAG, mTask);
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } else {
                    dismissProgressDialog();
                    // A 404 gets its own message. The issue update before it has already succeeded
                    // and is not undone.
                    if (response.code() == 404) {
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_video_not_upload), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@@@Unsuccessfull");
                            String newResponce = response.errorBody().string();
                            if (!TextUtils.isEmpty(newResponce)) {
                                LoginResponse mSuccess = new Gson().fromJson(newResponce, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mSuccess.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            // An upload failure after a successful update leaves the activity open with mImageFile
            // still set, so another right swipe repeats both the update and the upload.
            @Override
            public void onFailure(Call<IssueLogResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.msg_server_error_whien_upload_video), Toast.LENGTH_LONG).show();
                Logger.e("@@ Failed Video");
            }
        });
    }

    public String getImagePath() {
        return imgPath;
    }

    /**
     * Looks up the MediaStore DATA column for the Uri and returns the value from the first row.
     * The cursor is closed in finally on every path. A null cursor gives null, and the video
     * branch shows the path-not-valid message in that case.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else
            return null;
    }


    /**
     * Shows the just-picked video as the only row. removeAllViews also clears server video rows
     * from the strip, matching createIssueVideo, which drops existing video entries when it
     * appends the new one. thumbnail(0.1f) has Glide show a tenth-size preview while the full
     * frame loads.
     */
    private void setVideoGallery(final String filePath)
    {
        lnrVideogallery.removeAllViews();
        final View galleryView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_item, lnrVideogallery, false);
        final ImageView galleryImage = (ImageView) galleryView.findViewById(R.id.galleryItem);
        final ImageView imageClose = (ImageView) galleryView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        Glide.with(this.getApplicationContext())
                .load(filePath)
                .thumbnail(0.1f)
                .into(galleryImage);
        galleryImage.setTag(filePath);

        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    intent.putExtra(VideoPlayerActivity.TAG_VIDEO, "file:///"+filePath);
                    startActivity(intent);
                } else
                    showAlertDialog();
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageCamera.isEnabled()) {
                    // Clearing mImageFile together with removing the row means a later submit
                    // skips the video upload.
                    mImageFile = null;
                    lnrVideogallery.removeView(galleryView);
                    lnrVideogallery.invalidate();
                    removeVideoSpace();
                }
            }
        });
        lnrVideogallery.addView(galleryView);
        removeVideoSpace();
    }

    /**
     * Routes results by request code: the cropper result, a picked or recorded video, a camera
     * photo, or a gallery photo; any other code goes to the superclass. The three photo branches
     * share one size rule, and the outer catch only logs any exception.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {

                    // FilePickUtils.getSmartFilePath turns the cropped image's Uri into a file
                    // path. A null or empty path ends the branch without a message.
                    final String imagePath = FilePickUtils.getSmartFilePath(this.getApplicationContext(), (result.getUri()));
                    if (imagePath != null) {
                        try {
                            if (!TextUtils.isEmpty(imagePath)) {
                                final File imageFile = new File(imagePath);
                                if (imageFile.isFile()) {
                                    // Size in whole KiB by integer division before the double
                                    // conversion. For example, 204,799 bytes gives 199 and is
                                    // accepted as is, while 204,800 bytes gives 200 and goes to
                                    // resizing.
                                    double length = imageFile.length() / 1024;
                                    Logger.e("@@@ Image Camera : " + length + " @@ " + imageFile.getAbsolutePath());
                                    // Small files are shown directly: Glide decodes a 100×100
                                    // bitmap, and setGallery adds the row with the original path
                                    // as its tag.
                                    if (length < 200) {
                                        imageUrl = imagePath;
                                        Glide.with(getApplicationContext()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                setGallery(resource, imagePath);
                                            }
                                        });
                                    } else {
                                        // Larger files are passed to
                                        // FilePickUtils.resizeBitMapImage with 576 and 486, saved
                                        // through saveGalaryImageOnLitkat, and measured again.
                                        // Only a result under 200 KiB is added; otherwise the
                                        // validation message is shown and nothing is attached.
                                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);
                                        String returnedImagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                        Logger.e("@@@ IMAGE PATH : " + returnedImagePath);
                                        final File mFile = new File(returnedImagePath);
                                        if (mFile.isFile()) {
                                            length = mFile.length() / 1024;
                                            Logger.e("@@@ FILe SIZE : " + length);
                                            if (length < 200) {
                                                Glide.with(getApplicationContext()).load("file:///" + returnedImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        setGallery(resource, returnedImagePath);
                                                    }
                                                });
                                                imageUrl = returnedImagePath;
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
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A cropper error adds the library's error object to the shown message.
                    Toast.makeText(this, getString(R.string.lbl_cropping_failed) + result.getError(), Toast.LENGTH_LONG).show();
                }
            }
            else if ((requestCode == REQUEST_TAKE_GALLERY_VIDEO || requestCode == REQUEST_TAKE_CAMARE_VIDEO) && resultCode == RESULT_OK && data != null) {
                // Gallery and camera videos share this branch; data must carry the picked Uri.
                if (data != null) {
                    // getPath reads the MediaStore DATA column. If the resolver returns no cursor
                    // or no path this is null, and the user is told the path is not valid.
                    String videoPath =  getPath(data.getData());
                    if (videoPath == null) {
                        Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File videoFile = new File(videoPath);
                    Logger.e("File Name " + videoFile.getName());
                    // The extension check is case-sensitive, so a name ending in .MP4 is refused
                    // with the select-MP4 message.
                    if (videoFile.getName().endsWith(".mp4")) {
                        // Whole MiB by integer division. 53,000,000 bytes gives 51,757 KiB and
                        // then 50 MiB, which passes; anything from 53,477,376 bytes (51 MiB) up is
                        // refused.
                        double videoSize = videoFile.length() / 1024 / 1024;
                        if (videoSize <= 50) {
                            // Keeping the file in mImageFile is what makes the next successful
                            // submit upload it. setVideoGallery then replaces the strip with this
                            // one row.
                            mImageFile = videoFile;
                            setVideoGallery(videoPath);
                        } else
                            Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_video_validation), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_select_mp4), Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {

                // The camera returns no data here; the photo is found through imgPath, which
                // onCreate restores if the activity was recreated.
                final File imageFile = new File(getImagePath());
                if (imageFile.isFile()) {
                    // getRightAngleImage is applied to the file before its size is read.
                    getRightAngleImage(getImagePath());
                    double length = imageFile.length() / 1024;
                    if (length < 200) {
                        imageUrl = getImagePath();
                        Glide.with(getApplicationContext()).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                setGallery(resource, getImagePath());
                            }
                        });
                    } else {
                        // Same resize-and-recheck path as the cropper branch: the reworked file
                        // must come in under 200 KiB to be added.
                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String returnedImagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + returnedImagePath);
                        final File mFile = new File(returnedImagePath);
                        if (mFile.isFile()) {
                            length = mFile.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + length);
                            if (length < 200) {
                                Glide.with(getApplicationContext()).load("file:///" + returnedImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setGallery(resource, returnedImagePath);
                                    }
                                });
                                imageUrl = returnedImagePath;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && null != data) {
                // Gallery photos follow the same 200 KiB rule. A path that cannot be resolved
                // shows the path-not-valid message.
                Uri selectedImage = data.getData();
                if(selectedImage != null) {
                    String path = FilePickUtils.getSmartFilePath(this.getApplicationContext(), (selectedImage));
                    String messageStart = "Image Path : " + path;
                    String message = "@@@" + path;
                    try {
                        if (path != null && !TextUtils.isEmpty(path)) {
                            final File imageFile = new File(path);
                            if (imageFile.isFile()) {
                                double length = imageFile.length() / 1024;
                                if (length < 200) {
                                    Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            setGallery(resource, path);
                                        }
                                    });
                                    imageUrl = path;
                                } else {
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(path, 576, 486);
                                    String returnedImagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + returnedImagePath);
                                    final File mFile = new File(returnedImagePath);
                                    if (mFile.isFile()) {
                                        length = mFile.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + length);
                                        if (length < 200) {
                                            Glide.with(getApplicationContext()).load("file:///" + returnedImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    setGallery(resource, returnedImagePath);
                                                }
                                            });
                                            imageUrl = returnedImagePath;
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_gallery_validation), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else
                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            else
                super.onActivityResult(requestCode, resultCode, data);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Hides the keyboard first. If a server video was deleted, the edited model is returned so the
     * caller sees the shorter attachment list; otherwise the default back action runs.
     */
    @Override
    public void onBackPressed() {
        hideKeybord();
        if (isServerVideoDelete)
            setDataAndFinish();
        else {
            super.onBackPressed();

        }
    }

    /**
     * Only imgPath is saved. It must survive recreation while the camera app holds the screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imgPath is restored before initView, so a camera result that arrives after recreation
        // can find its file.
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
        }
        setContentView(R.layout.activity_issue_details);

        actionBar("");

        // The toolbar's navigation button goes through onBackPressed, so it also returns the model
        // after a video deletion.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Getting The Task
        mTask = (TaskDetailModel) getIntent().getExtras().getSerializable(TAG_DATA);

        // mTask comes from the TAG_DATA extra read just above. The launching Intent must carry it,
        // or initView fails on its first access to the model.
        initView();
    }





    /**
     * Hides the keyboard and returns false so the touched view still handles the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return false;
    }

    /**
     * Detect Touch Event on Activity
     *
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called for touches that no view consumed. It hides the keyboard and returns true to mark
        // the event as handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return true;
    }


    /**
     * Makes a video thumbnail off the main thread. doInBackground calls
     * MyUtils.retriveVideoFrameFromVideo on the URL given to the constructor, and onPostExecute,
     * on the main thread, scales a non-null result into the ImageView passed to execute. As an
     * inner class it holds a reference to the activity while it runs.
     */
    public  class  DownloadImagesTask extends  AsyncTask<ImageView ,  Void ,  Bitmap> {
        private ImageView  imageView =  null ;
        private String imageURL = "";
        public  DownloadImagesTask(String imageURL) {
            this.imageURL = imageURL;
        }
        @Override
        protected  Bitmap doInBackground(ImageView ... imageViews) {
            // Only the first ImageView is used; the only caller passes exactly one.
            this .imageView = imageViews[ 0 ];
            try{
                // Any Exception or Throwable from the frame extraction is logged and turns into
                // null, which leaves the row's image unchanged.
                return MyUtils.retriveVideoFrameFromVideo(this.imageURL);
            }catch  (Exception e) {
                e.printStackTrace();
            } catch  (Throwable throwable) {
                throwable.printStackTrace();
            }
            return  null ;
        }

        @Override
        protected  void  onPostExecute(Bitmap result) {
            if (result != null ){
                // Scales to a fixed 240×240 whatever the frame's shape, with filtering off
                // (false).
                Bitmap mbitmap = Bitmap.createScaledBitmap(result, 240, 240, false);
                imageView.setImageBitmap(mbitmap);
            }
        }
    }
}
