/*
 * Handles the yes button of the server-removal dialog. It closes the dialog, shows progress, and
 * sends the remove-attachment request asynchronously; ServerRemoveCallback finishes the removal.
 */
package com.velsanix.pro.crew;

import android.view.View;

import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.image.ImageModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

class ServerRemoveConfirmListener implements View.OnClickListener {
    final AttachmentClickListener parent;

    ServerRemoveConfirmListener(AttachmentClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }

        parent.activity.showProgressDialog();

        // The request identifies the user and the attachment through header entries rather than a
        // body: sv_id comes from the stored user id, and attachment_id from the tapped image's id.
        List<HeaderData> mHeaderData = new ArrayList<>();

        HeaderData headerData1 = new HeaderData();
        headerData1.setKeyName("sv_id");
        headerData1.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        mHeaderData.add(headerData1);

        HeaderData headerData2 = new HeaderData();
        headerData2.setKeyName("attachment_id");
        headerData2.setValueName(String.valueOf(((ImageModel) parent.images.get(parent.position)).getImage_id()));
        mHeaderData.add(headerData2);

        // The service is built with the fixed base address, the boolean flag and the headers
        // above, and removeAttachment then creates the call.
        Call<GlobalResponse> removeAttachmentRequestCall = ServiceGenerator.createService(VelsaNixApp.getAppContext(), VelsaNixAppService.class, "https://api.crewapp.example/v3/pro/", true, mHeaderData).removeAttachment();
        // enqueue returns at once; the progress dialog stays up until ServerRemoveCallback
        // dismisses it in onResponse or onFailure.
        removeAttachmentRequestCall.enqueue(new ServerRemoveCallback(this));
    }
}
