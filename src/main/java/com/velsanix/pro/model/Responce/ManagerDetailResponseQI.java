/*
 * Wraps one ManagerQIData object under the JSON key result, and getResult returns that reference
 * unchanged, or null when the key is absent.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.manager.ManagerQIData;

public class ManagerDetailResponseQI {

    @Expose
    @SerializedName("result")
    private ManagerQIData result;

    public ManagerQIData  getResult() {
        return result;
    }

    public void setResult(ManagerQIData result) {
        this.result = result;
    }


}
