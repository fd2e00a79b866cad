/*
 * Holds one training item's id, name, file name and URL, each bound to the JSON key of the same
 * name, plus two unannotated fields: type, starting as "data", and isWatched, starting false.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, any field change alters the derived one and breaks reading
 * back earlier serialized instances.
 */
public class TrainingModel implements Serializable {
    private String type = "data";

    @Expose
    @SerializedName("training_id")
    private long training_id;

    @Expose
    @SerializedName("training_name")
    private String training_name;

    @Expose
    @SerializedName("training_filename")
    private String training_filename;

    @Expose
    @SerializedName("training_url")
    private String training_url;

    private boolean isWatched = false;

    public String getTraining_filename() {
        return training_filename;
    }

    public long getTraining_id() {
        return training_id;
    }

    public String getTraining_name() {
        return training_name;
    }

    public String getTraining_url() {
        return training_url;
    }

    public String getType() {
        return type;
    }

    /**
     * The accessors drop the field's is prefix: the getter is isWatched() and the setter
     * setWatched(boolean).
     */
    public boolean isWatched() {
        return isWatched;
    }

    public void setTraining_filename(String training_filename) {
        this.training_filename = training_filename;
    }

    public void setTraining_id(long training_id) {
        this.training_id = training_id;
    }

    public void setTraining_name(String training_name) {
        this.training_name = training_name;
    }

    public void setTraining_url(String training_url) {
        this.training_url = training_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWatched(boolean watched) {
        isWatched = watched;
    }
}
