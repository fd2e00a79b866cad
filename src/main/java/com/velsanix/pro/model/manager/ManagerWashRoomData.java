/*
 * One row of washroom feedback read by Gson: where the rating was given, its value and text, who
 * attended and when, and the "sv" name and task. Every field is a String, so times, dates and the
 * rating value arrive as text and are neither parsed nor checked here. Being Serializable, a row
 * can be written with Java object serialization, which works because every field is a String.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ManagerWashRoomData implements Serializable {
    /**
     * Three separate times are kept: accepted_time, attend_time and the pair rating_date and
     * rating_time. Nothing here relates them or checks their order.
     */
    @SerializedName("accepted_time")
    @Expose
    private String acceptedTime;
    @SerializedName("area")
    @Expose
    private String area;
    @SerializedName("attend_time")
    @Expose
    private String attendTime;
    @SerializedName("attend_user")
    @Expose
    private String attendUser;
    @SerializedName("feedback")
    @Expose
    private String feedback;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * The JSON key is panel_unique_id, not the field name, so renaming the field is harmless but
     * changing this annotation stops the id from being read.
     */
    @SerializedName("panel_unique_id")
    @Expose
    private String panelId;
    @SerializedName("panel_name")
    @Expose
    private String panelName;
    @SerializedName("rating_date")
    @Expose
    private String ratingDate;
    @SerializedName("rating_time")
    @Expose
    private String ratingTime;
    /**
     * Text, not a number: compare or sort it only after parsing, since as strings "10" sorts
     * before "9".
     */
    @SerializedName("rating_value")
    @Expose
    private String ratingValue;
    /**
     * Read from sv_name, while the getter and setter use the longer name supervisorName.
     */
    @SerializedName("sv_name")
    @Expose
    private String supervisorName;
    @SerializedName("task_name")
    @Expose
    private String taskName;

    public String getAcceptedTime() {
        return acceptedTime;
    }

    public String getArea() {
        return area;
    }

    public String getAttendTime() {
        return attendTime;
    }

    public String getAttendUser() {
        return attendUser;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getLocation() {
        return location;
    }

    public String getPanelId() {
        return panelId;
    }

    public String getPanelName() {
        return panelName;
    }

    public String getRatingDate() {
        return ratingDate;
    }

    public String getRatingTime() {
        return ratingTime;
    }

    public String getRatingValue() {
        return ratingValue;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setAcceptedTime(String acceptedTime) {
        this.acceptedTime = acceptedTime;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAttendTime(String attendTime) {
        this.attendTime = attendTime;
    }

    public void setAttendUser(String attendUser) {
        this.attendUser = attendUser;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    public void setRatingDate(String ratingDate) {
        this.ratingDate = ratingDate;
    }

    public void setRatingTime(String ratingTime) {
        this.ratingTime = ratingTime;
    }

    public void setRatingValue(String ratingValue) {
        this.ratingValue = ratingValue;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
