/*
 * Maps an attendance reply from JSON through Gson, with each field bound to a fixed key by
 * @SerializedName, so renaming a field or accessor never changes the key it reads. No field has an
 * initializer, so any key absent from the reply leaves its field null. @Expose matters only when
 * the Gson instance is built to skip unannotated fields.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.AttendanceDetailModel;
import com.velsanix.pro.model.CrewModel;

import java.util.List;

public class AttendanceResponse {

    @Expose
    @SerializedName("crew_details")
    private CrewModel crew_details;

    public CrewModel getCrew_details() {
        return crew_details;
    }

    public void setCrew_details(CrewModel crew_details) {
        this.crew_details = crew_details;
    }

    @Expose
    @SerializedName("sv_details")
    private List<CrewModel> svDetails;

    public List<CrewModel> getSvDetails() {
        return svDetails;
    }

    public void setSvDetails(List<CrewModel> svDetails) {
        this.svDetails = svDetails;
    }


    @Expose
    @SerializedName("team_details")
    private List<AttendanceDetailModel> team_details;

    public List<AttendanceDetailModel> getTeam_details() {
        return team_details;
    }

    public void setTeam_details(List<AttendanceDetailModel> team_details) {
        this.team_details = team_details;
    }

    /**
     * The Java spelling of this field and its accessors does not affect parsing; only the key
     * unregistered_users_details has to match.
     */
    @Expose
    @SerializedName("unregistered_users_details")
    private List<CrewModel> unregisteredUuserList;

    public List<CrewModel> getUnregisteredUuserList() {
        return unregisteredUuserList;
    }

    public void setUnregisteredUuserList(List<CrewModel> unregisteredUuserList) {
        this.unregisteredUuserList = unregisteredUuserList;
    }


    /**
     * user_data and user are separate keys: getUser and setUser work on the user key declared
     * below, while getUser_data and setUser_data work on this one.
     */
    @Expose
    @SerializedName("user_data")
    private CrewModel user_data;



    public CrewModel getUser() {
        return user;
    }

    public void setUser(CrewModel user) {
        this.user = user;
    }



    @Expose
    @SerializedName("user")
    private CrewModel user;



    public CrewModel getUser_data() {
        return user_data;
    }

    public void setUser_data(CrewModel user_data) {
        this.user_data = user_data;
    }
}
