/*
 * Runs a checklist inspection for one form. onCreate reads the FormData extra and builds the
 * views. When a form is present it loads the organization's locations and the form's inspection
 * units from the server, and it always loads the crew list. setInspectionUnit draws the units as
 * expandable rows from inspectionUnitList and redraws them after every tap; setElement fills the
 * open unit with element checkboxes that write back into that same list. A right swipe on the
 * submit button checks the location, the checked-by name and the supervisor signature, then posts
 * a RequestChecklistForm of checked elements, photos and signatures. On success it opens
 * CheckListSummaryActivity and finishes. Signatures, photos and NFC scans return through
 * onActivityResult, keyed by request code.
 */
package com.velsanix.pro.moe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.CrewListAdapter;
import com.velsanix.pro.adapter.MOESpinnerSchoolAdapter;
import com.velsanix.pro.adapter.manager.LocationSpinnerAdapter;
import com.velsanix.pro.mInterface.SelectedDateValue;
import com.velsanix.pro.mInterface.SelectedTimeValue;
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
import com.velsanix.pro.model.moe.RequestChecklistElementData;
import com.velsanix.pro.model.moe.RequestChecklistForm;
import com.velsanix.pro.model.moe.RequestChecklistUnitData;
import com.velsanix.pro.model.moe.RequestMOEForm;
import com.velsanix.pro.nfc.NFCDetactionActivity;
import com.velsanix.pro.nfc.NFCDetactionWithAreaActivity;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.DatePickerFragment;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.TimePickerFragment;
import com.techseria.ratingbar.GoogleIORatingBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the View.OnClickListener for the two signature areas and as the View.OnTouchListener
 * that hides the keyboard; initView registers both on its views.
 */
public class CheckListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {


  /**
   * Maximum score per element, parsed once in onCreate from the QI rating count preference. Every
   * maximum and percentage in this class is this value times a count of elements.
   */
  private int countCalu;
  private String imageUrl = "";
  private Uri imgUri;
  /**
   * Absolute path of the file the camera app writes to, set by createImageFile and read back
   * through getImagePath when the CAMERA_IMAGE_CAPTURE_NORMAL result arrives.
   */
  private String imgPath;
  /**
   * Request codes for the camera capture and gallery pick launched from selectImage;
   * onActivityResult branches on them.
   */
  private final static int CAMERA_IMAGE_CAPTURE_NORMAL = 111;
  private static final int PICK_IMAGE_GALLARY = 222;

  /**
   * Intent extra key under which the caller passes the FormData. Without it mFormData stays null,
   * no locations or units load, and swipe-to-submit does nothing.
   */
  public static String TAG_DATA = "FormDetail";
  public static String TAG_DRAFT_KEY = "Draft";
  /**
   * Label of the placeholder first row of the location spinner. That row carries id -999, which
   * postOnServer rejects as "no location chosen".
   */
  public static String TAG_SELECT_SCHOOL_NAME = "Select Location";
  public static String TAG_SELECT = "Select";
  public static String TAG_CREW = "Crew";
  /**
   * Request code for the NFC scan started from imageNFC; its reply selects and locks the location,
   * and possibly the area.
   */
  private static final int NFC_RESPONSE = 999;

  /**
   * Request codes passed to MOESignatureActivity; onActivityResult uses them to decide whether the
   * returned file path is the supervisor's or the client's signature.
   */
  private static int M_EQUEST_CODE_SUPERVISOR = 101;
  /**
   * Required for submit: postOnServer stops with a toast while this is empty or the text "null".
   */
  private String superVisorSignaturefilePath;

  private static int M_EQUEST_CODE_CLIENT = 102;
  /**
   * Optional: it is encoded and sent only when non-empty and not the text "null".
   */
  private String clientSignatureFilePath;

  public static List<FormData> mFormList = new ArrayList<>();
  public static List<ImageModel> mImageList = new ArrayList<>();
  public static List<Integer> mIDList = new ArrayList<>();

  /**
   * The date and time fields are hidden by initView, and the values submitted come from the clock
   * at swipe time.
   */
  private EditText edtTime, edtDate;
  private TextInputLayout edtTimeInputLayout, edtDateInputLayout;
  private LinearLayout lnrCrew, lnrSVSignature, lnrClientSignature;
  private LinearLayout lnrUnits, llArea, lnrIsRating, lnrSignatureMain, lnrSignature;
  private LinearLayout lnrgallery;
  private HorizontalScrollView hsGallery;
  private ImageView imageClientSignature, imageSVSignature, imageCamera, imageNFC;


  private ScrollView scrollviewCategory;
  private Spinner spnSchool, spnArea, spnCrew;
  private AutoCompleteTextView edtInspectedBy;
  private EditText edtNotes;
  private TextView txtSignatureLayout, txtUnitTitle, txtScoring, txtTitle;
  private Button btnSwipe;

  private MOESpinnerSchoolAdapter mQIAdapter;
  private LocationSpinnerAdapter locationAdapter, areaAdapter;
  private CrewListAdapter crewAdapter;

  private List<ManagerLocationData> locationList = new ArrayList<>();
  private List<ManagerLocationData> areaList = new ArrayList<>();
  private RequestMOEForm newForm = new RequestMOEForm();

  private String TAG_SELECT_AREA = "Select Area";
  private String TAG_INSPECTION_UNIT = "Select Inspection Unit";
  private String TAG_INSPECTION_ELEMENT = "Select Inspection Element";
  /**
   * Form chosen by the caller; null when the activity was started without the TAG_DATA extra.
   */
  private FormData mFormData = null;

  /**
   * Holds the checklist's state: unit flags (click, childRating), element flags (disable,
   * elementRating, lock), ratings and notes all live here. setInspectionUnit rebuilds every row
   * from this list, so a change that is not written here before the redraw is lost.
   */
  ArrayList<InspectionUnitData> inspectionUnitList = new ArrayList<>();
  private int finalUnitSelection = -999;
  private int finalElementSelection = -999;
  /**
   * Holds at most one entry. Each accepted photo clears it and adds its own path, so it reflects
   * only the latest photo, while lnrgallery keeps every thumbnail.
   */
  public static List<ImageModel> mImageListLocal = new ArrayList<>();
  private boolean userSelect = false;
  private boolean isLastLock = false;
  /**
   * Index of the unit row tapped last, or -999 before any tap. The row click handler uses it to
   * collapse the unit opened before, so normally only one unit is expanded.
   */
  private int prev_unit_index=-999;
  String crewFirstName;
  /**
   * Id of the location to preselect when getLocation fills the spinner; compared with every row's
   * id.
   */
  int selectedLocationId;
  /**
   * Id of the last real crew member picked. setCrewView uses it to reselect that member after
   * swapping in a new adapter.
   */
  int crewUserId;
  String crewLastName;
  private List<CrewModel> mCrewlList = new ArrayList<>();
  /**
   * Timestamp of the first action that starts the inspection. It is set once by
   * setInspectionUnitStartTime and sent as inspection_start_time.
   */
  private String inspectionStartDate = "";
  AlertDialog myDialog;
  /**
   * Area id from the last NFC scan, 0 when there has been none. getArea uses it after the areas
   * load to select that area and lock the spinner.
   */
  int nfcAreaId = 0;



  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // imgPath comes back before anything else, so a camera result delivered to a recreated
    // activity still finds the captured file.
    if (savedInstanceState != null) {
      imgPath = savedInstanceState.getString("imgPath");
    }
    setContentView(R.layout.activity_sv_static_qi_inspection);
    actionBar();
    // Integer.parseInt throws on a non-numeric value, so the QI rating count preference must hold
    // a whole number for the activity to start.
    countCalu= Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext()));
    if (getIntent().getExtras() != null) {
      mFormData = (FormData) getIntent().getExtras().get(TAG_DATA);
    }
    // initView must run before initListener, which sets adapters and listeners on the views that
    // initView looks up.
    initView();
    initListener();
    // Both requests need the form: getFromServer sends its form id, and postOnServer only runs
    // when a form exists.
    if (mFormData != null) {
      getLocation();
      getFromServer();
    }
    // The crew list is fetched even without a form, so the crew spinner is always filled.
    getCrewList();
  }

  private void initListener() {
    // Opens NFCDetactionWithAreaActivity; its reply arrives in onActivityResult under
    // NFC_RESPONSE.
    imageNFC.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent i = new Intent(CheckListActivity.this, NFCDetactionWithAreaActivity.class);
        startActivityForResult(i, NFC_RESPONSE);

      }
    });
    // Seeds the score text with zeros; mRatingScore overwrites it later. initView keeps txtScoring
    // hidden.
    txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + Math.round(0.00f) + "\n" +
        getString(R.string.lbl_maximum_rating) + "  " + Math.round(0.00f) + "\n" +
        getString(R.string.lbl_overall_rating) + " " + Math.round(0.00f) + "%");

    // The location spinner starts with only the placeholder row (id -999) until getLocation
    // replaces the list.
    locationList = new ArrayList<>();
    ManagerLocationData mLocationData = new ManagerLocationData();
    mLocationData.setName(TAG_SELECT_SCHOOL_NAME);
    mLocationData.setId(-999);
    locationList.add(mLocationData);
    locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
    spnSchool.setAdapter(locationAdapter);

    // The area spinner likewise starts with only its placeholder until a location is chosen.
    initArea();

    mCrewlList = new ArrayList<>();

    // Crew placeholder with id -999. Every crew check in this class treats that id as "no crew
    // chosen".
    CrewModel crewModel = new CrewModel();
    crewModel.setFirst_name(TAG_SELECT);
    crewModel.setLast_name(TAG_CREW);
    crewModel.setUserId(-999);
    mCrewlList.add(crewModel);
    crewAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mCrewlList);
    spnCrew.setAdapter(crewAdapter);

    /**
     * Signature Action
     */

    txtSignatureLayout.setTag("0");
    lnrSignature.setVisibility(View.GONE);
    // The view's tag stores the open state as a string, "0" for collapsed and "1" for expanded.
    // Each tap flips it, swaps the arrow icon, and shows or hides lnrSignature.
    txtSignatureLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (txtSignatureLayout.getTag().equals("0")) {
          lnrSignature.setVisibility(View.VISIBLE);
          scrollviewCategory.scrollTo(0, scrollviewCategory.getBottom());
          txtSignatureLayout.setTag("1");
          txtSignatureLayout.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.navigation_collapse, 0, 0, 0);

          // A second scroll runs 100 ms later, after the signature section has just become
          // visible, so fullScroll reaches the new bottom.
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


    // Picking any row after the placeholder fetches that location's areas. Going back to the
    // placeholder resets the area spinner, so the area list always belongs to the current
    // location.
    spnSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ManagerLocationData mManagerLocationData = (ManagerLocationData) parent.getSelectedItem();
        // Position 0 is the placeholder. Testing the position rather than the id still works
        // because the lists always put the placeholder first.
        if (position != 0) {
          ManagerLocationData student = (ManagerLocationData) parent.getItemAtPosition(position);
          getArea(String.valueOf(student.getId()));
        } else {
          initArea();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    // Only a real crew member (id other than -999) is stored in crewUserId and the name fields.
    // Picking the placeholder keeps the previous values, but postOnServer reads the spinner's
    // current item, not these fields.
    spnCrew.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        CrewModel mCrewModel = (CrewModel) parent.getSelectedItem();
        if (mCrewModel.getUserId() != -999) {
          CrewModel student = (CrewModel) parent.getSelectedItem();
          crewUserId = student.getUserId();
          crewFirstName = student.getFirst_name();
          crewLastName = student.getLast_name();

          mCrewModel.setFirst_name(crewFirstName);
          mCrewModel.setLast_name(crewLastName);
          mCrewModel.setUserId(crewUserId);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    edtInspectedBy.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // Submission needs a right swipe on the button, not a tap. Without a form nothing happens;
    // with no network a dialog is shown instead of posting.
    btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {

      public void onSwipeRight() {
        if (mFormData != null) {
          if (isNetworkAvailable()) {
            postOnServer();
          } else {
            showAlertDialog();
          }
        }
      }

      public void onSwipeLeft() {

      }

      public void onSwipeBottom() {

      }

      public void onSwipeTop() {

      }

    });

    // This listener replaces the activity's keyboard-hiding listener that initView set on edtDate,
    // because a view keeps only one OnTouchListener. The picker opens when the finger lifts, and
    // returning true consumes the touch so the EditText does not handle it itself.
    edtDate.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {

        if (MotionEvent.ACTION_UP == event.getAction()) {
          DatePickerFragment newFragment = new DatePickerFragment(new SelectedDateValue() {
            @Override
            public void getDateValue(String selectedDate) {
              edtDate.setText(selectedDate);

              // ":59" appends seconds to the HH:MM time, e.g. 14:30 becomes 14:30:59. If
              // MyUtils.isAfterToday finds that moment in the future, the time is reset to now.
              String mCreateDate = edtDate.getText().toString() + " " + edtTime.getText().toString() + ":59";
              // Check current date is greater, then time will be current time automatically.
              if (MyUtils.isAfterToday(mCreateDate)) {
                edtTime.setText(MyUtils.getCurrentTimeOnlyHHMM());
              }

            }
          });
          newFragment.show(getSupportFragmentManager(), "datePicker");

        }
        return true;
      }
    });

    // Like the date field, this replaces the touch listener set in initView and opens the picker
    // when the finger lifts.
    edtTime.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {

        if (MotionEvent.ACTION_UP == event.getAction()) {
          TimePickerFragment mTimePickerFragment = new TimePickerFragment(new SelectedTimeValue() {
            @Override
            public void getTimeValue(String selectedDate) {


              // A picked time that falls after now on the chosen date is replaced by the current
              // time, so the fields never show a future moment.
              String mCreateDate = edtDate.getText().toString() + " " + selectedDate + ":59";

              //check current date is greater, then time will be current time automatically.

              if (MyUtils.isAfterToday(mCreateDate)) {
                edtTime.setText(MyUtils.getCurrentTimeOnlyHHMM());
              } else {
                edtTime.setText(selectedDate);
              }

            }
          });

          mTimePickerFragment.show(getSupportFragmentManager(), "starttimePicker");
        }
        return true;
      }
    });

    // Photos are capped at six: the camera opens only while lnrgallery has fewer than 6 children.
    // Above Android 10 (SDK greater than Q) the app's own camera/gallery chooser is used.
    // Otherwise the cropper activity handles picking and cropping and replies with
    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
    imageCamera.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (lnrgallery.getChildCount() < 6) {
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            selectImage();
          } else {
            CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(CheckListActivity.this);
          }
        } else {
          Toast.makeText(getApplicationContext(), getString(R.string.lbl_attach_validation_6), Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Offers camera, gallery or cancel. The choice is found by comparing label text, so the strings
   * in options and in the checks below must stay identical.
   */
  private void selectImage() {
    final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

    AlertDialog.Builder builder = new AlertDialog.Builder(CheckListActivity.this);
    builder.setTitle("Add Photo!");
    builder.setItems(options, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int item) {
        if (options[item].equals("Take Photo")) {
          try {
            // The camera is used only if some app handles ACTION_IMAGE_CAPTURE. The target file is
            // created first and its content URI is passed as EXTRA_OUTPUT, so the full photo lands
            // in the file at imgPath rather than in the result intent.
            Intent m_intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            if (m_intent.resolveActivity(getPackageManager()) != null) {
              //create a file to write bitmap data
              File photoFile = null;
              try {
                photoFile = createImageFile();
              } catch (IOException ex) {
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to create image file", Toast.LENGTH_LONG).show();
              }
              if (photoFile != null) {

                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws; the outer catch then only logs it.
                Uri imageUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    "com.velsanix.pro",
                    photoFile);

                m_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                startActivityForResult(m_intent, CAMERA_IMAGE_CAPTURE_NORMAL);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (options[item].equals("Choose from Gallery")) {
          try {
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
   * Creates an empty .jpg in the app's external Pictures directory and, as a side effect, stores
   * its path in imgPath. createTempFile adds a generated part to the timestamped prefix, so two
   * captures in the same second still get different files.
   */
  private File createImageFile() throws IOException {
    // Create an image file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "JPEG_" + timeStamp + "_";
    File storageDir =
        getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File image = File.createTempFile(
        imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
    );

    imgPath = image.getAbsolutePath();

    return image;
  }

  /**
   * Shows the photo strip when it has at least one thumbnail, and hides it and its scroll view
   * when it is empty. Every add and remove calls it.
   */
  private void removeSpace() {
    if (lnrgallery.getChildCount() > 0) {
      lnrgallery.setVisibility(View.VISIBLE);
    } else {
      lnrgallery.setVisibility(View.GONE);
      hsGallery.setVisibility(View.GONE);
    }
  }

  /**
   * Resets the area spinner to a new list holding only the placeholder (id -999), dropping any
   * areas of an earlier location.
   */
  private void initArea() {
    areaList = new ArrayList<>();
    ManagerLocationData mLocationData = new ManagerLocationData();
    mLocationData.setName(TAG_SELECT_AREA);
    mLocationData.setId(-999);
    areaList.add(mLocationData);
    areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
    spnArea.setAdapter(areaAdapter);
  }

  private void initView() {

    lnrCrew = (LinearLayout) findViewById(R.id.lnrCrew);

    // The activity's onTouch hides the soft keyboard and never consumes the event. Registering it
    // on these containers and spinners makes a tap outside a text field close the keyboard.
    findViewById(R.id.spnSchool).setOnTouchListener(this);
    findViewById(R.id.spnArea).setOnTouchListener(this);
    findViewById(R.id.lnrSVSignature).setOnTouchListener(this);
    findViewById(R.id.lnrClientSignature).setOnTouchListener(this);
    findViewById(R.id.imageClientSignature).setOnTouchListener(this);
    findViewById(R.id.imageSVSignature).setOnTouchListener(this);
    findViewById(R.id.lnrMain).setOnTouchListener(this);
    findViewById(R.id.relMain).setOnTouchListener(this);
    findViewById(R.id.edtDate).setOnTouchListener(this);
    findViewById(R.id.edtTime).setOnTouchListener(this);
    findViewById(R.id.lnrTitleUnit).setOnTouchListener(this);
    findViewById(R.id.txtSignatureLayout).setOnTouchListener(this);

    spnCrew = (Spinner) findViewById(R.id.spnCrew);

    imageCamera = (ImageView) findViewById(R.id.imageCamera);
    lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
    hsGallery = (HorizontalScrollView) findViewById(R.id.hsGallery);
    spnSchool = (Spinner) findViewById(R.id.spnSchool);
    spnArea = (Spinner) findViewById(R.id.spnArea);
    llArea = (LinearLayout) findViewById(R.id.llArea);
    llArea.setVisibility(View.VISIBLE);
    btnSwipe = (Button) findViewById(R.id.btnSwipe);
    lnrSVSignature = (LinearLayout) findViewById(R.id.lnrSVSignature);
    lnrClientSignature = (LinearLayout) findViewById(R.id.lnrClientSignature);
    imageClientSignature = (ImageView) findViewById(R.id.imageClientSignature);
    imageSVSignature = (ImageView) findViewById(R.id.imageSVSignature);
    lnrUnits = (LinearLayout) findViewById(R.id.lnrUnits);

    edtNotes = (EditText) findViewById(R.id.edtNotes);
    // Lets the notes field scroll its own text inside the outer ScrollView. The parent may not
    // intercept touches while the finger is down, and that is released on ACTION_UP; returning
    // false keeps the EditText's normal handling.
    edtNotes.setOnTouchListener((v, event) -> {
      v.getParent().requestDisallowInterceptTouchEvent(true);
      if (event.getActionMasked() == MotionEvent.ACTION_UP) {
        v.getParent().requestDisallowInterceptTouchEvent(false);
      }
      return false;
    });
    edtDate = (EditText) findViewById(R.id.edtDate);
    edtDateInputLayout = (TextInputLayout) findViewById(R.id.edtDateInputLayout);
    edtTimeInputLayout = (TextInputLayout) findViewById(R.id.edtTimeInputLayout);
    edtTime = (EditText) findViewById(R.id.edtTime);
    // The date, time and their layouts are hidden, but their text is still set below and the
    // pickers still update it.
    edtDate.setVisibility(View.GONE);
    edtTime.setVisibility(View.GONE);
    edtDateInputLayout.setVisibility(View.GONE);
    edtTimeInputLayout.setVisibility(View.GONE);
    edtInspectedBy = (AutoCompleteTextView) findViewById(R.id.edtInspectedBy);
    lnrSignature = (LinearLayout) findViewById(R.id.lnrSignature);
    lnrSignatureMain = (LinearLayout) findViewById(R.id.lnrSignatureMain);
    txtSignatureLayout = (TextView) findViewById(R.id.txtSignatureLayout);
    scrollviewCategory = (ScrollView) findViewById(R.id.scrollviewCategory);
    txtScoring = (TextView) findViewById(R.id.txtScoring);
    txtTitle = (TextView) findViewById(R.id.txtTitle);
    txtScoring.setVisibility(View.GONE);
    imageNFC = (ImageView) findViewById(R.id.imageNFC);

    txtUnitTitle = (TextView) findViewById(R.id.txtUnitTitle);

    // The unit section heading is fixed text for this screen, not a string resource.
    txtUnitTitle.setText("Check Unit");

    lnrSignatureMain.setVisibility(View.GONE);

    TextInputLayout txtInputInspectedBy = (TextInputLayout) findViewById(R.id.txtInputInspectedBy);
    txtInputInspectedBy.setHint(getString(R.string.activity_checklist_by));
    // Checked-by defaults to the logged-in user's first and last name from Preferences and can be
    // edited before submit.
    edtInspectedBy.setText(Preferences.getFirstName(VelsaNixApp.getAppContext()) + " " + Preferences.getLastName(VelsaNixApp.getAppContext()));

    txtTitle.setText(getString(R.string.title_activity_checklist));

    lnrSVSignature.setOnClickListener(this);
    lnrClientSignature.setOnClickListener(this);
    imageClientSignature.setOnClickListener(this);
    imageSVSignature.setOnClickListener(this);


    /**
     * NFC ENABLED/DISABLED LOGIC
     */
    if (Preferences.isNFCEnableForceFully(VelsaNixApp.getAppContext())) {
      // When NFC is forced, the location and area spinners are disabled, so the location can only
      // come from a scanned tag. When NFC is only enabled, the icon shows but manual choice stays
      // open; otherwise the icon is hidden.
      imageNFC.setVisibility(View.VISIBLE);
      spnSchool.setEnabled(false);
      spnArea.setEnabled(false);

    } else if (Preferences.isNFCEnable(VelsaNixApp.getAppContext())) {
      imageNFC.setVisibility(View.VISIBLE);
    } else {
      imageNFC.setVisibility(View.GONE);
    }

    // Prefilled with the current date and time so the picker checks have a base value from the
    // start.
    edtDate.setText(MyUtils.getCurrentDate());
    edtTime.setText(MyUtils.getCurrentTimeOnlyHHMM());
    edtNotes.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        Logger.e("My Notes ---> " + s);
      }
    });

    btnSwipe.setText(getText(R.string.action_swipe_to_submit));
  }

  private void setButton() {
    btnSwipe.setText(getString(R.string.action_swipe_to_submit));
    edtNotes.setVisibility(View.VISIBLE);
  }

  /**
   * Fetches the form's inspection units, passing user_id and form_id as HeaderData entries, and
   * hands a successful body to setView. Codes listed in Constant.mErrorCode show the internet-down
   * toast. Any other failure parses the error body as LoginResponse and toasts its message; parse
   * errors are only logged.
   */
  private void getFromServer() {
    ArrayList<HeaderData> mHeaderDataList = new ArrayList();
    HeaderData mHeaderData = new HeaderData();
    mHeaderData.setKeyName("user_id");
    mHeaderData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
    mHeaderDataList.add(mHeaderData);

    HeaderData mHeaderData1 = new HeaderData();
    mHeaderData1.setKeyName("form_id");
    mHeaderData1.setValueName(String.valueOf(mFormData.getFormId()));
    mHeaderDataList.add(mHeaderData1);

    ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://forms-api.example/v3/pro/", true, mHeaderDataList).getFormDetail().enqueue(new Callback<FormDetailModel>() {
      @Override
      public void onResponse(Call<FormDetailModel> call, Response<FormDetailModel> response) {

        // getFromServer shows no progress dialog itself; this closes the dialog opened by
        // getLocation or getCrewList if it is still up.
        dismissProgressDialog();

        if (response.isSuccessful()) {

          FormDetailModel mItemDetailResponse = response.body();

          try {
            Logger.e("@@@@@ " + new Gson().toJson(mItemDetailResponse));
          } catch (Exception e) {
            e.printStackTrace();
          }

          setView(mItemDetailResponse);
        } else if (Constant.mErrorCode.contains(response.code())) {
          showInternetDownToast();
        } else {
          try {
            Logger.e("@@@Unsuccessfull");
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

      @Override
      public void onFailure(Call<FormDetailModel> call, Throwable t) {
        Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
        dismissProgressDialog();
      }
    });
  }

  /**
   * Replaces the unit list with the server's units, or an empty list when there are none. It also
   * forgets the previously opened unit so the first tap just toggles, then redraws.
   */
  private void setView(FormDetailModel mData) {

    inspectionUnitList = new ArrayList<>();
    if (mData.getUnitList() != null && mData.getUnitList().size() > 0) {
      inspectionUnitList.addAll(mData.getUnitList());
    }
    prev_unit_index=-999;
    this.isLastLock = false;
    setInspectionUnit();
  }

  /**
   * Rebuilds every unit row from inspectionUnitList: one inflated row plus one divider per unit,
   * so lnrUnits ends with two children per unit. Only units whose click flag is true expand and
   * get element rows from setElement. All views and listeners are recreated on each call, so
   * anything not kept in the list is lost.
   */
  private void setInspectionUnit() {

    lnrUnits.removeAllViews();

    for (int j = 0; j < inspectionUnitList.size(); j++) {

      View viewBinding = LayoutInflater.from(CheckListActivity.this).inflate(R.layout.row_daily_task_complete_temp,  null, false);

      LinearLayout lnrSuperTask = (LinearLayout) viewBinding.findViewById(R.id.lnrSuperTask);
      // Parts of the shared row layout that this checklist does not use are hidden here and below.
      lnrSuperTask.setVisibility(View.GONE);
      RelativeLayout relTemplateTask = (RelativeLayout) viewBinding.findViewById(R.id.relTemplateTask);

      ImageView iconNotes = (ImageView) viewBinding.findViewById(R.id.iconNotes);
      LinearLayout lnrNote = (LinearLayout) viewBinding.findViewById(R.id.lnrNote);
      EditText edtNotes = (EditText) viewBinding.findViewById(R.id.edtNotes);
      LinearLayout lnrItemsElement = (LinearLayout) viewBinding.findViewById(R.id.lnrElement);
      TextView txtUnitRating = (TextView) viewBinding.findViewById(R.id.txtUnitRating);

      /**
       * HIDING UNIT RATING, NOTES FIELD AND NOTES ICON
       */

      txtUnitRating.setVisibility(View.GONE);
      // Because the unit notes field is hidden, notes typed elsewhere are never shown per unit.
      // setElement still wires it to the unit's mNotes.
      edtNotes.setVisibility(View.GONE);
      iconNotes.setVisibility(View.GONE);
      TextView txtTitle = (TextView) viewBinding.findViewById(R.id.txtTitle);
      TextView txtNumber = (TextView) viewBinding.findViewById(R.id.txtNumber);
      CheckBox checkBoxUnitRating = (CheckBox) viewBinding.findViewById(R.id.checkBoxUnitRating);
      ImageView imgView = (ImageView) viewBinding.findViewById(R.id.imgView);

      imgView.setVisibility(View.GONE);

      txtTitle.setText(inspectionUnitList.get(j).getUnitName());
      // j + 1 + "" is evaluated left to right, so numbering is 1-based: the first unit shows "1",
      // not "01".
      txtNumber.setText(j + 1 + "");
      // Math.round turns the stored percentage into an integer for display, e.g. 66.7 becomes 67.
      String mRating = String.valueOf(Math.round(inspectionUnitList.get(j).getTotalRating()));
      txtUnitRating.setText(getString(R.string.lbl_unitrating) + " :" + mRating + "%");

      // A unit whose childRating is true (no element left both unchecked and unrated) shows its
      // unit checkbox ticked and disabled. Otherwise the box stays tappable so the whole unit can
      // be checked at once. The image set in both branches is the same drawable.
      if (inspectionUnitList.get(j).isChildRating()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          imgView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans, getApplicationContext().getTheme()));
        } else {
          imgView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans));
        }
        checkBoxUnitRating.setChecked(true);
        checkBoxUnitRating.setEnabled(false);

      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          imgView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans, getApplicationContext().getTheme()));
        } else {
          imgView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.trans));
        }
        checkBoxUnitRating.setChecked(false);
        checkBoxUnitRating.setEnabled(true);
      }

      lnrUnits.addView(viewBinding);

      // SETTING DIVIDER
      LinearLayout lnrUnitsLayout = (LinearLayout) LayoutInflater.from(CheckListActivity.this).inflate(R.layout.section_divider_no_dp, null);
      // Each unit except the last gets a visible divider; the last unit's divider is added but
      // hidden.
      if ((j + 1) < inspectionUnitList.size()) {
        lnrUnitsLayout.setBackgroundColor(0x66728C93);
      } else {
        lnrUnitsLayout.setVisibility(View.GONE);
      }
      lnrUnits.addView(lnrUnitsLayout);

      // Only expanded units build element rows; collapsed ones keep lnrElement hidden, and their
      // element views do not exist until the unit is opened again.
      if (inspectionUnitList.get(j).isClick()) {
        relTemplateTask.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.profile_skyblue));
        lnrItemsElement.setVisibility(View.VISIBLE);
        lnrNote.setVisibility(View.VISIBLE);
        if (inspectionUnitList.get(j).isChildRating()) {
          checkBoxUnitRating.setChecked(true);
          checkBoxUnitRating.setEnabled(false);
        } else {
          checkBoxUnitRating.setChecked(false);
          checkBoxUnitRating.setEnabled(true);
        }
        setElement(j, lnrItemsElement, edtNotes, checkBoxUnitRating, iconNotes);
      } else {
        relTemplateTask.setBackgroundColor(Color.parseColor("#FFFFFF"));
        lnrItemsElement.setVisibility(View.GONE);
      }
      relTemplateTask.setOnTouchListener(CheckListActivity.this);

      final int y = j;
      // Tapping the remembered unit toggles it. Tapping another unit collapses the remembered one
      // and opens the tapped one, e.g. with prev_unit_index 2, tapping unit 4 closes 2 and opens
      // 4. Before any tap (-999) the tapped unit just toggles.
      relTemplateTask.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if(y == prev_unit_index)
          {
            if (inspectionUnitList.get(y).isClick()) {
              inspectionUnitList.get(y).setClick(false);
              setInspectionUnit();
            } else {
              inspectionUnitList.get(y).setClick(true);
              setInspectionUnit();
            }

          }
          else if(prev_unit_index!= -999)
          {
            inspectionUnitList.get(prev_unit_index).setClick(false);
            inspectionUnitList.get(y).setClick(true);
            setInspectionUnit();
          }
          else
          {
            if (inspectionUnitList.get(y).isClick()) {
              inspectionUnitList.get(y).setClick(false);
              setInspectionUnit();
            } else {
              inspectionUnitList.get(y).setClick(true);
              setInspectionUnit();
            }
          }

          // Stored after the redraw; the next tap on any row compares against this index.
          prev_unit_index = y;
          scrollviewCategory.scrollTo(lnrItemsElement.getBaselineAlignedChildIndex(), scrollviewCategory.getBottom());
        }
      });

      // Checking the unit marks every element checked (disable true), sets its rating to 0, clears
      // elementRating, and empties the notes. The completion test below then finds no element that
      // is unchecked and unrated, so childRating becomes true. The redraw shows the box ticked and
      // disabled, so a unit cannot be unchecked as a whole, only element by element.
      checkBoxUnitRating.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The first checkbox action of any kind starts the inspection clock; later calls keep
          // the first timestamp.
          setInspectionUnitStartTime();

          edtNotes.setEnabled(false);
          edtNotes.setText("");

          for (int m = 0; m < inspectionUnitList.get(y).getElementList().size(); m++) {
            inspectionUnitList.get(y).getElementList().get(m).setDisable(true);
            inspectionUnitList.get(y).getElementList().get(m).setRating(Math.round(0.00f));
            inspectionUnitList.get(y).getElementList().get(m).setElementRating(false);
          }

          boolean mAll = true;
          inspectionUnitList.get(y).setChildRating(false);
          for (int m = 0; m < inspectionUnitList.get(y).getElementList().size(); m++) {
            if (!inspectionUnitList.get(y).getElementList().get(m).isDisable() && !inspectionUnitList.get(y).getElementList().get(m).isElementRating()) {
              mAll = false;
              break;
            }
          }
          if (mAll) {
            inspectionUnitList.get(y).setChildRating(true);
            String mNotes = inspectionUnitList.get(y).getmNotes();
          }
          setInspectionUnit();
        }
      });
    }

  }

  /**
   * Fills the expanded unit at position index with one row per element, each with a checkbox and
   * two rating widgets. edtNotes, checkBoxUnitRating and iconNotes belong to the parent unit row
   * and are shared by all element rows. Every listener writes into inspectionUnitList and then
   * usually calls setInspectionUnit, which replaces these views.
   */
  private void setElement(int index, LinearLayout itemsListLayout, EditText edtNotes, CheckBox checkBoxUnitRating, ImageView iconNotes) {
    itemsListLayout.removeAllViews();
    for (int j = 0; j < inspectionUnitList.get(index).getElementList().size(); j++) {
      View elementView = LayoutInflater.from(CheckListActivity.this).inflate(R.layout.list_item,  null, false);
      TextView textView = (TextView) elementView.findViewById(R.id.expandedListItem);
      textView.setText(inspectionUnitList.get(index).getElementList().get(j).getElementName());
      TextView txtRatingTitle = (TextView) elementView.findViewById(R.id.txtRatingTitle);
      RatingBar ratingBarRow = (RatingBar) elementView.findViewById(R.id.ratingbarRow);
      GoogleIORatingBar googleRatingBar = (GoogleIORatingBar) elementView.findViewById(R.id.googleRatingBar);
      TextView txtRating = (TextView) elementView.findViewById(R.id.txtRating);
      CheckBox checkBox = (CheckBox) elementView.findViewById(R.id.checkBox);
      checkBox.setText("");

      // Configures whichever widget the QI rating preference selects. "Star" uses a RatingBar with
      // half-star steps and as many stars as the rating count; any other value uses
      // GoogleIORatingBar with that many numbers.
      if (Preferences.getQIRating(getApplicationContext()).equalsIgnoreCase("Star")) {
        ratingBarRow.setVisibility(View.VISIBLE);
        googleRatingBar.setVisibility(View.GONE);

        ratingBarRow.setMax(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
        ratingBarRow.setNumStars(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
        ratingBarRow.setStepSize(0.5f);
      } else {
        ratingBarRow.setVisibility(View.GONE);
        googleRatingBar.setVisibility(View.VISIBLE);
        googleRatingBar.setNumbers(Integer.parseInt(Preferences.getQIRatingCount(getApplicationContext())));
      }

      // Both rating widgets and their labels are hidden regardless of the choice above, so each
      // element row shows only its name and checkbox.
      ratingBarRow.setVisibility(View.GONE);
      googleRatingBar.setVisibility(View.GONE);
      txtRatingTitle.setVisibility(View.GONE);
      txtRating.setVisibility(View.GONE);

      // A checked (disable) element ticks its box and disables the rating inputs; an unchecked one
      // enables them. edtNotes is shared by every row of the unit, so after the loop its enabled
      // state is whatever the last element's disable and lock checks left.
      if (inspectionUnitList.get(index).getElementList().get(j).isDisable()) {
        checkBox.setChecked(true);
        edtNotes.setEnabled(false);
        googleRatingBar.setDisable(true);

        ratingBarRow.setEnabled(false);
        ratingBarRow.setFocusable(false);
      } else {

        checkBox.setChecked(false);
        googleRatingBar.setDisable(false);
        edtNotes.setEnabled(true);
        ratingBarRow.setEnabled(true);

        ratingBarRow.setFocusable(true);
        ratingBarRow.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return false;
          }
        });
      }

      // Reloaded from the unit's stored notes for every element row, so all rows show the same
      // per-unit text.
      edtNotes.setText(inspectionUnitList.get(index).getmNotes());


      // Restores a stored rating into both widgets and the label, shown in red. Unrated elements
      // keep the widgets' defaults.
      if (inspectionUnitList.get(index).getElementList().get(j).isElementRating()) {
        txtRating.setText(String.valueOf(inspectionUnitList.get(index).getElementList().get(j).getRating()));
        ratingBarRow.setRating((inspectionUnitList.get(index).getElementList().get(j).getRating()));
        googleRatingBar.setRating((inspectionUnitList.get(index).getElementList().get(j).getRating()));
        txtRating.setTextColor(Color.parseColor("#ff0000"));
      }

      // A locked element cannot be changed: its checkbox, the unit notes and its RatingBar are
      // disabled after the enable logic above.
      if (inspectionUnitList.get(index).getElementList().get(j).isLock()) {

        checkBox.setEnabled(false);
        edtNotes.setEnabled(false);
        ratingBarRow.setEnabled(false);
      }

      // Each element iteration adds another watcher to the same unit notes field. All of them
      // write the full text into the unit's mNotes, so notes are kept per unit, not per element.
      edtNotes.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          inspectionUnitList.get(index).setmNotes(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });

      // Opens InspectionUnitNoteActivity with the current notes and the unit index under request
      // code 501, but only while the notes field is enabled; otherwise a toast says notes are
      // disabled.
      iconNotes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (edtNotes.isEnabled()) {
            Intent m_intent = new Intent(CheckListActivity.this, InspectionUnitNoteActivity.class);
            m_intent.putExtra(InspectionUnitNoteActivity.TAG_NOTES, edtNotes.getText().toString());
            m_intent.putExtra(InspectionUnitNoteActivity.TAG_NOTES_INDEX, index);

            startActivityForResult(m_intent, 501);
          } else {
            Toast.makeText(VelsaNixApp.getAppContext(), "QI notes disabled", Toast.LENGTH_LONG).show();
          }
        }
      });

      final int y = j;
      // Ticking an element marks it disable, sets its rating to 0 and clears elementRating.
      // Unticking clears disable and enables its inputs again. In both cases the unit's
      // childRating is recomputed and everything is redrawn, so the widget changes made here last
      // only until setInspectionUnit runs.
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          setInspectionUnitStartTime();
          if (b) {

            inspectionUnitList.get(index).getElementList().get(y).setDisable(true);
            inspectionUnitList.get(index).getElementList().get(y).setRating(Math.round(0.00f));
            inspectionUnitList.get(index).getElementList().get(y).setElementRating(false);

            int count = 0;
            // Counts the ticked boxes among the rows now shown. For example, with 3 rows and this
            // the third tick, count is 3, which equals the child count, so the unit box is ticked
            // and notes are disabled. setChecked does not run the unit box's click listener, which
            // reacts only to taps.
            for (int i = 0; i < itemsListLayout.getChildCount(); i++) {
              View viewTemp = itemsListLayout.getChildAt(i);
              CheckBox checkBox = viewTemp.findViewById(R.id.checkBox);
              if (checkBox.isChecked()) {
                count++;
              }
            }

            if (count == itemsListLayout.getChildCount()) {
              edtNotes.setEnabled(false);
              checkBoxUnitRating.setChecked(true);
            }
            googleRatingBar.setDisable(true);
            googleRatingBar.setAlpha(70);
            ratingBarRow.setEnabled(false);
            ratingBarRow.setRating(inspectionUnitList.get(index).getElementList().get(y).getRating());
            googleRatingBar.setRating(inspectionUnitList.get(index).getElementList().get(y).getRating());
            txtRating.setText(String.valueOf(0));
            Logger.e("@@@@@ RATING : " + Float.compare(inspectionUnitList.get(index).getElementList().get(y).getRating(), 0.0f));

            mRatingScore();
          } else {


            inspectionUnitList.get(index).getElementList().get(y).setDisable(false);
            inspectionUnitList.get(index).getElementList().get(y).setRating(Math.round(0.00f));

            txtRating.setText(String.valueOf(0));
            googleRatingBar.setRatingAlpha(255);
            googleRatingBar.setDisable(false);

            edtNotes.setEnabled(true);
            ratingBarRow.setEnabled(true);
            ratingBarRow.setFocusable(true);
            ratingBarRow.setOnTouchListener(new View.OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                return false;
              }
            });
            mRatingScore();
          }
          float mTotalRating = 0;
          for (int i = 0; i < inspectionUnitList.get(index).getElementList().size(); i++) {
            if (inspectionUnitList.get(index).getElementList().get(i).isElementRating() && !inspectionUnitList.get(index).getElementList().get(i).isDisable()) {
              mTotalRating = mTotalRating + inspectionUnitList.get(index).getElementList().get(i).getRating();
            }

          }

          int mMaxRating = 0;
          mMaxRating = countCalu;

          // childRating is true only when no element is both unchecked and unrated. For example, A
          // ticked and B unticked and unrated gives false; ticking B too gives true.
          boolean mAll = true;
          inspectionUnitList.get(index).setChildRating(false);
          String mnote = "";
          for (int i = 0; i < inspectionUnitList.get(index).getElementList().size(); i++) {
            if (!inspectionUnitList.get(index).getElementList().get(i).isDisable() && !inspectionUnitList.get(index).getElementList().get(i).isElementRating()) {
              mAll = false;
              mnote = inspectionUnitList.get(index).getmNotes();
              break;
            }
          }

          if (mAll) {
            inspectionUnitList.get(index).setChildRating(true);
            mnote = inspectionUnitList.get(index).getmNotes();
          }

          // Redraws from the list; the new rows read back the flags just stored above.
          setInspectionUnit();
        }
      });

      // A non-zero rating on an unticked element is stored, marked as rated, and the unit's
      // totalRating is recomputed as a percentage of the maximum for its rated elements. For
      // example, with countCalu 5, ratings 4 and 3 on two rated elements give 7 × 100 / (2 × 5) =
      // 70.
      googleRatingBar.setRatingChangeListener(new GoogleIORatingBar.RatingChangeListener() {
        @Override
        public void onRatingChanged(int newRating) {
          Logger.e("@@@@@ Rating " + newRating);
          if (!inspectionUnitList.get(index).getElementList().get(y).isDisable()) {

            if (newRating != 0 && newRating != 0.0) {
              txtRating.setText(ratingBarRow.getRating() + "");
              txtRating.setTextColor(Color.parseColor("#ff0000"));
              inspectionUnitList.get(index).getElementList().get(y).setRating(newRating);
              inspectionUnitList.get(index).getElementList().get(y).setElementRating(true);

              float mTotalRating = 0;
              int mCustomCount = 0;
              for (int i = 0; i < inspectionUnitList.get(index).getElementList().size(); i++) {
                if (inspectionUnitList.get(index).getElementList().get(i).isElementRating()) {
                  mCustomCount++;
                  mTotalRating = mTotalRating + inspectionUnitList.get(index).getElementList().get(i).getRating();
                }

              }

              int mMaxRating = 0;
              mMaxRating = (mCustomCount * countCalu);

              // Unit rating as a percentage of the maximum for the rated elements
              mTotalRating = (mTotalRating * 100) / mMaxRating;
              mMaxRating = Math.round(mTotalRating);
              inspectionUnitList.get(index).setTotalRating(mMaxRating);
              // childRating is reset and then recomputed, so a rating that completes the last open
              // element ticks the unit box on the redraw.
              inspectionUnitList.get(index).setChildRating(false);

              boolean mAll = true;
              for (int i = 0; i < inspectionUnitList.get(index).getElementList().size(); i++) {
                if (!inspectionUnitList.get(index).getElementList().get(i).isDisable() && !inspectionUnitList.get(index).getElementList().get(i).isElementRating()) {
                  mAll = false;
                  String mNotes = inspectionUnitList.get(index).getmNotes();
                  break;
                }
              }
              if (mAll) {
                inspectionUnitList.get(index).setChildRating(true);
                String mNotes = inspectionUnitList.get(index).getmNotes();
              }
              setInspectionUnit();

            } else {

              newRating = Math.round(newRating);


              txtRating.setText(String.valueOf(newRating));
              txtRating.setTextColor(Color.parseColor("#000000"));

              inspectionUnitList.get(index).getElementList().get(y).setRating(newRating);
              inspectionUnitList.get(index).getElementList().get(y).setElementRating(true);

              String mNotes = inspectionUnitList.get(index).getmNotes();

            }
          }
        }
      });

      // Same calculation as the GoogleIORatingBar listener, but with float ratings in half steps.
      // For example, with countCalu 5, ratings 4.5 and 3 give 7.5 × 100 / 10 = 75.
      ratingBarRow.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
          Logger.e("@@@@@ Rating " + rating);
          if (!inspectionUnitList.get(index).getElementList().get(y).isDisable()) {

            if (rating != 0 && rating != 0.0) {
              txtRating.setText(ratingBarRow.getRating() + "");
              txtRating.setTextColor(Color.parseColor("#ff0000"));
              inspectionUnitList.get(index).getElementList().get(y).setRating(rating);
              inspectionUnitList.get(index).getElementList().get(y).setElementRating(true);
              float mTotalRating = 0;
              int mCustomCount = 0;
              for (int i = 0; i < inspectionUnitList.get(index).getElementList().size(); i++) {
                if (inspectionUnitList.get(index).getElementList().get(i).isElementRating()) {
                  mCustomCount++;
                  mTotalRating = mTotalRating + inspectionUnitList.get(index).getElementList().get(i).getRating();
                }

              }

              int mMaxRating = 0;
              mMaxRating = (mCustomCount * countCalu);

              // Unit rating as a percentage of the maximum for the rated elements
              mTotalRating = (mTotalRating * 100) / mMaxRating;
              // The float percentage is rounded to an int before it is stored, e.g. 66.67 becomes
              // 67.
              mMaxRating = Math.round(mTotalRating);
              inspectionUnitList.get(index).setTotalRating(mMaxRating);
              inspectionUnitList.get(index).setChildRating(false);

              boolean mAll = true;
              for (int i = 0; i < inspectionUnitList.get(index).getElementList().size(); i++) {
                if (!inspectionUnitList.get(index).getElementList().get(i).isDisable() && !inspectionUnitList.get(index).getElementList().get(i).isElementRating()) {
                  mAll = false;
                  String mNotes = inspectionUnitList.get(index).getmNotes();
                  break;
                }
              }
              if (mAll) {
                inspectionUnitList.get(index).setChildRating(true);
                String mNotes = inspectionUnitList.get(index).getmNotes();
              }
              setInspectionUnit();

            } else {
              txtRating.setText("0");
              txtRating.setTextColor(Color.parseColor("#000000"));
              inspectionUnitList.get(index).getElementList().get(y).setRating(0.00f);
              inspectionUnitList.get(index).getElementList().get(y).setElementRating(false);

              String mNotes = inspectionUnitList.get(index).getmNotes();
            }
          }
        }
      });

      itemsListLayout.addView(elementView);
    }

  }

  /**
   * Computes the overall score across all units. Only elements that are unticked and rated count,
   * and each adds countCalu to the maximum. For example, with countCalu 5 and ratings 4 and 2, the
   * total is 6, the maximum 10 and the overall 60%; the result goes into txtScoring.
   */
  private void mRatingScore() {

    float mTotalRating = 0;
    int mCustomCount = 0;
    for (int h = 0; h < inspectionUnitList.size(); h++) {
      for (int i = 0; i < inspectionUnitList.get(h).getElementList().size(); i++) {
        if (!inspectionUnitList.get(h).getElementList().get(i).isDisable()) {
          if (inspectionUnitList.get(h).getElementList().get(i).isElementRating()) {
            mCustomCount++;
            if (inspectionUnitList.get(h).getElementList().get(i).getRating() != 0) {
              mTotalRating = mTotalRating + inspectionUnitList.get(h).getElementList().get(i).getRating();
            }
          }
        }
      }
    }

    float mMaxRating = countCalu * mCustomCount;

    float overAllRating = (mTotalRating * 100) / mMaxRating;

    txtScoring.setText(getString(R.string.lbl_total_rating) + "  " + MyUtils.roundTwoDecimalsString(mTotalRating) + "\n" +
        getString(R.string.lbl_maximum_rating) + "  " + Math.round(mMaxRating) + "\n" +
        getString(R.string.lbl_overall_rating) + " " + MyUtils.roundTwoDecimalsString(overAllRating) + "%");
  }

  /**
   * Sets inspectionStartDate only on the first call. The start time is therefore the first
   * checkbox, NFC location match or submit, whichever comes first.
   */
  private void setInspectionUnitStartTime() {
    if (TextUtils.isEmpty(inspectionStartDate)) {
      inspectionStartDate = MyUtils.getCurrentTimeStamp();
    }
  }

  /**
   * Builds the submission from the current screen and list state. Units and ratings are gathered
   * before validation, and then a missing location, an empty checked-by name or a missing
   * supervisor signature each stop with a message before any request. Photos and signatures are
   * encoded with MyUtils.getEncodedImage from their file paths.
   */
  private void postOnServer() {

    ManagerLocationData mSchooLocation = (ManagerLocationData) spnSchool.getSelectedItem();
    ManagerLocationData mArea = (ManagerLocationData) spnArea.getSelectedItem();
    CrewModel mCrew = (CrewModel) spnCrew.getSelectedItem();
    String mInspectedBy = edtInspectedBy.getText().toString();
    String mNotes = edtNotes.getText().toString();

    // Makes sure a start time exists even if nothing was ticked before submitting.
    setInspectionUnitStartTime();
    List<RequestChecklistUnitData> mUnitList = new ArrayList<>();

    float mTotalRating = 0;
    int mCustomCount = 0;
    for (int i = 0; i < inspectionUnitList.size(); i++) {

      RequestChecklistUnitData mUnitData = new RequestChecklistUnitData();

      int unitId = inspectionUnitList.get(i).getUnitId();

      mUnitData.setInspection_unit_id(unitId);

      boolean childRatingComplete = false;

      List<RequestChecklistElementData> mElementList = new ArrayList<>();

      // Only checked (disabled) elements are submitted
      for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
        // A checked element adds to the count and to the total, and only its element id goes into
        // the request.
        if (inspectionUnitList.get(i).getElementList().get(j).isDisable()) {
          mCustomCount++;
          mTotalRating = mTotalRating + inspectionUnitList.get(i).getElementList().get(j).getRating();
          RequestChecklistElementData mElementData = new RequestChecklistElementData();
          mElementData.setInspection_element_id(inspectionUnitList.get(i).getElementList().get(j).getElementId());
          mElementList.add(mElementData);
          childRatingComplete = true;
        }
      }

      // A unit with no checked element is left out of the request. For example, units with 2, 0
      // and 1 checked elements produce a request with two units.
      if (childRatingComplete) {

        mUnitData.setInspection_elements(mElementList);


        mUnitList.add(mUnitData);
      }

    }

    // Maximum is countCalu per checked element, e.g. 3 checked with countCalu 5 gives 15.
    int mMaxRating = countCalu * mCustomCount;

    float overAllRating = (mTotalRating * 100) / mMaxRating;

    // With no checked elements, 0 × 100 / 0 is NaN in float arithmetic. It is replaced by 0 so the
    // summary always gets a number.
    if (Double.isNaN(overAllRating)) {
      overAllRating = 0;
    }

    // The location placeholder row has id -999, so this catches a submit with no location chosen.
    if (mSchooLocation.getId() == -999) {
      Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.msg_pls_select_location), Toast.LENGTH_LONG).show();
      return;
    } else if (TextUtils.isEmpty(mInspectedBy) || TextUtils.isEmpty(mInspectedBy.trim())) {
      edtInspectedBy.setError(getString(R.string.lbl_enter_checkedby));
      edtInspectedBy.requestFocus();
      return;
    } else if (TextUtils.isEmpty(superVisorSignaturefilePath) || superVisorSignaturefilePath.equalsIgnoreCase("null")) {

      Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_select_sv_signature), Toast.LENGTH_LONG).show();
      return;
    } else {

      List<ImageModel> proofImages = new ArrayList<>();
      LinearLayout mLayout = lnrgallery;
      int childCount = mLayout.getChildCount();
      // Each gallery child is a RelativeLayout whose first child is the thumbnail. Its tag holds
      // the file path set by setGallery, and that file is encoded for upload.
      for (int i = 0; i < childCount; i++) {
        RelativeLayout mImageLayout = (RelativeLayout) mLayout.getChildAt(i);
        ImageView imageView = (ImageView) mImageLayout.getChildAt(0);

        ImageModel mImageModel = new ImageModel();
        mImageModel.setImage(MyUtils.getEncodedImage(imageView.getTag().toString()));
        Logger.e("@@@@@@@ childcount" + imageView.getTag());
        proofImages.add(mImageModel);
      }

      RequestChecklistForm mRequestCheckList = new RequestChecklistForm();
      mRequestCheckList.setForm_id(mFormData.getFormId());
      mRequestCheckList.setLocation_id(mSchooLocation.getId());
      mRequestCheckList.setUser_id(Preferences.getUserId(VelsaNixApp.getAppContext()));
      mRequestCheckList.setUsername(mInspectedBy);
      if (mNotes.length() == 0) {
        mRequestCheckList.setNotes("");
      } else {
        mRequestCheckList.setNotes(mNotes);
      }


      // Area and crew are optional: their ids are sent only when a real row is selected, not the
      // -999 placeholder.
      if (mArea.getId() != -999) {
        mRequestCheckList.setArea_id(mArea.getId());
      }

      if (mCrew.getUserId() != -999) {
        mRequestCheckList.setCrew_id(String.valueOf(mCrew.getUserId()));
      }

      // The submitted date and time come from the clock at this moment, not from the hidden date
      // and time fields.
      mRequestCheckList.setInspected_date(MyUtils.getCurrentDate());
      mRequestCheckList.setInspected_at(MyUtils.getCurrentTimeOnly());
      mRequestCheckList.setProof_images(proofImages);
      mRequestCheckList.setSv_sign(MyUtils.getEncodedImage(superVisorSignaturefilePath));

      if (!TextUtils.isEmpty(clientSignatureFilePath) && !clientSignatureFilePath.equalsIgnoreCase("null")) {
        mRequestCheckList.setClient_sign(MyUtils.getEncodedImage(clientSignatureFilePath));
      }
      mRequestCheckList.setInspection_units(mUnitList);
      mRequestCheckList.setInspection_start_time(inspectionStartDate);

      Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestCheckList));

      showProgressDialog();

      // overAllRating and mTotalRating are reassigned above, so the anonymous callback cannot
      // capture them. These copies are effectively final.
      float mRating = overAllRating;
      int mMax = mMaxRating;
      float mTotal = mTotalRating;

      ServiceGenerator.createServicePost(getApplicationContext(), VelsaNixAppService.class, "https://checklist-api.example/api/v1/", true).setChecklistSubmitForm(mRequestCheckList).enqueue(new Callback<ErrorResponse>() {

        @Override
        public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

          dismissProgressDialog();

          Logger.e("@@@@@@@ Response Code" + response.code());

          if (response.isSuccessful()) {


            // Rebuilds the photo list with plain file paths, not encoded data, for the summary
            // screen.
            final List<ImageModel> proofImages = new ArrayList<>();
            LinearLayout mLayout = lnrgallery;
            int childCount = mLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
              RelativeLayout mImageLayout = (RelativeLayout) mLayout.getChildAt(i);
              ImageView imageView = (ImageView) mImageLayout.getChildAt(0);

              ImageModel mImageModel = new ImageModel();
              mImageModel.setImage(imageView.getTag().toString());
              Logger.e("@@@@@@@ childcount" + imageView.getTag());
              proofImages.add(mImageModel);
            }

            // Encoded images and signatures are emptied from the request before it goes into the
            // intent. The summary gets file paths through separate extras instead.
            mRequestCheckList.setProof_images(new ArrayList<>());
            mRequestCheckList.setClient_sign("");
            mRequestCheckList.setSv_sign("");

            Intent intent = new Intent(VelsaNixApp.getAppContext(), CheckListSummaryActivity.class);
            intent.putExtra(CheckListSummaryActivity.TAG_REQUEST, mRequestCheckList);
            intent.putExtra(CheckListSummaryActivity.TAG_IMAGE, (ArrayList<ImageModel>) proofImages);
            intent.putExtra("mData", mFormData);
            intent.putExtra(CheckListSummaryActivity.TAG_CLIENT_SIGNATURE, clientSignatureFilePath);
            intent.putExtra(CheckListSummaryActivity.TAG_SV_SIGNATURE, superVisorSignaturefilePath);
            intent.putExtra(CheckListSummaryActivity.TAG_TOTAL_RATING, String.valueOf(mTotal));
            intent.putExtra(CheckListSummaryActivity.TAG_MAX_RATING, String.valueOf(mMax));
            intent.putExtra(CheckListSummaryActivity.TAG_PERF_RATING, String.valueOf(MyUtils.roundTwoDecimalsString(mRating)));
            intent.putExtra(CheckListSummaryActivity.TAG_SCHOOL_NAME, mSchooLocation.getName());
            intent.putExtra(CheckListSummaryActivity.TAG_AREA_NAME, mArea.getName());
            intent.putExtra(CheckListSummaryActivity.TAG_CREW_NAME, mCrew.getFirst_name() + " " + mCrew.getLast_name());
            intent.putExtra(CheckListSummaryActivity.TAG_UNITLIST, inspectionUnitList);
            startActivity(intent);
            // finish() closes the checklist, so going back from the summary does not return to the
            // filled form.
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.lbl_checklist_successfully_created), Toast.LENGTH_LONG).show();
            try {
              // A notification sound and a 500 ms vibration confirm the submission. Any failure
              // here is only logged and does not affect the result.
              Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
              Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
              r.play();
              Vibrator m_Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
              if (m_Vibrator.hasVibrator()) {
                // 500 milliseconds
                m_Vibrator.vibrate(500);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

          } else if (Constant.mErrorCode.contains(response.code())) {
            // Codes listed in Constant.mErrorCode get the internet-down toast. Other failures
            // toast the message from the error body parsed as ErrorResponse.
            showInternetDownToast();
          } else {
            try {
              Logger.e("@@@Unsuccessfull");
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
          Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
          dismissProgressDialog();
        }
      });

    }

  }

  //region get Area List
  private void getArea(String mLocationId) {

    // Fetches the areas of the given location, passed as a location_id HeaderData entry. It
    // rebuilds the area spinner with the placeholder first.
    ArrayList<HeaderData> mHeaderDataList = new ArrayList();
    HeaderData mHeaderData = new HeaderData();
    mHeaderData.setKeyName("location_id");
    mHeaderData.setValueName(mLocationId);
    mHeaderDataList.add(mHeaderData);

    ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://checklist-api.example/api/v1/", true, mHeaderDataList).getArea().enqueue(new Callback<ManagerGeneralResponse>() {
      @Override
      public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {

        if (CheckListActivity.this.getApplicationContext() == null) {
          return;
        }

        if (response.isSuccessful()) {
          if (CheckListActivity.this.getApplicationContext() == null) {
            return;
          }
          ManagerGeneralResponse mResponse = response.body();


          // A missing or empty area list resets the spinner to only the placeholder.
          if (mResponse.getArea() != null && mResponse.getArea().size() > 0) {

            areaList = new ArrayList<>();
            ManagerLocationData mLocationData = new ManagerLocationData();
            mLocationData.setName(TAG_SELECT_AREA);
            mLocationData.setId(-999);
            areaList.add(mLocationData);
            areaList.addAll(mResponse.getArea());
            areaAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), areaList);
            spnArea.setAdapter(areaAdapter);
          } else {
            initArea();
          }
          // After an NFC scan, the row that findLocationPosition returns for nfcAreaId is selected
          // and the area spinner is locked. Without a scan, manual choice is enabled.
          if(nfcAreaId !=0){
            spnArea.setSelection(findLocationPosition(spnArea,nfcAreaId));
            spnArea.setEnabled(false);
          }else{
            spnArea.setEnabled(true);
          }
        } else if (Constant.mErrorCode.contains(response.code())) {
          // The error paths also reset the areas, so a list from an earlier location never stays
          // on screen.
          initArea();
          Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
        } else {
          try {
            initArea();
            String error = response.errorBody().string();

            if (!TextUtils.isEmpty(error)) {
              LoginResponse mCommonResponse = new Gson().fromJson(error, LoginResponse.class);
              Toast.makeText(VelsaNixApp.getAppContext(), mCommonResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
        if (CheckListActivity.this.getApplicationContext() == null) {
          return;
        }
      }
    });


  }
  //endregion

  private int getClickableValue() {
    int mClickValue = -999;
    for (int i = 0; i < inspectionUnitList.size(); i++) {
      for (int j = 0; j < inspectionUnitList.get(i).getElementList().size(); j++) {
        if (!inspectionUnitList.get(i).getElementList().get(j).isDisable() && !inspectionUnitList.get(i).getElementList().get(j).isElementRating()) {
          return i - 1;
        }
      }
      mClickValue = i;
    }

    return mClickValue;
  }


  /**
   * Adds one thumbnail to lnrgallery and stores the file path in the image's tag, which
   * postOnServer reads. The close button removes it only while imageCamera is enabled. Tapping the
   * thumbnail opens it full screen.
   */
  private void setGallery(Bitmap bitmap, final String imagePath) {

    final View mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_item, lnrgallery, false);
    ImageView imgUploadImage = (ImageView) mView.findViewById(R.id.galleryItem);
    ImageView imageClose = (ImageView) mView.findViewById(R.id.imageClose);
    imageClose.setVisibility(View.VISIBLE);
    imgUploadImage.setImageBitmap(bitmap);
    imgUploadImage.setTag(imagePath);
    imageClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (imageCamera.isEnabled()) {
          lnrgallery.removeView(mView);
          lnrgallery.invalidate();
          removeSpace();
        }
      }
    });

    imgUploadImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // ImageFullScreenActivity.isOpen is a shared static flag set to true before launching, so
        // further taps are ignored while it stays true.
        if (!ImageFullScreenActivity.isOpen) {
          ImageFullScreenActivity.isOpen = true;
          Intent i = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
          i.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Animates from the thumbnail into the full-screen view using the shared element name
            // "profile".
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(CheckListActivity.this, mView, "profile");
            ContextCompat.startActivity(CheckListActivity.this, i, options.toBundle());
          } else {
            startActivity(i);
          }
        }
      }
    });

    lnrgallery.addView(mView);
    hsGallery.setVisibility(View.VISIBLE);
    // Called after the strip is made visible so both gallery views end up shown once a thumbnail
    // exists.
    removeSpace();
  }

  private void setDraftGallery(Bitmap bitmap, final String imagePath) {

    final View mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_item, lnrgallery, false);
    ImageView imgUploadImage = (ImageView) mView.findViewById(R.id.galleryItem);
    ImageView imageClose = (ImageView) mView.findViewById(R.id.imageClose);
    imageClose.setVisibility(View.VISIBLE);
    imgUploadImage.setImageBitmap(bitmap);
    imgUploadImage.setTag(imagePath);
    imageClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (imageCamera.isEnabled()) {
          lnrgallery.removeView(mView);
          lnrgallery.invalidate();
          removeSpace();
        }
      }
    });

    imgUploadImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!ImageFullScreenActivity.isOpen) {
          ImageFullScreenActivity.isOpen = true;
          Intent i = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class);
          i.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(CheckListActivity.this, mView, "profile");
            ContextCompat.startActivity(CheckListActivity.this, i, options.toBundle());
          } else {
            startActivity(i);
          }
        }
      }
    });

    lnrgallery.addView(mView);
    hsGallery.setVisibility(View.VISIBLE);
    removeSpace();
  }


  /**
   * Replaces the client's empty signature box with the image view and loads the signature file as
   * a 100 × 100 bitmap through Glide.
   */
  private void setClientImage(String imagePath) {
    Logger.e("Create Path " + imagePath);
    lnrClientSignature.setVisibility(View.GONE);
    imageClientSignature.setVisibility(View.VISIBLE);

    Glide.with(getApplicationContext()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

      @Override
      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        imageClientSignature.setImageBitmap(resource);
      }
    });

  }

  /**
   * Same as setClientImage, for the supervisor signature box and image.
   */
  private void setSVImage(String imagePath) {
    lnrSVSignature.setVisibility(View.GONE);
    imageSVSignature.setVisibility(View.VISIBLE);


    Glide.with(getApplicationContext()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

      @Override
      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        imageSVSignature.setImageBitmap(resource);
      }
    });

  }

  /**
   * Hides the soft keyboard only when some view has focus with a window token; otherwise it does
   * nothing.
   */
  private void hideKeybord() {

    InputMethodManager inputManager = (InputMethodManager)
        getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
      inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }

  /**
   * A touch that reaches the activity without being handled hides the keyboard and is consumed.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    hideKeybord();
    return true;
  }

  /**
   * Returns false so the touched view still handles the event after the keyboard is hidden.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    hideKeybord();
    return false;
  }

  /**
   * Both the empty signature box and the signature image open MOESignatureActivity, so a signature
   * can be redone. The request code decides which stored path the reply replaces.
   */
  @Override
  public void onClick(View v) {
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



  private void checkNotes()
  {
  }

  /**
   * Signature replies are handled first. Inside the try come the cropper, camera, gallery and NFC
   * replies, and any other request code goes to super. Exceptions in that second part are only
   * logged.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == M_EQUEST_CODE_SUPERVISOR && resultCode == RESULT_OK) {
      superVisorSignaturefilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
      setSVImage(superVisorSignaturefilePath);
    } else if (requestCode == M_EQUEST_CODE_CLIENT && resultCode == RESULT_OK) {
      clientSignatureFilePath = data.getExtras().getString(MOESignatureActivity.TAG_SIGNATURE);
      setClientImage(clientSignatureFilePath);
    } else {

      try {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
          CropImage.ActivityResult result = CropImage.getActivityResult(data);
          if (resultCode == RESULT_OK) {

            // The cropper returns a URI, which FilePickUtils.getSmartFilePath turns into a file
            // path.
            final String path = FilePickUtils.getSmartFilePath(getApplicationContext(), result.getUri());
            if (path != null) {
              try {
                if (!TextUtils.isEmpty(path)) {
                  File file = new File(path);
                  if (file.isFile()) {

                    // Integer division by 1024 gives whole KB. For example, 150 000 bytes is 146
                    // KB, under the 200 KB limit, so the cropped file is used as is.
                    double size = file.length() / 1024;
                    Logger.e("@@@ Image Camera : " + size + " @@ " + file.getAbsolutePath());
                    // Compressing
                    if (size < 200) {
                      imageUrl = path;
                      // Glide delivers the 100 × 100 bitmap asynchronously; the thumbnail is added
                      // to the gallery only in onResourceReady.
                      Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                          setGallery(resource, path);
                          mImageListLocal.clear();
                          ImageModel mImageModel = new ImageModel();
                          mImageModel.setImage(path);
                          mImageListLocal.add(mImageModel);
                        }
                      });


                    } else {

                      // Files of 200 KB or more are resized with
                      // FilePickUtils.resizeBitMapImage(path, 576, 486) and saved as a new file.
                      // If that file is still 200 KB or more, the photo is rejected with a toast.
                      Bitmap realImage = FilePickUtils.resizeBitMapImage(path, 576, 486);
                      String mImagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), realImage, false);
                      Logger.e("@@@ IMAGE PATH : " + mImagePath);
                      File mFile = new File(mImagePath);
                      if (mFile.isFile()) {
                        double mSize = mFile.length() / 1024;
                        Logger.e("@@@ FILe SIZE : " + mSize);
                        if (mSize < 200) {
                          Glide.with(getApplicationContext()).load("file:///" + mImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                              setGallery(resource, mImagePath);
                              mImageListLocal.clear();
                              ImageModel mImageModel = new ImageModel();
                              mImageModel.setImage(mImagePath);
                              mImageListLocal.add(mImageModel);

                            }
                          });
                          imageUrl = mImagePath;

                        } else {
                          Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                        }
                      } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                      }
                    }

                  } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }

            }


          } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            Toast.makeText(getApplicationContext(), getString(R.string.lbl_cropping_failed) + result.getError(), Toast.LENGTH_LONG).show();
          }
        } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == Activity.RESULT_OK) {
          // The camera wrote into the file prepared by createImageFile, found through imgPath.
          File imgFile = new File(getImagePath());
          if (imgFile.isFile()) {

            // getRightAngleImage runs on the captured file before its size is measured.
            getRightAngleImage(getImagePath());

            // Same 200 KB rule as the crop branch: smaller files are used directly, larger ones
            // are resized to a new file that must itself be under 200 KB.
            long size = (imgFile.length() / 1024);
            //Compression
            if (size < 200) {
              imageUrl = getImagePath();

              Glide.with(getApplicationContext()).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                  setGallery(resource, getImagePath());
                  mImageListLocal.clear();
                  ImageModel mImageModel = new ImageModel();
                  mImageModel.setImage(getImagePath());
                  mImageListLocal.add(mImageModel);

                }
              });


            } else {

              Bitmap realImage = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
              String mImagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), realImage, false);
              Logger.e("@@@ IMAGE PATH : " + mImagePath);
              File mFile = new File(mImagePath);
              if (mFile.isFile()) {
                double mSize = mFile.length() / 1024;
                Logger.e("@@@ FILe SIZE : " + mSize);
                if (mSize < 200) {
                  Glide.with(getApplicationContext()).load("file:///" + mImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                      setGallery(resource, mImagePath);
                      mImageListLocal.clear();
                      ImageModel mImageModel = new ImageModel();
                      mImageModel.setImage(mImagePath);
                      mImageListLocal.add(mImageModel);

                    }
                  });
                  imageUrl = mImagePath;

                } else {
                  Toast.makeText(getApplicationContext(), getString(R.string.lbl_camera_validation), Toast.LENGTH_LONG).show();
                }
              }


            }
          }
        } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK && data != null) {
          Uri uri = data.getData();
          if (uri != null) {
            // The picked content URI is turned into a file path; a null or empty path shows the
            // "path not valid" toast.
            String path = FilePickUtils.getSmartFilePath(getApplicationContext(), uri);

            String log = "Image Path : " + path;
            String log2 = "@@@" + path;

            try {
              if (path != null && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.isFile()) {

                  // Same 200 KB check and resize fallback as for camera and crop results.
                  long size = file.length() / 1024;
                  //Compression
                  if (size < 200) {

                    Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

                      @Override
                      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        setGallery(resource, path);
                        mImageListLocal.clear();
                        ImageModel mImageModel = new ImageModel();
                        mImageModel.setImage(path);
                        mImageListLocal.add(mImageModel);
                      }
                    });


                    imageUrl = path;



                  } else {
                    Bitmap realImage = FilePickUtils.resizeBitMapImage(path, 576, 486);
                    String mImagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), realImage, false);
                    Logger.e("@@@ IMAGE PATH : " + mImagePath);
                    File mFile = new File(mImagePath);
                    if (mFile.isFile()) {
                      double mSize = mFile.length() / 1024;
                      Logger.e("@@@ FILe SIZE : " + mSize);
                      if (mSize < 200) {
                        Glide.with(getApplicationContext()).load("file:///" + mImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

                          @Override
                          public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            setGallery(resource, mImagePath);
                            mImageListLocal.clear();
                            ImageModel mImageModel = new ImageModel();
                            mImageModel.setImage(mImagePath);
                            mImageListLocal.add(mImageModel);

                          }
                        });
                        imageUrl = mImagePath;

                      } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_gallery_validation), Toast.LENGTH_LONG).show();
                      }
                    }

                  }

                }

              } else {
                Toast.makeText(getApplicationContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }else if (requestCode == NFC_RESPONSE && resultCode == Activity.RESULT_OK && data != null){

          // TAG_NFC_ID is taken as the location id and TAG_NFC_AREA_ID as the area id, both 0 when
          // absent. The area id is stored even when no location id came back.
          int uri = data.getExtras().getInt(NFCDetactionActivity.TAG_NFC_ID, 0);
          int areaId = data.getExtras().getInt(NFCDetactionWithAreaActivity.TAG_NFC_AREA_ID, 0);
          this.nfcAreaId=areaId;
          if(uri != 0){
            // Searches locationList for the scanned id. Position 0 is the placeholder, so a result
            // of 0 also means "not found".
            int locationPosition = 0;
            if(locationList != null && locationList.size() > 0) {
              for (int k = 0; k < locationList.size(); k++) {
                if (locationList.get(k).getId() == uri) {
                  locationPosition = k;
                  break;
                }
              }
            }
            // On a match the inspection clock starts and the location is selected and locked. The
            // spinner's listener then calls getArea, which uses nfcAreaId to pick and lock the
            // area.
            if(locationPosition != 0){
              setInspectionUnitStartTime();
              spnSchool.setSelection(locationPosition);
              spnSchool.invalidate();
              spnSchool.setEnabled(false);
            }else{
              Toast.makeText(VelsaNixApp.getAppContext(), "Location id not found in location list", Toast.LENGTH_SHORT).show();
            }
          }else{
            return;
          }
        } else {
          super.onActivityResult(requestCode, resultCode, data);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }





  public String getImagePath() {
    return imgPath;
  }

  /**
   * Saves imgPath so a camera result can still be matched to its file after the activity is
   * recreated.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("imgPath", imgPath);
  }


  /**
   * When the response has crew members, rebuilds the crew spinner with the placeholder first. A
   * missing or empty list disables the spinner and greys lnrCrew. Afterwards the row whose id
   * equals crewUserId is selected; if none matches, the current selection stays.
   */
  private void setCrewView(CrewResponse response) {

    ArrayList<CrewModel> crewList = response.getCrew_list();
    if (crewList != null && response.getCrew_list().size() > 0) {

      mCrewlList = new ArrayList<>();

      CrewModel crewModel = new CrewModel();
      crewModel.setFirst_name(TAG_SELECT);
      crewModel.setLast_name(TAG_CREW);
      crewModel.setUserId(-999);
      mCrewlList.add(crewModel);

      ArrayList<CrewModel> mTempCrewList = response.getCrew_list();
      if (mTempCrewList.size() > 0) {

        mCrewlList.addAll(mTempCrewList);
      }
      crewAdapter = new CrewListAdapter(VelsaNixApp.getAppContext(), mCrewlList);
      spnCrew.setAdapter(crewAdapter);


    } else {
      // Disabling crew selection as the API returned no crew
      spnCrew.setEnabled(false);
      spnCrew.setClickable(false);
      lnrCrew.setBackgroundColor(Color.parseColor("#D3D3D3"));
    }

    for (int i = 0; i < mCrewlList.size(); i++) {

      if (mCrewlList.get(i).getUserId() == crewUserId) {
        spnCrew.setSelection(i);
      }

    }

  }

  /**
   * Requests the crew for the organization id from Preferences, passed as an org_id HeaderData
   * entry. It shows a progress dialog, which both onResponse and onFailure close.
   */
  public void getCrewList() {
    showProgressDialog();

    ArrayList<HeaderData> mHeaderDataList = new ArrayList();
    HeaderData mHeaderData = new HeaderData();
    mHeaderData.setKeyName("org_id");
    mHeaderData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
    mHeaderDataList.add(mHeaderData);

    ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://checklist-api.example/api/v1/", true, mHeaderDataList).getCrewList().enqueue(new Callback<CrewResponse>() {
      @Override
      public void onResponse(Call<CrewResponse> call, Response<CrewResponse> response) {

        dismissProgressDialog();

        Logger.e("@@@@ ERROR CODE : " + response.code());

        if (response.isSuccessful()) {

          // mCrewlList is reset to only the placeholder before setCrewView. When the response has
          // no crew, it stays that way while the spinner keeps its earlier adapter.
          mCrewlList = new ArrayList<>();
          CrewModel crewModel = new CrewModel();
          crewModel.setFirst_name(TAG_SELECT);
          crewModel.setLast_name(TAG_CREW);
          crewModel.setUserId(-999);
          mCrewlList.add(crewModel);
          CrewResponse mResponse = response.body();
          setCrewView(mResponse);

        } else if (Constant.mErrorCode.contains(response.code())) {
          showInternetDownToast();
        } else {
          try {
            Logger.e("@@@Unsuccessfull");
            String error = response.errorBody().string();
            if (!TextUtils.isEmpty(error)) {
              LoginResponse mErrorResponse = new Gson().fromJson(error, LoginResponse.class);
              Toast.makeText(getApplicationContext(), mErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onFailure(Call<CrewResponse> call, Throwable t) {
        dismissProgressDialog();
      }
    });

  }

  /**
   * Loads the organization's locations, passed as an org_id HeaderData entry, and rebuilds the
   * location spinner with the placeholder first. The NFC reply searches this list, so a scan works
   * only once it has loaded.
   */
  private void getLocation() {
    showProgressDialog();

    ArrayList<HeaderData> mHeaderDataList = new ArrayList();
    HeaderData mHeaderData = new HeaderData();
    mHeaderData.setKeyName("org_id");
    mHeaderData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
    mHeaderDataList.add(mHeaderData);

    ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://checklist-api.example/api/v1/", true, mHeaderDataList).getLocation().enqueue(new Callback<ManagerGeneralResponse>() {
      @Override
      public void onResponse(Call<ManagerGeneralResponse> call, Response<ManagerGeneralResponse> response) {

        if (CheckListActivity.this.getApplicationContext() == null) {
          return;
        }

        if (response.isSuccessful()) {
          if (CheckListActivity.this.getApplicationContext() == null) {
            return;
          }

          ManagerGeneralResponse mResponse = response.body();

          if (mResponse.getLocation() != null && mResponse.getLocation().size() > 0) {


            locationList = new ArrayList<>();
            ManagerLocationData mLocationData = new ManagerLocationData();
            mLocationData.setName(TAG_SELECT_SCHOOL_NAME);
            mLocationData.setId(-999);
            locationList.add(mLocationData);
            locationList.addAll(mResponse.getLocation());
            locationAdapter = new LocationSpinnerAdapter(VelsaNixApp.getAppContext(), locationList);
            spnSchool.setAdapter(locationAdapter);


            // Each matching row calls setSelection, so the last match wins. With no match the
            // placeholder stays selected.
            for (int i = 0; i < locationList.size(); i++) {

              if (locationList.get(i).getId() == selectedLocationId) {
                spnSchool.setSelection(i);
              }

            }

          }

        } else if (Constant.mErrorCode.contains(response.code())) {
          // Codes in Constant.mErrorCode only toast the internet-down message; the spinner keeps
          // its current rows.
          Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
        } else {
          try {
            Logger.e("@@@Unsuccessfull");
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

      @Override
      public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {

        if (CheckListActivity.this.getApplicationContext() == null) {
          return;
        }
      }
    });
  }

}
