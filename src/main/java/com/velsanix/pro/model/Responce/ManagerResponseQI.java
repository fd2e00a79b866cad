/*
 * Wraps a list of ManagerQIData under the key result; getResult returns that same list, which is
 * null when the key is absent and empty for an empty JSON array.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.manager.ManagerQIData;

import java.util.List;

public class ManagerResponseQI {

    @Expose
    @SerializedName("result")
    private List<ManagerQIData> result;

    public List<ManagerQIData> getResult() {
        return result;
    }

    public void setResult(List<ManagerQIData> result) {
        this.result = result;
    }


}
