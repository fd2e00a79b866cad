/*
 * Receives a JSON response holding three lists, area, locations and equipments, all typed as
 * NFCLocationModel.
 */
package com.velsanix.pro.model.nfc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unlike the request models, it does not implement Serializable.
 */
public class NFCResponseModel {

    /**
     * SerializedName fixes each JSON key, and Expose matters only when Gson is built with
     * excludeFieldsWithoutExposeAnnotation; a key absent from the JSON leaves its list null.
     */
    @SerializedName("area")
    @Expose
    private List<NFCLocationModel> area;

    @SerializedName("locations")
    @Expose
    private List<NFCLocationModel> locations;

    @SerializedName("equipments")
    @Expose
    private List<NFCLocationModel> equipments;

    public List<NFCLocationModel> getArea() {
        return area;
    }

    public List<NFCLocationModel> getEquipments() {
        return equipments;
    }

    public List<NFCLocationModel> getLocations() {
        return locations;
    }

    public void setArea(List<NFCLocationModel> area) {
        this.area = area;
    }

    public void setEquipments(List<NFCLocationModel> equipments) {
        this.equipments = equipments;
    }

    public void setLocations(List<NFCLocationModel> locations) {
        this.locations = locations;
    }
}
