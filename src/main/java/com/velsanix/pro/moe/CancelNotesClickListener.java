/*
 * Closes the shared notes dialog without saving, so the typed text is dropped and the list entry
 * stays unchanged.
 */
package com.velsanix.pro.moe;

import android.view.View;

class CancelNotesClickListener implements View.OnClickListener {
    final NotesClickListener outer;

    CancelNotesClickListener(NotesClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        if (outer.activity.myDialog != null && outer.activity.myDialog.isShowing())
            outer.activity.myDialog.dismiss();
    }
}
