/*
 * Holds one task's state as a mutable bean: numeric ids, display names and text, sync and
 * completion flags, counters, a rating and several Date fields for start, end, shift, due and
 * response times. Every getter returns its field directly and every setter stores its argument
 * unchanged, so no field is derived from another and no value is checked. Callers must keep
 * related fields, such as the several start dates, consistent themselves. Only no_of_crew_value
 * carries Gson annotations; if the class is passed to a default Gson instance, every other field
 * is keyed by its Java name.
 */
package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TaskData {

    /**
     * These fourteen ids are longs with Java's default of 0, so a reader cannot tell an id set to
     * 0 from one that was never set; there is no separate unset flag.
     */
    private long start_timestamp_id,end_timestamp_id,task_id,parent_id,user_id,area_id,location_id,trainning_id,
            no_of_crew_id,status_id,localStatusId,type_id,ratingId,project_id;

    /**
     * The explicit null initialisers equal Java's default for object fields. Each Date stays null
     * until its setter runs, so code that formats or compares these values must handle null.
     */
    private Date start_date_system=null,end_date_system=null,start_date_user=null,end_date_user=null;

    private Date response_datetime;

    /**
     * In a declaration with several names, an initialiser binds to one name only. Here only area
     * starts as the empty string, while training_video_name, task_name, status_name and the rest
     * start as null; for example, a fresh instance returns "" from getArea but null from
     * getArea_name.
     */
    private String training_video_name,training_video_link,area_name,task_name,frequency,description,start_timestamp_name,end_timestamp_name,
            location_name,no_of_crew_name,status_name,area="";

    private Date today_start_date_user=null;

    /**
     * The three flags are independent booleans that start false. No setter updates another, so
     * is_task_complete can be true while either sync flag is still false.
     */
    private boolean is_task_complete=false,is_start_task_sync=false,is_end_task_sync=false;

    private Date onGoingTaskStartDate=null;

    /**
     * Counters start at 0. enableTask is an int, not a boolean, so whatever number a caller sets
     * is kept as it is.
     */
    private int  childTaskCount=0, enableTask=0, completedtaskcount=0;

    private boolean isToolBarColor=false;

    private long bufferDuration=0;

    /**
     * Unlike most Strings here, location, unit and notes start as the empty string, so a fresh
     * instance returns "" for them rather than null.
     */
    private String location="",unit="",notes ="";

    private Date start_shift_date=null;

    private Date end_shift_date=null;

    /**
     * rating is a float starting at 0 and is stored apart from ratingId, ratingdatetime and
     * ratingdatetimeid; setting one leaves the others unchanged.
     */
    private float rating=0;



    public long getStart_timestamp_id() {
        return start_timestamp_id;
    }

    /**
     * Fields declared between or after methods are ordinary instance fields, and their position
     * does not change access. actual_duration is plain text that starts empty; nothing here
     * computes it from the start and end dates.
     */
    private String actual_duration ="";

    private long reviewerId=0;

    public String getActual_duration() {
        return actual_duration;
    }

    public String getArea() {
        return area;
    }

    public long getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public long getBufferDuration() {
        return bufferDuration;
    }

    public int getChildTaskCount() {
        return childTaskCount;
    }

    /**
     * client_name and client_sign have no initialiser, so they start null. client_sign here is a
     * single String, while IssueModelNew keeps client_sign as a list of ImageModel, so values
     * cannot be passed between the two directly.
     */
    private String client_name;
    private String client_sign;

    public String getClient_name() {
        return client_name;
    }

    public String getClient_sign() {
        return client_sign;
    }

    public int getCompletedtaskcount() {
        return completedtaskcount;
    }

    public String getDescription() {
        return description;
    }

    public int getEnableTask() {
        return enableTask;
    }

    /**
     * Returns the stored Date object, not a copy, so calling setTime on the result changes this
     * task's value too; every Date getter in the class behaves this way.
     */
    public Date getEnd_date_system() {
        return end_date_system;
    }

    public Date getEnd_date_user() {
        return end_date_user;
    }

    public Date getEnd_shift_date() {
        return end_shift_date;
    }

    public long getEnd_timestamp_id() {
        return end_timestamp_id;
    }

    public String getEnd_timestamp_name() {
        return end_timestamp_name;
    }

    public String getFrequency() {
        return frequency;
    }

    public long getLocalStatusId() {
        return localStatusId;
    }

    public String getLocation() {
        return location;
    }

    public long getLocation_id() {
        return location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public long getNo_of_crew_id() {
        return no_of_crew_id;
    }

    public String getNo_of_crew_name() {
        return no_of_crew_name;
    }

    /**
     * Reads the field declared near the end of the class, which Gson maps from the JSON key
     * no_of_crew_used; it is separate from no_of_crew_name and no_of_crew_id.
     */
    public String getNo_of_crew_value() {
        return no_of_crew_value;
    }

    public String getNotes() {
        return notes;
    }

    public Date getOnGoingTaskStartDate() {
        return onGoingTaskStartDate;
    }

    public long getParent_id() {
        return parent_id;
    }

    public long getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public float getRating() {
        return rating;
    }

    public long getRatingId() {
        return ratingId;
    }

    public String getRatingdatetime() {
        return ratingdatetime;
    }

    public long getRatingdatetimeid() {
        return ratingdatetimeid;
    }

    public Date getResponse_datetime() {
        return response_datetime;
    }

    public long getReviewerId() {
        return reviewerId;
    }

    /**
     * start_date is separate from start_date_system, start_date_user, today_start_date_user and
     * start_shift_date; setting one does not fill the others.
     */
    public Date getStart_date() {
        return start_date;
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

    public String getStart_timestamp_name() {
        return start_timestamp_name;
    }

    public long getStatus_id() {
        return status_id;
    }

    public String getStatus_name() {
        return status_name;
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

    public long getType_id() {
        return type_id;
    }

    public String getUnit() {
        return unit;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isIs_end_task_sync() {
        return is_end_task_sync;
    }

    public boolean isIs_start_task_sync() {
        return is_start_task_sync;
    }

    public boolean isToolBarColor() {
        return isToolBarColor;
    }

    public boolean is_task_complete() {
        return is_task_complete;
    }

    public void setActual_duration(String actual_duration) {
        this.actual_duration = actual_duration;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setBufferDuration(long bufferDuration) {
        this.bufferDuration = bufferDuration;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnableTask(int enableTask) {
        this.enableTask = enableTask;
    }

    /**
     * Stores the caller's Date object itself, so later changes the caller makes to it show up
     * here; passing null clears the value.
     */
    public void setEnd_date_system(Date end_date_system) {
        this.end_date_system = end_date_system;
    }

    public void setEnd_date_user(Date end_date_user) {
        this.end_date_user = end_date_user;
    }

    public void setEnd_shift_date(Date end_shift_date) {
        this.end_shift_date = end_shift_date;
    }

    public void setEnd_timestamp_id(long end_timestamp_id) {
        this.end_timestamp_id = end_timestamp_id;
    }

    public void setEnd_timestamp_name(String end_timestamp_name) {
        this.end_timestamp_name = end_timestamp_name;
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

    public void setLocalStatusId(long localStatusId) {
        this.localStatusId = localStatusId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public void setNo_of_crew_id(long no_of_crew_id) {
        this.no_of_crew_id = no_of_crew_id;
    }

    public void setNo_of_crew_name(String no_of_crew_name) {
        this.no_of_crew_name = no_of_crew_name;
    }

    public void setNo_of_crew_value(String no_of_crew_value) {
        this.no_of_crew_value = no_of_crew_value;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOnGoingTaskStartDate(Date onGoingTaskStartDate) {
        this.onGoingTaskStartDate = onGoingTaskStartDate;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setRatingId(long ratingId) {
        this.ratingId = ratingId;
    }

    public void setRatingdatetime(String ratingdatetime) {
        this.ratingdatetime = ratingdatetime;
    }

    public void setRatingdatetimeid(long ratingdatetimeid) {
        this.ratingdatetimeid = ratingdatetimeid;
    }

    public void setResponse_datetime(Date response_datetime) {
        this.response_datetime = response_datetime;
    }

    public void setReviewerId(long reviewerId) {
        this.reviewerId = reviewerId;
    }

    public void setStart_date(Date start_date) {
        this.start_date = start_date;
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

    public void setStart_timestamp_id(long start_timestamp_id) {
        this.start_timestamp_id = start_timestamp_id;
    }

    public void setStart_timestamp_name(String start_timestamp_name) {
        this.start_timestamp_name = start_timestamp_name;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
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

    /**
     * The parameter is named toolBarColor, so the bare assignment still writes the field
     * isToolBarColor without a this prefix.
     */
    public void setToolBarColor(boolean toolBarColor) {
        isToolBarColor = toolBarColor;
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

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * This is the only annotated field. Gson maps the JSON key no_of_crew_used to it, so the Java
     * name can change freely, but the key cannot change unless the JSON changes too. Under a Gson
     * built with excludeFieldsWithoutExposeAnnotation, it is the sole field of this class that
     * Gson reads or writes.
     */
    @Expose
    @SerializedName("no_of_crew_used")
    private String no_of_crew_value;

    private String project_name;

    /**
     * ratingdatetime below is a String starting empty, unlike the Date-typed time fields, and
     * nothing here parses it; ratingdatetimeid starts at 0.
     */
    private long ratingdatetimeid =0;

    private String ratingdatetime="";

    private Date start_date=null;

    /**
     * due_date is a Date starting null, whereas TaskDetailModel holds due_date as a String, so
     * moving a value between them needs a parse or format step outside these classes.
     */
    private Date due_date=null;
    public Date getDue_date() {
        return due_date;
    }

    public void setDue_date(Date due_date) {
        this.due_date = due_date;
    }
}
