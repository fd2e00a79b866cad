/*
 * Lets a signed-in user change their password. A click on the button checks the three password
 * fields in a fixed order, and the request is sent only when they all pass and a network is
 * available. initView wires the fields and the click handler, and the handler calls uploadData.
 * uploadData puts the user id and the hashed old and new passwords into request headers, then
 * enqueues an asynchronous call. Its callback clears the form on success, or shows a server or
 * connectivity message otherwise. A progress dialog is shown before the call and dismissed in both
 * callbacks.
 */
package com.velsanix.pro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {
    /**
     * These are assigned in initView and read both by the click handler and by uploadData, so
     * initView must run before any click; uploadData reads the field text again rather than the
     * strings the handler captured.
     */
    EditText oldPassword, newPassword, confirmPassword;
    private Button btnSwipe;

    private void initView() {

        oldPassword = (EditText) findViewById(R.id.edtOldPassword);
        newPassword = (EditText) findViewById(R.id.edtNewPassword);
        confirmPassword = (EditText) findViewById(R.id.edtConform);

        // Each field gets the default typeface and a password transformation, so typed characters
        // are masked but drawn in the regular font.
        oldPassword.setTypeface(Typeface.DEFAULT);
        oldPassword.setTransformationMethod(new PasswordTransformationMethod());
        newPassword.setTypeface(Typeface.DEFAULT);
        newPassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmPassword.setTypeface(Typeface.DEFAULT);
        confirmPassword.setTransformationMethod(new PasswordTransformationMethod());

        btnSwipe = (Button) findViewById(R.id.btnSwipe);

        btnSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strOldPassword = oldPassword.getText().toString();
                String strNewPassword = newPassword.getText().toString();
                String strConformPassword = confirmPassword.getText().toString();

                // The else-if chain below reports only the first problem; with the old password
                // filled and both new fields empty, only the new-password field gets an error and
                // focus.
                boolean cancel = false;
                View focusView = null;

                if (TextUtils.isEmpty(strOldPassword))
                {
                    oldPassword.setError(getString(R.string.prompt_msg_old_pass));
                    cancel = true;
                    focusView = oldPassword;
                }
                else if (TextUtils.isEmpty(strNewPassword))
                {
                    newPassword.setError(getString(R.string.prompt_msg_new_pass));
                    cancel = true;
                    focusView = newPassword;
                }
                else if (TextUtils.isEmpty(strConformPassword))
                {
                    confirmPassword.setError(getString(R.string.prompt_msg_conf_pass));
                    cancel = true;
                    focusView = confirmPassword;
                }
                else if (!strNewPassword.equals(strConformPassword))
                {
                    // The equality check runs only after all three fields are non-empty and is
                    // exact, so "abc" and "abc " count as different.
                    confirmPassword.setError(getString(R.string.prompt_both_pass));
                        cancel = true;
                        focusView = confirmPassword;
                }

                // Every branch that sets cancel also sets focusView, so focusView is non-null here
                // whenever cancel is true.
                if (cancel)
                {
                    // There was an error; focus the first
                    // form field with an error.
                    focusView.requestFocus();
                }
                else
                {
                    // When offline no request is built; showAlertDialog from BaseActivity is shown
                    // instead.
                    if (isNetworkAvailable())
                    {
                        uploadData();
                    }
                    else
                    {
                        showAlertDialog();
                    }
                }
            }
        });
    }

    private void uploadData()
    {
        showProgressDialog();

        // All request data travels as header key/value pairs: the stored user id as a string, and
        // each password passed through ServiceGenerator.md5Password rather than sent as typed.
        ArrayList<HeaderData> headerList = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("userid");
        data.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerList.add(data);

        data = new HeaderData();
        data.setKeyName("old_password");
        data.setValueName(ServiceGenerator.md5Password(oldPassword.getText().toString()));
        headerList.add(data);

        data = new HeaderData();
        data.setKeyName("new_password");
        data.setValueName(ServiceGenerator.md5Password(newPassword.getText().toString()));
        headerList.add(data);

        VelsaNixAppService service = ServiceGenerator.createService(getApplicationContext(),VelsaNixAppService.class,"https://api.worktracker.example/v3/pro/",true,headerList);

        // setPassword takes no arguments; the headers given to createService carry the user id and
        // both passwords.
        Call<LoginResponse> call = service.setPassword();
        call.enqueue(new Callback<LoginResponse>()
        {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response)
            {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());

                // On success the three fields are emptied before the server's message is shown, so
                // a second tap fails validation until new input is entered.
                if (response.isSuccessful())
                {
                    oldPassword.setText("");
                    newPassword.setText("");
                    confirmPassword.setText("");
                    LoginResponse resultObj = response.body();

                    Toast.makeText(getApplicationContext(), resultObj.getMessage(), Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Status codes listed in Constant.mErrorCode get the generic connectivity
                    // toast; any other error body is parsed as a LoginResponse JSON to show its
                    // message.
                    if (Constant.mErrorCode.contains(response.code()))
                    {
                        showInternetDownToast();
                    }
                    else
                    {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorString = response.errorBody().string();

                            // An empty error body shows nothing; exceptions from reading or
                            // parsing the body are only printed.
                            if (!TextUtils.isEmpty(errorString))
                            {
                                Gson sdf = new Gson();
                                LoginResponse loginResponse = sdf.fromJson(errorString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t)
            {
                // A transport failure gets no server message, only the dialog dismissal and the
                // generic toast.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns views only from the
        // inflated content.
        setContentView(R.layout.activity_change_password);

        actionBar();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("@@@onResume Activity");
    }
}
