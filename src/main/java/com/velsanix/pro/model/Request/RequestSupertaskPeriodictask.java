/*
 * Request body for creating a super task or periodic task: text fields for type, subject, category
 * and notes, four numeric ids, the assignee ids, images and a start date and time. The Java field
 * names are the JSON keys. Two accessor pairs use names that differ from their fields, but Gson
 * still reads the fields. The id and image lists start empty and the Strings start as null.
 */
package com.velsanix.pro.model.Request;

import com.google.gson.annotations.JsonAdapter;
import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

import java.util.ArrayList;

public class RequestSupertaskPeriodictask {
    private String tasktype;
    private String subject;
    private String category;
    /**
     * Category and subcategory ids are strings, held apart from the category text above.
     */
    private String sub_category_id;
    private String category_id;
    private String request_type;
    private String notes;

    /**
     * All four ids are primitive longs, so an unset id is 0. Each is written through
     * LongIgnoreZeroAdapter instead of Gson's default number output.
     */
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long status_id;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long location_id;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long org_id;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long area_id;

    /**
     * Starts empty, so a task with no assignees serializes an empty array rather than leaving the
     * key out.
     */
    private ArrayList<Long> assigned_to_id = new ArrayList<>();
    private ArrayList<ImageModel> images = new ArrayList<>();
    private String start_date;
    private String start_time;

    public RequestSupertaskPeriodictask()
    {

    }

    public long getArea_id() {
        return area_id;
    }

    public ArrayList<Long> getAssigned_to_id() {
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
     * Reads request_type; the JSON key stays "request_type".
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

    /**
     * Returns the category_id field, so the JSON key is "category_id", not anything built from
     * this method's name.
     */
    public String getWorkorderCategory_id() {
        return category_id;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    /**
     * Replaces the list object; passing null removes the empty default, and under Gson's default
     * settings the key is then left out.
     */
    public void setAssigned_to_id(ArrayList<Long> assigned_to_id) {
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

    /**
     * Stores into category_id, the value also returned by getWorkorderCategory_id.
     */
    public void setWorkorderCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
