/*
 * Opens a yes/no removal dialog when a thumbnail identified only by its image path is tapped, with
 * no server-type or network check. The confirm and cancel listeners read this object's activity,
 * imagePath, layout and attachmentView fields. The dialog is kept in the activity's shared
 * myDialog slot, so it replaces any dialog stored there.
 */
package com.velsanix.pro.crew;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velsanix.pro.R;

class RemoveImageClickListener implements View.OnClickListener {

    final CrewSubTaskDetailActivity activity;
    final ImageView imageView;
    /**
     * Path used as the database key when the confirm listener deletes the image.
     */
    final String imagePath;
    final LinearLayout layout;
    final View attachmentView;

    RemoveImageClickListener(CrewSubTaskDetailActivity activity,
                             ImageView imageView,
                             String s,
                             LinearLayout layout,
                             View attachmentView) {
        this.activity = activity;
        this.imageView = imageView;
        this.imagePath = s;
        this.layout = layout;
        this.attachmentView = attachmentView;
    }

    @Override
    public void onClick(View v) {
        // Taps on a disabled thumbnail are ignored.
        if (imageView.isEnabled()) {
            // Closes whatever dialog occupies myDialog before replacing it, so the previous dialog
            // does not stay open once the slot is overwritten.
            if (activity.myDialog != null) {
                if (activity.myDialog.isShowing()) {
                    activity.myDialog.dismiss();
                }
            }
            final AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            final View dialogView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dialog_logout, null);
            alert.setView(dialogView);

            final TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
            final Button btnYes = dialogView.findViewById(R.id.btnYes);
            final Button btnNo = dialogView.findViewById(R.id.btnNo);

            txtTitle.setText(activity.getString(R.string.lbl_remove_attachment));

            btnYes.setOnClickListener(new RemoveImageConfirmListener(this));

            btnNo.setOnClickListener(new RemoveImageCancelListener(this));

            // Not cancelable: back presses and outside taps do nothing, and the dialog closes only
            // through yes or no, both of which dismiss myDialog.
            alert.setCancelable(false);
            activity.myDialog = alert.create();
            activity.myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.myDialog.show();

        }
    }
}
