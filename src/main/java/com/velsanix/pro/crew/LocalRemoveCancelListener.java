/*
 * Handles the no button of the local-removal dialog by closing the activity's shared myDialog,
 * leaving the image and database untouched.
 */
package com.velsanix.pro.crew;

import android.view.View;

class LocalRemoveCancelListener implements View.OnClickListener {
    final AttachmentClickListener parent;

    LocalRemoveCancelListener(AttachmentClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
    }
}
