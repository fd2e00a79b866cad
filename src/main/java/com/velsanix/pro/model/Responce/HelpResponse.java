/*
 * Reads two help document lists from a reply through Gson, one under velsanix_documents and one
 * under company_specific_documents.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.HelpModel;

import java.util.List;

public class HelpResponse {
    /**
     * Neither list has an initializer, so each is null when its key is absent, and callers need a
     * null check before iterating.
     */
    @Expose
    @SerializedName("velsanix_documents")
    private List<HelpModel> velsanix_documents ;
    @Expose
    @SerializedName("company_specific_documents")
    private List<HelpModel> company_specific_documents ;


    public List<HelpModel> getCompany_specific_documents() {
        return company_specific_documents;
    }

    public List<HelpModel> getVelsanix_documents() {
        return velsanix_documents;
    }

    public void setCompany_specific_documents(List<HelpModel> company_specific_documents) {
        this.company_specific_documents = company_specific_documents;
    }

    public void setVelsanix_documents(List<HelpModel> velsanix_documents) {
        this.velsanix_documents = velsanix_documents;
    }
}
