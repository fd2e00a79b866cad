/*
 * Edits the notes of one inspection unit: starts with the text under TAG_NOTES and, on save,
 * returns the edited text under TAG_NOTES together with the unit index it was given under
 * TAG_NOTES_INDEX. Cancel returns nothing.
 */
package com.velsanix.pro.moe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.velsanix.pro.R;
import com.velsanix.pro.utility.BaseActivity;

public class InspectionUnitNoteActivity extends BaseActivity {

    public static String TAG_NOTES = "notes";
    public static String TAG_NOTES_INDEX = "notes_index";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notes);
        final EditText edtNotes = findViewById(R.id.edtNotes);
        edtNotes.setText(getIntent().getStringExtra(TAG_NOTES));
        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(TAG_NOTES, edtNotes.getText().toString());
                intent.putExtra(TAG_NOTES_INDEX, getIntent().getIntExtra(TAG_NOTES_INDEX, 0));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
