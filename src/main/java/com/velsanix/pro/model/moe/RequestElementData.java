/*
 * Forms the smallest node of the MOE form tree: one element id and the rating given to it, reached
 * through the element list of RequestUnitData.
 */
package com.velsanix.pro.model.moe;

import java.io.Serializable;

public class RequestElementData implements Serializable {

    private int inspection_element_id;
    /**
     * A float that defaults to 0, so an unset rating reads the same as a rating of zero.
     */
    private float inspection_element_rating;

    public int getInspection_element_id() {
        return inspection_element_id;
    }

    public float getInspection_element_rating() {
        return inspection_element_rating;
    }

    public void setInspection_element_id(int inspection_element_id) {
        this.inspection_element_id = inspection_element_id;
    }

    public void setInspection_element_rating(float inspection_element_rating) {
        this.inspection_element_rating = inspection_element_rating;
    }
}
