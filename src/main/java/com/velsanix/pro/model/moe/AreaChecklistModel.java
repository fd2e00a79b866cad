/*
 * Wraps the top-level "data" array of a JSON response as a list of InspectionAreaData. The list is
 * null when the key is absent, and the getter returns the stored list itself.
 */
package com.velsanix.pro.model.moe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaChecklistModel {
    @SerializedName("data")
    @Expose
    private List<InspectionAreaData> areaList;

    public List<InspectionAreaData> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<InspectionAreaData> areaList) {
        this.areaList = areaList;
    }
}
