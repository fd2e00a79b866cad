/*
 * Closes the notes dialog without saving, leaving the unit's note and the row text unchanged.
 */
package com.velsanix.pro.manager;

import android.view.View;

class CancelNotesClickListener implements View.OnClickListener {
    final NotesEditClickListener parent;

    CancelNotesClickListener(NotesEditClickListener notesEditClickListener) {
        parent = notesEditClickListener;
    }

    @Override
    public void onClick(View view) {
        // The dialog reference is shared on the activity and checked first.
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
    }
}
