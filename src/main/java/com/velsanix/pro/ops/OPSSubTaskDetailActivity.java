/*
 * Shows a read-only detail screen for one task. The task arrives as a serialized
 * AllPeriodicTaskList extra, and its id is used to fetch a SuperTaskDetailResponse through
 * Retrofit. On success, setData fills the text views from the task's issue. setAfterBeforeImages
 * then sorts the attachments by file name into a before gallery, an after gallery and a client
 * signature image, all loaded with Glide. The response and its issue are kept in fields so that
 * the later steps can read them after the asynchronous callback has stored them.
 */
package com.velsanix.pro.ops;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.ops.AllPeriodicTaskList;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen only displays data: its fields are filled once from the network response, and the
 * text inputs are disabled before they receive values.
 */
public class OPSSubTaskDetailActivity extends BaseActivity {
    /**
     * Key under which the caller must put the Serializable AllPeriodicTaskList in the launching
     * intent's extras.
     */
    public static String TAG_TASK = "Task";
    /**
     * Set only in the successful onResponse branch and read afterwards by setAfterBeforeImages; it
     * stays null until then.
     */
    SuperTaskDetailResponse superTaskDetailResponse;
    TextView txtNumber;

    private AllPeriodicTaskList mCleaningTask;
    /**
     * The issue part of the response, assigned just before setData, which reads every displayed
     * value from it.
     */
    TaskDetailModel taskDetail;
    private EditText edttLocation;
    private TextView txtTaskName, txtDesc, txtStartDate, txtDueDate;
    private TextView txtfrequency;

    // CAMERA
    private TextView btnSwipe;
    private ImageView imageCamera, signatureImageClose, imageAfterCamera, imageClientSignature;
    private LinearLayout lnrgallery, lnrAftergallery, lnrClientSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The storage permission request and view binding run here, so a permission dialog can
        // appear on top of the screen before any data has loaded.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_task_detail_ops);
        verifyStoragePermissions(this);

        // initView must follow setContentView, because findViewById only resolves ids from the
        // inflated layout. It must also come before the request, since the response callback
        // writes into these views.
        actionBar();
        initView();
        // Without extras, or when the network is unavailable, no request is made and the views
        // keep whatever the layout defines. No message is shown in either case.
        if (getIntent().getExtras() != null) {
            mCleaningTask = (AllPeriodicTaskList) getIntent().getExtras().getSerializable(TAG_TASK);

            if (isNetworkAvailable()) {
                Logger.e("@@@@@ A2 : ");
                getWebServiceData(mCleaningTask.getId());
            }
        }

    }


    /**
     * The lifecycle overrides below only log and delegate to the superclass; they hold no state.
     */
    @Override
    protected void onPause() {
        Logger.e("@@@@  onPause DetailActivity");
        super.onPause();

    }

    @Override
    protected void onResume() {
        Logger.e("@@@@  onResume DetailActivity");
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        Logger.e("@@@@ onDestroy DetailActivity");
        super.onDestroy();

    }

    private void getWebServiceData(long id) {
        // The progress dialog shown here is dismissed in both onFailure and onResponse, so each
        // enqueued call closes it exactly once.
        showProgressDialog();

        // The task id travels only as the "issue_id" entry in this key/value list handed to
        // ServiceGenerator. The Retrofit method itself takes no arguments.
        ArrayList<HeaderData> header_list = new ArrayList<>();

        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("issue_id");
        mHeaderData.setValueName(String.valueOf(id));
        header_list.add(mHeaderData);

        VelsaNixAppService mOKhttpService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/api/v1/", true, header_list);

        Call<SuperTaskDetailResponse> callback1 = mOKhttpService.getSuperTaskDetailManager();

        // enqueue runs the call asynchronously. On Android, Retrofit delivers these callbacks on
        // the main thread, which is why they can touch views directly.
        callback1.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                // A transport failure only closes the dialog, with no toast, so the user sees an
                // empty screen.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    superTaskDetailResponse = response.body();
                    // setData runs before the attachment check, so the text fields are filled even
                    // when there are no attachments. With an empty or null attachment list, the
                    // galleries keep their layout state.
                    taskDetail = superTaskDetailResponse.getIssues();
                    Logger.e("@@@Successfull");
                    Logger.e("@@@@@ A3 : ");
                    setData();
                    if (superTaskDetailResponse.getAttachments() != null && superTaskDetailResponse.getAttachments().size() > 0) {
                        setAfterBeforeImages();
                    }
                } else {

                    // Status codes listed in Constant.mErrorCode get the generic "internet down"
                    // message. Any other failing code gets the server's own message, read from the
                    // error body.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse only to reach its
                            // message field. Reading or parsing failures land in the catch block,
                            // so the screen never crashes here.
                            String readStr = response.errorBody().string();
                            if (!TextUtils.isEmpty(readStr)) {
                                LoginResponse loginResponse = new Gson().fromJson(readStr, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

    }

    private void initView() {
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);

        //Camera
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        signatureImageClose = (ImageView) findViewById(R.id.imageClose);
        imageAfterCamera = (ImageView) findViewById(R.id.imageAfterCamera);
        lnrAftergallery = (LinearLayout) findViewById(R.id.lnrAftergallery);
        lnrClientSignature = (LinearLayout) findViewById(R.id.lnrClientSignature);
        imageClientSignature = (ImageView) findViewById(R.id.imageClientSignature);

        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtDesc = (TextView) findViewById(R.id.txtDesc);
        txtfrequency = (TextView) findViewById(R.id.txtfrequency);
        edttLocation = (EditText) findViewById(R.id.edttLocation);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtDueDate = (TextView) findViewById(R.id.txtDueDate);

    }

    /**
     * Rebuilds one gallery from a list of attachments. The container is cleared first, so calling
     * this again replaces the thumbnails instead of appending to them. The ImageView argument is
     * not used in the body.
     */
    private void loadImageformLocal(List<ImageDataModel> imagesList, LinearLayout lnrgallery, ImageView imageCamera) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        lnrgallery.removeAllViews();
        for (int k = 0; k < imagesList.size(); k++) {
            final View rowView = layoutInflater.inflate(R.layout.gallery_item, lnrgallery, false);
            // get the reference of the gallery item image
            final ImageView galleryItem = (ImageView) rowView.findViewById(R.id.galleryItem);
            final ImageView gSignatureClose = (ImageView) rowView.findViewById(R.id.imageClose);
            // Each row's delete icon is hidden, because the images shown here can only be viewed.
            gSignatureClose.setVisibility(View.GONE);

            // The full address is the attachment's url followed directly by its file, with no
            // separator added. For example, a url of "a/" and a file of "b.jpg" give "a/b.jpg".
            String url = imagesList.get(k).getUrl() + imagesList.get(k).getFile();
            Logger.e("@@@@@ AA" + url);

            // Glide decodes the image into a 100x100 bitmap target and caches both the source and
            // the result on disk. The bitmap is set only when it is non-null; a failed load leaves
            // the row's default image.
            Glide.with(getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            Logger.e("@@@@@ AonResourceReady");
                            if (resource != null) {
                                Logger.e("@@@@@ AonResourceReady NOT NULL");
                                galleryItem.setImageBitmap(resource);
                            }

                        }
                    });


            // The url is kept as the view's tag, and the click listener below also captures it.
            galleryItem.setTag(url);

            // set the onclick listener to the gallery item
            galleryItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The static isOpen flag blocks a second launch while a full-screen viewer is
                    // already open, for example after a quick double tap. ImageFullScreenActivity
                    // is expected to reset it.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(OPSSubTaskDetailActivity.this, ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, url);

                        // On Lollipop and later, the tapped row is used as a shared element with
                        // the transition name "profile". Older versions start the viewer with no
                        // transition.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // call the activity with shared element
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(OPSSubTaskDetailActivity.this, rowView, "profile");
                            ContextCompat.startActivity(OPSSubTaskDetailActivity.this, intent, options.toBundle());
                        } else
                            startActivity(intent);
                    }


                }

            });

            lnrgallery.addView(rowView);

        }
        // removeSpace runs after the loop, so an empty list ends with zero children and the
        // container is set to GONE rather than leaving a blank gap.
        removeSpace(lnrgallery);
    }

    /**
     * Visibility follows the child count: one or more children make the layout VISIBLE, and zero
     * makes it GONE.
     */
    private void removeSpace(LinearLayout layout) {
        if (layout.getChildCount() > 0) {
            layout.setVisibility(View.VISIBLE);

        } else {
            layout.setVisibility(View.GONE);

        }
    }

    private void setAfterBeforeImages() {
        List<ImageDataModel> beforeImage = new ArrayList<>();
        List<ImageDataModel> afterImage = new ArrayList<>();
        List<String> clientImages = new ArrayList<>();
        for (int m = 0; m < superTaskDetailResponse.getAttachments().size(); m++) {
            // File names are lowercased and matched against "before", "after" and "client_sign" in
            // that order, so each attachment goes to at most one group. A name containing both
            // "before" and "after" counts as before. A name matching none of the three is ignored.
            if (superTaskDetailResponse.getAttachments().get(m).getFile_name().toLowerCase().contains("Before".toLowerCase())) {
                beforeImage.add(superTaskDetailResponse.getAttachments().get(m));
            } else if (superTaskDetailResponse.getAttachments().get(m).getFile_name().toLowerCase().contains("After".toLowerCase())) {
                afterImage.add(superTaskDetailResponse.getAttachments().get(m));
            } else if (superTaskDetailResponse.getAttachments().get(m).getFile_name().toLowerCase().contains("client_sign")) {
                // For signatures only the joined url string is kept, because just one of them is
                // displayed.
                clientImages.add(superTaskDetailResponse.getAttachments().get(m).getUrl() + superTaskDetailResponse.getAttachments().get(m).getFile());
            }
        }

        loadImageformLocal(beforeImage, lnrgallery, imageCamera);
        loadImageformLocal(afterImage, lnrAftergallery, imageAfterCamera);

        //set latest ClientImage
        if (clientImages.size() > 0) {
            // Only the last client_sign attachment in response order is shown. With three
            // signatures, index 2 is used and the other two are ignored.
            setClientImage(clientImages.get(clientImages.size() - 1));
        }
    }

    /**
     * Shows a stored signature in place of the signing area. INVISIBLE keeps the signing layout's
     * space, so the surrounding layout does not shift.
     */
    private void setClientImage(String url) {
        lnrClientSignature.setVisibility(View.INVISIBLE);
        imageClientSignature.setVisibility(View.VISIBLE);
        // The close icon's visibility follows btnSwipe: GONE when the swipe button is gone,
        // otherwise VISIBLE.
        if (btnSwipe.getVisibility() == View.GONE) {
            signatureImageClose.setVisibility(View.GONE);
        } else {
            signatureImageClose.setVisibility(View.VISIBLE);
        }
        // Unlike the galleries, this load sets no disk cache strategy, so Glide's default applies.
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        if (resource != null) {
                            imageClientSignature.setImageBitmap(resource);
                        }
                    }
                });
    }


    private void setData() {

        // The location and date fields are disabled before they receive text, so the user cannot
        // edit any displayed value.
        edttLocation.setEnabled(false);
        txtStartDate.setEnabled(false);
        txtDueDate.setEnabled(false);

        txtTaskName.setText(taskDetail.getSubject());
        // Each text falls back to "N/A" when the value is null or its string form is empty. For
        // example, a due date of "" shows "N/A".
        txtStartDate.setText(taskDetail.getStart_date() != null && !TextUtils.isEmpty(taskDetail.getStart_date().toString()) ? taskDetail.getStart_date() : "N/A");
        txtDueDate.setText(taskDetail.getDue_date() != null && !TextUtils.isEmpty(taskDetail.getDue_date().toString()) ? taskDetail.getDue_date() : "N/A");
        txtDesc.setText(taskDetail.getDescription() != null && !TextUtils.isEmpty(taskDetail.getDescription().toString()) ? taskDetail.getDescription().toString() : "N/A");

        // Custom fields are matched by name without regard to case, so "Location" and "LOCATION"
        // both fill the location field. If a name appears twice, the later entry's value
        // overwrites the earlier one. Fields with other names are skipped.
        if (taskDetail.getCustom_fields() != null) {
            for (int i = 0; i < taskDetail.getCustom_fields().size(); i++) {

                if (taskDetail.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    edttLocation.setText(taskDetail.getCustom_fields().get(i).getValue() != null && !TextUtils.isEmpty(taskDetail.getCustom_fields().get(i).getValue().toString()) ? taskDetail.getCustom_fields().get(i).getValue().toString() : "N/A");
                } else if (taskDetail.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("frequency")) {
                    txtfrequency.setText(taskDetail.getCustom_fields().get(i).getValue() != null && !TextUtils.isEmpty(taskDetail.getCustom_fields().get(i).getValue().toString()) ? taskDetail.getCustom_fields().get(i).getValue().toString() : "N/A");
                }
            }
        }
    }

    /**
     * Storage Permissions variables
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The only permission requested, sent together under REQUEST_EXTERNAL_STORAGE so the result
     * can be matched in onRequestPermissionsResult.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The prompt appears only when the permission is not yet granted. The answer arrives
        // asynchronously in onRequestPermissionsResult and does not block onCreate.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // A grant needs no action, so that branch is empty. A denial, or an empty result array
            // such as a cancelled request, shows a short toast and nothing else changes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
