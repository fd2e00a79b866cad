/*
 * Wraps the upcoming_periodic_task list of UpcomingTaskModel; Gson fills it from that key, and it
 * stays null rather than empty when the reply leaves the key out.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.UpcomingTaskModel;

import java.util.List;

public class UpcomingTaskResponse {

    @Expose
    @SerializedName("upcoming_periodic_task")
    private List<UpcomingTaskModel> upcomingPeriodicTask;

    public List<UpcomingTaskModel> getUpcomingPeriodicTask() {
        return upcomingPeriodicTask;
    }

    public void setUpcomingPeriodicTask(List<UpcomingTaskModel> upcomingPeriodicTask) {
        this.upcomingPeriodicTask = upcomingPeriodicTask;
    }
}
