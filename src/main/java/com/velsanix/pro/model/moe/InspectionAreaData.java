/*
 * One inspection area, with its id, name and element list read from JSON, plus four fields that
 * Gson matches only by name: notes, two flags and an int total rating. The id and name come from
 * the inspection_unit_id and inspection_unit_name keys, the same keys InspectionUnitData uses.
 */
package com.velsanix.pro.model.moe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InspectionAreaData implements Serializable {
    @SerializedName("area_elements")
    @Expose
    private List<InspectionAreaElementData> area_elements;
    @SerializedName("inspection_unit_id")
    @Expose
    private int areaId;
    @SerializedName("inspection_unit_name")
    @Expose
    private String areaName;

    /**
     * Unless the JSON carries keys with these exact names, a freshly parsed area has null notes
     * and a false child-rating flag, and they change only through the setters.
     */
    private String mNotes;
    private boolean isChildRating;
    /**
     * The class has a no-argument constructor, so these initializers run when Gson creates an
     * instance, and a parsed area starts unclicked with a total of 0.
     */
    private boolean isClick = false;
    private int totalRating = 0;

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<InspectionAreaElementData> getArea_elements() {
        return area_elements;
    }

    public int getTotalRating() {
        return totalRating;
    }

    public String getmNotes() {
        return mNotes;
    }

    public boolean isChildRating() {
        return isChildRating;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setArea_elements(List<InspectionAreaElementData> area_elements) {
        this.area_elements = area_elements;
    }

    /**
     * The setter drops the "is" prefix while the getter keeps it, the usual bean pairing for a
     * boolean field named isX.
     */
    public void setChildRating(boolean childRating) {
        isChildRating = childRating;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setTotalRating(int totalRating) {
        this.totalRating = totalRating;
    }

    public void setmNotes(String mNotes) {
        this.mNotes = mNotes;
    }
}
