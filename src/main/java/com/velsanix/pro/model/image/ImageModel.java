/*
 * Mutable in-memory record of one image tied to a task: its local path, task date, server type,
 * ids and a sync flag. It has no Gson annotations or behaviour; callers set each value and read it
 * back.
 */
package com.velsanix.pro.model.image;

public class ImageModel {

    /**
     * Starts false, so a new instance counts as unsynced until setSync(true) is called.
     */
    private boolean isSync = false;

    private String task_date;
    private String image_path;
    private String server_type;
    /**
     * Both ids are primitive longs and default to 0 until set.
     */
    private long image_id,task_id;

    public long getImage_id() {
        return image_id;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getServer_type() {
        return server_type;
    }

    public String getTask_date() {
        return task_date;
    }

    public long getTask_id() {
        return task_id;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setImage_id(long image_id) {
        this.image_id = image_id;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setTask_date(String task_date) {
        this.task_date = task_date;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }
}
