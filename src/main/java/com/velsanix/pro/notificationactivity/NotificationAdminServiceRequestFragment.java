/*
 * Shows one service request from a notification, either as a dialog or embedded, and lets the user
 * acknowledge it with OK or accept or reject it. newInstance packs the notification into
 * arguments, and onCreate reads them back. onViewCreated then calls setContent, which binds views
 * in initView and, when a notification is present, starts getWebServiceData. That response drives
 * setData, which fills the text fields and may start the category and subcategory lookups. The
 * same response also fills the before, after and video galleries from the attachments. The OK,
 * accept and reject actions each send one request built from a key/value list holding the task id,
 * and on success they end in finishActivity, as does the broadcast receiver registered in
 * onCreateView and removed in onDestroy.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.IssueModelNew;
import com.velsanix.pro.model.Request.RequestIssueLogUpdate;
import com.velsanix.pro.model.Responce.ErrorResponse;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.ManagerGeneralResponse;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.FilePickUtils;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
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
 * DialogFragment whose state is filled in stages. Arguments arrive in onCreate, views in initView,
 * and task details in setData once the detail request answers. Anything that reads mTask,
 * categoryId or subCategoryId therefore depends on that response having arrived first. onResume
 * only sizes a window when getShowsDialog() is true, so the same class also works when embedded in
 * a layout.
 */
public class NotificationAdminServiceRequestFragment extends DialogFragment
{
    /**
     * Containers bound in initView. lnrAccept and lnrRejected act as buttons. Each child of
     * lnrgalleryAfter is an inflated gallery_item whose first child is the thumbnail ImageView
     * carrying its file path in its tag, and postOnServer reads that tag back.
     */
    private LinearLayout lnrgalleryBefore, lnrgalleryAfter , lnrVideogallery, lnrAccept, lnrRejected , linWorkorderCategory, linWorkorderSubCategory ;
    private Button btnOK;
    /**
     * Set in onAttach only when the attaching context is an Activity. isNetworkAvailable and the
     * thumbnail click handlers need it, so they do nothing or return false while it is null.
     */
    private Activity activity;
    /**
     * Argument key for the back-to-finish flag; newInstance writes it and onCreate reads it, so
     * both must use this same constant.
     */
    private static String TAG_NOTIFICATION_BACK_TO_FINISH = "NotificationBackToFinish";
    /**
     * Argument key for the serialized notification; shared by newInstance and onCreate in the same
     * way as the flag key above.
     */
    private static String TAG_NOTIFICATION_DATA = "NotificationData";
    /**
     * Notification passed through the arguments. It stays null when no bundle was supplied, and
     * then initView skips the detail request and leaves the accept, reject and OK visibility as
     * the layout defines it.
     */
    public NotificationModel model = null;
    /**
     * Text views filled by setData. The two work order views are filled later by the category
     * lookups, or set to N/A when setData finds no id.
     */
    private TextView  txtStartDate, txtTask, txtCategory, txtNumber ,txtWorkorderCategory, txtWorkorderSubCategory;
    /**
     * Replaced on every showProgressDialog call and set back to null by dismissProgressDialog once
     * a showing dialog is dismissed.
     */
    private MyProgressDialog progressDialog = null;
    private EditText edtNotes;
    private TextView txtAuthor,txtRequestType;
    private TextView txtStatus;
    /**
     * Copied from getDialog() in onResume when the fragment is shown as a dialog, so
     * finishActivity can close it; it stays null when the fragment is embedded.
     */
    private Dialog dialog = null;
    /**
     * Hidden in initView and again by setData for closed tasks. Its enabled state also decides
     * whether the close button on a picked image removes it in setGallery.
     */
    private ImageView imageCamera;
    /**
     * Task details from the last successful detail response. setData assigns it, and postOnServer
     * reads its id and updates its status, description and attachments.
     */
    private TaskDetailModel mTask;
    public Toolbar toolbar;
    /**
     * When true, the back key, the toolbar arrow and every successful request also finish the host
     * activity, not only the dialog.
     */
    private boolean isBackToFinish = false;
    /**
     * Filled by setData from the task's custom fields and left as empty strings when no field of
     * that name exists. The lookup callbacks parse categoryId and subCategoryId with
     * Integer.parseInt, so they are expected to hold whole numbers.
     */
    String taskType = "", startTimestamp="", requestType="", categoryId = "", subCategoryId = "", frequency = "";

    /**
     * Path of the last image accepted in onActivityResult: the original crop when it was small
     * enough, or else the compressed copy.
     */
    private String imageUrl = "";
    /**
     * Read by postOnServer. A value of 2 tags uploads as BEFORE and reports the task In Progress;
     * any other value tags them AFTER and reports it Closed.
     */
    int statusId;

    /**
     * Runs before onCreate and keeps the host as an Activity for later network checks and viewer
     * launches; other context types leave the field null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity = (Activity) context;
        }
    }

    /**
     * Restores the notification and the back-to-finish flag written by newInstance. A missing
     * bundle leaves model null and the flag false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (NotificationModel) getArguments().getSerializable(TAG_NOTIFICATION_DATA);
            // The default false applies when the key is absent, so a plain constructor call
            // without arguments never finishes the host activity.
            isBackToFinish = getArguments().getBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, false);
        }
    }

    /**
     * Clears the host window background, registers the finish receiver on the application context
     * and inflates the layout. The registration here is paired with unregisterReceiver in
     * onDestroy, so the receiver stays active from view creation until the fragment is destroyed,
     * even while the view is gone.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // listen for the finish broadcast
        IntentFilter filter = new IntentFilter();
        // This action string must match both the one tested in the receiver and the one any sender
        // broadcasts, or the screen will not close on that broadcast.
        filter.addAction("supertask_finish_activity");
        // Registered on the application instance rather than the activity, so onDestroy must
        // unregister it on that same object; unregistering on a different context would throw
        // IllegalArgumentException.
        VelsaNixApp.getInstance().registerReceiver(mBroadcastReceiverHome, filter);
        return  inflater.inflate(R.layout.dialog_admin_service_request_notification, container, false);
    }

    /**
     * Closes the screen when the finish action arrives, using the same finishActivity path as the
     * back key and a successful request.
     */
    private BroadcastReceiver mBroadcastReceiverHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // check action
            if(action.equals("supertask_finish_activity"))
            {
                finishActivity();
            }
        }
    };


    /**
     * Builds the UI through setContent. When isBackToFinish is set, it makes the root view
     * focusable and focused so its key listener can catch back and finish the host activity
     * instead of the default back handling.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContent(view);
        if (isBackToFinish) {
            // A view only receives key events through an OnKeyListener while it is focusable and
            // holds focus, so both calls are needed before the listener below.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Consuming back here skips the default handling. The listener sees both the
                    // down and the up event of one press, so finishActivity may run twice for a
                    // single press.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finishActivity();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Binds views and sets visibility by user type and by whether the user may accept or reject.
     * It then starts the detail request and attaches the click handlers. Retrofit delivers the
     * response later on the main thread, so every view the response touches is bound before it
     * arrives, even though the request starts before the listeners are set.
     */
    private void initView(View v)
    {
        // A local toolbar is used here; the public field of the same name is not assigned by this
        // method.
        Toolbar toolbar  = v.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(R.string.app_name_title));
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        // The navigation arrow goes through finishActivity, so it closes a dialog and finishes the
        // activity only as that method allows.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finishActivity();
            }
        });

       txtNumber = v.findViewById(R.id.txtNumber);
       txtTask = v.findViewById(R.id.edtTaskName);
       txtCategory = v.findViewById(R.id.txtCategory);
       txtWorkorderCategory = v.findViewById(R.id.txtWorkorderCategory);
       txtWorkorderSubCategory = v.findViewById(R.id.txtWorkorderSubCategory);
        linWorkorderCategory = v.findViewById(R.id.linWorkorderCategory);
        linWorkorderSubCategory = v.findViewById(R.id.linWorkorderSubCategory);


        lnrgalleryBefore = v.findViewById(R.id.lnrgalleryBefore);
        lnrgalleryAfter = v.findViewById(R.id.lnrgalleryAfter);

       lnrVideogallery = v.findViewById(R.id.lnrVideogallery);

       imageCamera = v.findViewById(R.id.imageCamera);

       edtNotes = v.findViewById(R.id.edtNotes);

        // While a finger is on the notes box, its parent is told not to intercept touches, so the
        // box can scroll its own text inside a scrolling parent. Interception is allowed again on
        // ACTION_UP, and returning false lets the EditText handle the event as usual.
        edtNotes.setOnTouchListener((v1, event) -> {
            v1.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                v1.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
            });

       txtAuthor = v.findViewById(R.id.txtAuthor);
      txtStartDate = v.findViewById(R.id.txtStartDate);
      txtRequestType = v.findViewById(R.id.txtRequestType);
        lnrAccept = v.findViewById(R.id.lnrAccept);
        lnrRejected = v.findViewById(R.id.lnrRejected);
        btnOK = v.findViewById(R.id.btnOK);
        // The camera action starts hidden, so its click handler below only takes effect if other
        // code makes the button visible.
        imageCamera.setVisibility(View.GONE);


       txtStatus = v.findViewById(R.id.txtStatus);
        // The work order category rows appear only for facility-ops users, read from preferences.
        // setData fills their text either way.
        if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())){
            linWorkorderCategory.setVisibility(View.VISIBLE);
            linWorkorderSubCategory.setVisibility(View.VISIBLE);
        }else {
            linWorkorderCategory.setVisibility(View.GONE);
            linWorkorderSubCategory.setVisibility(View.GONE);
        }
        setCategory();

        // The detail request needs the notification's task id, so without a model every field
        // keeps its layout default.
        if (model != null) {
           getWebServiceData();
        }
        // A detached fragment returns here before any listener is attached, which leaves the OK,
        // accept and reject views without handlers.
        if (getActivity() == null)
            return;


        if(model != null)
        {
            // Users who may accept or reject see those two actions and the author row. Everyone
            // else gets a single OK button, and the author row and its divider are hidden.
            if (model.isUserShowAcceptReject()) {
                btnOK.setVisibility(View.GONE);
                lnrAccept.setVisibility(View.VISIBLE);
                lnrRejected.setVisibility(View.VISIBLE);
            } else {
                btnOK.setVisibility(View.VISIBLE);
                lnrAccept.setVisibility(View.GONE);
                lnrRejected.setVisibility(View.GONE);
                v.findViewById(R.id.lnrAuthor).setVisibility(View.GONE);
                v.findViewById(R.id.viewAuthor).setVisibility(View.GONE);
            }

        }


        // OK sends the response time only when some network is connected; otherwise a blocking
        // alert explains that a connection is needed and nothing is sent.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable())
                    submitTimeToServer();
                else
                    showAlertDialog();

            }
        });

        // Accept asks for confirmation first. Only Yes sends the request; No, or a tap outside the
        // cancelable prompt, changes nothing.
        lnrAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(model != null)
                {
                    if (getActivity() == null)
                        return;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setMessage(getString(R.string.msg_service_request_accept));
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    acceptWebService();
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            }
        });

        // Reject follows the same confirm-then-send pattern as accept, ending in rejectWebService
        // on Yes.
        lnrRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(model != null)
                {
                    if (getActivity() == null)
                        return;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setMessage(getString(R.string.msg_service_request_reject));
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    rejectWebService();
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            }
        });

        // Caps picked images at three. With 0 to 2 children in the after row, the crop screen
        // starts with this fragment as target, so its result comes back through this fragment's
        // onActivityResult. At 3 or more a toast refuses. Thumbnails loaded from the server count
        // toward the same limit because they share the row.
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = lnrgalleryAfter.getChildCount();
                if (size < 3) {
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(VelsaNixApp.getInstance(), NotificationAdminServiceRequestFragment.this);
                } else {
                    Toast.makeText(VelsaNixApp.getAppContext(), "You can attach maximum 3 images at a time", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Cancels the dialog captured in onResume, if any, and finishes the host activity only when
     * isBackToFinish is true. For an embedded fragment with the flag false, calling it leaves the
     * screen unchanged.
     */
    private void finishActivity() {
        if (dialog != null) {
            // cancel fires any cancel listener and then dismisses; dismiss follows so the window
            // is gone whichever way the dialog was set up.
            dialog.cancel();
            dialog.dismiss();
        }

        if (isBackToFinish) {
            if (getActivity() == null)
                return;
            getActivity().finish();
            Logger.e("@@@ successfull submit finish activity broadcast");
        }
    }

    /**
     * Show progress dialog
     */
    public void showProgressDialog() {
        // Dismisses any progress dialog still showing before creating a new one, so only one is
        // tracked at a time. No show call is made here, and any exception from creating the dialog
        // is printed and ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = new MyProgressDialog(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the task id and the current timestamp as response_time. Success clears the Supertask
     * preference, shows the server message if a body came back, and closes. A status listed in
     * Constant.mErrorCode shows the connectivity message. Any other status parses the error body
     * as a LoginResponse and shows its message, and a network failure only hides the progress
     * dialog.
     */
    private void submitTimeToServer() {
        showProgressDialog();
        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData headertData = new HeaderData();
        headertData.setKeyName("task_id");
        // The id comes from the notification rather than mTask, so this request does not wait for
        // the detail response.
        headertData.setValueName(String.valueOf(model.getTask_id()));
        mRequest.add(headertData);

        HeaderData headertData1 = new HeaderData();
        headertData1.setKeyName("response_time");
        headertData1.setValueName(MyUtils.getCurrentTimeStamp());
        mRequest.add(headertData1);

        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequest));
        // The key/value list goes to ServiceGenerator together with the base address.
        // storeResponseTime takes no arguments, so these pairs are the only per-request data.
        VelsaNixAppService services = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.tasks.example/api/v1/", true, mRequest);
        Call<ErrorResponse> call = services.storeResponseTime();


        // enqueue returns at once; Retrofit calls back on the main thread, which is why the
        // callbacks can touch views and show toasts directly.
        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, retrofit2.Response<ErrorResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    // The Supertask preference is cleared on every outcome: success, listed error
                    // code, other error, and network failure.
                    Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                    Logger.e("@@@ successfull submit");
                    final ErrorResponse mObject = response.body();
                    // body() can be null even on a 2xx response. The message is shown only when a
                    // body is present.
                    if (mObject != null)
                        Toast.makeText(VelsaNixApp.getAppContext(), mObject.getMessage(), Toast.LENGTH_LONG).show();
                    finishActivity();

                } else if (Constant.mErrorCode.contains(response.code())) {
                    try {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();


                        Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                        // The error body is read once as a string. If it is not JSON that Gson can
                        // map, the exception is printed and no toast appears.
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse mError = new Gson().fromJson(error, LoginResponse.class);
                            Toast.makeText(getActivity(), mError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                // A transport failure shows nothing to the user; it only clears the preference and
                // hides the progress dialog.
                Preferences.clearSharedPref(VelsaNixApp.getAppContext(), "Supertask");
                dismissProgressDialog();
            }
    });

    }

    /**
     * Sends the task id, the stored user id and the current timestamp as start_time to the accept
     * endpoint. Its outcome handling mirrors submitTimeToServer, except that it leaves preferences
     * untouched.
     */
    private void acceptWebService() {
        showProgressDialog();
        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData headertData = new HeaderData();
        headertData.setKeyName("task_id");
        headertData.setValueName(String.valueOf(model.getTask_id()));
        mRequest.add(headertData);

        HeaderData headertData1 = new HeaderData();
        headertData1.setKeyName("user_id");
        // The user id comes from preferences, so it identifies the signed-in user rather than
        // anyone named in the notification.
        headertData1.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequest.add(headertData1);

        HeaderData headertData2 = new HeaderData();
        headertData2.setKeyName("start_time");
        headertData2.setValueName(String.valueOf(MyUtils.getCurrentTimeStamp()));
        mRequest.add(headertData2);

        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequest));
        VelsaNixAppService services = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.tasks.example/api/v1/", true, mRequest);
        Call<ErrorResponse> call = services.acceptClientServiceRequest();



        call.enqueue(new Callback<ErrorResponse>() {
                    @Override
                    public void onResponse(Call<ErrorResponse> call, retrofit2.Response<ErrorResponse> response) {
                        dismissProgressDialog();

                        // On success it shows the server's message and closes through
                        // finishActivity, so the screen ends only on this branch.
                        if (response.isSuccessful()) {
                            Logger.e("@@@ successfull submit");
                            final ErrorResponse mObject = response.body();
                            Toast.makeText(VelsaNixApp.getAppContext(), mObject.getMessage(), Toast.LENGTH_LONG).show();
                            finishActivity();
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            try {
                                Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                String error = response.errorBody().string();
                                if (!TextUtils.isEmpty(error)) {
                                    LoginResponse mError = new Gson().fromJson(error, LoginResponse.class);
                                    Toast.makeText(getActivity(), mError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ErrorResponse> call, Throwable t) {
                        dismissProgressDialog();
            }
    });


    }

    /**
     * Sends the task id and the stored user id to the reject endpoint; unlike accept it sends no
     * start time. Outcomes are handled the same way as in acceptWebService.
     */
    private void rejectWebService() {
        showProgressDialog();
        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData headertData = new HeaderData();
        headertData.setKeyName("task_id");
        headertData.setValueName(String.valueOf(model.getTask_id()));
        mRequest.add(headertData);

        HeaderData headertData1 = new HeaderData();
        headertData1.setKeyName("user_id");
        headertData1.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequest.add(headertData1);


        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequest));
        VelsaNixAppService services = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.tasks.example/api/v1/", true, mRequest);
        Call<ErrorResponse> call = services.rejectClientServiceRequest();



        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, retrofit2.Response<ErrorResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    Logger.e("@@@ successfull submit");
                    final ErrorResponse mObject = response.body();
                    Toast.makeText(VelsaNixApp.getAppContext(), mObject.getMessage(), Toast.LENGTH_LONG).show();
                    finishActivity();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    try {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse mError = new Gson().fromJson(error, LoginResponse.class);
                            Toast.makeText(getActivity(), mError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });


    }

    /**
     * Requests the full task using the notification's task id, sent under the key issue_id. The
     * response fills the text through setData and the three galleries from the attachments. It
     * returns early when the fragment is detached, both before sending and when the response
     * arrives, so views are not touched after the fragment leaves its activity.
     */
    private void getWebServiceData() {
        if (getActivity() == null)
            return;

        showProgressDialog();
        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData headertData = new HeaderData();
        headertData.setKeyName("issue_id");
        headertData.setValueName(String.valueOf(model.getTask_id()));
        mRequest.add(headertData);

        VelsaNixAppService services = ServiceGenerator.createService(getActivity(), VelsaNixAppService.class, "https://api.tasks.example/api/v1/", true, mRequest);
        Call<SuperTaskDetailResponse> call = services.getSuperTaskDetail();

    call.enqueue(new Callback<SuperTaskDetailResponse>() {
        @Override
        public void onResponse(Call<SuperTaskDetailResponse> call, retrofit2.Response<SuperTaskDetailResponse> response) {
            if (getActivity() == null)
                return;

            dismissProgressDialog();

            if (response.isSuccessful()) {
                SuperTaskDetailResponse mObject = response.body();
                Logger.e("@@@Successfull");
                // setData runs before the galleries are drawn, so mTask and the id fields are
                // already set by then.
                if (mObject.getIssues() != null)
                    setData(mObject.getIssues());

                // Attachments are drawn only when the list is non-empty. Non-video items whose
                // type contains "before" fill the before row, "after" items appear only when the
                // status id is 5, and video items always go to the video row.
                if (mObject.getAttachments() != null && mObject.getAttachments().size() > 0) {
                    loadImageformLocal(mObject.getAttachments());
                    // Status id 5 is the same value setData treats as closed, so after-photos
                    // appear only for closed tasks.
                    if (mObject.getIssues() != null
                                    && mObject.getIssues().getStatus() != null
                                    && mObject.getIssues().getStatus().getId() == 5)
                        loadImageformLocalAfter(mObject.getAttachments());

                    setVideoGallery(mObject.getAttachments());
                }

            } else if (Constant.mErrorCode.contains(response.code())) {
                try {
                    Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Logger.e("@@@Unsuccessfull");
                    String error = response.errorBody().string();
                    if (!TextUtils.isEmpty(error)) {
                        LoginResponse mError = new Gson().fromJson(error, LoginResponse.class);
                        Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
            dismissProgressDialog();
        }
    });


    }

    /**
     * Fetches the organisation's work order categories and shows the name whose id equals
     * categoryId, stopping at the first match. With no match, or an empty list, the text keeps
     * whatever it held before. Network failures are ignored and no progress dialog is used.
     */
    private void getWorkOrderCategoryList() {
        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("org_id");
        // The organisation id comes from preferences, so the list matches the signed-in user's
        // organisation.
        headerData.setValueName(String.valueOf(Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
        mRequest.add(headerData);

        VelsaNixAppService services = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.tasks.example/api/v1/", true, mRequest);
        Call<ManagerGeneralResponse> call = services.getWorkOrderCategory();

        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, retrofit2.Response<ManagerGeneralResponse> response) {
                if (getActivity() == null)
                    return;

                if (response.isSuccessful()) {
                    ManagerGeneralResponse mObject = response.body();
                    if (mObject.getWorkOrderCategories() != null
                            && mObject.getWorkOrderCategories().size() > 0) {
                        for(int i=0; i<mObject.getWorkOrderCategories().size(); i++){
                            // categoryId is parsed on every comparison. A value of "12" matches
                            // the entry with id 12, and the loop then returns at once.
                            if (mObject.getWorkOrderCategories().get(i).getId() == Integer.parseInt(categoryId)){
                                txtWorkorderCategory.setText(mObject.getWorkOrderCategories().get(i).getName());
                                return;
                            }
                        }
                    }

                } else if (Constant.mErrorCode.contains(response.code())) {
                    Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse mError = new Gson().fromJson(error, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches subcategories for categoryId, sent under the key categori_id, and shows the name
     * matching subCategoryId. It reads both fields as setData left them, so it only makes sense
     * after setData has run.
     */
    private void getWorkOrderSubCategoryList() {
        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("categori_id");
        headerData.setValueName(categoryId);
        mRequest.add(headerData);

        VelsaNixAppService services = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.tasks.example/api/v1/", true, mRequest);
        Call<ManagerGeneralResponse> call = services.getWorkOrderSubCategory();

        call.enqueue(new Callback<ManagerGeneralResponse>() {
            @Override
            public void onResponse(Call<ManagerGeneralResponse> call, retrofit2.Response<ManagerGeneralResponse> response) {
                if (getActivity() == null)
                    return;

                if (response.isSuccessful()) {
                    ManagerGeneralResponse mObject = response.body();
                    if (mObject.getWorkOrderSubCategories() != null
                            && mObject.getWorkOrderSubCategories().size() > 0) {
                        for(int i=0; i<mObject.getWorkOrderSubCategories().size(); i++){
                            // Same first-match rule as the category lookup: the loop returns on
                            // the first entry whose id equals the parsed subCategoryId.
                            if (mObject.getWorkOrderSubCategories().get(i).getId() == Integer.parseInt(subCategoryId)){
                                txtWorkorderSubCategory.setText(mObject.getWorkOrderSubCategories().get(i).getName());
                                return;
                            }
                        }
                    }

                } else if (Constant.mErrorCode.contains(response.code())) {
                    Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

                } else {
                    try {
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse mError = new Gson().fromJson(error, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ManagerGeneralResponse> call, Throwable t) {
            }
        });
    }

    /**
     * dismiss progressDialog
     */
    public void dismissProgressDialog() {
        // Dismisses and clears the tracked dialog only if it is showing. A dialog that was created
        // but never shown keeps its reference until the next showProgressDialog replaces it.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin wrapper that hands the root view to initView.
     */
    private void setContent(View view) {
            initView(view);
    }

    /**
     * Shows a non-cancelable alert that closes only through OK. OK just closes the alert and
     * retries nothing.
     */
    public void showAlertDialog() {

        if (getActivity() == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage("This application requires active internet connection.Please check your internet connection and re-launch the application")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        builder.show();

    }

    /**
     * Returns true when any network reported by ConnectivityManager is CONNECTED. It needs both
     * getActivity() and the stored activity, so it returns false while detached. For example, a
     * disconnected mobile entry followed by a connected Wi-Fi entry returns true on the second
     * entry.
     */
    public boolean isNetworkAvailable() {
        if (getActivity() != null) {

            if (activity != null) {
                ConnectivityManager connectivity = (ConnectivityManager) activity
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no connectivity service available, the method answers false rather than
                // guessing.
                if (connectivity == null)
                    return false;

                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }

                    }
                }
            }
        }
        return false;
    }

    /**
     * For request code 203 the result is read as a crop result, and other codes go to the
     * superclass. A cropped file under 200 KB is used as is. A larger one is resized to 576 by
     * 486, saved again, and kept only if that copy is under 200 KB. Each accepted image is decoded
     * to 100 by 100 and appended to the after row through setGallery, and any exception is printed
     * and dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            if (requestCode == 203) {

                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {

                    // The crop result's Uri is turned into a file path; a null path ends handling
                    // silently with no toast.
                    String realPath = FilePickUtils.getSmartFilePath(VelsaNixApp.getAppContext(), result.getUri());

                    if (realPath != null) {
                        try {
                            if (!TextUtils.isEmpty(realPath)) {
                                File mFile = new File(realPath);
                                // A path that does not name a regular file shows the invalid-path
                                // toast instead.
                                if (mFile.isFile()) {
                                    // length() is a long, so the division is done in integers
                                    // before widening to double. A 204799-byte file gives 199.0
                                    // and passes, while 204800 bytes gives 200.0 and goes to the
                                    // resize branch.
                                    double fileSize = mFile.length() / 1024;
                                    Logger.e("@@@ Image Camera : " + fileSize + " @@ " + mFile.getAbsolutePath());
                                    if (fileSize < 200) {
                                        imageUrl = realPath;
                                        // Glide loads the local file asynchronously, so setGallery
                                        // runs later in onResourceReady and not before this method
                                        // returns.
                                        Glide.with(VelsaNixApp.getAppContext()).load("file:///" + realPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                setGallery(resource, realPath);
                                            }

                                        });
                                    } else {
                                        // Oversized images are scaled down and saved as a new
                                        // file, and the size check below repeats on that copy.
                                        Bitmap bmp = FilePickUtils.resizeBitMapImage(realPath, 576, 486); // Here you need to set width and height which you want
                                        String compressImagePath = FilePickUtils.saveGalaryImageOnLitkat(VelsaNixApp.getAppContext(), bmp, false);
                                        Logger.e("@@@ IMAGE PATH : " + compressImagePath);
                                        File mCmpFile = new File(compressImagePath);
                                        if (mCmpFile.isFile()) {
                                            final double fileCmpSize = mCmpFile.length() / 1024;
                                            Logger.e("@@@ FILe SIZE : " + fileCmpSize);
                                            if (fileCmpSize < 200) {
                                                Glide.with(VelsaNixApp.getAppContext()).load("file:///" + compressImagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                                        setGallery(resource, compressImagePath);
                                                    }
                                                });
                                                // The stored path switches to the compressed copy;
                                                // the original large file is not referenced
                                                // afterwards.
                                                imageUrl = compressImagePath;
                                            } else {
                                                Toast.makeText(VelsaNixApp.getAppContext(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            // The resized copy could not be read back as a file,
                                            // so the gallery-path message is shown and nothing is
                                            // added.
                                            Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_gallery_path_not_valid), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } else {
                                    Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_path_not_valid), Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error shows the error object's string form after the prefix.
                    Toast.makeText(VelsaNixApp.getAppContext(), "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When shown as a dialog, sizes the window to the shorter screen side in width and full
     * height; for example 1080 by 1920 pixels gives a width of 1080. It also clears the window
     * background and keeps the dialog reference that finishActivity needs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getShowsDialog()) {

            // If the fragment is already detached, sizing is skipped and dialog keeps its previous
            // value.
            if (getActivity() == null)
                return;
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            int min;
            // Get the screen's width and height in pixels
            min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            getDialog().getWindow().setLayout(min, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog = getDialog();
            dialog = getDialog();
        }
    }

    /**
     * Stores the task and copies its fields into the views. Custom fields are matched by name,
     * ignoring case, to fill taskType, frequency, startTimestamp, requestType, categoryId and
     * subCategoryId, and unmatched names are skipped. Those values then drive the heading, request
     * type, start line and the two category lookups. Status id 5 also locks the notes box.
     */
    private void setData(TaskDetailModel mData) {

        mTask = mData;
        // The number field shows the fixed text 1 whatever the task holds.
        txtNumber.setText("1");
        txtTask.setText(mData.getSubject());
        if (mData.getDescription() != null && mData.getDescription().length() > 0)
            edtNotes.setText(mData.getDescription());

        // A status with a blank name shows N/A; a missing status object leaves the field
        // unchanged.
        if (mData.getStatus() != null) {
            final String projectName = mData.getStatus().getName();
            if (projectName != null && !TextUtils.isEmpty(projectName))
                txtStatus.setText(projectName);
            else
                txtStatus.setText("N/A");
        }


        // The assignee name fills the author row, falling back to N/A when it is blank.
        if(mData.getAssigned_to() != null)
        {
            final String userName = mData.getAssigned_to().getName();
            if(userName != null && !TextUtils.isEmpty(userName))
                txtAuthor.setText(userName.toString());
            else
                txtAuthor.setText("N/A");
        }

        if (mData.getCustom_fields() != null) {
            for(int i = 0; i < mData.getCustom_fields().size(); i++)
            {
                // Names compare without regard to case, so "Category", "category" and "CATEGORY"
                // all match the same branch.
                if(mData.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location"))
                {
                    mData.getCustom_fields().get(i).getValue();
                }
                else if(mData.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area"))
                {
                    mData.getCustom_fields().get(i).getValue();
                }
                else if(mData.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype"))
                {
                    taskType = mData.getCustom_fields().get(i).getValue();
                }
                else if(mData.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("frequency"))
                {
                    frequency = mData.getCustom_fields().get(i).getValue();
                }
                else if(mData.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp"))
                {
                    startTimestamp = mData.getCustom_fields().get(i).getValue();
                }
                else if(mData.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("RequestType"))
                {
                    requestType = mData.getCustom_fields().get(i).getValue();
                }
                else if(mData.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("Category"))
                {
                    categoryId = mData.getCustom_fields().get(i).getValue();
                }
                else if(mData.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("SubCategory"))
                {
                    subCategoryId = mData.getCustom_fields().get(i).getValue();
                }
            }
        }


        // Builds the heading from type and frequency. "Deep Clean" and "Weekly" give "Deep Clean
        // - Weekly", and an empty type leaves just "Weekly".
        String title = "";
        if (taskType != null && !TextUtils.isEmpty(taskType))
            title += taskType + "  - ";

        title = title +  frequency;
        txtCategory.setText(title);
        // Request type falls back to Cleaning when no RequestType field was found.
        txtRequestType.setText((requestType != null && !TextUtils.isEmpty(requestType)) ? requestType : "Cleaning");
        // Each lookup starts only when its id is present; otherwise the view reads N/A at once and
        // no request is made.
        if (categoryId != null && !TextUtils.isEmpty(categoryId)){
            getWorkOrderCategoryList();
        }else {
            txtWorkorderCategory.setText("N/A");
        }

        if (subCategoryId != null && !TextUtils.isEmpty(subCategoryId)){
            getWorkOrderSubCategoryList();
        }else {
            txtWorkorderSubCategory.setText("N/A");
        }

        // The start date and the start_timestamp custom field are joined with one space. A blank
        // date shows N/A, and a missing date leaves the view unchanged.
        if (mData.getStart_date() != null)
        {
            final String startDate = mData.getStart_date();
            if (startDate != null && !TextUtils.isEmpty(startDate))
                txtStartDate.setText(startDate + " " +startTimestamp);
            else txtStartDate.setText("N/A");
        }


        // closed
        if (mData.getStatus() != null && mData.getStatus().getId() == 5)
        {
            // Notes become read-only, so a task with this status keeps the description the server
            // sent.
            edtNotes.setEnabled(false);
            imageCamera.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the video row from scratch. Each attachment flagged video == 1 gets a gallery item,
     * a background frame grab for its thumbnail, and a tap that opens the video player when
     * online. removeVideoSpace then hides the row if nothing was added.
     */
    private void setVideoGallery(List<ImageDataModel> list) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        lnrVideogallery.removeAllViews();
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getVideo() == 1) {

                // attachToRoot is false, so the parent passed here only supplies layout
                // parameters; the item is added to the video row below.
                final View convertView = inflater.inflate(R.layout.gallery_item, lnrgalleryAfter, false);
                final ImageView mRemove = convertView.findViewById(R.id.galleryItem);
                final ImageView mClose = convertView.findViewById(R.id.imageClose);
                mClose.setVisibility(View.GONE);
                // The address is the url prefix joined directly to the file name, with no
                // separator added between them.
                String imagePath = list.get(i).getUrl() + list.get(i).getFile();
                try {
                    // One task runs per video, and its thumbnail appears whenever that frame grab
                    // finishes, in any order.
                    new DownloadImagesTask(imagePath).execute(mRemove);

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                mRemove.setTag(imagePath);
               final String videoPath = imagePath;
                mRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback streams from the address, so the player opens only when a
                        // network is connected and otherwise shows the connection alert.
                        if (isNetworkAvailable()) {
                            Intent mIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                            mIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, videoPath);
                            startActivity(mIntent);
                        } else
                            showAlertDialog();
                    }
                });

                lnrVideogallery.setVisibility(View.VISIBLE);
                lnrVideogallery.addView(convertView);
            }
        // Recomputes visibility from the child count, so an attachment list with no videos leaves
        // the row hidden.
        removeVideoSpace();
    }

    private void removeVideoSpace() {
        if (lnrVideogallery.getChildCount() > 0)
            lnrVideogallery.setVisibility(View.VISIBLE);
        else
            lnrVideogallery.setVisibility(View.GONE);
    }

    /**
     * Grabs a frame from the video at imagePath off the main thread and shows it, scaled to 240 by
     * 240, in the ImageView passed to execute. Any exception or error during the grab yields null,
     * which leaves the view's current image in place.
     */
    public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

        private ImageView imageView = null;
        private String imagePath = "";

        public DownloadImagesTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // Only the first ImageView passed to execute is kept; onPostExecute writes to it on
            // the main thread.
            this.imageView = imageViews[0];
            try {
                return MyUtils.retriveVideoFrameFromVideo(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            if (result != null) {
                // Scaling ignores the aspect ratio, so a 320 by 180 frame is stretched to a
                // square, and filter false uses the faster unsmoothed scaling.
                Bitmap resized = Bitmap.createScaledBitmap(result, 240, 240, false);
                imageView.setImageBitmap(resized);
            }

        }

    }

    /**
     * Rebuilds the before row. Every attachment gets an inflated item and a Glide request, but
     * only non-video items whose file type contains "before" in any case are added to the row.
     * Tapping a thumbnail opens the full-screen viewer unless its static isOpen flag already reads
     * true.
     */
    private void loadImageformLocal(List<ImageDataModel> list) {
        if (getActivity() == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        lnrgalleryBefore.setVisibility(View.VISIBLE);
        // The row is cleared before refilling, so a second response does not duplicate thumbnails;
        // removeSpaceBefore corrects the visibility set just above.
        lnrgalleryBefore.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            final View convertView = inflater.inflate(R.layout.gallery_item, lnrgalleryBefore, false);
            final ImageView mRemove = convertView.findViewById(R.id.galleryItem);
            final ImageView mClose = convertView.findViewById(R.id.imageClose);
            mClose.setVisibility(View.GONE);
            final String imagePath = list.get(i).getUrl() + list.get(i).getFile();
            Logger.e("@@@@@@ IMAGE URL : " + imagePath);
            // Glide decodes at 100 by 100. On failure, or when the bitmap is null, the alert icon
            // is shown in its place.
            Glide.with(getActivity()).
                    load(imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Logger.e("@@@@@@ IMAGE URL : FAIL");
                    // Both branches load the same icon; the API check only picks which call
                    // fetches the drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mRemove.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                    } else {
                        mRemove.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        Logger.e("@@@@@@ IMAGE URL : resource != null");
                        mRemove.setImageBitmap(resource);
                    } else {
                        Logger.e("@@@@@@ IMAGE URL : resource = null");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mRemove.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                        } else {
                            mRemove.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                        }
                    }
                }
            });

            mRemove.setTag(imagePath);
            mRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isOpen is set before launching, so further taps are ignored while it stays
                    // true.
                    if (activity != null && !ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent mIntent = new Intent(activity, ImageFullScreenActivity.class);
                        mIntent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // From Lollipop on, the tapped item is shared with the viewer under
                            // the transition name "profile" for an animated open.
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, convertView, "profile");
                            // start the new activity
                            ContextCompat.startActivity(activity, mIntent, options.toBundle());
                        } else {
                            startActivity(mIntent);
                        }
                    }
                }
            });

            // Matching is a case-insensitive substring test, so "Before" and "BEFORE_PHOTO" both
            // qualify, and video items are left out.
            if (list.get(i).getFile_type().toLowerCase().contains("Before".toLowerCase()))
                if(list.get(i).getVideo() != 1)
                lnrgalleryBefore.addView(convertView);
        }

        removeSpaceBefore();
    }

    /**
     * Rebuilds the after row from server attachments in the same way as the before row, keeping
     * non-video items whose type contains "after". It checks for detachment inside the loop before
     * each Glide request.
     */
    private void loadImageformLocalAfter(List<ImageDataModel> list) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        lnrgalleryAfter.setVisibility(View.VISIBLE);
        lnrgalleryAfter.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            final View convertView = inflater.inflate(R.layout.gallery_item, lnrgalleryAfter, false);
            final ImageView mRemove = convertView.findViewById(R.id.galleryItem);
            final ImageView mClose = convertView.findViewById(R.id.imageClose);
            mClose.setVisibility(View.GONE);
            String imagePath = list.get(i).getUrl() + list.get(i).getFile();
            // On detachment the loop stops part way. Items already added stay, and
            // removeSpaceAfter is skipped, so the row stays visible.
            if (getActivity() == null)
                return;
            Glide.with(getActivity()).
                    load(imagePath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Logger.e("@@@@@@ IMAGE URL : FAIL");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mRemove.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                    } else {
                        mRemove.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mRemove.setImageBitmap(resource);
                }
            });

            mRemove.setTag(imagePath);
            mRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (activity != null && !ImageFullScreenActivity.isOpen) {
                        ImageFullScreenActivity.isOpen = true;
                        Intent mIntent = new Intent(activity, ImageFullScreenActivity.class);
                        mIntent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, convertView, "profile");
                            // start the new activity
                            ContextCompat.startActivity(activity, mIntent, options.toBundle());
                        } else {
                            startActivity(mIntent);
                        }
                    }
                }
            });

            // Same case-insensitive substring test as the before row, here looking for "after".
            if (list.get(i).getFile_type().toLowerCase().contains("After".toLowerCase()))
                if(list.get(i).getVideo() != 1)
                lnrgalleryAfter.addView(convertView);
        }
        removeSpaceAfter();
    }

    /**
     * Builds an issue update from the after row and the notes. Each thumbnail's tag path is
     * encoded by MyUtils.getEncodedImage and typed BEFORE when statusId is 2, otherwise AFTER, and
     * the user id travels as key/value data beside the body. On success it sets mTask's status to
     * In Progress (2) or Closed (5), copies the trimmed notes, appends the row's paths as
     * attachments with an empty url, and closes.
     */
    private void postOnServer() {
        showProgressDialog();

        ArrayList<ImageModel> mRequestJSONList = new ArrayList<>();
        LinearLayout linLayout = lnrgalleryAfter;
        final int count = linLayout.getChildCount();

        for (int i = 0; i < count; i++) {
            // Each child of the after row is expected to be the RelativeLayout root of
            // gallery_item, with the tagged thumbnail as its first child, as setGallery and the
            // loaders inflate it.
            RelativeLayout rl = (RelativeLayout) linLayout.getChildAt(i);
            ImageView img = (ImageView) rl.getChildAt(0);
            ImageModel mJSONObject = new ImageModel();
            mJSONObject.setImage(img.getTag().toString());
            Logger.e("@@@@@@@ childcount" + img.getTag());

            mRequestJSONList.add(mJSONObject);

        }
        RequestIssueLogUpdate mJSONObject = new RequestIssueLogUpdate();

        ArrayList<IssueModelNew> list = new ArrayList<>();
        IssueModelNew mIssueModel = new IssueModelNew();
        mIssueModel.setStatus_id(statusId);
        // The id comes from mTask, so this needs setData to have run on a detail response.
        mIssueModel.setId(mTask.getTask_id());

        mIssueModel.setNotes(MyUtils.replaceNewLineCharInsert(edtNotes.getText().toString().trim()));


        ArrayList<ImageModel> mList = new ArrayList<>();
        for (int i = 0; i < mRequestJSONList.size(); i++) {
            ImageModel mData = new ImageModel();
            String image = MyUtils.getEncodedImage(mRequestJSONList.get(i).getImage());
            mData.setImage(image);
            // Type is chosen per image from statusId, so every image in one request carries the
            // same type.
            if(statusId == 2){
                mData.setType("Before".toUpperCase());
            } else {
                mData.setType("After".toUpperCase());
            }
            mList.add(mData);
        }

        mIssueModel.setImages(mList);

        list.add(mIssueModel);


        mJSONObject.setIssues(list);
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mJSONObject));

        ArrayList<HeaderData> mRequest = new ArrayList<>();
        HeaderData headertData = new HeaderData();
        headertData.setKeyName("userid");
        headertData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mRequest.add(headertData);

        // The user id sent here under userid comes from preferences, like the other requests in
        // this class.
        VelsaNixAppService services = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.tasks.example/api/v1/", true, mRequest);
        Call<LoginResponse> call = services.updateIssue(mJSONObject);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, retrofit2.Response<LoginResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    LoginResponse mObject = response.body();
                    Toast.makeText(VelsaNixApp.getAppContext(), mObject.getMessage(), Toast.LENGTH_LONG).show();
                    DetailModel mStatus = new DetailModel();
                    // The local status mirrors what was sent: 2 becomes In Progress, and any other
                    // value becomes Closed with id 5.
                    if (statusId == 2) {
                        mStatus.setId(2);
                        mStatus.setName("In Progress");
                        mStatus.setValue("In Progress");
                    } else {
                        mStatus.setId(5);
                        mStatus.setName("Closed");
                        mStatus.setValue("Closed");
                    }

                    mTask.setStatus(mStatus);
                    if (edtNotes.getText() != null && edtNotes.getText().toString().trim().length() > 0)
                        mTask.setDescription(edtNotes.getText().toString().trim());

                    List<ImageDataModel> listNew = new ArrayList<>();
                    // When the task already has an attachment list, new entries are appended to
                    // that same list; a fresh list is made only when it is null.
                    listNew = mTask.getAttachments();

                    LinearLayout linLayout = lnrgalleryAfter;
                    final int count = linLayout.getChildCount();

                    for (int i = 0; i < count; i++) {
                        RelativeLayout rl = (RelativeLayout) linLayout.getChildAt(i);
                        ImageView img = (ImageView) rl.getChildAt(0);

                        ImageDataModel mData = new ImageDataModel();
                        mData.setFile(img.getTag().toString());
                        if(statusId == 2)
                            mData.setFile_type("Before");
                        else mData.setFile_type("After");

                        // New attachments carry an empty url, so the file field alone holds the
                        // local path.
                        mData.setUrl("");
                        if (listNew != null)
                            listNew.add(mData);
                        else {
                            listNew = new ArrayList<>();
                            listNew.add(mData);

                        }

                    }

                    mTask.setAttachments(listNew);

                    finishActivity();
                } else {
                    try {
                        Logger.e("@@@@@Unsuccessfull");
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse mError = new Gson().fromJson(error, LoginResponse.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A transport failure only hides the progress dialog and logs the message, with
                // nothing shown to the user.
                dismissProgressDialog();
                Logger.e("@@@@@Unsuccessfull" + t.getLocalizedMessage());
            }
        });
    }


    /**
     * Appends one picked image to the after row with a visible close button. The path is stored in
     * the thumbnail's tag for postOnServer. Close removes the item only while the camera button is
     * enabled, and then re-checks whether the row should hide.
     */
    private void setGallery(Bitmap mBitmap, final String imagePath) {

        if (getActivity() == null)
            return;

        // add view to lnrgalleryAfter gallery
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        final View convertView = inflater.inflate(R.layout.gallery_item, lnrgalleryAfter, false);
        final ImageView mRemove = convertView.findViewById(R.id.galleryItem);
        final ImageView mClose = convertView.findViewById(R.id.imageClose);
        // Picked images show a close button, unlike server thumbnails, whose close button is
        // hidden, so only local picks can be removed.
        mClose.setVisibility(View.VISIBLE);
        mRemove.setImageBitmap(mBitmap);

        mRemove.setTag(imagePath);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageCamera.isEnabled()) {
                    lnrgalleryAfter.removeView(convertView);
                    lnrgalleryAfter.invalidate();
                    removeSpaceAfter();
                }
            }
        });

        mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null && !ImageFullScreenActivity.isOpen) {
                    ImageFullScreenActivity.isOpen = true;
                    Intent mIntent = new Intent(activity, ImageFullScreenActivity.class);
                    mIntent.putExtra(ImageFullScreenActivity.TAG_URL, imagePath);


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, convertView, "profile");
                        // start the new activity
                        ContextCompat.startActivity(activity, mIntent, options.toBundle());
                    } else {
                        startActivity(mIntent);
                    }
                }
            }
        });

        // Added last, after both listeners are set, so the item is fully wired when it appears.
        lnrgalleryAfter.addView(convertView);

        removeSpaceAfter();
    }


    /**
     * Shows the after row only while it has children, so an empty row takes no space.
     */
    private void removeSpaceAfter() {
        if (lnrgalleryAfter.getChildCount() > 0)
            lnrgalleryAfter.setVisibility(View.VISIBLE);
        else
            lnrgalleryAfter.setVisibility(View.GONE);
    }

    /**
     * Same rule for the before row: visible with at least one child, gone otherwise.
     */
    private void removeSpaceBefore() {
        if (lnrgalleryBefore.getChildCount() > 0)
            lnrgalleryBefore.setVisibility(View.VISIBLE);
        else
            lnrgalleryBefore.setVisibility(View.GONE);
    }

    /**
     * Packs the notification and the back-to-finish flag into arguments so they survive
     * recreation; onCreate reads them back under the same keys.
     */
    public static NotificationAdminServiceRequestFragment newInstance(NotificationModel task, boolean isBackToFinish) {
        NotificationAdminServiceRequestFragment fragment = new NotificationAdminServiceRequestFragment();
        Bundle args = new Bundle();
        args.putSerializable(TAG_NOTIFICATION_DATA, task);
        args.putBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, isBackToFinish);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Removes the receiver registered in onCreateView. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, so the two calls must stay paired one to one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VelsaNixApp.getInstance().unregisterReceiver(mBroadcastReceiverHome);
    }

    private void setCategory(){

    }


}
