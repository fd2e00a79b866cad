/*
 * Opens a notes editor for one inspection area when its notes control is tapped. The dialog's text
 * box is prefilled from the area at the stored position in the activity's list. The save and
 * cancel listeners keep a reference back to this object, which gives them the activity, the
 * position and the row's notes field. The built dialog goes into the activity's shared myDialog
 * field so that both listeners can dismiss it.
 */
package com.velsanix.pro.moe;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.velsanix.pro.R;
import com.velsanix.pro.model.moe.InspectionAreaData;

class AreaNotesDialogListener implements View.OnClickListener {
    final AreaCheckListActivity activity;
    final EditText notesText;
    final int position;

    AreaNotesDialogListener(AreaCheckListActivity areaCheckListActivity, int i, EditText editText) {
        this.activity = areaCheckListActivity;
        this.position = i;
        this.notesText = editText;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.AppCompatAlertDialogStyle);
        View inflate = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.dialog_notes, null);
        builder.setView(inflate);
        Button button = (Button) inflate.findViewById(R.id.btnYes);
        Button button2 = (Button) inflate.findViewById(R.id.btnNo);
        EditText editText = (EditText) inflate.findViewById(R.id.edtNotes);
        editText.setText(((InspectionAreaData) this.activity.inspectionUnitList.get(this.position)).getmNotes());
        button.setOnClickListener(new AreaNotesSaveListener(this, editText));
        button2.setOnClickListener(new AreaNotesCancelListener(this));
        // With cancelling turned off, outside taps and Back leave the dialog open, so only its two
        // buttons can close it.
        builder.setCancelable(false);
        this.activity.myDialog = builder.create();
        // 1 = Window.FEATURE_NO_TITLE
        this.activity.myDialog.requestWindowFeature(1);
        this.activity.myDialog.show();
    }
}
