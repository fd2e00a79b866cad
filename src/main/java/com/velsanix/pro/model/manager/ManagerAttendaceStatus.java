/*
 * Holds three attendance figures from JSON: a total user count, a present user count and an
 * average. The average is not computed from the two counts here; it is whatever string the server
 * sent.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManagerAttendaceStatus {

    @Expose
    @SerializedName("total_user")
    private int totalUser;

    @Expose
    @SerializedName("present_user")
    private int presentUser;

    /**
     * A String, while the two counts are ints, so callers must parse it before doing any
     * arithmetic.
     */
    @Expose
    @SerializedName("avg_user")
    private String avgUser;
    public ManagerAttendaceStatus(){}

    public String getAvgUser() {
        return avgUser;
    }

    public int getPresentUser() {
        return presentUser;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public void setAvgUser(String avgUser) {
        this.avgUser = avgUser;
    }

    public void setPresentUser(int presentUser) {
        this.presentUser = presentUser;
    }

    public void setTotalUser(int totalUser) {
        this.totalUser = totalUser;
    }
}
