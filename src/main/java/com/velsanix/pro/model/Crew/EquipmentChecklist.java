package com.velsanix.pro.model.Crew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One checklist item of a work order's equipment or location checklist. flag is "CHECKED" or
 * "UNCHECKED" and is sent back as changed on the screen; Serializable because
 * EquipementAndAssets is.
 */
public class EquipmentChecklist implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("flag")
    private String flag;

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
