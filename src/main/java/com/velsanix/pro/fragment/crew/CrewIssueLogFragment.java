/*
 * Collects one crew issue log (a location, task text, notes, a category, an optional template, up
 * to three photos and at most one MP4 video) and submits it with Retrofit. onCreateView builds
 * each spinner with a placeholder first row, then getSiteServer and getTemplates replace those
 * lists and adapters when their responses arrive. Photos come back through onActivityResult from
 * the cropper, the camera or a picker, are resized when 200 KB or more, and become thumbnails
 * whose view tag holds the file path; submitIssueLog later reads those tags back in order. A right
 * swipe validates the form and asks for confirmation, then submitIssueLog posts the log. If a
 * video was accepted, createIssueVideo uploads it under the returned task id before
 * clearAndNavigateToListScreen resets the form and opens the list fragment.
 */
package com.velsanix.pro.fragment.crew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.VideoPlayerActivity;
import com.velsanix.pro.adapter.CustomSpinnerAdapter;
import com.velsanix.pro.adapter.IssueTemplatesSpinnerAdapter;
import com.velsanix.pro.adapter.MOESpinnerLocationAdapter;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.model.IssueTemplates;
import com.velsanix.pro.model.Request.IssueLogModel;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.IssueLogResponse;
import com.velsanix.pro.model.Responce.IssueTemplatesResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.navigation.BaseBackPressedListener;
import com.velsanix.pro.nfc.NFCDetactionActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrewIssueLogFragment extends BaseFragment {

    /**
     * Request code for the NFC scan activity. onActivityResult tells results apart by request
     * code, so this must differ from the image and video codes 1 to 4.
     */
    private static final int NFC_RESPONSE = 101;

    private TextView btnSwipe;
    private EditText edtTaskName, edtNotes;
    private Spinner spnCategory, spnTemplate, spnSite;

    /**
     * Rebuilt together with issueTemplates in getTemplates, so a spinner position always indexes
     * the same entry in that list.
     */
    private IssueTemplatesSpinnerAdapter templateAdapter;
    private MOESpinnerLocationAdapter mQIAdapter;
    /**
     * Backs spnTemplate. Index 0 is a placeholder that has only a task name, so the template
     * listener and submitIssueLog treat position 0 as "no template".
     */
    private List<IssueTemplates> issueTemplates = new ArrayList<>();
    /**
     * Backs spnSite. Index 0 is always the placeholder row with id -999, the sentinel that the
     * swipe validation, submitIssueLog and the NFC lookup all test for.
     */
    private List<ManagerLocationData> mSchoolList = new ArrayList<>();
    /**
     * imageCamera doubles as a gate: both thumbnail close buttons remove their item only while
     * this view is enabled.
     */
    private ImageView imageCamera, imaeVideo, imageNFC;
    private LinearLayout lnrgallery, lnrVideogallery;

    /**
     * Set in onAttach only when the context is an Activity. Thumbnail clicks need it to launch the
     * full-screen viewer and do nothing while it is null.
     */
    private Activity activity;
    /**
     * strTask and strNotes are captured on swipe, after trimming and newline replacement.
     * strCategory is written only by the category listener for a non-zero position, so it keeps
     * the last real category title picked.
     */
    private String strNotes, strTask, strCategory;
    private String strTemplate;


    /* Intent excode for images */
    private String imgPath;
    private Uri imgUri;
    /**
     * Camera photo request code. The camera app writes the full image to the file made by
     * createImageFile, and imgPath keeps that file's path for the result branch.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    /**
     * Gallery photo request code. The picked image's URI arrives in the result Intent's data.
     */
    private static final int PICK_IMAGE_GALLARY = 2;

    /**
     * Path of the most recently accepted photo. Each photo branch updates it, but submitIssueLog
     * builds its image list from the thumbnail tags.
     */
    private String imageUrl = "";

    /**
     * Request code for picking a video from the media store. It shares a result branch with the
     * camera video code.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 3;

    /**
     * Request code for recording a new video. It is handled by the same branch as gallery videos.
     */
    private static final int REQUEST_TAKE_CAMARE_VIDEO = 4;

    /**
     * The accepted video file. A non-null value makes a successful submission go on to
     * createIssueVideo. The video close button and clearData both reset it to null.
     */
    private File mImageFile = null;


    /**
     * Static, so every instance shares it. onCreateView overwrites it with the localized label
     * before initListener builds the placeholder location row from it.
     */
    public static String TAG_SELECT_SCHOOL_NAME = "Select Location";


    /**
     * Keeps the host Activity for thumbnail transitions. Any other kind of Context leaves activity
     * unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * Empty public constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public CrewIssueLogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Order matters here. The label is localized before initListener uses it, views are bound
        // before listeners attach to them, and the category adapter is set last so the listener
        // already exists when its default selection fires.
        View v = inflater.inflate(R.layout.fragment_issue_log, container, false);
        TAG_SELECT_SCHOOL_NAME = getString(R.string.lbl_select_location);
        if (getActivity() instanceof MainCrewActivity) {
            ((MainCrewActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
            // Index 0 marks this screen in MainCrewActivity's navigation; it switches to 1 before
            // the list fragment is opened.
            MainCrewActivity.navItemIndex = 0;
        }
        new BaseBackPressedListener(getActivity());
        initView(v);
        initListener();
        setCategory();
        // Both fetches run only when online. Offline, the spinners keep only their placeholder
        // rows, so no location can be chosen except through an NFC match, which also finds none.
        if(isNetworkAvailable()){
            // Each call shows the progress dialog, and each callback dismisses it, so two requests
            // are in flight at once.
            getSiteServer();
            getTemplates();
        } else {
            showAlertDialog();
        }
        return v;
    }



    /*
     * Inatilize view
     * */
    private void initView(View v) {
        // Binds the form widgets. The thumbnail containers lnrgallery and lnrVideogallery are
        // filled later by setGallery and setVideoGallery.
        btnSwipe = (TextView) v.findViewById(R.id.btnSwipe);
        edtTaskName = (EditText) v.findViewById(R.id.txtTaskName);
        edtNotes = (EditText) v.findViewById(R.id.edtNotes);
        spnCategory = (Spinner) v.findViewById(R.id.spnCatagory);
        spnTemplate = (Spinner) v.findViewById(R.id.spntemplate);
        spnSite = (Spinner) v.findViewById(R.id.spnSite);
        imageCamera = (ImageView) v.findViewById(R.id.imageCamera);
        lnrgallery = (LinearLayout) v.findViewById(R.id.lnrgallery);
        lnrVideogallery = (LinearLayout) v.findViewById(R.id.lnrVideogallery);
        imaeVideo = (ImageView) v.findViewById(R.id.imaeVideo);
        imageNFC = (ImageView) v.findViewById(R.id.imageNFC);

        // In forced NFC mode the icon is shown and the site spinner is disabled, so the user can
        // set the location only through the NFC scan result. Otherwise the icon is shown only when
        // NFC is enabled.
        if(Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext())){
            imageNFC.setVisibility(View.VISIBLE);
            spnSite.setEnabled(false);
        }else{
            if(Preferences.isNFCEnable(VelsaNixApp.getAppContext())){
                imageNFC.setVisibility(View.VISIBLE);
            } else {
                imageNFC.setVisibility(View.GONE);
            }
        }
    }

    /*
     *
     * Add Listener
     * */

    private void initListener() {


        // Starts the scan screen for a result. The chosen location comes back as an int extra in
        // the NFC branch of onActivityResult.
        imageNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NFCDetactionActivity.class);
                startActivityForResult(intent, NFC_RESPONSE);
            }
        });

        // Position 0 is the placeholder and is ignored, so strCategory keeps its previous value.
        // The title string, not the id, is what submitIssueLog sends.
        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                if (index != 0) {
                    SpinnerModel category = (SpinnerModel) adapterView.getItemAtPosition(index);
                    strCategory = category.getTitle();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The spinner position indexes issueTemplates directly, because the adapter was built on
        // that same list.
        spnTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // For a real template, the listener copies the task name and notes and picks the
                // category by a case-insensitive title match against the fixed positions from
                // setCategory. For example, a template category of "routine" selects position 2. A
                // value that matches none of the three selects the placeholder, and the swipe
                // check then blocks submission until a category is chosen.
                if (index != 0) {
                    edtTaskName.setText(issueTemplates.get(index).getTask_name());
                    edtNotes.setText(issueTemplates.get(index).getNotes());
                    if (issueTemplates.get(index).getCategory().equalsIgnoreCase("Defect")) {
                        spnCategory.setSelection(1);
                    } else if (issueTemplates.get(index).getCategory().equalsIgnoreCase("Routine")) {
                        spnCategory.setSelection(2);
                    } else if (issueTemplates.get(index).getCategory().equalsIgnoreCase("Reactive")) {
                        spnCategory.setSelection(3);
                    } else {
                        spnCategory.setSelection(0);
                    }
                } else {
                    // Choosing the placeholder template clears both text fields and restores the
                    // Routine default, the same state that setCategory and clearData produce.
                    edtNotes.setText("");
                    edtTaskName.setText("");
                    spnCategory.setSelection(2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A one-row placeholder adapter is installed so the spinner has its "select" row before,
        // or without, the network list. getTemplates rebuilds this list with the same row first.
        issueTemplates = new ArrayList<>();
        IssueTemplates issuetype = new IssueTemplates();
        issuetype.setTask_name(getString(R.string.select_template));
        issueTemplates.add(issuetype);
        templateAdapter = new IssueTemplatesSpinnerAdapter(VelsaNixApp.getAppContext(), issueTemplates);
        spnTemplate.setAdapter(templateAdapter);


        // Placeholder location with the -999 sentinel id. getSiteServer recreates the same row at
        // index 0 when it replaces the list.
        mSchoolList = new ArrayList<>();
        ManagerLocationData locationData = new ManagerLocationData();
        locationData.setName(TAG_SELECT_SCHOOL_NAME);
        locationData.setId(-999);
        mSchoolList.add(locationData);
        mQIAdapter = new MOESpinnerLocationAdapter(VelsaNixApp.getAppContext(), mSchoolList);
        spnSite.setAdapter(mQIAdapter);

        // The three-photo limit is counted from the thumbnails currently in lnrgallery. Above SDK
        // 29 the camera/gallery dialog is shown; otherwise the cropper opens, and its result comes
        // back to this fragment under CropImage's request code.
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lnrgallery.getChildCount() < 3) {

                    if (Build.VERSION.SDK_INT > 29) {
                        selectImage();
                    } else {
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(VelsaNixApp.getInstance(), CrewIssueLogFragment.this);
                    }

                } else {
                    Toast.makeText(getActivity(), "You can attach maximum 3 images at a time", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the gallery-or-record chooser. Whichever option is picked, the result goes through
        // the shared video branch of onActivityResult.
        imaeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        //swipe button listener for submit issue
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
            }

            // Only a right swipe submits. Checks run in order (location, then task text, then
            // category) and stop at the first failure, and a network check comes before the
            // confirmation dialog.
            @Override
            public void onSwipeRight() {
                // The placeholder row has id -999, so a form with no location chosen is caught by
                // the first check.
                ManagerLocationData siteSer = (ManagerLocationData) spnSite.getSelectedItem();
                strTask = edtTaskName.getText().toString().trim();
                strNotes = edtNotes.getText().toString().trim();

                // The cleaned strings are stored in fields because submitIssueLog runs later, from
                // the dialog, and reads these fields rather than the text boxes.
                strTask = MyUtils.replaceNewLineCharInsert(strTask);
                strNotes = MyUtils.replaceNewLineCharInsert(strNotes);
                if (siteSer.getId() == -999) {
                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.msg_pls_select_location), Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(strTask)) {
                    edtTaskName.setError(getString(R.string.required) + " " + getString(R.string.lbl_task_small));
                } else if (spnCategory.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.lbl_select_category), Toast.LENGTH_SHORT).show();
                } else {
                    if (isNetworkAvailable()) {
                        conformDialog();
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
     * A non-cancelable confirmation dialog. Yes calls submitIssueLog with the values captured on
     * swipe; No only dismisses, so the form stays as it is.
     */
    private void conformDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.msg_are_you_sure_create_activity_log));
        builder.setPositiveButton(getString(R.string.action_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitIssueLog();
                    }
                });

        builder.setNegativeButton(getString(R.string.action_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /*
     * Category spinner items
     * */
    private void setCategory() {

        // Positions are fixed: 0 is the placeholder (id -999), 1 is Defect, 2 is Routine and 3 is
        // Reactive. The template listener and clearData select by these positions, so reordering
        // the list would break them.
        List<SpinnerModel> categoryList = new ArrayList<>();
        SpinnerModel model = new SpinnerModel();
        model.setTitle(getString(R.string.lbl_select_category_msg));
        model.setId(-999);
        categoryList.add(model);

        SpinnerModel model1 = new SpinnerModel();
        model1.setTitle("Defect");
        model1.setId(1);
        categoryList.add(model1);

        SpinnerModel model2 = new SpinnerModel();
        model2.setTitle("Routine");
        model2.setId(2);
        categoryList.add(model2);

        SpinnerModel model3 = new SpinnerModel();
        model3.setTitle("Reactive");
        model3.setId(3);
        categoryList.add(model3);


        // The adapter is built with the application context rather than the Activity.
        CustomSpinnerAdapter categoryAdapter = new CustomSpinnerAdapter(VelsaNixApp.getAppContext(), categoryList);
        spnCategory.setAdapter(categoryAdapter);
        // Routine is the default. The listener attached in initListener then records "Routine" in
        // strCategory when this selection is delivered.
        spnCategory.setSelection(2);

    }


    /*
     * Add Galary Image
     * */
    @SuppressLint("ResourceType")
    private void setGallery(final Bitmap bitmap, final String tag) {
        // The view is inflated with lnrgallery as parent only for layout params and is added at
        // the end. submitIssueLog expects the root to be a RelativeLayout whose first child is the
        // image.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, lnrgallery, false);
        ImageView galleryItem = (ImageView) view.findViewById(R.id.galleryItem);
        ImageView ivClose = (ImageView) view.findViewById(R.id.imageClose);
        ivClose.setVisibility(View.VISIBLE);
        galleryItem.setImageBitmap(bitmap);
        // The tag holds the file path of the full image, not the 100x100 bitmap shown.
        // submitIssueLog reads this tag to encode each photo.
        galleryItem.setTag(tag);

        galleryItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ImageFullScreenActivity.isOpen is set before the launch, so further taps open
                // nothing while the flag stays true.
                if (activity != null && !ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent intent = new Intent(activity, ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, tag);
                    // From Lollipop on, the thumbnail is used as a shared-element transition named
                    // "profile"; older versions start the viewer plainly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, view, "profile");
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });


        // The close button removes this thumbnail only while imageCamera is enabled, then updates
        // the container's visibility so an empty strip is hidden.
        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageCamera.isEnabled()) {
                    lnrgallery.removeView(view);
                    lnrgallery.invalidate();
                    removeSpace();
                }
            }
        });

        // Calling removeSpace right after adding makes the container visible when its first
        // thumbnail appears.
        lnrgallery.addView(view);
        removeSpace();
    }

    /**
     * The container is shown only when it has at least one child and is hidden (GONE) when empty.
     */
    private void removeSpace() {
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
        }
    }


    /*
     * Select image from
     * camera and galary
     * */
    private void selectImage() {
        // The click handler matches the chosen item by its label text, so these strings and the
        // comparisons below must stay identical.
        final String[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                // createImageFile also stores the file's path in imgPath, which
                                // the camera result branch reads. An IOException leaves photoFile
                                // null, so the camera is not launched at all.
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // FileProvider turns the file into a content URI under the given
                                // authority, which must match a provider declared in the manifest.
                                // The camera app writes the full-size photo to that URI.
                                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                                        "com.velsanix.pro",
                                        photoFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(intent, CAMERA_IMAGE_CAPTURE_NORMAL);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    try {
                        // Any image type is accepted. The chooser's result arrives under
                        // PICK_IMAGE_GALLARY with the picked URI as data.
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), PICK_IMAGE_GALLARY);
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
     * Returns the path set by the latest createImageFile call, or null before any camera capture
     * in this instance.
     */
    public String getImagePath() {
        return imgPath;
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The file name is "JPEG_", a yyyyMMdd_HHmmss stamp and "_", after which createTempFile
        // adds unique digits and ".jpg". The file goes in the app's own external pictures folder.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Recorded before returning, because the camera result Intent may carry no data, and the
        // result branch finds the photo only through this path.
        imgPath = image.getAbsolutePath();
        return image;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch runs inside one try/catch that only prints the stack trace, so a failure
        // while handling a result leaves the form unchanged.
        try {
            // Cropper result (used on SDK 29 and below). The cropped image's URI is resolved to a
            // file path before the size check.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    String imagePath = FilePickUtils.getSmartFilePath(getActivity(),result.getUri());
                    if (imagePath != null) {
                        try {
                            if (!TextUtils.isEmpty(imagePath)) {
                                final File file = new File(imagePath);
                                if (file.isFile()) {
                                    // The size is in whole KB, because the long division happens
                                    // before widening. For example, 250,000 bytes gives 244, which
                                    // is over the limit. A file under 200 KB is used as it is;
                                    // otherwise it is resized to 576 by 486 (the values passed to
                                    // resizeBitMapImage), saved, and measured again.
                                    double kbSize = (file.length() / 1024);//ffle size
                                    Logger.e("@@@ Image Camera : " + kbSize + " @@ " + file.getAbsolutePath());
                                    if (kbSize < 200) {
                                        imageUrl = imagePath;
                                        // Glide decodes a 100x100 bitmap asynchronously, and
                                        // setGallery runs only when it is ready. The thumbnail is
                                        // tagged with the full file path.
                                        Glide.with(getActivity()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                                                setGallery(arg0, imagePath);
                                            }
                                        });
                                    } else {
                                        // The resized copy is saved as a new file, and that file's
                                        // path is what gets tagged and uploaded.
                                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);
                                        String imgPath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                                        Logger.e("@@@ IMAGE PATH : " + imgPath);
                                        File imgFile = new File(imgPath);
                                        if(imgFile.isFile()){
                                            double kbSize1 = (imgFile.length() / 1024);//ffle size
                                            Logger.e("@@@ FILe SIZE : "+kbSize1);
                                            if (kbSize1 < 200) {
                                                Glide.with(getActivity()).load("file:///" + imgPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                                                        setGallery(arg0, imgPath);
                                                    }
                                                });
                                                imageUrl = imgPath;
                                            } else {
                                                Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                            }
                                        }else{
                                            Toast.makeText(getActivity(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // The cropper reports its own error code, and the error text is shown to the
                    // user.
                    Toast.makeText(getActivity(), "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == Activity.RESULT_OK) {

                File imgFile = new File(getImagePath());
                if (imgFile.isFile()) {

                    // getRightAngleImage is given the path before the size is measured, so the
                    // size check sees the file as it is after that call.
                    getRightAngleImage(getImagePath());
                    double kbSize = (imgFile.length() / 1024);//ffle size
                    Logger.e("@@@ Image Camera : " + kbSize + " @@ " + imgFile.getAbsolutePath());
                    if (kbSize < 200) {
                        imageUrl = getImagePath();
                        Glide.with(getActivity()).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                                setGallery(arg0, getImagePath());
                            }
                        });
                    } else {
                        // This uses the same resize-and-recheck rule as the cropper branch: a file
                        // of 200 KB or more is resized, and a second 200 KB check decides whether
                        // it is shown.
                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String imgPath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + imgPath);
                        File imgFile1 = new File(imgPath);
                        if(imgFile1.isFile()){
                            double kbSize1 = (imgFile1.length() / 1024);//ffle size
                            Logger.e("@@@ FILe SIZE : "+kbSize1);
                            if (kbSize1 < 200) {
                                Glide.with(getActivity()).load("file:///" + imgPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                                        setGallery(arg0, imgPath);
                                    }
                                });
                                imageUrl = imgPath;
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }

            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK && null != data) {

                // Let's read picked image data - its URI
                Uri uri = data.getData();
                if (uri != null) {
                    final String imagePath = FilePickUtils.getSmartFilePath(getActivity(),uri);
                    String imgPic1 = "Image Path : " + imagePath;
                    String tag1 = "@@@" + imagePath;
                    try {
                        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {

                            File f1 = new File(imagePath);
                            if(f1.isFile()){
                                // Bytes are floored to KB. For example, 204,800 bytes gives 200,
                                // which is not under 200, so that picture goes through the resize
                                // step.
                                long bitmapSize1 = f1.length();
                                bitmapSize1 = bitmapSize1 / 1024;
                                if (bitmapSize1 < 200) {
                                    Glide.with(getActivity()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                                            setGallery(arg0, imagePath);

                                        }
                                    });
                                    imageUrl = imagePath;
                                } else {
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(imagePath, 576, 486);
                                    String imgPath = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + imgPath);
                                    File imgFile = new File(imgPath);
                                    if(imgFile.isFile()){
                                        double kbSize = (imgFile.length() / 1024);//ffle size
                                        Logger.e("@@@ FILe SIZE : "+kbSize);
                                        if (kbSize < 200) {
                                            Glide.with(getActivity()).load("file:///" + imgPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
                                                    setGallery(arg0, imgPath);
                                                }
                                            });
                                            imageUrl = imgPath;
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ((requestCode == REQUEST_TAKE_GALLERY_VIDEO || requestCode == REQUEST_TAKE_CAMARE_VIDEO)
                    && resultCode == Activity.RESULT_OK && data != null) {
                if (data != null) {
                    String selectedVideoPath = getPath(data.getData());
                    if (selectedVideoPath == null || TextUtils.isEmpty(selectedVideoPath)) {
                        Toast.makeText(getContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File videoFile = new File(selectedVideoPath);
                    if (videoFile.isFile()) {
                        // The size is in whole KB, and the check below floors it again to whole
                        // MB. So 52,000 KB (50.78 MB) passes as 50, while 52,224 KB becomes 51 and
                        // is refused.
                        long length = (videoFile.length() / 1024);
                        // The name must end in lowercase ".mp4". Other extensions are refused, and
                        // mImageFile is set only for an accepted file.
                        if (videoFile.getName().endsWith(".mp4")) {
                            // at most 50 MB
                            if (length / 1024 <= 50) {
                                mImageFile = videoFile;
                                // setVideoGallery replaces any earlier video thumbnail, and
                                // mImageFile now points to this file, so only the latest accepted
                                // video is uploaded.
                                setVideoGallery(selectedVideoPath);
                            } else {
                                Toast.makeText(getContext(), getString(R.string.lbl_video_validation), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.lbl_select_mp4), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if(requestCode == NFC_RESPONSE && resultCode == Activity.RESULT_OK && data != null){
                // The scan screen returns a location id as an int extra. A missing extra reads as
                // 0, and then nothing changes.
                Bundle bundle_ = data.getExtras();
                int locationid = bundle_.getInt(NFCDetactionActivity.TAG_NFC_ID,0);
                if(locationid == 0){
                    return;
                }
                // Position 0 is the placeholder with id -999, so pos staying 0 means "not found".
                // For example, with rows [placeholder, id 7, id 12], a scanned 12 selects position
                // 2.
                int pos = 0;
                if(mSchoolList != null && mSchoolList.size() > 0){
                    for (int i = 0; i < mSchoolList.size(); i++) {
                        if(mSchoolList.get(i).getId() == locationid){
                            pos = i;
                            break;
                        }
                    }
                }
                if(pos == 0){
                    Toast.makeText(VelsaNixApp.getAppContext(), "Location id not found in location list", Toast.LENGTH_SHORT).show();
                }else {
                    // The selection is set in code, so it also applies when the spinner is
                    // disabled in forced NFC mode.
                    spnSite.setSelection(pos);
                    spnSite.invalidate();
                }
            } else {
                // Request codes not handled here, or results that were cancelled, are passed to
                // the superclass.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the DATA column for the URI and returns the value in the first row. It returns null
     * only when the resolver gives no cursor. The cursor is closed in finally, after the value has
     * been read.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else
            return null;
    }


    /* Show Dialog */
    private void showPictureDialog() {
        // The item order must match the switch below: 0 picks from the gallery and 1 records with
        // the camera.
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setTitle(getString(R.string.lbl_select_video));
        String[] pictureDialogItems = {
                getString(R.string.lbl_take_gallery),
                getString(R.string.lbl_take_video)
        };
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
        // No output URI is supplied, so the result Intent's data URI is what the video branch
        // resolves.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(takeVideoIntent, REQUEST_TAKE_CAMARE_VIDEO);
    }

    public void chooseVideoFromGallary() {
        // Picks from external video media. The returned item URI is resolved through the DATA
        // column.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_TAKE_GALLERY_VIDEO);
    }


    private void setVideoGallery(String path) {
        // The container is cleared first, so the video strip never holds more than one thumbnail.
        lnrVideogallery.removeAllViews();
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, lnrgallery, false);
        ImageView galleryItem = (ImageView) view.findViewById(R.id.galleryItem);
        ImageView ivClose = (ImageView) view.findViewById(R.id.imageClose);
        ivClose.setVisibility(View.VISIBLE);
        // thumbnail(0.1f) makes Glide show a tenth-size preview first while it loads the frame for
        // the full image view.
        Glide.with(getContext()).load(path).thumbnail(0.1f).into(galleryItem);
        galleryItem.setTag(path);
        galleryItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    Intent videoInt = new Intent(getActivity(), VideoPlayerActivity.class);
                    videoInt.putExtra(VideoPlayerActivity.TAG_VIDEO, "file:///" + path);
                    startActivity(videoInt);
                } else {
                    showAlertDialog();
                }
            }
        });

        // Closing the video also clears mImageFile, so a later submission skips the upload step.
        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageCamera.isEnabled()) {
                    mImageFile = null;
                    lnrVideogallery.removeView(view);
                    lnrVideogallery.invalidate();
                    removeVideoSpace();
                }
            }
        });

        lnrVideogallery.addView(view);
        removeVideoSpace();

    }

    /**
     * Same visibility rule as removeSpace, applied to the video strip.
     */
    private void removeVideoSpace() {
        if (lnrVideogallery.getChildCount() > 0) {
            lnrVideogallery.setVisibility(View.VISIBLE);
        } else {
            lnrVideogallery.setVisibility(View.GONE);
        }
    }


    private void submitIssueLog() {
        // The location is read again at submit time. The sentinel guard means location_id is never
        // set from the placeholder row.
        final ManagerLocationData siteSer = (ManagerLocationData) spnSite.getSelectedItem();
        IssueLogModel logModel = new IssueLogModel();
        logModel.setSubject(strTask);
        logModel.setNotes(strNotes);
        logModel.setCategory(strCategory);
        if (siteSer.getId() != -999) {
            logModel.setLocation_id(siteSer.getId());
        }
        // Position 0 is the template placeholder, so template_id is set only for a real template
        // and is otherwise left at the model's default.
        if (spnTemplate.getSelectedItemPosition() != 0) {
            logModel.template_id = ((IssueTemplates) spnTemplate.getSelectedItem()).getId();
        }

        // Builds one image entry per thumbnail, in display order. Each entry gets the file path
        // from the tag passed through MyUtils.getEncodedImage, and the type "BEFORE".
        ArrayList<ImageModel> imageModelList = new ArrayList<>();
        LinearLayout lnroption = lnrgallery;
        int childCount = lnroption.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RelativeLayout viewContainer = (RelativeLayout) lnroption.getChildAt(i);
            final ImageView image = (ImageView) viewContainer.getChildAt(0);
            ImageModel imageModel = new ImageModel();
            imageModel.setImage(MyUtils.getEncodedImage(image.getTag().toString()));
            imageModel.setType("Before".toUpperCase());
            Logger.e("@@@@@@@ childcount" + image.getTag());
            imageModelList.add(imageModel);
        }
        logModel.setImages(imageModelList);
        Logger.e("@@@@@" + new Gson().toJson(logModel));
        // The dialog is shown before the request. Both callbacks dismiss it once the fragment is
        // still attached.
        showProgressDialog();

        // This request carries the user id in an sv_id header.
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        headerDataList.add(headerData);

        // The service is created per call, with the header list and a base URL. The log model
        // becomes the request body of submitIssueLog.
        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroom-api.example/api/v1/", true, headerDataList);
        Call<IssueLogResponse> call = service.submitIssueLog(logModel);

        call.enqueue(new Callback<IssueLogResponse>() {

            @Override
            public void onFailure(Call<IssueLogResponse> call, Throwable t) {
                // Returns early when the fragment is detached, so no UI or resources are touched
                // after the screen has gone.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<IssueLogResponse> call, Response<IssueLogResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (getActivity() == null) {
                        return;
                    }
                    IssueLogResponse issueLogResponse = response.body();
                    // When a video is attached, the upload is chained using the task id from the
                    // response body, and the success message is passed along. The form is cleared
                    // only from the upload's callbacks.
                    if (mImageFile != null) {
                        String msg = strCategory + " " + getString(R.string.lbl_is_created);
                        createIssueVideo(issueLogResponse.getTask_id(), msg);
                    } else {
                        // Without a video the log is complete here. The form is reset, the nav
                        // index is set to 1 and the list fragment is opened with state loss
                        // allowed.
                        Toast.makeText(getActivity(), strCategory + " " + getString(R.string.lbl_is_created), Toast.LENGTH_LONG).show();
                        clearData();
                        MainCrewActivity.navItemIndex = 1;
                        CrewIssueLogListFragment fragment = new CrewIssueLogListFragment();
                        addMyFragmentRefreshAllowingStateLoss(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    }
                } else {
                    // Codes listed in Constant.mErrorCode get the generic connection toast. Any
                    // other error body is parsed as LoginResponse to show its message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorResponse)) {
                                Gson gson = new Gson();
                                LoginResponse obj = gson.fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), obj.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the organization's locations with an org_id header.
     */
    private void getSiteServer() {
        showProgressDialog();
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        headerDataList.add(headerData);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroom-api.example/api/v1/", true, headerDataList);
        Call<ManagerGeneralResponse> call = service.getLocation();

        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ManagerGeneralResponse generalResponse = response.body();
                    // Only a non-empty list replaces the spinner data, and a null or empty list
                    // keeps what is shown. The placeholder is added first again so position 0
                    // keeps the -999 sentinel, and the new adapter starts the selection at that
                    // placeholder.
                    if (generalResponse.getLocation() != null && generalResponse.getLocation().size() > 0) {
                        if (getActivity() == null) {
                            return;
                        }
                        mSchoolList = new ArrayList<>();
                        ManagerLocationData locationData = new ManagerLocationData();
                        locationData.setName(TAG_SELECT_SCHOOL_NAME);
                        locationData.setId(-999);
                        mSchoolList.add(locationData);
                        mSchoolList.addAll(generalResponse.getLocation());
                        mQIAdapter = new MOESpinnerLocationAdapter(VelsaNixApp.getAppContext(), mSchoolList);
                        // The old selection is lost when the adapter is swapped, so a location
                        // chosen before the response arrives must be chosen again.
                        spnSite.setAdapter(mQIAdapter);

                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorResponse)) {
                                Gson gson = new Gson();
                                LoginResponse obj = gson.fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), obj.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches issue templates with an sv_id header from a separate service base URL.
     */
    private void getTemplates() {
        showProgressDialog();
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        headerDataList.add(headerData);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://tasks-api.example/v3/pro/", true, headerDataList);
        Call<IssueTemplatesResponse> call = service.getTemplate();

        call.enqueue(new Callback<IssueTemplatesResponse>() {

            @Override
            public void onFailure(Call<IssueTemplatesResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<IssueTemplatesResponse> call, Response<IssueTemplatesResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    IssueTemplatesResponse templateRes = response.body();
                    // The body and its list are both null-checked. The list and the adapter are
                    // rebuilt together, placeholder first, so template listener positions stay
                    // aligned with issueTemplates.
                    if (templateRes != null && templateRes.getIssue_templates() != null && templateRes.getIssue_templates().size() > 0) {
                        if (getActivity() == null) {
                            return;
                        }
                        issueTemplates = new ArrayList<>();
                        IssueTemplates issuetype = new IssueTemplates();
                        issuetype.setTask_name(getString(R.string.select_template));
                        issueTemplates.add(issuetype);
                        issueTemplates.addAll(templateRes.getIssue_templates());
                        templateAdapter = new IssueTemplatesSpinnerAdapter(VelsaNixApp.getAppContext(), issueTemplates);
                        spnTemplate.setAdapter(templateAdapter);
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorResponse)) {
                                Gson gson = new Gson();
                                LoginResponse obj = gson.fromJson(errorResponse, LoginResponse.class);
                                // Unlike the other callbacks, this toast uses the Activity
                                // context.
                                Toast.makeText(getActivity(), obj.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Uploads mImageFile for the task created by submitIssueLog, passing the task id in a task_id
     * header. It expects mImageFile to be non-null, which its only caller checks.
     */
    public void createIssueVideo(int taskId, final String msg) {
        showProgressDialog();
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("task_id");
        headerData.setValueName(String.valueOf(taskId));
        headerDataList.add(headerData);

        File file = new File(mImageFile.getPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("video/*"), file);
        MultipartBody.Part requestBody1 = MultipartBody.Part.createFormData("file", mImageFile.getName(), requestBody);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroom-api.example/api/v1/", true, headerDataList);
        Call<IssueLogResponse> call = service.uploadCreateIssueVideo(requestBody1);

        call.enqueue(new Callback<IssueLogResponse>() {

            // The log itself was already created, so a failed upload still clears the form and
            // opens the list, with no message to the user.
            @Override
            public void onFailure(Call<IssueLogResponse> arg0, Throwable arg1) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                Logger.e("@@ Failed Video");
                clearAndNavigateToListScreen();
            }

            @Override
            public void onResponse(Call<IssueLogResponse> arg0,
                                   retrofit2.Response<IssueLogResponse> arg1) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (arg1.isSuccessful()) {
                    Logger.e("@@ Success Video");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    clearAndNavigateToListScreen();
                } else if (arg1.code() == 404) {
                    Toast.makeText(getActivity(), getString(R.string.lbl_video_is_not_created), Toast.LENGTH_SHORT).show();
                    clearAndNavigateToListScreen();
                } else {
                    // The navigation call is inside the try, so if reading or parsing the error
                    // body throws, the form stays on screen and the progress dialog has already
                    // been dismissed.
                    try {
                        Logger.e("@@@@@Unsuccessfull");
                        String errorResponse = arg1.errorBody().string();
                        if (!TextUtils.isEmpty(errorResponse)) {
                            Gson gson = new Gson();
                            LoginResponse obj = gson.fromJson(errorResponse, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), obj.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        clearAndNavigateToListScreen();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Used by all three upload outcomes that move on. It does the same steps as the no-video
     * success path in submitIssueLog.
     */
    private void clearAndNavigateToListScreen() {
        clearData();
        MainCrewActivity.navItemIndex = 1;
        CrewIssueLogListFragment fragment = new CrewIssueLogListFragment();
        addMyFragmentRefreshAllowingStateLoss(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }

    /**
     * Returns the form to its starting state: placeholders at position 0, Routine as the category,
     * no photo thumbnails and no video. The containers are hidden last, once they are empty.
     */
    private void clearData() {
        edtTaskName.setText("");
        edtNotes.setText("");
        spnSite.setSelection(0);
        spnTemplate.setSelection(0);
        spnCategory.setSelection(2);
        lnrgallery.removeAllViews();
        lnrgallery.invalidate();
        mImageFile = null;
        lnrVideogallery.removeAllViews();
        lnrVideogallery.invalidate();
        removeSpace();
        removeVideoSpace();
    }
}
