/*
 * Shows the operations manager's home screen: a greeting built from the time of day and the stored
 * user name, the current date, three cards that open other screens, and a badge with the total
 * escalation count fetched from the server. onCreateView inflates the layout and picks the
 * greeting, onViewCreated binds the views through inti, and onResume fetches the welcome data
 * again each time the fragment comes back to the foreground. The fetched response is kept in
 * welcomeResponse and handed to the escalation screen when its card is tapped. It stays null until
 * the first successful response arrives.
 */
package com.velsanix.pro.fragment.ops;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.velsanix.pro.MainOPSManagerActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.model.ops.opsWelcomeResponse;
import com.velsanix.pro.navigation.BaseBackPressedListener;
import com.velsanix.pro.ops.OPSEscalationTaskTab;
import com.velsanix.pro.ops.OPSPeriodicTaskTab;
import com.velsanix.pro.ops.OPSStatusOverview;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseManagerFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.MyUtils;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeOPSFragment extends BaseManagerFragment {

    protected BaseBackPressedListener backPressedListener;
    private TextView txtTitle, txtDate, badgeCart;
    private CardView cardViewStatusOverview, cardTaskSchedule, cardEscalation;
    /**
     * Set in onCreateView and read by inti from onViewCreated, so the title uses the greeting
     * chosen for this creation of the view.
     */
    private String dayStatus = "";
    private ArrayList<ManagerLocationData> mListSuper = null;
    /**
     * Replaced on each successful fetch; the escalation card reads it at tap time, so it passes
     * the latest response.
     */
    opsWelcomeResponse welcomeResponse;

    /**
     * Shows the progress dialog, sends the stored user id as a request header, and enqueues the
     * call asynchronously; both callback paths dismiss the dialog.
     */
    private void getWelcomeData() {
        showProgressDialog();
        ArrayList<HeaderData> mlistData=new ArrayList<>();
        HeaderData headerData=new HeaderData();
        headerData.setKeyName("user_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mlistData.add(headerData);
        // The header list is passed to the service factory, so every request from this service
        // carries user_id.
        VelsaNixAppService mService = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://washroomapi.cleanops.example/api/v1/", true, mlistData);
        mService.getOpsMangerWelcomeResponse().enqueue(new Callback<opsWelcomeResponse>() {
            @Override
            public void onResponse(@NonNull Call<opsWelcomeResponse> call, @NonNull Response<opsWelcomeResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    welcomeResponse=response.body();
                    // Adds the eight per-category escalation counts; for example cleaning 3,
                    // sensors 2 and all others 0 gives a badge of 5.
                    int count =welcomeResponse.getEsacalationCount().getCleaning()+
                            welcomeResponse.getEsacalationCount().getActivityLogs()+
                    welcomeResponse.getEsacalationCount().getPestControl()+
                     welcomeResponse.getEsacalationCount().getSensors()+welcomeResponse.getEsacalationCount().getWorkOrder()+
                            welcomeResponse.getEsacalationCount().getWashroomPanel()+ welcomeResponse.getEsacalationCount().getServiceRequest()
                             +welcomeResponse.getEsacalationCount().getCrewSupertasks();
                    // The badge is only touched when the layout supplied it; the visibility checks
                    // avoid setting a state it already has.
                    if (badgeCart != null) {
                        if (count == 0) {
                            if (badgeCart.getVisibility() != View.GONE) {
                                badgeCart.setVisibility(View.GONE);
                            }
                        } else {
                            // Counts above 99 are capped with a plus sign: 150 shows "99+" while
                            // 42 shows "42".
                            if(count > 99){
                                badgeCart.setText(String.valueOf(Math.min(count, 99))+"+");
                            }else {
                                badgeCart.setText(String.valueOf(Math.min(count, 99)));
                            }
                            if (badgeCart.getVisibility() != View.VISIBLE) {
                                badgeCart.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else {
                    // Status codes listed in Constant.mErrorCode are reported as a connectivity
                    // problem rather than parsed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        Toast.makeText(VelsaNixApp.getAppContext(), VelsaNixApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Other failures are read as a LoginResponse JSON body and its message
                            // is toasted; an empty body shows nothing, and any read or parse
                            // exception is only printed.
                            String data = response.errorBody().string();
                            if (!TextUtils.isEmpty(data)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(data, LoginResponse.class);
                                Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<opsWelcomeResponse> call, @NonNull Throwable t) {
                // A transport failure only closes the dialog, with no message and no badge change.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Must run after onCreateView because the title reads dayStatus, which is chosen there.
     */
    public void inti(View view) {

        txtTitle = view.findViewById(R.id.txtTitle);
        txtDate = view.findViewById(R.id.txtDate);
        badgeCart = view.findViewById(R.id.badgeCart);
        cardViewStatusOverview = view.findViewById(R.id.cardStatusOverview);
        cardTaskSchedule = view.findViewById(R.id.cardViewTempTask);
        cardEscalation = view.findViewById(R.id.cardEscalation);
        // Produces text such as "Good Morning <user name>!" with the date in parentheses below.
        txtTitle.setText(dayStatus + " " + Preferences.getUserName(VelsaNixApp.getAppContext()) + "!");
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");

        // Tapping the title exports the local database file only when Constant.isDefaultID is
        // true; otherwise the tap does nothing.
        txtTitle.setOnClickListener(v -> {
            if (Constant.isDefaultID) {
                MyUtils.exportDatabse(VelsaNixApp.getAppContext(), "swipe_task_db.sqlite");
                Toast.makeText(VelsaNixApp.getAppContext(),"Export DB",Toast.LENGTH_SHORT).show();
            }
        });

        cardViewStatusOverview.setOnClickListener(v -> {
            Intent taskReportWB = new Intent(VelsaNixApp.getAppContext(), OPSStatusOverview.class);
            startActivity(taskReportWB);
        });

        cardTaskSchedule.setOnClickListener(v -> {
            Intent taskReportWB = new Intent(VelsaNixApp.getAppContext(), OPSPeriodicTaskTab.class);
            startActivity(taskReportWB);
        });

        cardEscalation.setOnClickListener(v -> {
            Intent mintent = new Intent(VelsaNixApp.getAppContext(), OPSEscalationTaskTab.class);
            mintent.putExtra(OPSEscalationTaskTab.TAG_WELCOME_RESPONSE,welcomeResponse);
            startActivity(mintent);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.e("@@@@ LOAD HOME");

        View view = inflater.inflate(R.layout.fragment_ops_home, container, false);
        ((MainOPSManagerActivity) getActivity()).setActionBarTitle("Welcome");

        // Logs timestamps 5 and 15 minutes ahead in milliseconds (now plus 300000 and plus
        // 900000).
        Logger.e("@@@@ current min + 5 "+new Date(System.currentTimeMillis()+5*60000).getTime()+"");
        Logger.e("@@@@ current min + 5 "+new Date(System.currentTimeMillis()+5*3*60000).getTime()+"");

        Calendar calendar = Calendar.getInstance();
        int timeOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 0–11 give morning, 12–15 afternoon, 16–20 evening and 21–23 night; at 14:00 the
        // greeting is "Good Afternoon".
        if (timeOfDay >= 0 && timeOfDay < 12) {
            dayStatus = "Good Morning";
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            dayStatus = "Good Afternoon";
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            dayStatus = "Good Evening";
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            dayStatus = "Good Night";
        }

        backPressedListener = new BaseBackPressedListener(getActivity());

        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed on both press and release, but doBack runs only on
                // ACTION_UP, so one press triggers it once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backPressedListener.doBack();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the activity's static nav index to 0 each time this screen resumes.
        MainOPSManagerActivity.navItemIndex = 0;
        // Data is refetched on every resume; when offline an alert is shown instead and the badge
        // keeps its previous state.
        if (isNetworkAvailable()) {
            getWelcomeData();
        } else {
            showAlertDialog();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        inti(view);
    }
}
