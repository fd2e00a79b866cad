/*
 * Serializable Gson holder for one image or file attached to a task. It holds the id, two name
 * fields, the file content or reference, a URL, the file type and a video value. Most fields map
 * to JSON keys; type stays on the device with a default of "data".
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

import java.io.Serializable;

public class ImageDataModel  implements Serializable {

    /**
     * The JSON key "id" fills the field task_id, and its conversion goes through
     * LongIgnoreZeroAdapter; the accessors use the task_id name.
     */
    @Expose
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    @SerializedName("id")
    private long task_id;

    /**
     * "file_name" here and "filename" further down are separate JSON keys held in separate fields,
     * and each getter returns only its own field.
     */
    @Expose
    @SerializedName("file_name")
    private String file_name;

    @Expose
    @SerializedName("file")
    private String file;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("filename")
    private String filename;

    private String type = "data";

    @Expose
    @SerializedName("file_type")
    private String file_type;

    /**
     * A primitive long with a default of 0, which stays in place when the key is missing.
     */
    @Expose
    @SerializedName("video")
    private long video = 0;

    public String getFile() {
        return file;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getFilename() {
        return filename;
    }

    public long getTask_id() {
        return task_id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getVideo() {
        return video;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo(long video) {
        this.video = video;
    }
}
