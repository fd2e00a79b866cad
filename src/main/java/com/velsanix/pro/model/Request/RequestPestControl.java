/*
 * Request body for a pest-control service record: customer and address, visit date, two
 * time-in/time-out pairs, customer and technician names, signatures and dates, remarks, requester
 * details, case number, category entries, and location and area ids. Every String starts as "",
 * the booleans as false and the category list as empty. Under Gson's default settings, which leave
 * nulls out, each of those keys is then sent even when the form leaves it blank. Passing null to a
 * setter replaces that default, so the key is dropped. The accessors only read and store fields,
 * and the Java names double as JSON keys.
 */
package com.velsanix.pro.model.Request;

import com.google.gson.annotations.JsonAdapter;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryRequestModel;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestPestControl implements Serializable {

    /**
     * Plain int id, defaulting to 0, unlike the long location and area ids below.
     */
    private int user_id = 0;
    private String messr = "";
    private String address = "";
    private String date = "";
    private String time_type = "";
    private String time_in = "";
    private String time_out = "";
    /**
     * Second time-in/time-out pair, stored separately from time_in and time_out with the same
     * empty default.
     */
    private String time_in1 = "";
    private String time_out1 = "";
    private String customer_name = "";
    /**
     * The signature is kept as a string; the matching urlFlag booleans are separate fields that
     * default to false.
     */
    private String customer_sign = "";
    private String customer_date = "";
    private String technician_name = "";
    private String technician_sign = "";
    private String technician_date = "";
    private String remarks = "";
    private String start_time = "";
    private String end_time = "";
    /**
     * Gson reads the field itself, so the JSON key is "is_nfc" whatever the accessors are called.
     */
    private boolean is_nfc = false;
    private boolean form_f4_flag = false;
    /**
     * Java serialization of this object also serializes this list, so
     * PestControlCategoryRequestModel must be Serializable whenever the list is non-empty.
     */
    private List<PestControlCategoryRequestModel> pestControl_categories = new ArrayList<>();
    private boolean customer_urlFlag = false;
    private boolean technician_urlFlag = false;
    private String requester_name = "";
    private String requester_contact_no = "";
    private String case_no = "";

    /**
     * Primitive long, so an unset id is 0; it is written through LongIgnoreZeroAdapter rather than
     * as a plain number.
     */
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long location_id;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long area_id;

    public RequestPestControl()
    {

    }

    public String getAddress() {
        return address;
    }

    public long getArea_id() {
        return area_id;
    }

    public String getCase_no() {
        return case_no;
    }

    public String getCustomer_date() {
        return customer_date;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_sign() {
        return customer_sign;
    }

    public String getDate() {
        return date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public long getLocation_id() {
        return location_id;
    }

    public String getMessr() {
        return messr;
    }

    /**
     * Returns the stored list itself, so categories can be added through it without calling the
     * setter.
     */
    public List<PestControlCategoryRequestModel> getPestControl_categories() {
        return pestControl_categories;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRequester_contact_no() {
        return requester_contact_no;
    }

    public String getRequester_name() {
        return requester_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTechnician_date() {
        return technician_date;
    }

    public String getTechnician_name() {
        return technician_name;
    }

    public String getTechnician_sign() {
        return technician_sign;
    }

    public String getTime_in() {
        return time_in;
    }

    public String getTime_in1() {
        return time_in1;
    }

    public String getTime_out() {
        return time_out;
    }

    public String getTime_out1() {
        return time_out1;
    }

    public String getTime_type() {
        return time_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isCustomer_urlFlag() {
        return customer_urlFlag;
    }

    public boolean isForm_f4_flag() {
        return form_f4_flag;
    }

    public boolean isTechnician_urlFlag() {
        return technician_urlFlag;
    }

    /**
     * Named like the field rather than isIs_nfc; only code that calls this method by name depends
     * on it.
     */
    public boolean is_nfc() {
        return is_nfc;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    public void setCase_no(String case_no) {
        this.case_no = case_no;
    }

    public void setCustomer_date(String customer_date) {
        this.customer_date = customer_date;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomer_sign(String customer_sign) {
        this.customer_sign = customer_sign;
    }

    public void setCustomer_urlFlag(boolean customer_urlFlag) {
        this.customer_urlFlag = customer_urlFlag;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setForm_f4_flag(boolean form_f4_flag) {
        this.form_f4_flag = form_f4_flag;
    }

    public void setIs_nfc(boolean is_nfc) {
        this.is_nfc = is_nfc;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public void setMessr(String messr) {
        this.messr = messr;
    }

    /**
     * Stores the given list object; null replaces the empty default.
     */
    public void setPestControl_categories(List<PestControlCategoryRequestModel> pestControl_categories) {
        this.pestControl_categories = pestControl_categories;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRequester_contact_no(String requester_contact_no) {
        this.requester_contact_no = requester_contact_no;
    }

    public void setRequester_name(String requester_name) {
        this.requester_name = requester_name;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTechnician_date(String technician_date) {
        this.technician_date = technician_date;
    }

    public void setTechnician_name(String technician_name) {
        this.technician_name = technician_name;
    }

    public void setTechnician_sign(String technician_sign) {
        this.technician_sign = technician_sign;
    }

    public void setTechnician_urlFlag(boolean technician_urlFlag) {
        this.technician_urlFlag = technician_urlFlag;
    }

    public void setTime_in(String time_in) {
        this.time_in = time_in;
    }

    public void setTime_in1(String time_in1) {
        this.time_in1 = time_in1;
    }

    public void setTime_out(String time_out) {
        this.time_out = time_out;
    }

    public void setTime_out1(String time_out1) {
        this.time_out1 = time_out1;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
