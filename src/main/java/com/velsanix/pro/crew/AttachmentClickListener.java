/*
 * Handles a tap on one attachment thumbnail in CrewSubTaskDetailActivity, choosing a dialog from
 * the attachment's server type and sync flag. A server image gets a yes/no dialog whose confirm
 * listener calls the remove API. A local image already synced only gets an informational message.
 * Any other image gets a yes/no dialog whose confirm listener deletes it from the database and the
 * layout. The activity's single myDialog slot is shared with every confirm and cancel listener,
 * and those listeners read this object's fields to find the image and the views to remove.
 */
package com.velsanix.pro.crew;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velsanix.pro.R;
import com.velsanix.pro.model.image.ImageModel;

import java.util.List;

class AttachmentClickListener implements View.OnClickListener {
    final CrewSubTaskDetailActivity activity;
    final ImageView imageView;
    /**
     * Untyped list of attachments; each element is cast to ImageModel, and position selects the
     * one this thumbnail shows.
     */
    final List images;
    final int position;
    /**
     * Container holding attachmentView; each confirm path removes attachmentView from it.
     */
    final LinearLayout layout;
    final View attachmentView;

    AttachmentClickListener(CrewSubTaskDetailActivity activity,
                            ImageView imageView,
                            List images,
                            int position,
                            LinearLayout layout,
                            View attachmentView) {
        this.activity = activity;
        this.imageView = imageView;
        this.images = images;
        this.position = position;
        this.layout = layout;
        this.attachmentView = attachmentView;
    }

    @Override
    public void onClick(View v) {
         // A disabled thumbnail ignores taps entirely, so no dialog opens.
         if (imageView.isEnabled()) {
            // Server type is compared case-insensitively, so "Server" or "SERVER" also take this
            // branch.
            if (((ImageModel) images.get(position)).getServer_type().equalsIgnoreCase("server")) {

                // Removing a server image needs the remove API, so without a network only the
                // activity's alert is shown and nothing is deleted.
                if (!activity.isNetworkAvailable()) {
                    activity.showAlertDialog();
                } else {
                    // Any dialog held in the shared myDialog slot is closed first, because the
                    // slot is about to be overwritten and the old dialog would stay on screen with
                    // no reference to it.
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

                    btnYes.setOnClickListener(new ServerRemoveConfirmListener(this));

                    btnNo.setOnClickListener(new ServerRemoveCancelListener(this));

                    // Not cancelable, so the dialog closes only through the yes or no listeners,
                    // and both of them dismiss myDialog.
                    alert.setCancelable(false);
                    activity.myDialog = alert.create();
                    // The title bar is dropped because the inflated layout supplies its own title
                    // text.
                    activity.myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    activity.myDialog.show();
                }
            } else if (((ImageModel) images.get(position)).getServer_type().equalsIgnoreCase("local") && ((ImageModel) images.get(position)).isSync()) {
                // Reached for a local image already marked synced; nothing is deleted, and the
                // user only sees a message closed with OK.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                builder.setMessage(activity.getString(R.string.message_sync_image))
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            } else {
                // Remaining case: any server type other than "server", or a local image not yet
                // synced. Removal stays on the device, with no network check.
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

                // Confirming deletes from the database and the layout at once, unlike the server
                // branch, which waits for the API response.
                btnYes.setOnClickListener(new LocalRemoveConfirmListener(this));

                btnNo.setOnClickListener(new LocalRemoveCancelListener(this));

                alert.setCancelable(false);
                activity.myDialog = alert.create();
                activity.myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                activity.myDialog.show();
            }
        }
    }
}
