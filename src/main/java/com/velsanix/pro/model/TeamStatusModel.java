/*
 * Holds one team's id, name and total_count, each bound to a JSON key of the same name, plus an
 * unannotated type field that starts as "data".
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamStatusModel implements Serializable {
    private String type = "data";

    @Expose
    @SerializedName("team_id")
    private long team_id = 0;

    @Expose
    @SerializedName("team_name")
    private String team_name = "";

    /**
     * The 0 and "" defaults stay when Gson finds no matching key, so an absent team reads as id 0
     * with an empty name.
     */
    @Expose
    @SerializedName("total_count")
    private long total_count = 0;

    public long getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public long getTotal_count() {
        return total_count;
    }

    public String getType() {
        return type;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }

    public void setType(String type) {
        this.type = type;
    }
}
