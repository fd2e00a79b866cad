/*
 * Callback through which a filter bottom sheet returns its choices. Each method carries a
 * different mix of dates, flags, category or organization, and implementers leave the ones they
 * don't need empty.
 */
package com.velsanix.pro.manager;

public interface MessageData {
    public void setMessage(String message, String start_date);

    public void setAllInfo(String start_date, String end_date, int active_supervisor, int active_panel);

    public void setAllInfoWithTaskStatus(String start_date, String end_date, int active_supervisor, int active_panel, int task_status);

    public void setAllInfoWithTaskType(String start_date, String end_date, int active_supervisor, int active_panel, int task_type);

    public void setAllInfoCategory(String start_date, String end_date, String category);

    public void setAllInfoOrganization(String start_date, String end_date, int organization);

    public void setOrganization(int code);

    public void setStartDate(String date);
}
