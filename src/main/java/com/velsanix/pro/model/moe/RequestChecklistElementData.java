/*
 * Carries one inspection element id in the field inspection_element_id, which under Gson's default
 * naming is also its JSON key. It differs from RequestAreaChecklistElementData only in that field
 * name.
 */
package com.velsanix.pro.model.moe;

import java.io.Serializable;

public class RequestChecklistElementData implements Serializable {

    private int inspection_element_id;

    public int getInspection_element_id() {
        return inspection_element_id;
    }

    public void setInspection_element_id(int inspection_element_id) {
        this.inspection_element_id = inspection_element_id;
    }
}
