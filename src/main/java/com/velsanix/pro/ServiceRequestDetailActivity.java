/*
 * Shows one service request in read-only form and lets the user accept or reject it. onCreate
 * reads the AdminServiceRequestModel passed under TAG_DATA, and initView then binds the views and
 * starts the detail request keyed by the model's issue id. A successful response is stored in
 * mResponse and drives setData, which fills the text fields, collects custom field values into
 * shared string fields and starts two category-name lookups that read those fields. The same
 * response fills an image strip and a video strip. The accept and reject buttons stay inert until
 * both mTaskInfo and mResponse are set; each confirms in a dialog, posts the decision, returns
 * RESULT_OK with the model and finishes.
 */
package com.velsanix.pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.AdminServiceRequestModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceRequestDetailActivity extends BaseActivity implements View.OnTouchListener {
    public static String RESULT_TAG = "MYSAMPLE";
    public static String TAG_NUMBER = "TaskNumber";
    /**
     * Intent extra key with two uses: onCreate reads the incoming AdminServiceRequestModel under
     * it, and the accept and reject handlers put the same model back under it in the result
     * intent.
     */
    public static String TAG_DATA = "DataClass";
    public static String TAG_TASK_TYPE = "supertask";
    /**
     * Bound in initView. txtNumber and txtAfterJob are hidden there, so setData's writes to
     * txtNumber never show.
     */
    private TextView txtNumber, txtTask, txtCategory, txtBeforeJob, txtAfterJob, txtStartDate, txtAuthor, txtStatus, txtTitle, txtRequestType,
            txtWorkorderCategory, txtWorkorderSubCategory;
    private EditText edtNotes;
    private LinearLayout lnrAccept, lnrRejected, lnrRequestType, linWorkorderCategory, linWorkorderSubCategory;
    private LinearLayout lnrgalleryBefore, lnrgalleryAfter, lnrVideogallery;
    private ImageView imageCamera, imaeVideo;
    private View divider_requestType;
    /**
     * Filled by setData from matching custom fields. While empty they fall back to "N/A" or
     * "Cleaning" in the display. categoryId and subCategoryId are also read later by the lookup
     * callbacks to pick the matching name.
     */
    String taskType = "", startTimestamp = "", requestType = "", categoryId = "", subCategoryId = "";
    /**
     * Model from the launching intent. It stays null if the extra is missing or of another type,
     * because onCreate swallows that exception. Its issue id keys the detail, accept and reject
     * requests.
     */
    private AdminServiceRequestModel mTaskInfo;
    /**
     * Set only when the detail request succeeds. The accept and reject click handlers require it
     * to be non-null, so neither action can start before details have loaded.
     */
    private SuperTaskDetailResponse mResponse;
    private String imageUrl = "";

    /**
     * Pulls one frame from a video URL on a background thread with
     * MyUtils.retriveVideoFrameFromVideo, then shows a scaled copy in the ImageView passed to
     * execute. As an inner class it can run onPostExecute against this activity's views.
     */
    public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {
        private ImageView imageView = null;
        private String imageURL = "";

        public DownloadImagesTask(String url) {
            this.imageURL = url;
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // Only the first ImageView passed to execute is used. It is kept so that
            // onPostExecute, which runs on the UI thread, can draw into it.
            this.imageView = imageViews[0];
            // Both Exception and any other Throwable are caught, so every failure ends as a null
            // result and the tile keeps whatever image the layout gave it.
            try {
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
            if (result != null) {
                // The frame is forced to 240x240 whatever its shape, and filtering is off. A
                // 1920x1080 frame therefore becomes a stretched 240x240 square.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(result, 240, 240, false);
                imageView.setImageBitmap(resizedBitmap);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_request_list_detail);
        actionBar("");
        // Any failure while reading the extra, such as missing extras or a wrong type, is caught
        // and logged. mTaskInfo then stays null.
        try {
            mTaskInfo = (AdminServiceRequestModel) getIntent().getExtras().getSerializable(TAG_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must follow setContentView, because initView looks up views in that layout and also
        // starts the network request.
        initView();
    }


    /**
     * Binds the views, picks which category rows to show from the facility-ops preference, adapts
     * the shared layout's labels, starts the detail fetch and wires the two action buttons.
     */
    private void initView() {
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtTask = (TextView) findViewById(R.id.edtTaskName);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtWorkorderCategory = (TextView) findViewById(R.id.txtWorkorderCategory);
        txtWorkorderSubCategory = (TextView) findViewById(R.id.txtWorkorderSubCategory);
        linWorkorderCategory = (LinearLayout) findViewById(R.id.linWorkorderCategory);
        linWorkorderSubCategory = (LinearLayout) findViewById(R.id.linWorkorderSubCategory);
        lnrgalleryBefore = (LinearLayout) findViewById(R.id.lnrgalleryBefore);
        lnrgalleryAfter = (LinearLayout) findViewById(R.id.lnrgalleryAfter);
        lnrVideogallery = (LinearLayout) findViewById(R.id.lnrVideogallery);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        imaeVideo = (ImageView) findViewById(R.id.imaeVideo);
        edtNotes = (EditText) findViewById(R.id.edtNotes);
        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtRequestType = (TextView) findViewById(R.id.txtRequestType);

        txtBeforeJob = (TextView) findViewById(R.id.txtBeforeJob);
        txtAfterJob = (TextView) findViewById(R.id.txtAfterJob);
        lnrAccept = (LinearLayout) findViewById(R.id.lnrAccept);
        lnrRejected = (LinearLayout) findViewById(R.id.lnrRejected);
        lnrRequestType = (LinearLayout) findViewById(R.id.lnrRequestType);
        divider_requestType = (View) findViewById(R.id.divider_requestType);

        // Facility-ops users see the work-order category and sub-category rows in place of the
        // request-type row. setData fills all three either way, and visibility alone decides which
        // ones appear.
        if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
            linWorkorderCategory.setVisibility(View.VISIBLE);
            linWorkorderSubCategory.setVisibility(View.VISIBLE);
            lnrRequestType.setVisibility(View.GONE);
            divider_requestType.setVisibility(View.GONE);
        } else {
            linWorkorderCategory.setVisibility(View.GONE);
            linWorkorderSubCategory.setVisibility(View.GONE);
            lnrRequestType.setVisibility(View.VISIBLE);
            divider_requestType.setVisibility(View.VISIBLE);
        }

        // The layout is shared with a task detail screen. Here the number and the after-job label
        // are hidden, and the before-job label is retitled as the images heading.
        txtNumber.setVisibility(View.GONE);
        txtAfterJob.setVisibility(View.GONE);
        txtBeforeJob.setText(getString(R.string.lbl_images));
        txtTitle.setText(getString(R.string.lbl_activity_task_detail));
        // The listeners below are attached after the request is sent. That order is harmless,
        // because a click does nothing until mResponse arrives.
        getWebServiceData();

        lnrAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks keep the button inert until the model came in with the intent and
                // the detail request has succeeded.
                if (mTaskInfo != null && mResponse != null)
                    showAcceptAlertDialog();

            }
        });


        lnrRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTaskInfo != null && mResponse != null)
                    showRejectAlertDialog();
            }
        });


    }

    /**
     * Asks for confirmation before accepting. Yes calls acceptWebService, and No only dismisses.
     * Because the dialog is cancelable, back or an outside tap also closes it with no request
     * sent.
     */
    private void showAcceptAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceRequestDetailActivity.this);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.msg_service_request_accept));
        builder.setPositiveButton(getString(R.string.action_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptWebService();

                    }
                });
        builder.setNegativeButton(getString(R.string.action_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Same confirmation flow as accept, but Yes calls rejectWebService.
     */
    private void showRejectAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceRequestDetailActivity.this);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.msg_service_request_reject));
        builder.setPositiveButton(getString(R.string.action_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rejectWebService();

                    }
                });
        builder.setNegativeButton(getString(R.string.action_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }


    /**
     * Fetches the request details for mTaskInfo's issue id. The id is passed as a key/value
     * HeaderData pair to ServiceGenerator along with the base address, and a progress dialog shows
     * until a callback arrives.
     */
    private void getWebServiceData() {
        showProgressDialog();
        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("issue_id");
        data.setValueName(String.valueOf(mTaskInfo.getIssueId()));
        mRequest.add(data);

        VelsaNixAppService taskDetail = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://api.example/api/v1/", true, mRequest);
        Call<SuperTaskDetailResponse> call = taskDetail.getSuperTaskDetail();
        call.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                // Once the user has left the screen, the response is ignored, so no views of a
                // finishing activity are touched.
                if (isFinishing())
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    mResponse = response.body();
                    Logger.e("@@@Successfull");
                    // Issues and attachments are handled separately. Attachments are handed to
                    // both the image and the video builders, which split the same list on the
                    // video flag.
                    if (mResponse.getIssues() != null)
                        setData(mResponse.getIssues());

                    if (mResponse.getAttachments() != null) {
                        if (mResponse.getAttachments().size() > 0) {
                            loadImageformLocal(mResponse.getAttachments());
                            setVideoGallery(mResponse.getAttachments());
                        }
                    }

                } else {

                    // HTTP codes listed in Constant.mErrorCode get a generic connectivity message.
                    // Any other failure has its error body parsed for a server message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");

                            // The error body is read as a string and parsed as a LoginResponse
                            // only to reach its message. The local named mResponse shadows the
                            // field, so the stored detail response is not changed.
                            String raw = response.errorBody().string();
                            if (!TextUtils.isEmpty(raw)) {
                                Gson gson = new Gson();
                                LoginResponse mResponse = gson.fromJson(raw, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Rebuilds the video strip. Each attachment with video flag 1 gets a gallery_item tile with
     * its close button hidden, a background-extracted frame as thumbnail, and a click that opens
     * VideoPlayerActivity with the video's URL.
     */
    private void setVideoGallery(List<ImageDataModel> mImagedata) {
        LayoutInflater inflater = LayoutInflater.from(ServiceRequestDetailActivity.this);
        // Clearing first means a repeat call replaces the tiles instead of adding duplicates.
        lnrVideogallery.removeAllViews();
        for (int i = 0; i < mImagedata.size(); i++) {
            View view;

                if (mImagedata.get(i).getVideo()==1) {
                    view = inflater.inflate(R.layout.gallery_item, lnrVideogallery, false);
                    final ImageView galleryItem = (ImageView) view.findViewById(R.id.galleryItem);
                    ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);
                    imageClose.setVisibility(View.GONE);
                    // The URL is a plain concatenation with no separator added. For example, base
                    // "files/" and file "clip.mp4" give "files/clip.mp4", so the base part has to
                    // carry its own trailing slash.
                    String videoUrl = mImagedata.get(i).getUrl() + mImagedata.get(i).getFile();
                    Logger.e("@@@@@@ VIDEO URL : " + videoUrl);
                    try {
                        // Each video starts its own AsyncTask. With execute, such tasks run one
                        // after another on the shared serial executor, so frames appear in list
                        // order.
                        new DownloadImagesTask(videoUrl).execute(galleryItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // The tag holds the URL on the view, while the click listener uses the
                    // captured finalVideoUrl copy.
                    galleryItem.setTag(videoUrl);
                    final String finalVideoUrl = videoUrl;
                    galleryItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Playback only starts when BaseActivity's network check passes.
                            // Otherwise its alert dialog is shown.
                            if (isNetworkAvailable()) {
                                Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                                intent.putExtra(VideoPlayerActivity.TAG_VIDEO, finalVideoUrl);
                                startActivity(intent);
                            } else {
                                showAlertDialog();

                            }

                        }
                    });
                    // The strip is shown as each tile is added. removeVideoSpace after the loop
                    // hides it again if nothing was added.
                    lnrVideogallery.setVisibility(View.VISIBLE);
                    lnrVideogallery.addView(view);
                }


        }
        // For example, a list containing only images adds no children here, so the video strip
        // ends up GONE.
        removeVideoSpace();
    }

    /**
     * Rebuilds the image strip from attachments that are not videos. Each tile loads its bitmap
     * through Glide and opens a full-screen viewer when tapped.
     */
    private void loadImageformLocal(List<ImageDataModel> mImagedata) {

        LayoutInflater inflater = LayoutInflater.from(ServiceRequestDetailActivity.this);


        // Made visible before being cleared. Its final visibility is settled by removeSpaceBefore
        // once the loop ends.
        lnrgalleryBefore.setVisibility(View.VISIBLE);

        lnrgalleryBefore.removeAllViews();

        for (int i = 0; i < mImagedata.size(); i++) {

            View view;
                // The exact opposite of setVideoGallery's test on the same flag, so each
                // attachment lands in exactly one of the two strips. Any value other than 1,
                // including 0, counts as an image.
                if (mImagedata.get(i).getVideo()!=1) {
                    view = inflater.inflate(R.layout.gallery_item, lnrgalleryBefore, false);
                    final ImageView galleryItem = (ImageView) view.findViewById(R.id.galleryItem);
                    ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);
                    imageClose.setVisibility(View.GONE);
                    final String url = mImagedata.get(i).getUrl() + mImagedata.get(i).getFile();
                    Logger.e("@@@@@@ IMAGE URL : " + url);
                    // Loaded through the application context, so the request is not bound to this
                    // activity's lifecycle. SimpleTarget(100, 100) asks Glide for a bitmap sized
                    // for a 100x100 box.
                    Glide.with(getApplicationContext()).
                            load(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    Logger.e("@@@@@@ IMAGE URL : FAIL");
                                    // Both branches show the same alert_icon. Only the API used to
                                    // fetch the drawable changes with the SDK level.
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        galleryItem.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                                    } else {
                                        galleryItem.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                                    }
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // A null bitmap is handled the same way as a failed load, by
                                    // showing the alert icon.
                                    if (resource != null) {
                                        Logger.e("@@@@@@ IMAGE URL : resource != null");
                                        galleryItem.setImageBitmap(resource);
                                    } else {
                                        Logger.e("@@@@@@ IMAGE URL : resource = null");

                                        if (Build.VERSION.SDK_INT >= 21) {
                                            galleryItem.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                                        } else {
                                            galleryItem.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                                        }
                                    }
                                }
                            });
                    galleryItem.setTag(url);
                    galleryItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ImageFullScreenActivity.isOpen is a static flag that blocks a second
                            // viewer from rapid taps. Nothing in this class clears it, so taps
                            // here do nothing while it stays true.
                            if (!ImageFullScreenActivity.isOpen) {
                                ImageFullScreenActivity.isOpen = true;
                                Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                                intent.putExtra(ImageFullScreenActivity.TAG_URL, url);
                                // From API 21 the tile's root view, not the tapped ImageView,
                                // animates into the viewer as the shared element named "profile".
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ActivityOptionsCompat options = ActivityOptionsCompat
                                            .makeSceneTransitionAnimation(ServiceRequestDetailActivity.this, view,
                                                    "profile");
                                    ContextCompat.startActivity(ServiceRequestDetailActivity.this, intent, options.toBundle());
                                } else {
                                    startActivity(intent);
                                }
                            }

                        }
                    });
                    lnrgalleryBefore.addView(view);
                }


        }
        removeSpaceBefore();
    }

    /**
     * Builds the after-job strip. Every attachment gets a tile, a Glide load and a click handler,
     * but a tile is added only if its file_type contains "after" and it is not a video. Excluded
     * attachments are therefore still fetched.
     */
    private void loadImageformLocalAfter(List<ImageDataModel> mImagedata) {

        LayoutInflater inflater = LayoutInflater.from(ServiceRequestDetailActivity.this);


        lnrgalleryAfter.setVisibility(View.VISIBLE);

        lnrgalleryAfter.removeAllViews();

        for (int i = 0; i < mImagedata.size(); i++) {

            View view;
            view = inflater.inflate(R.layout.gallery_item, lnrgalleryAfter, false);
            final ImageView galleryItem = (ImageView) view.findViewById(R.id.galleryItem);
            ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.GONE);
            final String url = mImagedata.get(i).getUrl() + mImagedata.get(i).getFile();
            Glide.with(getApplicationContext()).
                    load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Logger.e("@@@@@@ IMAGE URL : FAIL");
                            if (Build.VERSION.SDK_INT >= 21) {
                                galleryItem.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                            } else {
                                galleryItem.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Unlike the before strip, the resource is used without a null check.
                            galleryItem.setImageBitmap(resource);
                        }
                    });
            galleryItem.setTag(url);
            galleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, url);
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityOptionsCompat options = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(ServiceRequestDetailActivity.this, view,
                                            "profile");
                            ContextCompat.startActivity(ServiceRequestDetailActivity.this, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }

                }
            });

            // The match is case-insensitive and by substring. For example, file_type "After_Job"
            // lowercases to "after_job", contains "after" and is added, while "Before_Job" is not.
            if (mImagedata.get(i).getFile_type().toLowerCase().contains("After".toLowerCase()) && mImagedata.get(i).getVideo() != 1) {
                lnrgalleryAfter.addView(view);
            }


        }
        removeSpaceAfter();
    }

    /**
     * Hides the after strip when no tile was added, so an empty row takes no space.
     */
    private void removeSpaceAfter() {
        if (lnrgalleryAfter.getChildCount() > 0) {
            lnrgalleryAfter.setVisibility(View.VISIBLE);
        } else {
            lnrgalleryAfter.setVisibility(View.GONE);
        }
    }

    /**
     * Same empty check for the image strip built by loadImageformLocal.
     */
    private void removeSpaceBefore() {
        if (lnrgalleryBefore.getChildCount() > 0) {
            lnrgalleryBefore.setVisibility(View.VISIBLE);
        } else {
            lnrgalleryBefore.setVisibility(View.GONE);
        }
    }

    /**
     * Same empty check for the video strip built by setVideoGallery.
     */
    private void removeVideoSpace() {
        if (lnrVideogallery.getChildCount() > 0) {
            lnrVideogallery.setVisibility(View.VISIBLE);
        } else {
            lnrVideogallery.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the detail model into the views. It scans custom fields by name into the shared
     * string fields, applies fallbacks for missing values, then starts the category-name lookups.
     */
    private void setData(TaskDetailModel mTaskDetail) {

        txtNumber.setText(String.valueOf("1"));
        txtTask.setText(mTaskDetail.getSubject());
        // The notes field is written only when the description is non-empty. Otherwise it keeps
        // the layout's text.
        if (mTaskDetail.getDescription() != null && mTaskDetail.getDescription().length() > 0)
            edtNotes.setText(mTaskDetail.getDescription());
        if (mTaskDetail.getStatus() != null)
            txtStatus.setText(mTaskDetail.getStatus().getName().toLowerCase());
        if (mTaskDetail.getAssigned_to() != null) {
            String name = mTaskDetail.getAssigned_to().getName();
            txtAuthor.setText(name != null && !TextUtils.isEmpty(name) ? name.toString() : "N/A");
        }

        if (mTaskDetail.getCustom_fields() != null) {
            // Each field name is lowercased and then compared ignoring case, so "TaskType",
            // "tasktype" and "TASKTYPE" all match. A repeated name overwrites the value stored
            // from an earlier one.
            for (int i = 0; i < mTaskDetail.getCustom_fields().size(); i++) {
                if (mTaskDetail.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("" + "location")) {
                    String location = mTaskDetail.getCustom_fields().get(i).getValue();
                } else if (mTaskDetail.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("" + "area")) {
                    String area = mTaskDetail.getCustom_fields().get(i).getValue();
                } else if (mTaskDetail.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("" + "TaskType")) {
                    taskType = mTaskDetail.getCustom_fields().get(i).getValue();
                } else if (mTaskDetail.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("" + "start_timestamp")) {
                    startTimestamp = mTaskDetail.getCustom_fields().get(i).getValue();
                } else if (mTaskDetail.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("" + "RequestType")) {
                    requestType = mTaskDetail.getCustom_fields().get(i).getValue();
                }else if (mTaskDetail.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("" + "Category")) {
                    categoryId = mTaskDetail.getCustom_fields().get(i).getValue();
                }else if (mTaskDetail.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("" + "SubCategory")) {
                    subCategoryId = mTaskDetail.getCustom_fields().get(i).getValue();
                }
            }
        }

        // The date and time are joined with a space. Start date "D" with start_timestamp "T" shows
        // "D T"; an empty timestamp leaves a trailing space. A null start date leaves the view
        // untouched.
        if (mTaskDetail.getStart_date() != null) {
            String startDate = mTaskDetail.getStart_date();
            txtStartDate.setText(startDate != null && !TextUtils.isEmpty(startDate) ? startDate.toString() + " " + startTimestamp : "N/A");
        }

        // An empty task type shows "N/A", and an empty request type shows "Cleaning".
        txtCategory.setText(taskType != null && !TextUtils.isEmpty(taskType) ? taskType.toString() : "N/A");
        txtRequestType.setText(requestType != null && !TextUtils.isEmpty(requestType) ? requestType : "Cleaning");

        // Each id that is present starts its own asynchronous lookup, which fills the name later.
        // The two lookups are independent and may finish in either order.
        if (categoryId != null && !TextUtils.isEmpty(categoryId)) {
            getWorkOrderCategoryList();
        } else {
            txtWorkorderCategory.setText("N/A");
        }

        if (subCategoryId != null && !TextUtils.isEmpty(subCategoryId)) {
            getWorkOrderSubCategoryList();
        } else {
            txtWorkorderSubCategory.setText("N/A");
        }

        // The screen is view-only apart from the accept and reject buttons, so the notes field is
        // disabled and the camera button hidden.
        edtNotes.setEnabled(false);
        imageCamera.setVisibility(View.GONE);

    }

    /**
     * Requests the organisation's work-order categories, keyed by the org_id stored in
     * Preferences. It shows the name whose id equals categoryId; with no match or on failure, the
     * label keeps its earlier text.
     */
    private void getWorkOrderCategoryList() {
        ArrayList<HeaderData> headerList = new ArrayList<>();
        HeaderData data2 = new HeaderData();
        data2.setKeyName("org_id");
        data2.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerList.add(data2);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class,
                "https://api.example/api/v1/", true, headerList);

        Call<ManagerGeneralResponse> checkMobile = service.getWorkOrderCategory();
        checkMobile.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (response.isSuccessful()) {
                    ManagerGeneralResponse body = response.body();
                    if (body.getWorkOrderCategories() != null && body.getWorkOrderCategories().size() > 0) {
                        for (int i = 0; i < body.getWorkOrderCategories().size(); i++){
                            // categoryId must be a decimal integer string, and it is parsed on
                            // every pass. For example, "12" matches the entry with id 12.
                            if (body.getWorkOrderCategories().get(i).getId() ==
                                    Integer.parseInt(categoryId)){
                                txtWorkorderCategory.setText(body.getWorkOrderCategories().get(i).getName());
                                // Stops at the first matching id, so a duplicate id later in the
                                // list is ignored.
                                break;
                            }
                        }
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");

                            String raw = response.errorBody().string();
                            if (!TextUtils.isEmpty(raw)) {
                                Gson gson = new Gson();
                                LoginResponse mResponse = gson.fromJson(raw, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Requests the sub-categories under categoryId, sent under the key "categori_id". It shows the
     * name of the entry whose id equals subCategoryId.
     */
    private void getWorkOrderSubCategoryList() {
        ArrayList<HeaderData> headerList = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("categori_id");
        data.setValueName(categoryId);
        headerList.add(data);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class,
                "https://api.example/api/v1/", true , headerList);

        Call<ManagerGeneralResponse> checkMobile = service.getWorkOrderSubCategory();
        checkMobile.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (response.isSuccessful()) {
                    ManagerGeneralResponse body = response.body();
                    if (body.getWorkOrderSubCategories() != null && body.getWorkOrderSubCategories().size() > 0) {
                        for (int i = 0; i < body.getWorkOrderSubCategories().size(); i++){
                            if (body.getWorkOrderSubCategories().get(i).getId() ==
                                    Integer.parseInt(subCategoryId)){
                                txtWorkorderSubCategory.setText(body.getWorkOrderSubCategories().get(i).getName());
                                break;
                            }
                        }
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            String raw = response.errorBody().string();
                            if (!TextUtils.isEmpty(raw)) {
                                Gson gson = new Gson();
                                LoginResponse mResponse = gson.fromJson(raw, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Posts acceptance with the task id, the stored user id and the current time as start_time. On
     * success it shows the server's message, returns RESULT_OK carrying mTaskInfo, and finishes.
     */
    private void acceptWebService() {
        showProgressDialog();
        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("task_id");
        data.setValueName(String.valueOf(mTaskInfo.getIssueId()));
        mRequest.add(data);

        HeaderData data2 = new HeaderData();
        data2.setKeyName("user_id");
        data2.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequest.add(data2);

        HeaderData data3 = new HeaderData();
        data3.setKeyName("start_time");
        // The start time is taken when Yes is tapped, not when the server handles the request.
        data3.setValueName(String.valueOf(MyUtils.getCurrentTimeStamp()));
        mRequest.add(data3);

        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequest));

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://api.example/api/v1/", true , mRequest);
        Call<ErrorResponse> submitTimeEntry = service.acceptClientServiceRequest();
        submitTimeEntry.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@@ successfull submit");

                    ErrorResponse mResponse = response.body();
                    Toast.makeText(ServiceRequestDetailActivity.this, mResponse.getMessage(), Toast.LENGTH_LONG).show();

                    // Accept and reject send back the same result code and extra, so the result
                    // alone does not say which action was taken.
                    Intent intent = new Intent();
                    intent.putExtra(TAG_DATA, mTaskInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down),
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String raw = response.errorBody().string();
                            if (!TextUtils.isEmpty(raw)) {
                                Gson gson = new Gson();
                                LoginResponse mResponse = gson.fromJson(raw, LoginResponse.class);
                                Toast.makeText(ServiceRequestDetailActivity.this, mResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Same flow as acceptWebService, but it sends only task_id and user_id, with no start time, to
     * the reject endpoint.
     */
    private void rejectWebService() {
        showProgressDialog();
        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("task_id");
        data.setValueName(String.valueOf(mTaskInfo.getIssueId()));
        mRequest.add(data);

        HeaderData data2 = new HeaderData();
        data2.setKeyName("user_id");
        data2.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequest.add(data2);

        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequest));

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://api.example/api/v1/", true,  mRequest);
        Call<ErrorResponse> submitTimeEntry = service.rejectClientServiceRequest();
        submitTimeEntry.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@@ successfull submit");

                    ErrorResponse mResponse = response.body();
                    Toast.makeText(ServiceRequestDetailActivity.this, mResponse.getMessage(), Toast.LENGTH_LONG).show();

                    Intent intent = new Intent();
                    intent.putExtra(TAG_DATA, mTaskInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down),
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String raw = response.errorBody().string();
                            if (!TextUtils.isEmpty(raw)) {
                                Gson gson = new Gson();
                                LoginResponse mResponse = gson.fromJson(raw, LoginResponse.class);
                                Toast.makeText(ServiceRequestDetailActivity.this, mResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Hides the soft keyboard for the focused view's window. Each link is null-checked, since
     * nothing may have focus.
     */
    private void hideKeybord() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    @Override
    public void onBackPressed() {
        // The base call finishes the activity first, and the keyboard is hidden afterwards.
        super.onBackPressed();
        hideKeybord();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return false;
    }


}
