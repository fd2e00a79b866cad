/*
 * Shows a read-only summary of a finished inspection form whose data arrives through intent
 * extras: header fields, score text, a photo gallery, the client signature and every inspection
 * unit with its element ratings. onCreate reads the extras into fields, then initView looks up
 * views and the toolbar, then initListener fills those views and builds the gallery, signature and
 * unit rows. That order matters because initListener uses both the views and the extras. The
 * rating scale comes from mData when the "draft" extra is "Drafts", otherwise from Preferences.
 * Leaving by right swipe, toolbar up or back deletes the stored draft for the current user and
 * mData's ids before finishing.
 */
package com.velsanix.pro.manager;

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
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.LoginActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.model.moe.InspectionElementData;
import com.velsanix.pro.model.moe.InspectionUnitData;
import com.velsanix.pro.model.moe.RequestMOEForm;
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
 * Display-only screen: every rating, checkbox and notes field it builds is locked, so it never
 * edits the units it was given.
 */
public class ManagerMOESummaryActivity extends BaseActivity implements View.OnClickListener {

    private static int REQUEST_CODE = 1;
    private static int REQUEST_CODE_SIGNATURE = 2;
    private static int M_EQUEST_CODE_SUPERVISOR = 101;
    private static int M_EQUEST_CODE_CLIENT = 102;
    /**
     * Intent extra keys read in onCreate; the starting screen must put its values under these same
     * names.
     */
    public static String TAG_REQUEST = "FormDetail";
    public static String TAG_MAX_RATING = "MaximumRating";
    public static String TAG_TOTAL_RATING = "TotalRating";
    public static String TAG_PERF_RATING = "PerformanceRating";
    public static String TAG_SCHOOL_NAME = "SchoolName";
    public static String TAG_CREW_NAME = "CrewName";
    public static String TAG_IMAGE = "ImageList";
    public static String TAG_UNITLIST = "UnitList";
    public static String TAG_CLIENT_SIGNATURE = "ClientSignature";

    private HorizontalScrollView hsGallery;
    private LinearLayout lnrgallery;
    private LinearLayout lnrUnits;
    private TextView btnSwipe;
    private TextView txtScoring, txtRating;
    private EditText edtNotes;

    private EditText edtSchool, edtCrew;
    private EditText edtDate, edtTime, edtInspectedBy;
    private LinearLayout lnrSignature;
    private TextView txtSignatureLayout;
    private ScrollView scrollviewCategory;
    public Toolbar toolbar;
    private String TAG_INSPECTION_UNIT = "Select Inspection Unit";
    private String TAG_INSPECTION_ELEMENT = "Select Inspection Element";


    private RequestMOEForm mFormData = null;


    /**
     * Units with their element lists, as passed in the TAG_UNITLIST extra; setInspectionUnit turns
     * each entry into one row plus a divider.
     */
    private ArrayList<InspectionUnitData> inspectionUnitList = new ArrayList<>();

    private int finalUnitSelection = -999, finalElementSelection = -999;
    private List<SchoolListData> mSchoolList = new ArrayList<>();
    private boolean userSelect = false;
    private LinearLayout lnrClientSignature;
    private ImageView imageClientSignature;
    ArrayList<ImageModel> imageList = new ArrayList<>();
    /**
     * The empty-string defaults only hold when the activity starts with no extras at all; when
     * extras exist each field takes the extra's value, which Bundle.getString returns as null if
     * the key is missing.
     */
    String clientSignature, maxRating = "", totalRating = "", perfRating = "", schoolName = "", crewName = "";
    private TextView txtClientSignatureTitle, txtClientSignatureSubTitle;
    private LinearLayout lnrIsRating;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_summary_page);

        // Default per-element maximum rating for non-draft forms, later used as a divisor in
        // setInspectionUnit; Integer.parseInt throws NumberFormatException if the stored
        // preference is not a plain integer.
        countCalu = Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext()));

        if (getIntent().getExtras() != null) {
            // The extras are cast without checks, so the caller must supply a RequestMOEForm, an
            // ArrayList of ImageModel and an ArrayList of InspectionUnitData under these keys.
            mFormData = (RequestMOEForm) getIntent().getExtras().get(TAG_REQUEST);
            imageList = (ArrayList<ImageModel>) getIntent().getExtras().get(TAG_IMAGE);
            clientSignature = getIntent().getExtras().getString(TAG_CLIENT_SIGNATURE);
            maxRating = getIntent().getExtras().getString(TAG_MAX_RATING);
            totalRating = getIntent().getExtras().getString(TAG_TOTAL_RATING);
            perfRating = getIntent().getExtras().getString(TAG_PERF_RATING);
            schoolName = getIntent().getExtras().getString(TAG_SCHOOL_NAME);
            crewName = getIntent().getExtras().getString(TAG_CREW_NAME);
            inspectionUnitList = (ArrayList<InspectionUnitData>) getIntent().getExtras().get(TAG_UNITLIST);
            // Compared with "Drafts" in setInspectionUnit to pick the rating scale source; it must
            // be non-null there, so the caller has to pass it.
            strType = getIntent().getExtras().getString("draft");
            // Supplies the ids used to delete the draft on every exit path, and the maximum rating
            // and rating type for drafts.
            mData = (FormData) getIntent().getExtras().getSerializable("mData");
        }

        // initView must run first, because initListener writes into views that initView looks up.
        initView();
        initListener();
    }

    private String strType;
    private int countCalu;

    private void imageLayout() {
        if (lnrgallery.getChildCount() == 0) {
            hsGallery.setVisibility(View.GONE);
        } else {
            hsGallery.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {


        edtInspectedBy.setText(mFormData.getUsername()
        );
        // The score text is built from strings the caller already computed, not recomputed from
        // inspectionUnitList.
        txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + totalRating + "\n" + getString(R.string.lbl_maximum_rating) + "  " + maxRating + "\n" + getString(R.string.lbl_overall_rating) + " " +
                perfRating + "%");
        edtSchool.setText(schoolName);
        edtDate.setText(mFormData.getInspected_date());
        edtTime.setText(mFormData.getInspected_at());
        edtNotes.setText(mFormData.getNotes());


        // Keeps the parent scroll view from stealing touches while the notes field is touched, so
        // the field can scroll its own text.
        edtNotes.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Only on up may the parent intercept again.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves normal handling of the event to the EditText itself.
            return false;
        });

        // Stops a tap from focusing the field and raising the keyboard, so the notes stay display
        // only.
        edtNotes.setFocusableInTouchMode(false);


        // The literal "Select Crew" value is shown as "N/A" instead of being printed as a crew
        // name.
        if (crewName.equalsIgnoreCase("Select Crew")) {
            edtCrew.setText("N/A");
        } else {
            edtCrew.setText(crewName);
        }

        setClientImage(clientSignature);

        loadImageformLocal(imageList);


        setInspectionUnit();

        // The tag holds the signature section's state, "0" collapsed and "1" expanded; the section
        // starts collapsed to match.
        txtSignatureLayout.setTag("0");
        lnrSignature.setVisibility(View.GONE);

        txtSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtSignatureLayout.getTag().equals("0")) {
                    lnrSignature.setVisibility(View.VISIBLE);
                    // This scroll uses the old layout because the section only becomes visible on
                    // the next layout pass; the delayed fullScroll below repeats it after the new
                    // height is measured.
                    scrollviewCategory.scrollTo(0, scrollviewCategory.getBottom());
                    txtSignatureLayout.setTag("1");

                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_collapse, 0, 0, 0);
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


        // Only a right swipe does anything; the other directions are left empty.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            public void onSwipeTop() {

            }

            public void onSwipeRight() {

                // The check is on mFormData, but the delete reads ids from mData, so mData must
                // also be non-null here.
                if (mFormData != null) {
                    // Removes the saved draft for this user and form so it is not offered again,
                    // then closes the summary.
                    DatabaseCommands.deleteQIFromTheDraft(String.valueOf(Preferences.getUserId(getApplicationContext())), mData.getUser_form_id(), mData.getFormId());
                    finish();
                }
            }

            public void onSwipeLeft() {

            }

            public void onSwipeBottom() {

            }

        });


    }


    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar up arrow follows the same exit path as a right swipe: delete the draft, then
        // finish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseCommands.deleteQIFromTheDraft(String.valueOf(Preferences.getUserId(getApplicationContext())), mData.getUser_form_id(), mData.getFormId());
                finish();
            }
        });

        hsGallery = findViewById(R.id.hsGallery);
        lnrgallery = findViewById(R.id.lnrgallery);
        txtRating = findViewById(R.id.txtRating);
        lnrClientSignature = findViewById(R.id.lnrClientSignature);
        imageClientSignature = findViewById(R.id.imageClientSignature);

        lnrUnits = findViewById(R.id.lnrUnits);
        edtNotes = findViewById(R.id.edtNotes);

        edtSchool = findViewById(R.id.edtSchool);
        edtCrew = findViewById(R.id.edtCrew);

        edtDate = findViewById(R.id.edtDate);
        edtTime = findViewById(R.id.edtTime);
        edtInspectedBy = findViewById(R.id.edtInspectedBy);
        lnrSignature = findViewById(R.id.lnrSignature);
        txtSignatureLayout = findViewById(R.id.txtSignatureLayout);
        scrollviewCategory = findViewById(R.id.scrollviewCategory);

        txtScoring = findViewById(R.id.txtScoring);

        btnSwipe = findViewById(R.id.btnSwipe);
        txtClientSignatureTitle = findViewById(R.id.txtClientSignatureTitle);
        txtClientSignatureSubTitle = findViewById(R.id.txtClientSignatureSubTitle);


        // The swipe label is a TextView, so the text is set here while the gesture itself is
        // handled in initListener.
        btnSwipe.setText(getString(R.string.lbl_swipe_to_process_form));

    }


    /**
     * Computes the overall score assuming a maximum of 10 per rated element: index counts rated
     * elements and myScrore sums their ratings. For ratings 7, 8 and 0 on three rated elements,
     * index is 3, myScrore is 15, mRating is 30 and the result is 50%.
     */
    private void mRatingScore() {

        int index = 0;
        float myScrore = 0, mRating = 0, parsentageRating;


        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                    index = index + 1;
                    if (inspectionUnitList.get(i).getElementList().get(j).getRating() != 0) {
                        myScrore = myScrore + inspectionUnitList.get(i).getElementList().get(j).getRating();
                    }
                }
            }
        }


        mRating = (float) (index * 10);
        parsentageRating = (myScrore * 100) / mRating;
        // With no rated elements the division is 0 by 0 in float, which gives NaN instead of
        // throwing, so it is replaced by 0.
        if (Double.isNaN(parsentageRating))
            parsentageRating = 0;

        txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + myScrore + "\n" + getString(R.string.lbl_maximum_rating) + "  " + Math.round(mRating) + "\n" + getString(R.string.lbl_overall_rating) + " " +
                MyUtils.roundTwoDecimalsString(parsentageRating) + "%");

    }


    /**
     * Builds one row per unit, each followed by a divider, and fills each row's element list with
     * locked rating controls.
     */
    private void setInspectionUnit() {

        // Clearing first means a repeat call rebuilds the rows instead of adding a second copy.
        lnrUnits.removeAllViews();
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.row_daily_task_complete_temp, null);


            LinearLayout lnrSuperTask = view.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);

            RelativeLayout relTemplateTask = view.findViewById(R.id.relTemplateTask);

            LinearLayout lnrElement = view.findViewById(R.id.lnrElement);
            TextView txtUnitRating = view.findViewById(R.id.txtUnitRating);
            LinearLayout lnrNote = view.findViewById(R.id.lnrNote);
            EditText edtNotes = view.findViewById(R.id.edtNotes);
            ImageView iconNotes = view.findViewById(R.id.iconNotes);
            iconNotes.setVisibility(View.GONE);


            edtNotes.setHint("");
            // Same scroll hand-off as the main notes field, but only while this row's notes field
            // has focus.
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
            // A null key listener makes the field ignore typing, so unit notes show as text only.
            edtNotes.setKeyListener(null);

            lnrNote.setVisibility(View.VISIBLE);


            TextView txtTitle = view.findViewById(R.id.txtTitle);
            TextView txtNumber = view.findViewById(R.id.txtNumber);
            CheckBox checkBoxUnitRating = view.findViewById(R.id.checkBoxUnitRating);
            ImageView imgView = view.findViewById(R.id.imgView);

            checkBoxUnitRating.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);


            txtTitle.setText(inspectionUnitList.get(i).getUnitName());
            txtNumber.setText("" + (i + 1));
            lnrUnits.addView(view);

            LinearLayout linear = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.section_divider_no_dp, null);

            // Dividers go only between units; the last unit's divider is still added but hidden.
            if ((i + 1) < inspectionUnitList.size()) {
                linear.setBackgroundColor(0x66728C93);
            } else {
                linear.setVisibility(View.GONE);
            }
            lnrUnits.addView(linear);

            relTemplateTask.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));
            lnrElement.setVisibility(View.VISIBLE);
            txtUnitRating.setVisibility(View.VISIBLE);

            // Empty or null notes show the "no notes" label instead of a blank box.
            if (inspectionUnitList.get(i).getmNotes() != null && inspectionUnitList.get(i).getmNotes().length() > 0) {
                edtNotes.setText(inspectionUnitList.get(i).getmNotes());
            } else {
                edtNotes.setText(getString(R.string.lbl_no_notes));
            }


            int index = 0;
            float myScrore = 0, unitRating = 0;


            // Only enabled rated elements count here, so a disabled element lowers neither the sum
            // nor the divisor.
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (inspectionUnitList.get(i).getElementList().get(j).isElementRating() && !inspectionUnitList.get(i).getElementList().get(j).isDisable()) {
                    index = index + 1;

                    myScrore = myScrore + inspectionUnitList.get(i).getElementList().get(j).getRating();

                }
            }
            // Percentage of the unit's possible score: two counted elements rated 4 and 3 on a
            // maximum of 5 give 7 * 100 / (2 * 5) = 70%. With no counted elements both sides are
            // 0, the float division yields NaN, and the next line shows it as 0.
            unitRating = (myScrore * 100) / (index * (strType.equalsIgnoreCase("Drafts") ? mData.getMax_rating() : countCalu));
            txtUnitRating.setText(getString(R.string.lbl_unitrating) + " :" + MyUtils.roundTwoDecimalsString((Double.isNaN(unitRating) ? 0 : unitRating)) + "%");

            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {

                View childView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item, null);

                TextView expandedListItem = childView.findViewById(R.id.expandedListItem);
                expandedListItem.setText(inspectionUnitList.get(i).getElementList().get(j).getElementName());

                GoogleIORatingBar googleRatingBar = childView.findViewById(R.id.googleRatingBar);

                RatingBar ratingbarRow = childView.findViewById(R.id.ratingbarRow);

                // Drafts take their scale and widget type from mData; other forms take them from
                // the saved QI rating preferences.
                if (strType.equalsIgnoreCase("Drafts")) {

                    // "Star" selects the standard RatingBar, with star count and max set equal so
                    // each star is one point; any other type uses GoogleIORatingBar.
                    if (mData.getRating_type().equalsIgnoreCase("Star")) {
                        ratingbarRow.setVisibility(View.VISIBLE);
                        googleRatingBar.setVisibility(View.GONE);
                        ratingbarRow.setNumStars(mData.getMax_rating());
                        ratingbarRow.setMax(mData.getMax_rating());
                    } else {
                        ratingbarRow.setVisibility(View.GONE);
                        googleRatingBar.setVisibility(View.VISIBLE);
                        googleRatingBar.setNumbers(mData.getMax_rating());
                    }

                } else {


                    if (Preferences.getQIRating(getApplicationContext()).equalsIgnoreCase("Star")) {
                        ratingbarRow.setVisibility(View.VISIBLE);
                        googleRatingBar.setVisibility(View.GONE);
                        ratingbarRow.setMax(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                        ratingbarRow.setNumStars(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                    } else {
                        ratingbarRow.setVisibility(View.GONE);
                        googleRatingBar.setVisibility(View.VISIBLE);
                        googleRatingBar.setNumbers(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                    }

                }


                TextView txtRating = childView.findViewById(R.id.txtRating);
                CheckBox checkBox = childView.findViewById(R.id.checkBox);

                // The checkbox is display only: checked means the element was marked disabled.
                checkBox.setEnabled(false);
                if (inspectionUnitList.get(i).getElementList().get(j).isDisable()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                // Only enabled rated elements show their value; for the rest the rating widgets
                // keep their default state.
                if (!inspectionUnitList.get(i).getElementList().get(j).isDisable() && inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {

                    txtRating.setTextColor(Color.parseColor("#ff0000"));

                    txtRating.setText(String.valueOf(inspectionUnitList.get(i).getElementList().get(j).getRating()));
                    ratingbarRow.setRating(inspectionUnitList.get(i).getElementList().get(j).getRating());
                    googleRatingBar.setRating(inspectionUnitList.get(i).getElementList().get(j).getRating());
                } else
                    txtRating.setTypeface(null, Typeface.NORMAL);

                googleRatingBar.setRatingAlpha(70);

                // Copies the loop indexes into locals that the listener below can capture.
                int unitIndexFinal = i;
                int elementIndexFinal = j;
                googleRatingBar.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {
                    @Override
                    public void onRatingChanged(int rating) {
                        // Re-syncs the star bar with the stored model rating, so a change on the
                        // other widget cannot leave the two showing different values.
                        ratingbarRow.setRating(inspectionUnitList.get(unitIndexFinal).getElementList().get(elementIndexFinal).getRating());
                    }
                });
                // Summary is read-only: every rating control is locked
                checkBox.setEnabled(false);
                ratingbarRow.setEnabled(false);
                googleRatingBar.setDisable(true);
                ratingbarRow.setFocusable(false);

                // Consuming every touch stops the RatingBar from reacting even if the enabled and
                // focus settings above were bypassed.
                ratingbarRow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                // Element views go into this unit's own container, not into lnrUnits.
                lnrElement.addView(childView);
            }
        }
    }


    /**
     * Asks for confirmation before logging out; the dialog cannot be cancelled, so only Yes or No
     * closes it.
     */
    private void logout() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(VelsaNixApp.getAppContext());
        View dialogView = inflater.inflate(R.layout.dialog_logout, null);
        dialogBuilder.setView(dialogView);

        Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myDialog is assigned below before show(), so by the time a button is clicked it
                // holds this dialog.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                logoutWebService();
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
        dialogBuilder.setCancelable(false);
        myDialog = dialogBuilder.create();
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.show();

    }

    private AlertDialog myDialog;

    /**
     * Calls the logout endpoint with the current user id as a request header, and shows a progress
     * dialog until a response or failure arrives.
     */
    private void logoutWebService() {
        showProgressDialog();
        ArrayList<HeaderData> headerList = new ArrayList<>();

        HeaderData headerData = new HeaderData();

        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        headerList.add(headerData);

        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.taskapp.example/v3/pro/", true, headerList);
        Call<LoginResponse> logout = velsaNixAppService.getLogoutWebService();
        logout.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();

                // On success, clears notifications and the kept login preferences, resets the user
                // id to 0, and opens the login screen in a fresh task so back cannot return here.
                if (response.isSuccessful()) {
                    Logger.e("@@@Suceess");
                    NotificationManager notificationManager = (NotificationManager) VelsaNixApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "is_remember", "first_name", "last_name");
                    Preferences.setUserId(VelsaNixApp.getAppContext(), 0);
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // Any other error body is read as a LoginResponse JSON to show its
                        // message; a parse or read failure shows a generic message.
                        String errorBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(errorBody)) {
                            Gson gson = new Gson();
                            LoginResponse loginResponse = gson.fromJson(errorBody, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(VelsaNixApp.getAppContext(), "Unable to log out. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Transport failures, such as no network, always show the not-connected message.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();

            }
        });
    }

    /**
     * Adds one thumbnail per image; each Glide load is asynchronous and delivers a 100x100 bitmap
     * later, so views are added before their images appear.
     */
    private void loadImageformLocal(final List<ImageModel> mList) {

        lnrgallery.removeAllViews();
        LayoutInflater inflator = LayoutInflater.from(this);
        for (int i = 0; i < mList.size(); i++) {
            hsGallery.setVisibility(View.VISIBLE);
            final View itemView = inflator.inflate(R.layout.gallery_item, lnrgallery, false);

            final ImageView galleryItem = itemView.findViewById(R.id.galleryItem);
            ImageView imageClose = itemView.findViewById(R.id.imageClose);
            // The close button is hidden, so its remove handler below cannot be reached by the
            // user.
            imageClose.setVisibility(View.GONE);
            Logger.e("@@@ IMAGE : " + mList.get(i).getImage());
            Glide.with(getApplicationContext()).load(mList.get(i).getImage()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {

                    galleryItem.setImageBitmap(bitmap);
                }
            });

            // The tag keeps the image path on the view for code that later reads it back from the
            // thumbnail.
            galleryItem.setTag(mList.get(i).getImage());


            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    lnrgallery.removeView(itemView);
                    lnrgallery.invalidate();


                }
            });

            final String image = mList.get(i).getImage();
            galleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The static flag is set before launching, so further taps while it is true do
                    // not open a second full-screen viewer.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent homeIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        homeIntent.putExtra(ImageFullScreenActivity.TAG_URL, image);
                        // Shared-element transitions exist only from API 21; older devices get a
                        // plain start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ManagerMOESummaryActivity.this, itemView, "profile");
                            ContextCompat.startActivity(ManagerMOESummaryActivity.this, homeIntent, options.toBundle());
                        } else {
                            startActivity(homeIntent);
                        }
                    }

                }
            });

            lnrgallery.addView(itemView);
        }
    }


    private void setClientImage(String path) {
        lnrClientSignature.setVisibility(View.VISIBLE);
        imageClientSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                imageClientSignature.setImageBitmap(bitmap);


            }
        });
    }


    private FormData mData;

    /**
     * Marks units 0 through index inclusive, and all their elements, as locked; a negative index
     * such as -999 locks nothing, while an index at or past the list size throws.
     */
    private void setLock(int index) {
        for (int i = 0; i <= index; i++) {
            inspectionUnitList.get(i).setChildRating(true);
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                inspectionUnitList.get(i).getElementList().get(j).setLock(true);
            }
        }

    }

    /**
     * Returns the index of the unit just before the first unit that has an enabled but unrated
     * element. If unit 1 is the first such unit, the result is 0; if it is unit 0, the result is
     * -1. When no unit has one, the result is the last index, and for an empty list it is -999.
     */
    private int getClickableValue() {

        int value = -999;
        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
                if (!inspectionUnitList.get(i).getElementList().get(j).isDisable() && !inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                    value = i - 1;
                    return value;
                }
            }
            value = i;
        }

        return value;
    }


    @Override
    public void onClick(View v) {
    }


    /**
     * Back deletes the draft first, so the default back handling still runs afterwards and closes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        DatabaseCommands.deleteQIFromTheDraft(String.valueOf(Preferences.getUserId(getApplicationContext())), mData.getUser_form_id(), mData.getFormId());
        super.onBackPressed();
    }


}
