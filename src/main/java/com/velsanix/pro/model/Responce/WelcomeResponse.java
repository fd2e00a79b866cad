/*
 * Holds one decoded JSON object about a crew's shift, team, ratings, trainings and job site. Gson
 * fills it through the @SerializedName key on each field, and other code reads it back through
 * plain getters and setters. No method validates or converts anything: shift times stay as the
 * strings received, and each setter simply overwrites its field. Integer fields stay null when
 * their key is missing, while the two float fields fall back to 0.0f, so only the former let a
 * caller tell a missing value from a real one.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WelcomeResponse {
    @Expose
    @SerializedName("crew_id")
    private Integer crew_id;

    /**
     * Actual and expected shift times are kept as raw strings; nothing here parses them or checks
     * that the end time comes after the start time.
     */
    @Expose
    @SerializedName("actual_shift_endtime")
    private String actual_shift_endtime;

    @Expose
    @SerializedName("actual_shift_starttime")
    private String actual_shift_starttime;

    @Expose
    @SerializedName("expected_shift_starttime")
    private String expected_shift_starttime;

    @Expose
    @SerializedName("expected_shift_endtime")
    private String expected_shift_endtime;

    @Expose
    @SerializedName("team_id")
    private Integer team_id;

    @Expose
    @SerializedName("team_name")
    private String team_name;

    @Expose
    @SerializedName("rated_tasks_count")
    private Integer rated_tasks_count;

    /**
     * Primitive float, so a missing or null "ranking" key leaves 0.0f, which looks the same as a
     * real zero rating.
     */
    @Expose
    @SerializedName("ranking")
    private float ranking;

    @Expose
    @SerializedName("no_of_trainings")
    private Integer no_of_trainings;

    /**
     * Also primitive: an absent duration reads as 0.0f hours rather than null.
     */
    @Expose
    @SerializedName("shift_duration_hours")
    private float shift_duration_hours;

    @Expose
    @SerializedName("jobsite_location")
    private String jobsite_location;

    /**
     * Boxed Integer like the other ids, so auto-unboxing getSv_id() into an int throws
     * NullPointerException when the key was absent.
     */
    @Expose
    @SerializedName("sv_id")
    private Integer sv_id;

    public String getActual_shift_endtime() {
        return actual_shift_endtime;
    }

    public String getActual_shift_starttime() {
        return actual_shift_starttime;
    }

    /**
     * Returns a field declared near the end of the class; Java lets members refer to fields
     * declared later, and Gson maps fields regardless of their order.
     */
    public String getBranch_name() {
        return branch_name;
    }

    /**
     * May return null; callers that compare or unbox it need a null check first.
     */
    public Integer getCrew_id() {
        return crew_id;
    }

    public String getExpected_shift_endtime() {
        return expected_shift_endtime;
    }

    public String getExpected_shift_starttime() {
        return expected_shift_starttime;
    }

    public String getJobsite_location() {
        return jobsite_location;
    }

    public Integer getNo_of_trainings() {
        return no_of_trainings;
    }

    public float getRanking() {
        return ranking;
    }

    public Integer getRated_tasks_count() {
        return rated_tasks_count;
    }

    public float getShift_duration_hours() {
        return shift_duration_hours;
    }

    /**
     * Reads a field declared at the bottom of the class, like getBranch_name().
     */
    public String getSv_first_name() {
        return sv_first_name;
    }

    public Integer getSv_id() {
        return sv_id;
    }

    public Integer getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setActual_shift_endtime(String actual_shift_endtime) {
        this.actual_shift_endtime = actual_shift_endtime;
    }

    public void setActual_shift_starttime(String actual_shift_starttime) {
        this.actual_shift_starttime = actual_shift_starttime;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public void setCrew_id(Integer crew_id) {
        this.crew_id = crew_id;
    }

    public void setExpected_shift_endtime(String expected_shift_endtime) {
        this.expected_shift_endtime = expected_shift_endtime;
    }

    public void setExpected_shift_starttime(String expected_shift_starttime) {
        this.expected_shift_starttime = expected_shift_starttime;
    }

    public void setJobsite_location(String jobsite_location) {
        this.jobsite_location = jobsite_location;
    }

    public void setNo_of_trainings(Integer no_of_trainings) {
        this.no_of_trainings = no_of_trainings;
    }

    public void setRanking(float ranking) {
        this.ranking = ranking;
    }

    public void setRated_tasks_count(Integer rated_tasks_count) {
        this.rated_tasks_count = rated_tasks_count;
    }

    public void setShift_duration_hours(float shift_duration_hours) {
        this.shift_duration_hours = shift_duration_hours;
    }

    public void setSv_first_name(String sv_first_name) {
        this.sv_first_name = sv_first_name;
    }

    public void setSv_id(Integer sv_id) {
        this.sv_id = sv_id;
    }

    public void setTeam_id(Integer team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    @Expose
    @SerializedName("branch_name")
    private String branch_name;

    @Expose
    @SerializedName("sv_first_name")
    private String sv_first_name;
}
