/*
 * Handles the yes button for a path-identified image. It closes the shared dialog, deletes the
 * database row for the activity's task id and the stored path, toggles the camera button, and
 * detaches the thumbnail from its layout.
 */
package com.velsanix.pro.crew;

import android.view.View;

import com.velsanix.pro.database.DatabaseCommands;

class RemoveImageConfirmListener implements View.OnClickListener {
    final RemoveImageClickListener parent;

    RemoveImageConfirmListener(RemoveImageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
        DatabaseCommands.deleteImageMyCrew(parent.activity.mTaskId, parent.imagePath);
        if (DatabaseCommands.isMoreAfterImageCrew(parent.activity.mTask.getTask_id(), "After")) {
            parent.activity.imageCamera.setVisibility(View.GONE);
        } else {
            parent.activity.imageCamera.setVisibility(View.VISIBLE);
        }
        // removeSpace is called last, once the thumbnail has already left the layout.
        parent.layout.removeView(parent.attachmentView);
        parent.layout.invalidate();
        parent.activity.removeSpace(parent.layout);
    }
}
