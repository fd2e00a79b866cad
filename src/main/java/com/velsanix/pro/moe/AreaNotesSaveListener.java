/*
 * Dismisses the notes dialog held in the activity's myDialog field. It then stores the typed text
 * as the notes of the area at the outer listener's position. Finally it copies the stored notes
 * back into the row's notes field so the screen matches the model.
 */
package com.velsanix.pro.moe;

import android.view.View;
import android.widget.EditText;

import com.velsanix.pro.model.moe.InspectionAreaData;

class AreaNotesSaveListener implements View.OnClickListener {
    final EditText notesInput;
    final AreaNotesDialogListener outer;

    AreaNotesSaveListener(AreaNotesDialogListener dialogListener, EditText editText) {
        this.outer = dialogListener;
        this.notesInput = editText;
    }

    @Override
    public void onClick(View view) {
        if (this.outer.activity.myDialog != null && this.outer.activity.myDialog.isShowing()) {
            this.outer.activity.myDialog.dismiss();
        }
        ((InspectionAreaData) this.outer.activity.inspectionUnitList.get(this.outer.position)).setmNotes(this.notesInput.getText().toString());
        AreaNotesDialogListener dialogListener = this.outer;
        dialogListener.notesText.setText(((InspectionAreaData) dialogListener.activity.inspectionUnitList.get(this.outer.position)).getmNotes());
    }
}
