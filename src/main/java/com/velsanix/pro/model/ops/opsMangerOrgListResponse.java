/*
 * Gson model with a single field filled from the orgList key, whose items reuse
 * ManagerLocationData; the getter returns the parsed list itself, or null when the key is absent.
 */
package com.velsanix.pro.model.ops;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.manager.ManagerLocationData;

import java.util.List;

/**
 * Organisations an OPS manager looks after, as id/name items.
 */
public class opsMangerOrgListResponse {
    @Expose
    @SerializedName("orgList")
    private List<ManagerLocationData> orgList;

    public List<ManagerLocationData> getOrgList() {
        return orgList;
    }
}
