/*
 * Carries one task row as Gson-mapped fields with getters and setters and no logic of its own, so
 * values change only through parsing or setter calls. Unlike the detail model it gives several
 * fields set defaults: type is "data", the location, area, unit, notes, actual_duration and
 * NFCLocationId strings are empty, the two counts, rating and istaskreviewed are 0, and the three
 * booleans are false, while most other references start null. Gson fills an instance through the
 * implicit no-arg constructor, so these defaults stay whenever a key is absent from the JSON.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * With no serialVersionUID declared, Java derives one from the fields, so any field change breaks
 * reading back instances serialized earlier.
 */
public class TaskListModel implements Serializable {

    /**
     * Starts as "data" in every new instance, including those Gson builds when the key is missing;
     * only setType or a JSON type key replaces it.
     */
    private String	type	                                    = "data";
    private long	task_id;
    private String	task_name;
    private long	user_id;
    /**
     * parent_id is a plain stored link; childTaskCount and completedtaskcount are not computed
     * from it, so code that adds or finishes a child task has to update those counts itself.
     */
    private long	parent_id;

    /**
     * The date pairs are nullable java.util.Date references with no ordering check: an end before
     * its start, or an end set while its start stays null, is stored as given.
     */
    private Date	start_date_system	                        = null;
    private Date	end_date_system	                            = null;
    private Date	start_date_user	                            = null;
    private Date	end_date_user	                            = null;
    private long	type_id;
    /**
     * These three flags are independent; setIs_task_complete(true), for example, leaves
     * is_end_task_sync false.
     */
    private boolean	is_task_complete	                        = false;
    private boolean	is_start_task_sync	                        = false;
    private boolean	is_end_task_sync	                        = false;
    private String	deviceType;
    private int	    childTaskCount	                            = 0;
    /**
     * Defaulting to "" makes getters return empty text, not null, on a fresh or key-less instance;
     * a setter or an explicit JSON null still replaces it with null.
     */
    private String	location	                                = "";
    private String	area		                                = "";
    private String	unit		                                = "";
    private int	    completedtaskcount	                        = 0;
    private String	notes	                                    = "";
    private Date	createdate		                            = null;
    private String	description;
    private String	requestType;
    private String client_name;
    private String client_sign;
    private Date	start_shift_date	                        = null;
    private Date	end_shift_date		                        = null;

    /**
     * Defaults to 0, so an unrated task and one rated 0 look the same.
     */
    private float   rating                                      = 0;

    /**
     * Held as text, not a number; nothing here parses or checks its format.
     */
    private String actual_duration			                    = "";

    /**
     * Unlike the Date fields, kept as a String in whatever form the JSON carried.
     */
    private String response_datetime;
    private String frequency;
    private String workorderCategory;
    private String workorderSubCategory;
    /**
     * An int rather than a boolean, so any value can be stored; the class gives it no meaning
     * beyond the 0 default.
     */
    private int     istaskreviewed                          = 0;

    @Expose
    @SerializedName("no_of_crew_used")
    private String no_of_crew;

    /**
     * Starts as "" like the location strings; under default naming its JSON key must match
     * NFCLocationId with that exact case.
     */
    private String NFCLocationId = "";

    private String training_video_link;
    private String training_video_name;
    /**
     * Matched by its own name under default naming, so only a key spelled trainning_id fills it;
     * otherwise it stays 0.
     */
    private long trainning_id;

    /**
     * Kept apart from start_date_user and start_date_system; no setter copies a value between
     * these fields.
     */
    private Date startDate = null;
    private Date dueDate = null;

    /**
     * Separate from start_date_user, and nothing here fills one from the other.
     */
    private Date today_start_date_user = null;

    public String getActual_duration() {
        return actual_duration;
    }

    public String getArea() {
        return area;
    }

    public int getChildTaskCount() {
        return childTaskCount;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getClient_sign() {
        return client_sign;
    }

    public int getCompletedtaskcount() {
        return completedtaskcount;
    }

    /**
     * Date getters return the stored reference itself, so a caller that mutates the returned Date
     * changes this model too.
     */
    public Date getCreatedate() {
        return createdate;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public Date getEnd_date_system() {
        return end_date_system;
    }

    public Date getEnd_date_user() {
        return end_date_user;
    }

    public Date getEnd_shift_date() {
        return end_shift_date;
    }

    public String getFrequency() {
        return frequency;
    }

    public int getIstaskreviewed() {
        return istaskreviewed;
    }

    public String getLocation() {
        return location;
    }

    public String getNFCLocationId() {
        return NFCLocationId;
    }

    public String getNo_of_crew() {
        return no_of_crew;
    }

    public String getNotes() {
        return notes;
    }

    public long getParent_id() {
        return parent_id;
    }

    public float getRating() {
        return rating;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getResponse_datetime() {
        return response_datetime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getStart_date_system() {
        return start_date_system;
    }

    public Date getStart_date_user() {
        return start_date_user;
    }

    public Date getStart_shift_date() {
        return start_shift_date;
    }

    public long getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public Date getToday_start_date_user() {
        return today_start_date_user;
    }

    public String getTraining_video_link() {
        return training_video_link;
    }

    public String getTraining_video_name() {
        return training_video_name;
    }

    public long getTrainning_id() {
        return trainning_id;
    }

    public String getType() {
        return type;
    }

    public long getType_id() {
        return type_id;
    }

    public String getUnit() {
        return unit;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getWorkorderCategory() {
        return workorderCategory;
    }

    public String getWorkorderSubCategory() {
        return workorderSubCategory;
    }

    public boolean isIs_end_task_sync() {
        return is_end_task_sync;
    }

    public boolean isIs_start_task_sync() {
        return is_start_task_sync;
    }

    /**
     * Named is_task_complete() rather than isIs_task_complete() like the two sync flags, so
     * callers must use this exact name.
     */
    public boolean is_task_complete() {
        return is_task_complete;
    }

    public void setActual_duration(String actual_duration) {
        this.actual_duration = actual_duration;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setChildTaskCount(int childTaskCount) {
        this.childTaskCount = childTaskCount;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public void setClient_sign(String client_sign) {
        this.client_sign = client_sign;
    }

    public void setCompletedtaskcount(int completedtaskcount) {
        this.completedtaskcount = completedtaskcount;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setEnd_date_system(Date end_date_system) {
        this.end_date_system = end_date_system;
    }

    public void setEnd_date_user(Date end_date_user) {
        this.end_date_user = end_date_user;
    }

    public void setEnd_shift_date(Date end_shift_date) {
        this.end_shift_date = end_shift_date;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setIs_end_task_sync(boolean is_end_task_sync) {
        this.is_end_task_sync = is_end_task_sync;
    }

    public void setIs_start_task_sync(boolean is_start_task_sync) {
        this.is_start_task_sync = is_start_task_sync;
    }

    public void setIs_task_complete(boolean is_task_complete) {
        this.is_task_complete = is_task_complete;
    }

    public void setIstaskreviewed(int istaskreviewed) {
        this.istaskreviewed = istaskreviewed;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNFCLocationId(String NFCLocationId) {
        this.NFCLocationId = NFCLocationId;
    }

    public void setNo_of_crew(String no_of_crew) {
        this.no_of_crew = no_of_crew;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setResponse_datetime(String response_datetime) {
        this.response_datetime = response_datetime;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStart_date_system(Date start_date_system) {
        this.start_date_system = start_date_system;
    }

    public void setStart_date_user(Date start_date_user) {
        this.start_date_user = start_date_user;
    }

    public void setStart_shift_date(Date start_shift_date) {
        this.start_shift_date = start_shift_date;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setToday_start_date_user(Date today_start_date_user) {
        this.today_start_date_user = today_start_date_user;
    }

    public void setTraining_video_link(String training_video_link) {
        this.training_video_link = training_video_link;
    }

    public void setTraining_video_name(String training_video_name) {
        this.training_video_name = training_video_name;
    }

    public void setTrainning_id(long trainning_id) {
        this.trainning_id = trainning_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setWorkorderCategory(String workorderCategory) {
        this.workorderCategory = workorderCategory;
    }

    public void setWorkorderSubCategory(String workorderSubCategory) {
        this.workorderSubCategory = workorderSubCategory;
    }
}
