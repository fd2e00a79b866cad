package com.velsanix.pro.model.pestcontrol;

import java.io.Serializable;

/**
 * A checked option in request form. The fields have no Gson annotations, so the JSON keys are the
 * field names; Serializable because PestControlCategoryRequestModel is.
 */
public class OptionsRequestModel implements Serializable {

    private long option_id;
    private String option_name;
    /**
     * The text typed for an "other" option.
     */
    private String option_value;

    public void setOption_id(long option_id) {
        this.option_id = option_id;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    public void setOption_value(String option_value) {
        this.option_value = option_value;
    }
}
