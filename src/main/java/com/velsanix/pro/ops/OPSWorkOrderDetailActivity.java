/*
 * Shows the details of one work order, fetched from the server, and lets the user view or remove
 * its photos. onCreate reads a serialized task from the launching intent. If the network is up, it
 * requests the order with that task's id. The response fills the text fields, two numbered
 * checklists and the before/after galleries. setData must run before the galleries are built,
 * because it disables both camera views and loadImageFromWeb reads that enabled state to decide
 * whether each thumbnail gets a remove icon. Tapping a thumbnail opens it full screen; confirming
 * removal deletes the image on the server and then drops its view.
 */
package com.velsanix.pro.ops;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Crew.EquipmentChecklist;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.model.Crew.WorkOrderDetailResponse;
import com.velsanix.pro.model.Crew.WorkOrderImages;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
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

public class OPSWorkOrderDetailActivity extends BaseActivity {
    private TextView btnSwipe;
    private TextView txtTaskName,txtStartDae,txtEndDate,txtCompletionStatus,txtFrequency,txtPriority,txtService,txtDescription,txtUserName,txtTeamName,txtEquipementAndAssets,txtCategory,txtSubCategory,txtAssignTraining;
    private TextView edtLocation,edtArea;
    private LinearLayout lnrEquipment;
    private LinearLayout lnrLocation;
    private LinearLayout lnrgallery,lnrAftergallery;
    private ImageView imageCamera,imageAfterCamera;
    /**
     * Task passed in through the intent extra TAG_DATA; its id is the only key used to fetch the
     * work order.
     */
    private AllPeriodicTaskList mTask;
    public static String TAG_NUMBER = "TaskNumber";
    public static String TAG_DATA = "DataClass";
    /**
     * Set by the detail response; setData, loadImageFromWeb and the click handlers all read it, so
     * they are only reachable after a successful fetch.
     */
    WorkOrder workOrder;
    /**
     * Images from the response, appended with addAll, then split by type in setAfterBeforeImages.
     */
    ArrayList<WorkOrderImages> workOrderImages =  new ArrayList<>();
    /**
     * Checklist rows backing lnrEquipment; row views index into this list by position, so its
     * order must match the rendered order.
     */
    ArrayList<EquipmentChecklist> equipmentChecklist =  new ArrayList<>();
    /**
     * Checklist rows backing lnrLocation, indexed the same way as equipmentChecklist.
     */
    ArrayList<EquipmentChecklist> locationChecklist =  new ArrayList<>();
    /**
     * The currently shown remove-image confirmation; kept as a field so a repeated tap or either
     * button can dismiss it before or after use.
     */
    AlertDialog myDialog;
    /**
     * Fetches the work order asynchronously and fills the screen from the callback on success, or
     * shows a toast on error. The id sent is read from mTask rather than from the taskId argument,
     * so mTask must be set first.
     */
    private void getWorkOrderData(Long taskId) {
        showProgressDialog();
        ArrayList<HeaderData> arraylist = new ArrayList<>();
        HeaderData headerDate = new HeaderData();
        headerDate.setKeyName("work_order_id");
        // The work order id travels as a single key/value pair named work_order_id, handed to
        // ServiceGenerator in a list.
        headerDate.setValueName(String.valueOf(mTask.getId()));
        arraylist.add(headerDate);
        VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,"https://api.example/api/v1/",true,arraylist);
        retrofit2.Call<WorkOrderDetailResponse> callback = apiService.getWorkOrderById();
        callback.enqueue(new Callback<WorkOrderDetailResponse>() {
            @Override
            public void onResponse(retrofit2.Call<WorkOrderDetailResponse> call, Response<WorkOrderDetailResponse> response) {
                // The progress dialog is dismissed first on every outcome, so an error path cannot
                // leave it showing.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    WorkOrderDetailResponse workOrderDetailResponse = response.body();
                    // workOrder must be assigned before setData and the checklist and image steps
                    // below, since all of them read it.
                    workOrder = workOrderDetailResponse.getWork_Order();
                    setData();
                    // A checklist is rendered only when the equipment object, its list and at
                    // least one entry exist; otherwise lnrEquipment keeps whatever the layout
                    // defines.
                    if(workOrder.getEquipementAndAssets() != null && workOrder.getEquipementAndAssets().getChecklist() != null && workOrder.getEquipementAndAssets().getChecklist().size() > 0) {
                        equipmentChecklist.addAll(workOrder.getEquipementAndAssets().getChecklist());
                        setEquipmentChecklist();
                    }
                    if( workOrder.getLocationChecklist()!=null && workOrder.getLocationChecklist().getChecklist() != null && workOrder.getLocationChecklist().getChecklist().size()>0){
                        locationChecklist.addAll(workOrder.getLocationChecklist().getChecklist());
                        setLocationChecklist();
                    }
                    // Unlike the checklists, an empty but non-null image list still reaches
                    // setAfterBeforeImages, which then loads neither gallery.
                    if(workOrder.getWorkOrderImages() != null){
                        workOrderImages.addAll(workOrder.getWorkOrderImages());
                        setAfterBeforeImages();
                    }

                } else {
                    // Status codes listed in Constant.mErrorCode are treated as connectivity
                    // problems and get the generic toast instead of a server message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull....");
                            // The error body is read as a string and parsed as a LoginResponse
                            // only to pull out its message field for the toast; any read or parse
                            // exception is caught and only printed.
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse baseResponse = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception io) {
                            io.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<WorkOrderDetailResponse> call, Throwable throwable) {
                // Network-level failures always get the not-connected message, whatever the
                // Throwable was.
                dismissProgressDialog();
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Binds every view used later and must run before any fetch, because the callbacks write into
     * these fields.
     */
    private void initView() {
        btnSwipe = findViewById(R.id.btnSwipe);
        txtTaskName = findViewById(R.id.txtTaskName);
        txtStartDae = findViewById(R.id.txtStartDate);
        txtEndDate = findViewById(R.id.txtEndDate);
        txtCompletionStatus = findViewById(R.id.txtcompletionStatus);
        txtFrequency = findViewById(R.id.txtfrequency);
        txtPriority = findViewById(R.id.txtPriority);
        txtService = findViewById(R.id.txtService);
        txtDescription = findViewById(R.id.txtDescription);
        txtUserName = findViewById(R.id.txtUserName);
        txtTeamName = findViewById(R.id.txtTeamName);
        txtEquipementAndAssets = findViewById(R.id.txtEquipementAndAssets);
        txtCategory = findViewById(R.id.txtCategory);
        txtSubCategory = findViewById(R.id.txtSubCategory);
        txtAssignTraining = findViewById(R.id.txtAssignTraining);
        lnrEquipment = findViewById(R.id.lnrEquipment);
        lnrLocation = findViewById(R.id.lnrLocation);
        edtLocation = findViewById(R.id.edttLocation);
        edtArea = findViewById(R.id.edtAreaName);
        imageCamera = findViewById(R.id.imageBeforeCamera);
        lnrgallery = findViewById(R.id.lnrgallery);
        imageAfterCamera = findViewById(R.id.imageAfterCamera);
        lnrAftergallery = findViewById(R.id.lnrAftergallery);
        // The swipe control is hidden unconditionally on this screen.
        btnSwipe.setVisibility(View.GONE);
    }
    /**
     * Builds one thumbnail per image in lnrLayout. Each thumbnail gets a tap handler that opens
     * the image full screen. When imageCamera is enabled, it also gets a remove icon whose handler
     * deletes the image on the server after confirmation.
     */
    private void loadImageFromWeb(final List<WorkOrderImages> images, final LinearLayout lnrLayout, final ImageView imageCamera) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            final LinearLayout layout;
            layout = lnrLayout;
            // Clearing first means calling this again for the same gallery replaces its thumbnails
            // instead of duplicating them.
            layout.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final View view = layoutInflater.inflate(R.layout.gallery_item, layout, false);
            final ImageView imageView = view.findViewById(R.id.galleryItem);
            ImageView imageClose = view.findViewById(R.id.imageClose);
            // The camera view's enabled state doubles as an edit switch; after setData disables
            // both camera views, every close icon here is hidden.
            if (imageCamera.isEnabled())
                imageClose.setVisibility(View.VISIBLE);
            else
                imageClose.setVisibility(View.GONE);
            // The image address is the work order's base URL plus the file name. For example, a
            // base of "X/" and a name of "a.jpg" give "X/a.jpg".
            final String mUrl = workOrder.getUrl();
            // Copied to a final local because the anonymous listeners below capture it, while the
            // loop counter changes.
            final int position = i;
            String combineUrl = mUrl + images.get(i).getImage_name();
            // Glide loads the image as a Bitmap into a 100 by 100 target and sets it on the
            // ImageView when ready; until then the view shows whatever gallery_item defines.
            Glide.with(getApplicationContext())
                    .load(combineUrl)
                    .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                }
            });
            // The view's id is replaced by the server image id, which ties each thumbnail to its
            // image.
            imageView.setId(images.get(i).getImage_id());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static isOpen flag blocks launching a second full-screen viewer from
                    // repeated taps; it is set to true here before the launch.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent myIntent = new Intent(OPSWorkOrderDetailActivity.this, ImageFullScreenActivity.class);
                        myIntent.putExtra(ImageFullScreenActivity.TAG_URL, workOrder.getUrl() + images.get(position).getImage_name());
                        // On Lollipop and later, the tapped item view is used for a shared-element
                        // transition named "profile"; older versions start the activity without
                        // options.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(OPSWorkOrderDetailActivity.this, view, "profile");
                            ContextCompat.startActivity(OPSWorkOrderDetailActivity.this, myIntent, options.toBundle());
                        } else {
                            startActivity(myIntent);
                        }
                    }
                }
            });
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs the network, so when it is unavailable only the BaseActivity
                    // alert is shown and no dialog is built.
                    if (!isNetworkAvailable()) {
                        showAlertDialog();
                    } else {
                        // Any confirmation left open from an earlier tap is dismissed before a new
                        // one replaces myDialog.
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(OPSWorkOrderDetailActivity.this, R.style.AppCompatAlertDialogStyle);
                        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                        // The dialog_logout layout is reused for this confirmation, with only its
                        // title changed to the remove-attachment text.
                        View dialogView = inflater.inflate(R.layout.dialog_logout, null);
                        builder.setView(dialogView);
                        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
                        Button button_yes = dialogView.findViewById(R.id.btnYes);
                        Button button_no = dialogView.findViewById(R.id.btnNo);
                        txtTitle.setText(getString(R.string.lbl_remove_attachment));
                        button_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (myDialog != null && myDialog.isShowing()) {
                                    myDialog.dismiss();
                                }
                                // The confirmation is closed before the request, so the progress
                                // dialog is the only thing shown while the delete runs.
                                showProgressDialog();
                                ArrayList<HeaderData> arraylist = new ArrayList<>();
                                HeaderData headerDate = new HeaderData();
                                // The image to delete is identified by an image_id key built from
                                // the captured position.
                                headerDate.setKeyName("image_id");
                                headerDate.setValueName(String.valueOf(images.get(position).getImage_id()));
                                arraylist.add(headerDate);
                                VelsaNixAppService apiService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, arraylist);
                                retrofit2.Call<ErrorResponse> callback = apiService.workOrderDeleteImage();
                                callback.enqueue(new Callback<ErrorResponse>() {
                                    @Override
                                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                        dismissProgressDialog();
                                        if (response.isSuccessful()) {
                                            // The view is removed only after the server confirms.
                                            // removeSpace then hides the gallery once it is empty:
                                            // one thumbnail removed leaves zero children, so the
                                            // gallery becomes GONE.
                                            layout.removeView(view);
                                            layout.invalidate();
                                            removeSpace(layout);
                                        } else {
                                            if (Constant.mErrorCode.contains(response.code())) {
                                                showInternetDownToast();
                                            } else {
                                                try {
                                                    Logger.e("@@@Unsuccessfull");
                                                    String error = response.errorBody().string();
                                                    if (!TextUtils.isEmpty(error)) {
                                                        Gson gson = new Gson();
                                                        LoginResponse baseResponse = gson.fromJson(error, LoginResponse.class);
                                                        Toast.makeText(VelsaNixApp.getAppContext(), baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception io) {
                                                    io.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ErrorResponse> call, Throwable throwable) {
                                        // A transport failure only clears the progress dialog; the
                                        // thumbnail stays and no message is shown.
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        });
                        button_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (myDialog != null && myDialog.isShowing()) {
                                    myDialog.dismiss();
                                }
                            }
                        });
                        // Not cancelable, so the yes or no button is the only way to close the
                        // confirmation.
                        builder.setCancelable(false);
                        myDialog = builder.create();
                        // The title feature is dropped before show, since the layout supplies its
                        // own title text.
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.show();
                    }
                }
            });
            // removeSpace runs after each add, so the gallery becomes visible as soon as it holds
            // its first thumbnail.
            lnrLayout.addView(view);
            removeSpace(lnrLayout);
        }
    }
    /**
     * Shows the layout when it has at least one child and hides it with GONE when it has none, so
     * empty galleries take no space.
     */
    final void removeSpace(LinearLayout lnrLayout) {
        if (lnrLayout.getChildCount() > 0) {
            lnrLayout.setVisibility(View.VISIBLE);
        } else {
            lnrLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Sorts the images into before and after groups and loads each non-empty group into its
     * gallery. Nothing happens unless all four gallery views were bound.
     */
    private void setAfterBeforeImages(){
        if (lnrgallery != null && imageCamera != null && lnrAftergallery != null && imageAfterCamera != null){
            List<WorkOrderImages> beforeImages = new ArrayList<>();
            List<WorkOrderImages> afterImages = new ArrayList<>();
            for (int i=0; i<workOrderImages.size(); i++){
                // Types are compared ignoring case, so "before" and "BEFORE" both match; any other
                // type is left out of both galleries. Each image's type must be non-null.
                if(workOrderImages.get(i).getType().equalsIgnoreCase("Before")){
                    beforeImages.add(workOrderImages.get(i));
                }else if(workOrderImages.get(i).getType().equalsIgnoreCase("After")){
                    afterImages.add(workOrderImages.get(i));
                }
            }
            // An empty group is skipped, so its gallery keeps its layout-defined state rather than
            // being cleared.
            if(beforeImages.size()>0)
                loadImageFromWeb(beforeImages,lnrgallery,imageCamera);
            if(afterImages.size()>0)
                loadImageFromWeb(afterImages,lnrAftergallery,imageAfterCamera);
        }
    }
    /**
     * Copies the work order's fields into the text views, using "N/A" when a value is null or
     * empty, and turns off both camera views.
     */
    private void setData(){
        txtTaskName.setText((workOrder.getTask_name() != null && !TextUtils.isEmpty(workOrder.getTask_name()))?workOrder.getTask_name():"N/A");
        txtStartDae.setText((workOrder.getStart_date() != null && !TextUtils.isEmpty(workOrder.getStart_date()))?workOrder.getStart_date():"N/A");
        txtEndDate.setText((workOrder.getEnd_date() != null && !TextUtils.isEmpty(workOrder.getEnd_date()))?workOrder.getEnd_date():"N/A");
        // Completion status has no "N/A" fallback and is shown as received.
        txtCompletionStatus.setText(workOrder.getCompletion_status());
        txtFrequency.setText((workOrder.getFrequency() != null && !TextUtils.isEmpty(workOrder.getFrequency()))?workOrder.getFrequency():"N/A");
        txtPriority.setText((workOrder.getPriority() != null && !TextUtils.isEmpty(workOrder.getPriority()))?workOrder.getPriority():"N/A");
        txtService.setText((workOrder.getService() != null && !TextUtils.isEmpty(workOrder.getService()))?workOrder.getService():"N/A");
        txtDescription.setText((workOrder.getDescription() != null && !TextUtils.isEmpty(workOrder.getDescription()))?workOrder.getDescription():"N/A");
        txtUserName.setText((workOrder.getUser_name() != null && !TextUtils.isEmpty(workOrder.getUser_name()))?workOrder.getUser_name().toString():"N/A");
        txtTeamName.setText((workOrder.getTeam_name() != null && !TextUtils.isEmpty(workOrder.getTeam_name()))?workOrder.getTeam_name().toString():"N/A");
        // Only the equipment object is null-checked explicitly; TextUtils.isEmpty also treats a
        // null name as empty, so a missing name shows "N/A".
        txtEquipementAndAssets.setText((workOrder.getEquipementAndAssets() != null && !TextUtils.isEmpty(workOrder.getEquipementAndAssets().getName()))?workOrder.getEquipementAndAssets().getName():"N/A");
        txtCategory.setText((workOrder.getCategory() != null && !TextUtils.isEmpty(workOrder.getCategory()))?workOrder.getCategory():"N/A");
        txtSubCategory.setText((workOrder.getSubCategory() != null && !TextUtils.isEmpty(workOrder.getSubCategory()))?workOrder.getSubCategory():"N/A");
        txtAssignTraining.setText((workOrder.getAssign_trainging() != null && !TextUtils.isEmpty(workOrder.getAssign_trainging()))?workOrder.getAssign_trainging():"N/A");
        // The location text is the name of the location checklist object, not a separate location
        // field.
        edtLocation.setText((workOrder.getLocationChecklist()!= null && !TextUtils.isEmpty(workOrder.getLocationChecklist().getName()))?workOrder.getLocationChecklist().getName():"N/A");
        edtArea.setText((workOrder.getArea() != null && !TextUtils.isEmpty(workOrder.getArea()))?workOrder.getArea():"N/A");

        // Disabling these views makes later thumbnails appear without remove icons; see
        // loadImageFromWeb.
        imageCamera.setEnabled(false);
        imageAfterCamera.setEnabled(false);
    }
    /**
     * Renders equipmentChecklist as numbered rows with checkboxes, each followed by a divider. The
     * whole container is rebuilt on each call.
     */
    private void setEquipmentChecklist(){
        lnrEquipment.removeAllViews();
        for (int i=0; i<equipmentChecklist.size(); i++){
            View view2 = LayoutInflater.from(this).inflate(R.layout.row_work_order_equipment_checklist,null,false);
            RelativeLayout relOption =  view2.findViewById(R.id.relTemplateTask);
            TextView txtTitle =  view2.findViewById(R.id.txtUnitRating);
            // The views are swapped against their ids: the item name goes into the view with id
            // txtTitle, and the view with id txtUnitRating is not written.
            TextView txtUnitRating =  view2.findViewById(R.id.txtTitle);
            TextView txtNumber =  view2.findViewById(R.id.txtNumber);
            CheckBox checkbox =  view2.findViewById(R.id.checkBoxUnitRating);
            txtUnitRating.setText(equipmentChecklist.get(i).getName());
            // Numbering is one-based; the third row shows "3".
            txtNumber.setText((i + 1) + "");
            lnrEquipment.addView(view2);
            LinearLayout s = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.section_divider_no_dp, null);
            // Every row but the last gets a colored divider. The last divider is still added but
            // made GONE; with three rows, the dividers after rows 1 and 2 show and the third is
            // hidden.
            if((i+1) < equipmentChecklist.size())
                s.setBackgroundColor(0x66728c93);
            else
                s.setVisibility(View.GONE);
            lnrEquipment.addView(s);
            // Checkboxes are disabled, so they only display the stored flag.
            checkbox.setEnabled(false);
            final int position = i;
            // A flag matching "CHECKED" in any case ticks the box; any other value leaves it
            // unticked. The flag must be non-null.
            if(equipmentChecklist.get(i).getFlag().equalsIgnoreCase("CHECKED")){
                checkbox.setChecked(true);
            }else{
                checkbox.setChecked(false);
            }
            // The listener is attached after setChecked, so setting the initial state above does
            // not fire it. Any later change writes "CHECKED" or "UNCHECKED" back to the item at
            // the captured position.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.e("@@@@@@ Checkbox : "+isChecked);
                    if(isChecked){
                        equipmentChecklist.get(position).setFlag("CHECKED");
                    }else{
                        equipmentChecklist.get(position).setFlag("UNCHECKED");
                    }
                }
            });
        }
    }
    /**
     * Same row, divider and checkbox construction as setEquipmentChecklist, applied to
     * locationChecklist inside lnrLocation.
     */
    private void setLocationChecklist(){
        lnrLocation.removeAllViews();
        for (int i=0; i<locationChecklist.size(); i++){
            View view2 = LayoutInflater.from(this).inflate(R.layout.row_work_order_equipment_checklist,null,false);
            TextView txtUnitRating =  view2.findViewById(R.id.txtTitle);
            TextView txtNumber =  view2.findViewById(R.id.txtNumber);
            CheckBox checkbox =  view2.findViewById(R.id.checkBoxUnitRating);
            txtUnitRating.setText(locationChecklist.get(i).getName());
            txtNumber.setText((i + 1) + "");
            lnrLocation.addView(view2);
            LinearLayout s = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.section_divider_no_dp, null);
            if((i+1) < locationChecklist.size())
                s.setBackgroundColor(0x66728c93);
            else
                s.setVisibility(View.GONE);
            lnrLocation.addView(s);
            checkbox.setEnabled(false);
            final int position = i;
            if(locationChecklist.get(i).getFlag().equalsIgnoreCase("CHECKED")){
                checkbox.setChecked(true);
            }else{
                checkbox.setChecked(false);
            }
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.e("@@@@@@ Checkbox : "+isChecked);
                    if(isChecked){
                        locationChecklist.get(position).setFlag("CHECKED");
                    }else{
                        locationChecklist.get(position).setFlag("UNCHECKED");
                    }
                }
            });

        }

    }


    /**
     * Sets up the screen, then starts the fetch only when extras are present and the network is
     * available. With no extras, the fields keep their layout defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_detail);
        // actionBar and initView run before the fetch so that views exist when the response
        // arrives.
        actionBar();
        initView();
        if(getIntent().getExtras() != null) {
            // The extra must hold an AllPeriodicTaskList, since it is cast directly; mTask is read
            // again inside getWorkOrderData.
            mTask = (AllPeriodicTaskList) getIntent().getExtras().getSerializable(TAG_DATA);
            // With no network nothing is requested and there is no retry here; the screen stays
            // unfilled.
            if (isNetworkAvailable())
                getWorkOrderData(mTask.getId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
