/*
 * Wraps one image URL; the constructor's argument replaces the empty default, so passing null
 * leaves the URL null.
 */
package com.velsanix.pro.model.Cart;

public class ImageURLModel {
    String imageURL = "";

    public ImageURLModel(String url) {
        imageURL = url;
    }


    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
