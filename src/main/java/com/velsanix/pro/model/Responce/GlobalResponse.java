/*
 * Maps a pest control reply through Gson. Every pest control field starts as an empty list or a
 * blank object, so an absent key leaves that default in place and its getter returns a non-null
 * value, unless the JSON sends an explicit null or a setter is given null. status has no default
 * and is null when missing.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.pestcontrol.PestControlCategoryModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobObjectModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;

import java.util.ArrayList;
import java.util.List;

public class GlobalResponse {
    @Expose
    @SerializedName("status")
    private String status ;

    @Expose
    @SerializedName("PestControlFields")
    private List<PestControlCategoryModel> pestControlFields = new ArrayList<>();

    @Expose
    @SerializedName("PestControlData")
    private List<PestControlCreatedJobOrderModel>   PestControlData          = new ArrayList<>()  ;
    @Expose
    @SerializedName("PestControlPeriodicData")
    private List<PestControlCreatedJobOrderModel>   PestControlPeriodicData  = new ArrayList<>()  ;
    /**
     * A fresh PestControlCreatedJobObjectModel is built for every GlobalResponse, even when the
     * reply carries no PestControl key.
     */
    @Expose
    @SerializedName("PestControl")
    private PestControlCreatedJobObjectModel     pestControl        =   new PestControlCreatedJobObjectModel()  ;

    public PestControlCreatedJobObjectModel getPestControl() {
        return pestControl;
    }

    public List<PestControlCreatedJobOrderModel> getPestControlData() {
        return PestControlData;
    }

    public List<PestControlCategoryModel> getPestControlFields() {
        return pestControlFields;
    }

    public List<PestControlCreatedJobOrderModel> getPestControlPeriodicData() {
        return PestControlPeriodicData;
    }

    public String getStatus() {
        return status;
    }

    public void setPestControl(PestControlCreatedJobObjectModel pestControl) {
        this.pestControl = pestControl;
    }

    public void setPestControlData(List<PestControlCreatedJobOrderModel> pestControlData) {
        PestControlData = pestControlData;
    }

    public void setPestControlFields(List<PestControlCategoryModel> pestControlFields) {
        this.pestControlFields = pestControlFields;
    }

    public void setPestControlPeriodicData(List<PestControlCreatedJobOrderModel> pestControlPeriodicData) {
        PestControlPeriodicData = pestControlPeriodicData;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
