/*
 * Holds one upcoming task entry read from JSON: task id and name, frequency, a date, and the
 * location's id, name and address, each bound to an explicit snake_case key, plus a local
 * readStatus flag and a type field starting as "data".
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpcomingTaskModel implements Serializable {
    private String type = "data";

    @Expose
    @SerializedName("location_address")
    private String locationAddress;
    @Expose
    @SerializedName("task_name")
    private String taskName;
    @Expose
    @SerializedName("frequency")
    private String frequency;
    /**
     * Stays a String in whatever form the JSON carried; nothing here parses or validates it.
     */
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * taskId and locationId are int, unlike the long task ids in the other models; Gson rejects a
     * JSON number beyond int range instead of truncating it.
     */
    @Expose
    @SerializedName("task_id")
    private int taskId;
    @Expose
    @SerializedName("location_id")
    private int locationId;
    @Expose
    @SerializedName("location_name")
    private String locationName;

    /**
     * Not annotated and starts false; it changes only through setReadStatus.
     */
    private boolean readStatus = false;

    public String getDate() {
        return date;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getType() {
        return type;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
