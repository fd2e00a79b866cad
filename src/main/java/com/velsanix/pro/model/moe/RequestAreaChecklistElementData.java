/*
 * Carries a single element id in the field area_elemet_id, and under Gson's default naming that
 * name is also its JSON key.
 */
package com.velsanix.pro.model.moe;

import java.io.Serializable;

public class RequestAreaChecklistElementData implements Serializable {

    private int area_elemet_id;

    public int getArea_elemet_id() {
        return area_elemet_id;
    }

    public void setArea_elemet_id(int area_elemet_id) {
        this.area_elemet_id = area_elemet_id;
    }
}
