package com.velsanix.pro.model.moe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A site ("site_details") or school ("school_list") entry of the form detail response; only the
 * name is shown.
 */
public class SchoolListData implements Serializable {
    @SerializedName("school_name")
    @Expose
    private String schoolName;

    public String getSchoolName() {
        return schoolName;
    }
}
