package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Supervisor entry from Gson; only the three annotated fields come from JSON.
 */
public class SupervisorListModel {
    @SerializedName("sv_first_name")
    @Expose
    private String sv_first_name;

    @SerializedName("sv_last_name")
    @Expose
    private String sv_last_name;

    @SerializedName("sv_id")
    @Expose
    private int sv_id;

    /**
     * Not from JSON; a plain-Java default of "data", which setType can replace so an entry can be
     * marked as another kind of list row.
     */
    private String type="data";

    /**
     * Getter method to get supervisor first name
     * @return String
     */
    public String getSv_first_name() {
        return sv_first_name;
    }

    /**
     * Getter method to get supervisor ID
     * @return int
     */
    public int getSv_id() {
        return sv_id;
    }

    /**
     * Getter method to get supervisor last name
     * @return String
     */
    public String getSv_last_name() {
        return sv_last_name;
    }

    /**
     * Getter method to get type of supervisor
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * Setter method for supervisor first name
     * @param sv_first_name
     */
    public void setSv_first_name(String sv_first_name) {
        this.sv_first_name = sv_first_name;
    }

    /**
     * Setter method for supervisor ID
     * @param sv_id
     */
    public void setSv_id(int sv_id) {
        this.sv_id = sv_id;
    }

    /**
     * Setter method for Supervisor last name
     * @param sv_last_name
     */
    public void setSv_last_name(String sv_last_name) {
        this.sv_last_name = sv_last_name;
    }

    public void setType(String type) {
        this.type = type;
    }


}
