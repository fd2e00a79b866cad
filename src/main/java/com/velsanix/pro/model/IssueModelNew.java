/*
 * Holds an issue's id, status id, notes, description, start date, custom fields, images and client
 * signatures as a mutable bean. Getters return the stored objects themselves and setters keep the
 * caller's reference, so a list passed in stays shared with the caller. These fields have no
 * @SerializedName, so Gson uses the Java field names, such as status_id, as the JSON keys.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.JsonAdapter;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

import java.util.ArrayList;

public class IssueModelNew {
    private long id;
    /**
     * Gson passes this field to LongIgnoreZeroAdapter instead of using its built-in long handling,
     * so the field's JSON form depends on that adapter.
     */
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long status_id;
    private String notes;
    private String description;
    private String start_date;
    private ArrayList<DetailModel> custom_fields;
    private ArrayList<ImageModel> images;
    private ArrayList<ImageModel> client_sign;
    public ArrayList<ImageModel> getClient_sign() {
        return client_sign;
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
    public ArrayList<ImageModel> getImages() {
        return images;
    }
    public String getNotes() {
        return notes;
    }
    public String getStart_date() {
        return start_date;
    }
    public long getStatus_id() {
        return status_id;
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
    public void setId(long id) {
        this.id = id;
    }
    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }
}
