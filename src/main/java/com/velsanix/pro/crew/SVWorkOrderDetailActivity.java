/*
 * Shows one work order's full details to a supervisor and lets them approve it or delete its
 * photos. onCreate reads a summary WorkOrder from the launching intent and fetches the full record
 * from the server by its id. That response fills the text fields, the equipment and location
 * checklists and the before and after photo galleries, in that order. A right swipe on the approve
 * bar sends the checklists back with an APPROVED status, then finishes with RESULT_OK. Tapping a
 * photo's close icon asks for confirmation, deletes the photo on the server and removes its view.
 */
package com.velsanix.pro.crew;

import android.app.Activity;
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
import androidx.core.app.ActivityCompat;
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
import com.velsanix.pro.model.Crew.UpdateWorkOrder;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.model.Crew.WorkOrderDetailResponse;
import com.velsanix.pro.model.Crew.WorkOrderImages;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SVWorkOrderDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; TAG_DATA holds the serialized WorkOrder that onCreate reads as mTask.
     */
    public static String TAG_DATA = "DataClass";
    public static String TAG_NUMBER = "TaskNumber";

    /**
     * mTask is the summary passed in by the caller and supplies the id for every request, while
     * workOrder is the full record returned by the detail call that the view-building methods
     * read.
     */
    private WorkOrder mTask;
    WorkOrder workOrder;
    /**
     * Shared by every photo's close icon so that at most one remove-confirmation dialog is showing
     * at a time.
     */
    AlertDialog myDialog;

    private TextView txtTaskName, txtStartDae, txtEndDate, txtCompletionStatus, txtFrequency, txtPriority, txtService;
    private TextView txtDescription, txtUserName, txtTeamName, txtEquipementAndAssets, txtCategory, txtSubCategory, txtAssignTraining;
    private TextView btnSwipe;
    private ImageView imageCamera, imageAfterCamera;
    private LinearLayout lnrgallery, lnrAftergallery;
    private TextView edtLocation, edtArea;

    private LinearLayout lnrEquipment, lnrLocation;

    /**
     * Placeholder text that onCreate replaces with a localized string; updateWorkOrder compares
     * the bar's current text against it to decide whether to send an approval.
     */
    private String TAG_SWIPE_TO_APPROVE = "SWIPE TO APPROVE WORK ORDER >>";
    private String strImageButton = "";

    /**
     * Filled by addAll from the detail response and never cleared, so each successful load appends
     * to what is already held.
     */
    ArrayList<WorkOrderImages> workOrderImages = new ArrayList();
    ArrayList<EquipmentChecklist> equipmentChecklist = new ArrayList<>();
    ArrayList<EquipmentChecklist> locationChecklist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_order_detail);
        // Must run before any detail response arrives, because setData writes this text onto the
        // bar and updateWorkOrder later compares the bar against it.
        TAG_SWIPE_TO_APPROVE=getString(R.string.action_approve_work_order);
        actionBar();
        // Views are bound before the request starts, so the response callback can fill them in
        // without null checks.
        initView();

        // With no extras, or with no network, nothing is fetched and the screen keeps its empty
        // layout.
        if (getIntent().getExtras() != null) {
            mTask = (WorkOrder) getIntent().getExtras().getSerializable(TAG_DATA);

            if (isNetworkAvailable()) {
                getWorkOrderData(mTask.getId());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the full work order by id. A successful response refreshes the text fields first, then
     * builds each checklist or gallery only when the server sent that part.
     */
    private void getWorkOrderData(Integer mId) {
        showProgressDialog();
        // Initiate Retrofit
        ArrayList<HeaderData> arraylist = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        // The id travels as a named entry in the header list given to createService, not as a
        // method argument of getWorkOrderById.
        headerData.setKeyName("work_order_id");
        // The id is read from mTask, not from the mId parameter; onCreate passes mTask.getId() for
        // both.
        headerData.setValueName(String.valueOf(mTask.getId()));
        arraylist.add(headerData);
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, arraylist);
        Call<WorkOrderDetailResponse> mCallLogin = service.getWorkOrderById();


        mCallLogin.enqueue(new Callback<WorkOrderDetailResponse>() {
            @Override
            public void onResponse(Call<WorkOrderDetailResponse> call, Response<WorkOrderDetailResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    WorkOrderDetailResponse orderDetailResponse = response.body();
                    workOrder = orderDetailResponse.getWork_Order();
                    // setData runs before the galleries are built because it disables the camera
                    // images for COMPLETED orders, and loadImageFromWeb reads that enabled flag to
                    // decide whether to show delete icons.
                    setData();

                    // An absent, null or empty equipment checklist leaves lnrEquipment untouched.
                    if (workOrder.getEquipementAndAssets() != null && workOrder.getEquipementAndAssets().getChecklist() != null
                            && workOrder.getEquipementAndAssets().getChecklist().size() > 0) {
                        equipmentChecklist.addAll(workOrder.getEquipementAndAssets().getChecklist());
                        setEquipmentChecklist();
                    }

                    if (workOrder.getLocationChecklist() != null && workOrder.getLocationChecklist().getChecklist() != null
                            && workOrder.getLocationChecklist().getChecklist().size() > 0) {
                        locationChecklist.addAll(workOrder.getLocationChecklist().getChecklist());
                        setLocationChecklist();
                    }

                    // Images are split into before and after galleries by setAfterBeforeImages; a
                    // null list skips both.
                    if (workOrder.getWorkOrderImages() != null) {
                        workOrderImages.addAll(workOrder.getWorkOrderImages());
                        setAfterBeforeImages();
                    }


                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull....");
                        // Any other failure body is parsed as a LoginResponse for its message;
                        // read or parse errors, including a null body, land in the catch and only
                        // print a stack trace.
                        String json = response.errorBody().string();
                        if (!TextUtils.isEmpty(json)) {
                            Gson gson = new Gson();
                            LoginResponse loginResponse = gson.fromJson(json, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WorkOrderDetailResponse> call, Throwable t) {
                dismissProgressDialog();
                // Any transport failure, such as a timeout or no connection, is shown as the
                // not-connected message.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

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
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtSubCategory = (TextView) findViewById(R.id.txtSubCategory);
        txtAssignTraining = (TextView) findViewById(R.id.txtAssignTraining);

        lnrEquipment = (LinearLayout) findViewById(R.id.lnrEquipment);
        lnrLocation = (LinearLayout) findViewById(R.id.lnrLocation);
        edtLocation = (TextView) findViewById(R.id.edttLocation);
        edtArea = (TextView) findViewById(R.id.edtAreaName);
        imageCamera = (ImageView) findViewById(R.id.imageBeforeCamera);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        imageAfterCamera = (ImageView) findViewById(R.id.imageAfterCamera);
        lnrAftergallery = (LinearLayout) findViewById(R.id.lnrAftergallery);

        // Only a right swipe acts; the other three directions are deliberately empty so vertical
        // or left gestures on the bar do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                // Without a network the request is never built and the alert dialog is shown
                // instead.
                if (isNetworkAvailable()) {
                    updateWorkOrder();
                } else {
                    showAlertDialog();
                }

            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeBottom() {
            }
        });
    }


    /**
     * Rebuilds one gallery row from a list of images, each with a thumbnail, a full-screen tap
     * handler and a delete icon. imagetemp is the camera image beside the gallery; its enabled
     * state decides whether delete icons appear.
     */
    private void loadImageFromWeb(final List<WorkOrderImages> images, final LinearLayout lnrTemp, final ImageView imagetemp) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Clearing first keeps repeated calls from stacking duplicate thumbnails.
        lnrTemp.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            // Inflated with the gallery as parent but not attached, so layout params are resolved
            // now and the view is added once at the end of the loop.
            final View view = inflater.inflate(R.layout.gallery_item, lnrTemp, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.galleryItem);
            final ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);

            // setData disables the camera images for COMPLETED orders, so delete icons are hidden
            // on approved-pending work and shown otherwise.
            if (imagetemp.isEnabled()) {
                imageClose.setVisibility(View.VISIBLE);
            } else {
                imageClose.setVisibility(View.GONE);
            }

            // Image URLs are the work order's base URL followed by each image's file name.
            final String url = workOrder.getUrl() + images.get(i).getImage_name();
            Glide.with(getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            imageView.setImageBitmap(resource);                                    // Load into ImageView
                        }
                    });

            // The server's image id becomes the thumbnail's view id.
            imageView.setId(images.get(i).getImage_id());
            // A final copy of the index, so each click listener refers to its own image rather
            // than the loop variable.
            final int pos = i;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ImageFullScreenActivity.isOpen is set before starting, so a second quick tap
                    // cannot open another full-screen copy while one is already opening.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;

                        Intent intent = new Intent(SVWorkOrderDetailActivity.this, ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, workOrder.getUrl() + images.get(pos).getImage_name());

                        // On Lollipop and later the tapped gallery item is shared with the
                        // full-screen activity under the transition name "profile"; older versions
                        // start it plainly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(SVWorkOrderDetailActivity.this, view, "profile");
                            ContextCompat.startActivity(SVWorkOrderDetailActivity.this, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }

                    }
                }
            });

            // Asks for confirmation, then deletes the image on the server and removes it from the gallery
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Offline taps show the alert dialog and never open the confirmation.
                    if (!isNetworkAvailable()) {

                        showAlertDialog();
                    } else {
                        // Any confirmation still open from another thumbnail is closed first so
                        // only one is ever on screen.
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(SVWorkOrderDetailActivity.this,
                                R.style.AppCompatAlertDialogStyle);
                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
                        alertDialogBuilder.setView(dialogView);
                        //Title
                        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                        //btn
                        Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
                        Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);

                        txtTitle.setText(getString(R.string.lbl_remove_attachment));
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (myDialog != null && myDialog.isShowing()) {
                                    myDialog.dismiss();
                                }

                                showProgressDialog();
                                // Initiate Retrofit
                                ArrayList<HeaderData> arraylist = new ArrayList<>();
                                HeaderData headerData = new HeaderData();
                                headerData.setKeyName("image_id");
                                headerData.setValueName(String.valueOf(images.get(pos).getImage_id()));
                                arraylist.add(headerData);
                                VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, arraylist);
                                Call<ErrorResponse> mTeamTaskList = service.workOrderDeleteImage();
                                mTeamTaskList.enqueue(new Callback<ErrorResponse>() {
                                    @Override
                                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                        dismissProgressDialog();
                                        // Only on success is the thumbnail removed; removeSpace
                                        // then hides the gallery if that was its last image.
                                        if (response.isSuccessful()) {
                                            lnrTemp.removeView(view);
                                            lnrTemp.invalidate();
                                            removeSpace(lnrTemp);
                                        } else if (Constant.mErrorCode.contains(response.code())) {
                                            showInternetDownToast();
                                        } else {
                                            try {
                                                Logger.e("@@@Unsuccessfull");
                                                String json = response.errorBody().string();
                                                if (!TextUtils.isEmpty(json)) {
                                                    Gson gson = new Gson();
                                                    LoginResponse loginResponse = gson.fromJson(json, LoginResponse.class);
                                                    Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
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
                        // Not cancelable, so back or an outside tap cannot close it; only Yes or
                        // No dismisses it.
                        alertDialogBuilder.setCancelable(false);
                        myDialog = alertDialogBuilder.create();
                        // Drops the platform title area, since dialog_logout supplies its own
                        // title text.
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.show();
                    }
                }
            });

            lnrTemp.addView(view);
            // Called after each add so the gallery becomes visible once it holds at least one
            // thumbnail.
            removeSpace(lnrTemp);
        }
    }

    /**
     * Shows the layout when it has any child and hides it with GONE when empty, so an empty
     * gallery takes no space.
     */
    final void removeSpace(LinearLayout layout) {
        if (layout.getChildCount() > 0) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the accumulated images by type, case-insensitively, into before and after lists. For
     * types ["before", "AFTER", "other"], each list gets one image and "other" is dropped.
     */
    private void setAfterBeforeImages() {

        // Both galleries and both camera images must be bound, otherwise nothing is built.
        if (lnrgallery != null && imageCamera != null && lnrAftergallery != null && imageAfterCamera != null) {

            List<WorkOrderImages> listImageBefore = new ArrayList();
            List<WorkOrderImages> listImageAfter = new ArrayList();

            for (int i = 0; i < workOrderImages.size(); i++) {
                if (workOrderImages.get(i).getType().equalsIgnoreCase("Before")) {
                    listImageBefore.add(workOrderImages.get(i));
                } else {
                    if (workOrderImages.get(i).getType().equalsIgnoreCase("After")) {
                        listImageAfter.add(workOrderImages.get(i));
                    }
                }
            }

            // An empty list skips loadImageFromWeb, so that gallery is left as it was rather than
            // cleared.
            if (listImageBefore.size() > 0) {
                loadImageFromWeb(listImageBefore, lnrgallery, imageCamera);
            }

            if (listImageAfter.size() > 0) {
                loadImageFromWeb(listImageAfter, lnrAftergallery, imageAfterCamera);
            }
        }
    }

    /**
     * Fills each field from workOrder, showing "N/A" when a value is null or empty, then sets the
     * approve bar from the completion status.
     */
    private void setData() {
        txtTaskName.setText(workOrder.getTask_name() != null && !TextUtils.isEmpty(workOrder.getTask_name()) ? workOrder.getTask_name() : "N/A");
        txtStartDae.setText(workOrder.getStart_date() != null && !TextUtils.isEmpty(workOrder.getStart_date()) ? workOrder.getStart_date() : "N/A");
        txtEndDate.setText(workOrder.getEnd_date() != null && !TextUtils.isEmpty(workOrder.getEnd_date()) ? workOrder.getEnd_date() : "N/A");
        // Completion status is set as received, with no "N/A" fallback.
        txtCompletionStatus.setText(workOrder.getCompletion_status());
        txtFrequency.setText(workOrder.getFrequency() != null && !TextUtils.isEmpty(workOrder.getFrequency()) ? workOrder.getFrequency() : "N/A");
        txtPriority.setText(workOrder.getPriority() != null && !TextUtils.isEmpty(workOrder.getPriority()) ? workOrder.getPriority() : "N/A");

        txtService.setText(workOrder.getService() != null && !TextUtils.isEmpty(workOrder.getService()) ? workOrder.getService() : "N/A");
        txtDescription.setText(workOrder.getDescription() != null && !TextUtils.isEmpty(workOrder.getDescription()) ? workOrder.getDescription() : "N/A");
        txtUserName.setText(workOrder.getUser_name() != null && !TextUtils.isEmpty(workOrder.getUser_name()) ? workOrder.getUser_name().toString() : "N/A");
        txtTeamName.setText(workOrder.getTeam_name() != null && !TextUtils.isEmpty(workOrder.getTeam_name()) ? workOrder.getTeam_name().toString() : "N/A");

        // The nested name is reached only after a null check on its parent; TextUtils.isEmpty also
        // treats a null name as empty.
        txtEquipementAndAssets.setText(workOrder.getEquipementAndAssets() != null && !TextUtils.isEmpty(workOrder.getEquipementAndAssets().getName()) ? workOrder.getEquipementAndAssets().getName() : "N/A");

        txtCategory.setText(workOrder.getCategory() != null && !TextUtils.isEmpty(workOrder.getCategory()) ? workOrder.getCategory() : "N/A");
        txtSubCategory.setText(workOrder.getSubCategory() != null && !TextUtils.isEmpty(workOrder.getSubCategory()) ? workOrder.getSubCategory() : "N/A");
        txtAssignTraining.setText(workOrder.getAssign_trainging() != null && !TextUtils.isEmpty(workOrder.getAssign_trainging()) ? workOrder.getAssign_trainging() : "N/A");

        edtLocation.setText(workOrder.getLocationChecklist() != null && !TextUtils.isEmpty(workOrder.getLocationChecklist().getName()) ? workOrder.getLocationChecklist().getName() : "N/A");
        edtArea.setText(workOrder.getArea() != null && !TextUtils.isEmpty(workOrder.getArea()) ? workOrder.getArea() : "N/A");


        // Only a COMPLETED order shows the approve bar. Disabling both camera images here later
        // hides the delete icons in both galleries.
        if (workOrder.getCompletion_status().equalsIgnoreCase("COMPLETED")) {
            btnSwipe.setVisibility(View.VISIBLE);
            btnSwipe.setText(TAG_SWIPE_TO_APPROVE);
            imageCamera.setEnabled(false);
            imageAfterCamera.setEnabled(false);
        } else {
            btnSwipe.setVisibility(View.GONE);
        }

    }



    /**
     * Rebuilds the equipment list as numbered checkbox rows with a divider between rows. Ticking a
     * box writes CHECKED or UNCHECKED onto that item, and updateWorkOrder sends those items back
     * to the server.
     */
    private void setEquipmentChecklist() {

        lnrEquipment.removeAllViews();

        for (int i = 0; i < equipmentChecklist.size(); i++) {

            // Inflated with a null parent, so the row's root layout params from XML are not
            // applied.
            View view = LayoutInflater.from(this).inflate(R.layout.row_work_order_equipment_checklist, null, false);
            final RelativeLayout relTemplate = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            final TextView txtTemplateNumber = (TextView) view.findViewById(R.id.txtUnitRating);
            final TextView txtTemplateTitle = (TextView) view.findViewById(R.id.txtTitle);
            final TextView txtTemplate = (TextView) view.findViewById(R.id.txtNumber);
            final CheckBox cbUnitRating = (CheckBox) view.findViewById(R.id.checkBoxUnitRating);

            txtTemplateTitle.setText(equipmentChecklist.get(i).getName());
            // Rows are numbered from 1, so the first item shows "1".
            txtTemplate.setText((i + 1) + "");

            lnrEquipment.addView(view);

            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.section_divider_no_dp, null);
            // A divider is added after every row but is coloured only between rows. For three
            // items, the dividers after rows 1 and 2 are coloured and the one after row 3 is GONE.
            if ((i + 1) < equipmentChecklist.size()) {
                linearLayout.setBackgroundColor(0x66728C93);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            lnrEquipment.addView(linearLayout);

            // Checkboxes can be changed only while the status is START, matched
            // case-insensitively; any other status shows them read-only.
            if (workOrder.getCompletion_status().equalsIgnoreCase("START")) {
                cbUnitRating.setEnabled(true);
            } else {
                cbUnitRating.setEnabled(false);
            }

            // The initial state is set before the listener is attached, so loading the rows does
            // not rewrite any flag.
            if (equipmentChecklist.get(i).getFlag().equalsIgnoreCase("CHECKED")) {
                cbUnitRating.setChecked(true);
            } else {
                cbUnitRating.setChecked(false);
            }

            final int pos = i;
            cbUnitRating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.e("@@@@@@ Checkbox : " + isChecked);
                    if (isChecked) {
                        // The flag is set on the same item objects that getChecklist returned,
                        // since addAll stores those references rather than copies.
                        equipmentChecklist.get(pos).setFlag("CHECKED");
                    } else {
                        equipmentChecklist.get(pos).setFlag("UNCHECKED");
                    }
                }
            });
        }
    }

    /**
     * Same row, divider and checkbox logic as setEquipmentChecklist, applied to the location
     * checklist and lnrLocation.
     */
    private void setLocationChecklist() {

        lnrLocation.removeAllViews();

        for (int i = 0; i < locationChecklist.size(); i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.row_work_order_equipment_checklist, null, false);
            final TextView txtTemplateTitle = (TextView) view.findViewById(R.id.txtTitle);
            final TextView txtTemplate = (TextView) view.findViewById(R.id.txtNumber);
            final CheckBox cbUnitRating = (CheckBox) view.findViewById(R.id.checkBoxUnitRating);

            txtTemplateTitle.setText(locationChecklist.get(i).getName());
            txtTemplate.setText((i + 1) + "");

            lnrLocation.addView(view);

            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.section_divider_no_dp, null);
            // Only rows before the last get a visible divider after them; the last divider is
            // added but hidden.
            if ((i + 1) < locationChecklist.size()) {
                linearLayout.setBackgroundColor(0x66728C93);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            lnrLocation.addView(linearLayout);

            // Editing is allowed only for START orders, matching the equipment list.
            if (workOrder.getCompletion_status().equalsIgnoreCase("START")) {
                cbUnitRating.setEnabled(true);
            } else {
                cbUnitRating.setEnabled(false);
            }

            // Initial ticks come from each item's flag; any value other than CHECKED, in any case,
            // shows unticked.
            if (locationChecklist.get(i).getFlag().equalsIgnoreCase("CHECKED")) {
                cbUnitRating.setChecked(true);
            } else {
                cbUnitRating.setChecked(false);
            }

            final int pos = i;
            cbUnitRating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.e("@@@@@@ Checkbox : " + isChecked);
                    if (isChecked) {
                        // The flag is updated on the same item objects that the location
                        // checklist's getChecklist returned.
                        locationChecklist.get(pos).setFlag("CHECKED");
                    } else {
                        locationChecklist.get(pos).setFlag("UNCHECKED");
                    }
                }
            });
        }
    }


    /**
     * Sends the work order's equipment and location checklists back to the server and, when the
     * bar is in approve mode, marks the order APPROVED by the current user. Success returns
     * RESULT_OK to the caller and finishes with the exit transition.
     */
    private void updateWorkOrder() {

        UpdateWorkOrder updateWorkOrder = new UpdateWorkOrder();
        updateWorkOrder.setEquipementAndAssets(workOrder.getEquipementAndAssets());
        updateWorkOrder.setLocationCheckList(workOrder.getLocationChecklist());

        // The bar's text decides approval. setData shows the bar with this text only for COMPLETED
        // orders, so in any other case the update goes out without a status or approver.
        if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_APPROVE)) {
            updateWorkOrder.setCompletion_status("APPROVED");
            updateWorkOrder.setApproved_by_userId(String.valueOf(Preferences.getUserId(getApplicationContext())));
        }

        showProgressDialog();
        // Initiate Retrofit
        ArrayList<HeaderData> arraylist = new ArrayList<>();
        // Both the current user id and the work order id are passed as named entries in the header
        // list, alongside the request body.
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        arraylist.add(headerData);
        HeaderData headerData1 = new HeaderData();
        headerData1.setKeyName("work_order_id");
        headerData1.setValueName(String.valueOf(mTask.getId()));
        arraylist.add(headerData1);
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/", true, arraylist);

        Call<ErrorResponse> mCallUpdate = service.updateWorkOrder(updateWorkOrder);
        mCallUpdate.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

                // If the activity is already finishing, the response is ignored entirely,
                // including dismissing the progress dialog.
                if (SVWorkOrderDetailActivity.this.isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ErrorResponse errorResponse = response.body();
                    // The success toast shows the response's result text, not its message.
                    Toast.makeText(SVWorkOrderDetailActivity.this, errorResponse.getResult(), Toast.LENGTH_LONG).show();

                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    // finishAfterTransition lets any shared-element return animation run before
                    // the activity closes.
                    ActivityCompat.finishAfterTransition(SVWorkOrderDetailActivity.this);
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        String json = response.errorBody().string();
                        if (!TextUtils.isEmpty(json)) {
                            Gson gson = new Gson();
                            // Unlike getWorkOrderData, the error body here is parsed as
                            // ErrorResponse for its message; any failure while reading it is
                            // caught and printed.
                            ErrorResponse errorResponse = gson.fromJson(json, ErrorResponse.class);
                            Toast.makeText(getApplicationContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                // A transport failure keeps the screen open so the user can swipe again.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

}
