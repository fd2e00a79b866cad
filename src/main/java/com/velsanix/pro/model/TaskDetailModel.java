/*
 * Holds one task record as delivered in JSON. The Gson annotations map each key, such as id,
 * subject or due_date, onto a field. assigned_to, author, parent, priority, project, status and
 * tracker are held as nested DetailModel objects, while attachments, custom fields and journals
 * are lists. mTaskDateTime and type have no annotations and start as null and "data". Dates arrive
 * and stay as Strings, and nothing here parses them into mTaskDateTime. Every getter returns its
 * stored object and every setter keeps the caller's reference.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Java serialization of an instance also writes every non-null DetailModel, ImageDataModel and
 * JournalsModel it refers to, and fails with NotSerializableException if one of them is not
 * Serializable. With no serialVersionUID declared, the JVM derives one from the class structure,
 * so adding or removing fields breaks reading of bytes written before the change.
 */
public class TaskDetailModel implements Serializable{
    /**
     * The JSON key id lands in task_id, so renaming the Java field is harmless as long as the
     * annotation keeps the key.
     */
    @SerializedName("id")
    @Expose
    private long task_id;
    @SerializedName("assigned_to")
    @Expose
    private DetailModel assigned_to;
    @SerializedName("attachments")
    @Expose
    private List<ImageDataModel> attachments;
    @SerializedName("author")
    @Expose
    private DetailModel author;
    @SerializedName("custom_fields")
    @Expose
    private List<DetailModel> custom_fields;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * If the JSON lacks done_ratio or estimated_hours, the field keeps its default of 0 or 0.0,
     * which cannot be told apart from a zero that was sent.
     */
    @SerializedName("done_ratio")
    @Expose
    private long done_ratio;
    /**
     * due_date and start_date are kept as the raw strings received, in whatever format the sender
     * used.
     */
    @SerializedName("due_date")
    @Expose
    private String due_date;
    @SerializedName("estimated_hours")
    @Expose
    private double estimated_hours;
    @SerializedName("journals")
    @Expose
    private List<JournalsModel> journals;
    @SerializedName("parent")
    @Expose
    private DetailModel parent;
    @SerializedName("priority")
    @Expose
    private DetailModel priority;
    @SerializedName("project")
    @Expose
    private DetailModel project;
    @SerializedName("start_date")
    @Expose
    private String start_date;
    @SerializedName("status")
    @Expose
    private DetailModel status;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("tracker")
    @Expose
    private DetailModel tracker;

    private Date mTaskDateTime = null;

    /**
     * type starts as "data", the same default that SupervisorListModel uses for its own type
     * field.
     */
    private String type = "data";

    public DetailModel getAssigned_to() {
        return assigned_to;
    }

    public List<ImageDataModel> getAttachments() {
        return attachments;
    }

    public DetailModel getAuthor() {
        return author;
    }

    public List<DetailModel> getCustom_fields() {
        return custom_fields;
    }

    public String getDescription() {
        return description;
    }

    public long getDone_ratio() {
        return done_ratio;
    }

    public String getDue_date() {
        return due_date;
    }

    public double getEstimated_hours() {
        return estimated_hours;
    }

    public List<JournalsModel> getJournals() {
        return journals;
    }

    public DetailModel getParent() {
        return parent;
    }

    public DetailModel getPriority() {
        return priority;
    }

    public DetailModel getProject() {
        return project;
    }

    public String getStart_date() {
        return start_date;
    }

    public DetailModel getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public long getTask_id() {
        return task_id;
    }

    public DetailModel getTracker() {
        return tracker;
    }

    public String getType() {
        return type;
    }

    public Date getmTaskDateTime() {
        return mTaskDateTime;
    }

    public void setAssigned_to(DetailModel assigned_to) {
        this.assigned_to = assigned_to;
    }

    public void setAttachments(List<ImageDataModel> attachments) {
        this.attachments = attachments;
    }

    public void setAuthor(DetailModel author) {
        this.author = author;
    }

    public void setCustom_fields(List<DetailModel> custom_fields) {
        this.custom_fields = custom_fields;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDone_ratio(long done_ratio) {
        this.done_ratio = done_ratio;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public void setEstimated_hours(double estimated_hours) {
        this.estimated_hours = estimated_hours;
    }

    public void setJournals(List<JournalsModel> journals) {
        this.journals = journals;
    }

    public void setParent(DetailModel parent) {
        this.parent = parent;
    }

    public void setPriority(DetailModel priority) {
        this.priority = priority;
    }

    public void setProject(DetailModel project) {
        this.project = project;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStatus(DetailModel status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTracker(DetailModel tracker) {
        this.tracker = tracker;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmTaskDateTime(Date mTaskDateTime) {
        this.mTaskDateTime = mTaskDateTime;
    }
}
