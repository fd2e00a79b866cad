/*
 * Plain holder for a work order update: a completion status, the equipment and location
 * checklists, and the ids of the completing and approving users. With no Gson annotations, Gson
 * uses the field names as JSON keys, so renaming a field changes the key it is sent or read under.
 */
package com.velsanix.pro.model.Crew;

public class UpdateWorkOrder {
    private String completion_status;
    private EquipementAndAssets equipementAndAssets;
    /**
     * Uses the same type as the equipment field. Gson writes it under "locationChecklist", the
     * field name, not under the CheckList spelling used by the accessors.
     */
    private EquipementAndAssets locationChecklist;
    /**
     * User ids are kept as strings, not numbers.
     */
    private String completed_by_userId;
    private String approved_by_userId;

    public String getApproved_by_userId() {
        return approved_by_userId;
    }

    public String getCompleted_by_userId() {
        return completed_by_userId;
    }

    public String getCompletion_status() {
        return completion_status;
    }

    public EquipementAndAssets getEquipementAndAssets() {
        return equipementAndAssets;
    }

    public EquipementAndAssets getLocationCheckList() {
        return locationChecklist;
    }

    public void setApproved_by_userId(String approved_by_userId) {
        this.approved_by_userId = approved_by_userId;
    }

    public void setCompleted_by_userId(String completed_by_userId) {
        this.completed_by_userId = completed_by_userId;
    }

    public void setCompletion_status(String completion_status) {
        this.completion_status = completion_status;
    }

    public void setEquipementAndAssets(EquipementAndAssets equipementAndAssets) {
        this.equipementAndAssets = equipementAndAssets;
    }

    public void setLocationCheckList(EquipementAndAssets locationChecklist) {
        this.locationChecklist = locationChecklist;
    }
}
