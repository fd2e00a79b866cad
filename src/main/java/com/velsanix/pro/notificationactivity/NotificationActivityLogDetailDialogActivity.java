/*
 * Shows one notification's issue in a dialog-style fragment, loads its details and attachments
 * from the server, and lets the user set a status, edit notes, attach up to three cropped images
 * and submit the update. newInstance puts the notification and a back-to-finish flag into the
 * arguments, onCreate reads them, and onViewCreated builds the views and starts the detail request
 * when a model is present. The detail response fills mTask and the before-image and video
 * galleries; a right swipe on the button then sends mTask's id, the chosen statusId, the notes and
 * every image in the after gallery to the update endpoint. Image paths travel as view tags on
 * gallery items, so the after gallery's children are the list of images to upload. The toolbar
 * arrow, the back key when the flag is set, the finish broadcast and a successful submit all end
 * in finishActivity.
 */
package com.velsanix.pro.notificationactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.ossclib.MyProgressDialog;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.VideoPlayerActivity;
import com.velsanix.pro.adapter.CustomSpinnerAdapter;
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.IssueModelNew;
import com.velsanix.pro.model.Request.RequestIssueLogUpdate;
import com.velsanix.pro.model.Request.RequestTaskImageDelete;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.SpinnerModel;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A DialogFragment whose onResume sizes its window only when getShowsDialog() is true, so the same
 * class works both as a floating dialog and as an embedded fragment.
 */
public class NotificationActivityLogDetailDialogActivity extends DialogFragment {

    /**
     * Set only in onAttach, and only when the context is an Activity; the video inflater, the
     * full-screen and player intents, the delete dialog and isNetworkAvailable all read it.
     */
    Activity activity;

    /**
     * Status sent on submit: 2 for spinner position 0 and 5 for any other position. It stays 0
     * until the spinner reports a selection.
     */
    int statusId;

    /**
     * Argument key for the serialized NotificationModel; newInstance writes it and onCreate reads
     * it back.
     */
    private static String TAG_NOTIFICATION_DATA="NotificationData";
    /**
     * Argument key for the flag that makes the back key and finishActivity also finish the host
     * activity.
     */
    private static String TAG_NOTIFICATION_BACK_TO_FINISH="NotificationBackToFinish";

    /**
     * The notification passed in through the arguments; its getTask_id() becomes the issue_id
     * header of the detail request, and when it is null no request is made.
     */
    public NotificationModel model = null;


    public Toolbar toolbar;

    private MyProgressDialog progressDialog=null;
    /**
     * Captured in onResume only when shown as a dialog, so finishActivity has nothing to cancel
     * when the fragment is embedded.
     */
    private Dialog dialog=null;
    /**
     * Read from the arguments in onCreate; when true, the back key is intercepted and
     * finishActivity also finishes the host activity.
     */
    private boolean isBackToFinish=false;

    private TextView txtNumber,txtTask,txtAuthor,txtStartDate,txtCategory;
    private LinearLayout lnrgalleryBefore,lnrgalleryAfter;
    LinearLayout lnrVideogallery;
    private LinearLayout lnrButton;
    private Button btnSwipe;
    private EditText edtNotes;
    private Spinner spnStatus;
    /**
     * Opens the cropper; setData hides it for closed issues, and setGallery's remove button checks
     * whether it is enabled.
     */
    private ImageView imageCamera;

    /**
     * Issue detail from the server, null until the detail request succeeds; the swipe handler
     * refuses to submit while it is null, and postOnServer reads its id and updates it after a
     * successful submit.
     */
    TaskDetailModel mTask;

    /**
     * These three are filled by setData from the issue's custom fields and stay empty strings when
     * a field is absent.
     */
    String taskType="";
    String startTimestamp="";
    String supervisorId="";

    /**
     * Path of the most recently accepted cropped image; it is written in onActivityResult and is
     * not read anywhere in this class.
     */
    private String imageUrl="";

    /**
     * Builds the fragment with both values stored in its arguments bundle, so they are restored
     * through onCreate if the system recreates the fragment.
     */
    public static NotificationActivityLogDetailDialogActivity newInstance(NotificationModel model,boolean isBackToFinish) {
        NotificationActivityLogDetailDialogActivity fragment = new NotificationActivityLogDetailDialogActivity();
        Bundle args = new Bundle();
        args.putSerializable(TAG_NOTIFICATION_DATA,model);
        args.putBoolean(TAG_NOTIFICATION_BACK_TO_FINISH,isBackToFinish);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host only when it is an Activity; with any other context the activity field stays
     * null, and the code that depends on it returns early or does nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }


    /**
     * Without arguments, model stays null and isBackToFinish stays false, so no detail request is
     * made.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            model = (NotificationModel) getArguments().getSerializable(TAG_NOTIFICATION_DATA);
            isBackToFinish = getArguments().getBoolean(TAG_NOTIFICATION_BACK_TO_FINISH,false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Makes the host activity's window background transparent, so only the dialog layout is
        // visible over whatever lies behind it.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        IntentFilter filter = new IntentFilter();
        filter.addAction("supertask_finish_activity");
        // Registered on the application object here and unregistered in onDestroy; the broadcast
        // closes this screen from elsewhere in the app through finishActivity.
        VelsaNixApp.getInstance().registerReceiver(mBroadcastReceiverHome, filter);
        return inflater.inflate(R.layout.dialog_issue_details, container, false);
    }

    /**
     * Reacts only to the supertask_finish_activity action and passes null, so the refresh
     * broadcast it triggers carries no task data.
     */
    private BroadcastReceiver mBroadcastReceiverHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("supertask_finish_activity")) {
                finishActivity(null);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the receiver does not outlive the
        // fragment.
        VelsaNixApp.getInstance().unregisterReceiver(mBroadcastReceiverHome);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizing is skipped for an embedded fragment and when the host is gone, because
        // getDialog() is only meaningful while showing as a dialog.
        if(getShowsDialog()){
            if(getActivity()==null){
                return;
            }

            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            int measureHeight = metrics.heightPixels;
            int measuredWidth = metrics.widthPixels;
            // Uses the shorter screen side for the width. For example, a 1080×2340 portrait screen
            // gives 1080, and the same screen in landscape also gives 1080, so the dialog keeps
            // the same width in both orientations.
            int dialogHeight = Math.min(measuredWidth, measureHeight);

            // Width becomes the shorter screen side and height fills the screen; the transparent
            // background lets the layout's own shape show.
            getDialog().getWindow().setLayout(dialogHeight, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Stored so finishActivity can close the dialog later without calling getDialog()
            // again.
            dialog=getDialog();
        }
    }

    /**
     * Clears the reference only when the dialog was showing; an exception from dismiss is printed
     * and ignored.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog=null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Dismisses any dialog still showing before creating a new one, so two overlapping requests do
     * not stack progress dialogs. The fragment's activity is passed as the context.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new MyProgressDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContent(view);
        // Only when the back-to-finish flag is set does the root view take focus and intercept
        // Back, routing it through finishActivity so the host activity also finishes.
        if(isBackToFinish){
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning true consumes Back; any other key returns false and keeps its
                    // normal handling.
                    if( keyCode == KeyEvent.KEYCODE_BACK ) {
                        finishActivity(null);
                        return true;
                    } else {
                        return false;
                    }
                }
            } );
        }
    }
    /**
     * Set Content
     * @param view View
     */
    private void setContent(View view)
    {

        initView(view);
    }


    /**
     * Binds views, installs listeners and starts the detail request. The spinner gets its adapter
     * before the request is sent, so setData can later select its second item for closed issues.
     */
    private void initView(View view)
    {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(R.string.app_name_title));
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
               finishActivity(null);
            }
        });

        txtNumber=(TextView)view.findViewById(R.id.txtNumber);
        txtTask=(TextView)view.findViewById(R.id.edtTaskName);
        txtCategory=(TextView)view.findViewById(R.id.txtCategory);
        spnStatus=(Spinner)view.findViewById(R.id.spnstatus);
        btnSwipe=(Button)view.findViewById(R.id.btnSwipe);

        lnrgalleryBefore=(LinearLayout)view.findViewById(R.id.lnrgalleryBefore);
        lnrgalleryAfter=(LinearLayout)view.findViewById(R.id.lnrgalleryAfter);
        lnrVideogallery=(LinearLayout)view.findViewById(R.id.lnrVideogallery);
        imageCamera=(ImageView)view.findViewById(R.id.imageCamera);

        edtNotes=(EditText) view.findViewById(R.id.edtNotes);
        // Returning false lets the EditText still handle the touch itself for cursor placement and
        // scrolling.
        edtNotes.setOnTouchListener((v, event) -> {
            // Keep the parent from intercepting touches while editing notes.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Allow the parent to intercept touch events again.
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        txtAuthor=(TextView)view.findViewById(R.id.txtAuthor);
        txtStartDate=(TextView)view.findViewById(R.id.txtStartDate);

        lnrButton=(LinearLayout)view.findViewById(R.id.lnrButton);
        // The button row is always hidden here, and the swipe button is the only submit control.
        lnrButton.setVisibility(View.GONE);
        btnSwipe.setVisibility(View.VISIBLE);

        // Must run before any call to setData, which selects spinner position 1 for closed issues.
        setCategory();

        // The request is asynchronous, so mTask stays null until its response arrives; the swipe
        // handler checks for that.
        if(model!=null){
            getWebServiceData();
        }

        // Without a host activity, no listeners are installed; the detail request above has
        // already returned early for the same reason.
        if(getActivity()==null){
            return;
        }

        // Only a right swipe does anything; the other directions are deliberately empty handlers.
        if(btnSwipe!=null){
            btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                @Override
                public void onSwipeLeft(){
                }

                @Override
                public void onSwipeRight(){

                    // Guards against submitting before the detail request succeeds, because
                    // postOnServer reads mTask's id directly.
                    if(mTask==null){
                        Toast.makeText(VelsaNixApp.getAppContext(),"Task detail not getting from server",Toast.LENGTH_LONG).show();
                        return;
                    }

                    // When offline, a blocking alert is shown instead of sending the update.
                    if(isNetworkAvailable()){
                        postOnServer();
                    }else {
                        showAlertDialog();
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

        // Maps spinner position to server status ids, not to the adapter ids set in setCategory:
        // position 0 ("In Progress") gives 2 and position 1 ("Close") gives 5.
        spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    statusId=2;
                }else {
                    statusId=5;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Allows a new image only while the after gallery holds fewer than three items.
                // For example, with 2 items the cropper opens, and with 3 the toast is shown.
                if(lnrgalleryAfter.getChildCount()<3){

                    // Starting the cropper with this fragment sends its result to this fragment's
                    // onActivityResult, which adds the cropped image to the after gallery.
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(VelsaNixApp.getInstance(),NotificationActivityLogDetailDialogActivity.this);
                }else {
                    Toast.makeText(VelsaNixApp.getAppContext(),"You can attach maximum 3 images at a time",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Common exit for every close path: closes the dialog if one was captured, broadcasts a
     * refresh of the open issue log list, and finishes the host when isBackToFinish is set.
     */
    private void finishActivity(TaskDetailModel taskDetailModel){

        // dialog is set only in onResume while showing as a dialog; when the fragment is embedded,
        // nothing is cancelled here.
        if(dialog!=null){
            dialog.cancel();
            dialog.dismiss();
        }

        Intent iIntent = new Intent(Constant.MENU_REFRESH_OPEN_ISSUE_LOG_LIST);
        // taskDetailModel is null for the toolbar, back key and finish broadcast, and is the
        // updated mTask after a successful submit; receivers get it under the "data" extra.
        iIntent.putExtra("data",taskDetailModel);
        VelsaNixApp.getAppContext().sendBroadcast(iIntent);

        if(isBackToFinish){
            // Finishing needs a live host activity; when it is already gone, the refresh broadcast
            // has still been sent.
            if(getActivity()==null){
                return;
            }
            getActivity().finish();
            Logger.e("@@@ successfull submit finish activity broadcast" );
        }
    }

    /**
     * Fills the status spinner with two fixed entries. Their ids 1 and 2 are only for the adapter;
     * the submitted status comes from the position mapping in the selection listener.
     */
    private void setCategory(){

        List<SpinnerModel> spinnerModels =new ArrayList<>();
        SpinnerModel model =new SpinnerModel();
        model.setTitle("In Progress");
        model.setId(1);
        spinnerModels.add(model);

        model =new SpinnerModel();
        model.setTitle("Close");
        model.setId(2);
        spinnerModels.add(model);
        CustomSpinnerAdapter adapter=new CustomSpinnerAdapter(VelsaNixApp.getAppContext(),spinnerModels);
        spnStatus.setAdapter(adapter);
    }

    /*
            call WebService for Get Task Details
     */
    private void getWebServiceData() {
        if(getActivity()==null){
            return;
        }
        showProgressDialog();

        List<HeaderData> headerDataList=new ArrayList<>();

        // The issue id travels as a header named issue_id, not in the body or the path.
        HeaderData headerData=new HeaderData();
        headerData.setKeyName("issue_id");
        headerData.setValueName(String.valueOf(model.getTask_id()));
        headerDataList.add(headerData);

        // The header list is given to ServiceGenerator together with the base URL; the same
        // pattern is used for the delete and update calls.
        VelsaNixAppService apiService =
                ServiceGenerator.createService(getActivity(), VelsaNixAppService.class,"https://api.tasks.example/api/v1/", true, headerDataList);

        Call<SuperTaskDetailResponse> call = apiService.getSuperTaskDetail();
        call.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response)
            {
                // Returns before touching views when the fragment has lost its host, so a late
                // response does not update detached views.
                if(getActivity()==null){
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    SuperTaskDetailResponse taskDetailResponse = response.body();
                    Logger.e("@@@Successfull");
                    // setData runs before the galleries are built, so mTask is set even when there
                    // are no attachments.
                    if(taskDetailResponse.getIssues()!=null){
                        setData(taskDetailResponse.getIssues());
                    }
                    // Both galleries come from the same attachment list: loadImageformLocal keeps
                    // items whose video flag is not 1, and setVideoGallery keeps items whose flag
                    // is 1.
                    if(taskDetailResponse.getAttachments()!=null && taskDetailResponse.getAttachments().size()>0){
                        loadImageformLocal(taskDetailResponse.getAttachments());
                        setVideoGallery(taskDetailResponse.getAttachments());
                    }
                } else {
                    // Status codes listed in Constant.mErrorCode show a generic internet-down
                    // message; any other error body is parsed for a server message.
                    if(Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            Logger.e("@@@Unsuccessfull");

                            // The error body is parsed as a LoginResponse only to read its
                            // message; malformed JSON or a null body throws and is caught below,
                            // so the user sees nothing.
                            String jsonString = response.errorBody().string();
                            if (!TextUtils.isEmpty(jsonString)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(jsonString, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                // A network failure only hides the progress dialog; no message is shown and the
                // form stays empty.
                dismissProgressDialog();
            }
        });
    }
    /**
     * Rebuilds the video row from attachments whose video flag is 1, loading a frame of each video
     * as its thumbnail and opening the player on tap.
     */
    private void setVideoGallery(final List<ImageDataModel> list){
        LayoutInflater inflater= LayoutInflater.from(activity);
        lnrVideogallery.removeAllViews();
        for(int i=0;i<list.size();i++){

            final int position=i;

            // Items with any other video flag are left to loadImageformLocal.
            if(list.get(i).getVideo()==1){
                final View itemView=inflater.inflate(R.layout.gallery_item,lnrVideogallery,false);

                final ImageView image=(ImageView)itemView.findViewById(R.id.galleryItem);
                final ImageView closeImage=(ImageView)itemView.findViewById(R.id.imageClose);
                // The delete control is hidden for server videos, so the delete listener below
                // runs only if something makes it visible.
                closeImage.setVisibility(View.GONE);

                // The full address is the attachment's base URL followed by its file name, with no
                // separator added between them.
                final String url=list.get(i).getUrl()+list.get(i).getFile();

                try {
                    // Frame extraction runs on a background thread through the AsyncTask, because
                    // reading a remote video frame would block the UI.
                    new DownloadImagesTask(url).execute(image);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                image.setTag(url);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Playback streams from the URL, so it is refused with the offline alert
                        // when no network is connected.
                        if(!isNetworkAvailable()){
                            showAlertDialog();
                            return;
                        }
                        Intent intent=new Intent(activity, VideoPlayerActivity.class);
                        intent.putExtra(VideoPlayerActivity.TAG_VIDEO,url);
                        startActivity(intent);
                    }
                });
                closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per item when the row is built; the list is indexed
                        // with it here and again in the delete callbacks.
                        Logger.e("FILE : " + list.get(position).getUrl() + " - " + list.get(position).getFile() + " - Video TYpe : " + list.get(position).getVideo() + " - " + list.get(position).getTask_id());

                        AlertDialog.Builder alertDialog=new AlertDialog.Builder(activity);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Are you sure want to delete this video?");
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestTaskImageDelete requestTaskImageDelete=new RequestTaskImageDelete();
                                requestTaskImageDelete.setTask_id(mTask.getTask_id());
                                requestTaskImageDelete.setVideo_attachment_id(list.get(position).getTask_id());

                                showProgressDialog();

                                // The attachment is identified by its getTask_id() value, sent as
                                // a header named attachment_id.
                                List<HeaderData> headerDataList=new ArrayList<>();

                                HeaderData headerData=new HeaderData();
                                headerData.setKeyName("attachment_id");
                                headerData.setValueName(String.valueOf(list.get(position).getTask_id()));
                                headerDataList.add(headerData);
                                Logger.e("@@@@@ mRequestJSON :attachment_id " + new Gson().toJson(headerDataList));

                                VelsaNixAppService apiService =
                                        ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,"https://api.tasks.example/api/v1/", true, headerDataList);

                                Call<ErrorResponse> call = apiService.taskVideoDelete();
                                call.enqueue(new Callback<ErrorResponse>(){
                                    @Override
                                    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                                        dismissProgressDialog();

                                        if (response.isSuccessful()) {
                                            // On success, the entry is removed from the list and
                                            // its view from the row, and removeVideoSpace hides
                                            // the row if it becomes empty.
                                            list.remove(position);
                                            lnrVideogallery.removeView(itemView);
                                            removeVideoSpace();
                                            ErrorResponse errorResponse = response.body();
                                            Toast.makeText(VelsaNixApp.getAppContext(),errorResponse.getRes(),Toast.LENGTH_LONG).show();

                                        } else {
                                            if(Constant.mErrorCode.contains(response.code())) {
                                                try {
                                                    Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }else {
                                                try {
                                                    Logger.e("@@@Unsuccessfull");

                                                    // Unlike the detail request, the raw error body text
                                                    // is shown directly, without JSON parsing.
                                                    String jsonString = response.errorBody().string();
                                                    if (!TextUtils.isEmpty(jsonString)) {
                                                        Toast.makeText(VelsaNixApp.getAppContext(), jsonString, Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
                                        // On failure, a not-connected message is shown and the
                                        // progress dialog is dismissed.
                                        Toast.makeText(VelsaNixApp.getAppContext(),getString(R.string.message_internet_not_connected),Toast.LENGTH_LONG).show();
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        });
                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog1=alertDialog.create();
                        alertDialog1.show();
                    }
                });

                // The row is shown once a video item is added; removeVideoSpace below hides it
                // again when no video items were found.
                lnrVideogallery.setVisibility(View.VISIBLE);
                lnrVideogallery.addView(itemView);
            }
        }
        // Runs after the loop so a list with no videos leaves the row hidden.
        removeVideoSpace();
    }

    /**
     * Display Thumbnail of video. -
     */
    public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap>
    {

        /**
         * Set in doInBackground from the first argument and read in onPostExecute on the UI
         * thread.
         */
        private ImageView imageView = null;
        private String imageURL = "";

        /**
         * The URL is fixed per task; each thumbnail gets its own task instance.
         */
        public DownloadImagesTask(String url){
            this.imageURL=url;
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // Only the first ImageView passed to execute is used.
            this.imageView = imageViews[0];
            try {
                // Any exception or error during frame extraction is printed and yields null, which
                // leaves the thumbnail unchanged.
                return MyUtils.retriveVideoFrameFromVideo(imageURL);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if(result!=null){
                // Scales to a fixed 240×240 without keeping the aspect ratio; for example, a
                // 1280×720 frame is stretched to a square. Passing false skips bilinear filtering.
                Bitmap scaled = Bitmap.createScaledBitmap(result, 240, 240, false);
                imageView.setImageBitmap(scaled);
            }
        }
    }

    /**
     * Rebuilds the before-image row from every attachment whose video flag is not 1, loading each
     * as a 100×100 bitmap and opening it full screen on tap.
     */
    private void loadImageformLocal(List<ImageDataModel> list){
        if(getActivity()==null){
            return;
        }
        LayoutInflater inflater=LayoutInflater.from(getActivity());
        // The row is made visible before it is cleared; removeSpaceBefore at the end hides it
        // again if no image items were added.
        lnrgalleryBefore.setVisibility(View.VISIBLE);
        lnrgalleryBefore.removeAllViews();
        for(int i=0;i<list.size();i++){
            if(list.get(i).getVideo()!=1){

                final View itemView=inflater.inflate(R.layout.gallery_item,lnrgalleryBefore,false);

                final ImageView image=(ImageView)itemView.findViewById(R.id.galleryItem);
                ImageView closeImage=(ImageView)itemView.findViewById(R.id.imageClose);
                closeImage.setVisibility(View.GONE);

                String url=list.get(i).getUrl()+list.get(i).getFile();

                Logger.e("@@@@@@ IMAGE URL : " + url);

                // Glide decodes the image into a 100×100 target off the UI thread; both failure
                // and a null bitmap fall back to the alert icon.
                Glide.with(getActivity()).
                        load(url).
                        asBitmap().
                        into(new SimpleTarget<Bitmap>(100,100) {

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                Logger.e("@@@@@@ IMAGE URL : FAIL");
                                // On older API levels, the deprecated Resources.getDrawable is
                                // used instead of ContextCompat.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    image.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(),R.mipmap.alert_icon));
                                } else {
                                    image.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                                }
                            }

                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                                if (resource != null) {
                                    Logger.e("@@@@@@ IMAGE URL : resource != null");
                                    image.setImageBitmap(resource);
                                } else {
                                    Logger.e("@@@@@@ IMAGE URL : resource = null");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        image.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(),R.mipmap.alert_icon));
                                    } else {
                                        image.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                                    }
                                }
                            }
                        });
                // The tag keeps the full URL on the view; the click handler uses finalUrl for the
                // intent.
                image.setTag(url);

                final String finalUrl = url;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(activity!=null){
                            // ImageFullScreenActivity.isOpen is a static flag that this class only
                            // sets to true. While it is true, further taps do nothing, which
                            // blocks a double tap from opening two viewers.
                            if(!ImageFullScreenActivity.isOpen){
                                ImageFullScreenActivity.isOpen=true;
                                Intent intent=new Intent(activity, ImageFullScreenActivity.class);
                                intent.putExtra(ImageFullScreenActivity.TAG_URL,finalUrl);
                                // From Lollipop on, the tapped item is used as a shared-element
                                // transition named "profile".
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    ActivityOptionsCompat options = ActivityOptionsCompat.
                                            makeSceneTransitionAnimation(activity, itemView, "profile");
                                    ContextCompat.startActivity(activity, intent, options.toBundle());
                                } else {
                                    startActivity(intent);
                                }

                            }
                        }
                    }
                });
                lnrgalleryBefore.addView(itemView);
            }
        }
        removeSpaceBefore();
    }

    /**
     * Builds the after gallery from attachments but adds only items whose file type contains
     * "after", ignoring case; other items are inflated and given a Glide load but never added.
     */
    private void loadImageformLocalAfter(List<ImageDataModel> list){
        LayoutInflater inflater=LayoutInflater.from(getActivity());
        lnrgalleryAfter.setVisibility(View.VISIBLE);
        lnrgalleryAfter.removeAllViews();
        for(int i=0;i<list.size();i++){

            final View itemView=inflater.inflate(R.layout.gallery_item,lnrgalleryAfter,false);

            final ImageView image=(ImageView)itemView.findViewById(R.id.galleryItem);
            ImageView closeImage=(ImageView)itemView.findViewById(R.id.imageClose);
            closeImage.setVisibility(View.GONE);

            String url=list.get(i).getUrl()+list.get(i).getFile();

            // Checked inside the loop, so a host lost midway stops the build with some items
            // already added and removeSpaceAfter not run.
            if(getActivity()==null){
                return;
            }

            Glide.with(getActivity()).
                    load(url).
                    asBitmap().
                    into(new SimpleTarget<Bitmap>(100,100) {

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Logger.e("@@@@@@ IMAGE URL : FAIL");

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(),R.mipmap.alert_icon));
                            } else {
                                image.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                            }
                        }

                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                            // Unlike the before-image loader, the bitmap is set without a null
                            // check.
                            image.setImageBitmap(resource);
                        }
                    });
            image.setTag(url);

            final String finalUrl = url;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(activity!=null){
                        if(!ImageFullScreenActivity.isOpen){
                            ImageFullScreenActivity.isOpen=true;
                            Intent intent=new Intent(activity, ImageFullScreenActivity.class);
                            intent.putExtra(ImageFullScreenActivity.TAG_URL,finalUrl);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptionsCompat options = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation(activity, itemView, "profile");
                                ContextCompat.startActivity(activity, intent, options.toBundle());
                            } else {
                                startActivity(intent);
                            }

                        }
                    }
                }
            });
            // The file type is lowercased before the comparison, so "After", "AFTER" and
            // "after_photo" all qualify; a null file type would throw here.
            if(list.get(i).getFile_type().toLowerCase().contains("After".toLowerCase())){
                lnrgalleryAfter.addView(itemView);
            }
        }
        removeSpaceAfter();
    }

    /**
     * Copies the issue detail into the form and keeps it as mTask. Custom fields are read before
     * the start date and category are shown, because both depend on values set from them.
     */
    private void setData(TaskDetailModel detailModel){
        mTask=detailModel;
        // The number label is always set to "1", whatever the detail contains.
        txtNumber.setText("1");
        txtTask.setText(detailModel.getSubject());

        // An empty or null description leaves any notes already typed in the field untouched.
        if(detailModel.getDescription()!=null && detailModel.getDescription().length()>0){
            edtNotes.setText(detailModel.getDescription());
        }

        // A closed issue (status 5) selects spinner position 1, which the listener maps back to
        // statusId 5.
        if(detailModel.getStatus().getId()==5){
            spnStatus.setSelection(1);
        }

        if(detailModel.getAuthor()!=null){
            String author=detailModel.getAuthor().getName();
            // Shows "N/A" when the author has no name.
            author= (author==null || TextUtils.isEmpty(author))? "N/A":author.toString();
            txtAuthor.setText(author);
        }

        // Field names are matched case-insensitively; location and area are recognized but
        // ignored, and any other name is skipped.
        if(detailModel.getCustom_fields()!=null){
            for(int i=0; i < detailModel.getCustom_fields().size(); i++){
                if(detailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")){
                    // location is not shown here
                }else if(detailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")){
                    // area is not shown here
                }else if(detailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("TaskType")){
                    taskType=detailModel.getCustom_fields().get(i).getValue();
                }else if(detailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")){
                    startTimestamp=detailModel.getCustom_fields().get(i).getValue();
                }else if(detailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("supervisor_id")){
                    supervisorId=detailModel.getCustom_fields().get(i).getValue();
                }
            }
        }
        if(detailModel.getStart_date()!=null){

            String start_date=detailModel.getStart_date();

            // Shows the start date, a space and the start_timestamp custom field value; when that
            // field was missing, the text simply ends with a trailing space.
            start_date= (start_date==null || TextUtils.isEmpty(start_date))? "N/A":start_date.toString()+" "+startTimestamp;
            txtStartDate.setText(start_date);
        }

        // The category label shows the TaskType custom field, or "N/A" when it is missing or
        // empty.
        String category=taskType;
        category= (category==null || TextUtils.isEmpty(category))? "N/A":category.toString();
        txtCategory.setText(category);

        // Closed issues become read-only: notes, status and the image picker are disabled and the
        // swipe-to-submit button is hidden.
        if(detailModel.getStatus().getId()==5){
            edtNotes.setEnabled(false);
            btnSwipe.setVisibility(View.GONE);
            imageCamera.setVisibility(View.GONE);
            spnStatus.setEnabled(false);
        }
    }

    /**
     * Sends the status update for mTask with notes, a reviewer custom field and every image in the
     * after gallery, then on success updates mTask locally and closes through finishActivity.
     * Callers must make sure mTask is non-null.
     */
    private void postOnServer(){
        showProgressDialog();

        List<ImageModel> imageModelListAfter=new ArrayList<>();

        LinearLayout lnrgalleryAfters =lnrgalleryAfter;
        int countLnrGallery=lnrgalleryAfters.getChildCount();
        for(int i=0;i<countLnrGallery;i++){
            // Relies on each gallery item's root being a RelativeLayout whose first child is the
            // ImageView; the tag on that view holds the local file path set by setGallery.
            RelativeLayout image = (RelativeLayout) lnrgalleryAfters.getChildAt(i);
            ImageView imageView=(ImageView)image.getChildAt(0);

            ImageModel imageModel=new ImageModel();
            imageModel.setImage(imageView.getTag().toString());

            Logger.e("@@@@@@@ childcount" + imageView.getTag());
            imageModelListAfter.add(imageModel);
        }

        RequestIssueLogUpdate requestIssueLogUpdate=new RequestIssueLogUpdate();

        ArrayList<IssueModelNew> issues=new ArrayList<>();

        IssueModelNew status =new IssueModelNew();
        // statusId comes from the spinner; if the spinner has not reported a selection, 0 is sent.
        status.setStatus_id(statusId);
        status.setId(mTask.getTask_id());
        // Notes are trimmed and passed through MyUtils.replaceNewLineCharInsert, and the same text
        // is sent as both notes and description.
        String notes= MyUtils.replaceNewLineCharInsert(edtNotes.getText().toString().trim());
        status.setNotes(notes);
        status.setDescription(notes);

        ArrayList<DetailModel> custom_fields=new ArrayList<>();

        DetailModel detailModel=new DetailModel();
        // Custom field 27 is sent as Reviewer_id with the current user's id from Preferences.
        detailModel.setId(27);
        detailModel.setName("Reviewer_id");
        detailModel.setValue(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        custom_fields.add(detailModel);

        status.setCustom_fields(custom_fields);


        // Each image path is turned into its upload form by MyUtils.getEncodedImage and labelled
        // BEFORE when statusId is 2, or AFTER otherwise, including 0.
        ArrayList<ImageModel> listImageModel=new ArrayList<>();
        for(int i=0;i<imageModelListAfter.size();i++){
            ImageModel imageModel=new ImageModel();
            imageModel.setImage(MyUtils.getEncodedImage(imageModelListAfter.get(i).getImage()));
            if (statusId== 2) {
                imageModel.setType("Before".toUpperCase());
            }else {
                imageModel.setType("After".toUpperCase());
            }

            listImageModel.add(imageModel);
        }
        status.setImages(listImageModel);

        issues.add(status);
        requestIssueLogUpdate.setIssues(issues);

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(requestIssueLogUpdate));

        List<HeaderData> headerDataList=new ArrayList<>();

        HeaderData headerData=new HeaderData();
        headerData.setKeyName("userid");
        // The userid header carries the stored supervisor id for sub-organization clients and the
        // current user's own id otherwise; the supervisor id is empty if the issue had no
        // supervisor_id field.
        if(Preferences.isSubOrganizationClient(VelsaNixApp.getAppContext())){
            headerData.setValueName(supervisorId);
        }else {
            headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        }
        headerDataList.add(headerData);

        VelsaNixAppService apiService =
                ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class,"https://api.tasks.example/api/v1/", true, headerDataList);

        Call<LoginResponse> call = apiService.updateIssue(requestIssueLogUpdate);
        call.enqueue(new Callback<LoginResponse>(){
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {

                    LoginResponse loginResponse = response.body();
                    Toast.makeText(VelsaNixApp.getAppContext(),loginResponse.getMessage(),Toast.LENGTH_LONG).show();

                    // Mirrors the new status locally so the broadcast carries it: 2 becomes "In
                    // Progress" and any other value becomes "Closed" with id 5.
                    DetailModel statusModel=new DetailModel();
                    if(statusId==2){
                        statusModel.setId(2);
                        statusModel.setName("In Progress");
                        statusModel.setValue("In Progress");
                    }else {
                        statusModel.setId(5);
                        statusModel.setName("Closed");
                        statusModel.setValue("Closed");
                    }
                    mTask.setStatus(statusModel);

                    // An empty note keeps mTask's previous description instead of clearing it.
                    if (edtNotes.getText()!=null && edtNotes.getText().toString().trim().length() > 0) {
                        mTask.setDescription(edtNotes.getText().toString().trim());
                    }
                    List<ImageDataModel> imageDataModelList=new ArrayList<>();
                    List<ImageDataModel> listImageDataModel=mTask.getAttachments();

                    // The after gallery is read a second time to append one attachment per
                    // uploaded image, with its local path as the file name and an empty URL.
                    LinearLayout lnrgalleryAfters =lnrgalleryAfter;
                    int countLnrGallery=lnrgalleryAfters.getChildCount();
                    for(int i=0;i<countLnrGallery;i++){
                        RelativeLayout image = (RelativeLayout) lnrgalleryAfters.getChildAt(i);
                        ImageView imageView=(ImageView)image.getChildAt(0);

                        ImageDataModel imageModel=new ImageDataModel();
                        imageModel.setFile(imageView.getTag().toString());
                        if (statusId== 2) {
                            imageModel.setFile_type("Before");
                        }else {
                            imageModel.setFile_type("After");
                        }
                        imageModel.setUrl("");

                        if(listImageDataModel!=null){
                            // Appends to mTask's existing attachment list when there is one;
                            // otherwise a new list is created and set below.
                            listImageDataModel.add(imageModel);
                        }else {
                            listImageDataModel = new ArrayList<>();
                            listImageDataModel.add(imageModel);
                        }
                    }
                    mTask.setAttachments(listImageDataModel);
                    // Passes the updated task so listeners of the refresh broadcast can update
                    // their row without another request.
                    finishActivity(mTask);
                } else {
                    try {
                        Logger.e("@@@@@Unsuccessfull");

                        String jsonString = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonString)) {
                            Gson gson = new Gson();
                            LoginResponse loginResponse = gson.fromJson(jsonString, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On failure, the progress dialog is dismissed and the message is logged; the user
                // gets no toast and can swipe again.
                dismissProgressDialog();
                Logger.e("@@@@@Unsuccessfull"+t.getLocalizedMessage());
            }
        });
    }

    /**
     * Adds one locally picked image to the after gallery with a visible remove button; the path
     * stored as the tag is what postOnServer later uploads.
     */
    private void setGallery(final Bitmap bitmap, final String path){
        if(getActivity()==null){
            return;
        }
        LayoutInflater inflater= LayoutInflater.from(getActivity());
        final View itemView=inflater.inflate(R.layout.gallery_item,lnrgalleryAfter,false);

        final ImageView image=(ImageView)itemView.findViewById(R.id.galleryItem);
        ImageView closeImage=(ImageView)itemView.findViewById(R.id.imageClose);
        closeImage.setVisibility(View.VISIBLE);
        image.setImageBitmap(bitmap);
        image.setTag(path);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is allowed only while the picker is enabled; setData disables it only by
                // hiding it, so in practice this checks whether the view is enabled.
                if(imageCamera.isEnabled()){
                    lnrgalleryAfter.removeView(itemView);
                    lnrgalleryAfter.invalidate();
                    removeSpaceAfter();
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(activity!=null){
                    if(!ImageFullScreenActivity.isOpen){
                        ImageFullScreenActivity.isOpen=true;
                        Intent intent=new Intent(activity, ImageFullScreenActivity.class);
                        intent.putExtra(ImageFullScreenActivity.TAG_URL,path);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(activity, itemView, "profile");
                            ContextCompat.startActivity(activity, intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }

                    }
                }
            }
        });

        // removeSpaceAfter makes the row visible now that it has at least one item.
        lnrgalleryAfter.addView(itemView);
        removeSpaceAfter();
    }

    /**
     * Handles only cropper results. Images under 200 KB are added as they are; larger ones are
     * resized, saved and re-checked, and any exception is printed instead of crashing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {

                    String path = FilePickUtils.getSmartFilePath(VelsaNixApp.getAppContext(), result.getUri());
                    // An unresolvable URI ends the handling with no message.
                    if (path == null) {
                        return;
                    }
                    try {
                        if (!TextUtils.isEmpty(path)) {
                            File file=new File(path);
                            if(file.isFile()){

                                // Size in KB uses integer division before conversion to double.
                                // For example, 204,799 bytes gives 199 and passes the check below,
                                // while 204,800 bytes gives 200 and goes to resizing.
                                double fileSize = file.length()/1024;
                                Logger.e("@@@ Image Camera : "+fileSize+" @@ "+file.getAbsolutePath());

                                if (fileSize < 200) {

                                    imageUrl=path;

                                    Glide.with(VelsaNixApp.getAppContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                            setGallery(bitmap,path);
                                        }
                                    });
                                } else {
                                    /*
                                    Convert Bitmap Image
                                     */
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(path, 576, 486);
                                    /*
                                    Save image
                                     */
                                    String  imagePath = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), bitmap,false);
                                    Logger.e("@@@ IMAGE PATH : " + imagePath);

                                    // Files passed to FilePickUtils.resizeBitMapImage with 576 and
                                    // 486 are saved again and then re-checked against the same 200
                                    // KB limit before being added.
                                    File file1 = new File(imagePath);
                                    if (file1.isFile()) {

                                        double fileSize1 = file1.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSize1);

                                        // If the re-saved file is still 200 KB or more, it is
                                        // rejected with a toast and nothing is added.
                                        if (fileSize1 < 200) {

                                            Glide.with(VelsaNixApp.getAppContext()).load("file:///" + imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {

                                                @Override
                                                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                    setGallery(bitmap,imagePath);
                                                }
                                            });
                                            // Unlike the direct path above, imageUrl is set here
                                            // right after the load starts, before the bitmap
                                            // arrives.
                                            imageUrl =imagePath;
                                        }else {
                                            Toast.makeText(VelsaNixApp.getAppContext(),"Camera capture image size should be less than 100 KB",Toast.LENGTH_LONG).show();
                                        }
                                    }else {
                                        Toast.makeText(VelsaNixApp.getAppContext(),getString(R.string.lbl_gallery_path_not_valid),Toast.LENGTH_LONG).show();
                                    }
                                }
                            }else {
                                Toast.makeText(VelsaNixApp.getAppContext(),getString(R.string.lbl_path_not_valid),Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error shows the cropper's error text; a plain cancel matches neither
                    // branch and does nothing.
                    Toast.makeText(VelsaNixApp.getAppContext(), "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else {
                // Other request codes go to the default fragment handling.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * These three helpers show a row only while it has children, so an empty gallery takes no
     * space.
     */
    private void removeSpaceAfter(){
        if(lnrgalleryAfter.getChildCount()>0){
            lnrgalleryAfter.setVisibility(View.VISIBLE);
        }else {
            lnrgalleryAfter.setVisibility(View.GONE);
        }
    }

    private void removeSpaceBefore(){
        if(lnrgalleryBefore.getChildCount()>0){
            lnrgalleryBefore.setVisibility(View.VISIBLE);
        }else {
            lnrgalleryBefore.setVisibility(View.GONE);
        }
    }

    final void removeVideoSpace(){
        if(lnrVideogallery.getChildCount()>0){
            lnrVideogallery.setVisibility(View.VISIBLE);
        }else {
            lnrVideogallery.setVisibility(View.GONE);
        }
    }

    /**
     * Check Availablility of network -
     * @return true if any network is connected
     */
    public boolean isNetworkAvailable() {

        // Both the live host and the attached activity must be present; if either is missing, the
        // answer is false, so offline alerts and submit are skipped.
        if(getActivity()==null){
            return false;
        }
        if(activity==null){
            return false;
        }

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // Returns true on the first network in the CONNECTED state; a null array or no
            // connected entry gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Shows a non-cancelable offline notice; it does nothing once the fragment has lost its host.
     */
    public void showAlertDialog() {

        if(getActivity()==null){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        builder.setMessage("This application requires active internet connection.Please check your internet connection and re-launch the application")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        int id) {
                        // OK only closes the alert; it does not retry the action that triggered
                        // it.
                        dialog.cancel();
                    }
                });

        builder.show();
    }
}
