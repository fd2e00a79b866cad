/*
 * Shows one work order, opened from a notification, and lets the user move it forward by swiping.
 * The NotificationModel passed to newInstance supplies the work order id. initView fetches the
 * detail, setData fills the fields and picks the swipe label from the status, and the checklist
 * builders write checkbox changes back into shared lists. Cropped photos come back through
 * onActivityResult, are shrunk if needed, and are added as thumbnails to the Before or After
 * gallery chosen by strImageButton. A right swipe reads both galleries and the swipe label to
 * build a multipart update request, and a successful reply, the toolbar arrow, the back key and a
 * broadcast all close the screen through finishActivity.
 */
package com.velsanix.pro.notificationactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.ossclib.MyProgressDialog;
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
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationCreateWorkOrderFragment extends DialogFragment {

    private TextView txtTaskName, txtStartDae, txtEndDate, txtCompletionStatus, txtFrequency, txtPriority, txtService, txtDescription, txtUserName, txtTeamName, txtEquipementAndAssets, txtCategory, txtSubCategory, txtAssignTraining, edtLocation, edtArea;
    /**
     * Set from the arguments in onCreate, and only its work order id is read, as a request header
     * for both the detail and the update calls. It stays null when no arguments were given, and
     * then no fetch runs.
     */
    public NotificationModel model = null;
    private TextView btnSwipe;
    /**
     * Serves both as the button label and as a state marker: updateWorkOrder compares the current
     * label with this text to decide to send START, so changing the wording changes both.
     */
    private String TAG_SWIPE_TO_START = "SWIPE TO START WORK ORDER >>";
    /**
     * Matched the same way as the start label: when the button shows this text, updateWorkOrder
     * sends COMPLETED together with the current user id.
     */
    private String TAG_SWIPE_TO_END = "SWIPE TO COMPLETE WORK ORDER >>";
    private LinearLayout lnrEquipment, lnrLocation, lnrAftergallery, lnrgallery;
    /**
     * Set only when the detail call succeeds. setData, both checklist builders and updateWorkOrder
     * read this field directly, so it must be set before any of them runs.
     */
    WorkOrder workOrder;
    private ImageView imageCamera, imageAfterCamera;
    /**
     * The fragment's own Dialog, captured in onResume when the fragment is shown as a dialog.
     * finishActivity closes it, and it stays null when the fragment is embedded.
     */
    private Dialog dialog = null;
    /**
     * Host activity cached by onAttach. The full screen preview uses it as the intent context and
     * as the source of the transition.
     */
    private Activity activity;
    private static String TAG_NOTIFICATION_DATA = "NotificationData";
    private static String TAG_NOTIFICATION_BACK_TO_FINISH = "NotificationBackToFinish";
    /**
     * When true, closing this screen also finishes the host activity and the back key is
     * intercepted. It is read from the arguments in onCreate.
     */
    private boolean isBackToFinish = false;
    private MyProgressDialog progressDialog = null;
    /**
     * Records which camera icon started the crop, Before or After, so the image result is added to
     * the matching gallery. It is read when the thumbnail bitmap is ready, not when the crop
     * returns.
     */
    private String strImageButton = "";
    /**
     * The single removal confirmation dialog. Any one already showing is dismissed before a new
     * one is built, and onDestroy dismisses it.
     */
    AlertDialog myDialog;
    /**
     * Entries copied from the fetched work order. The checkbox listeners update flags by index, so
     * the order must match the rows built from this list.
     */
    ArrayList<EquipmentChecklist> equipmentChecklists = new ArrayList<>();
    ArrayList<EquipmentChecklist> locationChecklists = new ArrayList<>();
    ArrayList<WorkOrderImages> workOrderImages = new ArrayList<>();

    /**
     * Cancels and dismisses the captured dialog if there is one, then finishes the host activity
     * only when the fragment was created with isBackToFinish. Without that flag, an embedded
     * fragment with no captured dialog leaves the screen unchanged.
     */
    private void finishActivity(TaskDetailModel taskDetailModel) {
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }
        if (isBackToFinish) {
            // getActivity returns null once the fragment is detached, and in that case there is
            // nothing to finish.
            if (getActivity() == null)
                return;
            getActivity().finish();
            Logger.e("@@@ successfull submit finish activity broadcast");
        }
    }

    /**
     * Fetches the work order detail asynchronously, passing the id in a header named
     * work_order_id. On success the detail fills the views and both checklists are rebuilt. Any
     * other outcome ends with a toast at most, and the views keep their layout defaults.
     */
    private void getWebServiceData() {
        // A detached fragment skips the request entirely, including the progress indicator, which
        // needs an activity context.
        if (getActivity() == null)
            return;
        showProgressDialog();
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("work_order_id");
        // model must be non-null here, and initView calls this method only when it is.
        data.setValueName(model.getWorkorder_id().toString());
        list.add(data);


        VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroomapi.example/api/v1/", true, list);
        Call<WorkOrderDetailResponse> call = mVelsaNixAppService.getWorkOrderById();
        call.enqueue(new Callback<WorkOrderDetailResponse>() {
            @Override
            public void onResponse(Call<WorkOrderDetailResponse> call, retrofit2.Response<WorkOrderDetailResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    WorkOrderDetailResponse workOrderDetailResponse = response.body();
                    // Assigned before setData and the checklist builders run, because all of them
                    // read this field instead of taking a parameter.
                    workOrder = workOrderDetailResponse.getWork_Order();
                    setData();
                    // Only a non-empty checklist is copied and drawn, so otherwise lnrEquipment
                    // keeps whatever the layout inflated. addAll appends to the list rather than
                    // replacing its contents.
                    if (workOrder.getEquipementAndAssets() != null && workOrder.getEquipementAndAssets().getChecklist() != null && workOrder.getEquipementAndAssets().getChecklist().size() > 0) {
                        equipmentChecklists.addAll(workOrder.getEquipementAndAssets().getChecklist());
                        setEquipmentChecklist();
                    }
                    if (workOrder.getLocationChecklist() != null && workOrder.getLocationChecklist().getChecklist() != null && workOrder.getLocationChecklist().getChecklist().size() > 0) {
                        locationChecklists.addAll(workOrder.getLocationChecklist().getChecklist());
                        setLocationChecklist();
                    }
                    if (workOrder.getWorkOrderImages() != null) {
                        workOrderImages.addAll(workOrder.getWorkOrderImages());
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    try {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull....");
                        // The error body is parsed as a LoginResponse only for its message. An
                        // empty body shows nothing, and a parse failure is caught and logged.
                        String strBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(strBody)) {
                            LoginResponse responce = new Gson().fromJson(strBody, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), responce.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WorkOrderDetailResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds the views and wires the toolbar, swipe and camera listeners, then starts the detail
     * fetch. The listeners are active before the data arrives.
     */
    private void initView(View view) {

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(R.string.app_name_title));
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow takes the same closing path as a successful update, the back
                // key and the finish broadcast.
                finishActivity(null);
            }
        });
        btnSwipe = view.findViewById(R.id.btnSwipe);
        txtTaskName = view.findViewById(R.id.txtTaskName);
        txtStartDae = view.findViewById(R.id.txtStartDate);
        txtEndDate = view.findViewById(R.id.txtEndDate);
        txtCompletionStatus = view.findViewById(R.id.txtcompletionStatus);
        txtFrequency = view.findViewById(R.id.txtfrequency);
        txtPriority = view.findViewById(R.id.txtPriority);
        txtService = view.findViewById(R.id.txtService);
        txtDescription = view.findViewById(R.id.txtDescription);
        txtUserName = view.findViewById(R.id.txtUserName);
        txtTeamName = view.findViewById(R.id.txtTeamName);
        txtEquipementAndAssets = view.findViewById(R.id.txtEquipementAndAssets);
        lnrEquipment = view.findViewById(R.id.lnrEquipment);
        lnrLocation = view.findViewById(R.id.lnrLocation);
        txtCategory = view.findViewById(R.id.txtCategory);
        txtSubCategory = view.findViewById(R.id.txtSubCategory);
        txtAssignTraining = view.findViewById(R.id.txtAssignTraining);
        edtLocation = view.findViewById(R.id.edttLocation);
        edtArea = view.findViewById(R.id.edtAreaName);
        imageCamera = view.findViewById(R.id.imageBeforeCamera);
        lnrgallery = view.findViewById(R.id.lnrgallery);
        imageAfterCamera = view.findViewById(R.id.imageAfterCamera);
        lnrAftergallery = view.findViewById(R.id.lnrAftergallery);


        // Only a right swipe does anything. The other three directions are empty.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(VelsaNixApp.getAppContext()) {
            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
                // Connectivity is checked first, so a swipe while offline shows the alert and
                // sends no update.
                if (isNetworkAvailable()) {
                    updateWorkOrder();
                } else {
                    showAlertDialog();
                }
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeTop() {
            }
        });

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit of six covers both galleries together. With 3 Before and 2 After
                // thumbnails the total is 5, so one more crop is allowed; at 6 the toast is shown
                // instead.
                int totalCount = lnrgallery.getChildCount() + lnrAftergallery.getChildCount();
                // Set before the crop starts because the result arrives later in onActivityResult,
                // which has no other way to tell the two buttons apart.
                strImageButton = "Before";
                if (totalCount < 6) {
                    // Starting the crop with this fragment as the target sends the result to this
                    // fragment's onActivityResult under CropImage's request code.
                    CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON)
                            .start(VelsaNixApp.getInstance(), NotificationCreateWorkOrderFragment.this);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
                }
            }
        });

        imageAfterCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strImageButton = "After";
                // Same shared limit as the Before button. The label is set first here, but it is
                // still recorded before the crop is launched.
                int totalCount = lnrgallery.getChildCount() + lnrAftergallery.getChildCount();
                if (totalCount < 6) {
                    CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON)
                            .start(VelsaNixApp.getInstance(), NotificationCreateWorkOrderFragment.this);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Without a model no fetch happens, so the detail views stay unfilled and workOrder stays
        // null.
        if (model != null) {
            getWebServiceData();

        }
        if (getActivity() == null) {
            return;
        }
    }

    /**
     * Puts the notification and the finish flag into the arguments Bundle, which requires the
     * model to be Serializable. onCreate reads both back under the same keys, so the keys must
     * match in both places.
     */
    public static NotificationCreateWorkOrderFragment newInstance(NotificationModel model, boolean isBackToFinish) {

        Bundle args = new Bundle();
        args.putSerializable(TAG_NOTIFICATION_DATA, model);
        args.putBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, isBackToFinish);
        NotificationCreateWorkOrderFragment fragment = new NotificationCreateWorkOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a gallery row only while it holds thumbnails, so an empty Before or After strip takes
     * no space. It is called after every add and every remove.
     */
    final void removeSpace(final LinearLayout layout){
        if(layout.getChildCount() > 0){
            layout.setVisibility(View.VISIBLE);

        }else{
            layout.setVisibility(View.GONE);

        }
    }
    private void setContent(View view) {
        initView(view);
    }

    /**
     * Copies the work order fields into the views, showing N/A for null or empty text. It then
     * uses the status to choose the swipe label and to decide whether the camera icons are
     * enabled.
     */
    private void setData() {
        txtTaskName.setText(workOrder.getTask_name() != null && !TextUtils.isEmpty(workOrder.getTask_name()) ? workOrder.getTask_name() : "N/A");
        txtStartDae.setText(workOrder.getStart_date() != null && !TextUtils.isEmpty(workOrder.getStart_date()) ? workOrder.getStart_date() : "N/A");
        txtEndDate.setText(workOrder.getEnd_date() != null && !TextUtils.isEmpty(workOrder.getEnd_date()) ? workOrder.getEnd_date() : "N/A");
        // The completion status is shown as received, without the N/A fallback the other fields
        // use.
        txtCompletionStatus.setText(workOrder.getCompletion_status());
        txtFrequency.setText(workOrder.getFrequency() != null && !TextUtils.isEmpty(workOrder.getFrequency()) ? workOrder.getFrequency() : "N/A");
        txtPriority.setText(workOrder.getPriority() != null && !TextUtils.isEmpty(workOrder.getPriority()) ? workOrder.getPriority() : "N/A");
        txtService.setText(workOrder.getService() != null && !TextUtils.isEmpty(workOrder.getService()) ? workOrder.getService() : "N/A");
        txtDescription.setText(workOrder.getDescription() != null && !TextUtils.isEmpty(workOrder.getDescription()) ? workOrder.getDescription() : "N/A");
        txtUserName.setText(workOrder.getUser_name() != null && !TextUtils.isEmpty(workOrder.getUser_name()) ? workOrder.getUser_name().toString() : "N/A");
        txtTeamName.setText(workOrder.getTeam_name() != null && !TextUtils.isEmpty(workOrder.getTeam_name()) ? workOrder.getTeam_name().toString() : "N/A");
        // The equipment and location names come from nested objects, so the null check is on the
        // parent object and the emptiness check is on its name.
        txtEquipementAndAssets.setText(workOrder.getEquipementAndAssets() != null && !TextUtils.isEmpty(workOrder.getEquipementAndAssets().getName()) ? workOrder.getEquipementAndAssets().getName() : "N/A");
        txtCategory.setText(workOrder.getCategory() != null && !TextUtils.isEmpty(workOrder.getCategory()) ? workOrder.getCategory() : "N/A");
        txtSubCategory.setText(workOrder.getSubCategory() != null && !TextUtils.isEmpty(workOrder.getSubCategory()) ? workOrder.getSubCategory() : "N/A");
        txtAssignTraining.setText(workOrder.getAssign_trainging() != null && !TextUtils.isEmpty(workOrder.getAssign_trainging()) ? workOrder.getAssign_trainging() : "N/A");
        edtLocation.setText(workOrder.getLocationChecklist() != null && !TextUtils.isEmpty(workOrder.getLocationChecklist().getName()) ? workOrder.getLocationChecklist().getName() : "N/A");
        edtArea.setText(workOrder.getArea() != null && !TextUtils.isEmpty(workOrder.getArea()) ? workOrder.getArea() : "N/A");
        // The status drives the workflow. OPEN offers start and START offers completion. Any other
        // value hides the swipe and disables both cameras, which also means thumbnails added
        // afterwards show no remove button.
        if (workOrder.getCompletion_status().equalsIgnoreCase("OPEN")) {
            btnSwipe.setVisibility(View.VISIBLE);
            // This label is what updateWorkOrder compares against later, so the label set here
            // decides which status gets sent.
            btnSwipe.setText(TAG_SWIPE_TO_START);

            imageCamera.setEnabled(true);
            imageAfterCamera.setEnabled(true);
        } else if (workOrder.getCompletion_status().equalsIgnoreCase("START")) {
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
     * Rebuilds lnrEquipment from equipmentChecklists. Each entry gets a numbered row followed by a
     * divider, and its checkbox can be edited only while the order is in START.
     */
    private void setEquipmentChecklist() {
        lnrEquipment.removeAllViews();
        for (int i = 0; i < equipmentChecklists.size(); i++) {
            // Inflated with no parent, so the row root's XML layout attributes are not applied and
            // addView supplies default parameters.
            final View layRow = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.row_work_order_equipment_checklist, null, false);

            TextView txtTitle = layRow.findViewById(R.id.txtTitle);
            TextView txtNumber = layRow.findViewById(R.id.txtNumber);
            final CheckBox chkCheckBox = layRow.findViewById(R.id.checkBoxUnitRating);

            txtTitle.setText(equipmentChecklists.get(i).getName());
            // Rows are numbered from 1, so the first entry shows 1.
            txtNumber.setText((i + 1) + "");

            lnrEquipment.addView(layRow);

            LinearLayout length = (LinearLayout) LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.section_divider_no_dp, null);
            // Every row gets a divider, but only those between rows are visible. With 3 entries
            // the dividers after rows 1 and 2 show, and the one after row 3 is gone.
            if ((i + 1) < equipmentChecklists.size()) {
                length.setBackgroundColor(Color.parseColor("#66728C93"));
            } else {
                length.setVisibility(View.GONE);
            }
            lnrEquipment.addView(length);

            // Checklist items can be ticked only while the work is in progress. Before start and
            // after completion they are read-only.
            if (workOrder.getCompletion_status().equalsIgnoreCase("START")) {
                chkCheckBox.setEnabled(true);
            } else {
                chkCheckBox.setEnabled(false);
            }

            // The initial checked state is set before the listener is attached, so loading the
            // data does not trigger a flag write. getFlag must return a non-null value here.
            if (equipmentChecklists.get(i).getFlag().equalsIgnoreCase("CHECKED")) {
                chkCheckBox.setChecked(true);
            } else {
                chkCheckBox.setChecked(false);
            }

            // Captures the index for the listener, which writes to the list entry at that
            // position. The list must not be reordered while these rows exist.
            final int finalI = i;
            chkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Logger.e("@@@@@@ Checkbox : " + b);
                    if (b) {
                        // Flags are stored as the strings CHECKED and UNCHECKED, the same values
                        // that are compared when the row is built.
                        equipmentChecklists.get(finalI).setFlag("CHECKED");
                    } else {
                        equipmentChecklists.get(finalI).setFlag("UNCHECKED");
                    }
                }
            });
        }
    }

    /**
     * Adds an image thumbnail to the given gallery, with a remove button
     * and a full screen preview on click.
     */

    private void setGalleryMy(Bitmap imFile, final String imagePath, final LinearLayout layout, final ImageView cameraView) {

        // Inflated against the target gallery with attachToRoot false, so the gallery's layout
        // parameters apply when the item is added at the end.
        final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, layout, false);
        final ImageView galleryItem = (ImageView) itemView.findViewById(R.id.galleryItem);
        final ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);

        galleryItem.setImageBitmap(imFile);
        // The file path is stored as the view's tag. updateWorkOrder reads it back to decide
        // whether to upload a file.
        galleryItem.setTag(imagePath);
        // The remove button is shown only while this gallery's camera icon is enabled, which means
        // only while the order is OPEN or START.
        if (cameraView.isEnabled()) {
            imageClose.setVisibility(View.VISIBLE);
        } else {
            imageClose.setVisibility(View.GONE);
        }
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at click time, so no confirmation appears once the camera icon has
                // been disabled.
                if (cameraView.isEnabled()) {
                    // Only one confirmation dialog exists at a time, so any previous one is closed
                    // first.
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    final LayoutInflater inflater = LayoutInflater.from(getActivity());
                    final View dialogview = inflater.inflate(R.layout.dialog_logout, null);
                    builder.setView(dialogview);

                    TextView txtTitle = (TextView) dialogview.findViewById(R.id.txtTitle);
                    Button btnYes = (Button) dialogview.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialogview.findViewById(R.id.btnNo);
                    txtTitle.setText(getString(R.string.lbl_remove_attachment));
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (myDialog != null && myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            // Removing the view is the whole removal. The galleries' children are
                            // the only record of attached images, and updateWorkOrder reads them
                            // directly.
                            layout.removeView(itemView);
                            layout.invalidate();
                            removeSpace(layout);
                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (myDialog != null && myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                        }
                    });
                    // Not cancelable, so the user must choose Yes or No to close it.
                    builder.setCancelable(false);
                    myDialog = builder.create();
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.show();
                }
            }
        });

        galleryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A static flag on ImageFullScreenActivity blocks opening a second preview. It is
                // set to true here before the launch.
                if (!ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(activity, ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
                    // The shared element transition named profile needs Lollipop or later. Older
                    // versions start the preview without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, itemView , "profile");

                        ContextCompat.startActivity(activity,intent,options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });

        layout.addView(itemView);
        removeSpace(layout);
    }


    /**
     * Same structure as setEquipmentChecklist, applied to lnrLocation and locationChecklists. The
     * rows reuse the equipment row layout and its view ids.
     */
    private void setLocationChecklist() {
        lnrLocation.removeAllViews();
        for (int i = 0; i < locationChecklists.size(); i++) {
            final View layRow = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.row_work_order_equipment_checklist, null, false);

            TextView txtTitle = layRow.findViewById(R.id.txtTitle);
            TextView txtNumber = layRow.findViewById(R.id.txtNumber);
            final CheckBox chkCheckBox = layRow.findViewById(R.id.checkBoxUnitRating);

            txtTitle.setText(locationChecklists.get(i).getName());
            txtNumber.setText((i + 1) + "");

            lnrLocation.addView(layRow);

            LinearLayout length = (LinearLayout) LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.section_divider_no_dp, null);
            if ((i + 1) < locationChecklists.size()) {
                length.setBackgroundColor(Color.parseColor("#66728C93"));
            } else {
                length.setVisibility(View.GONE);
            }
            lnrLocation.addView(length);

            if (workOrder.getCompletion_status().equalsIgnoreCase("START")) {
                chkCheckBox.setEnabled(true);
            } else {
                chkCheckBox.setEnabled(false);
            }

            if (locationChecklists.get(i).getFlag().equalsIgnoreCase("CHECKED")) {
                chkCheckBox.setChecked(true);
            } else {
                chkCheckBox.setChecked(false);
            }

            final int finalI = i;
            chkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Logger.e("@@@@@@ Checkbox : " + b);
                    if (b) {
                        locationChecklists.get(finalI).setFlag("CHECKED");
                    } else {
                        locationChecklists.get(finalI).setFlag("UNCHECKED");
                    }
                }
            });
        }
    }

    /**
     * Builds and sends the status update. Thumbnails from both galleries become numbered image
     * fields, Before first and then After. The work order's two checklist containers go as JSON in
     * a text entry named data, and the new status is taken from the current swipe label.
     */
    private void updateWorkOrder() {

        ArrayList<ImageModel> modelArrayList = new ArrayList<>();

        ImageView imageView;
        int total_image = lnrgallery.getChildCount();
        for (int j = 0; j < total_image; j++) {
            // Each gallery child is a gallery_item root, cast to a RelativeLayout whose first
            // child is the thumbnail. Changing that layout breaks these casts.
            RelativeLayout relativeLayout = (RelativeLayout) lnrgallery.getChildAt(j);
            imageView = (ImageView) relativeLayout.getChildAt(0);
            ImageModel model = new ImageModel();
            // A thumbnail without a tag sends its view id as text instead of a path. Thumbnails
            // added through setGalleryMy always carry their file path as the tag.
            if (imageView.getTag() == null)
                model.setImage(String.valueOf(imageView.getId()));
            else
                model.setImage(imageView.getTag().toString());
            model.setType("Before");
            modelArrayList.add(model);
        }


        // After images are added to the same list behind the Before ones, so their field numbers
        // continue from there.
        total_image = lnrAftergallery.getChildCount();
        for (int j = 0; j < total_image; j++) {
            RelativeLayout relativeLayout = (RelativeLayout) lnrAftergallery.getChildAt(j);
            imageView = (ImageView) relativeLayout.getChildAt(0);
            ImageModel model = new ImageModel();
            if (imageView.getTag() == null)
                model.setImage(String.valueOf(imageView.getId()));
            else
                model.setImage(imageView.getTag().toString());

            model.setType("After");
            modelArrayList.add(model);
        }

        UpdateWorkOrder updateWorkOrder = new UpdateWorkOrder();
        // The checkbox listeners have changed the flags of entries taken from these containers'
        // checklists, and those are the flags serialized here.
        updateWorkOrder.setEquipementAndAssets(workOrder.getEquipementAndAssets());
        updateWorkOrder.setLocationCheckList(workOrder.getLocationChecklist());

        // When the label matches neither tag, no status is set and the request is sent without
        // one.
        if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START)) {
            updateWorkOrder.setCompletion_status("START");
        } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END)) {
            updateWorkOrder.setCompletion_status("COMPLETED");
            // Completion also records the current user id taken from preferences.
            updateWorkOrder.setCompleted_by_userId(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        }

        showProgressDialog();

        // The headers carry user_id and work_order_id. The model read below is the notification
        // field, because the loop variables also named model are out of scope there.
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("user_id");
        data.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        list.add(data);

        data = new HeaderData();
        data.setKeyName("work_order_id");
        data.setValueName(model.getWorkorder_id().toString());
        list.add(data);

        String mRequestJSON = new Gson().toJson(updateWorkOrder);
        Logger.e("@@@@@ mRequestJSON : " + mRequestJSON);


        Map<String, RequestBody> requestMap = new HashMap<>();
        // The JSON is wrapped as text/plain and stored in the part map under the key data.
        RequestBody requestData = RequestBody.create(MediaType.parse("text/plain"), mRequestJSON);
        requestMap.put("data", requestData);

        List<MultipartBody.Part> parts = new ArrayList<>();

        for (int i = 0; i < modelArrayList.size(); i++) {
            // A value containing a slash is treated as a local file path. Anything else, such as a
            // view id, is sent as plain text under the same image key.
            if (modelArrayList.get(i).getImage().contains("/")) {
                String imagePath = modelArrayList.get(i).getImage();
                File targetFile = new File(imagePath);
                // A path that no longer points to a file adds no image part, but its _type entry
                // is still added below.
                if (targetFile.isFile()) {
                    RequestBody requestData1 = RequestBody.create(MediaType.parse("multipart/form-data"), targetFile);
                    // Fields are numbered from 1 across both galleries. Two Before images and one
                    // After image give image1 and image2 typed Before, and image3 typed After.
                    MultipartBody.Part parts1 = MultipartBody.Part.createFormData("image" + (i + 1), targetFile.getName(), requestData1);
                    parts.add(parts1);
                }
            } else {
                RequestBody requestData1 = RequestBody.create(MediaType.parse("text/plain"), modelArrayList.get(i).getImage());
                requestMap.put("image" + (i + 1), requestData1);
            }

            RequestBody requestData2 = RequestBody.create(MediaType.parse("text/plain"), modelArrayList.get(i).getType());
            requestMap.put("image" + (i + 1) + "_type", requestData2);
        }

        VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroomapi.example/api/v1/", true, list);
        Call<ErrorResponse> call = mVelsaNixAppService.updateWorkOrder(requestMap, parts);
        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, retrofit2.Response<ErrorResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ErrorResponse errorResponse = response.body();
                    Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getResult(), Toast.LENGTH_LONG).show();
                    // On success the screen closes through finishActivity, which finishes the host
                    // activity only when isBackToFinish is set.
                    finishActivity(null);
                } else if (Constant.mErrorCode.contains(response.code())) {
                    try {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String strBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(strBody)) {
                            // Error bodies are parsed as ErrorResponse and its message is shown.
                            // Parse failures are caught and only logged.
                            ErrorResponse errorResponse = new Gson().fromJson(strBody, ErrorResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                // Unlike the detail fetch, a transport failure here tells the user that the
                // connection is missing.
                Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });

    }

    /**
     * Dismisses the indicator and clears the reference only if it is showing. Any exception raised
     * while dismissing is caught and logged.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if any network reported by the system is in the CONNECTED state. A missing
     * ConnectivityManager or a null list counts as offline. It calls getActivity directly, so the
     * fragment must be attached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; ++i) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Handles only crop results and passes other request codes to the superclass. A cropped file
     * under 200 KB is used as it is. A larger one is resized and saved again, and that copy is
     * used only if it is under 200 KB. The thumbnail is decoded at 100 by 100 and added to the
     * gallery picked by strImageButton.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        try {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.CropResult resultActivity = CropImage.getActivityResult(result);
                if (resultCode == Activity.RESULT_OK) {
                    // Resolves the crop result's Uri to a file path. A null or empty path ends the
                    // handling silently.
                    String imagePath = FilePickUtils.getSmartFilePath(getActivity(), resultActivity.getUri());
                    if (imagePath != null) {
                        try {
                            if (!TextUtils.isEmpty(imagePath)) {

                                File file = new File(imagePath);
                                if (file.isFile()) {
                                    // file.length() / 1024 is integer division done before
                                    // widening, so sizes are whole kilobytes rounded down. 204,799
                                    // bytes gives 199 and passes; 204,800 gives 200 and takes the
                                    // resize branch.
                                    double file_size = file.length() / 1024;
                                    Logger.e("@@@ Image Camera : " + file_size + " @@ " + file.getAbsolutePath());
                                    if (file_size < 200) {
                                        // Glide decodes asynchronously, and the thumbnail is added
                                        // only when the bitmap is ready. The six image limit
                                        // checked before cropping therefore did not include this
                                        // image.
                                        Glide.with(getActivity())
                                                .load("file:///" + imagePath)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                                        if (bitmap != null) {
                                                            if (strImageButton.equalsIgnoreCase("Before")) {
                                                                setGalleryMy(bitmap, imagePath, lnrgallery, imageCamera);
                                                            } else if (strImageButton.equalsIgnoreCase("After")) {
                                                                setGalleryMy(bitmap, imagePath, lnrAftergallery, imageAfterCamera);
                                                            }
                                                        }

                                                    }
                                                });
                                    } else {
                                        // Larger images are scaled using the 576 and 486 arguments
                                        // and written to a new file. The new file's size is
                                        // checked again below.
                                        Bitmap b = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);
                                        String pick_image = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), b, false);
                                        Logger.e("@@@ IMAGE PATH : " + pick_image);
                                        final File file1 = new File(pick_image);

                                        if (file1.isFile()) {

                                            double file_size1 = file1.length() / 1024;
                                            Logger.e("@@@ FILe SIZE : " + file_size1);
                                            if (file_size1 < 200) {
                                                Glide.with(getActivity())
                                                        .load("file:///" + pick_image)
                                                        .asBitmap()
                                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                                            @Override
                                                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                                                if (bitmap != null) {
                                                                    if (strImageButton.equalsIgnoreCase("Before")) {
                                                                        setGalleryMy(bitmap, pick_image, lnrgallery, imageCamera);
                                                                    } else if (strImageButton.equalsIgnoreCase("After")) {
                                                                        setGalleryMy(bitmap, pick_image, lnrAftergallery, imageAfterCamera);
                                                                    }
                                                                }

                                                            }
                                                        });
                                            } else {
                                                // Still 200 KB or more after resizing, so the image
                                                // is rejected and nothing is added.
                                                Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else
                                    Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // Crop errors show the library's error. A cancelled crop matches neither
                    // branch and does nothing.
                    Toast.makeText(getActivity(), "Cropping failed: " + resultActivity.getError(), Toast.LENGTH_LONG).show();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Caches the host activity for the preview intent. Only Activity contexts are stored.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * Reads back the arguments set by newInstance. Without arguments, model stays null and
     * isBackToFinish stays false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (NotificationModel) getArguments().getSerializable(TAG_NOTIFICATION_DATA);
            isBackToFinish = getArguments().getBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, false);
        }
    }

    /**
     * Makes the host window's background transparent and registers the finish receiver before
     * inflating the detail layout. This registration pairs with the unregister call in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        IntentFilter filter = new IntentFilter();
        filter.addAction("supertask_finish_activity");
        // Registered on the application instance, so the broadcast reaches this fragment whichever
        // activity hosts it.
        VelsaNixApp.getInstance().registerReceiver(mBroadcastReceiverHome, filter);

        return inflater.inflate(R.layout.activity_work_order_detail, container, false);
    }

    /**
     * Closes any open removal dialog and unregisters the finish receiver registered in
     * onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(myDialog!=null && myDialog.isShowing())
            myDialog.dismiss();
        VelsaNixApp.getInstance().unregisterReceiver(mBroadcastReceiverHome);
    }

    /**
     * When shown as a dialog, sizes it to the shorter screen side by full height. On a 1080 by
     * 2340 screen the width is 1080 in either orientation. The dialog is also kept so
     * finishActivity can close it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getShowsDialog()) {
            if (getActivity() == null)
                return;
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            int width = Math.min(metrics.widthPixels, metrics.heightPixels);
            getDialog().getWindow()
                    .setLayout(width, LinearLayout.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog = getDialog();
        }
    }

    /**
     * Binds and loads the screen. The back key is intercepted only when isBackToFinish is set, so
     * the host activity finishes as well. The view must hold focus to receive key events, which is
     * why it is made focusable and focused first.
     */
    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContent(view);
        if (isBackToFinish) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // handle back button's click listener
                        finishActivity(null);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Any sender of the supertask_finish_activity action closes this screen through
     * finishActivity.
     */
    private BroadcastReceiver mBroadcastReceiverHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("supertask_finish_activity")) {
                finishActivity(null);
            }
        }
    };

    /**
     * Shown when a swipe happens offline. It only informs the user, and the OK button closes it.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage("This application requires active internet connection." +
                "Please check your internet connection and re-launch the application")
                .setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Closes any indicator that is showing and creates a new MyProgressDialog for the current
     * activity. It is kept so that dismissProgressDialog can close it. Exceptions during creation
     * are caught and logged.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = new MyProgressDialog(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
