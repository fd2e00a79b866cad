/*
 * Runs after the user confirms removing a server image. It closes the dialog, shows the activity's
 * progress dialog and sends an asynchronous remove-attachment request, whose result
 * ServerImageRemoveCallback handles. The request method takes no arguments, and its parameters
 * travel in the header list given to the service factory.
 */
package com.velsanix.pro;

import android.view.View;

import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.model.image.ImageModel;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;

class ServerImageRemoveYesListener implements View.OnClickListener {
    final ImageRemoveListener parent;

    ServerImageRemoveYesListener(ImageRemoveListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        if (parent.activity.myDialog != null && parent.activity.myDialog.isShowing()) {
            parent.activity.myDialog.dismiss();
        }
        // The progress dialog stays up until the callback dismisses it on a response or a failure.
        parent.activity.showProgressDialog();
        ArrayList<HeaderData> headerlist = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        // Header sv_id carries the stored user id, converted to text.
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(VelsaNixApp.getAppContext())));
        headerlist.add(headerData);
        // A new HeaderData object is created so the sv_id entry already in the list is not
        // overwritten.
        headerData = new HeaderData();
        headerData.setKeyName("attachment_id");
        // attachment_id is the id of the image at the listener's position, read when the button is
        // clicked.
        headerData.setValueName(String.valueOf(((ImageModel) parent.images.get(parent.position)).getImage_id()));
        headerlist.add(headerData);

        // A service is built on each click, so this header list applies to this single request.
        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(VelsaNixApp.getAppContext(),
                VelsaNixAppService.class, "https://api.service.example/v3/pro/", true, headerlist);
        Call<GlobalResponse> responseCall = velsaNixAppService.removeAttachment();
        // enqueue returns at once. The result arrives later in the callback, which reaches the row
        // and list through this object's parent.
        responseCall.enqueue(new ServerImageRemoveCallback(this));
    }
}
