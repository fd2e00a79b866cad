/*
 * Wraps the "WorkOrderList" JSON array as a list of WorkOrder. When the key is absent the list is
 * null, not empty, so callers must check before iterating.
 */
package com.velsanix.pro.model.Crew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WorkOrderListResponse implements Serializable {

    @Expose
    @SerializedName("WorkOrderList")
    private List<WorkOrder> WorkOrderList;

    public List<WorkOrder> getWorkOrderList() {
        return WorkOrderList;
    }

    public void setWorkOrderList(List<WorkOrder> workOrderList) {
        WorkOrderList = workOrderList;
    }

}
