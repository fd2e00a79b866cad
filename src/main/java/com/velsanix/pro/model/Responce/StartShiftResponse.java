/*
 * Carries shift start data from a reply: the actual and expected start times and notes as strings,
 * and sv_id as a long. It implements Serializable, and since its fields are only Strings and a
 * long, an instance can be written with Java serialization without further changes.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartShiftResponse implements Serializable{

    /**
     * Times are kept as the raw strings sent; nothing here parses, formats or compares them.
     */
    @Expose
    @SerializedName("actual_shift_time")
    private String actual_shift_time;

    @Expose
    @SerializedName("expected_start_time")
    private String expected_start_time;

    @Expose
    @SerializedName("notes")
    private String notes;

    @Expose
    @SerializedName("sv_id")
    private long sv_id;

    public String getActual_shift_time() {
        return actual_shift_time;
    }

    public void setActual_shift_time(String actual_shift_time) {
        this.actual_shift_time = actual_shift_time;
    }

    public String getExpected_start_time() {
        return expected_start_time;
    }

    public void setExpected_start_time(String expected_start_time) {
        this.expected_start_time = expected_start_time;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getSv_id() {
        return sv_id;
    }

    public void setSv_id(long sv_id) {
        this.sv_id = sv_id;
    }
}
