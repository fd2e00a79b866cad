/*
 * Shows a read-only summary of a finished area checklist: the header fields, the rated units with
 * their elements and notes, a gallery and the signature section. onCreate first copies the intent
 * extras (the form request, rating strings, school, area and crew names, and the unit list) into
 * fields. initView then binds the views, and initListener fills them from those fields and builds
 * one row per unit through setInspectionUnit. inspectionUnitList is shared by the row builder and
 * the scoring and locking helpers, which all walk each unit's area elements. The class also holds
 * signature capture launching, a logout confirmation dialog with its web call, and a right swipe
 * on the bottom button that closes the screen.
 */
package com.velsanix.pro.moe;

import android.app.NotificationManager;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.velsanix.pro.model.moe.InspectionAreaData;
import com.velsanix.pro.model.moe.RequestAreaChecklistForm;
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

/**
 * Implements OnClickListener so onClick can send taps on the signature placeholders and signature
 * images to the signature capture screen.
 */
public class AreaChecklistSummaryActivity extends BaseActivity implements OnClickListener{

    /**
     * Points per element, parsed from the QI rating count preference in onCreate;
     * setInspectionUnit divides each unit's score by selected elements times this value.
     */
    private int countCalu;
    public Toolbar toolbar;
    private LinearLayout lnrSVSignature,lnrClientSignature,lnrUnits;
    /**
     * Request codes for the supervisor (101) and client (102) signature screens, passed to
     * startActivityForResult in onClick.
     */
    private static int M_EQUEST_CODE_SUPERVISOR = 101,M_EQUEST_CODE_CLIENT = 102;
    private HorizontalScrollView hsGallery;
    private LinearLayout lnrgallery;
    private LinearLayout lnrIsRating;
    private TextView txtRating;
    private LinearLayout lnrSignatureMain, lnrSignature;
    private TextView txtTitle;
    /**
     * Intent extra keys read in onCreate; callers must put values under these same strings.
     */
    public static  String TAG_REQUEST = "FormDetail";
    public static String TAG_CLIENT_SIGNATURE = "ClientSignature";
    public static String TAG_SV_SIGNATURE = "SupervisorSignature";
    private String TAG_INSPECTION_UNIT = "Select Inspection Unit";
    private String TAG_INSPECTION_ELEMENT = "Select Inspection Element";
    /**
     * Form request from the TAG_REQUEST extra; initListener reads the inspector name, date and
     * time from it.
     */
    private RequestAreaChecklistForm mFormData = null;
    private EditText edtInspectedBy;
    private EditText edtSchool, edtDate, edtTime, edtArea,edtCrew;
    private TextInputLayout  edtAreaInputLayout;
    private EditText edtNotes;
    /**
     * Units to summarise, each with its area elements; replaced by the TAG_UNITLIST extra when
     * extras are present, otherwise left empty so no unit rows are drawn.
     */
    private ArrayList<InspectionAreaData> inspectionUnitList = new ArrayList<>();
    private static int REQUEST_CODE = 1, REQUEST_CODE_SIGNATURE = 2;
    private ImageView imageClientSignature,imageSVSignature;
    private int finalUnitSelection = -999,finalElementSelection = -999;
    private boolean userSelect = false;
    private FormData mData;
    private AlertDialog myDialog;

    /**
     * Binds views and sets static titles; onCreate calls it after reading extras and before
     * initListener, because initListener writes into the views found here.
     */
    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow closes the screen directly instead of going through
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The form-level notes block stays hidden here; notes are shown per unit inside the rows
        // built by setInspectionUnit.
        findViewById(R.id.lnrNotes).setVisibility(View.GONE);
        hsGallery = (HorizontalScrollView) findViewById(R.id.hsGallery);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        txtRating = (TextView) findViewById(R.id.txtRating);
        edtCrew = (EditText) findViewById(R.id.edtCrew);
        lnrSVSignature = (LinearLayout) findViewById(R.id.lnrSVSignature);
        lnrClientSignature = (LinearLayout) findViewById(R.id.lnrClientSignature);
        imageClientSignature = (ImageView) findViewById(R.id.imageClientSignature);
        imageSVSignature = (ImageView) findViewById(R.id.imageSVSignature);
        lnrUnits = findViewById(R.id.lnrUnits);
        edtNotes  = findViewById(R.id.edtNotes);
        edtSchool = (EditText) findViewById(R.id.edtSchool);
        edtArea = (EditText) findViewById(R.id.edtArea);
        edtAreaInputLayout = (TextInputLayout) findViewById(R.id.edtAreaInputLayout);
        edtAreaInputLayout.setVisibility(View.VISIBLE);
        edtDate = (EditText) findViewById(R.id.edtDate);
        edtTime = (EditText) findViewById(R.id.edtTime);
        edtInspectedBy = (EditText) findViewById(R.id.edtInspectedBy);
        lnrSignature = (LinearLayout) findViewById(R.id.lnrSignature);
        txtSignatureLayout = (TextView) findViewById(R.id.txtSignatureLayout);
        scrollviewCategory = (ScrollView) findViewById(R.id.scrollviewCategory);
        txtScoring = (TextView) findViewById(R.id.txtScoring);
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        // The scoring text is hidden, so the rating text set later in initListener or mRatingScore
        // is not visible unless this changes.
        txtScoring.setVisibility(View.GONE);

        lnrSignatureMain = (LinearLayout) findViewById(R.id.lnrSignatureMain);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        btnSwipe.setText(getString(R.string.lbl_swipe_to_process_form));
        txtTitle.setText(getString(R.string.lbl_checklist_summary));


        txtClientSignatureTitle = (TextView) findViewById(R.id.txtClientSignatureTitle);
        txtClientSignatureSubTitle = (TextView) findViewById(R.id.txtClientSignatureSubTitle);
        txtClientSignatureTitle.setText(getString(R.string.lbl_ma_signature));
        // Title and subtitle both get the same label string.
        txtClientSignatureSubTitle.setText(getString(R.string.lbl_ma_signature));
        txtUnitTitle = (TextView) findViewById(R.id.txtUnitTitle);
        txtUnitTitle.setText("Check Unit");
        TextInputLayout txtInputInspectedBy = (TextInputLayout) findViewById(R.id.txtInputInspectedBy);
        txtInputInspectedBy.setHint(getString(R.string.activity_checklist_by));
    }


    private TextView txtUnitTitle;
    private TextView  txtSignatureLayout;
    private ScrollView scrollviewCategory;
    private TextView txtClientSignatureTitle, txtClientSignatureSubTitle;
    private TextView txtScoring, btnSwipe;
    public static String TAG_IMAGE = "ImageList";

    /**
     * Shows the horizontal gallery only when it holds at least one item, so an empty gallery takes
     * no space.
     */
    private void imageLayout() {
        if (lnrgallery.getChildCount() == 0) {
            hsGallery.setVisibility(View.GONE);
        } else {
            hsGallery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the gallery from scratch: removeAllViews runs first so repeated calls never
     * duplicate items. With an empty list, nothing is added and the gallery's visibility is left
     * as it was, since it is only made visible inside the loop.
     */
    private void loadImageformLocal(List<ImageModel> imageList) {

        lnrgallery.removeAllViews();

        LayoutInflater inflater =
                (LayoutInflater) LayoutInflater.from(AreaChecklistSummaryActivity.this);
        for (int i = 0; i < imageList.size(); i++) {
            hsGallery.setVisibility(View.VISIBLE);

            final View itemView = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            ImageView galleryItem = (ImageView) itemView.findViewById(R.id.galleryItem);
            final ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);

            // The close icon is hidden, so items on this summary cannot be removed by the user
            // even though a remove listener is attached below.
            imageClose.setVisibility(View.GONE);

            Logger.e("@@@ IMAGE : " + imageList.get(i).getImage());
            // Glide loads the image asynchronously into a 100 by 100 bitmap target, and the
            // callback sets the bitmap once it is ready, so the item can show empty for a moment.
            Glide.with(getApplicationContext())
                    .load(imageList.get(i).getImage())

                    .asBitmap()

                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            galleryItem.setImageBitmap(bitmap);
                        }
                    });
            // The URL is stored as the view's tag so it stays with the thumbnail.
            galleryItem.setTag(imageList.get(i).getImage());

            imageClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    lnrgallery.removeView(itemView);
                    lnrgallery.invalidate();
                }
            });
            // Captured as a final local so the click listener below opens the image of this
            // iteration, not the last one.
            final String image = imageList.get(i).getImage();


            galleryItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The static isOpen flag is set before launching, so a second quick tap while
                    // it is true starts no second full-screen screen from here.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent executeTaskIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        executeTaskIntent.putExtra(ImageFullScreenActivity.TAG_URL, image);
                        // Shared element transitions exist from Lollipop on; older devices get a
                        // plain startActivity with the same URL extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(AreaChecklistSummaryActivity.this, itemView, "profile");
                            ContextCompat.startActivity(AreaChecklistSummaryActivity.this, executeTaskIntent, options.toBundle());
                        } else {
                            startActivity(executeTaskIntent);
                        }
                    }
                }
            });


            lnrgallery.addView(itemView);

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_checklist_summary);

        // The preference must hold a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise.
        countCalu = Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext()));

        actionBar();
        if(getIntent().getExtras() != null){

            // Every header value comes from extras; the rating strings default to empty and stay
            // that way if their keys are missing.
            mFormData = (RequestAreaChecklistForm) getIntent().getExtras().get(TAG_REQUEST);
            maxRating = getIntent().getExtras().getString(TAG_MAX_RATING);
            totalRating = getIntent().getExtras().getString(TAG_TOTAL_RATING);
            performanceRating = getIntent().getExtras().getString(TAG_PERF_RATING);
            schoolName = getIntent().getExtras().getString(TAG_SCHOOL_NAME);
            areaName = getIntent().getExtras().getString(TAG_AREA_NAME);
            crewName = getIntent().getExtras().getString(TAG_CREW_NAME);
            inspectionUnitList = (ArrayList<InspectionAreaData>) getIntent().getExtras().get(TAG_UNITLIST);
            // The FormData extra is read with getSerializable, so the caller must put a
            // Serializable FormData under the key "mData".
            mData = (FormData) getIntent().getExtras().getSerializable("mData");
        }

        initView();
        initListener();
    }

    /**
     * Extra keys for the score strings, display names and unit list passed by the screen that
     * opens this summary.
     */
    public static String TAG_MAX_RATING = "MaximumRating";
    public static String TAG_TOTAL_RATING = "TotalRating";
    public static String TAG_PERF_RATING = "PerformanceRating";
    public static String TAG_SCHOOL_NAME = "SchoolName";
    public static String TAG_AREA_NAME = "AreaName";
    public static String TAG_CREW_NAME = "CrewName";
    public static String TAG_UNITLIST = "UnitList";


    private List<SchoolListData> mSchoolList = new ArrayList<>();
    /**
     * Defaults are empty strings so the equalsIgnoreCase checks in initListener work when an extra
     * is missing.
     */
    String maxRating = "", totalRating = "", performanceRating = "", schoolName = "", areaName = "", crewName = "";

    /**
     * Fills the header fields from the extras, builds the unit rows and wires the signature toggle
     * and the swipe button; it reads mFormData, so it depends on the TAG_REQUEST extra.
     */
    private void initListener() {

        edtInspectedBy.setText(mFormData.getUsername());
        txtScoring.setText(
                            "Total Rating (Score):  " + totalRating + "\n" +
                            "Maximum Rating (Score):  " + maxRating + "\n" +
                            "Overall Performance Score (%): " + performanceRating + "%"
        );
        edtSchool.setText(schoolName);
        edtDate.setText(mFormData.getInspected_date());
        edtTime.setText(mFormData.getInspected_at());

        // The picker placeholder text means no crew was chosen, so N/A is shown in its place; the
        // check ignores case.
        if( crewName.equalsIgnoreCase( "Select Crew")){
            edtCrew.setText("N/A");
        }else{
            edtCrew.setText(crewName);
        }

        // Same placeholder rule as for the crew: an unchosen area is shown as N/A.
        if( areaName.equalsIgnoreCase( "Select Area")){
            edtArea.setText("N/A");
        }else{
            edtArea.setText(areaName);
        }
        setInspectionUnit();


        // Starts collapsed so the click handler's first tap expands the signature section.
        txtSignatureLayout.setTag("0");
        lnrSignature.setVisibility(View.GONE);
        // Tag "0" = signature section collapsed, "1" = expanded
        txtSignatureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                if (txtSignatureLayout.getTag().equals("0")) {
                    lnrSignature.setVisibility(View.VISIBLE);
                    // The section has only just become visible, so layout is not finished and this
                    // scroll can stop short; the delayed fullScroll below runs after layout and
                    // reaches the true bottom.
                    scrollviewCategory.scrollTo(0, scrollviewCategory.getBottom());
                    txtSignatureLayout.setTag("1");
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_collapse, 0, 0, 0);
                    scrollviewCategory.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            scrollviewCategory.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 100);

                } else {
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_expand, 0, 0, 0);
                    lnrSignature.setVisibility(View.GONE);
                    txtSignatureLayout.setTag("0");

                }
            }
        });

        // Only a right swipe does anything: it closes the screen when a form request was loaded;
        // the other three directions are left empty.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeTop() {
            }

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
        });
    }

    private void setSVImage(String path){
        lnrSVSignature.setVisibility(View.GONE);
        imageSVSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .load("file:///"+path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        imageSVSignature.setImageBitmap(bitmap);
                    }
                });

    }

    /**
     * Path checked by setClientImage to decide whether the signature block is shown; null, empty
     * and the literal text "null" in any case all count as absent.
     */
    String clientSignaturePath;
    /**
     * The visibility branch depends on the clientSignaturePath field, while the image loaded is
     * the path argument; when the field counts as absent, the whole signature block is hidden.
     */
    private void setClientImage(String path){
        if( clientSignaturePath != null && !TextUtils.isEmpty(clientSignaturePath) && !clientSignaturePath.equalsIgnoreCase("null")) {
            lnrSignatureMain.setVisibility(View.VISIBLE);
            lnrClientSignature.setVisibility(View.GONE);
            imageClientSignature.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load("file:///" + path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            imageClientSignature.setImageBitmap(bitmap);
                        }
                    });
        }else{
            lnrSignatureMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on either the empty placeholder or an existing image opens capture, so a signature
        // can be redone; the role extra tells the capture screen which signer it serves.
        if (view == lnrSVSignature || view == imageSVSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_SUPERVISOR);
            startActivityForResult(intent, M_EQUEST_CODE_SUPERVISOR);
        }else if (view == lnrClientSignature || view == imageClientSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_CLIENT);
            startActivityForResult(intent, M_EQUEST_CODE_CLIENT);
        }
    }

    /**
     * Builds a non-cancelable confirm dialog so only its two buttons close it; the dialog is kept
     * in myDialog so both button listeners can dismiss it.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(VelsaNixApp.getAppContext());
        View dialogView = inflater.inflate(R.layout.dialog_logout, null);
        builder.setView(dialogView);
        Button btnNo, btnYes;
        btnYes = (Button) dialogView.findViewById(R.id.btnYes);
        btnNo = (Button) dialogView.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                // The dialog is dismissed before the network call starts, so the progress dialog
                // shown by logoutWebService is not covered by it.
                logoutWebService();

            }
        });

        btnNo.setOnClickListener(new OnClickListener() {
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

    /**
     * Sends the logout request asynchronously with the stored user id as a user_id header; the
     * progress dialog shown first is dismissed in both callbacks.
     */
    private void logoutWebService() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderData = new ArrayList<HeaderData>();
        HeaderData data = new HeaderData();
        data.setKeyName("user_id");
        data.setValueName(String.valueOf(com.velsanix.pro.utility.Preferences.getUserId(VelsaNixApp.getAppContext())));
        mHeaderData.add(data);
        VelsaNixAppService mVelsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.service.example/v3/pro/", true, mHeaderData);
        Call<LoginResponse> mLoginCall = mVelsaNixAppService.getLogoutWebService();
        mLoginCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Any transport failure is shown as a no-connection message, whatever the cause.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@@Suceess");
                    NotificationManager notificationManager =
                            (NotificationManager) VelsaNixApp.getAppContext().getSystemService(VelsaNixApp.getAppContext().NOTIFICATION_SERVICE);
                    // On success the local session is wiped: notifications cancelled, the named
                    // preference keys cleared and the user id reset to 0, before the login screen
                    // is opened.
                    notificationManager.cancelAll();
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "is_remember", "first_name", "last_name");
                    Preferences.setUserId(VelsaNixApp.getAppContext(), 0);
                    Intent execute = new Intent(VelsaNixApp.getAppContext(), LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK empties the back stack, so back from the login
                    // screen cannot return to this summary.
                    execute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(execute);
                    finish();
                } else if (!Constant.mErrorCode.contains(response.code())) {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String responseString = "";
                        // errorBody().string() reads the body once; a read or JSON parse failure
                        // is caught below, which shows a generic message.
                        responseString = response.errorBody().string();
                        if(!TextUtils.isEmpty(responseString)) {
                            Gson gson = new Gson();
                            LoginResponse mLoginResponse = gson.fromJson(responseString, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mLoginResponse.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(VelsaNixApp.getAppContext(), "Unable to log out. Please try again.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showInternetDownToast();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Recomputes the overall score using a fixed 10 points per rated element. Example: two rated
     * elements with ratings 7 and 9 give totalRecord 16, totalPoint 20 and 80%. With no rated
     * elements, 0 divided by 0 gives NaN, which is reset to 0.
     */
    private void mRatingScore() {

        int selectdCount = 0;
        float totalRecord = 0;
        for (int j = 0; j < inspectionUnitList.size(); j++) {
            for (int i = 0; i < inspectionUnitList.get(j).getArea_elements().size(); i++) {
                if (inspectionUnitList.get(j).getArea_elements().get(i).isElementRating()) {
                    selectdCount++;
                    // Zero ratings still count toward selectdCount and so toward the maximum; they
                    // only add nothing to the total.
                    if (inspectionUnitList.get(j).getArea_elements().get(i).getRating() != 0) {
                        totalRecord = totalRecord + inspectionUnitList.get(j).getArea_elements().get(i).getRating();
                    }

                }
            }
        }

        int totalPoint = selectdCount * 10;
        float rating = (totalRecord * 100) / totalPoint;
        if (Double.isNaN(rating)) {
            rating = 0;
        }

        txtScoring.setText(
                "Total Rating (Score): " + " " + (
                        totalRecord) + "\n" +
                        "Maximum Rating (Score): " + " " + (
                        Math.round(totalPoint)) + "\n" +
                        "Overall Performance Score (%): " + MyUtils.roundTwoDecimalsString(rating) + "%"
        );
    }


    /**
     * Finds the index of the unit before the first unit that has an enabled, unrated element.
     * Example: units 0 and 1 fully rated and unit 2 with an open element returns 1. If unit 0 has
     * an open element it returns -1; if every unit is done it returns the last index; an empty
     * list returns -999.
     */
    private int getClickableValue() {

        int unitFinalPosition = -999;
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getArea_elements().size(); j++) {
                if (!inspectionUnitList.get(i).getArea_elements().get(j).isDisable()) {
                    if (!inspectionUnitList.get(i).getArea_elements().get(j).isElementRating()) {
                        unitFinalPosition = i;
                        unitFinalPosition = (unitFinalPosition - 1);
                        return unitFinalPosition;
                    }
                }
            }
            // Records the unit just scanned, so after the loop the value is the last index when no
            // open element was found.
            unitFinalPosition = i;
        }
        return unitFinalPosition;
    }

    /**
     * Marks units 0 through mUnitPosition inclusive as rated and locks each of their elements; a
     * negative position such as -1 or -999 from getClickableValue locks nothing.
     */
    private void setLock(int mUnitPosition) {

        for (int i = 0; i <= mUnitPosition; i++) {
            inspectionUnitList.get(i).setChildRating(true);
            for (int j = 0; j < inspectionUnitList.get(i).getArea_elements().size(); j++) {
                inspectionUnitList.get(i).getArea_elements().get(j).setLock(true);
            }
        }
    }

    /**
     * Rebuilds every unit row from inspectionUnitList; removeAllViews runs first so repeated calls
     * do not stack rows. Each row gets a number, a title, read-only notes, a hidden unit rating
     * and one child view per element.
     */
    private void setInspectionUnit() {

        lnrUnits.removeAllViews();




        for (int i = 0; i < inspectionUnitList.size(); i++) {

            View childView =  LayoutInflater.from(AreaChecklistSummaryActivity.this).inflate(R.layout.row_daily_task_complete_temp, null);
            LinearLayout lnrSuperTask = (LinearLayout)childView.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);
            RelativeLayout relTemplateTask = (RelativeLayout) childView.findViewById(R.id.relTemplateTask);
            LinearLayout lnrElement = (LinearLayout) childView.findViewById(R.id.lnrElement);
            TextView txtUnitRating = (TextView) childView.findViewById(R.id.txtUnitRating);
            LinearLayout lnrNote = (LinearLayout) childView.findViewById(R.id.lnrNote);
            EditText edtNotes  = childView.findViewById(R.id.edtNotes);
            ImageView iconNotes  = childView.findViewById(R.id.iconNotes);
            iconNotes.setVisibility(View.GONE);
            edtNotes.setHint("");
            // Let the focused notes field scroll inside the outer scroll view
            edtNotes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // While the notes field has focus, the parent is asked not to intercept
                    // touches so the field can scroll its own text; a scroll action hands control
                    // back and is consumed. Returning false otherwise lets the field handle the
                    // touch normally.
                    if (edtNotes.hasFocus()) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                            case MotionEvent.ACTION_SCROLL:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                return true;
                        }
                    }
                    return false;
                }
            });
            // Removing the key listener makes the notes field read-only while still letting it
            // receive touches for scrolling.
            edtNotes.setKeyListener(null);
            lnrNote.setVisibility(View.VISIBLE);
            final TextView txtTextView = (TextView)childView.findViewById(R.id.txtTitle);
            final TextView txtNumber = (TextView)childView.findViewById(R.id.txtNumber);
            CheckBox checkBoxUnitRating = childView.findViewById(R.id.checkBoxUnitRating);
            checkBoxUnitRating.setVisibility(View.GONE);

            ImageView imgView = (ImageView)childView.findViewById(R.id.imgView);
            imgView.setVisibility(View.GONE);


            txtTextView.setText(inspectionUnitList.get(i).getAreaName());
            // Units are numbered from 1 for display while the list index starts at 0.
            txtNumber.setText(""+(i+1));
            lnrUnits.addView(childView);
            LinearLayout line = (LinearLayout)LayoutInflater.from(AreaChecklistSummaryActivity.this).inflate(R.layout.section_divider_no_dp,null);
            // A divider follows every unit but is only shown between units, so it is hidden after
            // the last one.
            if(i+1<inspectionUnitList.size())
                line.setBackgroundColor(0x66728C93);
            else
                line.setVisibility(View.GONE);

            lnrUnits.addView(line);



            relTemplateTask.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));

            lnrElement.setVisibility(View.VISIBLE);

            // The unit rating text ends up hidden; the score computed below is still set on it.
            txtUnitRating.setVisibility(View.VISIBLE);

            txtUnitRating.setVisibility(View.GONE);

            // Null or empty notes show a fixed placeholder, so the read-only field is never blank.
            if (inspectionUnitList.get(i).getmNotes() != null && inspectionUnitList.get(i).getmNotes().length() > 0){
                edtNotes.setText(inspectionUnitList.get(i).getmNotes());
            }else{
                edtNotes.setText("No notes available");
            }
            int selectdCount = 0;
            float totalScore = 0;
            for(int j=0  ; j< inspectionUnitList.get(i).getArea_elements().size(); j++) {

                // Only elements that are rated and not disabled count toward the unit score.
                if (inspectionUnitList.get(i).getArea_elements().get(j).isElementRating() &&
                        !inspectionUnitList.get(i).getArea_elements().get(j).isDisable()) {
                    selectdCount++;
                    totalScore = totalScore + inspectionUnitList.get(i).getArea_elements().get(j).getRating();
                }
            }
            // Example with countCalu 5 and three counted elements rated 4, 5 and 3: 12 times 100
            // divided by 15 gives 80%. With no counted elements, 0 divided by 0 gives NaN, which
            // the next check turns into 0.
            float rating = (totalScore * 100) / (selectdCount * countCalu);
            if(Double.isNaN(rating)){
                rating = 0;
            }
            txtUnitRating.setText("Unit Rating :" + MyUtils.roundTwoDecimalsString(rating) + "%");




            for(int j = 0; j < inspectionUnitList.get(i).getArea_elements().size(); j++){
                View listView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item, null);
                TextView txtTitle = (TextView)listView.findViewById(R.id.expandedListItem);
                txtTitle.setText(inspectionUnitList.get(i).getArea_elements().get(j).getAreaElementName());
                final GoogleIORatingBar googleRatingBar = (GoogleIORatingBar) listView.findViewById(R.id.googleRatingBar);
                final RatingBar ratingbar = (RatingBar)listView.findViewById(R.id.ratingbarRow);
                final TextView txtRating = listView.findViewById(R.id.txtRating);
                TextView txtRatingTitle =listView.findViewById(R.id.txtRatingTitle);

                // The rating style preference chooses the star bar when it equals "Star" ignoring
                // case and the numbered bar otherwise, each sized from the same count preference.
                if (Preferences.getQIRating(getApplicationContext()).equalsIgnoreCase("Star")){
                    ratingbar.setVisibility(View.VISIBLE);
                    googleRatingBar.setVisibility(View.GONE);
                    ratingbar.setNumStars(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                }else{
                    ratingbar.setVisibility(View.GONE);
                    googleRatingBar.setVisibility(View.VISIBLE);
                    googleRatingBar.setNumbers(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                }
                // Whichever bar was configured above, both bars and both rating texts are hidden
                // here, so each element row shows only its name and checkbox.
                ratingbar.setVisibility(View.GONE);
                googleRatingBar.setVisibility(View.GONE);
                txtRatingTitle.setVisibility(View.GONE);
                txtRating.setVisibility(View.GONE);
                final CheckBox chkBox = (CheckBox) listView.findViewById(R.id.checkBox);




                chkBox.setEnabled(false);
                chkBox.setText("");
                // The disabled checkbox is ticked when the element is flagged disabled, so it
                // reflects that flag rather than whether the element was rated.
                if(inspectionUnitList.get(i).getArea_elements().get(j).isDisable()){
                    chkBox.setChecked(true);
                }
                else{
                    chkBox.setChecked(false);
                }

                // The stored rating is copied into the hidden text and both bars only for enabled,
                // rated elements; other rows just reset the text to a normal typeface.
                if(!inspectionUnitList.get(i).getArea_elements().get(j).isDisable() && inspectionUnitList.get(i).getArea_elements().get(j).isElementRating()) {
                    txtRating.setTextColor(Color.parseColor("#ff0000"));
                    txtRating.setText(String.valueOf(inspectionUnitList.get(i).getArea_elements().get(j).getRating()));
                    ratingbar.setRating(inspectionUnitList.get(i).getArea_elements().get(j).getRating());
                    googleRatingBar.setRating(inspectionUnitList.get(i).getArea_elements().get(j).getRating());
                }else{
                    txtRating.setTypeface(null, Typeface.NORMAL);
                }
                googleRatingBar.setRatingAlpha(70);
                // Copies of the loop indexes so the listener below reads the element this row was
                // built for.
                final int unitPos = i;
                final int childPos = j;
                googleRatingBar.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {
                    @Override
                    public void onRatingChanged(int rating) {
                        // Any change on the numbered bar puts the star bar back to the stored
                        // rating, so the stored value is never changed from this screen.
                        ratingbar.setRating(inspectionUnitList.get(unitPos).getArea_elements().get(childPos).getRating());
                    }
                });
                // Both bars and the checkbox are disabled so the summary cannot alter ratings.
                chkBox.setEnabled(false);
                ratingbar.setEnabled(false);
                googleRatingBar.setDisable(true);
                ratingbar.setFocusable(false);
                // Consume touches so the summary stays read-only
                ratingbar.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });


                lnrElement.addView(listView);
            }


        }


    }

}
