/*
 * Handles the no button of the server-removal dialog by closing the activity's shared myDialog; no
 * request is sent and nothing is deleted.
 */
package com.velsanix.pro.crew;

import android.view.View;

class ServerRemoveCancelListener implements View.OnClickListener {
    final AttachmentClickListener parent;

    ServerRemoveCancelListener(AttachmentClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
    }
}
