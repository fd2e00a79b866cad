/*
 * Carries the user id, equipment id, tag id and status string for an equipment tag request, with
 * plain accessors and no checks.
 */
package com.velsanix.pro.model.nfc;

import java.io.Serializable;

public class NFCEquipmentRequestModel implements Serializable {

    private int userid;
    private int equipment_id;
    private String tag_id;
    /**
     * Free-form text; no set of allowed values is enforced here, and it stays null until set.
     */
    private String status;

    public int getEquipment_id() {
        return equipment_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTag_id() {
        return tag_id;
    }

    public int getUserid() {
        return userid;
    }

    public void setEquipment_id(int equipment_id) {
        this.equipment_id = equipment_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
