package com.velsanix.pro.model.ops;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A row of the OPS lists: a cleaning task (subject, status New / In Progress / Closed, start and
 * due date), a work order (task_name, completion_status OPEN / START / COMPLETED / APPROVED, end
 * date) or a pest-control job (messr, date, service_sheet_No). Serializable because a row is
 * handed to its detail screen in the Intent.
 */
public class AllPeriodicTaskList implements Serializable {
    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("start_date")
    private String start_date;
    @Expose
    @SerializedName("due_date")
    private String due_date;
    @Expose
    @SerializedName("end_date")
    private String end_date;
    @Expose
    @SerializedName("task_name")
    private String task_name;
    @Expose
    @SerializedName("completion_status")
    private String completion_status;
    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("frequency")
    private String frequency;
    @Expose
    @SerializedName("messr")
    private String messr;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("service_sheet_No")
    private String service_sheet_No;

    public long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getStatus() {
        return status;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getCompletion_status() {
        return completion_status;
    }

    public String getCategory() {
        return category;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getMessr() {
        return messr;
    }

    public String getDate() {
        return date;
    }

    public String getService_sheet_No() {
        return service_sheet_No;
    }
}
