/*
 * Stand-in for com.ossclib.MyProgressDialog (a small progress-dialog library no Maven registry
 * serves): a dialog with a spinning progress indicator that shows itself when created. isShowing()
 * and dismiss() are the Dialog's own.
 */
package com.ossclib;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        show();
    }
}
