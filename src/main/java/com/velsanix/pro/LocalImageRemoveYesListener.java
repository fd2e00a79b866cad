/*
 * Carries out a confirmed removal of a local image with no network call. It closes the dialog,
 * deletes the record by task id and the path of the image at the stored position, and sets the
 * camera button from isMoreAfterImage. Finally, it removes the row from its container.
 */
package com.velsanix.pro;

import android.view.View;

import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.image.ImageModel;

class LocalImageRemoveYesListener implements View.OnClickListener {
    final ImageRemoveListener parent;

    LocalImageRemoveYesListener(ImageRemoveListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }

        // The path is read from the list at click time, so the position must still point at the
        // same image.
        DatabaseCommands.deleteImageMy(parent.activity.mTaskId, ((ImageModel) parent.images.get(parent.position)).getImage_path());
        if (DatabaseCommands.isMoreAfterImage(parent.activity.mTask.getTask_id(), "After")) {
            parent.activity.imageCamera.setVisibility(View.GONE);
        } else {
            parent.activity.imageCamera.setVisibility(View.VISIBLE);
        }

        parent.container.removeView(parent.itemView);
        parent.container.invalidate();
        parent.activity.removeSpace(parent.container);
    }
}
