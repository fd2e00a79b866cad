package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the "issue_categories" list of the task list response, kept in the local database.
 * Serializable because TaskListResponse is.
 */
public class CategoryData implements Serializable {
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("name")
    @Expose
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
