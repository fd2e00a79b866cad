/*
 * Holds a submitted MOE inspection: header values (ids, dates, times, signatures, notes, score and
 * rating), proof images and a list of RequestUnitData, each carrying its own RequestElementData
 * ratings. It mirrors RequestChecklistForm but has no area id, no client or billing fields and no
 * pest-control flag or categories, and its units carry a score. All access goes through plain
 * getters and setters that store and return values as given.
 */
package com.velsanix.pro.model.moe;

import com.velsanix.pro.model.Responce.ImageModel;

import java.io.Serializable;
import java.util.List;

public class RequestMOEForm implements Serializable {

    /**
     * The primitive int ids default to 0 when never set, so a 0 cannot be told apart from an unset
     * id.
     */
    private int form_id;
    private int location_id;
    private int user_id;
    private String crew_id;
    private String username;
    private String inspected_date;
    private String inspected_at;
    private String inspection_start_time;
    private String client_sign;
    private String sv_sign;
    private String notes;
    /**
     * Set directly by the caller; nothing here sums or averages the unit scores into it.
     */
    private float score;
    private String qi_rating_count;
    private String qi_rating_type;
    /**
     * Starts as null, and the getter returns the stored list itself, so callers should null-check
     * it before iterating.
     */
    private List<ImageModel> proof_images;

    /**
     * Null until set; each RequestUnitData holds its own score and element ratings.
     */
    private List<RequestUnitData> inspection_units;

    public String getClient_sign() {
        return client_sign;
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

    public List<RequestUnitData> getInspection_units() {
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

    public float getScore() {
        return score;
    }

    public String getSv_sign() {
        return sv_sign;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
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

    public void setInspected_at(String inspected_at) {
        this.inspected_at = inspected_at;
    }

    public void setInspected_date(String inspected_date) {
        this.inspected_date = inspected_date;
    }

    public void setInspection_start_time(String inspection_start_time) {
        this.inspection_start_time = inspection_start_time;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setInspection_units(List<RequestUnitData> inspection_units) {
        this.inspection_units = inspection_units;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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

    public void setScore(float score) {
        this.score = score;
    }

    public void setSv_sign(String sv_sign) {
        this.sv_sign = sv_sign;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
