/*
 * Holds one element of an inspection: its id, its name and a rating. It is decoded from JSON and
 * nested inside ManagerInspectionUnitData.elementList. It is Serializable, so it can travel with
 * its parent unit.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ManagerInspectionElementData implements Serializable{
    @Expose
    @SerializedName("inspection_element_id")
    private int elementId;
    @Expose
    @SerializedName("inspection_element_name")
    private String elementName;
    /**
     * Starts at 0.0f, and that value remains when "actual_rating" is absent, because Gson calls
     * the no-arg constructor first.
     */
    @Expose
    @SerializedName("actual_rating")
    private float elementRating = 0.0f;

    /**
     * Gson uses this to create the instance, so the 0.0f rating initializer takes effect.
     */
    public ManagerInspectionElementData(){

    }

    public int getElementId() {
        return elementId;
    }

    public String getElementName() {
        return elementName;
    }

    public float getElementRating() {
        return elementRating;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public void setElementRating(float elementRating) {
        this.elementRating = elementRating;
    }
}
