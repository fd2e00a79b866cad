/*
 * Holds the fields of a super task or periodic task request so Gson can write them out as a JSON
 * body under the field names themselves, since no field carries @SerializedName. The five long ids
 * go through LongIgnoreZeroAdapter instead of Gson's default long handling, while the strings and
 * the image list are written as they are. Callers fill an instance through the setters before it
 * is sent, and the getters hand back the same values and the same list.
 */
package com.velsanix.pro.model.Request;

import com.google.gson.annotations.JsonAdapter;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

import java.util.ArrayList;

public class RequestSupertaskPeriodictaskOnly {
    /**
     * A long defaults to 0, so any id never set reaches the adapter as 0.
     */
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long area_id;

    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long assigned_to_id;

    private String category;

    /**
     * Starts as an empty list so images can be added through getImages without a null check;
     * setImages replaces it with the caller's own list, not a copy, and getImages returns that
     * live list.
     */
    private ArrayList<ImageModel> images = new ArrayList<>();

    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long location_id;

    private String notes;

    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long org_id;
    private String request_type;
    /**
     * Date and time are kept as plain strings, and nothing here checks or parses their format, so
     * the caller must supply the format the receiver expects.
     */
    private String start_date;
    private String start_time;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long status_id;
    private String sub_category_id;

    private String subject;

    private String tasktype;

    // work order category id
    private String category_id;

    /**
     * These accessors read and write the category_id field, and the JSON key stays category_id
     * because Gson uses the field name, not the accessor names; renaming the field would change
     * the key that is sent, while renaming these methods would not.
     */
    public String getWorkorderCategory_id() {
        return category_id;
    }

    public long getArea_id() {
        return area_id;
    }

    public long getAssigned_to_id() {
        return assigned_to_id;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public long getLocation_id() {
        return location_id;
    }

    public String getNotes() {
        return notes;
    }

    public long getOrg_id() {
        return org_id;
    }

    /**
     * As with category_id, the accessor name differs from the field, but the value is still
     * written under the key request_type.
     */
    public String getRequestType() {
        return request_type;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public long getStatus_id() {
        return status_id;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTasktype() {
        return tasktype;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    public void setAssigned_to_id(long assigned_to_id) {
        this.assigned_to_id = assigned_to_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrg_id(long org_id) {
        this.org_id = org_id;
    }

    public void setRequestType(String request_type) {
        this.request_type = request_type;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    public void setWorkorderCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
