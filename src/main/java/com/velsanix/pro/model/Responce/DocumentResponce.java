/*
 * Maps a documents reply through Gson: a list of documents that is null when the documents key is
 * missing, and a user id that stays 0 in that case.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.DocumentModel;

import java.util.List;

public class DocumentResponce {


    @Expose
    @SerializedName("documents")
    private List<DocumentModel> documents;
    @Expose
    @SerializedName("userid")
    private long userid;

    public List<DocumentModel> getDocuments() {
        return documents;
    }

    public long getUserid() {
        return userid;
    }

    public void setDocuments(List<DocumentModel> documents) {
        this.documents = documents;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

}
