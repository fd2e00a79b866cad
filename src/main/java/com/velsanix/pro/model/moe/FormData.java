/*
 * Describes one form entry in FormListModel: two boolean flags read from checklist_form and
 * pestcontrol_checklist_form, the form id, name and submit count, and submission details such as
 * date, time, names, signatures, notes and rating settings. Only five fields carry @SerializedName
 * and @Expose. Gson matches the rest on their own names, so those underscore names must stay equal
 * to the JSON keys. Being Serializable, an entry can be written with Java serialization.
 */
package com.velsanix.pro.model.moe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FormData implements Serializable {
    /**
     * A missing or null key leaves this false, so an absent flag reads the same as an explicit
     * false.
     */
    @SerializedName("checklist_form")
    @Expose
    private boolean checklistForm;
    private String created_datetime,date,first_name,inspected_by,last_name,location,ma_signature,notes,rating_type,supervisor_signature,time,user_form_id;
    /**
     * Three int fields, also matched by name. An absent value stays 0, so a location_id of 0
     * cannot be told apart from a missing one.
     */
    private int max_rating,user_id,location_id;
    @SerializedName("form_id")
    @Expose
    private int formId;
    @SerializedName("form_name")
    @Expose
    private String formName;
    /**
     * The annotation fixes the JSON key, so this underscore Java name could change without
     * affecting parsing.
     */
    @SerializedName("submit_count")
    @Expose
    private int submit_count;
    /**
     * Independent of checklistForm: both flags can be true, or both false, and nothing here makes
     * them exclusive.
     */
    @SerializedName("pestcontrol_checklist_form")
    @Expose
    private boolean pestcontrol_checklist_form;

    public String getCreated_datetime() {
        return created_datetime;
    }

    public String getDate() {
        return date;
    }

    public String getFirst_name() {
        return first_name;
    }

    public int getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    public String getInspected_by() {
        return inspected_by;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getLocation() {
        return location;
    }

    public int getLocation_id() {
        return location_id;
    }

    public String getMa_signature() {
        return ma_signature;
    }

    public int getMax_rating() {
        return max_rating;
    }

    public String getNotes() {
        return notes;
    }

    public String getRating_type() {
        return rating_type;
    }

    public int getSubmit_count() {
        return submit_count;
    }

    public String getSupervisor_signature() {
        return supervisor_signature;
    }

    public String getTime() {
        return time;
    }

    public String getUser_form_id() {
        return user_form_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isChecklistForm() {
        return checklistForm;
    }

    public boolean isPestcontrol_checklist_form() {
        return pestcontrol_checklist_form;
    }

    public void setChecklistForm(boolean checklistForm) {
        this.checklistForm = checklistForm;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setInspected_by(String inspected_by) {
        this.inspected_by = inspected_by;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setMa_signature(String ma_signature) {
        this.ma_signature = ma_signature;
    }

    public void setMax_rating(int max_rating) {
        this.max_rating = max_rating;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPestcontrol_checklist_form(boolean pestcontrol_checklist_form) {
        this.pestcontrol_checklist_form = pestcontrol_checklist_form;
    }

    public void setRating_type(String rating_type) {
        this.rating_type = rating_type;
    }

    public void setSubmit_count(int submit_count) {
        this.submit_count = submit_count;
    }

    public void setSupervisor_signature(String supervisor_signature) {
        this.supervisor_signature = supervisor_signature;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser_form_id(String user_form_id) {
        this.user_form_id = user_form_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
