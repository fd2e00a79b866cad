/*
 * Shows a read-only manager view of one task, passed in by the launching Intent as a serialized
 * TaskDetailModel. onCreate reads the task and two optional flags. initView binds views and sets
 * which sections show, then setData fills the text, copies custom-field values into shared string
 * fields and builds the galleries. The category and subcategory ids that setData collects are
 * turned into names by two asynchronous Retrofit calls, which write into their labels when they
 * answer. Image attachments are split into before and after strips by file type, video attachments
 * get a frame thumbnail from a background task, and taps open full-screen image or video screens.
 */
package com.velsanix.pro.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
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
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.VideoPlayerActivity;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.Request.RequestTaskImageDelete;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnTouchListener and overrides onTouchEvent so that touches can close the soft
 * keyboard. The extra keys below are plain non-final statics that callers use when building the
 * launching Intent.
 */
public class ManagerTaskDetailActivity extends BaseActivity implements View.OnTouchListener {

    public static String RESULT_TAG = "MYSAMPLE";
    /**
     * Extra key for the serialized TaskDetailModel. onCreate reads it with no null check, so every
     * launch must supply it.
     */
    public static String TAG_DATA = "DataClass";
    public static String TAG_TYPE = "TaskTYPE";
    /**
     * Extra key for the boolean that marks a supertask list. The key's text differs from the
     * "supertask" value that initView compares taskType against.
     */
    public static String TAG_TASK_TYPE = "supertask";
    public static String TAG_NUMBER = "TaskNumber";
    /**
     * Filled by setData from the task's custom fields and read later by the category lookups. Each
     * starts empty, so a field the task lacks shows up as the "N/A" or "Cleaning" fallback.
     */
    String taskTypeValue = "", startTimestamp = "", requestType = "", categoryId = "", subCategoryId = "", frequency = "";
    private ImageView imageCamera;
    private Button btnSwipe;
    private TextView txtTask, txtCategory;
    private EditText edtNotes;
    private TextView txtNumber, txtAuthor, txtStartDate, txtStatus, txtTitle, txtRequestType;
    private TextView txtBeforeJob, txtAfterJob;
    private LinearLayout lnrgalleryBefore, lnrgalleryAfter, lnrVideogallery, lnrRequestType;
    private TaskDetailModel mTask;
    /**
     * When true, the before strip shows every attachment under a generic images label and the
     * after strip is never built.
     */
    private boolean isSupertaskList = false;

    private String taskType = "";
    private TextView txtWorkorderCategory;
    private TextView txtWorkorderSubCategory;
    private String imageUrl = "";
    private LinearLayout linWorkorderCategory, linWorkorderSubCategory;
    private View divider_requestType;

    /**
     * Looks up the display name for categoryId. It must only be called once setData has set
     * categoryId to a non-empty value, because the response handler parses that value as an int.
     */
    private void getWorkOrderCategoryList() {

        // A one-entry key/value list carrying the organization id from Preferences, handed to
        // ServiceGenerator along with the base URL to build the service for this call.
        List<HeaderData> mRequestJSON = new ArrayList<HeaderData>();
        HeaderData mkeyValue = new HeaderData();
        mkeyValue.setKeyName("org_id");
        mkeyValue.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mkeyValue);

        final VelsaNixAppService service = ServiceGenerator.createService(
                VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.tasks-service.example/api/v1/", true, mRequestJSON
        );

        Call<ManagerGeneralResponse> call = service.getWorkOrderCategory();
        // enqueue runs asynchronously, and Retrofit on Android delivers callbacks on the main
        // thread, so the handler can write to the TextView directly.
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (response.isSuccessful()) {

                    ManagerGeneralResponse mResponse = response.body();
                    // An empty or missing list leaves the label with whatever text the layout gave
                    // it.
                    if (mResponse.getWorkOrderCategories() != null && mResponse.getWorkOrderCategories().size() > 0) {
                        for (int i = 0; i < mResponse.getWorkOrderCategories().size(); i++) {
                            // Scans for the first category whose id equals the parsed categoryId.
                            // For example, "7" parses to 7, the entry with getId() 7 supplies the
                            // name, and break stops the scan at that match.
                            if (mResponse.getWorkOrderCategories().get(i).getId() == Integer.parseInt(categoryId)) {
                                txtWorkorderCategory.setText(mResponse.getWorkOrderCategories().get(i).getName());
                                break;
                            }
                        }

                    }
                } else {
                    // Status codes listed in Constant.mErrorCode are treated as a connectivity
                    // problem and get a generic message instead of the server's text.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Other failures are expected to carry a JSON body that parses as a
                            // LoginResponse, whose message is toasted. A read or parse exception
                            // is printed and swallowed, so the screen just keeps its current text.
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                LoginResponse mErrorResponse = new Gson().fromJson(responseString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            // A transport failure does nothing here, so the category label keeps its layout text.
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
            }
        });

    }


    /**
     * Same flow as getWorkOrderCategoryList, but it sends categoryId under "categori_id" and
     * matches the returned subcategories against subCategoryId.
     */
    private void getWorkOrderSubCategoryList() {
        List<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mkeyValue = new HeaderData();
        // The key is sent spelled exactly as written here.
        mkeyValue.setKeyName("categori_id");
        mkeyValue.setValueName(categoryId);
        mRequestJSON.add(mkeyValue);


        final VelsaNixAppService service = ServiceGenerator.createService(
                VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.tasks-service.example/api/v1/", true, mRequestJSON
        );

        Call<ManagerGeneralResponse> call = service.getWorkOrderSubCategory();
        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (response.isSuccessful()) {

                    ManagerGeneralResponse mResponse = response.body();
                    if (mResponse.getWorkOrderSubCategories() != null && mResponse.getWorkOrderSubCategories().size() > 0) {
                        for (int i = 0; i < mResponse.getWorkOrderSubCategories().size(); i++) {
                            // The first subcategory whose id equals the parsed subCategoryId
                            // supplies the label text, and the loop stops there.
                            if (mResponse.getWorkOrderSubCategories().get(i).getId() == Integer.parseInt(subCategoryId)) {
                                txtWorkorderSubCategory.setText(mResponse.getWorkOrderSubCategories().get(i).getName());
                                break;
                            }
                        }

                    }
                } else {
                    // The error handling mirrors the category call: known codes get the
                    // internet-down toast, and other codes toast the message parsed from the error
                    // body.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

                    } else {
                        try {
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                LoginResponse mErrorResponse = new Gson().fromJson(responseString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            // A transport failure leaves the subcategory label unchanged.
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Hides the soft keyboard only when there is a focused view with a window token, because
     * hideSoftInputFromWindow needs a token to target.
     */
    private void hideKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first and normally finishes the activity. The keyboard is
        // then closed so it does not linger during the exit.
        super.onBackPressed();
        hideKeybord();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_activity_task_details);
        actionBar("");
        // getExtras() is not null-checked, so a launch without extras throws here before any view
        // is set up.
        mTask = (TaskDetailModel) getIntent().getExtras().getSerializable(TAG_DATA);

        try {

            // Both extras are optional. isSupertaskList falls back to false, and a missing
            // TAG_TYPE falls back to an empty taskType.
            isSupertaskList  = getIntent().getBooleanExtra(TAG_TASK_TYPE, false);
            // getStringExtra returns null when the key is absent. The fallback on the next line
            // matters because initView calls equalsIgnoreCase on taskType.
            taskType  = getIntent().getStringExtra(TAG_TYPE);
            if (taskType == null) taskType = "";

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after the extras are read, because initView branches on taskType and
        // isSupertaskList.
        initView();
    }

    /**
     * All views must be bound before setData runs, since setData and the network callbacks it
     * starts write straight into these fields.
     */
    private void initView() {
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtTask = (TextView) findViewById(R.id.edtTaskName);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtWorkorderCategory = (TextView) findViewById(R.id.txtWorkorderCategory);
        txtWorkorderSubCategory = (TextView) findViewById(R.id.txtWorkorderSubCategory);
        linWorkorderCategory = (LinearLayout) findViewById(R.id.linWorkorderCategory);
        linWorkorderSubCategory = (LinearLayout) findViewById(R.id.linWorkorderSubCategory);
        lnrRequestType = (LinearLayout) findViewById(R.id.lnrRequestType);
        divider_requestType = findViewById(R.id.divider_requestType);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        lnrgalleryBefore = (LinearLayout) findViewById(R.id.lnrgalleryBefore);
        lnrgalleryAfter = (LinearLayout) findViewById(R.id.lnrgalleryAfter);
        lnrVideogallery = (LinearLayout) findViewById(R.id.lnrVideogallery);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        edtNotes = (EditText) findViewById(R.id.edtNotes);

        // Keep the parent from stealing the touch while the notes field is scrolled
        edtNotes.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // When the finger lifts, the parent may intercept touches again, so the outer scroll
            // view scrolls normally once the notes gesture ends.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false lets the EditText still handle the event itself, for scrolling and
            // placing the cursor.
            return false;
        });
        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtRequestType = (TextView) findViewById(R.id.txtRequestType);

        txtBeforeJob = (TextView) findViewById(R.id.txtBeforeJob);
        txtAfterJob = (TextView) findViewById(R.id.txtAfterJob);

        // Only supertasks change section visibility. Facility-ops users see the work-order
        // category rows instead of the request-type row and its divider. For any other task type
        // the layout's own visibility stands.
        if (taskType.equalsIgnoreCase("supertask")) {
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
        }

        // The number view is hidden even though setData later writes "1" into it.
        txtNumber.setVisibility(View.GONE);
        // A supertask list has a single image strip, so the before label becomes a generic images
        // label and the after label is hidden.
        if (isSupertaskList) {
            txtBeforeJob.setText(getString(R.string.lbl_images));
            txtAfterJob.setVisibility(View.GONE);
        }
        txtTitle.setText(getString(R.string.lbl_activity_task_detail));
        btnSwipe.setText(getString(R.string.action_go_back));
        btnSwipe.setVisibility(View.GONE);

        // Called only after every view above is bound and its visibility set.
        setData();

        // The swipe listener is attached even though the button is hidden just above. A right
        // swipe finishes the activity, and the other directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                finish();
            }

            public void onSwipeLeft() {
            }

            public void onSwipeBottom() {
            }

        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Builds the before strip from the task's attachments. setData passes mTask.getAttachments(),
     * so index i refers to the same entry in both mListImage and mTask.
     */
    private void loadImageformLocal(List<ImageDataModel> mListImage) {

        LayoutInflater inflater = LayoutInflater.from(this);
        lnrgalleryBefore.setVisibility(View.VISIBLE);
        // Clearing first means a repeated call replaces the strip rather than adding to it.
        lnrgalleryBefore.removeAllViews();

        for (int i = 0; i < mListImage.size(); i++) {

            // Inflated with attachToRoot false so the item can be added later, or left out,
            // depending on the filter at the end of the loop.
            View view = inflater.inflate(R.layout.gallery_item, lnrgalleryBefore, false);
            final ImageView galleryImage = (ImageView) view.findViewById(R.id.galleryItem);
            ImageView imageCLose = (ImageView) view.findViewById(R.id.imageClose);
            // The close icon is hidden because this screen does not remove images.
            imageCLose.setVisibility(View.GONE);

            // The full address is the attachment's base URL joined directly to its file name. For
            // example, "img/" and "a.jpg" give "img/a.jpg", so the base must end with its own
            // separator.
            final String s = mListImage.get(i).getUrl() + mListImage.get(i).getFile();
            Logger.e("@@@@@@ IMAGE URL : " + s);

            // Glide decodes the image as a Bitmap sized for a 100 by 100 target and hands it to
            // this callback instead of binding it to the view directly.
            Glide.with(getApplicationContext()).load(s).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Logger.e("@@@@@@ IMAGE URL : FAIL");
                    // API 21 and up use ContextCompat. Older versions fall back to the deprecated
                    // Resources.getDrawable, and both paths show the alert icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        galleryImage.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                    } else {
                        galleryImage.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                    }

                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                    // A null bitmap is treated the same as a failed load and shows the alert icon.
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
            // The tag keeps the item's URL on the view.
            galleryImage.setTag(s);

            galleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static isOpen flag stops a second full-screen viewer from opening while
                    // one is up. It is set true here and this class never clears it.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent mIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        mIntent.putExtra(ImageFullScreenActivity.TAG_URL, s);

                        // On API 21 and up the tapped item's root view is shared under the
                        // transition name "profile" for a scene-transition launch. Older versions
                        // start the activity without the animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(ManagerTaskDetailActivity.this,
                                            view,
                                            "profile");
                            ContextCompat.startActivity(ManagerTaskDetailActivity.this, mIntent,
                                    options.toBundle());

                        } else startActivity(mIntent);

                    }
                }
            });

            // Outside a supertask list, an item is kept only if its file_type contains "before" in
            // any case and it is not a video. For example, "Before_Job" lowercases to
            // "before_job", which passes when getVideo() is not 1.
            if (!isSupertaskList) {
                if (mTask.getAttachments().get(i).getFile_type().toLowerCase().contains("Before".toLowerCase())) {

                    if (mTask.getAttachments().get(i).getVideo() != 1) {

                        lnrgalleryBefore.addView(view);

                    }
                }
            } else {
                // In a supertask list every attachment is added, without the file-type or video
                // check.
                lnrgalleryBefore.addView(view);
            }
        }

        // Hides the strip when nothing passed the filter, so an empty section takes no space.
        removeSpaceBefore();

    }

    /**
     * Builds the after strip the same way as loadImageformLocal. It is called only when the task
     * is not shown as a supertask list.
     */
    private void loadImageformLocalAfter(List<ImageDataModel> mListImage) {

        LayoutInflater inflater = LayoutInflater.from(this);

        lnrgalleryAfter.setVisibility(View.VISIBLE);
        // The strip is made visible and emptied first. removeSpaceAfter then decides its final
        // visibility from what was added.
        lnrgalleryAfter.removeAllViews();

        for (int i = 0; i < mListImage.size(); i++) {

            View view = inflater.inflate(R.layout.gallery_item, lnrgalleryAfter, false);
            final ImageView galleryImage = (ImageView) view.findViewById(R.id.galleryItem);
            ImageView imageCLose = (ImageView) view.findViewById(R.id.imageClose);
            imageCLose.setVisibility(View.GONE);

            // Same URL construction as the before strip: base URL followed directly by file name.
            final String s = mListImage.get(i).getUrl() + mListImage.get(i).getFile();


            Glide.with(getApplicationContext()).load(s).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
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
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    // Unlike the before strip, a null bitmap here is passed straight to the view
                    // instead of being swapped for the alert icon.
                    galleryImage.setImageBitmap(resource);
                }
            });
            galleryImage.setTag(s);
            galleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the static isOpen guard with the before strip, so only one
                    // full-screen viewer opens from either strip.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent mIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        mIntent.putExtra(ImageFullScreenActivity.TAG_URL, s);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(ManagerTaskDetailActivity.this,
                                            view,
                                            "profile");
                            ContextCompat.startActivity(ManagerTaskDetailActivity.this, mIntent,
                                    options.toBundle());

                        } else startActivity(mIntent);
                    }
                }
            });

            // Keeps only non-video attachments whose file_type contains "after" in any case. For
            // example, "After_Job" is kept when getVideo() is not 1.
            if (mTask.getAttachments().get(i).getFile_type().toLowerCase().contains("After".toLowerCase())) {
                if (mTask.getAttachments().get(i).getVideo() != 1) {
                    lnrgalleryAfter.addView(view);
                }
            }
        }

        // Collapses the after strip when no attachment matched.
        removeSpaceAfter();

    }

    /**
     * Fills every view from mTask and copies custom-field values into the shared string fields.
     * The lookups and galleries that depend on those values are started only after the fields are
     * set.
     */
    private void setData() {

        txtNumber.setText("1");
        txtTask.setText(mTask.getSubject());

        if (mTask.getAssigned_to() != null) {
            String assign_to = mTask.getAssigned_to().getName();
            // Shows the assignee's name, or "N/A" when it is null or empty. If the task has no
            // assignee at all, the layout text stays.
            txtAuthor.setText(assign_to != null && !TextUtils.isEmpty(assign_to) ? assign_to.toString() : "N/A");
        }


        // An empty description leaves the notes field as the layout set it, rather than writing an
        // empty string.
        if (mTask.getDescription() != null && mTask.getDescription().length() > 0) {
            edtNotes.setText(mTask.getDescription());
        }

        if (mTask.getStatus() != null) {
            // The status name is shown in lower case. It is read only when a status object exists.
            txtStatus.setText(mTask.getStatus().getName().toLowerCase());
        }

        // Each custom field is matched by name, ignoring case. A later field with the same name
        // overwrites an earlier one, so the last duplicate wins.
        if (mTask.getCustom_fields() != null) {

            for (int i = 0; i < mTask.getCustom_fields().size(); i++) {

                if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    String locationName = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    String AreaName = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                    taskTypeValue = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("frequency")) {
                    frequency = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                    startTimestamp = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("RequestType")) {
                    requestType = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("Category")) {
                    // The category and subcategory values are kept as strings. They are parsed as
                    // ints only when the lookup responses arrive.
                    categoryId = mTask.getCustom_fields().get(i).getValue();
                } else if (mTask.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("SubCategory")) {
                    subCategoryId = mTask.getCustom_fields().get(i).getValue();
                }
            }
        }


        String taskTypeText = (taskTypeValue != null && !TextUtils.isEmpty(taskTypeValue)) ? taskTypeValue.toString() : "N/A";
        String frequencyText = (frequency != null && !TextUtils.isEmpty(frequency)) ? frequency.toString() : "N/A";

        // Joins task type and frequency with a dash, using "N/A" for a missing part. For example,
        // "Mopping" with an empty frequency gives "Mopping - N/A".
        String mCategory = taskTypeText + " - " + frequencyText;

        if (mTask.getStart_date() != null) {
            String start_date = mTask.getStart_date();
            // Appends the start timestamp after a space. If the timestamp custom field was absent,
            // the text ends with that space.
            txtStartDate.setText(start_date != null && !TextUtils.isEmpty(start_date) ? start_date.toString() + " " + startTimestamp : "N/A");
        }
        txtCategory.setText(mCategory);
        // A missing or empty request type shows as "Cleaning".
        txtRequestType.setText(requestType != null && !TextUtils.isEmpty(requestType) ? requestType : "Cleaning");

        // The lookup runs only for a non-empty id. Its label is filled later when the response
        // arrives, so it keeps its layout text until then.
        if (categoryId != null && !TextUtils.isEmpty(categoryId))
            getWorkOrderCategoryList();
        else txtWorkorderCategory.setText("N/A");

        if (subCategoryId != null && !TextUtils.isEmpty(subCategoryId))
            getWorkOrderSubCategoryList();
        else txtWorkorderSubCategory.setText("N/A");

        // With no attachments, none of the galleries is touched and each keeps its layout
        // visibility.
        if (mTask.getAttachments() != null && mTask.getAttachments().size() > 0) {
            loadImageformLocal(mTask.getAttachments());

            // The after strip is skipped for supertask lists, matching the hidden after label set
            // up in initView.
            if (!isSupertaskList) {
                loadImageformLocalAfter(mTask.getAttachments());
            }
            setVideoGallery();
        }
    }

    /**
     * Adds one thumbnail per attachment whose getVideo() is 1. Each thumbnail is filled in later
     * by a background frame grab, and a tap opens the video player.
     */
    private void setVideoGallery() {

        LayoutInflater inflater = LayoutInflater.from(this);
        // Cleared first so that rebuilding the strip does not duplicate items.
        lnrVideogallery.removeAllViews();

        for (int i = 0; i < mTask.getAttachments().size(); i++) {
            if (mTask.getAttachments().get(i).getVideo() == 1) {

                View view = inflater.inflate(R.layout.gallery_item, lnrVideogallery, false);
                final ImageView galleryImage = (ImageView) view.findViewById(R.id.galleryItem);
                ImageView imageCLose = (ImageView) view.findViewById(R.id.imageClose);
                imageCLose.setVisibility(View.GONE);

                // Same base-URL-plus-file construction as the image strips.
                final String videoUrl =
                        mTask.getAttachments().get(i).getUrl() + mTask.getAttachments().get(i).getFile();
                try {
                    // Each item gets its own task, which fills this ImageView once the frame is
                    // ready. Any error while starting it is printed, and the thumbnail stays
                    // blank.
                    new DownloadImagesTask(videoUrl).execute(galleryImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                galleryImage.setTag(videoUrl);

                galleryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isNetworkAvailable and showAlertDialog are inherited from BaseActivity.
                        // Without a connection the player is not opened.
                        if (isNetworkAvailable()) {
                            Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                            intent.putExtra(VideoPlayerActivity.TAG_VIDEO, videoUrl);
                            startActivity(intent);
                        } else showAlertDialog();
                    }
                });

                // Copies the loop index into a final local so the nested listeners can capture it.
                final int i1 = i;
                imageCLose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View vi) {
                        Logger.e("FILE : " + mTask.getAttachments().get(i1).getUrl() + " - "
                                + mTask.getAttachments().get(i1).getFile()
                                + " - Video TYpe : " + mTask.getAttachments().get(i1).getVideo() + " - "
                                + mTask.getAttachments().get(i1).getTask_id()
                        );

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ManagerTaskDetailActivity.this);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(getString(R.string.lbl_delete_video));
                        alertDialog.setPositiveButton(getString(R.string.action_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {

                                        RequestTaskImageDelete mVideo = new RequestTaskImageDelete();
                                        mVideo.setTask_id(mTask.getTask_id());
                                        mVideo.setVideo_attachment_id(mTask.getAttachments().get(i1).getTask_id());
                                        showProgressDialog();
                                        List<HeaderData> mRequestJSON = new ArrayList<>();
                                        HeaderData mkeyValue = new HeaderData();
                                        mkeyValue.setKeyName("attachment_id");
                                        mkeyValue.setValueName(String.valueOf(mTask.getAttachments().get(i1).getTask_id()));
                                        mRequestJSON.add(mkeyValue);

                                        Logger.e("@@@@@ mRequestJSON :attachment_id " + new Gson().toJson(mRequestJSON));

                                        final VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                                                "https://api.tasks-service.example/api/v1/", true, mRequestJSON);
                                        Call<ErrorResponse> mErrorResponseCall = service.taskVideoDelete();
                                        mErrorResponseCall.enqueue(new Callback<ErrorResponse>() {
                                            @Override
                                            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                                // Dismissed before branching, so the progress dialog
                                                // closes on every response path.
                                                dismissProgressDialog();
                                                if (response.isSuccessful()) {
                                                    // On success the attachment is dropped from the
                                                    // task's list and its thumbnail from the strip.
                                                    // removeVideoSpace then hides the strip if it is now
                                                    // empty.
                                                    mTask.getAttachments().remove(i1);
                                                    lnrVideogallery.removeView(view);
                                                    removeVideoSpace();

                                                    ErrorResponse mRes = response.body();
                                                    Toast.makeText(VelsaNixApp.getAppContext(), mRes.getRes(), Toast.LENGTH_LONG).show();

                                                } else if (Constant.mErrorCode.contains(response.code())) {
                                                    showInternetDownToast();
                                                } else {
                                                    try {
                                                        Logger.e("@@@Unsuccessfull");
                                                        String responseString = response.errorBody().string();
                                                        if (!TextUtils.isEmpty(responseString)) {
                                                            // Non-connectivity failures toast the raw error body
                                                            // text as it stands.
                                                            Toast.makeText(VelsaNixApp.getAppContext(), responseString, Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                                // A transport failure shows the not-connected
                                                // message and also closes the progress dialog.
                                                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                                                dismissProgressDialog();
                                            }
                                        });


                                    }
                                });
                        alertDialog.setNegativeButton(getString(R.string.action_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // Nothing is sent until the user confirms with the positive button.
                        alertDialog.create().show();

                    }
                });

                lnrVideogallery.setVisibility(View.VISIBLE);
                lnrVideogallery.addView(view);
            }
        }
        // Hides the video strip when no attachment was a video.
        removeVideoSpace();
    }

    /**
     * Shows the after strip only if at least one item was added to it.
     */
    private void removeSpaceAfter() {
        if (lnrgalleryAfter.getChildCount() > 0) {
            lnrgalleryAfter.setVisibility(View.VISIBLE);
        } else {
            lnrgalleryAfter.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the before strip only if at least one item passed its filter.
     */
    private void removeSpaceBefore() {
        if (lnrgalleryBefore.getChildCount() > 0) {
            lnrgalleryBefore.setVisibility(View.VISIBLE);
        } else {
            lnrgalleryBefore.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the video strip only while it holds at least one thumbnail. It runs after the initial
     * build and again after a successful delete.
     */
    private void removeVideoSpace() {
        if (lnrVideogallery.getChildCount() > 0) {
            lnrVideogallery.setVisibility(View.VISIBLE);
        } else {
            lnrVideogallery.setVisibility(View.GONE);
        }
    }

    /**
     * As a non-static inner class it holds a reference to the enclosing activity. The annotation
     * silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

        private ImageView imageView = null;
        private String imageURL = "";

        /**
         * Each task is built for one video URL and run once through execute.
         */
        public DownloadImagesTask(String mURL) {
            imageURL = mURL;
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // Only the first ImageView passed to execute is used. It is stored so onPostExecute,
            // which runs on the UI thread, can update it.
            this.imageView = imageViews[0];
            try {
                // The frame is pulled from the remote video off the main thread. Any Exception or
                // Error is printed, and null is returned instead.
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
            // A null result leaves the thumbnail untouched. Otherwise the frame is scaled to a
            // fixed 240 by 240 without filtering, so its aspect ratio is not kept.
            if (result != null) {
                Bitmap bmp2 = Bitmap.createScaledBitmap(result, 240, 240, false);
                imageView.setImageBitmap(bmp2);
            }
        }
    }

}
