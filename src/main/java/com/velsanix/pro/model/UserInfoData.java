package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user of the "users" list. Screens also build placeholder entries themselves: id -999 for
 * "select", -888 for "All".
 */
public class UserInfoData {
    /**
     * A long, as the ids are collected into the List of Long sent as assigned_to_id.
     */
    @Expose
    @SerializedName("user_id")
    private long userId;
    @Expose
    @SerializedName("firstname")
    private String firstname;
    @Expose
    @SerializedName("lastname")
    private String lastname;

    public long getUserId() {
        return userId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
}
