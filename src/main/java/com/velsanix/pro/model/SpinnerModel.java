package com.velsanix.pro.model;

/**
 * A spinner row built by the screens themselves (categories, statuses, AM/PM). Id -999 marks the
 * "select" placeholder.
 */
public class SpinnerModel {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
