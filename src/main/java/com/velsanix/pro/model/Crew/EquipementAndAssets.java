/*
 * Gson-mapped equipment record with an id, a name and its checklist items, each bound to the JSON
 * key named in its annotation. Java serialization of an instance also serializes the checklist, so
 * EquipmentChecklist must itself be Serializable whenever that list is non-empty.
 */
package com.velsanix.pro.model.Crew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EquipementAndAssets implements Serializable {
    /**
     * Boxed Integer, so a response without "id" leaves this null rather than 0.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("checklist")
    private ArrayList<EquipmentChecklist> checklist;

    public ArrayList<EquipmentChecklist> getChecklist() {
        return checklist;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public void setChecklist(ArrayList<EquipmentChecklist> checklist) {
        this.checklist = checklist;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
