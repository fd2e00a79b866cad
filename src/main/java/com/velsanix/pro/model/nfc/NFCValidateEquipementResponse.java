/*
 * Receives the result of an equipment validation: a location id, an equipment id and two flags
 * named isNfcLocation and isNfcEquipment.
 */
package com.velsanix.pro.model.nfc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NFCValidateEquipementResponse implements Serializable {

    /**
     * A key missing from the response leaves this id at 0, and a missing flag reads false.
     */
    @SerializedName("location_id")
    @Expose
    private int location_id;
    @SerializedName("equipment_id")
    @Expose
    private int equipment_id;
    /**
     * Gson binds by field and SerializedName, not by accessor names, so the accessors
     * isNfcLocation and setNfcLocation do not affect the JSON key.
     */
    @SerializedName("isNfcLocation")
    @Expose
    private boolean isNfcLocation;
    @SerializedName("isNfcEquipment")
    @Expose
    private boolean isNfcEquipment;

    public int getEquipment_id() {
        return equipment_id;
    }

    public int getLocation_id() {
        return location_id;
    }

    public boolean isNfcEquipment() {
        return isNfcEquipment;
    }

    public boolean isNfcLocation() {
        return isNfcLocation;
    }

    public void setEquipment_id(int equipment_id) {
        this.equipment_id = equipment_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setNfcEquipment(boolean nfcEquipment) {
        isNfcEquipment = nfcEquipment;
    }

    public void setNfcLocation(boolean nfcLocation) {
        isNfcLocation = nfcLocation;
    }
}
