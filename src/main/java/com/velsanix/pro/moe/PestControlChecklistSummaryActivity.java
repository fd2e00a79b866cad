/*
 * Shows a read-only summary of a completed pest-control checklist before the user swipes to finish
 * it. onCreate copies the form, images, signature paths, ratings, report frequencies, inspection
 * units and pest categories from the launching Intent's extras into fields. initView then binds
 * the layout and builds the report checkboxes and category row, and initListener fills the fields,
 * signatures, gallery and unit list from those values. So the extras must be read before either
 * init method runs. A logout flow calls the logout web service and, on success, clears the session
 * and returns to the login screen.
 */
package com.velsanix.pro.moe;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.LoginActivity;
import com.velsanix.pro.PestControlActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.model.moe.InspectionUnitData;
import com.velsanix.pro.model.moe.RequestChecklistForm;
import com.velsanix.pro.model.moe.SchoolListData;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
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
 * Implements View.OnClickListener so the signature views can open the signature screen through the
 * shared onClick. Every other listener is an anonymous class created where it is attached.
 */
public class PestControlChecklistSummaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for the Intent extras that onCreate reads. The launching screen must put its values
     * under these same strings.
     */
    public static String TAG_REQUEST = "FormDetail";
    private static int REQUEST_CODE = 1;
    public static String TAG_IMAGE = "ImageList";
    public static String TAG_CLIENT_SIGNATURE = "ClientSignature";
    public static String TAG_SV_SIGNATURE = "SupervisorSignature";
    private TextView txtTitle, btnSwipe;
    public Toolbar toolbar;
    private static int REQUEST_CODE_SIGNATURE = 2;
    private static int M_EQUEST_CODE_SUPERVISOR = 101;
    private static int M_EQUEST_CODE_CLIENT = 102;
    private ImageView imageClientSignature, imageSVSignature;
    private LinearLayout lnrgallery, lnrUnits, lnrSVSignature, lnrClientSignature, lnrSignatureMain, lnrReport, lnrIsRating;
    private HorizontalScrollView hsGallery;
    private EditText edtScopeOfWork, edtClientFeedback, edtNotes, edtSchool, edtDate, edtTime, edtCrew, edtBillTo, edtTimeOut, edtAddress, edtClientName, edtTechnicianName, edtInspectedBy;
    private TextView txtSignatureLayout, txtClientSignatureTitle, txtClientSignatureSubTitle, txtUnitTitle, txtScoring, txtRating;
    private LinearLayout lnrSignature;
    private String TAG_INSPECTION_UNIT = "Select Inspection Unit";
    private String TAG_INSPECTION_ELEMENT = "Select Inspection Element";
    /**
     * Filled from the TAG_REQUEST extra. initListener reads its username, date, time and notes
     * without a null check, so the extras are required.
     */
    private RequestChecklistForm mFormData = null;
    private ArrayList<InspectionUnitData> inspectionUnitList = new ArrayList<>();
    private FormData mData;
    /**
     * -999 marks "nothing selected", a value no list index can take.
     */
    private int finalUnitSelection = -999;
    private int finalElementSelection = -999;
    private boolean userSelect = false;
    private List<SchoolListData> mSchoolList = new ArrayList<>();
    private AlertDialog myDialog;
    ArrayList<ImageModel> imageList = new ArrayList<>();
    /**
     * Default to empty strings, but onCreate replaces each with Bundle.getString. That returns
     * null when a key is absent, so an omitted extra becomes null rather than "".
     */
    String maxRating = "", totalRating = "", performanceRating = "", reportFrequencies = "", schoolName = "", billTo = "", address = "", clientName = "", technicianName = "", clientFeedback = "", scopeOfWork = "", crewName = "", timeOut = "";
    private ScrollView scrollviewCategory;
    String clientSignaturePath, supervisorSignaturePath;
    private TextView textAreaofInspection;
    private CheckBox areaOfInspectionCheckBox;

    private RelativeLayout relAreaOfInspection;
    private ArrayList<PestControlCategoryModel> pestControlList = new ArrayList<PestControlCategoryModel>();
    /**
     * Rating scale size parsed from preferences in onCreate. It is the per-element maximum used as
     * the divisor for unit percentages.
     */
    private int countCalu = 0;

    public static String TAG_CLIENT_NAME = "client_name";
    public static String TAG_TECH_NAME = "technisian_name";
    public static String TAG_CLIENT_FEEDBACK = "client_feedback";
    public static String TAG_SCOPE_OF_WORK = "scope_of_work";
    public static String TAG_CREW_NAME = "CrewName", TAG_SCHOOL_NAME = "SchoolName", TAG_BILLTO = "billto", TAG_ADDRESS = "address", TAG_REPORT = "report", TAG_AREA_OF_INSPECTION = "area_of_inspection";
    public static String TAG_TIME_OUT = "time_out", TAG_UNITLIST = "UnitList", TAG_MAX_RATING = "MaximumRating", TAG_TOTAL_RATING = "TotalRating", TAG_PERF_RATING = "PerformanceRating";


    /**
     * Walks the units in order and stops at the first element that is neither disabled nor rated.
     * It then returns the index of the unit before that element's unit, which is -1 when the
     * element is in unit 0. If every element is rated or disabled, it returns the last unit index.
     * An empty list returns -999. Example: units 0 and 1 fully rated and unit 2 holding an unrated
     * element gives 1.
     */
    private int getClickableValue() {

        int finalScore = -999;
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (!inspectionUnitList.get(i).getElementList().get(j).isDisable())
                    if (!inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                        finalScore = (i - 1);
                        return finalScore;
                    }
            }
            // Reached only when unit i had no pending element, so unit i is recorded as the
            // furthest complete unit so far.
            finalScore = i;
        }
        return finalScore;
    }

    /**
     * Hides the horizontal gallery when no thumbnails remain and shows it otherwise.
     */
    private void imageLayout() {
        if (lnrgallery.getChildCount() == 0)
            hsGallery.setVisibility(View.GONE);
        else
            hsGallery.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the values read in onCreate into the form fields and draws the signatures, gallery
     * and unit list. It then wires the signature-section toggle and the swipe button. It needs
     * initView to have bound every view first.
     */
    private void initListener() {
        edtInspectedBy.setText(mFormData.getUsername());
        // Uses the totals passed in by the caller rather than recomputing them. initView has
        // already set this view to GONE.
        txtScoring.setText("Total Rating (Score): " + " " + totalRating + "\nMaximum Rating (Score): " + " " + maxRating + "\nOverall Performance Score (%): " + performanceRating + "%");
        edtSchool.setText(schoolName);
        edtDate.setText(mFormData.getInspected_date());
        edtTime.setText(mFormData.getInspected_at());
        edtNotes.setText(mFormData.getNotes());
        edtBillTo.setText(billTo);
        edtAddress.setText(address);
        edtTimeOut.setText(timeOut);
        edtScopeOfWork.setText(scopeOfWork);
        edtClientFeedback.setText(clientFeedback);
        edtTechnicianName.setText(technicianName);
        edtClientName.setText(clientName);
        // "Select Crew" is the placeholder for no crew choice, so it is shown as N/A. crewName
        // must be non-null here, or equalsIgnoreCase throws.
        if (crewName.equalsIgnoreCase("Select Crew"))
            edtCrew.setText("N/A");
        else
            edtCrew.setText(crewName);
        setSVImage(supervisorSignaturePath);
        setClientImage(clientSignaturePath);
        loadImageformLocal(imageList);
        setInspectionUnit();
        // The tag "0" or "1" records whether the signature section is collapsed or expanded. It
        // starts collapsed.
        txtSignatureLayout.setTag("0");
        lnrSignature.setVisibility(View.GONE);
        txtSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txtSignatureLayout.getTag().equals("0")) {

                    // Expanding makes the section visible and scrolls at once. The delayed
                    // fullScroll runs again after 100 ms, once layout has measured the newly
                    // visible section, so the scroll reaches the new bottom.
                    lnrSignature.setVisibility(View.VISIBLE);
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

        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {

            @Override
            public void onSwipeLeft() {
            }

            // Only a right swipe acts: it closes the summary and returns to the previous screen
            // when form data was supplied. Other directions are ignored.
            @Override
            public void onSwipeRight() {
                if (mFormData != null) {
                    finish();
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
     * Binds the toolbar and every view, and sets the fixed titles and hints. It ends by building
     * the report checkboxes and the area-of-inspection row. Those two read reportFrequencies and
     * pestControlList, so onCreate must load the extras before this runs.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity-level notes block is hidden; notes are shown per unit in setInspectionUnit
        // instead.
        findViewById(R.id.lnrNotes).setVisibility(View.GONE);
        hsGallery = (HorizontalScrollView) findViewById(R.id.hsGallery);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        lnrReport = (LinearLayout) findViewById(R.id.lnrReport);
        txtRating = (TextView) findViewById(R.id.txtRating);
        edtCrew = (EditText) findViewById(R.id.edtCrew);
        lnrSVSignature = (LinearLayout) findViewById(R.id.lnrSVSignature);
        lnrClientSignature = (LinearLayout) findViewById(R.id.lnrClientSignature);
        imageClientSignature = (ImageView) findViewById(R.id.imageClientSignature);
        imageSVSignature = (ImageView) findViewById(R.id.imageSVSignature);
        lnrUnits = (LinearLayout) findViewById(R.id.lnrUnits);
        edtNotes = (EditText) findViewById(R.id.edtNotes);
        edtSchool = (EditText) findViewById(R.id.edtSchool);
        edtDate = (EditText) findViewById(R.id.edtDate);
        edtTime = (EditText) findViewById(R.id.edtTime);
        edtBillTo = (EditText) findViewById(R.id.edtBillTo);
        edtTimeOut = (EditText) findViewById(R.id.edtTimeOut);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtScopeOfWork = (EditText) findViewById(R.id.edtScopeOfWork);
        edtClientFeedback = (EditText) findViewById(R.id.edtClientFeedback);
        edtClientName = (EditText) findViewById(R.id.edtClientName);
        edtTechnicianName = (EditText) findViewById(R.id.edtTechnicianName);
        edtInspectedBy = (EditText) findViewById(R.id.edtInspectedBy);
        lnrSignature = (LinearLayout) findViewById(R.id.lnrSignature);
        txtSignatureLayout = (TextView) findViewById(R.id.txtSignatureLayout);
        scrollviewCategory = (ScrollView) findViewById(R.id.scrollviewCategory);
        txtScoring = (TextView) findViewById(R.id.txtScoring);
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        txtScoring.setVisibility(View.GONE);
        lnrSignatureMain = (LinearLayout) findViewById(R.id.lnrSignatureMain);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnSwipe.setText(getString(R.string.lbl_swipe_to_process_form));
        txtTitle.setText(getString(R.string.lbl_checklist_summary));
        relAreaOfInspection = (RelativeLayout) findViewById(R.id.relAreaOfInspection);
        textAreaofInspection = (TextView) findViewById(R.id.txtFormTitle);
        areaOfInspectionCheckBox = (CheckBox) findViewById(R.id.areaOfInspectionCheckBox);
        txtClientSignatureTitle = (TextView) findViewById(R.id.txtClientSignatureTitle);
        txtClientSignatureSubTitle = (TextView) findViewById(R.id.txtClientSignatureSubTitle);
        // The client signature slot is relabelled as the technician signature, and both title and
        // subtitle get the same string.
        txtClientSignatureTitle.setText(getString(R.string.lbl_technician_signature));
        txtClientSignatureSubTitle.setText(getString(R.string.lbl_technician_signature));
        txtUnitTitle = (TextView) findViewById(R.id.txtUnitTitle);
        txtUnitTitle.setText("Check Unit");
        TextInputLayout InputInspectedBy = (TextInputLayout) findViewById(R.id.txtInputInspectedBy);
        InputInspectedBy.setHint(getString(R.string.activity_checklist_by));
        setReportCheckBox();
        setUpView();
    }

    /**
     * Reports whether any option in a category is checked. A category with null or empty options
     * counts as unchecked.
     */
    private boolean isChecked(PestControlCategoryModel data) {
        if (data.getOptions() != null) {
            for (int i = 0; i < data.getOptions().size(); i++) {
                if (data.getOptions().get(i).isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the thumbnail strip from scratch, so repeated calls do not duplicate items. Each
     * item loads its image through Glide as a 100×100 bitmap target and keeps the image path as
     * its tag. The delete icon is hidden so the summary stays read-only. An empty list leaves the
     * strip with no children.
     */
    private void loadImageformLocal(final List<ImageModel> imageList) {
        lnrgallery.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < imageList.size(); i++) {
            hsGallery.setVisibility(View.VISIBLE);
            final View itemView = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView galleryItemImage = itemView.findViewById(R.id.galleryItem);
            final ImageView imageClose = itemView.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.GONE);
            Logger.e("@@@ IMAGE : " + imageList.get(i).getImage());
            // Glide decodes asynchronously, so the bitmap is set in the callback and may appear
            // after the item is already on screen.
            Glide.with(getApplicationContext()).load(imageList.get(i).getImage()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation anim) {
                    galleryItemImage.setImageBitmap(bitmap);
                }
            });
            galleryItemImage.setTag(imageList.get(i).getImage());

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lnrgallery.removeView(itemView);
                    lnrgallery.invalidate();
                }
            });
            final String image = imageList.get(i).getImage();

            galleryItemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The static isOpen flag stops a double tap from opening two full-screen
                    // viewers. It is set true here before launching.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent newIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        newIntent.putExtra(ImageFullScreenActivity.TAG_URL, image);
                        // On Lollipop and later the thumbnail is a shared element named "profile"
                        // for the transition; older versions use a plain start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(PestControlChecklistSummaryActivity.this, itemView, "profile");
                            ContextCompat.startActivity(PestControlChecklistSummaryActivity.this, newIntent, options.toBundle());
                        } else {
                            startActivity(newIntent);
                        }
                    }
                }
            });
            lnrgallery.addView(itemView);
        }
    }

    /**
     * Shows a non-cancelable yes/no dialog so the user must pick a button. The dialog is stored in
     * myDialog so both button handlers can dismiss it. Yes dismisses it and then calls the logout
     * service; No only dismisses it.
     */
    private void logout() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(VelsaNixApp.getAppContext());
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_logout, null);
        alertDialog.setView(dialogView);
        Button buttonGooglePlay = (Button) dialogView.findViewById(R.id.btnYes);
        Button buttonWeb = (Button) dialogView.findViewById(R.id.btnNo);
        buttonGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog != null) {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }
                logoutWebService();
            }
        });
        buttonWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog != null) {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }
            }
        });
        alertDialog.setCancelable(false);
        myDialog = alertDialog.create();
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.show();

    }

    /**
     * Calls the logout endpoint with the stored user id as a user_id header. A progress dialog is
     * shown first and dismissed in every callback path.
     */
    private void logoutWebService() {
        showProgressDialog();
        List<HeaderData> mheaderValueList = new ArrayList<>();
        HeaderData mHeaderdata = new HeaderData();
        mHeaderdata.setKeyName("user_id");
        mHeaderdata.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mheaderValueList.add(mHeaderdata);

        final VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://app.example/v3/", true, mheaderValueList);
        Call<LoginResponse> call = velsaNixAppService.getLogoutWebService();
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                dismissProgressDialog();
                // On success it clears all notifications, removes the saved login keys and sets
                // the user id to 0. It then opens the login screen with NEW_TASK and CLEAR_TASK,
                // which empties the back stack so Back cannot return to signed-in screens.
                if (response.isSuccessful()) {
                    Logger.e("@@@Suceess");
                    NotificationManager notificationManager = (NotificationManager) VelsaNixApp.getAppContext().getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "is_remember", "first_name", "last_name");
                    Preferences.setUserId(VelsaNixApp.getAppContext(), 0);
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // Status codes listed in Constant.mErrorCode are treated as connectivity
                    // problems. For other codes the error body is parsed as a LoginResponse and
                    // its message is toasted. Any parse or read exception is caught and shows a
                    // generic message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mErrorResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(mErrorResponse)) {
                                Gson mgson = new Gson();
                                LoginResponse mLoginResponse = mgson.fromJson(mErrorResponse, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), mLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(VelsaNixApp.getAppContext(), "Unable to log out. Please try again.", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            }

            // A transport failure, such as no network or a timeout, shows the not-connected
            // message.
            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Tapping either the supervisor's or the client's signature area opens the signature screen
     * with the matching mode. Distinct request codes, 101 and 102, let a result be matched to the
     * right slot.
     */
    @Override
    public void onClick(View view) {
        if (view == lnrSVSignature || view == imageSVSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_SUPERVISOR);
            startActivityForResult(intent, M_EQUEST_CODE_SUPERVISOR);
        } else if (view == lnrClientSignature || view == imageClientSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_CLIENT);
            startActivityForResult(intent, M_EQUEST_CODE_CLIENT);
        }
    }

    /**
     * Sums the ratings of all rated elements and assumes a maximum of 10 per element. It shows
     * total, maximum and percentage. Example: ratings 8, 6 and 0 on three rated elements give
     * score 14, max 30 and 46.67%. The check on zero skips adding, which changes nothing.
     */
    private void mRatingScore() {
        float score = 0;
        float maxScore = 0;
        int elementCount = 0;
        float mPerformance = 0;
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                    elementCount = elementCount + 1;
                    if (inspectionUnitList.get(i).getElementList().get(j).getRating() != 0)
                        score = (float) (score + inspectionUnitList.get(i).getElementList().get(j).getRating());
                }
            }
        }
        maxScore = elementCount * 10;
        mPerformance = (float) ((score * 100) / maxScore);
        // With no rated elements this is 0 * 100 / 0 in float arithmetic, which gives NaN rather
        // than an exception, so NaN is mapped to 0.
        if (Double.isNaN(mPerformance)) {
            mPerformance = 0;
        }
        txtScoring.setText("Total Rating (Score): " + " " + score + "\nMaximum Rating (Score): " + " " + Math.round(maxScore) + "\nOverall Performance Score (%): " + MyUtils.roundTwoDecimalsString(mPerformance) + "%");
    }

    /**
     * Writes into one shared title and checkbox on each pass. After the loop they show the last
     * category's name and checked state, and an empty list leaves them untouched. The list must be
     * non-null here, because getParcelableArrayListExtra returns null when the key is missing.
     */
    private void setUpView() {
        for (int i = 0; i < pestControlList.size(); i++) {
            textAreaofInspection.setText(pestControlList.get(i).getCategoryName());
            // The click opens the sub-screen with the whole category list, not just one entry. The
            // update flag tells it the list comes from an existing form.
            relAreaOfInspection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PestControlChecklistSummaryActivity.this, CheckListPestControlSubScreenActivity.class);
                    intent.putParcelableArrayListExtra(CheckListPestControlSubScreenActivity.TAG_PEST_CONTROL_LIST, pestControlList);
                    intent.putExtra(PestControlActivity.TAG_GET_FROM_UPDATE, true);
                    startActivity(intent);
                }
            });
            areaOfInspectionCheckBox.setChecked(isChecked(pestControlList.get(i)));
            // The checkbox only displays state; the row click is the way in.
            areaOfInspectionCheckBox.setClickable(false);
        }
    }

    /**
     * Builds the eight frequency checkboxes, disabled, with ids 0 to 7, and ticks those whose
     * label appears in the comma-separated reportFrequencies. Matching is exact and case-sensitive
     * with no trimming, so "Daily, Weekly" ticks Daily but not " Weekly". An empty string ticks
     * nothing.
     */
    private void setReportCheckBox() {
        final String[] splitReport = reportFrequencies.split(",");
        String[] reportCheckBox = new String[]{
                "Daily", "Weekly", "Bi-Weekly", "Monthly", "Bi-Monthly", "Quarterly", "Bi-Yearly", "Yearly"
        };
        lnrReport.removeAllViews();
        for (int i = 0; i < reportCheckBox.length; i++) {
            CheckBox r = new CheckBox(VelsaNixApp.getAppContext());
            r.setText(reportCheckBox[i]);
            r.setId(i);
            r.setButtonDrawable(R.drawable.checkbox_selector);
            r.setEnabled(false);
            r.setClickable(false);
            LinearLayout.LayoutParams linLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linLay.setMargins(10, 10, 10, 0);
            linLay.gravity = Gravity.LEFT;
            r.setLayoutParams(linLay);
            lnrReport.addView(r);
        }
        for (int i = 0; i < lnrReport.getChildCount(); i++) {
            CheckBox r = (CheckBox) lnrReport.getChildAt(i);
            for (int j = 0; j < splitReport.length; j++) {
                if (r.getText().equals(splitReport[j])) {
                    r.setChecked(true);
                }
            }

        }
    }

    /**
     * Uses the field rather than the parameter for its emptiness test. The whole signature block
     * is hidden when the stored path is null, empty or the literal text "null". Otherwise it shows
     * the client signature image instead of its tap-to-sign placeholder.
     */
    private void setClientImage(String clientSignaturePath) {
        if (this.clientSignaturePath == null || TextUtils.isEmpty(this.clientSignaturePath) || this.clientSignaturePath.equalsIgnoreCase("null")) {
            lnrSignatureMain.setVisibility(View.GONE);
        } else {
            lnrSignatureMain.setVisibility(View.VISIBLE);
            lnrClientSignature.setVisibility(View.GONE);
            imageClientSignature.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load("file:///" + clientSignaturePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation anim) {
                    imageClientSignature.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Always swaps the placeholder for the image view and loads the supervisor signature from the
     * local file path.
     */
    private void setSVImage(String supervisorSignaturePath) {
        lnrSVSignature.setVisibility(View.GONE);
        imageSVSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load("file:///" + supervisorSignaturePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation anim) {
                imageSVSignature.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Reads the rating scale size before anything else, because setInspectionUnit divides by it.
     * Integer.parseInt throws if the stored preference is not a whole number.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pest_control_checklist_summary_page);
        String str = Preferences.getQIRatingCount(getApplicationContext());
        countCalu = Integer.parseInt(str);
        actionBar();
        // Without extras every field keeps its default and mFormData stays null. initListener
        // dereferences mFormData, so the launching screen must supply the extras.
        if (getIntent().getExtras() != null) {
            mFormData = (RequestChecklistForm) getIntent().getExtras().get(TAG_REQUEST);
            imageList = (ArrayList<ImageModel>) getIntent().getExtras().get(TAG_IMAGE);
            clientSignaturePath = (String) getIntent().getExtras().getString(TAG_CLIENT_SIGNATURE);
            supervisorSignaturePath = (String) getIntent().getExtras().getString(TAG_SV_SIGNATURE);
            maxRating = (String) getIntent().getExtras().getString(TAG_MAX_RATING);
            totalRating = (String) getIntent().getExtras().getString(TAG_TOTAL_RATING);
            performanceRating = (String) getIntent().getExtras().getString(TAG_PERF_RATING);
            schoolName = (String) getIntent().getExtras().getString(TAG_SCHOOL_NAME);
            billTo = (String) getIntent().getExtras().getString(TAG_BILLTO);
            address = (String) getIntent().getExtras().getString(TAG_ADDRESS);
            reportFrequencies = (String) getIntent().getExtras().getString(TAG_REPORT);
            timeOut = (String) getIntent().getExtras().getString(TAG_TIME_OUT);
            clientName = (String) getIntent().getExtras().getString(TAG_CLIENT_NAME);
            technicianName = (String) getIntent().getExtras().getString(TAG_TECH_NAME);
            clientFeedback = (String) getIntent().getExtras().getString(TAG_CLIENT_FEEDBACK);
            scopeOfWork = (String) getIntent().getExtras().getString(TAG_SCOPE_OF_WORK);
            // Read with getParcelableArrayListExtra because the categories are Parcelable. The
            // unit list and images are read with a plain get and a cast.
            pestControlList = getIntent().getParcelableArrayListExtra(TAG_AREA_OF_INSPECTION);
            crewName = (String) getIntent().getExtras().getString(TAG_CREW_NAME);
            inspectionUnitList = (ArrayList<InspectionUnitData>) getIntent().getExtras().get(TAG_UNITLIST);
            mData = (FormData) getIntent().getExtras().getSerializable("mData");
        }
        initView();
        initListener();
    }

    /**
     * Rebuilds the unit list. For each unit it inflates a row holding the number, name and notes,
     * then a divider, then one child row per element. The unit percentage is computed over enabled
     * rated elements as score × 100 / (count × scale). Example: ratings 4 and 5 on scale 5 give
     * 900 / 10 = 90%.
     */
    private void setInspectionUnit() {
        lnrUnits.removeAllViews();
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            View v = LayoutInflater.from(PestControlChecklistSummaryActivity.this).inflate(R.layout.row_daily_task_complete_temp, null);
            final LinearLayout lnrSuperTask = (LinearLayout) v.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);
            RelativeLayout relTemplateTask = (RelativeLayout) v.findViewById(R.id.relTemplateTask);
            final LinearLayout lnrElement = (LinearLayout) v.findViewById(R.id.lnrElement);
            final TextView txtUnitRating = (TextView) v.findViewById(R.id.txtUnitRating);
            LinearLayout lnrNote = (LinearLayout) v.findViewById(R.id.lnrNote);
            final EditText edtNotes = (EditText) v.findViewById(R.id.edtNotes);
            ImageView iconNotes = (ImageView) v.findViewById(R.id.iconNotes);
            iconNotes.setVisibility(View.GONE);
            edtNotes.setHint("");
            // While the notes field has focus, it asks the parent not to intercept touches, so a
            // long note scrolls inside the field instead of moving the page. A scroll action hands
            // control back to the parent.
            edtNotes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Check if edittext is in focus, if not will not consume it.
                    if (edtNotes.hasFocus()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Check if it is scroll event, then release it for scrollview to consume.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_SCROLL:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                return true;
                        }
                    }
                    return false;
                }
            });
            // Removing the key listener makes the notes read-only while still letting the text be
            // scrolled.
            edtNotes.setKeyListener(null);
            lnrNote.setVisibility(View.VISIBLE);
            final TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) v.findViewById(R.id.txtNumber);
            CheckBox checkBoxUnitRating = (CheckBox) v.findViewById(R.id.checkBoxUnitRating);
            checkBoxUnitRating.setVisibility(View.GONE);
            ImageView imageView = (ImageView) v.findViewById(R.id.imgView);
            imageView.setVisibility(View.GONE);
            txtTitle.setText(inspectionUnitList.get(i).getUnitName());
            // Unit numbers are shown one-based.
            txtNumber.setText("" + (i + 1));
            lnrUnits.addView(v);
            LinearLayout divider = (LinearLayout) LayoutInflater.from(PestControlChecklistSummaryActivity.this).inflate(R.layout.section_divider_no_dp, null);
            // Every unit except the last gets a visible divider, so no line trails the list.
            if ((i + 1) < inspectionUnitList.size()) {
                divider.setBackgroundColor(0x66728C93);
            } else {
                divider.setVisibility(View.GONE);
            }
            lnrUnits.addView(divider);
            relTemplateTask.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));
            lnrElement.setVisibility(View.VISIBLE);
            // The unit rating label ends up hidden, so the percentage computed below is set on a
            // view that is not shown.
            txtUnitRating.setVisibility(View.VISIBLE);
            txtUnitRating.setVisibility(View.GONE);

            // A null or empty note falls back to placeholder text so the box is never blank.
            if (inspectionUnitList.get(i).getmNotes() != null && inspectionUnitList.get(i).getmNotes().length() > 0) {
                edtNotes.setText((inspectionUnitList.get(i).getmNotes()));
            } else {
                edtNotes.setText("No notes available");
            }

            float mScore = 0, percentage = 0;
            int myCount = 0;
            for (int k = 0; k < inspectionUnitList.get(i).getElementList().size(); k++) {
                if (inspectionUnitList.get(i).getElementList().get(k).isElementRating()) {
                    if (!inspectionUnitList.get(i).getElementList().get(k).isDisable()) {
                        myCount++;
                        mScore = (float) (mScore + inspectionUnitList.get(i).getElementList().get(k).getRating());
                    }
                }
            }
            percentage = (float) (mScore * 100);
            // A unit with no enabled rated elements divides 0 by 0, which gives NaN and is mapped
            // to 0%.
            percentage = (float) (percentage / (myCount * countCalu));
            if (Double.isNaN(percentage)) {
                percentage = 0.0f;
            }
            txtUnitRating.setText("Unit Rating :" + MyUtils.roundTwoDecimalsString(percentage) + "%");

            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                View innerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item, null);
                final TextView textView = (TextView) innerView.findViewById(R.id.expandedListItem);
                textView.setText(inspectionUnitList.get(i).getElementList().get(j).getElementName());
                final GoogleIORatingBar ratingbarGoogle = (GoogleIORatingBar) innerView.findViewById(R.id.googleRatingBar);
                final RatingBar ratingbarRow = (RatingBar) innerView.findViewById(R.id.ratingbarRow);

                final TextView txtRating = (TextView) innerView.findViewById(R.id.txtRating);
                TextView txtRatingTitle = (TextView) innerView.findViewById(R.id.txtRatingTitle);

                // Chooses between the star bar and the numbered bar from the rating-type
                // preference and sizes it with the scale count. Both are then hidden just below,
                // so each element row shows only its name and checkbox.
                if (Preferences.getQIRating(getApplicationContext()).equalsIgnoreCase("Star")) {
                    ratingbarRow.setVisibility(View.VISIBLE);
                    ratingbarGoogle.setVisibility(View.GONE);
                    ratingbarRow.setNumStars(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                } else {
                    ratingbarRow.setVisibility(View.GONE);
                    ratingbarGoogle.setVisibility(View.VISIBLE);
                    ratingbarGoogle.setNumbers(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                }
                ratingbarRow.setVisibility(View.GONE);
                ratingbarGoogle.setVisibility(View.GONE);
                txtRatingTitle.setVisibility(View.GONE);
                txtRating.setVisibility(View.GONE);
                final CheckBox checkbox = (CheckBox) innerView.findViewById(R.id.checkBox);
                checkbox.setEnabled(false);
                checkbox.setText("");
                // The checkbox is ticked exactly when the element is disabled.
                if (inspectionUnitList.get(i).getElementList().get(j).isDisable()) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }

                // Only enabled rated elements get their rating copied into the text and both bars;
                // the others keep default values.
                if (!inspectionUnitList.get(i).getElementList().get(j).isDisable()
                        && inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                    txtRating.setTextColor(Color.parseColor("#ff0000"));
                    txtRating.setText(String.valueOf(inspectionUnitList.get(i).getElementList().get(j).getRating()));
                    ratingbarRow.setRating((float) inspectionUnitList.get(i).getElementList().get(j).getRating());
                    ratingbarGoogle.setRating((float) inspectionUnitList.get(i).getElementList().get(j).getRating());
                } else {
                    txtRating.setTypeface(null, Typeface.NORMAL);
                }

                ratingbarGoogle.setRatingAlpha(70);
                final int finalI = i;
                final int finalJ = j;
                // When the numbered bar reports a change, the star bar is reset to the stored
                // model rating, so the two never drift apart.
                ratingbarGoogle.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {

                    @Override
                    public void onRatingChanged(int newRating) {
                        ratingbarRow.setRating((float) inspectionUnitList.get(finalI).getElementList().get(finalJ).getRating());
                    }
                });

                checkbox.setEnabled(false);
                ratingbarRow.setEnabled(false);
                ratingbarGoogle.setDisable(true);
                ratingbarRow.setFocusable(false);
                // Consuming every touch, on top of the disabled and unfocusable settings, ensures
                // the star bar cannot be changed on this read-only screen.
                ratingbarRow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                lnrElement.addView(innerView);
            }
        }
    }

    /**
     * Marks units 0 through finalScore, inclusive, as child-rated and locks all their elements.
     * With a negative value such as -1 or -999 from getClickableValue the loop does not run. A
     * value at or beyond the list size would throw.
     */
    private void setLock(int finalScore) {
        for (int i = 0; i <= finalScore; i++) {
            inspectionUnitList.get(i).setChildRating(true);
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                inspectionUnitList.get(i).getElementList().get(j).setLock(true);
            }
        }
    }
}
