/*
 * One inspection unit, with its element list, id and name read from JSON, plus locally held notes,
 * child-rating and click flags and an int total rating. It has the same shape as
 * InspectionAreaData and reads the same id and name keys, but its elements come from
 * "inspection_elements" as InspectionElementData.
 */
package com.velsanix.pro.model.moe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InspectionUnitData implements Serializable {

    /**
     * Null when the key is missing, while an empty JSON array gives an empty list, so a caller
     * looping over it must handle null separately.
     */
    @SerializedName("inspection_elements")
    @Expose
    private List<InspectionElementData> elementList;
    @SerializedName("inspection_unit_id")
    @Expose
    private int unitId;
    @SerializedName("inspection_unit_name")
    @Expose
    private String unitName;

    private String mNotes;
    private boolean isChildRating;
    private boolean isClick = false;
    /**
     * Starts at 0 on each new instance. Nothing here recomputes it from the element ratings, so it
     * changes only through setTotalRating.
     */
    private int totalRating = 0;

    public List<InspectionElementData> getElementList() {
        return elementList;
    }

    public int getTotalRating() {
        return totalRating;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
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

    public void setChildRating(boolean childRating) {
        isChildRating = childRating;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setElementList(List<InspectionElementData> elementList) {
        this.elementList = elementList;
    }

    public void setTotalRating(int totalRating) {
        this.totalRating = totalRating;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setmNotes(String mNotes) {
        this.mNotes = mNotes;
    }
}
