/*
 * Shows the trainings for one status passed in by the caller and lets the user open each one in a
 * video or image viewer. onCreate reads the status, builds the views and adapter in initView, then
 * fetches the list with getWebServiceData if the network is up. The fetch fills mList, which the
 * adapter shares, and an adapter observer switches between the list and the empty view. A tap on
 * an item starts a viewer for a result, and onActivityResult marks the matching item as watched in
 * mList and refreshes the adapter.
 */
package com.velsanix.pro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velsanix.pro.adapter.RequiredTrainingAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequiredTrainingActivity extends BaseActivity {

    /**
     * Intent extra key for the training status string; that string sets the title and is sent as
     * the "status" header.
     */
    public static String TAG_TRAINING = "RequiredTraining";
    private RecyclerView recyclerview;
    private TextView emptryView;
    private Button btnSwipe;

    /**
     * The adapter gets this same list instance in initView, so the screen is refreshed by clearing
     * or filling this list and then notifying the adapter.
     */
    private ArrayList<TrainingModel> mList = new ArrayList<>();
    private RequiredTrainingAdapter mAdapter;
    /**
     * The video player is started with code 1 and the image viewer with code 2; onActivityResult
     * handles both codes the same way.
     */
    private static int REQUEST_CODE = 1;
    private static int REQUEST_IMAGE_CODE = 2;
    private String requiredTraining = "";
    private TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crew_supertask_list);
        actionBar();
        requiredTraining = getIntent().getExtras().getString(TAG_TRAINING);

        // If the status is null or empty, initView and the request are both skipped, so no adapter
        // is ever attached.
        if (requiredTraining != null && !TextUtils.isEmpty(requiredTraining)) {
            initView();

            if (isNetworkAvailable()) {
                getWebServiceData();
            } else {
                showAlertDialog();
            }
        }
    }

    /**
     * Sends two headers, user_id from Preferences and status from requiredTraining, through a
     * service built by ServiceGenerator. It must run after initView, because the callbacks use
     * mAdapter.
     */
    private void getWebServiceData() {

        showProgressDialog();

        ArrayList<HeaderData> mHeaderList = new ArrayList<>();

        HeaderData headerIDData = new HeaderData();
        headerIDData.setKeyName("user_id");
        headerIDData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderList.add(headerIDData);

        HeaderData headerTypeData = new HeaderData();
        headerTypeData.setKeyName("status");
        headerTypeData.setValueName(requiredTraining);
        mHeaderList.add(headerTypeData);

        /**
         * Create handle for the RetrofitInstance interface
         */
        VelsaNixAppService service = ServiceGenerator.createService(
                getApplicationContext(),
                VelsaNixAppService.class,
                "https://api.taskapp.example/v3/pro/", true, mHeaderList);

        // enqueue runs the request asynchronously; Retrofit on Android delivers the callbacks on
        // the main thread, so they can touch views directly.
        Call<TrainingRoomResponse> call = service.getRequiredTraining();

        call.enqueue(new Callback<TrainingRoomResponse>() {
            @Override
            public void onResponse(Call<TrainingRoomResponse> call, Response<TrainingRoomResponse> response) {


                dismissProgressDialog();
                // A successful response with a null body or null training list leaves mList empty;
                // only a non-null list is copied into mList.
                if (response.isSuccessful()) {

                    TrainingRoomResponse trainingResponse = response.body();


                    mList.clear();
                    if (trainingResponse != null && trainingResponse.getRequired_trainings() != null && trainingResponse.getRequired_trainings().size() > 0) {

                        mList.addAll(trainingResponse.getRequired_trainings());
                    }
                    // After any change, the observer registered in initView shows the empty view
                    // when the adapter reports zero items.
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();

                } else {
                    // Status codes listed in Constant.mErrorCode count as connectivity problems,
                    // so only the internet-down toast is shown and the error body is not read.
                    if (Constant.mErrorCode.contains(response.code())) {

                        mList.clear();
                        mAdapter.setMoreDataAvailable(true);
                        mAdapter.notifyDataChanged();
                        showInternetDownToast();
                    } else {
                        // Any other error code also empties the list, then parses the error body
                        // as a LoginResponse and toasts its message. A read or parse failure is
                        // caught and only printed.
                        mList.clear();
                        mAdapter.setMoreDataAvailable(true);
                        mAdapter.notifyDataChanged();

                        try {
                            Logger.e("@@@Unsuccessfull");
                            String jsonError = response.errorBody().string();
                            if (!TextUtils.isEmpty(jsonError)) {
                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(jsonError,LoginResponse.class);
                                Toast.makeText(RequiredTrainingActivity.this.getApplicationContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<TrainingRoomResponse> call, Throwable throwable) {
                // A transport failure only dismisses the progress dialog, so mList and the adapter
                // keep their earlier contents.
                dismissProgressDialog();
            }
        });
    }

    private void initView() {

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        // The swipe button is hidden, but it still closes the screen on a right swipe.
        btnSwipe.setVisibility(View.GONE);
        // For example, status "pending" gives "PENDING " followed by the training title string.
        txtTitle.setText(requiredTraining.toUpperCase()+" "+getString(R.string.lbl_training_title));


        mAdapter = new RequiredTrainingAdapter(getApplicationContext(), mList, onItemClickListener);


        // The load-more callback posts an empty Runnable, so reaching the end of the list loads
        // nothing more.
        mAdapter.setLoadMoreListener(new RequiredTrainingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        // Keeps the empty view and the list mutually exclusive, based on the adapter's item count
        // after each change notification.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + mAdapter.getItemCount());
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);

                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }


        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                finish();
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }
        });

    }

    /**
     * Routes a tapped item to a viewer based on its file extension. Nothing opens unless the
     * network is available and both the file name and URL are non-empty.
     */
    private RequiredTrainingAdapter.OnItemClickListener onItemClickListener = new RequiredTrainingAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, TrainingModel mData) {

            if (isNetworkAvailable()) {
                if (mData.getTraining_filename() != null && mData.getTraining_url() != null && !TextUtils.isEmpty(mData.getTraining_filename()) && !TextUtils.isEmpty(mData.getTraining_url())) {

                    // Takes the text after the last dot: "intro.MP4" gives "MP4", which matches
                    // mp4 without regard to case. A name with no dot gives "", which goes to the
                    // image viewer.
                    int dot = mData.getTraining_filename().lastIndexOf('.');
                    String ext = dot >= 0 ? mData.getTraining_filename().substring(dot + 1) : "";
                    if (ext.toLowerCase().equalsIgnoreCase("mp4") || ext.toLowerCase().equalsIgnoreCase("mov") || ext.toLowerCase().equalsIgnoreCase("mkv")) {
                        Intent in = new Intent(getApplicationContext(), VideoPlayerUploadActivity.class);
                        in.putExtra(VideoPlayerUploadActivity.TAG_VIDEO_DATA, mData);
                        // TAG_UPDATE is true when this screen lists "Completed" trainings
                        // (case-insensitive) or the item is already watched. It is false only for
                        // unwatched items on other status lists.
                        if (requiredTraining.equalsIgnoreCase("Completed")) {
                            in.putExtra(VideoPlayerUploadActivity.TAG_UPDATE, true);
                        } else {
                            if (mData.isWatched()) {
                                in.putExtra(VideoPlayerUploadActivity.TAG_UPDATE, true);
                            } else {
                                in.putExtra(VideoPlayerUploadActivity.TAG_UPDATE, false);
                            }
                        }

                        startActivityForResult(in, REQUEST_CODE);

                    } else {
                        Intent in = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenUpdateActivity.class);
                        in.putExtra(ImageFullScreenUpdateActivity.TAG_IMAGE_DATA, mData);
                        // The image URL is training_url joined directly to the file name, so
                        // training_url must end with its own path separator.
                        in.putExtra(ImageFullScreenUpdateActivity.TAG_URL, mData.getTraining_url() + mData.getTraining_filename());

                        if (requiredTraining.equalsIgnoreCase("Completed")) {
                            in.putExtra(ImageFullScreenUpdateActivity.TAG_UPDATE, true);

                        } else {
                            if (mData.isWatched()) {
                                in.putExtra(ImageFullScreenUpdateActivity.TAG_UPDATE, true);

                            } else {
                                in.putExtra(ImageFullScreenUpdateActivity.TAG_UPDATE, false);
                            }
                        }


                        // From Lollipop on, the tapped row is animated into the viewer as a shared
                        // element named "profile"; older versions start the viewer without it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(RequiredTrainingActivity.this, view, "profile");
                            ActivityCompat.startActivityForResult(RequiredTrainingActivity.this, in, REQUEST_IMAGE_CODE, options.toBundle());

                        } else {
                            startActivityForResult(in, REQUEST_IMAGE_CODE);
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_video_url), Toast.LENGTH_LONG).show();
                }
            } else {
                showAlertDialog();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. The returned model is read under the video player's
        // key for both request codes, and the first list entry with the same training id is marked
        // watched.
        if (resultCode == RESULT_OK) {
            TrainingModel mData = (TrainingModel) data.getExtras().getSerializable(VideoPlayerUploadActivity.TAG_VIDEO_DATA);
            if (mData != null) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getTraining_id() == mData.getTraining_id()) {
                        mList.get(i).setWatched(true);
                        break;
                    }
                }
                mAdapter.setMoreDataAvailable(true);
                mAdapter.notifyDataChanged();
            }

        }
    }
}
