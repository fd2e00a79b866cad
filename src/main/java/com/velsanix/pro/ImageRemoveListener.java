/*
 * Starts the removal of an attached image row and picks the flow from the ImageModel at the stored
 * position. An image whose server type is "server" needs a network connection and gets a
 * confirmation dialog wired to the server yes and no listeners. A local image already marked as
 * synced gets only an informational message and cannot be removed here. Every other image gets the
 * same confirmation dialog wired to the local yes and no listeners. Each confirmation dialog is
 * stored in the activity's myDialog field, which the button listeners later dismiss.
 */
package com.velsanix.pro;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velsanix.pro.model.image.ImageModel;

import java.util.List;

class ImageRemoveListener implements View.OnClickListener {

    final SubTaskDetailActivity activity;
    final ImageView imageView;
    /**
     * A raw list. Each element is cast to ImageModel when read, so any other element type throws
     * ClassCastException on click.
     */
    final List images;
    /**
     * An index captured when the row was built and read again at click time, so the list must
     * still hold this image at this index.
     */
    final int position;
    final LinearLayout container;
    final View itemView;

    ImageRemoveListener(SubTaskDetailActivity activity, ImageView imageView, List images, int position, LinearLayout container, View itemView) {
        this.activity = activity;
        this.imageView = imageView;
        this.images = images;
        this.position = position;
        this.container = container;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        if (imageView.isEnabled()) {
            // The comparison ignores case, so "Server" also matches. A null server type throws
            // NullPointerException here.
            if (((ImageModel) images.get(position)).getServer_type().equalsIgnoreCase("server")) {
                // Removing a server image needs a remote call, so with no connection the
                // activity's alert is shown and no confirmation dialog opens.
                if (!activity.isNetworkAvailable()) {
                    activity.showAlertDialog();
                } else {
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
                    mYesButton.setOnClickListener(new ServerImageRemoveYesListener(this));
                    mNoButton.setOnClickListener(new ServerImageRemoveNoListener(this));
                    dialogBuilder.setCancelable(false);
                    activity.myDialog = dialogBuilder.create();
                    activity.myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    activity.myDialog.show();
                }
            } else {
                // Example: server type "local" with isSync() true lands here and cannot be
                // removed. "local" with isSync() false, or any type other than "server" or
                // "local", falls to the else branch.
                if (((ImageModel) images.get(position)).getServer_type().equalsIgnoreCase("local") && ((ImageModel) images.get(position)).isSync()) {

                    // This alert is not stored in myDialog, so the myDialog dismiss checks
                    // elsewhere do not close it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(activity.getString(R.string.message_sync_image))
                            .setCancelable(false)
                            .setPositiveButton(activity.getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // OK only cancels this alert; the list, the database and the
                                    // row stay as they were.
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    // The same one-dialog rule as the server branch applies: close the current
                    // dialog before a new one replaces it.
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
                    // The local yes listener deletes the record directly, with no network call.
                    mYesButton.setOnClickListener(new LocalImageRemoveYesListener(this));
                    mNoButton.setOnClickListener(new LocalImageRemoveNoListener(this));
                    dialogBuilder.setCancelable(false);
                    activity.myDialog = dialogBuilder.create();
                    activity.myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    activity.myDialog.show();
                }
            }
        }
    }
}
