/*
 * Handles the notes dialog's cancel button by dismissing the dialog held in the QI activity's
 * myDialog field, leaving stored notes unchanged.
 */
package com.velsanix.pro.moe;

import android.view.View;

class MoeqiNotesCancelListener implements View.OnClickListener {
    final MoeqiNotesDialogListener outer;

    MoeqiNotesCancelListener(MoeqiNotesDialogListener dialogListener) {
        this.outer = dialogListener;
    }

    @Override
    public void onClick(View view) {
        if (this.outer.activity.myDialog != null && this.outer.activity.myDialog.isShowing()) {
            this.outer.activity.myDialog.dismiss();
        }
    }
}
