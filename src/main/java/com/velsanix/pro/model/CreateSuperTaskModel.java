/*
 * Holder for the fields of a task request: ids for the project, tracker, status and author, plus
 * text fields and a list of DetailModel custom fields. No field has @SerializedName, so Gson uses
 * the Java field names, such as "project_id", as the JSON keys. Every long id is read and written
 * through LongIgnoreZeroAdapter instead of Gson's default long handling.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.JsonAdapter;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

import java.util.ArrayList;

public class CreateSuperTaskModel {
    /**
     * id defaults to 0 until setId is called, and how that 0 is written is decided by
     * LongIgnoreZeroAdapter.
     */
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long id;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long project_id;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long tracker_id;
    /**
     * The text fields stay null unless set, and with Gson's default settings null fields are left
     * out of the generated JSON.
     */
    private String subject;
    private String description;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long status_id;
    /**
     * The start date is sent as whatever string the caller sets; this class does no format checks.
     */
    private String start_date;
    private String notes;
    private String task_type;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long author_id;

    public long getAuthor_id() {
        return author_id;
    }

    public ArrayList<DetailModel> getCustom_fields() {
        return custom_fields;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getNotes() {
        return notes;
    }

    public long getProject_id() {
        return project_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public long getStatus_id() {
        return status_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTask_type() {
        return task_type;
    }

    public long getTracker_id() {
        return tracker_id;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public void setCustom_fields(ArrayList<DetailModel> custom_fields) {
        this.custom_fields = custom_fields;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public void setTracker_id(long tracker_id) {
        this.tracker_id = tracker_id;
    }

    /**
     * Although declared after the methods, this is an ordinary field serialized under the key
     * "custom_fields". It is null until setCustom_fields is called.
     */
    private ArrayList<DetailModel> custom_fields;
}
