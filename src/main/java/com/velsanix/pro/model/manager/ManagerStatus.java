/*
 * Groups three status blocks from one JSON object, under the keys "attendance", "qi" and
 * "wash_room_feedback", and Gson parses each into its own class. A block absent from the JSON
 * stays null, so callers must check each getter's result before reading its fields.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManagerStatus {
    @SerializedName("attendance")
    @Expose
    private ManagerAttendaceStatus attendanceStatus;
    @SerializedName("qi")
    @Expose
    private ManagerQIStatus qiStatus;
    @SerializedName("wash_room_feedback")
    @Expose
    private ManagerWashRoomFeedbackStatus washroomFeedbackStatus;

    public ManagerAttendaceStatus getAttendanceStatus() {
        return attendanceStatus;
    }

    /**
     * Returns the stored object itself, so setters called on the result change the status held
     * here.
     */
    public ManagerQIStatus getQiStatus() {
        return qiStatus;
    }

    public ManagerWashRoomFeedbackStatus getWashroomFeedbackStatus() {
        return washroomFeedbackStatus;
    }

    public void setAttendanceStatus(ManagerAttendaceStatus attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public void setQiStatus(ManagerQIStatus qiStatus) {
        this.qiStatus = qiStatus;
    }

    public void setWashroomFeedbackStatus(ManagerWashRoomFeedbackStatus washroomFeedbackStatus) {
        this.washroomFeedbackStatus = washroomFeedbackStatus;
    }
}
