/*
 * Gathers the full record of one pest-control job sheet: site and area identifiers and names,
 * requester, customer and technician details, times, remarks, report name, signatures as strings,
 * a list of categories with their options, and a list of images. Gson maps each field to the key
 * named in @SerializedName. Every member is a plain getter or setter with no checks, so any value,
 * including null, is stored as given. The two lists start empty, and the getters hand out those
 * same list objects.
 */
package com.velsanix.pro.model.pestcontrol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PestControlCreatedJobObjectModel implements Serializable {

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Starts at 0, the same value Java gives an unset long, so the getter returns 0 when neither
     * JSON nor a setter supplies an id.
     */
    @Expose
    @SerializedName("location_id")
    private long location_id = 0;

    @Expose
    @SerializedName("area_id")
    private long area_id = 0;

    /**
     * The key areaName is camel case while most keys here use underscores. The annotation, not the
     * field name, decides the key.
     */
    @Expose
    @SerializedName("areaName")
    private String areaName;

    @Expose
    @SerializedName("customer_date")
    private String customerDate;

    @Expose
    @SerializedName("customer_name")
    private String customerName;

    /**
     * The signature is kept as an opaque string; nothing here decodes or checks it.
     */
    @Expose
    @SerializedName("customer_sign")
    private String customerSign;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("form_f4_flag")
    private boolean form_f4_flag;

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("locationName")
    private String locationName;

    @Expose
    @SerializedName("messr")
    private String messr;

    @Expose
    @SerializedName("pestiside_epa_reg_no")
    private String pestiside_epa_reg_no;

    @Expose
    @SerializedName("ref_key")
    private String ref_key;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("report_name")
    private String reportName;

    /**
     * Stored under the key case_no even though the field and its accessors say requesterCaseNo.
     */
    @Expose
    @SerializedName("case_no")
    private String requesterCaseNo;

    @Expose
    @SerializedName("requester_contact_no")
    private String requesterContactNo;

    @Expose
    @SerializedName("requester_name")
    private String requesterName;

    /**
     * The key service_sheet_No mixes cases. Gson matches keys exactly, so a different spelling on
     * the wire leaves this null.
     */
    @Expose
    @SerializedName("service_sheet_No")
    private String serviceSheetNo;

    @Expose
    @SerializedName("technician_date")
    private String technicianDate;

    @Expose
    @SerializedName("technician_name")
    private String technicianName;

    @Expose
    @SerializedName("technician_sign")
    private String technicianSign;

    /**
     * Sent under time_in and time_out here, while PestControlCreatedJobOrderModel binds its time
     * fields to timeIn and timeOut, so the two models do not share these keys.
     */
    @Expose
    @SerializedName("time_in")
    private String timeIn;

    @Expose
    @SerializedName("time_out")
    private String timeOut;

    /**
     * A second in/out pair held next to timeIn and timeOut under keys ending in 1. This class sets
     * no relation between the two pairs.
     */
    @Expose
    @SerializedName("time_in1")
    private String time_in1;

    @Expose
    @SerializedName("time_out1")
    private String time_out1;

    @Expose
    @SerializedName("time_type")
    private String time_type;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Starts as an empty list, so a job read from JSON without a categories key, or built with the
     * default constructor, returns an empty list rather than null. An explicit JSON null or
     * setCategories(null) replaces it with null.
     */
    @Expose
    @SerializedName("categories")
    private List<PestControlCategoryModel> categories = new ArrayList<>();

    /**
     * Follows the same empty-list default as categories.
     */
    @Expose
    @SerializedName("images")
    private List<PestControlImageModel> images = new ArrayList<>();

    public String getAddress() {
        return address;
    }


    public String getAreaName() {
        return areaName;
    }

    public long getArea_id() {
        return area_id;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this job's
     * categories directly.
     */
    public List<PestControlCategoryModel> getCategories() {
        return categories;
    }

    public String getCustomerDate() {
        return customerDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerSign() {
        return customerSign;
    }

    public String getDate() {
        return date;
    }

    public boolean getForm_f4_flag() {
        return form_f4_flag;
    }

    public long getId() {
        return id;
    }

    /**
     * As with getCategories, this is the live images list, empty unless replaced.
     */
    public List<PestControlImageModel> getImages() {
        return images;
    }

    public String getLocationName() {
        return locationName;
    }

    public long getLocation_id() {
        return location_id;
    }

    public String getMessr() {
        return messr;
    }

    public String getPestiside_epa_reg_no() {
        return pestiside_epa_reg_no;
    }

    public String getRef_key() {
        return ref_key;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getReportName() {
        return reportName;
    }

    public String getRequesterCaseNo() {
        return requesterCaseNo;
    }

    public String getRequesterContactNo() {
        return requesterContactNo;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public String getServiceSheetNo() {
        return serviceSheetNo;
    }

    public String getTechnicianDate() {
        return technicianDate;
    }

    public String getTechnicianName() {
        return technicianName;
    }

    public String getTechnicianSign() {
        return technicianSign;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public String getTime_in1() {
        return time_in1;
    }

    public String getTime_out1() {
        return time_out1;
    }

    public String getTime_type() {
        return time_type;
    }

    public String getUrl() {
        return url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    /**
     * Keeps the caller's list object rather than copying it, so later changes made by the caller
     * show up here.
     */
    public void setCategories(List<PestControlCategoryModel> categories) {
        this.categories = categories;
    }

    public void setCustomerDate(String customerDate) {
        this.customerDate = customerDate;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerSign(String customerSign) {
        this.customerSign = customerSign;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setForm_f4_flag(boolean form_f4_flag) {
        this.form_f4_flag = form_f4_flag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(List<PestControlImageModel> images) {
        this.images = images;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public void setMessr(String messr) {
        this.messr = messr;
    }

    public void setPestiside_epa_reg_no(String pestiside_epa_reg_no) {
        this.pestiside_epa_reg_no = pestiside_epa_reg_no;
    }

    public void setRef_key(String ref_key) {
        this.ref_key = ref_key;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setRequesterCaseNo(String requesterCaseNo) {
        this.requesterCaseNo = requesterCaseNo;
    }

    public void setRequesterContactNo(String requesterContactNo) {
        this.requesterContactNo = requesterContactNo;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public void setServiceSheetNo(String serviceSheetNo) {
        this.serviceSheetNo = serviceSheetNo;
    }

    public void setTechnicianDate(String technicianDate) {
        this.technicianDate = technicianDate;
    }

    public void setTechnicianName(String technicianName) {
        this.technicianName = technicianName;
    }

    public void setTechnicianSign(String technicianSign) {
        this.technicianSign = technicianSign;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public void setTime_in1(String time_in1) {
        this.time_in1 = time_in1;
    }

    public void setTime_out1(String time_out1) {
        this.time_out1 = time_out1;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
