package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Name and phone number of a user profile, under the same keys as the login response.
 */
public class ProfileModel {
    @Expose
    @SerializedName("first_name")
    private String first_name;
    @Expose
    @SerializedName("last_name")
    private String last_name;
    @Expose
    @SerializedName("phone_number")
    private String phone_number;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPhone_number() {
        return phone_number;
    }
}
