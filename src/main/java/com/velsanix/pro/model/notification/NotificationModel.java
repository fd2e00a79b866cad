package com.velsanix.pro.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A notification: parsed from the data of a push message (all values strings) or from the
 * "notifications" lists of the server. Serializable because it is handed on in Intent extras.
 */
public class NotificationModel implements Serializable {
    @Expose
    @SerializedName("notification_type")
    private String notification_type;
    /**
     * Kept as a string, as push data carries it; callers parse it.
     */
    @Expose
    @SerializedName("task_id")
    private String task_id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("body")
    private String body;
    @Expose
    @SerializedName("createdAt")
    private String createdAt;
    /**
     * Null when the message is not about a work order or job order.
     */
    @Expose
    @SerializedName("workorder_id")
    private Long workorder_id;
    @Expose
    @SerializedName("job_order_id")
    private Long job_order_id;
    /**
     * Local flags: set by the app, not by the server.
     */
    private boolean appUpdate;
    private boolean userShowAcceptReject;
    /**
     * List rows are "data" rows.
     */
    private String type = "data";

    public String getNotification_type() {
        return notification_type;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Long getWorkorder_id() {
        return workorder_id;
    }

    public Long getJob_order_id() {
        return job_order_id;
    }

    public boolean isUserShowAcceptReject() {
        return userShowAcceptReject;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAppUpdate(boolean appUpdate) {
        this.appUpdate = appUpdate;
    }

    public void setUserShowAcceptReject(boolean userShowAcceptReject) {
        this.userShowAcceptReject = userShowAcceptReject;
    }
}
