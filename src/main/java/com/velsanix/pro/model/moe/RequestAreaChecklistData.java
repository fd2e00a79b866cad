/*
 * Request-side data for one unit: its inspection unit id, its element entries and its notes. With
 * no Gson annotations, the field names are the JSON keys under default naming, so renaming a field
 * changes what is sent.
 */
package com.velsanix.pro.model.moe;

import java.io.Serializable;
import java.util.List;

public class RequestAreaChecklistData implements Serializable {

    private int inspection_unit_id;
    /**
     * Holds RequestAreaChecklistElementData entries, which carry area_elemet_id rather than
     * inspection_element_id.
     */
    private List<RequestAreaChecklistElementData> inspection_elements;
    private String inspection_unit_notes;

    public List<RequestAreaChecklistElementData> getInspection_elements() {
        return inspection_elements;
    }

    public int getInspection_unit_id() {
        return inspection_unit_id;
    }

    public String getInspection_unit_notes() {
        return inspection_unit_notes;
    }

    public void setInspection_elements(List<RequestAreaChecklistElementData> inspection_elements) {
        this.inspection_elements = inspection_elements;
    }

    public void setInspection_unit_id(int inspection_unit_id) {
        this.inspection_unit_id = inspection_unit_id;
    }

    public void setInspection_unit_notes(String inspection_unit_notes) {
        this.inspection_unit_notes = inspection_unit_notes;
    }
}
