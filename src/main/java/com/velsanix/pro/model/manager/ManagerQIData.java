/*
 * Holds one quality inspection as decoded from JSON: its ids, status and rating fields, and where,
 * when and by whom it was done. It also holds the nested inspection units, signature image names,
 * attached images and report file details. JSON keys mix snake_case and camelCase, and each
 * @SerializedName must match the server exactly. The accessors only copy values in and out. It is
 * Serializable with its default form, so every nested object must also be serializable for Java
 * serialization to succeed.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ManagerQIData implements Serializable{

    /**
     * A primitive int, so a missing "qi_id" reads as 0.
     */
    @Expose
    @SerializedName("qi_id")
    private int qiId;

    @Expose
    @SerializedName("crew_id")
    private int crew_id;

    /**
     * This getter and setter sit among the fields; placement has no effect on Gson or on
     * serialization.
     */
    public int getCrew_id() {
        return crew_id;
    }

    public void setCrew_id(int crew_id) {
        this.crew_id = crew_id;
    }

    @Expose
    @SerializedName("qi_status")
    private String qiStatus;
    /**
     * The count and rating type both arrive as Strings; nothing here converts them or checks them
     * against each other.
     */
    @Expose
    @SerializedName("qi_rating_count")
    private String qi_rating_count;
    @Expose
    @SerializedName("qi_rating_type")
    private String qi_rating_type;
    /**
     * A single unit id is kept alongside the full inspectionUnits list; nothing here ties it to an
     * entry in that list.
     */
    @Expose
    @SerializedName("inspection_unit_id")
    private int unitId;
    /**
     * Null when the key is absent. Each unit carries its own elements, so this holds the full
     * rating tree.
     */
    @Expose
    @SerializedName("inspection_units")
    private List<ManagerInspectionUnitData> inspectionUnits;
    /**
     * The date and the time come under separate keys ("inspected_on_date" and "inspected_on_time")
     * and are never combined here.
     */
    @Expose
    @SerializedName("inspected_on_date")
    private String inspectionDate;
    @Expose
    @SerializedName("inspected_by_username")
    private String inspectedByUserName;
    @Expose
    @SerializedName("notes")
    private String notes;
    /**
     * The keys for location name, school name, crew name and form name are camelCase, while
     * location_id is snake_case.
     */
    @Expose
    @SerializedName("locationName")
    private String locationName;
    @Expose
    @SerializedName("location_id")
    private int location_id;
    @Expose
    @SerializedName("schoolName")
    private String schoolName;
    @Expose
    @SerializedName("crewName")
    private String crewName;
    @Expose
    @SerializedName("formName")
    private String formName;
    /**
     * Starts at 0.0f and keeps that value when "score" is absent, so a missing score reads as
     * zero.
     */
    @Expose
    @SerializedName("score")
    private float score = 0.0f;
    @Expose
    @SerializedName("inspected_on_time")
    private String inspectionTime;
    /**
     * The client and sv signatures are stored as image names, not image data.
     */
    @Expose
    @SerializedName("client_sign_imagename")
    private String clientSignature;
    @Expose
    @SerializedName("sv_sign_imagename")
    private String svSignature;
    /**
     * Java serialization of this object writes each element as well, so ManagerImageData must be
     * serializable for that to succeed.
     */
    @Expose
    @SerializedName("images")
    private List<ManagerImageData> images;
    /**
     * The report's file name and its directory are separate strings; callers combine them if they
     * need a full path.
     */
    @Expose
    @SerializedName("report_name")
    private String reportName;
    @Expose
    @SerializedName("report_dir")
    private String reportDir;

    /**
     * Gson calls this no-arg constructor, so initializers such as score = 0.0f take effect before
     * the JSON is applied.
     */
    public ManagerQIData(){}

    public String getClientSignature() {
        return clientSignature;
    }

    public String getCrewName() {
        return crewName;
    }

    public String getFormName() {
        return formName;
    }

    public List<ManagerImageData> getImages() {
        return images;
    }

    public String getInspectedByUserName() {
        return inspectedByUserName;
    }

    public String getInspectionDate() {
        return inspectionDate;
    }

    public String getInspectionTime() {
        return inspectionTime;
    }

    public List<ManagerInspectionUnitData> getInspectionUnits() {
        return inspectionUnits;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getLocation_id() {
        return location_id;
    }

    public String getNotes() {
        return notes;
    }

    public int getQiId() {
        return qiId;
    }

    public String getQiStatus() {
        return qiStatus;
    }

    public String getQi_rating_count() {
        return qi_rating_count;
    }

    public String getQi_rating_type() {
        return qi_rating_type;
    }

    public String getReportDir() {
        return reportDir;
    }

    public String getReportName() {
        return reportName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public float getScore() {
        return score;
    }

    public String getSvSignature() {
        return svSignature;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setClientSignature(String clientSignature) {
        this.clientSignature = clientSignature;
    }

    public void setCrewName(String crewName) {
        this.crewName = crewName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setImages(List<ManagerImageData> images) {
        this.images = images;
    }

    public void setInspectedByUserName(String inspectedByUserName) {
        this.inspectedByUserName = inspectedByUserName;
    }

    public void setInspectionDate(String inspectionDate) {
        this.inspectionDate = inspectionDate;
    }

    public void setInspectionTime(String inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public void setInspectionUnits(List<ManagerInspectionUnitData> inspectionUnits) {
        this.inspectionUnits = inspectionUnits;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setQiId(int qiId) {
        this.qiId = qiId;
    }

    public void setQiStatus(String qiStatus) {
        this.qiStatus = qiStatus;
    }

    public void setQi_rating_count(String qi_rating_count) {
        this.qi_rating_count = qi_rating_count;
    }

    public void setQi_rating_type(String qi_rating_type) {
        this.qi_rating_type = qi_rating_type;
    }

    public void setReportDir(String reportDir) {
        this.reportDir = reportDir;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSvSignature(String svSignature) {
        this.svSignature = svSignature;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }
}
