/*
 * Holds one task's detail record as private fields behind plain getters and setters, with no
 * validation, defaults or derived values, so each getter returns exactly what Gson or a setter
 * last stored. Most facts come as an id beside a display name (author, priority, project, shift,
 * status, task type, tracker), and nothing keeps the two in step. Only no_of_crew names its JSON
 * key; the other fields match keys by their own names unless the Gson instance sets a naming
 * policy.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's fields; adding, removing
 * or retyping a field changes it, and instances serialized before such a change no longer read
 * back.
 */
public class TaskListDetailModel implements Serializable {
    /**
     * Like every long here, this reads 0 when neither Gson nor a setter filled it, so a stored 0
     * and a missing value cannot be told apart.
     */
    private long actial_duration_id;
    private long  actual_end_time_stamp_id;
    private long actual_start_time_stamp_id;
    private long author_id;
    private String author_name;
    private String  description;
    /**
     * A whole-number long: Gson fails the parse on a fractional JSON value such as 2.5 rather than
     * rounding it.
     */
    private long  estimated_hours;
    @Expose
    @SerializedName("no_of_crew_used")
    private String  no_of_crew;
    /**
     * Stored separately from no_of_crew; neither setter updates the other.
     */
    private long no_of_crew_id;
    private long priority_id;
    private String priority_name;
    private long  project_id;
    private String project_name;
    private long  shift_id;
    private String  shift_name;
    private long  status_id;
    private String status_name;
    private long task_id;
    private long task_type_id;
    private String  task_type_name;
    private long tracker_id;
    private String tracker_name;

    public long getActial_duration_id() {
        return actial_duration_id;
    }

    public long getActual_end_time_stamp_id() {
        return actual_end_time_stamp_id;
    }

    public long getActual_start_time_stamp_id() {
        return actual_start_time_stamp_id;
    }

    public long getAuthor_id() {
        return author_id;
    }

    /**
     * No String field has an initializer, so String getters return null whenever the JSON lacked
     * the key.
     */
    public String getAuthor_name() {
        return author_name;
    }

    public String getDescription() {
        return description;
    }

    public long getEstimated_hours() {
        return estimated_hours;
    }

    public String getNo_of_crew() {
        return no_of_crew;
    }

    public long getNo_of_crew_id() {
        return no_of_crew_id;
    }

    public long getPriority_id() {
        return priority_id;
    }

    public String getPriority_name() {
        return priority_name;
    }

    public long getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public long getShift_id() {
        return shift_id;
    }

    public String getShift_name() {
        return shift_name;
    }

    public long getStatus_id() {
        return status_id;
    }

    public String getStatus_name() {
        return status_name;
    }

    public long getTask_id() {
        return task_id;
    }

    public long getTask_type_id() {
        return task_type_id;
    }

    public String getTask_type_name() {
        return task_type_name;
    }

    public long getTracker_id() {
        return tracker_id;
    }

    public String getTracker_name() {
        return tracker_name;
    }

    /**
     * Setters assign without checks and touch only their own field: setStatus_id(3) leaves
     * status_name holding the old name.
     */
    public void setActial_duration_id(long actial_duration_id) {
        this.actial_duration_id = actial_duration_id;
    }

    public void setActual_end_time_stamp_id(long actual_end_time_stamp_id) {
        this.actual_end_time_stamp_id = actual_end_time_stamp_id;
    }

    public void setActual_start_time_stamp_id(long actual_start_time_stamp_id) {
        this.actual_start_time_stamp_id = actual_start_time_stamp_id;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEstimated_hours(long estimated_hours) {
        this.estimated_hours = estimated_hours;
    }

    public void setNo_of_crew(String no_of_crew) {
        this.no_of_crew = no_of_crew;
    }

    public void setNo_of_crew_id(long no_of_crew_id) {
        this.no_of_crew_id = no_of_crew_id;
    }

    public void setPriority_id(long priority_id) {
        this.priority_id = priority_id;
    }

    public void setPriority_name(String priority_name) {
        this.priority_name = priority_name;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setShift_id(long shift_id) {
        this.shift_id = shift_id;
    }

    public void setShift_name(String shift_name) {
        this.shift_name = shift_name;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_type_id(long task_type_id) {
        this.task_type_id = task_type_id;
    }

    public void setTask_type_name(String task_type_name) {
        this.task_type_name = task_type_name;
    }

    public void setTracker_id(long tracker_id) {
        this.tracker_id = tracker_id;
    }

    public void setTracker_name(String tracker_name) {
        this.tracker_name = tracker_name;
    }
}
