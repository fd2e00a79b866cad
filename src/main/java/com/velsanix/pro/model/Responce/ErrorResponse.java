/*
 * Maps a status or error reply through Gson. The id fields behave differently when absent: user_id
 * is an Integer and stays null, while taskId is a long that stays 0 and isUserOnline a boolean
 * that stays false. So a missing user id is the only one callers can tell apart from a real value.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
       @Expose
       @SerializedName("res")
       private String res ;
       @Expose
       @SerializedName("user_id")
       private Integer user_id ;
       @Expose
       @SerializedName("is_user_online")
       private boolean isUserOnline ;
       @Expose
       @SerializedName("task_id")
       private long taskId ;


    @Expose
    @SerializedName("message")
    private String message ;

    public String getMessage() {
        return message;
    }

    public String getRes() {
        return res;
    }

    /**
     * res and result are two distinct keys; getResult reads result, declared just below, and
     * getRes reads res.
     */
    public String getResult() {
        return result;
    }
    @Expose
    @SerializedName("result")
    private String result ;


    public long getTaskId() {
        return taskId;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public boolean isUserOnline() {
        return isUserOnline;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * The getter is isUserOnline and the setter setUserOnline, yet both work on the field filled
     * from the key is_user_online.
     */
    public void setUserOnline(boolean userOnline) {
        isUserOnline = userOnline;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

}
