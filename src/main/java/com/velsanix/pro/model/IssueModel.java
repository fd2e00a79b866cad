/*
 * Gson holder for one issue. The project, tracker and status are nested ProjectModel objects, and
 * a separate numeric status_id sits alongside the status object. It also holds text and date
 * strings, lists of images and client signatures, and a list of DetailModel custom fields. There
 * are no @SerializedName annotations, so JSON keys equal the Java field names.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.JsonAdapter;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

import java.util.ArrayList;

public class IssueModel
{

    private long id;
    /**
     * The same ProjectModel type is reused for project, tracker and status.
     */
    private ProjectModel project;
    private ProjectModel tracker;
    private String subject;
    private String description;
    /**
     * This field is public and has no getter or setter, so callers read and write it directly. Its
     * conversion goes through LongIgnoreZeroAdapter.
     */
    public  @JsonAdapter( LongIgnoreZeroAdapter.class) long assigned_to_id;
    /**
     * status_id is held apart from the nested status object, uses LongIgnoreZeroAdapter, and the
     * class does not keep the two in step.
     */
    private @JsonAdapter( LongIgnoreZeroAdapter.class) long status_id;
    private ProjectModel status;
    private String start_date;
    private String due_date;
    private String notes;

    private String client_name;

    /**
     * images and client_sign share the ImageModel element type and are null when their keys are
     * missing.
     */
    private ArrayList<ImageModel> images;
    private ArrayList<ImageModel> client_sign;


    /**
     * custom_fields holds DetailModel entries, the same type CreateSuperTaskModel uses, and is
     * null when the key is absent.
     */
    private ArrayList<DetailModel> custom_fields;

    public String getClient_name() {
        return client_name;
    }

    public ArrayList<ImageModel> getClient_sign() {
        return client_sign;
    }

    public ArrayList<DetailModel> getCustom_fields() {
        return custom_fields;
    }

    public String getDescription() {
        return description;
    }

    public String getDue_date() {
        return due_date;
    }

    public long getId() {
        return id;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public String getNotes() {
        return notes;
    }

    public ProjectModel getProject() {
        return project;
    }

    public String getStart_date() {
        return start_date;
    }

    public ProjectModel getStatus() {
        return status;
    }

    public long getStatus_id() {
        return status_id;
    }

    public String getSubject() {
        return subject;
    }

    public ProjectModel getTracker() {
        return tracker;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public void setClient_sign(ArrayList<ImageModel> client_sign) {
        this.client_sign = client_sign;
    }

    public void setCustom_fields(ArrayList<DetailModel> custom_fields) {
        this.custom_fields = custom_fields;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProject(ProjectModel project) {
        this.project = project;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStatus(ProjectModel status) {
        this.status = status;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTracker(ProjectModel tracker) {
        this.tracker = tracker;
    }
}
