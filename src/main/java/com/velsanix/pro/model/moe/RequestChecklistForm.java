/*
 * Holds one filled-in inspection checklist. It keeps a flat set of header values: form, location,
 * area, user and crew ids, dates and times, signatures, client and billing details, and score and
 * rating. It also keeps three lists: pest-control categories, proof images and per-unit results.
 * Each field is read and written only through its own getter and setter, with no checks or derived
 * values, so a caller reads back exactly what it set. Units nest further, since each
 * RequestChecklistUnitData carries its own element list, which gives a form, unit and element
 * tree. Fields carry no serialization annotations, so any name-based JSON mapping uses these
 * snake_case names as keys.
 */
package com.velsanix.pro.model.moe;

import com.velsanix.pro.model.Responce.ImageModel;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryRequestModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class implements Serializable, Java serialization can write an instance only if
 * every object reachable from its lists is also Serializable; otherwise writeObject throws
 * NotSerializableException.
 */
public class RequestChecklistForm implements Serializable {

    /**
     * The int ids default to 0, so an id that was never set reads as 0.
     */
    private int form_id;
    private int location_id;
    private int area_id;
    private int user_id;
    private String crew_id;
    private String username;
    private String inspected_date;
    private String inspected_at;
    private String inspection_start_time;
    private String client_sign;
    private String sv_sign;
    private String notes;
    private String technician_name;
    private String time_in;
    private String time_out;
    /**
     * Stored as given; nothing here computes it from the unit or element data.
     */
    private float score;
    private String qi_rating_count;
    private String qi_rating_type;
    private String frequency;
    private String client_name;
    private String address;
    private String bill_to;
    private String scope_of_work;
    /**
     * Set explicitly to false, which is also the Java default; a form counts as pest-control only
     * after setPestcontrol_checklist_form(true).
     */
    private boolean pestcontrol_checklist_form = false;
    /**
     * The only list given a starting value, so getInspection_areas returns an empty list rather
     * than null on a fresh form, until a setter call replaces it, possibly with null.
     */
    private List<PestControlCategoryRequestModel> inspection_areas = new ArrayList<>();
    /**
     * Starts as null, unlike inspection_areas, so callers must set it or null-check it before
     * iterating.
     */
    private List<ImageModel> proof_images;

    /**
     * Also null until set; it is the top of the unit tree, and each unit holds its own elements.
     */
    private List<RequestChecklistUnitData> inspection_units;

    public String getAddress() {
        return address;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getBill_to() {
        return bill_to;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getClient_sign() {
        return client_sign;
    }

    public String getCrew_id() {
        return crew_id;
    }

    public int getForm_id() {
        return form_id;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getInspected_at() {
        return inspected_at;
    }

    public String getInspected_date() {
        return inspected_date;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this form's content
     * directly.
     */
    public List<PestControlCategoryRequestModel> getInspection_areas() {
        return inspection_areas;
    }

    public String getInspection_start_time() {
        return inspection_start_time;
    }

    public List<RequestChecklistUnitData> getInspection_units() {
        return inspection_units;
    }

    public int getLocation_id() {
        return location_id;
    }

    public String getNotes() {
        return notes;
    }

    public List<ImageModel> getProof_images() {
        return proof_images;
    }

    public String getQi_rating_count() {
        return qi_rating_count;
    }

    public String getQi_rating_type() {
        return qi_rating_type;
    }

    public String getScope_of_work() {
        return scope_of_work;
    }

    public float getScore() {
        return score;
    }

    public String getSv_sign() {
        return sv_sign;
    }

    public String getTechnician_name() {
        return technician_name;
    }

    public String getTime_in() {
        return time_in;
    }

    public String getTime_out() {
        return time_out;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public boolean isPestcontrol_checklist_form() {
        return pestcontrol_checklist_form;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setBill_to(String bill_to) {
        this.bill_to = bill_to;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public void setClient_sign(String client_sign) {
        this.client_sign = client_sign;
    }

    public void setCrew_id(String crew_id) {
        this.crew_id = crew_id;
    }

    public void setForm_id(int form_id) {
        this.form_id = form_id;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setInspected_at(String inspected_at) {
        this.inspected_at = inspected_at;
    }

    public void setInspected_date(String inspected_date) {
        this.inspected_date = inspected_date;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up in
     * this form.
     */
    public void setInspection_areas(List<PestControlCategoryRequestModel> inspection_areas) {
        this.inspection_areas = inspection_areas;
    }

    public void setInspection_start_time(String inspection_start_time) {
        this.inspection_start_time = inspection_start_time;
    }

    public void setInspection_units(List<RequestChecklistUnitData> inspection_units) {
        this.inspection_units = inspection_units;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPestcontrol_checklist_form(boolean pestcontrol_checklist_form) {
        this.pestcontrol_checklist_form = pestcontrol_checklist_form;
    }

    public void setProof_images(List<ImageModel> proof_images) {
        this.proof_images = proof_images;
    }

    public void setQi_rating_count(String qi_rating_count) {
        this.qi_rating_count = qi_rating_count;
    }

    public void setQi_rating_type(String qi_rating_type) {
        this.qi_rating_type = qi_rating_type;
    }

    public void setScope_of_work(String scope_of_work) {
        this.scope_of_work = scope_of_work;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSv_sign(String sv_sign) {
        this.sv_sign = sv_sign;
    }

    public void setTechnician_name(String technician_name) {
        this.technician_name = technician_name;
    }

    public void setTime_in(String time_in) {
        this.time_in = time_in;
    }

    public void setTime_out(String time_out) {
        this.time_out = time_out;

    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
