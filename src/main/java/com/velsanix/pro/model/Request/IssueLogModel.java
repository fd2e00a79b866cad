/*
 * Request body for logging an issue: category, subject, notes, site, location, template and
 * attached images. The text and id fields are public and the image list is private, but Gson reads
 * fields directly, so all of them are serialized either way.
 */
package com.velsanix.pro.model.Request;

import com.google.gson.annotations.JsonAdapter;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

import java.util.ArrayList;

public class IssueLogModel {
    public String category;
    public String subject;
    public String notes;
    /**
     * Serialized through LongIgnoreZeroAdapter instead of Gson's default Long handling; being
     * boxed, it can also stay null.
     */
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    public Long site_id;
    /**
     * Plain int without the adapter, so an unset location goes out as 0.
     */
    public int location_id;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    public Long template_id;

    /**
     * Has no initializer, so it stays null until setImages is called; under Gson's default
     * settings a null list is left out of the JSON.
     */
    private ArrayList<ImageModel> images;

    public IssueLogModel() {

    }

    public String getCategory() {
        return category;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public int getLocation_id() {
        return location_id;
    }

    public String getNotes() {
        return notes;
    }

    public String getSubject() {
        return subject;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
