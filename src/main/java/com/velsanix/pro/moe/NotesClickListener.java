/*
 * Opens a modal notes dialog for one row of the activity's inspection list, prefilled with that
 * row's stored notes. The dialog is kept in activity.myDialog, so SaveNotesClickListener and
 * CancelNotesClickListener, which get this listener as outer, can dismiss the same instance. Save
 * writes the edited text back to the list entry and to notesView, and cancel only closes.
 */
package com.velsanix.pro.moe;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.velsanix.pro.R;

class NotesClickListener implements View.OnClickListener {
    final PestControlCheckListActivity activity;
    /**
     * Index into activity.inspectionUnitList, fixed at construction, so it must still name the
     * same row when the dialog is opened and saved.
     */
    final int position;
    final EditText notesView;

    NotesClickListener(PestControlCheckListActivity activity, int position, EditText notesView) {
        this.activity = activity;
        this.position = position;
        this.notesView = notesView;
    }

    @Override
    public void onClick(View view) {
        @SuppressLint("InflateParams")  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View dialogView = inflater.inflate(R.layout.dialog_notes, null);
        alertDialogBuilder.setView(dialogView);

        final Button btnYes = dialogView.findViewById(R.id.btnYes);
        final Button btnNo = dialogView.findViewById(R.id.btnNo);
        final EditText edtDailyRemarks = dialogView.findViewById(R.id.edtNotes);
        // The text comes from the model entry, so the dialog always shows the stored value.
        edtDailyRemarks.setText(activity.inspectionUnitList.get(position).getmNotes());
        btnYes.setOnClickListener(new SaveNotesClickListener(this, edtDailyRemarks));
        btnNo.setOnClickListener(new CancelNotesClickListener(this));
        // Back presses and outside taps do not close the dialog, so only the two buttons dismiss
        // it.
        alertDialogBuilder.setCancelable(false);
        activity.myDialog = alertDialogBuilder.create();
        activity.myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.myDialog.show();
    }
}
