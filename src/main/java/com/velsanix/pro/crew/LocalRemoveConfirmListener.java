/*
 * Handles the yes button of the local-removal dialog. It closes the shared dialog, deletes the
 * image row by task id and image path, updates the camera button, then removes the thumbnail view
 * from its layout.
 */
package com.velsanix.pro.crew;

import android.view.View;

import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.image.ImageModel;

class LocalRemoveConfirmListener implements View.OnClickListener {
    final AttachmentClickListener parent;

    LocalRemoveConfirmListener(AttachmentClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
        DatabaseCommands.deleteImageMyCrew(parent.activity.mTaskId, ((ImageModel) parent.images.get(parent.position)).getImage_path());
        // The camera button is hidden while isMoreAfterImageCrew reports true for the task's
        // "After" images, and shown again otherwise.
        if (DatabaseCommands.isMoreAfterImageCrew(parent.activity.mTask.getTask_id(), "After")) {
            parent.activity.imageCamera.setVisibility(View.GONE);
        } else {
            parent.activity.imageCamera.setVisibility(View.VISIBLE);
        }
        parent.layout.removeView(parent.attachmentView);
        parent.layout.invalidate();
        parent.activity.removeSpace(parent.layout);
    }
}
