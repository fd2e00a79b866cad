/*
 * Gson-mapped work order as the server returns it: id, status, scheduling text, location, team,
 * two checklists of type EquipementAndAssets and a list of image records. Each field's JSON key is
 * fixed by its @SerializedName string, so fields can be renamed in Java without changing the wire
 * format, but editing a string breaks the mapping. WorkOrderListResponse and
 * WorkOrderDetailResponse hold instances of it, and its getters and setters only read and store
 * fields. Dates, priority and frequency stay as raw strings, with no parsing or checks here.
 */
package com.velsanix.pro.model.Crew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkOrder implements Serializable {
    /**
     * Boxed so a missing "id" becomes null; getId below unboxes it.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("completion_status")
    private String completion_status;

    /**
     * The key string must match the server's spelling exactly as written here.
     */
    @Expose
    @SerializedName("assign_trainging")
    private String assign_trainging;

    @Expose
    @SerializedName("area")
    private String area;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Kept as the raw string from the response; nothing here parses it or checks it against
     * start_date.
     */
    @Expose
    @SerializedName("end_date")
    private String end_date;

    @Expose
    @SerializedName("frequency")
    private String frequency;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("priority")
    private String priority;

    @Expose
    @SerializedName("service")
    private String service;

    @Expose
    @SerializedName("start_date")
    private String start_date;

    @Expose
    @SerializedName("subCategory")
    private String subCategory;

    @Expose
    @SerializedName("task_name")
    private String task_name;

    @Expose
    @SerializedName("team_name")
    private String team_name;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("user_name")
    private String user_name;

    /**
     * Same type as equipementAndAssets, so location and equipment checklists share one shape: an
     * id, a name and checklist items.
     */
    @Expose
    @SerializedName("locationChecklist")
    private EquipementAndAssets locationChecklist;

    @Expose
    @SerializedName("equipementAndAssets")
    private EquipementAndAssets equipementAndAssets;

    /**
     * The JSON key starts with a capital letter and the field shares its name with the element
     * class.
     */
    @Expose
    @SerializedName("WorkOrderImages")
    private ArrayList<WorkOrderImages> WorkOrderImages;

    public String getArea() {
        return area;
    }

    public String getAssign_trainging() {
        return assign_trainging;
    }

    public String getCategory() {
        return category;
    }

    public String getCompletion_status() {
        return completion_status;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_date() {
        return end_date;
    }

    public EquipementAndAssets getEquipementAndAssets() {
        return equipementAndAssets;
    }

    public String getFrequency() {
        return frequency;
    }

    /**
     * Returns a primitive int, so it unboxes id; calling it while id is null, for example when the
     * response lacked "id", throws NullPointerException.
     */
    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public EquipementAndAssets getLocationChecklist() {
        return locationChecklist;
    }

    public String getPriority() {
        return priority;
    }

    public String getService() {
        return service;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Returns the stored list itself, so changes made through it change this work order.
     */
    public ArrayList<WorkOrderImages> getWorkOrderImages() {
        return WorkOrderImages;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAssign_trainging(String assign_trainging) {
        this.assign_trainging = assign_trainging;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCompletion_status(String completion_status) {
        this.completion_status = completion_status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setEquipementAndAssets(EquipementAndAssets equipementAndAssets) {
        this.equipementAndAssets = equipementAndAssets;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationChecklist(EquipementAndAssets locationChecklist) {
        this.locationChecklist = locationChecklist;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * The simple name WorkOrderImages on the left resolves to the field, not the class, because
     * Java prefers a variable over a type name in an expression.
     */
    public void setWorkOrderImages(ArrayList<WorkOrderImages> workOrderImages) {
        WorkOrderImages = workOrderImages;
    }
}
