package com.velsanix.pro.model;

/**
 * Task counts for a status view; all counts start at 0, and no method here checks that the parts
 * add up to total_task.
 */
public class StatusInfoModel {


    private int total_task = 0;
    private int open_task = 0;
    private int sync_task = 0;
    private int completed_task = 0;

    /**
     * Getter method to get completed task
     */
    public int getCompleted_task() {
        return completed_task;
    }

    /**
     * Getter method to get open task
     */
    public int getOpen_task() {
        return open_task;
    }

    /**
     * Getter method to get sync task
     */
    public int getSync_task() {
        return sync_task;
    }

    /**
     * Getter method to get total task
     */
    public int getTotal_task() {
        return total_task;
    }

    /**
     * Setter method for completed task
     * @param completed_task
     */
    public void setCompleted_task(int completed_task) {
        this.completed_task = completed_task;
    }
    /**
     * Setter method for open task
     * @param open_task
     */
    public void setOpen_task(int open_task) {
        this.open_task = open_task;
    }

    /**
     * Setter method for sync task
     * @param sync_task
     */
    public void setSync_task(int sync_task) {
        this.sync_task = sync_task;
    }
    /**
     * Setter method for total task
     * @param total_task
     */
    public void setTotal_task(int total_task) {
        this.total_task = total_task;
    }

}
