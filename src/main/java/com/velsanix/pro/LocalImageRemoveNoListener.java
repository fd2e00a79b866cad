/*
 * Handles the no button of the local-image confirmation by closing the shared dialog; the record
 * and the row stay.
 */
package com.velsanix.pro;

import android.view.View;

class LocalImageRemoveNoListener implements View.OnClickListener {
    final ImageRemoveListener parent;

    LocalImageRemoveNoListener(ImageRemoveListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
    }
}
