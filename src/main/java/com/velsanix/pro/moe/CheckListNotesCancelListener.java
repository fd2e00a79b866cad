/*
 * Handles the notes dialog's cancel button by dismissing the dialog held in the checklist
 * activity's myDialog field, without touching the unit's stored notes.
 */
package com.velsanix.pro.moe;

import android.view.View;

class CheckListNotesCancelListener implements View.OnClickListener {
    final CheckListNotesDialogListener outer;

    CheckListNotesCancelListener(CheckListNotesDialogListener dialogListener) {
        this.outer = dialogListener;
    }

    @Override
    public void onClick(View view) {
        if (this.outer.activity.myDialog != null && this.outer.activity.myDialog.isShowing()) {
            this.outer.activity.myDialog.dismiss();
        }
    }
}
