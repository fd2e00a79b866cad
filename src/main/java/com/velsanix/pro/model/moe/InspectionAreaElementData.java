/*
 * One element of an area. Its id and name come from JSON, and four fields are held locally: a
 * float rating and the disable, element-rating and lock flags, starting at 0 and false. Instances
 * live in InspectionAreaData's element list, so a setter call changes the element inside that
 * list.
 */
package com.velsanix.pro.model.moe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InspectionAreaElementData implements Serializable {
    /**
     * The JSON key is spelled area_elemet_id, the same spelling RequestAreaChecklistElementData
     * uses, so correcting it here alone would stop the id from being read.
     */
    @SerializedName("area_elemet_id")
    @Expose
    private int areaElementId;
    @SerializedName("area_element_name")
    @Expose
    private String areaElementName;

    /**
     * A float, unlike the int totalRating of InspectionAreaData, so adding ratings into that total
     * needs a cast that drops the fraction: 3.5f becomes 3.
     */
    private float rating;
    private boolean isDisable = false;
    private boolean isElementRating = false;
    private boolean isLock = false;

    public int getAreaElementId() {
        return areaElementId;
    }

    public String getAreaElementName() {
        return areaElementName;
    }

    public float getRating() {
        return rating;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public boolean isElementRating() {
        return isElementRating;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setAreaElementId(int areaElementId) {
        this.areaElementId = areaElementId;
    }

    public void setAreaElementName(String areaElementName) {
        this.areaElementName = areaElementName;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public void setElementRating(boolean elementRating) {
        isElementRating = elementRating;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
