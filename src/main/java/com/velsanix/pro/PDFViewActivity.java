/*
 * Shows the page or document whose URL arrives in the intent under TAG_URL, inside a WebView with
 * JavaScript, plugins and built-in zoom enabled. The title depends on whether the stored user type
 * is client. A progress dialog opened before loading closes when a page finishes, load errors
 * appear in an alert, and followed links stay in the same WebView.
 */
package com.velsanix.pro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

public class PDFViewActivity extends BaseActivity {
    private WebView webview;

    private String strURL = "";
    /**
     * This is the extra key under which callers must pass the URL; onCreate reads it
     * unconditionally.
     */
    public static String TAG_URL = "pdf_file_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        actionBar();
        // The comparison ignores case, so client, Client and CLIENT all select the client title,
        // and any other type gets the general one.
        if (Preferences.getUserType(VelsaNixApp.getAppContext()).toLowerCase().equalsIgnoreCase("CLIENT".toLowerCase().toString())) {
            setTitle(getString(R.string.nav_client_documenet_small));
        } else {
            setTitle(getString(R.string.nav_documenet_small));
        }
        // getExtras() returns null when the intent has no extras, and this line then throws, so
        // callers must always attach TAG_URL.
        strURL = getIntent().getExtras().getString(TAG_URL);
        Logger.e("@@@@@ DOC :" + strURL);
        showProgressDialog();
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setBuiltInZoomControls(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // One dialog is created up front and reused, so each error only replaces its title and
        // message.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                PDFViewActivity.this.dismissProgressDialogOnUIThread();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(urlNewString);
                return true;
            }
        });

        webview.loadUrl(strURL);
    }

}
