/*
 * Opens a non-cancelable notes dialog for one inspection unit of ManagerMOEQIActivity, prefilled
 * with that unit's current note. It passes itself to the save and cancel listeners so they can
 * reach the activity, the unit position and the row's notes view. The created dialog is stored in
 * activity.myDialog, where those listeners find and dismiss it.
 */
package com.velsanix.pro.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.velsanix.pro.R;

class NotesEditClickListener implements View.OnClickListener {
    final ManagerMOEQIActivity activity;
    final EditText notesView;
    /**
     * Index into the activity's inspectionUnitList, fixed when the listener is created; it must
     * still be valid when the row is clicked.
     */
    final int position;

    NotesEditClickListener(ManagerMOEQIActivity managerMOEQIActivity, int pos, EditText tvNotesText) {
        this.activity = managerMOEQIActivity;
        this.position = pos;
        this.notesView = tvNotesText;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder mBuild = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);

        View views = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dialog_notes, null);
        mBuild.setView(views);

        Button btnYes = (Button) views.findViewById(R.id.btnYes);
        Button btnNo = (Button) views.findViewById(R.id.btnNo);
        EditText edtNotes = (EditText) views.findViewById(R.id.edtNotes);
        edtNotes.setText(activity.inspectionUnitList.get(position).getmNotes());

        btnYes.setOnClickListener(new SaveNotesClickListener(NotesEditClickListener.this, edtNotes));

        btnNo.setOnClickListener(new CancelNotesClickListener(NotesEditClickListener.this));
        // Back presses and outside touches cannot close the dialog, so it ends only through the
        // two buttons.
        mBuild.setCancelable(false);

        // Each click replaces the activity's dialog reference with the new dialog.
        activity.myDialog = mBuild.create();
        activity.myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.myDialog.show();
    }
}
