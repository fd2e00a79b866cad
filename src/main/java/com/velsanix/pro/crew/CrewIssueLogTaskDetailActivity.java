/*
 * Shows one issue-log task received as an intent extra and lets a crew member set it to in
 * progress or closed, edit notes, attach up to three photos and one mp4 video, and send the update
 * with a right swipe. onCreate reads the serialized task, and initView wires the views and calls
 * setData, which fills the fields and builds the before, after and video strips from the task's
 * attachments. postOnServer sends the status, the notes and the after-strip images. When a video
 * is pending in mImageFile it chains to createIssueVideo; otherwise it calls setDataAndFinish.
 * Both finishing paths mutate mTask and return it under RESULT_TAG. The strStatus field, set by
 * the spinner, decides the status ids (2 or 5) and the BEFORE/AFTER labels used on every path.
 */
package com.velsanix.pro.crew;

import android.app.Activity;
import android.content.Context;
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
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.VideoPlayerActivity;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnTouchListener so that touches on the registered views hide the soft keyboard;
 * onTouch returns false, so each view still handles its own touches and clicks.
 */
public class CrewIssueLogTaskDetailActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Key under which the updated TaskDetailModel is put into the result intent by
     * setDataAndFinish and by the video upload callback; the caller reads it back with the same
     * key.
     */
    public static String RESULT_TAG = "MYSAMPLE";
    /**
     * Extra key holding the Serializable TaskDetailModel; onCreate reads it unconditionally, so
     * every launching intent must carry it.
     */
    public static String  TAG_DATA = "DataClass";
    public static String  TAG_NUMBER = "TaskNumber";
    /**
     * Task being edited. setData only reads it, while setDataAndFinish, the video delete callback
     * and createIssueVideo change its status, description and attachment list in place before it
     * is returned.
     */
    private TaskDetailModel mTask;
    private TextView txtNumber, txtTask , txtCategory , txtAuthor ,txtStartDate;

    private Spinner spnStatus;
    private Button btnSwipe;

    private EditText edtNotes;

    /**
     * Status id sent to the server and written back into mTask. The spinner listener sets 2 for
     * position 0 ("In Progress") and 5 for any other position ("Close"); nothing else assigns it.
     */
    private int strStatus;
    private LinearLayout lnrgalleryAfter , lnrgalleryBefore , lnrVideogallery;
    private ImageView imageCamera, imaeVideo;
    /**
     * Request codes that onActivityResult uses to tell the gallery, camera and video results
     * apart; the cropper result arrives under CropImage's own request code instead.
     */
    private static final int PICK_IMAGE_GALLARY = 222;
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 111;
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 3;
    private static final int REQUEST_TAKE_CAMARE_VIDEO = 4;
    /**
     * Set together by setImageUri just before the camera is launched; getImagePath returns imgPath
     * when the camera result comes back, so the path must still be held at that point.
     */
    private Uri imgUri;
    private String imgPath;
    /**
     * Filled from the task's custom fields in setData. taskType is shown as the category, and
     * supervisorId becomes the userid header in postOnServer for sub-organization clients; it
     * stays "" when the task has no supervisor_id field.
     */
    String taskType = "" , supervisorId = "";
    /**
     * Path of the most recently accepted picture, either the original file or its resized copy; it
     * is written in every accepting branch of onActivityResult.
     */
    private String imageUrl = "";

    /**
     * Video picked or recorded and not yet uploaded. When it is non-null, a successful
     * postOnServer goes on to createIssueVideo; the close button on the local video tile resets it
     * to null.
     */
    private File mImageFile = null;

    /**
     * Hides the keyboard only when some view has focus and that view has a window token; otherwise
     * it does nothing.
     */
    private void hideKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Becomes true after the server confirms a video delete. onBackPressed then returns the
     * changed task through setDataAndFinish instead of finishing without a result.
     */
    private boolean isServerVideoDelete = false;
    /**
     * Needs setContentView to have run and mTask to be set, because setData reads the task and
     * every view looked up here.
     */
    private void initView() {
        // Each of these views gets the keyboard-hiding onTouch. Because onTouch returns false,
        // clicks on these views still work.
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

        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtTask = (TextView) findViewById(R.id.edtTaskName);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        spnStatus = (Spinner) findViewById(R.id.spnstatus);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        lnrgalleryBefore = (LinearLayout) findViewById(R.id.lnrgalleryBefore);
        lnrgalleryAfter = (LinearLayout) findViewById(R.id.lnrgalleryAfter);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        edtNotes = (EditText) findViewById(R.id.edtNotes);
        txtAuthor = findViewById(R.id.txtAuthor);
        txtStartDate = findViewById(R.id.txtStartDate);
        lnrVideogallery = findViewById(R.id.lnrVideogallery);
        imaeVideo = findViewById(R.id.imaeVideo);
        // Must come before setData, which calls spnStatus.setSelection(1) for closed tasks; that
        // call needs the adapter's second entry to exist.
        setCategory();

        setData();


        // This replaces the keyboard-hiding listener attached to btnSwipe above, because a View
        // keeps only one touch listener. Only a right swipe acts; the other three directions are
        // left empty.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                // Posting needs a connection. Without one, the base class alert is shown and no
                // request or progress dialog is started.
                if (isNetworkAvailable()) {
                    postOnServer();
                } else {
                    showAlertDialog();
                }
            }

            public void onSwipeLeft() {
            }

            public void onSwipeBottom() {
            }

        });

        spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position-to-status map. For example, a task loaded with status 5 has position 1
                // selected by setData, so strStatus becomes 5; choosing "In Progress" (position 0)
                // gives 2.
                if (i == 0) {
                    // In Progress..
                    strStatus = 2;
                } else {
                    // Closed..
                    strStatus = 5;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit counts every tile in the after strip, including after images loaded
                // from the server. Two server images plus one new pick already reach 3 and block
                // further picks.
                if (lnrgalleryAfter.getChildCount() < 3) {
                    // From API 30 (above Q) the camera/gallery dialog is used. Older versions open
                    // the cropper activity, whose result comes back under
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        selectImage();
                    } else {
                        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(CrewIssueLogTaskDetailActivity.this);
                    }
                } else {
                        /*
                        When user select 3 images then user click on the attached file we should not allow to select more than 3 images.
                         */
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_attach_validation), Toast.LENGTH_LONG).show();
                }
            }
        });


        imaeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user choose a video from the gallery or record one; both results are
                // handled by the video branch of onActivityResult.
                showPictureDialog();
            }
        });

    }


     /*
     * Loading the BEfore Image From Local....
     */

    private void loadImageformLocal() {

        // Rebuilds the before strip. A tile is inflated and its image requested for every
        // attachment, but only attachments whose file_type contains "before" (any case) and whose
        // video flag is not 1 are added; the other tiles are dropped.
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        lnrgalleryBefore.setVisibility(View.VISIBLE);
        lnrgalleryBefore.removeAllViews();
        // Callers must ensure the attachment list is non-null; setData calls this only when the
        // list has at least one entry.
        for (int i = 0; i < mTask.getAttachments().size(); i++) {
            final View mGalleryView = layoutInflaterAndroid.inflate(R.layout.gallery_item, lnrgalleryBefore, false);


            final ImageView galleryImage = (ImageView) mGalleryView.findViewById(R.id.galleryItem);
            final ImageView imageClose = (ImageView) mGalleryView.findViewById(R.id.imageClose);
            // Server images cannot be removed from this screen, so their close buttons stay
            // hidden.
            imageClose.setVisibility(View.GONE);

            // The image address is the attachment's url prefix joined directly to its file name;
            // for example, url "files/" and file "a.png" give "files/a.png".
            final String fullUrl = mTask.getAttachments().get(i).getUrl() + mTask.getAttachments().get(i).getFile();
            Logger.e("@@@@@@ IMAGE URL : " + fullUrl);
            // Glide decodes the image as a 100x100 bitmap and delivers it to the callbacks below
            // on the main thread. A failed load shows the alert icon in the tile.
            Glide.with(getApplicationContext())
                    .load(fullUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Logger.e("@@@@@@ IMAGE URL : " + "FAIL");
                            // On API 21 and later the drawable comes through ContextCompat; older
                            // versions use the deprecated Resources.getDrawable.
                            if (Build.VERSION.SDK_INT >= 21) {
                                galleryImage.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                            } else {
                                galleryImage.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            // A null bitmap is treated like a failed load and gets the same alert
                            // icon.
                            if (resource != null) {
                                Logger.e("@@@@@@ IMAGE URL : " + "resource != null");
                                galleryImage.setImageBitmap(resource);
                            } else {
                                Logger.e("@@@@@@ IMAGE URL : " + "resource = null");
                                if (Build.VERSION.SDK_INT >= 21) {
                                    galleryImage.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                                } else {
                                    galleryImage.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                                }
                            }
                        }
                    });

            // Setting the image URL as tag
            galleryImage.setTag(fullUrl);
            // The tag keeps the image address on the view itself. postOnServer reads such tags
            // back, but only from tiles in the after strip.
            galleryImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The static flag is set before launching, so a second tap while it is still
                    // set starts no second full-screen viewer.
                    if(!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent mIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        mIntent.putExtra(ImageFullScreenActivity.TAG_URL, fullUrl);
                        if (Build.VERSION.SDK_INT >= 21) {
                            // Animates the tapped tile into the viewer as a shared element named
                            // "profile".
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(CrewIssueLogTaskDetailActivity.this, mGalleryView, "profile");
                            ContextCompat.startActivity(CrewIssueLogTaskDetailActivity.this, mIntent, options.toBundle());
                        } else {
                            startActivity(mIntent);
                        }
                    }
                }
            });
            String flag = mTask.getAttachments().get(i).getFile_type();

            // Evaluates to "before". Because contains is used, a file_type such as "BEFORE_PHOTO"
            // also matches once lowercased.
            String tmp = "Before".toLowerCase();
            if (flag.toLowerCase().contains(tmp) && mTask.getAttachments().get(i).getVideo() != 1) {
                lnrgalleryBefore.addView(mGalleryView);
            }
        }

        // Collapses the strip when no attachment qualified, so no empty gap is left.
        removeSpaceBefore();
    }

    /*
     * Loading the After images of the task...
     */
    private void loadImageformLocalAfter() {

        // Same rebuild as loadImageformLocal, but for file_type containing "after". These tiles
        // keep their close buttons hidden, and setDataAndFinish relies on that to skip server
        // images when it appends new local ones.
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        lnrgalleryAfter.setVisibility(View.VISIBLE);
        lnrgalleryAfter.removeAllViews();
        for (int i = 0; i < mTask.getAttachments().size(); i++) {
            final View mGalleryView = layoutInflaterAndroid.inflate(R.layout.gallery_item, lnrgalleryAfter, false);


            final ImageView galleryImage = (ImageView) mGalleryView.findViewById(R.id.galleryItem);
            final ImageView imageClose = (ImageView) mGalleryView.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.GONE);

            final String fullUrl = mTask.getAttachments().get(i).getUrl() + mTask.getAttachments().get(i).getFile();

            Glide.with(getApplicationContext())
                    .load(fullUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Logger.e("@@@@@@ IMAGE URL : " + "FAIL");
                            if (Build.VERSION.SDK_INT >= 21) {
                                galleryImage.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                            } else {
                                galleryImage.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            // Unlike the before strip, the delivered bitmap is set here without a
                            // null check.
                            galleryImage.setImageBitmap(resource);
                        }
                    });

            // Setting the image URL as tag
            galleryImage.setTag(fullUrl);
            galleryImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent mIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        mIntent.putExtra(ImageFullScreenActivity.TAG_URL, fullUrl);
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(CrewIssueLogTaskDetailActivity.this, mGalleryView, "profile");
                            ContextCompat.startActivity(CrewIssueLogTaskDetailActivity.this, mIntent, options.toBundle());
                        } else {
                            startActivity(mIntent);
                        }
                    }
                }
            });
            String flag = mTask.getAttachments().get(i).getFile_type();

            String tmp = "After".toLowerCase();
            if (flag.toLowerCase().contains(tmp) && mTask.getAttachments().get(i).getVideo() != 1) {
                lnrgalleryAfter.addView(mGalleryView);
            }
        }

        removeSpaceAfter();
    }

    /**
     * Sends the update. The progress dialog shown here is dismissed in each callback branch, or by
     * createIssueVideo when a video upload follows.
     */
    private void postOnServer() {
        showProgressDialog();
        ArrayList<ImageModel> mAttachList = new ArrayList<>();
        ImageView galleryImage;

        // Reads the tag of every after tile: server URLs from loadImageformLocalAfter and local
        // paths from setGallery. The casts expect gallery_item to have a RelativeLayout root with
        // the image view as its first child.
        for (int i = 0; i < lnrgalleryAfter.getChildCount(); i++) {
            galleryImage = (ImageView) ((RelativeLayout) lnrgalleryAfter.getChildAt(i)).getChildAt(0);
            ImageModel model = new ImageModel();
            model.setImage(galleryImage.getTag().toString());
            Logger.e("@@@@@@@ childcount" + galleryImage.getTag());
            mAttachList.add(model);
        }


        // The request carries exactly one IssueModelNew, identified by the task id, inside its
        // issues list.
        RequestIssueLogUpdate mRequest = new RequestIssueLogUpdate();
        ArrayList<IssueModelNew> mIssueArry = new ArrayList<>();
        IssueModelNew model = new IssueModelNew();
        model.setStatus_id(strStatus);
        model.setId(mTask.getTask_id());
        // The trimmed notes go through MyUtils.replaceNewLineCharInsert, and the same string is
        // sent as both notes and description.
        String replacedString = MyUtils.replaceNewLineCharInsert(edtNotes.getText().toString().trim());
        model.setNotes(replacedString);
        model.setDescription(replacedString);


        ArrayList<DetailModel> modelArrayList = new ArrayList<>();
        DetailModel detailModel = new DetailModel();
        // Adds a single custom field named Reviewer_id whose value is the logged-in user's id,
        // stored as a string.
        detailModel.setId(27);
        detailModel.setName("Reviewer_id");
        detailModel.setValue(String.valueOf(Preferences.getUserId(getApplicationContext())));
        modelArrayList.add(detailModel);
        model.setCustom_fields(modelArrayList);

        ArrayList<ImageModel> mImageModelList = new ArrayList<>();
        // Each collected tag is encoded through MyUtils.getEncodedImage. The type follows the
        // chosen status, not the strip: status 2 labels every image "BEFORE", and status 5 labels
        // them "AFTER".
        for (int i = 0; i < mAttachList.size(); i++) {
            ImageModel mImageModel = new ImageModel();
            mImageModel.setImage(MyUtils.getEncodedImage(mAttachList.get(i).getImage()));
            if (strStatus == 2) {
                mImageModel.setType("Before".toUpperCase());
            } else {
                mImageModel.setType("After".toUpperCase());

            }
            mImageModelList.add(mImageModel);
        }

        model.setImages(mImageModelList);

        mIssueArry.add(model);
        mRequest.setIssues(mIssueArry);

        // The JSON is built only to be logged; Retrofit serializes mRequest itself.
        String json = new Gson().toJson(mRequest);
        Logger.e("@@@@@ mRequestJSON : " + json);

        ArrayList<HeaderData> mHeaderDataList = new ArrayList<>();
        HeaderData mapID = new HeaderData();
        mapID.setKeyName("userid");
        // Sub-organization clients send the supervisor id from the task's custom fields as userid;
        // everyone else sends their own user id.
        if(Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())){
            mapID.setValueName(supervisorId);
        }else{
            mapID.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        }
        mHeaderDataList.add(mapID);

        // A new service is built for each call so that this call's header list is applied.
        VelsaNixAppService mService = ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.crewtasks.example/api/v1/", true, mHeaderDataList);

        Call<LoginResponse> callUpdateTask = mService.updateIssue(mRequest);
        callUpdateTask.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                if (response.isSuccessful()) {
                    LoginResponse errorResponse = response.body();
                    // With a pending video the progress dialog stays open and the server message
                    // is passed on, so it appears only after the upload finishes.
                    if (mImageFile != null) {
                        // Video File Need To Upload....
                        createIssueVideo(mTask.getTask_id(), errorResponse.getMessage());
                    } else {
                        Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        // Close the Progress Dialog....
                        dismissProgressDialog();
                        // Set the Data and refresh the List...
                        setDataAndFinish();
                    }
                } else {
                    dismissProgressDialog();
                    try {
                        Logger.e("@@@@@Unsuccessfull");
                        // A non-empty error body is parsed as a LoginResponse to show its message;
                        // any exception while reading or parsing is caught and only printed.
                        String resErrorBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(resErrorBody)) {
                            Gson gson = new Gson();
                            LoginResponse errorResponse = gson.fromJson(resErrorBody, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A transport failure closes the dialog and only logs the cause, so the user sees
                // no message.
                dismissProgressDialog();
                Logger.e("@@@@@Unsuccessfull" + t.getLocalizedMessage());
            }
        });

    }

    /*
    *   THIS METHOD IS USED TO REMOVE THE SPACE FROM THE VIEW
     */

    private void removeSpaceAfter() {
        // A strip with no tiles is set to GONE so that it takes no space; any tile makes it
        // visible again.
        if (lnrgalleryAfter.getChildCount() > 0) {
            lnrgalleryAfter.setVisibility(View.VISIBLE);
        } else {
            lnrgalleryAfter.setVisibility(View.GONE);
        }
    }

    private void removeSpaceBefore() {
        if (lnrgalleryBefore.getChildCount() > 0) {
            lnrgalleryBefore.setVisibility(View.VISIBLE);
        } else {
            lnrgalleryBefore.setVisibility(View.GONE);
        }
    }

    private void removeVideoSpace() {
        if (lnrVideogallery.getChildCount() > 0) {
            lnrVideogallery.setVisibility(View.VISIBLE);
        } else {
            lnrVideogallery.setVisibility(View.GONE);
        }
    }

    private void selectImage() {
        // The chosen row is matched by comparing its text with the same string resources, so the
        // labels here and in the checks must stay the same.
        final CharSequence[] items = {getString(R.string.lbl_take_photo), getString(R.string.lbl_choose_photo_from_gallery), getString(R.string.alert_txt_cancel_small)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lbl_add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.lbl_take_photo))) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Creates the target file and records imgPath before the camera starts;
                        // the CAMERA_IMAGE_CAPTURE_NORMAL result later reads that path.
                        imgUri = setImageUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, CAMERA_IMAGE_CAPTURE_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals(getString(R.string.lbl_choose_photo_from_gallery))) {
                    try {
                        Intent intent = new Intent();
                        // A chooser over ACTION_GET_CONTENT for any image type; the result returns
                        // under PICK_IMAGE_GALLARY with the content Uri in data.
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"),
                                PICK_IMAGE_GALLARY);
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


    /*
 *  SET THE STATUS LIST OF THE SPINNER...
 */
    private void setCategory() {
        // Builds two entries, "In Progress" and "Close". The spinner listener works from their
        // positions 0 and 1, not from the SpinnerModel ids 1 and 2.
        List<SpinnerModel> mList = new ArrayList<>();
        SpinnerModel model = new SpinnerModel();

        model = new SpinnerModel();
        model.setTitle("In Progress");
        model.setId(1);
        mList.add(model);

        model = new SpinnerModel();
        model.setTitle("Close");
        model.setId(2);
        mList.add(model);

        CustomSpinnerAdapter mAdapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), mList);
        // attaching data adapter to spinner
        spnStatus.setAdapter(mAdapter);
    }

    private void setData() {
        // The number field always shows "1", whatever the task.
        txtNumber.setText(String.valueOf("1"));
        txtTask.setText(mTask.getSubject());
        // Shows "N/A" when the author's name is null or empty. When the author itself is null, the
        // field keeps its layout text.
        if(mTask.getAuthor() != null){
            String mText = mTask.getAuthor().getName();
            txtAuthor.setText((mText != null && !TextUtils.isEmpty(mText)) ? mText.toString() : "N/A" );
        }
        // An empty or null description leaves the notes box as it is.
        if (mTask.getDescription() != null && mTask.getDescription().length() > 0) {
            edtNotes.setText(mTask.getDescription());
        }

        if(mTask.getStart_date() != null){
            String mText = mTask.getStart_date();
            txtStartDate.setText((mText != null && !TextUtils.isEmpty(mText)) ? mText.toString() : "N/A" );
        }
        // Status 5 selects position 1 ("Close"), which in turn sets strStatus to 5 through the
        // listener.
        if(mTask.getStatus().getId() == 5){
            spnStatus.setSelection(1);
        }


        // Field names are compared without regard to case. Only tasktype and supervisor_id are
        // kept; if a name appears twice, the later value wins.
        if (mTask.getCustom_fields() != null) {
            for (int i = 0; i < mTask.getCustom_fields().size(); i++) {
                if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    String mText = mTask.getCustom_fields().get(i).getValue();

                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    String mText = mTask.getCustom_fields().get(i).getValue();

                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                    taskType = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("supervisor_id")) {
                    supervisorId = mTask.getCustom_fields().get(i).getValue();
                }
            }
        }
        // Shows "N/A" when no tasktype field was found or its value was empty.
        txtCategory.setText((taskType != null && !TextUtils.isEmpty(taskType)) ? taskType.toString() : "N/A");

        // The three strips are built only when the task has attachments; otherwise they keep
        // whatever visibility the layout gives them.
        if (mTask.getAttachments() != null && mTask.getAttachments().size() > 0) {
            loadImageformLocal();
            long mStatus = mTask.getStatus().getId();
            // Load The Images as a attachment
            loadImageformLocalAfter();

            setVideoGallery();
        }

        // A closed task becomes read-only: the notes and spinner are disabled, and the swipe,
        // camera and video controls are hidden.
        if (mTask.getStatus().getId() == 5) {
            edtNotes.setEnabled(false);
            btnSwipe.setVisibility(View.GONE);
            imageCamera.setVisibility(View.GONE);
            spnStatus.setEnabled(false);
            imaeVideo.setVisibility(View.GONE);
        }

    }


    /*
     * Called When All data is fill in the For This Task please Notify the particular change in the view...
     * This will refresh the Task without call the Task List API end point...
     */


    private void setDataAndFinish() {
        // Rebuilds the status object from strStatus, so the caller sees 2 "In Progress" or 5
        // "Closed" without fetching the task again.
        DetailModel mStatusModel = new DetailModel();
        if (strStatus == 2) {
            mStatusModel.setId(2);
            mStatusModel.setName("In Progress");
            mStatusModel.setValue("In Progress");
        } else {
            mStatusModel.setId(5);
            mStatusModel.setName("Closed");
            mStatusModel.setValue("Closed");
        }
        mTask.setStatus(mStatusModel);

        // The description is replaced only by non-empty notes; clearing the box keeps the previous
        // description.
        if (edtNotes.getText() != null && edtNotes.getText().toString().trim().length() > 0) {
            mTask.setDescription(edtNotes.getText().toString().trim());
        }


        // mList is the task's own attachment list, so additions change mTask directly. A new list
        // is created only when the task had none.
        List<ImageDataModel> mList = new ArrayList<>();
        ImageView galleryImage;
        mList = mTask.getAttachments();
        for (int i = 0; i < lnrgalleryAfter.getChildCount(); i++) {
            galleryImage = (ImageView) ((RelativeLayout) lnrgalleryAfter.getChildAt(i)).getChildAt(0);
            // Only tiles with a visible close button, which only setGallery creates, are appended.
            // For example, with two server after images and one new pick, the loop visits three
            // tiles, skips two and appends one.
            if (lnrgalleryAfter.getChildAt(i).findViewById(R.id.imageClose).getVisibility() != View.VISIBLE) {
                continue;
            }
            ImageDataModel model = new ImageDataModel();
            // A new entry carries the local file path as its file and an empty url, with file_type
            // "Before" for status 2 and "After" otherwise.
            model.setFile(galleryImage.getTag().toString());
            if (strStatus == 2) {
                model.setFile_type("Before");
            } else {
                model.setFile_type("After");
            }
            model.setUrl("");
            if (mList != null) {
                mList.add(model);
            } else {
                mList = new ArrayList<>();
                mList.add(model);
            }
        }
        mTask.setAttachments(mList);

        Intent mIntent = new Intent();
        // The task travels as a Serializable extra under RESULT_TAG, and the result code is
        // RESULT_OK.
        mIntent.putExtra(RESULT_TAG, mTask);

        setResult(RESULT_OK, mIntent);
        finish();
    }

    /****************************************
     * Adds a picked image to the After gallery.
     * @param mBitmap          - Thumbnail of the image
     * @param FILE_PATH        - Local path of the image
     ****************************************/

    private void setGallery(Bitmap mBitmap, final String FILE_PATH) {
        // Adds a newly picked image to the after strip with its close button visible. The visible
        // button marks the tile as local for setDataAndFinish and createIssueVideo.
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(CrewIssueLogTaskDetailActivity.this);
        final View mGalleryView = layoutInflaterAndroid.inflate(R.layout.gallery_item, lnrgalleryAfter, false);

        ImageView galleryImage = (ImageView) mGalleryView.findViewById(R.id.galleryItem);
        ImageView imageClose = (ImageView) mGalleryView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);

        galleryImage.setImageBitmap(mBitmap);

        // Setting the file path as tag
        galleryImage.setTag(FILE_PATH);
        imageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing the tile also frees one of the three slots checked when the camera icon
                // is clicked.
                if (imageCamera.isEnabled()) {
                    lnrgalleryAfter.removeView(mGalleryView);
                    lnrgalleryAfter.invalidate();
                    removeSpaceAfter();
                }
            }
        });

        galleryImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The viewer gets the local file path instead of a server URL.
                if(!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent mIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                    mIntent.putExtra(ImageFullScreenActivity.TAG_URL, FILE_PATH);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(CrewIssueLogTaskDetailActivity.this, mGalleryView, "profile");
                        ContextCompat.startActivity(CrewIssueLogTaskDetailActivity.this, mIntent, options.toBundle());
                    } else {
                        startActivity(mIntent);
                    }
                }
            }
        });

        lnrgalleryAfter.addView(mGalleryView);
        removeSpaceAfter();

    }

    /*
     * Shows the video attachments of the task; a video can be played or deleted on the server.
     */
    private void setVideoGallery() {
        // Rebuilds the video strip from attachments whose video flag is 1. Their close buttons
        // show unless the task is closed (status 5).
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        lnrVideogallery.removeAllViews();
        for (int i = 0; i < mTask.getAttachments().size(); i++) {
            if (mTask.getAttachments().get(i).getVideo() == 1) {
                // lnrgalleryAfter is passed only to supply layout params; attachToRoot is false,
                // and the tile is added to lnrVideogallery further down.
                final View mGalleryView = layoutInflaterAndroid.inflate(R.layout.gallery_item, lnrgalleryAfter, false);

                ImageView galleryImage = (ImageView) mGalleryView.findViewById(R.id.galleryItem);
                ImageView imageClose = (ImageView) mGalleryView.findViewById(R.id.imageClose);
                if (mTask.getStatus().getId() == 5) {
                    imageClose.setVisibility(View.GONE);
                } else {
                    imageClose.setVisibility(View.VISIBLE);
                }

                final String videoUrl = mTask.getAttachments().get(i).getUrl() + mTask.getAttachments().get(i).getFile();
                try {
                    // Each tile starts its own background task to grab a frame from the remote
                    // video as its thumbnail.
                    new DownloadImagesTask(videoUrl).execute(new ImageView[]{galleryImage});
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                galleryImage.setTag(videoUrl);
                galleryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback streams the remote URL, so it needs a connection; without one
                        // the base alert is shown.
                        if (isNetworkAvailable()) {
                            Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                            intent.putExtra(VideoPlayerActivity.TAG_VIDEO, videoUrl);
                            startActivity(intent);
                        } else {
                            showAlertDialog();
                        }
                    }
                });

                // Captures the attachment itself for the delete dialog and its callback: an index
                // would point at another entry once an earlier video has been removed.
                final ImageDataModel attachment = mTask.getAttachments().get(i);
                imageClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.e("FILE : " + attachment.getUrl()
                                + " - " + attachment.getFile()
                                + " - Video TYpe : " + attachment.getVideo()
                                + " - " + attachment.getTask_id());
                        AlertDialog.Builder builder = new AlertDialog.Builder(CrewIssueLogTaskDetailActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.lbl_delete_video));
                        builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestTaskImageDelete mRequest = new RequestTaskImageDelete();
                                mRequest.setTask_id(mTask.getTask_id());
                                // The request object is filled but not passed to taskVideoDelete;
                                // the id travels in the attachment_id header below.
                                mRequest.setVideo_attachment_id(attachment.getTask_id());
                                showProgressDialog();

                                ArrayList<HeaderData> mHeaderDataList = new ArrayList<>();
                                HeaderData mapID = new HeaderData();
                                mapID.setKeyName("attachment_id");
                                // The header value comes from the attachment's getTask_id().
                                // createIssueVideo stores a new upload's attachment id in that
                                // same field.
                                mapID.setValueName(String.valueOf(attachment.getTask_id()));
                                mHeaderDataList.add(mapID);
                                Logger.e("@@@@@ mRequestJSON :attachment_id " + new Gson().toJson(mHeaderDataList));

                                // A new service is built so that the attachment_id header is
                                // applied to this call.
                                VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.crewtasks.example/api/v1/", true, mHeaderDataList);
                                Call<ErrorResponse> callDeleteVideo = mService.taskVideoDelete();
                                callDeleteVideo.enqueue(new Callback<ErrorResponse>() {
                                    @Override
                                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                        dismissProgressDialog();
                                        // On success the entry is removed from mTask's own list,
                                        // the tile is removed and the strip collapsed if empty.
                                        // The flag is then set so that leaving the screen returns
                                        // the changed task.
                                        if (response.isSuccessful()) {
                                            mTask.getAttachments().remove(attachment);
                                            lnrVideogallery.removeView(mGalleryView);
                                            removeVideoSpace();
                                            isServerVideoDelete = true;
                                            ErrorResponse mResponse = response.body();
                                            Toast.makeText(VelsaNixApp.getAppContext(), mResponse.getRes(), Toast.LENGTH_LONG).show();
                                        } else if (Constant.mErrorCode.contains(response.code())) {
                                            handleErrorCode();
                                        } else {
                                            try {
                                                Logger.e("@@@Unsuccessfull");
                                                String resErrorBody = response.errorBody().string();
                                                if (!TextUtils.isEmpty(resErrorBody)) {
                                                    Toast.makeText(VelsaNixApp.getAppContext(), resErrorBody, Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                        // Any transport failure is reported as no internet
                                        // connection.
                                        Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
                lnrVideogallery.setVisibility(View.VISIBLE);
                lnrVideogallery.addView(mGalleryView);
            }
        }
        // Collapses the strip when no attachment was a video.
        removeVideoSpace();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions from any branch are caught and only printed, so a failed pick leaves the
        // screen as it was.
        try {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // Cropper result: the returned Uri is turned into a file path through
                // FilePickUtils.getSmartFilePath before its size is checked.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // GET THE PATH OF THE IMAGE FORM THE URI...
                    String IMAGE_URI_PATH = FilePickUtils.getSmartFilePath(getApplicationContext(), result.getUri());

                    if (IMAGE_URI_PATH != null) {
                        if (IMAGE_URI_PATH != null && !TextUtils.isEmpty(IMAGE_URI_PATH)) {
                            File FILE_IMG = new File(IMAGE_URI_PATH);
                            if (FILE_IMG.isFile()) {
                                /*
                                 * GET THE FILE SIZE AND MAKE SURE THAT THE FILED SIZE MUST BE UNDER 200KB.
                                 */
                                double FILE_SIZE = FILE_IMG.length() / 1024;
                                Logger.e("@@@ Image Camera : " + FILE_SIZE + " @@ " + FILE_IMG.getAbsolutePath());

                                // The size is in whole KiB from integer division done before
                                // widening to double. For example, 204,799 bytes gives 199 and is
                                // accepted as is, while 204,800 gives 200 and is resized.
                                if (FILE_SIZE < 200) {
                                    // The tile appears only when Glide delivers the 100x100
                                    // bitmap, so setGallery runs later than this branch.
                                    imageUrl = IMAGE_URI_PATH;
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + IMAGE_URI_PATH)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {

                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                    setGallery(resource, IMAGE_URI_PATH);
                                                }
                                            });
                                } else {

                                /*
                                 * WE NEED TO RESIZE THE IMAGE IF THE IMAGE IS 200KB OR MORE OTHRE WISE WE WILL DISPLAY A ERROR MESSAGE....
								 * HERE WIDTH AND HEIGHT ARE 576 AND 486 RESPECTIVELY...
								 */

                                    Bitmap resizeBitmap = FilePickUtils.resizeBitMapImage(IMAGE_URI_PATH, 576, 486);
                                    // The resized bitmap is saved as a new file, whose size is
                                    // checked again. If it is still 200 KiB or more, only a
                                    // message is shown and no tile is added.
                                    String FILE_PATH = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), resizeBitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + FILE_PATH);
                                    FILE_IMG = new File(FILE_PATH);
                                    if (FILE_IMG.isFile()) {
                                        FILE_SIZE = FILE_IMG.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + FILE_SIZE);
                                        if (FILE_SIZE < 200) {
                                            final String IMAGE_PATH = FILE_PATH;
                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + FILE_PATH)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {

                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                            setGallery(resource, IMAGE_PATH);
                                                        }
                                                    });
                                            // imageUrl is changed only when the resized copy was
                                            // accepted.
                                            imageUrl = FILE_PATH;
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    } else {
                                        // A saved path that is not a regular file is reported as
                                        // an invalid gallery path.
                                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // The cropper's error is appended to the failure message.
                    Toast.makeText(this, getString(R.string.lbl_cropping_failed) + result.getError(), Toast.LENGTH_LONG).show();
                }

            } else if ((requestCode == REQUEST_TAKE_GALLERY_VIDEO || requestCode == REQUEST_TAKE_CAMARE_VIDEO)
                    && resultCode == Activity.RESULT_OK && data != null) {
                // Results from both gallery and camera video arrive here. The Uri is resolved to a
                // file path through the MediaStore DATA column in getPath, and a null path ends
                // handling with a message.
                Uri selectedVideoUri = data.getData();
                String mPath = getPath(selectedVideoUri);
                if (mPath == null) {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_SHORT).show();
                    return;
                }
                File videoFile = new File(mPath);
                Logger.e("File Name " + videoFile.getName());
                // Only names ending in ".mp4", lowercase, are accepted.
                if (videoFile.getName().endsWith(".mp4")) {
                    // The size is in whole MiB, rounded down. 53,477,375 bytes gives 50 and
                    // passes; 53,477,376 bytes gives 51 and is refused.
                    long status = (videoFile.length() / 1024) / 1024;
                    if (status <= 50) {
                        // The accepted file replaces any earlier pending video and is uploaded
                        // after the next successful postOnServer.
                        mImageFile = videoFile;
                        // This overload clears the whole strip first, so one local video tile
                        // replaces every tile shown before.
                        setVideoGallery(mPath);
                    } else {
                        Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_video_validation), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_select_mp4), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {
                // The camera app has written the photo into the file recorded by setImageUri,
                // which getImagePath returns here.
                File FILE_IMG = new File(getImagePath());
                if (FILE_IMG.isFile()) {
                    // Runs on the captured file before its size is read.
                    getRightAngleImage(getImagePath());
                      /*
                      *   IF THE FILE SIZE IS MORE THEN 200Kb THEN RESIZE THE IMAGE.
                        */
                    double FILE_SIZE = FILE_IMG.length() / 1024;
                    // Same 200 KiB rule as in the cropper branch, measured in whole KiB.
                    if (FILE_SIZE < 200) {
                        imageUrl = getImagePath();
                        Glide.with(getApplicationContext())
                                .load("file:///" + getImagePath())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100, 100) {

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                        setGallery(resource, getImagePath());
                                    }
                                });
                    } else {

                    /*
                     *  WHEN OUR FILE IS 200KB OR BIGGER THEN WE MUST RESIZE THE IMAGE..
					 */
                        Bitmap resizeBitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        // Same resize to 576x486 and save as in the cropper branch; an oversized
                        // result shows the camera size message.
                        String FILE_PATH = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), resizeBitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + FILE_PATH);
                        FILE_IMG = new File(FILE_PATH);
                        if (FILE_IMG.isFile()) {
                            FILE_SIZE = FILE_IMG.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + FILE_SIZE);
                            if (FILE_SIZE < 200) {
                                final String IMAGE_PATH = FILE_PATH;
                                Glide.with(getApplicationContext())
                                        .load("file:///" + FILE_PATH)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {

                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                setGallery(resource, IMAGE_PATH);
                                            }
                                        });
                                // imageUrl points to the resized copy only when it was accepted.
                                imageUrl = FILE_PATH;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && data != null) {

                // Gallery pick: a null Uri in the result ends handling silently.
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                /*
                * FIRST GET THE PATH OF THE FILE...
				*/
                    String IMAGE_URI_PATH = FilePickUtils.getSmartFilePath(getApplicationContext(), selectedImage);
                    String IMAGE_PATH_MSG = "Image Path : " + IMAGE_URI_PATH;
                    String mLogMessage = "@@@" + IMAGE_URI_PATH;

                try {

                    // A path that is null or empty shows the invalid-path message. A path that is
                    // not a regular file ends silently.
                    if (IMAGE_URI_PATH != null && !TextUtils.isEmpty(IMAGE_URI_PATH)) {
                        File FILE_IMG = new File(IMAGE_URI_PATH);
                        if (FILE_IMG.isFile()) {
                            /*
                             * WE HAVE TO FIRST CHECK THE FILE SIZE IS LESS THEN 200KB.
                             */
                            double FILE_SIZE = FILE_IMG.length() / 1024;
                            if (FILE_SIZE < 200) {
                                final String IMAGE_PATH = IMAGE_URI_PATH;
                                Glide.with(getApplicationContext())
                                        .load("file:///" + IMAGE_URI_PATH)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {

                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                setGallery(resource, IMAGE_PATH);
                                            }
                                        });
                                imageUrl = IMAGE_URI_PATH;
                            } else {
                                /*
                                 * SINCE THE FILE SIZE IS 200KB OR MORE WE HAVE TO RESISE THE IMAGE HERE WIDTH IS 576 AND HIGHT IS 486.
                                 */

                                Bitmap resizeBitmap = FilePickUtils.resizeBitMapImage(IMAGE_URI_PATH, 576, 486);
                                // The resized copy is checked against the same 200 KiB rule; when
                                // it is still too large, the gallery size message is shown.
                                String FILE_PATH = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), resizeBitmap, false);
                                Logger.e("@@@ IMAGE PATH : " + FILE_PATH);
                                FILE_IMG = new File(FILE_PATH);
                                if (FILE_IMG.isFile()) {
                                    FILE_SIZE = FILE_IMG.length() / 1024;
                                    Logger.e("@@@ FILe SIZE : " + FILE_SIZE);
                                    if (FILE_SIZE < 200) {
                                        final String IMAGE_PATH = FILE_PATH;
                                        Glide.with(getApplicationContext())
                                                .load("file:///" + FILE_PATH)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {

                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                        setGallery(resource, IMAGE_PATH);
                                                    }
                                                });
                                        imageUrl = FILE_PATH;
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_gallery_validation), Toast.LENGTH_LONG).show();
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
            } else {
                // Results that no branch handles go to the superclass so that other handlers can
                // receive them.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override

    public void onBackPressed() {
        // Closes the keyboard before leaving.
        hideKeybord();
        // If a video was deleted on the server, hand the updated task back to the caller.
        if (isServerVideoDelete) {
            setDataAndFinish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // actionBar from the base class sets up the toolbar, so it must run after setContentView
        // and before the toolbar is used.
        setContentView(R.layout.activity_issue_details);
        actionBar("");
        // The toolbar arrow goes through onBackPressed, so a server-side video delete returns the
        // task on this path as well.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The task must be read before initView, because setData uses it at once.
        mTask = (TaskDetailModel) getIntent().getExtras().getSerializable(TAG_DATA);
        initView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on any touch of a registered view; returning false leaves the event
        // for the view's own handling.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called for touches that no view consumed; hides the keyboard and returns true to mark
        // the event as used.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return true;

    }


    public Uri setImageUri() {
        Uri imgUri;
        // Store image in the app's pictures folder
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // The name uses the current time in milliseconds, so captures taken in different
        // milliseconds get separate files.
        File file = new File(storageDir, "image_" + System.currentTimeMillis() + ".png");
        // The camera is another app, so it gets a content URI from the FileProvider declared in
        // the manifest; a file URI is refused by the platform.
        imgUri = FileProvider.getUriForFile(getApplicationContext(), "com.velsanix.pro", file);
        // The absolute path is kept because the camera result reports nothing about the file;
        // getImagePath reads it back.
        this.imgPath = file.getAbsolutePath();
        return imgUri;
    }

    public String getImagePath() {
        return imgPath;
    }

    private void showPictureDialog() {
        // Row 0 picks a video from the gallery and row 1 records one; both results reach
        // onActivityResult.
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getString(R.string.lbl_select_video));
        String[] pictureDialogItems = {getString(R.string.lbl_take_gallery), getString(R.string.lbl_take_video)};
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
        // No output Uri is passed, so the recorded video's Uri comes back in the result intent's
        // data.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, REQUEST_TAKE_CAMARE_VIDEO);
    }

    public void chooseVideoFromGallary() {
        // Picks from the shared video collection; the returned Uri is resolved with getPath.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_TAKE_GALLERY_VIDEO);
    }

    /**
     * Queries the MediaStore DATA column for the Uri and returns the first row's value. It returns
     * null only when the query gives no cursor, and the finally block closes the cursor on every
     * path.
     */
    public String getPath(Uri uri) {

        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else {
            return null;
        }
    }


    /**
     * Loads a video thumbnail away from the main thread: the URL comes in the constructor and the
     * target ImageView as the execute argument.
     */
    public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

        private ImageView imageView = null;
        private String imageURL = "";

        public DownloadImagesTask(String imageURL) {
            this.imageURL = imageURL;
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {

            // The view is stored during doInBackground and read in onPostExecute; AsyncTask makes
            // field writes in doInBackground visible to onPostExecute.
            this.imageView = imageViews[0];

            // Grab a frame of the video as its thumbnail
            try {
                // Any exception or error while grabbing the frame is printed, and null is
                // returned.
                return MyUtils.retriveVideoFrameFromVideo(imageURL);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null frame leaves the tile's image unchanged. Otherwise the frame is scaled to
            // 240x240 with filtering off, without keeping its aspect ratio.
            if (result != null) {
                Bitmap resized = Bitmap.createScaledBitmap(result, 240, 240, false);
                imageView.setImageBitmap(resized);
            }
        }
    }

    /**
     * Shows the single pending local video. Glide draws a thumbnail at 0.1 of full size from the
     * file path, and the close button is always visible.
     */
    private void setVideoGallery(String mPath) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        lnrVideogallery.removeAllViews();
        final View mGalleryView = inflater.inflate(R.layout.gallery_item, lnrVideogallery, false);

        ImageView galleryImage = (ImageView) mGalleryView.findViewById(R.id.galleryItem);
        ImageView imageClose = (ImageView) mGalleryView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .load(mPath)
                .thumbnail(0.1f)
                .into(galleryImage);

        galleryImage.setTag(mPath);
        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    intent.putExtra(VideoPlayerActivity.TAG_VIDEO, "file:///" + mPath);
                    startActivity(intent);
                } else {
                    showAlertDialog();
                }
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing mImageFile means the next successful postOnServer finishes without
                // uploading a video.
                if (imageCamera.isEnabled()) {
                    mImageFile = null;
                    lnrVideogallery.removeView(mGalleryView);
                    lnrVideogallery.invalidate();
                    removeVideoSpace();
                }
            }
        });
        lnrVideogallery.addView(mGalleryView);
        removeVideoSpace();
    }

    /**
     * Called only from postOnServer's success branch while the progress dialog is still showing.
     * str is the update's server message, shown once the upload succeeds.
     */
    public void createIssueVideo(long taskId, final String str) {
        ArrayList<HeaderData> mHeaderDataList = new ArrayList<>();
        HeaderData mapID = new HeaderData();
        // The target task is passed as a task_id header, not in the multipart body.
        mapID.setKeyName("task_id");
        mapID.setValueName(String.valueOf(taskId));
        mHeaderDataList.add(mapID);

        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.crewtasks.example/api/v1/", true, mHeaderDataList);

        // Passing the video File..
        File file = new File(mImageFile.getPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("video/*"), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", mImageFile.getName(), requestBody);


        Call<IssueLogResponse> callCreateTaskVideo = mService.uploadCreateIssueVideo(fileToUpload);
        callCreateTaskVideo.enqueue(new Callback<IssueLogResponse>() {
            @Override
            public void onResponse(Call<IssueLogResponse> call, Response<IssueLogResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
                    IssueLogResponse mResponse = response.body();
                    String json = new Gson().toJson(mResponse);
                    Logger.e("@@@@@ mRequestJSON :attachment_id " + json);
                    // Create a Task Detail Model And Refresh the Data...

                    DetailModel mStatusModel = new DetailModel();
                    // Builds the same status object as setDataAndFinish, so the caller sees the
                    // task in its new state.
                    if (strStatus == 2) {
                        mStatusModel.setId(2);
                        mStatusModel.setName("In Progress");
                        mStatusModel.setValue("In Progress");
                    } else {
                        mStatusModel.setId(5);
                        mStatusModel.setName("Closed");
                        mStatusModel.setValue("Closed");
                    }
                    mTask.setStatus(mStatusModel);

                    // As in setDataAndFinish, empty notes keep the old description.
                    if (edtNotes.getText() != null && edtNotes.getText().toString().trim().length() > 0) {
                        mTask.setDescription(edtNotes.getText().toString().trim());
                    }

                    List<ImageDataModel> mList = new ArrayList<>();
                    ImageView galleryImage;
                    mList = mTask.getAttachments();
                    if (mList != null && mList.size() > 0) {
                        // Removes every existing video entry from the task's own list; j--
                        // rechecks the index after the shift. For [img, vid, vid], j=1 removes the
                        // first vid, j returns to 1, and the second vid is removed next.
                        for (int j = 0; j < mList.size(); j++) {
                            long mVideo = mList.get(j).getVideo();
                            if (mVideo == 1) {
                                mList.remove(j);
                                j--;
                            }
                        }
                    }

                    // After gallery items are appended as in setDataAndFinish. mList is the task's
                    // own list, and when it is null a new list is created below.
                    for (int i = 0; i < lnrgalleryAfter.getChildCount(); i++) {
                        galleryImage = (ImageView) ((RelativeLayout) lnrgalleryAfter.getChildAt(i)).getChildAt(0);
                        if (lnrgalleryAfter.getChildAt(i).findViewById(R.id.imageClose).getVisibility() != View.VISIBLE) {
                            continue;
                        }
                        ImageDataModel model = new ImageDataModel();
                        model.setFile(galleryImage.getTag().toString());
                        if (strStatus == 2) {
                            model.setFile_type("Before");
                        } else {
                            model.setFile_type("After");
                        }
                        model.setUrl("");
                        if (mList != null) {
                            mList.add(model);
                        } else {
                            mList = new ArrayList<>();
                            mList.add(model);
                        }
                    }
                    // Adding New Object to List...
                    ImageDataModel model = new ImageDataModel();
                    // The new video entry stores the server's attachment id through setTask_id,
                    // the field the delete dialog later sends as attachment_id.
                    model.setTask_id(mResponse.getAttachmentId());
                    if (strStatus == 2) {
                        model.setFile_type("Before");
                    } else {
                        model.setFile_type("After");
                    }
                    model.setFile("file:///" +mImageFile.getAbsolutePath());
                    model.setUrl("");
                    model.setVideo(1);
                    if (mList != null) {
                        mList.add(model);
                    } else {
                        mList = new ArrayList<>();
                        mList.add(model);
                    }
                    // Sets the possibly new list back on the task, then returns it under
                    // RESULT_TAG and closes the screen, as setDataAndFinish does.
                    mTask.setAttachments(mList);

                    Intent mIntent = new Intent();
                    mIntent.putExtra(RESULT_TAG, mTask);
                    setResult(RESULT_OK, mIntent);
                    finish();
                } else {
                    // Remove Loadin bar  ...
                    dismissProgressDialog();

                    // A 404 gets a fixed "video not uploaded" message. Other failures show the
                    // message parsed from the error body, and parse errors are only printed.
                    if (response.code() == 404) {
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_video_not_upload), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@@@Unsuccessfull");
                            String resErrorBody = response.errorBody().string();
                            if (!TextUtils.isEmpty(resErrorBody)) {
                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(resErrorBody, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<IssueLogResponse> call, Throwable t) {
                dismissProgressDialog();

                // A transport failure during upload shows a server error message. The issue update
                // already sent by postOnServer is not undone.
                Toast.makeText(getApplicationContext(), getString(R.string.msg_server_error_whien_upload_video), Toast.LENGTH_LONG).show();
                Logger.e("@@ Failed Video");
            }
        });
    }

}
