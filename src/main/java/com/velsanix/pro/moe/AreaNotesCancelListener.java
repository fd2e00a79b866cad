/*
 * Handles the notes dialog's cancel button by dismissing the dialog held in the activity's
 * myDialog field, leaving the area's stored notes unchanged.
 */
package com.velsanix.pro.moe;

import android.view.View;

class AreaNotesCancelListener implements View.OnClickListener {
    final AreaNotesDialogListener outer;

    AreaNotesCancelListener(AreaNotesDialogListener dialogListener) {
        this.outer = dialogListener;
    }

    @Override
    public void onClick(View view) {
        if (this.outer.activity.myDialog != null && this.outer.activity.myDialog.isShowing()) {
            this.outer.activity.myDialog.dismiss();
        }
    }
}
