/*
 * A menu screen with two cards: one opens CrewPeriodicTaskSchedule with TAG_CHECK_TASK set to
 * false, the other opens CrewPestControlPeriodicListActivity. onCreate sets the layout and the
 * action bar, then init finds the cards and titles, sets their text from string resources, and
 * attaches the click handlers. The lifecycle overrides only call through to the superclass.
 */
package com.velsanix.pro.crew.crewpestcontrolperiodic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.crew.CrewPeriodicTaskSchedule;
import com.velsanix.pro.utility.BaseActivity;

public class CrewPeriodicTaskScheduleNewWithPestControl extends BaseActivity {

    private CardView cardTaskSchedule, cardViewPestControlList;
    private TextView txtTempTask,txtPestControlListTitle;

    /**
     * Must run after setContentView, because every view is looked up in the current layout. The
     * title texts are set here in code, replacing whatever the layout holds.
     */
    public void init() {

        cardTaskSchedule = (CardView) findViewById(R.id.cardViewTempTask);
        cardViewPestControlList = (CardView) findViewById(R.id.cardViewPestControlList);

        txtTempTask = (TextView) findViewById(R.id.txtTempTask);
        txtTempTask.setText(R.string.periodic_cleaning_with_desh);

        txtPestControlListTitle = (TextView) findViewById(R.id.txtPestControlListTitle);
        txtPestControlListTitle.setText(R.string.periodic_pest_control_job_order_with_desh);

        cardTaskSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VelsaNixApp.getAppContext(), CrewPeriodicTaskSchedule.class);
                // False is the only value this screen passes for the flag. Plain startActivity is
                // used because no result is read back.
                intent.putExtra(CrewPeriodicTaskSchedule.TAG_CHECK_TASK, false);
                startActivity(intent);
            }
        });

        cardViewPestControlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VelsaNixApp.getAppContext(), CrewPestControlPeriodicListActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_pest_task);
        actionBar();
        init();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
