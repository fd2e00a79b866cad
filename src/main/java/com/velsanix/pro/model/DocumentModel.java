/*
 * Serializable Gson holder for one document, mapping "document_name" and "document_path" to two
 * string fields read and written through plain accessors.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocumentModel implements Serializable {
    @Expose
    @SerializedName("document_name")
    private String document_name;

    public String getDocument_name() {
        return document_name;
    }

    public String getDocument_path() {
        return document_path;
    }

    public void setDocument_name(String document_name) {
        this.document_name = document_name;
    }

    public void setDocument_path(String document_path) {
        this.document_path = document_path;
    }

    /**
     * These annotations apply to document_path below, even with the blank line between them.
     */
    @Expose
    @SerializedName("document_path")

    private String document_path;
}
