/*
 * Holds one inspection unit of a checklist form: an id, free-text notes and the list of its
 * element entries, kept with plain getters and setters and no score field.
 */
package com.velsanix.pro.model.moe;

import java.io.Serializable;
import java.util.List;

public class RequestChecklistUnitData implements Serializable {

    private int inspection_unit_id;
    private String inspection_unit_notes;
    /**
     * Null until setInspection_elements is called; the getter hands back this same list, not a
     * copy.
     */
    private List<RequestChecklistElementData> inspection_elements;

    public List<RequestChecklistElementData> getInspection_elements() {
        return inspection_elements;
    }

    public int getInspection_unit_id() {
        return inspection_unit_id;
    }

    public String getInspection_unit_notes() {
        return inspection_unit_notes;
    }

    public void setInspection_elements(List<RequestChecklistElementData> inspection_elements) {
        this.inspection_elements = inspection_elements;
    }

    public void setInspection_unit_id(int inspection_unit_id) {
        this.inspection_unit_id = inspection_unit_id;
    }

    public void setInspection_unit_notes(String inspection_unit_notes) {
        this.inspection_unit_notes = inspection_unit_notes;
    }
}
