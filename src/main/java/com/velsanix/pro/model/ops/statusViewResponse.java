package com.velsanix.pro.model.ops;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the OPS status view (the reply is a bare array of these). qiFlag rows show rating
 * figures, washroomFlag rows impressions, other rows attended of total.
 */
public class statusViewResponse {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("percentage")
    private double percentage;
    /**
     * "#rrggbb", parsed with Color.parseColor.
     */
    @Expose
    @SerializedName("colorCode")
    private String colorCode;
    @Expose
    @SerializedName("total")
    private int total;
    @Expose
    @SerializedName("totalAttend")
    private int totalAttend;
    @Expose
    @SerializedName("qiFlag")
    private boolean qiFlag;
    @Expose
    @SerializedName("washroomFlag")
    private boolean washroomFlag;
    @Expose
    @SerializedName("svRatingsPercentage")
    private double svRatingsPercentage;
    @Expose
    @SerializedName("clientRatingsPercentage")
    private double clientRatingsPercentage;

    public String getTitle() {
        return title;
    }

    public double getPercentage() {
        return percentage;
    }

    public String getColorCode() {
        return colorCode;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalAttend() {
        return totalAttend;
    }

    public boolean isQiFlag() {
        return qiFlag;
    }

    public boolean isWashroomFlag() {
        return washroomFlag;
    }

    public double getSvRatingsPercentage() {
        return svRatingsPercentage;
    }

    public double getClientRatingsPercentage() {
        return clientRatingsPercentage;
    }
}
