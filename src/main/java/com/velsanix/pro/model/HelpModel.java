/*
 * Gson holder for a help document, with its name and directory as strings. Unlike DocumentModel,
 * it does not implement Serializable.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HelpModel {


    @Expose
    @SerializedName("document_name")
    private String document_name;

    /**
     * The JSON key is "document_dir", not a path to a single file.
     */
    @Expose
    @SerializedName("document_dir")
    private String document_dir;

    public String getDocument_dir() {
        return document_dir;
    }

    public String getDocument_name() {
        return document_name;
    }

    public void setDocument_dir(String document_dir) {
        this.document_dir = document_dir;
    }

    public void setDocument_name(String document_name) {
        this.document_name = document_name;
    }
}
