/*
 * Describes one user's attendance record as decoded by Gson. It holds identity fields, punch-in
 * and punch-out times, match percentages and image names, total hours, and image paths. Every
 * value is kept as received, and every time, percentage and hours value stays a String with no
 * parsing. The one field set locally, type, starts as "data" and is carried alongside the JSON
 * fields. It is Serializable with its default form.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ManagerAttendanceData implements Serializable{

    /**
     * A primitive long, so a missing "user_id" reads as 0.
     */
    @Expose
    @SerializedName("user_id")
    private long userId;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("firstname")
    private String firstname;
    @Expose
    @SerializedName("lastname")
    private String lastname;
    /**
     * Each punch has its time, match percentage and image under separate keys; an absent punch-out
     * leaves all three null.
     */
    @Expose
    @SerializedName("punch_in")
    private String punchInTime;
    @SerializedName("created_date")
    private String punchDate;
    /**
     * The percentage arrives as text; nothing here checks its range or converts it to a number.
     */
    @Expose
    @SerializedName("punch_in_match_percentage")
    private String punchInMatch;
    @Expose
    @SerializedName("punch_in_image")
    private String punchInImage;
    @Expose
    @SerializedName("punch_out")
    private String punchOutTime;
    @Expose
    @SerializedName("punch_out_match_percentage")
    private String punchOutMatch;
    @Expose
    @SerializedName("punch_out_image")
    private String punchOutImage;
    @Expose
    @SerializedName("total_hours")
    private String totalHours;
    /**
     * The profile image name and its path come in as two separate strings; nothing here joins
     * them.
     */
    @Expose
    @SerializedName("user_profile_image")
    private String profileImage;
    @Expose
    @SerializedName("user_profile_image_path")
    private String profileURL;
    /**
     * A single path field that sits next to both the punch-in and punch-out images.
     */
    @Expose
    @SerializedName("punch_image_path")
    private String punchImageURL;
    /**
     * It has no annotations. Its "data" value comes from the initializer, which runs because Gson
     * calls the explicit no-arg constructor. Under an exposed-only Gson it stays "data" unless
     * setType changes it.
     */
    private String type="data";

    /**
     * Needed so that field initializers such as type = "data" run when Gson instantiates the
     * class.
     */
    public ManagerAttendanceData(){}

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getProfileURL() {
        return profileURL;
    }

    public String getPunchDate() {
        return punchDate;
    }

    public String getPunchImageURL() {
        return punchImageURL;
    }

    public String getPunchInImage() {
        return punchInImage;
    }

    public String getPunchInMatch() {
        return punchInMatch;
    }

    public String getPunchInTime() {
        return punchInTime;
    }

    public String getPunchOutImage() {
        return punchOutImage;
    }

    public String getPunchOutMatch() {
        return punchOutMatch;
    }

    public String getPunchOutTime() {
        return punchOutTime;
    }

    public String getTotalHours() {
        return totalHours;
    }

    public String getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setProfileURL(String profileURL) {
        this.profileURL = profileURL;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }

    public void setPunchImageURL(String punchImageURL) {
        this.punchImageURL = punchImageURL;
    }

    public void setPunchInImage(String punchInImage) {
        this.punchInImage = punchInImage;
    }

    public void setPunchInMatch(String punchInMatch) {
        this.punchInMatch = punchInMatch;
    }

    public void setPunchInTime(String punchInTime) {
        this.punchInTime = punchInTime;
    }

    public void setPunchOutImage(String punchOutImage) {
        this.punchOutImage = punchOutImage;
    }

    public void setPunchOutMatch(String punchOutMatch) {
        this.punchOutMatch = punchOutMatch;
    }

    public void setPunchOutTime(String punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    public void setTotalHours(String totalHours) {
        this.totalHours = totalHours;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
