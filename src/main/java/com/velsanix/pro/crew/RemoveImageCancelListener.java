/*
 * Handles the no button of the path-based removal dialog by closing the activity's shared
 * myDialog, leaving the image and database untouched.
 */
package com.velsanix.pro.crew;

import android.view.View;

class RemoveImageCancelListener implements View.OnClickListener {
    final RemoveImageClickListener parent;

    RemoveImageCancelListener(RemoveImageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
    }
}
