package com.velsanix.pro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so it can be passed between Android components; both values are kept as strings, so
 * any numeric use needs parsing by the caller.
 */
public class QIDetails implements Serializable {
    @SerializedName("qi_rating")
    @Expose
    private String qi_rating;

    @SerializedName("qi_rating_count")
    @Expose
    private String qi_rating_count;

    /**
     * Getter method for QI Rating
     * @return String
     */
    public String getQi_rating() {
        return qi_rating;
    }

    /**
     * Getter method for QI rating count
     * @return String
     */
    public String getQi_rating_count() {
        return qi_rating_count;
    }

    /**
     * Setter method for QI rating
     * @param qi_rating
     */
    public void setQi_rating(String qi_rating) {
        this.qi_rating = qi_rating;
    }

    /**
     * Setter method for qi rating count
     * @param qi_rating_count
     */
    public void setQi_rating_count(String qi_rating_count) {
        this.qi_rating_count = qi_rating_count;
    }
}
