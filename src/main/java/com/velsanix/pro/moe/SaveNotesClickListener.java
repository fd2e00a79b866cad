/*
 * Commits the notes dialog. It closes the shared dialog in activity.myDialog, stores the edited
 * text on the list entry at outer.position, and then refreshes the row's notes field from that
 * model entry.
 */
package com.velsanix.pro.moe;

import android.view.View;
import android.widget.EditText;

class SaveNotesClickListener implements View.OnClickListener {
    final NotesClickListener outer;
    final EditText notesInput;

    SaveNotesClickListener(NotesClickListener outer, EditText notesInput) {
        this.outer = outer;
        this.notesInput = notesInput;
    }

    @Override
    public void onClick(View v) {
        if (outer.activity.myDialog != null && outer.activity.myDialog.isShowing())
            outer.activity.myDialog.dismiss();

        outer.activity.inspectionUnitList.get(outer.position).setmNotes(notesInput.getText().toString());
        outer.notesView.setText(outer.activity.inspectionUnitList.get(outer.position).getmNotes());
    }
}
