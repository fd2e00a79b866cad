/*
 * Shows a read-only summary of one quality inspection for a manager. onCreate takes the inspection
 * passed in the intent as mPrevData, starts a network fetch of the full detail, then binds the
 * views. initView uses mPrevData's status to decide whether the supervisor signature block shows.
 * When the response arrives, initListener fills the header fields, signatures, photo gallery and
 * per-unit rows from mFormData, and wires the collapsible signature section and the swipe-back
 * gesture. Ratings appear either as stars or as a GoogleIORatingBar, chosen by the form's rating
 * type, and every input is disabled so nothing can be edited.
 */
package com.velsanix.pro.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerDetailResponseQI;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerImageData;
import com.velsanix.pro.model.manager.ManagerQIData;
import com.velsanix.pro.moe.MOESignatureActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.techseria.ratingbar.GoogleIORatingBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that one onClick method can route the supervisor and client
 * signature views to the signature screen.
 */
public class ManagerQISummaryActivity extends BaseActivity implements View.OnClickListener {

    private String TAG_INSPECTION_UNIT = "Select Inspection Unit";
    private String TAG_INSPECTION_ELEMENT = "Select Inspection Element";
    /**
     * Intent extra key under which the caller passes the ManagerQIData for the inspection;
     * onCreate reads it to get the inspection id and status.
     */
    public static String TAG_REQUEST = "FormDetail";
    public static String TAG_PERF_RATING = "PerformanceRating";
    public static String TAG_MAX_RATING = "MaximumRating";
    public static String TAG_TOTAL_RATING = "TotalRating";
    public static String TAG_SCHOOL_NAME = "SchoolName";
    public static String TAG_UNITLIST = "UnitList";
    public static String TAG_IMAGE ="ImageList";
    public static String TAG_CLIENT_SIGNATURE ="ClientSignature";
    public static String TAG_SV_SIGNATURE ="SupervisorSignature";


    private EditText edtInspectedBy;
    private EditText edtSchool;
    private EditText edtDate;
    private EditText edtTime;
    private EditText edtNotes;
    private ImageView imageClientSignature;
    private ImageView imageSVSignature;
    private TextView txtRating;
    private ScrollView scrollviewCategory;
    private TextView txtSignatureLayout;
    private LinearLayout lnrSignature;
    private HorizontalScrollView hsGallery;
    private LinearLayout lnrgallery;
    private LinearLayout lnrClientSignature;
    private LinearLayout lnrSVSignature;
    private LinearLayout lnrUnits;
    private TextView txtScoring;
    private TextView btnSwipe;
    private EditText edtCrew;
    private AlertDialog myDialog;
    /**
     * Stays null until a successful response carries a non-null result; initListener reads it
     * without further null checks.
     */
    private ManagerQIData mFormData = null;
    /**
     * Set from the intent in onCreate; getFromServer needs it for the inspection id, and initView
     * needs it for the status.
     */
    private ManagerQIData mPrevData = null;

    private TextView txtSVSignatureTitle;
    private View viewSVSignatureView;
    private LinearLayout lnrSVSignatureMain;
    private LinearLayout lnrSignatureMain;

    private static int REQUEST_CODE_SIGNATURE = 2;
    private static int REQUEST_CODE = 1;
    /**
     * Separate request codes tell the supervisor and client signature results apart when they come
     * back from the signature screen.
     */
    private static int M_EQUEST_CODE_SUPERVISOR = 101;
    private static int M_EQUEST_CODE_CLIENT = 102;

    /**
     * Sends org_id and qi_id as a key/value list handed to ServiceGenerator along with the
     * service; getManagerQIDetail takes no arguments, so these pairs are all that identify the
     * inspection. Requires mPrevData to be set; onCreate calls this only after reading it from the
     * extras.
     */
    private void getFromServer() {
        // The progress dialog opened here is dismissed in both onResponse and onFailure, so every
        // outcome closes it.
        showProgressDialog();
        final List<HeaderData> mRequestJSON = new ArrayList<>();

        HeaderData mOrgId =new HeaderData();
        mOrgId.setKeyName("org_id");
        mOrgId.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mRequestJSON.add(mOrgId);

        HeaderData mQIID =new HeaderData();
        mQIID.setKeyName("qi_id");
        mQIID.setValueName(String.valueOf(mPrevData.getQiId()));
        mRequestJSON.add(mQIID);

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        VelsaNixAppService velsaNixAppWebService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.example/api/v1/",true,mRequestJSON);
        Call<ManagerDetailResponseQI> call = velsaNixAppWebService.getManagerQIDetail();
        call.enqueue(new Callback<ManagerDetailResponseQI>() {
            @Override
            public void onResponse(Call<ManagerDetailResponseQI> call, Response<ManagerDetailResponseQI> response) {
                dismissProgressDialog();
                // Only a successful response with a non-null result replaces mFormData and fills
                // the screen; otherwise the views keep their layout defaults.
                if (response.isSuccessful()) {
                    ManagerDetailResponseQI managerDetailResponse = response.body();
                    mFormData = managerDetailResponse.getResult();
                    if(mFormData!=null)
                        initListener();
                } else {
                    // Status codes listed in Constant.mErrorCode get the generic internet-down
                    // toast. Any other error body is parsed as a LoginResponse JSON and its
                    // message is shown; a missing body or a parse failure ends in the catch block
                    // and shows nothing.
                    if (Constant.mErrorCode.contains(response.code()))
                        showInternetDownToast();
                    else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse loginResponse = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerDetailResponseQI> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, always show the
                // not-connected message, whatever the cause.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Hides the horizontal gallery whenever it has no thumbnails, so an empty strip takes no
     * space.
     */
    private void imageLayout() {
        if (lnrgallery.getChildCount() == 0) {
            hsGallery.setVisibility(View.GONE);
        } else {
            hsGallery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every summary view from mFormData. It must run after initView has bound the fields and
     * only with a non-null mFormData, which the response callback checks before calling.
     */
    private void initListener() {

        // Null or empty server values show as "N/A" instead of a blank field; the same rule is
        // applied to school, date, time and notes below.
        edtInspectedBy.setText(mFormData.getInspectedByUserName()!=null && !TextUtils.isEmpty(mFormData.getInspectedByUserName())? mFormData.getInspectedByUserName():"N/A");
        edtSchool.setText(mFormData.getLocationName()!=null && !TextUtils.isEmpty(mFormData.getLocationName())? mFormData.getLocationName():"N/A");
        // The score is shown as a percentage after the label; for example, a score of 85 gives the
        // label, two spaces, then "85%".
        txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + mFormData.getScore() + "%");
        edtDate.setText(mFormData.getInspectionDate()!=null && !TextUtils.isEmpty(mFormData.getInspectionDate())? mFormData.getInspectionDate():"N/A");
        edtTime.setText(mFormData.getInspectionTime()!=null && !TextUtils.isEmpty(mFormData.getInspectionTime())? mFormData.getInspectionTime():"N/A");
        edtNotes.setText(mFormData.getNotes()!=null && !TextUtils.isEmpty(mFormData.getNotes())? mFormData.getNotes():"N/A");

        // Keep the parent from intercepting scroll while Notes is touched
        edtNotes.setOnTouchListener((v, event) -> {
            // Asks the enclosing ScrollView to stop intercepting, so a drag inside the notes field
            // scrolls the notes rather than the page. The check below then hands interception back
            // to the parent.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event to the EditText itself, so its own scrolling still
            // happens.
            return false;
        });
        // Touching the field no longer gives it focus, so the notes can be scrolled but not
        // edited.
        edtNotes.setFocusableInTouchMode(false);


        edtCrew.setText(mFormData.getCrewName());
        // An empty crew name is replaced by "N/A". A null crew name falls to the else branch and
        // leaves the field empty.
        if(mFormData.getCrewName()!=null && mFormData.getCrewName().equalsIgnoreCase(""))
            edtCrew.setText("N/A");
        else
            edtCrew.setText(mFormData.getCrewName());
        // The client signature block shows only when the file name is non-empty and is not the
        // literal text "null". The image address is the report directory followed directly by the
        // file name.
        if (mFormData.getClientSignature() != null && !TextUtils.isEmpty(mFormData.getClientSignature()) && !mFormData.getClientSignature().equalsIgnoreCase("null")) {
            lnrSignatureMain.setVisibility(View.VISIBLE);
            setClientImage(mFormData.getReportDir() + mFormData.getClientSignature());
        } else lnrSignatureMain.setVisibility(View.GONE);

        // The supervisor signature is loaded only when its file name is set, as for the client;
        // whether its block is visible was already decided in initView from the inspection status.
        if (mFormData.getSvSignature() != null && !TextUtils.isEmpty(mFormData.getSvSignature()) && !mFormData.getSvSignature().equalsIgnoreCase("null"))
            setSVImage(mFormData.getReportDir() + mFormData.getSvSignature());
        // The gallery is built only when there is at least one image; otherwise hsGallery keeps
        // whatever visibility the layout gives it.
        if (mFormData.getImages() != null && mFormData.getImages().size() > 0)
            loadImageformLocal(mFormData.getImages());
        setInspectionUnit();
        // The tag records the section state as text: "1" means expanded and "0" means collapsed.
        // The section starts expanded to match the visibility set on the next line.
        txtSignatureLayout.setTag("1");
        lnrSignature.setVisibility(View.VISIBLE);
        txtSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtSignatureLayout.getTag().equals("0")) {
                    lnrSignature.setVisibility(View.VISIBLE);
                    // Expanding scrolls toward the bottom at once. The fullScroll posted 100 ms
                    // later runs after the newly shown signatures have been laid out, so the page
                    // really reaches the end.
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
                    // Collapsing swaps in the expand icon and hides the signatures; the tag flips
                    // to "0" so the next tap expands again.
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_expand, 0, 0, 0);
                    lnrSignature.setVisibility(View.GONE);
                    txtSignatureLayout.setTag("0");
                }
            }
        });

        // A right swipe on btnSwipe closes the screen; the other directions are accepted and
        // ignored.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            public void onSwipeRight() {
                finish();
            }

            public void onSwipeLeft() {
            }

            public void onSwipeTop() {
            }

            public void onSwipeBottom() {
            }


        });
    }

    /**
     * Binds every view field. It must run before initListener touches them, and after mPrevData is
     * set, because the visibility of the supervisor block depends on it.
     */
    private void initView() {
        hsGallery = (HorizontalScrollView) findViewById(R.id.hsGallery);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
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
        edtInspectedBy = (EditText) findViewById(R.id.edtInspectedBy);
        lnrSignature = (LinearLayout) findViewById(R.id.lnrSignature);
        txtSignatureLayout = (TextView) findViewById(R.id.txtSignatureLayout);
        scrollviewCategory = (ScrollView) findViewById(R.id.scrollviewCategory);
        txtScoring = (TextView) findViewById(R.id.txtScoring);
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        // The swipe control is labelled "go back" but starts hidden.
        btnSwipe.setText(getString(R.string.action_go_back));
        btnSwipe.setVisibility(View.GONE);

        txtSVSignatureTitle = (TextView) findViewById(R.id.txtSVSignatureTitle);
        viewSVSignatureView = (View) findViewById(R.id.viewSVSignatureView);
        lnrSVSignatureMain = (LinearLayout) findViewById(R.id.lnrSVSignatureMain);
        lnrSignatureMain = (LinearLayout) findViewById(R.id.lnrSignatureMain);

        if (mPrevData != null) {
            // A status of CLIENT, compared without regard to case, hides the supervisor signature
            // title, divider and block; any other status shows them. With no mPrevData, the layout
            // defaults remain.
            if (mPrevData.getQiStatus().toLowerCase().equalsIgnoreCase("CLIENT".toLowerCase().toString())) {
                txtSVSignatureTitle.setVisibility(View.GONE);
                viewSVSignatureView.setVisibility(View.GONE);
                lnrSVSignatureMain.setVisibility(View.GONE);
            } else {
                txtSVSignatureTitle.setVisibility(View.VISIBLE);
                viewSVSignatureView.setVisibility(View.VISIBLE);
                lnrSVSignatureMain.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the gallery from scratch, so calling it again does not duplicate thumbnails. The
     * close icon is hidden because this screen only displays images.
     */
    private void loadImageformLocal(List<ManagerImageData> managerImageData) {
        lnrgallery.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(ManagerQISummaryActivity.this);
        for (int i = 0; i < managerImageData.size(); i++) {
            hsGallery.setVisibility(View.VISIBLE);
            final View view = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView galleryImage = (ImageView) view.findViewById(R.id.galleryItem);
            ImageView imageClose = (ImageView) view.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.GONE);
            Logger.e("@@@ IMAGE : " + managerImageData.get(i).getImageName());
            // The full address is the image URL with the image name appended. Glide decodes it as
            // a 100×100 bitmap and sets it on the thumbnail whenever it arrives, after the item
            // has already been added.
            Glide.with(getApplicationContext()).load(managerImageData.get(i).getImageURL() + managerImageData.get(i).getImageName()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    galleryImage.setImageBitmap(resource);
                }
            });
            galleryImage.setTag(managerImageData.get(i).getImageURL() + managerImageData.get(i).getImageName());
            // The address is copied into a final local so that the click listener created in this
            // iteration opens this item's image, not the last one in the loop.
            final String imageUrl = managerImageData.get(i).getImageURL() + managerImageData.get(i).getImageName();
            galleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static isOpen flag is set before the full-screen activity starts, so a
                    // quick second tap on any thumbnail does not open it twice.
                    if (!ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        final Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, imageUrl);
                        // On Lollipop and later, the thumbnail view is shared with the full-screen
                        // activity under the transition name "profile" for an animated open; older
                        // versions start it plainly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options =
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(ManagerQISummaryActivity.this,
                                            view,
                                            "profile");
                            ContextCompat.startActivity(ManagerQISummaryActivity.this, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });

            lnrgallery.addView(view);
        }
    }

    /**
     * Hides the client signature placeholder and shows the image view, then loads the signature as
     * a 100×100 bitmap into it asynchronously.
     */
    private void setClientImage(String mUrl) {
        lnrClientSignature.setVisibility(View.GONE);
        imageClientSignature.setVisibility(View.VISIBLE);

        Glide.with(getApplicationContext()).load(mUrl).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                imageClientSignature.setImageBitmap(resource);
            }
        });
    }

    /**
     * Rebuilds the unit list from mFormData. Each unit gets a row with its editing controls
     * hidden, a number starting at 1, its notes, its rating, and one line per element, followed by
     * a divider.
     */
    private void setInspectionUnit() {

        lnrUnits.removeAllViews();
        for (int i = 0; i < mFormData.getInspectionUnits().size(); i++) {
            final LayoutInflater layoutInflater = LayoutInflater.from(ManagerQISummaryActivity.this);
            final View rowDailyTaskView = layoutInflater.inflate(R.layout.row_daily_task_complete_temp, null);
            final LinearLayout lnrSuperTask = (LinearLayout) rowDailyTaskView.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);
            final RelativeLayout relTemplateTask = (RelativeLayout) rowDailyTaskView.findViewById(R.id.relTemplateTask);
            LinearLayout lnrElement = (LinearLayout) rowDailyTaskView.findViewById(R.id.lnrElement);
            final TextView txtUnitRating = (TextView) rowDailyTaskView.findViewById(R.id.txtUnitRating);
            final LinearLayout lnrNote = (LinearLayout) rowDailyTaskView.findViewById(R.id.lnrNote);
            final EditText edtNotes = (EditText) rowDailyTaskView.findViewById(R.id.edtNotes);
            ImageView iconNotes = (ImageView) rowDailyTaskView.findViewById(R.id.iconNotes);
            iconNotes.setVisibility(View.GONE);
            edtNotes.setHint("");

            edtNotes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only while the unit notes field has focus does the parent stop intercepting,
                    // so the page scrolls normally until the field is focused.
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

            // Removing the key listener makes the unit notes read-only while keeping the field
            // able to show and scroll long text.
            edtNotes.setKeyListener(null);

            lnrNote.setVisibility(View.VISIBLE);
            TextView txtTitle = (TextView) rowDailyTaskView.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) rowDailyTaskView.findViewById(R.id.txtNumber);
            final CheckBox checkBoxUnitRating = (CheckBox) rowDailyTaskView.findViewById(R.id.checkBoxUnitRating);
            checkBoxUnitRating.setVisibility(View.GONE);
            ImageView imgView = (ImageView) rowDailyTaskView.findViewById(R.id.imgView);
            imgView.setVisibility(View.GONE);
            txtTitle.setText(mFormData.getInspectionUnits().get(i).getUnitName());
            // Units are numbered from 1: index 0 shows "1".
            int key = i + 1;
            txtNumber.setText("" + key);
            lnrUnits.addView(rowDailyTaskView);

            LinearLayout layoutDailyTaskSectionDivider = (LinearLayout) layoutInflater.inflate(R.layout.section_divider_no_dp, null);
            // A divider is added after every row, but only the ones between rows are coloured.
            // With 3 units, the dividers after rows 1 and 2 show, and the one after row 3 is added
            // but GONE.
            if (key < mFormData.getInspectionUnits().size())
                layoutDailyTaskSectionDivider.setBackgroundColor(0x6649789b);
            else
                layoutDailyTaskSectionDivider.setVisibility(View.GONE);
            lnrUnits.addView(layoutDailyTaskSectionDivider);
            relTemplateTask.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));
            lnrElement.setVisibility(View.VISIBLE);
            txtUnitRating.setVisibility(View.VISIBLE);

            String unitNotes = mFormData.getInspectionUnits().get(i).getInspectionUnitNotes();
            edtNotes.setText((unitNotes!=null && !TextUtils.isEmpty(unitNotes.toString()))? unitNotes.toString():"N/A");

            // For example, a unit rating of 75 shows the unit-rating label followed by " :75%".
            txtUnitRating.setText(getString(R.string.lbl_unitrating) + " :" + mFormData.getInspectionUnits().get(i).getUnitRating() + "%");

            // Each element of the unit is inflated into that unit's lnrElement, so elements stay
            // grouped under their unit row.
            for (int j = 0; j < mFormData.getInspectionUnits().get(i).getElementList().size(); j++) {
                LayoutInflater inflater = LayoutInflater.from(ManagerQISummaryActivity.this.getApplicationContext());
                final View view = inflater.inflate(R.layout.list_item, null);
                TextView txtItem = (TextView) view.findViewById(R.id.expandedListItem);
                txtItem.setText(mFormData.getInspectionUnits().get(i).getElementList().get(j).getElementName());
                RatingBar ratingBarRow = view.findViewById(R.id.ratingbarRow);
                GoogleIORatingBar ratingbarGoogle = view.findViewById(R.id.googleRatingBar);
                TextView txtRating = (TextView) view.findViewById(R.id.txtRating);

                // A rating type of "Star", compared without regard to case, uses the standard
                // RatingBar; any other type uses the GoogleIORatingBar. In both cases
                // qi_rating_count must be a numeric string, or parseInt throws. With a count of
                // "5", the RatingBar gets 5 stars and a maximum of 5.
                if(mFormData.getQi_rating_type().equalsIgnoreCase("Star")) {
                    ratingBarRow.setVisibility(View.VISIBLE);
                    ratingbarGoogle.setVisibility(View.GONE);
                    ratingBarRow.setNumStars(Integer.parseInt(mFormData.getQi_rating_count()));
                    ratingBarRow.setMax(Integer.parseInt(mFormData.getQi_rating_count()));
                }
                else {
                    ratingBarRow.setVisibility(View.GONE);
                    ratingbarGoogle.setVisibility(View.VISIBLE);
                    ratingbarGoogle.setNumbers(Integer.parseInt(mFormData.getQi_rating_count()));
                }

                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                checkBox.setEnabled(false);
                checkBox.setChecked(false);
                txtRating.setTextColor(Color.parseColor("#ff0000"));
                // The element's rating is also shown as text next to the bar, in a fixed colour.
                txtRating.setText(String.valueOf(mFormData.getInspectionUnits().get(i).getElementList().get(j).getElementRating()));
                // Both bars receive the rating even though only one of them is visible, so the
                // visible one is always correct whichever type was chosen.
                ratingBarRow.setRating((float) mFormData.getInspectionUnits().get(i).getElementList().get(j).getElementRating());
                ratingbarGoogle.setRating(mFormData.getInspectionUnits().get(i).getElementList().get(j).getElementRating());
                ratingbarGoogle.setRatingAlpha(70);
                ratingbarGoogle.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {
                    @Override
                    public void onRatingChanged(int rating) {
                    }
                });

                // Both bars are disabled here, after their values are set, so the display cannot
                // change them.
                checkBox.setEnabled(false);
                ratingBarRow.setEnabled(false);
                ratingbarGoogle.setDisable(true);
                ratingBarRow.setFocusable(false);

                // This listener consumes every touch, so the stars cannot be dragged even where
                // the disabled state alone would let a touch through.
                ratingBarRow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                lnrElement.addView(view);
            }
        }
    }

    /**
     * Same as setClientImage, but for the supervisor signature: it hides the placeholder and loads
     * a 100×100 bitmap into the image view.
     */
    private void setSVImage(String mUrl) {
        lnrSVSignature.setVisibility(View.GONE);
        imageSVSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load(mUrl).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                imageSVSignature.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Either the placeholder or the image of a signature opens the signature screen, with the
        // role as an extra and a request code for that role.
        if (v == lnrSVSignature || v == imageSVSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_SUPERVISOR);
            startActivityForResult(intent, M_EQUEST_CODE_SUPERVISOR);
        } else if (v == lnrClientSignature || v == imageClientSignature) {
            Intent intent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            intent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_CLIENT);
            startActivityForResult(intent, M_EQUEST_CODE_CLIENT);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moe_summary_page);
        actionBar();
        // The fetch starts only when the intent carries extras, because it needs mPrevData for the
        // inspection id.
        if (getIntent().getExtras() != null) {
            mPrevData = (ManagerQIData) getIntent().getExtras().get(TAG_REQUEST);
            getFromServer();
        }
        // initView runs after the fetch is queued. Retrofit delivers the response later on the
        // main thread, once onCreate has returned, so the views are bound before initListener uses
        // them.
        initView();
    }
}
