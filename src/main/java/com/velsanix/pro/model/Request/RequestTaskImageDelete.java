/*
 * Carries a task id and an attachment id for an image delete request; both are plain longs with no
 * adapter, so an id that is never set stays 0.
 */
package com.velsanix.pro.model.Request;

public class RequestTaskImageDelete {
    private long video_attachment_id ,task_id ;

    public long getTask_id() {
        return task_id;
    }

    public long getVideo_attachment_id() {
        return video_attachment_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setVideo_attachment_id(long video_attachment_id) {
        this.video_attachment_id = video_attachment_id;
    }
}
