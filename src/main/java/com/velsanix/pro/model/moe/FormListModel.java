/*
 * Wraps the "forms_details" array as a list of FormData. Implementing Serializable lets it be
 * written with Java serialization, which also needs the list it holds to be serializable.
 */
package com.velsanix.pro.model.moe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FormListModel implements Serializable {
    @SerializedName("forms_details")
    @Expose
    private List<FormData> formsDetail;

    public List<FormData> getFormsDetail() {
        return formsDetail;
    }

    public void setFormsDetail(List<FormData> formsDetail) {
        this.formsDetail = formsDetail;
    }
}
