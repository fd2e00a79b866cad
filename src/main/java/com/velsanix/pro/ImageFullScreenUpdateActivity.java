/*
 * Shows one training image full screen and, unless the caller flags it as an update, reports the
 * view to the server once the bitmap has loaded. onCreate reads the URL, the update flag and the
 * TrainingModel from the intent. Glide then loads the image, and its callback may call
 * postWebService, whose success sets isWebServiceCalled. onBackHandle turns that flag into
 * RESULT_OK or RESULT_CANCELED and always returns the item. The static isOpen flag is shared with
 * the launching screen, so only one instance is started and late callbacks can tell that the
 * screen has gone.
 */
package com.velsanix.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.google.gson.Gson;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.TrainingModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageFullScreenUpdateActivity extends BaseActivity {



    private Toolbar toolbar;
    private ImageView imageView;

    private CoordinatorLayout coordinatorLayout;


    /**
     * Read from the TAG_UPDATE extra and false when absent; true means the image is only displayed
     * and nothing is posted to the server.
     */
    private boolean isUpdate=false;
    /**
     * Set only after a successful server response; it decides the result code passed back on exit.
     */
    private boolean isWebServiceCalled=false;
    /**
     * The TrainingModel received through TAG_IMAGE_DATA, handed back on exit under
     * VideoPlayerUploadActivity's key.
     */
    private TrainingModel item;
    /**
     * Static so LibraryActivity can check it before launching; it is set true by the launcher and
     * in onCreate, and cleared in onDestroy.
     */
    public static boolean isOpen=false;

    private void initView() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }


    /**
     * Used by both the system back button and the toolbar navigation, so both exits return the
     * same result. The item goes back under VideoPlayerUploadActivity.TAG_VIDEO_DATA because the
     * caller reads results from either viewer with that one key.
     */
    private void onBackHandle (){
        Intent intent=new Intent();
        intent.putExtra(VideoPlayerUploadActivity.TAG_VIDEO_DATA,item);
        if(isWebServiceCalled){
            setResult(Activity.RESULT_OK, intent);
        }else {
            setResult(Activity.RESULT_CANCELED, intent);
        }

        // Finishes with the reverse shared-element transition where the platform supports it,
        // matching how LibraryActivity starts this screen.
        ActivityCompat.finishAfterTransition(ImageFullScreenUpdateActivity.this);

    }

    /**
     * Extra keys callers must use: TAG_URL holds the full image address, TAG_UPDATE a boolean and
     * TAG_IMAGE_DATA the serialized TrainingModel.
     */
    public static String TAG_URL="ImageURL", TAG_UPDATE="isUpdate",TAG_IMAGE_DATA="image_data";


    /**
     * Sends user_id, training_id and a count as header entries handed to ServiceGenerator, so the
     * call itself takes no arguments. The progress dialog is dismissed in both callbacks.
     */
    private void postWebService(){
        showProgressDialog();
        String strdate= MyUtils.getCurrentTimeOnly();
        showProgressDialog();
        List<HeaderData> mHeaderList=new ArrayList<>();
        HeaderData mHeaderData=new HeaderData();
        mHeaderData.setKeyName("user_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderList.add(mHeaderData);

        HeaderData mHeaderData1=new HeaderData();
        mHeaderData1.setKeyName("training_id");
        mHeaderData1.setValueName(String.valueOf(item.getTraining_id()));
        mHeaderList.add(mHeaderData1);

        long mCount= Preferences.getTrainingCount(getApplicationContext());

        HeaderData mHeaderData2=new HeaderData();
        mHeaderData2.setKeyName("count");
        // The count header is always the literal 1.
        mHeaderData2.setValueName(String.valueOf(1));
        mHeaderList.add(mHeaderData2);


        Gson gson = new Gson();
        // The JSON form of the header list is used only for the log line below.
        String mData = gson.toJson(mHeaderList);
        Logger.e("@@@@@@@@" + mData);

        VelsaNixAppService service = ServiceGenerator.createService(getApplicationContext(),VelsaNixAppService.class, "https://api.service.example/v3/pro/", true,mHeaderList);
        Call<LoginResponse> login = service.postVideoToServer();
        login.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    LoginResponse registrationResponse = response.body();

                    // The toast is skipped if onDestroy has already cleared isOpen, since the
                    // response can arrive after the screen has closed.
                    if(isOpen) {
                        Toast.makeText(getApplicationContext(), registrationResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    isWebServiceCalled=true;

                } else {

                    // Status codes listed in Constant.mErrorCode are treated as connectivity
                    // problems and get the generic toast instead of the server message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse only to show its
                            // message. An empty body shows nothing, and any read or parse
                            // exception is only printed.
                            String json = response.errorBody().string();

                            if(TextUtils.isEmpty(json)){

                            }else {
                                Gson gson1 = new Gson();
                                LoginResponse loginResponse = gson1.fromJson(json, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }





                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                    }

                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A network failure only dismisses the dialog; isWebServiceCalled stays false, so
                // leaving the screen still reports RESULT_CANCELED.
                dismissProgressDialog();
            }
        });
    }





    @Override
    public void onBackPressed() {
        onBackHandle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_screen);
        isOpen=true;
        // The default action bar is hidden before the layout's Toolbar is installed as the support
        // action bar below.
        ActionBar null_check_ab = getSupportActionBar();
        if (null_check_ab != null) {
            null_check_ab.hide();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
         txtCounter=(TextView) findViewById(R.id.textViewCounter);
         lnrToolbar=(LinearLayout)findViewById(R.id.lnrToolbar);

        speedometer=(SpeedometerGauge) findViewById(R.id.speedometer);
        speedometer.setMaxSpeed(maxSpeed);
        speedometer.addColoredRange(0, maxSpeed, Color.parseColor("#777A89"));
        speedometer.setSpeed(0,1000,300);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackHandle();
            }
        });

        // getExtras() must be non-null, so any caller has to supply extras; the URL may still be
        // missing, which is handled below.
        String video_url = getIntent().getExtras().getString(TAG_URL);
        isUpdate=getIntent().getExtras().getBoolean(TAG_UPDATE,false);
        item=(TrainingModel) getIntent().getExtras().getSerializable(TAG_IMAGE_DATA);

        imageView = (ImageView) findViewById(R.id.imageView);

        // With a null or empty URL nothing is loaded and no post is made, so the ImageView keeps
        // whatever the layout gives it.
        if(video_url!=null && video_url.length() > 0) {

            // Loading with the application context means the callback can still fire after this
            // activity is destroyed; the isOpen check below covers that case.
            Glide.with(VelsaNixApp.getAppContext())
                    .load(video_url)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (resource != null) {
                                // Use this bitmap to set your image view or handle the bitmap as required

                                imageView.setImageBitmap(resource);
                                // Posting happens only after a bitmap has actually arrived, so a
                                // failed load never counts as viewed. For example, LibraryActivity
                                // passes TAG_UPDATE as true, so the image is only shown; a caller
                                // passing false gets one post per load.
                                if(!isUpdate) {
                                    if(!isOpen)
                                        return;

                                    postWebService();
                                }

                            } else {

                                // When no bitmap arrives, a placeholder drawable is shown. The
                                // version check uses ContextCompat on Lollipop and newer and the
                                // older Resources call otherwise.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    imageView.setImageDrawable(ContextCompat.getDrawable(VelsaNixApp.getAppContext(), R.drawable.profile_male));
                                } else {
                                    imageView.setImageDrawable(VelsaNixApp.getAppContext().getResources().getDrawable(R.drawable.profile_male));
                                }
                            }
                        }
                    });

        }




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isOpen lets LibraryActivity launch this screen again and stops pending
        // callbacks from posting or showing toasts.
        isOpen=false;
        Logger.e("@@@@ onDestroy IMAGE FULL SCREEN");
    }
}
