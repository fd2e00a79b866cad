/*
 * Carries out a confirmed removal of a pending image. It closes the confirmation dialog, deletes
 * the image record by task id and stored path, and sets the camera button's visibility. It then
 * drops the image's row from its container.
 */
package com.velsanix.pro;

import android.view.View;

import com.velsanix.pro.database.DatabaseCommands;

class PendingImageRemoveYesListener implements View.OnClickListener {
    final PendingImageRemoveListener parent;

    PendingImageRemoveYesListener(PendingImageRemoveListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
        DatabaseCommands.deleteImageMy(parent.activity.mTaskId, parent.imagePath);
        // When isMoreAfterImage returns true the camera button is hidden; otherwise it is shown
        // again.
        if (DatabaseCommands.isMoreAfterImage(parent.activity.mTask.getTask_id(), "After")) {
            parent.activity.imageCamera.setVisibility(View.GONE);
        } else {
            parent.activity.imageCamera.setVisibility(View.VISIBLE);
        }

        parent.container.removeView(parent.itemView);
        parent.container.invalidate();
        // removeSpace gets the container after the row is gone, so it sees the updated set of
        // children.
        parent.activity.removeSpace(parent.container);
    }
}
