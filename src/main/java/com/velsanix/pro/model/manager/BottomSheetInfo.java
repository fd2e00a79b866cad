/*
 * Holds the state of a filter sheet as pairs: a flag saying whether each control is shown, and the
 * value chosen for it. Controls cover start date, end date, area, location, task type, task
 * status, category and organization. Every flag starts false. The int ids start at -999, the dates
 * start as empty strings and the category starts as "select_category". The class only stores
 * values and never enforces that a value is set when its flag is true.
 */
package com.velsanix.pro.model.manager;

public class BottomSheetInfo {



    /**
     * Empty string, not null, so getStartDate() returns a non-null value until a caller stores
     * null.
     */
    private boolean isStartDateShow = false;
    private String startDate = "";
    /**
     * The end date is independent of the start date; nothing here checks their order or format.
     */
    private boolean isEndDateShow = false;
    private String endDate = "";

    private boolean isAreaShow = false;
    /**
     * Starts at -999 rather than Java's default 0, so code that tests for that initial value must
     * use -999.
     */
    private int areaId = -999;

    private boolean isLocationShow = false;
    private int locationId = -999;

    private boolean isTaskTypeShow = false;
    private int taskTypeId = -999;

    private boolean isTaskStatusShow = false;
    private int taskStatusId = -999;

    private boolean isCategoryShow = false;
    /**
     * Unlike the other selections, the category is a String id, and it starts at "select_category"
     * instead of a number.
     */
    private String categoryId = "select_category";

    private boolean isOrganizationShow = false;
    /**
     * Same -999 starting value as the area, location, task type and task status ids.
     */
    private int organizationId = -999;

    public boolean isOrganizationShow() {
        return isOrganizationShow;
    }

    public void setOrganizationShow(boolean organizationShow) {
        isOrganizationShow = organizationShow;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public boolean isCategoryShow() {
        return isCategoryShow;
    }

    public void setCategoryShow(boolean categoryShow) {
        isCategoryShow = categoryShow;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getTaskStatusId() {
        return taskStatusId;
    }

    public void setTaskStatusId(int taskStatusId) {
        this.taskStatusId = taskStatusId;
    }

    public boolean isTaskStatusShow() {
        return isTaskStatusShow;
    }

    public void setTaskStatusShow(boolean taskStatusShow) {
        isTaskStatusShow = taskStatusShow;
    }

    public int getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(int taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    public boolean isTaskTypeShow() {
        return isTaskTypeShow;
    }

    public void setTaskTypeShow(boolean taskTypeShow) {
        isTaskTypeShow = taskTypeShow;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public boolean isLocationShow() {
        return isLocationShow;
    }

    public void setLocationShow(boolean locationShow) {
        isLocationShow = locationShow;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public boolean isAreaShow() {
        return isAreaShow;
    }

    public void setAreaShow(boolean areaShow) {
        isAreaShow = areaShow;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isEndDateShow() {
        return isEndDateShow;
    }

    public void setEndDateShow(boolean endDateShow) {
        isEndDateShow = endDateShow;
    }

    public boolean isStartDateShow() {
        return isStartDateShow;
    }

    public void setStartDateShow(boolean startDateShow) {
        isStartDateShow = startDateShow;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
