/*
 * Receives an end-of-shift summary from JSON through Gson, with each field tied to a fixed key by
 * @SerializedName. Every field starts at 0 or an empty string, and Gson keeps those initializer
 * values for keys it does not find, so a summary with keys left out still gives zero counts and
 * blank times instead of nulls. Nothing here relates the counts to each other; for example,
 * closed_tasks is never checked against total_tasks.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EndOfShiftSummaryResponse {
    @Expose
    @SerializedName("crew_id")
    private long crew_id = 0;
    /**
     * Held as a float, so a fractional rating from the JSON is kept, and a value beyond float
     * precision is rounded.
     */
    @Expose
    @SerializedName("productivity_rating")
    private float productivity_rating = 0;
    @Expose
    @SerializedName("trainings_completed")
    private long trainings_completed = 0;
    @Expose
    @SerializedName("total_tasks")
    private long total_tasks = 0;
    @Expose
    @SerializedName("closed_tasks")
    private long closed_tasks = 0;
    @Expose
    @SerializedName("open_supertasks")
    private long open_supertasks = 0;
    /**
     * The shift times are strings that nothing here parses; an explicit JSON null replaces the
     * empty default with null.
     */
    @Expose
    @SerializedName("shift_start")
    private String shift_start ="";
    @Expose
    @SerializedName("shift_end")
    private String shift_end ="";

    /**
     * The key is total_supertask, singular, while the open count uses open_supertasks, and the
     * server's spelling must match each exactly.
     */
    @Expose
    @SerializedName("total_supertask")
    private long total_supertask = 0;

    /**
     * actual_shift_start and actual_shift_end are keys separate from shift_start and shift_end and
     * are filled independently of them.
     */
    @Expose
    @SerializedName("actual_shift_start")
    private String actual_shift_start ="";
    @Expose
    @SerializedName("actual_shift_end")
    private String actual_shift_end ="";


    public String getActual_shift_end() {
        return actual_shift_end;
    }

    public String getActual_shift_start() {
        return actual_shift_start;
    }

    public long getClosed_tasks() {
        return closed_tasks;
    }

    public long getCrew_id() {
        return crew_id;
    }

    public long getOpen_supertasks() {
        return open_supertasks;
    }

    public float getProductivity_rating() {
        return productivity_rating;
    }


    public String getShift_end() {
        return shift_end;
    }

    public String getShift_start() {
        return shift_start;
    }

    public long getTotal_supertask() {
        return total_supertask;
    }

    public long getTotal_tasks() {
        return total_tasks;
    }

    public long getTrainings_completed() {
        return trainings_completed;
    }

    public void setActual_shift_end(String actual_shift_end) {
        this.actual_shift_end = actual_shift_end;
    }

    public void setActual_shift_start(String actual_shift_start) {
        this.actual_shift_start = actual_shift_start;
    }

    public void setClosed_tasks(long closed_tasks) {
        this.closed_tasks = closed_tasks;
    }

    public void setCrew_id(long crew_id) {
        this.crew_id = crew_id;
    }

    public void setOpen_supertasks(long open_supertasks) {
        this.open_supertasks = open_supertasks;
    }

    public void setProductivity_rating(float productivity_rating) {
        this.productivity_rating = productivity_rating;
    }

    public void setShift_end(String shift_end) {
        this.shift_end = shift_end;
    }

    public void setShift_start(String shift_start) {
        this.shift_start = shift_start;
    }

     public void setTotal_supertask(long total_supertask) {
        this.total_supertask = total_supertask;
    }

    public void setTotal_tasks(long total_tasks) {
        this.total_tasks = total_tasks;
    }

    public void setTrainings_completed(long trainings_completed) {
        this.trainings_completed = trainings_completed;
    }
}
