/*
 * Pairs an average feedback value, kept as text, with an int count of washroom feedback entries.
 * Both are read by Gson from the "wash_room_feedback" block of ManagerStatus, and a missing count
 * reads as 0.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManagerWashRoomFeedbackStatus {
    @SerializedName("avg_feedback")
    @Expose
    private String avgFeedback;
    @SerializedName("total_wash_room_feedback")
    @Expose
    private int totalWashRoomFeedback;

    public String getAvgFeedback() {
        return avgFeedback;
    }

    public int getTotalWashRoomFeedback() {
        return totalWashRoomFeedback;
    }

    public void setAvgFeedback(String avgFeedback) {
        this.avgFeedback = avgFeedback;
    }

    public void setTotalWashRoomFeedback(int totalWashRoomFeedback) {
        this.totalWashRoomFeedback = totalWashRoomFeedback;
    }
}
