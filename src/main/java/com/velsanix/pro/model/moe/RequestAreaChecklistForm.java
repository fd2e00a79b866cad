/*
 * Request body for an area checklist: form, area, user and location ids, the inspection date, time
 * and start time, a username, a crew id, and the list of RequestAreaChecklistData units, followed
 * by the notes, images and signatures. No field is annotated, so under default Gson naming each
 * Java name is the key it is written under. Java serialization of a filled form also needs
 * ImageModel to be Serializable.
 */
package com.velsanix.pro.model.moe;

import com.velsanix.pro.model.Responce.ImageModel;

import java.io.Serializable;
import java.util.List;

public class RequestAreaChecklistForm implements Serializable {

    /**
     * Ints default to 0, so a form sent before setForm_id or setArea_id is called carries 0 rather
     * than leaving the key out.
     */
    private int form_id;
    private int area_id;
    /**
     * By default Gson skips null fields unless serializeNulls is set, so a String or list that was
     * never set is left out of the JSON entirely.
     */
    private String inspected_date;
    private String inspected_at;
    private String inspection_start_time;
    private int user_id;
    private int location_id;
    private String username;
    /**
     * A String while the other ids are int, so it is written as a JSON string.
     */
    private String crew_id;
    /**
     * The list order is kept in the JSON array that Gson writes.
     */
    private List<RequestAreaChecklistData> inspection_units;
    /**
     * General notes, the photos (Base64) and the supervisor's and client's signatures (Base64),
     * under the names RequestChecklistForm sends them.
     */
    private String notes;
    private List<ImageModel> proof_images;
    private String sv_sign;
    private String client_sign;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<ImageModel> getProof_images() {
        return proof_images;
    }

    public void setProof_images(List<ImageModel> proof_images) {
        this.proof_images = proof_images;
    }

    public String getSv_sign() {
        return sv_sign;
    }

    public void setSv_sign(String sv_sign) {
        this.sv_sign = sv_sign;
    }

    public String getClient_sign() {
        return client_sign;
    }

    public void setClient_sign(String client_sign) {
        this.client_sign = client_sign;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getCrew_id() {
        return crew_id;
    }

    public int getForm_id() {
        return form_id;
    }

    public String getInspected_at() {
        return inspected_at;
    }

    public String getInspected_date() {
        return inspected_date;
    }

    public String getInspection_start_time() {
        return inspection_start_time;
    }

    public List<RequestAreaChecklistData> getInspection_units() {
        return inspection_units;
    }

    public int getLocation_id() {
        return location_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setCrew_id(String crew_id) {
        this.crew_id = crew_id;
    }

    public void setForm_id(int form_id) {
        this.form_id = form_id;
    }

    public void setInspected_at(String inspected_at) {
        this.inspected_at = inspected_at;
    }

    public void setInspected_date(String inspected_date) {
        this.inspected_date = inspected_date;
    }

    public void setInspection_start_time(String inspection_start_time) {
        this.inspection_start_time = inspection_start_time;
    }

    public void setInspection_units(List<RequestAreaChecklistData> inspection_units) {
        this.inspection_units = inspection_units;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
