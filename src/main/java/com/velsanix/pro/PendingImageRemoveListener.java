/*
 * Asks the user to confirm removing a pending image from the sub-task detail screen. A click on an
 * enabled image view closes any dialog held in the activity's shared myDialog field and puts a
 * non-cancelable confirmation dialog there. Its yes button goes to PendingImageRemoveYesListener
 * and its no button to PendingImageRemoveNoListener, and both read this object's fields to carry
 * out or drop the removal.
 */
package com.velsanix.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Holds what the yes and no listeners need later: the stored image path to delete, and the
 * container and row view to take out of the layout.
 */
class PendingImageRemoveListener implements View.OnClickListener {
    final SubTaskDetailActivity activity;
    final ImageView imageView;
    final String imagePath;
    final LinearLayout container;
    final View itemView;

    PendingImageRemoveListener(SubTaskDetailActivity activity, ImageView imageView, String imagePath, LinearLayout container, View itemView) {
        this.activity = activity;
        this.imageView = imageView;
        this.imagePath = imagePath;
        this.container = container;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // A disabled image view turns the click into a no-op, so no dialog appears.
        if (imageView.isEnabled()) {

            // The old dialog is closed before the field is overwritten, so it does not stay on
            // screen with no reference left to dismiss it.
            if (activity.myDialog != null && activity.myDialog.isShowing()) {
                activity.myDialog.dismiss();
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
            View dialogView = inflater.inflate(R.layout.dialog_logout, null);
            dialogBuilder.setView(dialogView);

            TextView mTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
            Button mYesButton = (Button) dialogView.findViewById(R.id.btnYes);
            Button mNoButton = (Button) dialogView.findViewById(R.id.btnNo);

            mTitle.setText(activity.getString(R.string.lbl_remove_attachment));
            mYesButton.setOnClickListener(new PendingImageRemoveYesListener(this));
            mNoButton.setOnClickListener(new PendingImageRemoveNoListener(this));
            // With cancel turned off, back presses and outside taps leave the dialog open, so it
            // closes only through the yes or no listener.
            dialogBuilder.setCancelable(false);
            activity.myDialog = dialogBuilder.create();
            // The title feature is requested before show, because window features must be set
            // before the dialog's content is installed.
            activity.myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.myDialog.show();
        }
    }
}
