/*
 * The client's QI inspection form: the supervisor's form (MOEQIActivity) signed by the client
 * instead of a supervisor, with its unit notes edited through NotesEditClickListener and its
 * summary shown by ManagerMOESummaryActivity.
 */
package com.velsanix.pro.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.moe.RequestMOEForm;
import com.velsanix.pro.moe.MOEQIActivity;

import java.util.ArrayList;

/**
 * Only the hooks that differ for the client are overridden; the rest of the form comes from
 * MOEQIActivity.
 */
public class ManagerMOEQIActivity extends MOEQIActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate inflates the layout, so this must come after it; the supervisor signature
        // block is hidden because only the client signs.
        findViewById(R.id.lnrSVSignatureMain).setVisibility(View.GONE);
    }

    @Override
    protected View.OnClickListener getNotesListener(int index, EditText edtUnitNotes) {
        // Each unit row gets its own listener, with index naming the row whose notes field is
        // edited.
        return new NotesEditClickListener(this, index, edtUnitNotes);
    }

    /**
     * Replaces the supervisor's check so that only the client signature is required. The text
     * "null" in any case counts as missing, so the form stops there with a toast.
     */
    @Override
    protected boolean isSigned() {
        if (TextUtils.isEmpty(clientSignatureFilePath) || clientSignatureFilePath.equalsIgnoreCase("null")) {
            Toast.makeText(VelsaNixApp.getAppContext(), getString(R.string.lbl_select_client_signature), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Packs the form, photo list, client signature path, the three rating strings, names and
     * inspection units for ManagerMOESummaryActivity; strDraft and mFormData go under the plain
     * "draft" and "mData" keys.
     */
    @Override
    protected Intent getSummaryIntent(RequestMOEForm mRequest, ArrayList<ImageModel> imagePaths, String total, String max, String perf,
                                      String schoolName, String crewName) {
        Intent intent = new Intent(VelsaNixApp.getAppContext(), ManagerMOESummaryActivity.class);
        intent.putExtra(ManagerMOESummaryActivity.TAG_REQUEST, mRequest);
        intent.putExtra(ManagerMOESummaryActivity.TAG_IMAGE, imagePaths);
        intent.putExtra(ManagerMOESummaryActivity.TAG_CLIENT_SIGNATURE, clientSignatureFilePath);
        intent.putExtra(ManagerMOESummaryActivity.TAG_TOTAL_RATING, total);
        intent.putExtra(ManagerMOESummaryActivity.TAG_MAX_RATING, max);
        intent.putExtra(ManagerMOESummaryActivity.TAG_PERF_RATING, perf);
        intent.putExtra(ManagerMOESummaryActivity.TAG_SCHOOL_NAME, schoolName);
        intent.putExtra(ManagerMOESummaryActivity.TAG_CREW_NAME, crewName);
        intent.putExtra(ManagerMOESummaryActivity.TAG_UNITLIST, inspectionUnitList);
        intent.putExtra("draft", strDraft);
        intent.putExtra("mData", mFormData);
        return intent;
    }
}
