package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A QI proof photo: the base URL and the file name, joined by the caller into the full address.
 * Serializable because ManagerQIData is.
 */
public class ManagerImageData implements Serializable {
    @Expose
    @SerializedName("image_url")
    private String imageURL;
    @Expose
    @SerializedName("image_name")
    private String imageName;

    public String getImageURL() {
        return imageURL;
    }

    public String getImageName() {
        return imageName;
    }
}
