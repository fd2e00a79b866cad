/*
 * Shows a job order named in a notification as a dialog fragment. It fetches the job by id and
 * fills in the messr value, the date, and either the location and area or a list of checked
 * options. newInstance stores the notification and a back-to-finish flag in the arguments,
 * onCreate reads them back, and initView starts the request once the views are bound. The OK
 * button, toolbar arrow, back key and a "supertask_finish_activity" broadcast all close through
 * finishActivity. The broadcast receiver is registered on the application in onCreateView and
 * removed in onDestroy.
 */
package com.velsanix.pro.notificationactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.ossclib.MyProgressDialog;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.model.pestcontrol.OptionsModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobObjectModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationNewJobOrderCreateActivity extends DialogFragment {

    /**
     * Keys for the arguments bundle, written by newInstance and read back in onCreate.
     */
    private static String TAG_NOTIFICATION_DATA = "NotificationData";
    private static String TAG_NOTIFICATION_BACK_TO_FINISH = "NotificationBackToFinish";
    private Activity activity;
    public NotificationModel model = null;
    private Button btnOK;
    private TextView txtDate,txtLocation,messrName,txtArea;
    /**
     * Cached in onResume so finishActivity can dismiss it; it stays null when the fragment is not
     * shown as a dialog.
     */
    private Dialog dialog = null;
    private View area_divider;
    private LinearLayout linArea;
    /**
     * True when opened from NotificationScreenActivity; closing then also finishes the host, and
     * the back key is intercepted.
     */
    private boolean isBackToFinish = false;
    private MyProgressDialog progressDialog = null;

    public NotificationNewJobOrderCreateActivity() {
    }

    /**
     * Data goes through the arguments rather than fields, so the framework can restore it when it
     * recreates the fragment with the empty constructor above.
     */
    public static NotificationNewJobOrderCreateActivity newInstance(final NotificationModel model,boolean isFromNotification) {
        final NotificationNewJobOrderCreateActivity fragment = new NotificationNewJobOrderCreateActivity();
        final Bundle args = new Bundle();
        args.putSerializable(TAG_NOTIFICATION_DATA,model);
        args.putBoolean(TAG_NOTIFICATION_BACK_TO_FINISH,isFromNotification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (NotificationModel) getArguments().getSerializable(TAG_NOTIFICATION_DATA);
            isBackToFinish = getArguments().getBoolean(TAG_NOTIFICATION_BACK_TO_FINISH,false);
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Makes the host activity's window transparent, so only the dialog is visible over it.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        IntentFilter filter = new IntentFilter();
        filter.addAction("supertask_finish_activity");
        // Registered on the application rather than the host activity; it must be matched by the
        // unregister in onDestroy.
        VelsaNixApp.getInstance().registerReceiver(mBroadcastReceiverHome, filter);

        return inflater.inflate(R.layout.dialog_new_job_order, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VelsaNixApp.getInstance().unregisterReceiver(mBroadcastReceiverHome);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Skipped when the fragment is embedded rather than shown as a dialog, since there is then
        // no dialog window to size.
        if (getShowsDialog()) {

            if (getActivity() == null) {
                return;
            }

            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            // Uses the shorter screen side so the dialog keeps the same width in both
            // orientations; a 1080 by 2340 pixel screen gives 1080 whether portrait or landscape.
            int width = Math.min(metrics.widthPixels, metrics.heightPixels);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog = getDialog();
            dialog = getDialog();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContent(view);

        if (isBackToFinish) {
            // The view needs focus in touch mode, or key events such as back never reach the
            // listener below.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the key, so no further back handling runs.
                        finishActivity(null);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Lets other screens close this dialog by broadcasting "supertask_finish_activity"; the action
     * check ignores any other intent that arrives here.
     */
    private BroadcastReceiver mBroadcastReceiverHome = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("supertask_finish_activity")) {
                finishActivity(null);
            }
        }
    };

    private void setContent(View view) {
        initView(view);

    }

    /**
     * Close routine for the OK button, the toolbar arrow, the back key and the broadcast. The
     * dialog is closed only if onResume cached it, and the host finishes only when isBackToFinish
     * is set.
     */
    private void finishActivity(TaskDetailModel sharedObject) {
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }

        if (isBackToFinish) {
            if (getActivity() == null) {
                return;
            }
            getActivity().finish();
            Logger.e("@@@ successfull submit finish activity broadcast");
        }

    }

    private void initView(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(R.string.app_name_title));
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity(null);
            }
        });
        messrName = view.findViewById(R.id.messrName);
        txtLocation = view.findViewById(R.id.txtLocation);
        txtArea = view.findViewById(R.id.txtArea);
        txtDate = view.findViewById(R.id.txtDate);
        btnOK = view.findViewById(R.id.btnOK);
        linArea = view.findViewById(R.id.linArea);
        area_divider = view.findViewById(R.id.area_divider);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(null);
            }
        });

        // The request needs the model for the job order id, so without a notification the views
        // keep their layout defaults.
        if (model != null) {
            getWebServiceData();
         }

        if (getActivity() == null) {
            return;
        }


    }

    private void getWebServiceData() {

        // Returns early when detached, because both the progress dialog and the service need the
        // activity context.
        if (getActivity() == null) {
            return;
        }

        showProgressDialog();
        VelsaNixAppService mServiceOffline = ServiceGenerator.createService(getActivity(), VelsaNixAppService.class,"https://service.example/api/v1/",true,new ArrayList<HeaderData>());
        // The notification's job order id, as a Long, selects which job is fetched.
        Call<GlobalResponse> call = mServiceOffline.getJobInfoById(Long.valueOf(model.getJob_order_id()));
        // enqueue runs the request off the main thread and delivers the callbacks back on it, so
        // the views can be updated directly.
        call.enqueue(new Callback<GlobalResponse>() {

            @Override
            public void onFailure(Call<GlobalResponse> call, Throwable t) {
                // On a network failure only the progress dialog is hidden; the views keep their
                // defaults and no message is shown.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()){
                    GlobalResponse res = response.body();
                    // Nothing is filled in when the body has no pest control object.
                    if (res.getPestControl() != null) {
                        PestControlCreatedJobObjectModel job_order = res.getPestControl();
                        messrName.setText(job_order.getMessr());
                        txtDate.setText(job_order.getDate());
                        // With the form flag set, the area row and its divider are shown and
                        // filled with the location and area names. Otherwise the location field
                        // gets the option list built below, and the area row keeps its layout
                        // visibility.
                        if (job_order.getForm_f4_flag()) {
                            linArea.setVisibility(View.VISIBLE);
                            area_divider.setVisibility(View.VISIBLE);
                            txtLocation.setText(job_order.getLocationName());
                            txtArea.setText(job_order.getAreaName());
                        }else{
                            String arrayName = "";
                            for (int i = 0;i < job_order.getCategories().size();i++) {
                                // Only checked options under the category whose id is -1 are
                                // listed; an "other" option adds its typed value instead of its
                                // name.
                                if (job_order.getCategories().get(i).getCategoryId() == -1 ) {
                                    for (int j = 0;j < job_order.getCategories().get(i).getOptions().size();j++) {
                                        if (job_order.getCategories().get(i).getOptions().get(j).isChecked()) {
                                            if (job_order.getCategories().get(i).getOptions().get(j).isOther()) {
                                                // Each entry is followed by ", ", so a checked
                                                // "Kitchen" plus an other value "Garage" builds
                                                // "Kitchen, Garage, ".
                                                arrayName += job_order.getCategories().get(i).getOptions().get(j).getOtherValue() + ", ";
                                            }else{
                                                arrayName += job_order.getCategories().get(i).getOptions().get(j).getOptionName() + ", ";
                                            }
                                        }
                                    }
                                }
                            }
                            // The text is set only when at least one option was appended; cutting
                            // the last two characters removes the trailing ", ", giving "Kitchen,
                            // Garage".
                            if (arrayName != "") {
                                txtLocation.setText(arrayName.substring(0,arrayName.length() - 2));
                            }
                        }
                    }
                }else{
                    // Status codes listed in Constant.mErrorCode are reported with the
                    // internet-down message instead of the server's text.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Any other error body is read as a LoginResponse JSON and its message
                            // is toasted. An empty body shows nothing, and an unreadable or
                            // malformed body is caught below.
                            String errorMessage = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorMessage)) {
                                LoginResponse loginResError = new Gson().fromJson(errorMessage, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Replaces any previous progress dialog, dismissing it first if it is showing, so only one
     * instance is held at a time.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            progressDialog = new MyProgressDialog(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            // Only a showing dialog is dismissed and cleared; any exception during dismissal is
            // printed and ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
