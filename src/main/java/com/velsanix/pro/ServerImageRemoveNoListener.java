/*
 * Handles the no button of the server-image confirmation by closing the shared dialog; no request
 * is sent and the row stays.
 */
package com.velsanix.pro;

import android.view.View;

class ServerImageRemoveNoListener implements View.OnClickListener {
    final ImageRemoveListener parent;

    ServerImageRemoveNoListener(ImageRemoveListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
    }
}
