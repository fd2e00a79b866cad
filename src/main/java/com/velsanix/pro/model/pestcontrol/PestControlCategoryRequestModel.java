/*
 * Holds a category id, name and option list, and is Serializable. Unlike the other category model
 * it has no Gson annotations, so under Gson's default naming any JSON keys are the field names as
 * written, such as category_id.
 */
package com.velsanix.pro.model.pestcontrol;

import java.io.Serializable;
import java.util.List;

public class PestControlCategoryRequestModel implements Serializable {

    private long category_id;
    private String category_name;
    private List<OptionsRequestModel> options;

    public long getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<OptionsRequestModel> getOptions() {
        return options;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setOptions(List<OptionsRequestModel> options) {
        this.options = options;
    }
}
