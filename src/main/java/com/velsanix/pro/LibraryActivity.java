/*
 * Lists the user's training library and opens each entry in either a video player or a full-screen
 * image viewer, depending on its file extension. onCreate builds the RecyclerView and adapter
 * around mList, then fetches the list from the server when the network is available. The adapter
 * shares mList by reference, so each response clears and refills that list before asking the
 * adapter to refresh, and an observer toggles the empty-state view. When a viewer returns
 * RESULT_OK with a TrainingModel, the matching entry is marked watched and the list is redrawn.
 */
package com.velsanix.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.adapter.TrainingAdapter;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.TrainingRoomResponse;
import com.velsanix.pro.model.TrainingModel;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.OnSwipeTouchListener;
import com.velsanix.pro.utility.Preferences;
import com.velsanix.pro.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryActivity extends BaseActivity {

    private RecyclerView recyclerview;

    /**
     * Request code for the video player; onActivityResult handles its results the same way as the
     * image viewer's.
     */
    private static int REQUEST_CODE=1;
    private Button btnSwipe;
    private TextView txtTitle;
    private TextView emptryView;
    private TrainingAdapter mAdapter;
    /**
     * Passed to the adapter by reference and never reassigned, only cleared and refilled, so the
     * adapter always sees the current entries.
     */
    private ArrayList<TrainingModel> mList=new ArrayList<>();
    /**
     * Request code for ImageFullScreenUpdateActivity.
     */
    private static int REQUEST_IMAGE_CODE=2;
    /**
     * Requests the training list with the user id as its only header entry. Connectivity must be
     * checked by the caller, as onCreate does.
     */
    private void getWebServiceData() {


        showProgressDialog();
        List<HeaderData> mHeaderList = new ArrayList<>();

        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("user_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderList.add(mHeaderData);

        //Server Data Get
        VelsaNixAppService service = ServiceGenerator.createService(getApplicationContext(),VelsaNixAppService.class, "https://api.service.example/v3/pro/", true,mHeaderList);
        Call<TrainingRoomResponse> login = service.getListOfTrainings();
        login.enqueue(new Callback<TrainingRoomResponse>() {
            @Override
            public void onResponse(Call<TrainingRoomResponse> call, Response<TrainingRoomResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    TrainingRoomResponse loginResponse = response.body();

                    // Old entries are dropped even when the response carries none, so a null or
                    // empty training_lib leaves the list empty and shows the empty view.
                    mList.clear();

                    if(loginResponse.getTraining_lib()!=null && loginResponse.getTraining_lib().size()>0){
                        mList.addAll(loginResponse.getTraining_lib());
                    }


                    // The adapter is told to refresh from mList; the data observer registered in
                    // initView then switches between the list and the empty view.
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();





                } else {


                    // Connectivity-type codes keep the current list and only show a toast. Any
                    // other error clears the list first and then shows the server's message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {

                        mList.clear();



                        mAdapter.setMoreDataAvailable(true);
                        mAdapter.notifyDataChanged();

                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse only to read a message.
                            // An empty body shows nothing, and read or parse exceptions are
                            // printed and otherwise ignored.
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
            public void onFailure(Call<TrainingRoomResponse> call, Throwable t) {
                // On a transport failure the list is left as it was and no message is shown.
                dismissProgressDialog();
            }
        });

    }

    /**
     * A row opens only while online, and only when both the filename and the URL are non-empty;
     * otherwise a toast reports the missing address.
     */
    private TrainingAdapter.OnItemClickListener onItemClickListener=new TrainingAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int posi, final TrainingModel model) {




            if (!isNetworkAvailable()) {
               showAlertDialog();
                return;
            }

            if(model.getTraining_filename()!=null && model.getTraining_url()!=null &&
                    !TextUtils.isEmpty(model.getTraining_filename()) && !TextUtils.isEmpty(model.getTraining_url())) {

            }else {
                Toast.makeText(getApplicationContext(),getString(R.string.lbl_video_url),Toast.LENGTH_LONG).show();
                return;
            }



            // The extension comes from the filename alone. For example, "clip.MOV" gives "MOV",
            // which goes to the video player, while "photo.jpg" or a name with no extension goes
            // to the image viewer.
            int dot = model.getTraining_filename().lastIndexOf('.');
            String extension = dot >= 0 ? model.getTraining_filename().substring(dot + 1) : "";

            // Only mp4, mov and mkv, compared case-insensitively, count as video.
            if (extension.toLowerCase().equalsIgnoreCase("mp4") || extension.toLowerCase().equalsIgnoreCase("mov") || extension.toLowerCase().equalsIgnoreCase("mkv")) {


                Intent intent = new Intent(getApplicationContext(), VideoPlayerUploadActivity.class);
                intent.putExtra(VideoPlayerUploadActivity.TAG_VIDEO_DATA, model);
                if (model.isWatched()) {
                    intent.putExtra(VideoPlayerUploadActivity.TAG_UPDATE, true);
                } else {
                    intent.putExtra(VideoPlayerUploadActivity.TAG_UPDATE, true);
                }
                startActivityForResult(intent, REQUEST_CODE);
            } else {


                // The static flag prevents a second viewer from starting while one is open, for
                // example on a quick double tap. It is set here before starting, so the guard
                // already holds before the new activity's onCreate runs.
                if (!ImageFullScreenUpdateActivity.isOpen) {

                    ImageFullScreenUpdateActivity.isOpen = true;
                    Intent intent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenUpdateActivity.class);
                    intent.putExtra(ImageFullScreenUpdateActivity.TAG_IMAGE_DATA, model);
                    // The viewer gets the base URL and the filename joined with nothing in
                    // between; for example, "files/" and "a.png" give "files/a.png".
                    intent.putExtra(ImageFullScreenUpdateActivity.TAG_URL, model.getTraining_url() + model.getTraining_filename());

                    if (model.isWatched())
                        intent.putExtra(ImageFullScreenUpdateActivity.TAG_UPDATE, true);
                    else
                        intent.putExtra(ImageFullScreenUpdateActivity.TAG_UPDATE, true);


                    // On Lollipop and newer, the tapped row becomes the shared element under the
                    // name "profile", and the viewer animates from it only if one of its views
                    // uses that name. Older versions start without the animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(LibraryActivity.this, view, "profile");
                        ActivityCompat.startActivityForResult(LibraryActivity.this, intent, REQUEST_IMAGE_CODE, options.toBundle());
                    } else {
                        startActivityForResult(intent, REQUEST_IMAGE_CODE);
                    }

                }
            }


        }
    };

    /**
     * Wires the views, the adapter and the swipe handling. It must run before getWebServiceData,
     * because the response callbacks use mAdapter.
     */
    private void initView() {

        recyclerview=(RecyclerView) findViewById(R.id.recyclerview);
        emptryView=(TextView) findViewById(R.id.emptryView);

        btnSwipe=(Button) findViewById(R.id.btnSwipe);
        txtTitle=(TextView) findViewById(R.id.txtTitle);
        btnSwipe.setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.lbl_library));


        mAdapter = new TrainingAdapter(getApplicationContext(), mList,onItemClickListener);


        mAdapter.setLoadMoreListener(new TrainingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });



        // Runs whenever the adapter reports a full change. With zero items the empty-state text
        // replaces the list; otherwise the list is shown.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY"+mAdapter.getItemCount());

                if(mAdapter.getItemCount() == 0){
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }else{
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(linearLayoutManager);

        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);


        // The swipe button is hidden above but keeps this handler; a right swipe closes the screen
        // and the other directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(LibraryActivity.this) {
            public void onSwipeTop() {

            }
            public void onSwipeRight() {
                finish();


            }
            public void onSwipeLeft() {

            }
            public void onSwipeBottom() {
            }
        });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK is handled the same way whatever the request code, because both viewers
        // return the model under VideoPlayerUploadActivity.TAG_VIDEO_DATA. data and its extras
        // must be non-null whenever the result is OK.
        if (resultCode == Activity.RESULT_OK) {

            TrainingModel model=(TrainingModel) data.getExtras().getSerializable(VideoPlayerUploadActivity.TAG_VIDEO_DATA);
            if(model!=null){

                for (int i = 0; i < mList.size(); i++) {
                    // Only the first entry with the same training id is marked watched; the loop
                    // stops there and the other entries are unchanged.
                    if(mList.get(i).getTraining_id()==model.getTraining_id()){
                        mList.get(i).setWatched(true);
                        break;
                    }
                }



                mAdapter.setMoreDataAvailable(true);
                mAdapter.notifyDataChanged();



            }


        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crew_supertask_list);
        actionBar();

        initView();


        // Without a network connection the list stays empty and only the alert is shown; this
        // screen makes no later retry.
        if (isNetworkAvailable()) {
            getWebServiceData();
        } else {
            showAlertDialog();
        }

    }
}
