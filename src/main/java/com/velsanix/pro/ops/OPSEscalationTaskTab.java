/*
 * Shows a grid of escalation cards, one per module, each with a count badge. It reads an
 * opsWelcomeResponse passed in the launching Intent and fills the badges from its escalation
 * counts. Most cards open OPSEscalationTaskLog with a module name string that tells that screen
 * which list to show; the pest-control card opens OPSEscalationPestControl instead. onCreate must
 * bind the views in initListner before setBadgeData runs, because the badge TextViews are only
 * assigned there. The work-order card is shown only to users that Preferences marks as facility
 * ops.
 */
package com.velsanix.pro.ops;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.ops.opsWelcomeResponse;
import com.velsanix.pro.ops.escalation.OPSEscalationPestControl;
import com.velsanix.pro.ops.escalation.OPSEscalationTaskLog;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Preferences;

/**
 * Launched with an optional serializable extra under TAG_WELCOME_RESPONSE; without it, the cards
 * still work but the badges keep their layout text.
 */
public class OPSEscalationTaskTab extends BaseActivity {
    /**
     * Clickable cards bound in initListner; each click handler builds its own Intent, so the cards
     * share no state.
     */
    private CardView cardTaskSchedule, cardViewPestControlList;
    private CardView cardViewWorkOrderList, cardViewWashroomPanel, cardViewSensor, cardActivityLog, cardViewRequestType, cardViewCrewSupertask;
    /**
     * Badge views filled by setBadgeData; they stay null until initListner has run.
     */
    private TextView txtCleaning,txtPestControl,txtWorkOrder,txtWashroom,txtSensor,txtActivityLog;
    private TextView txtServiceRequest, txtCrewSupertask;
    /**
     * Extra key under which the caller must put the opsWelcomeResponse; onCreate reads it with
     * getSerializable.
     */
    public static String TAG_WELCOME_RESPONSE = "response";
    /**
     * Null when the extra is missing or has the wrong type; setBadgeData is skipped in that case.
     */
    opsWelcomeResponse welcomeResponse;

    /**
     * Binds every card and badge view, then attaches one click listener per card; must run after
     * setContentView, or findViewById returns null.
     */
    private void initListner() {
        cardTaskSchedule = (CardView) findViewById(R.id.cardViewTempTask);
        cardViewPestControlList = (CardView) findViewById(R.id.cardViewPestControlList);
        cardViewWorkOrderList = (CardView) findViewById(R.id.cardViewWorkOrderList);
        cardViewRequestType = (CardView) findViewById(R.id.cardViewRequestType);
        cardViewWashroomPanel = (CardView) findViewById(R.id.cardViewWashroomPanel);
        cardViewSensor = (CardView) findViewById(R.id.cardViewSensor);
        cardActivityLog = (CardView) findViewById(R.id.cardActivityLog);
        cardViewCrewSupertask = (CardView) findViewById(R.id.cardViewCrewSupertask);
        txtCleaning = (TextView) findViewById(R.id.badgeCartCleaning);
        txtPestControl = (TextView) findViewById(R.id.badgeCartPestControl);
        txtWorkOrder = (TextView) findViewById(R.id.badgeCartWorkOrder);
        txtWashroom = (TextView) findViewById(R.id.badgeCartWashroom);
        txtSensor = (TextView) findViewById(R.id.badgeCartSensor);
        txtServiceRequest = (TextView) findViewById(R.id.badgeCartRequestType);
        txtActivityLog = (TextView) findViewById(R.id.badgeCartActivityLog);
        txtCrewSupertask = (TextView) findViewById(R.id.badgeCartCrewSupertask);
        // The work-order card is hidden with GONE rather than INVISIBLE, so it takes no space in
        // the layout for non-facility users; its listener is still attached but cannot be tapped.
        if (Preferences.isFacilityOps(VelsaNixApp.getAppContext())) {
            cardViewWorkOrderList.setVisibility(View.VISIBLE);
        } else {
            cardViewWorkOrderList.setVisibility(View.GONE);
        }
        cardTaskSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module name string is the only thing that distinguishes the log screens
                // opened by these cards; the other cards reuse the same activity with "workorder",
                // "servicerequest", "washroompanel", "sensors", "activitylogs" and
                // "crewsupertask".
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSEscalationTaskLog.class);
                mIntent.putExtra(OPSEscalationTaskLog.TAG_MODULE_NAME,"cleaning");
                startActivity(mIntent);
            }
        });

        cardViewPestControlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pest control has its own activity and is sent no module name extra.
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSEscalationPestControl.class);
                startActivity(mIntent);
            }
        });

        cardViewWorkOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSEscalationTaskLog.class);
                mIntent.putExtra(OPSEscalationTaskLog.TAG_MODULE_NAME,"workorder");
                startActivity(mIntent);
            }
        });

        cardViewRequestType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSEscalationTaskLog.class);
                mIntent.putExtra(OPSEscalationTaskLog.TAG_MODULE_NAME,"servicerequest");
                startActivity(mIntent);
            }
        });

        cardViewWashroomPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSEscalationTaskLog.class);
                mIntent.putExtra(OPSEscalationTaskLog.TAG_MODULE_NAME,"washroompanel");
                startActivity(mIntent);
            }
        });

        cardViewSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSEscalationTaskLog.class);
                mIntent.putExtra(OPSEscalationTaskLog.TAG_MODULE_NAME,"sensors");
                startActivity(mIntent);
            }
        });

        cardActivityLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSEscalationTaskLog.class);
                mIntent.putExtra(OPSEscalationTaskLog.TAG_MODULE_NAME,"activitylogs");
                startActivity(mIntent);
            }
        });

        cardViewCrewSupertask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VelsaNixApp.getAppContext(), OPSEscalationTaskLog.class);
                mIntent.putExtra(OPSEscalationTaskLog.TAG_MODULE_NAME,"crewsupertask");
                startActivity(mIntent);
            }
        });
    }

    /**
     * Writes each module's count into its badge, capping anything above 99 as the text "99+" so
     * the badge width stays small. For example, a cleaning count of 150 shows "99+", while 99
     * shows "99" and 0 shows "0". Each branch fetches getEsacalationCount again rather than
     * holding it in a local. Precondition: welcomeResponse is non-null and the badge views are
     * bound.
     */
    private void setBadgeData(){
        if (welcomeResponse.getEsacalationCount().getCleaning() > 99) {
            txtCleaning.setText("99+");
        }else {
            txtCleaning.setText(String.valueOf(welcomeResponse.getEsacalationCount().getCleaning()));
        }

        if (welcomeResponse.getEsacalationCount().getPestControl() > 99) {
            txtPestControl.setText("99+");
        }else {
            txtPestControl.setText(String.valueOf(welcomeResponse.getEsacalationCount().getPestControl()));
        }

        if (welcomeResponse.getEsacalationCount().getWorkOrder() > 99) {
            txtWorkOrder.setText("99+");
        }else {
            txtWorkOrder.setText(String.valueOf(welcomeResponse.getEsacalationCount().getWorkOrder()));
        }

        if (welcomeResponse.getEsacalationCount().getServiceRequest() > 99) {
            txtServiceRequest.setText("99+");
        }else {
            txtServiceRequest.setText(String.valueOf(welcomeResponse.getEsacalationCount().getServiceRequest()));
        }

        if (welcomeResponse.getEsacalationCount().getWashroomPanel() > 99) {
            txtWashroom.setText("99+");
        }else {
            txtWashroom.setText(String.valueOf(welcomeResponse.getEsacalationCount().getWashroomPanel()));
        }

        if (welcomeResponse.getEsacalationCount().getSensors() > 99) {
            txtSensor.setText("99+");
        }else {
            txtSensor.setText(String.valueOf(welcomeResponse.getEsacalationCount().getSensors()));
        }

        if (welcomeResponse.getEsacalationCount().getActivityLogs() > 99) {
            txtActivityLog.setText("99+");
        }else {
            txtActivityLog.setText(String.valueOf(welcomeResponse.getEsacalationCount().getActivityLogs()));
        }
        if (welcomeResponse.getEsacalationCount().getCrewSupertasks() > 99) {
            txtCrewSupertask.setText("99+");
        }else {
            txtCrewSupertask.setText(String.valueOf(welcomeResponse.getEsacalationCount().getCrewSupertasks()));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escalation_task_tab);
        // A wrong-typed extra throws a cast exception here; it is caught and printed so the screen
        // still opens, with welcomeResponse left null.
        try {
            if (getIntent().getExtras () != null) {
                welcomeResponse = (opsWelcomeResponse) getIntent().getExtras ().getSerializable(TAG_WELCOME_RESPONSE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Order matters: the action bar is set, then views are bound, then badges are filled from
        // the already-bound views.
        actionBar();
        initListner();
        if(welcomeResponse != null){
            setBadgeData();
        }
    }
}
