/*
 * Shows the signed-in user's stored profile details, opens the profile and change-password
 * screens, and lets a supervisor mark today's attendance with a photo. On each resume, setData
 * fills the fields from Preferences; for supervisors, getWebServiceData asks the server for
 * today's status, and mResponceCall stores it as the "absent" or "present" tag on txtAttendance.
 * Tapping the attendance row only acts while that tag is "absent". It then runs through permission
 * checks, cameraCapture, the crop screen in onActivityResult, a size check with resizing, the
 * setGallery confirmation dialog and uploadOnServer, which sets the tag to "present" on success.
 * The txtAttendance tag and myDialog are the state shared between these steps.
 */
package com.velsanix.pro.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ChangePasswordActivity;
import com.velsanix.pro.MyProfileActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.ProfileModel;
import com.velsanix.pro.model.Request.RequestUploadAttendance;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * This class use to
 * 1. Show all user details
 * 2. Open user profile and change password screens
 * 3. Upload attendance with a camera image
 * */
public class MyProfileManagerFragment extends BaseFragment {

    /**
     * View references are bound once in initView, so every method that touches them must run after
     * onCreateView.
     */
    private LinearLayout lnrResetPassword;
    private LinearLayout lnrUserProfile;
    private TextView txtJobTitle;
    private TextView txtName;
    private TextView txtContact;
    private TextView txtProfileType;
    private TextView txtUserId;
    private TextView txtEmail;
    private TextView txtLanguage;
    private LinearLayout lnrLanguage;
    /**
     * Receives the profile picture loaded by Glide in setData, or a fallback drawable when loading
     * fails or returns nothing.
     */
    private ImageView imageView;
    /**
     * Its tag, "absent", "present" or null before the status call answers, is the only record of
     * today's attendance state, and the click listener on lnrAttendance reads it.
     */
    private TextView txtAttendance;

    private TextView txtManager;
    private TextView txtTeam;
    private TextView txtTeamRating;

    private LinearLayout lnrManager;
    private LinearLayout lnrTeam;
    private LinearLayout lnrTeamList;
    private LinearLayout lnrTeamRating;

    private View viewAttendance;
    private View viewManger;
    private View viewTeam;
    private View viewTeamRating;
    private View viewLanguage;

    /**
     * Hidden once the status is "present", whether that comes from the status call or a successful
     * upload.
     */
    private TextView txtConfirmAttendance;
    private RelativeLayout lnrAttendance;


    /**
     * Used both for the runtime permission request and for the app-settings screen launched from
     * goToSettings, so either result can arrive with this code.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1001;
    /**
     * Request code for the camera chooser; onActivityResult matches it to start cropping.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    /**
     * Holds the current upload-confirmation dialog so setGallery can dismiss an older one before
     * it shows a new one, and the Yes and No buttons can close it.
     */
    private AlertDialog myDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and listeners attached here, but data is filled in onResume so it is
        // refreshed each time the fragment comes back into view.
        View groupView = inflater.inflate(R.layout.fragment_profile, container, false);
        initView(groupView);
        initListener();
        return groupView;
    }

    private void initListener() {
        lnrUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                startActivity(intent);
            }
        });
        lnrResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        /*
         * This click is use to upload attendance on server
         * */
        lnrAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means the status call has not succeeded yet, so taps do nothing; a
                // "present" tag blocks a second upload. When permissions are still missing,
                // checkAndRequestPermissions returns false and the camera is opened later from
                // onRequestPermissionsResult.
                if (txtAttendance.getTag() != null && txtAttendance.getTag().equals("absent")) {
                    if (checkAndRequestPermissions())
                        cameraCapture();
                }
            }
        });
    }

    private void initView(View groupView) {
        txtName = groupView.findViewById(R.id.txtName);
        txtProfileType = groupView.findViewById(R.id.txtProfileType);
        txtContact = groupView.findViewById(R.id.txtContact);
        txtUserId = groupView.findViewById(R.id.txtUserId);
        txtEmail = groupView.findViewById(R.id.txtEmail);
        txtLanguage = groupView.findViewById(R.id.txtLanguage);
        imageView = groupView.findViewById(R.id.cardview_image);
        lnrResetPassword = groupView.findViewById(R.id.lnrResetPassword);
        lnrUserProfile = groupView.findViewById(R.id.lnrUserProfile);
        txtJobTitle = groupView.findViewById(R.id.txtJobTitle);
        txtManager = groupView.findViewById(R.id.txtManager);
        txtTeam = groupView.findViewById(R.id.txtTeam);
        txtTeamRating = groupView.findViewById(R.id.txtTeamRating);

        lnrManager = groupView.findViewById(R.id.lnrManager);
        lnrTeam = groupView.findViewById(R.id.lnrTeam);
        lnrTeamList = groupView.findViewById(R.id.lnrTeamList);
        lnrTeamRating = groupView.findViewById(R.id.lnrTeamRating);

        viewAttendance = groupView.findViewById(R.id.viewAttendance);
        viewManger = groupView.findViewById(R.id.viewManger);
        viewTeam = groupView.findViewById(R.id.viewTeam);
        viewTeamRating = groupView.findViewById(R.id.viewTeamRating);
        viewLanguage = groupView.findViewById(R.id.viewLanguage);

        txtAttendance = groupView.findViewById(R.id.txtAttendance);
        lnrAttendance = groupView.findViewById(R.id.lnrAttendance);
        lnrLanguage = groupView.findViewById(R.id.linLanguage);

        txtConfirmAttendance = groupView.findViewById(R.id.txtConfirmAttendance);
        // The attendance row and divider start hidden for every user type; onResume shows them
        // again only for supervisors.
        lnrAttendance.setVisibility(View.GONE);
        viewAttendance.setVisibility(View.GONE);
        txtTeam.setVisibility(View.GONE);
        lnrManager.setVisibility(View.GONE);
        lnrTeamRating.setVisibility(View.GONE);
        viewManger.setVisibility(View.GONE);
        viewTeamRating.setVisibility(View.GONE);

        // The language row is hidden when the stored user type matches "OPS Manager" in any letter
        // case; a null user type keeps it visible.
        String userType = Preferences.getUserType(getActivity());
        if (null != userType && userType.toLowerCase().equalsIgnoreCase("OPS Manager".toLowerCase().toString())) {
            lnrLanguage.setVisibility(View.GONE);
            viewLanguage.setVisibility(View.GONE);
        }

    }

    /*
     * This method use to set user data*/
    private void setData() {
        // Glide loads the stored image value into a 100 by 100 target; a failed load shows the
        // alert icon, and a successful but null bitmap shows the default male profile drawable.
        Glide.with(getActivity()).load(Preferences.getImage(getActivity())).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Logger.e("@@@@@@ IMAGE URL : FAIL");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                }

            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.profile_male));
                    } else {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_male));
                    }
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });

        // The "" + concatenation turns each stored value into a String, so a null value appears as
        // the text "null".
        txtName.setText(Preferences.getUserName(getActivity()));
        txtContact.setText("" + Preferences.getPhone(getActivity()));
        txtProfileType.setText("" + Preferences.getUserType(getActivity()));
        txtUserId.setText("" + Preferences.getUserId(getActivity()));
        txtEmail.setText(Preferences.getEmail(getActivity()));
        txtLanguage.setText("" + Preferences.getLanguage(getActivity()));
        txtJobTitle.setText(Preferences.getJobTitle(getActivity()));
    }

    /**
     * Joins first and last name with one space and puts the contact-number label and ": " in front
     * of the phone number, replacing what setData() wrote.
     */
    private void setData(ProfileModel profileModel) {
        txtName.setText(profileModel.getFirst_name() + " " + profileModel.getLast_name());
        txtContact.setText(getString(R.string.lbl_contact_no) + ": " + profileModel.getPhone_number());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means changes saved in MyProfileActivity show up once the user returns
        // to this fragment.
        setData();
        // A supervisor marks their own attendance here: the row shows today's status.
        if ("SUPERVISOR".equalsIgnoreCase(Preferences.getUserType(getActivity()))) {
            lnrAttendance.setVisibility(View.VISIBLE);
            viewAttendance.setVisibility(View.VISIBLE);
            // Each resume sends a new status request, so the attendance tag is refreshed from the
            // server every time.
            getWebServiceData();
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        // Passing this fragment as the target makes the crop result come back to this fragment's
        // onActivityResult with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri).start(VelsaNixApp.getInstance(), this);
    }

    private void cameraCapture() {
        // The photo itself does not arrive in the result intent;
        // FilePickUtils.getPickImageResultUri in onActivityResult works out where it was stored.
        startActivityForResult(getPickImageChooserIntent(), CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Create a chooser intent to select the camera app to capture the image with.<br/>
     * All camera apps (ACTION_IMAGE_CAPTURE) are added to the intent chooser.<br/>
     * The capture output URI is set into output Extras for each camera source.
     */
    public Intent getPickImageChooserIntent() {
        // Determine Uri of camera image to save.
        Uri outputFileUri = FilePickUtils.getCaptureImageOutputUri();

        // Gathers one explicit capture intent for each activity that can handle
        // ACTION_IMAGE_CAPTURE.
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = VelsaNixApp.getAppContext().getPackageManager();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        // When FilePickUtils.checkCameraFront returns true, front-camera extras are added to the
        // base intent before it is copied, so every per-app copy carries them.
        boolean cameraFlag = FilePickUtils.checkCameraFront(VelsaNixApp.getAppContext());
        if (cameraFlag) {
            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT); // 1:front facing camera, 0: back facing
            captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);// 1:front facing camera, 0: back facing
            captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);// true: front facing camera, false: back facing camera

        }

        for (ResolveInfo res : listCam) {
            // Each copy is pinned to one camera activity by component and package, and gets the
            // shared output URI when there is one.
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        // the documents activity is the main intent if present, else the last camera intent
        Intent mainIntent = allIntents.isEmpty() ? captureIntent : allIntents.get(allIntents.size() - 1);
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // Removing the main intent keeps it from appearing twice, once as the chooser target and
        // again in EXTRA_INITIAL_INTENTS; when the main intent is the base captureIntent, this
        // remove changes nothing.
        allIntents.remove(mainIntent);


        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        // With [A, B] the chooser targets B and lists A as an extra choice.
        return chooserIntent;
    }

    /*
     * On Activity Result Of camera capture and image crop
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // The outer try stops any exception from the result handling, such as a null intent or
        // crop result, from crashing the fragment; it is only printed.
        try {
            // A cancelled camera capture fails this check and, because its request code is not the
            // crop code, falls through to super.
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                startCropImageActivity(FilePickUtils.getPickImageResultUri(imageReturnedIntent));

            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

                final CropImageView.CropResult result = CropImage.getActivityResult(imageReturnedIntent);
                if (resultCode == Activity.RESULT_OK) {

                    // Converts the cropped content URI into a file-system path; a null path skips
                    // all further handling without a message.
                    String imagePath = FilePickUtils.getSmartFilePath(getActivity(), result.getUri());

                    if (imagePath != null) {
                        try {
                            if (!TextUtils.isEmpty(imagePath)) {
                                // check file is exist or not
                                File file = new File(imagePath);

                                if (file.isFile()) {
                                    // file.length() / 1024 is whole-number division done before
                                    // the result becomes a double; for example, 300,000 bytes
                                    // gives 292 KB and goes to the resize branch.
                                    double fileSizeInKB = file.length() / 1024;

                                    Logger.e("@@@ Image Camera : " + fileSizeInKB + " @@ " + file.getAbsolutePath());

                                    if (fileSizeInKB < 200) {
                                        // Small enough to upload as it is; the 100 by 100 bitmap
                                        // is only used to start the confirmation dialog, and the
                                        // original path is the one uploaded.
                                        Glide.with(getActivity()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                setGallery(resource, imagePath);
                                            }
                                        });
                                    } else {
                                        // resize image
                                        Bitmap bM = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);
                                        // The bitmap resized by FilePickUtils with the values 576
                                        // and 486 is saved to a new file, and that file's path is
                                        // the one checked and uploaded.
                                        String strImagePath = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), bM, false);
                                        Logger.e("@@@ IMAGE PATH : " + strImagePath);

                                        // If strImagePath is null, the File constructor throws
                                        // NullPointerException, and the inner catch turns it into
                                        // the "Unable to process" toast.
                                        File file1 = new File(strImagePath);
                                        if (file1.isFile()) {
                                            double fileSizeInKB1 = file1.length() / 1024;
                                            Logger.e("@@@ FILe SIZE : " + fileSizeInKB1);

                                            // The resized file must also be under 200 KB; if it is
                                            // not, the user only sees a toast and must capture
                                            // again.
                                            if (fileSizeInKB1 < 200) {
                                                Glide.with(getActivity()).load("file:///" + strImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                        setGallery(resource, strImagePath);
                                                    }
                                                });
                                            } else {
                                                Toast.makeText(getActivity(), "Camera capture image size should be less than 200 KB", Toast.LENGTH_LONG).show();
                                            }

                                        } else {
                                            // The resized image was not saved as a readable file,
                                            // so nothing is uploaded.
                                            Toast.makeText(getActivity(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    // The cropped path does not point to an existing regular file.
                                    Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Unable to process the captured image", Toast.LENGTH_LONG).show();
                        }
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                    // The crop library sends this result code on failure, and result.getError()
                    // holds the cause.
                    Toast.makeText(getActivity(), "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else {
                // Covers every other request code, including the return from the app-settings
                // screen opened with REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS; that return does not
                // start the camera again.
                super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Open a pop up
     * to confirm the image uploading
     * */
    private void setGallery(Bitmap bitmap, String imagePath) {
        // Only one confirmation dialog exists at a time; a dialog still showing from an earlier
        // crop is closed first.
        if (myDialog != null && myDialog.isShowing())
            myDialog.dismiss();
        // dialog_logout is reused with its title replaced by the upload question; its Yes and No
        // buttons drive the upload.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        View dialogView = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.dialog_logout, null);
        builder.setView(dialogView);

        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        Button btnYes = dialogView.findViewById(R.id.btnYes);
        Button btnNo = dialogView.findViewById(R.id.btnNo);

        txtTitle.setText(getString(R.string.message_sure_for_upload));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                // The dialog closes before the upload starts, and the upload shows its own
                // progress dialog.
                uploadOnServer(imagePath);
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

        // The dialog cannot be dismissed with back or an outside tap, so the user must choose Yes
        // or No.
        builder.setCancelable(false);
        myDialog = builder.create();
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.show();
    }

    /**
     * Function use to upload attendance on server
     */
    private void uploadOnServer(String imagePath) {
        RequestUploadAttendance mRequestJSON = new RequestUploadAttendance();
        // The stored user id is turned into a String and then parsed as a Long for sv_id.
        mRequestJSON.setSv_id(Long.valueOf(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext()))));

        // The image file is encoded by MyUtils.getEncodedImage and sent in the request body
        // together with the current time from MyUtils.getCurrentTimeOnly.
        mRequestJSON.setSv_image(MyUtils.getEncodedImage(imagePath));
        mRequestJSON.setLogin_time(MyUtils.getCurrentTimeOnly());
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));
        // The progress dialog shown here is dismissed in both callbacks, except when the fragment
        // is no longer attached.
        showProgressDialog();
        ServiceGenerator.createServicePost(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/v3/app/", true).uploadAttendanceSV(mRequestJSON).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                // When the fragment is detached, getActivity() is null and getString or view
                // updates would fail, so the callback stops early.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        // Marking the tag "present" stops the attendance row from opening the
                        // camera again until a later status call says "absent".
                        txtAttendance.setText(getString(R.string.lbl_status_present));
                        txtAttendance.setTag("present");
                        txtConfirmAttendance.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // Other failures are read as an ErrorResponse JSON body, and its message
                        // is shown; a parse error is only printed.
                        String json = response.errorBody().string();
                        if (!TextUtils.isEmpty(json)) {
                            ErrorResponse forgotResponse = new Gson().fromJson(json, ErrorResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), forgotResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Network or conversion failures show a no-internet toast and leave the attendance
                // tag unchanged.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    /*
     * To check permission
     * */
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Below API 23, permissions are granted at install time, so the method returns true and
        // adds nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            // A missing permission is always added to the request list; the return value is false
            // only when the platform says no rationale should be shown, such as on the first
            // request.
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the camera can open right away, that is, below API 23 or with all three
     * permissions already held. Otherwise it requests the missing ones and returns false, and
     * cameraCapture then runs from onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        boolean isPermissionEnable = true;
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("READ_EXTERNAL_STORAGE");
            if (!addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("CAMERA");

            // Only permissions not yet granted are requested; for example, with storage granted
            // but camera missing, only CAMERA is sent.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                isPermissionEnable = false;
            }


        }
        return isPermissionEnable;
    }

    /*
     * Handle the result of the permission request
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // All three permissions start as granted, so any that were not part of this request,
            // because they were already held, do not block the camera.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);


            // The platform returns permissions and grantResults as parallel arrays, and each entry
            // overwrites its default; example: CAMERA denied gives -1, and the settings prompt
            // follows.
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);

            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraCapture();
            } else {
                // On any denial, the OK button sends the user to this app's settings page so the
                // permission can be granted there by hand; Cancel only closes the dialog.
                showMessageOKCancel(getString(R.string.lbl_permission),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    goToSettings();
                                }
                            }
                        }
                );
            }
        }


    }

    /**
     * The OK button runs the given listener, and Cancel has no listener, so it only dismisses the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void goToSettings() {
        Intent myAppSettings = new Intent();
        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI scheme with this app's package name opens this app's details page in
        // system settings.
        myAppSettings.setData(Uri.fromParts("package", getActivity().getPackageName(), null));

        startActivityForResult(myAppSettings, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
    }

    /*
     * Get User current status api
     * */
    private void getWebServiceData() {
        // Without a network, an alert is shown and the attendance tag keeps its last value, which
        // is null on a fresh view, so the row stays inactive.
        if (!isNetworkAvailable()) {
            showAlertDialog();
        } else {
            //set header data for service
            showProgressDialog();
            ArrayList<HeaderData> list = new ArrayList<>();
            HeaderData item = new HeaderData();
            // The supervisor id is sent as an "sv_id" request header through the HeaderData list
            // given to ServiceGenerator.createService, not as a query or body field.
            item.setKeyName("sv_id");
            item.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
            list.add(item);

            VelsaNixAppService getComplaintService = ServiceGenerator.createService(getActivity(), VelsaNixAppService.class, "https://api.service.example/v3/app/", true, list);
            Call<GlobalResponse> call = getComplaintService.getUserStatus();
            // The shared mResponceCall field handles the reply, so repeated resumes reuse the same
            // callback object.
            call.enqueue(mResponceCall);
        }
    }

    /**
     * Turns the status reply into the txtAttendance tag that the row's click listener checks.
     */
    private Callback<GlobalResponse> mResponceCall = new Callback<GlobalResponse>() {
        @Override
        public void onResponse(retrofit2.Call<GlobalResponse> call, Response<GlobalResponse> response) {
            if (getActivity() == null) {
                return;
            }
            dismissProgressDialog();
            if (response.isSuccessful()) {
                GlobalResponse profileResponse = response.body();
                if (profileResponse != null) {
                    // Only a status equal to "absent" in any letter case enables the camera flow;
                    // every other status value counts as present.
                    if (profileResponse.getStatus().toLowerCase().equalsIgnoreCase("absent")) {
                        txtAttendance.setText(getString(R.string.lbl_status_absent));
                        txtAttendance.setTag("absent");


                    } else {
                        txtAttendance.setText(getString(R.string.lbl_status_present));
                        txtAttendance.setTag("present");
                        txtConfirmAttendance.setVisibility(View.GONE);
                    }
                }
            } else if (Constant.mErrorCode.contains(response.code())) {
                showInternetDownToast();
            } else {
                try {
                    Logger.e("@@@Unsuccessfull");
                    // Error bodies here are read as LoginResponse, and only its message is shown.
                    String json = response.errorBody().string();
                    if (!TextUtils.isEmpty(json)) {
                        LoginResponse forgotResponse = new Gson().fromJson(json, LoginResponse.class);
                        Toast.makeText(getActivity(), forgotResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(retrofit2.Call<GlobalResponse> call, Throwable t) {
            if (getActivity() == null) {
                return;
            }
            // On failure, only the progress dialog is closed; no message is shown and the tag
            // keeps its earlier value.
            dismissProgressDialog();

        }
    };


}
