/*
 * Shows a completed checklist as a read-only summary built from what the starting Intent passes
 * in: form details, gallery images, signature file paths, rating strings, names and the inspection
 * units with their elements. onCreate reads every extra into fields first, then initView binds and
 * presets the views, and then initListener copies the values into those views and builds the
 * signature, gallery and unit sections. That order matters because initListener uses both the
 * fields and the bound views. Nothing on the screen can be edited; a right swipe on the swipe bar
 * or the toolbar's up arrow closes the screen.
 */
package com.velsanix.pro.moe;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.LoginActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.model.moe.InspectionElementData;
import com.velsanix.pro.model.moe.InspectionUnitData;
import com.velsanix.pro.model.moe.RequestChecklistForm;
import com.velsanix.pro.model.moe.SchoolListData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.techseria.ratingbar.GoogleIORatingBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckListSummaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys under which the starting Intent passes each value; onCreate reads the matching
     * key for each field.
     */
    public static String TAG_REQUEST = "FormDetail";
    public static String TAG_IMAGE = "ImageList";
    public static String TAG_CLIENT_SIGNATURE = "ClientSignature";
    public static String TAG_SV_SIGNATURE = "SupervisorSignature";
    public static String TAG_UNITLIST = "UnitList";
    public static String TAG_MAX_RATING = "MaximumRating";
    public static String TAG_TOTAL_RATING = "TotalRating";
    public static String TAG_PERF_RATING = "PerformanceRating";
    public static String TAG_SCHOOL_NAME = "SchoolName";
    public static String TAG_AREA_NAME = "AreaName";
    public static String TAG_CREW_NAME = "CrewName";
    public Toolbar toolbar;
    private LinearLayout lnrSignature;
    private TextView txtSignatureLayout;
    private ImageView imageClientSignature, imageSVSignature;
    private EditText edtInspectedBy;
    private EditText edtTime;
    private EditText edtDate;
    private EditText edtNotes;
    private EditText edtCrew;
    private EditText edtSchool;
    private EditText edtArea;
    private LinearLayout lnrClientSignature, lnrSVSignature;
    private ScrollView scrollviewCategory;
    private AlertDialog myDialog;
    private LinearLayout lnrUnits, lnrSignatureMain, lnrIsRating, lnrgallery;
    private TextView txtClientSignatureTitle, txtClientSignatureSubTitle, txtUnitTitle;
    private HorizontalScrollView hsGallery;
    private TextView btnSwipe, txtTitle, txtScoring, txtRating;
    private TextInputLayout edtAreaInputLayout;
    String clientSignaturePath, supervisorSignaturePath;
    /**
     * Form header data from the TAG_REQUEST extra; initListener reads the user name, date, time
     * and notes from it.
     */
    private RequestChecklistForm mFormData = null;
    /**
     * Units read from the TAG_UNITLIST extra; each unit's element list drives the rows and score
     * sums in setInspectionUnit.
     */
    private ArrayList<InspectionUnitData> inspectionUnitList = new ArrayList<>();

    /**
     * countCalu holds the per-element maximum score from the QI rating-count preference, and is
     * the multiplier for a unit's maximum rating.
     */
    private int finalUnitSelection = -999, finalElementSelection = -999, countCalu;
    private boolean userSelect = false;
    private List<SchoolListData> mSchoolList = new ArrayList<>();
    ArrayList<ImageModel> imageList=new ArrayList<>();
    private static int REQUEST_CODE=1;
    private static int REQUEST_CODE_SIGNATURE=2;
    private static int M_EQUEST_CODE_SUPERVISOR=101;
    private static int M_EQUEST_CODE_CLIENT=102;

    /**
     * Rating and name strings that arrive already formatted from the caller and are shown as they
     * are.
     */
    String maxRating="",totalRating="",performanceRating="",schoolName="",areaName="",crewName="";

    /**
     * Prompt texts used as selection placeholders.
     */
    private String TAG_INSPECTION_UNIT="Select Inspection Unit";
    private String TAG_INSPECTION_ELEMENT="Select Inspection Element";
    private FormData mData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moe_summary_page);
        // The preference is stored as a string, so Integer.parseInt throws if it does not hold a
        // whole number and the screen does not open.
        countCalu = Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext()));
        actionBar();
        // When extras are present, every field is taken from them. The rating strings go into
        // txtScoring unchanged and are not recalculated here.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mFormData = (RequestChecklistForm) bundle.get(TAG_REQUEST);
            imageList = (ArrayList<ImageModel>) bundle.get(TAG_IMAGE);
            clientSignaturePath = getIntent().getExtras().getString(TAG_CLIENT_SIGNATURE);
            supervisorSignaturePath = getIntent().getExtras().getString(TAG_SV_SIGNATURE);
            maxRating =getIntent().getExtras().getString(TAG_MAX_RATING);
            totalRating =getIntent().getExtras().getString(TAG_TOTAL_RATING);
            performanceRating =getIntent().getExtras().getString(TAG_PERF_RATING);
            schoolName =getIntent().getExtras().getString(TAG_SCHOOL_NAME);
            areaName =getIntent().getExtras().getString(TAG_AREA_NAME);
            crewName =getIntent().getExtras().getString(TAG_CREW_NAME);
            inspectionUnitList = (ArrayList<InspectionUnitData>) bundle.get(TAG_UNITLIST);
            // FormData is read with the literal key "mData", not one of the TAG constants.
            mData = (FormData)bundle.getSerializable("mData");

        }
        // initView must run before initListener, because initListener writes into the views that
        // initView binds.
        initView();
        initListener();
    }

    private int getClickableValue() {
        int position = -999;
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (!inspectionUnitList.get(i).getElementList().get(j).isDisable() && !inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                    return i - 1;
                }
            }
            position = i;
        }
        return position;
    }

    private void imageLayout() {
        if (lnrgallery.getChildCount() == 0) {
            hsGallery.setVisibility(View.GONE);
        } else {
            hsGallery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the passed values into the header fields, wires the read-only notes box, and builds
     * the signatures, gallery and unit list. It also sets up the collapsible signature section and
     * the swipe-to-close bar.
     */
    private void initListener() {
        edtInspectedBy.setText(mFormData.getUsername());
        // Shows the three rating strings passed in from the caller. The view stays hidden, because
        // initView set txtScoring to GONE.
        txtScoring.setText("Total Rating (Score):  " + totalRating + "\nMaximum Rating (Score):  " + maxRating + "\nOverall Performance Score (%): " + performanceRating + "%");
        edtSchool.setText(schoolName);
        edtDate.setText(mFormData.getInspected_date());
        edtTime.setText(mFormData.getInspected_at());
        edtNotes.setText(mFormData.getNotes());
        // While a finger is on the notes box, the parent scroll view is stopped from taking the
        // gesture, so the box can scroll its own text. Returning false lets the EditText still
        // handle the touch itself.
        edtNotes.setOnTouchListener((view, motionEvent) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // Only ACTION_UP hands scrolling back to the parent; ACTION_MOVE does not, so the
            // box keeps the drag.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        // Turning off focus in touch mode stops a tap from opening the keyboard on the summary
        // notes.
        edtNotes.setFocusableInTouchMode(false);

        // The prompt text means no crew was picked, so "N/A" is shown instead. The compare ignores
        // case.
        if(crewName.equalsIgnoreCase("Select Crew"))
        {
            edtCrew.setText("N/A");
        }
        else
        {
            edtCrew.setText(crewName);
        }

        // Same rule as for crew: the area prompt text is shown as "N/A".
        if(areaName.equalsIgnoreCase("Select Area"))
        {
            edtArea.setText("N/A");
        }
        else
        {
            edtArea.setText(areaName);
        }

        // Both signature loaders run before the gallery and unit sections are built.
        // setClientImage decides whether the whole signature block is visible at all.
        setSVImage(supervisorSignaturePath);
        setClientImage(clientSignaturePath);
        loadImageformLocal(imageList);
        setInspectionUnit();

        // The tag records the section state: "0" means collapsed and "1" means expanded. The
        // section starts collapsed, to match the GONE set on the next line.
        txtSignatureLayout.setTag("0");
        lnrSignature.setVisibility(View.GONE);

        txtSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When expanding, the section is shown, the tag and arrow icon are switched, and
                // the page is scrolled down. Collapsing does the reverse.
                if (txtSignatureLayout.getTag().equals("0")) {
                    lnrSignature.setVisibility(View.VISIBLE);
                    scrollviewCategory.scrollTo(0, scrollviewCategory.getBottom());
                    txtSignatureLayout.setTag("1");
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_collapse, 0, 0, 0);
                    // The scroll is repeated 100 ms later. Right after setVisibility the new
                    // section has not yet been laid out, so fullScroll at that moment would not
                    // reach its bottom.
                    scrollviewCategory.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollviewCategory.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);

                } else {
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_expand, 0, 0, 0);
                    lnrSignature.setVisibility(View.GONE);
                    txtSignatureLayout.setTag("0");
                }

            }
        });
        // Only a right swipe does anything. It closes the screen when form data was passed in; the
        // other three directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {

            @Override
            public void onSwipeRight() {
                if (mFormData != null) {
                    finish();
                }
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeBottom() {

            }

            @Override
            public void onSwipeTop() {

            }
        });
    }

    /**
     * Binds the views, makes the toolbar the action bar with an up arrow that closes the screen,
     * and sets the fixed titles and labels. The scoring text and the signature block start hidden.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hsGallery = findViewById(R.id.hsGallery);
        lnrgallery = findViewById(R.id.lnrgallery);
        txtRating = findViewById(R.id.txtRating);
        edtCrew = findViewById(R.id.edtCrew);

        lnrSVSignature = findViewById(R.id.lnrSVSignature);
        lnrClientSignature = findViewById(R.id.lnrClientSignature);
        imageClientSignature = findViewById(R.id.imageClientSignature);
        imageSVSignature = findViewById(R.id.imageSVSignature);

        lnrUnits = findViewById(R.id.lnrUnits);
        edtNotes = findViewById(R.id.edtNotes);
        edtSchool = findViewById(R.id.edtSchool);
        edtArea = findViewById(R.id.edtArea);
        edtAreaInputLayout = findViewById(R.id.edtAreaInputLayout);
        // The area field is always shown on this screen.
        edtAreaInputLayout.setVisibility(View.VISIBLE);
        edtDate = findViewById(R.id.edtDate);
        edtTime = findViewById(R.id.edtTime);
        edtInspectedBy = findViewById(R.id.edtInspectedBy);
        lnrSignature = findViewById(R.id.lnrSignature);
        txtSignatureLayout = findViewById(R.id.txtSignatureLayout);
        scrollviewCategory = findViewById(R.id.scrollviewCategory);
        txtScoring = findViewById(R.id.txtScoring);
        btnSwipe = findViewById(R.id.btnSwipe);
        txtScoring.setVisibility(View.GONE);

        lnrSignatureMain = findViewById(R.id.lnrSignatureMain);
        txtTitle = findViewById(R.id.txtTitle);
        btnSwipe.setText(getString(R.string.lbl_swipe_to_process_form));
        txtTitle.setText(getString(R.string.lbl_checklist_summary));

        // The signature block starts hidden; setClientImage shows it again only when a client
        // signature path exists.
        lnrSignatureMain.setVisibility(View.GONE);
        txtClientSignatureTitle = findViewById(R.id.txtClientSignatureTitle);
        txtClientSignatureSubTitle = findViewById(R.id.txtClientSignatureSubTitle);
        txtClientSignatureTitle.setText(getString(R.string.lbl_ma_signature));
        // The title and the subtitle both use the same string resource.
        txtClientSignatureSubTitle.setText(getString(R.string.lbl_ma_signature));

        txtUnitTitle = findViewById(R.id.txtUnitTitle);
        txtUnitTitle.setText("Check Unit");
        TextInputLayout txtInputInspectedBy =
                findViewById(R.id.txtInputInspectedBy);
        txtInputInspectedBy.setHint(getString(R.string.activity_checklist_by));

    }

    /**
     * Rebuilds the horizontal gallery from the image list, with one inflated item per image. The
     * list is cleared first, so repeated calls never duplicate items. With an empty list nothing
     * is added, and hsGallery keeps whatever visibility it already had.
     */
    private void loadImageformLocal(List<ImageModel> galleryList) {
        lnrgallery.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int x = 0; x < galleryList.size(); x++) {
            hsGallery.setVisibility(View.VISIBLE);
            final View itemView = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView galleryItem = itemView.findViewById(R.id.galleryItem);
            final ImageView imageClose = itemView.findViewById(R.id.imageClose);
            // The close button is hidden, so images cannot be removed from the summary. Its click
            // handler below can therefore never fire.
            imageClose.setVisibility(View.GONE);
            Logger.e("@@@ IMAGE : " + galleryList.get(x).getImage());
            // Glide decodes each image into a 100x100 bitmap target and sets it on the item once
            // it has loaded, so thumbnails appear asynchronously.
            Glide.with(getApplicationContext())
                    .load(galleryList.get(x).getImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            galleryItem.setImageBitmap(resource);
                        }
                    });
            // The tag keeps the image path on the view itself.
            galleryItem.setTag(galleryList.get(x).getImage());

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lnrgallery.removeView(itemView);
                    lnrgallery.invalidate();
                }
            });
            // The path is copied into a final local so the click listener captures this item's
            // image and not the loop variable.
            final String image = galleryList.get(x).getImage();
            galleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static isOpen flag is set before launching, so a second tap cannot start
                    // a second full-screen viewer while the flag is still true.
                    if (!ImageFullScreenActivity.isOpen) {
                            ImageFullScreenActivity.isOpen = true;
                            Intent openImage = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                            openImage.putExtra(ImageFullScreenActivity.TAG_URL, image);
                            // From Lollipop on, the viewer opens with a shared-element transition
                            // from the tapped item, using the transition name "profile". Older
                            // versions use a plain startActivity.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(CheckListSummaryActivity.this, itemView, "profile");
                                ContextCompat.startActivity(CheckListSummaryActivity.this, openImage, activityOptions.toBundle());
                            } else {
                                startActivity(openImage);
                            }
                    }
                }
            });
            lnrgallery.addView(itemView);
        }
    }

    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        View view = LayoutInflater.from(VelsaNixApp.getAppContext()).inflate(R.layout.dialog_logout, null);
        builder.setView(view);
        Button btnYes = view.findViewById(R.id.btnYes);
        Button btnNo = view.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
                logoutWebService();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
        builder.setCancelable(false);
        myDialog = builder.create();
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.show();
    }

    private void logoutWebService() {
        showProgressDialog();
        ArrayList<HeaderData> headerDataArrayList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        headerDataArrayList.add(headerData);
        Call<LoginResponse> call = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/v3/pro/", true, headerDataArrayList).getLogoutWebService();
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@@Suceess");
                    NotificationManager mNotificationManager = (NotificationManager) VelsaNixApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancelAll();
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "is_remember", "first_name", "last_name");
                    Preferences.setUserId(VelsaNixApp.getAppContext(), 0);
                    startActivity(new Intent(VelsaNixApp.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String message = response.errorBody().string();
                        if (!TextUtils.isEmpty(message)) {
                            LoginResponse loginResponseError = new Gson().fromJson(message, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), loginResponseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(VelsaNixApp.getAppContext(), "Unable to log out. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    private void mRatingScore() {
        float totalScore = 0;
        int totalStars = 0;
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                    totalStars++;
                    if (inspectionUnitList.get(i).getElementList().get(j).getRating() != 0) {
                        totalScore += inspectionUnitList.get(i).getElementList().get(j).getRating();
                    }
                }
            }
        }
        int maximumRating = totalStars * 10;
        float ratingPercent = (100 * totalScore) / maximumRating;
        if (Double.isNaN(ratingPercent)) {
            ratingPercent = 0f;
        }
        txtScoring.setText("Total Rating (Score):  " + totalScore + "\nMaximum Rating (Score):  " + Math.round(maximumRating) + "\nOverall Performance Score (%): " + MyUtils.roundTwoDecimalsString(ratingPercent) + "%");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Opens the signature capture screen for the supervisor or the client. The role is passed as
     * the TAG_SIGNATURE extra, with request code 101 for the supervisor and 102 for the client.
     */
    @Override
    public void onClick(View v) {
        if (v == lnrSVSignature || v == imageSVSignature) {
            Intent clientIntent =
                    new Intent(getApplicationContext(), MOESignatureActivity.class);
            clientIntent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_SUPERVISOR);
            startActivityForResult(clientIntent, M_EQUEST_CODE_SUPERVISOR);
        }
        else if (v == lnrClientSignature || v == imageClientSignature) {
            Intent clientIntent =
                    new Intent(getApplicationContext(), MOESignatureActivity.class);
            clientIntent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_CLIENT);
            startActivityForResult(clientIntent, M_EQUEST_CODE_CLIENT);
        }
    }

    /**
     * Always hides the supervisor placeholder and shows the image view, then loads the file at the
     * given path into a 100x100 bitmap. Unlike the client loader, it does not check the path
     * first.
     */
    private void setSVImage(String signaturePath) {
        lnrSVSignature.setVisibility(View.GONE);
        imageSVSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .load("file:///" + signaturePath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageSVSignature.setImageBitmap(resource);
                    }
                });

    }

    /**
     * The check reads the clientSignaturePath field, while the load uses the parameter; at the
     * only call here both hold the same value. Null, empty or the literal text "null" all count as
     * no signature, and then the whole signature block is hidden.
     */
    private void setClientImage(String signaturePath) {
        if (clientSignaturePath != null && !TextUtils.isEmpty(clientSignaturePath) && !clientSignaturePath.equalsIgnoreCase("null")) {
            // A client signature makes the entire signature block visible, which also reveals the
            // supervisor image that setSVImage has already filled.
            lnrSignatureMain.setVisibility(View.VISIBLE);
            lnrClientSignature.setVisibility(View.GONE);
            imageClientSignature.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load("file:///" + signaturePath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageClientSignature.setImageBitmap(resource);
                        }
                    });
        } else {
            lnrSignatureMain.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one row for each inspection unit in lnrUnits, followed by a divider, and fills each
     * row's element list. Every view is set read-only, and lnrUnits is cleared first so a rebuild
     * does not stack rows.
     */
    private void setInspectionUnit() {
        lnrUnits.removeAllViews();
        for (int i = 0; i < inspectionUnitList.size(); i++) {

            //Task
            View rowDailyTask = LayoutInflater.from(this).inflate(R.layout.row_daily_task_complete_temp, null);
            LinearLayout lnrSuperTask = rowDailyTask.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);

            //Unit(Child)
            final RelativeLayout relTemplateTask = rowDailyTask.findViewById(R.id.relTemplateTask);
            final LinearLayout lnrElement = rowDailyTask.findViewById(R.id.lnrElement);
            final TextView txtUnitRating = rowDailyTask.findViewById(R.id.txtUnitRating);

            final LinearLayout lnrNote = rowDailyTask.findViewById(R.id.lnrNote);
            final EditText edtNotes = rowDailyTask.findViewById(R.id.edtNotes);
            final ImageView iconNotes = rowDailyTask.findViewById(R.id.iconNotes);
            iconNotes.setVisibility(View.GONE);
            edtNotes.setHint("");
            edtNotes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (edtNotes.hasFocus()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_SCROLL:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                return true;
                        }
                    }
                    return false;
                }
            });

            // A null key listener blocks typing, so the unit notes can be shown and scrolled but
            // not edited.
            edtNotes.setKeyListener(null);
            lnrNote.setVisibility(View.VISIBLE);
            final TextView txtTitle = rowDailyTask.findViewById(R.id.txtTitle);
            TextView txtNumber = rowDailyTask.findViewById(R.id.txtNumber);
            CheckBox checkBoxUnitRating = rowDailyTask.findViewById(R.id.checkBoxUnitRating);
            checkBoxUnitRating.setVisibility(View.GONE);
            ImageView imgView = rowDailyTask.findViewById(R.id.imgView);
            imgView.setVisibility(View.GONE);
            txtTitle.setText(inspectionUnitList.get(i).getUnitName());
            // Units are numbered from 1 in display order, so the unit at index 0 shows "1".
            txtNumber.setText((i + 1) + "");

            //add Unit(Child)
            lnrUnits.addView(rowDailyTask);

            //add Divider
            LinearLayout sectionDivider = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.section_divider_no_dp, null);
            // Every unit gets a divider, but only dividers between units are coloured. The one
            // after the last unit is added hidden, so the list ends without a line.
            if ((i + 1) < inspectionUnitList.size()) {
                sectionDivider.setBackgroundColor(0x66728C93);
            } else {
                sectionDivider.setVisibility(View.GONE);
            }
            lnrUnits.addView(sectionDivider);

            relTemplateTask.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));
            lnrElement.setVisibility(View.VISIBLE);
            txtUnitRating.setVisibility(View.VISIBLE);
            txtUnitRating.setVisibility(View.GONE);
            edtNotes.setVisibility(View.GONE);
            iconNotes.setVisibility(View.GONE);
            // Notes that are null or empty are replaced with a fixed placeholder. The notes box
            // itself was set to GONE just above.
            if (inspectionUnitList.get(i).getmNotes() != null && inspectionUnitList.get(i).getmNotes().length() > 0) {
                edtNotes.setText(inspectionUnitList.get(i).getmNotes());
            } else {
                edtNotes.setText("No notes available");
            }


            // Unit score counts only elements that are both rated and not disabled. For example,
            // with ratings 4, 5 and 3 and countCalu 5, the total is 12 and the maximum is 15,
            // which gives 80%.
            float totalScore = 0;
            int totalStars = 0;
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (inspectionUnitList.get(i).getElementList().get(j).isElementRating() && !inspectionUnitList.get(i).getElementList().get(j).isDisable()) {
                    totalStars++;
                    totalScore += inspectionUnitList.get(i).getElementList().get(j).getRating();
                }
            }

            int maximumRating = totalStars * countCalu;
            float ratingPercent = (100 * totalScore) / maximumRating;
            // With no rated elements, 0f/0 gives NaN, and the percentage is shown as 0 instead.
            if (Double.isNaN(ratingPercent)) {
                ratingPercent = 0f;
            }
            txtUnitRating.setText("Unit Rating :" + MyUtils.roundTwoDecimalsString(ratingPercent) + "%");

            for (int k = 0; k < inspectionUnitList.get(i).getElementList().size(); k++) {


                View rowListItem = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item, null);
                TextView listTitle = rowListItem.findViewById(R.id.expandedListItem);
                listTitle.setText(inspectionUnitList.get(i).getElementList().get(k).getElementName());
                GoogleIORatingBar googleRatingBar = rowListItem.findViewById(R.id.googleRatingBar);
                final RatingBar ratingBarRow = rowListItem.findViewById(R.id.ratingbarRow);
                final TextView txtRating = rowListItem.findViewById(R.id.txtRating);
                TextView txtRatingTitle = rowListItem.findViewById(R.id.txtRatingTitle);
                // The QI rating preference picks the bar type: "Star" (any case) uses the standard
                // RatingBar, anything else uses the numbered GoogleIORatingBar. Both take their
                // size from the rating-count preference.
                if (Preferences.getQIRating(getApplicationContext()).equalsIgnoreCase("Star")) {
                    ratingBarRow.setVisibility(View.VISIBLE);
                    googleRatingBar.setVisibility(View.GONE);

                    ratingBarRow.setNumStars(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                } else {
                    ratingBarRow.setVisibility(View.GONE);
                    googleRatingBar.setVisibility(View.VISIBLE);

                    googleRatingBar.setNumbers(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                }
                // Both bars and the rating texts are hidden right after being set up, so each
                // element row shows only its name and its checkbox.
                ratingBarRow.setVisibility(View.GONE);
                googleRatingBar.setVisibility(View.GONE);
                txtRatingTitle.setVisibility(View.GONE);
                txtRating.setVisibility(View.GONE);
                final CheckBox checkBoxElementDisable = rowListItem.findViewById(R.id.checkBox);
                checkBoxElementDisable.setEnabled(false);
                checkBoxElementDisable.setText("");


                // The checkbox mirrors the element's disabled flag and cannot be toggled, because
                // it was disabled above.
                if (inspectionUnitList.get(i).getElementList().get(k).isDisable()) {
                    checkBoxElementDisable.setChecked(true);
                } else {
                    checkBoxElementDisable.setChecked(false);
                }

                // Ratings are copied into the bars only for enabled, rated elements; other
                // elements leave the bars at their initial value.
                if (!inspectionUnitList.get(i).getElementList().get(k).isDisable() && inspectionUnitList.get(i).getElementList().get(k).isElementRating()) {
                    txtRating.setTextColor(Color.parseColor("#ff0000"));
                    txtRating.setText(String.valueOf(inspectionUnitList.get(i).getElementList().get(k).getRating()));
                    ratingBarRow.setRating(inspectionUnitList.get(i).getElementList().get(k).getRating());
                    googleRatingBar.setRating(inspectionUnitList.get(i).getElementList().get(k).getRating());
                } else {
                    txtRating.setTypeface(null, Typeface.NORMAL);
                }

                googleRatingBar.setRatingAlpha(70);
                final int finalI = i;
                final int finalK = k;
                // If the numbered bar reports a change, the star bar is set back to the stored
                // element rating. finalI and finalK let the listener find that element.
                googleRatingBar.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {
                    @Override
                    public void onRatingChanged(int newRate) {
                        ratingBarRow.setRating(inspectionUnitList.get(finalI).getElementList().get(finalK).getRating());
                    }
                });
                checkBoxElementDisable.setEnabled(false);
                ratingBarRow.setEnabled(false);
                googleRatingBar.setDisable(true);
                ratingBarRow.setFocusable(false);
                // The touch listener consumes every touch on the star bar, which together with
                // setEnabled(false) keeps it read-only.
                ratingBarRow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                lnrElement.addView(rowListItem);
            }
        }
    }

    private void setLock(int unit) {
        for (int i = 0; i <= unit; i++) {
            inspectionUnitList.get(i).setChildRating(true);
            for (int e = 0; e < inspectionUnitList.get(i).getElementList().size(); e++) {
                inspectionUnitList.get(i).getElementList().get(e).setLock(true);
            }
        }
    }
}
