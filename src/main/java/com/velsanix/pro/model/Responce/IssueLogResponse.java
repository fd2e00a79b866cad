/*
 * Maps the reply to an issue log upload through Gson: an attachment id, a message and a task id.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IssueLogResponse {

        @Expose
        @SerializedName("attachment_id")
        private long attachmentId ;

        @Expose
        @SerializedName("message")
        private String message  ;

        /**
         * task_id is an Integer, so it is null when the key is absent, while attachmentId is a
         * long and falls back to 0.
         */
        @Expose
        @SerializedName("task_id")
        private Integer task_id  ;

    public long getAttachmentId() {
        return attachmentId;
    }

    public String getMessage() {
        return message;
    }

    public Integer getTask_id() {
        return task_id;
    }

    public void setAttachmentId(long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTask_id(Integer task_id) {
        this.task_id = task_id;
    }
}
