package com.velsanix.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Preferences;

public class URLFetch extends BaseActivity {
    TextView urlInput;
    Button fetchButton;
    String enteredUrl;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.urlfetch);
        urlInput=findViewById(R.id.txt_url);
        fetchButton=findViewById(R.id.buttonfetch);
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read on each click, so edits made after a failed attempt are picked
                // up.
                enteredUrl = urlInput.getText().toString();
                if (enteredUrl.startsWith("https://") || enteredUrl.startsWith("http://")) {
                    // The accepted address is the server that every service call goes to.
                    Preferences.setServerUrl(URLFetch.this, enteredUrl);
                    Intent intent = new Intent(URLFetch.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Clearing the field makes the user type the whole URL again after a rejected
                    // attempt.
                    urlInput.setText("");
                    Toast.makeText(URLFetch.this, "Please enter valid URL", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
