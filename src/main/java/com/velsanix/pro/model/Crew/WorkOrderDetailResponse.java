/*
 * Envelope for a single-order response: the "Work_Order" JSON key holds one WorkOrder, and without
 * that key the getter returns null.
 */
package com.velsanix.pro.model.Crew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkOrderDetailResponse {
    @Expose
    @SerializedName("Work_Order")
    private WorkOrder work_Order;

    public WorkOrder getWork_Order() {
        return work_Order;
    }

    public void setWork_Order(WorkOrder work_Order) {
        this.work_Order = work_Order;
    }
}
