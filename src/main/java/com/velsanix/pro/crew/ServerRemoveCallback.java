/*
 * Receives the result of the remove-attachment request started by ServerRemoveConfirmListener, and
 * reaches the image and views through parent.parent, the originating AttachmentClickListener.
 * Every outcome first closes the progress dialog. Only a successful response deletes the local
 * database row and the thumbnail, so an unsuccessful request leaves both in place.
 */
package com.velsanix.pro.crew;

import com.google.gson.Gson;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.database.DatabaseCommands;
import com.velsanix.pro.model.Responce.GlobalResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.image.ImageModel;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ServerRemoveCallback implements Callback<GlobalResponse> {
    final ServerRemoveConfirmListener parent;

    ServerRemoveCallback(ServerRemoveConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Call<GlobalResponse> call, Throwable t) {
        // A network or conversion failure only closes the progress dialog; the image stays listed
        // and no message is shown.
        parent.parent.activity.dismissProgressDialog();
    }

    @Override
    public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {
        parent.parent.activity.dismissProgressDialog();
        // Success means an HTTP 2xx code; the response body is not read.
        if (response.isSuccessful()) {
            DatabaseCommands.deleteImageMyCrew(parent.parent.activity.mTaskId, ((ImageModel) parent.parent.images.get(parent.parent.position)).getImage_path());
            if (DatabaseCommands.isMoreAfterImageCrew(parent.parent.activity.mTask.getTask_id(), "After")) {
                parent.parent.activity.imageCamera.setVisibility(View.GONE);
            } else {
                parent.parent.activity.imageCamera.setVisibility(View.VISIBLE);
            }
            parent.parent.layout.removeView(parent.parent.attachmentView);
            parent.parent.layout.invalidate();
            parent.parent.activity.removeSpace(parent.parent.layout);
        } else if (Constant.mErrorCode.contains(response.code())) {
            // Status codes listed in Constant.mErrorCode are reported as a connectivity problem
            // instead of showing a server message.
            parent.parent.activity.showInternetDownToast();
        } else {
            try {
                Logger.e("@@@Unsuccessfull");
                // Any other failure parses the error body as LoginResponse and toasts its message.
                // An empty body shows nothing, and any read or parse exception is only printed.
                String jsonResponse = response.errorBody().string();
                if (!TextUtils.isEmpty(jsonResponse)) {
                    Gson gson = new Gson();
                    LoginResponse errorResponse = gson.fromJson(jsonResponse, LoginResponse.class);
                    Toast.makeText(VelsaNixApp.getAppContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
