/*
 * A menu screen with two cards. One opens the periodic task schedule and the other opens the pest
 * control periodic list. init finds both cards, sets their title texts, and attaches click
 * listeners that each start the matching activity. Nothing else is loaded or kept between visits.
 */
package com.velsanix.pro.pestcontrolperiodic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.velsanix.pro.PeriodicTaskSchedule;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.utility.BaseActivity;

public class PeriodicTaskScheduleNewWithPestControl extends BaseActivity {

    private TextView txtTempTask,txtPestControlListTitle;
    private CardView cardTaskSchedule,cardViewPestControlList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_pest_task);
        actionBar();
        init();
    }

    public void init() {

        cardTaskSchedule = (CardView) findViewById(R.id.cardViewTempTask);
        cardViewPestControlList = (CardView) findViewById(R.id.cardViewPestControlList);

        txtTempTask = (TextView) findViewById(R.id.txtTempTask);
        txtTempTask.setText(R.string.periodic_cleaning_with_desh);

        txtPestControlListTitle = (TextView) findViewById(R.id.txtPestControlListTitle);
        txtPestControlListTitle.setText(R.string.periodic_pest_control_job_order_with_desh);

        cardTaskSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent schedule = new Intent(VelsaNixApp.getAppContext(), PeriodicTaskSchedule.class);
                // TAG_CHECK_TASK is passed as false; PeriodicTaskSchedule decides what that flag
                // changes.
                schedule.putExtra(PeriodicTaskSchedule.TAG_CHECK_TASK,false);
                startActivity(schedule);

            }
        });

        cardViewPestControlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pest control list is started with no extras.
                Intent schedule = new Intent(VelsaNixApp.getAppContext(), PestControlPeriodicListActivity.class);
                startActivity(schedule);
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
