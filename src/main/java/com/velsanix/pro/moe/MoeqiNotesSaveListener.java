/*
 * Dismisses the notes dialog held in the QI activity's myDialog field. It then stores the typed
 * text as the notes of the unit at the outer listener's position. Next it copies those notes back
 * into the row's notes field. Unlike the other notes save handlers, it then also persists the
 * change through DatabaseCommands.
 */
package com.velsanix.pro.moe;

import android.view.View;
import android.widget.EditText;

import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.moe.InspectionUnitData;

class MoeqiNotesSaveListener implements View.OnClickListener {
    final EditText notesInput;
    final MoeqiNotesDialogListener outer;

    MoeqiNotesSaveListener(MoeqiNotesDialogListener dialogListener, EditText editText) {
        this.outer = dialogListener;
        this.notesInput = editText;
    }

    @Override
    public void onClick(View view) {
        if (this.outer.activity.myDialog != null && this.outer.activity.myDialog.isShowing()) {
            this.outer.activity.myDialog.dismiss();
        }
        ((InspectionUnitData) this.outer.activity.inspectionUnitList.get(this.outer.position)).setmNotes(this.notesInput.getText().toString());
        MoeqiNotesDialogListener dialogListener = this.outer;
        dialogListener.notesText.setText(((InspectionUnitData) dialogListener.activity.inspectionUnitList.get(this.outer.position)).getmNotes());
        // Writes the unit's notes to the database, keyed by the form id, the user form id and the
        // unit id, together with the unit's child-rating flag. It reads from the in-memory unit
        // after it has been updated, so the database gets the text just saved.
        DatabaseCommands.updateQIUnits(this.outer.activity.mFormData.getFormId(), this.outer.activity.mFormData.getUser_form_id(), ((InspectionUnitData) this.outer.activity.inspectionUnitList.get(this.outer.position)).getUnitId(), ((InspectionUnitData) this.outer.activity.inspectionUnitList.get(this.outer.position)).getmNotes(), ((InspectionUnitData) this.outer.activity.inspectionUnitList.get(this.outer.position)).isChildRating());
    }
}
