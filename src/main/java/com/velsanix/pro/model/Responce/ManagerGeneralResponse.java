/*
 * Holds a reply that Gson fills from whichever of its keys the JSON contains: locations and areas,
 * attendance, washroom feedback, users, tasks, work order categories and several notification
 * feeds. Only userNotificationsCount has an initialiser, so each list stays null when its key is
 * absent and callers must test it before iterating. The accessors pass references in and out
 * without checks, and nothing here links one list to another, for example by matching a count to a
 * list size.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.CheckListData;
import com.velsanix.pro.model.Crew.WorkOrder;
import com.velsanix.pro.model.UserInfoData;
import com.velsanix.pro.model.manager.AdminServiceRequestModel;
import com.velsanix.pro.model.manager.ManagerAttendanceData;
import com.velsanix.pro.model.manager.ManagerLocationData;
import com.velsanix.pro.model.manager.ManagerWashRoomData;
import com.velsanix.pro.model.notification.NotificationModel;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;

import java.util.ArrayList;
import java.util.List;

public class ManagerGeneralResponse {

    /**
     * location, area, Work_Order_Categories and Work_Order_SubCategories all parse into
     * ManagerLocationData, so one element type serves four lists, and a field added to
     * ManagerLocationData applies to all four.
     */
    @Expose
    @SerializedName("location")
    private List<ManagerLocationData> location;
    @Expose
    @SerializedName("area")
    private List<ManagerLocationData> area;
    /**
     * attendance_details and attendance_users share ManagerAttendanceData but arrive under
     * different keys and fill different fields; getAttendance reads the attendance_users list,
     * while getAttendanceDetail reads attendance_details.
     */
    @Expose
    @SerializedName("attendance_details")
    private List<ManagerAttendanceData> attendanceDetail;
    @Expose
    @SerializedName("attendance_users")
    private List<ManagerAttendanceData> attendance;
    @Expose
    @SerializedName("washroom_feedback")
    private List<ManagerWashRoomData> washroomFeedback;
    @Expose
    @SerializedName("users")
    private List<UserInfoData> userList;
    /**
     * The key Tasks is capitalised and Gson matches keys case-sensitively, so a reply sending
     * tasks in lower case would leave taskInfo null.
     */
    @Expose
    @SerializedName("Tasks")
    private ReassignListResponse taskInfo;
    @Expose
    @SerializedName("Work_Order_Categories")
    private List<ManagerLocationData> workOrderCategories;
    @Expose
    @SerializedName("Work_Order_SubCategories")
    private List<ManagerLocationData> workOrderSubCategories;
    /**
     * Some fields are declared as ArrayList rather than List; Gson builds an ArrayList in either
     * case, but the setters for these fields accept only ArrayList instances.
     */
    @Expose
    @SerializedName("work_order_notifications")
    private ArrayList<WorkOrder> work_order_notifications;
    @Expose
    @SerializedName("qi_checklist_data")
    private ArrayList<CheckListData> qiChecklistData;

    /**
     * notifications and washroom_notifications both hold NotificationModel, while
     * user_notifications and qr_code_notifications both hold AdminServiceRequestModel; each feed
     * stays in its own field and none are merged here.
     */
    @Expose
    @SerializedName("notifications")
    private ArrayList<NotificationModel> notifications;

    @Expose
    @SerializedName("user_notifications")
    private ArrayList<AdminServiceRequestModel> userNotifications;

    /**
     * A boxed Integer preset to 0: an absent key keeps 0, but a JSON null for this key replaces it
     * with null, so unboxing it can still throw a NullPointerException. The count is never
     * compared with the size of userNotifications.
     */
    @Expose
    @SerializedName("user_notifications_count")
    private Integer userNotificationsCount = 0;


    @Expose
    @SerializedName("qr_code_notifications")
    private ArrayList<AdminServiceRequestModel> qr_code_notifications;

    /**
     * Parsed into PestControlCreatedJobOrderModel, an element type that no other notification feed
     * in this class uses.
     */
    @Expose
    @SerializedName("pest_control_notifications")
    private ArrayList<PestControlCreatedJobOrderModel> pest_control_notifications;

    @Expose
    @SerializedName("washroom_notifications")
    private ArrayList<NotificationModel> washroomNotifications;


    public ArrayList<NotificationModel> getWashroomNotifications() {
        return washroomNotifications;
    }

    public void setWashroomNotifications(ArrayList<NotificationModel> washroomNotifications) {
        this.washroomNotifications = washroomNotifications;
    }

    public ArrayList<PestControlCreatedJobOrderModel> getPest_control_notifications() {
        return pest_control_notifications;
    }

    public void setPest_control_notifications(ArrayList<PestControlCreatedJobOrderModel> pest_control_notifications) {
        this.pest_control_notifications = pest_control_notifications;
    }

    public Integer getUserNotificationsCount() {
        return userNotificationsCount;
    }

    public void setUserNotificationsCount(Integer userNotificationsCount) {
        this.userNotificationsCount = userNotificationsCount;
    }

    public ArrayList<AdminServiceRequestModel> getQr_code_notifications() {
        return qr_code_notifications;
    }

    public void setQr_code_notifications(ArrayList<AdminServiceRequestModel> qr_code_notifications) {
        this.qr_code_notifications = qr_code_notifications;
    }

    public ArrayList<AdminServiceRequestModel> getUserNotifications() {
        return userNotifications;
    }

    public void setUserNotifications(ArrayList<AdminServiceRequestModel> userNotifications) {
        this.userNotifications = userNotifications;
    }

    public ArrayList<NotificationModel> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<NotificationModel> notifications) {
        this.notifications = notifications;
    }

    public ArrayList<CheckListData> getQiChecklistData() {
        return qiChecklistData;
    }

    public void setQiChecklistData(ArrayList<CheckListData> qiChecklistData) {
        this.qiChecklistData = qiChecklistData;
    }

    public List<ManagerLocationData> getWorkOrderSubCategories() {
        return workOrderSubCategories;
    }

    public void setWorkOrderSubCategories(List<ManagerLocationData> workOrderSubCategories) {
        this.workOrderSubCategories = workOrderSubCategories;
    }

    public List<ManagerLocationData> getWorkOrderCategories() {
        return workOrderCategories;
    }

    public void setWorkOrderCategories(List<ManagerLocationData> workOrderCategories) {
        this.workOrderCategories = workOrderCategories;
    }

    public ArrayList<WorkOrder> getWork_order_notifications() {
        return work_order_notifications;
    }

    public void setWork_order_notifications(ArrayList<WorkOrder> work_order_notifications) {
        this.work_order_notifications = work_order_notifications;
    }

    public ReassignListResponse getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(ReassignListResponse taskInfo) {
        this.taskInfo = taskInfo;
    }

    public List<UserInfoData> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfoData> userList) {
        this.userList = userList;
    }

    public List<ManagerWashRoomData> getWashroomFeedback() {
        return washroomFeedback;
    }

    public void setWashroomFeedback(List<ManagerWashRoomData> washroomFeedback) {
        this.washroomFeedback = washroomFeedback;
    }

    public List<ManagerAttendanceData> getAttendance() {
        return attendance;
    }

    public void setAttendance(List<ManagerAttendanceData> attendance) {
        this.attendance = attendance;
    }

    public List<ManagerAttendanceData> getAttendanceDetail() {
        return attendanceDetail;
    }

    public void setAttendanceDetail(List<ManagerAttendanceData> attendanceDetail) {
        this.attendanceDetail = attendanceDetail;
    }

    public List<ManagerLocationData> getArea() {
        return area;
    }

    public void setArea(List<ManagerLocationData> area) {
        this.area = area;
    }

    public List<ManagerLocationData> getLocation() {
        return location;
    }

    public void setLocation(List<ManagerLocationData> location) {
        this.location = location;
    }
}
