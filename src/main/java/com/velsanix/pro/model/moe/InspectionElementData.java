/*
 * The unit-side twin of InspectionAreaElementData. The id and name come from inspection_element_id
 * and inspection_element_name, and a float rating plus disable, element-rating and lock flags are
 * held locally, starting at 0 and false. Instances fill InspectionUnitData's element list.
 */
package com.velsanix.pro.model.moe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InspectionElementData implements Serializable{
    @SerializedName("inspection_element_id")
    @Expose
    private int elementId;
    @SerializedName("inspection_element_name")
    @Expose
    private String elementName;

    private float rating;
    private boolean isDisable = false;
    private boolean isElementRating = false;
    private boolean isLock = false;


    public int getElementId() {
        return elementId;
    }

    public String getElementName() {
        return elementName;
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

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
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
