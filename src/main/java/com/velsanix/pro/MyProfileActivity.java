/*
 * Lets the signed-in user edit name and phone, pick a profile photo, and send both to the server.
 * initView fills the fields from Preferences and loads the stored photo. initListener wires the
 * camera icon to either a source dialog or the crop screen, and wires a right swipe on the button
 * to validation and then uploadData. Each image source returns through onActivityResult, which
 * keeps a file under 200 KB or a resized copy and records its path in imageUrl. uploadData reads
 * imageUrl and the fields, posts them as multipart, and on success writes the values back to
 * Preferences and broadcasts Constant.REFRESH.
 */
package com.velsanix.pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.model.Responce.LoginResponse;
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
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state is split between the form views and three fields: imgPath and imgUri describe the
 * pending camera capture, while imageUrl holds the path that the next upload will attach.
 */
public class MyProfileActivity extends BaseActivity {
    public static String TAG_DATA = "TeamData";
    /**
     * Request codes handed to startActivityForResult. onActivityResult tells the image sources
     * apart by these and by CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, so all three values must
     * stay distinct.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;
    private Button btnSwipe;
    private EditText edtFirstName, edtLastName, edtEmail, edtPhone, edtPassword;
    private ImageView imageView, imageCamera;
    /**
     * Local path of the photo to upload. It starts empty, and new File("") is not a regular file,
     * so until a photo is accepted uploadData sends no photo part.
     */
    private String imageUrl = "";
    /**
     * Absolute path of the file the camera writes into. It is set by createImageFile or
     * setImageUri, saved across recreation, and read back through getImagePath when the capture
     * result arrives.
     */
    private String imgPath;
    /**
     * FileProvider URI of that same capture file. It is kept so the camera result handler can pass
     * it to rotateImageIfRequired along with the decoded preview.
     */
    private Uri imgUri;

    /**
     * Create a temporary image file named after the current date and time
     *
     * @return image file
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp has the form yyyyMMdd_HHmmss. createTempFile adds a unique number between
        // this prefix and ".jpg", so two captures within the same second still get different
        // files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // The path is recorded before returning so the result handler can find the file, because
        // the camera app only ever receives a URI.
        imgPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Initialize the listener.
     */
    private void initListener() {
        // Tapping the camera icon chooses the image source by platform level: above Q the user
        // picks camera or gallery through selectImage, while on Q and below the crop library's
        // activity is started. Its result arrives with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Build.VERSION_CODES.Q is API 29, so the dialog path applies from API 30 upward.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    selectImage();
                } else {
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(MyProfileActivity.this);
                }
            }
        });
        // Only a right swipe acts. The other three directions are empty overrides of the swipe
        // listener.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {
                String strEmail = edtEmail.getText().toString();
                String strFirstName = edtFirstName.getText().toString();
                String strLastName = edtLastName.getText().toString();
                String strPhone = edtPhone.getText().toString();
                // Fields are checked in the order email, first name, last name, phone. The first
                // empty one gets an error and focus and the chain stops, so at most one error
                // shows per swipe. Text of only spaces is not empty to TextUtils.isEmpty and
                // passes.
                if (TextUtils.isEmpty(strEmail)) {
                    edtEmail.setError(getString(R.string.required) + " " + getString(R.string.lbl_email));
                    edtEmail.requestFocus();
                } else if (TextUtils.isEmpty(strFirstName)) {
                    edtFirstName.setError(getString(R.string.required) + " " + getString(R.string.prompt_first_name));
                    edtFirstName.requestFocus();
                } else if (TextUtils.isEmpty(strLastName)) {
                    edtLastName.setError(getString(R.string.required) + " " + getString(R.string.prompt_last_name));
                    edtLastName.requestFocus();
                } else if (TextUtils.isEmpty(strPhone)) {
                    edtPhone.setError(getString(R.string.required) + " " + getString(R.string.prompt_mobile));
                    edtPhone.requestFocus();
                } else {
                    // The upload runs only when all four fields are non-empty and a network is
                    // reported. Otherwise showAlertDialog is shown and nothing is sent.
                    if (isNetworkAvailable()) {
                        uploadData();
                    } else {
                        showAlertDialog();
                    }
                }
            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {

            }
        });
    }

    /**
     * Initialize the view.
     */
    private void initView() {
        imageView = findViewById(R.id.imageView);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhone = findViewById(R.id.edtPhone);
        imageCamera = findViewById(R.id.imageCamera);
        btnSwipe = findViewById(R.id.btnSwipe);
        edtPassword = findViewById(R.id.edtPassword);
        // The password is masked by the transformation method, and since it is disabled below, it
        // can only be shown here, not edited.
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());

        // The stored photo is decoded to a 100 x 100 target. On failure the alert_icon placeholder
        // is shown instead, fetched through ContextCompat on Lollipop and later and through the
        // older Resources call before that.
        Glide.with(getApplicationContext()).load(Preferences.getImage(this.getApplicationContext())).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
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
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                imageView.setImageBitmap(resource);
            }
        });
        // Fields start from the values saved in Preferences. uploadData overwrites those values
        // after a successful save, so reopening the screen shows the last accepted values.
        edtFirstName.setText(Preferences.getFirstName(this.getApplicationContext()));
        edtLastName.setText(Preferences.getLastName(this.getApplicationContext()));
        edtEmail.setText(Preferences.getEmail(this.getApplicationContext()));
        edtPhone.setText(Preferences.getPhone(this.getApplicationContext()));
        edtPassword.setText(Preferences.getPassword(this.getApplicationContext()));
        // Email and password cannot be edited here, yet the email is still read from its field and
        // sent with each upload.
        edtPassword.setEnabled(false);
        edtEmail.setEnabled(false);
    }

    /**
     * Offers camera, gallery or cancel. Camera and gallery each leave through
     * startActivityForResult with their own request code, and the chosen image is handled later in
     * onActivityResult.
     */
    private void selectImage() {
        // The click handler matches on these label strings, so a label changed here must also be
        // changed in the comparisons below.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    try {
                        // When resolveActivity returns null, no app handles the capture intent and
                        // the tap does nothing.
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                // If the file cannot be created, the exception is swallowed,
                                // photoFile stays null and no camera is started.
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // getUriForFile needs a FileProvider registered under exactly this
                                // authority whose paths cover the pictures directory. Otherwise it
                                // throws IllegalArgumentException, which the surrounding catch
                                // prints.
                                Uri photoURI = FileProvider.getUriForFile(MyProfileActivity.this.getApplicationContext(),
                                        "com.velsanix.pro",
                                        photoFile);
                                // The URI is kept in the field for rotation in the result handler.
                                // EXTRA_OUTPUT makes the camera write the full image to this URI,
                                // so the result is read from imgPath rather than from the returned
                                // intent.
                                imgUri = photoURI;
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                MyProfileActivity.this.startActivityForResult(takePictureIntent, CAMERA_IMAGE_CAPTURE_NORMAL);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    try {
                        // ACTION_GET_CONTENT with an image MIME type lets any content source
                        // supply a picture. The returned URI is resolved to a path in
                        // onActivityResult under PICK_IMAGE_GALLARY.
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), PICK_IMAGE_GALLARY);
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
     * Upload profile data to the server
     */
    private void uploadData() {
        // An empty or stale imageUrl yields a File that is not a regular file. It is then treated
        // as no photo and fileToUpload stays null.
        File file = new File(imageUrl);
        if (!file.isFile()) {
            file = null;
        }

        MultipartBody.Part fileToUpload = null;
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The photo travels under the form name profile_photo, carrying the file's own name.
            fileToUpload = MultipartBody.Part.createFormData("profile_photo", file.getName(), fileBody);
        }
        // Each text value is its own text/plain part. The user id comes from Preferences and the
        // rest straight from the fields as they stand at swipe time.
        RequestBody userIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(Preferences.getUserId(this.getApplicationContext())));
        RequestBody emailRequestBody = RequestBody.create(MediaType.parse("text/plain"), edtEmail.getText().toString());
        RequestBody PhoneRequestBody = RequestBody.create(MediaType.parse("text/plain"), edtPhone.getText().toString());
        RequestBody FirstNameRequestBody = RequestBody.create(MediaType.parse("text/plain"), edtFirstName.getText().toString());
        RequestBody LastNameRequestBody = RequestBody.create(MediaType.parse("text/plain"), edtLastName.getText().toString());

        // The progress dialog opened here is closed in both onFailure and onResponse, so every
        // completed call clears it.
        showProgressDialog();
        VelsaNixAppService imageuploadservice = ServiceGenerator.createServicePost(getApplicationContext(), VelsaNixAppService.class, "https://api.example/api/v1/", false);

        // Retrofit's enqueue runs the request off the main thread and delivers callbacks on it,
        // which lets the callbacks touch views and show toasts.
        Call<LoginResponse> call = imageuploadservice.setProfileClient(fileToUpload, userIdRequestBody, emailRequestBody, PhoneRequestBody, FirstNameRequestBody, LastNameRequestBody);
        call.enqueue(new Callback<LoginResponse>() {
            // A transport failure only logs and closes the dialog. The user sees no message and
            // nothing is saved locally.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Logger.e("@@@@ ERROR CODE : " + t.getLocalizedMessage());
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                // Preferences are updated only on a 2xx response, and from the field values rather
                // than from the response body, so the local copy matches what was sent.
                if (response.isSuccessful()) {
                    Preferences.setFirstName(MyProfileActivity.this.getApplicationContext(), edtFirstName.getText().toString());
                    Preferences.setLastName(MyProfileActivity.this.getApplicationContext(), edtLastName.getText().toString());
                    // The display name joins first and last name with one space; for example,
                    // first name A and last name B give "A B".
                    Preferences.setUserName(MyProfileActivity.this.getApplicationContext(), edtFirstName.getText().toString() + " " + edtLastName.getText().toString());
                    Preferences.setEmail(MyProfileActivity.this.getApplicationContext(), edtEmail.getText().toString());
                    Preferences.setPhone(MyProfileActivity.this.getApplicationContext(), edtPhone.getText().toString());
                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                        Preferences.setImage(MyProfileActivity.this.getApplicationContext(), "file:///" + imageUrl);
                    }
                    // Receivers registered for Constant.REFRESH are notified only after the new
                    // values are stored.
                    MyProfileActivity.this.sendBroadcast(new Intent(Constant.REFRESH));
                    LoginResponse updateResponse = response.body();
                    // The success toast shows the message field of the parsed response body.
                    Toast.makeText(getApplicationContext(), updateResponse.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    // Status codes listed in Constant.mErrorCode skip body parsing and show
                    // showInternetDownToast. Any other failing status has its error body parsed as
                    // a LoginResponse to show the server's message.
                    if (!Constant.mErrorCode.contains(response.code())) {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Parse errors are caught below, logged and reported with a general
                            // failure toast.
                            String errorBody = response.errorBody().string();
                            // An empty error body shows no toast at all.
                            if (!TextUtils.isEmpty(errorBody)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(errorBody, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Profile update failed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showInternetDownToast();
                    }

                }
            }
        });
    }


    /**
     * Get the image path
     *
     * @return path of the captured image.
     */
    public String getImagePath() {
        // Returns null until createImageFile or setImageUri has run, or a saved value was restored
        // in onCreate.
        return imgPath;
    }


    /**
     * Dispatches on request code to the crop, camera and gallery flows. Each flow keeps a file
     * whose size in whole kilobytes is below 200 as it is. A larger file is resized against 576 x
     * 486, saved as a new file, and kept only if that copy is also below 200. Keeping means
     * showing a 100 x 100 preview and setting imageUrl; a rejected or cancelled pick leaves
     * imageUrl as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop outcome is read before the result code is checked, because the error
                // branch also needs it.
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri tempUri = result.getUri();
                    // The cropped image URI is turned into a filesystem path. A null or empty
                    // result means it could not be resolved, and a toast says so.
                    String strPath = FilePickUtils.getSmartFilePath(getApplicationContext(), tempUri);
                    try {
                        if (strPath != null && !TextUtils.isEmpty(strPath)) {
                            File file = new File(strPath);
                            if (file.isFile()) {
                                // Integer division truncates: 204,799 bytes gives 199 and is kept
                                // as is, while 204,800 bytes gives 200 and goes to the resize
                                // branch.
                                long fileSize = file.length() / 1024;
                                if (fileSize < 200) {
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + strPath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                    imageView.setImageBitmap(resource);
                                                }
                                            });
                                    // imageUrl is set as soon as the load is started, not when
                                    // Glide finishes decoding, so a swipe in between already
                                    // uploads this file.
                                    imageUrl = strPath;
                                } else {
                                    // The bitmap is scaled against 576 x 486 and written to a new
                                    // file. That copy replaces the original only if it passes the
                                    // same under-200 test.
                                    Bitmap bmp = FilePickUtils.resizeBitMapImage(strPath, 576, 486);
                                    String path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bmp, false);
                                    Logger.e("@@@ IMAGE PATH : " + path);
                                    File small_file = new File(path);
                                    if (small_file.isFile()) {
                                        // length() / 1024 is long division before widening to
                                        // double, so 205,000 bytes gives 200.0 rather than 200.2,
                                        // and the copy is rejected.
                                        double fileSizeInKb = small_file.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSizeInKb);
                                        if (fileSizeInKb < 200) {
                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + path)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                            imageView.setImageBitmap(resource);
                                                        }
                                                    });
                                            imageUrl = path;
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Selected image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Can not get photo path", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error shows the library's error text. A plain cancel falls through
                    // with no message and leaves imageUrl unchanged.
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
                Logger.e("@@@ FILe SIZE : " + imageUrl);
            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {
                // imgPath and imgUri are saved in onSaveInstanceState and restored in onCreate, so
                // they survive recreation while the camera is open.
                File file_image = new File(getImagePath());

                // If the camera wrote nothing to the path, isFile is false and the result is
                // ignored.
                if (file_image.isFile()) {
                    double fileSizeInKb = file_image.length() / 1024;
                    if (fileSizeInKb < 200) {
                        // The original capture file is used directly when it is under 200 KB.
                        imageUrl = getImagePath();
                        Glide.with(this.getApplicationContext())
                                .load("file:///" + getImagePath())
                                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                try {
                                    // The preview passes through rotateImageIfRequired with the
                                    // capture URI. An IOException there is printed and leaves the
                                    // preview as it was.
                                    imageView.setImageBitmap(BaseActivity.rotateImageIfRequired(MyProfileActivity.this.getApplication(), resource, imgUri));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // This is the same resize as in the crop branch. The rotation below still
                        // uses imgUri, the URI of the original capture, not of the resized copy.
                        Bitmap bmp = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bmp, false);
                        Logger.e("@@@ IMAGE PATH : " + path);
                        File small_file = new File(path);
                        if (small_file.isFile()) {
                            double fileSizeInKbSmall = small_file.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + fileSizeInKbSmall);
                            if (fileSizeInKbSmall < 200) {
                                Glide.with(MyProfileActivity.this.getApplicationContext())
                                        .load("file:///" + path)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                try {
                                                    imageView.setImageBitmap(BaseActivity.rotateImageIfRequired(MyProfileActivity.this.getApplication(), resource, imgUri));
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                // imageUrl moves to the copy only after it passes, so an oversized
                                // copy leaves the earlier choice in place.
                                imageUrl = path;
                            } else {
                                Toast.makeText(getApplicationContext(), "Camera capture image size should be less than 200 KB", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && data != null) {
                // The gallery result carries the picked URI in data. A null URI ends handling with
                // no message.
                Uri selectedPhotosUri = data.getData();
                if (selectedPhotosUri != null) {
                    String strPath = FilePickUtils.getSmartFilePath(getApplicationContext(), selectedPhotosUri);
                    try {
                        if (strPath != null && !TextUtils.isEmpty(strPath)) {
                            File file = new File(strPath);
                            if (file.isFile()) {
                                long fileSize = file.length() / 1024;
                                if (fileSize < 200) {
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + strPath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                    try {
                                                        // Rotation uses the picked URI both here and for the
                                                        // resized copy below.
                                                        imageView.setImageBitmap(BaseActivity.rotateImageIfRequired(MyProfileActivity.this.getApplication(), resource, selectedPhotosUri));
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                    imageUrl = strPath;
                                } else {
                                    // This is the same resize-and-retest path as in the crop and
                                    // camera branches.
                                    Bitmap bmp = FilePickUtils.resizeBitMapImage(strPath, 576, 486);
                                    String path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bmp, false);
                                    Logger.e("@@@ IMAGE PATH : " + path);
                                    File small_file = new File(path);
                                    if (small_file.isFile()) {
                                        double fileSizeInKb = small_file.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSizeInKb);
                                        if (fileSizeInKb < 200) {
                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + path)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                            try {
                                                                imageView.setImageBitmap(BaseActivity.rotateImageIfRequired(MyProfileActivity.this.getApplication(), resource, selectedPhotosUri));
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                            imageUrl = path;
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Selected image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Can not get photo path", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the three flows is printed and dropped, so the activity keeps
            // running.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imgPath and imgUri are restored here because a capture result can be delivered to a
        // recreated activity after onCreate. Without this, getImagePath would return null in that
        // case.
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        // The layout must be set before initView looks up views, and initView must run before
        // initListener, which attaches listeners to those views.
        setContentView(R.layout.activity_myprofile);
        actionBar();
        initView();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putString("imgPath", imgPath);
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("@@@onResume Activity");
    }

    public Uri setImageUri() {
        File file = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String URLPhoto = "image_" + System.currentTimeMillis() + ".png";
        File imageFile = new File(file, URLPhoto);
        Uri imgUri = Uri.fromFile(imageFile);
        imgPath = imageFile.getAbsolutePath();
        return imgUri;
    }
}
