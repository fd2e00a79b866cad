/*
 * Wraps one ManagerStatus object under the JSON key result; the getter and setter pass the
 * reference through, and it is null if the reply lacks the key.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.manager.ManagerStatus;

public class ManagerStatusResponse {

    @Expose
    @SerializedName("result")
    private ManagerStatus result;

    public ManagerStatus getResult() {
        return result;
    }

    public void setResult(ManagerStatus result) {
        this.result = result;
    }
}
