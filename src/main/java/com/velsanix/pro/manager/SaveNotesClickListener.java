/*
 * Saves an edited note from the notes dialog. It closes the dialog, writes the text into the unit
 * at the parent's position, mirrors it into the row's notes view, and persists it with
 * DatabaseCommands.updateQIUnits.
 */
package com.velsanix.pro.manager;

import android.view.View;
import android.widget.EditText;

import com.velsanix.pro.database.DatabaseCommands;

class SaveNotesClickListener implements View.OnClickListener {
    final EditText notesView;
    final NotesEditClickListener parent;

    SaveNotesClickListener(NotesEditClickListener notesEditClickListener, EditText edtNotes) {
        parent = notesEditClickListener;
        notesView = edtNotes;
    }

    @Override
    public void onClick(View view) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
        parent.activity.inspectionUnitList.get(parent.position).setmNotes(notesView.getText().toString());
        parent.notesView.setText(parent.activity.inspectionUnitList.get(parent.position).getmNotes());

        // The stored row is identified by form id, user form id and unit id; the note and the
        // unit's child-rating flag are written with it.
        DatabaseCommands.updateQIUnits(parent.activity.mFormData.getFormId(), parent.activity.mFormData.getUser_form_id(), parent.activity.inspectionUnitList.get(parent.position).getUnitId(), parent.activity.inspectionUnitList.get(parent.position).getmNotes(), parent.activity.inspectionUnitList.get(parent.position).isChildRating());
    }
}
