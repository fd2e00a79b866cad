/*
 * Serializable data for one crew member. Server-mapped fields cover identity, contact, role,
 * image, login and logout times, punch counts and ID number. Other fields are held only on the
 * device: type, isOnline, sortId, punch time and type, and match data. Annotated fields map to
 * JSON keys through @SerializedName. Fields without @Expose are skipped when Gson is built with
 * excludeFieldsWithoutExposeAnnotation, and otherwise map under their Java names. Match percentage
 * and coordinates are read and written through DoubleIgnoreZeroAdapter.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.utility.DoubleIgnoreZeroAdapter;

import java.io.Serializable;

public class CrewModel implements Serializable {
    /**
     * Boxed Integer, so a missing "user_id" leaves null, and callers that unbox or compare it must
     * allow for that.
     */
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("first_name")
    private String first_name;
    @Expose
    @SerializedName("last_name")
    private String last_name;
    @Expose
    @SerializedName("crew_phone_number")
    private String crew_phone_number;
    @Expose
    @SerializedName("image_url")
    private String image_url;
    @Expose
    @SerializedName("image_name")
    private String image_name;
    @Expose
    @SerializedName("role")
    private String role;
    /**
     * sv_id and crewId are also boxed and stay null when their keys are absent.
     */
    @Expose
    @SerializedName("sv_id")
    private Integer sv_id;
    @Expose
    @SerializedName("crew_id")
    private Integer crewId;

    private String punch_time;


    @Expose
    @SerializedName("login_time")
    private String login_time;


    @Expose
    @SerializedName("logout_time")
    private String logout_time;


    /**
     * Gson's no-argument construction runs this initializer, so an absent "punch_in_count" leaves
     * 0. An explicit JSON null still replaces it with null.
     */
    @Expose
    @SerializedName("punch_in_count")
    private Integer punchInCount =0;

    /**
     * Follows the same rule as punchInCount: 0 when the key is absent, null when the JSON sends
     * null.
     */
    @Expose
    @SerializedName("punch_out_count")
    private Integer punchOutCount =0;

    /**
     * Holds a value set through setPunch_type; it has no JSON annotation.
     */
    private String punch_type;



    /**
     * The ID number is kept as a string, so any leading zeros or letters survive.
     */
    @Expose
    @SerializedName("ic_id_number")
    private String icIdNumber;


    /**
     * Defaults to "data" on every new instance and changes only through setType.
     */
    private String type = "data";
    /**
     * The getter is isOnline() and the setter is setOnline(), following the boolean naming style;
     * the default is false.
     */
    private boolean isOnline = false;
    /**
     * Starts at 0 and is boxed, so setSortId(null) is accepted.
     */
    private Integer sortId = 0;
    private String match;

    /**
     * Primitive double whose JSON conversion goes through DoubleIgnoreZeroAdapter; without a set
     * value it stays 0.0.
     */
    @JsonAdapter(DoubleIgnoreZeroAdapter.class)
    private double match_percentage;

    @JsonAdapter(DoubleIgnoreZeroAdapter.class)
    private double latitude;

    public String getIcIdNumber() {
        return icIdNumber;
    }

    public void setIcIdNumber(String icIdNumber) {
        this.icIdNumber = icIdNumber;
    }

    public Integer getPunchInCount() {
        return punchInCount;
    }

    public Integer getPunchOutCount() {
        return punchOutCount;
    }

    public void setPunchInCount(Integer punchInCount) {
        this.punchInCount = punchInCount;
    }

    public void setPunchOutCount(Integer punchOutCount) {
        this.punchOutCount = punchOutCount;
    }

    /**
     * Declared apart from latitude but handled the same way, through DoubleIgnoreZeroAdapter with
     * a default of 0.0.
     */
    @JsonAdapter(DoubleIgnoreZeroAdapter.class)
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPunch_time() {
        return punch_time;
    }

    public String getPunch_type() {
        return punch_type;
    }

    public void setPunch_time(String punch_time) {
        this.punch_time = punch_time;
    }

    public void setPunch_type(String punch_type) {
        this.punch_type = punch_type;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public double getMatch_percentage() {
        return match_percentage;
    }

    public void setMatch_percentage(double match_percentage) {
        this.match_percentage = match_percentage;
    }


    public String getType() {
        return type;
    }

    public boolean isOnline() {
        return isOnline;
    }



    public Integer getSortId() {
        return sortId;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getCrew_phone_number() {
        return crew_phone_number;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImage_name() {
        return image_name;
    }

    public String getRole() {
        return role;
    }

    public Integer getSv_id() {
        return sv_id;
    }

    public Integer getCrewId() {
        return crewId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setCrew_phone_number(String crew_phone_number) {
        this.crew_phone_number = crew_phone_number;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSv_id(Integer sv_id) {
        this.sv_id = sv_id;
    }

    public void setCrewId(Integer crewId) {
        this.crewId = crewId;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getLogout_time() {
        return logout_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public void setLogout_time(String logout_time) {
        this.logout_time = logout_time;
    }
}
