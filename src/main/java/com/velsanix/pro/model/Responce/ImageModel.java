package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image sent with a request: {"image": ..., "type": ...}. image is the Base64 picture, or a
 * local path / server image id while a form is being filled; type is BEFORE or AFTER (Before or
 * After for work orders). Serializable because the checklist forms holding it are. Not the local
 * database row model.image.ImageModel.
 */
public class ImageModel implements Serializable {
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("type")
    private String type;

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(String type) {
        this.type = type;
    }
}
