/*
 * Shows the current user's counts of required and completed training and links to the training and
 * library screens. onCreateView finds the views and wires the three rows to onClick. Each onResume
 * then requests the counts with the user id as a header when the network is up, or shows an alert
 * otherwise. The response callback writes into the text views found in initView, so initView must
 * have run before the request returns.
 */
package com.velsanix.pro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.velsanix.pro.LibraryActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.RequiredTrainingActivity;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.Responce.TrainingRoomResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainingRoomFragment extends BaseFragment implements View.OnClickListener {

    private TextView txtTitleMain, txtCountRequired, txtCountCompleted;
    private RelativeLayout relRequired, relCompleted, relLibrary;


    private void initTrainingRoom() {

        // Dismissed in both callbacks once the activity check passes.
        showProgressDialog();

        ArrayList<HeaderData> values = new ArrayList<>();
        // The stored user id goes out as a user_id request header handed to ServiceGenerator.
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        values.add(headerData);

        VelsaNixAppService service = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://pro.service.example/v3/pro/", true, values);
        service.getTrainingRoom().enqueue(new Callback<TrainingRoomResponse>() {

            @Override
            public void onFailure(Call<TrainingRoomResponse> call, Throwable t) {
                // A detached fragment has no activity, so the callback returns without touching
                // the dialog or the views.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<TrainingRoomResponse> call, Response<TrainingRoomResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();

                if (response.isSuccessful()) {

                    TrainingRoomResponse roomResponse = response.body();
                    txtCountRequired.setText(String.valueOf(roomResponse.getTraining_required()));
                    txtCountCompleted.setText(String.valueOf(roomResponse.getTraining_completed()));

                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {

                        // Reading or parsing the error body can throw, so the whole step sits
                        // inside the try and any failure is only printed.
                        String jsonError = response.errorBody().string();

                        if (!TextUtils.isEmpty(jsonError)) {

                            LoginResponse errorObj = (new Gson()).fromJson(jsonError, LoginResponse.class);
                            Toast.makeText(VelsaNixApp.getAppContext(), errorObj.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The three rows share this fragment as their click listener, and onClick tells them apart by
     * view identity.
     */
    private void initView(View view) {
        txtTitleMain = view.findViewById(R.id.txtTitleMain);

        txtCountRequired = view.findViewById(R.id.txtCountRequired);
        txtCountCompleted = view.findViewById(R.id.txtCountCompleted);

        relRequired = view.findViewById(R.id.relRequired);
        relCompleted = view.findViewById(R.id.relCompleted);
        relLibrary = view.findViewById(R.id.relLibrary);

        relRequired.setOnClickListener(this);
        relCompleted.setOnClickListener(this);
        relLibrary.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_training_room, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Required and Completed both open RequiredTrainingActivity and differ only in the
        // TAG_TRAINING extra.
        if (view == relRequired) {
            Intent intent = new Intent(getActivity(), RequiredTrainingActivity.class);
            intent.putExtra(RequiredTrainingActivity.TAG_TRAINING, "Required");
            startActivity(intent);

        } else if (view == relCompleted) {
            Intent intent = new Intent(getActivity(), RequiredTrainingActivity.class);
            intent.putExtra(RequiredTrainingActivity.TAG_TRAINING, "Completed");
            startActivity(intent);

        } else if (view == relLibrary) {
            startActivity(new Intent(getActivity(), LibraryActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the counts after a return from the screens opened
        // in onClick.
        if (isNetworkAvailable()) {
            initTrainingRoom();
        } else {
            showAlertDialog();
        }
    }
}
