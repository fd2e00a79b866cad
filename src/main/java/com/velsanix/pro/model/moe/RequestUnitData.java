/*
 * Holds one unit within an MOE form: its id, its notes, its own score and the RequestElementData
 * ratings beneath it, exposed through plain accessors.
 */
package com.velsanix.pro.model.moe;

import java.io.Serializable;
import java.util.List;

public class RequestUnitData implements Serializable {

    private int inspection_unit_id;
    private String inspection_unit_notes;
    /**
     * Stored as set; it is not derived here from the element ratings.
     */
    private float inspection_unit_score;
    /**
     * Null until set; the getter and setter pass the same list reference through, with no copy.
     */
    private List<RequestElementData> inspection_elements;

    public List<RequestElementData> getInspection_elements() {
        return inspection_elements;
    }

    public int getInspection_unit_id() {
        return inspection_unit_id;
    }

    public String getInspection_unit_notes() {
        return inspection_unit_notes;
    }

    public float getInspection_unit_score() {
        return inspection_unit_score;
    }

    public void setInspection_elements(List<RequestElementData> inspection_elements) {
        this.inspection_elements = inspection_elements;
    }

    public void setInspection_unit_id(int inspection_unit_id) {
        this.inspection_unit_id = inspection_unit_id;
    }

    public void setInspection_unit_notes(String inspection_unit_notes) {
        this.inspection_unit_notes = inspection_unit_notes;
    }

    public void setInspection_unit_score(float inspection_unit_score) {
        this.inspection_unit_score = inspection_unit_score;
    }
}
