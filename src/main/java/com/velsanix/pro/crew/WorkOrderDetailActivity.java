/*
 * Shows one work order fetched by id, lets the crew attach "Before" and "After" photos, and sends
 * the order's next status back to the server. onCreate reads the WorkOrder passed in the intent
 * and calls getWorkOrderData. Its callback fills the text fields, both checklists and the two
 * thumbnail strips. Picked or captured images come back through onActivityResult, which keeps
 * files under 200 KB as they are and otherwise resizes them before appending a thumbnail. A right
 * swipe runs updateWorkOrder, which reads both strips and the checklist flags back into a
 * multipart request that moves the order from OPEN to START or from START to COMPLETED.
 * workOrderDetail, the checklist lists and strImageButton are the state these steps share.
 */
package com.velsanix.pro.crew;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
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
import com.velsanix.pro.model.Crew.EquipmentChecklist;
import com.velsanix.pro.model.Crew.UpdateWorkOrder;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.model.Crew.WorkOrderDetailResponse;
import com.velsanix.pro.model.Crew.WorkOrderImages;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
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
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for a single work order; progress dialogs, network checks, the no-network dialog and
 * getRightAngleImage come from BaseActivity, since they are called here without being declared.
 */
public class WorkOrderDetailActivity extends BaseActivity {

    public static String TAG_NUMBER = "TaskNumber";
    /**
     * Intent extra key used both ways: the caller passes the WorkOrder under it, and a successful
     * update returns the same object under it with RESULT_OK.
     */
    public static String TAG_DATA = "DataClass";

    /**
     * Default swipe labels; onCreate replaces them with string resources, and updateWorkOrder
     * picks the next status by comparing the button text against these two values, so setData must
     * put exactly one of them on the button.
     */
    private String TAG_SWIPE_TO_START = "SWIPE TO START WORK ORDER >>";
    private String TAG_SWIPE_TO_END = "SWIPE TO COMPLETE WORK ORDER >>";

    /**
     * Holds "Before" or "After", set by the camera icon clicks just before a pick starts, so the
     * asynchronous result can choose the matching strip; while it is empty, a returned image is
     * decoded but added to neither strip.
     */
    private String strImageButton = "";

    private TextView txtTaskName;
    private TextView txtStartDae;
    private TextView txtEndDate;
    private TextView txtCompletionStatus;
    private TextView txtFrequency;
    private TextView txtPriority;
    private TextView txtService;
    private TextView txtDescription;
    private TextView txtUserName;
    private TextView txtTeamName;
    private TextView txtEquipementAndAssets;
    private TextView txtCategory;
    private TextView txtSubCategory;
    private TextView txtAssignTraining;
    /**
     * A TextView used as the swipe surface rather than a clickable button; its text doubles as the
     * record of which status change a swipe requests.
     */
    private TextView btnSwipe;
    private LinearLayout lnrEquipment;
    private LinearLayout lnrLocation;
    private TextView edtLocation;
    private TextView edtArea;

    /**
     * Each camera icon pairs with one strip: imageCamera with lnrgallery (Before),
     * imageAfterCamera with lnrAftergallery (After); the icon's enabled state also decides whether
     * thumbnails in its strip show a remove button.
     */
    private ImageView imageCamera;
    private LinearLayout lnrgallery;
    private ImageView imageAfterCamera;
    private LinearLayout lnrAftergallery;

    /**
     * Request codes for the camera and gallery intents started from selectImage; onActivityResult
     * tells them apart from the crop library's own request code.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;

    /**
     * Path of the file the camera app writes into; the capture result carries no path, so this
     * field is the only link, and onSaveInstanceState keeps it across recreation while the camera
     * app is in front.
     */
    private String imgPath;
    /**
     * The single confirmation dialog in use; every opener dismisses a showing one first and
     * onDestroy dismisses it, so at most one removal prompt is visible.
     */
    AlertDialog myDialog;
    /**
     * Full order from the detail call; null until that call succeeds, and updateWorkOrder refuses
     * to build a request while it is null.
     */
    WorkOrder workOrderDetail;
    /**
     * Filled by addAll with the same item objects held inside workOrderDetail, so a checkbox
     * toggle that calls setFlag here also changes the objects updateWorkOrder sends back.
     */
    ArrayList<EquipmentChecklist> equipmentChecklists = new ArrayList<>();
    ArrayList<EquipmentChecklist> locationChecklists = new ArrayList<>();
    /**
     * Server images of both types, split by setAfterBeforeImages into the two strips.
     */
    ArrayList<WorkOrderImages> workOrderImageList = new ArrayList<>();

    /**
     * The order handed in by the caller; its id keys the detail request and the update, and it is
     * returned unchanged on success.
     */
    private WorkOrder mTask;

    /**
     * Creates an empty temp file in the app's external pictures folder, named like
     * JPEG_yyyyMMdd_HHmmss_<digits>.jpg; createTempFile adds the digits, so two captures in the
     * same second still get different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Stored before returning because the camera result delivers no path; onActivityResult
        // later reads it back through getImagePath.
        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Requests the order details; the order id travels only as the "work_order_id" entry of
     * headerList handed to ServiceGenerator, because the service method itself takes no arguments.
     */
    private void getWorkOrderData() {
        showProgressDialog();
        ArrayList<HeaderData> headerList = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("work_order_id");
        data.setValueName(String.valueOf(mTask.getId()));
        headerList.add(data);

        // The JSON is only written to the log; the request does not use it.
        String mRequestJSON = mRequestJSON = new Gson().toJson(headerList);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);

        // Preparing a service using method
        VelsaNixAppService upcomingWorkOrderList = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.example/api/v1/", true,headerList);

        // Retrofit runs the call in the background and delivers the callbacks on the main thread,
        // so they may update views directly.
        Call<WorkOrderDetailResponse> call = upcomingWorkOrderList.getWorkOrderById();

        call.enqueue(new Callback<WorkOrderDetailResponse>() {
            @Override
            public void onResponse(Call<WorkOrderDetailResponse> call, Response<WorkOrderDetailResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    WorkOrderDetailResponse detailResponse = response.body();
                    // setData runs before the image strips are built because it sets the camera
                    // icons' enabled state, which loadImageFromWeb reads to decide whether remove
                    // buttons are shown.
                    workOrderDetail = detailResponse.getWork_Order();
                    setData();
                    // Only a non-empty equipment checklist is rendered; with a null or empty list,
                    // lnrEquipment keeps whatever its layout already contains.
                    if (workOrderDetail.getEquipementAndAssets() != null
                            && workOrderDetail.getEquipementAndAssets().getChecklist() != null
                            && workOrderDetail.getEquipementAndAssets().getChecklist().size() > 0) {
                        // Appends references rather than copies, so flags changed later through
                        // the checkboxes end up in workOrderDetail's own checklist objects.
                        equipmentChecklists.addAll(workOrderDetail.getEquipementAndAssets().getChecklist());
                        setEquipmentChecklist();
                    }
                    // Same rule as the equipment list, applied to the location checklist and
                    // lnrLocation.
                    if (workOrderDetail.getLocationChecklist()!=null &&  workOrderDetail.getLocationChecklist().getChecklist() !=null
                            && workOrderDetail.getLocationChecklist().getChecklist().size()> 0){
                        locationChecklists.addAll(workOrderDetail.getLocationChecklist().getChecklist());
                        setLocationChecklist();
                    }
                    // The image list is checked only for null; an empty list still reaches
                    // setAfterBeforeImages, which then loads neither strip.
                    if (workOrderDetail.getWorkOrderImages() != null) {
                        workOrderImageList.addAll(workOrderDetail.getWorkOrderImages());
                        setAfterBeforeImages();
                    }
                } else {
                    // Status codes listed in Constant.mErrorCode are reported as a connectivity
                    // problem; for any other code the error body is parsed as a LoginResponse to
                    // get a message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull....");
                            // errorBody().string() reads the body once; a parse failure or missing
                            // message is caught below and only printed.
                            String mMeassage = response.errorBody().string();
                            if (!TextUtils.isEmpty(mMeassage)) {
                                LoginResponse loginResponse = new Gson().fromJson(mMeassage, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WorkOrderDetailResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds every view and installs the listeners; onCreate calls it before getWorkOrderData
     * because the response callback writes into these fields.
     */
    private void initView() {
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtStartDae = (TextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        txtCompletionStatus = (TextView) findViewById(R.id.txtcompletionStatus);
        txtFrequency = (TextView) findViewById(R.id.txtfrequency);
        txtPriority = (TextView) findViewById(R.id.txtPriority);
        txtService = (TextView) findViewById(R.id.txtService);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtTeamName = (TextView) findViewById(R.id.txtTeamName);
        txtEquipementAndAssets = (TextView) findViewById(R.id.txtEquipementAndAssets);
        lnrEquipment = (LinearLayout) findViewById(R.id.lnrEquipment);
        lnrLocation = (LinearLayout) findViewById(R.id.lnrLocation);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtSubCategory = (TextView) findViewById(R.id.txtSubCategory);
        txtAssignTraining = (TextView) findViewById(R.id.txtAssignTraining);
        edtLocation = (TextView) findViewById(R.id.edttLocation);
        edtArea = (TextView) findViewById(R.id.edtAreaName);
        imageCamera = (ImageView) findViewById(R.id.imageBeforeCamera);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);

        imageAfterCamera = (ImageView) findViewById(R.id.imageAfterCamera);
        lnrAftergallery = (LinearLayout) findViewById(R.id.lnrAftergallery);

        // Only a right swipe does anything: with network it sends the update, otherwise it shows
        // the inherited no-network dialog and sends nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(WorkOrderDetailActivity.this) {
            @Override
            public void onSwipeRight() {
                if (isNetworkAvailable()) {
                    updateWorkOrder();
                } else {
                    showAlertDialog();
                }
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }
        });

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit counts both strips together, so six images in total are allowed; for
                // example four Before plus two After already blocks any further pick from either
                // icon.
                int count = lnrgallery.getChildCount() + lnrAftergallery.getChildCount();
                // Set before the picker opens because the result arrives later in
                // onActivityResult, which uses this value to pick the strip.
                strImageButton = "Before";
                if (count < 6) {
                    // On API levels above Q the app shows its own camera/gallery chooser; on Q and
                    // below it starts the crop library's activity with guidelines, whose result
                    // returns under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        selectImage();
                    } else
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(WorkOrderDetailActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
                }
            }
        });

        imageAfterCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the Before icon, targeting the After strip.
                strImageButton = "After";
                int count = lnrgallery.getChildCount() + lnrAftergallery.getChildCount();
                if (count < 6) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        selectImage();
                    } else
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(WorkOrderDetailActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Rebuilds one strip from server images; clearing it first keeps repeated loads from
     * duplicating thumbnails, and each thumbnail gets its server image id as view id and no tag,
     * which is how updateWorkOrder tells existing server images from new local files.
     */
    private void loadImageFromWeb(List<WorkOrderImages> workOrderImages, final LinearLayout lnrgallery, ImageView image) {

        LayoutInflater inflater = LayoutInflater.from(WorkOrderDetailActivity.this);
        lnrgallery.removeAllViews();
        for (int index = 0; index < workOrderImages.size(); index++) {
            final View view = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView galleryImage = (ImageView) view.findViewById(R.id.galleryItem);
            final ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);

            // Remove buttons appear only while the strip's camera icon is enabled, which setData
            // allows for OPEN and START orders.
            if (image.isEnabled()) {
                imageClose.setVisibility(View.VISIBLE);
            } else {
                imageClose.setVisibility(View.GONE);
            }

            // The image name is appended directly to the base URL from the response, so any
            // separator between them has to come from those two values.
            String path = workOrderDetail.getUrl() + workOrderImages.get(index).getImage_name();

            // Glide decodes asynchronously into a 100×100 target, so the thumbnail view is added
            // to the strip empty and gets its bitmap once loading finishes.
            Glide.with(getApplicationContext())
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap betmap, GlideAnimation anim) {
                            galleryImage.setImageBitmap(betmap);
                        }
                    });

            // The server id becomes the view id; updateWorkOrder sends it back as text to keep
            // this image.
            galleryImage.setId(workOrderImages.get(index).getImage_id());
            final int position = index;
            galleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static isOpen flag blocks a second full-screen screen from rapid taps;
                    // it is set here before the activity starts.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(WorkOrderDetailActivity.this, ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, workOrderDetail.getUrl() + workOrderImages.get(position).getImage_name());
                        // From Lollipop on, the tapped thumbnail animates into the full-screen
                        // view as a shared element named "profile"; older versions start the
                        // activity without the transition.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(WorkOrderDetailActivity.this, view, "profile");
                            ContextCompat.startActivity(WorkOrderDetailActivity.this, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Removing a server image needs a delete request, so without network only the
                    // no-network dialog appears.
                    if (!isNetworkAvailable()) {
                        showAlertDialog();
                    } else {
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        // The dialog_logout layout is reused as a yes/no prompt, with its title
                        // replaced by the remove-attachment text.
                        AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderDetailActivity.this, R.style.AppCompatAlertDialogStyle);
                        final View alertDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
                        builder.setView(alertDialogView);
                        TextView txtNumberPickerTitle = (TextView) alertDialogView.findViewById(R.id.txtTitle);
                        Button btnYes = (Button) alertDialogView.findViewById(R.id.btnYes);
                        Button btnNo = (Button) alertDialogView.findViewById(R.id.btnNo);
                        txtNumberPickerTitle.setText(getString(R.string.lbl_remove_attachment));
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (myDialog != null && myDialog.isShowing()) {
                                    myDialog.dismiss();
                                }
                                showProgressDialog();
                                // The image to delete is identified only by the "image_id" header
                                // entry; the service method takes no body.
                                ArrayList<HeaderData> headerList = new ArrayList<>();
                                HeaderData data = new HeaderData();
                                data.setKeyName("image_id");
                                data.setValueName(String.valueOf(workOrderImages.get(position).getImage_id()));
                                headerList.add(data);
                                // Preparing a service using method
                                VelsaNixAppService upcomingWorkOrderList = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                                        VelsaNixAppService.class, "https://api.example/api/v1/", true,headerList);

                                Call<ErrorResponse> call = upcomingWorkOrderList.workOrderDeleteImage();
                                call.enqueue(new Callback<ErrorResponse>() {
                                    @Override
                                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                        dismissProgressDialog();
                                        // The thumbnail leaves the strip only after the server
                                        // confirms the delete; on an error or a failure it stays,
                                        // and removeSpace hides the strip once its last child is
                                        // gone.
                                        if (response.isSuccessful()) {
                                            lnrgallery.removeView(view);
                                            lnrgallery.invalidate();
                                            removeSpace(lnrgallery);
                                        } else {
                                            if (Constant.mErrorCode.contains(response.code())) {
                                                showInternetDownToast();
                                            } else {
                                                try {
                                                    Logger.e("@@@Unsuccessfull");
                                                    String mMeassage = response.errorBody().string();
                                                    if (!TextUtils.isEmpty(mMeassage)) {
                                                        LoginResponse loginResponse = new Gson().fromJson(mMeassage, LoginResponse.class);
                                                        Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                        // A transport failure only closes the progress dialog; the
                                        // thumbnail remains and no message is shown.
                                        dismissProgressDialog();
                                    }
                                });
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
                        // Not cancelable, so only the Yes or No button closes the prompt, and both
                        // clear it through myDialog.
                        builder.setCancelable(false);
                        myDialog = builder.create();
                        // The title feature must be requested before show(), or the dialog would
                        // keep an empty title area above the custom view.
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.show();
                    }
                }
            });
            // removeSpace after each add makes the strip visible as soon as it holds a thumbnail.
            lnrgallery.addView(view);
            removeSpace(lnrgallery);
        }
    }

    /**
     * Shows the strip when it has any child and sets it GONE when empty, so an empty strip takes
     * no space in the layout; for example removing the only thumbnail collapses it.
     */
    final void removeSpace(LinearLayout lnrgallery) {
        int totalView = lnrgallery.getChildCount();
        if (totalView > 0)
            lnrgallery.setVisibility(View.VISIBLE);
        else
            lnrgallery.setVisibility(View.GONE);
    }

    /**
     * Chooser used on API levels above Q; each branch runs only when the tapped label equals its
     * English literal, so the three string resources must hold exactly "Take Photo", "Choose from
     * Gallery" and "Cancel" for a branch to act.
     */
    private void selectImage() {

        final CharSequence[] options = {getString(R.string.lbl_take_photo), getString(R.string.lbl_choose_photo_from_gallery), getString(R.string.alert_txt_cancel_small)};

        AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderDetailActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
                public void onClick(DialogInterface dialog, int item) {

                    if (options[item].equals("Take Photo")) {
                        try {
                            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Proceeds only when some installed app can handle the capture intent;
                            // otherwise the tap does nothing.
                            if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                                File photoFile = null;
                                try {
                                    // If the file cannot be created, a toast is shown and
                                    // photoFile stays null, so no camera app is started.
                                    photoFile = createImageFile();
                                } catch (IOException ex) {
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }

                                if (photoFile != null) {

                                    // The FileProvider authority must match the provider the app
                                    // declares; the resulting content Uri lets the camera app
                                    // write into this app's private file.
                                    String authorities = "com.velsanix.pro";
                                    Uri createImageUri = FileProvider.getUriForFile(getApplicationContext(), authorities, photoFile);
                                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri);

                                    // With EXTRA_OUTPUT set, the camera writes the full image to
                                    // imgPath and the result intent carries no image data.
                                    startActivityForResult(pictureIntent, CAMERA_IMAGE_CAPTURE_NORMAL);

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (options[item].equals("Choose from Gallery")) {

                        try {
                            Intent i = new Intent();
                            i.setType("image/*");
                            i.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(i, "Choose a Picture"), PICK_IMAGE_GALLARY);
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
     * Handles three sources — crop result, camera capture and gallery pick — with one size rule:
     * files under 200 KB are used as they are, larger ones are resized and saved by FilePickUtils,
     * and the saved copy is kept only if it is under 200 KB. The outer try only prints exceptions.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {

        try {
            // The crop result is read before resultCode is checked because the error branch also
            // needs it for its message.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult mImage = CropImage.getActivityResult(result);
                if (resultCode == RESULT_OK) {
                    String filePath = null;
                    // Turns the returned content Uri into a file path so the size can be measured
                    // and the file later uploaded.
                    filePath = FilePickUtils.getSmartFilePath(getApplicationContext(), mImage.getUri());

                    if (filePath != null) {
                        try {
                            if (!TextUtils.isEmpty(filePath)) {
                                File mFilePath = new File(filePath);
                                if (mFilePath.isFile()) {
                                    // length() / 1024 is long division before widening to double,
                                    // so 204,799 bytes gives 199 and is accepted as is, while
                                    // 204,800 bytes gives 200 and takes the resize branch.
                                    double mLong = mFilePath.length() / 1024;
                                    Logger.e("@@@ Image Camera : " + mLong + " @@ " + mFilePath.getAbsolutePath());

                                    if (mLong < 200) {

                                        // A final copy is needed for the anonymous Glide target
                                        // below.
                                        final String finalFilePath = filePath;
                                        Glide.with(getApplicationContext())
                                                .load("file:///" + filePath)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap betmap, GlideAnimation anim) {

                                                        // A thumbnail is added only when a bitmap was
                                                        // decoded, and only to the strip named by
                                                        // strImageButton; any other value drops the image.
                                                        if (betmap != null) {

                                                            if (strImageButton.equalsIgnoreCase("Before")) {
                                                                setGalleryMy(betmap, finalFilePath, lnrgallery, imageCamera);
                                                            }else if (strImageButton.equalsIgnoreCase("After")){
                                                                setGalleryMy(betmap, finalFilePath, lnrAftergallery, imageAfterCamera);
                                                            }


                                                        }
                                                    }
                                                });
                                    } else {
                                        // Larger images are resized by FilePickUtils and written
                                        // to a new file, and that new path, not the original, is
                                        // what the thumbnail keeps and later uploads.
                                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(filePath, 576, 486);
                                        String path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                        Logger.e("@@@ IMAGE PATH : " + path);

                                        File mFiles = new File(path);

                                        if (mFiles.isFile()) {
                                            double mFileSize = mFiles.length() / 1024;
                                            Logger.e("@@@ FILe SIZE : " + mFileSize);
                                            // Checked again after resizing; a copy still at 200 KB
                                            // or more is rejected with the camera-validation toast
                                            // and never reaches a strip.
                                            if (mFileSize < 200) {
                                                final String finalFilePath = path;
                                                Glide.with(getApplicationContext())
                                                        .load("file:///" + path)
                                                        .asBitmap()
                                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                                            @Override
                                                            public void onResourceReady(Bitmap betmap, GlideAnimation anim) {

                                                                if (betmap != null) {
                                                                    if (strImageButton.equalsIgnoreCase("Before")) {
                                                                        setGalleryMy(betmap, finalFilePath, lnrgallery, imageCamera);
                                                                    }else if (strImageButton.equalsIgnoreCase("After")){
                                                                        setGalleryMy(betmap, finalFilePath, lnrAftergallery, imageAfterCamera);
                                                                    }
                                                                }
                                                            }
                                                        });
                                            } else {
                                                Toast.makeText(getApplicationContext(),
                                                        getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this, "Cropping failed: " + mImage.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {
                File newFile = new File(getImagePath());
                if (newFile.isFile()) {
                    // getRightAngleImage is called on the captured file before its size is
                    // measured.
                    getRightAngleImage(getImagePath());
                    // Same 200 KB rule as above, again using whole-kilobyte long division.
                    long mLong = newFile.length() / 1024;
                    if (mLong < 200) {

                        Glide.with(getApplicationContext())
                                .load("file:///" + getImagePath())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap betmap, GlideAnimation anim) {

                                        if (betmap != null) {

                                            if (strImageButton.equalsIgnoreCase("Before")) {
                                                // The thumbnail's tag becomes the path read from
                                                // imgPath when the bitmap arrives, and
                                                // updateWorkOrder uploads the file at that path.
                                                setGalleryMy(betmap, getImagePath(), lnrgallery, imageCamera);
                                            }else if (strImageButton.equalsIgnoreCase("After")){
                                                setGalleryMy(betmap, getImagePath(), lnrAftergallery, imageAfterCamera);
                                            }


                                        }
                                    }
                                });
                    } else {
                        // The oversized capture is resized and saved as a separate file; the
                        // original capture file stays where it is.
                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + path);

                        File mFiles = new File(path);

                        if (mFiles.isFile()) {
                            double mFileSize = mFiles.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + mFileSize);
                            if (mFileSize < 200) {
                                final String finalFilePath = path;
                                Glide.with(getApplicationContext())
                                        .load("file:///" + path)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap betmap, GlideAnimation anim) {

                                                if (betmap != null) {
                                                    if (strImageButton.equalsIgnoreCase("Before")) {
                                                        setGalleryMy(betmap, finalFilePath, lnrgallery, imageCamera);
                                                    }else if (strImageButton.equalsIgnoreCase("After")){
                                                        setGalleryMy(betmap, finalFilePath, lnrAftergallery, imageAfterCamera);
                                                    }
                                                }
                                            }
                                        });
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && result != null) {
                final Uri fullPhotoUri = result.getData();
                if (fullPhotoUri != null) {
                    String filePath = FilePickUtils.getSmartFilePath(getApplicationContext(), fullPhotoUri);
                    String imagePath = "Image Path : " + filePath;
                    String logImagePath = "@@@" + filePath;
                    try {
                        // A path that is null or empty after resolution shows the path-not-valid
                        // toast instead of a thumbnail.
                        if (filePath != null && !TextUtils.isEmpty(filePath)) {
                            File newFile = new File(filePath);
                            if (newFile.isFile()) {
                                long mLong = newFile.length() / 1024;
                                // Same 200 KB split for gallery images as for crops and captures.
                                if (mLong < 200) {

                                    final String finalFilePath = filePath;
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + filePath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap betmap, GlideAnimation anim) {

                                                    if (betmap != null) {
                                                        if (strImageButton.equalsIgnoreCase("Before")) {
                                                            setGalleryMy(betmap, finalFilePath, lnrgallery, imageCamera);
                                                        }else if (strImageButton.equalsIgnoreCase("After")){
                                                            setGalleryMy(betmap, finalFilePath, lnrAftergallery, imageAfterCamera);
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    // Oversized gallery images are resized into a new file the
                                    // same way as captures.
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(filePath, 576, 486);
                                    String path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + path);

                                    File mFiles = new File(path);

                                    if (mFiles.isFile()) {
                                        double mFileSize = mFiles.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + mFileSize);
                                        if (mFileSize < 200) {
                                            final String finalFilePath = path;
                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + path)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap betmap, GlideAnimation anim) {

                                                            if (betmap != null) {
                                                                if (strImageButton.equalsIgnoreCase("Before")) {
                                                                    setGalleryMy(betmap, finalFilePath, lnrgallery, imageCamera);
                                                                }else if (strImageButton.equalsIgnoreCase("After")){
                                                                    setGalleryMy(betmap, finalFilePath, lnrAftergallery, imageAfterCamera);
                                                                }
                                                            }
                                                        }
                                                    });
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Any other request code goes to the superclass so results for other components
                // are still delivered.
                super.onActivityResult(requestCode, resultCode, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early if the strip views are not bound yet; otherwise splits server images by type,
     * ignoring case, and drops types other than Before and After. An empty group skips
     * loadImageFromWeb, so that strip keeps its current children.
     */
    private void setAfterBeforeImages() {

        if (lnrgallery == null || imageCamera == null || lnrAftergallery==null || imageAfterCamera ==null){
            return;
        }

        List<WorkOrderImages> beforeImageList = new ArrayList<>();
        List<WorkOrderImages> afterImageList = new ArrayList<>();

        for (int index =0;index< workOrderImageList.size();index++){
            if (workOrderImageList.get(index).getType().equalsIgnoreCase("Before")){
                beforeImageList.add(workOrderImageList.get(index));
            }else if (workOrderImageList.get(index).getType().equalsIgnoreCase("After")){
                afterImageList.add(workOrderImageList.get(index));
            }
        }

        if (beforeImageList.size() >0){
            loadImageFromWeb(beforeImageList,lnrgallery,imageCamera);
        }

        if (afterImageList.size() >0){
            loadImageFromWeb(afterImageList, lnrAftergallery, imageAfterCamera);
        }


    }

    /**
     * Each text field falls back to "N/A" when its value is null or empty (TextUtils.isEmpty also
     * covers null); completion status is shown unchanged.
     */
    private void setData() {
        txtTaskName.setText(workOrderDetail.getTask_name() != null && !TextUtils.isEmpty(workOrderDetail.getTask_name()) ? workOrderDetail.getTask_name() : "N/A");
        txtStartDae.setText(workOrderDetail.getStart_date() != null && !TextUtils.isEmpty(workOrderDetail.getStart_date()) ? workOrderDetail.getStart_date() : "N/A");
        txtEndDate.setText(workOrderDetail.getEnd_date() != null && !TextUtils.isEmpty(workOrderDetail.getEnd_date()) ? workOrderDetail.getEnd_date() : "N/A");
        txtCompletionStatus.setText(workOrderDetail.getCompletion_status());
        txtFrequency.setText(workOrderDetail.getFrequency() != null && !TextUtils.isEmpty(workOrderDetail.getFrequency()) ? workOrderDetail.getFrequency() : "N/A");
        txtPriority.setText(workOrderDetail.getPriority() != null && !TextUtils.isEmpty(workOrderDetail.getPriority()) ? workOrderDetail.getPriority() : "N/A");
        txtService.setText(workOrderDetail.getService() != null && !TextUtils.isEmpty(workOrderDetail.getService()) ? workOrderDetail.getService() : "N/A");
        txtDescription.setText(workOrderDetail.getDescription() != null && !TextUtils.isEmpty(workOrderDetail.getDescription()) ? workOrderDetail.getDescription() : "N/A");
        txtUserName.setText(workOrderDetail.getUser_name() != null && !TextUtils.isEmpty(workOrderDetail.getUser_name()) ? workOrderDetail.getUser_name().toString() : "N/A");
        txtTeamName.setText(workOrderDetail.getTeam_name() != null && !TextUtils.isEmpty(workOrderDetail.getTeam_name()) ? workOrderDetail.getTeam_name().toString() : "N/A");
        // Only the equipment object is null-checked, because TextUtils.isEmpty already treats a
        // null name as empty.
        txtEquipementAndAssets.setText(workOrderDetail.getEquipementAndAssets() != null && !TextUtils.isEmpty(workOrderDetail.getEquipementAndAssets().getName()) ? workOrderDetail.getEquipementAndAssets().getName() : "N/A");
        txtCategory.setText(workOrderDetail.getCategory() != null && !TextUtils.isEmpty(workOrderDetail.getCategory()) ? workOrderDetail.getCategory() : "N/A");
        txtSubCategory.setText(workOrderDetail.getSubCategory() != null && !TextUtils.isEmpty(workOrderDetail.getSubCategory()) ? workOrderDetail.getSubCategory() : "N/A");
        txtAssignTraining.setText(workOrderDetail.getAssign_trainging() != null && !TextUtils.isEmpty(workOrderDetail.getAssign_trainging()) ? workOrderDetail.getAssign_trainging() : "N/A");
        // The location field shows the name of the location checklist object, not a separate
        // location value.
        edtLocation.setText(workOrderDetail.getLocationChecklist()!= null && !TextUtils.isEmpty(workOrderDetail.getLocationChecklist().getName()) ? workOrderDetail.getLocationChecklist().getName() : "N/A");
        edtArea.setText(workOrderDetail.getArea() != null && !TextUtils.isEmpty(workOrderDetail.getArea()) ? workOrderDetail.getArea() : "N/A");


        // Status drives the controls: OPEN offers the start label, START the complete label, and
        // any other value, such as COMPLETED, hides the swipe and disables both camera icons.
        // Disabled icons no longer receive clicks, and thumbnails built afterwards get no remove
        // button.
        if (workOrderDetail.getCompletion_status().equalsIgnoreCase("OPEN")) {
            btnSwipe.setVisibility(View.VISIBLE);
            btnSwipe.setText(TAG_SWIPE_TO_START);
            imageCamera.setEnabled(true);
            imageAfterCamera.setEnabled(true);
        } else if (workOrderDetail.getCompletion_status().equalsIgnoreCase("START")) {
            btnSwipe.setVisibility(View.VISIBLE);
            btnSwipe.setText(TAG_SWIPE_TO_END);
            imageCamera.setEnabled(true);
            imageAfterCamera.setEnabled(true);
        } else {
            btnSwipe.setVisibility(View.GONE);
            imageCamera.setEnabled(false);
            imageAfterCamera.setEnabled(false);
        }

    }

    /**
     * Rebuilds the equipment rows, each followed by a divider; with three items lnrEquipment ends
     * with six children, and only the third divider is hidden, so no line appears below the last
     * row.
     */
    private void setEquipmentChecklist() {
        lnrEquipment.removeAllViews();

        for (int index = 0; index < equipmentChecklists.size(); index++) {
            View view = LayoutInflater.from(this).inflate(R.layout.row_work_order_equipment_checklist, null, false);
            RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            TextView txtUnitRating = (TextView) view.findViewById(R.id.txtUnitRating);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            CheckBox checkBoxUnitRating = (CheckBox) view.findViewById(R.id.checkBoxUnitRating);
            txtTitle.setText(equipmentChecklists.get(index).getName());
            // Row numbers are 1-based, for example index 0 shows "1".
            txtNumber.setText("" + (index + 1));
            lnrEquipment.addView(view);

            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(WorkOrderDetailActivity.this).inflate(R.layout.section_divider_no_dp, null);
            // Dividers between rows get the background color passed here; the last one is set GONE
            // instead.
            if ((index + 1) < equipmentChecklists.size())
                linearLayout.setBackgroundColor(0x66728C93);
            else
                linearLayout.setVisibility(View.GONE);

            lnrEquipment.addView(linearLayout);

            // Checkboxes can be edited only while the order is in START; for OPEN or finished
            // orders they just show the stored flags.
            if (workOrderDetail.getCompletion_status().equalsIgnoreCase("START")) {
                checkBoxUnitRating.setEnabled(true);
            } else {
                checkBoxUnitRating.setEnabled(false);
            }

            // Only a flag equal to "CHECKED" in any case shows as checked; any other value,
            // including "UNCHECKED", shows unchecked.
            if (equipmentChecklists.get(index).getFlag().equalsIgnoreCase("CHECKED"))
                checkBoxUnitRating.setChecked(true);
            else
                checkBoxUnitRating.setChecked(false);

            // The initial setChecked runs before the listener is attached, so loading a row does
            // not rewrite its flag.
            final int position = index;
            checkBoxUnitRating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Logger.e("@@@@@@ Checkbox : " + b);
                    if (b) {
                        // Writes "CHECKED"/"UNCHECKED" into the shared item object, which is what
                        // updateWorkOrder later sends inside the equipment object.
                        equipmentChecklists.get(position).setFlag("CHECKED");
                    } else {
                        equipmentChecklists.get(position).setFlag("UNCHECKED");
                    }
                }
            });

        }
    }
    /**
     * Returns the path of the current camera target file; it is null until createImageFile runs or
     * onCreate restores a saved value.
     */
    public String getImagePath() {
        return imgPath;
    }

    /**
     * Adds a locally picked image to a strip; the file path goes into the view tag and the view id
     * stays unset, so updateWorkOrder treats the entry as a file to upload rather than a server
     * id.
     */
    private void setGalleryMy(Bitmap bitmap, final String path, final LinearLayout lnrgallery, ImageView image) {

        final View view = LayoutInflater.from(WorkOrderDetailActivity.this).inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView galleryImage = (ImageView) view.findViewById(R.id.galleryItem);
        final ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);
        // Made visible first, then immediately replaced by the enabled-state rule below.
        imageClose.setVisibility(View.VISIBLE);
        galleryImage.setImageBitmap(bitmap);
        galleryImage.setTag(path);
        if (image.isEnabled()) {
            imageClose.setVisibility(View.VISIBLE);
        } else {
            imageClose.setVisibility(View.GONE);
        }
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The enabled state is checked again at click time; removal is purely local with
                // no server call, because this image has not been uploaded yet.
                if (image.isEnabled()) {
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderDetailActivity.this, R.style.AppCompatAlertDialogStyle);
                    final View alertDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
                    builder.setView(alertDialogView);
                    TextView txtNumberPickerTitle = (TextView) alertDialogView.findViewById(R.id.txtTitle);
                    Button btnYes = (Button) alertDialogView.findViewById(R.id.btnYes);
                    Button btnNo = (Button) alertDialogView.findViewById(R.id.btnNo);
                    txtNumberPickerTitle.setText(getString(R.string.lbl_remove_attachment));
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myDialog != null && myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            // Removing the view is enough to drop the image from the next update,
                            // since updateWorkOrder reads the strips' current children.
                            lnrgallery.removeView(view);
                            lnrgallery.invalidate();
                            removeSpace(lnrgallery);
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
                    builder.setCancelable(false);
                    myDialog = builder.create();
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.show();
                }
            }
        });

        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(WorkOrderDetailActivity.this, ImageFullScreenActivity.class);

                    // The full-screen screen receives a local file path here, in the same extra
                    // that server thumbnails fill with a URL.
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(WorkOrderDetailActivity.this, view, "profile");
                        ContextCompat.startActivity(WorkOrderDetailActivity.this, intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });

        lnrgallery.addView(view);
        removeSpace(lnrgallery);
    }

    /**
     * Same row, divider, enable and flag rules as setEquipmentChecklist, applied to the location
     * checklist and lnrLocation.
     */
    private void setLocationChecklist() {

        lnrLocation.removeAllViews();
        for (int index = 0; index < locationChecklists.size(); index++) {
            View viewLocation = LayoutInflater.from(this).inflate(R.layout.row_work_order_equipment_checklist, null, false);
            TextView txtTitleLocation = (TextView) viewLocation.findViewById(R.id.txtTitle);
            TextView txtNumberLocation = (TextView) viewLocation.findViewById(R.id.txtNumber);
            CheckBox checkBoxUnitRatingLocation = (CheckBox) viewLocation.findViewById(R.id.checkBoxUnitRating);
            txtTitleLocation.setText(locationChecklists.get(index).getName());
            txtNumberLocation.setText("" + (index + 1));
            lnrLocation.addView(viewLocation);

            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(WorkOrderDetailActivity.this).inflate(R.layout.section_divider_no_dp, null);
            if ((index + 1) < locationChecklists.size())
                linearLayout.setBackgroundColor(0x66728C93);
            else
                linearLayout.setVisibility(View.GONE);
            lnrLocation.addView(linearLayout);

            if (workOrderDetail.getCompletion_status().equalsIgnoreCase("START")) {
                checkBoxUnitRatingLocation.setEnabled(true);
            } else {
                checkBoxUnitRatingLocation.setEnabled(false);
            }

            // The flag is read only to show the initial state; the listener below writes changes
            // back into the same item objects.
            if (locationChecklists.get(index).getFlag().equalsIgnoreCase("CHECKED"))
                checkBoxUnitRatingLocation.setChecked(true);
            else
                checkBoxUnitRatingLocation.setChecked(false);

            final int position = index;
            checkBoxUnitRatingLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Logger.e("@@@@@@ Checkbox : " + b);
                    if (b) {
                        locationChecklists.get(position).setFlag("CHECKED");
                    } else {
                        locationChecklists.get(position).setFlag("UNCHECKED");
                    }
                }
            });
        }
    }

    /**
     * Without loaded details, the swipe only triggers a fetch (when mTask is set) and returns, so
     * the user has to swipe again once the details appear.
     */
    private void updateWorkOrder() {

        if (workOrderDetail == null) {
            if (mTask != null) {
                getWorkOrderData();
            }
            return;
        }

        ArrayList<ImageModel> imageModelList = new ArrayList<>();

        // Each strip child is expected to be the gallery_item RelativeLayout with the thumbnail
        // ImageView as its first child; Before images are collected first, then After.
        int count = lnrgallery.getChildCount();
        for (int index =0;index<count;index++){
            RelativeLayout lnrImage = (RelativeLayout) lnrgallery.getChildAt(index);
            ImageView image = (ImageView) lnrImage.getChildAt(0);
            ImageModel imageModel = new ImageModel();
            // No tag means a server image, sent as its id (for example view id 42 becomes "42"); a
            // tag means a local file and sends its absolute path.
            if (image.getTag() == null) {
                imageModel.setImage(String.valueOf(image.getId()));
            } else {
                imageModel.setImage(String.valueOf(image.getTag().toString()));
            }
            imageModel.setType( "Before");
            imageModelList.add(imageModel);
        }

        count = lnrAftergallery.getChildCount();
        for (int index =0;index<count;index++){
            RelativeLayout lnrImage = (RelativeLayout) lnrAftergallery.getChildAt(index);
            ImageView image = (ImageView) lnrImage.getChildAt(0);
            ImageModel imageModel = new ImageModel();
            if (image.getTag() == null) {
                imageModel.setImage(String.valueOf(image.getId()));
            } else {
                imageModel.setImage(String.valueOf(image.getTag().toString()));
            }
            imageModel.setType( "After");
            imageModelList.add(imageModel);
        }


        UpdateWorkOrder workOrder = new UpdateWorkOrder();
        // Both checklist objects go back as fetched, carrying whatever flags the checkboxes
        // changed.
        workOrder.setEquipementAndAssets(workOrderDetail.getEquipementAndAssets());
        workOrder.setLocationCheckList(workOrderDetail.getLocationChecklist());

        // The next status follows the button text: the start label sends START, the complete label
        // sends COMPLETED plus the current user id; any other text leaves the status unset.
        if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START)){
            workOrder.setCompletion_status("START");
        } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END)){
            workOrder.setCompletion_status("COMPLETED");
            workOrder.setCompleted_by_userId(String.valueOf(Preferences.getUserId(getApplicationContext())));
        }

        showProgressDialog();
        // The user id and order id travel as header entries, separate from the multipart body.
        ArrayList<HeaderData> headerList = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("user_id");
        data.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerList.add(data);

        HeaderData data1 = new HeaderData();
        data1.setKeyName("work_order_id");
        data1.setValueName(String.valueOf(mTask.getId()));
        headerList.add(data1);

        // The whole UpdateWorkOrder is serialized to JSON and sent as the plain-text "data" part.
        String mRequestJSON = mRequestJSON = new Gson().toJson(workOrder);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);

        // add another part within the multipart request
        Map<String, RequestBody> map = new HashMap<>();
        map.put("data", RequestBody.create(MediaType.parse("text/plain"), mRequestJSON));

        List<MultipartBody.Part> imageParts = new ArrayList<>();
        int mImageIndex = 0;
        // Images are numbered by their place in the combined list: two server images with ids 7
        // and 9 then one new file give image1="7", image2="9", image3 as a file part, plus
        // image1_type to image3_type. A value containing "/" counts as a path.
        while (mImageIndex < imageModelList.size()) {
            if (imageModelList.get(mImageIndex).getImage().contains("/")) {
                String mImagepath = imageModelList.get(mImageIndex).getImage();
                File file = new File(mImagepath);
                // A path that no longer points to a file is skipped silently, but its _type part
                // below is still added.
                if (file.isFile()) {

                    // create RequestBody instance from file
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                    // MultipartBody.Part is used to send also the actual file name
                    imageParts.add(MultipartBody.Part.createFormData("image" + (mImageIndex + 1), file.getName(), requestFile));
                }
            } else {
                // Server ids go as plain-text parts under the same image<n> name a file would use.
                map.put("image" + (mImageIndex + 1), RequestBody.create(MediaType.parse("text/plain"), imageModelList.get(mImageIndex).getImage()));
            }

            map.put("image" + (mImageIndex + 1) + "_type", RequestBody.create(MediaType.parse("text/plain"), imageModelList.get(mImageIndex).getType()));
            ++mImageIndex;
        }
        // Preparing a service using method
        VelsaNixAppService upcomingWorkOrderList = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.example/api/v1/", true,headerList);
        // Calling the service method
        Call<ErrorResponse> call = upcomingWorkOrderList.updateWorkOrder(map, imageParts);
        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                // A response that arrives after the activity began finishing is ignored, so no
                // dialog or toast is touched on a closing screen.
                if (WorkOrderDetailActivity.this.isFinishing())
                    return;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ErrorResponse errorResponse = response.body();
                    Toast.makeText(WorkOrderDetailActivity.this, errorResponse.getResult(), Toast.LENGTH_LONG).show();
                    Intent returnIntent = new Intent();
                    // The original mTask is returned with RESULT_OK so the caller can refresh, and
                    // finishAfterTransition plays the reverse shared-element transition where
                    // supported.
                    returnIntent.putExtra(TAG_DATA, mTask);
                    setResult(RESULT_OK, returnIntent);
                    ActivityCompat.finishAfterTransition(WorkOrderDetailActivity.this);
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            String mMeassage = response.errorBody().string();
                            if (!TextUtils.isEmpty(mMeassage)) {
                                // Errors from this endpoint are parsed as ErrorResponse, unlike
                                // the detail fetch, which reads a LoginResponse.
                                ErrorResponse errorResponse = new Gson().fromJson(mMeassage, ErrorResponse.class);
                                Toast.makeText(getApplicationContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Order matters: saved picker state is restored first so a pending camera result finds its
     * file, labels are localized before the response's setData writes one to the button, and the
     * fetch starts only when extras exist and the network is up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_detail);
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
            strImageButton = savedInstanceState.getString("strImageButton", "");
        }
        // These resource strings become the values updateWorkOrder compares the button text
        // against.
        TAG_SWIPE_TO_START = getString(R.string.action_start_work_order);
        TAG_SWIPE_TO_END = getString(R.string.action_complete_work_order);
        actionBar();
        initView();
        if (getIntent().getExtras() != null) {
            // With no extras, mTask stays null and a swipe later does nothing, because
            // updateWorkOrder needs either loaded details or mTask.
            mTask = (WorkOrder) getIntent().getExtras().getSerializable(TAG_DATA);
            if (isNetworkAvailable()) {
                getWorkOrderData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera target path and the target strip so a capture finished after recreation
        // still lands in the right strip.
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
        outState.putString("strImageButton", strImageButton);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing confirmation dialog so its window is not left attached to the
        // destroyed activity.
        super.onDestroy();
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }
}
