/*
 * Holds three lists parsed from one JSON object: inspection units with their elements, and two
 * lists of SchoolListData read from "site_details" and "school_list". Each list is null when its
 * key is absent, and the getters return the stored lists themselves.
 */
package com.velsanix.pro.model.moe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormDetailModel {
    @SerializedName("inspection_units")
    @Expose
    private List<InspectionUnitData> unitList;
    /**
     * Shares the element type SchoolListData with schoolList but comes from a different key, and
     * the two lists are never merged here.
     */
    @SerializedName("site_details")
    @Expose
    private List<SchoolListData> siteDetails;
    @SerializedName("school_list")
    @Expose
    private List<SchoolListData> schoolList;

    public List<SchoolListData> getSchoolList() {
        return schoolList;
    }

    public List<SchoolListData> getSiteDetails() {
        return siteDetails;
    }

    public List<InspectionUnitData> getUnitList() {
        return unitList;
    }

    public void setSchoolList(List<SchoolListData> schoolList) {
        this.schoolList = schoolList;
    }

    public void setSiteDetails(List<SchoolListData> siteDetails) {
        this.siteDetails = siteDetails;
    }

    public void setUnitList(List<InspectionUnitData> unitList) {
        this.unitList = unitList;
    }
}
