/*
 * Handles the result of the server remove-attachment request, and every outcome first dismisses
 * the progress dialog. A successful HTTP response deletes the database record by task id and image
 * path, sets the camera button's visibility and drops the row from its container. For a failed
 * response, codes listed in Constant.mErrorCode get the activity's connectivity toast; any other
 * code shows the message parsed from the error body.
 */
package com.velsanix.pro;

import com.google.gson.Gson;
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

class ServerImageRemoveCallback implements Callback<GlobalResponse> {
    final ServerImageRemoveYesListener parent;

    ServerImageRemoveCallback(ServerImageRemoveYesListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Call<GlobalResponse> call, Throwable t) {
        // A transport failure only closes the progress dialog; the row stays and no message is
        // shown.
        parent.parent.activity.dismissProgressDialog();
    }

    @Override
    public void onResponse(Call<GlobalResponse> call, Response<GlobalResponse> response) {

        parent.parent.activity.dismissProgressDialog();
        // isSuccessful means an HTTP code from 200 to 299; the response body itself is not
        // examined.
        if (response.isSuccessful()) {

            // The image is read from the list at the stored position after the request has
            // returned, so the list must not have shifted in the meantime.
            DatabaseCommands.deleteImageMy(parent.parent.activity.mTaskId, ((ImageModel) parent.parent.images.get(parent.parent.position)).getImage_path());
            if (DatabaseCommands.isMoreAfterImage(parent.parent.activity.mTask.getTask_id(), "After")) {
                parent.parent.activity.imageCamera.setVisibility(View.GONE);
            } else {
                parent.parent.activity.imageCamera.setVisibility(View.VISIBLE);
            }

            parent.parent.container.removeView(parent.parent.itemView);
            parent.parent.container.invalidate();
            parent.parent.activity.removeSpace(parent.parent.container);

        } else {

            // Status codes found in mErrorCode get the connectivity toast instead of the body's
            // message.
            if (Constant.mErrorCode.contains(response.code())) {
                parent.parent.activity.showInternetDownToast();
            } else {
                try {
                    Logger.e("@@@Unsuccessfull");
                    // A null error body or a parse error lands in the catch block and is only
                    // printed.
                    String errorBody = response.errorBody().string();
                    if (!TextUtils.isEmpty(errorBody)) {
                        // The error body is parsed into the LoginResponse shape to read its
                        // message field for the toast.
                        LoginResponse loginResponse = new Gson().fromJson(errorBody, LoginResponse.class);
                        Toast.makeText(VelsaNixApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
