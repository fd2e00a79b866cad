/*
 * Carries one service request (issue id, subject, frequency, start date and request type), mapped
 * from JSON keys by Gson. It also implements Serializable with its default form.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdminServiceRequestModel implements Serializable {

    public String getFrequency() {
        return frequency;
    }

    /**
     * Primitive int, so a missing "issue_id" key yields 0 rather than null.
     */
    public int getIssueId() {
        return issueId;
    }

    /**
     * The getter and setter use camel case, but the field and the JSON key keep "request_type".
     */
    public String getRequestType() {
        return request_type;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getSubject() {
        return subject;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public void setRequestType(String request_type) {
        this.request_type = request_type;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Default Java serialization writes these fields as they stand, so renaming or retyping one
     * changes compatibility with instances serialized earlier.
     */
    @Expose
    @SerializedName("issue_id")
    private int issueId;

    @Expose
    @SerializedName("subject")
    private String subject;

    @Expose
    @SerializedName("frequency")
    private String frequency;

    @Expose
    @SerializedName("start_date")
    private String start_date;

    @Expose
    @SerializedName("request_type")
    private String request_type;

}
