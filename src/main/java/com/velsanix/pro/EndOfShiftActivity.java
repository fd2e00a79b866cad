/*
 * Shows the end-of-shift screen for the current user and ends the shift after a confirmation.
 * initView loads the profile picture, name and type from preferences. initListener makes a right
 * swipe on the button open a yes/no dialog, and choosing yes calls endShiftWs, which sends the
 * user id and the current time as headers. On success the swipe button is hidden and an overlay
 * shows a thank-you line and any notes from the server. Tapping the done image on that overlay
 * clears stored shift data and the local task list, then restarts MainActivity in a fresh task.
 */
package com.velsanix.pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.StartShiftResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EndOfShiftActivity extends BaseActivity
{

    private Button btnSwipe;
    private ImageView img_profile,imageViewDone;
    private TextView txtName,txtProfileType,txtNotes;
    private TextView txtTask,txtShiftTime,txtTraining,txtSuperTask,txtProductivityRating,txtIncompletedTask;
    private RelativeLayout relTransparant;
    private TextView txtUserName;
    /**
     * Holds the confirmation dialog from the latest swipe so later swipes and the Yes/No buttons
     * can dismiss it; it stays null until the first swipe while online.
     */
    private AlertDialog myShiftEnd;

    private void endShiftWs()
    {
        // The end time is taken when Yes is pressed, not when the swipe happened, and is sent as
        // the actual_shift_end header next to the user id under sv_id.
        String endTime = MyUtils.getCurrentTimeOnly();

        showProgressDialog();

        ArrayList<HeaderData> headerList = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("sv_id");
        data.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerList.add(data);

        data = new HeaderData();
        data.setKeyName("actual_shift_end");
        data.setValueName(endTime);
        headerList.add(data);

        VelsaNixAppService service = ServiceGenerator.createService(getApplicationContext(),VelsaNixAppService.class,"https://api.worktracker.example/v3/pro/",true, headerList);
        Call<StartShiftResponse> call = service.postStartShift();
        call.enqueue(new Callback<StartShiftResponse>()
        {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response)
            {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());

                // Hiding the swipe button on success removes the way to send a second end-of-shift
                // request from this screen.
                if (response.isSuccessful())
                {
                    StartShiftResponse resultObj = response.body();

                    btnSwipe.setVisibility(View.GONE);
                    relTransparant.setVisibility(View.VISIBLE);

                    // The greeting is "THANKS", two spaces, the stored user name, then "!".
                    txtUserName.setText("THANKS  " + Preferences.getUserName(getApplicationContext()) + "!");

                    // When the response has no notes, txtNotes keeps whatever text it already had.
                    if (resultObj.getNotes() != null)
                    {
                        txtNotes.setText(resultObj.getNotes());
                    }
                }
                else
                {
                    // Codes in Constant.mErrorCode get the generic connectivity toast; other error
                    // bodies are parsed as a LoginResponse to show its message, and read or parse
                    // exceptions are only printed.
                    if (Constant.mErrorCode.contains(response.code()))
                    {
                        showInternetDownToast();
                    }
                    else
                    {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorString = response.errorBody().string();

                            if (!TextUtils.isEmpty(errorString))
                            {
                                Gson sdf = new Gson();
                                LoginResponse loginResponse = sdf.fromJson(errorString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                // Transport failures leave the swipe button visible, so the user can swipe again
                // to retry.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    private void initListener() {


        // Only a right swipe does anything; the left, top and bottom handlers below are empty.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeRight()
            {
                if (isNetworkAvailable())
                {
                    // Any dialog from an earlier swipe is dismissed first, because myShiftEnd is
                    // overwritten below and repeated swipes would otherwise stack dialogs.
                    if (myShiftEnd != null && myShiftEnd.isShowing())
                    {
                        myShiftEnd.dismiss();
                    }

                    AlertDialog.Builder alertDialogBuilder;
                    alertDialogBuilder = new AlertDialog.Builder(EndOfShiftActivity.this, R.style.AppCompatAlertDialogStyle);
                    LayoutInflater inflater = LayoutInflater.from(EndOfShiftActivity.this);
                    // Inflated with a null parent because the dialog supplies the container once
                    // setView attaches it.
                    View dialogView = inflater.inflate(R.layout.dialog_logout, null);
                    alertDialogBuilder.setView(dialogView);

                    TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                    Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);

                    txtTitle.setText(getString(R.string.message_shift_end));

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // The dialog is closed before endShiftWs shows its own progress
                            // dialog, so the two never overlap.
                            if (myShiftEnd != null && myShiftEnd.isShowing())
                            {
                                myShiftEnd.dismiss();
                            }

                            endShiftWs();
                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myShiftEnd != null && myShiftEnd.isShowing())
                            {
                                myShiftEnd.dismiss();
                            }
                        }
                    });

                    // With cancelable off, only Yes or No closes the dialog; back presses and
                    // outside touches do not.
                    alertDialogBuilder.setCancelable(false);

                    myShiftEnd = alertDialogBuilder.create();
                    // The no-title feature is requested after create but before show, since a
                    // window feature can't be requested once the dialog's content is shown.
                    myShiftEnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myShiftEnd.show();
                }
                else
                {
                    // Offline, no confirmation appears; BaseActivity's alert is shown instead.
                    showAlertDialog();
                }
            }
            @Override
            public void onSwipeLeft() {

            }
            @Override
            public void onSwipeTop()
            {

            }
            @Override
            public void onSwipeBottom()
            {

            }
        });

        imageViewDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Removes the stored image list and shift start time, deletes every local task and
                // resets the stored database date to null, so the next screen starts with no shift
                // data.
                Preferences.clearSharedPref(VelsaNixApp.getAppContext(),"ImageList", "shift_start_time");

                DatabaseCommands.deleteAllTaskList();
                Preferences.setDBDate(VelsaNixApp.getAppContext(), null);

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it from the
                // back stack; TAG_NOTIFICATION is passed as false to MainActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(MainActivity.TAG_NOTIFICATION,false);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Back presses are consumed without calling super, so the only way out of this screen is the
     * done action.
     */
    @Override
    public void onBackPressed()
    {

    }

    private void initView() {
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        img_profile = (ImageView) findViewById(R.id.img_profile);

        txtName = (TextView) findViewById(R.id.txtName);
        txtProfileType = (TextView) findViewById(R.id.txtProfileType);
        txtTask = (TextView) findViewById(R.id.txtTask);
        txtShiftTime = (TextView) findViewById(R.id.txtShiftTime);
        txtTraining = (TextView) findViewById(R.id.txtTraining);
        txtSuperTask = (TextView) findViewById(R.id.txtSuperTask);
        txtProductivityRating = (TextView) findViewById(R.id.txtProductivityRating);
        txtIncompletedTask = (TextView) findViewById(R.id.txtIncompletedTask);

        imageViewDone = (ImageView) findViewById(R.id.imageViewDone);
        relTransparant = (RelativeLayout) findViewById(R.id.relTransparant);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtNotes = (TextView) findViewById(R.id.txtNotes);

        // The stored profile image is loaded as a 100x100 bitmap; if loading fails, alert_icon is
        // shown instead, through ContextCompat on API 21 and above and through
        // Resources.getDrawable on older devices.
        Glide.with(getApplicationContext()).load(Preferences.getImage(getApplicationContext())).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable)
            {
                Logger.e("@@@@@@ IMAGE URL : FAIL");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    img_profile.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.mipmap.alert_icon));
                }
                else
                {
                    img_profile.setImageDrawable(getResources().getDrawable(R.mipmap.alert_icon));
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                img_profile.setImageBitmap(resource);
            }
        });

        txtName.setText(Preferences.getUserName(getApplicationContext()));
        txtProfileType.setText(Preferences.getUserType(getApplicationContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout comes first, and initListener must follow initView, because it attaches
        // handlers to btnSwipe and imageViewDone found there.
        setContentView(R.layout.activity_end_of_shift);

        actionBarNoBack();

        initView();

        initListener();

    }
}
