/*
 * Shows a read-only summary of a finished MOE inspection form, built from intent extras that the
 * launching screen sets: header values, inspection units with their rated elements, photo paths,
 * signature file paths and precomputed score strings. onCreate reads those extras into fields.
 * initView then binds the views and toolbar, and initListener fills the header, loads the
 * signatures and photo strip, and inflates one card per unit with its percentage and locked rating
 * widgets. Leaving by the toolbar arrow, the back key or a right swipe on the swipe button first
 * deletes the form's draft row through DatabaseCommands and then finishes. Logout,
 * signature-capture launching, overall scoring and locking helpers sit beside this flow and work
 * on the same unit list.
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
 * Implements View.OnClickListener so that taps on a signature placeholder or signature image reach
 * onClick, which opens MOESignatureActivity for the matching slot.
 */
public class MOESummaryActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnSwipe;
    private TextView txtScoring;
    private TextView txtSignatureLayout;
    private ScrollView scrollviewCategory;
    private LinearLayout lnrSignature;
    private EditText edtCrew;
    private EditText edtDate;
    private EditText edtTime;
    private EditText edtInspectedBy;
    private EditText edtSchool;
    private TextView txtRating;
    /**
     * Holds the "draft" extra. When it equals "Drafts" (ignoring case), unit percentages and
     * rating widgets use mData's max rating and rating type; otherwise they use the QI settings
     * stored in Preferences.
     */
    private String strType;
    private HorizontalScrollView hsGallery;
    private LinearLayout lnrgallery;
    private LinearLayout lnrUnits;
    private EditText edtNotes;
    private String TAG_INSPECTION_UNIT = "Select Inspection Unit";
    private String TAG_INSPECTION_ELEMENT = "Select Inspection Element";
    /**
     * Request from the TAG_REQUEST extra, supplying inspector name, date, time and notes; the
     * right-swipe exit acts only while it is non-null.
     */
    private RequestMOEForm mFormData = null;

    public Toolbar toolbar;
    private ArrayList<InspectionUnitData> inspectionUnitList = new ArrayList<>();
    /**
     * Both selections start at -999, a value no list index can take, so it means nothing is
     * selected yet.
     */
    private int finalUnitSelection = -999;
    private int finalElementSelection = -999;
    private boolean userSelect = false;
    private List<SchoolListData> mSchoolList = new ArrayList<>();
    private LinearLayout lnrSVSignature;
    private LinearLayout lnrClientSignature;
    private ImageView imageClientSignature;
    private ImageView imageSVSignature;
    private LinearLayout lnrSignatureMain;
    private LinearLayout lnrIsRating;
    private TextView txtClientSignatureTitle;
    private TextView txtClientSignatureSubTitle;
    /**
     * FormData from the "mData" extra. Its user form id and form id name the draft row deleted on
     * every exit path, and in draft mode its max rating and rating type drive the unit display.
     */
    private FormData mData;
    /**
     * Per-element maximum rating, parsed in onCreate from the stored QI rating count and used as
     * the divisor for unit percentages outside draft mode. A non-numeric stored value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int countCalu ;
    /**
     * Scans units in order for the first element that is neither disabled nor rated and returns
     * the index of the unit before it. Example: units 0 and 1 are fully done and unit 2 has a
     * pending element, so the result is 1. A pending element in unit 0 gives -1, every element
     * done gives the last index, and an empty list gives -999.
     */
    private int getClickableValue() {
        int clickable = -999;
        for (int position = 0; position < inspectionUnitList.size(); position++) {
            for (int i = 0; i < inspectionUnitList.get(position).getElementList().size(); i++) {

                if (!inspectionUnitList.get(position).getElementList().get(i).isDisable() && !inspectionUnitList.get(position).getElementList().get(i).isElementRating()) {
                    // position - 1 is the last unit whose elements were all finished before the
                    // pending one was found.
                    clickable = position - 1;
                    return clickable;

                }
            }

            // Reaching this line means every element of this unit was disabled or rated, so it
            // becomes the latest completed unit.
            clickable = position;

        }
        return clickable;
    }
    /**
     * Shows the horizontal gallery only when it holds at least one thumbnail, so an empty strip
     * takes no space.
     */
    private void imageLayout() {
        if (lnrgallery.getChildCount() == 0) {
            hsGallery.setVisibility(View.GONE);
        } else {
            hsGallery.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Must run after initView has bound the views and after onCreate has read the extras, because
     * it dereferences mFormData, crewName and the other extra-backed fields directly.
     */
    private void initListener() {

        edtInspectedBy.setText(mFormData.getUsername());
        // Uses the score strings that arrived as extras instead of recomputing them; mRatingScore
        // is the method that derives the same lines from the unit list.
        txtScoring.setText("Total Rating (Score):  " + totalRating + "\n" + "Maximum Rating (Score):  " +
                maxRating + "\n" + "Overall Performance Score (%): " + performanceRating + "%");
        edtSchool.setText(schoolName);
        edtDate.setText(mFormData.getInspected_date());
        edtTime.setText(mFormData.getInspected_at());
        edtNotes.setText(mFormData.getNotes());
        // Lets the multi-line notes field scroll inside the outer ScrollView by asking the parent
        // not to intercept touches while a gesture is on the field.
        edtNotes.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // ACTION_UP hands scrolling back to the parent when the gesture ends.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Allow ScrollView to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Returning false leaves the event unconsumed, so the EditText still runs its own
                // scrolling and selection.
                return false;
            }
        });
        // Not focusable in touch mode, so a tap never brings up the keyboard and the notes stay
        // view-only.
        edtNotes.setFocusableInTouchMode(false);
        // The literal "Select Crew" counts as no crew chosen and shows as N/A. A missing extra
        // leaves crewName null, and this call would then throw.
        if (crewName.equalsIgnoreCase("Select Crew")) {
            edtCrew.setText("N/A");
        } else {
            edtCrew.setText(crewName);
        }

        // The supervisor image is loaded unconditionally, while setClientImage hides its whole
        // block when the path is missing.
        setSVImage(supervisorSignaturePath);
        setClientImage(clientSignaturePath);

        loadImageformLocal(imageList);
        setInspectionUnit();
        // The tag records the expand state: "0" means the signature section is collapsed and "1"
        // means it is open, and each click flips it together with the arrow icon.
        txtSignatureLayout.setTag("0");
        lnrSignature.setVisibility(View.GONE);
        txtSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtSignatureLayout.getTag().equals("0")) {
                    lnrSignature.setVisibility(View.VISIBLE);
                    // The immediate scrollTo runs before the newly shown section is laid out. The
                    // fullScroll posted 100 ms later reaches the true bottom once layout has run.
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
        // Only a right swipe does anything; the other three directions are left empty so stray
        // gestures are ignored.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
                // Removes the draft row keyed by the user id from Preferences plus mData's user
                // form id and form id, then closes the screen, the same as the back and up paths.
                if(mFormData!=null)
                {
                    DatabaseCommands.deleteQIFromTheDraft(String.valueOf(Preferences.getUserId(getApplicationContext())),
                            mData.getUser_form_id(), mData.getFormId());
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

    /**
     * Binds every view field and sets up the toolbar; initListener depends on these references, so
     * this must run first.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow matches onBackPressed: the draft row is deleted before finish(), so the
        // form is not left behind in drafts.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseCommands.deleteQIFromTheDraft(String.valueOf(Preferences.getUserId(getApplicationContext())),
                        mData.getUser_form_id(), mData.getFormId());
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
        edtDate = findViewById(R.id.edtDate);
        edtTime = findViewById(R.id.edtTime);
        edtInspectedBy = findViewById(R.id.edtInspectedBy);
        lnrSignature = findViewById(R.id.lnrSignature);
        txtSignatureLayout = findViewById(R.id.txtSignatureLayout);
        scrollviewCategory = findViewById(R.id.scrollviewCategory);
        txtScoring = findViewById(R.id.txtScoring);
        btnSwipe = findViewById(R.id.btnSwipe);
        lnrSignatureMain = findViewById(R.id.lnrSignatureMain);
        txtClientSignatureTitle = findViewById(R.id.txtClientSignatureTitle);
        txtClientSignatureSubTitle = findViewById(R.id.txtClientSignatureSubTitle);
        txtClientSignatureTitle.setText(getString(R.string.lbl_ma_signature));
        txtClientSignatureSubTitle.setText(getString(R.string.lbl_ma_signature));

        btnSwipe.setText(getString(R.string.lbl_swipe_to_process_form));
    }

    /**
     * Clears the gallery and inflates one thumbnail per ImageModel, loading each path through
     * Glide. Close buttons are hidden because the summary is read-only, and tapping a thumbnail
     * opens ImageFullScreenActivity.
     */
    private void loadImageformLocal(List<ImageModel> imageList) {
        lnrgallery.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(MOESummaryActivity.this);
        for (int mm = 0; mm < imageList.size(); mm++) {
            // Set for each item, so with an empty list this never runs; imageLayout is not called
            // here, and the strip keeps whatever visibility it had.
            hsGallery.setVisibility(View.VISIBLE);
            View customView = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView galleryItem = customView.findViewById(R.id.galleryItem);
            final ImageView imageClose = customView.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.GONE);

            Logger.e("@@@ IMAGE : " + imageList.get(mm).getImage());
            Glide.with(getApplicationContext())
                    .load((imageList.get(mm).getImage()))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            galleryItem.setImageBitmap(resource);
                        }
                    });

            // The tag keeps the source path on the view so it can be read back from the thumbnail
            // later.
            galleryItem.setTag(imageList.get(mm).getImage());

            // Removing the view only drops the thumbnail from the strip; imageList itself is left
            // unchanged.
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lnrgallery.removeView(customView);
                    lnrgallery.invalidate();
                }
            });
            // Copied into a final local so the click listener captures this item's path rather
            // than the loop index.
            final String image = imageList.get(mm).getImage();
            galleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static isOpen flag is set before the launch, so further taps start
                    // nothing while it stays true.
                    if (!(ImageFullScreenActivity.isOpen)) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL, image);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // On API 21+ the thumbnail becomes a shared element named "profile"
                            // for the transition; older versions start the activity without one.
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MOESummaryActivity.this, customView, "profile");
//start the new activity
                            ContextCompat.startActivity(MOESummaryActivity.this, intent, options.toBundle());
                        } else { // Swap without transition
                            startActivity(intent);
                        }
                    }
                }
            });

            lnrgallery.addView(customView);
        }


    }
    /**
     * Builds a non-cancelable confirmation dialog. Yes dismisses it and calls logoutWebService,
     * and No only dismisses it.
     */
    private void logout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MOESummaryActivity.this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(VelsaNixApp.getAppContext());
        View dialogLayout = inflater.inflate(R.layout.dialog_logout, null);
        builder.setView(dialogLayout);
        Button btnYes = dialogLayout.findViewById(R.id.btnYes);
        Button btnNo = dialogLayout.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // myDialog is assigned after these listeners are created but before any click can
                // happen, so by then it refers to this dialog.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                logoutWebService();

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
        builder.setCancelable(false);
        myDialog = builder.create();
        // The title feature has to be requested before show(); calling it after the dialog's
        // content is set up throws.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.show();
    }
    /**
     * Shared by logout() and its button listeners so either button can dismiss the dialog that is
     * showing.
     */
    private AlertDialog myDialog;
    /**
     * Sends the logout request with a single user_id header. On success it tears down the local
     * session; listed error codes show an internet-down toast, and other failures toast the
     * server's message.
     */
    private void logoutWebService() {
        // The progress dialog opened here is dismissed in both onFailure and onResponse, so it
        // never stays up after the call ends.
        showProgressDialog();

        List<HeaderData> mValue = new ArrayList<>();

        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mValue.add(headerData);



        VelsaNixAppService service = ServiceGenerator.createService(
                VelsaNixApp.getAppContext(), VelsaNixAppService.class,
                "https://api.service.example/v3/pro/", true, mValue);

        Call<LoginResponse> call = service.getLogoutWebService();
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(
                        VelsaNixApp.getAppContext(),
                        getString(R.string.message_internet_not_connected),
                        Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<LoginResponse> call,
                                   Response<LoginResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("@@@Suceess");

                    /**
                     * clear created notification
                     * */
                    NotificationManager manager = (NotificationManager) VelsaNixApp.getAppContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Clears every notification this app has posted, so none outlives the
                    // signed-in session.
                    manager.cancelAll();

                    /**
                     * clear preferences
                     * */
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(),
                            "is_remember", "first_name",
                            "last_name");

                    // A user id of 0 marks no signed-in user.
                    Preferences.setUserId(VelsaNixApp.getAppContext(), 0);
                    Intent logoutIntent = new Intent(
                            VelsaNixApp.getAppContext(), LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK makes LoginActivity the root of a fresh task, so
                    // Back cannot return to this screen after logout.
                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(logoutIntent);
                    finish();

                } else if (Constant.mErrorCode
                        .contains(response.code())) {
                    showInternetDownToast();

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");

                        // The error body can be read once. Read or JSON parse failures land in the
                        // catch below, which shows a generic message.
                        String strError = response.errorBody().string();
                        if (!TextUtils.isEmpty(strError)) {
                            Gson gson = new Gson();
                            LoginResponse mError = gson
                                    .fromJson(strError, LoginResponse.class);
                            Toast toast = Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("@@@Logout failed: " + e.getMessage());
                        Toast.makeText(VelsaNixApp.getAppContext(), "Unable to log out. Please try again.", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }
    /**
     * Sums the ratings of every rated element across all units, sets the maximum to ten per rated
     * element, and shows sum * 100 / maximum. Example: ratings 8, 7 and 0 give 15 out of 30, which
     * shows as 50.00%.
     */
    private void mRatingScore() {
        float rating = 0;
        int totalUnit = 0;
        int totalUnitRating = 0;

        for (int i = 0; i < inspectionUnitList.size(); i++) {
            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {

                if (inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
                    totalUnit = totalUnit + 1;
                    // Skipping zero ratings gives the same sum as adding them; zero-rated elements
                    // still count toward totalUnit.
                    if (inspectionUnitList.get(i).getElementList().get(j).getRating() != 0) {
                        rating = rating + inspectionUnitList.get(i).getElementList().get(j).getRating();
                    }
                }
            }
        }
        // Uses a fixed 10 per element, unlike setInspectionUnit, which divides by mData's max
        // rating or countCalu.
        totalUnitRating = totalUnit * 10;

        float above = rating * 100;
        // With no rated elements this is 0f / 0f, which is NaN, and the isNaN check below shows 0
        // instead.
        float percen = above / totalUnitRating;
        txtScoring.setText("Total Rating (Score):  " + rating + "\n" + "Maximum Rating (Score):  " +
                Math.round(totalUnitRating) + "\n" + "Overall Performance Score (%): " + MyUtils.roundTwoDecimalsString(Double.isNaN(percen) ? 0 : percen) + "%");

    }

    /**
     * Signature file paths from the extras; either may be null, empty or the text "null".
     */
    String clientSignaturePath;
    String supervisorSignaturePath;
    private void setClientImage(String clientSignaturePath) {
        if (this.clientSignaturePath == null || TextUtils.isEmpty(this.clientSignaturePath)
                || this.clientSignaturePath.equalsIgnoreCase("null")) {
            lnrSignatureMain.setVisibility(View.GONE);

        } else {
            lnrSignatureMain.setVisibility(View.VISIBLE);
            lnrClientSignature.setVisibility(View.GONE);
            imageClientSignature.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load("file:///"+clientSignaturePath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            imageClientSignature.setImageBitmap(resource);
                        }
                    });

        }
    }
    /**
     * Rebuilds lnrUnits from inspectionUnitList. Each unit gets a card with a 1-based number,
     * name, notes, unit percentage and one read-only row per element, followed by a divider.
     */
    private void setInspectionUnit() {
        lnrUnits.removeAllViews();
        for (int t = 0; t < inspectionUnitList.size(); t++) {
            View convertView = LayoutInflater.from(MOESummaryActivity.this).inflate(R.layout.row_daily_task_complete_temp, null);
            LinearLayout lnrSuperTask = convertView.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);
            final RelativeLayout relTemplateTask = convertView.findViewById(R.id.relTemplateTask);
            final LinearLayout lnrElement = convertView.findViewById(R.id.lnrElement);
            final TextView txtUnitRating = convertView.findViewById(R.id.txtUnitRating);
            final LinearLayout lnrNote = convertView.findViewById(R.id.lnrNote);
            final EditText edtNotes = convertView.findViewById(R.id.edtNotes);
            final ImageView iconNotes = convertView.findViewById(R.id.iconNotes);
            iconNotes.setVisibility(View.GONE);

            edtNotes.setHint("");
            // While a unit's note field has focus, it keeps the outer ScrollView from taking the
            // touch stream; returning false otherwise leaves the event to the field.
            edtNotes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (edtNotes.hasFocus()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK){
                            case MotionEvent.ACTION_SCROLL:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                return true;
                        }
                    }
                    return false;
                }
            });

            // A null key listener blocks typing while the text can still be scrolled and selected.
            edtNotes.setKeyListener(null);

            lnrNote.setVisibility(View.VISIBLE);

            final TextView txtTitle = convertView.findViewById(R.id.txtTitle);
            TextView txtNumber = convertView.findViewById(R.id.txtNumber);
            CheckBox checkBoxUnitRating = convertView.findViewById(R.id.checkBoxUnitRating);
            final ImageView imgView = convertView.findViewById(R.id.imgView);

            checkBoxUnitRating.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);

            txtTitle.setText(inspectionUnitList.get(t).getUnitName());
            txtNumber.setText((t + 1) + "");

            lnrUnits.addView(convertView);
            final int finalT = t;
            LinearLayout sectionLayout = (LinearLayout) LayoutInflater.from(MOESummaryActivity.this).inflate(R.layout.section_divider_no_dp, null);
            // Only cards that are followed by another card get a visible divider. With three
            // units, the dividers after cards 1 and 2 are coloured and the one after card 3 is
            // hidden.
            if ((finalT + 1) < inspectionUnitList.size()) {
                sectionLayout.setBackgroundColor(0x66728C93);
            } else {
                sectionLayout.setVisibility(View.GONE);
            }
            lnrUnits.addView(sectionLayout);
            relTemplateTask.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));
            lnrElement.setVisibility(View.VISIBLE);
            txtUnitRating.setVisibility(View.VISIBLE);

            // Empty or null unit notes show a fixed "No notes available" message instead of a
            // blank box.
            if (inspectionUnitList.get(t).getmNotes() != null && inspectionUnitList.get(t).getmNotes().length() > 0) {
                edtNotes.setText(inspectionUnitList.get(t).getmNotes());
            } else {
                edtNotes.setText("No notes available");
            }
            float overAllRating = 0;
            float rating = 0;
            int totalUnit = 0;
            // The unit percentage counts only elements that are rated and not disabled. Example:
            // two such elements rated 4 and 3 with a max of 5 give 7 * 100 / (2 * 5) = 70.00%.
            for (int j = 0; j < inspectionUnitList.get(t).getElementList().size(); j++) {

                if (inspectionUnitList.get(t).getElementList().get(j).isElementRating()) {
                    if (!inspectionUnitList.get(t).getElementList().get(j).isDisable()) {
                        totalUnit = totalUnit + 1;
                        rating = rating + inspectionUnitList.get(t).getElementList().get(j).getRating();
                    }
                }
            }
            // strType must be non-null here. Draft mode divides by mData's max rating and other
            // modes by countCalu; with no counted elements the result is 0/0, which is NaN and
            // shows as 0.
            if(strType.equalsIgnoreCase("Drafts"))
            {
                overAllRating = rating * 100;
                overAllRating = overAllRating / (totalUnit * mData.getMax_rating());
                txtUnitRating.setText("Unit Rating :" + MyUtils.roundTwoDecimalsString(Double.isNaN(overAllRating) ? 0 : overAllRating) + "%");
            }
            else {
                overAllRating = rating * 100;
                overAllRating = overAllRating / (totalUnit * countCalu);
                txtUnitRating.setText("Unit Rating :" + MyUtils.roundTwoDecimalsString(Double.isNaN(overAllRating) ? 0 : overAllRating) + "%");
            }

            for (int j = 0; j < inspectionUnitList.get(t).getElementList().size(); j++) {
                View valueView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item, null);
                TextView txtElement = valueView.findViewById(R.id.expandedListItem);
                txtElement.setText(inspectionUnitList.get(t).getElementList().get(j).getElementName());

                GoogleIORatingBar googleRatingBar = valueView.findViewById(R.id.googleRatingBar);

                final RatingBar ratingbarRow = valueView.findViewById(R.id.ratingbarRow);

                final TextView txtRating = valueView.findViewById(R.id.txtRating);
                // Picks the widget per element: a star RatingBar when the rating type is "Star",
                // otherwise a GoogleIORatingBar. Its size comes from mData in draft mode and from
                // the stored count otherwise.
                if(strType.equalsIgnoreCase("Drafts"))
                {
                    if(mData.getRating_type().equalsIgnoreCase("Star")) {
                        ratingbarRow.setVisibility(View.VISIBLE);
                        googleRatingBar.setVisibility(View.GONE);
                        ratingbarRow.setNumStars(mData.getMax_rating());
                    } else {
                        ratingbarRow.setVisibility(View.GONE);
                        googleRatingBar.setVisibility(View.VISIBLE);
                        googleRatingBar.setNumbers(mData.getMax_rating());
                    }
                }
                else {
                    if(Preferences.getQIRating(getApplicationContext()).equalsIgnoreCase("Star")) {
                        ratingbarRow.setVisibility(View.VISIBLE);
                        googleRatingBar.setVisibility(View.GONE);
                        // The same stored count that onCreate parsed into countCalu, parsed again
                        // for each row.
                        ratingbarRow.setNumStars(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                    } else {
                        ratingbarRow.setVisibility(View.GONE);
                        googleRatingBar.setVisibility(View.VISIBLE);
                        googleRatingBar.setNumbers(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
                    }
                }
                final CheckBox checkBox = valueView.findViewById(R.id.checkBox);
                // A ticked box marks a disabled element; the box itself cannot be toggled.
                checkBox.setEnabled(false);
                if (inspectionUnitList.get(t).getElementList().get(j).isDisable()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                // Only enabled, rated elements show their number and filled bars. Other rows keep
                // the widgets at their inflated defaults with a normal-weight label.
                if (!inspectionUnitList.get(t).getElementList().get(j).isDisable()
                        && inspectionUnitList.get(t).getElementList().get(j).isElementRating()) {
                    txtRating.setTextColor(Color.parseColor("#ff0000"));
                    txtRating.setText(String.valueOf(inspectionUnitList.get(t).getElementList().get(j).getRating()));
                    ratingbarRow.setRating(inspectionUnitList.get(t).getElementList().get(j).getRating());
                    googleRatingBar.setRating(inspectionUnitList.get(t).getElementList().get(j).getRating());
                } else {
                    txtRating.setTypeface(null, Typeface.NORMAL);
                }
                googleRatingBar.setRatingAlpha(70);
                final int finalUnit = t;
                final int finalElement = j;
                // If the Google bar ever reports a change, the star bar is reset to the stored
                // rating, so both widgets keep showing the saved value.
                googleRatingBar.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {
                    @Override
                    public void onRatingChanged(int ratingValue) {
                        ratingbarRow.setRating(inspectionUnitList.get(finalUnit).getElementList().get(finalElement).getRating());
                    }
                });
                // Disabling the widgets, and consuming touches on the star bar below, keeps every
                // rating view-only.
                checkBox.setEnabled(false);
                ratingbarRow.setEnabled(false);
                googleRatingBar.setDisable(true);
                ratingbarRow.setFocusable(false);

                ratingbarRow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch, so the RatingBar never receives the
                        // event and cannot move.
                        return true;
                    }
                });

                lnrElement.addView(valueView);
            }
        }
    }


    /**
     * Marks units 0 through position inclusive as child-rated and locks all of their elements. A
     * position of -1 or -999, as getClickableValue can return, runs the loop zero times; the index
     * must be below the list size.
     */
    private void setLock(int position) {

        for (int i = 0; i <= position; i++) {
            inspectionUnitList.get(i).setChildRating(true);

            for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {

                inspectionUnitList.get(i).getElementList().get(j).setLock(true);
            }
        }
    }
    private void setSVImage(String clientSignaturePath) {

            lnrSVSignature.setVisibility(View.GONE);
            imageSVSignature.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .load("file:///"+clientSignaturePath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        imageSVSignature.setImageBitmap(resource);
                    }
                });

    }
    /**
     * Request codes telling which signature slot a MOESignatureActivity launch from onClick was
     * for.
     */
    private static int M_EQUEST_CODE_SUPERVISOR = 101;
    private static int M_EQUEST_CODE_CLIENT = 102;

    /**
     * Deletes the draft row before the normal back handling; mData must have been supplied through
     * the extras.
     */
    @Override
    public void onBackPressed() {
        DatabaseCommands.deleteQIFromTheDraft(String.valueOf(Preferences.getUserId(getApplicationContext())),
                mData.getUser_form_id(), mData.getFormId());
        super.onBackPressed();
    }
    /**
     * The supervisor placeholder or image opens the signature screen in supervisor mode, and the
     * client ones in client mode, each with its own request code.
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
    private static int REQUEST_CODE = 1;
    private static int REQUEST_CODE_SIGNATURE = 2;
    /**
     * Order matters: the layout is set first so views exist, countCalu is parsed, the extras fill
     * the fields, and only then do initView and initListener run.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moe_summary_page);
        countCalu = Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext()));
        actionBar();

        // Without extras every field keeps its default, but initListener still dereferences
        // mFormData, so the launcher must supply these extras.
        if (getIntent().getExtras() != null) {
            mFormData = (RequestMOEForm) getIntent().getExtras().get(TAG_REQUEST);
            imageList = (ArrayList<ImageModel>) getIntent().getExtras().get(TAG_IMAGE);
            clientSignaturePath = getIntent().getExtras().getString(TAG_CLIENT_SIGNATURE);
            supervisorSignaturePath = getIntent().getExtras().getString(TAG_SV_SIGNATURE);
            maxRating = getIntent().getExtras().getString(TAG_MAX_RATING);
            totalRating = getIntent().getExtras().getString(TAG_TOTAL_RATING);
            performanceRating = getIntent().getExtras().getString(TAG_PERF_RATING);
            schoolName = getIntent().getExtras().getString(TAG_SCHOOL_NAME);
            crewName = getIntent().getExtras().getString(TAG_CREW_NAME);
            // Replaces the empty default list. The raw cast is unchecked, so the extra must hold
            // InspectionUnitData items or a later get throws ClassCastException.
            inspectionUnitList = (ArrayList) getIntent().getExtras().get(TAG_UNITLIST);
            // Read under the literal key "draft", which is not among the public TAG constants
            // below.
            strType = getIntent().getExtras().getString("draft");
            mData = (FormData) getIntent().getExtras().getSerializable("mData");

        }
        initView();
        initListener();
    }
    /**
     * Public extra keys that the launching activity must use when filling the intent read in
     * onCreate.
     */
    public static String TAG_REQUEST = "FormDetail";
    public static String TAG_IMAGE = "ImageList";
    public static String TAG_CLIENT_SIGNATURE = "ClientSignature";
    public static String TAG_SV_SIGNATURE = "SupervisorSignature";
    public static String TAG_MAX_RATING = "MaximumRating";
    public static String TAG_TOTAL_RATING = "TotalRating";
    public static String TAG_PERF_RATING = "PerformanceRating";
    public static String TAG_SCHOOL_NAME = "SchoolName";
    public static String TAG_CREW_NAME = "CrewName";
    public static String TAG_UNITLIST = "UnitList";

    /**
     * Defaults that onCreate overwrites; getString returns null for an absent key, replacing these
     * empty strings.
     */
    ArrayList<ImageModel> imageList = new ArrayList<>();
    String maxRating = "";
    String totalRating = "";
    String performanceRating = "";
    String schoolName = "";
    String crewName = "";
}
