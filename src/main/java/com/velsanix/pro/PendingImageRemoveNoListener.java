/*
 * Handles the no button of the pending-image confirmation by closing the shared dialog, which
 * leaves the image record and its row untouched.
 */
package com.velsanix.pro;

import android.view.View;

class PendingImageRemoveNoListener implements View.OnClickListener {
    final PendingImageRemoveListener parent;

    PendingImageRemoveNoListener(PendingImageRemoveListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
    }
}
