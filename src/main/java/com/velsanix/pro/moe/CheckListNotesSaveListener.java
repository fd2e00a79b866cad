/*
 * Dismisses the notes dialog held in the checklist activity's myDialog field. It then stores the
 * typed text as the notes of the unit at the outer listener's position. Finally it copies the
 * stored notes back into the row's notes field so the screen reflects the model.
 */
package com.velsanix.pro.moe;

import android.view.View;
import android.widget.EditText;

import com.velsanix.pro.model.moe.InspectionUnitData;

class CheckListNotesSaveListener implements View.OnClickListener {
    final EditText notesInput;
    final CheckListNotesDialogListener outer;

    CheckListNotesSaveListener(CheckListNotesDialogListener dialogListener, EditText editText) {
        this.outer = dialogListener;
        this.notesInput = editText;
    }

    @Override
    public void onClick(View view) {
        if (this.outer.activity.myDialog != null && this.outer.activity.myDialog.isShowing()) {
            this.outer.activity.myDialog.dismiss();
        }
        ((InspectionUnitData) this.outer.activity.inspectionUnitList.get(this.outer.position)).setmNotes(this.notesInput.getText().toString());
        CheckListNotesDialogListener dialogListener = this.outer;
        dialogListener.notesText.setText(((InspectionUnitData) dialogListener.activity.inspectionUnitList.get(this.outer.position)).getmNotes());
    }
}
