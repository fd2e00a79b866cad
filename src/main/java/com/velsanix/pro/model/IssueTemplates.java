package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped template; SerializedName ties each field to its JSON key, so the Java names can
 * change freely.
 */
public class IssueTemplates {

    @SerializedName("id")
    @Expose
    Long id;

    @SerializedName("task_name")
    @Expose
    String taskName;

    @SerializedName("category")
    @Expose
    String category;

    @SerializedName("notes")
    @Expose
    String notes;

    @SerializedName("created_datetime")
    @Expose
    String createdDatetime;

    /**
     * Getter method to get Id of Template
     * @return Long
     */
    public Long getId() {
        return id;
    }

    /**
     * Getter method to get Category of Template
     * @return String
     */
    public String getCategory() {
        return category;
    }

    /**
     * Getter method to get Notes of Template
     * @return String
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Getter method to get Task Name
     * @return String
     */
    public String getTask_name() {
        return taskName;
    }

    /**
     * Setter method for category of Template
     * @param category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * setter method for Notes of task
     * @param notes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * setter method for Task name
     * @param task_name
     */
    public void setTask_name(String task_name) {
        this.taskName = task_name;
    }

}
