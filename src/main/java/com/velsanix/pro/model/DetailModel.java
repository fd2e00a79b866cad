package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A named reference inside a task (status, tracker, project, priority, author, assignee, parent)
 * or one of its custom fields. References carry id and name; custom fields also carry a value.
 * Serializable because TaskDetailModel travels in Intent extras.
 */
public class DetailModel implements Serializable {
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Custom field values are strings (timestamps, ids, names); null for plain references.
     */
    @SerializedName("value")
    @Expose
    private String value;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
