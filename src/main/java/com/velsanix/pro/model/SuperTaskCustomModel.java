/*
 * Carries a task's id, name, subject, two duration values and one notification flag as a plain
 * mutable bean with no Gson annotations. Each getter returns its field and each setter stores its
 * argument unchanged.
 */
package com.velsanix.pro.model;

public class SuperTaskCustomModel {

    /**
     * Only task_id has an initialiser, but Java also starts the other two longs at 0, so all three
     * read 0 until set; subject and task_name start null.
     */
    private long task_id=0, five_min_duration, ten_min_duration;

    private String subject, task_name;

    private boolean isfive_min_notification;

    public long getFive_min_duration() {
        return five_min_duration;
    }

    public String getSubject() {
        return subject;
    }

    public long getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public long getTen_min_duration() {
        return ten_min_duration;
    }

    public boolean isIsfive_min_notification() {
        return isfive_min_notification;
    }

    public void setFive_min_duration(long five_min_duration) {
        this.five_min_duration = five_min_duration;
    }

    public void setIsfive_min_notification(boolean isfive_min_notification) {
        this.isfive_min_notification = isfive_min_notification;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTen_min_duration(long ten_min_duration) {
        this.ten_min_duration = ten_min_duration;
    }
}
