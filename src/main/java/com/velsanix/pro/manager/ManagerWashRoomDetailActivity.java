/*
 * Shows one washroom feedback record, passed in the intent under TAG_REQUEST, as a set of
 * read-only text fields. onCreate reads the model, initView prepares the swipe button, and
 * initListener binds the fields only when a model was supplied. Each missing or empty value is
 * shown as "N/A", and a right swipe on the button closes the screen.
 */
package com.velsanix.pro.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velsanix.pro.R;
import com.velsanix.pro.model.manager.ManagerWashRoomData;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.OnSwipeTouchListener;

public class ManagerWashRoomDetailActivity extends BaseActivity {
    private EditText edtTaskName, edtSupervisor, edtPanelName, edtLocation, edtArea, edtRatingValue;
    private EditText edtRatingDateTime, edtAcceptedTime, edtAttendTime, edtAttendUser, edtFeedback;
    private ManagerWashRoomData model = null;
    /**
     * The extra under this key must be a ManagerWashRoomData. The cast in onCreate throws
     * ClassCastException for any other type.
     */
    public static String TAG_REQUEST = "FormDetail";
    private TextView btnSwipe;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_activity_washroom_feedback);
        actionBar();
        if (getIntent().getExtras() != null) {
            model = (ManagerWashRoomData) getIntent().getExtras().get(TAG_REQUEST);
        }
        initView();
        // Without the extra no fields are bound, so the layout keeps its default contents.
        if (model != null) {
            initListener();
        }
    }

    private void initView() {
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        btnSwipe.setText(getString(R.string.action_go_back));
        btnSwipe.setVisibility(View.GONE);
    }

    private void initListener() {
        edtTaskName = (EditText) findViewById(R.id.edtTaskName);
        edtSupervisor = (EditText) findViewById(R.id.edtSupervisor);
        edtPanelName = (EditText) findViewById(R.id.edtPanelName);
        edtLocation = (EditText) findViewById(R.id.edtLocation);
        edtArea = (EditText) findViewById(R.id.edtArea);
        edtRatingValue = (EditText) findViewById(R.id.edtRatingValue);
        edtRatingDateTime = (EditText) findViewById(R.id.edtRatingDateTime);
        edtAcceptedTime = (EditText) findViewById(R.id.edtAcceptedTime);
        edtAttendTime = (EditText) findViewById(R.id.edtAttendTime);
        edtAttendUser = (EditText) findViewById(R.id.edtAttendUser);
        edtFeedback = (EditText) findViewById(R.id.edtFeedback);

        // TextUtils.isEmpty is true for null or zero-length strings, and either case shows "N/A".
        edtTaskName.setText(model.getTaskName() != null && !TextUtils.isEmpty(model.getTaskName()) ? model.getTaskName() : "N/A");
        edtSupervisor.setText(model.getSupervisorName() != null && !TextUtils.isEmpty(model.getSupervisorName()) ? model.getSupervisorName() : "N/A");
        edtPanelName.setText(model.getPanelName() != null && !TextUtils.isEmpty(model.getPanelName()) ? model.getPanelName() : "N/A");
        edtLocation.setText(model.getLocation() != null && !TextUtils.isEmpty(model.getLocation()) ? model.getLocation() : "N/A");
        edtArea.setText(model.getArea() != null && !TextUtils.isEmpty(model.getArea()) ? model.getArea() : "N/A");
        edtRatingValue.setText(model.getRatingValue() != null && !TextUtils.isEmpty(model.getRatingValue()) ? model.getRatingValue() : "N/A");

        // Date and time are shown together. A missing date shows only "N/A" even when a time
        // exists, and a date without a time shows as the date followed by " N/A".
        String date = model.getRatingDate() != null && !TextUtils.isEmpty(model.getRatingDate()) ? model.getRatingDate() : "N/A";
        String time = model.getRatingTime() != null && !TextUtils.isEmpty(model.getRatingTime()) ? model.getRatingTime() : "N/A";
        String mShowDate = "";
        if (date.equalsIgnoreCase("N/A")) {
            mShowDate = "N/A";
        } else {
            mShowDate = date + " " + time;
        }
        edtRatingDateTime.setText(mShowDate);

        edtAcceptedTime.setText(model.getAcceptedTime() != null && !TextUtils.isEmpty(model.getAcceptedTime()) ? model.getAcceptedTime() : "N/A");
        edtAttendTime.setText(model.getAttendTime() != null && !TextUtils.isEmpty(model.getAttendTime()) ? model.getAttendTime() : "N/A");
        edtAttendUser.setText(model.getAttendUser() != null && !TextUtils.isEmpty(model.getAttendUser()) ? model.getAttendUser() : "N/A");
        edtFeedback.setText(model.getFeedback() != null && !TextUtils.isEmpty(model.getFeedback()) ? model.getFeedback() : "N/A");


        // Only a right swipe acts, calling finish. The other directions are left empty on purpose.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeBottom() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {
                finish();
            }

            @Override
            public void onSwipeTop() {

            }
        });

    }
}
