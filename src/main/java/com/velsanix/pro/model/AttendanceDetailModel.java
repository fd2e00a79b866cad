/*
 * Gson-mapped attendance record for one team, holding its reference key, numeric id, name and crew
 * members. It implements Serializable, and its CrewModel elements do too, so the record and its
 * crew can travel through Java serialization as long as the list instance itself is serializable.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttendanceDetailModel implements Serializable {

    @SerializedName("ref_key")
    @Expose
    private String ref_key;


    /**
     * A primitive long, so when "team_id" is missing from the JSON the value stays 0.
     */
    @SerializedName("team_id")
    @Expose
    private long team_id;

    /**
     * Despite the "crew_ids" key, each entry is a full CrewModel object rather than a bare id.
     */
    @SerializedName("crew_ids")
    @Expose
    private List<CrewModel> crew_ids;

    @SerializedName("team_name")
    @Expose
    private String team_name;




    public List<CrewModel> getCrew_ids() {
        return crew_ids;
    }

    public String getRef_key() {
        return ref_key;
    }

    public long getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setCrew_ids(List<CrewModel> crew_ids) {
        this.crew_ids = crew_ids;
    }

    public void setRef_key(String ref_key) {
        this.ref_key = ref_key;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
}
