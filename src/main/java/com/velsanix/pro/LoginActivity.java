/*
 * The login screen: started by URLFetch, by every logout and by notification taps. It posts the
 * user name and the MD5 of the password to "login", stores what the rest of the app reads from
 * Preferences and opens the home of the user's role. A remembered session skips the form; a
 * notification model handed in under Constant.NOTIFICATION_SUPERTASK is passed on to the home.
 */
package com.velsanix.pro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velsanix.pro.crew.MainCrewActivity;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    private EditText edtUserName, edtPassword;
    private CheckBox chkRemember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored session opens the home before any layout is set, and the return keeps the form
        // fields unassigned. Logout in HomeActivity clears is_remember and sets the user id to 0,
        // so after a logout this check fails and the form shows.
        if (Preferences.isRemember(getApplicationContext()) && Preferences.getUserId(getApplicationContext()) != 0) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        chkRemember = findViewById(R.id.chkRemember);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed before the empty check, so a name of only spaces is
                // refused, while the password is checked as typed. Only the first failing field
                // gets an error, and the network is checked only after both fields pass.
                if (TextUtils.isEmpty(edtUserName.getText().toString().trim())) {
                    edtUserName.setError(getString(R.string.required));
                } else if (TextUtils.isEmpty(edtPassword.getText().toString())) {
                    edtPassword.setError(getString(R.string.required));
                } else if (isNetworkAvailable()) {
                    login();
                } else {
                    showInternetDownToast();
                }
            }
        });
    }

    /**
     * The credentials travel as header entries built from HeaderData. The password header carries
     * the value from ServiceGenerator.md5Password, not the typed text, and storeLogin stores that
     * same value.
     */
    private void login() {
        showProgressDialog();
        final ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData e = new HeaderData();
        e.setKeyName("username");
        e.setValueName(edtUserName.getText().toString().trim());
        list.add(e);
        e = new HeaderData();
        e.setKeyName("password");
        e.setValueName(ServiceGenerator.md5Password(edtPassword.getText().toString()));
        list.add(e);
        ServiceGenerator.createService(getApplicationContext(), VelsaNixAppService.class, "https://api.taskapp.example/v3/pro/", true, list).getLogin().enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                // A success with no body falls through to the error branches; Retrofit gives a
                // successful response no error body, so errorBody() is null, the catch runs and
                // the toast reads "Login failed (200)".
                if (response.isSuccessful() && response.body() != null) {
                    storeLogin(response.body());
                    openHome();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        // Other failures are parsed as a LoginResponse JSON whose message is
                        // shown. An empty error body shows no toast at all, and a body that cannot
                        // be read or parsed shows the generic toast with the status code.
                        final String string = response.errorBody().string();
                        if (!TextUtils.isEmpty(string)) {
                            Toast.makeText(getApplicationContext(), new Gson().fromJson(string, LoginResponse.class).getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Login failed (" + response.code() + ")", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Every transport failure shows the same not-connected message, whatever its
                // cause; the cause only goes to the log.
                dismissProgressDialog();
                Logger.e("@@@ login " + t.getMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.message_internet_not_connected), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * storeLogin must run before openHome, because openHome picks the home from the role_name
     * stored here as the user type.
     */
    private void storeLogin(LoginResponse login) {
        final android.content.Context c = getApplicationContext();
        Preferences.setUserId(c, login.getUser_id());
        Preferences.setOrganizationId(c, login.getOrg_id());
        Preferences.setUserType(c, login.getRole_name());
        Preferences.setFirstName(c, login.getFirst_name());
        Preferences.setLastName(c, login.getLast_name());
        // The display name joins first and last name with one space. The header shows it in upper
        // case.
        Preferences.setUserName(c, login.getFirst_name() + " " + login.getLast_name());
        // The login name and password come from the form fields, not from the response, so the
        // fields must still hold what was sent.
        Preferences.setLoginName(c, edtUserName.getText().toString().trim());
        Preferences.setPassword(c, ServiceGenerator.md5Password(edtPassword.getText().toString()));
        Preferences.setRemember(c, chkRemember.isChecked());
        // The US locale and the pattern give a 12-hour time with AM or PM, such as "05-03-2024
        // 02:30 PM".
        Preferences.setLoginDate(c, new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date()));
        Preferences.setSVFirstName(c, login.getSv_first_name());
        Preferences.setSVLastName(c, login.getSv_last_name());
        Preferences.setSVID(c, login.getSv_id());
        Preferences.setEmail(c, login.getEmail());
        Preferences.setPhone(c, login.getPhone_number());
        Preferences.setJobTitle(c, login.getJob_title());
        Preferences.setLanguage(c, login.getLanguage());
        Preferences.setGroupId(c, login.getGroup_id());
        Preferences.setTeamId(c, login.getTeam_id());
        Preferences.setTeamName(c, login.getTeam_name());
        // The image URL is the base URL and image name joined as they are, with no separator added
        // between them.
        Preferences.setImage(c, login.getImage_baseurl() + login.getImage_name());
        Preferences.setImageName(c, login.getImage_name());
        Preferences.setImageLogo(c, login.getOrgLogo());
        Preferences.setServiceRequestBroadcasting(c, login.isService_request_broadcasting());
        Preferences.setInterval(c, login.getTask_time_interval_min());
        Preferences.setMatchPercentage(c, login.getMatchPercentage());
        Preferences.setAccessKey(c, login.getAccessKey());
        Preferences.setSecrateKey(c, login.getSecrateKey());
        Preferences.setRanking(c, login.getRanking());
        Preferences.setRefKey(c, login.getRef_key());
        Preferences.setMenuList(c, login.getClient_menu());
        // Categories and QI details are written only when the response carries them; otherwise any
        // values stored earlier stay.
        if (login.getServiceRequestCategories() != null) {
            Preferences.setCategoryList(c, login.getServiceRequestCategories());
        }
        Preferences.setFormF4(c, login.isForm_f4());
        Preferences.setCasinoForm_menu(c, login.isCasinoForm_menu());
        Preferences.setSubOrganizationClient(c, login.isSubOrgClient());
        if (login.getQi_details() != null) {
            Preferences.setQIRating(c, login.getQi_details().getQi_rating());
            Preferences.setQIRatingCount(c, login.getQi_details().getQi_rating_count());
        }
        Preferences.setQICheckList(c, login.isQiChecklist());
        Preferences.setPestControl(c, login.isPestControl());
        Preferences.setFacilityOps(c, login.isFacility_ops());
        Preferences.setPermissionGranted(c, login.isPermissionGranted());
        // Both NFC flags are true only when nfcStatus is exactly "1"; any other value, null
        // included, stores false.
        Preferences.setNFCStatus(c, "1".equals(login.getNfcStatus()));
        Preferences.setNFCEnable(c, "1".equals(login.getNfcStatus()));
        Preferences.setNFCEnableForceFully(c, login.isNfcForcefully());
    }

    /**
     * Opens the home of the stored role. A notification model that came with the launching intent
     * goes on under the keys the homes read.
     */
    private void openHome() {
        final String userType = Preferences.getUserType(getApplicationContext());
        final Intent intent;
        // Roles are matched without regard to case, so "crew" and "CREW" both open
        // MainCrewActivity.
        if (userType.equalsIgnoreCase("SUPERVISOR")) {
            intent = new Intent(this, MainActivity.class);
        } else if (userType.equalsIgnoreCase("CREW")) {
            intent = new Intent(this, MainCrewActivity.class);
        } else if (userType.equalsIgnoreCase("CLIENT")) {
            intent = new Intent(this, ManagerMainActivity.class);
        } else {
            // Every role other than these three, including an unknown one, opens
            // MainOPSManagerActivity.
            intent = new Intent(this, MainOPSManagerActivity.class);
        }
        // The notification arrives under Constant.NOTIFICATION_SUPERTASK and is passed on under
        // MainOPSManagerActivity's flag and data keys. When there is none, the home starts without
        // them.
        final Serializable notification = getIntent().getSerializableExtra(Constant.NOTIFICATION_SUPERTASK);
        if (notification != null) {
            intent.putExtra(MainOPSManagerActivity.TAG_NOTIFICATION, true);
            intent.putExtra(MainOPSManagerActivity.TAG_NOTIFICATION_DATA, notification);
        }
        startActivity(intent);
        // Finishing removes the login screen, so Back from the home does not return to the form.
        // On the remembered path it also closes this screen before it ever shows.
        finish();
    }
}
