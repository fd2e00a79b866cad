/*
 * Shows a menu of periodic-task cards that each open a separate list screen: cleaning schedule,
 * pest control, and work orders. The work-order card is visible only when Preferences marks the
 * user as facility ops. The cards share no state; each click builds and starts its own Intent.
 */
package com.velsanix.pro.ops;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Preferences;

public class OPSPeriodicTaskTab extends BaseActivity {
    private CardView cardTaskSchedule, cardViewPestControlList;
    private CardView cardViewWorkOrderList;

    private void initListner() {
        cardTaskSchedule = (CardView) findViewById(R.id.cardViewTempTask);
        cardViewPestControlList = (CardView) findViewById(R.id.cardViewPestControlList);
        cardViewWorkOrderList = (CardView) findViewById(R.id.cardViewWorkOrderList);
        // GONE removes the card from the layout for non-facility users, so it cannot be tapped
        // even though a listener is attached below.
        if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
            cardViewWorkOrderList.setVisibility(View.VISIBLE);
        } else {
            cardViewWorkOrderList.setVisibility(View.GONE);
        }
        cardTaskSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSPeriodicTaskSchedule.class);
                // Passes false explicitly, which matches OPSPeriodicTaskSchedule's own default
                // when the extra is missing.
                mIntent.putExtra(OPSPeriodicTaskSchedule.TAG_CHECK_TASK, false);
                startActivity(mIntent);
            }
        });

        cardViewPestControlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pest-control and work-order screens are started with no extras.
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSPestControlPeriodicListActivity.class);
                startActivity(mIntent);
            }
        });

        cardViewWorkOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSWorkOrderActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ops_periodic_tab_list);
        actionBar();
        initListner();
    }
}
