/*
 * Holds one row of a created-job list as returned in JSON: ids, customer and technician names,
 * dates, times, approval status, a read marker and the service sheet number. Gson fills the fields
 * through the @SerializedName keys. The class is only getters and setters, with no checks or
 * derived values.
 */
package com.velsanix.pro.model.pestcontrol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PestControlCreatedJobOrderModel implements Serializable {

    /**
     * Approval status is kept as free text; nothing here limits which strings are allowed.
     */
    @Expose
    @SerializedName("approve_status")
    private String approve_status;
    @Expose
    @SerializedName("customer_name")
    private String customerName;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("messr")
    private String messr;
    /**
     * The key timeIn fills the field time_in, and timeOut fills time_out. This key style is the
     * reverse of the field names and differs from the time_in/time_out keys used by
     * PestControlCreatedJobObjectModel.
     */
    @Expose
    @SerializedName("timeIn")
    private String time_in;
    @Expose
    @SerializedName("timeOut")
    private String time_out;
    /**
     * timing is a separate string from the in and out times; it is not built from them here.
     */
    @Expose
    @SerializedName("timing")
    private String timing;
    /**
     * An int rather than a boolean, so any integer the JSON holds is kept. It is 0 when the key is
     * missing.
     */
    @Expose
    @SerializedName("read")
    private int read;
    @Expose
    @SerializedName("ref_key")
    private String refKey;
    @Expose
    @SerializedName("technician_name")
    private String technicianName;
    /**
     * Maps user_id; like id it is a long and stays 0 when absent.
     */
    @Expose
    @SerializedName("user_id")
    private long userId;
    @Expose
    @SerializedName("service_sheet_No")
    private String serviceSheetNo;
    /**
     * created_date is a separate field from date. Both are plain strings, and no format is checked
     * here.
     */
    @Expose
    @SerializedName("created_date")
    private String createdDate;

    public String getApprove_status() {
        return approve_status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getMessr() {
        return messr;
    }

    public String getTime_in() {
        return time_in;
    }

    public String getTime_out() {
        return time_out;
    }

    public String getTiming() {
        return timing;
    }

    public int getRead() {
        return read;
    }

    public String getRefKey() {
        return refKey;
    }

    public String getTechnicianName() {
        return technicianName;
    }

    public long getUserId() {
        return userId;
    }

    public String getServiceSheetNo() {
        return serviceSheetNo;
    }

    public void setApprove_status(String approve_status) {
        this.approve_status = approve_status;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessr(String messr) {
        this.messr = messr;
    }

    public void setTime_in(String time_in) {
        this.time_in = time_in;
    }

    public void setTime_out(String time_out) {
        this.time_out = time_out;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setRefKey(String refKey) {
        this.refKey = refKey;
    }

    public void setTechnicianName(String technicianName) {
        this.technicianName = technicianName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setServiceSheetNo(String serviceSheetNo) {
        this.serviceSheetNo = serviceSheetNo;
    }
}
