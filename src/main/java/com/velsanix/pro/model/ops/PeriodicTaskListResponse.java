/*
 * Gson model with a single list read from the allPeriodicTask key; the getter returns the parsed
 * list itself, which is null when the reply lacks that key.
 */
package com.velsanix.pro.model.ops;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the OPS periodic-task and escalation lists.
 */
public class PeriodicTaskListResponse {
    /**
     * Items are parsed as AllPeriodicTaskList, and the same list serves both the periodic-task
     * reply and the escalation reply.
     */
    @Expose
    @SerializedName("allPeriodicTask")
    private List<AllPeriodicTaskList> allPeriodicTask;

    public List<AllPeriodicTaskList> getAllPeriodicTask() {
        return allPeriodicTask;
    }
}
