/*
 * QI (MOE) inspection form of the supervisor. The form (FormData under TAG_DATA) comes from
 * MainMOEFragment, which has already stored it as a draft row and set its rating type and maximum
 * rating, or from MOEQIActivityDraftList (TAG_DRAFT_KEY "Drafts"), which reads those back from the
 * draft row. Units and elements come from formdetails. Each element is rated (a star bar or a
 * numbered bar, as the rating type says, out of the maximum rating) or ticked as not applicable;
 * a unit whose elements are all rated or ticked is complete. Unit notes are edited in a dialog
 * (MoeqiNotesDialogListener) that also writes them into the draft. A right swipe submits the form
 * (qi-submit) and opens MOESummaryActivity, which deletes the draft when it is left.
 * manager.ManagerMOEQIActivity is the client's variant of this screen.
 */
package com.velsanix.pro.moe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.techseria.ratingbar.GoogleIORatingBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.CrewListAdapter;
import com.velsanix.pro.adapter.manager.LocationSpinnerAdapter;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.CrewModel;
import com.velsanix.pro.model.Responce.CrewResponse;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.model.moe.FormDetailModel;
import com.velsanix.pro.model.moe.InspectionElementData;
import com.velsanix.pro.model.moe.InspectionUnitData;
import com.velsanix.pro.model.moe.RequestElementData;
import com.velsanix.pro.model.moe.RequestMOEForm;
import com.velsanix.pro.model.moe.RequestUnitData;
import com.velsanix.pro.nfc.NFCDetactionActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener only for the two signature placeholders and their images;
 * every other view gets an inline listener.
 */
public class MOEQIActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate reads the FormData under this key, and nearly every later step depends on it, so a
     * launch without it cannot build the form.
     */
    public static String TAG_DATA = "FormDetail";
    /**
     * When this extra is absent, onCreate keeps strDraft at "Normal", so saved unit state is
     * restored only when a caller passes "Drafts".
     */
    public static String TAG_DRAFT_KEY = "Draft";
    /**
     * These labels fill the placeholder entries at position 0 of the location and crew spinners.
     * Each placeholder carries the id -999 so that it can be told apart from real data.
     */
    private static String TAG_SELECT_SCHOOL_NAME = "Select Location";
    private static String TAG_SELECT = "Select";
    private static String TAG_CREW = "Crew";
    /**
     * Request code for the NFC tag screen; onActivityResult uses it to route the tag's location id
     * back to the location spinner.
     */
    private static final int NFC_RESPONSE = 999;
    /**
     * These codes tell onActivityResult which signature path a returned file belongs to:
     * supervisor or client.
     */
    private static int M_EQUEST_CODE_SUPERVISOR = 101;
    private static int M_EQUEST_CODE_CLIENT = 102;

    /**
     * Read by the notes dialog listeners: the form (its ids name the draft row), the units and the
     * dialog that is showing.
     */
    public FormData mFormData = null;
    /**
     * setView replaces this list when the form detail arrives. Until then it is empty, so the
     * first mRatingScore call shows zeros.
     */
    public ArrayList<InspectionUnitData> inspectionUnitList = new ArrayList<>();
    public AlertDialog myDialog;

    /**
     * "Normal" for a form opened from the list, "Drafts" for one reopened from the draft list.
     */
    protected String strDraft = "Normal";
    /**
     * Rating type ("Star" gives the star bar, anything else the numbered bar) and the maximum
     * rating of one element, both taken from the form.
     */
    private String ratingType;
    private int countCalu;
    /**
     * Both paths stay null until MOESignatureActivity returns a file. isSigned requires only the
     * supervisor path, while the client path is optional and is sent only when set.
     */
    protected String superVisorSignaturefilePath;
    protected String clientSignatureFilePath;
    /**
     * An empty string means the inspection has not started yet. setInspectionUnitStartTime fills
     * it once, with the time of the first interaction that counts.
     */
    private String inspectionStartDate = "";
    /**
     * -999 means no unit has been tapped yet. Otherwise it holds the index of the unit tapped
     * last, so the accordion knows which card to close.
     */
    private int prev_unit_index = -999;

    private Spinner spnSchool, spnCrew;
    private AutoCompleteTextView edtInspectedBy;
    private EditText edtNotes;
    private TextView txtSignatureLayout, txtScoring;
    private LinearLayout lnrUnits, lnrSignature, lnrgallery, lnrSVSignature, lnrClientSignature;
    private ImageView imageSVSignature, imageClientSignature, imageCamera, imageNFC;
    private HorizontalScrollView hsGallery;
    private ScrollView scrollviewCategory;
    private Button btnSwipe;
    /**
     * Both lists start with a placeholder in initListener. The location and crew replies then
     * append to them, so position 0 is always the placeholder.
     */
    private List<ManagerLocationData> locationList = new ArrayList<>();
    private List<CrewModel> mCrewlList = new ArrayList<>();

    /**
     * The calls run in a fixed order. The form has to be read before initView, which shows its
     * name and scores with countCalu. initListener has to seed the placeholder adapters before the
     * network replies append to their lists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sv_static_qi_inspection);
        actionBar();
        // If there are no extras, mFormData stays null and the next statement fails, so every
        // caller has to pass the form.
        if (getIntent().getExtras() != null) {
            mFormData = (FormData) getIntent().getExtras().get(TAG_DATA);
            strDraft = getIntent().getExtras().getString(TAG_DRAFT_KEY, strDraft);
        }
        // These are read before initView because its mRatingScore call divides by the maximum
        // rating.
        ratingType = mFormData.getRating_type();
        countCalu = mFormData.getMax_rating();
        initView();
        initListener();
        // The three requests run at the same time. Only getFromServer shows the progress dialog;
        // the location and crew replies fill their spinners whenever they arrive.
        getLocation();
        getFromServer();
        getCrewList();
    }

    /**
     * Looks up the views, fills the fixed texts, wires the signature clicks and sets up NFC
     * according to the preferences.
     */
    private void initView() {
        spnSchool = findViewById(R.id.spnSchool);
        spnCrew = findViewById(R.id.spnCrew);
        edtInspectedBy = findViewById(R.id.edtInspectedBy);
        edtNotes = findViewById(R.id.edtNotes);
        txtSignatureLayout = findViewById(R.id.txtSignatureLayout);
        txtScoring = findViewById(R.id.txtScoring);
        lnrUnits = findViewById(R.id.lnrUnits);
        lnrSignature = findViewById(R.id.lnrSignature);
        lnrgallery = findViewById(R.id.lnrgallery);
        lnrSVSignature = findViewById(R.id.lnrSVSignature);
        lnrClientSignature = findViewById(R.id.lnrClientSignature);
        imageSVSignature = findViewById(R.id.imageSVSignature);
        imageClientSignature = findViewById(R.id.imageClientSignature);
        imageCamera = findViewById(R.id.imageCamera);
        imageNFC = findViewById(R.id.imageNFC);
        hsGallery = findViewById(R.id.hsGallery);
        scrollviewCategory = findViewById(R.id.scrollviewCategory);
        btnSwipe = findViewById(R.id.btnSwipe);

        // The QI request has no area, and date and time are taken at submission.
        findViewById(R.id.llArea).setVisibility(View.GONE);
        findViewById(R.id.edtDateInputLayout).setVisibility(View.GONE);
        findViewById(R.id.edtTimeInputLayout).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtTitle)).setText(mFormData.getFormName());
        ((TextView) findViewById(R.id.txtUnitTitle)).setText("Inspection Unit");
        ((TextInputLayout) findViewById(R.id.txtInputInspectedBy)).setHint(getString(R.string.lbl_qi_by));
        // The inspector name starts as the signed-in user's first and last name and can be edited;
        // postOnServer rejects a blank name.
        edtInspectedBy.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " + Preferences.getLastName(VelsaNixApp.getAppContext()));
        btnSwipe.setText(getString(R.string.action_swipe_to_submit));

        // All four views lead to onClick, which opens the signature screen for the supervisor or
        // for the client.
        lnrSVSignature.setOnClickListener(this);
        imageSVSignature.setOnClickListener(this);
        lnrClientSignature.setOnClickListener(this);
        imageClientSignature.setOnClickListener(this);

        // Forced NFC leaves the location to the tag; optional NFC offers both.
        if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
            // With the spinner disabled, the location can only be set through the NFC result,
            // which selects it and keeps it locked.
            spnSchool.setEnabled(false);
        } else if (Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
            imageNFC.setVisibility(View.VISIBLE);
        } else {
            imageNFC.setVisibility(View.GONE);
        }
        // The unit list is still empty at this point, so the score line reads a total of 0, a
        // maximum of 0 and 0%.
        mRatingScore();
    }

    /**
     * Installs the placeholder adapters and wires the location, NFC, signature toggle, camera and
     * swipe controls. The network replies later replace those adapters.
     */
    private void initListener() {
        // A fresh list with the -999 placeholder first keeps the rule that position 0 means
        // nothing has been chosen. Both postOnServer and the NFC lookup depend on that rule.
        locationList = new ArrayList<>();
        ManagerLocationData mLocationData = new ManagerLocationData();
        mLocationData.setName(TAG_SELECT_SCHOOL_NAME);
        mLocationData.setId(-999);
        locationList.add(mLocationData);
        spnSchool.setAdapter(new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList));

        mCrewlList = new ArrayList<>();
        // The crew placeholder has userId -999, and postOnServer leaves crew_id out of the request
        // while it stays selected.
        mCrewlList.add(selectCrew());
        spnCrew.setAdapter(new CrewListAdapter(VelsaNixApp.getAppContext(), mCrewlList));

        spnSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder at position 0 does not start the inspection; only a
                // real location does.
                if (position != 0) {
                    setInspectionUnitStartTime();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        imageNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag screen's result comes back to onActivityResult under NFC_RESPONSE.
                startActivityForResult(new Intent(MOEQIActivity.this, NFCDetactionActivity.class), NFC_RESPONSE);
            }
        });

        // The tag "0" means the signature section is collapsed and "1" that it is open.
        txtSignatureLayout.setTag("0");
        txtSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtSignatureLayout.getTag().equals("0")) {
                    lnrSignature.setVisibility(View.VISIBLE);
                    txtSignatureLayout.setTag("1");
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_collapse, 0, 0, 0);
                    // The 100 ms delay lets the section that was just shown be laid out before the
                    // scroll view jumps to its new bottom.
                    scrollviewCategory.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollviewCategory.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 100);
                } else {
                    lnrSignature.setVisibility(View.GONE);
                    txtSignatureLayout.setTag("0");
                    txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_expand, 0, 0, 0);
                }
            }
        });

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most 6 photos.
                if (lnrgallery.getChildCount() < 6) {
                    // The cropped image comes back to onActivityResult under
                    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, and setGallery turns it into a
                    // thumbnail.
                    CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(MOEQIActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
                }
            }
        });

        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            public void onSwipeRight() {
                // Only a right swipe does anything. Without a network, BaseActivity's alert is
                // shown and nothing is validated or sent.
                if (isNetworkAvailable()) {
                    postOnServer();
                } else {
                    showAlertDialog();
                }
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
     * Builds the placeholder crew entry. Its names join into "Select Crew", and its userId of -999
     * marks that no crew member was chosen.
     */
    private CrewModel selectCrew() {
        CrewModel crewModel = new CrewModel();
        crewModel.setFirst_name(TAG_SELECT);
        crewModel.setLast_name(TAG_CREW);
        crewModel.setUserId(-999);
        return crewModel;
    }

    private void setInspectionUnitStartTime() {
        // The first interaction that counts (location, rating, tick or submit) starts the
        // inspection; later calls keep that time.
        if (TextUtils.isEmpty(inspectionStartDate)) {
            inspectionStartDate = MyUtils.getCurrentTimeStamp();
        }
    }

    /**
     * A reopened draft gets back the notes and completion flags saved for its units.
     */
    private void setView(FormDetailModel mData) {
        // A fresh list replaces the old one, and a null unit list from the server gives a form
        // with no units.
        inspectionUnitList = new ArrayList<>();
        if (mData.getUnitList() != null) {
            inspectionUnitList.addAll(mData.getUnitList());
        }
        if (strDraft.equalsIgnoreCase("Drafts")) {
            // Saved rows are looked up by form id and user form id, then matched to units by unit
            // id. Only notes and the completion flag come back this way, element ratings do not,
            // and a unit with no saved row keeps the server's values.
            List<InspectionUnitData> mSaved = DatabaseCommands.getQIUnits(mFormData.getFormId(), mFormData.getUser_form_id());
            for (InspectionUnitData mUnit : inspectionUnitList) {
                for (InspectionUnitData mSavedUnit : mSaved) {
                    if (mSavedUnit.getUnitId() == mUnit.getUnitId()) {
                        mUnit.setmNotes(mSavedUnit.getmNotes());
                        mUnit.setChildRating(mSavedUnit.isChildRating());
                    }
                }
            }
        }
        // The new list has no unit opened by a tap, so the old index is dropped before the
        // accordion could close a unit of the previous list.
        prev_unit_index = -999;
        setInspectionUnit();
    }

    /**
     * Rebuilds all unit cards from inspectionUnitList; only the open unit shows its elements.
     */
    private void setInspectionUnit() {
        // Every change redraws all cards from the model, so the views hold no state of their own
        // and nothing goes stale between redraws.
        lnrUnits.removeAllViews();
        for (int j = 0; j < inspectionUnitList.size(); j++) {
            // The listeners capture this copy of the loop index, which names their unit for as
            // long as the card exists.
            final int index = j;
            View viewBinding = LayoutInflater.from(MOEQIActivity.this).inflate(R.layout.row_daily_task_complete_temp, null, false);
            viewBinding.findViewById(R.id.lnrSuperTask).setVisibility(View.GONE);
            RelativeLayout relTemplateTask = viewBinding.findViewById(R.id.relTemplateTask);
            ImageView iconNotes = viewBinding.findViewById(R.id.iconNotes);
            LinearLayout lnrNote = viewBinding.findViewById(R.id.lnrNote);
            EditText edtUnitNotes = viewBinding.findViewById(R.id.edtNotes);
            LinearLayout lnrElement = viewBinding.findViewById(R.id.lnrElement);
            TextView txtUnitRating = viewBinding.findViewById(R.id.txtUnitRating);
            CheckBox checkBoxUnitRating = viewBinding.findViewById(R.id.checkBoxUnitRating);
            viewBinding.findViewById(R.id.imgView).setVisibility(View.GONE);
            ((TextView) viewBinding.findViewById(R.id.txtTitle)).setText(inspectionUnitList.get(j).getUnitName());
            ((TextView) viewBinding.findViewById(R.id.txtNumber)).setText(j + 1 + "");
            // getTotalRating is the whole-number percentage that updateUnit computes.
            txtUnitRating.setText(getString(R.string.lbl_unitrating) + " :" + inspectionUnitList.get(j).getTotalRating() + "%");

            // Notes are edited only in the dialog, which also saves them into the draft.
            edtUnitNotes.setText(inspectionUnitList.get(j).getmNotes());
            // Removing the key listener makes the field read-only while it still shows the saved
            // notes.
            edtUnitNotes.setKeyListener(null);
            iconNotes.setOnClickListener(getNotesListener(j, edtUnitNotes));

            // A complete unit shows its box ticked and locked. An incomplete unit's box can be
            // tapped to tick all of its elements at once.
            checkBoxUnitRating.setChecked(inspectionUnitList.get(j).isChildRating());
            checkBoxUnitRating.setEnabled(!inspectionUnitList.get(j).isChildRating());

            lnrUnits.addView(viewBinding);
            LinearLayout divider = (LinearLayout) LayoutInflater.from(MOEQIActivity.this).inflate(R.layout.section_divider_no_dp, null);
            // No divider follows the last card.
            if ((j + 1) == inspectionUnitList.size()) {
                divider.setVisibility(View.GONE);
            }
            lnrUnits.addView(divider);

            // Only the open unit builds its element rows. Its notes row is also shown here, while
            // closed units leave the notes row as the layout defines it.
            if (inspectionUnitList.get(j).isClick()) {
                relTemplateTask.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));
                lnrElement.setVisibility(View.VISIBLE);
                lnrNote.setVisibility(View.VISIBLE);
                setElement(j, lnrElement);
            } else {
                relTemplateTask.setBackgroundColor(Color.parseColor("#FFFFFF"));
                lnrElement.setVisibility(View.GONE);
            }

            // Accordion: tapping the open unit closes it, tapping another one moves there.
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, unit 2 is open and unit 4 is tapped: unit 2 is closed, unit 4
                    // is toggled open and the index becomes 4. Tapping unit 4 again only toggles
                    // unit 4 closed.
                    if (prev_unit_index != -999 && prev_unit_index != index) {
                        inspectionUnitList.get(prev_unit_index).setClick(false);
                    }
                    inspectionUnitList.get(index).setClick(!inspectionUnitList.get(index).isClick());
                    prev_unit_index = index;
                    setInspectionUnit();
                }
            });

            // Ticks every element of the unit as not applicable.
            checkBoxUnitRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setInspectionUnitStartTime();
                    // For example, in a unit with three elements all three are ticked and set to 0
                    // and unrated. updateUnit then counts none as rated and none as open, so the
                    // unit gets 0% and is marked complete.
                    for (InspectionElementData mElement : inspectionUnitList.get(index).getElementList()) {
                        mElement.setDisable(true);
                        mElement.setRating(0);
                        mElement.setElementRating(false);
                    }
                    updateUnit(index);
                }
            });
        }
    }

    /**
     * Each redraw creates a new listener bound to this unit index and to this card's notes field.
     */
    protected View.OnClickListener getNotesListener(int index, EditText edtUnitNotes) {
        return new MoeqiNotesDialogListener(this, index, edtUnitNotes);
    }

    /**
     * Clears the container and adds one row per element of the unit. Each row's listeners keep
     * that element and the unit index.
     */
    private void setElement(final int index, LinearLayout itemsListLayout) {
        itemsListLayout.removeAllViews();
        for (int j = 0; j < inspectionUnitList.get(index).getElementList().size(); j++) {
            final InspectionElementData mElement = inspectionUnitList.get(index).getElementList().get(j);
            View elementView = LayoutInflater.from(MOEQIActivity.this).inflate(R.layout.list_item, null, false);
            ((TextView) elementView.findViewById(R.id.expandedListItem)).setText(mElement.getElementName());
            RatingBar ratingBarRow = elementView.findViewById(R.id.ratingbarRow);
            GoogleIORatingBar googleRatingBar = elementView.findViewById(R.id.googleRatingBar);
            TextView txtRating = elementView.findViewById(R.id.txtRating);
            CheckBox checkBox = elementView.findViewById(R.id.checkBox);

            // The star bar shows countCalu whole stars in steps of 1, so a maximum of 5 gives five
            // stars worth 1 to 5. Any other rating type shows countCalu numbers on the numbered
            // bar.
            if (ratingType.equalsIgnoreCase("Star")) {
                googleRatingBar.setVisibility(View.GONE);
                ratingBarRow.setNumStars(countCalu);
                ratingBarRow.setMax(countCalu);
                ratingBarRow.setStepSize(1);
            } else {
                ratingBarRow.setVisibility(View.GONE);
                googleRatingBar.setNumbers(countCalu);
            }
            // The widgets show the stored state before their listeners are attached.
            ratingBarRow.setRating(mElement.getRating());
            googleRatingBar.setRating(mElement.getRating());
            txtRating.setText(String.valueOf(mElement.getRating()));
            // A rated element shows its number in red. Because updateUnit rebuilds the rows, the
            // colour always follows the current state.
            if (mElement.isElementRating()) {
                txtRating.setTextColor(Color.parseColor("#ff0000"));
            }
            // A ticked element disables both bars, and setElementRating also ignores ticked
            // elements as a second guard.
            checkBox.setChecked(mElement.isDisable());
            ratingBarRow.setEnabled(!mElement.isDisable());
            googleRatingBar.setDisable(mElement.isDisable());

            // Ticking or unticking an element always clears its rating and its rated flag. An
            // element that is unticked again has to be rated before its unit can count as
            // complete.
            checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                setInspectionUnitStartTime();
                mElement.setDisable(b);
                mElement.setRating(0);
                mElement.setElementRating(false);
                updateUnit(index);
            });
            // Both bars are wired, but only the visible one can be used. Each bar's listener is
            // attached after its rating is set, so building new rows during a redraw does not
            // start another update.
            ratingBarRow.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> setElementRating(index, mElement, rating));
            googleRatingBar.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {
                @Override
                public void onRatingChanged(int newRating) {
                    setElementRating(index, mElement, newRating);
                }
            });
            itemsListLayout.addView(elementView);
        }
    }

    /**
     * A rating above zero marks the element as rated; zero takes the rating back.
     */
    private void setElementRating(int index, InspectionElementData mElement, float rating) {
        // A ticked element keeps its rating of 0 whatever the bar reports.
        if (mElement.isDisable()) {
            return;
        }
        setInspectionUnitStartTime();
        mElement.setRating(rating);
        // For example, rating 3 sets the rated flag, and a later 0 clears it, so the element again
        // blocks the unit from being complete.
        mElement.setElementRating(rating != 0);
        updateUnit(index);
    }

    /**
     * Recomputes the unit rating (rated elements against their maximum, in percent) and whether
     * the unit is complete, saves that with the unit's notes into the draft and redraws.
     */
    private void updateUnit(int index) {
        // Recomputes the unit from all of its elements each time instead of adjusting by the
        // element that changed.
        InspectionUnitData mUnit = inspectionUnitList.get(index);
        float mTotalRating = 0;
        int mCount = 0;
        boolean mAll = true;
        // For example, with a maximum of 5, ratings of 4 and 3, one ticked element and one unrated
        // element: the count is 2 and the total is 7. The unit rating is round(700 / 10) = 70, and
        // the unrated element keeps the unit incomplete.
        for (InspectionElementData mElement : mUnit.getElementList()) {
            if (mElement.isElementRating() && !mElement.isDisable()) {
                mCount++;
                mTotalRating = mTotalRating + mElement.getRating();
            }
            if (!mElement.isDisable() && !mElement.isElementRating()) {
                mAll = false;
            }
        }
        // With nothing rated the rating is set to 0, so the division by the element count is
        // skipped.
        mUnit.setTotalRating(mCount == 0 ? 0 : Math.round(mTotalRating * 100 / (mCount * countCalu)));
        mUnit.setChildRating(mAll);
        // The unit is saved before the redraw, so a draft reopened later gets back these notes and
        // this completion flag.
        DatabaseCommands.updateQIUnits(mFormData.getFormId(), mFormData.getUser_form_id(), mUnit.getUnitId(), mUnit.getmNotes(), mUnit.isChildRating());
        mRatingScore();
        setInspectionUnit();
    }

    /**
     * mRatingScore fills these values, and postOnServer and its success callback read them for the
     * request and the summary.
     */
    private float mTotalScore, mMaxScore, mPerformance;

    /**
     * Overall score over the rated elements that are not ticked off: their sum, the maximum they
     * could reach and the percentage. With nothing rated all three are 0.
     */
    private void mRatingScore() {
        mTotalScore = 0;
        int mCount = 0;
        for (InspectionUnitData mUnit : inspectionUnitList) {
            for (InspectionElementData mElement : mUnit.getElementList()) {
                if (mElement.isElementRating() && !mElement.isDisable()) {
                    mCount++;
                    mTotalScore = mTotalScore + mElement.getRating();
                }
            }
        }
        // For example, with a maximum of 5 and ratings of 4, 3 and 5, the total is 12, the maximum
        // is 15 and the performance is 80.
        mMaxScore = mCount * countCalu;
        mPerformance = mCount == 0 ? 0 : mTotalScore * 100 / mMaxScore;
        // The total and the percentage are shown with two decimals and the maximum as a whole
        // number.
        txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + MyUtils.roundTwoDecimalsString(mTotalScore) + "\n" +
                getString(R.string.lbl_maximum_rating) + "  " + Math.round(mMaxScore) + "\n" +
                getString(R.string.lbl_overall_rating) + " " + MyUtils.roundTwoDecimalsString(mPerformance) + "%");
    }

    /**
     * The supervisor signs this form; false (with a message) while that signature is missing.
     */
    protected boolean isSigned() {
        // The text "null" counts as missing, the same as an empty path. The client signature is
        // not checked here.
        if (TextUtils.isEmpty(superVisorSignaturefilePath) || superVisorSignaturefilePath.equalsIgnoreCase("null")) {
            Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_select_sv_signature), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void postOnServer() {
        // If the user chose nothing, these are the placeholder objects with id -999 that the
        // checks below look for.
        ManagerLocationData mSchoolLocation = (ManagerLocationData) spnSchool.getSelectedItem();
        CrewModel mCrew = (CrewModel) spnCrew.getSelectedItem();
        String mInspectedBy = edtInspectedBy.getText().toString();
        // Setting the start time here makes sure that a form submitted with no earlier interaction
        // still sends one.
        setInspectionUnitStartTime();

        // The checks run in this order: location, then inspector name, then supervisor signature.
        // The first one that fails stops the submission.
        if (mSchoolLocation.getId() == -999) {
            Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.msg_pls_select_location), Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(mInspectedBy.trim())) {
            edtInspectedBy.setError(getString(R.string.lbl_enter_checkedby));
            edtInspectedBy.requestFocus();
            return;
        } else if (!isSigned()) {
            return;
        }

        // Every unit goes with its notes and score; its elements only when rated.
        List<RequestUnitData> mUnitList = new ArrayList<>();
        for (InspectionUnitData mUnit : inspectionUnitList) {
            RequestUnitData mUnitData = new RequestUnitData();
            mUnitData.setInspection_unit_id(mUnit.getUnitId());
            // Missing notes are sent as an empty string rather than null.
            mUnitData.setInspection_unit_notes(mUnit.getmNotes() == null ? "" : mUnit.getmNotes());
            mUnitData.setInspection_unit_score(mUnit.getTotalRating());
            List<RequestElementData> mElementList = new ArrayList<>();
            for (InspectionElementData mElement : mUnit.getElementList()) {
                // A unit whose elements are all ticked or unrated is still sent, with an empty
                // element list and a score of 0.
                if (mElement.isElementRating() && !mElement.isDisable()) {
                    RequestElementData mElementData = new RequestElementData();
                    mElementData.setInspection_element_id(mElement.getElementId());
                    mElementData.setInspection_element_rating(mElement.getRating());
                    mElementList.add(mElementData);
                }
            }
            mUnitData.setInspection_elements(mElementList);
            mUnitList.add(mUnitData);
        }

        List<ImageModel> proofImages = new ArrayList<>();
        final ArrayList<ImageModel> imagePaths = new ArrayList<>();
        // Each gallery child is the RelativeLayout from setGallery, whose first child is the
        // thumbnail tagged with its file path. The encoded images go into the request and the
        // plain paths go to the summary.
        for (int i = 0; i < lnrgallery.getChildCount(); i++) {
            ImageView imageView = (ImageView) ((RelativeLayout) lnrgallery.getChildAt(i)).getChildAt(0);
            ImageModel mImageModel = new ImageModel();
            mImageModel.setImage(MyUtils.getEncodedImage(imageView.getTag().toString()));
            proofImages.add(mImageModel);
            ImageModel mImagePath = new ImageModel();
            mImagePath.setImage(imageView.getTag().toString());
            imagePaths.add(mImagePath);
        }

        final RequestMOEForm mRequest = new RequestMOEForm();
        mRequest.setForm_id(mFormData.getFormId());
        mRequest.setLocation_id(mSchoolLocation.getId());
        mRequest.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
        mRequest.setUsername(mInspectedBy);
        mRequest.setNotes(edtNotes.getText().toString());
        // crew_id is set only for a real crew member and stays unset while the placeholder is
        // selected.
        if (mCrew.getUserId() != -999) {
            mRequest.setCrew_id(String.valueOf(mCrew.getUserId()));
        }
        // The date and time are those of the submission, while the start time is that of the first
        // interaction.
        mRequest.setInspected_date(MyUtils.getCurrentDate());
        mRequest.setInspected_at(MyUtils.getCurrentTimeOnly());
        mRequest.setInspection_start_time(inspectionStartDate);
        mRequest.setProof_images(proofImages);
        // A signature goes in encoded only when its path is set, so the request can leave out the
        // optional client signature.
        if (!TextUtils.isEmpty(superVisorSignaturefilePath)) {
            mRequest.setSv_sign(MyUtils.getEncodedImage(superVisorSignaturefilePath));
        }
        if (!TextUtils.isEmpty(clientSignatureFilePath)) {
            mRequest.setClient_sign(MyUtils.getEncodedImage(clientSignatureFilePath));
        }
        // The score is the unrounded overall percentage from mRatingScore. The maximum rating and
        // the rating type go with it as text.
        mRequest.setScore(mPerformance);
        mRequest.setQi_rating_count(String.valueOf(countCalu));
        mRequest.setQi_rating_type(ratingType);
        mRequest.setInspection_units(mUnitList);

        // The names are captured now for the summary screen, which receives names rather than ids.
        final String mSchoolName = mSchoolLocation.getName();
        final String mCrewName = mCrew.getFirst_name() + " " + mCrew.getLast_name();
        showProgressDialog();
        // The progress dialog is dismissed in both callbacks, so it closes whether the call
        // succeeds, is rejected or fails.
        ServiceGenerator.createServicePost(getApplicationContext(), VelsaNixAppService.class, "https://qi-api.example/api/v1/", true).setForm(mRequest).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // The summary gets file paths; the encoded data stays out of the intent.
                    mRequest.setProof_images(new ArrayList<>());
                    mRequest.setSv_sign("");
                    mRequest.setClient_sign("");
                    // finish runs after the summary starts, so going back from the summary does
                    // not return to the submitted form.
                    startActivity(getSummaryIntent(mRequest, imagePaths, String.valueOf(mTotalScore), String.valueOf(Math.round(mMaxScore)),
                            MyUtils.roundTwoDecimalsString(mPerformance), mSchoolName, mCrewName));
                    finish();
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_qi_successfully_submitted), Toast.LENGTH_LONG).show();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            ErrorResponse mErrorResponse = new Gson().fromJson(error, ErrorResponse.class);
                            Toast.makeText(getApplicationContext(), mErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                // On failure the form stays as it is, so the user can swipe again.
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds the summary intent with the request stripped of encoded data, the image paths, the
     * score texts, the names and the unit list. The draft mode and the form go under the plain
     * keys "draft" and "mData".
     */
    protected Intent getSummaryIntent(RequestMOEForm mRequest, ArrayList<ImageModel> imagePaths, String total, String max, String perf,
                                      String schoolName, String crewName) {
        Intent intent = new Intent(VelsaNixApp.getAppContext(), MOESummaryActivity.class);
        intent.putExtra(MOESummaryActivity.TAG_REQUEST, mRequest);
        intent.putExtra(MOESummaryActivity.TAG_IMAGE, imagePaths);
        intent.putExtra(MOESummaryActivity.TAG_CLIENT_SIGNATURE, clientSignatureFilePath);
        intent.putExtra(MOESummaryActivity.TAG_SV_SIGNATURE, superVisorSignaturefilePath);
        intent.putExtra(MOESummaryActivity.TAG_TOTAL_RATING, total);
        intent.putExtra(MOESummaryActivity.TAG_MAX_RATING, max);
        intent.putExtra(MOESummaryActivity.TAG_PERF_RATING, perf);
        intent.putExtra(MOESummaryActivity.TAG_SCHOOL_NAME, schoolName);
        intent.putExtra(MOESummaryActivity.TAG_CREW_NAME, crewName);
        intent.putExtra(MOESummaryActivity.TAG_UNITLIST, inspectionUnitList);
        intent.putExtra("draft", strDraft);
        intent.putExtra("mData", mFormData);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // The placeholder and the image open the same screen, so a signature can be redone. The
        // request code decides which path the result fills.
        if (v == lnrSVSignature || v == imageSVSignature) {
            Intent mIntent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            mIntent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_SUPERVISOR);
            startActivityForResult(mIntent, M_EQUEST_CODE_SUPERVISOR);
        } else if (v == lnrClientSignature || v == imageClientSignature) {
            Intent mIntent = new Intent(getApplicationContext(), MOESignatureActivity.class);
            mIntent.putExtra(MOESignatureActivity.TAG_SIGNATURE, MOESignatureActivity.TAG_CLIENT);
            startActivityForResult(mIntent, M_EQUEST_CODE_CLIENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one that returns no data changes nothing, for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == M_EQUEST_CODE_SUPERVISOR) {
            // The signature screen returns the file path under the same TAG_SIGNATURE key that
            // told it which signature to take.
            superVisorSignaturefilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
            setSignature(lnrSVSignature, imageSVSignature, superVisorSignaturefilePath);
        } else if (requestCode == M_EQUEST_CODE_CLIENT) {
            clientSignatureFilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
            setSignature(lnrClientSignature, imageClientSignature, clientSignatureFilePath);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropper's URI is resolved to a file path; an empty path means the photo cannot
            // be used and only a toast is shown.
            String path = FilePickUtils.getSmartFilePath(getApplicationContext(), CropImage.getActivityResult(data).getUri());
            if (!TextUtils.isEmpty(path)) {
                setGallery(path);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == NFC_RESPONSE) {
            // The tag's location is selected and locked; 0 or an unknown id changes nothing.
            int mLocationId = data.getExtras().getInt(NFCDetactionActivity.TAG_NFC_ID, 0);
            int position = findLocationPosition(spnSchool, mLocationId);
            if (mLocationId != 0 && position != 0) {
                spnSchool.setSelection(position);
                // The tag's location is locked even when NFC is optional, so the location sent is
                // the one the tag named.
                spnSchool.setEnabled(false);
            } else {
                Toast.makeText(VelsaNixApp.getAppContext(), "Location id not found in location list", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Swaps the placeholder for the image view and loads the signature file into it as a 100 by
     * 100 bitmap.
     */
    private void setSignature(LinearLayout placeholder, final ImageView imageView, String path) {
        placeholder.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // Glide gets a file URI built from the absolute path.
        Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(resource);
            }
        });
    }

    /**
     * Adds a thumbnail whose tag keeps the photo's path; its close icon removes it again.
     */
    private void setGallery(String imagePath) {
        // The view is inflated against the gallery for its layout parameters but not attached yet;
        // it is added only after its close listener and image load are set up.
        final View mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView imgUploadImage = mView.findViewById(R.id.galleryItem);
        imgUploadImage.setTag(imagePath);
        mView.findViewById(R.id.imageClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnrgallery.removeView(mView);
                // Removing the last thumbnail hides the strip again, and every removal frees a
                // slot under the six-photo limit.
                hsGallery.setVisibility(lnrgallery.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        Glide.with(getApplicationContext()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imgUploadImage.setImageBitmap(resource);
            }
        });
        lnrgallery.addView(mView);
        hsGallery.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the form's units and elements, identified by the user_id and form_id headers, and
     * builds the units from the reply.
     */
    private void getFromServer() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderDataList = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("user_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mHeaderDataList.add(mHeaderData);
        HeaderData mHeaderData1 = new HeaderData();
        mHeaderData1.setKeyName("form_id");
        mHeaderData1.setValueName(String.valueOf(mFormData.getFormId()));
        mHeaderDataList.add(mHeaderData1);

        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://qi-api.example/v3/pro/", true, mHeaderDataList).getFormDetail().enqueue(new Callback<FormDetailModel>() {
            @Override
            public void onResponse(Call<FormDetailModel> call, Response<FormDetailModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // setView replaces the unit list and, for a draft, merges back the saved notes
                    // and flags.
                    setView(response.body());
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<FormDetailModel> call, Throwable t) {
                Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same handling as the submit callback, except that the error body is parsed as LoginResponse;
     * any exception is only printed.
     */
    private void showError(Response<?> response) {
        if (Constant.mErrorCode.contains(response.code())) {
            showInternetDownToast();
        } else {
            try {
                String error = response.errorBody().string();
                if (!TextUtils.isEmpty(error)) {
                    LoginResponse mErrorResponse = new Gson().fromJson(error, LoginResponse.class);
                    Toast.makeText(VelsaNixApp.getAppContext(), mErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both the location request and the crew request send only this organisation id header.
     */
    private List<HeaderData> orgHeader() {
        List<HeaderData> mHeaderDataList = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("org_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mHeaderDataList.add(mHeaderData);
        return mHeaderDataList;
    }

    private void getLocation() {
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://qi-api.example/api/v1/", true, orgHeader()).getLocation().enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getLocation() != null) {
                        // The reply is appended after the placeholder and a new adapter is set, so
                        // the placeholder stays at position 0.
                        locationList.addAll(response.body().getLocation());
                        spnSchool.setAdapter(new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList));
                    }
                } else {
                    showError(response);
                }
            }

            // A failed call leaves only the placeholder in the spinner, so submission stays
            // blocked at the location check.
            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
            }
        });
    }

    private void getCrewList() {
        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://qi-api.example/api/v1/", true, orgHeader()).getCrewList().enqueue(new Callback<CrewResponse>() {
            @Override
            public void onResponse(Call<CrewResponse> call, Response<CrewResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCrew_list() != null && response.body().getCrew_list().size() > 0) {
                        // The crew are appended after the placeholder, which stays at position 0
                        // as the choice for no crew.
                        mCrewlList.addAll(response.body().getCrew_list());
                        spnCrew.setAdapter(new CrewListAdapter(VelsaNixApp.getAppContext(), mCrewlList));
                    } else {
                        // No crew to choose from.
                        spnCrew.setEnabled(false);
                    }
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<CrewResponse> call, Throwable t) {
            }
        });
    }
}
