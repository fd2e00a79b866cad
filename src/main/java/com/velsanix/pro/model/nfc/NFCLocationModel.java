package com.velsanix.pro.model.nfc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A location, area or equipment entry a tag can be written for. Screens add a placeholder entry
 * with id -999.
 */
public class NFCLocationModel {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
