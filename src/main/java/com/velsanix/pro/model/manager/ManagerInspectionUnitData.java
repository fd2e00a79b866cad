/*
 * Holds one inspection unit: its id, name, rating and notes, plus the list of element ratings that
 * belong to it. Gson fills the nested list from the "inspection_element" array, and ManagerQIData
 * holds these units in turn. Because the class is Serializable and its elements are too, a whole
 * unit tree can be serialized together.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ManagerInspectionUnitData implements Serializable{

    @Expose
    @SerializedName("inspection_unit_id")
    private int unitId;
    @Expose
    @SerializedName("inspection_unit_name")
    private String unitName;
    /**
     * Stored as given; it is not derived from the element ratings in elementList.
     */
    @Expose
    @SerializedName("inspection_rating")
    private float unitRating = 0.0f;
    /**
     * Null when the key is absent and empty for an empty JSON array, so callers should check for
     * both before iterating.
     */
    @Expose
    @SerializedName("inspection_element")
    private List<ManagerInspectionElementData> elementList;

    /**
     * Free-text notes for this unit, distinct from the notes on the enclosing ManagerQIData.
     */
    @Expose
    @SerializedName("inspection_unit_notes")
    private String inspectionUnitNotes;
    public ManagerInspectionUnitData(){}

    public List<ManagerInspectionElementData> getElementList() {
        return elementList;
    }

    public String getInspectionUnitNotes() {
        return inspectionUnitNotes;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public float getUnitRating() {
        return unitRating;
    }

    public void setElementList(List<ManagerInspectionElementData> elementList) {
        this.elementList = elementList;
    }

    public void setInspectionUnitNotes(String inspectionUnitNotes) {
        this.inspectionUnitNotes = inspectionUnitNotes;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUnitRating(float unitRating) {
        this.unitRating = unitRating;
    }
}
