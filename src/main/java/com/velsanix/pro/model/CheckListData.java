/*
 * Serializable Gson holder for one checklist entry, covering the location's id and name, the area,
 * the form name and the inspection start time. Each field maps to a JSON key through
 * @SerializedName, and the getters and setters only read and write those fields.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckListData implements Serializable {

    /**
     * A primitive long, so when "locationId" is absent it reads as 0 rather than null.
     */
    @Expose
    @SerializedName("locationId")
    private long locationId;

    @Expose
    @SerializedName("locationName")
    private String locationName;

    @Expose
    @SerializedName("areaName")
    private String areaName;

    @Expose
    @SerializedName("formName")
    private String formName;

    /**
     * This field maps to the snake_case key "inspection_start_time" while the others use camelCase
     * keys. The value is kept as the raw string from the server, with no date parsing.
     */
    @Expose
    @SerializedName("inspection_start_time")
    private String inspectionStartTime;

    public String getAreaName() {
        return areaName;
    }

    public String getFormName() {
        return formName;
    }

    public String getInspectionStartTime() {
        return inspectionStartTime;
    }

    public long getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setInspectionStartTime(String inspectionStartTime) {
        this.inspectionStartTime = inspectionStartTime;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
