/*
 * Wraps a list of shift entries that Gson reads from the key shift_detail, which comes from the
 * field name since nothing overrides it.
 */
package com.velsanix.pro.model.Responce;

import com.velsanix.pro.model.CrewMultipleShiftModel;

import java.util.ArrayList;
import java.util.List;

public class CrewMultipleShiftResponse  {

    public List<CrewMultipleShiftModel> getShift_detail() {
        return shift_detail;
    }

    /**
     * Public and starting as an empty list, so a reply without the key yields an empty list,
     * though any code may reassign it.
     */
    public List<CrewMultipleShiftModel> shift_detail = new ArrayList<>();

    public void setShift_detail(List<CrewMultipleShiftModel> shift_detail) {
        this.shift_detail = shift_detail;
    }
}
