/*
 * Serializable holder for one named shift, with its planned start and end and its actual start and
 * end, all kept as strings. The class has no Gson annotations, so any JSON mapping uses the Java
 * field names as keys.
 */
package com.velsanix.pro.model;

import java.io.Serializable;

public class CrewMultipleShiftModel implements Serializable{
    /**
     * A primitive int, so an unset id reads as 0.
     */
    private int id;
    private String name;
    private String shift_start;
    private String shift_end;
    /**
     * The actual times are stored apart from the planned ones and stay null until set.
     */
    private String actual_shift_start;
    private String actual_shift_end;

    public String getActual_shift_end() {
        return actual_shift_end;
    }

    public String getActual_shift_start() {
        return actual_shift_start;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShift_end() {
        return shift_end;
    }

    public String getShift_start() {
        return shift_start;
    }

    public void setActual_shift_end(String actual_shift_end) {
        this.actual_shift_end = actual_shift_end;
    }

    public void setActual_shift_start(String actual_shift_start) {
        this.actual_shift_start = actual_shift_start;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShift_end(String shift_end) {
        this.shift_end = shift_end;
    }

    public void setShift_start(String shift_start) {
        this.shift_start = shift_start;
    }
}
